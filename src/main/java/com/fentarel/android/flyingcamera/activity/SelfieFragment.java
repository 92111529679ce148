/*
 * Drives the selfie flight screen: it plays the drone's live video, turns seek-bar, yaw-button,
 * slide and button input into flight channel values, and sends photo, camera-mode and recording
 * requests. All twelve channel fields are pushed together through updateChannelData to the host
 * activity, which onAttach casts to the channel callback interface. Camera state flows the other
 * way: bytes attached to the video stream are parsed into a Bundle, posted to mCamStateHandler,
 * copied into the camera fields and redrawn. Request results return as messages 0 to 3 on
 * mHandler, while drone status callbacks move mDroneState and the land and go-home buttons.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.fentarel.android.flyingcamera.library.MySeekbarView;
import com.fentarel.android.flyingcamera.library.MySelfieCircleView;
import com.fentarel.android.flyingcamera.library.SlideView;
import com.fentarel.android.flyingcamera.library.YawImageView;
import com.fentarel.android.flyingcamera.util.CommonUtils;
import com.fentarel.android.flyingcamera.util.MathUtil;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.media.widget.VideoView;
import com.fentarel.android.sdk.camera.SetCameraModeRequest;
import com.fentarel.android.sdk.camera.StartRecordRequest;
import com.fentarel.android.sdk.camera.StopRecordRequest;
import com.fentarel.android.sdk.camera.TakePhotoRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.stream.PaddingStatusParserUtil;

public class SelfieFragment extends BaseFragment implements CallBacks.OnDroneStatusChangeCallBacks {

    /**
     * denotes different drone state
     */
    public enum DroneState {
        TAKE_OFF,
        RISING,
        READY,
        LANDING,
    }

    /**
     * True while the ready layout is showing, with the circle view slid aside and the gallery,
     * record and settings controls visible. playReadyAnim sets it and playTouchAnim clears it.
     * Tapping the video takes a photo only while it is true.
     */
    private boolean isScale = false;

    /**
     * Local view of the flight phase that picks the label on bt_drone_state. It is also set
     * directly by the take-off slide and the force-landing callback, not only by drone reports.
     */
    private DroneState mDroneState = DroneState.TAKE_OFF;

    private MySeekbarView sb_height, sb_distance, sb_pitch, sb_position;

    private ImageView iv_video, iv_record, iv_camera_mode, iv_take_photo_tips;
    private ImageView iv_takeoff_tips_close, iv_gohome_tips_close;
    private ImageView iv_show_guide;
    private ImageButton iv_camera_setting;

    private ImageButton bt_land, bt_go_home;
    private View popup_record_time_view;
    private LinearLayout ll_height_distance_info, ll_height, ll_position, ll_distance, ll_pitch;
    private VideoView vv_scene;
    private MySelfieCircleView my_selfie_circle_view;
    private YawImageView iv_yaw_left, iv_yaw_right;
    private Button bt_drone_state;
    private Chronometer ch_record_time;
    private ImageView iv_clock;
    private PopupWindow mRecordTimePopupWindow;

    private TextView tv_height, tv_distance, tv_sd_freesize, tv_takeofff_tips;

    private SoundPool mSoundPool;

    private int mWheelSound;
    private int mTakePhotoSound;
    private int mRecordStartSound;
    private int mRecordStopSound;
    private int mTouchFocusSound;

    /**
     * Host activity seen through its channel callback interface. It is set in onAttach and cleared
     * in onDetach, so updateChannelData sends nothing while the fragment is detached.
     */
    private CallBacks.OnChannelDataChangeCallBacks mCallBacks;
    private TakePhotoRequest mTakePhotoRequest;
    private SetCameraModeRequest mSetCameraModeRequest;
    private StartRecordRequest mStartRecordRequest;
    private StopRecordRequest mStopRecordRequest;
    /**
     * Set in init and cleared in onDestroyView. showRecordTimePopupView checks it so the
     * record-time popup is never anchored to a view that has been torn down.
     */
    private boolean isAttachView;
    // UI
    private RelativeLayout pop_takeoff_tips, pop_gohome_tips;
    private SlideView sv_take_off, sv_go_home;
    /**
     * Last value from onDroneElectricStatusChange. Zero, its initial value, is let through by the
     * take-off check in onClick.
     */
    private int mVoltage; //battery level

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateStatusBarInfo();
        initSoundPool();
    }

    private void updateStatusBarInfo() {
        // Casts the host to HomePageActivity, so this fragment can only be hosted by that
        // activity.
        HomePageActivity activity = (HomePageActivity) getActivity();
        activity.setNavigationIconResId(R.drawable.ic_task);
        activity.setModeType(R.string.task_index_selfie, R.drawable.ic_status_type_selfie);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails with ClassCastException if the host activity does not implement the channel
        // callback interface.
        mCallBacks = (CallBacks.OnChannelDataChangeCallBacks) activity;
        // Takes the current take-off flag and default take-off height from the activity, and the
        // camera pitch from PitchValueConstants. The first channel update then sends these values
        // rather than the field defaults.
        takeOffOrLand = mCallBacks.getDroneTakeOffStatus();
        mDefaultTakeOffHeight = mCallBacks.getDroneDefaultTakeOffHeight();
        cameraServo = PitchValueConstants.getPitchValue();
        updateChannelData();
        // Any stored value other than "mertic" makes the height and distance labels show feet.
        measureUnit = (String) SharedPreferencesUtil.get(activity, "unit", "mertic");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallBacks = null;
    }

    private void updateChannelData() {
        // Sends all twelve channel fields in one call, so every handler that changes a field must
        // call this afterwards for the drone to see the change.
        if (mCallBacks != null)
            mCallBacks.onChannelDataChange(throttle, roll, pitch, yaw, mode, followMePositionX, cameraServo, flyingDistance, journeyStatus, yawAdjust, takeOffOrLand, followMePositionY);
    }

    /**
     * Compared with equals in the two display callbacks below. The literal has to match the
     * preference value read in onAttach exactly.
     */
    String measureUnit = "mertic";//default mertic,if select imperial ,need convert the unit

    @Override
    public void onDroneHeightAndDistanceChange(float distance, int height) {
        // The view may not be inflated yet when the drone reports, hence the null check.
        if (tv_height != null) {
            if (measureUnit.equals("mertic")) {
                // Height arrives in centimetres. For example, 250 shows "2.50 M" here, or 250 /
                // 100 * 3.28084 = 8.2021, shown as "8.20 ft", in the imperial branch.
                tv_height.setText(String.format("%.2f M", (height / 100f)));
            } else {
                tv_height.setText(String.format("%.2f ft", centimeterToImperial(height)));
            }
        }
    }

    @Override
    public void onDroneFlyingActionChange(int angle, int distance, int journeyStatus) {
        if (my_selfie_circle_view != null) {
            // The reported angle is shifted by 90 before it reaches the circle view, so an angle
            // of 90 is drawn as 0.
            my_selfie_circle_view.setAngle(angle - 90);
        }
        if (tv_distance != null) {
            if (measureUnit.equals("mertic")) {
                // Distance is in centimetres as well; 1234 shows "12.34 M".
                tv_distance.setText(String.format("%.2f M", (distance / 100f)));
            } else {
                tv_distance.setText(String.format("%.2f ft", centimeterToImperial(distance)));
            }
        }
    }

    private float centimeterToImperial(float centimeter) {
        // Centimetres to metres, then metres to feet: 100 cm gives 3.28084 ft.
        return centimeter / 100f * 3.28084f;
    }

    @Override
    public void onDroneTakeOffStatusChange(int takeOffStatus, int landingStatus, int failureReason) {
        // Status 0 is the idle case that refreshDroneState maps to TAKE_OFF.
        if (takeOffStatus == 0) {
            // Mode 1600 means go-home is active (see goHome). It is cancelled back to 400, the
            // land flag is set, and the controls that refreshView disabled are enabled again.
            if (mode == 1600) {
                mode = 400;
                takeOffOrLand = 2000;
                updateChannelData();
                refreshView();
            }

            // A stale land flag is resent unless the state is READY, which the take-off slide sets
            // locally before the drone reports.
            if (mDroneState != DroneState.READY) {
                land();
            }
            // A recording that was running while the drone was in status 2 is stopped once the
            // drone drops back to status 0.
            if (isShouldStopRecord) {
                stopRecord();
            }
        }
        if (takeOffStatus == 2) {
            // Camera status 3 is treated as recording everywhere in this class. The flag set here
            // is cleared only when a stop request succeeds.
            if (mCameraStatus == 3) {
                isShouldStopRecord = true;
            }
        }

        // Runs for every status, after the branches above, so the land and go-home buttons and the
        // state label always follow the newest report.
        refreshDroneState(takeOffStatus, landingStatus);
    }

    @Override
    public void onForceLandingWasSlide(int status) {
        // On status 1 the land flag is sent and the label is reset to take off straight away,
        // without waiting for the drone's status report.
        if (status == 1) {
            land();
            mDroneState = DroneState.TAKE_OFF;
            updateUI(mDroneState);
        }
    }

    @Override
    public void onDroneSettingsDataGetCompleted(Bundle bundle) {
    }

    @Override
    public void onDroneGPSStatusChange(int gpsIsReady) {

    }

    @Override
    public void onKeyBackPressed() {

    }

    @Override
    public void onWIFIStateChange(int wifistate) {
        // Runs before the delayed restart so the record popup is hidden or shown as soon as the
        // link state changes.
        updateRecordPopWindow(wifistate);
        if (wifistate == 1) {
            // Restarts the live stream 3000 ms after the link comes back, on mHandler. A touch on
            // the circle view in the ready layout clears that handler, and the restart with it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateVideoViewStatus();
                }
            }, 3 * 1000L);
        }
    }

    @Override
    public void onDroneElectricStatusChange(int voltage) {
        mVoltage = voltage;
    }

    /**
     * handles drone state, different param for distinguish different states
     *
     * @param landingStatus landing state reported by the drone
     */
    private void refreshDroneState(int takeOffStatus, int landingStatus) {
        // A landing report overrides any nonzero take-off status. For example, takeOffStatus 2
        // with landingStatus 1 becomes 4 and ends as LANDING.
        if (takeOffStatus != 0 && landingStatus == 1) {
            takeOffStatus = 4;  // treated as landing
        }

        updateLandUI(takeOffStatus);

        // Status codes map as 0 or 3 to TAKE_OFF, 1 to RISING, 2 to READY and 4 to LANDING. Any
        // other value leaves mDroneState unchanged.
        switch (takeOffStatus) {
            case 0:
                // Status 0 does not overwrite READY, so the state set by the take-off slide
                // survives until the drone reports something else.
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
        }
        updateUI(mDroneState);


    }

    /**
     * update the UI for land and go home
     *
     * @param takeOffStatus flag for drone take off status
     */
    private void updateLandUI(int takeOffStatus) {
        // Statuses 0 and 3 clear any selection and hide both buttons. Statuses 1, 2 and 4 show
        // them.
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
            case 2:
                bt_land.setVisibility(View.VISIBLE);
                bt_go_home.setVisibility(View.VISIBLE);
                break;
            case 4:
                bt_land.setVisibility(View.VISIBLE);
                bt_go_home.setVisibility(View.VISIBLE);
                // While landing, the buttons show that a land command is active only if the last
                // flag sent was land (2000). This matches the state a press of bt_land leaves
                // behind.
                if (takeOffOrLand == 2000) {
                    bt_land.setSelected(true);
                    bt_go_home.setEnabled(false);
                }
            // Case 4 falls through into default, which only breaks, so the fall-through has no
            // effect.
            default:
                break;
        }
    }

    /**
     * update the UI for drone
     *
     * @param mDroneState drone state
     */
    private void updateUI(DroneState mDroneState) {
        // Only the LANDING state changes visibility here. The other states change just the label
        // text.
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
                // Shown again here because force landing reaches LANDING without a call to
                // updateLandUI.
                bt_land.setVisibility(View.VISIBLE);
                bt_go_home.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initSoundPool() {
        // Up to five sounds can play at once on the system stream. Each load call returns a sound
        // ID that the later play calls pass back.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        mWheelSound = mSoundPool.load(mContext, R.raw.da, 0);
        mTakePhotoSound = mSoundPool.load(mContext, R.raw.shutter, 0);
        mRecordStartSound = mSoundPool.load(mContext, R.raw.cam_start, 0);
        mRecordStopSound = mSoundPool.load(mContext, R.raw.cam_stop, 0);
        mTouchFocusSound = mSoundPool.load(mContext, R.raw.af_success, 0);
    }

    //***************************************  camera display status ***************************************
    private void updateCameraDisplayStatus() {
        // Called for every parsed camera-status Bundle, so these three updates run at the rate the
        // stream delivers status data.
        updateModeDisplayStatus();
        updateRecordingDisplayStatus(isScale);
        updateSDRemainCapacityStatus();
    }

    private void updateSDRemainCapacityStatus() {
        // Free space is shown with two decimals and a "GB" suffix; 12.345 shows "12.35 GB".
        tv_sd_freesize.setText(String.format("%.2f GB", mSDcardFreeSize));
    }

    private void updateRecordingDisplayStatus(boolean isShow) {

        // isShow is isScale. Outside the ready layout the popup is always dismissed. Inside it,
        // only video mode (1) updates the record icon and the popup, and photo mode is left
        // unchanged.
        if (isShow) {
            switch (mCameraMode) {
                case 1:
                    if (mCameraStatus == 3) {
                        iv_record.setImageResource(R.drawable.ic_record_pressed);
                        showRecordTimePopupView();
                    } else {
                        iv_record.setImageResource(R.drawable.ic_record_normal);
                        dismissRecordTimePopupView();
                    }
                    break;

            }
        } else {
            dismissRecordTimePopupView();
        }

    }

    private void updateModeDisplayStatus() {
        // Mode 1 is video and mode 2 is photo, as the icons show. In photo mode, status 2 shows a
        // disabled shutter icon.
        switch (mCameraMode) {
            case 1:
                iv_camera_mode.setImageResource(R.drawable.ic_breeze_video_mode);
                iv_record.setImageResource(mCameraStatus == 3 ? R.drawable.ic_record_pressed : R.drawable.ic_record_normal);
                break;
            case 2:
                iv_camera_mode.setImageResource(R.drawable.ic_breeze_photo_mode);
                iv_record.setImageResource(mCameraStatus == 2 ? R.drawable.ic_shutter_disable : R.drawable.ic_shutter);
                // The shutter is disabled only while the photo status is 2 and go-home mode is
                // active at the same time.
                iv_record.setEnabled(mCameraStatus == 2 && mode == 1600 ? false : true);
                break;

            default:
                break;
        }
    }

    /**
     * camera function use
     */

    private void takePhotoRequest() {
        // Each request object is kept in a field so that mHandler can read its own result code
        // when the reply message arrives.
        mTakePhotoRequest = new TakePhotoRequest();
        // The message's what value (0 photo, 1 mode, 2 start, 3 stop) tells mHandler which request
        // the reply belongs to.
        RequestManager.sendRequest(mContext, mTakePhotoRequest, mHandler.obtainMessage(0));
    }

    private void setCameraModeRequest(int mode) {
        mSetCameraModeRequest = new SetCameraModeRequest(mode);
        RequestManager.sendRequest(mContext, mSetCameraModeRequest, mHandler.obtainMessage(1));
    }

    private void startRecordRequest() {
        // The start sound plays as the request is sent, before the camera confirms it.
        mSoundPool.play(mRecordStartSound, 1, 1, 0, 0, 1);
        mStartRecordRequest = new StartRecordRequest();
        RequestManager.sendRequest(mContext, mStartRecordRequest, mHandler.obtainMessage(2));
    }

    private void stopRecordRequest() {
        mSoundPool.play(mRecordStopSound, 1, 1, 0, 0, 1);
        mStopRecordRequest = new StopRecordRequest();
        RequestManager.sendRequest(mContext, mStopRecordRequest, mHandler.obtainMessage(3));
    }

    private void stopRecord(){
        // A stop request is sent only when in video mode and recording (status 3), so it is
        // harmless to call whatever the camera state.
        if (mCameraMode == 1) {
            if (mCameraStatus == 3) {
                stopRecordRequest();
            }
        }
    }

    private void showRecordTimePopupView() {
        // Skipped when the popup is already showing, so repeated status updates do not restart the
        // animation or the chronometer. It also needs the view to still be attached.
        if (mRecordTimePopupWindow != null && !mRecordTimePopupWindow.isShowing() && isAttachView) {
            mRecordTimePopupWindow.setAnimationStyle(R.style.popview_record_time_anim_style);

            int[] location = new int[2];
            // The popup is placed horizontally centred at the same screen height as the
            // camera-mode icon.
            iv_camera_mode.getLocationOnScreen(location);
            int y = location[1];
            mRecordTimePopupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, y);

            // The clock image's drawable must be an AnimationDrawable or this cast fails.
            AnimationDrawable ad = (AnimationDrawable) iv_clock.getDrawable();
            ad.start();

            // The chronometer starts from the camera's reported recording time multiplied by 1000,
            // so a popup shown mid-recording continues from the elapsed time.
            ch_record_time.start(mRecordingTime * 1000);
        }
    }

    private void dismissRecordTimePopupView() {
        // The clock animation is stopped only when a showing popup is dismissed.
        if (mRecordTimePopupWindow != null && mRecordTimePopupWindow.isShowing()) {
            mRecordTimePopupWindow.dismiss();

            AnimationDrawable ad = (AnimationDrawable) iv_clock.getDrawable();
            ad.stop();
        }
    }

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_selfie);
    }

    @Override
    protected void init() {
        // Set first so that popup calls triggered during or after init can show.
        isAttachView = true;
        vv_scene = getView(R.id.vv_scene);
        bt_drone_state = getView(R.id.bt_drone_state);
        bt_land = getView(R.id.bt_land);
        bt_go_home = getView(R.id.bt_go_home);

        iv_video = getView(R.id.iv_video);
        iv_camera_setting = getView(R.id.iv_camera_setting);
        // Camera settings stay disabled until the ready layout appears (playReadyAnim) and are
        // disabled again by playTouchAnim.
        iv_camera_setting.setEnabled(false);
        iv_take_photo_tips = getView(R.id.iv_take_photo_tips);

        ll_height_distance_info = getView(R.id.ll_height_distance_info);
        tv_height = getView(R.id.tv_height);
        tv_distance = getView(R.id.tv_distance);
        tv_sd_freesize = getView(R.id.tv_sd_freesize);
        sb_height = getView(R.id.sb_height);
        sb_distance = getView(R.id.sb_distance);
        sb_pitch = getView(R.id.sb_pitch);
        // Must run after sb_pitch is looked up.
        initPitchValue();

        sb_position = getView(R.id.sb_position);
        ll_height = getView(R.id.ll_height);
        ll_position = getView(R.id.ll_position);
        ll_distance = getView(R.id.ll_distance);
        ll_pitch = getView(R.id.ll_pitch);
        my_selfie_circle_view = getView(R.id.my_selfie_circle_view);
        iv_camera_mode = getView(R.id.iv_camera_mode);
        iv_record = getView(R.id.iv_record);
        iv_show_guide = getView(R.id.iv_show_guide);
        vv_scene.setOnTouchListener(new MyOnTouchListener());
        iv_yaw_left = getView(R.id.iv_yaw_left);
        iv_yaw_right = getView(R.id.iv_yaw_right);

        // The record-time popup has its own inflated layout, so the chronometer and clock come
        // from that view rather than from getView.
        popup_record_time_view = mInflater.inflate(R.layout.popup_record_time_view, null);
        mRecordTimePopupWindow = new PopupWindow(popup_record_time_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        ch_record_time = (Chronometer) popup_record_time_view.findViewById(R.id.ch_record_time);
        iv_clock = (ImageView) popup_record_time_view.findViewById(R.id.iv_clock);

        pop_takeoff_tips = getView(R.id.pop_takeoff_tips);
        iv_takeoff_tips_close = getView(R.id.iv_takeoff_tips_close);
        sv_take_off = getView(R.id.sv_take_off);

        tv_takeofff_tips = getView(R.id.tv_takeofff_tips);
        String takeOffTipsStr = getLocalString(R.string.slide_tips_take_off);
        // The default take-off height is scaled by 0.1 before formatting. The default of 4 gives
        // 0.4, and the value read from the activity in onAttach replaces it.
        String takeOffTips = String.format(takeOffTipsStr, MathUtil.getDecimalFormat1(0.1 * mDefaultTakeOffHeight));
        tv_takeofff_tips.setText(takeOffTips);

        pop_gohome_tips = getView(R.id.pop_gohome_tips);
        iv_gohome_tips_close = getView(R.id.iv_gohome_tips_close);
        sv_go_home = getView(R.id.sv_go_home);
        // Starts the live stream once views exist. A later restart happens from onWIFIStateChange.
        updateVideoViewStatus();
        initShowGuide();
    }

    /**
     * restores the saved camera pitch value on the pitch seek bar.
     */
    private void initPitchValue() {
        int currentPitchValue = PitchValueConstants.getPitchValue();
        sb_pitch.setCurrentValue(currentPitchValue);
    }

    /**
     * auto show guide while the guide preference is set.
     */
    private void initShowGuide() {
        // The guide shows on every visit while the stored "guide_selfie" flag is true or missing.
        // Clearing the flag is left to other code.
        boolean isShowGuide = (boolean) SharedPreferencesUtil.get(mContext, "guide_selfie", true);
        if (isShowGuide) {
            showSelfieGuide();
        }
    }

    private void updateVideoViewStatus() {
        if (vv_scene != null) {
            // The same stream path is used for the first start and for the restart after the link
            // returns.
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
        iv_camera_mode.setOnClickListener(this);
        iv_show_guide.setOnClickListener(this);

        // The yaw buttons report press and release separately, so yaw adjustment lasts only while
        // a button is held.
        iv_yaw_left.setOnYawClickListener(new MyOnYawLeftClickListener());
        iv_yaw_right.setOnYawClickListener(new MyOnYawRightClickListener());
        my_selfie_circle_view.setOnTouchListener(new MyCircleViewTouchListener());
        sb_pitch.setOnMoveListener(new MyOnPitchMoveListener());
        sb_distance.setOnMoveListener(new MyOnDistanceMoveListener());
        sb_position.setOnMoveListener(new MyOnPositionMoveListener());
        sb_height.setOnMoveListener(new MyOnHeightMoveListener());

        // Both tip panels swallow all touches so that controls beneath them cannot be used while a
        // tip is open.
        pop_takeoff_tips.setOnTouchListener(new MyOnTipsTouchListener());
        pop_gohome_tips.setOnTouchListener(new MyOnTipsTouchListener());

        iv_takeoff_tips_close.setOnClickListener(this);
        sv_take_off.setSlideListener(new TakeOffSlideListener());

        iv_gohome_tips_close.setOnClickListener(this);
        sv_go_home.setSlideListener(new GoHomeSlideListener());
        // The video view supplies the camera-status bytes that feed mCamStateHandler. Without this
        // listener the camera fields keep their defaults.
        vv_scene.setOnDataChangeListener(new MyOnStateDataChangeListener());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_show_guide:
                // Guarded by a double-click check so a fast second tap does not add a second guide
                // fragment.
                if (!CommonUtils.isShowGuideDoublesClick()) {
                    showSelfieGuide();
                }
                break;
            case R.id.iv_camera_setting:
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), CameraSettingsActivity.class);
                    // Passes the last camera state parsed from the stream to the settings screen
                    // under the field names as keys.
                    Bundle data = new Bundle();
                    data.putInt("mWBMode", mWBMode);
                    data.putInt("mAEMode", mAEMode);
                    data.putInt("mVideoWidth", mVideoWidth);
                    data.putInt("mVideoHeight", mVideoHeight);
                    data.putInt("mVideoFPS", mVideoFPS);
                    data.putInt("mPhotoWidth", mPhotoWidth);
                    data.putInt("mPhotoHeight", mPhotoHeight);
                    data.putInt("mIQType", mIQType);
                    data.putInt("mFlickerMode", mFlickerMode);
                    data.putInt("mEVNumerator", mEVNumerator);
                    data.putInt("mEVDenominator", mEVDenominator);
                    data.putInt("mPhotoQuality", mPhotoQuality);
                    data.putInt("mISOValue", mISOValue);
                    data.putInt("mSSNumerator", mSSNumerator);
                    data.putInt("mSSDenominator", mSSDenominator);
                    intent.putExtras(data);
                    startActivity(intent);
                }
                break;

            case R.id.iv_camera_mode:
                // Only toggles between modes 1 and 2. The new mode shows up once a later status
                // Bundle reports it, not when the request returns.
                if (mCameraMode == 1) {
                    setCameraModeRequest(2);
                } else if (mCameraMode == 2) {
                    setCameraModeRequest(1);
                }
                break;

            case R.id.bt_land:
                // bt_land works as a toggle. Selecting it sends land and locks go-home, and
                // pressing it again sends take-off and unlocks go-home.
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
            case R.id.bt_go_home:
                // Go-home starts only after the slide in the tips panel (GoHomeSlideListener).
                // Pressing the selected button cancels it at once and re-enables the controls.
                if (!bt_go_home.isSelected()) {
                    popGoHomeTips();
                } else {
                    bt_go_home.setSelected(false);
                    bt_land.setEnabled(true);
                    stopGoHome();
                    refreshView();
                }
                break;
            case R.id.bt_drone_state:
                switch (mDroneState) {
                    case TAKE_OFF:
                        // Take-off is refused when a nonzero voltage below 6 has been reported.
                        // For example, 5 blocks it, while 0 (nothing reported yet) lets it
                        // through.
                        if (mVoltage < 6 && mVoltage != 0) {
                            showDebugToast(R.string.tips_power_lower_than_five);
                            return;
                        }
                        popTakeOffTips();
                        break;
                    case READY:
                        // From READY, a tap on the state button switches to the ready layout with
                        // camera controls.
                        if (!CommonUtils.isFastDoublesClick()) {
                            playReadyAnim();
                        }
                        break;
                }
                break;
            case R.id.iv_record:
                if (!CommonUtils.isFastDoubleClick()) {
                    if (mCameraMode == 1) {
                        // In video mode the button toggles recording based on status 3. The
                        // gallery button is disabled until the start request's reply re-enables it
                        // in mHandler.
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
                // The gallery cannot be opened while recording.
                if (mCameraMode == 1 && (mCameraStatus == 3)) {
                    showDebugToast(R.string.stop_record_first);
                    return;
                }
                if (__AssertUI__()) {
                    // Passes the activity's connection status to the gallery screen.
                    boolean connectedStatus = ((HomePageActivity) getActivity()).getConnectedStatus();
                    Intent intent = new Intent(mContext, GalleryActivity.class);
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

    private void takePhoto() {
        // Shares the double-click guard with the record button, so taps on the video do not fire a
        // burst of photos.
        if (!CommonUtils.isFastDoubleClick()) {
            mSoundPool.play(mTakePhotoSound, 1, 1, 0, 0, 1);
            takePhotoRequest();
        }
    }

    private void popTakeOffTips() {
        // Made visible before the slide-in so the animation is seen. The dismiss path hides it
        // again only after its slide-out ends.
        pop_takeoff_tips.setVisibility(View.VISIBLE);
        AnimatorUtils.with(Animators.SlideInUp)
                .playOn(pop_takeoff_tips);
    }

    private void dimissTakeOffTips() {
        AnimatorUtils.with(Animators.SlideOutDown)
                .onEnd(new AnimatorUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        pop_takeoff_tips.setVisibility(View.GONE);
                        // Reset after the panel is hidden so the slider starts fresh the next time
                        // it opens.
                        sv_take_off.reset();
                    }
                }).playOn(pop_takeoff_tips);
    }

    private void popGoHomeTips() {
        pop_gohome_tips.setVisibility(View.VISIBLE);
        AnimatorUtils.with(Animators.SlideInUp)
                .playOn(pop_gohome_tips);
    }

    private void dimissGoHomeTips() {
        AnimatorUtils.with(Animators.SlideOutDown)
                .onEnd(new AnimatorUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        pop_gohome_tips.setVisibility(View.GONE);
                        sv_go_home.reset();
                    }
                }).playOn(pop_gohome_tips);
    }

    private void playReadyAnim() {
        // Marks the ready layout before the animations run, because the touch listeners check
        // isScale.
        isScale = true;
        AnimatorUtils.with(Animators.SlideToRightBottom).playOn(my_selfie_circle_view);
        AnimatorUtils.with(Animators.FadeOutRight).playOn(ll_height);
        AnimatorUtils.with(Animators.FadeOutDown).playOn(ll_position);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(ll_distance);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(ll_height_distance_info);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(iv_show_guide);
        AnimatorUtils.with(Animators.FadeInRight).playOn(iv_video);
        AnimatorUtils.with(Animators.FadeInRight).playOn(iv_record);
        AnimatorUtils.with(Animators.FadeInDown).playOn(tv_sd_freesize);
        AnimatorUtils.with(Animators.FadeOutDown).playOn(bt_drone_state);

        showTakePhotoTips();

        iv_camera_setting.setEnabled(true);

        // In this layout the record-time popup is hidden while recording. playTouchAnim shows it
        // again.
        if (mCameraMode == 1 && mCameraStatus == 3) {
            dismissRecordTimePopupView();
        }
    }

    private void playTouchAnim() {
        isScale = false;
        AnimatorUtils.with(Animators.SlideToCenter).playOn(my_selfie_circle_view);
        AnimatorUtils.with(Animators.FadeInRight).playOn(ll_height);
        AnimatorUtils.with(Animators.FadeInUp).playOn(ll_position);
        AnimatorUtils.with(Animators.FadeInDown).playOn(ll_distance);
        AnimatorUtils.with(Animators.FadeInDown).playOn(ll_height_distance_info);
        AnimatorUtils.with(Animators.FadeInDown).playOn(iv_show_guide);
        AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_video);
        AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_record);
        AnimatorUtils.with(Animators.FadeOutUp).playOn(tv_sd_freesize);
        AnimatorUtils.with(Animators.FadeInUp).playOn(bt_drone_state);
        iv_take_photo_tips.setVisibility(View.GONE);

        iv_camera_setting.setEnabled(false);

        if (mCameraMode == 1 && mCameraStatus == 3) {
            showRecordTimePopupView();
        }
    }

    private void showTakePhotoTips() {
        if (mCameraMode == 2) {
            iv_take_photo_tips.setVisibility(View.VISIBLE);
            // The photo tip fades to transparent over 2000 ms. It is set to GONE only in
            // playTouchAnim.
            iv_take_photo_tips.animate().alpha(0).setDuration(2000);
        }
    }

    private void updateRecordPopWindow(int wifistate) {
        // When the link drops (0), the popup is hidden and the camera status is reset to 0, so the
        // app no longer treats the camera as recording.
        if (wifistate == 0) {
            dismissRecordTimePopupView();
            mCameraStatus = 0;
        } else {
            if (mCameraMode == 1 && mCameraStatus == 3) {
                showRecordTimePopupView();
            }
        }
    }

    private void takeOff() {
        // Take-off and land are the two extremes of the takeOffOrLand channel: 400 for take-off
        // and 2000 for land.
        takeOffOrLand = 400;
        updateChannelData();
    }

    private void goHome() {
        // All sticks and yaw adjustment are set to neutral 1200 in the same update that sets mode
        // 1600, so no stick input is sent along with go-home.
        throttle = 1200;
        roll = 1200;
        pitch = 1200;
        yaw = 1200;
        yawAdjust = 1200;
        mode = 1600;
        updateChannelData();
    }

    private void stopGoHome() {
        // Mode 400 is the normal flight mode and is also the field's default.
        mode = 400;
        updateChannelData();
    }

    private void land() {
        takeOffOrLand = 2000;
        updateChannelData();
    }

    private void refreshView() {
        // Every flight and camera control is disabled while mode is 1600 (go-home). Camera
        // settings also need the ready layout to be showing.
        my_selfie_circle_view.setEnabled(mode != 1600);
        sb_pitch.setViewEnabled(mode != 1600);
        iv_video.setEnabled(mode != 1600);
        iv_camera_setting.setEnabled(mode != 1600 && isScale);
        bt_drone_state.setEnabled(mode != 1600);
        iv_camera_mode.setEnabled(mode != 1600);
        iv_record.setEnabled(mode != 1600);
        // The video touch listener is removed during go-home rather than only disabled, and a new
        // listener is created when go-home ends.
        vv_scene.setOnTouchListener(mode != 1600 ? new MyOnTouchListener() : null);
        sb_distance.setViewEnabled(mode != 1600);
        sb_position.setViewEnabled(mode != 1600);
        sb_height.setViewEnabled(mode != 1600);
        iv_yaw_left.setEnabled(mode != 1600);
        iv_yaw_right.setEnabled(mode != 1600);
        iv_show_guide.setEnabled(mode != 1600);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showSelfieGuide() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Slides the guide in on entry and out when popped from the back stack.
        transaction.setCustomAnimations(R.animator.slide_fragment_in, 0, 0, R.animator.slide_fragment_out);
        transaction.addToBackStack(null);
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        // The value 1 tells GuideFragment which guide to show.
        bundle.putInt("guide", 1);
        guideFragment.setArguments(bundle);
        transaction.add(R.id.fragment_place, guideFragment);
        transaction.commit();
        // Runs pending transactions at once so the guide is added before control returns.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Set while the drone is in status 2 and recording. When the status next returns to 0,
     * stopRecord is called. It is cleared only by a successful stop reply.
     */
    private boolean isShouldStopRecord = false;

    //***************************************  camera ***************************************
    /**
     * camera handler
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            // Outer code: 200 means the request got a reply, and 80002 shows the timeout toast.
            // Any other outer code is ignored.
            int resultCode = bundle.getInt("resultCode");


            switch (msg.what) {
                case 0:
                    if (resultCode == 200) {
                        // Inner codes from the camera: 0 means success, 2 is ignored and 40 means
                        // the SD card is full. Anything else shows an error toast with the code.
                        switch (mTakePhotoRequest.getResultCode()) {
                            case 0:
                                showDebugToast(R.string.ca_capturing_success);
                                break;
                            case 2:
                                break;
                            case 40:// sd card full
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
                            case 0:
                                break;
                            case 2:
                                break;
                            default:
                                // A rejected mode change while recording is reported as "stop
                                // recording first" rather than as a generic error.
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
                            case 0:
                                break;
                            case 2:
                                break;
                            case 40:// sd card full
                                showDebugToast(R.string.tips_sdcard_full);
                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_start_record), mStartRecordRequest.getResultCode());
                                break;
                        }
                    } else if (resultCode == 80002) {
                        showDebugToast(R.string.is_error_timeout);
                    }
                    // Always re-enabled after the start reply, whatever the result, undoing the
                    // disable done in onClick.
                    iv_video.setEnabled(true);
                    break;
                case 3:

                    if (resultCode == 200) {
                        switch (mStopRecordRequest.getResultCode()) {
                            case 0:
                                // Only a successful stop clears the pending auto-stop, so a failed
                                // stop is retried at the next status-0 report.
                                isShouldStopRecord = false;
                                break;
                            case 2:
                                break;
                            case 40:// sd card full
                                showDebugToast(R.string.tips_sdcard_full);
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

    /**
     * The camera fields below hold the last state parsed from the video stream. Their initial
     * values match the fallbacks used in mCamStateHandler for most keys.
     */
    private int mCameraMode = 1;
    private int mCameraStatus = 0;
    private long mRecordingTime = 0;
    private int mWBMode = 0;
    private int mAEMode = 0;
    private int mVideoWidth = 1920;
    private int mVideoHeight = 1080;
    private int mVideoFPS = 30;
    private int mPhotoWidth = 4160;
    private int mPhotoHeight = 3120;
    private int mIQType = 0;
    private int mFlickerMode = 0;
    private int mEVNumerator = 0;
    private int mEVDenominator = 10;
    private float mSDcardFreeSize = 0;
    private int mPhotoQuality = 0;
    private int mISOValue = 0;
    private int mSSNumerator = 0;
    private int mSSDenominator = 0;
    private Handler mCamStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();

            // Every key missing from a Bundle is reset to its fallback rather than kept, so each
            // Bundle fully replaces the previous camera state.
            if (bundle != null) {
                mCameraMode = bundle.getInt("cameraMode", 1);
                mCameraStatus = bundle.getInt("recordStatus", 0);
                mRecordingTime = bundle.getLong("recordTime", 0);
                mWBMode = bundle.getInt("wbMode", 0);
                mAEMode = bundle.getInt("aeMode", 0);
                mVideoWidth = bundle.getInt("videoWidth", 1920);
                mVideoHeight = bundle.getInt("videoHeight", 1080);
                mVideoFPS = bundle.getInt("videoFps", 30);
                mIQType = bundle.getInt("iqValue", 0);
                mFlickerMode = bundle.getInt("flickerMode", 0);
                mEVNumerator = bundle.getInt("evNumerator", 0);
                mEVDenominator = bundle.getInt("evDenominator", 10);
                mSDcardFreeSize = bundle.getFloat("freeCapacity", 0);
                mPhotoQuality = bundle.getInt("photoQuality", 0);
                mISOValue = bundle.getInt("isoValue", 0);
                mSSNumerator = bundle.getInt("shutterNumerator", 0);
                mSSDenominator = bundle.getInt("shutterDemominator", 10);
                updateCameraDisplayStatus();
            }
        }
    };

    //***************************************  drone data ***************************************
    private int mDefaultTakeOffHeight = 4;
    /**
     * Channel values span 400 to 2000, with 1200 as neutral, as the yaw and seek-bar release
     * handlers show.
     */
    private int throttle = 1200;
    private int roll = 1200;
    private int pitch = 1200;
    private int yaw = 1200;
    private int mode = 400;
    private int cameraServo = 400;
    private int flyingDistance = 0;
    private int journeyStatus = 0;
    private int yawAdjust = 1200;
    private int takeOffOrLand = 2000;
    private int followMePositionX = 1200;
    private int followMePositionY = 1200;

    private class MyOnYawRightClickListener implements YawImageView.OnYawClickListener {
        @Override
        public void onActionDownListener() {
            // The right button sends the high end (2000) while held and returns to neutral 1200 on
            // release. The left button does the same with 400.
            yawAdjust = 2000;
            updateChannelData();
        }

        @Override
        public void onActionUpListener() {
            yawAdjust = 1200;
            updateChannelData();
        }
    }

    private class MyOnYawLeftClickListener implements YawImageView.OnYawClickListener {
        @Override
        public void onActionDownListener() {
            yawAdjust = 400;
            updateChannelData();
        }

        @Override
        public void onActionUpListener() {
            yawAdjust = 1200;
            updateChannelData();
        }
    }

    /**
     * parse data in this callback
     */
    private class MyOnStateDataChangeListener implements VideoView.OnDataChangeListener {
        @Override
        public void onDataChange(byte[] pad, int len) {

            // Parsing runs in the video view's callback, and the Bundle is handed to
            // mCamStateHandler so the UI updates happen on that handler's thread.
            Bundle bundle = PaddingStatusParserUtil.parserData(pad);

            Message msg = mCamStateHandler.obtainMessage();
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Outside the ready layout the touch is passed on (false). In it, touches are
                    // consumed, and a press takes a photo only in photo mode and when the status
                    // is not 2.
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

    private class MyOnHeightMoveListener implements MySeekbarView.OnMoveListener {
        @Override
        public void onMoveListener(int currentValue) {
            // Each slider move sends its value at once. Release snaps the channel back to neutral
            // 1200 so the drone stops moving.
            throttle = currentValue;
            updateChannelData();
        }

        @Override
        public void onReleaseListener() {
            throttle = 1200;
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

    private class MyOnPitchMoveListener implements MySeekbarView.OnMoveListener {
        @Override
        public void onMoveListener(int currentValue) {
            // The slider value is mirrored around 1200 before it is stored and sent: 400 becomes
            // 2000, and 1200 stays 1200. The pitch value is saved to PitchValueConstants so
            // initPitchValue can restore it.
            cameraServo = 2400 - currentValue;
            PitchValueConstants.setPitchValue(cameraServo);
            updateChannelData();
            sb_pitch.setCurrentValue(cameraServo);
        }

        /**
         * Camera pitch is not reset on release, so the camera keeps the last angle.
         */
        @Override
        public void onReleaseListener() {

        }
    }

    private class MyCircleViewTouchListener implements android.view.View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the circle view in the ready layout returns to the control layout. It also
            // clears every pending message and runnable on mHandler.
            if (isScale) {
                playTouchAnim();
                mHandler.removeCallbacksAndMessages(null);
            }

            // Returns false so the circle view still gets the touch for its own handling.
            return false;
        }

    }

    private class MyOnTipsTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    private class TakeOffSlideListener implements SlideView.SlideListener {
        @Override
        public void onDone() {
            dimissTakeOffTips();
            // The state is set to READY at once rather than waiting for the drone, and
            // refreshDroneState keeps READY on a status-0 report.
            mDroneState = DroneState.READY;
            updateUI(mDroneState);
            takeOff();
        }
    }

    private class GoHomeSlideListener implements SlideView.SlideListener {
        @Override
        public void onDone() {
            dimissGoHomeTips();
            // Selects go-home and locks land before mode 1600 is sent. refreshView then disables
            // the other controls.
            bt_go_home.setSelected(true);
            bt_land.setEnabled(false);
            goHome();
            refreshView();
        }
    }

    @Override
    public void onDestroyView() {
        // The stop request must run before the sound pool is released, because stopRecordRequest
        // plays a sound.
        stopRecord();
        mSoundPool.release();
        // Cleared before dismissing the popup so that no later status update can show it again.
        isAttachView = false;
        dismissRecordTimePopupView();
        // Drops pending request replies and the delayed stream restart so they do not touch views
        // after teardown.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
