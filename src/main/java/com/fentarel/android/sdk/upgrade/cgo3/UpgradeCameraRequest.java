/*
 * Tells the camera over HTTP to begin its firmware upgrade and stores the reply's rval as
 * resultCode.
 */
package com.fentarel.android.sdk.upgrade.cgo3;

import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.net.cgo3.CGO3BaseRequest;
import com.fentarel.android.sdk.net.cgo3.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeCameraRequest extends CGO3BaseRequest {
	/**
	 * Only kept for getListPosition; it is not sent.
	 */
	private int listPosition;

	public UpgradeCameraRequest() {
	}

	public UpgradeCameraRequest(int listPosition) {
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
		// rval is required; a reply without it makes getInt throw JSONException.
		resultCode = Integer.valueOf(jsonObject.getInt("rval"));
	}

	@Override
	public String getUrl() {
		String url = com.fentarel.android.sdk.AppConfig.DRONE_HTTP_URL + "/cgi-bin/cgi?CMD="
				+ CGO3Command.URL_UPGRADE_CAMERA.cmd();
		return url;
	}
}
