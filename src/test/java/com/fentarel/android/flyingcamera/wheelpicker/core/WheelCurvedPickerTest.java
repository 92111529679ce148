/*
 * Checks that a curved wheel picker of 13 items snaps to whole items after slow drags, flings and
 * overscroll, and that it reports each new selection once. Touch sequences are built with explicit
 * event times, so the picker's velocity tracking sees slow or fast motion. After each release the
 * main looper is idled for five simulated seconds so that settling finishes.
 */
package com.fentarel.android.flyingcamera.wheelpicker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fentarel.android.flyingcamera.wheelpicker.view.WheelCurvedPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelCurvedPickerTest {

    private final List<String> selected = new ArrayList<>();

    private static void touch(View view, long time, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 50, y, 0));
    }

    /** Drags from y=300 by dy in steps of stepMs, releases and lets the wheel settle. */
    private static void drag(View view, float dy, int steps, long stepMs) {
        touch(view, 0, MotionEvent.ACTION_DOWN, 300);
        for (int i = 1; i <= steps; i++) {
            // Moves are spaced evenly: a dy of -2.4 units over 10 steps of 100 ms is 0.24 units
            // per step.
            touch(view, i * stepMs, MotionEvent.ACTION_MOVE, 300 + dy * i / steps);
        }
        touch(view, steps * stepMs + stepMs, MotionEvent.ACTION_UP, 300 + dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void dragAndFlingSettleOnTheItemUnderTheCentre() {
        WheelCurvedPicker picker = new WheelCurvedPicker(RuntimeEnvironment.getApplication(), null);
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(picker);
        List<WheelItem> data = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            String text = "item" + i;
            data.add(() -> text);
        }
        picker.setData(data);
        picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        picker.layout(0, 0, 200, picker.getMeasuredHeight());
        // Starts on item 6 before the listener is attached, so this initial choice is not
        // recorded.
        picker.setItemIndex(6);
        picker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, WheelItem item) {
                selected.add(index + ":" + item.getShowStr());
            }
        });
        int unit = picker.unit();

        // Slow drag up by 2.4 items: no fling, settles 2 items on.
        drag(picker, -2.4f * unit, 10, 100);
        // mScroll equals the selected index times unit. Item 6 plus a drag of 2.4 items rounds to
        // 8, so mScroll is 8 * unit.
        assertEquals(8 * unit, picker.mScroll, 0);
        // A drag back by 0.3 item returns to the same item and reports nothing.
        drag(picker, 0.3f * unit, 10, 100);
        // A fast flick down flings towards the first items and stops on one.
        drag(picker, 3f * unit, 3, 10);
        // Where the fling comes to rest is not fixed, so the index is read back from mScroll and
        // then checked to be an exact multiple of unit.
        int flung = Math.round(picker.mScroll / unit);
        assertEquals(flung * unit, picker.mScroll, 0);
        // Dragging far past the end stops on the last item.
        drag(picker, -40f * unit, 20, 100);
        picker.draw(new Canvas(Bitmap.createBitmap(200, picker.getHeight(), Bitmap.Config.ARGB_8888)));

        // Three reports are expected: 8, the flung item and 12. The 0.3-unit drag back to item 8
        // adds none, and the drag past the end stops at 12.
        assertEquals(List.of("8:item8", flung + ":item" + flung, "12:item12"), selected);
        // From item 8, a 3-item drag alone would reach item 5, so an index below 5 shows that the
        // fling carried the wheel further.
        assertTrue("the fling carried the wheel past the dragged distance", flung < 5);
    }
}
