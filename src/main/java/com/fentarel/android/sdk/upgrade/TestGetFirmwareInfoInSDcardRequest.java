/*
 * Asks the camera over the binary frame protocol, command 0x30 0x02, for the firmware on its SD
 * card, and turns the ASCII JSON payload of a successful reply into FirmwareInfo entries.
 * parseResponse checks the echoed command bytes, then the result code, then the length byte, and
 * only then parses the JSON.
 */
package com.fentarel.android.sdk.upgrade;

import com.fentarel.android.sdk.bean.cgo3p.FirmwareInfo;
import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestGetFirmwareInfoInSDcardRequest extends BaseCamRequest {
	private List<FirmwareInfo> firmwareInfos;

	@Override
	protected void setMsgLen() {
		msgLen = 2;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen + 5];
		command[0] = 0x02;
		command[1] = senderId;
		command[2] = 0x00;
		command[5] = 0x30;
		command[6] = 0x02;
	}

	public List<FirmwareInfo> getFirmwareInfos() {
		return firmwareInfos;
	}

	@Override
	protected void parseResponse() {
		if (responseContent[6] == 0x30 && responseContent[7] == 0x02) {
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = buffer.getShort(4);
			if (resultCode == 0) {
				// The payload length is the value of the second byte minus 2;
				// the payload starts at offset 8.
				int contentLength = responseContent[1] - 2;
				// A length that falls outside the bytes received past offset 8 sets resultCode to
				// -2 and leaves firmwareInfos untouched. Example: a second byte of 10 gives 8
				// payload bytes, so the reply must hold at least 16 bytes.
				if (contentLength < 0
						|| contentLength > responseContent.length - 8) {
					resultCode = -2;
					return;
				}
				byte[] content = new byte[contentLength];
				System.arraycopy(responseContent, 8, content, 0, content.length);
				String jsonString = null;
				try {
					jsonString = new String(content, "US-ASCII").trim();
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject.has("sd_firmware")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("sd_firmware");
						// A fresh list is made only when sd_firmware is present; an empty array
						// gives an empty list, and without the key the getter returns the earlier
						// value, null at first.
						firmwareInfos = new ArrayList<FirmwareInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject tmpJsonObject = jsonArray
									.getJSONObject(i);
							// type arrives as a string; a non-numeric value throws
							// NumberFormatException, which neither catch block handles.
							int type = Integer.parseInt(tmpJsonObject
									.getString("type"));
							String r = tmpJsonObject.getString("R");
							String v = tmpJsonObject.getString("V");
							FirmwareInfo tmpFirmwareInfo = new FirmwareInfo(
									type, r, v);
							firmwareInfos.add(tmpFirmwareInfo);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON or a missing key sets -2, and entries added before the
					// failure stay in the list.
					resultCode = -2;
				}
			}
		}
	}
}
