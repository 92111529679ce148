/*
 * Wraps a single integer icon resource id for a task entry; the id can be replaced after
 * construction.
 */
package com.fentarel.android.flyingcamera.entity;

public class TaskInfo {

	private int taskIconResId;

	public TaskInfo(int taskIconResId) {
		super();
		this.taskIconResId = taskIconResId;
	}

	public int getTaskIconResId() {
		return taskIconResId;
	}

	public void setTaskIconResId(int taskIconResId) {
		this.taskIconResId = taskIconResId;
	}
}
