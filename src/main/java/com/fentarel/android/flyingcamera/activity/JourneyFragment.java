/*
 * Drives a drone's journey flight screen: it shows the live video stream, height and distance
 * readouts, take-off, land and go-home controls, and a record button that starts a countdown and
 * then recording plus a journey. Each control change writes into a set of channel fields
 * (throttle, roll, pitch, yaw, mode, camera servo, flying distance, journey status, yaw adjust,
 * take-off/land and follow-me positions), and updateChannelData pushes the whole set to the host
 * activity. Drone telemetry arrives through the OnDroneStatusChangeCallBacks methods. Camera
 * status arrives as padding bytes from the video view, parsed and posted to mCamStateHandler.
 * Camera requests report back through mHandler. init must run before setListener and before
 * telemetry that touches views, since several callbacks use view fields such as bt_land and
 * iv_record without a null check.
 */
package com.fentarel.android.flyingcamera.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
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
import com.fentarel.android.flyingcamera.library.Chronometer;
import com.fentarel.android.flyingcamera.library.JourneyHorizontalSeekbar;
import com.fentarel.android.flyingcamera.library.MySeekbarView;
import com.fentarel.android.flyingcamera.library.MySelfieCircleView;
import com.fentarel.android.flyingcamera.library.SlideView;
import com.fentarel.android.flyingcamera.library.YawImageView;
import com.fentarel.android.flyingcamera.util.CommonUtils;
import com.fentarel.android.flyingcamera.util.MathUtil;
import com.fentarel.android.flyingcamera.util.MyCountDownTimer;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.media.widget.VideoView;
import com.fentarel.android.sdk.camera.SetCameraModeRequest;
import com.fentarel.android.sdk.camera.StartRecordRequest;
import com.fentarel.android.sdk.camera.StopRecordRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.stream.PaddingStatusParserUtil;

/**
 * The host activity must implement CallBacks.OnChannelDataChangeCallBacks, cast in onAttach, and
 * be a HomePageActivity, cast in updateStatusBarInfo and the gallery click.
 */
public class JourneyFragment extends BaseFragment implements CallBacks.OnDroneStatusChangeCallBacks {

    /**
     * Message what codes that let mHandler tell which camera request a reply belongs to; each
     * request field is replaced per send, so a reply is read against the latest request of its
     * kind.
     */
    private static final int msg_bind_status = 1;

    private static final int msg_start_record_status = 2;

    private static final int msg_stop_record_status = 3;

    private VideoView vv_scene;

    private Button bt_drone_state;

    private ImageButton bt_land;

    private ImageButton bt_go_home;

    private ImageButton iv_camera_setting;

    private ImageView iv_video;

    private TextView tv_start_tips;

    private TextView tv_height;

    private TextView tv_distance;

    private TextView tv_sd_freesize;

    private MySeekbarView sb_height;

    private MySeekbarView sb_distance;

    private MySeekbarView sb_position;
    
    private MySeekbarView sb_pitch;

    private LinearLayout ll_height;

    private LinearLayout ll_position;

    private LinearLayout ll_distance;
    
    private LinearLayout ll_pitch;

    private MySelfieCircleView my_selfie_circle_view;

    private ImageView iv_show_guide;

    private ImageView iv_record;

    private YawImageView iv_yaw_left;

    private YawImageView iv_yaw_right;

    private JourneyHorizontalSeekbar sb_travel_distance;

    private TextView tv_travel_distance;

    private LinearLayout ll_travel_distance;

    /**
     * Popup content inflated in init; the popup shows the recording timer and clock animation
     * level with the camera settings button.
     */
    private View popup_record_time_view;

    private PopupWindow mRecordTimePopupWindow;

    private Chronometer ch_record_time;
    
    private ImageView iv_clock;

    private SlideView sv_take_off;
    
    private SlideView sv_go_home;
    
    private RelativeLayout pop_takeoff_tips, pop_gohome_tips;
    
    private ImageView iv_takeoff_tips_close, iv_gohome_tips_close;
    
    private TextView tv_takeofff_tips;

    /**
     * Set in onAttach from the host activity and cleared in onDetach; updateChannelData skips
     * sending while it is null.
     */
    private CallBacks.OnChannelDataChangeCallBacks mCallBacks;
    
    /**
     * Replaced in onAttach by the host's value; init multiplies it by 0.1 for the take-off tip
     * text, so the default 4 reads as 0.4 before formatting.
     */
    private int mDefaultTakeOffHeight = 4;

    /**
     * True from init until onDestroyView; showRecordTimePopupView refuses to show the popup while
     * it is false.
     */
    private boolean isAttachView;

    /**
     * Label state of the state button; refreshDroneState maps drone take-off status codes onto it,
     * and the state button click acts only in TAKE_OFF and READY.
     */
    public enum DroneState {
        TAKE_OFF, RISING, READY, LANDING
    }

    // record audio
    private SoundPool mSoundPool;

    /**
     * Sound ids returned by SoundPool.load and passed to play when start and stop requests are
     * sent.
     */
    private int mRecordStartSound;

    private int mRecordStopSound;

    /**
     * Latest request of each kind; mHandler reads getResultCode from these fields when a reply
     * arrives.
     */
    private SetCameraModeRequest mSetCameraModeRequest;
    
    private StartRecordRequest mStartRecordRequest;
    
    private StopRecordRequest mStopRecordRequest;
    
    /**
     * Starts as TAKE_OFF; READY is set both by telemetry status 2 and directly when the take-off
     * slide completes.
     */
    private DroneState mDroneState = DroneState.TAKE_OFF;

    /**
     * True from the record click that starts the countdown until the drone reports the journey
     * ended; refreshJourneyView locks journey settings while it holds.
     */
    private boolean isJourney = false;
    
