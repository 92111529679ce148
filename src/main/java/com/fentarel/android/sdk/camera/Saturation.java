/*
 * Maps three saturation constants to the integers -1, 0 and 1, each returned unchanged by
 * saturationValue.
 */
package com.fentarel.android.sdk.camera;

public enum Saturation {
    Saturation_Negative_1 (-1),
    Saturation_0 (0),
    Saturation_1 (1),
    ;
    private final int saturation;

    private Saturation (int saturation) {
        this.saturation = saturation;
    }

    public final int saturationValue(){
        return saturation;
    }
}
