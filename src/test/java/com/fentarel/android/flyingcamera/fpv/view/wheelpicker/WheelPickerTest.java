/*
 * Builds a WheelPicker from the exposure values array and moves it with raw touch events, to check
 * which item ends up selected and which selections are reported. The listener records "position
 * data" strings, so the final list shows both the reported indices and their labels.
 */
package com.fentarel.android.flyingcamera.fpv.view.wheelpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fentarel.android.flyingcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The exposure wheel: a drag selects and reports, a position set from code does not report. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {

    /**
     * Sends down, move by dy and up, all with one timestamp and one x; a negative dy drags the
     * wheel upward.
     */
    private static void drag(WheelPicker wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 100 + dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 100 + dy, 0));
    }

    @Test
    public void dragSelectsTheNearestItemAndCodeSelectsSilently() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        WheelPicker wheel = new WheelPicker(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.wheel_data, "@array/fpv_exposure_values").build());
        List<Object> selected = new ArrayList<>();
        wheel.setOnItemSelectedListener((picker, data, position) -> selected.add(position + " " + data));
        wheel.setCyclic(false);
        // The position is set from code before any drag, so the listener list must still be empty.
        wheel.setSelectedItemPosition(6);
        assertTrue(selected.isEmpty());

        // MeasureSpec 0 is UNSPECIFIED, so the wheel picks its own height; the test takes a fifth
        // of it as one item's height.
        wheel.measure(0, 0);
        float item = wheel.getMeasuredHeight() / 5f;
        drag(wheel, -2.4f * item); // two items up: +1.0 EV
        assertEquals(8, wheel.getCurrentItemPosition());
        drag(wheel, 0.3f * item);  // less than half an item: stays
        // With cyclic off, the long drag stops at index 0. The 0.3-item drag reported nothing, so
        // the list holds exactly two entries.
        drag(wheel, 20 * item);    // past the first item: stops there
        assertEquals("[8 +1.0, 0 -3.0]", selected.toString());
    }
}
