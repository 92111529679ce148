/*
 * Hosts the drone app's main screen: a drawer, a status top bar, a fragment area and an
 * emergency-landing slide panel. When Wi-Fi reports a connection with an address, the SDK is
 * initialised on a background thread and its result comes back to mHandler, which starts a chain
 * of device requests (firmware versions, then camera time, then autopilot info and camera
 * version), the 30 ms control loop and the data service. Fragments push stick and mode values
 * through onChannelDataChange, and FlyingControlTask packs them into a control packet on every
 * tick. Flight-data broadcasts go to updateStatusDisplayInfo, which forwards state to mCallBacks,
 * refreshes the icons and battery estimate, raises warning dialogs and logs every tenth sample.
 * The channel fields are written on the callback thread and read by the controller's executor
 * thread.
 */
package com.fentarel.android.flyingcamera.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.SharePreference;
import com.fentarel.android.flyingcamera.animator.AnimatorUtils;
import com.fentarel.android.flyingcamera.animator.Animators;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.flyingcamera.callback.IDroneStatus;
import com.fentarel.android.flyingcamera.callback.IVolumeKeyPressedListener;
import com.fentarel.android.flyingcamera.database.FlyingLogDao;
import com.fentarel.android.flyingcamera.entity.LogInfo;
import com.fentarel.android.flyingcamera.entity.UpdateInfo;
import com.fentarel.android.flyingcamera.entity.VersionInfo;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.http.HttpRequestManager;
import com.fentarel.android.flyingcamera.http.impl.CheckNewFirmwareVersionRequest;
import com.fentarel.android.flyingcamera.library.ProgressDialog;
import com.fentarel.android.flyingcamera.library.SlideView;
import com.fentarel.android.flyingcamera.library.WarningDialog;
import com.fentarel.android.flyingcamera.library.WarningSingleDialog;
import com.fentarel.android.flyingcamera.util.CommonUtils;
import com.fentarel.android.flyingcamera.util.FileUtils;
import com.fentarel.android.flyingcamera.util.StringUtils;
import com.fentarel.android.sdk.AppConfig;
import com.fentarel.android.sdk.SDKInitializer;
import com.fentarel.android.sdk.autopilot.fca.GetAutopilotInfoRequest;
import com.fentarel.android.sdk.autopilot.fca.RockerControlRequest;
import com.fentarel.android.sdk.camera.GetCameraVersionRequest;
import com.fentarel.android.sdk.camera.SetCameraTimeRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.service.fca.DroneDataTransmissionService;
import com.fentarel.android.sdk.upgrade.fca.GetFirmwareVersionInDevicesRequest;
import com.fentarel.android.sdk.util.SystemUtil;
import com.fentarel.android.sdk.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HomePageActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, CallBacks.OnChannelDataChangeCallBacks {

    /**
     * Wait in milliseconds before the first control packet is sent.
     */
    private static final int FLYING_CONTROLLER_DELAY = 500;
    /**
     * Milliseconds between control packets. setThrottleValueToZero also uses it as the number of
     * zero-throttle packets sent after an emergency landing.
     */
    private static final int FLYING_CONTROLLER_PERIOD = 30;
    /**
     * Line ending for every line written to the SD-card flight log.
     */
    private static final String NEWLINE = "\r\n";

    private DrawerLayout drawer;
    private Toolbar toolbar;
    private LinearLayout ll_topbar_status;
    private NavigationView nv_index;
    /**
     * Set when a connected Wi-Fi network has an address and SDK initialisation starts, and cleared
     * when its result reaches mHandler or Wi-Fi drops. While it is set, further CONNECTED
     * broadcasts do not start a second initialisation.
     */
    private boolean isConnectting = false;
    /**
     * Lets the first flight-data sample that reaches a callback seed takeOffOrLand from the
     * drone's take-off state. After that, only fragments change it.
     */
    private boolean isNeedUpdateTakeOffStatus = true;
    private TextView tv_energy, tv_status_title;
    private RelativeLayout pop_emergency_tips;
    private SlideView sv_emergency;
    private ImageView iv_emergency_cancel;
    private ImageView iv_status_gps, iv_status_ips, iv_status_sonar, iv_status_compass,
            iv_status_gyroscope, iv_status_wifi;
    private TextView tv_status_gps_nums;
    private DataReceiver mDataReceiver;
    private SystemReceiver mSystemReceiver;
    private ScheduledExecutorService mFlyingController;
    private AppBarLayout tl_toolbar;
    /**
     * Measured height of the app bar. It is filled in onWindowFocusChanged, so it stays 0 until
     * the window first gains focus.
     */
    private int mToolbarHeight;
    private GestureDetector mOnTapStatusTitleDetector;
    private boolean isFirstInfoApp = true;
    /**
     * True after SDK initialisation returns 0, false again after setWIFIStatusToDisable. When it
     * is false while the drone reports take-off status 2, the Wi-Fi-lost warning is raised.
     */
    private boolean isConnectedCamera = false;
    private String mCameraVersion = "";
    /**
     * Records whether both receivers are registered, so initDataReceiver and stopDataReceiver each
     * act only once per pairing.
     */
    private boolean mReceiverTag = false;
    /**
     * Sequence counter written into the first two bytes of each channel packet. It runs 1 to 255
     * and then wraps back to 1.
     */
    private short serialPortLossNums = 0;
    /**
     * These two values are sent unchanged at bytes 2 and 3 of every channel packet, since this
     * class assigns them only here.
     */
    private byte rssi = 1;
    private byte wifiLossNums = 1;
    /**
     * Latest control channel values from the active fragment, packed into each rocker packet as
     * little-endian shorts in declaration order. The defaults are what gets sent before any
     * fragment reports values.
     */
    private int throttle = 1200;
    private int roll = 1200;
    private int pitch = 1200;
    private int yaw = 1200;
    private int mode = 600;
    private int cameraServo = 400;
    private int flyingDistance = 0;
    private int journeyStatus = 0;
    private int yawAdjust = 0;
    private int takeOffOrLand = 1200;
    private int followMePositionX = 1200;
    private int followMePositionY = 1200;
    /**
     * Phone GPS fields, set only by the 19-argument callback. They are sent only while the current
     * callback fragment is a FollowMeFragment.
     */
    private int latitude = 0;
    private int longitude = 0;
    private float altitude = 0;
    private int accurancy = 0;
    private int speed = 0;
    private int bearing = 0;
    private int fixType = 0;
    /**
     * Set when the emergency slider completes. While it is set, the controller overrides throttle
     * with 0 until mThrottleTime counts down.
     */
    private boolean isShutDownDrone = false;
    /**
     * Number of zero-throttle packets still to send after an emergency slide. It starts at 30 and
     * is refilled to FLYING_CONTROLLER_PERIOD, which is also 30.
     */
    private AtomicInteger mThrottleTime = new AtomicInteger(30);
    /**
     * Satellite-ready flag from the last flight-data sample. 0 shows the GPS error icon and can
     * raise the GPS-lost warning.
     */
    private int mNsatIsReady = 0;
    private int takeOffStatus = 0;
    /**
     * Displayed battery percentage. Both local estimators clamp each new value to no more than
     * this, so it only goes down until recoveryVoltage sets it back to 100.
     */
    private int currentBatteryPercent = 100;
    /**
     * Low-pass filtered battery voltage shared by all three estimators. Any value below 1.0 means
     * no sample yet, so the next raw sample seeds the filter directly.
     */
    private float currentBatteryVoltage = 0.0f;
    /**
     * Which curve (ground or flying) the filtered voltage belongs to. Switching curves resets the
     * filter.
     */
    private BatteryState calcBatteryPercentState = BatteryState.BatteryUnknownState;
    /**
     * 0 makes the top bar show GPS as disabled, whatever the satellite state.
     */
    private int mGpsEnable = 1;
    /**
     * Counts flight-data samples; every tenth one is written to the database and the SD-card log,
     * and then the count restarts at 0.
     */
    private AtomicInteger receiveACKnums = new AtomicInteger(0);
    /**
     * Set on a successful connection. It names the SD-card log file and is the base of the logged
     * flying interval; while it is 0, no log file is written.
     */
    private long mStartTimestamp;
    /**
     * Autopilot version code from the firmware reply. It also selects the battery estimator: above
     * 920, exactly 920, or below. It stays 0 until the reply arrives.
     */
    private int mAutopilotVersionCode = 0;
    private int mEscVersionCode = 0;
    private int mCameraVersionCode = 0;
    private String mDroneSN = "";
    private int mAppVersionCode = 0;
    /**
     * Drone settings cached from the settings-data broadcast and written into each log row.
     */
    private int mDefaultTakeOffHeight = 0;
    private int mDefaultTakeOffDistance = 0;
    private int mLossGpsFixType = 0;
    private int mGoHomeHeight = 0;
    private int mMaxFlyingHeight = 0;
    private int mMaxFlyingDistance = 0;
    private int mMaxFlyingSpeed = 0;
    /**
     * Previous no-fly-zone warning type, so the no-fly dialog appears only when the type rises.
     */
    private int mTempNoFlyWarningType = 0;
    private int mNFZDataNums = 0;
    /**
     * When false, the back key is swallowed after the callback is notified.
     */
    private boolean isEnable = true;
    private boolean mGalleryInEditMode = false;
    private String mAreaStr = "";
    /**
     * Mirrors whether the toolbar navigation icon currently has a click listener, so the channel
     * callbacks change it only when the mode crosses the 1600 value.
     */
    private boolean mNavigationClickListenerEnable = true;
    /**
     * When false, the toolbar navigation icon acts as the back key instead of toggling the drawer.
     */
    private boolean mDrawerIndicatorEnabled = true;
    private ActionBarDrawerToggle toggle;
    private WarningSingleDialog mForceUpgradeDialog;
    /**
     * One flag per warning, so each warning is raised once per fault episode. Most are cleared
     * when the matching status reports normal; the two low-voltage flags are cleared only in
     * onDestroy.
     */
    private boolean isAlreadyShowLowVoltageFirst = false;
    private boolean isAlreadyShowLowVoltageSecond = false;
    private boolean isAlreadyShowOpticalFlowDamage = false;
    private boolean isAlreadyShowOpticalFlowWeak = false;
    private boolean isAlreadyShowMagneticInterference = false;
    private boolean isAlreadyShowCompassMalfunction = false;
    private boolean isAlreadyShowMotoStall = false;
    private boolean isAlreadyShowGPSLost = false;
    private boolean isAlreadyShowWifiLost = false;
    private boolean isAlreadyShowElectronRail = false;

    private long lastBackPressed;
    /**
     * Type of the warning currently in mWarningDialog. A recovered status dismisses the dialog
     * only when it shows that same warning.
     */
    WarningDialog.WarningType mCurrentWarningType = null;
    /**
     * Static, so at most one warning dialog exists across instances. onDestroy dismisses it and
     * clears it to null.
     */
    static WarningDialog mWarningDialog = null;
    private IDroneStatus mDroneStatus;

    private AnimationDrawable iv_status_sonar_status, iv_status_gps_status;
    WarningSingleDialog mTakeOffFailedDialog = null;

    private WarningSingleDialog mNoFlyDialog;
    private IVolumeKeyPressedListener mVolumeKeyPressedListener;

    /**
     * Flight phase for the older firmware's battery curves. BatteryUnknownState means the next
     * sample chooses a phase.
     */
    private enum BatteryState {
        BatteryUnknownState,
        BatteryOnGroundState,
        BatteryFlyingState,
    }

    /**
     * Registers the listener that receives take-off, landing and satellite-ready state on every
     * flight-data sample.
     */
    public void setDroneStaus(IDroneStatus droneStatus) {
        mDroneStatus = droneStatus;
    }

    /**
     * Returns the in-progress flag: true only between a Wi-Fi connection with an address and the
     * SDK initialisation result.
     */
    public boolean getWifiConnected() {
        return this.isConnectting;
    }

    @Override
    protected void init() {

        initUIView();
        initFragment();
    }

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_home_page);
    }

    @Override
    protected void setListener() {
        toolbar.setOnMenuItemClickListener(new MyOnMenuClickListener());
        nv_index.setNavigationItemSelectedListener(this);
        toolbar.setNavigationOnClickListener(new MyOnNavigationIconClickListener());
        tv_status_title.setOnTouchListener(new MyOnStatusTitleTouchListener());
        ll_topbar_status.setOnClickListener(this);
        pop_emergency_tips.setOnTouchListener(new MyOnTipsTouchListener());
        sv_emergency.setSlideListener(new EmergencySlideListener());
        iv_emergency_cancel.setOnClickListener(this);
    }

    //初始化碎片
    private void initFragment() {
        ConnectFragment connectFragment = new ConnectFragment();

        getFragmentManager().beginTransaction().add(R.id.fragment_place, connectFragment).commit();

    }

    /**
     * Looks up every status view and sets up the drawer toggle. The drawer is locked closed so it
     * cannot be swiped open, only opened from the navigation icon. A null tint list keeps the menu
     * icons in their own colours.
     */
    private void initUIView() {
        tl_toolbar = getView(R.id.tl_toolbar);
        toolbar = getView(R.id.id_toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        nv_index = getView(R.id.nv_index);
        nv_index.setItemIconTintList(null);
        iv_status_wifi = getView(R.id.iv_status_wifi);
        tv_energy = getView(R.id.tv_energy);
        tv_status_title = getView(R.id.tv_status_title);
        pop_emergency_tips = getView(R.id.pop_emergency_tips);
        sv_emergency = getView(R.id.sv_emergency);
        iv_emergency_cancel = getView(R.id.iv_emergency_cancel);
        iv_status_sonar = getView(R.id.iv_status_sonar);
        iv_status_sonar.setTag(R.id.iv_status_sonar);
        iv_status_ips = getView(R.id.iv_status_ips);
        iv_status_gps = getView(R.id.iv_status_gps);
        iv_status_gps.setTag(R.id.iv_status_gps);
        iv_status_compass = getView(R.id.iv_status_compass);
        tv_status_gps_nums = getView(R.id.tv_status_gps_nums);
        iv_status_gyroscope = getView(R.id.iv_status_gyroscope);
        ll_topbar_status = getView(R.id.ll_topbar_status);
    }


    /**
     * Idempotent, because both the connect handler and a broadcast may call it. It runs
     * FlyingControlTask on one background thread, first after 500 ms and then every 30 ms.
     */
    private void startFlyingController() {
        if (mFlyingController == null) {
            mFlyingController = Executors.newSingleThreadScheduledExecutor();
            mFlyingController.scheduleAtFixedRate(new FlyingControlTask(), FLYING_CONTROLLER_DELAY, FLYING_CONTROLLER_PERIOD, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * shutdown() lets a tick that is already running finish. Clearing the field lets
     * startFlyingController create a fresh executor later.
     */
    public void stopFlyingController() {
        if (mFlyingController != null) {
            mFlyingController.shutdown();
            mFlyingController = null;
        }
    }

    private void startDroneDataService() {
        Intent intent = new Intent(this, DroneDataTransmissionService.class);
        startService(intent);
    }

    public void stopDroneDataService() {
        Intent intent = new Intent(this, DroneDataTransmissionService.class);
        stopService(intent);
    }

    /**
     * Built on the main thread, so SDK results posted here are handled on the UI thread. Message 1
     * carries the SDK init result in arg1, where 0 means success: that starts the version request
     * chain, the control loop, the data service and the log timestamp. Any other result runs the
     * HTTP firmware check instead.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Cleared for both outcomes, so a later CONNECTED broadcast can try initialisation
                // again.
                isConnectting = false;
                if (msg.arg1 == 0) {
                    isConnectedCamera = true;
                    getFirmwareVersionInDevicesRequest();
                    startFlyingController();
                    startDroneDataService();
                    String wifiName = SystemUtil.getConnectionWIFIName(getApplicationContext());
                    mStartTimestamp = System.currentTimeMillis();
                    showDebugToast(String.format("%s%s", getString(R.string.connected), wifiName));
                }else {
                    checkNewFirmwareVersionRequest();
                }
            }

        }

    };


    /**
     * Advances the packet counter with wraparound: 254 becomes 255, 255 becomes 1, so it never
     * returns to 0 after the first tick. The caller reads the field rather than the return value.
     */
    private final short serialPortNumsIncrement() {
        if (serialPortLossNums == 255) {
            serialPortLossNums = 1;
        } else {
            serialPortLossNums += 1;
        }
        return serialPortLossNums;
    }

    private RockerControlRequest mRockerControlRequest;

    /**
     * Each call replaces mRockerControlRequest and sends without a reply handler, so no result is
     * checked.
     */
    private void rockerControlRequest(byte[] data) {
        mRockerControlRequest = new RockerControlRequest(data);
        RequestManager.sendRequest(mContext, mRockerControlRequest, null);
    }

    private void rockerControlRequest(byte[] data1, byte[] data2) {
        mRockerControlRequest = new RockerControlRequest(data1, data2);
        RequestManager.sendRequest(mContext, mRockerControlRequest, null);
    }

    /**
     * Stores the fragment's channel values for the next control tick and leaves the GPS fields as
     * they were. When mode reaches 1600, the navigation icon listener is removed; any other mode
     * restores it. The flag check means the listener is rebuilt only on a change.
     */
    @Override
    public void onChannelDataChange(int throttle, int roll, int pitch, int yaw, int mode, int followMeX, int cameraServo, int flyingDistance, int journeyStatus, int yawAdjust, int takeOffOrLand, int followMeY) {
        this.throttle = throttle;
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;
        this.mode = mode;
        this.cameraServo = cameraServo;
        this.flyingDistance = flyingDistance;
        this.journeyStatus = journeyStatus;
        this.yawAdjust = yawAdjust;
        this.takeOffOrLand = takeOffOrLand;
        this.followMePositionX = followMeX;
        this.followMePositionY = followMeY;

        if (mode == 1600) {
            if (mNavigationClickListenerEnable) {
                setNavigationClickListenerEnable(false);
            }
        } else {
            if (!mNavigationClickListenerEnable) {
                setNavigationClickListenerEnable(true);
            }
        }
    }

    /**
     * Same as the 12-argument version, but it also stores the phone GPS fix that FlyingControlTask
     * appends for the follow-me fragment.
     */
    @Override
    public void onChannelDataChange(int throttle, int roll, int pitch, int yaw, int mode, int followMeX, int cameraServo, int flyingDistance, int journeyStatus, int yawAdjust, int takeOffOrLand, int followMeY, int latitude, int longitude, float altitude, int accurancy, int speed, int bearing, int fixType) {
        this.throttle = throttle;
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;
        this.mode = mode;
        this.cameraServo = cameraServo;
        this.flyingDistance = flyingDistance;
        this.journeyStatus = journeyStatus;
        this.yawAdjust = yawAdjust;
        this.takeOffOrLand = takeOffOrLand;
        this.followMePositionX = followMeX;
        this.followMePositionY = followMeY;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accurancy = accurancy;
        this.speed = speed;
        this.bearing = bearing;
        this.fixType = fixType;

        if (mode == 1600) {
            if (mNavigationClickListenerEnable) {
                setNavigationClickListenerEnable(false);
            }
        } else {
            if (!mNavigationClickListenerEnable) {
                setNavigationClickListenerEnable(true);
            }
        }
    }

    /**
     * Counts down zeroed-throttle packets. Starting from 30, calls 1 to 29 zero the throttle and
     * leave the counter at 29 down to 1. Call 30 reaches 0, zeroes it once more, clears
     * isShutDownDrone and refills the counter. So 30 packets, about 900 ms at 30 ms, carry zero
     * throttle before the stored throttle is used again.
     */
    private void setThrottleValueToZero(ByteBuffer rockerBuffer) {
        mThrottleTime.decrementAndGet();
        int currentTime = mThrottleTime.intValue();
        if (currentTime >= 0) {
            rockerBuffer.putShort(0, (short) 0);
            if (currentTime == 0) {
                isShutDownDrone = false;
                mThrottleTime.set(FLYING_CONTROLLER_PERIOD);
            }
        }
    }

    /**
     * Runs every 30 ms on the controller thread. It builds a 24-byte rocker block of twelve
     * little-endian shorts, and a 28-byte channel packet made of a 2-byte counter, the two fixed
     * bytes and the rocker block. The int fields are cast to short, so values above 32767 would
     * wrap. The 19-byte GPS block is built each time but sent only for the follow-me fragment.
     */
    private class FlyingControlTask implements Runnable {

        @Override
        public void run() {
            byte[] rockerData = new byte[24];
            ByteBuffer rockerBuffer = ByteBuffer.wrap(rockerData);
            rockerBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // After an emergency slide, throttle comes from the countdown instead of the fragment
            // value.
            if (isShutDownDrone) {
                setThrottleValueToZero(rockerBuffer);
            } else {
                rockerBuffer.putShort(0, (short) throttle);
            }
            rockerBuffer.putShort(2, (short) roll);
            rockerBuffer.putShort(4, (short) pitch);
            rockerBuffer.putShort(6, (short) yaw);
            rockerBuffer.putShort(8, (short) mode);
            rockerBuffer.putShort(10, (short) followMePositionX);
            rockerBuffer.putShort(12, (short) cameraServo);
            rockerBuffer.putShort(14, (short) flyingDistance);
            rockerBuffer.putShort(16, (short) journeyStatus);
            rockerBuffer.putShort(18, (short) yawAdjust);
            rockerBuffer.putShort(20, (short) takeOffOrLand);
            rockerBuffer.putShort(22, (short) followMePositionY);
            // The counter is advanced before the channel packet reads it, so the first packet
            // carries 1.
            serialPortNumsIncrement();

            byte[] channelData = new byte[28];
            ByteBuffer channelBuffer = ByteBuffer.wrap(channelData);
            channelBuffer.order(ByteOrder.LITTLE_ENDIAN);
            channelBuffer.putShort(0, serialPortLossNums);
            channelBuffer.put(2, rssi);
            channelBuffer.put(3, wifiLossNums);
            // The rocker block is copied in after the 4-byte header, filling bytes 4 to 27.
            System.arraycopy(rockerData, 0, channelData, 4, rockerData.length);

            byte[] gpsData = new byte[19];
            ByteBuffer gpsBuffer = ByteBuffer.wrap(gpsData);
            gpsBuffer.order(ByteOrder.LITTLE_ENDIAN);
            gpsBuffer.putInt(0, latitude);
            gpsBuffer.putInt(4, longitude);
            gpsBuffer.putFloat(8, altitude);
            gpsBuffer.putShort(12, (short) accurancy);
            gpsBuffer.putShort(14, (short) speed);
            gpsBuffer.putShort(16, (short) bearing);
            gpsBuffer.put(18, (byte) fixType);

            // mCallBacks is read here on the controller thread. A fragment swap takes effect on
            // the next tick.
            if (mCallBacks instanceof FollowMeFragment) {
                rockerControlRequest(channelData, gpsData);
            } else {
                rockerControlRequest(channelData);
            }
        }
    }

    /**
     * Returns the take-off/land channel value (400 or 2000 once seeded), not the drone-reported
     * takeOffStatus.
     */
    @Override
    public int getDroneTakeOffStatus() {
        return this.takeOffOrLand;
    }

    @Override
    public int getDroneGPSLocationStatus() {
        return this.mNsatIsReady;
    }

    @Override
    public int getDroneDefaultTakeOffHeight() {
        return this.mDefaultTakeOffHeight;
    }

    public void setGpsEnable(int gpsEnable) {
        this.mGpsEnable = gpsEnable;
    }

    /**
     * Writes only when external storage exists and a connection timestamp is set. The file is
     * named after mStartTimestamp, so each connection gets its own log. A call that finds no file
     * writes the header block (start time, platform, version codes, serial, hardware init status,
     * column names) and asks the media scanner to index it. Later calls append rows.
     */
    private void saveLogInfo2SDcard(String logStr, int hardwareStatus) {
        if (SystemUtil.hasSDCard() && mStartTimestamp != 0) {
            String path = SystemUtil.getDiskRootDir(getApplicationContext(), "BreezeCamLog");
            String filePath = path + File.separator + mStartTimestamp + ".log";
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    FileUtils.writeContent(logStr, filePath, true);
                } catch (IOException e) {
                }
            } else {
                try {
                    String startTime = "StartTime:" + TimeUtil.getCurrentTime(null) + NEWLINE;
                    String platform = "Platform:Android" + Build.VERSION.SDK_INT + NEWLINE;
                    String version = "FC:" + mAutopilotVersionCode + ","
                            + "ESC:" + mEscVersionCode + ","
                            + "Camera:" + mCameraVersionCode + ","
                            + "App:" + mAppVersionCode + NEWLINE;
                    String sn = "DroneSN:" + mDroneSN + NEWLINE;
                    String status = "HardwareInitStatus:" + hardwareStatus + NEWLINE;
                    // The column list must stay in the same order as the fields appended to logSb
                    // in updateStatusDisplayInfo.
                    String title = "Location:" + NEWLINE + version + sn + status +
                            NEWLINE + "UTC,TimeStamp,flightMode,distance,height,loseGPSAct,goHomeHeight,maxHeight,maxDistance,maxSpeed,alt,IMU_Sta,lat,lon,AutoTakeOFF,roll,pitch,yaw,motorStatus,errorFlags,nsat,voltage" + NEWLINE;
                    String head = "YC" + NEWLINE + startTime + platform;
                    String allLogStr = head + title;
                    FileUtils.writeFileUTF8(allLogStr, filePath);
                    MediaScannerConnection.scanFile(mContext, new String[]{filePath}, null, null);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Runs on the main thread for each flight-data broadcast. It reads every status field from the
     * bundle, passes the take-off and GPS state to mDroneStatus and mCallBacks, updates the
     * battery estimate and top-bar icons, raises or dismisses warnings, and every tenth call
     * writes a log row.
     */
    public void updateStatusDisplayInfo(Bundle bundle) {
        if (bundle != null) {
            float distance;
            int nsatNums, gpsModuleStatus, barometerModuleStatus, imuModuleStatus,
                    compassModuleStatus, opticalFlowModuleStatus, opticalFlowDataStatus,
                    ipsModuleStatus, ipsDataStatus, landingStatus, takeOffFailureReason, voltagePercent,
                    lowVoltageFirstWarning, lowVoltageSecondWarning, ultrasonicModuleStatus, compassDataStatus,
                    mainboardTempeHighWarning, mainboardTempeLowWarning, motorError, calibrationWarnings, noFlyZoneWarning, electronRailWarning;

            //原始数据域
            int origin_data_flightmode;
            int origin_data_altitude;
            int origin_data_imu_state;
            int origin_data_latitude;
            int origin_data_longitude;
            int origin_data_auto_takeoff_status;
            int origin_data_roll;
            int origin_data_pitch;
            int origin_data_yaw;
            int origin_data_motorstatus;
            int origin_data_errorflags;
            int origin_data_nsatnums;
            int origin_data_origin_voltage;
            int origin_data_hardware_init_status;
            int origin_data_timestamp;
            // Missing keys default to 0 here, but the warning keys further down default to 1, so
            // an absent warning key counts as an active warning.
            float voltage = bundle.getFloat("voltage", 0);
            distance = bundle.getFloat("distance", 0);
            float altitude = bundle.getFloat("altitude", 0);

            //region FC


            nsatNums = bundle.getInt("nsatNums", 0);
            mNsatIsReady = bundle.getInt("nsatIsReady", 0);
            takeOffStatus = bundle.getInt("takeOffStatus", 0);
            landingStatus = bundle.getInt("landingStatus", 0);
            takeOffFailureReason = bundle.getInt("takeOffFailureReason", 0);

            gpsModuleStatus = bundle.getInt("gpsModuleStatus", 0);
            barometerModuleStatus = bundle.getInt("barometerModuleStatus", 0);
            imuModuleStatus = bundle.getInt("imuModuleStatus", 0);

            compassModuleStatus = bundle.getInt("geomagneticStatus", 0);
            compassDataStatus = bundle.getInt("geomagneticDataStatus", 0);
            opticalFlowModuleStatus = bundle.getInt("infraredModuleStatus", 0);
            opticalFlowDataStatus = bundle.getInt("infraredDataStatus", 0);
            ipsModuleStatus = bundle.getInt("ipsModuleStatus", 0);
            ipsDataStatus = bundle.getInt("ipsDataStatus", 0);
            voltagePercent = bundle.getInt("voltagePercent", 0);
            lowVoltageFirstWarning = bundle.getInt("1stVoltageWarning", 1);
            lowVoltageSecondWarning = bundle.getInt("2stVoltageWarning", 1);

            motorError = bundle.getInt("motorWarning", 1);
            ultrasonicModuleStatus = bundle.getInt("ultrasonicModuleStatus", 1);
            mainboardTempeHighWarning = bundle.getInt("mainboardTempeHighWarning", 1);
            mainboardTempeLowWarning = bundle.getInt("mainboardTempeLowWarning", 1);
            calibrationWarnings = bundle.getInt("calibrationWarning", 1);
            noFlyZoneWarning = bundle.getInt("noFlyZoneWarning", 1);
            electronRailWarning = bundle.getInt("electronRailWarning", 1);
            //endregion

            //region 飞控原始数据
            origin_data_hardware_init_status = bundle.getInt("origin_data_hardware_init_status", 0);
            origin_data_flightmode = bundle.getInt("origin_data_flightmode", 0);
            origin_data_altitude = bundle.getInt("origin_data_altitude", 0);
            origin_data_imu_state = bundle.getInt("origin_data_imu_state", 0);
            origin_data_latitude = bundle.getInt("origin_data_latitude", 0);
            origin_data_longitude = bundle.getInt("origin_data_longitude", 0);
            origin_data_auto_takeoff_status = bundle.getInt("origin_data_auto_takeoff_status", 0);
            origin_data_roll = bundle.getInt("origin_data_roll", 0);
            origin_data_pitch = bundle.getInt("origin_data_pitch", 0);
            origin_data_yaw = bundle.getInt("origin_data_yaw", 0);
            origin_data_motorstatus = bundle.getInt("origin_data_motorstatus", 0);
            origin_data_errorflags = bundle.getInt("origin_data_errorflags", 0);
            origin_data_nsatnums = bundle.getInt("origin_data_nsatnums", 0);
            origin_data_origin_voltage = bundle.getInt("origin_data_voltage", 0);
            origin_data_timestamp = bundle.getInt("origin_data_timestamp", 0);
            //endregion

            //region 飞行状态变量
            if (mDroneStatus != null) {
                mDroneStatus.refreshDroneState(takeOffStatus, landingStatus, takeOffFailureReason);
                mDroneStatus.refreshNsatIsReady(mNsatIsReady);
            }
            //endregion

            //region 回调函数(相对高度和距离)
            if (mCallBacks != null) {
                // The height passed on is the raw origin_data_altitude integer, with the distance
                // as a float.
                mCallBacks.onDroneHeightAndDistanceChange(distance, origin_data_altitude);
            }
            //endregion

            //region 回调函数（GPS状态）
            if (mCallBacks != null) {
                mCallBacks.onDroneGPSStatusChange(mNsatIsReady);
            }
            //endregion

            //region 回调函数(起飞状态改变)
            if (mCallBacks != null) {
                mCallBacks.onDroneTakeOffStatusChange(takeOffStatus, landingStatus, takeOffFailureReason);

                // Runs once, on the first sample while a callback is set. Take-off status 0 or 3
                // seeds the channel with 2000; any other status seeds it with 400.
                if (isNeedUpdateTakeOffStatus) {
                    if (takeOffStatus != 0 && takeOffStatus != 3) {
                        takeOffOrLand = 400;
                    } else {
                        takeOffOrLand = 2000;
                    }
                    isNeedUpdateTakeOffStatus = false;
                }

                // Status 3 asks for the take-off failure dialog. While one is already open,
                // further samples with status 3 add nothing.
                if (takeOffStatus == 3) {
                    showTakeOffFailedDialog(takeOffFailureReason);
                }

            }
            //endregion

            //region 回调函数(电量显示)
            if (mAutopilotVersionCode > 920) {
                currentBatteryPercent = voltagePercent;
            } else if (mAutopilotVersionCode == 920) {
                currentBatteryPercent = getCurrentVoltagePercent((int) origin_data_origin_voltage);
            } else {
                if (takeOffStatus == 0) {
                    currentBatteryPercent = getCurrentVoltagePercent((int) origin_data_origin_voltage, true);
                } else {
                    currentBatteryPercent = getCurrentVoltagePercent((int) origin_data_origin_voltage, false);
                }
            }

            if (mCallBacks != null) {
                mCallBacks.onDroneElectricStatusChange(currentBatteryPercent);
            }

            // Other components get the percentage and take-off status through this local
            // broadcast.
            Intent intent = new Intent("com.fentarel.android.action.DRONE_STATUS_DATA");
            intent.putExtra("voltagePercent", currentBatteryPercent);
            intent.putExtra("flyingStatus", takeOffStatus);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            // Icon buckets: 100 uses level 5, 80 to 99 level 4, 60 to 79 level 3, 40 to 59 level
            // 2, 21 to 39 the crossed level 1, exactly 20 level 1, and anything lower level 0. For
            // example, 39 shows the crossed level-1 icon and 40 shows level 2.
            if (currentBatteryPercent == 100) {
                tv_energy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_energy_05, 0, 0, 0);
            } else if (currentBatteryPercent >= 80 && currentBatteryPercent < 100) {
                tv_energy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_energy_04, 0, 0, 0);
            } else if (currentBatteryPercent >= 60 && currentBatteryPercent < 80) {
                tv_energy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_energy_03, 0, 0, 0);
            } else if (currentBatteryPercent >= 40 && currentBatteryPercent < 60) {
                tv_energy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_energy_02, 0, 0, 0);
            } else if (currentBatteryPercent > 20 && currentBatteryPercent < 40) {
                tv_energy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_energy_01_x, 0, 0, 0);
            } else if (currentBatteryPercent == 20) {
                tv_energy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_energy_01, 0, 0, 0);
            } else {
                tv_energy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_energy_00, 0, 0, 0);
            }

            tv_energy.setText(String.format("%s", currentBatteryPercent + "%"));
            // At 20 percent or below, the text switches to the warning colour.
            if (currentBatteryPercent <= 20) {
                tv_energy.setTextColor(getResources().getColor(R.color.breeze_warning_color));
            } else {
                tv_energy.setTextColor(getResources().getColor(R.color.breeze_start_color));
            }
            //endregion

            if (mGpsEnable == 0) {
                iv_status_gps.setImageResource(R.drawable.ic_topbar_unable_gps);
                tv_status_gps_nums.setText(R.string.common_default_value);
                tv_status_gps_nums.setTextColor(getResources().getColor(R.color.gray40));
            } else {
                if (mNsatIsReady == 0) {
                    iv_status_gps.setImageResource(R.drawable.ic_topbar_error_gps);
                    tv_status_gps_nums.setText(String.valueOf(nsatNums));
                    tv_status_gps_nums.setTextColor(Color.parseColor("#EB204F"));
                } else {
                    iv_status_gps.setImageResource(R.drawable.ic_topbar_enable_gps);
                    tv_status_gps_nums.setText(String.valueOf(nsatNums));
                    tv_status_gps_nums.setTextColor(getResources().getColor(R.color.breeze_end_color));
                }
            }

            //compass
            if (compassModuleStatus == 1) {
                iv_status_compass.setImageResource(R.drawable.ic_topbar_enable_compass);
                if (compassDataStatus == 0) {
                    iv_status_compass.setImageResource(R.drawable.ic_topbar_warning_compass);
                }

            } else {
                iv_status_compass.setImageResource(R.drawable.ic_topbar_error_compass);
            }

            //sonar
            if (opticalFlowModuleStatus == 0) {
                iv_status_sonar.setImageResource(R.drawable.ic_topbar_error_sonar);
            } else {
                if (opticalFlowDataStatus == 0) {
                    iv_status_sonar.setImageResource(R.drawable.ic_topbar_warning_sonar);
                } else {
                    iv_status_sonar.setImageResource(R.drawable.ic_topbar_enable_sonar);
                }
            }

            //ips

            if (ipsModuleStatus == 1) {
                iv_status_ips.setImageResource(R.drawable.ic_topbar_enable_ips);
                if (ipsDataStatus == 0) {
                    iv_status_ips.setImageResource(R.drawable.ic_topbar_warning_ips);
                }

            } else {
                iv_status_ips.setImageResource(R.drawable.ic_topbar_error_ips);
            }


            //gyroscope
            if (imuModuleStatus == 1) {
                iv_status_gyroscope.setImageResource(R.drawable.ic_topbar_enable_gyroscope);
            } else {
                iv_status_gyroscope.setImageResource(R.drawable.ic_topbar_error_gyroscope);
            }

            //compass malfunction warning
            if (compassModuleStatus == 0 && mode != 600) {
                if (!isAlreadyShowCompassMalfunction) {
                    showWarningDialog(WarningDialog.WarningType.COMPASS_MALFUNCTION);
                    isAlreadyShowCompassMalfunction = true;
                }
            } else if (compassModuleStatus == 1) {
                isAlreadyShowCompassMalfunction = false;
                if (mWarningDialog != null && mCurrentWarningType == WarningDialog.WarningType.COMPASS_MALFUNCTION) {
                    dismissWarningDialog();
                }
            }

            //magnetic interference warning

            if (compassDataStatus == 0 && mode != 600) {
                if (!isAlreadyShowMagneticInterference) {
                    showWarningDialog(WarningDialog.WarningType.MAGNETIC_INTERFERENCE);
                    isAlreadyShowMagneticInterference = true;
                }
            } else if (compassDataStatus == 1) {
                isAlreadyShowMagneticInterference = false;
                if (mWarningDialog != null && mCurrentWarningType == WarningDialog.WarningType.MAGNETIC_INTERFERENCE) {
                    dismissWarningDialog();
                }
            }

            //optical flow damage warning

            if (ipsModuleStatus == 0 && mode != 600) {
                if (!isAlreadyShowOpticalFlowDamage) {
                    isAlreadyShowOpticalFlowDamage = true;
                    showWarningDialog(WarningDialog.WarningType.OPTICAL_FLOW_DAMAGE);
                }
            } else if (ipsModuleStatus == 1) {
                isAlreadyShowOpticalFlowDamage = false;
                if (mWarningDialog != null && mCurrentWarningType == WarningDialog.WarningType.OPTICAL_FLOW_DAMAGE) {
                    dismissWarningDialog();
                }
            }

            //OPTICAL FLOW WEAK
            if (ipsDataStatus == 0 && mode == 2000) {

                if (!isAlreadyShowOpticalFlowWeak) {
                    showWarningDialog(WarningDialog.WarningType.OPTICAL_FLOW_WEAK);
                    isAlreadyShowOpticalFlowWeak = true;
                }

            } else if (ipsDataStatus == 1) {
                isAlreadyShowOpticalFlowWeak = false;
                if (mWarningDialog != null && mCurrentWarningType == WarningDialog.WarningType.OPTICAL_FLOW_WEAK) {
                    dismissWarningDialog();
                }
            }

            //low voltage first warning
            if (lowVoltageFirstWarning == 1 && !isAlreadyShowLowVoltageFirst) {
                isAlreadyShowLowVoltageFirst = true;
                showWarningDialog(WarningDialog.WarningType.LOW_VOLTAGE_FIRT);
            }

            //low voltage second warning
            if (lowVoltageSecondWarning == 1 && !isAlreadyShowLowVoltageSecond) {
                isAlreadyShowLowVoltageSecond = true;
                showWarningDialog(WarningDialog.WarningType.LOW_VOLTAGE_SECOND);
            }

            //moto stall warning
            if (motorError == 1 && mode != 600) {
                if (!isAlreadyShowMotoStall) {
                    showWarningDialog(WarningDialog.WarningType.MOTOR_STALL);
                    isAlreadyShowMotoStall = true;
                }

            } else if (motorError == 0) {
                isAlreadyShowMotoStall = false;
                if (mWarningDialog != null && mCurrentWarningType == WarningDialog.WarningType.MOTOR_STALL) {
                    dismissWarningDialog();
                }
            }

            //GPS LOST
            if (mNsatIsReady == 0 && mode != 2000 && mode != 600) {
                if (!isAlreadyShowGPSLost) {
                    isAlreadyShowGPSLost = true;
                    showWarningDialog(WarningDialog.WarningType.GPS_LOST);
                }
            } else if (mNsatIsReady == 1) {
                isAlreadyShowGPSLost = false;
                if (mWarningDialog != null && mCurrentWarningType == WarningDialog.WarningType.GPS_LOST) {
                    dismissWarningDialog();
                }
            }

            //ELECTRON RAIL
            if (electronRailWarning == 1 && mode != 600) {
                if (!isAlreadyShowElectronRail) {
                    isAlreadyShowElectronRail = true;
                    showWarningDialog(WarningDialog.WarningType.ELECTRON_RAIL);
                }
            } else if (electronRailWarning == 0) {
                isAlreadyShowElectronRail = false;
                if (mWarningDialog != null && mCurrentWarningType == WarningDialog.WarningType.ELECTRON_RAIL) {
                    dismissWarningDialog();
                }
            }

            //wifi lost
            if (!isConnectedCamera && takeOffStatus == 2) {
                if (!isAlreadyShowWifiLost) {
                    isAlreadyShowWifiLost = true;
                    showWarningDialog(mode == 2000 ? WarningDialog.WarningType.WIFI_LOST_INDOOR : WarningDialog.WarningType.WIFI_LOST_OUTDOOR);
                }
            } else if (isConnectedCamera) {
                isAlreadyShowWifiLost = false;
                if (mWarningDialog != null && (mCurrentWarningType == WarningDialog.WarningType.WIFI_LOST_INDOOR
                        || mCurrentWarningType == WarningDialog.WarningType.WIFI_LOST_OUTDOOR)) {
                    dismissWarningDialog();
                }
            }


            // Every tenth sample builds one CSV row and one LogInfo record from the same values.
            // Both are saved, then the counter restarts at 0.
            receiveACKnums.incrementAndGet();
            if (receiveACKnums.intValue() == 10) {
                long currentTime = System.currentTimeMillis();
                String utcTime = TimeUtil.getCurrentTime(null, currentTime);
                StringBuilder logSb = new StringBuilder();
                logSb.append(utcTime).append(",")
                        .append(origin_data_timestamp).append(",")
                        .append(origin_data_flightmode).append(",")
                        .append(mDefaultTakeOffDistance).append(",")
                        .append(mDefaultTakeOffHeight).append(",")
                        .append(mLossGpsFixType).append(",")
                        .append(mGoHomeHeight).append(",")
                        .append(mMaxFlyingHeight).append(",")
                        .append(mMaxFlyingDistance).append(",")
                        .append(mMaxFlyingSpeed).append(",")
                        .append(origin_data_altitude).append(",")
                        .append(origin_data_imu_state).append(",")
                        .append(origin_data_latitude).append(",")
                        .append(origin_data_longitude).append(",")
                        .append(origin_data_auto_takeoff_status).append(",")
                        .append(origin_data_roll).append(",")
                        .append(origin_data_pitch).append(",")
                        .append(origin_data_yaw).append(",")
                        .append(origin_data_motorstatus).append(",")
                        .append(origin_data_errorflags).append(",")
                        .append(origin_data_nsatnums).append(",")
                        .append(origin_data_origin_voltage).append(NEWLINE);
                String logStr = logSb.toString();

                LogInfo logInfo = new LogInfo();
                logInfo.setFlyingModel("YC");
                logInfo.setFlyingStartTime(utcTime);
                logInfo.setFlyingArea(mAreaStr);
                logInfo.setAutopilotVersion(mAutopilotVersionCode);
                logInfo.setEscVersion(mEscVersionCode);
                logInfo.setCameraVersion(mCameraVersionCode);
                logInfo.setAppVersion(mAppVersionCode);
                logInfo.setSn(mDroneSN);
                logInfo.setUtcStr(utcTime);
                logInfo.setTimestamp(origin_data_timestamp);
                logInfo.setFlightMode(origin_data_flightmode);
                logInfo.setDefaultTakeOffDistance(mDefaultTakeOffDistance);
                logInfo.setDefaultTakeOffHeight(mDefaultTakeOffHeight);
                logInfo.setLossGpsAct(mLossGpsFixType);
                logInfo.setGoHomeHeight(mGoHomeHeight);
                logInfo.setMaxFlyingHeight(mMaxFlyingHeight);
                logInfo.setMaxFlyingDistance(mMaxFlyingDistance);
                logInfo.setMaxFlyingSpeed(mMaxFlyingSpeed);
                logInfo.setAltitude(origin_data_altitude);
                logInfo.setLatitude(origin_data_latitude);
                logInfo.setLongitude(origin_data_longitude);
                logInfo.setImuState(origin_data_imu_state);
                logInfo.setAutoTakeOff(origin_data_auto_takeoff_status);
                logInfo.setRollValue(origin_data_roll);
                logInfo.setPitchValue(origin_data_pitch);
                logInfo.setYawValue(origin_data_yaw);
                logInfo.setMotorStatus(origin_data_motorstatus);
                logInfo.setErrorFlags(origin_data_errorflags);
                logInfo.setNsatNums(origin_data_nsatnums);
                logInfo.setVoltage(origin_data_origin_voltage);
                logInfo.setRecordTimestamp(currentTime);
                logInfo.setStartTimestamp(mStartTimestamp);
                // Milliseconds since the connection started. If mStartTimestamp is still 0, this
                // is the full epoch time.
                long intervalTime = currentTime - mStartTimestamp;
                logInfo.setFlyingTimeInterval(intervalTime);
                FlyingLogDao.getInstance(getApplicationContext()).saveLogInfo(logInfo);
                saveLogInfo2SDcard(logStr, origin_data_hardware_init_status);
                receiveACKnums.set(0);
            }
        }
    }

    /**
     * Converts raw tenths of a volt above 5 V, so raw 65 is 11.5 V. The filter then moves 1%
     * toward each sample. Above 12 V gives 100; 11.2 to 12 V maps linearly onto 20 to 85; 9.8 to
     * 11.2 V gives 20; below that gives 0. For example, a filtered 11.6 V gives 20 + 0.4/0.8 × 65
     * = 52.5, truncated to 52.
     */
    private int getOnGroundVoltagePercent(int voltage) {
        float currentVoltage = 5.0f + 0.1f * (float) voltage;
        if (currentBatteryVoltage < 1.0f) {
            currentBatteryVoltage = currentVoltage;
        } else {
            currentBatteryVoltage = currentBatteryVoltage * 0.99f + 0.01f * currentVoltage;
        }
        int currentVoltagePercent = 0;
        if (currentBatteryVoltage > 12.0) {
            currentVoltagePercent = 100;
        } else if (currentBatteryVoltage >= 11.2) {
            currentVoltagePercent = (int) (20.f + (currentBatteryVoltage - 11.2f) / 0.800000190734863f * 65.0f);
        } else if (currentBatteryVoltage >= 9.8) {
            currentVoltagePercent = 20;
        }
        return currentVoltagePercent;
    }

    /**
     * Uses the same raw conversion and 1% filter as the ground curve, but with flight thresholds.
     * Above 11.7 V gives 100; 11.0 to 11.7 V maps onto 20 to 85; 10.6 to 11.0 V gives 20; below
     * that gives 5. For example, 11.35 V gives 20 + 0.35/0.7 × 65 = 52.5, truncated to 52.
     */
    private int getOnFlyingVoltagePercent(float voltage) {
        float currentVoltage = 5.0f + 0.1f * voltage;
        if (currentBatteryVoltage < 1.0f) {
            currentBatteryVoltage = currentVoltage;
        } else {
            currentBatteryVoltage = currentBatteryVoltage * 0.99f + 0.01f * currentVoltage;
        }
        int currentVoltagePercent = 0;
        if (currentBatteryVoltage > 11.7) {
            currentVoltagePercent = 100;
        } else if (currentBatteryVoltage >= 11.0) {
            currentVoltagePercent = (int) (20.f + (currentBatteryVoltage - 11.0f) / 0.699999809265137f * 65.0f);
        } else if (currentBatteryVoltage >= 10.6) {
            currentVoltagePercent = 20;
        } else {
            currentVoltagePercent = 5;
        }
        return currentVoltagePercent;
    }

    /**
     * Picks the phase on the first call, and resets the filter whenever the phase flips between
     * ground and flying, so the new curve starts from a fresh sample. The result is clamped to the
     * previous percentage. For example, a ground estimate of 60 after a stored 55 reports 55,
     * while 50 reports 50.
     */
    private int getCurrentVoltagePercent(int voltage, boolean isOnGround) {
        int currentVoltagePercent;
        if (calcBatteryPercentState == BatteryState.BatteryUnknownState) {
            if (isOnGround) {
                calcBatteryPercentState = BatteryState.BatteryOnGroundState;
                currentBatteryVoltage = 0.0f;
            } else {
                calcBatteryPercentState = BatteryState.BatteryFlyingState;
                currentBatteryVoltage = 0.0f;
            }
        }
        if (calcBatteryPercentState == BatteryState.BatteryOnGroundState && !isOnGround) {
            calcBatteryPercentState = BatteryState.BatteryFlyingState;
            currentBatteryVoltage = 0.0f;
        } else if (calcBatteryPercentState == BatteryState.BatteryFlyingState && isOnGround) {
            calcBatteryPercentState = BatteryState.BatteryOnGroundState;
            currentBatteryVoltage = 0.0f;
        }
        if (isOnGround) {
            currentVoltagePercent = getOnGroundVoltagePercent(voltage);
        } else {
            currentVoltagePercent = getOnFlyingVoltagePercent((int) voltage);
        }

        if (currentVoltagePercent >= currentBatteryPercent) {
            currentVoltagePercent = currentBatteryPercent;
        }
        currentBatteryPercent = currentVoltagePercent;
        return currentBatteryPercent;
    }

    /**
     * For firmware 920, voltage = (raw + 640) / 71, so raw 200 gives about 11.83 V. The filter
     * moves 5% toward each sample. The pieces join at (10.35 V, 4), (10.65 V, 20), (10.8 V, 36),
     * (11.2 V, 68), (11.7 V, 84) and (12.5 V, 100), and anything at or below 10.35 V gives 4. At
     * 11.83 V the result is 20 × 11.83 − 150 = 86.6, truncated to 86. It is then clamped to the
     * previous percentage and floored at 0.
     */
    private int getCurrentVoltagePercent(int voltage) {

        int originalVoltagePercent;
        float previousCurrentBatteryVoltage = (voltage + 640) / 71.0f;

        if (currentBatteryVoltage < 1.0f) {
            currentBatteryVoltage = previousCurrentBatteryVoltage;
        } else {
            currentBatteryVoltage = currentBatteryVoltage * 0.95f + 0.05f * previousCurrentBatteryVoltage;
        }
        if (currentBatteryVoltage > 12.5) {
            originalVoltagePercent = 100;
        } else if (currentBatteryVoltage > 11.7) {
            originalVoltagePercent = (int) (20 * currentBatteryVoltage - 150.f);
        } else if (currentBatteryVoltage > 11.2) {
            originalVoltagePercent = (int) (32 * currentBatteryVoltage - 290.4);
        } else if (currentBatteryVoltage > 10.8) {
            originalVoltagePercent = (int) (80 * currentBatteryVoltage - 828.f);
        } else if (currentBatteryVoltage > 10.65) {
            originalVoltagePercent = (int) (106.67 * currentBatteryVoltage - 1116.035);
        } else if (currentBatteryVoltage > 10.35) {
            originalVoltagePercent = (int) (53.33 * currentBatteryVoltage - 547.9655);
        } else {
            originalVoltagePercent = 4;
        }

        if (originalVoltagePercent >= currentBatteryPercent) {
            originalVoltagePercent = currentBatteryPercent;
        }
        currentBatteryPercent = originalVoltagePercent;
        if (currentBatteryPercent < 0) {
            currentBatteryPercent = 0;
        }
        return currentBatteryPercent;
    }

    private void startGPSAnim() {
        if (iv_status_gps_status != null) {
            if (!iv_status_gps_status.isRunning()) {
                iv_status_gps_status.start();
            }
        }
    }

    private void stopGPSAnim() {
        if (iv_status_gps_status != null) {
            if (iv_status_gps_status.isRunning()) {
                iv_status_gps_status.stop();
                iv_status_gps_status.selectDrawable(0);

            }
        }
    }

    private void startSonarAnim() {
        if (iv_status_sonar_status != null) {
            if (!iv_status_sonar_status.isRunning()) {
                iv_status_sonar_status.start();
            }
        }
    }

    private void stopSonarAnim() {
        if (iv_status_sonar_status != null) {
            if (iv_status_sonar_status.isRunning()) {
                iv_status_sonar_status.stop();
                iv_status_sonar_status.selectDrawable(0);

            }
        }
    }

    /**
     * Registered with LocalBroadcastManager, so onReceive runs on the main thread. It dispatches
     * on the action string to the flight-data, distance, no-fly, controller-start and settings
     * handlers.
     */
    private class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "com.fentarel.android.action.READ_FLIGHT_DATA":
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        updateStatusDisplayInfo(bundle);
                    }
                    break;
                case "com.fentarel.android.action.READ_DISTANCE_DATA":
                    // Distance, angle and journey status go straight to the current fragment.
                    Bundle distanceData = intent.getExtras();
                    int distance = distanceData.getInt("distance", 0);
                    int angle = distanceData.getInt("angle", 0);
                    int journeyStatus = distanceData.getInt("journeyStatus", 0);
                    if (mCallBacks != null) {
                        mCallBacks.onDroneFlyingActionChange(angle, distance, journeyStatus);
                    }
                    break;
                case "com.fentarel.android.action.READ_DRONE_SETTINGS_ACK":
                    Bundle bundle1 = intent.getExtras();
                    int successNums = bundle1.getInt("droneSetSuccessNums", 0);
                    int result = bundle1.getInt("droneSetResult", 0);
                    break;
                case "com.fentarel.android.action.READ_NO_FLY_ZONE_DATA":
                    Bundle noFlyBundle = intent.getExtras();
                    if (noFlyBundle != null) {
                        updateNFZInfo(noFlyBundle);
                    }
                    break;
                // Restarts the control loop after stopFlyingController; it does nothing if the
                // loop is already running.
                case "com.fentarel.android.action.ACTION_START_FLYING_CONTROLLER":
                    startFlyingController();
                    break;
                // Caches the drone settings used in log rows, then hands the whole bundle to the
                // fragment.
                case "com.fentarel.android.action.READ_DRONE_SETTINGS_DATA":
                    Bundle dsBundle = intent.getExtras();
                    mDefaultTakeOffHeight = dsBundle.getInt("defaultTakeOffHeight", 0);
                    mDefaultTakeOffDistance = dsBundle.getInt("defaultTakeOffDistance", 0);
                    mLossGpsFixType = dsBundle.getInt("lossGpsFixType", 0);
                    mGoHomeHeight = dsBundle.getInt("goHomeHeight", 0);
                    mMaxFlyingHeight = dsBundle.getInt("maxFlyingHeight", 0);
                    mMaxFlyingDistance = dsBundle.getInt("maxFlyingDistance", 0);
                    mMaxFlyingSpeed = dsBundle.getInt("maxFlyingSpeed", 0);
                    if (mCallBacks != null) {
                        mCallBacks.onDroneSettingsDataGetCompleted(dsBundle);
                    }
                    break;
            }
        }
    }

    public void setCurrentDroneEnergy(CharSequence text) {
        tv_energy.setText(text);
    }

    /**
     * Always returns true, so every key is consumed, and the volume keys never change the volume.
     * For back, the fragment is told first even when the press is then ignored, in mode 1600 or
     * when back is disabled. Otherwise the first match acts: open drawer, visible emergency panel,
     * then normal back navigation unless the gallery is in edit mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mCallBacks != null) {
                    mCallBacks.onKeyBackPressed();
                }

                if (mode == 1600 || !isEnable) {
                    return true;
                }
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawers();
                } else if (pop_emergency_tips.getVisibility() == View.VISIBLE) {
                    dimissEmergencyTips();
                } else if (!mGalleryInEditMode) {
                    onBack();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mVolumeKeyPressedListener != null) {
                    mVolumeKeyPressedListener.volumeKeyPressed();
                }
                return true;
        }

        return true;
    }

    public void setVolumeKeyPressedListener(IVolumeKeyPressedListener listener) {
        mVolumeKeyPressedListener = listener;
    }

    /**
     * Pops the fragment back stack if it has entries. Otherwise a second press within 1500 ms
     * exits the app. For example, presses at t and t+1000 ms exit, while t+2000 ms shows the tip
     * again and restarts the window.
     */
    public void onBack() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            long currentBackPressed = System.currentTimeMillis();
            if (currentBackPressed - lastBackPressed > 1500) {
                showDebugToast(R.string.back_tips);
            } else {
                mApplication.exit();
            }
            lastBackPressed = currentBackPressed;
        }
    }

    public void setGalleryIsInEditMode(boolean editMode) {
        mGalleryInEditMode = editMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the receivers right after the base setup, so broadcasts from the data service
        // are caught from the start.
        initDataReceiver();
        // A fragment shown again by popping the back stack is not attached again: it takes the drone updates back.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                onAttachFragment(getFragmentManager().findFragmentById(R.id.fragment_place));
            }
        });
        initGestureDetector();
        initAppVersionCode();
        initAreaLanguage();

        AppConfig.setDeveloperMode(false);

    }

    /**
     * Stores the default locale string, such as en_US, as the flying area in log records.
     */
    private void initAreaLanguage() {
        Locale locale = Locale.getDefault();
        mAreaStr = locale.toString();
    }

    private void initAppVersionCode() {
        mAppVersionCode = SystemUtil.getAppVersion(getApplicationContext());
    }

    private void initGestureDetector() {
        mOnTapStatusTitleDetector = new GestureDetector(this, new MyOnStatusTitleTapListener());
    }

    /**
     * mCallBacks follows the latest attached fragment that implements the status callbacks.
     * Fragments that do not implement it, and a null passed from the back-stack listener, leave it
     * unchanged.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof CallBacks.OnDroneStatusChangeCallBacks) {
            mCallBacks = (CallBacks.OnDroneStatusChangeCallBacks) fragment;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private SetCameraTimeRequest mSetCameraTimeRequest;

    /**
     * Second step of the request chain. Its reply comes back as message 2 on requestHandler.
     */
    private void setCameraTimeRequest() {
        mSetCameraTimeRequest = new SetCameraTimeRequest();
        RequestManager.sendRequest(getApplicationContext(), mSetCameraTimeRequest, requestHandler.obtainMessage(2));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    private CallBacks.OnDroneStatusChangeCallBacks mCallBacks;

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // Event code 2 makes the base activity reload with false.
        if (eventCenter.getEventCode() == 2) {
            reload(false);
        }
    }

    private GetAutopilotInfoRequest mGetAutopilotInfoRequest;
    private GetFirmwareVersionInDevicesRequest mGetFirmwareVersionInDevicesRequest;
    private GetCameraVersionRequest mGetCameraVersionRequest;

    /**
     * Every drawer item opens the settings page with the connection state, camera version and
     * take-off status, plus a page index from 0 to 5. An item not listed leaves the index out.
     * Returning false keeps the item from being shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawer.closeDrawers();
        Intent intent = new Intent(mContext, SettingsActivity.class);
        intent.putExtra("isConnectedCamera", isConnectedCamera);
        intent.putExtra("mCameraVersionCode", mCameraVersionCode);
        intent.putExtra("mCameraVersion", mCameraVersion);
        intent.putExtra("takeOffStatus", takeOffStatus);
        switch (item.getItemId()) {
            case R.id.nav_item_drone:
                intent.putExtra("nav_index", 0);
                break;
            case R.id.nav_item_camera:
                intent.putExtra("nav_index", 1);
                break;
            case R.id.nav_item_upgrade:
                intent.putExtra("nav_index", 2);
                break;
            case R.id.nav_item_support:
                intent.putExtra("nav_index", 3);
                break;
            case R.id.nav_item_info:
                intent.putExtra("nav_index", 4);
                break;
            case R.id.nav_item_login:
                intent.putExtra("nav_index", 5);
                break;
        }
        startActivity(intent);

        return false;
    }

    /**
     * 设置Drawer Indicator 返回图标是否生效
     *
     * @param enabled true表示生效 false表示不生效
     */
    public void setDrawerIndicatorEnabled(boolean enabled) {
        toggle.setDrawerIndicatorEnabled(enabled);
        mDrawerIndicatorEnabled = enabled;
    }

    /**
     * Drawer的打开、关闭事件是否使能
     *
     * @param enable true表示处理打开关闭事件 false表示不处理打开关闭事件
     */
    public void setNavigationClickListenerEnable(boolean enable) {
        if (enable) {
            toolbar.setNavigationOnClickListener(new MyOnNavigationIconClickListener());
        } else {
            toolbar.setNavigationOnClickListener(null);
        }
        mNavigationClickListenerEnable = enable;
    }

    public void setNavigationIconResId(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    /**
     * Sets the status title text and its left icon from resource ids.
     */
    public void setModeType(int strId, int drawableId) {
        tv_status_title.setText(strId);
        tv_status_title.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    /**
     * Creates a dialog only when none exists and the mode is not 600. A warning raised while
     * another is showing is dropped, and its flag is still set by the caller. The OK button goes
     * through dismissWarningDialog so the static field is cleared.
     */
    private void showWarningDialog(WarningDialog.WarningType warningType) {
        if (mode != 600 && mWarningDialog == null) {
            mWarningDialog = new WarningDialog(this, true, warningType);
            mCurrentWarningType = warningType;

            mWarningDialog.setPositiveButton(getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissWarningDialog();
                        }
                    });
        }
    }

    /**
     * Clearing the static field lets the next warning create a dialog.
     */
    public void dismissWarningDialog() {
        if (mWarningDialog != null) {
            mWarningDialog.dismiss();

            mWarningDialog = null;
        }
    }

    /**
     * At most one failure dialog at a time, keyed on the first failure reason. The field is
     * cleared on OK so a later failure can show again.
     */
    private void showTakeOffFailedDialog(int reason) {
        if (mTakeOffFailedDialog == null) {
            mTakeOffFailedDialog = new WarningSingleDialog(this, reason);
            mTakeOffFailedDialog.setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTakeOffFailedDialog.dismiss();
                    mTakeOffFailedDialog = null;
                }
            });
        }
    }

    /**
     * Shows the no-fly dialog only when the mode is not 600, the query status is 1, the current
     * status is 0, and the type is above 1 and higher than the previous sample's type. For
     * example, the sequence 0, 2, 2, 3 asks at the first 2 and at the 3. Being in mode 600 with
     * take-off status 0 resets the previous type to 0, so the same warning can appear in the next
     * flight.
     */
    private void updateNFZInfo(Bundle NFZBundle) {
        int mNFZQueryStatus = NFZBundle.getInt("nofly_zone_query_status", 0);
        int mNFZCurrentStatus = NFZBundle.getInt("nofly_zone_data_current_status", 0);
        int mNFZWarningType = NFZBundle.getInt("nofly_zone_warning_type", 0);
        mNFZDataNums = NFZBundle.getInt("nofly_zone_nums", 0);

        if (mode != 600 && mNFZQueryStatus == 1 &&
                mNFZCurrentStatus == 0 && mNFZWarningType > mTempNoFlyWarningType && mNFZWarningType > 1) {
            showNFZDialog(mNFZWarningType);
        }
        mTempNoFlyWarningType = mNFZWarningType;

        if (mode == 600 && takeOffStatus == 0) {
            mTempNoFlyWarningType = 0;
        }

    }

    /**
     * Types 2 and 3 get their own messages. Any higher type gets only the title. A dialog already
     * open is kept and the new type is ignored.
     */
    private void showNFZDialog(int warningType) {
        if (mNoFlyDialog == null) {
            mNoFlyDialog = new WarningSingleDialog(this);
            mNoFlyDialog.setTitle(R.string.warning);

            switch (warningType) {
                case 2:
                    mNoFlyDialog.setMessage(R.string.no_fly_less_than_6_dot_5);
                    break;
                case 3:
                    mNoFlyDialog.setMessage(R.string.no_fly_less_than_2_dot_4);
                    break;
            }

            mNoFlyDialog.setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoFlyDialog.dismiss();
                    mNoFlyDialog = null;
                }
            });
        }
    }

    /**
     * Shown only on the ground and only once at a time. It cannot be cancelled, so OK is the way
     * out, and OK opens the settings page at index 4.
     */
    private void showForceUpgradeDialog() {
        if (takeOffStatus == 0 && mForceUpgradeDialog == null) {
            mForceUpgradeDialog = new WarningSingleDialog(this);
            mForceUpgradeDialog.setTitle(R.string.tips_normal);
            mForceUpgradeDialog.setMessage(R.string.tips_need_force_update_firmware);

            mForceUpgradeDialog.setCancelable(false);
            mForceUpgradeDialog.setCanceledOnTouchOutside(false);
            mForceUpgradeDialog.setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mForceUpgradeDialog.dismiss();
                    mForceUpgradeDialog = null;

                    Intent intent = new Intent(mContext, SettingsActivity.class);
                    intent.putExtra("isConnectedCamera", isConnectedCamera);
                    intent.putExtra("mCameraVersionCode", mCameraVersionCode);
                    intent.putExtra("mCameraVersion", mCameraVersion);
                    intent.putExtra("takeOffStatus", takeOffStatus);
                    intent.putExtra("nav_index", 4);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Registers a local receiver for the app's own drone actions and a system receiver for Wi-Fi
     * signal and network changes. The tag stops double registration.
     */
    public void initDataReceiver() {
        if (!mReceiverTag) {
            mDataReceiver = new DataReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.fentarel.android.action.READ_FLIGHT_DATA");
            intentFilter.addAction("com.fentarel.android.action.READ_DISTANCE_DATA");
            intentFilter.addAction("com.fentarel.android.action.READ_DRONE_SETTINGS_ACK");
            intentFilter.addAction("com.fentarel.android.action.READ_DRONE_SETTINGS_DATA");
            intentFilter.addAction("com.fentarel.android.action.READ_NO_FLY_ZONE_DATA");
            intentFilter.addAction("com.fentarel.android.action.ACTION_START_FLYING_CONTROLLER");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mDataReceiver, intentFilter);

            mSystemReceiver = new SystemReceiver();
            IntentFilter sys_filter = new IntentFilter();
            sys_filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            sys_filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            sys_filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(mSystemReceiver, sys_filter);

            mReceiverTag = true;
        }
    }

    /**
     * Unregisters both receivers only if they were registered, and clears the tag first so a
     * repeat call does nothing.
     */
    public void stopDataReceiver() {
        if (mReceiverTag) {
            mReceiverTag = false;
            unregisterReceiver(mSystemReceiver);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mDataReceiver);
        }

    }

    /**
     * An RSSI change updates the Wi-Fi icon. A disconnect clears the in-progress flag, resets the
     * bar and battery state and tells the fragment 0. A connect starts SDK initialisation only
     * when none is running and the phone has a non-zero IPv4 address. An address of 0 means none
     * has been assigned yet, and a later broadcast retries.
     */
    private class SystemReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case WifiManager.RSSI_CHANGED_ACTION:
                    int signalStrength = getWIFISignalStrength();
                    setWIFIDisplayStatus(signalStrength);
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        isConnectting = false;
                        setWIFIStatusToDisable();
                        if (mCallBacks != null) {
                            mCallBacks.onWIFIStateChange(0);
                        }
                    } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        if (!isConnectting) {
                            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            int ipAddress = wifiInfo.getIpAddress();
                            if (ipAddress != 0) {
                                isConnectting = true;
                                // SDK initialisation runs on a new thread, so its blocking work
                                // stays off the main thread. The result comes back through
                                // mHandler.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        new Thread(new StartInitSDKTask()).start();
                                    }
                                });
                                if (mCallBacks != null) {
                                    mCallBacks.onWIFIStateChange(1);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Points the request layer at the drone address on port 9528 before initialising, then posts
     * the init result code as message 1 to mHandler.
     */
    private class StartInitSDKTask implements Runnable {

        @Override
        public void run() {
            RequestManager.setIPAddress(AppConfig.DRONE_IP);
            RequestManager.setPort(9528);
            int resultCode = SDKInitializer.getInstance().initialize(getApplicationContext());
            Message message = mHandler.obtainMessage();
            message.what = 1;
            message.arg1 = resultCode;
            message.sendToTarget();
        }
    }

    /**
     * Returns 0 to 4, using five buckets from the platform helper, or 0 when no access point is
     * associated (null BSSID).
     */
    private int getWIFISignalStrength() {
        int signalStrength = 0;
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo.getBSSID() != null) {
            signalStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        }
        return signalStrength;
    }

    /**
     * Levels 1 to 4 have their own icons; 0 and anything else show the empty signal icon.
     */
    private void setWIFIDisplayStatus(int signalStrength) {
        switch (signalStrength) {
            case 1:
                iv_status_wifi.setImageResource(R.drawable.ic_wifi_signal_1);
                break;
            case 2:
                iv_status_wifi.setImageResource(R.drawable.ic_wifi_signal_2);
                break;
            case 3:
                iv_status_wifi.setImageResource(R.drawable.ic_wifi_signal_3);
                break;
            case 4:
                iv_status_wifi.setImageResource(R.drawable.ic_wifi_signal_4);
                break;
            default:
                iv_status_wifi.setImageResource(R.drawable.ic_wifi_signal_0);
                break;
        }
    }

    /**
     * Puts every indicator in the disabled state, resets the battery estimate and marks the camera
     * disconnected, which arms the Wi-Fi-lost warning.
     */
    public void setWIFIStatusToDisable() {
        setStatusBarDisable();
        recoveryVoltage();
        isConnectedCamera = false;
    }

    public boolean getConnectedStatus() {
        return isConnectedCamera;
    }

    public void setBackKeyEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Also sets the sonar and GPS view tags back to their own ids, the same tags set in
     * initUIView.
     */
    private void setStatusBarDisable() {
        tv_energy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_energy_00, 0, 0, 0);
        tv_energy.setText(R.string.common_default_value);
        tv_energy.setTextColor(getResources().getColor(R.color.gray40));
        iv_status_sonar.setImageResource(R.drawable.ic_topbar_unable_sonar);
        iv_status_sonar.setTag(R.id.iv_status_sonar);
        iv_status_ips.setImageResource(R.drawable.ic_topbar_unable_ips);
        iv_status_gps.setImageResource(R.drawable.ic_topbar_unable_gps);
        iv_status_gps.setTag(R.id.iv_status_gps);
        tv_status_gps_nums.setText(R.string.common_default_value);
        tv_status_gps_nums.setTextColor(getResources().getColor(R.color.gray40));
        iv_status_compass.setImageResource(R.drawable.ic_topbar_unable_compass);
        iv_status_wifi.setImageResource(R.drawable.ic_wifi_signal_0);
        iv_status_gyroscope.setImageResource(R.drawable.ic_topbar_unable_gyroscope);
    }

    /**
     * Setting 100 removes the downward clamp, so the next estimate stands on its own. Filter
     * voltage 0 makes the next sample seed the filter. The phase is reset only for firmware below
     * 920, the only case that uses it.
     */
    private void recoveryVoltage() {
        currentBatteryPercent = 100;
        currentBatteryVoltage = 0.0f;
        if (mAutopilotVersionCode < 920) {
            calcBatteryPercentState = BatteryState.BatteryUnknownState;
        }

    }

    /**
     * The app bar is measured here because its size is known only after layout, once the window
     * has focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mToolbarHeight = tl_toolbar.getMeasuredHeight();
        }
    }

    public int getToolBarHeight() {
        return mToolbarHeight;
    }

    /**
     * First step of the request chain. Its reply comes back as message 1 on requestHandler.
     */
    private void getFirmwareVersionInDevicesRequest() {
        mGetFirmwareVersionInDevicesRequest = new GetFirmwareVersionInDevicesRequest();
        RequestManager.sendRequest(getApplicationContext(), mGetFirmwareVersionInDevicesRequest, requestHandler.obtainMessage(1));
    }

    private void getAutopilotInfoRequest() {
        mGetAutopilotInfoRequest = new GetAutopilotInfoRequest();
        RequestManager.sendRequest(mContext, mGetAutopilotInfoRequest, null);
    }

    /**
     * Handles the request chain on the main thread. The bundle's resultCode is compared with 200,
     * and each step needs the request's own result 0 to go on. Message 1 stores the version codes
     * and serial, saves the version names and branch, and sends the camera time. Message 2 sends
     * the autopilot info and camera version requests. Message 3 stores the upper-cased camera
     * branch, which is passed to the settings page.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int httpCode = msg.getData().getInt("resultCode");

            switch (msg.what) {
                case 1:
                    if (httpCode == 200) {
                        switch (mGetFirmwareVersionInDevicesRequest.getResultCode()) {
                            case 0:
                                String cameraVersion = mGetFirmwareVersionInDevicesRequest.getCameraVersionName();
                                String escVersion = mGetFirmwareVersionInDevicesRequest.getGovernorVersionName();
                                String autopilotVersion = mGetFirmwareVersionInDevicesRequest.getAutopilotVersionName();
                                String versionBranch = mGetFirmwareVersionInDevicesRequest.getCameraVersionBranch();
                                mAutopilotVersionCode = mGetFirmwareVersionInDevicesRequest.getS1();
                                mEscVersionCode = mGetFirmwareVersionInDevicesRequest.getS2();
                                mCameraVersionCode = mGetFirmwareVersionInDevicesRequest.getS3();
                                mDroneSN = mGetFirmwareVersionInDevicesRequest.getSerialNumber();

                                // Existing stored fields such as the forced flag are kept; only
                                // the version names and branch are overwritten.
                                VersionInfo versionInfo = SharePreference.getVersionInfo(getApplicationContext());
                                versionInfo.setCameraVersion(cameraVersion);
                                versionInfo.setEscVersion(escVersion);
                                versionInfo.setAutopilotVersion(autopilotVersion);
                                versionInfo.setVersionBranch(versionBranch);

                                SharePreference.setVersionInfo(getApplicationContext(), versionInfo);
                                setCameraTimeRequest();
                                break;
                        }
                    }
                    break;
                case 2:
                    if (httpCode == 200) {
                        switch (mSetCameraTimeRequest.getResultCode()) {
                            case 0:
                                getAutopilotInfoRequest();
                                getAutopilotInfoRequest();
                                getCameraVersionRequest();
                                break;
                        }
                    }
                    break;
                case 3:
                    if(httpCode == 200){
                        switch (mGetCameraVersionRequest.getResultCode()) {
                            case 0:
                                String branch = mGetCameraVersionRequest.getBranch();
                                mCameraVersion = branch.toUpperCase();
                                break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Last step of the chain. It uses the application object as context, and its reply comes back
     * as message 3.
     */
    private void getCameraVersionRequest() {
        mGetCameraVersionRequest = new GetCameraVersionRequest();
        RequestManager.sendRequest(mApplication, mGetCameraVersionRequest, requestHandler.obtainMessage(3));
    }

    /**
     * The top bar is guarded against fast double taps before it opens the status guide with a
     * slide animation. The cancel button closes the emergency panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_topbar_status:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getApplicationContext(), TopBarStatusGuideActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.down2up_enter, R.anim.up2down_exit);
                }
                break;
            case R.id.iv_emergency_cancel:
                dimissEmergencyTips();
                break;
            case R.id.tv_status_title:
                if (CommonUtils.isFastDoublesClick()) {
                    tv_status_title.setEnabled(false);
                    popEmergencyTips();
                }
                break;
        }
    }

    /**
     * 顶部状态栏监听事件
     */
    private class MyOnStatusTitleTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mOnTapStatusTitleDetector.onTouchEvent(event);
            return true;
        }
    }

    private class MyOnStatusTitleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            popEmergencyTips();
            return true;
        }
    }

    /**
     * While the drawer indicator is enabled, the icon toggles the drawer. Otherwise it runs the
     * back-key logic with a null event.
     */
    private class MyOnNavigationIconClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mDrawerIndicatorEnabled) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            } else {
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        }
    }

    class MyOnMenuClickListener implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return false;
        }
    }

    /**
     * Completing the slide hides the panel and sets isShutDownDrone, so the controller sends 30
     * zero-throttle packets. The fragment is then told with the value 1.
     */
    private class EmergencySlideListener implements SlideView.SlideListener {

        @Override
        public void onDone() {
            dimissEmergencyTips();
            isShutDownDrone = true;

            if (mCallBacks != null) {
                mCallBacks.onForceLandingWasSlide(1);
            }
        }
    }

    /**
     * Acts only when the panel is hidden. The panel slides in, and at the end the app bar is
     * hidden and the status title is enabled again.
     */
    private void popEmergencyTips() {
        if (pop_emergency_tips.getVisibility() == View.GONE) {
            pop_emergency_tips.setVisibility(View.VISIBLE);

            AnimatorUtils.with(Animators.SlideInUp).onEnd(new AnimatorUtils.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    tl_toolbar.setVisibility(View.GONE);
                    tv_status_title.setEnabled(true);
                }
            }).playOn(pop_emergency_tips);

        }
    }

    /**
     * Keyed on the app bar being hidden, which happens only once the slide-in has finished. The
     * bar comes back at once, and after the slide-out the panel is hidden and the slider reset for
     * the next use.
     */
    private void dimissEmergencyTips() {
        if (tl_toolbar.getVisibility() == View.GONE) {
            tl_toolbar.setVisibility(View.VISIBLE);
            AnimatorUtils.with(Animators.SlideOutDown).onEnd(new AnimatorUtils.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    pop_emergency_tips.setVisibility(View.GONE);
                    sv_emergency.reset();
                }
            }).playOn(pop_emergency_tips);
        }
    }

    /**
     * Consumes every touch on the panel so nothing reaches the views beneath it.
     */
    private class MyOnTipsTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    @Override
    protected void addActivity() {
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
    }

    /**
     * Every resume re-checks the stored version info. A known branch with the forced flag "1",
     * saved by checkHandler, shows the forced-upgrade dialog, which itself requires take-off
     * status 0.
     */
    @Override
    protected void onResume() {
        super.onResume();

        VersionInfo versionInfo = SharePreference.getVersionInfo(getApplicationContext());
        if (versionInfo != null) {
            String cameraVersion = versionInfo.getVersionBranch();
            if (!TextUtils.isEmpty(cameraVersion)) {
                String forced = versionInfo.getVersionForced();
                if (!StringUtils.isEmpty(forced)) {
                    if (forced.equals("1")) {
                        showForceUpgradeDialog();
                    }
                }
            }
        }

    }

    /**
     * Reads the HTTP status from the bundle key httpCode. It looks up the update entry for the
     * stored branch in lower case and compares the offered camera, autopilot and ESC versions with
     * the stored ones. When any is newer, the entry's forced flag is saved for onResume.
     */
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int httpCode = msg.getData().getInt("httpCode");

            switch (msg.what) {
                case 0:
                    if (httpCode == 200) {
                        if (mCheckNewFirmwareVersionRequest.getResultCode() == 0) {

                            VersionInfo versionInfo = SharePreference.getVersionInfo(mContext);

                            if (versionInfo != null) {

                                Map<String, UpdateInfo> itemMap = mCheckNewFirmwareVersionRequest.getUpdateInfos();
                                String versionBranch = versionInfo.getVersionBranch();
                                String versionStr = versionBranch.toLowerCase();
                                if (itemMap.containsKey(versionStr)) {

                                    UpdateInfo updateInfo = itemMap.get(versionStr);
                                    String camera_version = updateInfo.getCameraVersion();
                                    String autopilot_version = updateInfo.getAutopilotVersion();
                                    String esc_version = updateInfo.getEscVersion();
                                    String versionForced = updateInfo.getForced();

                                    int n_camera_version = getVersionCode(camera_version);
                                    int n_autopilot_version = getVersionCode(autopilot_version);
                                    int n_esc_version = getVersionCode(esc_version);

                                    String o_camera_version = versionInfo.getCameraVersion();
                                    String o_autopilot_version = versionInfo.getAutopilotVersion();
                                    String o_esc_version = versionInfo.getEscVersion();
                                    int o_camera_version_code = getVersionCode(o_camera_version);
                                    int o_autopilot_version_code = getVersionCode(o_autopilot_version);
                                    int o_esc_version_code = getVersionCode(o_esc_version);
                                    // All three stored versions must parse to a non-zero code
                                    // before any comparison is made.
                                    if (o_camera_version_code != 0 && o_autopilot_version_code != 0
                                            && o_esc_version_code != 0) {
                                        if (n_camera_version > o_camera_version_code
                                                || n_autopilot_version > o_autopilot_version_code
                                                || n_esc_version > o_esc_version_code) {
                                            versionInfo.setVersionForced(versionForced);
                                            SharePreference.setVersionInfo(mContext, versionInfo);

                                        }
                                    }

                                }


                            }

                        }

                    }
                    break;
            }
        }
    };
    private CheckNewFirmwareVersionRequest mCheckNewFirmwareVersionRequest;

    /**
     * Used when SDK initialisation fails. It goes through the HTTP manager, and its reply comes
     * back as message 0 on checkHandler.
     */
    private void checkNewFirmwareVersionRequest() {
        mCheckNewFirmwareVersionRequest = new CheckNewFirmwareVersionRequest();
        HttpRequestManager.sendRequest(mContext, mCheckNewFirmwareVersionRequest, checkHandler.
                obtainMessage(0));
    }

    /**
     * Combines three dot-separated parts as major × 10000 + minor × 100 + patch, so 1.2.3 gives
     * 10203 and 1.12.5 gives 11205. Parts after the third are ignored. Empty, non-numeric or
     * shorter strings give 0, which the firmware comparison treats as unknown.
     */
    private static int getVersionCode(String version) {
        int versionCode = 0;
        if (!TextUtils.isEmpty(version)) {
            try {
                String[] versionArray = version.split("\\.");
                String v_1 = versionArray[0];
                String v_2 = versionArray[1];
                String v_3 = versionArray[2];
                int n_v_1 = Integer.parseInt(v_1);
                int n_v_2 = Integer.parseInt(v_2);
                int n_v_3 = Integer.parseInt(v_3);
                versionCode = n_v_1 * 10000 + n_v_2 * 100 + n_v_3 * 1;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }

    /**
     * Stops the control loop, receivers and data service, dismisses the static warning dialog, and
     * clears every warning flag so a new instance starts fresh.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopFlyingController();
        stopDataReceiver();
        stopDroneDataService();
        dismissWarningDialog();
        isAlreadyShowLowVoltageFirst = false;
        isAlreadyShowLowVoltageSecond = false;
        isAlreadyShowOpticalFlowDamage = false;
        isAlreadyShowOpticalFlowWeak = false;
        isAlreadyShowMagneticInterference = false;
        isAlreadyShowCompassMalfunction = false;
        isAlreadyShowMotoStall = false;
        isAlreadyShowGPSLost = false;
        isAlreadyShowWifiLost = false;
        isAlreadyShowElectronRail = false;
    }
}
