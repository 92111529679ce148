package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

/**
 * Record-time counter that can start from a time already elapsed, e.g. the camera's recording time.
 */
public class Chronometer extends android.widget.Chronometer {

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts counting as if the counter had been running for elapsedMillis.
     */
    public void start(long elapsedMillis) {
        setBase(SystemClock.elapsedRealtime() - elapsedMillis);
        start();
    }
}
