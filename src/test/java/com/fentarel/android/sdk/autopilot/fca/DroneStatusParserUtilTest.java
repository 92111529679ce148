/*
 * Builds type-2 telemetry frames by hand and checks how DroneStatusParserUtil.parserDroneData
 * turns them into the flight bundle. This covers scaled values and fields packed into single
 * bytes. It also checks that the parser yields null for null input, empty input and frames of
 * another type.
 */
package com.fentarel.android.sdk.autopilot.fca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Type-2 telemetry frames (0x55 0x55, len, type, little-endian payload) turned into the flight bundle. */
@RunWith(RobolectricTestRunner.class)
public class DroneStatusParserUtilTest {

    @Test
    public void flightFrameIsScaledAndSplitIntoBits() {
        // Fields follow the 0x55 0x55 header, the length byte 38 and the type byte 2. In order
        // they are a 2-byte timestamp, three ints, three shorts, packed bytes, attitude shorts and
        // single bytes, and the final byte of the 41 stays zero.
        ByteBuffer frame = ByteBuffer.allocate(41).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) 0x55).put((byte) 0x55).put((byte) 38).put((byte) 2).putShort((short) 7)
                .putInt(225_000_000).putInt(1_135_000_000).putInt(12345)
                .putShort((short) -250).putShort((short) 100).putShort((short) 0)
                .put((byte) 0x89)          // 9 satellites, ready
                .put((byte) 120)           // 17.0 V
                .put((byte) 0x52)          // take-off 2, landing, failure reason 2
                .putShort((short) 9000).putShort((short) -450).putShort((short) 18000)
                .put((byte) 1)             // motors
                .put((byte) 0x26)          // geomagnetic, geomagnetic data, IPS module
                .put((byte) 0x02)          // GPS module up, barometer down
                .put((byte) 3)             // flight mode
                .put((byte) 80)            // vehicle type, also the battery percent
                .put((byte) 0x85)          // low voltage 1, motor, bit 7
                .put((byte) 20);           // 1.0 horizontal accuracy
        Bundle bundle = DroneStatusParserUtil.parserDroneData(frame.array());

        // The latitude int passes through unscaled. The altitude int 12345 becomes 123.45 and vx
        // -250 becomes -2.5, both divided by 100.
        assertEquals(225_000_000, bundle.getInt("latitude"));
        assertEquals(123.45f, bundle.getFloat("altitude"), 1e-3);
        assertEquals(-2.5f, bundle.getFloat("vx"), 1e-4);
        // The single byte 0x89 is expected to give both the satellite count 9 and the ready flag
        // 1.
        assertEquals(9, bundle.getInt("nsatNums"));
        assertEquals(1, bundle.getInt("nsatIsReady"));
        assertEquals(17.0f, bundle.getFloat("voltage"), 1e-4);
        assertEquals(2, bundle.getInt("takeOffStatus"));
        assertEquals(1, bundle.getInt("landingStatus"));
        assertEquals(2, bundle.getInt("takeOffFailureReason"));
        // Roll 9000 and pitch -450 come out as 90.0 and -4.5, again divided by 100.
        assertEquals(90.0f, bundle.getFloat("roll"), 1e-4);
        assertEquals(-4.5f, bundle.getFloat("pitch"), 1e-4);
        assertEquals(0, bundle.getInt("imuModuleStatus"));
        assertEquals(1, bundle.getInt("geomagneticStatus"));
        assertEquals(1, bundle.getInt("ipsModuleStatus"));
        assertEquals(1, bundle.getInt("gpsModuleStatus"));
        assertEquals(0, bundle.getInt("barometerModuleStatus"));
        assertEquals(3, bundle.getInt("flightMode"));
        // The byte that the inline note calls vehicle type also supplies voltagePercent 80.
        assertEquals(80, bundle.getInt("voltagePercent"));
        assertEquals(1, bundle.getInt("1stVoltageWarning"));
        assertEquals(0, bundle.getInt("2stVoltageWarning"));
        assertEquals(1, bundle.getInt("motorWarning"));
        assertEquals(1, bundle.getInt("noFlyZoneWarning"));
        // The last byte, 20, yields a horizontal accuracy of 1.0. The leading short 7 is reported
        // as origin_data_timestamp.
        assertEquals(1.0f, bundle.getFloat("gpsAccH"), 1e-4);
        assertEquals(7, bundle.getInt("origin_data_timestamp"));
    }

    @Test
    public void onlyFlightFramesAreParsed() {
        assertNull(DroneStatusParserUtil.parserDroneData(null));
        assertNull(DroneStatusParserUtil.parserDroneData(new byte[0]));
        byte[] distanceFrame = new byte[41];
        // Index 3 is the type byte. Setting it to 20 instead of 2 makes the parser reject an
        // otherwise full-length frame.
        distanceFrame[3] = 20;
        assertNull(DroneStatusParserUtil.parserDroneData(distanceFrame));
    }
}
