/*
 * Maps three ratio constants to the codes 1, 2 and 3, which photoRatio returns unchanged.
 */
package com.fentarel.android.sdk.camera;

public enum PhotoRatio {

    PhotoRatio_1 (0x01),
    PhotoRatio_2 (0x02),
    PhotoRatio_3 (0x03),
    ;

    private final int ratio;

    private PhotoRatio(int ratio) {
        this.ratio = ratio;
    }

    public final int photoRatio(){
        return ratio;
    }
}
