/*
 * Holds one flight log record: aircraft identity, firmware versions, position, flight limits and
 * state, remote control stick values and battery voltage. Every field has a plain getter and
 * setter with no validation and no derived values, so callers fill a record piece by piece and
 * read it back. String fields start as empty strings rather than null, and numeric fields start at
 * zero.
 */
package com.fentarel.android.flyingcamera.entity;

public class LogInfo {
	//APP VERSION AIRCRAFT MODEL aircraft  FLYING TIME  FLYING LOCATION  AUTOPILOT VERSION  ESC VERSION 
	//CAMERA VERSION LATITUDE longitude ALTITUDE APP SYSTEM Battery  NS_ACTUAL_SATNUM
	//REL_ALT_MAX GOHOME_DIST_MAX VEL_MAX SYSTEM_ERROR GPS IMU AUTO TAKEOFF 
	private String flyingModel = "";// aircraft  model
	private long startTimestamp;//start local time 
	private long recordTimestamp;//record local time
	/**
	 * Only stored, never computed: no method here subtracts the timestamps, so a caller must set
	 * it itself, for example a start of 1000 and a record of 61000 give 60000.
	 */
	private long flyingTimeInterval; //total=recordTimestamp-startTimestamp
	/**
	 * Altitude, latitude and longitude are all plain ints with no range check.
	 */
	private int altitude; //actual real altitude
	/**
	 * Latitude and longitude are stored as ints, but their getters return double, so a read value
	 * is always whole, such as 31.0, and writing it back needs a cast to int.
	 */
	private int latitude;
	private int longitude;
	//extra info 
	private String flyingStartTime = "";// startTimestamp transform
	private String flyingLocation = "";
	private String flyingArea = "";
	private String sn = "";//aircraft SERIAL number 
	private String utcStr = "";//timestamp formated
	/**
	 * Versions here are ints, unlike the String versions held in the update and version records.
	 */
	private int appVersion;
	private int autopilotVersion;
	private int escVersion;
	private int cameraVersion;
	//received block
	//state
	private int lossGpsAct;
	private int defaultTakeOffDistance;
	private int defaultTakeOffHeight;
	private int maxFlyingDistance;
	private int maxFlyingHeight;
	private int goHomeHeight;
	private int flightMode;
	private int maxFlyingSpeed;
	private int imuState;
	private int errorFlags;
	private int nsatNums;
	private int motorStatus;
	private int autoTakeOff;
	//RC
	private int rollValue;
	private int pitchValue;
	private int yawValue;
	
	private int voltage;//passed by aircraft;
	/**
	 * Independent of startTimestamp and recordTimestamp; no setter updates one from another.
	 */
	private long timestamp;
	
	/**
	 * Five spare text slots, each starting as an empty string; nothing in this class gives them a
	 * fixed meaning.
	 */
	private String extend1 = "";
	private String extend2 = "";
	private String extend3 = "";
	private String extend4 = "";
	private String extend5 = "";
	/**
	 * Leaves every field at its declared default: empty strings for text and zero for numbers.
	 */
	public LogInfo() {
		super();
	}
	
	public String getFlyingModel() {
		return flyingModel;
	}
	public void setFlyingModel(String flyingModel) {
		this.flyingModel = flyingModel;
	}
	public String getFlyingStartTime() {
		return flyingStartTime;
	}
	public void setFlyingStartTime(String flyingStartTime) {
		this.flyingStartTime = flyingStartTime;
	}
	public String getFlyingLocation() {
		return flyingLocation;
	}
	public void setFlyingLocation(String flyingLocation) {
		this.flyingLocation = flyingLocation;
	}
	public String getFlyingArea() {
		return flyingArea;
	}
	public void setFlyingArea(String flyingArea) {
		this.flyingArea = flyingArea;
	}
	
