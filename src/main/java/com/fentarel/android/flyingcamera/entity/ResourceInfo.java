/*
 * Describes one media resource: display names, date parts, size, several URIs, group, server
 * header id and a download state. It can be written through Java serialization. The 16-argument
 * constructor fixes most fields, which have getters only. The selection flag, download state,
 * upload URI and the two native URIs can be changed later through setters.
 */
package com.fentarel.android.flyingcamera.entity;

import java.io.Serializable;

public class ResourceInfo implements Serializable {
	/**
	 * Stream identifier checked on deserialization; changing it makes instances serialized before
	 * the change fail to load.
	 */
	private static final long serialVersionUID = 4366749322371269398L;
	private String fileName;
	private String fileType;
	/**
	 * Date, time and full date are three separate strings stored as passed; nothing here derives
	 * one from the others.
	 */
	private String createDate;
	private String createTime;
	private String createFullDate;
	// Need flag. It will declare that if this data has been selected.
	private boolean isChecked;
	private String fileSize;
	private String fileUri;
	private String fileNativeOriginUri;
	private String fileNativeThumbUri;
	private String fileUploadUri;
	private String fileGroup;
	private String fileFullName;
	private String thumbImageUri;
	private String thumbVideoUri;
	// 0: Video has not downloaded.
	// 1: Video has downloaded.
	private int fileHasDownload;
	/**
	 * It is File header ID from server database. It can be used for delete
	 * resource function.
	 */
	private long fileHeaderId;

	public String getFileNativeThumbUri() {
		return fileNativeThumbUri;
	}

	public void setFileNativeThumbUri(String fileNativeThumbUri) {
		this.fileNativeThumbUri = fileNativeThumbUri;
	}

	
	
	public String getFileNativeOriginUri() {
		return fileNativeOriginUri;
	}

	public void setFileNativeOriginUri(String fileNativeOriginUri) {
		this.fileNativeOriginUri = fileNativeOriginUri;
	}

	public int getFileHasDownload() {
		return fileHasDownload;
	}

	public void setFileHasDownload(int fileHasDownload) {
		this.fileHasDownload = fileHasDownload;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public String getFileFullName() {
		return fileFullName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateFullDate() {
		return createFullDate;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getFileUri() {
		return fileUri;
	}

	public String getFileGroup() {
		return fileGroup;
	}

	public String getThumbImageUri() {
		return thumbImageUri;
	}

	public String getThumbVideoUri() {
		return thumbVideoUri;
	}

	public long getFileHeaderId() {
		return fileHeaderId;
	}

	public String getFileUploadUri() {
		return fileUploadUri;
	}

	public void setFileUploadUri(String fileUploadUri) {
		this.fileUploadUri = fileUploadUri;
	}

	/**
	 * Parameters are positional and mostly Strings, and their order differs from the field order,
	 * so swapping two of them, such as thumbImageUri and thumbVideoUri, still compiles. isChecked
	 * is not a parameter and starts false. All values are assigned as given, including nulls.
	 */
	public ResourceInfo(String fileName, String fileType, String fileFullName,
			String createDate, String createTime, String createFullDate,
			String fileSize, String fileUri, String fileGroup,
			String thumbImageUri, String thumbVideoUri,
			String fileNativeThumbUri, String fileNativeOriginUri,
			long fileHeaderId, int fileHasDownload,String fileUploadUri) {
		super();

		this.fileName = fileName;
		this.fileType = fileType;
		this.fileFullName = fileFullName;
		this.createDate = createDate;
		this.createTime = createTime;
		this.createFullDate = createFullDate;
		this.fileSize = fileSize;
		this.fileUri = fileUri;
		this.fileHeaderId = fileHeaderId;
		this.fileGroup = fileGroup;
		this.thumbImageUri = thumbImageUri;
		this.thumbVideoUri = thumbVideoUri;
		this.fileNativeThumbUri = fileNativeThumbUri;
		this.fileNativeOriginUri = fileNativeOriginUri;
		this.fileHasDownload = fileHasDownload;
		this.fileUploadUri=fileUploadUri;
	}

}
