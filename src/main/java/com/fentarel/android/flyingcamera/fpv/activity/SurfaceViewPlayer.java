/*
 * Drives the live flight screen: it plays the stream at StreamUrl into two SurfaceViews and draws
 * telemetry, recording and warning widgets over them, in either a single-screen layout (ScreenMode
 * 1) or a divided left/right layout (ScreenMode 2). The service handler mHandler is the hub.
 * Message 12 copies telemetry out of FcService.wifiReceiver and calls RefreshUI, message 100
 * reacts to a lost link by stopping the player, and other codes toggle overlays, resize the video
 * or show short toasts. Broadcast receivers follow the gamepad's Bluetooth link, the Home key and
 * screen on/off. onResume starts the stream, and onDestroy releases the player and all three
 * receivers. Most shared state lives in static FcConstants fields that the service also reads and
 * writes.
 */
package com.fentarel.android.flyingcamera.fpv.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.TexturePlayer.TextureSurfaceRenderer;
import com.fentarel.android.flyingcamera.fpv.TexturePlayer.VideoTextureSurfaceRenderer;
import com.fentarel.android.flyingcamera.fpv.activity.adapter.MengcengFragmentWindow;
import com.fentarel.android.flyingcamera.fpv.camera.CameraInterfaceNew;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.flyingcamera.fpv.phonecamera.DisplayCamera2;
import com.fentarel.android.flyingcamera.fpv.settings.adapter.DialogFragmentWindow;
import com.fentarel.android.flyingcamera.fpv.utils.CustomAlertDialog;
import com.fentarel.android.flyingcamera.fpv.utils.FastClickUtils;
import com.fentarel.android.flyingcamera.fpv.utils.MyCountDownTimer;
import com.fentarel.android.flyingcamera.fpv.utils.SpecificToolbarSingle;
import com.fentarel.android.flyingcamera.fpv.utils.VRToastController;
import com.fentarel.android.flyingcamera.fpv.utils.FentarelOrientationGPS;
import com.fentarel.android.flyingcamera.fpv.view.FPVCameraSettingsPopWindow;
import com.fentarel.android.flyingcamera.fpv.view.FPVRunningHorseLanternView;
import com.fentarel.android.flyingcamera.fpv.view.FPVSkyViewPopupWindow;
import com.fentarel.android.flyingcamera.fpv.wifi.WifiReceiver;
import com.fentarel.android.flyingcamera.fpv.wifi.FentarelProtocal;
import com.fentarel.rtvplayer.RTVPlayer;

