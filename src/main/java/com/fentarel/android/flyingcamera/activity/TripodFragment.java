/*
 * Drives a drone's flight and camera from two on-screen joysticks, an accelerometer tilt mode,
 * slide-to-confirm overlays and camera buttons. Control state is a set of integer channel fields,
 * such as throttle, roll, pitch, yaw, mode, cameraServo and takeOffOrLand. Touch, sensor and slide
 * handlers change these fields, then call updateChannelData, which reorders and mirrors them per
 * the joystick and reverse settings and hands them to the host activity. Status callbacks from the
 * activity (take-off and landing status, height, distance, voltage, WiFi) move a DroneState
 * machine and show or hide buttons. Camera state arrives as padding bytes in the video stream; it
 * is parsed and posted to mCamStateHandler, while camera commands go out through RequestManager
 * and their replies come back to mHandler keyed by message what 0 to 3. onAttach must run before
 * init and onActivityCreated, and onDestroyView and onDestroy release the sound pool, popup,
 * handler messages and sensor listener.
 */
package com.fentarel.android.flyingcamera.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.fentarel.android.flyingcamera.PitchValueConstants;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.animator.AnimatorUtils;
import com.fentarel.android.flyingcamera.animator.Animators;
import com.fentarel.android.flyingcamera.base.BaseFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.flyingcamera.callback.IVolumeKeyPressedListener;
import com.fentarel.android.flyingcamera.library.Chronometer;
import com.fentarel.android.flyingcamera.library.MyInterceptRelativeLayout;
import com.fentarel.android.flyingcamera.library.MyRocker;
import com.fentarel.android.flyingcamera.library.MySeekbarView;
import com.fentarel.android.flyingcamera.library.RockerView;
import com.fentarel.android.flyingcamera.library.SlideView;
import com.fentarel.android.flyingcamera.library.SwitchButton;
import com.fentarel.android.flyingcamera.library.WarningDialog;
import com.fentarel.android.flyingcamera.util.CommonUtils;
import com.fentarel.android.flyingcamera.util.MathUtil;
import com.fentarel.android.flyingcamera.util.MathUtils;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.media.widget.VideoView;
import com.fentarel.android.sdk.camera.SetCameraModeRequest;
import com.fentarel.android.sdk.camera.StartRecordRequest;
import com.fentarel.android.sdk.camera.StopRecordRequest;
import com.fentarel.android.sdk.camera.TakePhotoRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.stream.PaddingStatusParserUtil;

/**
 * 三脚架界面
 */
public class TripodFragment extends BaseFragment implements CallBacks.OnDroneStatusChangeCallBacks, SensorEventListener, IVolumeKeyPressedListener {
    /**
     * Set true in init and false in onDestroyView; showRecordTimePopupView checks it so the
     * record-time popup is not shown once the view is gone.
     */
    private boolean isAttachView;//activity是否可见
    //-------------------------------------------------------------------------------监听回调接口-------------------------------------------------------------------------------------------
    private CallBacks.OnChannelDataChangeCallBacks mCallBacks;//回调数据给Activity
    /**
     * True after the READY-state button expands the controls (playReadyAnim) and false again after
     * the first touch on the rocker layout; it gates tap-to-shoot on the video and, in
     * refreshView, the camera-settings button.
     */
    private boolean isScale = false;//是否处于显示界面控件状态
    /**
     * Changed by refreshDroneState, TakeOffSlideListener and onForceLandingWasSlide; it picks the
     * state button's label and what a press on that button does.
     */
    private DroneState mDroneState = DroneState.TAKE_OFF;//无人机状态：起飞，上升，准备就绪和降落

