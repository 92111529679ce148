/*
 * Tracks one upgrade task row: a name, a progress value, a type code and the row position. Only
 * the progress can change after construction.
 */
package com.fentarel.android.flyingcamera.entity;

public class UpgradeTaskInfo {
	private String taskName;
	private int taskProgress;
	// 0: Download folder.
	// 1: Camera.
	// 2: Autopilot
	// 3: ESC
	private int taskType;
	private int positionInListView;

	public UpgradeTaskInfo(String taskName, int taskProgress,
			int taskType, int position) {
		super();
		this.taskName = taskName;
		this.taskProgress = taskProgress;
		this.taskType = taskType;
		this.positionInListView = position;
	}
	
	/**
	 * Chains to the main constructor with progress 0, for a task that has not started yet.
	 */
	public UpgradeTaskInfo(String taskName, int taskType, int position) {
		this(taskName, 0, taskType, position);
	}
	
	public String getTaskName() {
		return taskName;
	}
	
	public int getTaskProgress() {
		return taskProgress;
	}
	
	public void setTaskProgress(int taskProgress) {
		this.taskProgress = taskProgress;
	}
	
	public int getTaskType() {
		return taskType;
	}
	
	public int getPositionInListView(){
		return this.positionInListView;
	}
}
