/*
 * Runs a background thread that repeatedly calls native_recvfrom(48) on the shared request client
 * and branches on the message-type byte at index 3. It republishes decoded fields as extras of
 * app-local broadcasts. Type 2 goes whole to DroneStatusParserUtil. Types 20, 15, 11, 9 and 17 are
 * decoded inline from fixed offsets, with 16-bit fields read little-endian, and any other type is
 * dropped. onCreate starts the thread, and onDestroy clears the shared running flag that the loop
 * tests before each receive.
 */
package com.fentarel.android.sdk.service.fca;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.fentarel.android.sdk.autopilot.fca.DroneStatusParserUtil;
import com.fentarel.android.sdk.net.RequestUtil;

import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DroneDataTransmissionService extends Service {
	/**
	 * Volatile, so the receive thread sees the write made in onDestroy on the main thread.
	 */
	private volatile boolean running = true;

	@Override
	public void onCreate() {
		super.onCreate();
		ReceiveThread receiveThread = new ReceiveThread((byte) 0);
		receiveThread.start();
	}

	/**
	 * Non-static, so it can read the outer running flag and reach the service's application
	 * context.
	 */
	private final class ReceiveThread extends Thread {
		private ReceiveThread() {
		}

		ReceiveThread(byte markSecond) {
			this();
		}

		@Override
		public final void run() {
			// The flag is tested only here, so after onDestroy the thread ends once the receive in
			// progress returns or throws.
			while (DroneDataTransmissionService.this.running) {
				try {
					// A SocketTimeoutException from this call is caught below, and the loop simply
					// tries again.
					byte[] packetData = RequestUtil.getInstance()
							.getRequestClient().native_recvfrom(48);
					// Null or empty results are skipped. A packet too short for the offsets read
					// throws an index exception, which the RuntimeException catch swallows before
					// the next receive.
					if ((packetData != null) && (packetData.length > 0)) {
						// byte 3 holds the message type
						if (packetData[3] == 2) {
							Bundle bundle = DroneStatusParserUtil
									.parserDroneData(packetData);
							Intent i = new Intent(
									"com.fentarel.android.action.READ_FLIGHT_DATA");
							i.putExtras(bundle);
							// LocalBroadcastManager delivers the intent only to receivers
							// registered inside this app's process.
							LocalBroadcastManager
									.getInstance(
											DroneDataTransmissionService.this
													.getApplicationContext())
									.sendBroadcast(i);
						} else if (packetData[3] == 20) {
							// Little-endian order is set before any getShort. Each absolute
							// getShort(i) reads bytes i and i+1, so bytes 0x10,0x27 at offset 5
							// give a distance of 10000.
							ByteBuffer byteBufferPacket = ByteBuffer
									.wrap(packetData);
							byteBufferPacket
									.order(ByteOrder.LITTLE_ENDIAN);
							// getShort is signed and widens to int with sign extension, so raw
							// values above 0x7FFF arrive negative.
							int distance = byteBufferPacket.getShort(5);
							int angle = byteBufferPacket
									.getShort(7);
							int journeyStatus = byteBufferPacket
									.getShort(9);
							Bundle bundle1 = new Bundle();
							bundle1.putInt("distance", distance);
							// Integer division truncates toward zero: a raw 4599 becomes 45, and a
							// raw -150 becomes -1.
							bundle1.putInt("angle", angle / 100);
							bundle1.putInt("journeyStatus", journeyStatus);
							Intent intent1 = new Intent(
									"com.fentarel.android.action.READ_DISTANCE_DATA");
							intent1.putExtras(bundle1);
							LocalBroadcastManager
									.getInstance(
											DroneDataTransmissionService.this
													.getApplicationContext())
									.sendBroadcast(intent1);
						} else if (packetData[3] == 15) {
							// Calibration progress uses six single bytes at offsets 4 to 9. putInt
							// widens each signed byte, so raw values of 0x80 and above become
							// negative.
							byte calibrationType = packetData[4];
							byte totalStep = packetData[5];
							byte curStep = packetData[6];
							byte totalProgress = packetData[7];
							byte curProgress = packetData[8];
							byte complete = packetData[9];

							Bundle bundle1 = new Bundle();
							bundle1.putInt("calibration_type", calibrationType);
							bundle1.putInt("calibration_total_step", totalStep);
							bundle1.putInt("calibration_cur_step", curStep);
							bundle1.putInt("calibration_total_progress", totalProgress);
							bundle1.putInt("calibration_cur_progress", curProgress);
							bundle1.putInt("calibration_complete", complete);
							Intent intent1 = new Intent(
									"com.fentarel.android.action.READ_CALIBRATION_DATA");
							intent1.putExtras(bundle1);

							LocalBroadcastManager
									.getInstance(
											DroneDataTransmissionService.this
													.getApplicationContext())
									.sendBroadcast(intent1);
						} else if (packetData[3] == 11) {
							// Settings use a 16-bit field at offset 4 and one byte at offset 6,
							// then seven 16-bit fields at offsets 7 through 19. The last read
							// needs bytes 19 and 20, so the packet must be at least 21 bytes long.
							ByteBuffer byteBufferPacket = ByteBuffer
									.wrap(packetData);
							byteBufferPacket
									.order(ByteOrder.LITTLE_ENDIAN);
							int versionCode = byteBufferPacket.getShort(4);
							byte argusNums = packetData[6];
							int takeOffDistance = byteBufferPacket
									.getShort(7);
							int takeOffHeight = byteBufferPacket
									.getShort(9);
							int lossGpsFixType = byteBufferPacket
									.getShort(11);
							int goHomeHeight = byteBufferPacket
									.getShort(13);
							int maxHeight = byteBufferPacket
									.getShort(15);
							int maxDistance = byteBufferPacket
									.getShort(17);
							int maxSpeed = byteBufferPacket
									.getShort(19);

							Bundle bundle1 = new Bundle();
							bundle1.putInt("droneVersionCode", versionCode);
							bundle1.putInt("droneArgusNums", argusNums);
							bundle1.putInt("defaultTakeOffDistance", takeOffDistance);
							bundle1.putInt("defaultTakeOffHeight", takeOffHeight);
							bundle1.putInt("lossGpsFixType", lossGpsFixType);
							bundle1.putInt("goHomeHeight", goHomeHeight);
							bundle1.putInt("maxFlyingHeight", maxHeight);
							bundle1.putInt("maxFlyingDistance", maxDistance);
							bundle1.putInt("maxFlyingSpeed", maxSpeed);
							Intent intent1 = new Intent(
									"com.fentarel.android.action.READ_DRONE_SETTINGS_DATA");
							intent1.putExtras(bundle1);
							LocalBroadcastManager
									.getInstance(
											DroneDataTransmissionService.this
													.getApplicationContext())
									.sendBroadcast(intent1);
						} else if (packetData[3] == 9) {
							// Settings acknowledgement: two single bytes, a success count and a
							// result code.
							byte successNums = packetData[4];
							byte setResult = packetData[5];

							Bundle bundle1 = new Bundle();
							bundle1.putInt("droneSetSuccessNums", successNums);
							bundle1.putInt("droneSetResult", setResult);
							Intent intent1 = new Intent(
									"com.fentarel.android.action.READ_DRONE_SETTINGS_ACK");
							intent1.putExtras(bundle1);
							LocalBroadcastManager
									.getInstance(
											DroneDataTransmissionService.this
													.getApplicationContext())
									.sendBroadcast(intent1);
						} else if (packetData[3] == 17) {
							// Byte 8 is not read. queryType and zoneFlags matter only in the zone
							// branch below, while the five GPS bits are published for every packet
							// of this type.
							byte queryType = packetData[4];
							byte zoneFlags = packetData[5];
							byte queryStatus = packetData[6];
							byte zoneNums = packetData[7];
							byte gpsFlags = packetData[9];

							Bundle bundle1 = new Bundle();
							bundle1.putInt("nofly_zone_query_status", queryStatus);
							bundle1.putInt("nofly_zone_nums", zoneNums);

							// Bits 0, 1, 2, 6 and 7 each become 0 or 1. For example, gpsFlags 0xC1
							// gives ugly 1, fine 0, stable 0, use 1 and enable 1.
							int ugly = gpsFlags & 0x1;
							int fine = (gpsFlags & 0x2) >> 1;
							int stableStatus = (gpsFlags & 0x4) >> 2;
							int useStatus = (gpsFlags & 0x40) >> 6;
							int enableStatus = (gpsFlags & 0x80) >> 7;
							bundle1.putInt("gps_data_current_location_ugly",
									ugly);
							bundle1.putInt("gps_data_current_location_fine",
									fine);
							bundle1.putInt("gps_data_current_stable_status",
									stableStatus);
							bundle1.putInt("gps_data_current_use_status",
									useStatus);
							bundle1.putInt("gps_data_current_enable_status",
									enableStatus);

							// Zone details are added only when type and status are both 1. The
							// locals ugly, fine and stableStatus are reused here for zone bits.
							if ((queryType == 1) && (queryStatus == 1)) {
								ugly = zoneFlags & 0x1;
								fine = (zoneFlags & 0x2) >> 1;
								// The high nibble becomes the airport count, so zoneFlags 0x31
								// gives 3.
								int warningByte = (zoneFlags & 0xF0) >> 4;
								bundle1.putInt("nofly_zone_airport_nums",
										warningByte);
								stableStatus = (zoneFlags & 0x4) >> 2;
								// With bit 2 clear, status is 0 and at most one warning type is
								// set. Bits 0 and 1 give type 2 for the pattern 1,0 and type 3 for
								// 1,1. Both clear with a nonzero count gives type 1, while the
								// pattern 0,1 sets none. For example, 0x31 gives type 2.
								if (stableStatus == 0) {
									bundle1.putInt(
											"nofly_zone_data_current_status", 0);
									if ((ugly == 1) && (fine == 0)) {
										bundle1.putInt(
												"nofly_zone_warning_type", 2);
									}
									if ((ugly == 1) && (fine == 1)) {
										bundle1.putInt(
												"nofly_zone_warning_type", 3);
									}
									if ((ugly == 0) && (fine == 0)
											&& (warningByte > 0)) {
										bundle1.putInt(
												"nofly_zone_warning_type", 1);
									}
								} else {
									bundle1.putInt(
											"nofly_zone_data_current_status", 1);
								}
							}

							Intent intent1 = new Intent(
									"com.fentarel.android.action.READ_NO_FLY_ZONE_DATA");
							intent1.putExtras(bundle1);
							LocalBroadcastManager
									.getInstance(
											DroneDataTransmissionService.this
													.getApplicationContext())
									.sendBroadcast(intent1);
						}
					}
				} catch (SocketTimeoutException ste) {
				} catch (RuntimeException err) {
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns null, so the service can only be started.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only clears the flag; the thread stops at its next loop test.
		this.running = false;
	}
}
