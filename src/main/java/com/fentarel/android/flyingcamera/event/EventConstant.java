/*
 * Integer codes naming two event kinds; each value must stay distinct.
 */
package com.fentarel.android.flyingcamera.event;

public final class EventConstant {
	public final static int CHANGE_THEME = 2;
	public final static int CHANGE_PASS_WORD_SHOW = 3;

}
