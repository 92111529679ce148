package com.fentarel.android.flyingcamera.rangbar;

import android.view.View;

/**
 * Modes that can be specified for a view.
 */
public enum MeasureSpecMode {
    /**
     * The child can be as large as it wants up to the specified size.
     */
    AT_MOST(View.MeasureSpec.AT_MOST),
    /**
     * The parent has determined an exact size for the child.
     */
    EXACTLY(View.MeasureSpec.EXACTLY),
    /**
     * The parent has not imposed any constraint on the child.
     */
    UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    /**
     * Holds the matching View.MeasureSpec constant, which getMode compares against.
     */
    private final int mModeValue;

    MeasureSpecMode(int modeValue) {
        mModeValue = modeValue;
    }

    /**
     * The value of the mode from {@link android.view.View.MeasureSpec}.
     */
    public int getModeValue() {
        return mModeValue;
    }

    /**
     * Utility method. Returns the {@link MeasureSpecMode} equivalent to the value from {@link
     * android.view.View.MeasureSpec}.
     *
     * @param measureSpec a 32bit measureSpec value from {@link android.view.View.MeasureSpec}.
     * @return the {@link MeasureSpecMode} of the specified {@code measureSpec} or {@code null} if
     * it is not a known {@link MeasureSpecMode}.
     */
    public static MeasureSpecMode getMode(int measureSpec) {
        // Only the mode bits of the spec are compared; the size bits are ignored. A mode value
        // matching none of the three constants gives null.
        int modeValue = View.MeasureSpec.getMode(measureSpec);
        for (MeasureSpecMode mode : MeasureSpecMode.values()) {
            if (mode.getModeValue() == modeValue) {
                return mode;
            }
        }
        return null;
    }
}
