/*
 * Robolectric test that feeds x positions at a fixed y straight into RangeBar.onTouchEvent and
 * logs range changes and thumb down, move and up callbacks, in order, into the shared calls list.
 * Setup order matters: the bar is measured and laid out at 201 px first, then ticks, minimum span
 * and indices are set, each setThumbIndices call logging its own change. The one final assertion
 * checks the whole sequence of events.
 */
package com.fentarel.android.flyingcamera.rangbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangeBarTest {

    private final List<String> calls = new ArrayList<>();

    private boolean touch(RangeBar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Calling onTouchEvent directly skips dispatch, so its return value shows whether the bar
        // took the touch.
        return bar.onTouchEvent(MotionEvent.obtain(now, now, action, x, 25, 0));
    }

    @Test
    public void dragSnapsToTicksKeepsMinimumSpanAndReportsIndices() {
        RangeBar bar = new RangeBar(RuntimeEnvironment.getApplication(), null);
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(bar);
        // 101 ticks over 201 px: one tick every 2 px.
        bar.measure(View.MeasureSpec.makeMeasureSpec(201, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 201, 50);
        bar.setOnRangeBarChangeListener((b, left, right) -> calls.add("index " + left + "," + right));
        bar.setOnThumbActionLitener(new RangeBar.OnThumbActionEventListener() {
            public void onThumbDown(float x, int left, int right) { calls.add("down " + x + " " + left + "," + right); }
            public void onThumbMove(float x, int left, int right) { calls.add("move " + x + " " + left + "," + right); }
            public void onThumbUp(float x, int left, int right) { calls.add("up " + x + " " + left + "," + right); }
        });
        bar.setTickCount(101);
        bar.setMinTick(10);
        // Out-of-range indices are clamped to the ends, logged as "index 0,100".
        bar.setThumbIndices(-5, 500);
        bar.setThumbIndices(20, 60);

        // A touch far from both thumbs is left to the parent.
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 180));
        // A touch near the left thumb reports the thumb's own x: index 20 at 2 px per tick is
        // 40.0.
        touch(bar, MotionEvent.ACTION_DOWN, 43);
        // 76.6 px is tick 38.3, reported as index 38 while the move keeps the raw x.
        touch(bar, MotionEvent.ACTION_MOVE, 76.6f);
        // The left thumb stops minTick ticks before the right one.
        touch(bar, MotionEvent.ACTION_MOVE, 150);
        touch(bar, MotionEvent.ACTION_UP, 150);
        // The right thumb snaps to the nearest tick on release.
        touch(bar, MotionEvent.ACTION_DOWN, 125);
        // Release at 160.9 px is tick 80.45, so the right thumb snaps to 80 and reports x 160.0.
        touch(bar, MotionEvent.ACTION_UP, 160.9f);

        assertEquals(List.of("index 0,100", "index 20,60",
                "down 40.0 20,60", "index 38,60", "move 76.6 38,60", "index 50,60", "move 100.0 50,60",
                "up 100.0 50,60", "down 120.0 50,60", "index 50,80", "up 160.0 50,80"), calls);
    }
}
