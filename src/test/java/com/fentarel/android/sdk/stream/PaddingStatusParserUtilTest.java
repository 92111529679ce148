/*
 * Feeds PaddingStatusParserUtil.parserData byte arrays of status blocks laid out back to back and
 * checks the Bundle it returns. Each block is a 2-byte type, a 2-byte payload length, the payload
 * and a check byte; the two block types here each set an enable flag and their fields in the same
 * bundle. An incomplete block ends parsing while keeping what came before, and ten zero bytes or
 * null give null.
 */
package com.fentarel.android.sdk.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/** Status blocks carried in the video stream: type, length, payload, check byte, one after another. */
@RunWith(RobolectricTestRunner.class)
public class PaddingStatusParserUtilTest {

    private static byte[] cameraBlock() {
        // 43 bytes: 4 header bytes, the 38-byte payload with only its first 22 bytes written, and
        // a zero check byte.
        ByteBuffer block = ByteBuffer.allocate(43);
        block.putShort((short) 1).putShort((short) 38)
                .putInt(2_097_152).putInt(1_048_576).putInt(95)
                .put((byte) 3).put((byte) 1)           // recording, video mode
                .putShort((short) 1).putShort((short) 250).putInt(400);
        return block.array();
    }

    private static byte[] settingsBlock() {
        // 34 bytes: header, 29-byte payload with its first 12 bytes written, and the check byte.
        ByteBuffer block = ByteBuffer.allocate(34);
        block.putShort((short) 3).putShort((short) 29)
                .put((byte) 2).put((byte) 1).put((byte) 0)
                .putShort((short) 4000).putShort((short) 3000).put((byte) 1).put((byte) 0)
                .putShort((short) 1).put((byte) -2);
        return block.array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteBuffer all = ByteBuffer.allocate(java.util.Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] part : parts) {
            all.put(part);
        }
        return all.array();
    }

    @Test
    public void consecutiveBlocksMergeIntoOneBundle() {
        Bundle bundle = PaddingStatusParserUtil.parserData(concat(cameraBlock(), settingsBlock()));

        assertTrue(bundle.getBoolean("cameraDataEnable"));
        // Capacities are divided by 1_048_576, so 2_097_152 reads as 2.0 and 1_048_576 as 1.0.
        assertEquals(2.0f, bundle.getFloat("totalCapacity"), 1e-6);
        assertEquals(1.0f, bundle.getFloat("freeCapacity"), 1e-6);
        assertEquals(95L, bundle.getLong("recordTime"));
        assertEquals(3, bundle.getInt("recordStatus"));
        assertEquals(1, bundle.getInt("cameraMode"));
        assertEquals(250, bundle.getInt("shutterDemominator"));
        assertEquals(400, bundle.getInt("isoValue"));

        assertTrue(bundle.getBoolean("cameraSettingsDataEnable"));
        assertEquals(2, bundle.getInt("wbMode"));
        assertEquals(1, bundle.getInt("aeMode"));
        assertEquals(4000, bundle.getInt("photoWidth"));
        assertEquals(3000, bundle.getInt("photoHeight"));
        // The last written byte, -2, is read back signed.
        assertEquals(-2, bundle.getInt("evStep"));
    }

    @Test
    public void truncatedOrShortInputStopsParsing() {
        // Type 8 declares 8 payload bytes and only 8 bytes follow the header, one short of payload
        // plus check byte, so this block is dropped while the camera block before it stays.
        byte[] keepHeader = {0, 8, 0, 8, 0, 0};
        Bundle bundle = PaddingStatusParserUtil.parserData(concat(cameraBlock(), keepHeader, new byte[6]));
        assertTrue(bundle.getBoolean("cameraDataEnable"));
        assertFalse(bundle.containsKey("cameraKeepDataEnable"));

        // Type 1 claims 38 payload bytes but only 7 follow, giving an empty bundle rather than
        // null.
        byte[] tooLong = {0, 1, 0, 38, 0, 0, 0, 0, 0, 0, 0};
        assertTrue(PaddingStatusParserUtil.parserData(tooLong).isEmpty());
        assertNull(PaddingStatusParserUtil.parserData(new byte[10]));
        assertNull(PaddingStatusParserUtil.parserData(null));
    }
}
