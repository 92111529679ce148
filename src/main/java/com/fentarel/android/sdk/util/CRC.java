package com.fentarel.android.sdk.util;

/**
 * Checksums of the drone frames, each over the whole array: CRC-16/CCITT (poly 0x1021, init
 * 0xFFFF) for the 0xFE frames and CRC-8 (poly 0x07, init 0) for the 0x55 0x55 frames.
 */
public class CRC {

    public short getCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return (short) crc;
    }

    public byte getCrc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1;
            }
        }
        return (byte) crc;
    }

    public byte getCrcHighByte(byte[] data) {
        return (byte) (getCrc16(data) >> 8);
    }

    public byte getCrcLowByte(byte[] data) {
        return (byte) getCrc16(data);
    }
}
