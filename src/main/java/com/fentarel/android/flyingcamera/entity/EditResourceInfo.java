/*
 * Holds one media file's metadata and selection state for an editing list, and can be written
 * through Java serialization. The constructor fills the descriptive fields once. The check flag
 * and the selection index are set afterwards through setters, so a new object starts unchecked
 * with index 0.
 */
package com.fentarel.android.flyingcamera.entity;

import java.io.Serializable;

public class EditResourceInfo implements Serializable {
	/**
	 * Stream identifier checked on deserialization; changing it makes instances serialized before
	 * the change fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = 3363227900243715551L;
	private String fileName;
	private String fileType;
	/**
	 * Date as display text, held apart from the numeric stamp below; nothing here keeps the two in
	 * step, so a caller that changes one must also change the other.
	 */
	private String createDate;
	private long createDateTimeStamp;
	// Need flag. It will declare that if this data has been selected.
	private boolean isChecked;
	private String fileSize;
	private String fileNativeOriginUri;
	private String fileNativeThumbUri;
	private String fileUploadUri;
	private String fileGroup;
	/**
	 * Position of this item in the selection order. It is not a constructor parameter, so it stays
	 * 0 until setSelectIndex is called.
	 */
	private int selectIndex;
	/**
	 * It is File header ID from server database. It can be used for delete resource function.
	 */
	private long fileHeaderId;
	
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileNativeOriginUri() {
		return fileNativeOriginUri;
	}

	public void setFileNativeOriginUri(String fileNativeOriginUri) {
		this.fileNativeOriginUri = fileNativeOriginUri;
	}

	public long getCreateDateTimeStamp() {
		return createDateTimeStamp;
	}

	public void setCreateDateTimeStamp(long createDateTimeStamp) {
		this.createDateTimeStamp = createDateTimeStamp;
	}

	public long getFileHeaderId() {
		return fileHeaderId;
	}

	public void setFileHeaderId(long fileHeaderId) {
		this.fileHeaderId = fileHeaderId;
	}

	public String getFileGroup() {
		return fileGroup;
	}

	public void setFileGroup(String fileGroup) {
		this.fileGroup = fileGroup;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Static accessor for the serialization identifier; it reads the constant and touches no
	 * instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getFileNativeThumbUri() {
		return fileNativeThumbUri;
	}

	public void setFileNativeThumbUri(String fileNativeThumbUri) {
		this.fileNativeThumbUri = fileNativeThumbUri;
	}

	public String getFileUploadUri() {
		return fileUploadUri;
	}

	public void setFileUploadUri(String fileUploadUri) {
		this.fileUploadUri = fileUploadUri;
	}

	/**
	 * Stores all ten arguments as given, with no null checks. isChecked and selectIndex are not
	 * parameters and keep their defaults. Several neighbouring parameters are Strings, so passing
	 * two of them in the wrong order still compiles.
	 */
	public EditResourceInfo(String fileName, String fileType,
			String createDate, String fileSize, String fileNativeOriginUri,
			long createDateTimeStamp, long fileHeaderId, String fileGroup,
			String fileNativeThumbUri, String fileUploadUri) {
		super();
		this.fileName = fileName;
		this.fileType = fileType;
		this.createDate = createDate;
		this.fileSize = fileSize;
		this.fileNativeOriginUri = fileNativeOriginUri;
		this.createDateTimeStamp = createDateTimeStamp;
		this.fileHeaderId = fileHeaderId;
		this.fileGroup = fileGroup;
		this.fileNativeThumbUri = fileNativeThumbUri;
		this.fileUploadUri = fileUploadUri;
	}

}
