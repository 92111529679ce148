/*
 * Turns a big-endian camera status packet into a Bundle of named values, reading fields at fixed
 * offsets after a 2-byte type and a 2-byte length header.
 */
package com.fentarel.android.sdk.camera;

import android.os.Bundle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CameraStatusParserUtil {

	/**
	 * Returns null for a null or empty array, for a type other than 1, or for a zero length;
	 * otherwise the array needs at least 46 bytes, because the last field sits at offset 45, or an
	 * absolute read throws IndexOutOfBoundsException.
	 */
	public static Bundle parserData(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.order(ByteOrder.BIG_ENDIAN);
		short type = bb.getShort(0);
		if (type != 0X0001) {
			return null;
		}
		short length = bb.getShort(2);
		if (length == 0) {
			return null;
		}
		Bundle info = new Bundle();
		info.putInt("type", type);
		info.putInt("length", length);

		if (type == 1) {
			int total_cap = bb.getInt(4);
			int free_cap = bb.getInt(8);
			int record_time = bb.getInt(12);
			// Single-byte fields are signed, so a raw value above 127 lands in the Bundle as a
			// negative int.
			byte record_status = data[16];
			byte camera_mode = data[17];

			short shutter_numerator = bb.getShort(18);
			short shutter_demominator = bb.getShort(20);
			int iso_value = bb.getInt(22);
			short rgb_r = bb.getShort(26);
			short rgb_g = bb.getShort(28);
			short rgb_b = bb.getShort(30);
			byte capture_timelapse = data[32];
			short coordinate_x = bb.getShort(33);
			short coordinate_y = bb.getShort(35);
			short area_width = bb.getShort(37);
			short area_height = bb.getShort(39);
			byte camera_scene = data[41];
			byte auto_ev_numerator = data[42];
			byte auto_ev_denominator = data[43];
			byte manual_ev_numerator = data[44];
			byte manual_ev_denominator = data[45];

			// (totalCap>>10)/1024
			info.putFloat("totalCapacity", (float) (total_cap >> 10) / 1024);
			info.putFloat("freeCapacity", (float) (free_cap >> 10) / 1024);
			info.putLong("recordTime", record_time);
			info.putInt("recordStatus", record_status);

			info.putInt("cameraMode", camera_mode);
			info.putInt("shutterNumerator", shutter_numerator);
			info.putInt("shutterDemominator", shutter_demominator);
			info.putInt("isoValue", iso_value);
			info.putInt("rgbR", rgb_r);
			info.putInt("rgbG", rgb_g);
			info.putInt("rgbB", rgb_b);

			info.putInt("captureTimelapse", capture_timelapse);
			info.putInt("coordinateX", coordinate_x);
			info.putInt("coordinateY", coordinate_y);
			info.putInt("areaWidth", area_width);
			info.putInt("areaHeight", area_height);
			info.putInt("cameraScene", camera_scene);
			info.putInt("autoEVNumerator", auto_ev_numerator);
			info.putInt("autoEVDenominator", auto_ev_denominator);
			info.putInt("manualEVNumerator", manual_ev_numerator);
			info.putInt("manualEVDenominator", manual_ev_denominator);

		}
		return info;
	}
}
