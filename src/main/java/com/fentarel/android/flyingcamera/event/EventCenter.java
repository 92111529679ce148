package com.fentarel.android.flyingcamera.event;

/**
 * An event posted on EventBus; its code is one of EventConstant's.
 */
public class EventCenter {

	private final int eventCode;

	public EventCenter(int eventCode) {
		this.eventCode = eventCode;
	}

	public int getEventCode() {
		return eventCode;
	}
}
