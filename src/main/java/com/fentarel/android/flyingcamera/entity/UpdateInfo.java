/*
 * Describes a firmware update: type, version, server path, file name, the camera, ESC and
 * autopilot versions as strings, and a forced marker. Every field starts as an empty string, so
 * getters return empty text rather than null unless a caller stores null.
 */
package com.fentarel.android.flyingcamera.entity;

public class UpdateInfo {
	private String firmwareType="";
	private String firmwareVersion="";
	private String firmwareServerPath="";
	private String firmwareFileName="";
	private String cameraVersion="";
	private String escVersion="";
	private String autopilotVersion="";
	/**
	 * The seven-argument constructor does not set this, so it stays empty until setForced is
	 * called.
	 */
	private String forced="";
	/**
	 * Keeps all eight fields as empty strings, for callers that fill them through setters.
	 */
	public UpdateInfo() {
		super();
	}
	/**
	 * Assigns the arguments as given, so passing null replaces the empty default with null.
	 */
	public UpdateInfo(String firmwareType, String firmwareVersion,
			String firmwareServerPath, String firmwareFileName,
			String cameraVersion, String escVersion, String autopilotVersion) {
		super();
		this.firmwareType = firmwareType;
		this.firmwareVersion = firmwareVersion;
		this.firmwareServerPath = firmwareServerPath;
		this.firmwareFileName = firmwareFileName;
		this.cameraVersion = cameraVersion;
		this.escVersion = escVersion;
		this.autopilotVersion = autopilotVersion;
	}
	public String getFirmwareType() {
		return firmwareType;
	}
	public void setFirmwareType(String firmwareType) {
		this.firmwareType = firmwareType;
	}
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	public String getFirmwareServerPath() {
		return firmwareServerPath;
	}
	public void setFirmwareServerPath(String firmwareServerPath) {
		this.firmwareServerPath = firmwareServerPath;
	}
	public String getFirmwareFileName() {
		return firmwareFileName;
	}
	public void setFirmwareFileName(String firmwareFileName) {
		this.firmwareFileName = firmwareFileName;
	}
	public String getCameraVersion() {
		return cameraVersion;
	}
	public void setCameraVersion(String cameraVersion) {
		this.cameraVersion = cameraVersion;
	}
	public String getEscVersion() {
		return escVersion;
	}
	public void setEscVersion(String escVersion) {
		this.escVersion = escVersion;
	}
	public String getAutopilotVersion() {
		return autopilotVersion;
	}
	public void setAutopilotVersion(String autopilotVersion) {
		this.autopilotVersion = autopilotVersion;
	}
	public String getForced() {
		return forced;
	}
	public void setForced(String forced) {
		this.forced = forced;
	}
	
	
	
}