    /**
     * True only while the start countdown runs; record, land and go-home are disabled meanwhile.
     */
    private boolean isCountDownTime = false;

    /**
     * Lets the first camera status update stop any recording already running on the camera.
     */
    private boolean isFirstIn = true;
    
    /**
     * Last reported voltage, 0 until a report arrives; take-off checks it against 6 and the record
     * button against 20.
     */
    private int mVoltage;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Status bar and sounds are set up once the host activity exists; the sound pool must
        // exist before any record request plays a sound.
        super.onActivityCreated(savedInstanceState);
        updateStatusBarInfo();
        // initialize  sound pool
        initSoundPool();
    }

    /**
     * Casts the host to HomePageActivity, so this call only works inside that activity.
     */
    private void updateStatusBarInfo() {
        // notify status bar
        ((HomePageActivity) getActivity()).setNavigationIconResId(R.drawable.ic_task);
        ((HomePageActivity) getActivity()).setModeType(R.string.task_index_journey,
                R.drawable.ic_status_type_journey);
    }

    @Override
    public void onAttach(Activity activity) {
        // Seeds take-off/land state, default take-off height and camera servo from the host and
        // the shared pitch value, then at once sends the full channel set with neutral sticks and
        // mode 950. The unit preference is read only here, so a change takes effect on the next
        // attach.
        super.onAttach(activity);
        mCallBacks = (CallBacks.OnChannelDataChangeCallBacks) activity;
        takeOffOrLand = mCallBacks.getDroneTakeOffStatus();
        mDefaultTakeOffHeight = mCallBacks.getDroneDefaultTakeOffHeight();
        cameraServo = PitchValueConstants.getPitchValue();
        updateChannelData();
        measureUnit = (String) SharedPreferencesUtil.get(activity, "unit", "mertic");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallBacks = null;
    }

    /**
     * Sends all twelve channel fields in one call; each control handler changes a field and then
     * calls this, so a field changed without a call is not sent until the next one.
     */
    private void updateChannelData() {
        if (null != mCallBacks) {
            mCallBacks.onChannelDataChange(throttle, roll, pitch, yaw, mode, followMePositionX,
                    cameraServo, flyingDistance, journeyStatus, yawAdjust, takeOffOrLand,
                    followMePositionY);
        }
    }

    @Override
    public void onDroneSettingsDataGetCompleted(Bundle bundle) {

    }

    /**
     * Unit preference value; the string "mertic" selects metres and any other value selects feet.
     */
    String measureUnit = "mertic";

    @Override
    public void onDroneHeightAndDistanceChange(float distance, int height) {
        if (null != tv_height) {
            if (measureUnit.equals("mertic")) {
                tv_height
                        .setText(String.format("%.2f M", height / 100.0F));
            } else {
                tv_height.setText(String.format("%.2f ft",
                        centimeterToImperial(height)));
            }
        }
    }

    @Override
    public void onDroneFlyingActionChange(int angle, int distance, int journeyState) {
        if (null != my_selfie_circle_view) {
            my_selfie_circle_view.setAngle(angle - 90);
        }

        if (null != tv_distance) {
            if (measureUnit.equals("mertic")) {
                tv_distance.setText(String.format("%.2f M",
                        distance / 100.0F));
            } else {
                float item = centimeterToImperial(distance);
                tv_distance.setText(String.format("%.2f ft", item));
            }
        }

        // remember that a journey has been started
        if (journeyState == 100) {
            // Only 100 is stored, so tempJourneyState stays 100 until the end branch below resets
            // it.
            tempJourneyState = journeyState;
        }

        // disable record btn
        if (takeOffOrLand == 2000
                || mode == 1600 || takeOffStatus == 0 || isCountDownTime) {
            // Disabled while landing is commanded (2000), while go-home mode 1600 is active, while
            // take-off status is 0, or during the countdown; this runs on each flying update, so a
            // click that re-enabled the button is undone at the next update if any condition still
            // holds.
            iv_record.setEnabled(false);
        }

        // stop record & save file when stop journey
        if (journeyState == 0
                && tempJourneyState == 100) {
            // A drop from 100 to 0 marks the journey end; resetting tempJourneyState to 0 makes
            // this branch run once per journey, and stopRecord only sends a request if the camera
            // still reports recording.
            isJourney = false;
            refreshJourneyView();
            tempJourneyState = journeyState;
            stopRecord();
            stopJourney();
            // enable record btn
            if (isJourneyClick && mode != 1600 && takeOffOrLand != 2000) {
                // Re-enabled only when the stop came from the record button (isJourneyClick), not
                // when the drone ended the journey by itself.
                iv_record.setEnabled(true);
                isJourneyClick = false;
            }
        }
    }

    /**
     * Divides by 100 for metres, then multiplies by 3.28084 feet per metre; 100 gives 3.28.
     */
    private float centimeterToImperial(float centimeter) {
        return centimeter / 100.0F * 3.28084F;
    }

    /**
     * Last take-off status from telemetry; 0 disables the record button in
     * onDroneFlyingActionChange.
     */
    private int takeOffStatus;

    /**
     * Previous journey state from the drone, kept to detect the 100-to-0 edge.
     */
    private int tempJourneyState;
    
    /**
     * Set when the drone reports status 2 while the camera records; a later status 0 then sends a
     * stop request, and a stop reply with result 0 clears it.
     */
    private boolean isShouldStopRecord = false;
    
    @Override
    public void onDroneTakeOffStatusChange(int takeOffStatus, int landingStatus, int failureReason) {
        this.takeOffStatus = takeOffStatus;
        if (takeOffStatus == 0) {
            if (mode == 1600) {
                takeOffOrLand = 2000;
                mode = isScale ? 1050
                        : 950;
                updateChannelData();
                refreshView();
            }
            if (mDroneState != DroneState.READY) {
                takeOffOrLand = 2000;
                updateChannelData();
            }
            
            if (isShouldStopRecord) {
                stopRecord();
            }
        }
        if(takeOffStatus == 2 && mCameraStatus == 3) {
            isShouldStopRecord = true;
        }
        refreshDroneState(takeOffStatus, landingStatus);
    }


    @Override
    public void onDroneGPSStatusChange(int gpsIsReady) {
    }

    @Override
    public void onKeyBackPressed() {
    }

    @Override
    public void onWIFIStateChange(int wifistate) {
        // The timer popup follows the link state; on state 1 the stream is restarted after 3000
        // ms, posted on mHandler, so a circle-view touch that clears mHandler also drops a pending
        // restart.
        updateRecordPopWindow(wifistate);
        if(wifistate == 1){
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
        // Stored only; read by the take-off and record click checks.
        mVoltage = voltage;
    }

    /**
     * Journey status 2000 starts the journey and 400 stops it; both resend all channels.
     */
    private void startJourney() {
        journeyStatus = 2000;
        updateChannelData();
    }

    private void stopJourney() {
        journeyStatus = 400;
        updateChannelData();
    }

    private void refreshDroneState(int takeOffStatus, int landingStatus) {
        // A landing flag on any non-zero take-off status overrides it with 4, so status 2 with
        // landingStatus 1 shows LANDING. Status 0 keeps READY if already ready, and unknown codes
        // leave the state unchanged but still refresh the label.
        if (takeOffStatus != 0 && landingStatus == 1) {
            takeOffStatus = 4;
        }
        updateLandUI(takeOffStatus);
        switch (takeOffStatus) {
        case 0:
            if (mDroneState != DroneState.READY) {
                mDroneState = DroneState.TAKE_OFF;
            }
            break;
        case 1:
            mDroneState = DroneState.RISING;
            break;
        case 2:
            mDroneState = DroneState.READY;
            break;
        case 3:
            mDroneState = DroneState.TAKE_OFF;
            break;
        case 4:
            mDroneState = DroneState.LANDING;
            break;
        default:
            break;
        }
        updateUI(mDroneState);
    }

    /**
     * Codes 0 and 3 hide land and go-home and reset their selection; 1 and 2 show them; 4 shows
     * them and, when landing was commanded (takeOffOrLand 2000), marks land selected and blocks
     * go-home. Other codes change nothing.
     */
    private void updateLandUI(int takeOffState) {
        switch (takeOffState) {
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
        case 2:
            bt_land.setVisibility(View.VISIBLE);
            bt_go_home.setVisibility(View.VISIBLE);
            break;
        case 4:
            bt_land.setVisibility(View.VISIBLE);
            bt_go_home.setVisibility(View.VISIBLE);
            if (takeOffOrLand == 2000) {
                bt_land.setSelected(true);
                bt_go_home.setEnabled(false);
            }
            break;
        }

    }

    /**
     * Only sets the state button label; the parameter shadows the field of the same name.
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
            bt_drone_state.setText(R.string.common_ready);
            break;
        case LANDING:
            bt_drone_state.setText(R.string.common_landing);
            break;
        }
    }

    /**
     * Creates the sound pool and loads the record start and stop sounds.
     */
    private void initSoundPool() {
        // Up to five sounds can play at once; SoundPool loads asynchronously, so a play issued
        // before loading completes is silent.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        mRecordStartSound = mSoundPool.load(mContext, R.raw.cam_start, 0);
        mRecordStopSound = mSoundPool.load(mContext, R.raw.cam_stop, 0);
    }

    /**
     * Called for each camera status update delivered to mCamStateHandler.
     */
    private void updateCameraDisplayStatus() {
        /* update camera status */
        updateRecordingDisplayStatus();
        /* update sdcard status */
        updateSDRemainCapacityStatus();
    }

    private void updateSDRemainCapacityStatus() {
        // The value comes from the "freeCapacity" status field and is shown with two decimals,
        // e.g. 3.5 as "3.50 GB".
        tv_sd_freesize.setText(String
                .format("%.2f GB", mSDcardFreeSize));
    }

    /**
     * Touch handling on the video view is cleared on each update. In camera mode 1, status 3
     * counts as recording and shows the timer popup; in any other mode a switch to mode 1 is
     * requested, again on each update until the camera reports mode 1.
     */
    private void updateRecordingDisplayStatus() {
        checkIsRecording();
        vv_scene.setOnTouchListener(null);
        if (mCameraMode == 1) {
            if (mCameraStatus == 3) {
                iv_record.setImageResource(R.drawable.ic_record_pressed);
                showRecordTimePopupView();
            } else {
                iv_record.setImageResource(R.drawable.ic_journey_start);
                dismissRecordTimePopupView();
            }
        } else {
            setCameraModeRequest(1);
        }
    }

    /**
     * The stop runs only on the first update after creation, and stopRecord sends it only if that
     * status says recording.
     */
    private void checkIsRecording() {
        if (true == isFirstIn) {
            stopRecord();
            isFirstIn = false;
        }
    }

    /**
     * The parameter shadows the flight mode field; it is the camera mode sent with the request.
     */
    private void setCameraModeRequest(int mode) {
        mSetCameraModeRequest = new SetCameraModeRequest(mode);
        RequestManager.sendRequest(mContext, mSetCameraModeRequest, mHandler.obtainMessage(msg_bind_status));
    }

    private void startRecordRequest() {
        // The start sound plays when the request is sent, before the camera confirms.
        mSoundPool.play(mRecordStartSound, 1, 1, 0, 0, 1);
        mStartRecordRequest = new StartRecordRequest();
        RequestManager.sendRequest(mContext, mStartRecordRequest,
                mHandler.obtainMessage(msg_start_record_status));
    }

    private void stopRecordRequest() {
        mSoundPool.play(mRecordStopSound, 1, 1, 0, 0, 1);
        mStopRecordRequest = new StopRecordRequest();
        RequestManager.sendRequest(mContext, mStopRecordRequest,
                mHandler.obtainMessage(msg_stop_record_status));
    }

    /**
     * Sends a stop only while the last camera status says mode 1 and status 3, so a call when not
     * recording does nothing.
     */
    private void stopRecord() {
        if (mCameraMode == 1
                && mCameraStatus == 3) {
            stopRecordRequest();
        } 
    }

    /**
     * Handles request replies: on transport code 200 the request's own result code is checked,
     * 80002 shows a timeout toast, and other codes are ignored. The handler is bound to the thread
     * that creates the fragment, so replies run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();
            int code = bd.getInt("resultCode");
            switch (msg.what) {
            case msg_bind_status:
                if (code == 200) {
                    Log.e("JourneyFragment","code: " + mSetCameraModeRequest.getResultCode());
                    // Results -1, 0 and 2 pass quietly; any other shows a debug toast with the
                    // code.
                    switch (mSetCameraModeRequest.getResultCode()) {
                    case -1:
                    case 0:
                    case 2:
                        break;
                    default:
                        showDebugToast(getLocalString(R.string.is_error_set_camera_mode),
                                mSetCameraModeRequest.getResultCode());
                        break;
                    }
                } else if (code == 80002) {
                    showDebugToast(R.string.is_error_timeout);
                }

                break;
            case msg_start_record_status:
                if (code == 200) {
                    // Results 0 and 2 pass, 40 shows the SD-card-full tip, and others show the
                    // code.
                    switch (mStartRecordRequest.getResultCode()) {
                    case 0:
                    case 2:
                        break;
                    case 40:
                        showDebugToast(R.string.tips_sdcard_full);
                        break;
                    default:
                        showDebugToast(getLocalString(R.string.is_error_start_record),
                                mStartRecordRequest.getResultCode());
                        break;
                    }
                } else if (code == 80002) {
                    showDebugToast(R.string.is_error_timeout);
                }

                break;
            case msg_stop_record_status:
                if (code == 200) {
                    switch (mStopRecordRequest.getResultCode()) {
                    // Only result 0 clears isShouldStopRecord, so a failed stop leaves the
                    // status-0 stop armed.
                    case 0:
                        isShouldStopRecord = false;
                        break;
                    case 40:
                        showDebugToast(R.string.tips_sdcard_full);
                        break;
                    case 2:
                       
                        break;
                    default:
                        showDebugToast(getLocalString(R.string.is_error_stop_record),
                                mStopRecordRequest.getResultCode());
                        break;
                    }
                } else if (code == 80002) {
                    showDebugToast(R.string.is_error_timeout);
                }
                break;
            }
        };
    };

    /**
     * Camera fields are filled from the stream status in mCamStateHandler; these defaults apply
     * until the first update.
     */
    private int mCameraMode = 1;

    private int mCameraStatus = 0;

    private long mRecordingTime = 0;

    private float mSDcardFreeSize = 0;

    private int mPhotoQuality = 0;

    private int mISOValue = 0;

    private int mSSNumerator = 0;

    private int mSSDenominator = 0;

    /**
     * Copies each status field from the parsed bundle with a default for missing keys (the shutter
     * denominator defaults to 10), then refreshes the camera display. A null bundle skips the
     * update.
     */
    private Handler mCamStateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle != null) {
                mCameraMode = bundle.getInt("cameraMode", 1);
                mCameraStatus = bundle.getInt("recordStatus", 0);
                mRecordingTime = bundle.getLong("recordTime", 0);
                mSDcardFreeSize = bundle.getFloat("freeCapacity", 0);
                mPhotoQuality = bundle.getInt("photoQuality", 0);
                mISOValue = bundle.getInt("isoValue", 0);
                mSSNumerator = bundle.getInt("shutterNumerator", 0);
                mSSDenominator = bundle.getInt("shutterDemominator", 10);
                updateCameraDisplayStatus();
            }
        };
    };

    /**
     * Channel values sent by updateChannelData. 1200 is what the stick channels return to on
     * release; mode 950 and 1050 are set by selectJourneyMode and startJourneyMode and 1600 by
     * goHome; takeOffOrLand uses 400 for take-off and 2000 for land; journeyStatus uses 2000 to
     * start and 400 to stop.
     */
    private int throttle = 1200;

    private int roll = 1200;

    private int pitch = 1200;

    private int yaw = 1200;

    private int mode = 950;

    /**
     * Overwritten in onAttach from PitchValueConstants.
     */
    private int cameraServo = 400;

    /**
     * Ten times the travel slider value; the default 100 matches the initial "10 m" label.
     */
    private int flyingDistance = 100;

    private int journeyStatus = 400;
    
    private int yawAdjust = 1200;

    private int takeOffOrLand = 2000;
    
    private int followMePositionX = 1200;

    private int followMePositionY = 1200;

    /**
     * True after the READY click enters mode 1050, false after the circle view is touched and the
     * mode returns to 950; stopGoHome and the status-0 reset pick the mode from it.
     */
    private boolean isScale = false;
    
    /**
     * Marks that the record button, not the drone, stopped the journey, so the journey-end branch
     * may re-enable the button.
     */
    private boolean isJourneyClick = false;
    
    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_journey);
    }

    @Override
    protected void init() {
        isAttachView = true;
        vv_scene = (VideoView) getView(R.id.vv_scene);
        bt_drone_state = (Button) getView(R.id.bt_drone_state);
        bt_land = (ImageButton) getView(R.id.bt_land);
        bt_go_home = (ImageButton) getView(R.id.bt_go_home);
        iv_video = (ImageView) getView(R.id.iv_video);
        iv_camera_setting = (ImageButton) getView(R.id.iv_camera_setting);
        iv_camera_setting.setEnabled(false);
        tv_start_tips = (TextView) getView(R.id.tv_start_tips);
        tv_height = (TextView) getView(R.id.tv_height);
        tv_distance = (TextView) getView(R.id.tv_distance);

        tv_sd_freesize = (TextView) getView(R.id.tv_sd_freesize);
        sb_height = (MySeekbarView) getView(R.id.sb_height);

        sb_distance = (MySeekbarView) getView(R.id.sb_distance);
        sb_pitch = (MySeekbarView) getView(R.id.sb_pitch);
        initPitchValue();
        sb_position = (MySeekbarView) getView(R.id.sb_position);
        ll_height = (LinearLayout) getView(R.id.ll_height);
        ll_position = (LinearLayout) getView(R.id.ll_position);
        ll_distance = (LinearLayout) getView(R.id.ll_distance);
        ll_pitch = (LinearLayout) getView(R.id.ll_pitch);
        my_selfie_circle_view = (MySelfieCircleView) getView(R.id.my_selfie_circle_view);
        iv_show_guide = (ImageView) getView(R.id.iv_show_guide);
        iv_record = (ImageView) getView(R.id.iv_record);
        iv_yaw_left = (YawImageView) getView(R.id.iv_yaw_left);
        iv_yaw_right = (YawImageView) getView(R.id.iv_yaw_right);
        ll_travel_distance = (LinearLayout) getView(R.id.ll_travel_distance);
        sb_travel_distance = (JourneyHorizontalSeekbar) getView(R.id.sb_travel_distance);
        tv_travel_distance = (TextView) getView(R.id.tv_travel_distance);
        initJourneyDistanceUnit();

        popup_record_time_view = mInflater.inflate(R.layout.popup_record_time_view, null);
        mRecordTimePopupWindow = new PopupWindow(popup_record_time_view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, false);
        ch_record_time = (Chronometer) popup_record_time_view.findViewById(R.id.ch_record_time);
        iv_clock = (ImageView) popup_record_time_view.findViewById(R.id.iv_clock);

        pop_takeoff_tips = (RelativeLayout) getView(R.id.pop_takeoff_tips);
        iv_takeoff_tips_close = (ImageView) getView(R.id.iv_takeoff_tips_close);
        sv_take_off = (SlideView) getView(R.id.sv_take_off);
        tv_takeofff_tips = (TextView) getView(R.id.tv_takeofff_tips);
        String takeOffTipsStr = getLocalString(R.string.slide_tips_take_off);
        // The default height 4 gives 0.1 * 4 = 0.4, which MathUtil formats before it is inserted
        // into the tip template.
        String takeOffTips = String.format(takeOffTipsStr,  MathUtil.getDecimalFormat1(0.1 * mDefaultTakeOffHeight));
        tv_takeofff_tips.setText(takeOffTips);
        
        pop_gohome_tips = (RelativeLayout) getView(R.id.pop_gohome_tips);
        iv_gohome_tips_close = (ImageView) getView(R.id.iv_gohome_tips_close);
        sv_go_home = (SlideView) getView(R.id.sv_go_home);
        updateVideoViewStatus();
        
        initShowGuide();
    }

    /**
     * Label for the slider's starting value 10: "10 m", or 10 * 3.28084 = 32.81 ft.
     */
    private void initJourneyDistanceUnit() {
        String measuringUnit = (String) SharedPreferencesUtil.get(mContext,
                "unit", "mertic");
        if (measuringUnit.equals("mertic")) {
            tv_travel_distance.setText("10 m");
        } else {
            tv_travel_distance.setText("32.81 ft");
        }
    }

    /**
     * Restores the pitch slider from the shared value that the pitch listener writes.
     */
    private void initPitchValue() {
        int currentPitchValue = PitchValueConstants.getPitchValue();
        sb_pitch.setCurrentValue(currentPitchValue);
    }
    
    private void initShowGuide() {
        // Shows the guide while the "guide_journey" preference is true, which is also the value
        // when it is unset.
        boolean isShowGuide = (Boolean) SharedPreferencesUtil.get(mContext, "guide_journey",
                true);
        if (isShowGuide) {
            showJourneyGuide();
        }
    }
    
    /**
     * Restarts playback from the drone stream URL with "/live" appended; called from init and
     * after the link returns.
     */
    private void updateVideoViewStatus() {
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
        iv_record.setOnClickListener(this);
        bt_drone_state.setOnClickListener(this);
        bt_land.setOnClickListener(this);
        bt_go_home.setOnClickListener(this);
        iv_show_guide.setOnClickListener(this);

        iv_yaw_left.setOnYawClickListener(new MyOnYawLeftClickListener());
        iv_yaw_right.setOnYawClickListener(new MyOnYawRightClickListener());
        sb_travel_distance.setOnMoveListener(new MyJourneyDistanceChangeListener());
        my_selfie_circle_view.setOnTouchListener(new MyCircleViewTouchListener());
        sb_pitch.setOnMoveListener(new MyOnPitchMoveListener());
            sb_distance.setOnMoveListener(new MyOnDistanceMoveListener());
        sb_position.setOnMoveListener(new MyOnPositionMoveListener());
        sb_height.setOnMoveListener(new MyOnHeightMoveListener());
        
        pop_takeoff_tips.setOnTouchListener(new MyOnTipsTouchListener());
        pop_gohome_tips.setOnTouchListener(new MyOnTipsTouchListener());        
        iv_takeoff_tips_close.setOnClickListener(this);
        sv_take_off.setSlideListener(new TakeOffSlideListener());
        iv_gohome_tips_close.setOnClickListener(this);
        sv_go_home.setSlideListener(new GoHomeSlideListener());
        vv_scene.setOnDataChangeListener(new MyOnStateDataChangeListener());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
        case R.id.iv_show_guide:
            if(!CommonUtils.isShowGuideDoublesClick()){
                showJourneyGuide();
            }
            break;
        case R.id.iv_camera_setting:
            // Passes the last camera settings reported by the stream to the settings screen.
            if (!CommonUtils.isFastDoubleClick()) {
                intent = new Intent(getActivity(),
                        CameraSettingsActivity.class);
                Bundle data = new Bundle();
                data.putInt("mPhotoQuality", mPhotoQuality);
                data.putInt("mISOValue", mISOValue);
                data.putInt("mSSNumerator", mSSNumerator);
                data.putInt("mSSDenominator", mSSDenominator);
                intent.putExtras(data);
                startActivity(intent);
            }
            break;
        case R.id.bt_land:
            // Unselected: selects land, blocks go-home and sends land plus record and journey
            // stops. Selected: clears it, sends take-off (400) and re-enables record.
            if (!bt_land.isSelected()) {
                bt_land.setSelected(true);
                bt_go_home.setEnabled(false);
                land();
                stopRecord();
                stopJourney();
            } else {
                bt_land.setSelected(false);
                bt_go_home.setEnabled(true);
                takeOff();
                iv_record.setEnabled(true);
            }
            break;
        case R.id.bt_go_home:
            // The first press only shows the slide tip; go-home is sent when the slide completes
            // in GoHomeSlideListener. A press while selected cancels go-home by restoring the mode
            // from isScale.
            if (!bt_go_home.isSelected()) {
                popGoHomeTips();
            } else {
                bt_go_home.setSelected(false);
                bt_land.setEnabled(true);
                stopGoHome();
                refreshView();
                iv_record.setEnabled(true);
            }
            break;
        case R.id.bt_drone_state:
            switch (mDroneState) {
            case TAKE_OFF:
                // A voltage of 0 means no report yet and lets take-off through; 1 to 5 blocks it
                // with a toast.
                if(mVoltage < 6 && mVoltage != 0) {
                    showDebugToast(R.string.tips_power_lower_than_five);
                } else {
                    popTakeOffTips();
                }
                break;
            case READY:
                // Enters journey mode 1050, moves the circle view aside and reveals the video,
                // record and travel distance controls.
                if (!CommonUtils.isFastDoublesClick()) {
                    isScale = true;
                    startJourneyMode();
                    playReadyAnim();
                    iv_record.setEnabled(true);
                }
                break;
            default:
                break;
            }
            break;
        case R.id.iv_record:
            // Starting needs a reported voltage above 20 and arms the countdown, whose finish
            // sends start record and journey start. Stopping sends record and journey stops and
            // disables the button until the drone reports the journey ended.
            if (!isJourney) {
                if(mVoltage > 20) {
                    showStartJourneyTips();
                    isCountDownTime = true;
                    isJourney = true;
                    refreshJourneyView();
                } else {
                    showDebugToast(R.string.journey_low_voltage_tips);
                }
            } else {
                stopRecord();
                stopJourney();
                iv_record.setEnabled(false);
                isJourneyClick = true;
            }
            break;
        case R.id.iv_video:
            // The gallery is blocked while recording; otherwise it opens with the host's connected
            // status when __AssertUI__ returns true.
            if (mCameraMode == 1
                    && mCameraStatus == 3) {
                showDebugToast(R.string.stop_record_first);
            } else if (__AssertUI__()) {
                boolean connectedStatus = ((HomePageActivity) getActivity()).getConnectedStatus();
                intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("connectedStatus", connectedStatus);
                startActivity(intent);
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
    
    /**
     * Tip panels slide in; the close button or a completed slide hides them.
     */
    private void popTakeOffTips() {
        pop_takeoff_tips.setVisibility(View.VISIBLE);
        AnimatorUtils.with(Animators.SlideInUp).playOn(pop_takeoff_tips);
    }
    
    private void dimissTakeOffTips() {
        // The panel is hidden and its slider reset only once the slide-out ends, so the slider
        // starts fresh at the next pop.
        AnimatorUtils.with(Animators.SlideOutDown).onEnd(new AnimatorUtils.AnimatorCallback() {
            
            @Override
            public void call(Animator animator) {
                pop_takeoff_tips.setVisibility(View.GONE);
                sv_take_off.reset();
            }
        }).playOn(pop_takeoff_tips);
    }
    
    private void popGoHomeTips() {
        pop_gohome_tips.setVisibility(View.VISIBLE);
        AnimatorUtils.with(Animators.SlideInUp).playOn(pop_gohome_tips);
    }
    
    private void dimissGoHomeTips() {
        AnimatorUtils.with(Animators.SlideOutDown).onEnd(new AnimatorUtils.AnimatorCallback() {
            
            @Override
            public void call(Animator animator) {
                pop_gohome_tips.setVisibility(View.GONE);
                sv_go_home.reset();
            }
        }).playOn(pop_gohome_tips);
    }

    /**
     * Journey-mode layout: hides the height, position and distance controls and the state button,
     * shows video, record and travel distance, and enables camera settings.
     */
    private void playReadyAnim() {
        AnimatorUtils.with(Animators.SlideToRightBottom).playOn(my_selfie_circle_view);
        AnimatorUtils.with(Animators.FadeOutRight).playOn(ll_height);
        AnimatorUtils.with(Animators.FadeOutDown).playOn(ll_position);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(ll_distance);
        AnimatorUtils.with(Animators.FadeOutDown).playOn(bt_drone_state);

        AnimatorUtils.with(Animators.FadeInRight).playOn(iv_video);
        AnimatorUtils.with(Animators.FadeInRight).playOn(iv_record);
        AnimatorUtils.with(Animators.FadeInUp).playOn(ll_travel_distance);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(iv_show_guide);
        iv_camera_setting.setEnabled(true);
    }

    /**
     * Reverses playReadyAnim when leaving journey mode, also hiding the countdown text and
     * disabling camera settings.
     */
    private void playTouchAnim() {
        tv_start_tips.setVisibility(View.GONE);
        AnimatorUtils.with(Animators.SlideToCenter).playOn(my_selfie_circle_view);
        AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_video);
        AnimatorUtils.with(Animators.FadeOutDown).playOn(ll_travel_distance);
        AnimatorUtils.with(Animators.FadeInDown).playOn(iv_show_guide);

        AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_record);
        AnimatorUtils.with(Animators.FadeInRight).playOn(ll_height);
        AnimatorUtils.with(Animators.FadeInUp).playOn(ll_position);
        AnimatorUtils.with(Animators.FadeInDown).playOn(ll_distance);
        AnimatorUtils.with(Animators.FadeInUp).playOn(bt_drone_state);
        iv_camera_setting.setEnabled(false);
    }
    
    /**
     * The countdown text fades in and the 4000 ms timer starts; its ticks set the text and its
     * finish starts recording.
     */
    private void showStartJourneyTips() {
        tv_start_tips.setVisibility(View.VISIBLE);
        AnimatorUtils.with(Animators.FadeIn).playOn(tv_start_tips);
        mTimer.start();
    }

    /**
     * Ticks pick the label by time left: above 3000 shows three, 2000 to 3000 two, 1000 to 1999
     * one, below 1000 start. If the fragment has lost its activity the timer cancels itself and
     * clears the countdown lock instead.
     */
    private MyCountDownTimer mTimer = new MyCountDownTimer(4000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (getActivity() != null) {
                if (millisUntilFinished > 3000) {
                    tv_start_tips.setText(R.string.journey_start_in_three);
                } else if (millisUntilFinished >= 2000) {
                    tv_start_tips.setText(R.string.journey_start_in_two);
                } else if (millisUntilFinished >= 1000) {
                    tv_start_tips.setText(R.string.journey_start_in_one);
                } else {
                    tv_start_tips.setText(R.string.journey_start);
                }
            } else {
                mTimer.cancel();
                mTimer = null;
                isCountDownTime = false;
                refreshJourneyView();
                iv_record.setEnabled(true);
            }
        }

        @Override
        public void onFinish() {
            // Recording and the journey start together when the countdown ends; the lock is lifted
            // and record re-enabled as the stop control.
            AnimatorUtils.with(Animators.FadeOut).playOn(tv_start_tips);
            startRecordRequest();
            startJourney();
            isCountDownTime = false;
            refreshJourneyView();
            iv_record.setEnabled(true);
        }
    };

    /**
     * State 0 hides the timer popup; any other state reshows it only if the camera is recording.
     */
    private void updateRecordPopWindow(int wifistate) {
        if (wifistate == 0) {
            dismissRecordTimePopupView();
        } else {
            if (mCameraMode == 1
                    && mCameraStatus == 3) {
                showRecordTimePopupView();
            } 
        }
    }

    private void showRecordTimePopupView() {
        // Skipped if already showing or after onDestroyView. Positioned at the screen y of the
        // camera settings button, centred horizontally; the chronometer starts from the reported
        // recording time times 1000, e.g. 65 becomes 65000.
        if (mRecordTimePopupWindow != null && !mRecordTimePopupWindow.isShowing() && isAttachView) {
            mRecordTimePopupWindow.setAnimationStyle(R.style.popview_record_time_anim_style);
            int[] location = new int[2];
            iv_camera_setting.getLocationOnScreen(location);
            int y = location[1];
            mRecordTimePopupWindow.showAtLocation(contentView, Gravity.TOP
                    | Gravity.CENTER_HORIZONTAL, 0, y);
            AnimationDrawable drawable = (AnimationDrawable) iv_clock.getDrawable();
            drawable.start();
            
            ch_record_time.start(mRecordingTime * 1000);
        }
    }
    
    private void dismissRecordTimePopupView() {
        // Also stops the clock animation started in showRecordTimePopupView.
        if (mRecordTimePopupWindow != null && mRecordTimePopupWindow.isShowing()) {
            mRecordTimePopupWindow.dismiss();
            AnimationDrawable drawable = (AnimationDrawable) iv_clock.getDrawable();
            drawable.stop();
        }
    }

    private void takeOff() {
        takeOffOrLand = 400;
        updateChannelData();
    }

    /**
     * Centres all stick channels and yaw adjust before switching mode to 1600, so go-home starts
     * without stick input.
     */
    private void goHome() {
        throttle = 1200;
        roll = 1200;
        pitch = 1200;
        yaw = 1200;
        yawAdjust = 1200;
        mode = 1600;
        updateChannelData();
    }
    
    /**
     * Returns to mode 1050 if journey mode was active, otherwise 950.
     */
    private void stopGoHome() {
        mode = isScale ? 1050 : 950;
        updateChannelData();
    }

    private void land() {
        takeOffOrLand = 2000;
        updateChannelData();
    }

    private void selectJourneyMode() {
        mode = 950;
        updateChannelData();
    }

    private void startJourneyMode() {
        mode = 1050;
        updateChannelData();
    }
    
    /**
     * Go-home mode 1600 disables the flight and camera controls; otherwise they are enabled, with
     * camera settings only in journey mode.
     */
    private void refreshView() {
        my_selfie_circle_view.setEnabled(mode != 1600);
        sb_pitch.setViewEnabled(mode != 1600);
        iv_video.setEnabled(mode != 1600);
        iv_camera_setting.setEnabled(mode == 1600 ? false : isScale);
        bt_drone_state.setEnabled(mode != 1600);
        sb_distance.setViewEnabled(mode != 1600);
        sb_position.setViewEnabled(mode != 1600);
        sb_height.setViewEnabled(mode != 1600);
        iv_yaw_left.setEnabled(mode != 1600);
        iv_yaw_right.setEnabled(mode != 1600);
        sb_travel_distance.setEnable(mode != 1600);
        iv_show_guide.setEnabled(mode != 1600);
    }
    
    private void refreshJourneyView() {
        // Does nothing during go-home, so it cannot re-enable controls that refreshView locked.
        if (mode != 1600) {
            bt_go_home.setEnabled(!isCountDownTime);
            bt_land.setEnabled(!isCountDownTime);
            sb_pitch.setViewEnabled(!isJourney);
            sb_travel_distance.setEnable(!isJourney);
            my_selfie_circle_view.setEnabled(!isJourney);
            iv_show_guide.setEnabled(!isJourney);
            iv_video.setEnabled(!isJourney);
            iv_camera_setting.setEnabled(isJourney? false : true);
        }
    }
    
    /**
     * Right yaw holds 2000 while pressed, left holds 400, and release returns both to 1200.
     */
    private class MyOnYawRightClickListener implements YawImageView.OnYawClickListener {
        @Override
        public void onActionUpListener() {
            yawAdjust = 1200;
            updateChannelData();
        }

        @Override
        public void onActionDownListener() {
            yawAdjust = 2000;
            updateChannelData();
        }
    };

    private class MyOnYawLeftClickListener implements YawImageView.OnYawClickListener {
        @Override
        public void onActionUpListener() {
            yawAdjust = 1200;
            updateChannelData();
        }

        @Override
        public void onActionDownListener() {
            yawAdjust = 400;
            updateChannelData();
        }
    };

    private class MyJourneyDistanceChangeListener implements JourneyHorizontalSeekbar.MoveListener {

        @Override
        public void onMoveListerer(int currentValue) {
            if (measureUnit.equals("mertic")) {
                tv_travel_distance.setText(currentValue + " m");
            } else {
                tv_travel_distance.setText(String.format("%.2f ft",
                        currentValue * 3.28084F));
            }
            flyingDistance = currentValue * 10;
            updateChannelData();
        }
    }

    private class MyCircleViewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isScale) {
                selectJourneyMode();
                playTouchAnim();
                mHandler.removeCallbacksAndMessages(null);
                isScale = false;
            }
            return false;
        }
    }

    private class MyOnPitchMoveListener implements MySeekbarView.OnMoveListener {

        @Override
        public void onMoveListener(int currentValue) {
            cameraServo = 2400 - currentValue;
            updateChannelData();
            PitchValueConstants.setPitchValue(cameraServo);
                sb_pitch.setCurrentValue(cameraServo);
        }

        @Override
        public void onReleaseListener() {
        }
    }

    private class MyOnDistanceMoveListener implements MySeekbarView.OnMoveListener {

        @Override
        public void onMoveListener(int currentValue) {
            pitch = currentValue;
            updateChannelData();
        }

        @Override
        public void onReleaseListener() {
            pitch = 1200;
            updateChannelData();
        }
    }

    private class MyOnPositionMoveListener implements MySeekbarView.OnMoveListener {

        @Override
        public void onMoveListener(int currentValue) {
            roll = currentValue;
            updateChannelData();
        }

        @Override
        public void onReleaseListener() {
            roll = 1200;
            updateChannelData();
        }
    }

    private class MyOnHeightMoveListener implements MySeekbarView.OnMoveListener {

        @Override
        public void onMoveListener(int currentValue) {
            throttle = currentValue;
            updateChannelData();
        }

        @Override
        public void onReleaseListener() {
            throttle = 1200;
            updateChannelData();
        }
    }

    private class MyOnStateDataChangeListener implements VideoView.OnDataChangeListener {

        @Override
        public void onDataChange(byte[] padding, int len) {
            Bundle bundle = PaddingStatusParserUtil.parserData(padding);
            Message msg = mCamStateHandler.obtainMessage();
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    private class TakeOffSlideListener implements SlideView.SlideListener {

        @Override
        public void onDone() {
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
            goHome();
            bt_go_home.setSelected(true);
            bt_land.setEnabled(false);
            refreshView();
        }
            
    }

    private class MyOnTipsTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
        
    }
    
    /**
     * Adds guide page 4 over fragment_place on the back stack, so back removes it with the
     * slide-out animation.
     */
    private void showJourneyGuide() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_fragment_in, 0, 0, R.animator.slide_fragment_out);
        transaction.addToBackStack(null);
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("guide", 4);
        guideFragment.setArguments(bundle);
        transaction.add(R.id.fragment_place, guideFragment);
        transaction.commit();
        getChildFragmentManager().executePendingTransactions();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        stopJourney();
        stopRecord();
        isAttachView = false;
        mTimer.cancel();
        dismissRecordTimePopupView();
        mHandler.removeCallbacksAndMessages(null);
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onForceLandingWasSlide(int status) {
        if (status == 1) {
            land();
            mDroneState = DroneState.TAKE_OFF;
            updateUI(mDroneState);
        }
    }
    
}
