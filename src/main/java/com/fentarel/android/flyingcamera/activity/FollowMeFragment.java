/*
 * Runs the follow-me flight screen: two on-screen rockers and a pitch seekbar turn touches into
 * channel values kept in fields, and updateChannelData pushes every one of them, plus the phone's
 * GPS fix and the tracker target, to the host activity each time one changes. Drone status
 * callbacks from the host drive a small take-off state machine and the land and go-home buttons.
 * Camera state arrives as padding bytes in the live video stream and is parsed into camera fields.
 * Camera commands go out through RequestManager, and their results come back to mHandler keyed by
 * msg.what. Tapping the state button while READY switches to a scaled follow layout (isScale) that
 * turns on visual tracking, and the tracker output becomes a normalized follow-me position.
 */
package com.fentarel.android.flyingcamera.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.fentarel.android.flyingcamera.PitchValueConstants;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.SharePreference;
import com.fentarel.android.flyingcamera.animator.AnimatorUtils;
import com.fentarel.android.flyingcamera.animator.Animators;
import com.fentarel.android.flyingcamera.base.BaseFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.flyingcamera.entity.PreferenceInfo;
import com.fentarel.android.flyingcamera.gps.GPSService;
import com.fentarel.android.flyingcamera.gps.IGPSBinder;
import com.fentarel.android.flyingcamera.gps.OnLocationChangedListener;
import com.fentarel.android.flyingcamera.library.Chronometer;
import com.fentarel.android.flyingcamera.library.MyInterceptRelativeLayout;
import com.fentarel.android.flyingcamera.library.MyRocker;
import com.fentarel.android.flyingcamera.library.MySeekbarView;
import com.fentarel.android.flyingcamera.library.RockerView;
import com.fentarel.android.flyingcamera.library.SlideView;
import com.fentarel.android.flyingcamera.library.SwitchButton;
import com.fentarel.android.flyingcamera.library.WarningDialog;
import com.fentarel.android.flyingcamera.tracker.TrackingView;
import com.fentarel.android.flyingcamera.util.CommonUtils;
import com.fentarel.android.flyingcamera.util.MathUtil;
import com.fentarel.android.flyingcamera.util.MathUtils;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.media.player.IMediaPlayer;
import com.fentarel.android.media.player.IVideoViewSizeChanged;
import com.fentarel.android.media.widget.VideoView;
import com.fentarel.android.sdk.camera.SetCameraModeRequest;
import com.fentarel.android.sdk.camera.StartRecordRequest;
import com.fentarel.android.sdk.camera.StopRecordRequest;
import com.fentarel.android.sdk.camera.TakePhotoRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.stream.PaddingStatusParserUtil;

/**
 * The host activity must implement CallBacks.OnChannelDataChangeCallBacks, because onAttach casts
 * it. Several methods also cast getActivity() to HomePageActivity, so any other host fails with a
 * ClassCastException.
 */
public class FollowMeFragment extends BaseFragment implements CallBacks.OnDroneStatusChangeCallBacks, IVideoViewSizeChanged, OnLocationChangedListener {

    /**
     * Only affects what is sent and shown: WATCH_ME_MODE sends an accuracy of 0 in
     * updateChannelData, while FOLLOW_ME_MODE sends the real GPS accuracy and enables the
     * low-accuracy toast in updateLocation.
     */
    public enum DroneMode {
        WATCH_ME_MODE, FOLLOW_ME_MODE
    }

    /**
     * Set from the drone's take-off status codes in refreshDroneState and from the slide and
     * force-landing handlers. It picks the label of bt_drone_state. A tap on that button acts only
     * in TAKE_OFF and READY.
     */
    public enum DroneState {
        TAKE_OFF, RISING, READY, LANDING
    }

