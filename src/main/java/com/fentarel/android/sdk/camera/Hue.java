/*
 * Maps three hue constants to the integers -1, 0 and 1, returned by hueValue.
 */
package com.fentarel.android.sdk.camera;

public enum Hue {
    Hue_Negative_1 (-1),
    Hue_0 (0),
    Hue_1 (1),
    ;

    private final int hue;

    private Hue(int hue){
        this.hue = hue;
    }

    public final int hueValue(){
        return hue;
    }

}
