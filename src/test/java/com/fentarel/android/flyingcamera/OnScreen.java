package com.fentarel.android.flyingcamera;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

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
}