    private DroneMode mMode = DroneMode.WATCH_ME_MODE;
    private VideoView vv_scene;
    private ImageView iv_take_photo_tips;
    private ImageView iv_video;
    private ImageView iv_record;
    private ImageView iv_camera_mode;
    private ImageView iv_drone_mode;
    private Chronometer ch_record_time;
    private MyInterceptRelativeLayout rl_rocker_view;
    private ImageButton iv_camera_setting;
    private TextView tv_distance;
    private TextView tv_height;
    private TextView tv_sd_freesize;
    private ImageButton bt_land;
    private ImageButton bt_go_home;
    private Button bt_drone_state;
    private RelativeLayout pop_takeoff_tips;
    private ImageView iv_takeoff_tips_close;
    private TextView tv_takeofff_tips;
    private RelativeLayout pop_gohome_tips;
    private ImageView iv_gohome_tips_close;
    private SlideView sv_go_home;
    private TrackingView mTrackView;
    /**
     * True while the follow layout from playReadyAnim is showing. It decides whether leaving
     * go-home restores mode 800 or 1200, enables tap-to-shoot on the video and the camera-settings
     * button, and makes the next rocker-area touch switch back.
     */
    private boolean isScale = false;
    private SlideView sv_take_off;
    private RockerView rv_power;
    private RockerView rv_direction;
    /**
     * Starts as TAKE_OFF so the first tap opens the take-off slider. Status 0 leaves an existing
     * READY untouched.
     */
    private DroneState mDroneState = DroneState.TAKE_OFF;
    /**
     * Replaced in onAttach with the value from the host. init multiplies it by 0.1 for the
     * take-off tip text.
     */
    private int mDefaultTakeOffHeight = 4;
    /**
     * Holds the return value of bindService. unbindGPSService only unbinds when this is true, so a
     * failed bind is never unbound.
     */
    private boolean isBindGPS;
    private PopupWindow mRecordTimePopupWindow;
    /**
     * True from init until onDestroyView. showRecordTimePopupView refuses to open the popup once
     * the view is gone.
     */
    private boolean isAttachView;
    /**
     * Resolution and display geometry come from updateVVSize and stay 0 until the first call. The
     * resolution normalizes tracker boxes in sendCoordinateToDrone. All six are kept so
     * resetTrackView can hand them to a new TrackingView.
     */
    private int videoResolutionWidth;
    private int videoResolutionHeight;
    private int displayWidth;
    private int displayHeight;
    private float displayStartX;
    private float displayStartY;
    private View popup_record_time_view;
    private ImageView iv_clock;
    /**
     * The padding listener posts parsed camera state here, so the fields and icons are updated on
     * the thread whose looper this Handler was created on, not on the thread that reads the
     * stream.
     */
    private Handler mCamStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle != null) {
                // Each key falls back to a default when the parsed bundle lacks it: video mode 1,
                // status 0, time 0, and a shutter denominator of 10.
                mCameraMode = bundle.getInt("cameraMode", 1);
                mCameraStatus = bundle.getInt("recordStatus", 0);
                mRecordingTime = bundle.getLong("recordTime", 0);

                mWBMode = bundle.getInt("wbMode", 0);
                mSDcardFreeSize = bundle.getFloat("freeCapacity", 0);
                mISOValue = bundle.getInt("isoValue", 0);
                mSSNumerator = bundle.getInt("shutterNumerator", 0);
                mSSDenominator = bundle.getInt("shutterDemominator", 10);
                // Every status packet repaints the mode icon, the record button and popup, and the
                // SD free-space text, even when nothing changed.
                updateCameraDisplayStatus();
            }
        }
    };
    /**
     * Built in initSoundPool and released in onDestroyView. The three int fields hold the sound
     * IDs returned by load.
     */
    private SoundPool mSoundPool;
    private int mTakePhotoSound;
    private int mRecordStartSound;
    private int mRecordStopSound;
    /**
     * Joystick layout: 1 selects the mode-1 wheel art and channel order, and any other value the
     * mode-2 ones. The default 2 is only used when no "joystick_config" preference exists.
     */
    private int mDroneMode = 2;
    /**
     * When true, updateChannelData mirrors roll and the third channel around 2400. Kept in sync
     * with the switch by MyCheckedChangeListener and stored as the "reverse" preference.
     */
    private boolean isReverse = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initDroneMode and initReverseMode dereference rv_power, rv_direction and sb_r, which
        // init looks up, so those views must already be bound when this runs.
        updateStatusBarInfo();

        initSoundPool();

        // joyStick mode
        initDroneMode();

        // joystick reverse
        initReverseMode();

        // gps management
        bindGPSService();
    }

    /**
     * With the GPS provider on, it rebinds the service; otherwise it asks the user to open the
     * location settings, and the service is not rebound here.
     */
    private void checkGPSService() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            bindGPSService();
        } else {
            showLocationDialog();
        }
    }

    /**
     * Replaced on every bind and nulled on unbind, so the same instance must be passed to
     * unbindService as was passed to bindService.
     */
    private GPSServiceConnection conn;

    private void bindGPSService() {
        // Unbinding first keeps at most one live connection when this runs again, for example from
        // onActivityCreated and later from checkGPSService.
        unbindGPSService();
        conn = new GPSServiceConnection();
        Intent intent = new Intent(getActivity(), GPSService.class);
        // BIND_AUTO_CREATE starts GPSService if needed. The binder arrives later in
        // GPSServiceConnection.onServiceConnected, which registers this fragment for location
        // updates.
        isBindGPS = getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private void initDroneMode() {
        // The default passed in is the current field (2), so it only applies when nothing is
        // stored. The cast requires the stored value to be an Integer.
        mDroneMode = (Integer) SharedPreferencesUtil.get(mContext, "joystick_config", mDroneMode);
        if (mDroneMode == 1) {
            rv_power.setWheelBg(R.drawable.ic_power_wheel_mode1_bg);
            rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode1_bg);
        } else {
            rv_power.setWheelBg(R.drawable.ic_power_wheel_mode2_bg);
            rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode2_bg);
        }
    }

    private void initReverseMode() {
        // Defaults to reversed (true) when the preference was never written. The switch is then
        // set to match without animation.
        isReverse = (boolean) SharedPreferencesUtil.get(mContext, "reverse", true);
        sb_r.setCheckedImmediately(isReverse);
    }

    /**
     * Sets the activity's navigation icon and mode title to the follow-me task. This needs a
     * HomePageActivity host.
     */
    private void updateStatusBarInfo() {
        ((HomePageActivity) getActivity()).setNavigationIconResId(R.drawable.ic_task);
        ((HomePageActivity) getActivity()).setModeType(R.string.task_index_followme, R.drawable.ic_status_type_followme);
    }

    private CallBacks.OnChannelDataChangeCallBacks mCallBacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host as the sink for channel data. It is cleared in onDetach, after which
        // updateChannelData silently sends nothing.
        mCallBacks = (CallBacks.OnChannelDataChangeCallBacks) activity;
        // Takes the host's current take-off flag, default height and the shared camera pitch
        // before the first send, so the packet sent next matches the drone's state instead of the
        // field defaults.
        takeOffOrLand = mCallBacks.getDroneTakeOffStatus();
        mDefaultTakeOffHeight = mCallBacks.getDroneDefaultTakeOffHeight();
        cameraServo = PitchValueConstants.getPitchValue();
        updateChannelData();

        // Any stored value other than the literal "mertic" makes height and distance show in feet.
        measureUnit = (String) SharedPreferencesUtil.get(activity, "unit", "mertic");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallBacks = null;
    }

    /**
     * The only path by which control values reach the drone. Every input handler changes fields
     * and then calls this, so each call resends the full set of channels, not just the one that
     * changed.
     */
    private void updateChannelData() {
        if (mCallBacks != null) {
            if (mDroneMode == 1) {
                // Mode 1 puts pitch in the first slot and throttle in the third. With isReverse,
                // roll and the third slot become 2400 minus the value: 400 to 2000 maps to 2000 to
                // 400 and the center 1200 stays 1200. For example, roll 1600 is sent as 800.
                mCallBacks.onChannelDataChange(pitch, isReverse ? (2400 - roll) : roll, isReverse ? (2400 - throttle) : throttle, yaw, mode,
                        followMePositionX, cameraServo, flyingDistance, journeyStatus, yawAdjust, takeOffOrLand, followMePositionY, latitude,
                        longitude, altitude, mMode == DroneMode.WATCH_ME_MODE ? 0 : accuracy, speed, bearing, fixType);
            } else {
                // Mode 2 puts throttle first and pitch third. The same 2400-minus mirroring
                // applies to roll and pitch when reversed. Accuracy is forced to 0 in watch-me
                // mode in both branches.
                mCallBacks.onChannelDataChange(throttle, isReverse ? (2400 - roll) : roll, isReverse ? (2400 - pitch) : pitch, yaw, mode,
                        followMePositionX, cameraServo, flyingDistance, journeyStatus, yawAdjust, takeOffOrLand, followMePositionY, latitude,
                        longitude, altitude, mMode == DroneMode.WATCH_ME_MODE ? 0 : accuracy, speed, bearing, fixType);
            }
        }
    }

    /**
     * Stays 0 until the first electric-status callback. The take-off check treats 0 as no reading
     * and lets take-off proceed.
     */
    private int mVoltage;
    String measureUnit = "mertic";

    @Override
    public void onDroneHeightAndDistanceChange(float distance, int height) {
        if (tv_height != null) {
            if (measureUnit.equals("mertic")) {
                // Height arrives in centimeters: 250 is shown as "2.50 M".
                tv_height.setText(String.format("%.2f M", height / 100f));
            } else {
                tv_height.setText(String.format("%.2f ft", centimeterToImperial(height)));
            }
        }
    }

    @Override
    public void onDroneFlyingActionChange(int angle, int distance, int journeyStatus) {
        if (tv_distance != null) {
            if (measureUnit.equals("mertic")) {
                // Distance uses the same centimeter input as height. The angle and journeyStatus
                // parameters are not used here.
                tv_distance.setText(String.format("%.2f M", distance / 100f));
            } else {
                tv_distance.setText(String.format("%.2f ft", centimeterToImperial(distance)));
            }
        }
    }

    /**
     * Centimeters to feet through meters: 250 cm gives 2.5 m times 3.28084, which is 8.2021, shown
     * as "8.20 ft".
     */
    private float centimeterToImperial(float centimeter) {
        return (centimeter / 100) * 3.28084f;
    }

    @Override
    public void onDroneTakeOffStatusChange(int takeOffStatus, int landingStatus, int failureReason) {
        // Status 0 is handled before the state refresh below, so the channel values sent here
        // already reflect leaving go-home and the land flag.
        if (takeOffStatus == 0) {

            // Mode 1600 is the go-home value set by goHome. It returns to 800 (follow) if the
            // scaled layout is active, otherwise 1200 (tripod). refreshView then re-enables the
            // controls that go-home disabled.
            if (mode == 1600) {
                // leave go home mode
                mode = isScale ? 800 : 1200;
                takeOffOrLand = 2000;
                updateChannelData();
                refreshView();
            }

            // Forcing the land flag whenever status is 0 and not READY means a later take-off
            // always needs a fresh slide, not a stale 400 still in takeOffOrLand.
            if (mDroneState != DroneState.READY) {
                // Ensure in not ready mode, you cant switch back to land mode
                takeOffOrLand = 2000;
                updateChannelData();
            }

            // The flag was raised when the drone reported READY while recording. Back at status 0,
            // the recording is stopped automatically.
            if (isShouldStopRecord) {
                // auto
                stopRecord();
            }
        }

        if (takeOffStatus == 2 && mCameraStatus == 3) {
            isShouldStopRecord = true;
        }

        // refreshDroneState may rewrite the status to 4 when landing, so it works on its own copy
        // of the value.
        refreshDroneState(takeOffStatus, landingStatus);
    }

    @Override
    public void onDroneGPSStatusChange(int gpsIsReady) {

    }

    @Override
    public void onKeyBackPressed() {

    }

    @Override
    public void onDroneSettingsDataGetCompleted(Bundle bundle) {

    }

    @Override
    public void onWIFIStateChange(int wifistate) {
        // The popup is handled first so a lost link closes it at once. Only the video restart
        // waits.
        updateRecordPopWindow(wifistate);
        if (wifistate == 1) {
            // dont update immediately, must wait.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateVideoViewStatus();
                }
            }, 3000);
        }
    }

    @Override
    public void onDroneElectricStatusChange(int voltage) {
        // Only the last value is kept. It is read when the state button is tapped.
        mVoltage = voltage;
    }

    private void refreshDroneState(int takeOffStatus, int landingStatus) {
        // A landing flag of 1 during any non-zero take-off status becomes the made-up code 4, so
        // both updateLandUI and the switch below treat it as landing. For example (3, 1) becomes
        // 4.
        if (takeOffStatus != 0 && landingStatus == 1) {
            // LANDING
            takeOffStatus = 4;
        }
        updateLandUI(takeOffStatus);
        switch (takeOffStatus) {
        case 0:// unloaded
            // Status 0 drops back to TAKE_OFF except when already READY, so a READY set by the
            // slide is not undone by a 0 that arrives before the drone confirms.
            if (mDroneState != DroneState.READY) {
                mDroneState = DroneState.TAKE_OFF;
            }
            break;
        case 1:// NON READY
            mDroneState = DroneState.RISING;
            break;
        case 2:// READY
            mDroneState = DroneState.READY;
            break;
        case 3:// IN THE AIR
            mDroneState = DroneState.TAKE_OFF;
            break;
        case 4:// LANDING
            mDroneState = DroneState.LANDING;
            break;
        default:
            break;
        }
        updateUI(mDroneState);
    }

    private void updateLandUI(int takeOffStatus) {
        // update button relative UI, but dont update any state
        switch (takeOffStatus) {
        case 0:
        case 3:
            bt_land.setSelected(false);
            bt_land.setEnabled(true);
            bt_go_home.setSelected(false);
            bt_go_home.setEnabled(true);

            bt_land.setVisibility(View.INVISIBLE);
            bt_go_home.setVisibility(View.INVISIBLE);
            break;
        case 1:
        case 2:// 1.not ready 2.ready
            bt_land.setVisibility(View.VISIBLE);
            bt_go_home.setVisibility(View.VISIBLE);
            break;
        case 4:// 4.landing
            bt_land.setVisibility(View.VISIBLE);
            bt_go_home.setVisibility(View.VISIBLE);

            // On landing, the land button is shown selected and go-home disabled, but only if this
            // side sent the land flag (2000). A take-off flag of 400 leaves both as they were.
            if (takeOffOrLand == 2000) {
                bt_land.setSelected(true);// landing stats
                bt_go_home.setEnabled(false);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The parameter shadows the field, so callers must set the field first if they want both to
     * agree.
     */
    private void updateUI(DroneState mDroneState) {
        switch (mDroneState) {
        case TAKE_OFF:
            bt_drone_state.setText(R.string.common_take_off);
            break;
        case RISING:
            bt_drone_state.setText(R.string.common_rising);
            break;
        case READY:
            bt_drone_state.setText(R.string.common_follow_me);
            break;
        case LANDING:
            bt_drone_state.setText(R.string.common_landing);
            break;
        default:
            break;
        }
    }

    private void initSoundPool() {
        // Up to 5 streams on the system stream. The IDs returned by load are kept for play calls,
        // and a sound played before loading finishes may be silent.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        mTakePhotoSound = mSoundPool.load(mContext, R.raw.shutter, 0);
        mRecordStartSound = mSoundPool.load(mContext, R.raw.cam_start, 0);
        mRecordStopSound = mSoundPool.load(mContext, R.raw.cam_stop, 0);
    }

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_follow_me);
    }

    private ImageView iv_show_guide;
    private boolean isShowGuide;
    private SwitchButton sb_r;
    private MySeekbarView sb_pitch;

    @Override
    protected void init() {
        // Marks the view as live before any popup can be requested. It is cleared in
        // onDestroyView.
        isAttachView = true;
        rl_rocker_view = (MyInterceptRelativeLayout) getView(R.id.rl_rocker_view);
        vv_scene = (VideoView) getView(R.id.vv_scene);
        bt_drone_state = (Button) getView(R.id.bt_drone_state);
        iv_camera_setting = (ImageButton) getView(R.id.iv_camera_setting);
        // Camera settings stay disabled until the follow layout opens (playReadyAnim) and are
        // disabled again by playTouchAnim.
        iv_camera_setting.setEnabled(false);// default

        iv_take_photo_tips = (ImageView) getView(R.id.iv_take_photo_tips);
        iv_video = (ImageView) getView(R.id.iv_video);

        tv_height = (TextView) getView(R.id.tv_height);
        tv_distance = (TextView) getView(R.id.tv_distance);
        tv_sd_freesize = (TextView) getView(R.id.tv_sd_freesize);
        bt_land = (ImageButton) getView(R.id.bt_land);
        sb_pitch = (MySeekbarView) getView(R.id.sb_pitch);
        initPitchValue();

        iv_camera_mode = (ImageView) getView(R.id.iv_camera_mode);
        iv_drone_mode = (ImageView) getView(R.id.iv_drone_mode);
        iv_record = (ImageView) getView(R.id.iv_record);
        iv_show_guide = (ImageView) getView(R.id.iv_show_guide);
        bt_go_home = (ImageButton) getView(R.id.bt_go_home);
        sb_r = (SwitchButton) getView(R.id.sb_r);

        // popup take off
        pop_takeoff_tips = (RelativeLayout) getView(R.id.pop_takeoff_tips);
        iv_takeoff_tips_close = (ImageView) getView(R.id.iv_takeoff_tips_close);
        sv_take_off = (SlideView) getView(R.id.sv_take_off);
        tv_takeofff_tips = (TextView) getView(R.id.tv_takeofff_tips);
        String takeOffTipsStr = getLocalString(R.string.slide_tips_take_off);
        // The stored height is multiplied by 0.1 before formatting, so 40 becomes 4.0 and is then
        // formatted by MathUtil into the localized tip string.
        String takeOffTips = String.format(takeOffTipsStr, MathUtil.getDecimalFormat1((double) (mDefaultTakeOffHeight * 0.1)));
        tv_takeofff_tips.setText(takeOffTips);

        // gohome pop
        pop_gohome_tips = (RelativeLayout) getView(R.id.pop_gohome_tips);
        iv_gohome_tips_close = (ImageView) getView(R.id.iv_gohome_tips_close);
        sv_go_home = (SlideView) getView(R.id.sv_go_home);

        // The overlay starts disabled and is bound to the video view. resetTrackView swaps in a
        // fresh instance with the same setup.
        mTrackView = (TrackingView) getView(R.id.rv);
        mTrackView.setEnabled(false);
        mTrackView.setVideoView(vv_scene);
        rv_power = (RockerView) getView(R.id.rv_power);
        rv_direction = (RockerView) getView(R.id.rv_direction);

        rv_power.setRockerBg(R.drawable.ic_rocker_bg);
        // The mode-2 wheels are the default here. initDroneMode swaps them when the stored mode is
        // 1.
        rv_power.setWheelBg(R.drawable.ic_power_wheel_mode2_bg);

        rv_direction.setRockerBg(R.drawable.ic_rocker_bg);
        rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode2_bg);

        // chronometer
        popup_record_time_view = mInflater.inflate(R.layout.popup_record_time_view, null);
        mRecordTimePopupWindow = new PopupWindow(popup_record_time_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        ch_record_time = (Chronometer) popup_record_time_view.findViewById(R.id.ch_record_time);
        iv_clock = (ImageView) popup_record_time_view.findViewById(R.id.iv_clock);

        // R
        initR();

        // Starts the live stream as soon as the views are found. setListener calls it again after
        // wiring the listeners.
        updateVideoViewStatus();

        initShowGuide();
    }

    private void initPitchValue() {
        // init a pitch value.
        int currentPitchValue = PitchValueConstants.getPitchValue();
        sb_pitch.setCurrentValue(currentPitchValue);
    }

    private void initShowGuide() {
        // The guide shows on every visit until the "guide_follow_me" preference is written false.
        isShowGuide = (boolean) SharedPreferencesUtil.get(mContext, "guide_follow_me", true);
        if (isShowGuide) {
            showFollowMeGuide();
        }
    }

    private void initR() {
        PreferenceInfo info = SharePreference.getPreferenceInfo(mContext);
        // The switch is checked only when the stored value is exactly 1.
        sb_r.setCheckedImmediately(info.getR() == 1);
    }

    private void updateVideoViewStatus() {
        if (vv_scene != null) {
            // Restarting always uses the fixed live path under the configured RTSP base URL.
            // requestFocus comes before start.
            vv_scene.setVideoPath(com.fentarel.android.sdk.AppConfig.DRONE_RTSP_URL + "/live");
            vv_scene.requestFocus();
            vv_scene.start();
        }
    }

    @Override
    protected void setListener() {
        iv_camera_setting.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        bt_drone_state.setOnClickListener(this);
        // The rocker area has both a click listener and a touch listener. The touch listener
        // returns false, so clicks still get through.
        rl_rocker_view.setOnClickListener(this);

        bt_land.setOnClickListener(this);
        iv_camera_mode.setOnClickListener(this);
        iv_drone_mode.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        bt_go_home.setOnClickListener(this);
        iv_show_guide.setOnClickListener(this);
        sb_pitch.setOnMoveListener(new MyOnPitchMoveListener());

        sb_r.setOnCheckedChangeListener(new MyCheckedChangeListener());
        // The switch gets both listeners: a check change saves the reverse flag, and a click opens
        // the reverse-tips dialog.
        sb_r.setOnClickListener(this);

        // Both tip popups swallow every touch so that nothing beneath them, such as the rockers or
        // the video, reacts while they are open.
        pop_takeoff_tips.setOnTouchListener(new MyOnTipsTouchListener());

        iv_takeoff_tips_close.setOnClickListener(this);
        sv_take_off.setSlideListener(new TakeOffSlideListener());

        pop_gohome_tips.setOnTouchListener(new MyOnTipsTouchListener());
        iv_gohome_tips_close.setOnClickListener(this);
        sv_go_home.setSlideListener(new GoHomeSlideListener());

        rl_rocker_view.setOnTouchListener(new MyOnRockerTouchListener());

        rv_power = (RockerView) getView(R.id.rv_power);
        rv_direction = (RockerView) getView(R.id.rv_direction);

        rv_power.setRockerChangeListener(new MyOnPowerChangeListener());
        rv_direction.setRockerChangeListener(new MyOnDirectionChangeListener());

        vv_scene.setOnVideoViewSizeChangedClickListener(this);
        // Camera status comes only from this stream padding, so camera icons stay at their
        // defaults until video frames arrive.
        vv_scene.setOnDataChangeListener(new MyOnStateDataChangeListener());
        vv_scene.setOnTrackerUpdateListener(new MyOnTrackerUpdateListener());
        vv_scene.setOnTouchListener(new MyOnTouchListener());

        updateVideoViewStatus();

        // Rebinds the current overlay, which matters if init's instance was later replaced.
        mTrackView.setVideoView(vv_scene);
    }

    private TakePhotoRequest mTakePhotoRequest;

    private void takePhotoRequest() {
        // Kept in a field because the result handler reads the result code from it. A newer
        // request of the same kind replaces the one being answered.
        mTakePhotoRequest = new TakePhotoRequest();
        // msg.what 0 tells mHandler this is a photo result. Codes 1 to 3 cover mode, start and
        // stop.
        RequestManager.sendRequest(mContext, mTakePhotoRequest, mHandler.obtainMessage(0));
    }

    private SetCameraModeRequest mSetCameraModeRequest;

    private void setCameraModeRequest(int mode) {
        mSetCameraModeRequest = new SetCameraModeRequest(mode);
        RequestManager.sendRequest(mContext, mSetCameraModeRequest, mHandler.obtainMessage(1));
    }

    private StartRecordRequest mStartRecordRequest;

    private void startRecordRequest() {
        // The start sound plays before the request is sent, so it plays even when recording fails.
        mSoundPool.play(mRecordStartSound, 1, 1, 0, 0, 1);
        mStartRecordRequest = new StartRecordRequest();
        RequestManager.sendRequest(mContext, mStartRecordRequest, mHandler.obtainMessage(2));
    }

    private StopRecordRequest mStopRecordRequest;

    private void stopRecordRequest() {
        mSoundPool.play(mRecordStopSound, 1, 1, 0, 0, 1);
        mStopRecordRequest = new StopRecordRequest();
        RequestManager.sendRequest(mContext, mStopRecordRequest, mHandler.obtainMessage(3));
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // The transport result code: only 200 goes on to read the request's own code, and
            // 80002 shows the timeout toast. Any other code is silently ignored.
            int resultCode = msg.getData().getInt("resultCode");

            switch (msg.what) {
            case 0:
                // take photo
                if (resultCode == 200) {
                    // Inner code 0 confirms the capture, 2 is ignored, 40 reports a full SD card,
                    // and anything else is shown with its number.
                    switch (mTakePhotoRequest.getResultCode()) {
                    case 0:
                        showDebugToast(R.string.ca_capturing_success);
                        break;
                    case 2:
                        break;
                    case 40:
                        showDebugToast(R.string.tips_sdcard_full);
                        break;
                    default:
                        showDebugToast(getLocalString(R.string.is_error_take_photo), mTakePhotoRequest.getResultCode());
                        break;
                    }
                } else if (resultCode == 80002) {
                    showDebugToast(R.string.is_error_timeout);
                }
                break;
            case 1:
                // set camera mode
                if (resultCode == 200) {
                    switch (mSetCameraModeRequest.getResultCode()) {
                    case 0:
                        // The mode field only changes on confirmed success. The stream padding
                        // will also overwrite it on the next status packet.
                        mCameraMode = mSetCameraModeRequest.getCameraMode();// mode success

                        break;
                    case 2:
                        break;
                    case 40:
                        showDebugToast(R.string.tips_sdcard_full);
                        break;
                    default:
                        // A failure while in video mode and recording is reported as "stop
                        // recording first" rather than as a raw error code.
                        if (mCameraMode == 1 && mCameraStatus == 3) {
                            showDebugToast(getLocalString(R.string.stop_record_first));
                        } else {
                            showDebugToast(getLocalString(R.string.is_error_set_camera_mode), mSetCameraModeRequest.getResultCode());
                        }
                        break;
                    }
                } else if (resultCode == 80002) {
                    showDebugToast(R.string.is_error_timeout);
                }
                break;
            case 2:
                // start record
                if (resultCode == 200) {
                    switch (mStartRecordRequest.getResultCode()) {
                    case 0:// success
                    case 2:// repeat

                        break;
                    default:
                        showDebugToast(getLocalString(R.string.is_error_start_record), mStartRecordRequest.getResultCode());
                        break;
                    }
                } else if (resultCode == 80002) {
                    showDebugToast(R.string.is_error_timeout);
                }
                // Re-enables the gallery button that the record tap disabled. This happens on
                // every outcome, including timeouts and other transport codes.
                iv_video.setEnabled(true);
                break;
            case 3:
                // stop record
                if (resultCode == 200) {
                    switch (mStopRecordRequest.getResultCode()) {
                    case 0:// success
                        // Only a confirmed stop clears the auto-stop flag, so after a failed stop
                        // the next status-0 report tries again.
                        isShouldStopRecord = false;
                        break;
                    case 2:// repeat
                        break;
                    default:
                        showDebugToast(getLocalString(R.string.is_error_stop_record), mStopRecordRequest.getResultCode());
                        break;
                    }
                } else if (resultCode == 80002) {
                    showDebugToast(R.string.is_error_timeout);
                }
                break;
            }
        }
    };

    private int mCameraMode = 1;
    private int mCameraStatus = 0;
    private long mRecordingTime = 0;
    private int mWBMode = 0;
    private float mSDcardFreeSize = 0;
    private int mISOValue = 0;
    private int mSSNumerator = 0;
    private int mSSDenominator = 0;

    /**
     * Converts each packet of stream padding into a Bundle and hands it to mCamStateHandler.
     * Nothing here touches views directly.
     */
    private class MyOnStateDataChangeListener implements VideoView.OnDataChangeListener {
        @Override
        public void onDataChange(byte[] padding, int len) {
            Bundle bundle = PaddingStatusParserUtil.parserData(padding);
            Message msg = mCamStateHandler.obtainMessage();
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.iv_show_guide:
            // Opens the guide unless CommonUtils reports a repeated click.
            if (!CommonUtils.isShowGuideDoublesClick()) {
                showFollowMeGuide();
            }
            break;
        case R.id.iv_camera_setting:
            if (!CommonUtils.isFastDoubleClick()) {
                // Opens the settings screen with the white-balance, ISO and shutter values last
                // parsed from the stream, so they are as fresh as the latest status packet.
                Intent intent = new Intent(getActivity(), CameraSettingsActivity.class);
                Bundle data = new Bundle();
                data.putInt("mWBMode", mWBMode);
                data.putInt("mISOValue", mISOValue);
                data.putInt("mSSNumerator", mSSNumerator);
                data.putInt("mSSDenominator", mSSDenominator);
                intent.putExtras(data);
                startActivity(intent);
            }
            break;
        case R.id.iv_camera_mode:
            // Asks for the other mode: 1 to 2, 2 to 1. Any other value sends nothing. The local
            // mode only flips when the result or a status packet says so.
            if (mCameraMode == 1) {
                setCameraModeRequest(2);
            } else if (mCameraMode == 2) {
                setCameraModeRequest(1);
            }

            // The tracking overlay is rebuilt on a mode switch unless a recording is running.
            if (mCameraStatus != 3) {
                // reset
                resetTrackView();
            }
            break;
        case R.id.iv_drone_mode:
            // Entering follow-me needs confirmation through a dialog. Leaving it only changes the
            // icon here, and the zeroed accuracy goes out with the next updateChannelData call.
            if (mMode == DroneMode.WATCH_ME_MODE) {
                showDroneModeDialog();
            } else {
                mMode = DroneMode.WATCH_ME_MODE;
                refreshDroneMode(mMode);
            }
            break;
        case R.id.sb_r:
            showReverseTipsDialog();
            break;
        case R.id.bt_land:
            // The land button acts as a toggle: unselected sends land and stops tracking, selected
            // sends take-off. Go-home is disabled for as long as land is selected.
            if (!bt_land.isSelected()) {
                // land
                bt_land.setSelected(true);
                bt_go_home.setEnabled(false);

                land();

                mTrackView.stopTracking();
            } else {
                // take off
                bt_land.setSelected(false);
                bt_go_home.setEnabled(true);

                takeOff();
            }
            break;
        case R.id.bt_go_home:
            // Starting go-home needs the slide confirmation in the popup. Cancelling restores the
            // mode at once and re-enables the controls.
            if (!bt_go_home.isSelected()) {
                // go home
                popGoHomeTips();
            } else {
                // cancel go home
                bt_go_home.setSelected(false);
                bt_land.setEnabled(true);

                stopGoHome();
                refreshView();
            }
            break;
        case R.id.bt_drone_state:
            // Ignored while either rocker is being held, so a stray tap during flight cannot start
            // a take-off or the layout switch.
            if (!rv_direction.isActive && !rv_power.isActive) {
                switch (mDroneState) {
                case TAKE_OFF:
                    // A reading below 6 blocks take-off with a low-power toast. 0 counts as no
                    // reading yet and does not block.
                    if (mVoltage < 6 && mVoltage != 0) {
                        showDebugToast(R.string.tips_power_lower_than_five);
                    } else {
                        popTakeOffTips();
                    }
                    break;
                case READY:
                    // isScale is set before playReadyAnim and changeFollowMeMode so the refreshes
                    // they trigger see the follow layout. Mode 800 is then sent.
                    if (!CommonUtils.isFastDoublesClick()) {
                        isScale = true;
                        playReadyAnim();
                        changeFollowMeMode();
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        case R.id.iv_record:
            if (!CommonUtils.isFastDoubleClick()) {
                // record || take photo
                if (mCameraMode == 1) {
                    if (mCameraStatus == 3) {
                        stopRecordRequest();
                    } else {
                        iv_video.setEnabled(false);
                        startRecordRequest();
                    }
                } else if (mCameraMode == 2) {
                    mSoundPool.play(mTakePhotoSound, 1, 1, 0, 0, 1);
                    takePhotoRequest();
                }
            }
            break;
        case R.id.iv_video:
            // The gallery is blocked while recording. Otherwise it opens with the activity's
            // connection status, after the __AssertUI__ check passes.
            if (mCameraMode == 1 && mCameraStatus == 3) {
                showDebugToast(R.string.stop_record_first);
            } else {
                // local photo mode
                if (__AssertUI__()) {
                    boolean connectedStatus = ((HomePageActivity) getActivity()).getConnectedStatus();
                    Intent intent = new Intent(mContext, GalleryActivity.class);
                    intent.putExtra("connectedStatus", connectedStatus);
                    startActivity(intent);
                }
            }
            break;
        case R.id.iv_gohome_tips_close:
            dimissGoHomeTips();
            break;
        case R.id.iv_takeoff_tips_close:
            dimissTakeOffTips();
            break;
        }
    }

    public void showReverseTipsDialog() {
        WarningDialog mReverseDialog = new WarningDialog(getActivity(), false);
        mReverseDialog.setTitle(R.string.tips_normal);
        mReverseDialog.setTitleColor(getResources().getColor(R.color.app_color));
        mReverseDialog.setMessage(R.string.reverse_dialog_content);// content
        mReverseDialog.setImageResourceVisibility(View.GONE);// dismiss
                                                             // iamgeview
        mReverseDialog.setNegativeButton(getLocalString(R.string.cancel_capital), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_r.setCheckedImmediately(!isReverse);
                mReverseDialog.dismiss();
            }
        });
        mReverseDialog.setPositiveButton(getLocalString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sb_r.setCheckedImmediately(isReverse);
                mReverseDialog.dismiss();
            }
        });
    }

    private void showDroneModeDialog() {
        WarningDialog mDroneModeDialog = new WarningDialog(getActivity(), false);
        mDroneModeDialog.setTitle(R.string.warning);
        mDroneModeDialog.setTitleColor(getResources().getColor(R.color.app_color));
        mDroneModeDialog.setMessage(R.string.fm_drone_mode_dialog_content);// content
        mDroneModeDialog.setMessageStyle(Gravity.NO_GRAVITY);
        mDroneModeDialog.setImageResourceVisibility(View.GONE);// dismiss
                                                               // iamgeview
        mDroneModeDialog.setNegativeButton(getLocalString(R.string.cancel_capital), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDroneModeDialog.dismiss();
                mMode = DroneMode.WATCH_ME_MODE;
                updateChannelData();
            }
        });
        mDroneModeDialog.setPositiveButton(getLocalString(R.string.activate), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDroneModeDialog.dismiss();
                // Activate switches the icon, sends the real accuracy, and then makes sure the GPS
                // provider is on, asking the user to enable it if not.
                mMode = DroneMode.FOLLOW_ME_MODE;

                refreshDroneMode(mMode);
                updateChannelData();

                checkGPSService();
            }
        });
    }

    private void refreshDroneMode(DroneMode mMode) {
        if (mMode == DroneMode.WATCH_ME_MODE) {
            iv_drone_mode.setImageResource(R.drawable.ic_watch_me_mode);
        } else {
            iv_drone_mode.setImageResource(R.drawable.ic_follow_me_mode);
        }
    }

    /**
     * Used by the video-tap handler. It applies the same double-click filter as the record button
     * before playing the shutter sound and sending the request.
     */
    private void takePhoto() {
        if (!CommonUtils.isFastDoubleClick()) {
            // avoid repeated clicks
            mSoundPool.play(mTakePhotoSound, 1, 1, 0, 0, 1);
            takePhotoRequest();
        }
    }

    private void popTakeOffTips() {
        // show popup
        pop_takeoff_tips.setVisibility(View.VISIBLE);
        // The popup is made visible before the slide-in so the animation has something to draw.
        AnimatorUtils.with(Animators.SlideInUp).playOn(pop_takeoff_tips);
    }

    private void dimissTakeOffTips() {
        // Hiding and resetting the slider wait for the slide-out to finish. Hiding earlier would
        // cut the animation, and without the reset the slider would stay at its end position.
        AnimatorUtils.with(Animators.SlideOutDown).onEnd(new AnimatorUtils.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // hide popup
                pop_takeoff_tips.setVisibility(View.GONE);
                sv_take_off.reset();
            }
        }).playOn(pop_takeoff_tips);
    }

    private void popGoHomeTips() {
        // show popup
        pop_gohome_tips.setVisibility(View.VISIBLE);
        AnimatorUtils.with(Animators.SlideInUp).playOn(pop_gohome_tips);
    }

    private void dimissGoHomeTips() {
        AnimatorUtils.with(Animators.SlideOutDown).onEnd(new AnimatorUtils.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // hide popup
                pop_gohome_tips.setVisibility(View.GONE);// GONE
                sv_go_home.reset();
            }
        }).playOn(pop_gohome_tips);
    }

    // play anim
    private void playReadyAnim() {
        // Switches to the follow layout: the switch and guide fade out, the rockers move to the
        // corner, and the camera controls appear. The rocker layout starts intercepting touches,
        // and tracking starts.
        AnimatorUtils.with(Animators.FadeOutUp).playOn(sb_r);
        AnimatorUtils.with(Animators.FadeInDown).playOn(iv_drone_mode);

        AnimatorUtils.with(Animators.FadeOutUp).playOn(iv_show_guide);
        AnimatorUtils.with(Animators.RockerViewToRightAndBottomAnimator).playOn(rl_rocker_view);

        // open all button.
        AnimatorUtils.with(Animators.FadeInRight).playOn(iv_video);
        AnimatorUtils.with(Animators.FadeInDown).playOn(tv_sd_freesize);
        AnimatorUtils.with(Animators.FadeOutDown).playOn(bt_drone_state);
        rl_rocker_view.setIntercept(true);
        AnimatorUtils.with(Animators.FadeInRight).playOn(iv_record);
        iv_camera_setting.setEnabled(true);
        startTrack();
    }

    private void playTouchAnim() {
        // The exact reverse of playReadyAnim. It also hides the take-photo tip, stops intercepting
        // touches, disables camera settings and stops tracking.
        iv_take_photo_tips.setVisibility(View.INVISIBLE);// default hide

        AnimatorUtils.with(Animators.FadeInDown).playOn(sb_r);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(iv_drone_mode);
        AnimatorUtils.with(Animators.FadeInDown).playOn(iv_show_guide);
        AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_record);
        AnimatorUtils.with(Animators.RockerViewToCenterAnimator).playOn(rl_rocker_view);

        // close some button.
        AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_video);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(tv_sd_freesize);
        AnimatorUtils.with(Animators.FadeInUp).playOn(bt_drone_state);

        rl_rocker_view.setIntercept(false);
        iv_camera_setting.setEnabled(false);
        stopTrack();
    }

    private void updateCameraDisplayStatus() {
        // mode
        updateModeDisplayStatus();

        // recording
        updateRecordingDisplayStatus(isScale);

        // sd capacity
        updateSDRemainCapacityStatus();
    }

    /**
     * Shows the parsed free size with two decimals: 12.345 is shown as "12.35 GB".
     */
    private void updateSDRemainCapacityStatus() {
        tv_sd_freesize.setText(String.format("%.2f GB", mSDcardFreeSize));
    }

    private void updateRecordingDisplayStatus(boolean isShow) {
        // Only video mode changes anything here. Status 3 shows the pressed icon and opens the
        // timer popup, and any other status shows the normal icon and closes it. The isShow
        // argument is not read.
        if (mCameraMode == 1) {
            if (mCameraStatus == 3) {
                iv_record.setImageResource(R.drawable.ic_record_pressed);
                showRecordTimePopupView();
            } else {
                iv_record.setImageResource(R.drawable.ic_record_normal);
                dismissRecordTimePopupView();
            }
        }
    }

    private void updateModeDisplayStatus() {
        if (mCameraMode == 1) {// video
            iv_camera_mode.setImageResource(R.drawable.ic_breeze_video_mode);
            iv_record.setImageResource(mCameraStatus == 3 ? R.drawable.ic_record_pressed : R.drawable.ic_record_normal);
        } else if (mCameraMode == 2) {// photo
            iv_camera_mode.setImageResource(R.drawable.ic_breeze_photo_mode);
            iv_record.setImageResource(mCameraStatus == 2 ? R.drawable.ic_shutter_disable : R.drawable.ic_shutter);
            // In photo mode the shutter is disabled only when status is 2 and go-home (1600) is
            // active at the same time.
            iv_record.setEnabled(mCameraStatus == 2 && mode == 1600 ? false : true);
        }
    }

    private void updateRecordPopWindow(int wifistate) {
        // Wi-Fi state 0 closes the popup and forces status to 0, so the UI no longer shows a
        // recording over a lost link.
        if (wifistate == 0) {
            // dismiss anyway
            dismissRecordTimePopupView();
            mCameraStatus = 0;
        } else {
            if (mCameraMode == 1 && mCameraStatus == 3) {
                // open record popwindow
                showRecordTimePopupView();
            }
        }
    }

    private void showRecordTimePopupView() {
        // Opens at most once and only while the view is attached. Calls while it is showing do
        // nothing, so the chronometer is not restarted.
        if (mRecordTimePopupWindow != null && !mRecordTimePopupWindow.isShowing() && isAttachView) {
            mRecordTimePopupWindow.setAnimationStyle(R.style.popview_record_time_anim_style);
            // get xy at screen
            int[] location = new int[2];
            // The popup's vertical offset is the camera-mode icon's screen y, with the popup
            // centered horizontally at that height.
            iv_camera_mode.getLocationOnScreen(location);
            int y = location[1];
            mRecordTimePopupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
            AnimationDrawable drawable = (AnimationDrawable) iv_clock.getDrawable();
            drawable.start();
            // The reported recording time is multiplied by 1000 before the chronometer is started,
            // so the clock continues from the drone's count rather than from zero.
            ch_record_time.start(mRecordingTime * 1000);
        }
    }

    private void dismissRecordTimePopupView() {
        if (mRecordTimePopupWindow != null && mRecordTimePopupWindow.isShowing()) {
            mRecordTimePopupWindow.dismiss();
            AnimationDrawable drawable = (AnimationDrawable) iv_clock.getDrawable();
            drawable.stop();
        }
    }

    private class MyOnTipsTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the whole gesture, so touches on a tip popup never reach the
            // views behind it.
            return true;
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down on the video while in the follow layout takes a photo, when in
                // photo mode with status not 2, and consumes the event. Outside that layout the
                // down is not consumed.
                if (isScale) {
                    if (mCameraMode == 2 && mCameraStatus != 2) {
                        takePhoto();// 2.photo mode
                    }
                    break;
                }
                return false;
            }
            // Every action other than a down, such as move and up, is reported as consumed.
            return true;
        }
    }

    private class MyOnRockerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // touch anywhere at screen.
            if (isScale) {
                playTouchAnim();
                isScale = false;
                changeTripodMode();
            }
            return false;
        }
    }

    private class TakeOffSlideListener implements SlideView.SlideListener {
        @Override
        public void onDone() {
            // The state jumps to READY as soon as the slide completes, before the drone confirms
            // it. Take-off flag 400 is then sent.
            dimissTakeOffTips();
            mDroneState = DroneState.READY;
            updateUI(mDroneState);
            takeOff();
        }
    }

    private class GoHomeSlideListener implements SlideView.SlideListener {
        @Override
        public void onDone() {
            dimissGoHomeTips();
            // goHome centers all sticks and sends mode 1600. refreshView then disables controls
            // for that mode, and the rocker views are reset so their knobs match the centered
            // values.
            goHome();
            bt_go_home.setSelected(true);
            bt_land.setEnabled(false);
            refreshView();
            rv_power.reset();
            rv_direction.reset();
        }
    }

    private class MyOnPowerChangeListener implements MyRocker.OnChangeListener {
        @Override
        public void onChange(int innerCenterX, int innerCenterY, int OuterCenterX, int OuterCenterY, int outer_R) {
            // length of between s and e;
            int len = MathUtils.getLength(OuterCenterX, OuterCenterY, innerCenterX, innerCenterY);
            if (len == 0) {
                // center
                yaw = 1200;
                throttle = 1200;
            } else if (len > 0 && len < outer_R) {
                float radian = MathUtils.getRadian(new Point(OuterCenterX, OuterCenterY), new Point(innerCenterX, innerCenterY));
                int angle = MathUtils.getAngleCouvert(radian);
                if (angle == 0) {
                    // Inside the wheel the value is proportional: len 50 with outer_R 100 at 0
                    // degrees gives yaw 50*800/100+1200 = 1600.
                    yaw = len * 800 / outer_R + 1200;
                    throttle = 1200;
                } else if (angle > 0 && angle < 90) { // throttle- || yaw+
                    // For diagonal angles the offset is split into its cosine and sine parts, each
                    // scaled by len*800/outer_R around 1200.
                    yaw = (int) (1200 + Math.cos(radian) * len * 800 / outer_R);
                    throttle = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                } else if (angle == 90) {
                    yaw = 1200;
                    throttle = (len * 800 / outer_R + 1200);
                } else if (angle > 90 && angle < 180) {
                    yaw = (int) (1200 - Math.cos(Math.PI - radian) * len * 800 / outer_R);
                    throttle = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                } else if (angle == 180) {
                    yaw = 1200 - (len * 800 / outer_R);
                    throttle = 1200;
                } else if (angle > 180 && angle < 270) {
                    yaw = (int) (1200 - Math.cos(radian - Math.PI) * len * 800 / outer_R);
                    throttle = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                } else if (angle == 270) {
                    yaw = 1200;
                    throttle = (1200 - len * 800 / outer_R);
                } else if (angle > 270 && angle < 360) {
                    yaw = (int) (1200 + Math.cos(radian) * len * 800 / outer_R);
                    throttle = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                } else if (angle == 360) {
                    yaw = 1200;
                    throttle = 1200;
                }
            } else if (len >= outer_R) {
                // At or beyond the rim the distance is ignored and only the angle counts, giving
                // full deflection: 0 degrees sends yaw 2000, and 180 sends 400.
                float radian = MathUtils.getRadian(new Point(OuterCenterX, OuterCenterY), new Point(innerCenterX, innerCenterY));
                int angle = MathUtils.getAngleCouvert(radian);
                if (angle == 0) {
                    yaw = 2000;
                    throttle = 1200;
                } else if (angle > 0 && angle < 90) {
                    // Each term is 400+800*(1±|component|), that is 1200±800*|component|. At 45
                    // degrees, 800*(1+0.707) is 1365 after truncation, so the channel is 1765.
                    yaw = 400 + (int) (800 * (1 + Math.abs(Math.cos(radian))));
                    throttle = 400 + (int) (800 * (1 + Math.abs(Math.sin(radian))));
                } else if (angle == 90) {
                    yaw = 1200;
                    throttle = 2000;
                } else if (angle > 90 && angle < 180) {
                    yaw = 400 + (int) (800 * (1 - Math.abs(Math.cos(radian))));
                    throttle = 400 + (int) (800 * (1 + Math.abs(Math.sin(radian))));
                } else if (angle == 180) {
                    yaw = 400;
                    throttle = 1200;
                } else if (angle > 180 && angle < 270) {
                    yaw = 400 + (int) (800 * (1 - Math.abs(Math.cos(radian))));
                    throttle = 400 + (int) (800 * (1 - Math.abs(Math.sin(radian))));
                } else if (angle == 270) {
                    yaw = 1200;
                    throttle = 400;
                } else if (angle > 270 && angle < 360) {
                    yaw = 400 + (int) (800 * (1 + Math.abs(Math.cos(radian))));
                    throttle = 400 + (int) (800 * (1 - Math.abs(Math.sin(radian))));
                } else if (angle == 360) {
                    yaw = 2000;
                    throttle = 1200;
                }
            }
            // Every knob movement resends all channels, including GPS and tracker fields.
            updateChannelData();
        }
    }

    private class MyOnDirectionChangeListener implements MyRocker.OnChangeListener {
        @Override
        public void onChange(int innerCenterX, int innerCenterY, int OuterCenterX, int OuterCenterY, int outer_R) {
            // length of between s and e;
            int len = MathUtils.getLength(OuterCenterX, OuterCenterY, innerCenterX, innerCenterY);
            if (len == 0) {
                // center
                roll = 1200;
                pitch = 1200;
            } else if (len > 0 && len < outer_R) {
                float radian = MathUtils.getRadian(new Point(OuterCenterX, OuterCenterY), new Point(innerCenterX, innerCenterY));
                int angle = MathUtils.getAngleCouvert(radian);
                if (angle == 0) {
                    roll = len * 800 / outer_R + 1200;
                    pitch = 1200;
                } else if (angle > 0 && angle < 90) {
                    roll = (int) (1200 + Math.cos(radian) * len * 800 / outer_R);
                    pitch = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                } else if (angle == 90) {
                    roll = 1200;
                    pitch = (len * 800 / outer_R + 1200);
                } else if (angle > 90 && angle < 180) {
                    roll = (int) (1200 - Math.cos(Math.PI - radian) * len * 800 / outer_R);
                    pitch = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                } else if (angle == 180) {
                    roll = 1200 - (len * 800 / outer_R);
                    pitch = 1200;
                } else if (angle > 180 && angle < 270) {
                    roll = (int) (1200 - Math.cos(radian - Math.PI) * len * 800 / outer_R);
                    pitch = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                } else if (angle == 270) {
                    roll = 1200;
                    pitch = (1200 - len * 800 / outer_R);
                } else if (angle > 270 && angle < 360) {
                    roll = (int) (1200 + Math.cos(radian) * len * 800 / outer_R);
                    pitch = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                } else if (angle == 360) {
                    roll = 1200;
                    pitch = 1200;
                }
            } else if (len >= outer_R) {
                float radian = MathUtils.getRadian(new Point(OuterCenterX, OuterCenterY), new Point(innerCenterX, innerCenterY));
                int angle = MathUtils.getAngleCouvert(radian);
                if (angle == 0) {
                    roll = 2000;
                    pitch = 1200;
                } else if (angle > 0 && angle < 90) {
                    roll = 400 + (int) (800 * (1 + Math.abs(Math.cos(radian))));
                    pitch = 400 + (int) (800 * (1 + Math.abs(Math.sin(radian))));
                } else if (angle == 90) {
                    roll = 1200;
                    pitch = 2000;
                } else if (angle > 90 && angle < 180) {
                    roll = 400 + (int) (800 * (1 - Math.abs(Math.cos(radian))));
                    pitch = 400 + (int) (800 * (1 + Math.abs(Math.sin(radian))));
                } else if (angle == 180) {
                    roll = 400;
                    pitch = 1200;
                } else if (angle > 180 && angle < 270) {
                    roll = 400 + (int) (800 * (1 - Math.abs(Math.cos(radian))));
                    pitch = 400 + (int) (800 * (1 - Math.abs(Math.sin(radian))));
                } else if (angle == 270) {
                    roll = 1200;
                    pitch = 400;
                } else if (angle > 270 && angle < 360) {
                    roll = 400 + (int) (800 * (1 + Math.abs(Math.cos(radian))));
                    pitch = 400 + (int) (800 * (1 - Math.abs(Math.sin(radian))));
                } else if (angle == 360) {
                    roll = 2000;
                    pitch = 1200;
                }

            }
            // Sent on every change. With isReverse, updateChannelData mirrors roll and pitch, or
            // roll alone in mode 1, before they leave.
            updateChannelData();
        }
    }

    /**
     * Stick channels run from 400 to 2000 with 1200 as the center, as the rocker math shows. They
     * start centered.
     */
    private int throttle = 1200;
    private int roll = 1200;
    private int pitch = 1200;
    private int yaw = 1200;

    /**
     * Flight mode channel: 1200 in tripod, 800 in follow, 1600 in go-home, as set by the methods
     * below.
     */
    private int mode = 1200;
    /**
     * Overwritten from PitchValueConstants in onAttach and by the pitch seekbar, so this start
     * value is only used before attach.
     */
    private int cameraServo = 400;

    private int flyingDistance = 0;
    private int journeyStatus = 0;
    private int yawAdjust = 0;
    /**
     * 400 asks for take-off and 2000 for landing (see takeOff and land). Several status handlers
     * force it back to 2000.
     */
    private int takeOffOrLand = 2000;
    /**
     * The tracked target's center scaled to 0 to 1000 across the video. 500 marks the center,
     * which is also the fallback when tracking is weak.
     */
    private int followMePositionX = 500;
    private int followMePositionY = 500;

    /**
     * take off
     */
    private void takeOff() {
        // The take-off flag goes out at once with the current stick values.
        takeOffOrLand = 400;
        updateChannelData();// send take off command
    }

    /**
     * go home
     */
    private void goHome() {
        // Sticks are centered before switching to go-home, so no leftover stick input is sent
        // alongside mode 1600.
        throttle = 1200;
        roll = 1200;
        pitch = 1200;
        yaw = 1200;
        mode = 1600;
        updateChannelData();// send go home command
    }

    /**
     * stop go home
     */
    private void stopGoHome() {
        // Leaving go-home restores follow mode (800) if the scaled layout is active, otherwise
        // tripod (1200).
        mode = isScale ? 800 : 1200;
        updateChannelData();// stop go home
    }

    /**
     * land
     */
    private void land() {
        takeOffOrLand = 2000;
        updateChannelData();
    }

    /**
     * change to follow me mode
     */
    private void changeFollowMeMode() {
        // Only the mode channel changes. The sticks keep their current values.
        mode = 800;
        updateChannelData();
    }

    /**
     * change to tripod mode
     */
    private void changeTripodMode() {
        mode = 1200;
        updateChannelData();
    }

    private void refreshView() {
        // refresh all rocker view.
        rl_rocker_view.setEnabled(mode == 1600 ? false : true);
        rv_power.setViewEnabled(mode == 1600 ? false : true);
        rv_direction.setViewEnabled(mode == 1600 ? false : true);
        sb_pitch.setViewEnabled(mode == 1600 ? false : true);
        iv_record.setEnabled(mode == 1600 ? false : true);
        vv_scene.setOnTouchListener(mode == 1600 ? null : new MyOnTouchListener());// whole
                                                                                   // screen
        iv_video.setEnabled(mode == 1600 ? false : true);
        sb_r.setEnabled(mode == 1600 ? false : true);
        iv_camera_setting.setEnabled(mode == 1600 ? false : (isScale ? true : false));

        bt_drone_state.setEnabled(mode == 1600 ? false : true);
        iv_camera_mode.setEnabled(mode == 1600 ? false : true);
        iv_show_guide.setEnabled(mode == 1600 ? false : true);

        iv_drone_mode.setEnabled(mode == 1600 ? false : true);
    }

    private void startTrack() {
        // The region of interest is cleared to zeros before tracking is enabled. The listener is
        // attached again each time because stopTrack detaches it.
        vv_scene.setRoiParam(0, 0, 0, 0);
        vv_scene.setTrackEnable(true);
        vv_scene.setOnTrackerUpdateListener(new MyOnTrackerUpdateListener());
    }

    private void stopTrack() {
        // The overlay is cleared first, then the video stops tracking and sending updates.
        mTrackView.stopTracking();
        vv_scene.setTrackEnable(false);
        vv_scene.setOnTrackerUpdateListener(null);
    }

    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writing the preference on every change means the next visit starts with the same
            // reverse setting.
            isReverse = isChecked;
            SharedPreferencesUtil.put(mContext, "reverse", isReverse);
        }
    }

    private class MyOnPitchMoveListener implements MySeekbarView.OnMoveListener {
        @Override
        public void onReleaseListener() {

        }

        @Override
        public void onMoveListener(int currentValue) {
            // The seekbar value is mirrored around 2400: 600 becomes servo 1800. The result is
            // stored for other screens and written back to the seekbar.
            cameraServo = 2400 - currentValue;
            updateChannelData();
            PitchValueConstants.setPitchValue(cameraServo);
            sb_pitch.setCurrentValue(cameraServo);
        }
    }

    private void sendCoordinateToDrone(int x, int y, int width, int height) {
        // The box center is normalized to 0 to 1000: x 100, width 200 and resolution 1280 give
        // (100+100)/1280*1000, which is 156. width/2 is integer division.
        followMePositionX = (int) (((width / 2 + x) * 1.0f / videoResolutionWidth) * 1000);
        followMePositionY = (int) (((height / 2 + y) * 1.0f / videoResolutionHeight) * 1000);
        // A score below 0.35 or a center that computes to 0 on either axis sends the centered 500,
        // 500 instead of the box.
        if (matchScore < 0.35 || followMePositionX == 0 || followMePositionY == 0) {
            // Accuracy is low do not follow me
            followMePositionX = 500;
            followMePositionY = 500;
        }
        updateChannelData();
    }

    private void resetTrackView() {
        ViewGroup mVG = (ViewGroup) mTrackView.getParent();
        // The old overlay is removed and a new one is added at child index 1, which keeps its
        // stacking position among the parent's children.
        mVG.removeView(mTrackView);
        mTrackView = new TrackingView(mContext);

        mVG.addView(mTrackView, 1);
        mTrackView.setEnabled(false);
        mTrackView.setVideoView(vv_scene);
        // Geometry is only passed on once updateVVSize has run, which is when the width is above
        // 0. Otherwise the new overlay waits for the next size callback.
        if (videoResolutionWidth > 0) {
            mTrackView.setVideoViewArgs(displayWidth, displayHeight, displayStartX, displayStartY, videoResolutionWidth, videoResolutionHeight);
        }
    }

    private void showFollowMeGuide() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Slides in on enter and out when popped. The transaction goes on the back stack, so Back
        // removes the guide.
        transaction.setCustomAnimations(R.animator.slide_fragment_in, 0, 0, R.animator.slide_fragment_out);
        transaction.addToBackStack(null);
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        // The key "guide" set to 5 selects which guide GuideFragment shows.
        bundle.putInt("guide", 5);
        guideFragment.setArguments(bundle);
        transaction.add(R.id.fragment_place, guideFragment);
        transaction.commit();
        // Flushes pending transactions of the child manager. The guide itself was added through
        // getFragmentManager.
        getChildFragmentManager().executePendingTransactions();
    }

    private void showLocationDialog() {
        WarningDialog mLocationDialog = new WarningDialog(getActivity(), false);
        mLocationDialog.setTitle(R.string.tips_normal);
        mLocationDialog.setTitleColor(getResources().getColor(R.color.app_color));
        mLocationDialog.setMessage(R.string.fm_location_dialog);// content
        mLocationDialog.setMessageStyle(Gravity.NO_GRAVITY);
        mLocationDialog.setImageResourceVisibility(View.GONE);// dismiss
                                                              // iamgeview
        mLocationDialog.setNegativeButton(getLocalString(R.string.cancel_capital), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationDialog.dismiss();
                // Declining to enable location leaves the screen through the activity's onBack,
                // after the __AssertUI__ check passes.
                if (__AssertUI__()) {
                    ((HomePageActivity) getActivity()).onBack();
                }
            }
        });
        mLocationDialog.setPositiveButton(getLocalString(R.string.config), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationDialog.dismiss();
                Intent i = new Intent();
                // Opens the system location settings. The service is not bound here; binding waits
                // for the next checkGPSService.
                i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Teardown order: a running recording is asked to stop (its stop sound plays before the
        // pool is released), the popup is blocked and closed, tracking is detached, then pending
        // handler work and the GPS binding are dropped.
        stopRecord();
        mSoundPool.release();
        isAttachView = false;
        removeTrack();
        dismissRecordTimePopupView();

        // Clears the delayed video restart and any request results still queued, so none of them
        // run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        unbindGPSService();
        super.onDestroyView();
    }

    private void unbindGPSService() {
        if (__AssertUI__()) {
            // Unbinds only after a successful bind and resets all binding state, so a second call
            // does nothing.
            if (isBindGPS) {
                getActivity().unbindService(conn);
                conn = null;
                mGPSBinder = null;
                isBindGPS = false;
            }
        }
    }

    private void stopRecord() {
        // Only a running video recording (mode 1, status 3) sends a stop. Otherwise this is a
        // no-op.
        if (mCameraMode == 1 && mCameraStatus == 3) {
            stopRecordRequest();
        }
    }

    /**
     * Raised when the drone reports READY while recording. It is cleared only by a successful stop
     * response.
     */
    private boolean isShouldStopRecord = false;

    private void removeTrack() {
        if (vv_scene != null) {
            vv_scene.setTrackEnable(false);
            vv_scene.setOnVideoViewSizeChangedClickListener(null);
            vv_scene.setOnTrackerUpdateListener(null);
        }
        // Tracking callbacks are detached before the overlay reference is dropped.
        mTrackView = null;
    }

    @Override
    public void updateVVSize(int displayWidth, int displayHeight, float displayStartX, float displayStartY, int videoResolutionWidth,
            int videoResolutionHeight) {
        // Stores the geometry for later coordinate math and overlay rebuilds, then forwards it to
        // the current overlay.
        this.videoResolutionWidth = videoResolutionWidth;
        this.videoResolutionHeight = videoResolutionHeight;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.displayStartX = displayStartX;
        this.displayStartY = displayStartY;
        mTrackView.setVideoViewArgs(displayWidth, displayHeight, displayStartX, displayStartY, videoResolutionWidth, videoResolutionHeight);
    }

    private class MyOnTrackerUpdateListener implements IMediaPlayer.OnTrackerUpdateListener {
        @Override
        public void onTrackerUpdate(int position, int size, float score, long timeStamp) {
            // Both ints pack two 16-bit halves: position 0x006400C8 gives x 100 and y 200. The
            // short casts keep x and y signed, while width and height stay unsigned.
            int x = (short) (position >>> 16);
            int y = (short) position;
            int width = (size >>> 16);
            int height = (size & 0x0000FFFF);
            matchScore = score;
            // The score is stored before the coordinates are sent, because sendCoordinateToDrone
            // reads matchScore to decide whether to fall back to center.
            sendCoordinateToDrone(x, y, width, height);
            mTrackView.onTrackingOutput(x, y, width, height, matchScore, timeStamp);
        }
    }

    @Override
    public void onForceLandingWasSlide(int status) {
        // Status 1 sends the land flag and puts the state button back to its take-off label.
        if (status == 1) {
            land();
            mDroneState = DroneState.TAKE_OFF;
            updateUI(mDroneState);
        }
    }

    private class GPSServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registers this fragment as the location listener, so updateLocation starts receiving
            // fixes once the service is connected.
            mGPSBinder = (IGPSBinder) service;
            mGPSBinder.setOnLocationChangedListener(FollowMeFragment.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    private IGPSBinder mGPSBinder;

    /**
     * The latest tracker confidence, compared against 0.35 in sendCoordinateToDrone. It starts at
     * 0.
     */
    private float matchScore = 0;
    /**
     * The last fix from GPSService, sent as is in every channel packet. Accuracy is replaced by 0
     * while in watch-me mode.
     */
    private int latitude = 0;
    private int longitude = 0;
    private float altitude = 0;
    private int accuracy = 0;
    private int speed = 0;
    private int bearing = 0;
    private int fixType = 0;

    @Override
    public void updateLocation(boolean isGPSEnabled, int latitude, int longitude, float altitude, int accuracy, int speed, int bearing,
            int fixType) {
        // Every fix resends the full channel set, so position updates reach the drone even when no
        // stick moves.
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.bearing = bearing;
        this.fixType = fixType;
        updateChannelData();
        // The low-accuracy toast only appears in follow-me mode, for any reported accuracy above
        // 5000.
        if (mMode == DroneMode.FOLLOW_ME_MODE && accuracy > 5000) {
            showDebugToast(R.string.gps_accuracy_is_low);
        }
    }
}
