/*
 * Enumerates five gain modes whose carried ints, 0 to 4, match their declaration order; gainMode
 * returns that int unchanged.
 */
package com.fentarel.android.sdk.camera.cgot;

public enum BosonGainMode {
    BosonGainMode_0(0),
    BosonGainMode_1(1),
    BosonGainMode_2(2),
    BosonGainMode_3(3),
    BosonGainMode_4(4);

    private final int mode;
    BosonGainMode(int mode) {
        this.mode = mode;
    }

    public final int gainMode() {
        return mode;
    }
}