import java.text.DecimalFormat;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class SurfaceViewPlayer extends SkyViewBaseActivty implements View.OnClickListener {

    private final static String TAG = "SurfaceViewPlayer";
    /**
     * True only between onResume and onPause; mHandler checks it so that a link drop or recovery
     * while the screen is paused updates flags without touching the video views or the player.
     */
    public static boolean ActivityisOnStage = false;
    /**
     * Set on every onResume and cleared only in onDestroy, so it stays true while the activity
     * exists but is paused or stopped.
     */
    public static boolean ActivityisEnter = false;
    public int DrawCount;
    DisplayMetrics dm;
    private final static int StartNum = 40;
    /**
     * Used as the Message.what value (3000) that makes mHandler recompute the video surface sizes
     * for the current camera mode.
     */
    private final static int rePlayVideo = 3000;
    /**
     * Built once from the SDK's configured drone URL with "/live" appended; playVideo passes it to
     * RTVPlayer.play.
     */
    private final static String StreamUrl = com.fentarel.android.sdk.AppConfig.DRONE_RTSP_URL + "/live";
    /**
     * Because this constant is false, initLayout never attaches mTexturViewListener and
     * preparePlayer always takes the two-SurfaceView branch; the TextureView fields and
     * videoRenderer are only touched when it is true.
     */
    private final static Boolean USETextureView = false;
    private int TextureViewWidth;
    private int TextureViewHeight;
    private int flypitch = 0;
    private int SatelliteNum = 0;
    public static Boolean DrawFLyingMarkSwitch;
    private SurfaceHolder holderFlyingmark;
    private boolean WarninglossGP;
    /**
     * Acts as a 0/1 link flag: 0 while the drone link is up, 1 after message 100 reports it lost.
     * It starts at 1 when WiFi is unavailable at layout time, so the first telemetry message 12
     * goes through the reconnect path and restarts the video.
     */
    private int showLossdroneAlerte = 0;
    private float SDCardMemory;
    private int SurfaceViewHeight;
    private int SurfaceViewWidth;
    /**
     * Height shared by both video halves in divided mode, written by getScreenSize and the
     * rePlayVideo message; mScaleListener compares the left view's height with it to decide which
     * way to toggle.
     */
    private int DividScreenHeight;
    private SurfaceHolder holdermSurface2View;
    private SurfaceHolder holdermSurfaceView;
    private RTVPlayer mRTVPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceView mSurfaceView2;
    private ImageButton mConnectGPBtn;
    private ImageButton mLandBtn;
    private ImageButton mGoHomeBtn;
    private Button mScaleButton;
    private LayoutInflater inflater;
    private TextView SDCardSize;
    private VRToastController mVRtoast;
    private SpecificToolbarSingle mspecific_toolbar_single;
    private ImageView RecordImg;
    private TextView leftToolbarText;
    private TextView rightToolbarText;
    private TextView leftRecordTime;
    private TextView rightRecordTime;
    private SurfaceView mSurfaceViewFlyingmark;
    private SharedPreferences.Editor normal_mengcenge = null;
    private TextureView textureView;
    private int ViewFlyingmarkWidth;
    private int ViewFlyingmarkHeidht;
    private int screenWidth;
    private int screenHeight;
    private TextureSurfaceRenderer videoRenderer;
    private RelativeLayout rightRlRecordTime;
    private RelativeLayout leftRlRecordTime;
    FrameLayout rootFrameLayout;
    private View UISpaceOccupy;
    private View phoneCameraScreen;
    private DisplayCamera2 mDisplayCamera2;
    private FPVSkyViewPopupWindow mSkyViewPopupWindow;
    private FPVRunningHorseLanternView leftRHLView;
    private FPVRunningHorseLanternView rightRHLView;
    private CustomAlertDialog.Builder batteryWarningbuilder;
    private FentarelOrientationGPS mOriGPS;
    private WindowManager windowManager;
    ViewTreeObserver vto;
    BroadcastReceiver mBatInfoReceiver;
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    /**
     * Set once message 19 has closed the phone camera preview, so that a later message 19 calls
     * openCamera again rather than only showing the views.
     */
    private boolean isClose = false;
    /**
     * Set when message 19 shows the phone camera preview; onPause then closes the camera. Nothing
     * here clears it again.
     */
    private boolean isOpen = false;
    private boolean isToast = true;

    private int batteryPct;
    private float droneHeight;
    private float droneDistance;
    private View toolbar_left;
    private View toolbar_right;
    private View height_left;
    private View height_right;
    private TextView leftDroneHeightText;
    private TextView leftDroneDistanceText;
    private TextView rightDroneHeightText;
    private TextView rightDroneDistanceText;
    private ImageView leftDroneBatteryImageView;
    private TextView leftDroneBattery;
    private ImageView leftImuImageView;
    private ImageView leftCompassImageView;
    private ImageView leftOfmImageView;
    private ImageView leftSatelliteImg;
    private TextView leftSatelliteTextView;
    private ImageView leftSonarImageView;
    private ImageView leftWifiZhuangtaiImg;
    private ImageView rightDroneBatteryImageView;
    private TextView rightDroneBattery;
    private ImageView rightImuImageView;
    private ImageView rightCompassImageView;
    private ImageView rightOfmImageView;
    private ImageView rightSatelliteImg;
    private TextView rightSatelliteTextView;
    private ImageView rightSonarImageView;
    private ImageView rightWifiZhuangtaiImg;
    private View cameracontrol_left;
    private View cameracontrol_right;
    private ImageView leftSnapImg;
    private ImageView rightSnapImg;
    private ImageView leftRecordImg;
    private ImageView rightRecordImg;
    private ImageView leftRedDot;
    private ImageView rightRedDot;
    private TextView leftFlyStatus;
    private TextView rightFlyStatus;
    private View cameraControl_single;
    private View height_distance_single;
    private TextureView mPhoneCameraSF1;
    private TextureView mPhoneCameraSF2;
    private TextView rightToast;
    private TextView leftToast;
    private TextView leftSDCardSize;
    private TextView rightSDCardSize;
    private RelativeLayout rlSDCardLeft;
    private RelativeLayout rlSDCardRight;
    private TextView DroneHeightText;
    private TextView DroneDistanceText;
    private ImageView SnapImg;
    private ImageView RedDot;
    private RelativeLayout rlSDcardsingle;
    private RelativeLayout rlRecordTime;
    private TextView RecordTime;
    private LinearLayout ll_camera_settings;
    private TextView FlyStatus;
    /**
     * Flipped by each gamepad key 17 in RefreshUI to decide whether the overlays are shown or
     * hidden; onResume resets it to true.
     */
    private boolean UIShowing;
    private ImageView gamepadGuide;
    private ImageView leftGamepadGuide;
    private ImageView rightGamepadGuide;
    private LinearLayout ll_bangzhu_settings;
    private SharedPreferences normal_mengceng = null;
    private boolean isreadNormal;
    private boolean isreadFPV;
    private MengcengFragmentWindow mFragmentWindow = null;
    /**
     * True while the overlays were hidden with gamepad key 17; message 20 checks it so restoring
     * the controls after the gamepad guide does not override that choice.
     */
    private boolean isClickB = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.fpv_fpvsurface);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hands mHandler to the parent so service messages arrive here. initLayout runs after this
        // and passes scramView and countDownTimer to mService only if mService is already non-null
        // at that point.
        onFcServiceCreate(mHandler);
        initLayout();
        // The guide overlay is shown at most once per screen mode. For example, a first launch in
        // ScreenMode 2 shows it and stores fpv_mengceng=true, while a later first visit in
        // ScreenMode 1 still shows it once for normal_mengceng; commit runs after both checks.
        normal_mengceng = getSharedPreferences("NormalMengceng",MODE_PRIVATE);
        isreadNormal = normal_mengceng.getBoolean("normal_mengceng",false);
        isreadFPV = normal_mengceng.getBoolean("fpv_mengceng",false);
        normal_mengcenge = normal_mengceng.edit();
        if(!isreadNormal && FcConstants.ScreenMode == 1){
            addMengceng();
            normal_mengcenge.putBoolean("normal_mengceng",true);
        }
        if(!isreadFPV && FcConstants.ScreenMode == 2){
            addMengceng();
            normal_mengcenge.putBoolean("fpv_mengceng",true);
        }
        normal_mengcenge.commit();
        // Registered once, here; onDestroy unregisters them.
        IntentFilter intent = new IntentFilter();
        intent.addAction("ACTION_BLE_CONNECTED");
        intent.addAction("ACTION_BLE_DISCONNECTED");
        intent.addAction("ACTION_BLE_SCAN_START");
        intent.addAction("ACTION_BLE_SCAN_STOP");
        registerReceiver(mGameSirReceiver, intent);
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The lost-link path in mHandler sets both surfaces to GONE, so they are made visible
        // again on every resume before the stream restarts.
        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView2.setVisibility(View.VISIBLE);
        onFcServiceResume();
        FcConstants.isHomeOrScreenOff = false;
        ActivityisOnStage = true;
        ActivityisEnter = true;

        UIShowing = true;
        // playVideo runs on every resume. It fetches and initialises the player again before play,
        // which is only called if the player reports that it is not already playing.
        if (!USETextureView)
            playVideo(null);
        // Must run before DisplayCamera2 is built, because that constructor takes screenWidth and
        // screenHeight; it also sizes the video surfaces for the current mode.
        getScreenSize();


        // Created only on the first resume and reused afterwards, so the screen size it receives
        // is the one measured then.
        if (mDisplayCamera2 == null) {
            mDisplayCamera2 = new DisplayCamera2(this, mPhoneCameraSF1, mPhoneCameraSF2, screenWidth, screenHeight);
        }


        IntentFilter filter_screen = new IntentFilter();
        filter_screen.addAction(Intent.ACTION_SCREEN_OFF);
        filter_screen.addAction(Intent.ACTION_SCREEN_ON);
        filter_screen.addAction(Intent.ACTION_USER_PRESENT);
        filter_screen.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // onResume runs on every return to the screen, so any earlier screen receiver is
        // unregistered before a new one is created; otherwise each resume would add one more
        // registration. This receiver stays registered across pause and is only released in
        // onDestroy.
        if (mBatInfoReceiver != null)
            unregisterReceiver(mBatInfoReceiver);
        mBatInfoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    FcConstants.isHomeOrScreenOff = false;
                    Log.d(TAG, "screen on");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.d(TAG, "screen off");
                    FcConstants.isHomeOrScreenOff = true;
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    Log.d(TAG, "screen unlock");
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    Log.i(TAG, " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");

                }
            }

        };
        Log.d(TAG, "registerReceiver");
        // The screen-off branch sets the same isHomeOrScreenOff flag as the Home key receiver, and
        // screen-on clears it; unlock and system-dialog events are only logged.
        registerReceiver(mBatInfoReceiver, filter_screen);


        // Posts the gamepad button refresh with a 300 ms delay (see refreshBTbutton), so the
        // button state settles after the layout is on screen.
        refreshBTbutton();

    }

    @Override
    protected void onPause() {
        // mDisplayCamera2 is non-null here whenever isOpen is true, because isOpen is only set by
        // message 19 after onResume has created it.
        if (isOpen)
            mDisplayCamera2.closeCamera();
        super.onPause();
        Log.d(TAG, "onPause");

        OnFcServicePause();

        ActivityisOnStage = false;
        batteryWarningbuilder = null;

        // Recording is stopped on the drone's camera whenever the screen leaves the foreground,
        // through the static camera interface on FcService.
        if (FcConstants.IsRecording) {
            getService();
            FcService.mCameraInterface.stopRecord();
        }

    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        OnFcServiceStop();
        // Clears the popup's flag so that no popup flow continues while the screen is stopped.
        mSkyViewPopupWindow.setFlag(false);


        super.onStop();

    }

    @Override
    protected void onDestroy() {

        Log.d(TAG, "onDestroy");
        super.onDestroy();
        ActivityisEnter = false;
        // The joystick is reset only if the service is still reachable; mRTVPlayer is used
        // unconditionally below, so onResume must have prepared it at least once.
        if (getService() != null)
            getService().resetJoystick();
        // The player is stopped only if it is still playing, and is deinitialised in either case.
        if (mRTVPlayer.isPlaying()) {
            mRTVPlayer.stop();
        }
        mRTVPlayer.deinit();

        OnFcServiceDestory();
        unregisterReceiver(mGameSirReceiver);
        unregisterReceiver(mBatInfoReceiver);
        unregisterReceiver(mHomeKeyEventReceiver);
        // Clears the shared ready-to-takeoff flag so the next screen does not start in that state.
        FcConstants.ReadytoTakeoff = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The action-bar home item finishes directly, without the mode change or the double-press
        // handling that exit() performs.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void initLayout() {

        // Created first because the gamepad receiver and showPopWindow call it, and onStop calls
        // setFlag on it.
        mSkyViewPopupWindow = new FPVSkyViewPopupWindow(this);

        if (USETextureView) {
            textureView = (TextureView) findViewById(R.id.id_textureview);
            textureView.setSurfaceTextureListener(mTexturViewListener);
        }
        // Starts the link flag at 1 when WiFi is down, so the first telemetry message takes the
        // reconnect branch in mHandler.
        if (FcConstants.ISWIFIAVAILABLE) {
            showLossdroneAlerte = 0;
        } else {
            showLossdroneAlerte = 1;
        }


        mConnectGPBtn = (ImageButton) findViewById(R.id.btn_ConnecttoGamepad);
        mLandBtn = (ImageButton) findViewById(R.id.btn_land);
        mGoHomeBtn = (ImageButton) findViewById(R.id.btn_gohome);
        // All three emergency buttons start hidden; refreshBTbutton shows the gamepad connect
        // button, and refreshLandandGoHomeButton shows land and go-home only while flying without
        // a gamepad.
        mConnectGPBtn.setVisibility(View.GONE);
        mLandBtn.setVisibility(View.GONE);
        mGoHomeBtn.setVisibility(View.GONE);

        mConnectGPBtn.setOnClickListener(this);
        mLandBtn.setOnClickListener(this);
        mGoHomeBtn.setOnClickListener(this);

        mVRtoast = (VRToastController) findViewById(R.id.vr_toast);
        mspecific_toolbar_single = (SpecificToolbarSingle) findViewById(R.id.single_toolbar);
        // The title depends on whether GPS is turned off; RefreshUI sets it again on every
        // refresh, so a GPS change is picked up later.
        mspecific_toolbar_single.setTitle(FcConstants.isGPSClosed ? getString(R.string.toolbar_tilte_normal_flight_mode_indoor) : getString(R.string.toolbar_tilte_normal_flight_mode));
        setSupportActionBar(mspecific_toolbar_single.getToolbar());
        mspecific_toolbar_single.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no exit while recording with the drone connected
                if (FcConstants.IsRecording && FcConstants.ISWIFIAVAILABLE) {
                } else if (FcConstants.IsRecording && !FcConstants.ISWIFIAVAILABLE) {
                    // Without a WiFi link, exit() runs even while FcConstants still reports
                    // recording, the same as when not recording.
                    exit();
                } else {
                    exit();
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        UISpaceOccupy = findViewById(R.id.UISpaceOccupy);

        // The left surface carries the full picture in single-screen mode; the right one only
        // matters in divided mode and is shrunk to 1×1 by getScreenSize otherwise.
        mSurfaceView = (SurfaceView) findViewById(R.id.real_time_video);
        mSurfaceView2 = (SurfaceView) findViewById(R.id.real_time_video2);

        rootFrameLayout = (FrameLayout) findViewById(R.id.fl_surfaceview_main);

        phoneCameraScreen = findViewById(R.id.fpv_phone_camera);
        mPhoneCameraSF1 = (TextureView) findViewById(R.id.phoneCamera_textureView1);
        mPhoneCameraSF2 = (TextureView) findViewById(R.id.phoneCamera_textureView2);
        phoneCameraScreen.setVisibility(View.GONE);
        holdermSurfaceView = mSurfaceView.getHolder();

        holdermSurfaceView.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "left surfaceDestroyed");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "left surfaceCreated");
            }

            @Override

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(TAG, "left surfaceChanged");
                // Only the left surface records its size from surfaceChanged; the right callback
                // logs without storing anything.
                SurfaceViewHeight = height;
                SurfaceViewWidth = width;
            }
        });

        holdermSurface2View = mSurfaceView2.getHolder();
        holdermSurface2View.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "right surfaceDestroyed");
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "right surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(TAG, "right surfaceChanged");
            }
        });

        // The flying-mark surface is put on top and made translucent so that anything drawn on it
        // shows over the video; its callback does nothing.
        mSurfaceViewFlyingmark = (SurfaceView) findViewById(R.id.flyingmark);
        holderFlyingmark = mSurfaceViewFlyingmark.getHolder();
        holderFlyingmark.addCallback(mFlyingMarkListener);
        mSurfaceViewFlyingmark.setZOrderOnTop(true);
        holderFlyingmark.setFormat(PixelFormat.TRANSLUCENT);

        // Both toolbar halves reuse the same child IDs, so each widget is looked up inside its own
        // parent; looking them up on the activity would find only the first match.
        View viewLeft = findViewById(R.id.left_toolbar);
        View viewRight = findViewById(R.id.right_toolbar);
        leftDroneBatteryImageView = (ImageView) viewLeft.findViewById(R.id.iv_drone_battery_divide);
        leftDroneBattery = (TextView) viewLeft.findViewById(R.id.drone_battery_text);
        leftSonarImageView = (ImageView) viewLeft.findViewById(R.id.iv_status_sonar);
        leftOfmImageView = (ImageView) viewLeft.findViewById(R.id.iv_status_ips);
        leftSatelliteImg = (ImageView) viewLeft.findViewById(R.id.drone_sat_img);
        leftSatelliteTextView = (TextView) viewLeft.findViewById(R.id.tv_status_gps_nums);
        leftCompassImageView = (ImageView) viewLeft.findViewById(R.id.iv_status_compass);
        leftImuImageView = (ImageView) viewLeft.findViewById(R.id.iv_status_gyroscope);
        leftWifiZhuangtaiImg = (ImageView) viewLeft.findViewById(R.id.wifi_zhuangtai);
        leftToolbarText = (TextView) viewLeft.findViewById(R.id.tv_fpv_toolbar_divide_title);

        rightDroneBatteryImageView = (ImageView) viewRight.findViewById(R.id.iv_drone_battery_divide);
        rightDroneBattery = (TextView) viewRight.findViewById(R.id.drone_battery_text);
        rightSonarImageView = (ImageView) viewRight.findViewById(R.id.iv_status_sonar);
        rightOfmImageView = (ImageView) viewRight.findViewById(R.id.iv_status_ips);
        rightSatelliteImg = (ImageView) viewRight.findViewById(R.id.drone_sat_img);
        rightSatelliteTextView = (TextView) viewRight.findViewById(R.id.tv_status_gps_nums);
        rightCompassImageView = (ImageView) viewRight.findViewById(R.id.iv_status_compass);
        rightImuImageView = (ImageView) viewRight.findViewById(R.id.iv_status_gyroscope);
        rightWifiZhuangtaiImg = (ImageView) viewRight.findViewById(R.id.wifi_zhuangtai);
        rightToolbarText = (TextView) viewRight.findViewById(R.id.tv_fpv_toolbar_divide_title);

        viewLeft = findViewById(R.id.left_height_distance);
        viewRight = findViewById(R.id.right_height_distance);
        leftDroneHeightText = (TextView) viewLeft.findViewById(R.id.height_text);
        leftDroneDistanceText = (TextView) viewLeft.findViewById(R.id.distance_text);

        rightDroneHeightText = (TextView) viewRight.findViewById(R.id.height_text);
        rightDroneDistanceText = (TextView) viewRight.findViewById(R.id.distance_text);

        viewLeft = findViewById(R.id.left_cameracontrol);
        viewRight = findViewById(R.id.right_cameracontrol);
        leftSnapImg = (ImageView) viewLeft.findViewById(R.id.iv_record_snap);
        rightSnapImg = (ImageView) viewRight.findViewById(R.id.iv_record_snap);

        viewLeft = findViewById(R.id.left_record_time);
        viewRight = findViewById(R.id.right_record_time);
        leftRedDot = (ImageView) viewLeft.findViewById(R.id.reddot_img);
        rightRedDot = (ImageView) viewRight.findViewById(R.id.reddot_img);
        leftRecordTime = (TextView) viewLeft.findViewById(R.id.record_time);
        rightRecordTime = (TextView) viewRight.findViewById(R.id.record_time);
        leftRlRecordTime = (RelativeLayout) viewLeft.findViewById(R.id.rl_record_time);
        rightRlRecordTime = (RelativeLayout) viewRight.findViewById(R.id.rl_record_time);


        viewLeft = findViewById(R.id.left_fly_status);
        viewRight = findViewById(R.id.right_fly_status);
        leftFlyStatus = (TextView) viewLeft.findViewById(R.id.left_fly_status);
        rightFlyStatus = (TextView) viewRight.findViewById(R.id.right_fly_status);

        viewLeft = findViewById(R.id.left_toast);
        viewRight = findViewById(R.id.right_toast);

        leftToast = (TextView) viewLeft.findViewById(R.id.left_toast);
        rightToast = (TextView) viewRight.findViewById(R.id.right_toast);

        viewLeft = findViewById(R.id.left_sd_card);
        viewRight = findViewById(R.id.right_sd_card);
        leftSDCardSize = (TextView) viewLeft.findViewById(R.id.sdcard_text);
        rightSDCardSize = (TextView) viewRight.findViewById(R.id.sdcard_text);
        rlSDCardLeft = (RelativeLayout) viewLeft.findViewById(R.id.rl_sd_card_divide);
        rlSDCardRight = (RelativeLayout) viewRight.findViewById(R.id.rl_sd_card_divide);


        // viewLeft and viewRight are reused here for the divided-screen and single-screen roots,
        // and the single-screen widgets below are searched only inside single_screen_ui.
        viewLeft = findViewById(R.id.divide_screen_ui);
        viewRight = findViewById(R.id.single_screen_ui);

        DroneHeightText = (TextView) viewRight.findViewById(R.id.height_text);
        DroneDistanceText = (TextView) viewRight.findViewById(R.id.distance_text);

        SnapImg = (ImageView) viewRight.findViewById(R.id.iv_record_snap);

        RedDot = (ImageView) viewRight.findViewById(R.id.reddot_img);

        RecordTime = (TextView) viewRight.findViewById(R.id.record_time);
        rlRecordTime = (RelativeLayout) viewRight.findViewById(R.id.rl_record_time);

        SDCardSize = (TextView) viewRight.findViewById(R.id.sdcard_text);
        rlSDcardsingle = (RelativeLayout) viewRight.findViewById(R.id.rl_sd_card_single);

        FlyStatus = (TextView) viewRight.findViewById(R.id.single_fly_status);





        // Both branches build MyCountDownTimer with the same 3100 and 428 arguments; only the
        // target text views and the scram view differ between divided and single mode.
        if (FcConstants.ScreenMode == 2) {
            TextView leftCountDownTextView = (TextView) findViewById(R.id.left_takeoff_time);
            TextView rightCountDownTextView = (TextView) findViewById(R.id.right_takeoff_time);
            countDownTimer = new MyCountDownTimer(3100, 428, leftCountDownTextView, rightCountDownTextView);

            scramView = findViewById(R.id.scram_view_double);

            // If the service is not yet available, scramView and countDownTimer are not given to
            // it here.
            if (mService != null) {
                mService.setScramView(scramView);
            }
        } else {
            TextView takeoffTime = (TextView) viewRight.findViewById(R.id.single_takeoff_time);
            countDownTimer = new MyCountDownTimer(3100, 428, takeoffTime);
            scramView = findViewById(R.id.scram_view_single);

            if (mService != null) {
                mService.setScramView(scramView);
            }
        }
        if (mService != null) {
            mService.setCountDownTimer(countDownTimer);
        }

        ll_camera_settings = (LinearLayout) findViewById(R.id.ll_camera_settings);
        ll_bangzhu_settings = (LinearLayout) findViewById(R.id.ll_bangzhu_settings);
        // The settings and help buttons call methods through method references; both are shown
        // only in single-screen mode (see the visibility block below).
        ll_camera_settings.setOnClickListener(this::showCameraSetting);
        ll_bangzhu_settings.setOnClickListener(this::showBangzhu);

        // Both warning marquees receive the same list from checkWarningFPV. The left one is
        // flagged as left and given a reference to the right one, and the right one is flagged as
        // not left.
        rightRHLView = (FPVRunningHorseLanternView) findViewById(R.id.right_warning).findViewById(R.id.warning_view);
        ImageView rightWarningIcon = (ImageView) findViewById(R.id.right_warning).findViewById(R.id.warning_icon);
        rightRHLView.setWarningIcon(rightWarningIcon);
        rightRHLView.setLeftView(false);
        leftRHLView = (FPVRunningHorseLanternView) findViewById(R.id.left_warning).findViewById(R.id.warning_view);
        ImageView leftWarningIcon = (ImageView) findViewById(R.id.left_warning).findViewById(R.id.warning_icon);
        leftRHLView.setWarningIcon(leftWarningIcon);
        leftRHLView.setLeftView(true);
        leftRHLView.setRightView(rightRHLView);

        // viewLeft is the divided-screen UI root and viewRight the single-screen one at this
        // point, so exactly one of the two layouts is visible.
        if (FcConstants.ScreenMode == 2) {
            viewLeft.setVisibility(View.VISIBLE);
            viewRight.setVisibility(View.INVISIBLE);
            ll_camera_settings.setVisibility(View.INVISIBLE);
            ll_bangzhu_settings.setVisibility(View.INVISIBLE);
        } else {
            viewLeft.setVisibility(View.INVISIBLE);
            viewRight.setVisibility(View.VISIBLE);
            ll_camera_settings.setVisibility(View.VISIBLE);
            ll_bangzhu_settings.setVisibility(View.VISIBLE);
        }
        mScaleButton = (Button) findViewById(R.id.scalebutton);

        ViewFlyingmarkWidth = 0;
        ViewFlyingmarkHeidht = 0;
        // Static switch set on every layout pass, shared with other classes through this class.
        DrawFLyingMarkSwitch = true;

        // mFormatter writes into mFormatBuilder; stringForTime clears the builder before each use
        // so the same pair can be reused.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        toolbar_left = findViewById(R.id.left_toolbar);
        toolbar_right = findViewById(R.id.right_toolbar);
        height_left = findViewById(R.id.left_height_distance);
        height_right = findViewById(R.id.right_height_distance);
        cameracontrol_left = findViewById(R.id.left_cameracontrol);
        cameracontrol_right = findViewById(R.id.right_cameracontrol);
        cameraControl_single = findViewById(R.id.single_cameracontrol);
        height_distance_single = findViewById(R.id.single_height_distance);

        leftGamepadGuide = (ImageView) findViewById(R.id.iv_left_gamepad_guide);
        rightGamepadGuide = (ImageView) findViewById(R.id.iv_right_gamepad_guide);
        gamepadGuide = (ImageView) findViewById(R.id.iv_single_gamepad_guide);

        // RefreshUI needs every view found above, so it has to stay at the end of initLayout.
        refreshBTbutton();


        RefreshUI();
        if (FcConstants.ScreenMode == 1)
            mspecific_toolbar_single.refreshUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ConnecttoGamepad:
                // If Bluetooth is on, the gamepad SDK attempts an automatic BLE connection;
                // otherwise the Bluetooth settings screen opens and the adapter is also asked to
                // turn on.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter.isEnabled())
                    BluetoothInstance.getInstance().autoConnectToBLE(this);
                else {
                    startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    bluetoothAdapter.enable();

                }
                break;
            case R.id.btn_land:
                // Ignored while DroneMode is 1600, the mode the go-home button selects. Otherwise
                // the press toggles on ISLANDING: when not landing it sends the landing command
                // and sets land to image level 2 and go-home to 1; when landing it sends the
                // takeoff command and resets both to 0.
                if (FcConstants.DroneMode == 1600) return;
                if (!FcConstants.ISLANDING) {
                    mLandBtn.setImageLevel(2);
                    mGoHomeBtn.setImageLevel(1);
                    FentarelProtocal.sendLandingCommendwhenLossGamepad();
                } else {
                    mLandBtn.setImageLevel(0);
                    mGoHomeBtn.setImageLevel(0);
                    FentarelProtocal.sendTakeoffCommendwhenLossGamepad();
                }
                break;
            case R.id.btn_gohome:
                // Ignored while landing, except when already in mode 1600, so that mode can always
                // be left. The press toggles between 1600, with go-home at level 2, and 1200, with
                // both buttons at level 0.
                if (FcConstants.ISLANDING && FcConstants.DroneMode != 1600)
                    return;

                if (FcConstants.DroneMode != 1600) {
                    mLandBtn.setImageLevel(1);
                    mGoHomeBtn.setImageLevel(2);
                    FentarelProtocal.ChangeMode(1600);
                } else {
                    mLandBtn.setImageLevel(0);
                    mGoHomeBtn.setImageLevel(0);
                    FentarelProtocal.ChangeMode(1200);
                }
                break;
        }

    }


    /**
     * Maps the stored "mode" preference onto droneControlMode. "mode2", also the default when
     * nothing is stored, gives 2 and "mode1" gives 1; any other stored string leaves
     * droneControlMode unchanged.
     */
    private void loadControlPattern() {

        final String default_control_pattern = "mode2";

        SharedPreferences setting = getSharedPreferences("mode", 0);
        String s = setting.getString("mode", default_control_pattern);
        if ("mode2".equals(s)) {
            FcConstants.droneControlMode = 2;
        } else if ("mode1".equals(s)) {
            FcConstants.droneControlMode = 1;
        }
    }

    /**
     * In the texture path the renderer has to exist before preparePlayer, because preparePlayer
     * wraps the renderer's texture in a Surface.
     */
    private void playVideo(SurfaceTexture surfaceTexture) {
        if (USETextureView)
            videoRenderer = new VideoTextureSurfaceRenderer(this, surfaceTexture, TextureViewWidth, TextureViewHeight);

        preparePlayer();
        // play is only issued when the player says it is not playing, so calling playVideo again
        // on an active stream does not restart it.
        if (!mRTVPlayer.isPlaying()) {
            mRTVPlayer.play(StreamUrl);
        }
    }

    private void preparePlayer() {

        Log.d(TAG, "preparePlayer");
        // Each call fetches the player again and calls init again before binding the outputs; in
        // the SurfaceView path both views are handed over, the second carrying the right half in
        // divided mode.
        mRTVPlayer = RTVPlayer.getPlayer(2);
        mRTVPlayer.init(this, 1, false);
        if (!USETextureView) {
            mRTVPlayer.setSurfaceView(mSurfaceView, mSurfaceView2);
        } else {
            Surface surface = new Surface(videoRenderer.getVideoTexture());
            mRTVPlayer.setSurface(surface);
        }
        mRTVPlayer.setVideoEventCallback(mVideoEventCallback);
    }


    /**
     * All player callbacks are empty, so player events change nothing on screen; the video is
     * stopped and restarted only from the link messages in mHandler.
     */
    private RTVPlayer.VideoEventCallback mVideoEventCallback = new RTVPlayer.VideoEventCallback() {
        @Override
        public void onPlayerPlaying() {
        }

        @Override
        public void onPlayerStopped() {
        }

        @Override
        public void onPlayerEncoutneredError() {

        }

        @Override
        public void onPlayerEndReached() {

        }

        @Override
        public void onPlayerSurfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void onPlayerSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void onPlayerSurfaceDestroyed(SurfaceHolder holder) {

        }

        @Override
        public void onPlayerRecordableChanged() {

        }

        @Override
        public void onPlayerPlayerRecordingFinished() {

        }

        @Override
        public void onPlayerSnapshotTaken() {

        }
    };

