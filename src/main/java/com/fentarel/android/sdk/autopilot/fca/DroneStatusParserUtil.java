/*
 * Decodes a little-endian drone status frame into a Bundle. When byte 3 is 2, it reads position,
 * altitude, velocities, attitude, satellites, voltage and several status and warning bytes at
 * fixed offsets up to index 39. It scales the physical values to floats and splits the flag bytes
 * into 0/1 or small-integer fields. Both the decoded values and raw copies under origin_data_ keys
 * are stored. Any other frame, or null or empty input, yields null.
 */
package com.fentarel.android.sdk.autopilot.fca;

import android.os.Bundle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DroneStatusParserUtil {


	public static Bundle parserDroneData(byte[] data) {
		Bundle bundle = null;

		if ((null != data) && (data.length > 0)) {
			// Only frames whose byte 3 is 2 are decoded, and such a frame must be at least 40
			// bytes long because the reads reach index 39. A non-empty array shorter than 4 bytes
			// throws at this check.
			if (data[3] == 2) {
				ByteBuffer buffer = ByteBuffer.wrap(data);
				// Absolute little-endian reads leave the buffer position untouched, so each field
				// is found by its offset alone and the order of the reads does not matter.
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				bundle = new Bundle();

				// get origin_data_timestamp, 2bytes, index = 4
				short originTimestamp = buffer.getShort(4);

				// get _data_latitude, 4bytes, index = 6
				int originLatitude = buffer.getInt(6);

				// get _data_longitude, 4bytes, index = 10
				int originLongitude = buffer.getInt(10);

				// get altitude, 4bytes, index = 14
				int originAltitude = buffer.getInt(14);
				// Altitude is a signed 32-bit count of hundredths: raw 12345 gives 123.45.
				float altitude = (float) (originAltitude * 0.01);

				// get vx, 2bytes, index = 18
				int originVx = buffer.getShort(18);
				// Velocities are signed 16-bit hundredths: raw -150 gives -1.5, and vy and vz
				// scale the same way.
				float vx = (float) (originVx * 0.01);

				// get vy, 2bytes, index = 20
				int originVy = buffer.getShort(20);
				float vy = (float) (originVy * 0.01);

				// get vz, 2bytes, index = 22
				int originVz = buffer.getShort(22);
				float vz = (float) (originVz * 0.01);

				// get nsat_nums, 1byte, bit0~4
				int originNsatNums = (int) data[24];
				// data[24] is sign-extended to int, so masks pick out the bits: 0x8C yields 12
				// satellites and ready 1, while origin_data_nsatnums keeps -116.
				int nsatNums = originNsatNums & 0x1F;

				// get nsat_is_ready, 1byte, bit7
				int nsatIsReady = (originNsatNums & 0x80) >> 7;

				// get voltage, 1byte, index = 25
				int originVoltage = data[25] & 0xFF;
				// Voltage is read unsigned, in tenths above 5.0: raw 120 gives 17.0.
				float voltage = (float) (originVoltage * 0.1 + 5.0);

				// get auto_takeoff_status, 1byte, index = 26
				int originAutoTakeoffStatus = (int) data[26];

				// auto_takeoff_status, bit0~3
				int takeOffStatus = originAutoTakeoffStatus & 0xFF & 0x0F;
				// auto_landing_status, bit4
				int landingStatus = (originAutoTakeoffStatus & 0x10) >> 4;
				// take_off_failure_reason, bit5~7
				int takeOffFailureReason = (originAutoTakeoffStatus & 0xE0) >> 5;

				// get roll, 2bytes, index = 27
				int originRoll = buffer.getShort(27);
				// Roll, pitch and yaw are signed 16-bit hundredths: yaw raw 18000 gives 180.0.
				float roll = (float) (originRoll * 0.01);

				// get pitch, 2bytes, index = 29
				int originPitch = buffer.getShort(29);
				float pitch = (float) (originPitch * 0.01);

				// get yaw, 2bytes, index = 31
				int originYaw = buffer.getShort(31);
				float yaw = (float) (originYaw * 0.01);

				// get motor_status, 1bytes, index = 33
				int motorStatus = (int) data[33];

				// get imu_state, 1bytes, index = 34
				int imuState = (int) data[34];

				// bit0
				int imuModuleStatus = imuState & 0x01;
				// bit1
				int geomagneticStatus = (imuState & 0x02) >> 1;
				// bit2
				int geomagneticDataStatus = (imuState & 0x04) >> 2;
				// bit3
				int infraredModuleStatus = (imuState & 0x08) >> 3;
				// bit4
				int infraredDataStatus = (imuState & 0x10) >> 4;
				// bit5
				int ipsModuleStatus = (imuState & 0x20) >> 5;
				// bit6
				int ipsDataStatus = (imuState & 0x40) >> 6;

				// get hardware_init_status, 1bytes, index = 35
				int hardwareInitStatus = (int) data[35];

				// bit0
				int barometerModuleStatus = hardwareInitStatus & 0x01;
				// bit1
				int gpsModuleStatus = (hardwareInitStatus & 0x02) >> 1;

				// get flightMode, 1bytes, index = 36
				int flightMode = (int) data[36];

				// get vehicle_type, 1bytes, index = 37
				int vehicleType = (int) data[37];

				// voltage_percent reuses vehicle_type
				int voltagePercent = vehicleType;

				// get error_flags, 1bytes, index = 38
				int originErrorFlags = (int) data[38];

				// The error byte keeps its sign after widening, but every flag below masks a
				// single bit before shifting, so each comes out 0 or 1.
				int errorFlags = originErrorFlags;
				// bit0
				int _1stVoltageWarning = errorFlags & 0x01;
				// bit1
				int _2stVoltageWarning = (errorFlags & 0x02) >> 1;
				// bit2
				int motorWarning = (errorFlags & 0x04) >> 2;
				// bit3
				int ultrasonicModuleStatus = (errorFlags & 0x08) >> 3;
				// bit4
				int mainboardTempeHighWarning = (errorFlags & 0x10) >> 4;
				// bit5
				int calibrationWarning = (errorFlags & 0x20) >> 5;
				// bit6
				int mainboardTempeLowWarning = (errorFlags & 0x40) >> 6;
				// bit7
				int electronRailWarning = (errorFlags & 0x80) >> 7;

				// get vdop, 1bytes, index = 39
				float vdop = (float) (data[39] * 0.05);

				// Latitude and longitude go out unscaled, as the raw 32-bit integers.
				bundle.putInt("latitude", originLatitude);
				bundle.putInt("longitude", originLongitude);
				bundle.putFloat("altitude", altitude);
				bundle.putFloat("vx", vx);
				bundle.putFloat("vy", vy);
				bundle.putFloat("vz", vz);
				bundle.putInt("nsatNums", nsatNums);
				bundle.putInt("nsatIsReady", nsatIsReady);
				bundle.putFloat("voltage", voltage);
				// The auto takeoff byte splits into bits 0-3, bit 4 and bits 5-7: 0x35 gives
				// status 5, landing 1 and failure reason 1. Masking before each shift drops the
				// sign extension.
				bundle.putInt("takeOffStatus", takeOffStatus);
				bundle.putInt("landingStatus", landingStatus);
				bundle.putInt("takeOffFailureReason", takeOffFailureReason);

				bundle.putFloat("roll", roll);
				bundle.putFloat("pitch", pitch);
				bundle.putFloat("yaw", yaw);

				bundle.putInt("motorStatus", motorStatus);
				// The whole IMU byte is stored next to its seven bit fields, which cover bits 0 to
				// 6; bit 7 appears only in this value.
				bundle.putInt("imuStatus", imuState);
				bundle.putInt("imuModuleStatus", imuModuleStatus);
				bundle.putInt("geomagneticStatus", geomagneticStatus);
				bundle.putInt("geomagneticDataStatus", geomagneticDataStatus);
				bundle.putInt("infraredModuleStatus", infraredModuleStatus);
				bundle.putInt("infraredDataStatus", infraredDataStatus);
				bundle.putInt("ipsModuleStatus", ipsModuleStatus);
				bundle.putInt("ipsDataStatus", ipsDataStatus);
				// The whole hardware init byte goes out as baroMagGpsStatus; only bits 0 and 1 are
				// split out separately.
				bundle.putInt("baroMagGpsStatus", hardwareInitStatus);
				bundle.putInt("gpsModuleStatus", gpsModuleStatus);
				bundle.putInt("barometerModuleStatus", barometerModuleStatus);
				bundle.putInt("flightMode", flightMode);
				bundle.putInt("vehicleType", vehicleType);
				// voltagePercent holds the same byte 37 value as vehicleType.
				bundle.putInt("voltagePercent", voltagePercent);
				bundle.putInt("errorFlags", errorFlags);
				bundle.putInt("1stVoltageWarning", _1stVoltageWarning);
				bundle.putInt("2stVoltageWarning", _2stVoltageWarning);
				bundle.putInt("motorWarning", motorWarning);
				bundle.putInt("ultrasonicModuleStatus", ultrasonicModuleStatus);		
				bundle.putInt("mainboardTempeHighWarning", mainboardTempeHighWarning);
				bundle.putInt("mainboardTempeLowWarning", mainboardTempeLowWarning);
				bundle.putInt("calibrationWarning", calibrationWarning);
				// Error bit 7 is stored under two keys, noFlyZoneWarning and electronRailWarning,
				// with identical values.
				bundle.putInt("noFlyZoneWarning", electronRailWarning);
				bundle.putInt("electronRailWarning", electronRailWarning);
				// vdop comes from a signed byte times 0.05 and is stored as gpsAccH: raw 20 gives
				// 1.0, and bytes above 0x7F give negative values.
				bundle.putFloat("gpsAccH", vdop);

				// The origin_data_ keys hold unscaled values; the 16-bit ones are sign-extended,
				// and the timestamp is stored only here.
				bundle.putInt("origin_data_flightmode", flightMode);
				bundle.putInt("origin_data_altitude", originAltitude);
				bundle.putInt("origin_data_imu_state", imuState);
				bundle.putInt("origin_data_latitude", originLatitude);
				bundle.putInt("origin_data_longitude", originLongitude);
				bundle.putInt("origin_data_auto_takeoff_status", originAutoTakeoffStatus);
				bundle.putInt("origin_data_roll", originRoll);
				bundle.putInt("origin_data_pitch", originPitch);
				bundle.putInt("origin_data_yaw", originYaw);
				bundle.putInt("origin_data_motorstatus", motorStatus);
				bundle.putInt("origin_data_errorflags", originErrorFlags);
				bundle.putInt("origin_data_nsatnums", originNsatNums);
				bundle.putInt("origin_data_voltage", originVoltage);

				bundle.putInt("origin_data_hardware_init_status", hardwareInitStatus);
				bundle.putInt("origin_data_timestamp", originTimestamp);
			}
		}

		return bundle;
	}
}
