/*
 * Polls the camera over HTTP for the state of an uploaded upgrade file and maps the reply's status
 * strings onto two numeric codes. The decompress status is read only when the check status is
 * CHECK_MD5_OK, so fileProcessingCode can change only then.
 */
package com.fentarel.android.sdk.upgrade.cgo3;

import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.net.cgo3.CGO3BaseRequest;
import com.fentarel.android.sdk.net.cgo3.CGO3Command;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFileDecompressProcessRequest extends CGO3BaseRequest {

	// Check codes: 0 MD5 ok, 1 none, 2 file not exist, 3 MD5 failed,
	// 4 space not enough
	private int fileCheckCode = 1;
	// Processing codes: 0 ok, 1 none, 2 failed
	private int fileProcessingCode = 1;

	@Override
	public void createRequestBody() throws JSONException {
		LogX.i("test_send", "current request is : "
				+ getClass().getSimpleName());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		resultCode = Integer.valueOf(jsonObject.getInt("rval"));
		// A non-zero rval leaves both codes at their previous values, 1 on a fresh request.
		if (resultCode == 0) {
			// check_file_status is required; without it getString throws JSONException to the
			// caller.
			String status = jsonObject.getString("check_file_status");
			if (status.equals("CHECK_MD5_OK")) {
				fileCheckCode = 0;
				// status is reused for the second field, and an unrecognised decompress string
				// leaves fileProcessingCode unchanged.
				status = jsonObject.getString("decompress_status");
				if (status.equals("OK")) {
					fileProcessingCode = 0;
				} else if (status.equals("NONE")) {
					fileProcessingCode = 1;
				} else if (status.equals("FAILED")) {
					fileProcessingCode = 2;
				}
			} else if (status.equals("NONE")) {
				fileCheckCode = 1;
			} else if (status.equals("FILE_NOT_EXIST")) {
				fileCheckCode = 2;
			} else if (status.equals("CHECK_MD5_FAILED")) {
				fileCheckCode = 3;
			} else if (status.equals("SPACE_NOT_ENOUGH")) {
				// Any other check status string leaves fileCheckCode unchanged.
				fileCheckCode = 4;
			}
		}
	}

	public int getFileCheckCode() {
		return fileCheckCode;
	}

	public int getFileProcessingCode() {
		return fileProcessingCode;
	}

	@Override
	public String getUrl() {
		String url = com.fentarel.android.sdk.AppConfig.DRONE_HTTP_URL + "/cgi-bin/cgi?CMD="
				+ CGO3Command.URL_GET_DECOMPRESS_PROGRESS.cmd();
		return url;
	}

}
