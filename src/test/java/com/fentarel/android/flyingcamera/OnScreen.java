package com.fentarel.android.flyingcamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: what a user can't see or tap, a view of zero size or off the window, fails the test. */
public final class OnScreen {

    private OnScreen() {
    }

    /** Each id names a view under root that must be shown, with a size, inside the window. */
    public static void assertOnScreen(View root, String... ids) {
        List<String> missing = new ArrayList<>();
        for (String name : ids) {
            int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            Rect rect = new Rect();
            if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                    || !view.getGlobalVisibleRect(rect)) {
                missing.add(name + (view == null ? "" : " " + view.getWidth() + "x" + view.getHeight() + " " + rect.toShortString()));
            }
        }
        assertTrue("not on screen: " + missing, missing.isEmpty());
    }

    /** A finger's tap on the view's centre, given to its window: what lies on top of the view gets it. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: what changed is laid out
        int[] at = new int[2];
        view.getLocationInWindow(at);
        drag(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
    }

    /** A finger put down at window point (x, y), moved by dx and lifted; the main looper then runs 300 ms (a list clicks once its pressed state has shown). */
    public static void drag(View root, float x, float y, float dx) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The grid's cell that shows item n: the n-th cell holding a view with that id (headers have none). */
    public static View cell(ViewGroup grid, int id, int n) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(id) != null && n-- == 0) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell for item " + n);
    }
}
