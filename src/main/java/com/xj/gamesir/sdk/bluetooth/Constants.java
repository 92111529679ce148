package com.xj.gamesir.sdk.bluetooth;

public class Constants {

    /**
     * Written to the encode control characteristic once after connecting, to make the pad vibrate:
     * a command byte and its argument, like the {7, mode} write. The pad's real command bytes are not
     * in the repo; these are the stand-in pad's.
     */
    public static final byte[] VIBRATION_DATA = { 0x0a, 0x01 };
}
