/*
 * Plays PuffOutAnimation on one view and then PuffInAnimation on another with the choreographer
 * paused, so frames arrive only as run() advances the clock. Scale and alpha are sampled partway
 * through and after the end. The puff-out's end listener checks that the view is already invisible
 * when it is called.
 */
package com.fentarel.android.flyingcamera.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The task page's puff-out of the task view followed by the puff-in of the guide. */
@RunWith(RobolectricTestRunner.class)
public class PuffAnimationTest {

    /**
     * Advancing in 10 ms slices instead of one jump lets each frame callback and animator update
     * run at its own time.
     */
    private static void run(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void puffOutHidesTheViewThenCallsTheListenerAndPuffInShowsIt() {
        // Paused, the choreographer gives android.animation frames only as the clock advances
        // (Robolectric resets it after each test).
        ShadowChoreographer.setPaused(true);
        final View task = new View(RuntimeEnvironment.getApplication());
        final View guide = new View(RuntimeEnvironment.getApplication());
        // The guide starts invisible, so the test can check that the puff-in makes it visible
        // right after animate().
        guide.setVisibility(View.INVISIBLE);
        // A one-element array lets the anonymous listener record the ended animation, because the
        // locals it captures must be effectively final.
        final Animation[] ended = new Animation[1];
        Animation puffOut = new PuffOutAnimation(task).setListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                assertEquals(View.INVISIBLE, task.getVisibility());
                ended[0] = animation;
            }
        });
        puffOut.animate();
        // At 250 ms the view must be mid-animation: scaled up and partly transparent.
        run(250);
        assertTrue(task.getScaleX() > 1 && task.getAlpha() < 1);
        // At 650 ms in total the puff-out must have ended, and scale and alpha are back at 1 even
        // though the view stays hidden.
        run(400);
        assertSame(puffOut, ended[0]);
        assertEquals(1f, task.getScaleX(), 0);
        assertEquals(1f, task.getAlpha(), 0);

        new PuffInAnimation(guide).animate();
        // The puff-in makes the view visible at once, before any frame runs.
        assertEquals(View.VISIBLE, guide.getVisibility());
        run(250);
        assertTrue(guide.getScaleY() > 1 && guide.getAlpha() < 1);
        run(400);
        assertEquals(1f, guide.getScaleY(), 0);
        assertEquals(1f, guide.getAlpha(), 0);
    }
}
