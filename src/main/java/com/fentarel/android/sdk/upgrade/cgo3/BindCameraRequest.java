/*
 * Binds this phone to the camera over HTTP by passing a MAC address as a query parameter of the
 * bind command, and treats a JSON reply whose result is ok as success.
 */
package com.fentarel.android.sdk.upgrade.cgo3;

import android.content.Context;

import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.net.cgo3.CGO3BaseRequest;
import com.fentarel.android.sdk.net.cgo3.CGO3Command;
import com.fentarel.android.sdk.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCameraRequest extends CGO3BaseRequest {
	private String macAddress = "";

	public BindCameraRequest(Context context) {
		// The device MAC is lower-cased here, while the String constructor uses its argument as
		// given.
		macAddress = SystemUtil.getSystemMacAddress(context).toLowerCase();
	}

	public BindCameraRequest(String macAddress) {
		this.macAddress = macAddress;
	}

	@Override
	public void createRequestBody() throws JSONException {
		LogX.i("test_send", "current request is : "
				+ getClass().getSimpleName());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		// Only a result of ok sets resultCode to 0; any other reply leaves it as it was.
		if (jsonObject.has("result"))
			if (jsonObject.getString("result").equals("ok"))
				resultCode = 0;
	}

	@Override
	public String getUrl() {
		String url = com.fentarel.android.sdk.AppConfig.DRONE_HTTP_URL + "/cgi-bin/cgi?CMD="
				+ CGO3Command.URL_REQUEST_BIND.cmd() + "&client_mac_address="
				+ macAddress;
		return url;
	}

}
