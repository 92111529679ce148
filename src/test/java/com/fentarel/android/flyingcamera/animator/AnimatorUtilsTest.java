/*
 * Plays the Animators entries through AnimatorUtils' builder (with, duration, onEnd, playOn) on a
 * laid-out view and samples the view's properties while stepping the main looper in 10 ms slices.
 * The shared ended list collects the animators passed to onEnd, so tests count finished animations
 * by its size. The parent and child sizes matter because the slide distances checked below follow
 * from them.
 */
package com.fentarel.android.flyingcamera.animator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Animations played through AnimatorUtils on a 100x200 view in a 400x800 parent. */
@RunWith(RobolectricTestRunner.class)
public class AnimatorUtilsTest {

    /**
     * onEnd fills this list. JUnit makes a new test instance for each test method, so the list
     * starts empty in every test.
     */
    private final List<Animator> ended = new ArrayList<>();
    private final AnimatorUtils.AnimatorCallback onEnd = new AnimatorUtils.AnimatorCallback() {
        @Override
        public void call(Animator animator) {
            ended.add(animator);
        }
    };

    /**
     * The view spans y 100 to 300 in an 800-high parent, so the distance from its top to the
     * parent's bottom is 800 - 100 = 700, the offset the slide test expects.
     */
    private static View laidOutView() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(parent.getContext());
        parent.addView(view);
        parent.layout(0, 0, 400, 800);
        view.layout(0, 100, 100, 300);
        return view;
    }

    // nineoldandroids steps every 10 ms on the main looper.
    private static void run(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void everyNameChangesTheViewHalfwayThrough() {
        for (Animators animators : Animators.values()) {
            View view = laidOutView();
            // The duration is 300 ms and the sample is taken at 150 ms, so every effect must be
            // under way whatever its curve.
            AnimatorUtils.with(animators).duration(300).playOn(view);
            run(150);
            // Any one of these properties away from its rest value counts as movement, since each
            // effect changes different ones.
            boolean moved = view.getAlpha() != 1 || view.getTranslationX() != 0 || view.getTranslationY() != 0
                    || view.getScaleX() != 1 || view.getRotationY() != 0;
            assertTrue(animators.name(), moved);
            // Leftovers in nineoldandroids' static list would stall the next test's animations.
            run(1000);
        }
    }

    @Test
    public void fadeOutHidesEachViewAndFadeInShowsItAgain() {
        View first = laidOutView();
        View second = laidOutView();
        // The first fade-out keeps the default duration and the second is set to 500 ms. After 600
        // ms only the second has ended, and only the second view is hidden.
        AnimatorUtils.with(Animators.FadeOutDown).onEnd(onEnd).playOn(first);
        AnimatorUtils.with(Animators.FadeOutDown).onEnd(onEnd).duration(500).playOn(second);
        run(600);
        assertEquals(1, ended.size());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.INVISIBLE, second.getVisibility());
        assertEquals(0f, second.getAlpha(), 0);
        assertEquals(100f, second.getTranslationY(), 0);
        // By 1100 ms in total the first fade-out, at its default length, has ended too.
        run(500);
        assertEquals(2, ended.size());
        assertEquals(View.INVISIBLE, first.getVisibility());

        AnimatorUtils.with(Animators.FadeInUp).playOn(first);
        // The fade-in makes the view visible at once, before any frame runs.
        assertEquals(View.VISIBLE, first.getVisibility());
        run(1100);
        assertEquals(1f, first.getAlpha(), 0);
        assertEquals(0f, first.getTranslationY(), 0);

        // A fade-in started during a fade-out keeps the view shown.
        AnimatorUtils.with(Animators.FadeOut).playOn(first);
        run(500);
        AnimatorUtils.with(Animators.FadeIn).playOn(first);
        run(1100);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(1f, first.getAlpha(), 0);
    }

    @Test
    public void slideInUpComesFromBelowTheParentAndSlideOutDownGoesBack() {
        View view = laidOutView();
        AnimatorUtils.with(Animators.SlideInUp).playOn(view);
        // At the start the view is offset by 700, which puts its top at the parent's bottom edge
        // (100 + 700 = 800).
        assertEquals(700f, view.getTranslationY(), 0);
        run(1100);
        assertEquals(0f, view.getTranslationY(), 0);

        AnimatorUtils.with(Animators.SlideOutDown).onEnd(onEnd).playOn(view);
        run(1100);
        // The slide-out returns to the same 700 offset, and its end is reported exactly once.
        assertEquals(700f, view.getTranslationY(), 0);
        assertEquals(1, ended.size());
    }
}
