/*
 * Drives the orbit screen of a drone remote control. It turns input from the rockers, seek bars,
 * yaw buttons and orbit buttons into twelve channel values, and after each change
 * updateChannelData sends the whole set to the host activity. Drone status callbacks (take-off,
 * landing, height, distance, Wi-Fi) feed two small state machines, one per orbit layout, and these
 * set the main button text and which controls work. Camera state arrives as padding bytes on the
 * live video stream, is parsed into a Bundle and applied through mCamStateHandler. Photo, mode and
 * record requests report back through mHandler. The channel fields, mode and currentMode are
 * shared by every handler, so any path that changes one must end with updateChannelData before the
 * drone sees it.
 */
package com.fentarel.android.flyingcamera.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fentarel.android.flyingcamera.library.Chronometer;
import com.fentarel.android.flyingcamera.library.MyInterceptRelativeLayout;
import com.fentarel.android.flyingcamera.library.MyRocker;
import com.fentarel.android.flyingcamera.library.MySeekbarView;
import com.fentarel.android.flyingcamera.library.MySelfieCircleView;
import com.fentarel.android.flyingcamera.library.RockerView;
import com.fentarel.android.flyingcamera.library.SlideView;
import com.fentarel.android.flyingcamera.library.SwitchButton;
import com.fentarel.android.flyingcamera.library.WarningDialog;
import com.fentarel.android.flyingcamera.library.YawImageView;
import com.fentarel.android.flyingcamera.util.CommonUtils;
import com.fentarel.android.flyingcamera.util.MathUtil;
import com.fentarel.android.flyingcamera.util.MathUtils;
import com.fentarel.android.flyingcamera.util.ScreenUtils;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.media.widget.VideoView;
import com.fentarel.android.sdk.camera.SetCameraModeRequest;
import com.fentarel.android.sdk.camera.StartRecordRequest;
import com.fentarel.android.sdk.camera.StopRecordRequest;
import com.fentarel.android.sdk.camera.TakePhotoRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.stream.PaddingStatusParserUtil;

/**
 * Gets drone status through OnDroneStatusChangeCallBacks and sends stick values through the
 * activity's OnChannelDataChangeCallBacks, so its host activity must implement the latter.
 */
public class OrbitFragment extends BaseFragment implements CallBacks.OnDroneStatusChangeCallBacks {

	/**
	 * View references are bound in init and are null before it; callbacks that can arrive earlier,
	 * such as the height and distance updates, null-check the views they touch.
	 */
	private VideoView vv_scene;
	private Button bt_orbit_me;
	private ImageButton bt_land;
	private ImageButton bt_go_home;
	private ImageView iv_video;
	private ImageButton iv_camera_setting;
	private ImageView iv_take_photo_tips;
	private TextView tv_height;
	private TextView tv_distance;
	private MySeekbarView sb_height;
	private MySeekbarView sb_distance;
	private MySeekbarView sb_pitch;
	private MySeekbarView sb_position;
	private LinearLayout ll_height;
	private LinearLayout ll_position;
	private LinearLayout ll_distance;
	private LinearLayout ll_pitch;
	private MySelfieCircleView my_selfie_circle_view;
	private ImageView iv_camera_mode;
	private ImageView iv_record;
	private ImageView iv_show_guide;
	private ImageButton ib_orbit_left;
	private ImageButton ib_orbit_right;
	private LinearLayout ll_orbit;
	private ImageView iv_orbit_mode_me;
	private ImageView iv_orbit_mode_instresting;
	private RelativeLayout rl_orbit_instresting;
	private RelativeLayout rl_orbit_me;
	private Button bt_orbit_instresting;
	private LinearLayout ll_selected_point;
	private ImageButton ib_center_point;
	private ImageButton ib_outer_point;
	private TextView tv_fly_point_msg;
	private TextView tv_set_point_msg;
	private YawImageView iv_yaw_left;
	private YawImageView iv_yaw_right;
	private YawImageView iv_yaw_left_in;
	private YawImageView iv_yaw_right_in;
	private SwitchButton sb_r;
	/**
	 * Set when playReadyAnim switches Orbit Me to its in-flight view, and cleared on the next
	 * touch of the circle view; it gates tap-to-shoot and the record timer.
	 */
	private boolean isMeScale = false;
	/**
	 * Same flag for the interest-point layout: set by startOrbitInstrest and cleared when the
	 * rocker area is touched.
	 */
	private boolean isInstrestScale = false;
	private RockerView rv_power;
	private RockerView rv_direction;
	private MyInterceptRelativeLayout rl_rocker_view;
	private RelativeLayout pop_takeoff_tips;
	private ImageView iv_takeoff_tips_close;
	private SlideView sv_take_off;
	private TextView tv_takeofff_tips;
	private RelativeLayout pop_gohome_tips;
	private ImageView iv_gohome_tips_close;
	private SlideView sv_go_home;
	private TextView tv_sd_freesize;
	private ImageView iv_clock;
	private Chronometer ch_record_time;

	/**
	 * Sample ids returned by load in initSoundPool and passed to play; they only work with the
	 * pool that loaded them, which onDestroy releases.
	 */
	private SoundPool mSoundPool;
	private int mWheelSound;
	private int mTakePhotoSound;
	private int mRecordStartSound;
	private int mRecordStopSound;
	private int mTouchFocusSound;

	/**
	 * A new request object is created for each send; mHandler reads the result code from whichever
	 * instance the field holds when the reply arrives.
	 */
	private StartRecordRequest mStartRecordRequest;
	private StopRecordRequest mStopRecordRequest;
	private TakePhotoRequest mTakePhotoRequest;
	private SetCameraModeRequest mSetCameraModeRequest;
	private PopupWindow mRecordTimePopupWindow;
	/**
	 * True from init until onDestroyView; showRecordTimePopupView checks it so the popup is not
	 * shown over a view that has been torn down.
	 */
	private boolean isAttachView;
	private View popup_record_time_view;
	/**
	 * Guards the interest-point flow: while true, a status-2 report in refreshDroneState does not
	 * push the state back to SET_CIRCLE_CENTER, so a radius step in progress is kept.
	 */
	private boolean isSetRadius = false;

	/**
	 * Needs init to have bound rv_power, rv_direction and sb_r, because initDroneMode and
	 * initReverseMode write to them; initDroneMode replaces the mode-1 wheel images that init set
	 * with those for the saved layout.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateStatusBarInfo();
		initSoundPool();
		initDroneMode();
		initReverseMode();
	}

	/**
	 * States of the Orbit Me main button, set from the take-off status by refreshDroneState and
	 * shown by updateOrbitMeUI.
	 */
	public enum OrbitMeState {
		TAKE_OFF,
		RISING,
		READY,
		LANDING;
	}
	private OrbitMeState mOrbitMeState = OrbitMeState.TAKE_OFF;

	/**
	 * States of the interest-point flow: once airborne it steps from SET_CIRCLE_CENTER to
	 * SET_OUTER_POINT and then starts the orbit; updateOrbitInstUI maps each state to button text
	 * and point-button states.
	 */
	public enum OrbitInstrestingState {
		TAKE_OFF,
		RISING,
		LANDING,
		SET_CIRCLE_CENTER,
		SET_OUTER_POINT;
	}
	private OrbitInstrestingState mOrbitInstrestingState = OrbitInstrestingState.TAKE_OFF;

