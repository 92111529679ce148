/*
 * Enumerates four FFC modes, each carrying the int equal to its position, 0 to 3, which ffcMode
 * returns.
 */
package com.fentarel.android.sdk.camera.cgot;

public enum BosonFFCMode {
    BosonFFCMode_0(0),
    BosonFFCMode_1(1),
    BosonFFCMode_2(2),
    BosonFFCMode_3(3);

    private final int mode;
    BosonFFCMode(int mode) {
        this.mode = mode;
    }

    public final int ffcMode() {
        return mode;
    }
}
