package com.xj.gamesir.sdk.bluetooth;

import java.util.Locale;

public class GamesirUtil {

    /**
     * True for a GameSir pad's Bluetooth name, in any letter case; a device without a name is not
     * one.
     */
    public static boolean checkHidDeviceName(String name) {
        return name != null && name.toLowerCase(Locale.ROOT).contains("gamesir");
    }
}
