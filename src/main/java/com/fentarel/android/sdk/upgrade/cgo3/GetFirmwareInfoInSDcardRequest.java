/*
 * Queries the camera over HTTP for firmware images on its SD card and parses the JSON reply into a
 * list of FirmwareInfo entries, built from each element's type, R and V fields.
 */
package com.fentarel.android.sdk.upgrade.cgo3;

import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.bean.cgo3p.FirmwareInfo;
import com.fentarel.android.sdk.net.cgo3.CGO3BaseRequest;
import com.fentarel.android.sdk.net.cgo3.CGO3Command;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFirmwareInfoInSDcardRequest extends CGO3BaseRequest {
	private List<FirmwareInfo> firmwareInfos;

	@Override
	public void createRequestBody() throws JSONException {
		LogX.i("test_send", "current request is : "
				+ getClass().getSimpleName());
	}

	public List<FirmwareInfo> getFirmwareInfos() {
		return firmwareInfos;
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		// Without a resultCode key nothing is set, so resultCode and firmwareInfos keep their
		// earlier values.
		if (jsonObject.has("resultCode")) {
			// resultCode is a numeric string, and the firmware list is read whatever its value.
			resultCode = Integer.parseInt(jsonObject.getString("resultCode"));
			if (jsonObject.has("sd_firmware")) {
				JSONArray jsonArray = jsonObject.getJSONArray("sd_firmware");
				// A fresh list replaces any earlier one; an empty array gives an empty list.
				firmwareInfos = new ArrayList<FirmwareInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tmpJsonObject = jsonArray.getJSONObject(i);
					// A missing key or a non-numeric type throws out of parseResponse and leaves a
					// partly filled list.
					int type = Integer.parseInt(tmpJsonObject
							.getString("type"));
					String r = tmpJsonObject.getString("R");
					String v = tmpJsonObject.getString("V");
					FirmwareInfo tmpFirmwareInfo = new FirmwareInfo(type, r, v);
					firmwareInfos.add(tmpFirmwareInfo);
				}
			}
		}
	}

	@Override
	public String getUrl() {
		String url = com.fentarel.android.sdk.AppConfig.DRONE_HTTP_URL + "/cgi-bin/cgi?CMD="
				+ CGO3Command.URL_QUERY_SDCARD_FIRMWARE_INFO.cmd();
		return url;
	}

}
