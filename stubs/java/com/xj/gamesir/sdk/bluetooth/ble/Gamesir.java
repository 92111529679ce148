/*
 * STAND-IN: not the pad maker's Gamesir class. The real one decrypts the BLE pad's encoded reports
 * with a cipher keyed by the pad's MAC (setBTMac); that cipher can't be had. This stand-in keeps no
 * key and passes reports through unchanged, which suits plain reports such as the stand-in pad
 * (StandInPad) sends. A real pad needs the maker's class.
 */
package com.xj.gamesir.sdk.bluetooth.ble;

/**
 * Report decryption of the BLE pad. The pad maker's cipher (keyed by the pad's MAC) is not in the
 * repo, and none is guessed here: decryJoyData passes reports through unchanged, which is right for
 * plain reports such as the stand-in pad sends. A real pad in encoded mode gives reports this does
 * not decode.
 */
public class Gamesir {

    /**
     * The cipher's key (the pad's MAC, six bytes); with no cipher there is nothing to keep.
     */
    public static void setBTMac(byte[] mac) {
    }

    public static int[] decryJoyData(int[] data) {
        return data;
    }
}