/**
 * Refreshes the divided-screen toolbars; RefreshUI calls it only in ScreenMode 2, and each status
 * is written to the left and right copies with the same values.
 */
private void RefreshDivideToolbar() {


    leftToolbarText.setText(FcConstants.isGPSClosed ? getString(R.string.toolbar_tilte_fpv_mode_indoor) : getString(R.string.toolbar_tilte_fpv_mode));

    rightToolbarText.setText(FcConstants.isGPSClosed ? getString(R.string.toolbar_tilte_fpv_mode_indoor) : getString(R.string.toolbar_tilte_fpv_mode));

    ImageView imageViewLeft = leftDroneBatteryImageView;
    final String textColorStr = "#b6b6b6";

    int battey_color;
    String battery_value;
    int batteryLevel = FcConstants.DroneBattery;
    // Maps the battery percentage to seven icon levels: 100 gives 6, 80–99 gives 5, 60–79 gives 4,
    // 40–59 gives 3, 21–39 gives 2, exactly 20 gives 1 and anything below gives 0. A value above
    // 100 falls into the 80 branch and gives 5.
    if (batteryLevel == 100) {
        imageViewLeft.setImageLevel(6);
        rightDroneBatteryImageView.setImageLevel(6);
    } else if (batteryLevel >= 80) {
        imageViewLeft.setImageLevel(5);
        rightDroneBatteryImageView.setImageLevel(5);
    } else if (batteryLevel >= 60) {
        imageViewLeft.setImageLevel(4);
        rightDroneBatteryImageView.setImageLevel(4);
    } else if (batteryLevel >= 40) {
        imageViewLeft.setImageLevel(3);
        rightDroneBatteryImageView.setImageLevel(3);
    } else if (batteryLevel > 20) {
        imageViewLeft.setImageLevel(2);
        rightDroneBatteryImageView.setImageLevel(2);
    } else if (batteryLevel == 20) {
        imageViewLeft.setImageLevel(1);
        rightDroneBatteryImageView.setImageLevel(1);
    } else {
        imageViewLeft.setImageLevel(0);
        rightDroneBatteryImageView.setImageLevel(0);
    }

    final String battery_textColor_low = "#ec214f";
    final String battery_text_color_normal = "#09a8b5";

    if (FcConstants.ISWIFIAVAILABLE) {
        // With a link the text uses the normal colour above 20% and the low colour at 20% or
        // below, so 21 is normal and 20 is low; without a link it is grey.
        battey_color = Color.parseColor((batteryLevel > 20) ? battery_text_color_normal : battery_textColor_low);

    } else {
        battey_color = Color.parseColor(textColorStr);
    }


    leftDroneBattery.setTextColor(battey_color);
    rightDroneBattery.setTextColor(battey_color);

    if (FcConstants.ISWIFIAVAILABLE) {
        // Shows the raw percentage with a sign, so 57 becomes "57%".
        battery_value = new StringBuilder(String.valueOf(FcConstants.DroneBattery)).append("%").toString();
        leftDroneBattery.setText(battery_value);
        rightDroneBattery.setText(battery_value);


        int infrardImg = FcConstants.INFRAREDStatus;
        leftSonarImageView.setImageLevel(infrardImg);

        int ipsImg = FcConstants.IPSStatus;
        leftOfmImageView.setImageLevel(ipsImg);


        // level 0: GPS off, 1: GPS ok, 2: no GPS fix
        int satelliteImg_id = FcConstants.isGPSClosed ? 0 : getSatelliteStatus(FcConstants.GPSisOK);
        leftSatelliteImg.setImageLevel(satelliteImg_id);
        // The satellite count is grey when GPS is off, the first colour when GPSisOK and the
        // second otherwise; the weak-GPS block below can override this.
        int satellite_text_color = Color.parseColor(FcConstants.isGPSClosed ? textColorStr : (FcConstants.GPSisOK ? "#1d5ba9" : "#ec214f"));
        leftSatelliteTextView.setTextColor(satellite_text_color);


        // With GPS off the count shows the placeholder string rather than the number, even though
        // a link exists.
        String satellite_text = FcConstants.isGPSClosed ? getResources().getString(R.string.common_default_value) : "" + FcConstants.SatelliteNum;
        leftSatelliteTextView.setText(satellite_text);
        int compassImg = FcConstants.GEONAGNETICStatus;
        leftCompassImageView.setImageLevel(compassImg);
        int imuImg = FcConstants.IMUStatus;
        leftImuImageView.setImageLevel(imuImg);
        int wifiStrengthImg = FcConstants.WifiStrength;
        leftWifiZhuangtaiImg.setImageLevel(wifiStrengthImg);

        rightSonarImageView.setImageLevel(infrardImg);


        rightOfmImageView.setImageLevel(ipsImg);

        int rightSatelliteImg_id = FcConstants.isGPSClosed ? 0 : getSatelliteStatus(FcConstants.GPSisOK);
        rightSatelliteImg.setImageLevel(rightSatelliteImg_id);
        satellite_text_color = Color.parseColor(FcConstants.isGPSClosed ? textColorStr : (FcConstants.GPSisOK ? "#1d5ba9" : "#ec214f"));
        rightSatelliteTextView.setTextColor(satellite_text_color);

        // GPS usable but weak
        if (!FcConstants.isGPSClosed && FcConstants.GPSisOK && !FcConstants.GPSNotWeak) {
            leftSatelliteImg.setImageLevel(3);
            rightSatelliteImg.setImageLevel(3);
            rightSatelliteTextView.setTextColor(Color.parseColor("#ff5533"));
            leftSatelliteTextView.setTextColor(Color.parseColor("#ff5533"));
        }
        satellite_text = FcConstants.isGPSClosed ? getResources().getString(R.string.common_default_value) : "" + FcConstants.SatelliteNum;
        rightSatelliteTextView.setText(satellite_text);

        rightCompassImageView.setImageLevel(compassImg);
        rightImuImageView.setImageLevel(imuImg);
        rightWifiZhuangtaiImg.setImageLevel(wifiStrengthImg);
    } else {
        // Without a link every indicator drops to level 0 and every text to the placeholder, so
        // stale values from the last connection are not left on screen.
        battery_value = getResources().getString(R.string.common_default_value);
        leftDroneBattery.setText(battery_value);
        rightDroneBattery.setText(battery_value);

        leftSonarImageView.setImageLevel(0);
        leftOfmImageView.setImageLevel(0);

        leftSatelliteImg.setImageLevel(0);
        leftSatelliteTextView.setTextColor(Color.parseColor(textColorStr));
        leftSatelliteTextView.setText(getResources().getString(R.string.common_default_value));

        leftCompassImageView.setImageLevel(0);
        leftImuImageView.setImageLevel(0);
        leftWifiZhuangtaiImg.setImageLevel(0);

        rightSonarImageView.setImageLevel(0);
        rightOfmImageView.setImageLevel(0);

        rightSatelliteImg.setImageLevel(0);
        rightSatelliteTextView.setTextColor(Color.parseColor(textColorStr));
        rightSatelliteTextView.setText(getResources().getString(R.string.common_default_value));

        rightCompassImageView.setImageLevel(0);
        rightImuImageView.setImageLevel(0);
        rightWifiZhuangtaiImg.setImageLevel(0);

    }
}

    /**
     * Treats its argument as whole seconds, not milliseconds: 3725 gives hours 1, minutes 2 and
     * seconds 5, so the result is "REC  01:02:05". The value is cast to int first.
     */
    private String stringForTime(long timeMs) {

        int totalSeconds = (int) timeMs;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to the builder, so clearing it first stops earlier time strings from
        // piling up in the result.
        mFormatBuilder.setLength(0);
        return mFormatter.format("REC  %02d:%02d:%02d", hours, minutes, seconds).toString();
    }


    FPVCameraSettingsPopWindow mCameraSettingsPopWindow = null;
    /**
     * Fast clicks are ignored; the dialog is created on the first open and reused after that.
     */
    public void showCameraSetting(View view) {
        if(!FastClickUtils.isFastClick()){
            Log.d(TAG,"showCameraSetting");
            if(mDialogFragmentWindow == null){
                mDialogFragmentWindow = new DialogFragmentWindow();
            }

            // A new listener with empty callbacks is set on every open, replacing the previous
            // one.
            mDialogFragmentWindow.setOnStateChangeListener(new DialogFragmentWindow.OnStateChangeListener() {
                @Override
                public void OnStateShow() {

                }

                @Override
                public void OnStateDismiss() {

                }
            });

            mDialogFragmentWindow.show(getSupportFragmentManager(),"");
        }

    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message reads the service's static receiver first, which needs no bound service.
            WifiReceiver wifiReceiver = FcService.wifiReceiver;
            // Every service message clears isExit, so the armed state that exit() keeps lasts only
            // until the next message arrives.
            isExit = false;
            switch (msg.what) {
                case 12:
                    // Reconnect path: it runs only once after a loss because the flag goes back to
                    // 0. It sends mode 2000 when GPS is off and mode 1200 otherwise.
                    if (showLossdroneAlerte == 1) {
                        showLossdroneAlerte = 0;
                        if (FcConstants.isGPSClosed)
                            FentarelProtocal.ChangeMode(2000);
                        else
                            FentarelProtocal.ChangeMode(1200);
                        // Only while the screen is in the foreground is warning slot 12 cleared
                        // and the video restarted. The surfaces are hidden first and shown again
                        // after playVideo, so they are recreated around the new playback.
                        if (ActivityisOnStage) {
                            FcConstants.WARNING_TYPE[12] = 0;
                            Log.d(TAG, "mSurfaceView VISIBLE");
                            if (mSurfaceView.getVisibility() == View.VISIBLE) {
                                mSurfaceView.setVisibility(View.GONE);
                                mSurfaceView2.setVisibility(View.GONE);

                            }
                            playVideo(null);
                            mSurfaceView.setVisibility(View.VISIBLE);
                            mSurfaceView2.setVisibility(View.VISIBLE);

                        }
                    }
                    // In single mode warnings are redrawn over the main frame here; divided mode
                    // gets its warnings through RefreshUI's marquees.
                    if (FcConstants.ScreenMode != 2)
                        checkWarning(R.id.fl_surfaceview_main);
                    // Copies the latest telemetry into fields, so RefreshUI reads values from the
                    // last message 12 rather than from the receiver.
                    batteryPct = wifiReceiver.batteryPct;
                    droneHeight = wifiReceiver.height;
                    droneDistance = wifiReceiver.distance;
                    flypitch = wifiReceiver.pitch;
                    SatelliteNum = FcConstants.SatelliteNum;
                    RefreshUI();
                    mspecific_toolbar_single.refreshUI();
                    break;
                case 100:
                    // Handles a loss only once per drop: the flag must be 0 and the bundle's
                    // service_state must be false. It then resets the joystick and sets the flag
                    // to 1, so later loss messages are skipped until message 12 reconnects.
                    if (showLossdroneAlerte == 0 && !msg.getData().getBoolean("service_state")) {
                        getService().resetJoystick();
                        showLossdroneAlerte = 1;

                        if (ActivityisOnStage) {
                            // While on screen it raises warning slot 12, stops the player if it is
                            // playing and hides both video surfaces.
                            FcConstants.WARNING_TYPE[12] = 1;
                            if (FcConstants.ScreenMode != 2)
                                checkWarning(R.id.fl_surfaceview_main);
                            Log.d(TAG, "mSurfaceView GONE");
                            if (mRTVPlayer.isPlaying()) {
                                mRTVPlayer.stop();
                            }
                            mSurfaceView.setVisibility(View.GONE);
                            mSurfaceView2.setVisibility(View.GONE);
                        }
                    }
                    RefreshUI();
                    mspecific_toolbar_single.refreshUI();
                    break;
                case 17:
                    // Gamepad keys 17 and 13 are only stored here; RefreshUI acts on
                    // GamePadKeyDown and resets it to -1, so each press is handled once.
                    FcConstants.GamePadKeyDown = 17;
                    RefreshUI();
                    break;

                case 13:
                    FcConstants.GamePadKeyDown = 13;
                    RefreshUI();
                    break;

                case 18:
                    // hide the on-screen controls and show the gamepad guide
                    if (FcConstants.ScreenMode == 2) {
                        toolbar_left.setVisibility(View.GONE);
                        toolbar_right.setVisibility(View.GONE);
                        height_left.setVisibility(View.GONE);
                        height_right.setVisibility(View.GONE);
                        cameracontrol_left.setVisibility(View.GONE);
                        cameracontrol_right.setVisibility(View.GONE);

                        rlSDCardLeft.setVisibility(View.GONE);
                        rlSDCardRight.setVisibility(View.GONE);
                        // Control mode 1 swaps in a different guide image; otherwise the image
                        // already set on the view is kept.
                        if (FcConstants.droneControlMode == 1) {
                            rightGamepadGuide.setImageResource(R.drawable.fpv_ic_fpvsurface_help_shoubing1);
                            leftGamepadGuide.setImageResource(R.drawable.fpv_ic_fpvsurface_help_shoubing1);
                        }
                        rightGamepadGuide.setVisibility(View.VISIBLE);
                        leftGamepadGuide.setVisibility(View.VISIBLE);
                        rightGamepadGuide.bringToFront();
                        leftGamepadGuide.bringToFront();
                    } else if(FcConstants.ScreenMode == 1) {
                        cameraControl_single.setVisibility(View.GONE);
                        height_distance_single.setVisibility(View.GONE);
                        mspecific_toolbar_single.setVisibility(View.GONE);
                        if (FcConstants.droneControlMode == 1) {
                            gamepadGuide.setImageResource(R.drawable.fpv_ic_fpvsurface_help_shoubing1);
                        }
                        ll_camera_settings.setVisibility(View.GONE);
                        ll_bangzhu_settings.setVisibility(View.GONE);
                        rlSDcardsingle.setVisibility(View.GONE);
                        gamepadGuide.setVisibility(View.VISIBLE);
                        gamepadGuide.bringToFront();
                    }
                    break;
                case rePlayVideo:
                    // resize the video surfaces for the current camera mode
                    ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
                    ViewGroup.LayoutParams lp2 = mSurfaceView2.getLayoutParams();
                    if (FcConstants.ScreenMode == 1) {
                        // Single-screen photo mode uses a 4:3 box at full height, so with
                        // screenHeight 1080 the width is 1440; video mode fills screenWidth - 1,
                        // for example 1919 for a 1920 screen.
                        if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_PHOTO) {
                            lp.height = screenHeight;
                            lp.width = screenHeight * 4 / 3;
                            Log.d(TAG, "screenHeight = " + screenHeight + " screenWidth = " + screenWidth);
                            mSurfaceView.setLayoutParams(lp);
                            lp2.width = 1;
                            mSurfaceView2.setVisibility(View.VISIBLE);
                        } else if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_VIDEO) {
                            // While recording in video mode, handleMessage returns here, so the
                            // surfaces keep their current size until recording stops.
                            if (FcConstants.IsRecording) return;
                            lp.height = screenHeight;
                            lp.width = screenWidth - 1;
                            Log.d(TAG, "screenHeight = " + screenHeight + " screenWidth = " + screenWidth);
                            mSurfaceView.setLayoutParams(lp);
                            lp2.width = 1;
                            mSurfaceView2.setVisibility(View.VISIBLE);
                        }
                    } else {

                        // Divided mode gives each half width screenWidth/2. Video uses a 16:9
                        // height, so 1920 gives 960×540; photo uses a 4:3 height, so 1920 gives
                        // 960×720. UISpaceOccupy takes the same height.
                        if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_VIDEO) {

                            lp.height = screenWidth * 9 / 2 / 16;
                            lp.width = screenWidth / 2;
                            DividScreenHeight = lp.height;
                            mSurfaceView.setLayoutParams(lp);

                            lp2.height = DividScreenHeight;
                            lp2.width = screenWidth / 2;
                            mSurfaceView2.setLayoutParams(lp2);

                            lp2 = UISpaceOccupy.getLayoutParams();
                            lp2.height = DividScreenHeight;
                            UISpaceOccupy.setLayoutParams(lp2);

                        } else if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_PHOTO) {
                            lp.height = screenWidth * 3 / 2 / 4;
                            lp.width = screenWidth / 2;
                            DividScreenHeight = lp.height;
                            mSurfaceView.setLayoutParams(lp);

                            lp2.height = DividScreenHeight;
                            lp2.width = screenWidth / 2;
                            mSurfaceView2.setLayoutParams(lp2);

                            lp2 = UISpaceOccupy.getLayoutParams();
                            lp2.height = DividScreenHeight;
                            UISpaceOccupy.setLayoutParams(lp2);

                        }
                    }

                    break;
                // Shows the photo-failure text on both halves and hides it after 2000 ms with a
                // fresh Handler on the same thread.
                case 55:
                    leftToast.setVisibility(View.VISIBLE);
                    rightToast.setVisibility(View.VISIBLE);
                    leftToast.setText(getResources().getString(R.string.toast_camera_takephoto_fail));
                    rightToast.setText(getResources().getString(R.string.toast_camera_takephoto_fail));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leftToast.setVisibility(View.GONE);
                            rightToast.setVisibility(View.GONE);
                        }
                    }, 2000);
                    break;
                // Same two-second toast for message 3100, with the recording message.
                case 3100:
                    leftToast.setVisibility(View.VISIBLE);
                    rightToast.setVisibility(View.VISIBLE);
                    leftToast.setText(getResources().getString(R.string.msg_isrecording));
                    rightToast.setText(getResources().getString(R.string.msg_isrecording));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leftToast.setVisibility(View.GONE);
                            rightToast.setVisibility(View.GONE);
                        }
                    }, 2000);
                    break;
                case 19:
                    // toggle the phone camera preview
                    if (FcConstants.ScreenMode == 2) {
                        // Only acts in divided mode. A visible preview is closed and hidden, and
                        // isClose is set so the next toggle reopens the camera.
                        if (phoneCameraScreen.getVisibility() == View.VISIBLE) {
                            isClose = true;
                            mDisplayCamera2.closeCamera();
                            phoneCameraScreen.setVisibility(View.GONE);
                            mPhoneCameraSF1.setVisibility(View.GONE);
                            mPhoneCameraSF2.setVisibility(View.GONE);
                            phoneCameraScreen.cancelLongPress();
                            rootFrameLayout.invalidate();
                        } else if (phoneCameraScreen.getVisibility() == View.GONE && isClose) {
                            isOpen = true;
                            phoneCameraScreen.setVisibility(View.VISIBLE);
                            mPhoneCameraSF1.setVisibility(View.VISIBLE);
                            mPhoneCameraSF2.setVisibility(View.VISIBLE);
                            rootFrameLayout.invalidate();
                            mDisplayCamera2.openCamera(screenWidth, screenHeight);
                        } else if (phoneCameraScreen.getVisibility() == View.GONE) {
                            isOpen = true;
                            phoneCameraScreen.setVisibility(View.VISIBLE);
                            mPhoneCameraSF1.setVisibility(View.VISIBLE);
                            mPhoneCameraSF2.setVisibility(View.VISIBLE);
                            rootFrameLayout.invalidate();
                        }
                    }
                    break;
                case 20:
                    // restore the on-screen controls unless they were hidden by the B key
                    if (FcConstants.ScreenMode == 2 && !isClickB) {
                        toolbar_left.setVisibility(View.VISIBLE);
                        toolbar_right.setVisibility(View.VISIBLE);
                        height_left.setVisibility(View.VISIBLE);
                        height_right.setVisibility(View.VISIBLE);
                        cameracontrol_left.setVisibility(View.VISIBLE);
                        cameracontrol_right.setVisibility(View.VISIBLE);
                        rightGamepadGuide.setVisibility(View.VISIBLE);
                        leftGamepadGuide.setVisibility(View.VISIBLE);

                        rlSDCardLeft.setVisibility(View.VISIBLE);
                        rlSDCardRight.setVisibility(View.VISIBLE);
                        // The guides are set visible and then gone in the same pass, so after
                        // message 20 they end up hidden and the other divided-screen controls
                        // visible.
                        rightGamepadGuide.setVisibility(View.GONE);
                        leftGamepadGuide.setVisibility(View.GONE);
                    } else if (FcConstants.ScreenMode == 1) {
                        if (!isClickB) {
                            cameraControl_single.setVisibility(View.VISIBLE);
                            height_distance_single.setVisibility(View.VISIBLE);
                            mspecific_toolbar_single.setVisibility(View.VISIBLE);
                            gamepadGuide.setVisibility(View.GONE);
                            ll_camera_settings.setVisibility(View.VISIBLE);
                            ll_bangzhu_settings.setVisibility(View.VISIBLE);
                            rlSDcardsingle.setVisibility(View.VISIBLE);
                        }else{
                            gamepadGuide.setVisibility(View.GONE);
                        }
                    } else {
                        rightGamepadGuide.setVisibility(View.GONE);
                        leftGamepadGuide.setVisibility(View.GONE);
                    }
                    break;
                case 103:
                    if (mRTVPlayer != null) {
                        mRTVPlayer.isPlaying();
                    }
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Static, so its armed state is shared by every instance of this screen.
     */
    private static boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        // Back is swallowed while the scram view is visible. With a WiFi link and recording
        // active, recording is stopped before exit(); otherwise exit() runs directly.
        // super.onKeyDown is not called for Back in any case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FcConstants.WARNING_NO_FLY_ZONE = 0;
            if (scramView != null && scramView.getVisibility() == View.VISIBLE) {
                result = true;
            } else if (FcConstants.IsRecording && FcConstants.ISWIFIAVAILABLE) {
                FcService.mCameraInterface.stopRecord();
                exit();
            } else {
                exit();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Does nothing while DroneMode is 1600. Calls alternate: a call with isExit false sends mode
     * 600 and finishes, and the next call only resets the flag. When flying, the window alpha is
     * restored to 1 and the slide animation is skipped.
     */
    private void exit() {
        if (FcConstants.DroneMode == 1600)
            return;
        if (!isExit) {
            isExit = true;
            FcConstants.WARNING_NO_FLY_ZONE = 0;
            if (FcConstants.ISFLYING) {
                FentarelProtocal.ChangeMode(600);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                finish();
            } else {
                FentarelProtocal.ChangeMode(600);
                finish();
                overridePendingTransition(R.anim.fpv_slide_left_in, R.anim.fpv_slide_right_out);
            }
        } else {
            isExit = false;
        }
    }

    /**
     * Swaps width and height if needed, so screenWidth is always the longer side; a portrait
     * reading of 1080×1920 becomes 1920×1080.
     */
    void getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (screenWidth < screenHeight) {
            int tmp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tmp;
        }
        // Applies the same sizes as the rePlayVideo message. In single mode the right surface is
        // shrunk to 1×1 here, which the message does not persist.
        if (!USETextureView) {
            ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
            ViewGroup.LayoutParams lp2;
            if (FcConstants.ScreenMode == 1) {
                if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_PHOTO) {
                    lp.height = screenHeight;
                    lp.width = screenHeight * 4 / 3;
                    Log.d(TAG, "screenHeight = " + screenHeight + " screenWidth = " + screenWidth);
                    mSurfaceView.setLayoutParams(lp);

                    lp2 = mSurfaceView2.getLayoutParams();
                    lp2.height = 1;
                    lp2.width = 1;
                    mSurfaceView2.setLayoutParams(lp2);
                } else if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_VIDEO) {
                    lp2 = mSurfaceView.getLayoutParams();
                    lp2.height = screenHeight;
                    lp2.width = screenWidth - 1;
                    Log.d(TAG, "screenHeight = " + screenHeight + " screenWidth = " + screenWidth);
                    mSurfaceView.setLayoutParams(lp2);

                    lp2 = mSurfaceView2.getLayoutParams();
                    lp2.height = 1;
                    lp2.width = 1;
                    mSurfaceView2.setLayoutParams(lp2);
                }
            } else {
                if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_VIDEO) {
                    lp2 = mSurfaceView.getLayoutParams();
                    lp2.height = screenWidth * 9 / 2 / 16;
                    lp2.width = screenWidth / 2;
                    DividScreenHeight = lp2.height;
                    mSurfaceView.setLayoutParams(lp2);

                    lp2 = mSurfaceView2.getLayoutParams();
                    lp2.height = DividScreenHeight;
                    lp2.width = screenWidth / 2;
                    mSurfaceView2.setLayoutParams(lp2);

                    lp2 = UISpaceOccupy.getLayoutParams();
                    lp2.height = DividScreenHeight;
                    UISpaceOccupy.setLayoutParams(lp2);

                } else if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_PHOTO) {
                    lp2 = mSurfaceView.getLayoutParams();
                    lp2.height = screenWidth * 3 / 2 / 4;
                    lp2.width = screenWidth / 2;
                    DividScreenHeight = lp2.height;
                    mSurfaceView.setLayoutParams(lp2);

                    lp2 = mSurfaceView2.getLayoutParams();
                    lp2.height = DividScreenHeight;
                    lp2.width = screenWidth / 2;
                    mSurfaceView2.setLayoutParams(lp2);

                    lp2 = UISpaceOccupy.getLayoutParams();
                    lp2.height = DividScreenHeight;
                    UISpaceOccupy.setLayoutParams(lp2);
                }
            }
        }
    }

    /**
     * Runs after 300 ms on the main thread. With the gamepad connected, the connect button's
     * animation is cleared and it and both emergency buttons are hidden; without it, the connect
     * button is shown, brought to the front and made to flicker.
     */
    private void refreshBTbutton() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (FcConstants.isGameSirConnect) {
                    mConnectGPBtn.setAnimation(null);
                    mConnectGPBtn.setVisibility(View.INVISIBLE);
                    mLandBtn.setVisibility(View.GONE);
                    mGoHomeBtn.setVisibility(View.GONE);
                } else {
                    mConnectGPBtn.setVisibility(View.VISIBLE);
                    mConnectGPBtn.bringToFront();
                    rootFrameLayout.invalidate();
                }
                if (mConnectGPBtn.getVisibility() == View.VISIBLE) {
                    setFlickerAnimation(mConnectGPBtn);
                }


            }
        }, 300);


    }

    /**
     * With a gamepad both buttons stay hidden. Without one, land is shown while flying or taking
     * off, and go-home only when UseGPSorNot is true; when neither flag is set both are hidden.
     */
    private void refreshLandandGoHomeButton() {
        if (FcConstants.isGameSirConnect) {
            mLandBtn.setVisibility(View.GONE);
            mGoHomeBtn.setVisibility(View.GONE);
        } else {
            if (FcConstants.ISFLYING || FcConstants.ISTAKINGOFF) {
                mLandBtn.setVisibility(View.VISIBLE);
                if (FcConstants.UseGPSorNot())
                    mGoHomeBtn.setVisibility(View.VISIBLE);
            } else {
                mLandBtn.setVisibility(View.GONE);
                mGoHomeBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades between full and 40% opacity over 1000 ms and reverses forever, so one full blink
     * takes two seconds; setAnimation only attaches it to the view.
     */
    private void setFlickerAnimation(ImageButton iv_chat_head) {
        final Animation animation = new AlphaAnimation(1.0f, 0.4f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        iv_chat_head.setAnimation(animation);
    }

    /**
     * The popup is anchored at the centre of the main frame and the message is set after it is
     * shown.
     */
    private void showPopWindow(String msg) {
        if (mSkyViewPopupWindow != null) {
            mSkyViewPopupWindow.setFlag(true);
            mSkyViewPopupWindow.showAtLocation((View) findViewById(R.id.fl_surfaceview_main), Gravity.CENTER, 0, 0);
            mSkyViewPopupWindow.setMsg(msg);
        }
    }
    /**
     * Listens for system-dialog closes: the "homekey" reason marks the app as backgrounded and
     * stops any drone recording, while "recentapps" is matched but changes nothing.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    FcConstants.isHomeOrScreenOff = true;
                    if (FcConstants.IsRecording) {
                        FcService.mCameraInterface.stopRecord();
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                }
            }
        }
    };

    /**
     * Handles the four custom BLE actions registered in onCreate; each action is checked
     * separately and at most one matches per intent.
     */
    private BroadcastReceiver mGameSirReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_BLE_DISCONNECTED".equals(action)) {
                FcConstants.isGameSirConnect = false;
                refreshBTbutton();
                // On disconnect while flying or taking off, the land button appears with levels
                // matching ISLANDING. If GPS is in use, go-home also appears, with levels set for
                // mode 1600 and overriding the land level in that case.
                if (FcConstants.ISFLYING || FcConstants.ISTAKINGOFF) {
                    if (FcConstants.ISLANDING) {
                        mLandBtn.setImageLevel(2);
                        mGoHomeBtn.setImageLevel(1);
                    } else {
                        mLandBtn.setImageLevel(0);
                        mGoHomeBtn.setImageLevel(0);
                    }
                    mLandBtn.setVisibility(View.VISIBLE);
                    if (FcConstants.UseGPSorNot()) {
                        if (FcConstants.DroneMode == 1600) {
                            mGoHomeBtn.setImageLevel(2);
                            mLandBtn.setImageLevel(1);
                        } else
                            mGoHomeBtn.setImageLevel(0);
                        mGoHomeBtn.setVisibility(View.VISIBLE);
                    }
                }
                RefreshUI();
                // Raises warning slot 13 and redraws warnings for the current mode: the main frame
                // in single mode, or both marquees in divided mode.
                FcConstants.WARNING_TYPE[13] = 1;
                if (FcConstants.ScreenMode == 1)
                    checkWarning(R.id.fl_surfaceview_main);
                else {
                    List<Integer> entries = checkWarningFPV();
                    leftRHLView.setWarningData(entries);
                    rightRHLView.setWarningData(entries);
                }

            }
            if ("ACTION_BLE_CONNECTED".equals(action)) {
                // On connect, scanning stops, warning slot 13 is cleared and the success popup is
                // shown; dimissPopWindow is called right after showing it.
                BluetoothInstance.getInstance().stopDiscovery();
                FcConstants.WARNING_TYPE[13] = 0;
                FcConstants.isGameSirConnect = true;
                String msg = getResources().getString(R.string.GCM_connect_success);
                showPopWindow(msg);
                mSkyViewPopupWindow.dimissPopWindow();
                refreshBTbutton();
                RefreshUI();


            }
            if ("ACTION_BLE_SCAN_START".equals(action)) {
                String msg = getResources().getString(R.string.GCM_find);
                showPopWindow(msg);
                mSkyViewPopupWindow.dimissPopWindow();
            }
            if ("ACTION_BLE_SCAN_STOP".equals(action)) {
                // The not-found popup appears only if the scan ended without a connection.
                if (!FcConstants.isGameSirConnect) {
                    String msg = getResources().getString(R.string.GCM_notfind);
                    showPopWindow(msg);
                    mSkyViewPopupWindow.dimissPopWindow();
                }
            }
        }
    };

    private SurfaceHolder.Callback mFlyingMarkListener = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * Toggles the left surface: at the divided height it switches to MATCH_PARENT on both axes
     * (both branches of the aspect check do the same), otherwise it goes back to DividScreenHeight
     * with width 0. Fast clicks are ignored.
     */
    private View.OnClickListener mScaleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!FastClickUtils.isFastClick()) {
                ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
                if (lp.height == DividScreenHeight) {
                    if (screenWidth / 16 * 9 <= screenHeight) {
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mSurfaceView.setLayoutParams(lp);
                    } else {
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mSurfaceView.setLayoutParams(lp);
                    }
                } else {
                    lp.height = DividScreenHeight;
                    lp.width = 0;
                    mSurfaceView.setLayoutParams(lp);
                }
            }
        }
    };

    private TextureView.SurfaceTextureListener mTexturViewListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

            return false;
        }

        // Stores the texture size for VideoTextureSurfaceRenderer and starts playback only in the
        // texture path.
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            TextureViewWidth = width;
            TextureViewHeight = height;
            if (USETextureView) {
                playVideo(surface);
            }
        }

    };


    /**
     * Central redraw called on every telemetry tick and gamepad event. In this order it updates
     * the divided-screen warnings and toolbars, the single-screen title, height, distance, SD
     * space, the camera-mode icons and the recording timer, then consumes pending snap and gamepad
     * events, and finally updates flight status and the emergency buttons.
     */
    private void RefreshUI() {

        if (FcConstants.ScreenMode == 2) {
            List<Integer> entries = checkWarningFPV();

            leftRHLView.setWarningData(entries);
            rightRHLView.setWarningData(entries);
            leftRHLView.bringToFront();
            rightRHLView.bringToFront();
            RefreshDivideToolbar();
        }

        mspecific_toolbar_single.setTitle(FcConstants.isGPSClosed ? getString(R.string.toolbar_tilte_normal_flight_mode_indoor) : getString(R.string.toolbar_tilte_normal_flight_mode));

        DecimalFormat df;

        df = new DecimalFormat("0.00");

        // 1: metres, 2: feet
        if (FcConstants.InchOrCentimeter == 1) {
            String height = df.format(droneHeight);
            leftDroneHeightText.setText(new StringBuilder(String.valueOf(height)).append(" M").toString());
            rightDroneHeightText.setText(new StringBuilder(String.valueOf(height)).append(" M").toString());
            DroneHeightText.setText(new StringBuilder(String.valueOf(height)).append(" M").toString());
        } else if (FcConstants.InchOrCentimeter == 2) {
            // Feet are metres times 3.2808, shown with two decimals: 10 m becomes "32.81ft". Any
            // other InchOrCentimeter value leaves the texts unchanged.
            String height = df.format(droneHeight * 3.2808);
            leftDroneHeightText.setText(new StringBuilder(String.valueOf(height)).append("ft").toString());
            rightDroneHeightText.setText(new StringBuilder(String.valueOf(height)).append("ft").toString());
            DroneHeightText.setText(new StringBuilder(String.valueOf(height)).append("ft").toString());
        }

        if (FcConstants.InchOrCentimeter == 1) {
            String distance = df.format(droneDistance);
            leftDroneDistanceText.setText(new StringBuilder(String.valueOf(distance)).append(" M").toString());
            rightDroneDistanceText.setText(new StringBuilder(String.valueOf(distance)).append(" M").toString());
            DroneDistanceText.setText(new StringBuilder(String.valueOf(distance)).append(" M").toString());
        } else if (FcConstants.InchOrCentimeter == 2) {
            String distance = df.format(droneDistance * 3.2808);
            leftDroneDistanceText.setText(new StringBuilder(String.valueOf(distance)).append("ft").toString());
            rightDroneDistanceText.setText(new StringBuilder(String.valueOf(distance)).append("ft").toString());
            DroneDistanceText.setText(new StringBuilder(String.valueOf(distance)).append("ft").toString());
        }
        DecimalFormat df1 = new DecimalFormat("0.00");
        // Divides the drone's remaining SD value by 1024 for the GB label, so 2048 shows "2.00GB"
        // and 512 shows "0.50GB".
        String MemoryGB = df1.format(FcConstants.SDCardRemainSizeInDrone / 1024f);
        SDCardSize.setText(new StringBuilder(String.valueOf(MemoryGB)).append("GB").toString());
        leftSDCardSize.setText(new StringBuilder(String.valueOf(MemoryGB)).append("GB").toString());
        rightSDCardSize.setText(new StringBuilder(String.valueOf(MemoryGB)).append("GB").toString());


        if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_PHOTO) {
            leftSnapImg.setImageResource(R.drawable.fpv_ic_fpvsurface_snapmode);
            rightSnapImg.setImageResource(R.drawable.fpv_ic_fpvsurface_snapmode);
            SnapImg.setImageResource(R.drawable.fpv_ic_fpvsurface_snapmode);

        } else if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_VIDEO) {
            leftSnapImg.setImageResource(R.drawable.fpv_ic_fpvsurface_recordmode);
            rightSnapImg.setImageResource(R.drawable.fpv_ic_fpvsurface_recordmode);
            SnapImg.setImageResource(R.drawable.fpv_ic_fpvsurface_recordmode);

        }
        if (FcConstants.IsRecording) {
            rlRecordTime.setVisibility(View.VISIBLE);
            leftRlRecordTime.setVisibility(View.VISIBLE);
            rightRlRecordTime.setVisibility(View.VISIBLE);
            leftRecordTime.setText(stringForTime(FcConstants.Recordtime));
            rightRecordTime.setText(stringForTime(FcConstants.Recordtime));
            RecordTime.setText(stringForTime(FcConstants.Recordtime));

            // blink the red dot every other tick
            if (FcConstants.Recordtime % 2 != 0) {
                leftRedDot.setVisibility(View.INVISIBLE);
                rightRedDot.setVisibility(View.INVISIBLE);
                RedDot.setBackgroundResource(R.drawable.fpv_ic_fpvsurface_reddot1);
            } else {
                leftRedDot.setVisibility(View.VISIBLE);
                rightRedDot.setVisibility(View.VISIBLE);
                RedDot.setBackgroundResource(R.drawable.fpv_ic_fpvsurface_reddot);
            }
        }else{
            rlRecordTime.setVisibility(View.INVISIBLE);
            leftRlRecordTime.setVisibility(View.INVISIBLE);
            rightRlRecordTime.setVisibility(View.INVISIBLE);
        }

        // SnapState is set back to -1 after use, so a snapshot flash or failure toast is shown
        // once per result rather than on every refresh.
        if (FcConstants.SnapState == 1) {
            mVRtoast.showSnapFlash();
            FcConstants.SnapState = -1;
        } else if (FcConstants.SnapState == 0) {
            mVRtoast.showVRToast("snap fail");
            FcConstants.SnapState = -1;
        }
        // gamepad key 17 toggles the on-screen controls
        if (FcConstants.GamePadKeyDown == 17) {
            // Each key 17 flips UIShowing and hides or shows the current mode's overlays; isClickB
            // records the hidden state so message 20 leaves it alone.
            UIShowing = !UIShowing;
            if (UIShowing) {
                isClickB = false;
                if (FcConstants.ScreenMode == 2) {
                    toolbar_left.setVisibility(View.VISIBLE);
                    toolbar_right.setVisibility(View.VISIBLE);
                    height_left.setVisibility(View.VISIBLE);
                    height_right.setVisibility(View.VISIBLE);
                    cameracontrol_left.setVisibility(View.VISIBLE);
                    cameracontrol_right.setVisibility(View.VISIBLE);
                    rlSDCardLeft.setVisibility(View.VISIBLE);
                    rlSDCardRight.setVisibility(View.VISIBLE);
                } else if (FcConstants.ScreenMode == 1) {
                    cameraControl_single.setVisibility(View.VISIBLE);
                    height_distance_single.setVisibility(View.VISIBLE);
                    mspecific_toolbar_single.setVisibility(View.VISIBLE);
                    rlSDcardsingle.setVisibility(View.VISIBLE);
                    ll_camera_settings.setVisibility(View.VISIBLE);
                    ll_bangzhu_settings.setVisibility(View.VISIBLE);
                }
            } else {
                isClickB = true;
                if (FcConstants.ScreenMode == 2) {
                    toolbar_left.setVisibility(View.GONE);
                    toolbar_right.setVisibility(View.GONE);
                    height_left.setVisibility(View.GONE);
                    height_right.setVisibility(View.GONE);
                    cameracontrol_left.setVisibility(View.GONE);
                    cameracontrol_right.setVisibility(View.GONE);
                    rlSDCardLeft.setVisibility(View.GONE);
                    rlSDCardRight.setVisibility(View.GONE);
                } else if (FcConstants.ScreenMode == 1) {
                    cameraControl_single.setVisibility(View.GONE);
                    height_distance_single.setVisibility(View.GONE);
                    mspecific_toolbar_single.setVisibility(View.GONE);
                    rlSDcardsingle.setVisibility(View.GONE);
                    ll_camera_settings.setVisibility(View.GONE);
                    ll_bangzhu_settings.setVisibility(View.GONE);
                }
            }
            FcConstants.GamePadKeyDown = -1;
        }


        // gamepad key 13: warn when the drone's SD card is nearly full
        if (FcConstants.GamePadKeyDown == 13) {
            // At 200 or less remaining the full-card message appears, for example at 150: as
            // two-second toasts on both halves in divided mode, or a system Toast in single mode.
            // At 300 the divided toasts are hidden instead.
            if (FcConstants.SDCardRemainSizeInDrone <= 200.0f) {
                if (FcConstants.ScreenMode == 2) {
                    leftToast.setVisibility(View.VISIBLE);
                    rightToast.setVisibility(View.VISIBLE);
                    leftToast.setText(getResources().getString(R.string.msg_SDcard_full));
                    rightToast.setText(getResources().getString(R.string.msg_SDcard_full));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leftToast.setVisibility(View.GONE);
                            rightToast.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    if(FcConstants.ScreenMode == 1)
                        Toast.makeText(this, getResources().getString(R.string.msg_SDcard_full),
                            Toast.LENGTH_SHORT).show();

                }

            } else {
                leftToast.setVisibility(View.GONE);
                rightToast.setVisibility(View.GONE);
            }
            FcConstants.GamePadKeyDown = -1;
        }
        // Single mode shows takeoff first, then landing while not yet landed; divided mode also
        // shows the takeoff-failure text, and landing is suppressed while TAKEOFFFAIL is set.
        if (FcConstants.ScreenMode == 1) {
            if (FcConstants.ISTAKINGOFF) {
                FlyStatus.setText(getResources().getString(R.string.msg_fpv_istakeoff));
                FlyStatus.setVisibility(View.VISIBLE);
            } else if (FcConstants.ISLANDING && !FcConstants.ISINLAND) {
                FlyStatus.setText(getResources().getString(R.string.msg_fpv_islanding));
                FlyStatus.setVisibility(View.VISIBLE);
            } else {
                FlyStatus.setVisibility(View.GONE);
            }
        } else if (FcConstants.ScreenMode == 2) {
            if (FcConstants.ISTAKINGOFF) {
                leftFlyStatus.setText(getResources().getString(R.string.msg_fpv_istakeoff));
                rightFlyStatus.setText(getResources().getString(R.string.msg_fpv_istakeoff));
                leftFlyStatus.setVisibility(View.VISIBLE);
                rightFlyStatus.setVisibility(View.VISIBLE);
            } else if (FcConstants.ISLANDING && !FcConstants.TAKEOFFFAIL && !FcConstants.ISINLAND) {
                leftFlyStatus.setText(getResources().getString(R.string.msg_fpv_islanding));
                rightFlyStatus.setText(getResources().getString(R.string.msg_fpv_islanding));
                leftFlyStatus.setVisibility(View.VISIBLE);
                rightFlyStatus.setVisibility(View.VISIBLE);
            } else if (FcConstants.TAKEOFFFAIL) {
                leftFlyStatus.setText(getResources().getString(R.string.msg_fpv_takeoff_fail_title));
                rightFlyStatus.setText(getResources().getString(R.string.msg_fpv_takeoff_fail_title));
                leftFlyStatus.setVisibility(View.VISIBLE);
                rightFlyStatus.setVisibility(View.VISIBLE);
            } else {
                leftFlyStatus.setVisibility(View.GONE);
                rightFlyStatus.setVisibility(View.GONE);
            }
        }


        // Runs last so that emergency button visibility follows the flight flags read on this
        // refresh.
        refreshLandandGoHomeButton();
    }

    DialogFragmentWindow mDialogFragmentWindow = null;
    /**
     * The help button reopens the same guide overlay that onCreate shows on a first visit,
     * ignoring fast repeated clicks.
     */
    public void showBangzhu(View view) {
        if(!FastClickUtils.isFastClick()){
            addMengceng();
        }
    }

    /**
     * The overlay fragment is created once and reused; its listener, with empty callbacks, is
     * replaced before each show.
     */
    private void addMengceng() {
        if (mFragmentWindow == null) {
            mFragmentWindow = new MengcengFragmentWindow();
        }

        mFragmentWindow.setOnNormalStateChangeListener(new MengcengFragmentWindow.OnNormalStateChangeListener() {
            @Override
            public void OnStateShow() {

            }

            @Override
            public void OnStateDismiss() {

            }
        });

        mFragmentWindow.show(getSupportFragmentManager(),"");
    }
    /**
     * Gives satellite icon level 1 for a usable fix and 2 otherwise; level 0 (GPS off) and 3
     * (weak) are chosen by the callers.
     */
    private int getSatelliteStatus(boolean isGrpOk) {
        return isGrpOk ? 1 : 2;
    }
}
