/*
 * Checks FentarelProtocal's frames byte for byte: the 33-byte control frame built from
 * FcConstants.Gbuffer and the mode, gimbal and take-off or land values, and the frame packetother
 * builds. Both are compared with what the SDK frames for the matching request. Channels are read
 * back as twelve little-endian shorts, and DepackegeYP is fed received buffers, both good and
 * damaged. Every input is a static field of FcConstants or FentarelProtocal, so reset restores
 * them before and after each test.
 */
package com.fentarel.android.flyingcamera.fpv.wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.sdk.autopilot.fca.RockerControlRequest;
import com.fentarel.android.sdk.autopilot.fca.StartCalibrationRequest;
import com.fentarel.android.sdk.net.BaseRequest;
import com.fentarel.android.sdk.net.RequestUtil;
import com.fentarel.android.sdk.util.CRC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** The control frame and the drone frames as FentarelProtocal packs and checks them. */
public class FentarelProtocalTest {

    @Before
    @After
    public void reset() {
        FcConstants.InitGamebutton();
        FcConstants.InitConstants();
        FcConstants.droneControlMode = 2;
        FcConstants.ISFLYING = false;
        FcConstants.sendBufferSize = 0;
        FcConstants.sendBuffer[0] = 0;
        FentarelProtocal.takeland = 1200;
    }

    /** What the SDK sends for a request: RequestUtil's autopilot framing of its command. */
    private static byte[] sdkFrame(BaseRequest request) throws Exception {
        // Invokes the private setMsgLen, createRequest and getCommand in that order; cmd keeps
        // only the last result, the command bytes.
        Object cmd = null;
        for (String step : new String[]{"setMsgLen", "createRequest", "getCommand"}) {
            Method m = BaseRequest.class.getDeclaredMethod(step);
            m.setAccessible(true);
            cmd = m.invoke(request);
        }
        // A new CRC is stored in RequestUtil's static crc field before the private
        // getAutopilot2Data frames the command, so each framing starts from a freshly built CRC
        // object.
        Field crc = RequestUtil.class.getDeclaredField("crc");
        crc.setAccessible(true);
        crc.set(null, new CRC());
        Method frame = RequestUtil.class.getDeclaredMethod("getAutopilot2Data", byte[].class);
        frame.setAccessible(true);
        return (byte[]) frame.invoke(null, cmd);
    }

    /** The 12 channels, as the stand-in drone reads them. */
    private static short[] channels(byte[] frame) {
        // The channels start at byte 8 and fill 24 bytes. slice makes that byte index 0, so
        // channel i is the short at 2 * i.
        ByteBuffer b = ByteBuffer.wrap(frame, 8, 24).slice().order(ByteOrder.LITTLE_ENDIAN);
        short[] c = new short[12];
        for (int i = 0; i < 12; i++) c[i] = b.getShort(2 * i);
        return c;
    }

    @Test
    public void controlFrameIsTheRockerFrameOfTheSdkWithTheChannelsFromGbuffer() throws Exception {
        FcConstants.Gbuffer[2] = 255; // left stick right: yaw
        FcConstants.Gbuffer[3] = 0;   // left stick up: throttle
        FcConstants.Gbuffer[5] = 255; // right stick down: pitch
        FentarelProtocal.ChangeMode(1600);
        FentarelProtocal.ChangeCameraAngle(1500);
        FentarelProtocal.sendTakeoffCommendwhenLossGamepad();
        byte[] frame = FcConstants.sendpackge;

        assertEquals(33, frame.length);
        assertArrayEquals(new byte[]{0x55, 0x55, 0x1E, 0x00}, Arrays.copyOf(frame, 4));
        // CameraInterfaceNew sends bytes 4..31 through RockerControlRequest: the same 33 bytes, CRC8 included
        assertArrayEquals(sdkFrame(new RockerControlRequest(Arrays.copyOfRange(frame, 4, 32))), frame);
        // Raw stick bytes map onto 400..2000, and untouched channels 1 and 5 read 1200. A raw 0
        // gives 2000, while 255 gives 407 on pitch and 1993 on yaw. Channels 4 and 6 carry the
        // mode and gimbal values, and channel 10 carries the take-off value 400.
        assertArrayEquals(new short[]{2000, 1200, 407, 1993, 1600, 1200, 1500, 0, 0, 0, 400, 1200}, channels(frame));

        FentarelProtocal.sendLandingCommendwhenLossGamepad();
        assertEquals(2000, channels(FcConstants.sendpackge)[10]);

        // control mode 1 swaps throttle and pitch; the emergency stop sends throttle 0
        FcConstants.droneControlMode = 1;
        // Each call builds a fresh frame from Gbuffer. Channel 0 now shows the pitch value 407 and
        // channel 2 the throttle value 2000.
        short[] mode1 = channels(new FentarelProtocal().packegeYP(FcConstants.Gbuffer));
        assertEquals(407, mode1[0]);
        assertEquals(2000, mode1[2]);
        // Gbuffer[40] = 1000 forces channel 0 to 0, whatever the stick reads.
        FcConstants.Gbuffer[40] = 1000;
        assertEquals(0, channels(new FentarelProtocal().packegeYP(FcConstants.Gbuffer))[0]);
    }

    @Test
    public void startPressLandsOnlyWhenAirborneAndOncePerPress() {
        FentarelProtocal protocol = new FentarelProtocal();
        // Gbuffer[8] = 16 while ISFLYING is false leaves channel 10 at 1200. The following call
        // with 0 marks the button as released, so the next press, made while flying, counts as new
        // and sends 2000.
        FcConstants.Gbuffer[8] = 16;
        assertEquals(1200, channels(protocol.packegeYP(FcConstants.Gbuffer))[10]);
        FcConstants.Gbuffer[8] = 0;
        protocol.packegeYP(FcConstants.Gbuffer);

        FcConstants.ISFLYING = true;
        FcConstants.Gbuffer[8] = 16;
        assertEquals(2000, channels(protocol.packegeYP(FcConstants.Gbuffer))[10]);
        // still held: a take-off command given now is kept
        FentarelProtocal.sendTakeoffCommendwhenLossGamepad();
        assertEquals(400, channels(protocol.packegeYP(FcConstants.Gbuffer))[10]);
    }

    @Test
    public void droneFramesAreCheckedBeforeTheirTypeIsTaken() throws Exception {
        // With sendBufferSize 1 and sendBuffer[0] 1, packetother(14) must equal the SDK frame of
        // StartCalibrationRequest.
        FcConstants.sendBufferSize = 1;
        FcConstants.sendBuffer[0] = 1;
        byte[] calibration = FentarelProtocal.packetother(14);
        assertArrayEquals(sdkFrame(new StartCalibrationRequest()), calibration);

        FentarelProtocal protocol = new FentarelProtocal();
        byte[] received = Arrays.copyOf(calibration, 100); // as WifiServer's receive buffer holds it
        // The calibration frame at the start of a 100-byte buffer yields type 14. Changing byte 4,
        // passing an empty buffer or cutting the frame to 5 bytes each yields -1.
        assertEquals(14, protocol.DepackegeYP(received));
        received[4] = 2;
        assertEquals(-1, protocol.DepackegeYP(received));
        assertEquals(-1, protocol.DepackegeYP(new byte[100]));
        assertEquals(-1, protocol.DepackegeYP(Arrays.copyOf(calibration, 5)));
    }
}
