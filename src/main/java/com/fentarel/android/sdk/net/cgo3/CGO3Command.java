/*
 * Maps each camera CGI command to its command text. cmd() returns that text unchanged, e.g.
 * URL_UPGRADE_CAMERA gives "UPGRADE_CAMERA".
 */
package com.fentarel.android.sdk.net.cgo3;

/**
 * The camera CGI's CMD= values.
 */
public enum CGO3Command
{
	URL_REQUEST_BIND("REQUEST_BIND"),
	URL_SET_FTP_INFO("SET_FTP_INFO"),
	URL_GET_DECOMPRESS_PROGRESS("GET_DECOMPRESS_PROGRESS"),
	URL_QUERY_SDCARD_FIRMWARE_INFO("QUERY_SDCARD_FIRMWARE_INFO"),
	URL_UPGRADE_CAMERA("UPGRADE_CAMERA"),
	URL_GET_UPGRADE_CAMERA_PROGRESS("GET_UPGRADE_CAMERA_PROGRESS");

	private final String cmd;

	private CGO3Command(String cmd)
	{
		this.cmd = cmd;
	}

	public final String cmd()
	{
		return cmd;
	}
}