	public  int getAutopilotVersion() {
		return autopilotVersion;
	}
	public void setAutopilotVersion(int autopilotVersion) {
		this.autopilotVersion = autopilotVersion;
	}
	public int getEscVersion() {
		return escVersion;
	}
	public void setEscVersion(int escVersion) {
		this.escVersion = escVersion;
	}
	public int getCameraVersion() {
		return cameraVersion;
	}
	public void setCameraVersion(int cameraVersion) {
		this.cameraVersion = cameraVersion;
	}
	public int getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getUtcStr() {
		return utcStr;
	}
	public void setUtcStr(String utcStr) {
		this.utcStr = utcStr;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public int getFlightMode() {
		return flightMode;
	}
	public void setFlightMode(int flightMode) {
		this.flightMode = flightMode;
	}
	public int getDefaultTakeOffDistance() {
		return defaultTakeOffDistance;
	}
	public void setDefaultTakeOffDistance(int defaultTakeOffDistance) {
		this.defaultTakeOffDistance = defaultTakeOffDistance;
	}
	public int getDefaultTakeOffHeight() {
		return defaultTakeOffHeight;
	}
	public void setDefaultTakeOffHeight(int defaultTakeOffHeight) {
		this.defaultTakeOffHeight = defaultTakeOffHeight;
	}
	
	public int getLossGpsAct() {
		return lossGpsAct;
	}
	public void setLossGpsAct(int lossGpsAct) {
		this.lossGpsAct = lossGpsAct;
	}
	public int getGoHomeHeight() {
		return goHomeHeight;
	}
	public void setGoHomeHeight(int goHomeHeight) {
		this.goHomeHeight = goHomeHeight;
	}
	public int getMaxFlyingHeight() {
		return maxFlyingHeight;
	}
	public void setMaxFlyingHeight(int maxFlyingHeight) {
		this.maxFlyingHeight = maxFlyingHeight;
	}
	public int getMaxFlyingDistance() {
		return maxFlyingDistance;
	}
	public void setMaxFlyingDistance(int maxFlyingDistance) {
		this.maxFlyingDistance = maxFlyingDistance;
	}
	public int getMaxFlyingSpeed() {
		return maxFlyingSpeed;
	}
	public void setMaxFlyingSpeed(int maxFlyingSpeed) {
		this.maxFlyingSpeed = maxFlyingSpeed;
	}
	public int getAltitude() {
		return altitude;
	}
	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}
	/**
	 * Returns the int field widened to double. setLatitude accepts only int, so fractional degrees
	 * cannot be stored here.
	 */
	public double getLatitude() {
		return latitude;
	}
	public  void setLatitude(int latitude) {
		this.latitude = latitude;
	}
	/**
	 * Same widening as getLatitude: the int field comes back as a whole-number double.
	 */
	public  double getLongitude() {
		return longitude;
	}
	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}
	
	
	public int getImuState() {
		return imuState;
	}
	public void setImuState(int imuState) {
		this.imuState = imuState;
	}
	public int getAutoTakeOff() {
		return autoTakeOff;
	}
	public void setAutoTakeOff(int autoTakeOff) {
		this.autoTakeOff = autoTakeOff;
	}
	public int getRollValue() {
		return rollValue;
	}
	public void setRollValue(int rollValue) {
		this.rollValue = rollValue;
	}
	public int getPitchValue() {
		return pitchValue;
	}
	public void setPitchValue(int pitchValue) {
		this.pitchValue = pitchValue;
	}
	public int getYawValue() {
		return yawValue;
	}
	public void setYawValue(int yawValue) {
		this.yawValue = yawValue;
	}
	
	public int getMotorStatus() {
		return motorStatus;
	}
	public void setMotorStatus(int motorStatus) {
		this.motorStatus = motorStatus;
	}
	public int getErrorFlags() {
		return errorFlags;
	}
	public void setErrorFlags(int errorFlags) {
		this.errorFlags = errorFlags;
	}
	public int getNsatNums() {
		return nsatNums;
	}
	public void setNsatNums(int nsatNums) {
		this.nsatNums = nsatNums;
	}
	public int getVoltage() {
		return voltage;
	}
	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}
	public String getExtend1() {
		return extend1;
	}
	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}
	public String getExtend2() {
		return extend2;
	}
	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}
	public String getExtend3() {
		return extend3;
	}
	public void setExtend3(String extend3) {
		this.extend3 = extend3;
	}
	public String getExtend4() {
		return extend4;
	}
	public void setExtend4(String extend4) {
		this.extend4 = extend4;
	}
	public String getExtend5() {
		return extend5;
	}
	public void setExtend5(String extend5) {
		this.extend5 = extend5;
	}

	public long getRecordTimestamp() {
		return recordTimestamp;
	}

	/**
	 * Setting this does not recompute flyingTimeInterval.
	 */
	public void setRecordTimestamp(long recordTimestamp) {
		this.recordTimestamp = recordTimestamp;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	/**
	 * Setting this does not recompute flyingTimeInterval either.
	 */
	public void setStartTimestamp(long startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public long getFlyingTimeInterval() {
		return flyingTimeInterval;
	}

	/**
	 * The setter only stores the value, and neither timestamp setter changes it.
	 */
	public void setFlyingTimeInterval(long flyingTimeInterval) {
		this.flyingTimeInterval = flyingTimeInterval;
	}
	
	
	
	
}
