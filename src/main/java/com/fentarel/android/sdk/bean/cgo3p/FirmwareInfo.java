package com.fentarel.android.sdk.bean.cgo3p;

/**
 * One "sd_firmware" entry of the camera's reply: its type and its "R" and "V" strings.
 */
public class FirmwareInfo {

	private int type;
	private String r;
	private String v;

	public FirmwareInfo(int type, String r, String v) {
		this.type = type;
		this.r = r;
		this.v = v;
	}

	public int getType() {
		return type;
	}

	public String getR() {
		return r;
	}

	public String getV() {
		return v;
	}
}
