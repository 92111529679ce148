/*
 * Maps each animation name to the BaseViewAnimator subclass that plays it. AnimatorUtils.with
 * takes a constant, and playOn calls getAnimator, which builds a new instance by reflection on
 * every call. Adding an animation means one constant here, with a class that has a no-argument
 * constructor.
 */
package com.fentarel.android.flyingcamera.animator;

import com.fentarel.android.flyingcamera.animator.impl.FadeInAnimator;
import com.fentarel.android.flyingcamera.animator.impl.FadeInDownAnimator;
import com.fentarel.android.flyingcamera.animator.impl.FadeInRightAnimator;
import com.fentarel.android.flyingcamera.animator.impl.FadeInUpAnimator;
import com.fentarel.android.flyingcamera.animator.impl.FadeOutAnimator;
import com.fentarel.android.flyingcamera.animator.impl.FadeOutDownAnimator;
import com.fentarel.android.flyingcamera.animator.impl.FadeOutRightAnimator;
import com.fentarel.android.flyingcamera.animator.impl.FadeOutUpAnimator;
import com.fentarel.android.flyingcamera.animator.impl.InvisToVisAnimator;
import com.fentarel.android.flyingcamera.animator.impl.RockerViewToCenterAnimator;
import com.fentarel.android.flyingcamera.animator.impl.RockerViewToRightAndBottomAnimator;
import com.fentarel.android.flyingcamera.animator.impl.SlideInUpAnimator;
import com.fentarel.android.flyingcamera.animator.impl.SlideOutDownAnimator;
import com.fentarel.android.flyingcamera.animator.impl.SlideToCenterAnimator;
import com.fentarel.android.flyingcamera.animator.impl.SlideToRightAndBottomAnimator;
import com.fentarel.android.flyingcamera.animator.impl.VisToInvisAnimator;

public enum Animators {

    FadeIn(FadeInAnimator.class),
    FadeInDown(FadeInDownAnimator.class),
    FadeInRight(FadeInRightAnimator.class),
    FadeInUp(FadeInUpAnimator.class),
    FadeOut(FadeOutAnimator.class),
    FadeOutDown(FadeOutDownAnimator.class),
    FadeOutRight(FadeOutRightAnimator.class),
    FadeOutUp(FadeOutUpAnimator.class),
    SlideInUp(SlideInUpAnimator.class),
    SlideOutDown(SlideOutDownAnimator.class),
    SlideToCenter(SlideToCenterAnimator.class),
    SlideToRightBottom(SlideToRightAndBottomAnimator.class),
    /**
     * These two constants carry the same names as their classes. The others drop the Animator
     * suffix, and SlideToRightBottom maps to SlideToRightAndBottomAnimator.
     */
    RockerViewToCenterAnimator(RockerViewToCenterAnimator.class),
    RockerViewToRightAndBottomAnimator(RockerViewToRightAndBottomAnimator.class),
    InvisToVis(InvisToVisAnimator.class),
    VisToInvis(VisToInvisAnimator.class);

    private final Class<? extends BaseViewAnimator> animatorClass;

    Animators(Class<? extends BaseViewAnimator> animatorClass) {
        this.animatorClass = animatorClass;
    }

    /** A new animator on every call: an animator's set can be played only once. */
    public BaseViewAnimator getAnimator() {
        try {
            // Needs a no-argument constructor this enum can reach. For example,
            // Animators.FadeOut.getAnimator() returns a new FadeOutAnimator with duration 1000 and
            // an empty set.
            return animatorClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing or unreachable constructor, an abstract class, or an exception thrown by
            // the constructor becomes an unchecked IllegalStateException, so callers handle no
            // checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
