/*
 * Tells the camera where to fetch an upgrade file. The URL carries an ftp address built from the
 * FileSettings user name, password and port, a host address, the file path and its MD5 checksum.
 * The reply's rval becomes resultCode, and nothing else is read.
 */
package com.fentarel.android.sdk.upgrade.cgo3;

import android.content.Context;

import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.net.cgo3.CGO3BaseRequest;
import com.fentarel.android.sdk.net.cgo3.CGO3Command;
import com.fentarel.android.sdk.service.cgo3p.FileSettings;
import com.fentarel.android.sdk.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StartSendFileRequest extends CGO3BaseRequest {

	/**
	 * Stored by the constructor but not read by any method here.
	 */
	private Context appContext;
	private String filePath;
	private String md5Checksum;
	private String hostAddress;

	@Override
	public void createRequestBody() throws JSONException {
		LogX.i("test_send", "current request is : "
				+ getClass().getSimpleName());
	}

	/**
	 * @param context the context
	 * @param filePath path of the file on the FTP server
	 * @param md5Checksum MD5 checksum of the file
	 * @param hostAddress address of the FTP server
	 */
	public StartSendFileRequest(Context context, String filePath,
			String md5Checksum, String hostAddress) {
		super();
		this.appContext = context;
		this.filePath = filePath;
		this.md5Checksum = md5Checksum;
		this.hostAddress = hostAddress;
	}

	public StartSendFileRequest(Context context, String filePath,
			String md5Checksum) {
		// When no host is given, the phone's own IP address is used, so the URL points the camera
		// at this device.
		this(context, filePath, md5Checksum, SystemUtil
				.getSystemIpAddress(context));
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonObject = new JSONObject(responseContent);
		LogX.i("test_receive", responseContent);
		resultCode = Integer.valueOf(jsonObject.getInt("rval"));
	}

	@Override
	public String getUrl() {
		String url = com.fentarel.android.sdk.AppConfig.DRONE_HTTP_URL + "/cgi-bin/cgi?CMD="
				+ CGO3Command.URL_SET_FTP_INFO.cmd() + "&info=ftp://"
				+ FileSettings.getUserName() + ":"
				+ FileSettings.getPassword() + "@" + hostAddress
				+ ":" + FileSettings.getPortNumber()
				+ "/" + filePath + "&md5=" + md5Checksum;
		return url;
	}
}
