/*
 * Maps each encode mode to the integer that SetEncodeModeRequest writes as a single command byte.
 */
package com.fentarel.android.sdk.camera.q400;

public enum EncodeMode {

    EncodeMode_1(1), EncodeMode_3(3);

    private final int mode;

    private EncodeMode(int mode) {
        this.mode = mode;
    }

    public final int mode() {
        return mode;
    }
}
