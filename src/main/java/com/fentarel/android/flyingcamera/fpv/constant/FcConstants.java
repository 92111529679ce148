/*
 * Holds the app's shared drone and UI state as public static fields that any class in the process
 * reads and writes directly, along with fixed keys, file names and an HTTP media path.
 * InitConstants puts a subset of that state back to its starting values, and InitGamebutton zeroes
 * the gamepad buffer Gbuffer. Checkprefly derives ReadytoTakeoff from DroneMode, ISWIFIAVAILABLE
 * and two warning fields. ResetGPSWeakWarningInThirtySecond clears WARNING_GPS_WEAK_FOR_DELAY
 * through a delayed Handler post, so the field changes thirty seconds after the call, on the
 * caller's Looper thread.
 */
package com.fentarel.android.flyingcamera.fpv.constant;

import android.os.Handler;

public class FcConstants {

	public final static String VERSION = "1.2.0";
	public static boolean TestMode = false;
	public static int TestButtonA = 0;
	public static float BTN_TEXTSIZE = 50;
	public static int BTN_TEXTCOLOR = 0xffffffff;
	public static final int DIVIDE_SCREEN = 2;
	public static final int SINGLE_SCREEN = 1;
	/**
	 * Starts as SINGLE_SCREEN; the two constants above are the values declared for it.
	 */
	public static int ScreenMode = SINGLE_SCREEN;
	public static boolean GPSisOK = false;
	public static int WifiStrength;
	public static int SatelliteNum;
	public static boolean GPSNotWeak = true;
	public static boolean FWVersionIsUnder114 = true;
	public static int IPSStatus;
	public static int INFRAREDStatus;
	public static int IMUStatus;
	public static int GEONAGNETICStatus;
	public static boolean IsRecording = false;
	public static long Recordtime = 0;
	public static int DroneCameraMode = 0;// photo or video
	public static int DroneBattery = 0;// percent data
	public static int BatteryWarning = 0;// warning class
	public static boolean ISWIFIAVAILABLE = false;
	public static boolean ORGWIFI = false;
	public static boolean isGameSirConnect = false;
	public static boolean ReadytoTakeoff = false;
	public static boolean ISFLYING = false;
	public static boolean ISTAKINGOFF = false;
	public static boolean ISLANDING = false;
	public static boolean TAKEOFFFAIL = false;
	public static boolean ISINLAND = false;
	public static int TAKEOFFFAIL_REASON = 0;
	/**
	 * Checkprefly acts only on the values 1200 and 2000; InitConstants restores the starting value
	 * 600.
	 */
	public static int DroneMode = 600;
	/**
	 * A boxed Boolean, unlike the other flags, so code that unboxes it would throw a
	 * NullPointerException if it were ever set to null.
	 */
	public static Boolean EnterEmergencyMode = false;
	public static int droneControlMode = 2;
	public static int InchOrCentimeter = 1;
	public static boolean isGPSClosed = false;//true=gps is closed
	public static float SDCardRemainSizeInDrone = 0;
	public static boolean SDCardIsFull = false;
	public static int DroneUpdateType = 0;// 0=not updateing,1=向飞机发送升级包,2=升级飞机
	public static boolean isHomeOrScreenOff = false;// 记录进入后台;
	public static int SnapState = -1;
	public static int sendBufferSize = 0;
	public static int sendBufferType = -1;
	public static int cameraAngle = 400;
	/**
	 * Fixed at 64 bytes. InitConstants sets sendBufferSize back to 0 and sendBufferType back to
	 * -1, but it does not clear the bytes themselves.
	 */
	public static byte[] sendBuffer = new byte[64];
	public static byte[] OriGPSbuffer = new byte[19];
	public static String VIEW_DRONE = "com.fentarel.android.flyingcamera.activity.EnlargeJPGActivity.drone";
	public static String VIEW_DRONELOCAL = "com.fentarel.android.flyingcamera.activity.EnlargeJPGActivity.dronelocal";
	public static int GamePadKeyDown = -1;
	public static byte[] sendpackge = new byte[64];
	/**
	 * Gamepad values in 64 entries. InitConstants sets indices 2 to 5 to 128 and InitGamebutton
	 * sets all 64 to 0, so whichever of the two runs last decides those four entries.
	 */
	public static int[] Gbuffer = new int[64];
	/**
	 * Computed once when the class is initialised, by appending the media folder path to
	 * AppConfig.DRONE_HTTP_URL.
	 */
	public static final String httpUrl = com.fentarel.android.sdk.AppConfig.DRONE_HTTP_URL + "/DCIM/100MEDIA/";
	public static int LOCALGALLERY_NUMS = 1000;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * 故障信息，需要初始化
	 * **/
	public static int WARNING_TYPE_FLOW_DAMAGE_INDOOR = 0;// 光流硬件损坏（室内用）
	public static int WARNING_TYPE_FLOW_DAMAGE_OUTDOOR = 0;// 光流硬件损坏（室外）
	public static int WARNING_TYPE_FLOW_WEAK = 0;// 光流连接弱
	public static int WARNING_TYPE_GPS_LOST = 0;// GPS连接弱
	public static int WARNING_TYPE_GYRO_MALFUNCTION = 0;// 陀螺仪故障
	public static int WARNING_TYPE_WIFI_LOST = 0;// 无线损坏
	public static int WARNING_TYPE_LOW_VOLTAGE_FIRT = 0;// 低电压
	public static int WARNING_TYPE_LOW_VOLTAGE_SECOND = 0;// 低电压
	/**
	 * These warning fields start at 1 and the motor-stall field below starts at 15, while the
	 * others start at 0. InitConstants does not reset any warning field, so each keeps whatever
	 * was last written.
	 */
	public static int WARNING_TYPE_COMPASS_MALFUNCTION = 1;// 罗盘故障
	public static int WARNING_TYPE_MAGNETIC_INTERFERENCE = 1;// 磁场干扰
	public static int WARNING_TYPE_BAROMETER_MALFUNCTION = 0;// 气压计损坏
	public static int WARNING_TYPE_GPS_DAMAGED = 1;// GPS硬件损坏
	public static int WARNING_TYPE_MOTOR_STALL = 15;// 电机卡住
	/**
	 * Thirty slots, all 0 at start; nothing in this class reads or writes them.
	 */
	public static int WARNING_TYPE[] = new int[30];
	public static int DRONE_WARNING_ELECTRON_RAIL = 0;
	public static int WARNING_NO_FLY_ZONE = 0;
	public static int WARNING_GPS_WEAK_FOR_DELAY = 0;//0 Don't show this warning dialog. 1 : Show this warning dialog in 30 second.
    /**
     * True only when GPSisOK is true and isGPSClosed is false; every other combination gives
     * false.
     */
    public static boolean UseGPSorNot()
    {
    	if(GPSisOK && !isGPSClosed)
    		return true;
    	else return false;
    }
    /**
     * Resets only the fields listed here. ISTAKINGOFF, ISLANDING, TAKEOFFFAIL, ISINLAND, GPSisOK,
     * the sensor status fields and every warning field keep their current values.
     */
    public static void InitConstants(){
    	// reset the drone state to its defaults
    	DroneMode = 600;
    	ISFLYING = false;
    	DroneBattery = 0;
    	BatteryWarning = 0;
    	Recordtime = 0;
    	SnapState = -1;
    	sendBufferSize = 0;
    	sendBufferType = -1;
    	 ISWIFIAVAILABLE = false;
    	IsRecording = false;
    	ReadytoTakeoff = false;
    	SDCardRemainSizeInDrone = 0;
    	SDCardIsFull = false;
    	TAKEOFFFAIL_REASON = 0;
    	cameraAngle = 400;
    	EnterEmergencyMode = false;
    	// Only entries 2 to 5 are set; the other 60 entries of Gbuffer keep their previous values.
    	Gbuffer[2] = 128;Gbuffer[3] = 128; Gbuffer[4] = 128; Gbuffer[5] = 128;
    }
    