    /**
     * Read from the fragment arguments in initMode; indoor picks mode 2000 and hides the go-home
     * button, outdoor picks mode 1200.
     */
    private boolean isIndoorMode = true;//室内室外模式转换
    /**
     * Receives the Bundles that MyOnStateDataChangeListener builds from stream padding, so the
     * camera fields and their views are updated on the thread of this handler's looper rather than
     * the caller's.
     */
    private Handler mCamStateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // Each getXxx falls back to the default given here when the key is absent, so a key
            // missing from one bundle resets its field to that default, not to the previous value.
            if (bundle != null) {
                // 解析视频流中的相机状态参数
                mCameraMode = bundle.getInt("cameraMode", 0x01);
                mCameraStatus = bundle.getInt("recordStatus", 0);
                mRecordingTime = bundle.getLong("recordTime", 0L);
                mWBMode = bundle.getInt("wbMode", 0x00);
                mAEMode = bundle.getInt("aeMode", 0x00);
                mVideoWidth = bundle.getInt("videoWidth", 1920);
                mVideoHeight = bundle.getInt("videoHeight", 1080);
                mVideoFPS = bundle.getInt("videoFps", 30);
                mIQType = bundle.getInt("iqValue", 0x00);
                mFlickerMode = bundle.getInt("flickerMode", 0x00);
                mEVNumerator = bundle.getInt("evNumerator", 0x00);
                mEVDenominator = bundle.getInt("evDenominator", 10);
                mSDcardFreeSize = bundle.getFloat("freeCapacity", 0.0f);
                mPhotoQuality = bundle.getInt("photoQuality", 0x00);
                mISOValue = bundle.getInt("isoValue", 0x00);
                mSSNumerator = bundle.getInt("shutterNumerator", 0x00);
                // The key string must match what PaddingStatusParserUtil writes; if it does not,
                // mSSDenominator gets the default 10 on every update.
                mSSDenominator = bundle.getInt("shutterDemominator", 10);
                // Refreshes the mode icon, the record button and popup, and the SD free-space text
                // from the values just stored.
                updateCameraDisplayStatus();
            }
        }
    };

    //-------------------------------------------------------------------------------左右遥杆-------------------------------------------------------------------------------------------
    /**
     * 正常模式和休闲模式配置
     * 正常模式（1） 左手油门，右手副翼
     * 休闲模式（2）左手副翼，右手油门
     */
    private int mDroneMode = 2;//默认为休闲模式
    /**
     * 无人机的状态:地面 ，上升，准备就绪，降落
     */
    public enum DroneState {
        TAKE_OFF, RISING, READY, LANDING//在地面，上升中，准备就绪，降落中
    }
    /**
     * 操作模式
     */
    enum OperationMode {
        OperationModeRocker,   //摇杆模式
        OperationModeFelt      //感受模式
    }


    /**
     * 相机俯仰控制
     */
    private MySeekbarView sb_pitch;
    private ImageView iv_camera_mode;//拍照录像
    private ImageButton bt_land;
    private ImageButton bt_go_home;
    private ImageButton ib_sensor_right;
    private SwitchButton sb_r;//反向控制开关
    private ImageButton iv_camera_setting;//相机设置
    private ImageView iv_show_guide;//显示引导
    private Button bt_drone_state;//无人机状态按钮
    private ImageView iv_record;//拍照或录像按钮
    private MyInterceptRelativeLayout rl_rocker_view;//摇杆布局


    /**
     * Set by initMode to the indoor or outdoor mode value; stopGoHome restores mode from it after
     * a go-home (1600) is cancelled.
     */
    private int historyMode = 1200;//返航前的模式
    /**
     * Compared to "mertic" exactly; any other stored value makes height and distance show in feet.
     */
    String measureUnit = "mertic";//单位默认公制
    /**
     * Taken from the activity in onAttach; init multiplies it by 0.1 for the take-off tips text,
     * so 4 gives 0.4 before formatting.
     */
    private int mDefaultTakeOffHeight = 4;//默认起飞高度


    private ImageView iv_takeoff_tips_close;
    private SlideView sv_take_off;
    private TextView tv_takeofff_tips;
    private ImageView iv_gohome_tips_close;
    private SlideView sv_go_home;
    //已发送的数据
    private int throttle = 1200;//THROTTLE:    油门，左摇杆的上下
    private int roll = 1200;//ROLL:    滚动，右摇杆的左右
    private int pitch = 1200;//PITCH:    左右摇杆的上下
    private int yaw = 1200;  //   YAW:   偏航，左摇杆的左右
    /**
     * 1600 is go-home, which makes refreshView disable most controls and updateModeDisplayStatus
     * disable the shutter while busy.
     */
    private int mode = 2000;//模式  1600：返航  2000：室内  1200：室外
    /**
     * Loaded from PitchValueConstants in onAttach and set to 2400 minus the seekbar value when the
     * pitch seekbar moves.
     */
    private int cameraServo = 400;//相机的舵机控制
    private int flyingDistance = 0;//飞行距离
    private int journeyStatus = 0;//航程的状态
    private int yawAdjust = 0;//偏航的调整
    /**
     * 400 asks for take-off and 2000 for landing; the start value comes from the activity in
     * onAttach.
     */
    private int takeOffOrLand = 2000;//起飞着落的控制，400:起飞，2000:着落
    private int followMePositionX = 1200;  //地面经度的位置
    private int followMePositionY = 1200;  //地面纬度的位置

    //-------------------------------------------------------------------------------Camera拍照录像状态-------------------------------------------------------------------------------------------
    /**
     * 三脚架界面中显示相机状态等
     * 从Handler获取参数并通过以下变量的值来显示
     */
    private int mCameraMode = 1;//相机模式0x01: 录像模式     0x02:拍照模式
    /**
     * Values tested in this class: 1 lets the volume key start a recording, 2 means the camera is
     * busy with a photo, 3 means recording; WiFi loss resets it to 0.
     */
    private int mCameraStatus = 0;// 2:拍照忙碌状态 3:录制状态
    /**
     * Passed times 1000 to ch_record_time.start, so 65 starts the chronometer at 65000.
     */
    private long mRecordingTime = 0L;//录制时间
    private int mWBMode = 0; //白平衡
    private int mAEMode = 0; //曝光
    private int mVideoWidth = 1920; // 录像宽度
    private int mVideoHeight = 1080;// 录像高度
    private int mVideoFPS = 30; // 视频帧率
    /**
     * Not set by mCamStateHandler; these are passed as they are to CameraSettingsActivity.
     */
    private int mPhotoWidth = 4160; // 拍照
    private int mPhotoHeight = 3120; // 拍照
    private int mIQType = 0;//   IQ质量
    private int mFlickerMode = 0;//    防止闪烁
    private int mEVNumerator = 0;//  EV
    private int mEVDenominator = 10;
    private float mSDcardFreeSize = 0.0f;//SD卡的剩余容量
    private int mPhotoQuality = 0;//拍照质量
    private int mISOValue = 0;
    private int mSSNumerator = 0;
    private int mSSDenominator = 0;

    /**
     * Set when a READY status (0x02) arrives while recording; the next ground status calls
     * stopRecord, and only a stop reply with result 0 clears it, so a failed stop is retried on a
     * later ground report.
     */
    private boolean isShouldStopRecord = false;//是否需要停止录像

    //-------------------------------------------------------------------------------无人机状态-------------------------------------------------------------------------------------------
    private OperationMode mDefaultOperationMode = OperationMode.OperationModeRocker;//操作模式，动作传感器
    /**
     * Read from the "reverse" preference; when true, updateChannelData sends roll and the third
     * channel as 2400 minus the value, mirroring around 1200, so 1600 is sent as 800.
     */
    private boolean isReverse = true;//是否为反向
    /**
     * The sound fields hold IDs returned by SoundPool.load in initSoundPool and are later passed
     * to play.
     */
    private int mTakePhotoSound;//拍照的声音
    private int mRecordStartSound;//开始录制视频
    private int mRecordStopSound;//停止录制视频
    private int mWheelSound;//摇动遥杆滚轮时出声音
    private int mTouchFocusSound;//触碰屏幕
    private SoundPool mSoundPool;
    private TakePhotoRequest mTakePhotoRequest;
    private SetCameraModeRequest mSetCameraModeRequest;
    private StartRecordRequest mStartRecordRequest;
    private StopRecordRequest mStopRecordRequest;
    /**
     * Last voltage reported by the activity; 0 is read as not yet reported, so it does not block
     * take-off.
     */
    private int mVoltage;//飞机的电量

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateStatusBarInfo();
        initSoundPool();
        initSensorManager();
        initDroneMode();
        initReverseMode();
        ((HomePageActivity) getActivity()).setVolumeKeyPressedListener(this);
    }

    private void initDroneMode() {
        // Any stored value other than 1 falls to the mode-2 backgrounds, even though mDroneMode
        // keeps that value.
        mDroneMode = (int) SharedPreferencesUtil.get(mContext, "joystick_config", mDroneMode);// 1左手油门 右手副翼 2左手副翼 右手油门
        if (mDroneMode == 1) {
            rv_power.setWheelBg(R.drawable.ic_power_wheel_mode1_bg);
            rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode1_bg);
        } else {
            rv_power.setWheelBg(R.drawable.ic_power_wheel_mode2_bg);
            rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode2_bg);
        }
    }

    /**
     * 更新状态栏信息
     */
    private void updateStatusBarInfo() {
        ((HomePageActivity) getActivity()).setNavigationIconResId(R.drawable.ic_task);
        ((HomePageActivity) getActivity()).setModeType(R.string.task_index_pilot, R.drawable.ic_status_type_tripod);
    }

    /**
     * 绑定View,获取Activity传过来的回调接口和一些信息
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallBacks = (CallBacks.OnChannelDataChangeCallBacks) activity;
        takeOffOrLand = mCallBacks.getDroneTakeOffStatus();
        mDefaultTakeOffHeight = mCallBacks.getDroneDefaultTakeOffHeight();
        cameraServo = PitchValueConstants.getPitchValue();
        updateChannelData();
        measureUnit = (String) SharedPreferencesUtil.get(activity, "unit", "mertic");//更新单位
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallBacks = null;
        // The volume-key listener is cleared only when __AssertUI__ returns true.
        if (__AssertUI__()) {
            ((HomePageActivity) getActivity()).setVolumeKeyPressedListener(null);
        }
    }

    /**
     * Sends the twelve channel values in one call. With mDroneMode 1 the first slot is pitch and
     * the third is throttle; with 2 they swap, so tilt and the stick axis that lands in the third
     * slot are mirrored by isReverse along with roll. Example: mode 2, reverse on, pitch 1600 and
     * roll 1200 are sent as third 800 and roll 1200. Every handler that changes a channel field
     * calls this afterwards; without that call the host keeps the old values.
     */
    private void updateChannelData() {
        if (mCallBacks != null) {
            if (mDroneMode == 1) {//1 左手油门 右手副翼
                mCallBacks.onChannelDataChange(pitch, isReverse ? (2400 - roll) : roll, isReverse ? (2400 - throttle) : throttle, yaw, mode, followMePositionX, cameraServo, flyingDistance, journeyStatus, yawAdjust, takeOffOrLand, followMePositionY);
            } else {//2左手副翼 右手油门
                mCallBacks.onChannelDataChange(throttle, isReverse ? (2400 - roll) : roll, isReverse ? (2400 - pitch) : pitch, yaw, mode, followMePositionX, cameraServo, flyingDistance, journeyStatus, yawAdjust, takeOffOrLand, followMePositionY);
            }
        }
    }

    @Override
    public void onDroneHeightAndDistanceChange(float distance, int height) {
        if (tv_height != null) {
            if (measureUnit.equals("mertic")) {//公制米
                tv_height.setText(String.format("%.2f M", (height / 100.0f)));
            } else {//英制英尺
                tv_height.setText(String.format("%.2f ft", centimeterToImperial(height)));
            }
        }
    }

    @Override
    public void onDroneFlyingActionChange(int angle, int distance, int journeyStatus) {
        if (tv_distance != null) {
            if (measureUnit.equals("mertic")) {
                tv_distance.setText(String.format("%.2f M", (distance / 100.0f)));
            } else {
                tv_distance.setText(String.format("%.2f ft", centimeterToImperial(distance)));
            }
        }
    }

    /**
     * 厘米转英制
     *
     * @param centimeter 厘米
     * @return 英制的英尺
     */
    private float centimeterToImperial(float centimeter) {
        return centimeter / 100 * 3.28084f;
    }

    @Override
    public void onDroneGPSStatusChange(int gpsIsReady) {
    }

    @Override
    public void onDroneTakeOffStatusChange(int takeOffStatus, int landingStatus, int failureReason) {
        if (takeOffStatus == 0x00) {//takeOffStatus==0  地面
            if (mode == 1600) {//返航模式
                mode = isIndoorMode ? 2000 : 1200;
                takeOffOrLand = 2000;
                updateChannelData();
                refreshView();
            }
            // READY is skipped because TakeOffSlideListener sets READY and sends 400 while the
            // drone is still on the ground; without this check the next ground report would
            // overwrite 400 with 2000.
            if (mDroneState != DroneState.READY) {
                takeOffOrLand = 2000;//2000降落
                updateChannelData();
            }
            if (isShouldStopRecord) {//如果需要停止录像
                stopRecord();
            }
        }
        // Flagged here but stopped only when a later ground status (0x00) arrives, so recording
        // runs until the drone is down.
        if (takeOffStatus == 0x02 && mCameraStatus == 3) {//就绪状态下正在录像，落地后需要停止录像
            isShouldStopRecord = true;
        }
        refreshDroneState(takeOffStatus, landingStatus);
    }

    @Override
    public void onDroneSettingsDataGetCompleted(Bundle bundle) {
    }

    @Override
    public void onDroneElectricStatusChange(int voltage) {
        mVoltage = voltage;
    }

    @Override
    public void onKeyBackPressed() {

    }

    /**
     * WiFi状态变化时更新录像弹窗，连接后重新播放视频
     */
    @Override
    public void onWIFIStateChange(int wifistate) {
        updateRecordPopWindow(wifistate);
        // 延时3秒后再次重新连接
        if (wifistate == 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateVideoViewStatus();
                }
            }, 3 * 1000);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null) {
            if (mDefaultOperationMode == OperationMode.OperationModeFelt) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    int x = (int) event.values[0];
                    int y = (int) event.values[1];
                    if (x <= -5) {
                        if (mDroneMode == 2) {
                            pitch = (int) 1600;
                        } else {
                            throttle = (int) 1600;
                        }
                        updateChannelData();
                    } else if (x >= 5) {
                        if (mDroneMode == 2) {
                            pitch = (int) 800;
                        } else {
                            throttle = (int) 800;
                        }
                        updateChannelData();
                    } else {
                        // With y from 1 to 4 or -1 to -4, roll keeps its last value; only the y ==
                        // 0 case below recentres it.
                        if (y <= -5) {
                            roll = (int) 800;
                            updateChannelData();
                        }
                        if (y >= 5) {
                            roll = (int) 1600;
                            updateChannelData();
                        }
                        // Recentres only when y is truncated to exactly 0, so a level phone held
                        // at y = 0.9 counts as level.
                        if (x > -5 && x < 5 && y == 0) {
                            if (mDroneMode == 2) {
                                pitch = (int) 1200;
                            } else {
                                throttle = (int) 1200;
                            }
                            roll = (int) 1200;
                            updateChannelData();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //-------------------------------------------------------------------------------左右遥杆监听-------------------------------------------------------------------------------------------

    /**
     * 切换传感器为杆
     */
    private void switchRockerMode() {
        // A new direction listener is attached so the right stick writes roll and pitch again.
        mDefaultOperationMode = OperationMode.OperationModeRocker;
        rv_direction.setRockerChangeListener(new MyOnDirectionChangeListener());
    }

    /**
     * 切换传感器为感觉
     */
    private void switchFeltMode() {
        // Detaching the stick listener stops it overwriting the roll and pitch values that tilt
        // sets.
        mDefaultOperationMode = OperationMode.OperationModeFelt;
        rv_direction.setRockerChangeListener(null);
    }

    /**
     * 刷新飞机状态
     *
     * @param status        无人机起飞状态
     * @param landingStatus 无人机降落状态
     */
    private void refreshDroneState(int status, int landingStatus) {
        if (status != 0x00 && landingStatus == 0x01) {
            status = 0x04;
        }
        updateLandUI(status);
        switch (status) {
            case 0x00:
                if (mDroneState != DroneState.READY) {
                    mDroneState = DroneState.TAKE_OFF;
                }
                break;
            case 0x01:
                mDroneState = DroneState.RISING;
                break;
            case 0x02:
                mDroneState = DroneState.READY;
                break;
            case 0x03:
                mDroneState = DroneState.TAKE_OFF;
                break;
            case 0x04:
                mDroneState = DroneState.LANDING;
                break;
            default:
                break;
        }
        updateUI(mDroneState);
    }

    /**
     * On the ground (0 or 3) both buttons are reset and hidden; while rising, ready or landing the
     * land button shows and go-home shows only outdoors. During landing, if this app last sent
     * 2000, the land button is shown selected and go-home disabled, matching what a land press
     * does.
     */
    private void updateLandUI(int status) {
        switch (status) {
            case 0x00:
            case 0x03:
                bt_land.setSelected(false);
                bt_land.setEnabled(true);
                bt_go_home.setSelected(false);
                bt_go_home.setEnabled(true);
                bt_land.setVisibility(View.INVISIBLE);
                bt_go_home.setVisibility(View.INVISIBLE);
                break;
            case 0x01:
            case 0x02:
                bt_land.setVisibility(View.VISIBLE);
                bt_go_home.setVisibility(isIndoorMode ? View.INVISIBLE : View.VISIBLE);
                break;
            case 0x04:
                bt_land.setVisibility(View.VISIBLE);
                bt_go_home.setVisibility(isIndoorMode ? View.INVISIBLE : View.VISIBLE);
                if (takeOffOrLand == 2000) {
                    bt_land.setSelected(true);
                    bt_go_home.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the state button label only; the click behaviour comes from onClick reading
     * mDroneState.
     */
    private void updateUI(TripodFragment.DroneState state) {
        switch (state) {
            case TAKE_OFF:
                bt_drone_state.setText(R.string.common_take_off);
                break;
            case READY:
                bt_drone_state.setText(R.string.common_ready);
                break;
            case LANDING:
                bt_drone_state.setText(R.string.common_landing);
                break;
            case RISING:
                bt_drone_state.setText(R.string.common_rising);
                break;
            default:
                break;
        }
    }

    private void initSoundPool() {
        // Allows up to 5 streams at once on the system audio stream; the pool is released in
        // onDestroyView.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        mWheelSound = mSoundPool.load(mContext, R.raw.da, 0);
        mTakePhotoSound = mSoundPool.load(mContext, R.raw.shutter, 0);
        mRecordStartSound = mSoundPool.load(mContext, R.raw.cam_start, 0);
        mRecordStopSound = mSoundPool.load(mContext, R.raw.cam_stop, 0);
        mTouchFocusSound = mSoundPool.load(mContext, R.raw.af_success, 0);
    }


    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_tripod);
    }

    @Override
    protected void init() {

        isAttachView = true;
        rl_rocker_view = (MyInterceptRelativeLayout) getView(R.id.rl_rocker_view);
        vv_scene = (VideoView) getView(R.id.vv_scene);
        bt_drone_state = (Button) getView(R.id.bt_drone_state);
        iv_camera_setting = (ImageButton) getView(R.id.iv_camera_setting);
        iv_camera_setting.setEnabled(false);
        iv_take_photo_tips = (ImageView) getView(R.id.iv_take_photo_tips);
        iv_video = (ImageView) getView(R.id.iv_video);
        ll_height_distance_info = (LinearLayout) getView(R.id.ll_height_distance_info);
        tv_height = (TextView) getView(R.id.tv_height);
        tv_distance = (TextView) getView(R.id.tv_distance);
        tv_sd_freesize = (TextView) getView(R.id.tv_sd_freesize);
        bt_land = (ImageButton) getView(R.id.bt_land);
        sb_pitch = (MySeekbarView) getView(R.id.sb_pitch);
        initPitchValue();
        iv_camera_mode = (ImageView) getView(R.id.iv_camera_mode);
        iv_record = (ImageView) getView(R.id.iv_record);
        iv_show_guide = (ImageView) getView(R.id.iv_show_guide);
        vv_scene.setOnTouchListener(new MyOnTouchListener());
        bt_go_home = (ImageButton) getView(R.id.bt_go_home);
        sb_r = (SwitchButton) getView(R.id.sb_r);
        rv_power = (RockerView) getView(R.id.rv_power);
        rv_direction = (RockerView) getView(R.id.rv_direction);
        rv_power.setRockerBg(R.drawable.ic_rocker_bg);
        rv_power.setWheelBg(R.drawable.ic_power_wheel_mode2_bg);

        rv_direction.setRockerBg(R.drawable.ic_rocker_bg);
        rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode2_bg);

        popup_record_time_view = mInflater.inflate(R.layout.popup_record_time_view, null);
        // The last argument makes the popup not focusable, so it does not take input focus from
        // the flight controls.
        mRecordTimePopupWindow = new PopupWindow(popup_record_time_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        ch_record_time = (Chronometer) popup_record_time_view.findViewById(R.id.ch_record_time);
        iv_clock = (ImageView) popup_record_time_view.findViewById(R.id.iv_clock);

        ib_sensor_right = (ImageButton) getView(R.id.ib_sensor_right);

        pop_takeoff_tips = (RelativeLayout) getView(R.id.pop_takeoff_tips);
        iv_takeoff_tips_close = (ImageView) getView(R.id.iv_takeoff_tips_close);
        sv_take_off = (SlideView) getView(R.id.sv_take_off);
        tv_takeofff_tips = (TextView) getView(R.id.tv_takeofff_tips);
        String takeOffTipsStr = getLocalString(R.string.slide_tips_take_off);//起飞到设定高度
        // With mDefaultTakeOffHeight 4 the formatter receives 0.4, which fills the placeholder in
        // the slide_tips_take_off text.
        String takeOffTips = String.format(takeOffTipsStr, MathUtil.getDecimalFormat1(mDefaultTakeOffHeight * 0.1));
        tv_takeofff_tips.setText(takeOffTips);
        pop_gohome_tips = (RelativeLayout) getView(R.id.pop_gohome_tips);
        iv_gohome_tips_close = (ImageView) getView(R.id.iv_gohome_tips_close);
        sv_go_home = (SlideView) getView(R.id.sv_go_home);
        updateVideoViewStatus();
        initMode();//初始化模式
        initShowGuide();
    }

    /**
     * 初始化相机俯仰值
     */
    private void initPitchValue() {
        int currentPitchValue = PitchValueConstants.getPitchValue();
        sb_pitch.setCurrentValue(currentPitchValue);
    }

    /**
     * 通过主页的传参来获取飞行模式等
     */
    private void initMode() {
        // getArguments must be non-null, or this throws NullPointerException; historyMode is set
        // to the same value so a cancelled go-home returns here.
        isIndoorMode = getArguments().getBoolean("isIndoorMode", true);
        mode = isIndoorMode ? 2000 : 1200;
        historyMode = mode;
        updateChannelData();
    }

    /**
     * 获取反向数据
     */
    private void initReverseMode() {
        // Defaults to true when no preference is stored; the switch is set to match without any
        // animation.
        isReverse = (boolean) SharedPreferencesUtil.get(mContext, "reverse", true);
        sb_r.setCheckedImmediately(isReverse);
    }

    /**
     * 显示引导
     */
    private void initShowGuide() {
        // The "guide_pilot" preference defaults to true, so the guide shows on first use.
        boolean isShowGuide = (boolean) SharedPreferencesUtil.get(mContext, "guide_pilot", true);
        if (isShowGuide) showTripodGuide();
    }

    /**
     * 视频缓冲接受视频
     */
    private void updateVideoViewStatus() {
        // Called from init and 3 seconds after WiFi returns; it resets the stream path and
        // restarts playback.
        if (vv_scene != null) {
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
        rl_rocker_view.setOnClickListener(this);
        bt_land.setOnClickListener(this);
        iv_camera_mode.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        bt_go_home.setOnClickListener(this);
        iv_show_guide.setOnClickListener(this);
        sb_pitch.setOnMoveListener(new MyOnPitchMoveListener());
        sb_r.setOnCheckedChangeListener(new MyCheckedChangeListener());
        sb_r.setOnClickListener(this);
        rl_rocker_view.setOnTouchListener(new MyOnRockerTouchListener());
        rv_power = (RockerView) getView(R.id.rv_power);
        rv_direction = (RockerView) getView(R.id.rv_direction);
        rv_power.setRockerChangeListener(new MyOnPowerChangeListener());
        rv_direction.setRockerChangeListener(new MyOnDirectionChangeListener());
        ib_sensor_right.setOnTouchListener(new MyOnFeltTouchListener());
        vv_scene.setOnTouchListener(new MyOnTouchListener());
        pop_takeoff_tips.setOnTouchListener(new MyOnTipsTouchListener());
        pop_gohome_tips.setOnTouchListener(new MyOnTipsTouchListener());
        iv_takeoff_tips_close.setOnClickListener(this);
        sv_take_off.setSlideListener(new TakeOffSlideListener());
        iv_gohome_tips_close.setOnClickListener(this);
        sv_go_home.setSlideListener(new GoHomeSlideListener());
        vv_scene.setOnDataChangeListener(new MyOnStateDataChangeListener());
    }

    //-------------------------------------------------------------------------------向无人机发送请求-------------------------------------------------------------------------------------------

    /**
     * 拍照
     */
    private void takePhotoRequest() {
        // The request is kept in a field because mHandler reads its result code when the reply
        // with what 0 arrives; a newer request replaces the field before an older reply is read.
        // The shutter sound plays at once, before any result.
        mTakePhotoRequest = new TakePhotoRequest();
        RequestManager.sendRequest(mContext, mTakePhotoRequest, mHandler.obtainMessage(0));
        mSoundPool.play(mTakePhotoSound, 1, 1, 0, 0, 1);
    }

    /**
     * 相机的模式，拍照还是录像
     */
    private void setCameraModeRequest(int mode) {
        // Reply arrives on mHandler as what 1; mode 1 is video and 2 is photo, as onClick uses
        // them.
        mSetCameraModeRequest = new SetCameraModeRequest(mode);
        RequestManager.sendRequest(mContext, mSetCameraModeRequest, mHandler.obtainMessage(1));
    }

    /**
     * 开始录像
     */
    private void startRecordRequest() {
        // Reply arrives as what 2, which also re-enables the record and gallery buttons that
        // onClick disabled.
        mStartRecordRequest = new StartRecordRequest();
        RequestManager.sendRequest(mContext, mStartRecordRequest, mHandler.obtainMessage(2));
        mSoundPool.play(mRecordStartSound, 1, 1, 0, 0, 1);
    }

    /**
     * 停止录像
     */
    private void stopRecordRequest() {
        // Reply arrives as what 3; a result of 0 there clears isShouldStopRecord.
        mStopRecordRequest = new StopRecordRequest();
        RequestManager.sendRequest(mContext, mStopRecordRequest, mHandler.obtainMessage(3));
        mSoundPool.play(mRecordStopSound, 1, 1, 0, 0, 1);
    }

    /**
     * A transport code of 200 means a reply was received, so the request's own code is checked: 0
     * is success, 2 is ignored, 40 means the SD card is full, and others show an error with that
     * code. 80002 shows a timeout; any other transport code is silent. A Bundle without
     * "resultCode" gives 0, which shows nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int resultCode = bundle.getInt("resultCode");
            switch (msg.what) {
                case 0:
                    if (resultCode == 200) {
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
                    if (resultCode == 200) {
                        switch (mSetCameraModeRequest.getResultCode()) {
                            case 2:
                            case 0:
                                break;
                            default:
                                // A rejected mode change while recording in video mode gets the
                                // stop-recording-first message instead of the generic error.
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
                    if (resultCode == 200) {
                        switch (mStartRecordRequest.getResultCode()) {
                            case 2:
                            case 0:
                                break;
                            case 40:
                                showDebugToast(R.string.tips_sdcard_full);
                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_start_record), mStartRecordRequest.getResultCode());
                                break;
                        }
                    } else if (resultCode == 80002) {
                        showDebugToast(R.string.is_error_timeout);
                    }
                    // Re-enabled on every reply, success or not, so the buttons are not left
                    // disabled after a failure or timeout.
                    iv_video.setEnabled(true);
                    iv_record.setEnabled(true);
                    break;
                case 3:
                    if (resultCode == 200) {
                        switch (mStopRecordRequest.getResultCode()) {
                            case 0:
                                isShouldStopRecord = false;
                                break;
                            case 2:
                                break;
                            case 40:
                                showDebugToast(R.string.tips_sdcard_full);
                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_stop_record), mStopRecordRequest.getResultCode());
                                break;
                        }
                    } else if (resultCode == 80002) {
                        showDebugToast(R.string.is_error_timeout);
                    }
                    iv_video.setEnabled(true);
                    iv_record.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * 录像模式下正在录制时停止录像
     */
    private void stopRecord() {
        // Used on landing and in onDestroyView; in photo mode or when not recording it sends
        // nothing.
        if (mCameraMode == 1 && mCameraStatus == 3) {//录像模式录制中
            stopRecordRequest();
        }
    }


    /**
     * 初始化加速度传感器
     */
    private void initSensorManager() {
        // Uses SENSOR_DELAY_GAME and stays registered until onDestroy, though onSensorChanged
        // ignores events outside felt mode.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mAcceslSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mAcceslSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    private void unRegisterSensorManager() {
        mSensorManager.unregisterListener(this, mAcceslSensor);
    }

    /**
     * 显示录像时间弹窗
     */
    private void showRecordTimePopupView() {
        // Starts only when not already showing, so repeated camera updates while recording do not
        // restart the clock. The popup is centred horizontally at the screen y of the camera-mode
        // icon. The chronometer starts from the camera's own elapsed time, so 65 begins at 65000.
        if (mRecordTimePopupWindow != null && !mRecordTimePopupWindow.isShowing() && isAttachView) {
            mRecordTimePopupWindow.setAnimationStyle(R.style.popview_record_time_anim_style);
            int[] location = new int[2];
            iv_camera_mode.getLocationOnScreen(location);
            int y = location[1];
            mRecordTimePopupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
            AnimationDrawable drawable = (AnimationDrawable) iv_clock.getDrawable();
            drawable.start();
            ch_record_time.start(mRecordingTime * 1000);
        }
    }

    /**
     * 关闭录像时间弹窗
     */
    private void dismissRecordTimePopupView() {
        // Also stops the clock drawable's animation; it does nothing when the popup is already
        // hidden.
        if (mRecordTimePopupWindow != null && mRecordTimePopupWindow.isShowing()) {
            mRecordTimePopupWindow.dismiss();
            AnimationDrawable drawable = (AnimationDrawable) iv_clock.getDrawable();
            drawable.stop();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_show_guide://显示引导
                if (!CommonUtils.isShowGuideDoublesClick()) showTripodGuide();
                break;
            case R.id.iv_camera_setting://相机设置  防止快速双击
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), CameraSettingsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("mWBMode", mWBMode);
                    bundle.putInt("mAEMode", mAEMode);//曝光
                    bundle.putInt("mVideoWidth", mVideoWidth);//视频宽度
                    bundle.putInt("mVideoHeight", mVideoHeight);//视频高度
                    bundle.putInt("mVideoFPS", mVideoFPS);//视频帧率
                    bundle.putInt("mPhotoWidth", mPhotoWidth);//照片宽度
                    bundle.putInt("mPhotoHeight", mPhotoHeight);//照片高度
                    bundle.putInt("mIQType", mIQType);
                    bundle.putInt("mFlickerMode", mFlickerMode);
                    bundle.putInt("mEVNumerator", mEVNumerator);
                    bundle.putInt("mEVDenominator", mEVDenominator);
                    bundle.putInt("mPhotoQuality", mPhotoQuality);
                    bundle.putInt("mISOValue", mISOValue);
                    bundle.putInt("mSSNumerator", mSSNumerator);
                    bundle.putInt("mSSDenominator", mSSDenominator);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_camera_mode:
                // Toggles between video (1) and photo (2); any other mode value sends nothing.
                if (mCameraMode == 1) {
                    setCameraModeRequest(2);//切换为拍照模式
                } else if (mCameraMode == 2) {
                    setCameraModeRequest(1);//切换为录像模式
                }
                break;
            case R.id.sb_r:
                showReverseTipsDialog();
                break;
            case R.id.bt_land://着陆
                // The land button works as a toggle: unselected sends landing and disables
                // go-home, selected sends take-off again and re-enables it.
                if (!bt_land.isSelected()) {
                    bt_land.setSelected(true);
                    bt_go_home.setEnabled(false);
                    land();
                } else {
                    bt_land.setSelected(false);
                    bt_go_home.setEnabled(true);
                    takeOff();
                }
                break;
            case R.id.bt_go_home://返航，弹出提示
                // Go-home first asks for a slide confirmation; a second press on the selected
                // button cancels it, restores the earlier mode and re-enables the controls.
                if (!bt_go_home.isSelected()) {
                    popGoHomeTips();
                } else {
                    bt_go_home.setSelected(false);
                    bt_land.setEnabled(true);
                    stopGoHome();
                    refreshView();
                }
                break;
            case R.id.bt_drone_state://无人机状态
                // Ignored while either stick is being held; RISING and LANDING do nothing here.
                if (!rv_direction.isActive && !rv_power.isActive) {
                    switch (mDroneState) {
                        case TAKE_OFF://如果是起飞
                            // A voltage of 1 to 5 blocks take-off with a toast; 0 counts as not
                            // yet reported, so the slide prompt is still shown.
                            if (mVoltage < 6 && mVoltage != 0) {
                                showDebugToast(R.string.tips_power_lower_than_five);
                            } else {
                                popTakeOffTips();//要求电量不低于6
                            }
                            break;
                        case READY://如果是准备就绪
                            if (!CommonUtils.isFastDoublesClick()) {
                                isScale = true;
                                playReadyAnim();//显示控制器
                            }
                            break;
                    }
                }
                break;
            case R.id.iv_record://拍照或者录像
                if (!CommonUtils.isFastDoubleClick()) {
                    if (mCameraMode == 1) {
                        if (mCameraStatus == 3) {
                            stopRecordRequest();
                        } else {
                            startRecordRequest();
                        }
                        // Both buttons stay disabled until mHandler gets the reply for what 2 or
                        // 3, so a second tap cannot send a second start or stop.
                        iv_video.setEnabled(false);
                        iv_record.setEnabled(false);
                    } else if (mCameraMode == 2) {
                        takePhotoRequest();
                    }
                }
                break;
            case R.id.iv_video://相册
                // The gallery is blocked while recording; otherwise it opens with the activity's
                // connection status when __AssertUI__ allows.
                if (mCameraMode == 1 && mCameraStatus == 3) {
                    showDebugToast(R.string.stop_record_first);
                } else {
                    if (__AssertUI__()) {
                        boolean connectedStatus = ((HomePageActivity) getActivity()).getConnectedStatus();
                        Intent intent = new Intent(mContext, GalleryActivity.class);
                        intent.putExtra("connectedStatus", connectedStatus);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_gohome_tips_close://关闭返航提示
                dimissGoHomeTips();
                break;
            case R.id.iv_takeoff_tips_close:
                dimissTakeOffTips();
                break;
        }
    }

    /**
     * Debounced wrapper used by the tap-to-shoot listener on the video view.
     */
    private void takePhoto() {
        if (!CommonUtils.isFastDoubleClick()) {
            takePhotoRequest();
        }
    }

    /**
     * 起飞时需要滑动
     */
    private void popTakeOffTips() {
        // Made visible before the slide-in runs; the take-off command is sent only when
        // TakeOffSlideListener gets onDone.
        pop_takeoff_tips.setVisibility(View.VISIBLE);
        AnimatorUtils.with(Animators.SlideInUp).playOn(pop_takeoff_tips);
    }

    private void dimissTakeOffTips() {
        // The overlay is hidden and its slider reset only after the slide-out ends, so the next
        // showing starts from the start position.
        AnimatorUtils.with(Animators.SlideOutDown).onEnd(new AnimatorUtils.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                pop_takeoff_tips.setVisibility(View.GONE);
                sv_take_off.reset();
            }
        }).playOn(pop_takeoff_tips);
    }

    /**
     * 返航需要滑动
     */
    private void popGoHomeTips() {
        pop_gohome_tips.setVisibility(View.VISIBLE);
        AnimatorUtils.with(Animators.SlideInUp).playOn(pop_gohome_tips);
    }

    private void dimissGoHomeTips() {
        // Same pattern as the take-off prompt: hide and reset the slider once the animation ends.
        AnimatorUtils.with(Animators.SlideOutDown).onEnd(new AnimatorUtils.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                pop_gohome_tips.setVisibility(View.GONE);
                sv_go_home.reset();
            }
        }).playOn(pop_gohome_tips);
    }

    /**
     * 选择就绪，进入控制界面的UI
     */
    private void playReadyAnim() {
        // Expands the flight controls: rockers move right and down, camera buttons and SD text
        // come in, and the state button, reverse switch, guide and tilt button go out. Camera
        // settings become usable; playTouchAnim undoes each step.
        AnimatorUtils.with(Animators.FadeOutDown).playOn(bt_drone_state);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(sb_r);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(iv_show_guide);
        AnimatorUtils.with(Animators.RockerViewToRightAndBottomAnimator).playOn(rl_rocker_view);
        AnimatorUtils.with(Animators.FadeInRight).playOn(iv_video);
        AnimatorUtils.with(Animators.FadeOutRight).playOn(ib_sensor_right);
        AnimatorUtils.with(Animators.FadeInDown).playOn(tv_sd_freesize);
        AnimatorUtils.with(Animators.FadeInRight).playOn(iv_record);
        showTakePhotoTips();
        rl_rocker_view.setIntercept(true);
        iv_camera_setting.setEnabled(true);
    }

    /**
     * Reverses playReadyAnim after the first touch on the rocker layout, and also hides the photo
     * tips view and disables camera settings.
     */
    private void playTouchAnim() {
        AnimatorUtils.with(Animators.FadeInDown).playOn(sb_r);
        AnimatorUtils.with(Animators.FadeInDown).playOn(iv_show_guide);
        AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_record);
        AnimatorUtils.with(Animators.RockerViewToCenterAnimator).playOn(rl_rocker_view);
        AnimatorUtils.with(Animators.FadeInRight).playOn(ib_sensor_right);
        AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_video);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(tv_sd_freesize);
        iv_take_photo_tips.setVisibility(View.INVISIBLE);
        AnimatorUtils.with(Animators.FadeInUp).playOn(bt_drone_state);
        rl_rocker_view.setIntercept(false);
        iv_camera_setting.setEnabled(false);
    }

    private void showTakePhotoTips() {
        // In photo mode the tips view is shown and faded to alpha 0 over 2000 ms; it stays VISIBLE
        // until playTouchAnim sets it INVISIBLE.
        if (mCameraMode == 0x02) {
            iv_take_photo_tips.setVisibility(View.VISIBLE);
            iv_take_photo_tips.animate().alpha(0.0f).setDuration(2000);
        }
    }

    private void updateCameraDisplayStatus() {
        updateModeDisplayStatus();
        updateRecordingDisplayStatus(isScale);
        updateSDRemainCapacityStatus();
    }

    private void updateSDRemainCapacityStatus() {
        // Shows two decimals of the reported free capacity, so 3.456 shows "3.46 GB".
        tv_sd_freesize.setText(String.format("%.2f GB", mSDcardFreeSize));
    }

    private void updateRecordingDisplayStatus(boolean shouldDisplay) {
        // Applies only in video mode: recording (3) shows the pressed icon and the timer popup,
        // any other status the normal icon and hides the popup.
        if (mCameraMode == 0x01) {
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
        if (mCameraMode == 0x01) {
            iv_camera_mode.setImageResource(R.drawable.ic_breeze_video_mode);
            iv_record.setImageResource(mCameraStatus == 3 ? R.drawable.ic_record_pressed : R.drawable.ic_record_normal);
        } else if (mCameraMode == 0x02) {
            iv_camera_mode.setImageResource(R.drawable.ic_breeze_photo_mode);
            // Status 2 (photo busy) shows the disabled shutter icon.
            iv_record.setImageResource(mCameraStatus == 2 ? R.drawable.ic_shutter_disable : R.drawable.ic_shutter);
            // 0x0640 equals 1600, the go-home mode value, so the shutter is disabled only when
            // busy and going home.
            iv_record.setEnabled(!(mCameraStatus == 2 && mode == 0x0640));//拍照忙碌且处于返航模式时不可拍照
        }
    }

    /**
     * 根据WiFi状态更新录像时间弹窗
     */
    private void updateRecordPopWindow(int state) {
        // Resetting mCameraStatus to 0 on disconnect makes the record controls act as not
        // recording until the stream reports again.
        if (state == 0) {//网络未连接
            dismissRecordTimePopupView();
            mCameraStatus = 0;
        } else if (mCameraMode == 1 && mCameraStatus == 3) {//录像模式  正在录制
            showRecordTimePopupView();
        }
    }

    private PopupWindow mRecordTimePopupWindow;//录像时间的Popup
    private View popup_record_time_view;
    private Chronometer ch_record_time;//秒表
    private ImageView iv_clock;//时间指明的绿色条条
    /**
     * Its listener writes yaw from the horizontal axis and throttle from the vertical axis.
     */
    private RockerView rv_power;//油门和偏航摇杆
    /**
     * Its listener writes roll and pitch; switchFeltMode detaches it.
     */
    private RockerView rv_direction;//方向摇杆
    private TextView tv_height;//高度
    private TextView tv_distance;//距离
    private ImageView iv_video;//相册
    private TextView tv_sd_freesize;//剩余存储多少
    private VideoView vv_scene;//视频
    private ImageView iv_take_photo_tips;//拍照的点点

    private LinearLayout ll_height_distance_info;//高度和距离信息布局
    private RelativeLayout pop_takeoff_tips;//起飞tips
    private RelativeLayout pop_gohome_tips;//一键返航tips


    /**
     * 反向的弹窗
     */
    public void showReverseTipsDialog() {
        // Builds a dialog about reverse control; Cancel sets the switch to the opposite of
        // isReverse, and OK sets it to match isReverse.
        final WarningDialog mReverseDialog = new WarningDialog(getActivity(), false);
        mReverseDialog.setTitle(R.string.tips_normal);
        mReverseDialog.setTitleColor(getResources().getColor(R.color.app_color));
        mReverseDialog.setMessage(R.string.reverse_dialog_content);
        mReverseDialog.setImageResourceVisibility(View.GONE);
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

    //-------------------------------------------------------------------------------无人机控制信息-------------------------------------------------------------------------------------------
    private void takeOff() {
        // Only changes the take-off and landing channel; the sticks keep their current values.
        takeOffOrLand = 400;//400起飞  2000着落
        updateChannelData();
    }

    private void goHome() {
        // Centres all four stick channels so that go-home is sent with neutral sticks.
        throttle = 1200;
        roll = 1200;
        pitch = 1200;
        yaw = 1200;
        mode = 1600;//1600为返航模式
        updateChannelData();
    }

    private void stopGoHome() {
        // Restores the indoor or outdoor mode saved by initMode.
        mode = historyMode;
        updateChannelData();
    }

    private void land() {
        takeOffOrLand = 2000;//着陆
        updateChannelData();
    }

    private void refreshView() {
        // In go-home (1600) every flight and camera control is disabled and tap-to-shoot is
        // removed. Camera settings also need isScale, so they stay off while the controls are
        // collapsed, even outside go-home.
        rl_rocker_view.setEnabled(mode != 1600);
        rv_power.setViewEnabled(mode != 1600);
        rv_direction.setViewEnabled(mode != 1600);
        sb_pitch.setViewEnabled(mode != 1600);
        iv_video.setEnabled(mode != 1600);
        sb_r.setEnabled(mode != 1600);
        iv_camera_setting.setEnabled(mode != 1600 && isScale);
        ib_sensor_right.setEnabled(mode != 1600);
        bt_drone_state.setEnabled(mode != 1600);
        iv_camera_mode.setEnabled(mode != 1600);
        iv_record.setEnabled(mode != 1600);
        vv_scene.setOnTouchListener(mode == 1600 ? null : new MyOnTouchListener());
        iv_show_guide.setEnabled(mode == 1600 ? false : true);
    }

    private void resetSensorButton() {
        // Leaves felt mode and recentres the tilt-driven channels, so a tilt held when go-home
        // starts is not kept.
        ib_sensor_right.setSelected(false);
        switchRockerMode();
        if (mDroneMode == 2) {
            pitch = 1200;
        } else {
            throttle = 1200;
        }
        roll = 1200;
        updateChannelData();
    }

    //-------------------------------------------------------------------------------如何驾驶无人机的Guide-------------------------------------------------------------------------------------------
    private void showTripodGuide() {
        // Adds the guide on top of fragment_place with guide 6 and the current mode, and puts it
        // on the back stack so Back removes it.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_fragment_in, 0, 0, R.animator.slide_fragment_out);
        transaction.addToBackStack(null);
        GuideFragment guideFragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("guide", 6);
        args.putInt("mode", mode);
        guideFragment.setArguments(args);
        transaction.add(R.id.fragment_place, guideFragment);
        transaction.commit();
        getChildFragmentManager().executePendingTransactions();
    }

    private Sensor mAcceslSensor;//加速度传感器
    private SensorManager mSensorManager;//传感器管理

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sensor listener lives until onDestroy, longer than the view.
        unRegisterSensorManager();
    }

    @Override
    public void onDestroyView() {
        // stopRecord runs before the pool is released because stopRecordRequest plays a sound
        // through it. Pending handler messages, including the delayed video restart, are then
        // removed.
        stopRecord();
        mSoundPool.release();
        isAttachView = false;
        dismissRecordTimePopupView();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    //-------------------------------------------------------------------------------点击事件和回调函数-------------------------------------------------------------------------------------------
    private class MyOnPitchMoveListener implements MySeekbarView.OnMoveListener {

        /**
         * The value sent is 2400 minus the seekbar value, so 800 on the seekbar becomes 1600. It
         * is saved to PitchValueConstants and written back to the seekbar, the same value
         * initPitchValue shows on the next start.
         */
        @Override
        public void onMoveListener(int currentValue) {
            cameraServo = 2400 - currentValue;
            updateChannelData();
            PitchValueConstants.setPitchValue(cameraServo);//保存相机舵机的角度
            sb_pitch.setCurrentValue(cameraServo);

        }

        @Override
        public void onReleaseListener() {
        }
    }

    private class MyOnRockerTouchListener implements View.OnTouchListener {

        /**
         * Collapses the controls on the first touch after they were expanded, and returns false so
         * the touch still reaches the rockers.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isScale) {
                playTouchAnim();
                isScale = false;
            }
            return false;
        }
    }

    /**
     * 方向摇杆，根据摇杆位置计算roll和pitch
     */
    private class MyOnDirectionChangeListener implements MyRocker.OnChangeListener {

        /**
         * len is the distance from the outer centre to the knob. Inside the radius each axis is
         * 1200 plus or minus 800 * len / outer_R along the angle's cosine and sine; from the edge
         * outward the formula uses the angle alone, so values stay between 400 and 2000. A len of
         * 0 recentres both.
         */
        @Override
        public void onChange(int innerCenterX, int innerCenterY, int OuterCenterX, int OuterCenterY, int outer_R) {
            int len = MathUtils.getLength(OuterCenterX, OuterCenterY, innerCenterX, innerCenterY);//当前移动了多远
            if (len == 0) {//摇杆回中
                roll = 1200;
                pitch = 1200;
            } else {
                // Integer division: with outer_R 100 and len 33 at angle 0, 33 * 800 / 100 = 264,
                // so roll becomes 1464.
                if (len > 0 && len < outer_R) {
                    float radian = MathUtils.getRadian(new Point(OuterCenterX, OuterCenterY), new Point(innerCenterX, innerCenterY));
                    int angleCouvert = MathUtils.getAngleCouvert(radian);
                    if (angleCouvert == 0) {
                        roll = 1200 + len * 800 / outer_R;
                        pitch = 1200;
                    } else if (angleCouvert > 0 && angleCouvert < 90) {
                        roll = (int) (1200 + Math.cos(radian) * len * 800 / outer_R);
                        pitch = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                    } else if (angleCouvert == 90) {
                        roll = 1200;
                        pitch = 1200 + len * 800 / outer_R;
                    } else if (angleCouvert > 90 && angleCouvert < 180) {
                        roll = (int) (1200 - Math.cos(Math.PI - radian) * len * 800 / outer_R);
                        pitch = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                    } else if (angleCouvert == 180) {
                        roll = 1200 - len * 800 / outer_R;
                        pitch = 1200;
                    } else if (angleCouvert > 180 && angleCouvert < 270) {
                        roll = (int) (1200 - Math.cos(radian - Math.PI) * len * 800 / outer_R);
                        pitch = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                    } else if (angleCouvert == 270) {
                        roll = 1200;
                        pitch = 1200 - len * 800 / outer_R;
                    } else if (angleCouvert > 270 && angleCouvert < 360) {
                        roll = (int) (1200 + Math.cos(radian) * len * 800 / outer_R);
                        pitch = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                    } else if (angleCouvert == 360) {
                        roll = 1200;
                        pitch = 1200;
                    }
                } else if (len >= outer_R) {
                    float radian = MathUtils.getRadian(new Point(OuterCenterX, OuterCenterY), new Point(innerCenterX, innerCenterY));
                    int angleCouvert = MathUtils.getAngleCouvert(radian);
                    if (angleCouvert == 0) {
                        roll = 2000;
                        pitch = 1200;
                    } else if (angleCouvert > 0 && angleCouvert < 90) {
                        roll = (int) (400 + 800 * (Math.abs(Math.cos(radian)) + 1));
                        pitch = (int) (400 + 800 * (Math.abs(Math.sin(radian)) + 1));
                    } else if (angleCouvert == 90) {
                        roll = 1200;
                        pitch = 2000;
                    } else if (angleCouvert > 90 && angleCouvert < 180) {
                        roll = (int) (400 + 800 * (1 - Math.abs(Math.cos(radian))));
                        pitch = (int) (400 + 800 * (Math.abs(Math.sin(radian)) + 1));
                    } else if (angleCouvert == 180) {
                        roll = 400;
                        pitch = 1200;
                    } else if (angleCouvert > 180 && angleCouvert < 270) {
                        roll = (int) (400 + 800 * (1 - Math.abs(Math.cos(radian))));
                        pitch = (int) (400 + 800 * (1 - Math.abs(Math.sin(radian))));
                    } else if (angleCouvert == 270) {
                        roll = 1200;
                        pitch = 400;
                    } else if (angleCouvert > 270 && angleCouvert < 360) {
                        roll = (int) (400 + 800 * (1 + Math.abs(Math.cos(radian))));
                        pitch = (int) (400 + 800 * (1 - Math.abs(Math.sin(radian))));
                    } else if (angleCouvert == 360) {
                        roll = 2000;
                        pitch = 1200;
                    }
                }
            }
            // Pushed on every knob movement, including the recentring when len is 0.
            updateChannelData();
        }
    }

    private class MyOnPowerChangeListener implements MyRocker.OnChangeListener {

        @Override
        public void onChange(int innerCenterX, int innerCenterY, int OuterCenterX, int OuterCenterY, int outer_R) {
            // Same geometry as the direction stick, but the horizontal axis writes yaw and the
            // vertical axis writes throttle; throttle reaches the first or third slot depending on
            // mDroneMode in updateChannelData.
            int len = MathUtils.getLength(OuterCenterX, OuterCenterY, innerCenterX, innerCenterY);
            if (len == 0) {
                yaw = 1200;
                throttle = 1200;
            } else {
                if (len > 0 && len < outer_R) {
                    float radian = MathUtils.getRadian(new Point(OuterCenterX, OuterCenterY), new Point(innerCenterX, innerCenterY));
                    int angleCouvert = MathUtils.getAngleCouvert(radian);
                    if (angleCouvert == 0) {
                        yaw = 1200 + len * 800 / outer_R;
                        throttle = 1200;
                    } else if (angleCouvert > 0 && angleCouvert < 90) {
                        yaw = (int) (1200 + Math.cos(radian) * len * 800 / outer_R);
                        throttle = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                    } else if (angleCouvert == 90) {
                        yaw = 1200;
                        throttle = 1200 + len * 800 / outer_R;
                    } else if (angleCouvert > 90 && angleCouvert < 180) {
                        yaw = (int) (1200 - Math.cos(Math.PI - radian) * len * 800 / outer_R);
                        throttle = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                    } else if (angleCouvert == 180) {
                        yaw = 1200 - len * 800 / outer_R;
                        throttle = 1200;
                    } else if (angleCouvert > 180 && angleCouvert < 270) {
                        yaw = (int) (1200 - Math.cos(radian - Math.PI) * len * 800 / outer_R);
                        throttle = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                    } else if (angleCouvert == 270) {
                        yaw = 1200;
                        throttle = 1200 - len * 800 / outer_R;
                    } else if (angleCouvert > 270 && angleCouvert < 360) {
                        yaw = (int) (1200 + Math.cos(radian) * len * 800 / outer_R);
                        throttle = (int) (1200 - Math.sin(radian) * len * 800 / outer_R);
                    } else if (angleCouvert == 360) {
                        yaw = 1200;
                        throttle = 1200;
                    }
                } else if (len >= outer_R) {
                    float radian = MathUtils.getRadian(new Point(OuterCenterX, OuterCenterY), new Point(innerCenterX, innerCenterY));
                    int angleCouvert = MathUtils.getAngleCouvert(radian);
                    if (angleCouvert == 0) {
                        yaw = 2000;
                        throttle = 1200;
                    } else if (angleCouvert > 0 && angleCouvert < 90) {
                        yaw = (int) (400 + 800 * (Math.abs(Math.cos(radian)) + 1));
                        throttle = (int) (400 + 800 * (Math.abs(Math.sin(radian)) + 1));
                    } else if (angleCouvert == 90) {
                        yaw = 1200;
                        throttle = 2000;
                    } else if (angleCouvert > 90 && angleCouvert < 180) {
                        yaw = (int) (400 + 800 * (1 - Math.abs(Math.cos(radian))));
                        throttle = (int) (400 + 800 * (Math.abs(Math.sin(radian)) + 1));
                    } else if (angleCouvert == 180) {
                        yaw = 400;
                        throttle = 1200;
                    } else if (angleCouvert > 180 && angleCouvert < 270) {
                        yaw = (int) (400 + 800 * (1 - Math.abs(Math.cos(radian))));
                        throttle = (int) (400 + 800 * (1 - Math.abs(Math.sin(radian))));
                    } else if (angleCouvert == 270) {
                        yaw = 1200;
                        throttle = 400;
                    } else if (angleCouvert > 270 && angleCouvert < 360) {
                        yaw = (int) (400 + 800 * (1 + Math.abs(Math.cos(radian))));
                        throttle = (int) (400 + 800 * (1 - Math.abs(Math.sin(radian))));
                    } else if (angleCouvert == 360) {
                        yaw = 2000;
                        throttle = 1200;
                    }
                }
            }
            // Pushed on every knob movement so the host always has the latest yaw and throttle.
            updateChannelData();
        }
    }

    private class MyOnFeltTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Tilt control is active only while the button is held: ACTION_DOWN enters felt mode,
            // ACTION_UP goes back to the stick and recentres the tilt-driven channels. Returning
            // true keeps the gesture here, so the ACTION_UP arrives.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    ib_sensor_right.setSelected(true);
                    switchFeltMode();
                    break;
                case MotionEvent.ACTION_UP:
                    ib_sensor_right.setSelected(false);
                    switchRockerMode();
                    if (mDroneMode == 2) {
                        pitch = 1200;
                    } else {
                        throttle = 1200;
                    }
                    roll = 1200;
                    updateChannelData();
                    break;
            }
            return true;
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN acts: while the controls are expanded, a photo is taken if the
            // camera is in photo mode and not busy. When they are collapsed it returns false so
            // the touch is not consumed.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (isScale) {
                        if (mCameraMode == 2 && mCameraStatus != 2) {
                            takePhoto();
                        }
                    } else {
                        return false;
                    }
                    break;

            }
            return true;
        }
    }

    private class MyOnTipsTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes every touch so controls under the slide prompt cannot be used.
            return true;
        }
    }

    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Saves the new setting but does not push channels; it takes effect on the next
            // updateChannelData.
            isReverse = isChecked;
            SharedPreferencesUtil.put(mContext, "reverse", isReverse);
            Log.e("tripod_dev", isReverse + "");
        }
    }

    /**
     * FPV状态数据接受
     */
    private class MyOnStateDataChangeListener implements VideoView.OnDataChangeListener {

        @Override
        public void onDataChange(byte[] padding, int len) {
            // The raw padding is parsed here and then passed as a Message, so the fields and views
            // are changed by mCamStateHandler rather than on the thread that delivers video data.
            final Bundle bundle = PaddingStatusParserUtil.parserData(padding);
            Message message = mCamStateHandler.obtainMessage();
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    private class TakeOffSlideListener implements SlideView.SlideListener {
        @Override
        public void onDone() {
            // READY is set before takeOff so that ground reports, which arrive before the drone
            // lifts, do not replace the 400 take-off command with 2000 (see
            // onDroneTakeOffStatusChange).
            dimissTakeOffTips();
            mDroneState = DroneState.READY;
            updateUI(mDroneState);
            takeOff();
        }
    }

    private class GoHomeSlideListener implements SlideView.SlideListener {
        @Override
        public void onDone() {
            // Order matters: goHome sends mode 1600 with neutral sticks, and resetSensorButton
            // leaves felt mode and pushes again still in 1600. refreshView then disables the
            // controls, and the rockers are reset so their knobs match the centred values.
            dimissGoHomeTips();
            goHome();
            bt_go_home.setSelected(true);
            bt_land.setEnabled(false);
            resetSensorButton();
            refreshView();
            rv_power.reset();
            rv_direction.reset();
        }
    }

    @Override
    public void onForceLandingWasSlide(int status) {
        // Only status 1 acts: it sends landing and shows the take-off label again.
        if (status == 1) {
            land();
            mDroneState = DroneState.TAKE_OFF;
            updateUI(mDroneState);
        }
    }

    /**
     * 音量键拍照或录像，CommonUtils.isFastDoubleClick()防抖动
     */
    @Override
    public void volumeKeyPressed() {
        // Debounced like the record button: photo mode and not busy takes a photo, recording
        // stops, and status 1 in video mode starts recording. Other statuses do nothing, and
        // unlike onClick it does not disable the buttons while waiting.
        if (!CommonUtils.isFastDoubleClick()) {
            if (mCameraMode == 0x02 && mCameraStatus != 2) { // 0x01: 录像模式  0x02:拍照模式  3:正在录制
                takePhotoRequest();
            } else if (mCameraMode == 0x01 && mCameraStatus == 3) {
                stopRecordRequest();
            } else if (mCameraMode == 0x01 && mCameraStatus == 1) {
                startRecordRequest();
            }
        }
    }
}
