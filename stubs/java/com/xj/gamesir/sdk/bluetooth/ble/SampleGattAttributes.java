/*
 * STAND-IN: not the pad maker's SampleGattAttributes. The real one holds the GATT service and
 * characteristic UUIDs of a GameSir BLE pad, which can't be had; the values here are invented and
 * match only the stand-in pad (StandInPad). A real pad needs the maker's values.
 */
package com.xj.gamesir.sdk.bluetooth.ble;

import java.util.HashMap;

/**
 * GATT service and characteristic UUIDs of the BLE pad, lowercase as UUID.toString() gives them.
 * The pad maker's values are not in the repo; these are the stand-in pad's own.
 */
public class SampleGattAttributes {

    public static final String GAMESIR_BLE_SERVICE_UUID_STR = "7a3b0001-4c1d-4e55-9f60-2c1a6b0e5d10";
    /** Plain reports. */
    public static final String GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR = "7a3b0002-4c1d-4e55-9f60-2c1a6b0e5d10";
    /** Encoded reports, sent once {7, 1} was written to the encode control characteristic. */
    public static final String GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR = "7a3b0003-4c1d-4e55-9f60-2c1a6b0e5d10";
    public static final String GAMESIR_BLE_CHARACTERISTICS_CONTROL_UUID_STR = "7a3b0004-4c1d-4e55-9f60-2c1a6b0e5d10";
    /** Report mode ({7, 1} encoded, {7, 0} plain) and vibration commands. */
    public static final String GAMESIR_BLE_CHARACTERISTICS_ENCODE_CONTROL_UUID_STR = "7a3b0005-4c1d-4e55-9f60-2c1a6b0e5d10";
    public static final String GAMESIR_BLE_CHARACTERISTICS_DEVICEINFO_UUID_STR = "7a3b0006-4c1d-4e55-9f60-2c1a6b0e5d10";

    private static HashMap<String, String> attributes = new HashMap<String, String>();

    static {
        attributes.put(GAMESIR_BLE_SERVICE_UUID_STR, "Gamesir Service");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR, "Handle");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR, "Encode Handle");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_CONTROL_UUID_STR, "Control");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_ENCODE_CONTROL_UUID_STR, "Encode Control");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_DEVICEINFO_UUID_STR, "Device Info");
    }

    /**
     * Readable name of a UUID, for logs; defaultName when it is not one of the pad's.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
