/*
 * Enumerates ten palette types carrying the ints 0 to 9 in declaration order, so paletteType
 * returns the same number as ordinal() for each constant.
 */
package com.fentarel.android.sdk.camera.cgot;

public enum BosonPaletteType {
    BosonPaletteType_0(0),
    BosonPaletteType_1(1),
    BosonPaletteType_2(2),
    BosonPaletteType_3(3),
    BosonPaletteType_4(4),
    BosonPaletteType_5(5),
    BosonPaletteType_6(6),
    BosonPaletteType_7(7),
    BosonPaletteType_8(8),
    BosonPaletteType_9(9);

    private final int type;
    BosonPaletteType(int type) {
        this.type = type;
    }

    public final int paletteType() {
        return type;
    }

}
