/*
 * Plain holder of public mutable fields that other code reads and writes directly. The class only
 * gives them starting values: zero for numbers, 100 for batteryPct, false for isLocated, empty
 * strings for APP_FWVER and ESCFWVER and null for CMRVER. It implements Parcelable, and
 * describeContents returns 0.
 */
package com.fentarel.android.flyingcamera.fpv.wifi;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiReceiver implements Parcelable {
	public float height;

	public float distance;
	public int motor1State = 0;
	public int motor2State = 0;
	public int motor3State= 0;
	public int motor4State = 0;

	public int IMUState = 0;
	public int MegState= 0;
	public int MegDisturb = 0;
	public int ATState = 0;
	public int GPSState = 0;
	public int LowPowerFirstW = 0;
	public int LowPowerSecondW = 0;

	public int MotorState= 0;
	public int UltrasonicState = 0;
	public int BoardTemperatureW = 0;
	public int NeedCalibration = 0;
	public int FobiddenArea = 0;

	public int SatelliteNum = 0;
	public int FixType = 0;
	public boolean isLocated = false;
	public int batteryPct = 100;
	public byte Calibration_Type = 0;
	public byte Calibration_StaNum = 0;
	public byte Calibration_StaNOW = 0;

	public byte Calibration_ProgressNum = 0;
	public byte Calibration_ProgressNow = 0;
	public byte Calibration_Complete = 0;

	public char  t = 0;
	public int  lat        = 0;
	public int  lon        = 0;
	public int  alt        = 0;
	public short  vx       = 0;
	public short  vy       = 0;
	public short  vz       = 0;
	/**
	 * Java bytes are signed, so a byte field holding a raw value above 127 reads as negative
	 * unless it is masked with 0xFF.
	 */
	public byte   nsat     = 0;
	public byte   voltage  = 0;

	public byte  AutoTakeOFF = 0;
	public short  roll     = 0;
	public short pitch    = 0;
	public short yaw      = 0;
	public byte  motorStatus  = 0;
	public byte  imuStatus    = 0;
	public byte  baroMagGpsStatus = 0;
	public byte  flightMode   = 0;
	public byte  vehicleType  = 0;
	public byte  gpsAccH      = 0;
	public short  FWVER 	  = 0;
	public byte  ParNum      = 0;
	/**
	 * The array is sized from ParNum when the object is built, when ParNum is 0, so it has length
	 * 0, and changing ParNum later does not resize it. LogList below works the same way.
	 */
	public short[] ParList = new short[ParNum];
	public byte  LogNum      = 0;
	public short[] LogList = new short[LogNum];
	public String CMRVER;
	public String APP_FWVER = "";
	public String ESCFWVER = "";

	public int IQType = 0;

	public int videoResulotionWidth = 0;
	public int photoQuality = 0;

	public int settingsDefaultHeight = 0;
	public int settingsDefaultDistance = 0;
	public int settingsDefaultFlyingSpeed = 0;
	public int settingsDefaultFlyingHeight = 0;
	public int settingsDefaultFlyingDistance = 0;
	public int settingsDefaultGoHomeHeight = 0;
	public byte errorFlags = 0;
	public WifiReceiver() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
