/*
 * Polls the camera over HTTP for firmware upgrade progress; when rval is 0 the reply's upgrade
 * string is parsed into the int returned by getUpgradeValue.
 */
package com.fentarel.android.sdk.upgrade.cgo3;

import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.net.cgo3.CGO3BaseRequest;
import com.fentarel.android.sdk.net.cgo3.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraUpgradeProgressRequest extends CGO3BaseRequest {
	private int upgradeValue;
	/**
	 * Only stored and returned by getListPosition; it is not sent in the URL.
	 */
	private int listPosition;

	public GetCameraUpgradeProgressRequest() {
	}

	public GetCameraUpgradeProgressRequest(int listPosition) {
		this.listPosition = listPosition;
	}

	public int getListPosition() {
		return listPosition;
	}

	@Override
	public void createRequestBody() throws JSONException {
		LogX.i("test_send", "StopRecordRequest");
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		resultCode = Integer.valueOf(jsonObject.getInt("rval"));
		if (resultCode == 0) {
			// upgrade arrives as a string, so a non-numeric value throws NumberFormatException; a
			// non-zero rval leaves upgradeValue at its previous value, 0 at first.
			upgradeValue = Integer.parseInt(jsonObject.getString("upgrade"));
		}
	}

	public int getUpgradeValue() {
		return upgradeValue;
	}

	@Override
	public String getUrl() {
		String url = com.fentarel.android.sdk.AppConfig.DRONE_HTTP_URL + "/cgi-bin/cgi?CMD="
				+ CGO3Command.URL_GET_UPGRADE_CAMERA_PROGRESS.cmd();
		return url;
	}
}
