/*
 * Serializable record describing one recorded video: its file, group, thumbnail, duration text and
 * numeric time, plus mutable selection state for a list. The constructor fixes the descriptive
 * fields, and fileName, createFullDate, fileGroup and fileHeaderId have no setters, so they stay
 * as constructed. The checked, selected and index flags start at false, false and 0 and are
 * changed only through their setters.
 */
package com.fentarel.android.flyingcamera.entity;

import java.io.Serializable;

public class VideoResourceInfo implements Serializable {
	/**
	 * Fixed so that serialized instances still deserialize after compatible edits to the class.
	 */
	private static final long serialVersionUID = 4366749322371269398L;
	private String fileName;
	private long createFullDate;
	private int time;
	private String duration;
	private String thumbImageName;
	private String videoName;
	private String fileGroup;
	private long fileHeaderId;
	private boolean isChecked;
	private boolean isSelected;
	/**
	 * Position of this item in a selection sequence; 0 until setSelectIndex is called.
	 */
	private int selectIndex=0;
	/**
	 * Takes duration before time, unlike the field order, so callers must pass the String duration
	 * third and the int time fourth.
	 */
	public VideoResourceInfo(String fileName,long createFullDate,String duration,int time,String fileGroup,String thumbImageName,
			String videoName,long fileHeaderId) {
		this.fileName = fileName;
		this.time=time;
		this.createFullDate=createFullDate;
		this.duration = duration;
		this.fileGroup=fileGroup;
		this.thumbImageName = thumbImageName;
		this.videoName = videoName;
		this.fileHeaderId = fileHeaderId;
		
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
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
	public long getCreateFullDate() {
		return createFullDate;
	}

	public String getFileGroup() {
		return fileGroup;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getThumbImageName() {
		return thumbImageName;
	}

	public void setThumbImageName(String thumbImageName) {
		this.thumbImageName = thumbImageName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public long getFileHeaderId() {
		return fileHeaderId;
	}

	/**
	 * Includes every field except time.
	 */
	@Override
	public String toString() {
		return "VideoResourceInfo [fileName=" + fileName + ", createFullDate="
				+ createFullDate + ", duration=" + duration + ", fileGroup="
				+ fileGroup + ", thumbImageName=" + thumbImageName
				+ ", videoName=" + videoName + ", fileHeaderId=" + fileHeaderId
				+ ", isChecked=" + isChecked + ", isSelected=" + isSelected
				+ ", selectIndex=" + selectIndex + "]";
	}
	
}