	/**
	 * Applies camera status parsed from the stream padding. Each key falls back to a default when
	 * absent (for example cameraMode to 1 and evDenominator to 10), and the camera widgets are
	 * then redrawn from the fields.
	 */
	private Handler mCamStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (bundle != null) {
				mCameraMode = bundle.getInt("cameraMode", 1);
				mCameraStatus = bundle.getInt("recordStatus", 0);
				mRecordingTime = bundle.getLong("recordTime", 0);
				mWBMode = bundle.getInt("wbMode", 0);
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

	/**
	 * Stick layout read from the preference joystick_config in initDroneMode. The value 1 changes
	 * which stick values fill the first and third channels in updateChannelData; any other value
	 * uses the default layout, 2.
	 */
	private int mDroneMode = 2;
	/**
	 * When set, roll and the third channel are mirrored around 1200 on send (2400 - v) outside
	 * mode 1350, and the orbit direction is swapped in interest mode; the value is stored under
	 * the preference reverse.
	 */
	private boolean isReverse = true;
	String measureUnit = "mertic";
	private int mDefaultTakeOffHeight = 4;
	/**
	 * Channel values run from 400 to 2000 with 1200 as neutral; the rockers move each axis by up
	 * to 800 either side of it.
	 */
	private static final int THROTTLE_MIN = 400;
	private static final int THROTTLE_MED = 1200;
	private static final int THROTTLE_MAX = 2000;
	private int throttle = THROTTLE_MED;
	private int roll = THROTTLE_MED;
	private int pitch = THROTTLE_MED;
	private int yaw = THROTTLE_MED;
	/**
	 * Flight-mode channel: 1350 while the Orbit Me layout shows, 1450 for the interest-point
	 * layout, and 1600 while going home; currentMode keeps the layout value so stopGoHome can
	 * restore it.
	 */
	private int mode = 1350;
	private int cameraServo = 400;
	private int flyingDistance = 0;
	/**
	 * Interest-point marker channel: 400 after setCircleCenter, 2000 after setCircleRadius, and
	 * 1200 once startOrbitInstrest runs.
	 */
	private int journeyStatus = 0;
	private int yawAdjust = THROTTLE_MED;
	/**
	 * Take-off channel: takeOff sets 400 and land sets 2000; onAttach seeds it with the value the
	 * activity reports.
	 */
	private int takeOffOrLand = 2000;
	private int followMePositionX = THROTTLE_MED;
	private int followMePositionY = THROTTLE_MED;
	/**
	 * Set when the drone reports status 2 while recording, so that a later status 0 stops the
	 * recording; cleared when a stop request succeeds.
	 */
	private boolean isShouldStopRecord = false;
	/**
	 * Receives replies for the four camera requests, keyed by what: 0 is photo, 1 camera mode, 2
	 * start record and 3 stop record, matching the obtainMessage calls in the request methods.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Only resultCode 200 leads to reading the request's own code; 80002 is shown as a
			// timeout, and any other value shows nothing.
			int resultCode = bundle.getInt("resultCode");
			switch (msg.what) {
				case 0:
					if (resultCode == 200) {
						int takePhotoResultCode = mTakePhotoRequest.getResultCode();
						switch (takePhotoResultCode) {
							// Camera code 0 reports success, 2 is ignored, 40 shows the
							// SD-card-full tip, and any other code shows the generic error with
							// that code.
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
						}
					} else if (resultCode == 80002) {
						showDebugToast(R.string.is_error_timeout);
					}
					break;
				case 1:
					if (resultCode == 200) {
						int setCameraModeResultCode = mSetCameraModeRequest.getResultCode();
						switch (setCameraModeResultCode) {
							case 0:
								break;
							case 2:
								break;
							default:
								// A rejected mode change while recording in video mode is reported
								// as "stop recording first" instead of with the raw code.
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
						int startRecordResultCode = mStartRecordRequest.getResultCode();
						switch (startRecordResultCode) {
							case 0:
								break;
							case 2:
								break;
							case 40:
								showDebugToast(R.string.tips_sdcard_full);
								break;
							default:
								showDebugToast(getLocalString(R.string.is_error_start_record), mStartRecordRequest.getResultCode());
						}
					} else if (resultCode == 80002) {
						showDebugToast(R.string.is_error_timeout);
					}
					// Re-enables the gallery button, which was disabled when recording was
					// requested, on any reply including a failure.
					iv_video.setEnabled(true);
					break;
				case 3:
					if (resultCode == 200) {
						int stopRecordResultCode = mStopRecordRequest.getResultCode();
						switch (stopRecordResultCode) {
							case 0:
								// Only a successful stop clears the pending-stop flag, so after a
								// failed stop the next status-0 report tries again.
								isShouldStopRecord = false;
								break;
							case 2:
								break;
							case 40:
								showDebugToast(R.string.tips_sdcard_full);
								break;
							default:
								showDebugToast(getLocalString(R.string.is_error_stop_record), mStopRecordRequest.getResultCode());
						}
					} else if (resultCode == 80002) {
						showDebugToast(R.string.is_error_timeout);
					}
					break;
			}
		}
	};
	/**
	 * Last camera state from the stream. mCameraMode 1 shows the video icon and 2 the photo icon;
	 * mCameraStatus 3 in video mode is treated as recording.
	 */
	private int mCameraMode = 1;
	private int mCameraStatus = 0;
	private long mRecordingTime = 0;
	private int mWBMode = 0;
	private int mFlickerMode = 0;
	private int mEVNumerator = 0;
	private int mEVDenominator = 10;
	private float mSDcardFreeSize = 0;
	private int mPhotoQuality = 0;
	private int mISOValue = 0;
	private int mSSNumerator = 0;
	private int mSSDenominator = 0;
	/**
	 * Layout mode value, kept apart from mode, which go-home overrides with 1600.
	 */
	private int currentMode = 1350;

	/**
	 * Reads the saved stick layout, falling back to the current value 2, and picks the matching
	 * wheel backgrounds.
	 */
	private void initDroneMode() {
		// 第一次安装后打开应用，默认模式2
		mDroneMode = (int) SharedPreferencesUtil.get(mContext, "joystick_config", mDroneMode);
		if (mDroneMode == 1) {
				rv_power.setWheelBg(R.drawable.ic_power_wheel_mode1_bg);
				rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode1_bg);
		} else {
				rv_power.setWheelBg(R.drawable.ic_power_wheel_mode2_bg);
				rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode2_bg);
		}
	}

	/**
	 * Shows the stored reverse setting on the switch, defaulting to on.
	 */
	private void initReverseMode() {
		//反转，默认为true
		isReverse = (boolean) SharedPreferencesUtil.get(mContext,"reverse",true);
		sb_r.setCheckedImmediately(isReverse);
	}

	/**
	 * Assumes the host is a HomePageActivity; any other activity makes the cast throw.
	 */
	private void updateStatusBarInfo() {
		((HomePageActivity) getActivity()).setNavigationIconResId(R.drawable.ic_task);
		((HomePageActivity) getActivity()).setModeType(R.string.task_index_orbit,R.drawable.ic_status_type_orbit);
	}

	/**
	 * 接口回调初始化
	 */
	private CallBacks.OnChannelDataChangeCallBacks mCallBacks;
	/**
	 * Casts the activity to the channel callback, so the host must implement it. It then seeds
	 * takeOffOrLand, the take-off height and the camera tilt, and sends a first full channel set
	 * before any view is bound.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallBacks = (CallBacks.OnChannelDataChangeCallBacks) activity;
		takeOffOrLand = mCallBacks.getDroneTakeOffStatus();
		mDefaultTakeOffHeight = mCallBacks.getDroneDefaultTakeOffHeight();
		cameraServo = PitchValueConstants.getPitchValue();
		updateChannelData();
		measureUnit = (String) SharedPreferencesUtil.get(activity,"unit","mertic");
	}

	/**
	 * Drops the callback, so updateChannelData does nothing after detaching, and resets the radius
	 * guard for the next attach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		mCallBacks = null;
		isSetRadius = false;
	}

	/**
	 * 更新遥控器通道数据
	 */
	private void updateChannelData() {
		if (mCallBacks != null) {
			if (mode == 1600) {
				mCallBacks.onChannelDataChange(THROTTLE_MED, THROTTLE_MED, THROTTLE_MED, THROTTLE_MED, mode, followMePositionX, cameraServo, flyingDistance, journeyStatus, 1200, takeOffOrLand, followMePositionY);
			} else if (mode == 1350) {
				mCallBacks.onChannelDataChange(throttle, roll, pitch, yaw, mode, followMePositionX, cameraServo, flyingDistance, journeyStatus, yawAdjust, takeOffOrLand, followMePositionY);
			} else if (mDroneMode == 1) {
				// Layout 1 puts pitch in the first slot and throttle, mirrored when reversed, in
				// the third.
				mCallBacks.onChannelDataChange(pitch, isReverse ? 2400 - roll : roll, isReverse ? 2400 - throttle : throttle, yaw, mode, followMePositionX, cameraServo, flyingDistance, journeyStatus, yawAdjust, takeOffOrLand, followMePositionY);
			} else {
				mCallBacks.onChannelDataChange(throttle, isReverse ? 2400 - roll : roll, isReverse ? 2400 - pitch : pitch, yaw, mode, followMePositionX, cameraServo, flyingDistance, journeyStatus, yawAdjust, takeOffOrLand, followMePositionY);
			}
		}
	}

	@Override
	public void onDroneHeightAndDistanceChange(float distance, int height) {
		if (tv_height != null) {
			if (measureUnit.equals("mertic")) {
				tv_height.setText(String.format("%.2f M", (float) height / 100));
			} else {
				tv_height.setText(String.format("%.2f ft", centimeterToImperial(height)));
			}
		}
	}

	@Override
	public void onDroneFlyingActionChange(int angle, int distance, int journeyStatus) {
		if (my_selfie_circle_view != null){
			my_selfie_circle_view.setAngle(angle -90);
		}
		if (tv_distance != null) {
			if (measureUnit.equals("mertic")) {
				tv_distance.setText(String.format("%.2f M", (float) distance / 100));
			} else {
				tv_distance.setText(String.format("%.2f ft", centimeterToImperial(distance)));
			}
		}
	}

	/**
	 * Centimetres to feet: 250 / 100 * 3.28084 = 8.2021.
	 */
	private float centimeterToImperial(float centimeter) {
		return centimeter / 100 * 3.28084F;
	}

	@Override
	public void onKeyBackPressed() {
	}

	@Override
	public void onDroneSettingsDataGetCompleted(Bundle bundle) {
	}

	private int takeOffStatus;
	private int landingStatus;
	@Override
	public void onDroneTakeOffStatusChange(int takeOffStatus, int landingStatus, int failureReason) {
		this.takeOffStatus = takeOffStatus;
		this.landingStatus = landingStatus;
		if (takeOffStatus == 0) {
			if (mode == 1600) {
				mode = currentMode;
				land();
				refreshView();
			}
			if ((currentMode == 1350 && mOrbitMeState != OrbitMeState.READY) || (currentMode == 1450 && mOrbitInstrestingState != OrbitInstrestingState.SET_CIRCLE_CENTER)) {
				land();
			}
			if (isShouldStopRecord) {
				stopRecord();
			}
		}
		// Records that recording was running at status 2, so the status-0 branch above stops it on
		// a later report.
		if (takeOffStatus == 2 && mCameraStatus == 3) {
			isShouldStopRecord = true;
		}
		// bt_orbit_me is null until init, so the redraw is skipped before the views are bound.
		if (bt_orbit_me != null) {
			refreshDroneState(takeOffStatus, landingStatus);
		}
	}

	@Override
	public void onDroneGPSStatusChange(int gpsIsReady) {
	}

	/**
	 * State 0 hides the record timer and forgets recording. State 1 restarts the live stream after
	 * three seconds through mHandler, so removeCallbacksAndMessages on mHandler also cancels a
	 * pending restart.
	 */
	@Override
	public void onWIFIStateChange(int wifistate) {
		updateRecordPopWindow(wifistate); //update the displaying of recording
		if (wifistate == 1) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					updateVideoViewStatus();
				}
			}, 3 * 1000);
		}
	}

	/**
	 * Last reported voltage; 0 means none has been reported, and the take-off buttons refuse to
	 * start when it is below 6 but not 0.
	 */
	private int mVoltage;
	@Override
	public void onDroneElectricStatusChange(int voltage) {
		mVoltage = voltage;
	}

	/**
	 * The three fine-yaw methods set yawAdjust to 400, 2000 or back to 1200 and send at once;
	 * press and release callbacks must come in pairs, or yawAdjust stays at the end value.
	 */
	private void fineYawLeft() {
		yawAdjust = THROTTLE_MIN;
		updateChannelData();
	}

	private void fineYawRight() {
		yawAdjust = THROTTLE_MAX;
		updateChannelData();
	}

	private void stopFineYaw() {
		yawAdjust = THROTTLE_MED;
		updateChannelData();
	}

	private void initSoundPool() {
		// Up to five streams on stream type 1; load works asynchronously, so a play right after
		// start-up may be silent.
		mSoundPool = new SoundPool(5, 1, 5);
		mWheelSound = mSoundPool.load(mContext, R.raw.da, 0);
		mTakePhotoSound = mSoundPool.load(mContext, R.raw.shutter, 0);
		mRecordStartSound = mSoundPool.load(mContext, R.raw.cam_start, 0);
		mRecordStopSound = mSoundPool.load(mContext, R.raw.cam_stop, 0);
		mTouchFocusSound = mSoundPool.load(mContext, R.raw.af_success, 0);
	}

	/**
	 * The record timer may show only while a layout is in its in-flight view: Orbit Me after
	 * playReadyAnim, or any time the interest layout is active.
	 */
	private void updateCameraDisplayStatus() {
		updateModeDisplayStatus();
		updateRecordingDisplayStatus(isMeScale || currentMode == 1450);
		updateSDRemainCapacityStatus();
	}

	private void updateSDRemainCapacityStatus() {
		tv_sd_freesize.setText(String.format("%.2f GB", mSDcardFreeSize));
	}

	/**
	 * Only video mode changes the record icon; with isShow false the timer popup is hidden
	 * whatever the mode.
	 */
	private void updateRecordingDisplayStatus(boolean isShow) {
		if (isShow) {
			if (mCameraMode == 1) {
				if (mCameraStatus == 3) {
					iv_record.setImageResource(R.drawable.ic_record_pressed);
					showRecordTimePopupView();
				} else {
					iv_record.setImageResource(R.drawable.ic_record_normal);
					dismissRecordTimePopupView();
				}
			}
		} else {
			dismissRecordTimePopupView();
		}
	}

	/**
	 * In photo mode status 2 shows the shutter as disabled, and the button is switched off only
	 * when that happens during go-home.
	 */
	private void updateModeDisplayStatus() {
		if (mCameraMode == 1) {
			iv_camera_mode.setImageResource(R.drawable.ic_breeze_video_mode);
			iv_record.setImageResource((mCameraStatus == 3) ? R.drawable.ic_record_pressed : R.drawable.ic_record_normal);
		} else if (mCameraMode == 2) {
			iv_camera_mode.setImageResource(R.drawable.ic_breeze_photo_mode);
			iv_record.setImageResource((mCameraStatus == 2) ? R.drawable.ic_shutter_disable : R.drawable.ic_shutter);
			iv_record.setEnabled( !(mCameraStatus == 2 &&  (mode == 1600)));
		}
	}

	/**
	 * The request methods send asynchronously and reply to mHandler with what 0 to 3.
	 */
	private void takePhotoRequest() {
		mTakePhotoRequest = new TakePhotoRequest();
		RequestManager.sendRequest(mContext, mTakePhotoRequest,
				mHandler.obtainMessage(0));
	}

	private void setCameraModeRequest(int mode) {
		mSetCameraModeRequest = new SetCameraModeRequest(mode);
		RequestManager.sendRequest(mContext, mSetCameraModeRequest,
				mHandler.obtainMessage(1));
	}

	/**
	 * The start sound plays before the request is sent, so it is heard even if the camera rejects
	 * the request.
	 */
	private void startRecordRequest() {
		mSoundPool.play(mRecordStartSound, 1, 1, 0, 0, 1);
		mStartRecordRequest = new StartRecordRequest();
		RequestManager.sendRequest(mContext, mStartRecordRequest,
				mHandler.obtainMessage(2));
	}

	private void stopRecordRequest() {
		mSoundPool.play(mRecordStopSound, 1, 1, 0, 0, 1);
		mStopRecordRequest = new StopRecordRequest();
		RequestManager.sendRequest(mContext, mStopRecordRequest,
				mHandler.obtainMessage(3));
	}

	/**
	 * Stops only when the last camera state says video mode and recording.
	 */
	private void stopRecord() {
		if (mCameraMode == 1
				&& mCameraStatus == 3) {
			stopRecordRequest();
		}
	}

	/**
	 * Shows the timer popup at the mode icon's screen y, starts the clock animation and starts the
	 * chronometer from recordTime times 1000. It does nothing before init, after onDestroyView, or
	 * while the popup already shows.
	 */
	private void showRecordTimePopupView() {
		if (mRecordTimePopupWindow != null
				&& !mRecordTimePopupWindow.isShowing() && isAttachView) {
			mRecordTimePopupWindow.setAnimationStyle(R.style.popview_record_time_anim_style);
			int[] location = new int[2];
			iv_camera_mode.getLocationOnScreen(location);
			int y = location[1];
			mRecordTimePopupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
			// The clock image must hold an AnimationDrawable, or the cast throws.
			AnimationDrawable drawable = (AnimationDrawable) iv_clock.getDrawable();
			drawable.start();
			ch_record_time.start(mRecordingTime * 1000);
		}
	}

	/**
	 * Stops the clock animation only if the popup was showing.
	 */
	private void dismissRecordTimePopupView() {
		if (mRecordTimePopupWindow != null && mRecordTimePopupWindow.isShowing()) {
			mRecordTimePopupWindow.dismiss();
			AnimationDrawable drawable = (AnimationDrawable) iv_clock.getDrawable();
			drawable.stop();
		}
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_orbit);
	}

	@Override
	protected void init() {
		isAttachView = true;
		vv_scene = (VideoView) getView(R.id.vv_scene);
		bt_orbit_me = (Button) getView(R.id.bt_orbit_me);
		bt_land = (ImageButton) getView(R.id.bt_land);
		bt_go_home = (ImageButton) getView(R.id.bt_go_home);
		iv_video = (ImageView) getView(R.id.iv_video);
		iv_camera_setting = (ImageButton) getView(R.id.iv_camera_setting);
		iv_camera_setting.setEnabled(false);
		iv_take_photo_tips = (ImageView) getView(R.id.iv_take_photo_tips);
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
		iv_camera_mode = (ImageView) getView(R.id.iv_camera_mode);
		iv_record = (ImageView) getView(R.id.iv_record);
		iv_show_guide = (ImageView) getView(R.id.iv_show_guide);
		ib_orbit_left = (ImageButton) getView(R.id.ib_orbit_left);
		ib_orbit_right = (ImageButton) getView(R.id.ib_orbit_right);
		ll_orbit = (LinearLayout) getView(R.id.ll_orbit);
		iv_orbit_mode_me = (ImageView) getView(R.id.iv_orbit_mode_me);
		iv_orbit_mode_instresting = (ImageView) getView(R.id.iv_orbit_mode_instresting);
		rl_orbit_instresting = (RelativeLayout) getView(R.id.rl_orbit_instresting);
		rl_orbit_me = (RelativeLayout) getView(R.id.rl_orbit_me);
		bt_orbit_instresting = (Button) getView(R.id.bt_orbit_instresting);
		ll_selected_point = (LinearLayout) getView(R.id.ll_selected_point);
		ib_center_point = (ImageButton) getView(R.id.ib_center_point);
		ib_outer_point = (ImageButton) getView(R.id.ib_outer_point);
		tv_fly_point_msg = (TextView) getView(R.id.tv_fly_point_msg);
		tv_set_point_msg = (TextView) getView(R.id.tv_set_point_msg);
		iv_yaw_left = (YawImageView) getView(R.id.iv_yaw_left);
		iv_yaw_right = (YawImageView) getView(R.id.iv_yaw_right);
		iv_yaw_left_in = (YawImageView) getView(R.id.iv_yaw_left_in);
		iv_yaw_right_in = (YawImageView) getView(R.id.iv_yaw_right_in);
		sb_r = (SwitchButton) getView(R.id.sb_r);
		ib_center_point.setEnabled(false);
		ib_outer_point.setEnabled(false);
		// The record timer lives in its own non-focusable PopupWindow, built once per view
		// creation.
		popup_record_time_view = mInflater.inflate(R.layout.popup_record_time_view, null);
		mRecordTimePopupWindow = new PopupWindow(popup_record_time_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		ch_record_time = (Chronometer) popup_record_time_view.findViewById(R.id.ch_record_time);
		iv_clock = (ImageView) popup_record_time_view.findViewById(R.id.iv_clock);
		rv_power = (RockerView) getView(R.id.rv_power);
		rv_direction = (RockerView) getView(R.id.rv_direction);
		// Mode-1 wheels are only a starting image; initDroneMode swaps in the saved layout.
		rv_power.setRockerBg(R.drawable.ic_rocker_bg);
		rv_power.setWheelBg(R.drawable.ic_power_wheel_mode1_bg);
		rv_direction.setRockerBg(R.drawable.ic_rocker_bg);
		rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode1_bg);
		rl_rocker_view = (MyInterceptRelativeLayout) getView(R.id.rl_rocker_view);
		pop_takeoff_tips = (RelativeLayout) getView(R.id.pop_takeoff_tips);
		iv_takeoff_tips_close = (ImageView) getView(R.id.iv_takeoff_tips_close);
		sv_take_off = (SlideView) getView(R.id.sv_take_off);
		tv_takeofff_tips = (TextView) getView(R.id.tv_takeofff_tips);
		String takeOffTipsStr = getLocalString(R.string.slide_tips_take_off);
		String takeOffTips = String.format(takeOffTipsStr, MathUtil.getDecimalFormat1(mDefaultTakeOffHeight * 0.1));
		tv_takeofff_tips.setText(takeOffTips);
		pop_gohome_tips = (RelativeLayout) getView(R.id.pop_gohome_tips);
		iv_gohome_tips_close = (ImageView) getView(R.id.iv_gohome_tips_close);
		sv_go_home = (SlideView) getView(R.id.sv_go_home);
		// Starts the live stream at once; onWIFIStateChange restarts it after the Wi-Fi state
		// reports 1.
		updateVideoViewStatus();
		initShowGuide();
	}

	/**
	 * Restores the camera tilt last stored by the pitch bar, shared through PitchValueConstants.
	 */
	private void initPitchValue() {
		int currentPitchValue = PitchValueConstants.getPitchValue();
		sb_pitch.setCurrentValue(currentPitchValue);
	}

	/**
	 * Shows guide type 2 (the Orbit Me guide, as in onClick) while the preference guide_orbit_me
	 * is true or unset.
	 */
	private void initShowGuide() {
		boolean isShowGuide = (boolean) SharedPreferencesUtil.get(mContext, "guide_orbit_me", true);
		if (isShowGuide) {
			showOrbitGuide(2);
		}
	}

	/**
	 * Points the player at the drone's RTSP base URL plus /live and starts it; each call sets the
	 * path again.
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
		bt_orbit_me.setOnClickListener(this);
		bt_land.setOnClickListener(this);
		bt_go_home.setOnClickListener(this);
		iv_camera_mode.setOnClickListener(this);
		iv_show_guide.setOnClickListener(this);
		ib_orbit_left.setOnClickListener(this);
		ib_orbit_right.setOnClickListener(this);
		iv_orbit_mode_me.setOnClickListener(this);
		iv_orbit_mode_instresting.setOnClickListener(this);
		bt_orbit_instresting.setOnClickListener(this);
		ib_center_point.setOnClickListener(this);
		ib_outer_point.setOnClickListener(this);
		my_selfie_circle_view.setOnTouchListener(new MyCircleViewTouchListener());
		rl_rocker_view.setOnTouchListener(new MyRockerViewTouchListener());
		sb_pitch.setOnMoveListener(new MyOnPitchMoveListener());
		sb_distance.setOnMoveListener(new MyOnDistanceMoveListener());
		sb_position.setOnMoveListener(new MyOnPositionMoveListener());
		sb_height.setOnMoveListener(new MyOnHeightMoveListener());
		sb_r.setOnCheckedChangeListener(new MyCheckedChangeListener());
		sb_r.setOnClickListener(this);
		iv_yaw_left.setOnYawClickListener(new MyOnYawLeftClickListener());
		iv_yaw_right.setOnYawClickListener(new MyOnYawRightClickListener());
		iv_yaw_left_in.setOnYawClickListener(new MyOnYawLeftClickListener());
		iv_yaw_right_in.setOnYawClickListener(new MyOnYawRightClickListener());
		rv_power.setRockerChangeListener(new MyOnPowerChangeListener());
		rv_direction.setRockerChangeListener(new MyOnDirectionChangeListener());
		// Both tip panels consume every touch, so taps do not reach the views beneath them.
		pop_takeoff_tips.setOnTouchListener(new MyOnTipsTouchListener());
		pop_gohome_tips.setOnTouchListener(new MyOnTipsTouchListener());
		iv_takeoff_tips_close.setOnClickListener(this);
		sv_take_off.setSlideListener(new TakeOffSlideListener());
		iv_gohome_tips_close.setOnClickListener(this);
		sv_go_home.setSlideListener(new GoHomeSlideListener());
		vv_scene.setOnDataChangeListener(new MyOnStateDataChangeListener());
		vv_scene.setOnTouchListener(new MyOnTouchListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_show_guide:
				// The guide type follows the active layout: 2 for Orbit Me, 3 otherwise.
				if (!CommonUtils.isShowGuideDoublesClick()) {
					showOrbitGuide(currentMode == 1350 ? 2 : 3);
				}
				break;
			case R.id.iv_camera_setting:
				if (!CommonUtils.isFastDoubleClick()) {
					// Passes the current camera settings, taken from the stream state, to the
					// settings screen.
					Intent  intent= new Intent(getActivity(), CameraSettingsActivity.class);
					Bundle data = new Bundle();
					data.putInt("mWBMode", mWBMode);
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
				// Toggles between video (1) and photo (2); the icon changes only when the stream
				// reports the new mode.
				if (mCameraMode == 1) {
					setCameraModeRequest(2);
				} else if (mCameraMode == 2) {
					setCameraModeRequest(1);
				}
				break;
			// Tapping the reverse switch opens the warning dialog; the stored value changes
			// through MyCheckedChangeListener.
			case R.id.sb_r:
				showReverseTipsDialog();
				break;
			case R.id.bt_land:
				// The land button toggles. The first press sends land, stops and hides the orbit
				// row, and disables go-home. The second press sends take-off again and brings the
				// orbit row back if a layout is in its in-flight view.
				if (!bt_land.isSelected()) {
					bt_land.setSelected(true);
					bt_go_home.setEnabled(false);
					isSetRadius = false;
					land();
					resetOrbitState();
				} else {
					bt_land.setSelected(false);
					bt_go_home.setEnabled(true);
					takeOff();
					if (isInstrestScale || isMeScale) {
						AnimatorUtils.with(Animators.FadeInUp).playOn(ll_orbit);
					}
				}
				break;
			case R.id.bt_go_home:
				// The first press only opens the go-home slide, whose onDone sends it. A press
				// while selected cancels go-home, restores the layout mode and re-enables the
				// controls.
				if (!bt_go_home.isSelected()) {
					popGoHomeTips();
				} else {
					bt_go_home.setSelected(false);
					bt_land.setEnabled(true);
					stopGoHome();
					if (isInstrestScale || isMeScale){
						AnimatorUtils.with(Animators.FadeInUp).playOn(ll_orbit);
					}
					refreshView();
				}
				isSetRadius = false;
				break;
			case R.id.iv_record:
				if (!CommonUtils.isFastDoubleClick()) {
					// Video mode toggles recording according to the last reported status; photo
					// mode plays the shutter sound and shoots. The gallery stays disabled until
					// the start-record reply arrives.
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
				// The gallery cannot open while recording; the connected status is passed to it.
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
			case R.id.bt_orbit_instresting:
				// Ignored while either rocker is held.
				if (!rv_direction.isActive && !rv_power.isActive) {
				switch (mOrbitInstrestingState) {
					case TAKE_OFF:
						// A voltage of 0 means none was reported and does not block take-off; any
						// other value below 6 does.
						if (mVoltage < 6 && mVoltage != 0) {
							showDebugToast(R.string.tips_power_lower_than_five);
						} else {
							popTakeOffTips();
						}
						break;
					// RISING only clears the radius guard.
					case RISING:
						isSetRadius = false;
						break;
					// In LANDING the button marks the circle centre again.
					case LANDING:
						isSetRadius = false;
						setCircleCenter();
						break;
					// From SET_CIRCLE_CENTER the button marks the radius point and moves to
					// SET_OUTER_POINT; isSetRadius keeps a later status-2 report from undoing
					// that.
					case SET_CIRCLE_CENTER:
						isSetRadius = true;
						setCircleRadius();
						mOrbitInstrestingState = OrbitInstrestingState.SET_OUTER_POINT;
						updateOrbitInstUI(mOrbitInstrestingState);
						break;
					// The last step starts the orbit, guarded against a fast second tap.
					case SET_OUTER_POINT:
						if (!CommonUtils.isFastDoublesClick()) {
							startOrbitInstrest();
							isSetRadius = false;
						}
						break;
					default:
						break;
				}
			}
			break;
			case R.id.ib_orbit_left:
				// The left and right orbit buttons exclude each other: selecting one disables the
				// other until it is pressed again, which sends neutral roll.
				if (!ib_orbit_left.isSelected()) {
					ib_orbit_left.setSelected(true);
					ib_orbit_right.setEnabled(false);
					startOrbitLeft();
				} else {
					ib_orbit_left.setSelected(false);
					ib_orbit_right.setEnabled(true);
					stopOrbit();
				}
				break;
			case R.id.ib_orbit_right:
				if (!ib_orbit_right.isSelected()) {
					ib_orbit_right.setSelected(true);
					ib_orbit_left.setEnabled(false);
					startOrbitRight();
				} else {
					ib_orbit_right.setSelected(false);
					ib_orbit_left.setEnabled(true);
					stopOrbit();
				}
				break;
			case R.id.iv_orbit_mode_instresting:
			case R.id.iv_orbit_mode_me:
				// The layout can only be switched while no orbit runs.
				if (!ib_orbit_left.isSelected() && !ib_orbit_right.isSelected()) {
					flipit();
					isSetRadius = false;
				} else {
					showDebugToast(R.string.stop_orbit_tips);
				}
				break;
			case R.id.bt_orbit_me:
				// Orbit Me needs only take-off and then a tap in READY, which switches the screen
				// to its in-flight view.
				switch (mOrbitMeState) {
					case TAKE_OFF:
						if (mVoltage < 6 && mVoltage != 0) {
							showDebugToast(R.string.tips_power_lower_than_five);
						} else {
							popTakeOffTips();
						}
						break;
					case READY:
						if (!CommonUtils.isFastDoublesClick()) {
							isMeScale = true;
							playReadyAnim();
						}
						break;
					default:
						break;
				}
				break;
			// The point buttons let the user redo a step: the centre button re-marks the centre
			// and the outer button the radius.
			case R.id.ib_center_point:
				isSetRadius = true;
				setCircleCenter();
				mOrbitInstrestingState = OrbitInstrestingState.SET_CIRCLE_CENTER;
				updateOrbitInstUI(mOrbitInstrestingState);
				break;
			case R.id.ib_outer_point:
				isSetRadius = true;
				setCircleRadius();
				mOrbitInstrestingState = OrbitInstrestingState.SET_OUTER_POINT;
				updateOrbitInstUI(mOrbitInstrestingState);
				break;
			case R.id.iv_gohome_tips_close:
				dimissGoHomeTips();
				break;
			case R.id.iv_takeoff_tips_close:
				dimissTakeOffTips();
				break;
			default:
				break;
		}
	}

	/**
	 * Cancel sets the switch to the opposite of the current isReverse and OK re-applies it; each
	 * then closes the dialog.
	 */
	public void showReverseTipsDialog(){
		final WarningDialog mReverseDialog = new WarningDialog(getActivity(),false);
		mReverseDialog.setTitle(R.string.tips_normal);
		mReverseDialog.setTitleColor(getResources().getColor(R.color.app_color));
		mReverseDialog.setMessage(R.string.reverse_dialog_content);
		mReverseDialog.setImageResourceVisibility(View.GONE);
		mReverseDialog.setNegativeButton(getLocalString(R.string.cancel_capital),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sb_r.setCheckedImmediately(!isReverse);
				mReverseDialog.dismiss();
			}
		});
		mReverseDialog.setPositiveButton(getLocalString(R.string.ok),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sb_r.setCheckedImmediately(isReverse);
				mReverseDialog.dismiss();
			}
		});
	}

	/**
	 * Tap-to-shoot path used by the video-surface listener, with its own double-tap guard.
	 */
	private void takePhoto() {
		if (!CommonUtils.isFastDoubleClick()) {
			mSoundPool.play(mTakePhotoSound, 1, 1, 0, 0, 1);
			takePhotoRequest();
		}
	}

	/**
	 * Makes the panel visible before animating it in.
	 */
	private void popTakeOffTips() {
		pop_takeoff_tips.setVisibility(View.VISIBLE);
		AnimatorUtils.with(Animators.SlideInUp).playOn(pop_takeoff_tips);
	}

	/**
	 * Hides the panel and resets the slider only when the slide-out animation ends.
	 */
	private void dimissTakeOffTips() {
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
	 * takeOff and land only set the take-off channel; state changes come from the callers and from
	 * later status reports.
	 */
	private void takeOff() {
		takeOffOrLand = THROTTLE_MIN;
		updateChannelData();
	}

	/**
	 * goHome leaves currentMode alone so that stopGoHome and the status-0 handler can restore it.
	 */
	private void goHome() {
		mode = 1600;
		updateChannelData();
	}

	private void stopGoHome() {
		mode = currentMode;
		updateChannelData();
	}

	private void land() {
		takeOffOrLand = 2000;
		updateChannelData();
	}

	/**
	 * In interest mode with reverse on, the roll ends are swapped; left sends roll 2000, which
	 * updateChannelData mirrors to 2400 - 2000 = 400, the same value sent without reverse.
	 */
	private void startOrbitLeft() {
		if (currentMode == 1450 && isReverse) {
			roll = THROTTLE_MAX;
		} else {
			roll = THROTTLE_MIN;
		}
		updateChannelData();
	}

	private void startOrbitRight() {
		if (currentMode == 1450 && isReverse) {
			roll = THROTTLE_MIN;
		} else {
			roll = THROTTLE_MAX;
		}
		updateChannelData();
	}

	private void stopOrbit() {
		roll = THROTTLE_MED;
		updateChannelData();
	}

	/**
	 * Clears both orbit buttons, sends neutral roll and fades the orbit row out.
	 */
	private void resetOrbitState() {
		stopOrbit();
		ib_orbit_left.setSelected(false);
		ib_orbit_left.setEnabled(true);
		ib_orbit_right.setSelected(false);
		ib_orbit_right.setEnabled(true);
		AnimatorUtils.with(Animators.FadeOutDown).playOn(ll_orbit);
	}

	/**
	 * After a layout switch only the centre button is enabled.
	 */
	private void resetOrbitInst() {
		ib_center_point.setEnabled(true);
		ib_outer_point.setEnabled(false);
		ib_outer_point.setSelected(false);
	}

	/**
	 * setCircleCenter and setCircleRadius each change only journeyStatus and send the full channel
	 * set at once.
	 */
	private void setCircleCenter() {
		journeyStatus = 400;
		updateChannelData();
	}

	private void setCircleRadius() {
		journeyStatus = 2000;
		updateChannelData();
	}

	/**
	 * Switches the interest layout to its in-flight view, locks the rocker area, and returns
	 * journeyStatus to neutral 1200.
	 */
	private void startOrbitInstrest() {
		isInstrestScale = true;
		rl_rocker_view.setIntercept(true);
		playNextAnim();
		journeyStatus = THROTTLE_MED;
		updateChannelData();
	}

	/**
	 * Swaps the setup controls for the in-flight ones: the rocker area moves aside, the point
	 * controls and main button fade out, and the orbit row and camera buttons fade in.
	 */
	private void playNextAnim() {
		AnimatorUtils.with(Animators.RockerViewToRightAndBottomAnimator).playOn(rl_rocker_view);
		AnimatorUtils.with(Animators.FadeOutDown).playOn(ll_selected_point);
		AnimatorUtils.with(Animators.FadeOutDown).playOn(bt_orbit_instresting);
		AnimatorUtils.with(Animators.FadeInUp).playOn(ll_orbit);
		AnimatorUtils.with(Animators.FadeOutDown).playOn(iv_orbit_mode_instresting);
		AnimatorUtils.with(Animators.FadeInRight).playOn(iv_video);
		AnimatorUtils.with(Animators.FadeInRight).playOn(iv_record);
		AnimatorUtils.with(Animators.FadeOutUp).playOn(iv_show_guide);
		showTakePhotoTips();
		rl_rocker_view.setIntercept(true);
		iv_camera_setting.setEnabled(true);
	}

	/**
	 * Reverse of playNextAnim, run when the rocker area is touched; it also stops any running
	 * orbit.
	 */
	private void playRockerTouchAnim() {
		iv_take_photo_tips.setVisibility(View.GONE);
		AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_video);
		AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_record);
		AnimatorUtils.with(Animators.FadeInUp).playOn(bt_orbit_instresting);
		AnimatorUtils.with(Animators.FadeInUp).playOn(iv_orbit_mode_instresting);
		AnimatorUtils.with(Animators.FadeInUp).playOn(ll_selected_point);
		AnimatorUtils.with(Animators.RockerViewToCenterAnimator).playOn(rl_rocker_view);
		AnimatorUtils.with(Animators.FadeOutUp).playOn(tv_set_point_msg);
		AnimatorUtils.with(Animators.FadeInDown).playOn(iv_show_guide);
		resetOrbitState();
		rl_rocker_view.setIntercept(false);
		iv_camera_setting.setEnabled(false);
	}

	/**
	 * Orbit Me counterpart of playNextAnim; sb_r fades out only if the interest layout is visible
	 * at that moment.
	 */
	private void playReadyAnim() {
		AnimatorUtils.with(Animators.SlideToRightBottom).playOn(my_selfie_circle_view);
		AnimatorUtils.with(Animators.FadeOutDown).playOn(bt_orbit_me);
		AnimatorUtils.with(Animators.FadeOutRight).playOn(ll_height);
		AnimatorUtils.with(Animators.FadeOutDown).playOn(ll_position);
		AnimatorUtils.with(Animators.FadeOutUp).playOn(ll_distance);
		AnimatorUtils.with(Animators.FadeOutUp).playOn(iv_show_guide);
		AnimatorUtils.with(Animators.FadeInUp).playOn(ll_orbit);
		AnimatorUtils.with(Animators.FadeOutDown).playOn(iv_orbit_mode_me);
		AnimatorUtils.with(Animators.FadeInRight).playOn(iv_video);
		AnimatorUtils.with(Animators.FadeInRight).playOn(iv_record);
		if (rl_orbit_instresting.getVisibility() == View.VISIBLE) {
			AnimatorUtils.with(Animators.FadeOutUp).playOn(sb_r);
		}
		showTakePhotoTips();
		iv_camera_setting.setEnabled(true);
	}

	/**
	 * Reverse of playReadyAnim, run when the circle view is touched; it also stops any running
	 * orbit.
	 */
	private void playTouchAnim() {
		iv_take_photo_tips.setVisibility(View.GONE);
		AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_video);
		AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_record);
		AnimatorUtils.with(Animators.FadeInRight).playOn(ll_height);
		AnimatorUtils.with(Animators.FadeInUp).playOn(ll_position);
		AnimatorUtils.with(Animators.FadeInDown).playOn(ll_distance);
		AnimatorUtils.with(Animators.FadeInDown).playOn(iv_show_guide);
		AnimatorUtils.with(Animators.FadeInUp).playOn(bt_orbit_me);
		AnimatorUtils.with(Animators.FadeInUp).playOn(iv_orbit_mode_me);
		AnimatorUtils.with(Animators.FadeInUp).playOn(ll_orbit);
		AnimatorUtils.with(Animators.SlideToCenter).playOn(my_selfie_circle_view);
		resetOrbitState();
		iv_camera_setting.setEnabled(false);
	}

	/**
	 * In photo mode shows the tap-to-shoot hint and fades it to transparent over 2000 ms.
	 */
	private void showTakePhotoTips() {
		if (mCameraMode == 2) {
			iv_take_photo_tips.setVisibility(View.VISIBLE);
			iv_take_photo_tips.animate().alpha(0).setDuration(2000);
		}
	}

	/**
	 * Fades out the visible layout over 500 ms, then shows the other one and sets mode from which
	 * is visible. It resends the channels and redraws the buttons from the stored statuses. In
	 * interest mode it marks the centre and, at status 2, moves to SET_CIRCLE_CENTER.
	 */
	private void flipit() {
		final RelativeLayout visRelativeLayout;
		if (rl_orbit_me.getVisibility() == View.GONE) {
			visRelativeLayout = rl_orbit_instresting;
		} else {
			visRelativeLayout = rl_orbit_me;
		}
		final RelativeLayout invisRelativeLayout;
		if (rl_orbit_me.getVisibility() == View.GONE) {
			invisRelativeLayout = rl_orbit_me;
		} else {
			invisRelativeLayout = rl_orbit_instresting;
		}
		AnimatorUtils.with(Animators.VisToInvis).onEnd(new AnimatorUtils.AnimatorCallback() {
			@Override
			public void call(Animator animator) {
				visRelativeLayout.setVisibility(View.GONE);
				AnimatorUtils.with(Animators.InvisToVis).duration(500).playOn(invisRelativeLayout);
				invisRelativeLayout.setVisibility(View.VISIBLE);
				// Read after the visibility swap, so Orbit Me now showing gives 1350 and the
				// interest layout gives 1450.
				mode = rl_orbit_me.getVisibility() == View.VISIBLE ? 1350 : 1450;
				currentMode = rl_orbit_me.getVisibility() == View.VISIBLE ? 1350 : 1450;
				updateChannelData();
				if (!isMeScale || !isInstrestScale) {
					refreshDroneState(takeOffStatus, landingStatus);
				}
				if (currentMode == 1450) {
					if (takeOffStatus == 2){
						mOrbitInstrestingState = OrbitInstrestingState.SET_CIRCLE_CENTER;
						updateOrbitInstUI(mOrbitInstrestingState);
					}
					setCircleCenter();
				}
				resetOrbitInst();
			}
		}).duration(500).playOn(visRelativeLayout);
	}

	/**
	 * Maps one reported status onto both state machines: 1 is RISING, 2 is READY, 3 returns both
	 * to TAKE_OFF, and 0 does the same except for states past take-off. A landing flag turns any
	 * non-zero status into 4, LANDING; status 2 with landing 1 is handled as 4.
	 */
	private void refreshDroneState(int takeOffStatus, int landingStatus) {
		// a landing in progress is reported as its own status 4
		if (takeOffStatus != 0 && landingStatus == 1) {
			takeOffStatus = 4;
		}
		updateLandUI(takeOffStatus);
		switch (takeOffStatus) {
			case 0:
				if (mOrbitMeState != OrbitMeState.READY) {
					mOrbitMeState = OrbitMeState.TAKE_OFF;
				}
				// On status 0 a layout already at READY or in a point step keeps its state.
				if (mOrbitInstrestingState != OrbitInstrestingState.SET_CIRCLE_CENTER && mOrbitInstrestingState != OrbitInstrestingState.SET_OUTER_POINT) {
					mOrbitInstrestingState = OrbitInstrestingState.TAKE_OFF;
				}
				break;
			case 1:
				mOrbitMeState = OrbitMeState.RISING;
				mOrbitInstrestingState = OrbitInstrestingState.RISING;
				break;
			case 2:
				mOrbitMeState = OrbitMeState.READY;
				// Leaves a point step in progress alone while isSetRadius is set.
				if (!isSetRadius) {
					mOrbitInstrestingState = OrbitInstrestingState.SET_CIRCLE_CENTER;
				}
				break;
			case 3:
				mOrbitMeState = OrbitMeState.TAKE_OFF;
				mOrbitInstrestingState = OrbitInstrestingState.TAKE_OFF;
				break;
			case 4:
				mOrbitMeState = OrbitMeState.LANDING;
				mOrbitInstrestingState = OrbitInstrestingState.LANDING;
			default:
				break;
		}
		updateOrbitMeUI(mOrbitMeState);
		updateOrbitInstUI(mOrbitInstrestingState);
	}

	/**
	 * For status 0 or 3 both buttons are reset and hidden; for 1 or 2 they show. While landing
	 * with the take-off channel at 2000, land shows as pressed and go-home is disabled.
	 */
	private void updateLandUI(int takeOffStatus) {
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
				if (takeOffOrLand == THROTTLE_MAX) {
					bt_land.setSelected(true);
					bt_go_home.setEnabled(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * LANDING also rewrites the Orbit Me button text, so both layouts show landing.
	 */
	private void updateOrbitInstUI(OrbitInstrestingState mDroneState) {
		switch (mDroneState) {
			case TAKE_OFF:
				bt_orbit_instresting.setText(R.string.common_take_off);
				ib_center_point.setEnabled(true);
				ib_center_point.setSelected(false);
				ib_outer_point.setSelected(false);
				break;
			case RISING:
				bt_orbit_instresting.setText(R.string.common_rising);
				break;
			case LANDING:
				bt_orbit_me.setText(R.string.common_landing);
				bt_orbit_instresting.setText(R.string.common_landing);
				break;
			case SET_CIRCLE_CENTER:
				bt_orbit_instresting.setText(R.string.common_next);
				ib_center_point.setSelected(false);
				ib_outer_point.setEnabled(false);
				ib_outer_point.setSelected(false);
				tv_fly_point_msg.setText(R.string.fly_to_the_center_point);
				break;
			case SET_OUTER_POINT:
				bt_orbit_instresting.setText(R.string.common_next);
				ib_center_point.setSelected(true);
				ib_outer_point.setEnabled(true);
				ib_outer_point.setSelected(false);
				tv_fly_point_msg.setText(R.string.fly_to_the_outer_point);
				break;
			default:
				break;
		}
	}

	private void updateOrbitMeUI(OrbitMeState mDroneState) {
		switch (mDroneState) {
			case TAKE_OFF:
				bt_orbit_me.setText(R.string.common_take_off);
				break;
			case RISING:
				bt_orbit_me.setText(R.string.common_rising);
				break;
			case READY:
				bt_orbit_me.setText(R.string.common_ready);
				break;
			case LANDING:
				bt_orbit_me.setText(R.string.common_landing);
				break;
			default:
				break;
		}
	}

	/**
	 * State 0 forgets recording, so the next stream update decides it again.
	 */
	private void updateRecordPopWindow(int wifistate) {
		if (wifistate == 0) {
			dismissRecordTimePopupView();
			mCameraStatus = 0;
		} else if (mCameraMode == 1
				&& mCameraStatus == 3) {
			showRecordTimePopupView();
		}
	}

	/**
	 * Every listed control is enabled unless mode is 1600; bt_go_home is left as it is. Camera
	 * settings also need a layout in its in-flight view. The video-surface listener is removed
	 * during go-home, and a new one is attached afterwards.
	 */
	private void refreshView() {
		my_selfie_circle_view.setEnabled(mode != 1600);
		rl_rocker_view.setEnabled(mode != 1600);
		rv_power.setViewEnabled(mode != 1600);
		rv_direction.setViewEnabled(mode != 1600);
		sb_pitch.setViewEnabled(mode != 1600);
		iv_video.setEnabled(mode != 1600);
		sb_r.setEnabled(mode != 1600);
		iv_camera_setting.setEnabled((mode != 1600) && ((currentMode == 1350) && isMeScale || (currentMode == 1450) && isInstrestScale));
		bt_orbit_me.setEnabled(mode != 1600);
		bt_orbit_instresting.setEnabled(mode != 1600);
		iv_camera_mode.setEnabled(mode != 1600);
		iv_record.setEnabled(mode != 1600);
		vv_scene.setOnTouchListener(mode != 1600 ? new MyOnTouchListener() : null);
		sb_distance.setViewEnabled(mode != 1600);
		sb_position.setViewEnabled(mode != 1600);
		sb_height.setViewEnabled(mode != 1600);
		iv_yaw_left.setEnabled(mode != 1600);
		iv_yaw_right.setEnabled(mode != 1600);
		iv_yaw_left_in.setEnabled(mode != 1600);
		iv_yaw_right_in.setEnabled(mode != 1600);
		iv_orbit_mode_me.setEnabled(mode != 1600);
		iv_orbit_mode_instresting.setEnabled(mode != 1600);
		iv_show_guide.setEnabled(mode != 1600);
	}

	/**
	 * Adds a GuideFragment over fragment_place on the back stack, so Back removes it; the guide
	 * type goes in the argument guide.
	 */
	private void showOrbitGuide(int guideType) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_fragment_in, 0, 0, R.animator.slide_fragment_out);
		transaction.addToBackStack(null);
		GuideFragment guideFragment = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("guide", guideType);
		guideFragment.setArguments(bundle);
		transaction.add(R.id.fragment_place, guideFragment);
		transaction.commit();
		getChildFragmentManager().executePendingTransactions();
	}

	/**
	 * Stores each switch change at once; no channel send follows, so the new value takes effect on
	 * the next updateChannelData.
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isReverse = isChecked;
			SharedPreferencesUtil.put(mContext,"reverse",isReverse);
		}
	}

	/**
	 * Holding a left yaw button sets yawAdjust to 400 and releasing it sets 1200; one listener
	 * class serves both left buttons.
	 */
	private class MyOnYawLeftClickListener implements YawImageView.OnYawClickListener {
		@Override
		public void onActionDownListener() {
			fineYawLeft();
		}

		@Override
		public void onActionUpListener() {
			stopFineYaw();
		}
	}

	private class MyOnYawRightClickListener implements YawImageView.OnYawClickListener {
		@Override
		public void onActionDownListener() {
			fineYawRight();
		}

		@Override
		public void onActionUpListener() {
			stopFineYaw();
		}
	}

	/**
	 * The channel value is the bar value mirrored around 1200: bar 1000 gives cameraServo 1400,
	 * which is also saved in PitchValueConstants for initPitchValue.
	 */
	private class MyOnPitchMoveListener implements MySeekbarView.OnMoveListener {
		@Override
		public void onMoveListener(int currentValue) {
			cameraServo = 2400 - currentValue;
			updateChannelData();
			//记录俯仰角的偏移值
			PitchValueConstants.setPitchValue(cameraServo);
			sb_pitch.setCurrentValue(cameraServo);
		}

		@Override
		public void onReleaseListener() {
		}
	}

	/**
	 * The distance bar drives pitch, the position bar roll and the height bar throttle, and each
	 * returns to 1200 on release; the rockers write the same fields, so the last writer wins.
	 */
	private class MyOnDistanceMoveListener implements MySeekbarView.OnMoveListener {
		@Override
		public void onMoveListener(int currentValue) {
			pitch = currentValue;
			updateChannelData();
		}

		@Override
		public void onReleaseListener() {
			pitch = THROTTLE_MED;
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
			roll = THROTTLE_MED;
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
			throttle = THROTTLE_MED;
			updateChannelData();
		}
	}

	/**
	 * The first touch on the circle view in the in-flight view restores the setup view and drops
	 * queued mHandler work, including a pending stream restart. It returns false so the view still
	 * handles the touch.
	 */
	private class MyCircleViewTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isMeScale) {
				playTouchAnim();
				mHandler.removeCallbacksAndMessages(null);
				isMeScale = false;
			}
			return false;
		}
	}

	/**
	 * Touching the rocker area in the in-flight view re-marks the circle centre, restores the
	 * setup controls and unlocks the area; returns false so the touch still reaches it.
	 */
	private class MyRockerViewTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isInstrestScale) {
				setCircleCenter();
				playRockerTouchAnim();
				mHandler.removeCallbacksAndMessages(null);
				isInstrestScale = false;
				rl_rocker_view.setIntercept(false);
			}
			return false;
		}
	}

	/**
	 * Turns the left rocker's knob position into yaw and throttle. Inside the ring each axis moves
	 * from 1200 by 800 * len / outer_R. At or beyond the ring only the angle counts, and the
	 * values reach 400 or 2000. Example: knob at half radius at angle 0 gives yaw 1200 + 800 * 50
	 * / 100 = 1600.
	 */
	private class MyOnPowerChangeListener implements MyRocker.OnChangeListener {

		@Override
		public void onChange(int innerCenterX, int innerCenterY, int OuterCenterX, int OuterCenterY, int outer_R) {
			//内圆圆移动后圆心坐标（x1,y1）,外圆圆心坐标（中心）（x2,y2）,外圆半径（R2）
			int len = MathUtils.getLength(OuterCenterX, OuterCenterY, innerCenterX, innerCenterY);
			if (len==0){
				yaw = THROTTLE_MED;
				throttle = THROTTLE_MED;
			} else if (len>0&&len<outer_R){
				float radian = MathUtils.getRadian(new Point(OuterCenterX,OuterCenterY),new Point(innerCenterX,innerCenterY));
				int angleCouvert = MathUtils.getAngleCouvert(radian);
				if(angleCouvert == 0){
					yaw = THROTTLE_MED+800*len/outer_R;
					throttle = THROTTLE_MED;
				} else if (angleCouvert>0&&angleCouvert<90){
					yaw = (int) (THROTTLE_MED+Math.cos(radian)*800*len/outer_R);
					throttle = (int) (THROTTLE_MED-Math.sin(radian)*800*len/outer_R);
				} else if (angleCouvert==90) {
					yaw = THROTTLE_MED;
					throttle = THROTTLE_MED+800*len/outer_R;
				} else if (angleCouvert >90&&angleCouvert<180){
					yaw = (int) (THROTTLE_MED-Math.cos(Math.PI-radian)*800*len/outer_R);
					throttle = (int) (THROTTLE_MED-Math.sin(radian)*800*len/outer_R);
				} else if (angleCouvert==180){
					yaw = THROTTLE_MED-800*len/outer_R;
					throttle = THROTTLE_MED;
				} else if (angleCouvert > 180&&angleCouvert<270){
					yaw = (int) (THROTTLE_MED-Math.cos(radian-Math.PI)*800*len/outer_R);
					throttle = (int) (THROTTLE_MED-Math.sin(radian)*800*len/outer_R);
				} else if (angleCouvert == 270){
					yaw = THROTTLE_MED;
					throttle = THROTTLE_MED-800*len/outer_R;
				} else if (angleCouvert>270&&angleCouvert<360){
					yaw = (int) (THROTTLE_MED+Math.cos(radian)*800*len/outer_R);
					throttle = (int) (THROTTLE_MED-Math.sin(radian)*800*len/outer_R);
				} else if (angleCouvert == 360){
					yaw = THROTTLE_MED;
					throttle = THROTTLE_MED;
				}
			} else if (len>=outer_R){
				float radian = MathUtils.getRadian(new Point(OuterCenterX,OuterCenterY),new Point(innerCenterX,innerCenterY));
				int angleCouvert = MathUtils.getAngleCouvert(radian);
				if(angleCouvert == 0){
					yaw = THROTTLE_MAX;
					throttle = THROTTLE_MED;
				} else if (angleCouvert>0&&angleCouvert<90){
					yaw = (int) (THROTTLE_MIN+800*(1+Math.abs(Math.cos(radian))));
					throttle = (int) (THROTTLE_MIN+800*(1+Math.abs(Math.sin(radian))));
				} else if (angleCouvert==90) {
					yaw = THROTTLE_MED;
					throttle = THROTTLE_MAX;
				} else if (angleCouvert >90&&angleCouvert<180){
					yaw = (int) (THROTTLE_MIN+800*(1-Math.abs(Math.cos(radian))));
					throttle = (int) (THROTTLE_MIN+800*(1+Math.abs(Math.sin(radian))));
				} else if (angleCouvert==180){
					yaw = THROTTLE_MIN;
					throttle = THROTTLE_MED;
				} else if (angleCouvert > 180&&angleCouvert<270){
					yaw = (int) (THROTTLE_MIN+800*(1-Math.abs(Math.cos(radian))));
					throttle = (int) (THROTTLE_MIN+800*(1-Math.abs(Math.sin(radian))));
				} else if (angleCouvert == 270){
					yaw = THROTTLE_MED;
					throttle = THROTTLE_MIN;
				} else if (angleCouvert>270&&angleCouvert<360){
					yaw = (int) (THROTTLE_MIN+800*(1+Math.abs(Math.cos(radian))));
					throttle = (int) (THROTTLE_MIN+800*(1-Math.abs(Math.sin(radian))));
				} else if (angleCouvert == 360){
					yaw = THROTTLE_MAX;
					throttle = THROTTLE_MED;
				}
			}
			updateChannelData();
		}
	}

	/**
	 * Same mapping as the left rocker, written to roll and pitch.
	 */
	private class MyOnDirectionChangeListener implements MyRocker.OnChangeListener {

		@Override
		public void onChange(int innerCenterX, int innerCenterY, int OuterCenterX, int OuterCenterY, int outer_R) {
			//内圆圆移动后圆心坐标（x1,y1）,外圆圆心坐标（中心）（x2,y2）,外圆半径（R2）
			int len = MathUtils.getLength(OuterCenterX, OuterCenterY, innerCenterX, innerCenterY);
			if (len==0){
				roll = THROTTLE_MED;
				pitch = THROTTLE_MED;
			} else if (len>0&&len<outer_R){
				float radian = MathUtils.getRadian(new Point(OuterCenterX,OuterCenterY),new Point(innerCenterX,innerCenterY));
				int angleCouvert = MathUtils.getAngleCouvert(radian);
				if(angleCouvert == 0){
					roll = THROTTLE_MED+800*len/outer_R;
					pitch = THROTTLE_MED;
				} else if (angleCouvert>0&&angleCouvert<90){
					roll = (int) (THROTTLE_MED+Math.cos(radian)*800*len/outer_R);
					pitch = (int) (THROTTLE_MED-Math.sin(radian)*800*len/outer_R);
				} else if (angleCouvert==90) {
					roll = THROTTLE_MED;
					pitch = THROTTLE_MED+800*len/outer_R;
				} else if (angleCouvert >90&&angleCouvert<180){
					roll = (int) (THROTTLE_MED-Math.cos(Math.PI-radian)*800*len/outer_R);
					pitch = (int) (THROTTLE_MED-Math.sin(radian)*800*len/outer_R);
				} else if (angleCouvert==180){
					roll = THROTTLE_MED-800*len/outer_R;
					pitch = THROTTLE_MED;
				} else if (angleCouvert > 180&&angleCouvert<270){
					roll = (int) (THROTTLE_MED-Math.cos(radian-Math.PI)*800*len/outer_R);
					pitch = (int) (THROTTLE_MED-Math.sin(radian)*800*len/outer_R);
				} else if (angleCouvert == 270){
					roll = THROTTLE_MED;
					pitch = THROTTLE_MED-800*len/outer_R;
				} else if (angleCouvert>270&&angleCouvert<360){
					roll = (int) (THROTTLE_MED+Math.cos(radian)*800*len/outer_R);
					pitch = (int) (THROTTLE_MED-Math.sin(radian)*800*len/outer_R);
				} else if (angleCouvert == 360){
					roll = THROTTLE_MED;
					pitch = THROTTLE_MED;
				}
			} else if (len>=outer_R){
				float radian = MathUtils.getRadian(new Point(OuterCenterX,OuterCenterY),new Point(innerCenterX,innerCenterY));
				int angleCouvert = MathUtils.getAngleCouvert(radian);
				if(angleCouvert == 0){
					roll = THROTTLE_MAX;
					pitch = THROTTLE_MED;
				} else if (angleCouvert>0&&angleCouvert<90){
					roll = (int) (THROTTLE_MIN+800*(1+Math.abs(Math.cos(radian))));
					pitch = (int) (THROTTLE_MIN+800*(1+Math.abs(Math.sin(radian))));
				} else if (angleCouvert==90) {
					roll = THROTTLE_MED;
					pitch = THROTTLE_MAX;
				} else if (angleCouvert >90&&angleCouvert<180){
					roll = (int) (THROTTLE_MIN+800*(1-Math.abs(Math.cos(radian))));
					pitch = (int) (THROTTLE_MIN+800*(1+Math.abs(Math.sin(radian))));
				} else if (angleCouvert==180){
					roll = THROTTLE_MIN;
					pitch = THROTTLE_MED;
				} else if (angleCouvert > 180&&angleCouvert<270){
					roll = (int) (THROTTLE_MIN+800*(1-Math.abs(Math.cos(radian))));
					pitch = (int) (THROTTLE_MIN+800*(1-Math.abs(Math.sin(radian))));
				} else if (angleCouvert == 270){
					roll = THROTTLE_MED;
					pitch = THROTTLE_MIN;
				} else if (angleCouvert>270&&angleCouvert<360){
					roll = (int) (THROTTLE_MIN+800*(1+Math.abs(Math.cos(radian))));
					pitch = (int) (THROTTLE_MIN+800*(1-Math.abs(Math.sin(radian))));
				} else if (angleCouvert == 360){
					roll = THROTTLE_MAX;
					pitch = THROTTLE_MED;
				}
			}
			updateChannelData();
		}
	}

	private class MyOnTipsTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}

	/**
	 * Completing the slide sends take-off and advances the layout's state without waiting for a
	 * status report: Orbit Me goes to READY, and interest mode marks the centre and goes to
	 * SET_CIRCLE_CENTER.
	 */
	private class TakeOffSlideListener implements SlideView.SlideListener {
		@Override
		public void onDone() {
			dimissTakeOffTips();
			takeOff();
			if (currentMode == 1350) {
				mOrbitMeState = OrbitMeState.READY;
				updateOrbitMeUI(mOrbitMeState);
			} else if (currentMode == 1450) {
				isSetRadius = false;
				setCircleCenter();
				mOrbitInstrestingState = OrbitInstrestingState.SET_CIRCLE_CENTER;
				updateOrbitInstUI(mOrbitInstrestingState);
			}
		}
	}

	/**
	 * Completing the go-home slide sets mode 1600, marks go-home as active, stops any orbit, locks
	 * the controls and recentres both rockers.
	 */
	private class GoHomeSlideListener implements SlideView.SlideListener {
		@Override
		public void onDone() {
			dimissGoHomeTips();
			goHome();
			bt_go_home.setSelected(true);
			bt_land.setEnabled(false);
			resetOrbitState();
			refreshView();
			rv_power.reset();
			rv_direction.reset();
		}
	}

	/**
	 * Parses the stream padding into a Bundle and hands it to mCamStateHandler, whose no-argument
	 * Handler runs on the looper of the thread that built the fragment.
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

	/**
	 * In an in-flight view, a press takes a photo in photo mode unless the status is 2. While
	 * recording in video mode it yaws toward the touched half of the screen, left half to the
	 * left. Release stops the yaw only while recording, and every touch is consumed.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isMeScale || isInstrestScale) {
						if (mCameraMode == 2 && mCameraStatus != 2) {
							takePhoto();
						} else if (mCameraMode == 1 && mCameraStatus == 3) {
							if (event.getX() < ScreenUtils.getScreenWidth(mContext) / 2) {
								fineYawLeft();
							} else {
								fineYawRight();
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mCameraMode == 1 && mCameraStatus == 3) {
						stopFineYaw();
					}
					break;
			}
			return true;
		}
	}

	/**
	 * Releases the pool, after which the sample ids are invalid.
	 */
	@Override
	public void onDestroy() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		super.onDestroy();
	}

	/**
	 * Stops a running recording before the view is torn down, marks the view as gone so the timer
	 * popup is not shown again, and drops queued mHandler work, including request replies not yet
	 * handled.
	 */
	@Override
	public void onDestroyView() {
		stopRecord();
		isAttachView = false;
		dismissRecordTimePopupView();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Status 1 from a forced landing sends land and returns the active layout to its take-off
	 * state.
	 */
	@Override
	public void onForceLandingWasSlide(int status) {
		if (status == 1) {
			land();
			if (currentMode == 1350) {
				mOrbitMeState = OrbitMeState.TAKE_OFF;
				updateOrbitMeUI(mOrbitMeState);
			} else {
				mOrbitInstrestingState = OrbitInstrestingState.TAKE_OFF;
				updateOrbitInstUI(mOrbitInstrestingState);
			}
		}
	}
}
