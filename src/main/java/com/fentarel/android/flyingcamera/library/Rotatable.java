/*
 * Declares one callback that applies an orientation, optionally with animation.
 */
package com.fentarel.android.flyingcamera.library;

public interface Rotatable {
    public void setOrientation(int orientation, boolean animation);
}
