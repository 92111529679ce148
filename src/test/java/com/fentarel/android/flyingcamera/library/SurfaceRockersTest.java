package com.fentarel.android.flyingcamera.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The SurfaceView joysticks placed in a layout report the stick angle as the finger moves (their
 * render thread needs a real surface, which Robolectric does not give).
 */
@RunWith(RobolectricTestRunner.class)
public class SurfaceRockersTest {

    private static boolean touch(View view, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(e);
        e.recycle();
        return handled;
    }

    /** Presses the wheel centre (cx, cy), then moves up, left and far down-right. */
    private static void steer(View rocker, int cx, int cy) {
        assertFalse(touch(rocker, MotionEvent.ACTION_DOWN, cx + 150, cy)); // outside the wheel
        touch(rocker, MotionEvent.ACTION_DOWN, cx, cy);
        touch(rocker, MotionEvent.ACTION_MOVE, cx, cy - 40);
        touch(rocker, MotionEvent.ACTION_MOVE, cx - 40, cy);
        touch(rocker, MotionEvent.ACTION_MOVE, cx + 300, cy + 300);
        touch(rocker, MotionEvent.ACTION_UP, cx, cy);
    }

    @Test
    public void directorAndPowerRockersReportTheStickAngle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DirectorRocker director = new DirectorRocker(activity, null);
        PowerRocker power = new PowerRocker(activity, null);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(director, 240, 240);
        layout.addView(power, 240, 240);
        activity.setContentView(layout);
        final List<Integer> angles = new ArrayList<>();
        director.setRudderListener(new DirectorRocker.RudderListener() {
            @Override
            public void onSteeringWheelChanged(int action, int angle) {
                angles.add(angle);
            }
        });
        power.setRudderListener(new PowerRocker.RudderListener() {
            @Override
            public void onSteeringWheelChanged(int num, int speed) {
                angles.add(speed);
            }
        });
        // until their surface exists, the wheels sit at their default centres
        steer(director, 80, 80);
        steer(power, 100, 100);
        assertEquals(List.of(90, 180, 315, 90, 180, 315), angles);
    }
}
