/*
 * Maps each system mode to the integer that SetSystemModeRequest writes as a single command byte.
 */
package com.fentarel.android.sdk.camera.q400;

public enum SystemMode {

    SystemMode_0(0), SystemMode_1(1);

    private final int mode;

    private SystemMode(int mode) {
        this.mode = mode;
    }

    public final int mode() {
        return mode;
    }
}
