package com.fentarel.android.flyingcamera.fpv.wifi;

import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.sdk.util.CRC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Autopilot frames as sdk.net.RequestUtil frames them: 55 55, then [len, type, payload] with
 * len = payload + 2, then the CRC8 of that part. Multi-byte values are little-endian.
 * The control frame (type 0, 33 bytes) carries the 28-byte channel block of
 * HomePageActivity.FlyingControlTask: frame counter, rssi, Wi-Fi loss count, then throttle, roll,
 * pitch, yaw, mode, follow-me X, camera servo, distance, journey status, yaw adjust,
 * take-off/land and follow-me Y. CameraInterfaceNew sends its bytes 4..31 through
 * RockerControlRequest, which frames them into the same 33 bytes.
 */
public class FentarelProtocal {

	/**
	 * Take-off/land channel: 400 take off (or keep flying), 2000 land, 1200 neither.
	 */
	public static int takeland = 1200;

	private static final CRC crc = new CRC();
	private static short frameCounter = 0;
	private static int lastStartButton = 0;

	/**
	 * Builds the control frame from the pad bytes and the mode, gimbal angle and takeland as they
	 * are now.
	 */
	public byte[] packegeYP(int[] gbuffer) {
		return pack(gbuffer);
	}

	/**
	 * Checks a frame from the drone (header, length and CRC8) and returns its type (2 flight data,
	 * 11 settings, 13, 15 calibration), or -1 when it is not a whole frame.
	 */
	public int DepackegeYP(byte[] rx) {
		if (rx == null || rx.length < 5 || rx[0] != 0x55 || rx[1] != 0x55) {
			return -1;
		}
		int len = rx[2] & 0xFF;
		if (len < 2 || len + 3 > rx.length) {
			return -1;
		}
		if (crc.getCrc8(Arrays.copyOfRange(rx, 2, 2 + len)) != rx[2 + len]) {
			return -1;
		}
		return rx[3] & 0xFF;
	}

	/**
	 * The queued command of the given type with the first sendBufferSize bytes of sendBuffer as
	 * payload: sendBufferSize + 5 bytes.
	 */
	public static byte[] packetother(int type) {
		byte[] cmd = new byte[FcConstants.sendBufferSize + 2];
		cmd[0] = (byte) cmd.length;
		cmd[1] = (byte) type;
		System.arraycopy(FcConstants.sendBuffer, 0, cmd, 2, FcConstants.sendBufferSize);
		return frame(cmd);
	}

	/**
	 * 600 idle, 1200 outdoor (GPS), 1600 go home, 2000 indoor.
	 */
	public static void ChangeMode(int mode) {
		FcConstants.DroneMode = mode;
		FcConstants.sendpackge = pack(FcConstants.Gbuffer);
	}

	/**
	 * Gimbal servo, 400..2000.
	 */
	public static void ChangeCameraAngle(int angle) {
		FcConstants.cameraAngle = angle;
		FcConstants.sendpackge = pack(FcConstants.Gbuffer);
	}

	public static void sendTakeoffCommendwhenLossGamepad() {
		takeland = 400;
		FcConstants.sendpackge = pack(FcConstants.Gbuffer);
	}

	public static void sendLandingCommendwhenLossGamepad() {
		takeland = 2000;
		FcConstants.sendpackge = pack(FcConstants.Gbuffer);
	}

	/**
	 * Pad sticks (Gbuffer[2..5], 0..255, centre 128, up is 0) become channels of 400..2000 with
	 * centre 1200. Control mode 2: left stick yaw and throttle, right stick roll and pitch; mode 1
	 * swaps throttle and pitch. Gbuffer[40] set (the L2&R2 emergency stop) sends throttle 0, as
	 * HomePage's emergency stop does. A START press (Gbuffer[8] becoming 16) while flying or
	 * taking off asks to land. A new array is built each time, so the control loop never reads a
	 * half-written frame.
	 */
	private static synchronized byte[] pack(int[] g) {
		if (g[8] == 16 && lastStartButton != 16 && (FcConstants.ISFLYING || FcConstants.ISTAKINGOFF)) {
			takeland = 2000;
		}
		lastStartButton = g[8];

		int leftX = 1200 + (g[2] - 128) * 800 / 128;
		int leftY = 1200 - (g[3] - 128) * 800 / 128;
		int rightX = 1200 + (g[4] - 128) * 800 / 128;
		int rightY = 1200 - (g[5] - 128) * 800 / 128;
		int throttle = FcConstants.droneControlMode == 1 ? rightY : leftY;
		int pitch = FcConstants.droneControlMode == 1 ? leftY : rightY;
		if (g[40] != 0) {
			throttle = 0;
		}
		frameCounter = (short) (frameCounter == 255 ? 1 : frameCounter + 1);

		ByteBuffer b = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 30).put((byte) 0);
		b.putShort(frameCounter).put((byte) 1).put((byte) 1);
		b.putShort((short) throttle).putShort((short) rightX).putShort((short) pitch).putShort((short) leftX);
		b.putShort((short) FcConstants.DroneMode).putShort((short) 1200).putShort((short) FcConstants.cameraAngle);
		b.putShort((short) 0).putShort((short) 0).putShort((short) 0);
		b.putShort((short) takeland).putShort((short) 1200);
		return frame(b.array());
	}

	private static byte[] frame(byte[] cmd) {
		byte[] data = new byte[cmd.length + 3];
		data[0] = 0x55;
		data[1] = 0x55;
		System.arraycopy(cmd, 0, data, 2, cmd.length);
		data[cmd.length + 2] = crc.getCrc8(cmd);
		return data;
	}
}
