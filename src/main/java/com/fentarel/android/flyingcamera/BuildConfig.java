package com.fentarel.android.flyingcamera;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
