package com.fentarel.android.flyingcamera.entity;

/**
 * The chosen theme, by its position in ThemeUtils.Theme.
 */
public class ThemeInfo {

    private final int position;

    public ThemeInfo(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