    /**
     * Zeroes the whole buffer, including the four entries that InitConstants sets to 128.
     */
    public static void InitGamebutton()
    {
    	for(int i=0;i<64;i++)
    	{
    		Gbuffer[i]= 0;
    	}
    }
    
    /**
     * With DroneMode 1200, being ready needs Wi-Fi available and a barometer fault value of 0.
     * With 2000 it also needs WARNING_TYPE_FLOW_WEAK to equal 1. Any other mode leaves
     * ReadytoTakeoff untouched and returns its last value. Example: mode 2000, Wi-Fi available,
     * barometer 0 and flow-weak 0 gives false.
     */
    public static Boolean Checkprefly()
    {
    	if(DroneMode == 1200)
    	{
    		if(ISWIFIAVAILABLE && FcConstants.WARNING_TYPE_BAROMETER_MALFUNCTION == 0)
    		ReadytoTakeoff = true;
    		else 
    		ReadytoTakeoff = false;
    	}else if(DroneMode == 2000)
		{
    		if(ISWIFIAVAILABLE && FcConstants.WARNING_TYPE_BAROMETER_MALFUNCTION == 0
        		&& FcConstants.WARNING_TYPE_FLOW_WEAK == 1)
        		ReadytoTakeoff = true;
        		else 
        		ReadytoTakeoff = false;
		}
    	return ReadytoTakeoff;    	
    }

	/**
	 * Intent extra keys for passing a list of images and a start position.
	 */
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}
	
	public static final String UPGRADE_INFO_FILE_NAME = "skyview_upgrade_firmware_info_file.txt";
	public static final String UPGRADE_INFO_PACKAGE_NAME = "nrf52832_V02_s132.zip";
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the main thread. Each call posts its own runnable and none is
	 * cancelled: calls at 0 s and at 20 s clear the field at 30 s and again at 50 s.
	 */
	public static void ResetGPSWeakWarningInThirtySecond(){
		Handler mHandler = new Handler();
		   mHandler.postDelayed(new Runnable() {
	        	public void run() {
	        		WARNING_GPS_WEAK_FOR_DELAY = 0;
	            }
		   }
		, 1000*30);
	}
}
