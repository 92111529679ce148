/*
 * Carries camera, ESC and autopilot version strings plus branch and forced markers, and can be
 * written through Java serialization.
 */
package com.fentarel.android.flyingcamera.entity;

import java.io.Serializable;

public class VersionInfo implements Serializable {

	/**
	 * Changing this identifier makes instances serialized before the change fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String cameraVersion;
	private String escVersion;
	private String autopilotVersion;
	private String versionBranch;
	private String versionForced;

	/**
	 * Stores the arguments as given, so nulls stay null, unlike the no-argument form.
	 */
	public VersionInfo(String cameraVersion, String escVersion,
			String autopilotVersion, String versionBranch, String versionForced) {
		super();
		this.cameraVersion = cameraVersion;
		this.escVersion = escVersion;
		this.autopilotVersion = autopilotVersion;
		this.versionBranch = versionBranch;
		this.versionForced = versionForced;
	}

	/**
	 * Sets every field to an empty string, so getters return empty text rather than null until a
	 * setter stores null.
	 */
	public VersionInfo() {
		super();
		this.cameraVersion = "";
		this.escVersion = "";
		this.autopilotVersion = "";
		this.versionBranch = "";
		this.versionForced = "";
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

	public String getVersionBranch() {
		return versionBranch;
	}

	public void setVersionBranch(String versionBranch) {
		this.versionBranch = versionBranch;
	}

	public String getVersionForced() {
		return versionForced;
	}

	public void setVersionForced(String versionForced) {
		this.versionForced = versionForced;
	}

}
