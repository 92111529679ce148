package com.fentarel.android.flyingcamera.util;

import android.os.CountDownTimer;

/**
 * A plain CountDownTimer: callers implement onTick and onFinish.
 */
public abstract class MyCountDownTimer extends CountDownTimer {

	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
