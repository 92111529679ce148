/*
 * Drives a drone from a touch screen in a watch/follow mode and shows the drone's live video. Two
 * rocker views turn thumb positions into stick values from 400 to 2000, centred on 1200. Those
 * values, together with camera pitch, take-off/land, flight mode, a tracked target position and
 * the phone's GPS fix, are pushed to the host activity through updateChannelData each time one of
 * them changes. Padding data in the video stream reports camera state, and tracker output becomes
 * a 0–1000 target position. Camera requests report back on mHandler by message code. The host must
 * implement OnChannelDataChangeCallBacks and be a HomePageActivity.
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
import android.os.Environment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Follow Me Model
 */
public class FollowMeFragmentForVrTest extends BaseFragment implements
		CallBacks.OnDroneStatusChangeCallBacks, IVideoViewSizeChanged,
		OnLocationChangedListener {
	/**
	 * Read once when the class loads; it is the parent folder of the "vr" directory used by
	 * saveTrackData2SD.
	 */
	private static final String SDCARD_ROOT = Environment .getExternalStorageDirectory().toString();
	/**
	 * Set from the host in onAttach and cleared in onDetach, so updateChannelData sends nothing
	 * while the fragment is detached.
	 */
	private CallBacks.OnChannelDataChangeCallBacks mCallBacks;
	/**
	 * Each request field keeps the last request sent, so mHandler can read its result code when
	 * the reply with the matching what arrives: 0 for photo, 1 for mode, 2 for start record, 3 for
	 * stop record.
	 */
	private TakePhotoRequest mTakePhotoRequest;
	private SetCameraModeRequest mSetCameraModeRequest;
	private StartRecordRequest mStartRecordRequest;
	private StopRecordRequest mStopRecordRequest;
	/**
	 * The three sound ids below come from load in initSoundPool and are passed to play; the pool
	 * is released in onDestroyView.
	 */
	private SoundPool mSoundPool;
	private int mTakePhotoSound;
	private int mRecordStartSound;
	private int mRecordStopSound;

	/**
	 * Set when the GPS service connects; through it this fragment is registered to receive
	 * updateLocation calls.
	 */
	private IGPSBinder mGPSBinder;
	private GPSServiceConnection conn;
	/**
	 * Holds the result of bindService; unbindGPSService acts only while this is true, so a failed
	 * bind is never unbound.
	 */
	private boolean isBindGPS;
	private boolean isGPSEnabled;

	/**
	 * True from init until onDestroyView; showRecordTimePopupView checks it so the popup is not
	 * shown after the view is gone.
	 */
	private boolean isAttachView;

	private MyInterceptRelativeLayout rl_rocker_view;
	private PopupWindow mRecordTimePopupWindow;
	private View popup_record_time_view;
	private Chronometer ch_record_time;
	private ImageView iv_clock;

	private VideoView vv_scene;
	private Button bt_drone_state;
	private ImageButton iv_camera_setting;
	private ImageView iv_take_photo_tips;
	private ImageView iv_video;
	private TextView tv_height;
	private TextView tv_distance;
	private TextView tv_sd_freesize;
	private ImageButton bt_land;
	private ImageView iv_camera_mode;
	private ImageView iv_drone_mode;
	private ImageView iv_record;
	private ImageView iv_show_guide;
	private ImageButton bt_go_home;
	private MySeekbarView sb_pitch;
	private SwitchButton sb_r;
	private TextView tv_test_input;
	private TextView tv_test_output;
	private TextView tv_test_send_drone;

	private RelativeLayout pop_takeoff_tips;
	private ImageView iv_takeoff_tips_close;
	private SlideView sv_take_off;
	private TextView tv_takeofff_tips;
	private RelativeLayout pop_gohome_tips;
	private ImageView iv_gohome_tips_close;
	private SlideView sv_go_home;

	private RockerView rv_power;
	private RockerView rv_direction;

	/**
	 * In WATCH_ME_MODE, updateChannelData sends 0 in place of the GPS accuracy.
	 */
	private DroneMode mMode = DroneMode.WATCH_ME_MODE;
	/**
	 * Becomes true after the READY tap plays the follow animation and false when the rocker area
	 * is touched. It decides whether leaving go-home restores mode 800 or 1200, and whether camera
	 * settings are enabled.
	 */
	private boolean isScale = false;
	/**
	 * Decides the label on bt_drone_state and what a tap on that button does.
	 */
	private DroneState mDroneState = DroneState.TAKE_OFF;
	private boolean isShowGuide;
	/**
	 * Overwritten from the host in onAttach; the take-off tips show it scaled by 0.1, so 4 is
	 * shown as 0.4 in format 1.
	 */
	private int mDefaultTakeOffHeight = 4;
	private TrackingView mTrackView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initDroneMode and initReverseMode dereference rv_power, rv_direction and sb_r, so those
		// views must already be looked up by this point.
		super.onActivityCreated(savedInstanceState);
		updateStatusBarInfo();
		initSoundPool();
		initDroneMode();
		initReverseMode();
		// Binds without checking whether the GPS provider is on; checkGPSService does that check
		// later, when follow mode is activated.
		bindGPSService();

	}

	/**
	 * check is GPS enable
	 */
	private void checkGPSService() {
		// Binds the service only when the GPS provider is enabled. Otherwise it shows a dialog
		// that offers the location settings or leaves the screen.
		LocationManager manager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		boolean res = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (res) {
			bindGPSService();
		} else {
			showLocationDialog();
		}
	}

	private void bindGPSService() {
		// Unbinding first keeps at most one connection per fragment, so a call from
		// onActivityCreated followed by one from checkGPSService does not leave two bindings.
		unbindGPSService();
		conn = new GPSServiceConnection();
		Intent intent = new Intent(getActivity(), GPSService.class);
		isBindGPS = getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * init DroneMode from sharepreference
	 */
	private void initDroneMode() {
		// Reads "joystick_config" and falls back to the current value, 2. In mode 1
		// updateChannelData sends pitch in the throttle slot; the wheel backgrounds are picked to
		// match.
		mDroneMode = (int) SharedPreferencesUtil.get(mContext,
				"joystick_config", mDroneMode);

		if (mDroneMode == 1) {
			rv_power.setWheelBg(R.drawable.ic_power_wheel_mode1_bg);
			rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode1_bg);
		} else {
			rv_power.setWheelBg(R.drawable.ic_power_wheel_mode2_bg);
			rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode2_bg);
		}
	}

	private void initReverseMode() {
		// The stored "reverse" flag defaults to true. initR, called from init, also sets sb_r,
		// from PreferenceInfo; the switch shows whichever of the two calls runs last.
		isReverse = (boolean) SharedPreferencesUtil.get(mContext,
				"reverse", true);
		sb_r.setCheckedImmediately(isReverse);
	}

	/**
	 * Both casts throw ClassCastException if the host activity is not a HomePageActivity.
	 */
	private void updateStatusBarInfo() {
		((HomePageActivity) getActivity()).setNavigationIconResId(R.drawable.ic_task);
		((HomePageActivity) getActivity()).setModeType(R.string.task_index_followme,
				R.drawable.ic_status_type_followme);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement the channel callback interface.
		mCallBacks = (CallBacks.OnChannelDataChangeCallBacks) activity;
		// Take-off status, default height and the saved pitch servo are read before the first
		// push, so the host gets a complete channel set as soon as the fragment attaches.
		takeOffOrLand = mCallBacks.getDroneTakeOffStatus();
		mDefaultTakeOffHeight = mCallBacks.getDroneDefaultTakeOffHeight();
		cameraServo = PitchValueConstants.getPitchValue();
		updateChannelData();

		// Any stored unit other than "mertic" makes height and distance show in feet.
		measureUnit = (String) SharedPreferencesUtil.get(activity,
				"unit", "mertic");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallBacks = null;
	}

	/**
	 * Stick channels share one scale: 1200 is centre and the rocker listeners produce 400 to 2000.
	 * takeOffOrLand is 400 for take off and 2000 for land. mode is 1200 for tripod, 800 for follow
	 * and 1600 for go home. followMePosition 500 is the middle of the 0–1000 frame scale.
	 */
	private int mDroneMode = 2;
	private boolean isReverse = true;
	private int throttle = 1200;
	private int roll = 1200;
	private int pitch = 1200;
	private int yaw = 1200;
	private int mode = 1200;
	private int cameraServo = 400;
	private int flyingDistance = 0;
	private int journeyStatus = 0;
	private int yawAdjust = 0;
	private int takeOffOrLand = 2000;
	private int followMePositionX = 500;
	private int followMePositionY = 500;
	private boolean isShouldStopRecord = false;

	/**
	 * up data all channel data to the attached activity
	 */
	private void updateChannelData() {
		// Nothing is sent while detached. The two branches differ only in the first and third
		// arguments: mode 1 sends pitch first and throttle third, and mode 2 sends throttle first
		// and pitch third.
		if (mCallBacks != null) {
			if (mDroneMode == 1) {
				mCallBacks.onChannelDataChange(pitch,
						isReverse ? 2400 - roll : roll, isReverse ? 2400 - throttle : throttle, yaw, mode,
						followMePositionX, cameraServo, flyingDistance,
						journeyStatus, yawAdjust, takeOffOrLand, followMePositionY,
						latitude, longitude, altitude, mMode == DroneMode.WATCH_ME_MODE ? 0 : accuracy, speed,
						bearing, fixType);
			} else {
				// Reversal mirrors a value about 1200 because 2400 is twice the centre; for
				// example roll 1500 is sent as 900 and 1200 stays 1200.
				mCallBacks.onChannelDataChange(throttle,
						isReverse ? 2400 - roll : roll, isReverse ? 2400 - pitch : pitch, yaw, mode,
						followMePositionX, cameraServo, flyingDistance,
						journeyStatus, yawAdjust, takeOffOrLand, followMePositionY,
						latitude, longitude, altitude, mMode == DroneMode.WATCH_ME_MODE ? 0 : accuracy, speed,
						bearing, fixType);
			}
		}
	}

	String measureUnit = "mertic";

	@Override
	public void onDroneHeightAndDistanceChange(float distance, int height) {
		// Height arrives in centimetres. For example 250 shows "2.50 M", or 8.20 ft through
		// centimeterToImperial. String.format uses the default locale, so the decimal separator
		// follows the device.
		if (tv_height != null) {
			if (measureUnit.equals("mertic")) {
				tv_height.setText(String.format("%.2f M", height / 100.0f));
			} else {
				tv_height.setText(String.format(
						"%.2f ft",
						centimeterToImperial(height)));
			}
		}
	}

	@Override
	public void onDroneFlyingActionChange(int angle, int distance,
			int journeyStatus) {
		// Distance is also in centimetres and is shown the same way as height; angle and
		// journeyStatus are ignored here.
		if (tv_distance != null) {
			if (measureUnit.equals("mertic")) {
				tv_distance.setText(String.format("%.2f M", distance / 100.0f));
			} else {
				tv_distance.setText(String.format(
						"%.2f ft",
						centimeterToImperial(distance)));
			}
		}
	}

	private float centimeterToImperial(float centimeter) {
		// 100 cm is 1 m, which is 3.28084 ft; for example 250 cm gives 8.2021 ft.
		return (centimeter / 100) * 3.28084f;
	}

	/**
	 * get takeOffStatus,landingStatus from the attached activity
	 * 
	 * @param takeOffStatus<br>
	 *            The status of drone take off. <br>
	 *            0x00 indicates take off setting is closed.<br>
	 *            0x01 indicates take off is set.<br>
	 *            0x02 indicates the drone is in flight.<br>
	 *            0x03 indicates the drone is not in flight.<br>
	 *            0xff the vehicle does not support this information.<br>
	 * @param landingStatus<br>
	 *            The status of drone landing<br>
	 *            0 indicates landing setting is closed.<br>
	 *            1 indicates the drone is under auto landing.<br>
	 *            0xff the vehicle does not support this information.<br>
	 * @param failureReason
	 */
	@Override
	public void onDroneTakeOffStatusChange(int takeOffStatus, int landingStatus,
			int failureReason) {
		// Status 0 means the take-off setting is closed. An active go-home (mode 1600) is dropped
		// back to follow or tripod, the land value is restored and the controls are re-enabled.
		if (takeOffStatus == 0) {
			if (mode == 1600) {
				mode = isScale ? 800 : 1200;
				takeOffOrLand = 2000;
				updateChannelData();
				refreshView();
			}
			// Unless the drone was READY, the land value is sent again so the channel agrees with
			// the drone not flying.
			if (mDroneState != DroneState.READY) {
				takeOffOrLand = 2000;
				updateChannelData();
			}
			// Stops a recording that was flagged below once the take-off status returns to 0.
			if (isShouldStopRecord) {
				stopRecord();
			}
		}
		// A recording that is running while the drone is in flight is flagged, so it stops when
		// the drone reports status 0.
		if (takeOffStatus == 2 && mCameraStatus == 3) {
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
	public void onDroneSettingsDataGetCompleted(Bundle bundle) {
	}

	@Override
	public void onWIFIStateChange(int wifistate) {
		// State 0 hides the record timer and clears the camera status. Any other state shows the
		// timer again if recording was in progress.
		updateRecordPopWindow(wifistate);

		if (wifistate == 1) {
			// The stream is restarted 3 s after state 1 through mHandler, so onDestroyView's
			// removeCallbacksAndMessages also cancels a pending restart.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					updateVideoViewStatus();
				};
			}, 3000);
		}
	}

	private int mVoltage;

	@Override
	public void onDroneElectricStatusChange(int voltage) {
		// Stored for the take-off check in onClick, where 0 is treated as no reading yet.
		mVoltage = voltage;
	}

	/**
	 * refresh drone state,take off landing invoke the method: <br>
	 * updateLandUI(takeOffStatus);<br>
	 * updateUI(mDroneState);<br>
	 * 
	 * @param takeOffStatus
	 *            <br>
	 *            The status of drone take off. <br>
	 *            0x00 indicates take off setting is closed.<br>
	 *            0x01 indicates take off is set.<br>
	 *            0x02 indicates the drone is in flight.<br>
	 *            0x03 indicates the drone is not in flight.<br>
	 *            0xff the vehicle does not support this information.<br>
	 * @param landingStatus
	 *            <br>
	 *            The status of drone landing<br>
	 *            0 indicates landing setting is closed.<br>
	 *            1 indicates the drone is under auto landing.<br>
	 *            0xff the vehicle does not support this information.<br>
	 */
	private void refreshDroneState(int takeOffStatus, int landingStatus) {
		// A landing report with a non-zero take-off status becomes the local code 4. For example
		// (2, 1) becomes 4, meaning LANDING, while (0, 1) stays 0.
		takeOffStatus = (takeOffStatus != 0 && landingStatus == 1) ? 4
				: takeOffStatus;

		updateLandUI(takeOffStatus);

		switch (takeOffStatus) {
		case 0x00:
			// READY is kept on status 0 because TakeOffSlideListener sets READY locally before the
			// drone reports flight.
			if (mDroneState != DroneState.READY)
				mDroneState = DroneState.TAKE_OFF;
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
		// Codes such as 0xff leave the state and the label unchanged.
		default:
			break;
		}

		updateUI(mDroneState);
	}

	/**
	 * update land or go home UI
	 * 
	 * @param takeOffStatus
	 */
	private void updateLandUI(int takeOffStatus) { // for floating action land
													// or gohome
		switch (takeOffStatus) {
		// On the ground both buttons are reset to unselected and enabled, then hidden, so the next
		// flight starts with clean buttons.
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
			bt_go_home.setVisibility(View.VISIBLE);
			break;
		case 0x04:
			bt_land.setVisibility(View.VISIBLE);
			bt_go_home.setVisibility(View.VISIBLE);
			// The land button is marked selected only when this fragment's channel already
			// requests landing (2000).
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
	 * update takeoff,rising,focusMe,landing UI
	 * 
	 * @param mDroneState
	 */
	private void updateUI(DroneState mDroneState) {
		// The parameter shadows the field of the same name; callers pass the field.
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

	/**
	 * add sounds raw to SoundPool
	 */
	private void initSoundPool() {
		// Allows up to 5 simultaneous streams on the system audio stream. Loading is asynchronous,
		// so a play call that comes very early may be silent.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
		mTakePhotoSound = mSoundPool.load(mContext, R.raw.shutter, 0);
		mRecordStartSound = mSoundPool.load(mContext, R.raw.cam_start, 0);
		mRecordStopSound = mSoundPool.load(mContext, R.raw.cam_stop, 0);
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_follow_me_for_vr);
	}

	@Override
	protected void init() {
		// Views are looked up in layout order. Camera settings stay disabled until the READY tap
		// scales the view.
		isAttachView = true;
		rl_rocker_view = (MyInterceptRelativeLayout) getView(R.id.rl_rocker_view);
		vv_scene = (VideoView) getView(R.id.vv_scene);
		bt_drone_state = (Button) getView(R.id.bt_drone_state);
		iv_camera_setting = (ImageButton) getView(R.id.iv_camera_setting);
		iv_camera_setting.setEnabled(false);
		iv_take_photo_tips = (ImageView) getView(R.id.iv_take_photo_tips);
		iv_video = (ImageView) getView(R.id.iv_video);
		tv_height = (TextView) getView(R.id.tv_height);
		tv_distance = (TextView) getView(R.id.tv_distance);
		tv_sd_freesize = (TextView) getView(R.id.tv_sd_freesize);
		bt_land = (ImageButton) getView(R.id.bt_land);
		sb_pitch = (MySeekbarView) getView(R.id.sb_pitch);
		// Must follow the sb_pitch lookup above, since it writes to that seekbar.
		initPitchValue();
		iv_camera_mode = (ImageView) getView(R.id.iv_camera_mode);
		iv_drone_mode = (ImageView) getView(R.id.iv_drone_mode);
		iv_record = (ImageView) getView(R.id.iv_record);
		iv_show_guide = (ImageView) getView(R.id.iv_show_guide);
		bt_go_home = (ImageButton) getView(R.id.bt_go_home);
		sb_r = (SwitchButton) getView(R.id.sb_r);

		tv_test_input = (TextView) getView(R.id.tv_test_input);
		tv_test_output = (TextView) getView(R.id.tv_test_output);
		tv_test_send_drone = (TextView) getView(R.id.tv_test_send_drone);

		pop_takeoff_tips = (RelativeLayout) getView(R.id.pop_takeoff_tips);
		iv_takeoff_tips_close = (ImageView) getView(R.id.iv_takeoff_tips_close);
		sv_take_off = (SlideView) getView(R.id.sv_take_off);
		tv_takeofff_tips = (TextView) getView(R.id.tv_takeofff_tips);
		// The take-off tips string is filled with the default height times 0.1.
		String takeOffTipsStr = getLocalString(R.string.slide_tips_take_off);
		String takeOffTips = String.format(takeOffTipsStr,
				MathUtil.getDecimalFormat1(0.1 * mDefaultTakeOffHeight));
		tv_takeofff_tips.setText(takeOffTips);

		pop_gohome_tips = (RelativeLayout) getView(R.id.pop_gohome_tips);
		iv_gohome_tips_close = (ImageView) getView(R.id.iv_gohome_tips_close);
		sv_go_home = (SlideView) getView(R.id.sv_go_home);
		// The track view starts disabled. It gets the video view and the debug input listener, and
		// resetTrackView later repeats the same setup on a replacement view.
		mTrackView = (TrackingView) getView(R.id.rv);
		mTrackView.setEnabled(false);
		mTrackView.setVideoView(vv_scene);
		mTrackView.setOnDataChangedListener(mTrackDataListener);

		rv_power = (RockerView) getView(R.id.rv_power);
		rv_direction = (RockerView) getView(R.id.rv_direction);
		rv_power.setRockerBg(R.drawable.ic_rocker_bg);
		// Mode-2 wheel backgrounds are the default; initDroneMode replaces them when the stored
		// mode is 1.
		rv_power.setWheelBg(R.drawable.ic_power_wheel_mode2_bg);
		rv_direction.setRockerBg(R.drawable.ic_rocker_bg);
		rv_direction.setWheelBg(R.drawable.ic_direction_wheel_mode2_bg);

		// The popup is not focusable (last argument false), so the screen under it keeps receiving
		// input while it shows.
		popup_record_time_view = mInflater.inflate(
				R.layout.popup_record_time_view, null);
		mRecordTimePopupWindow = new PopupWindow(popup_record_time_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		ch_record_time = (Chronometer) popup_record_time_view
				.findViewById(R.id.ch_record_time);
		iv_clock = (ImageView) popup_record_time_view.findViewById(R.id.iv_clock);

		initR();
		updateVideoViewStatus();
		initShowGuide();
	}

	/**
	 * init the pitch seekbar from the saved pitch value
	 */
	private void initPitchValue() {
		int currentPitchValue = PitchValueConstants.getPitchValue();
		sb_pitch.setCurrentValue(currentPitchValue);
	}

	/**
	 * if currentGuide is first showing, showFollowMeGuide
	 */
	private void initShowGuide() {
		isShowGuide = (boolean) SharedPreferencesUtil.get(mContext,
				"guide_follow_me", true);
		if (isShowGuide) {
			showFollowMeGuide();
		}
	}

	/**
	 *초기화r
	 */
	private void initR() {
		PreferenceInfo info = SharePreference.getPreferenceInfo(mContext);
		sb_r.setCheckedImmediately(info.getR() == 1 ? true : false);
	}

	/**
	 * 初始化VideoView
	 */
	private void updateVideoViewStatus() {
		if (vv_scene != null) {
			// Called from init, setListener and after a Wi-Fi reconnect; each call sets the live
			// path again and starts playback.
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
		// rl_rocker_view has both a click listener and a touch listener. The touch listener
		// returns false, so clicks still reach onClick.
		rl_rocker_view.setOnClickListener(this);
		bt_land.setOnClickListener(this);
		iv_camera_mode.setOnClickListener(this);
		iv_drone_mode.setOnClickListener(this);
		iv_record.setOnClickListener(this);
		bt_go_home.setOnClickListener(this);
		iv_show_guide.setOnClickListener(this);
		sb_pitch.setOnMoveListener(new MyOnPitchMoveListener());
		sb_r.setOnCheckedChangeListener(new MyCheckedChangeListener());
		sb_r.setOnClickListener(this);

		pop_takeoff_tips.setOnTouchListener(new MyOnTipsTouchListener());
		iv_takeoff_tips_close.setOnClickListener(this);
		sv_take_off.setSlideListener(new TakeOffSlideListener());

		pop_gohome_tips.setOnTouchListener(new MyOnTipsTouchListener());
		iv_gohome_tips_close.setOnClickListener(this);
		sv_go_home.setSlideListener(new GoHomeSlideListener());

		rl_rocker_view.setOnTouchListener(new MyOnRockerTouchListener());

		// The rockers are looked up again here, so this does not depend on the lookups in init.
		rv_power = (RockerView) getView(R.id.rv_power);
		rv_direction = (RockerView) getView(R.id.rv_direction);
		rv_power.setRockerChangeListener(new MyOnPowerChangeListener());
		rv_direction.setRockerChangeListener(new MyOnDirectionChangeListener());
		vv_scene.setOnVideoViewSizeChangedClickListener(this);// set
																// onVideoViewSizeChangedListener
		vv_scene.setOnDataChangeListener(new MyOnStateDataChangeListener());
		vv_scene.setOnTrackerUpdateListener(new MyOnTrackerUpdateListener());
		// refreshView replaces this listener with null during go-home and puts back a new one
		// afterwards.
		vv_scene.setOnTouchListener(new MyOnTouchListener());
		updateVideoViewStatus();
		mTrackView.setVideoView(vv_scene);
	}

	/**
	 * send take photo request
	 */
	private void takePhotoRequest() {
		mTakePhotoRequest = new TakePhotoRequest();
		// obtainMessage(0) ties the reply to case 0 in mHandler, which reads mTakePhotoRequest;
		// the later request codes work the same way.
		RequestManager.sendRequest(mContext, mTakePhotoRequest,
				mHandler.obtainMessage(0));
	}

	/**
	 * send set camera mode request
	 * 
	 * @param mode
	 */
	private void setCameraModeRequest(int mode) {
		// Mode 1 is video and 2 is photo. mCameraMode changes only when the reply reports result
		// 0, or when stream padding reports a new mode.
		mSetCameraModeRequest = new SetCameraModeRequest(mode);
		RequestManager.sendRequest(mContext, mSetCameraModeRequest,
				mHandler.obtainMessage(1));
	}

	/**
	 * send start record request
	 */
	private void startRecordRequest() {
		// The start sound plays before the request is sent, whatever the outcome.
		mSoundPool.play(mRecordStartSound, 1, 1, 0, 0, 1);
		mStartRecordRequest = new StartRecordRequest();
		RequestManager.sendRequest(mContext, mStartRecordRequest,
				mHandler.obtainMessage(2));
	}

	/**
	 * send stop record request
	 */
	private void stopRecordRequest() {
		mSoundPool.play(mRecordStopSound, 1, 1, 0, 0, 1);
		mStopRecordRequest = new StopRecordRequest();
		RequestManager.sendRequest(mContext, mStopRecordRequest,
				mHandler.obtainMessage(3));
	}

	/**
	 * stopRecord if camera is recoring
	 */
	private void stopRecord() {
		// Sends a stop only in video mode with status 3, which the code treats as recording
		// throughout.
		if (mCameraMode == 1 && mCameraStatus == 0x03) {
			stopRecordRequest();
		}
	}

	/**
	 * show Record Time Popup View
	 */
	private void showRecordTimePopupView() {
		// Shows the popup only when it is not already showing and the view is attached, so
		// repeated status updates do not show it again.
		if (mRecordTimePopupWindow != null
				&& !mRecordTimePopupWindow.isShowing() && isAttachView) {
			mRecordTimePopupWindow
					.setAnimationStyle(R.style.popview_record_time_anim_style);
			int[] location = new int[2];
			iv_camera_mode.getLocationOnScreen(location);
			// The popup's y offset is the screen top of the camera mode icon, so it lines up
			// vertically with that icon.
			int y = location[1];
			mRecordTimePopupWindow.showAtLocation(contentView,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);

			// The cast requires the clock image's drawable to be an AnimationDrawable.
			AnimationDrawable drawable = (AnimationDrawable) iv_clock.getDrawable();
			drawable.start();

			// The recorded seconds are passed as milliseconds; for example recordTime 65 becomes
			// 65000.
			ch_record_time.start(mRecordingTime * 1000);
		}
	}

	/**
	 * dismiss Record Time Popup View
	 */
	private void dismissRecordTimePopupView() {
		if (mRecordTimePopupWindow != null && mRecordTimePopupWindow.isShowing()) {
			mRecordTimePopupWindow.dismiss();
			AnimationDrawable drawable = (AnimationDrawable) iv_clock.getDrawable();
			drawable.stop();
		}
	}

	/**
	 * click event
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_show_guide:
			// The guide and camera-settings taps are guarded against double taps.
			if (!CommonUtils.isShowGuideDoublesClick()) {
				showFollowMeGuide();
			}
			break;
		case R.id.iv_camera_setting:
			if (!CommonUtils.isFastDoubleClick()) {
				Intent intent = new Intent(getActivity(),
						CameraSettingsActivity.class);
				Bundle data = new Bundle();
				data.putInt("mWBMode", mWBMode);
				intent.putExtras(data);
				startActivity(intent);
			}

			break;
		case R.id.iv_camera_mode:
			// Toggles between video and photo. Any other mode value sends no request.
			if (mCameraMode == 1) {
				setCameraModeRequest(2);
			} else if (mCameraMode == 2) {
				setCameraModeRequest(1);
			}
			// The track view is replaced after every tap on this icon, even when no request was
			// sent.
			resetTrackView();
			break;
		case R.id.iv_drone_mode:
			// From watch mode a confirmation dialog is shown. From follow mode the app returns to
			// watch mode at once, and the change goes out with the next updateChannelData call.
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
			// A selected land button means landing was requested; tapping it again cancels by
			// sending take-off.
			if (!bt_land.isSelected()) {
				bt_land.setSelected(true);
				bt_go_home.setEnabled(false);
				land();
				mTrackView.stopTracking();
			} else {
				bt_land.setSelected(false);
				bt_go_home.setEnabled(true);
				takeOff();
			}
			break;
		case R.id.bt_go_home:
			// The first tap only shows the slide tips; go-home starts in GoHomeSlideListener once
			// the slide completes.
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
			// Taps are ignored while either rocker is being held.
			if (rv_direction.isActive || rv_power.isActive) {
				return;
			}
			switch (mDroneState) {
			case TAKE_OFF:
				// A voltage below 6 blocks take-off, except 0, which means no reading has arrived
				// yet.
				if (mVoltage < 6 && mVoltage != 0) {
					showDebugToast(R.string.tips_power_lower_than_five);
				} else {
					popTakeOffTips();
				}
				break;
			case READY:
				if (!CommonUtils.isFastDoublesClick()) {
					// isScale is set before changeFollowMeMode, so stopGoHome and refreshView
					// treat the screen as scaled from now on.
					isScale = true;
					playReadyAnim();
					changeFollowMeMode();
				}
				break;
			default:
				break;
			}
			break;
		case R.id.iv_record:
			if (!CommonUtils.isFastDoubleClick()) {
				if (mCameraMode == 1) {
					if (mCameraStatus == 0x03) {
						stopRecordRequest();
					} else {
						// The gallery button stays disabled until the start-record reply arrives;
						// case 2 in mHandler enables it again.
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
			// The gallery cannot be opened while video is recording.
			if (mCameraMode == 1 && mCameraStatus == 0x03) {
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
	 * Cancel sets the switch to the opposite of isReverse; OK leaves it at isReverse.
	 */
	public void showReverseTipsDialog() {
		final WarningDialog mReverseDialog = new WarningDialog(getActivity(), false);
		mReverseDialog.setTitle(R.string.tips_normal);
		mReverseDialog.setTitleColor(getResources().getColor(R.color.app_color));
		mReverseDialog.setMessage(R.string.reverse_dialog_content);
		mReverseDialog.setImageResourceVisibility(View.GONE);
		mReverseDialog.setNegativeButton(getLocalString(R.string.cancel_capital),
				new View.OnClickListener() {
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

	/**
	 * Cancel keeps watch mode. Activate switches to follow mode, sends the real GPS accuracy with
	 * the channels, then checks that GPS is enabled.
	 */
	private void showDroneModeDialog() {
		final WarningDialog mDroneModeDialog = new WarningDialog(getActivity(), false);
		mDroneModeDialog.setTitle(R.string.warning);
		mDroneModeDialog.setTitleColor(getResources().getColor(R.color.app_color));
		mDroneModeDialog.setMessage(R.string.fm_drone_mode_dialog_content);
		mDroneModeDialog.setMessageStyle(0);
		mDroneModeDialog.setImageResourceVisibility(View.GONE);
		mDroneModeDialog.setNegativeButton(getLocalString(R.string.cancel_capital),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDroneModeDialog.dismiss();
						mMode = DroneMode.WATCH_ME_MODE;
						updateChannelData();
					}
				});
		mDroneModeDialog.setPositiveButton(getLocalString(R.string.activate),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDroneModeDialog.dismiss();
						mMode = DroneMode.FOLLOW_ME_MODE;
						refreshDroneMode(mMode);
						updateChannelData();
						checkGPSService();		
					}
				});
	}

	/**
	 * 更新DroneMode
	 * 
	 * @param mMode
	 */
	private void refreshDroneMode(DroneMode mMode) {
		// The parameter shadows the mMode field; only the icon changes here, and no channel data
		// is sent.
		if (mMode == DroneMode.WATCH_ME_MODE) {
			iv_drone_mode.setImageResource(R.drawable.ic_watch_me_mode);
		} else {
			iv_drone_mode.setImageResource(R.drawable.ic_follow_me_mode);
		}
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// Used by the video tap in photo mode; the double-tap guard keeps one touch from sending
		// two photo requests.
		if (!CommonUtils.isFastDoubleClick()) {
			mSoundPool.play(mTakePhotoSound, 1, 1, 0, 0, 1);
			takePhotoRequest();
		}
	}

	/**
	 * 弹出TakeOff Tips
	 */
	private void popTakeOffTips() {
		// The panel is made visible before the slide-in animation, so the animation can be seen.
		pop_takeoff_tips.setVisibility(View.VISIBLE);
		AnimatorUtils.with(Animators.SlideInUp).playOn(
				pop_takeoff_tips);
	}

	/**
	 * 隐藏TakeOff Tips
	 */
	private void dimissTakeOffTips() {
		AnimatorUtils.with(Animators.SlideOutDown)
				.onEnd(new AnimatorUtils.AnimatorCallback() {

					@Override
					public void call(Animator animator) {
						// The panel is hidden only after the slide-out ends, and the slider is
						// reset so the next showing starts from the beginning.
						pop_takeoff_tips.setVisibility(View.GONE);
						sv_take_off.reset();
					}
				}).playOn(pop_takeoff_tips);
	}

	/**
	 * 弹出GoHome Tips
	 */
	private void popGoHomeTips() {
		pop_gohome_tips.setVisibility(View.VISIBLE);
		AnimatorUtils.with(Animators.SlideInUp).playOn(
				pop_gohome_tips);
	}

	/**
	 * 隐藏GoHome Tips
	 */
	private void dimissGoHomeTips() {
		AnimatorUtils.with(Animators.SlideOutDown)
				.onEnd(new AnimatorUtils.AnimatorCallback() {

					@Override
					public void call(Animator animator) {
						// Works the same way as the take-off tips: hidden after the animation
						// ends, with the slider reset.
						pop_gohome_tips.setVisibility(View.GONE);
						sv_go_home.reset();
					}
				}).playOn(pop_gohome_tips);
	}

	/**
	 * 点击READY播放放大动画
	 */
	private void playReadyAnim() {
		// Moves the screen into its scaled follow layout; playTouchAnim reverses each step below.
		AnimatorUtils.with(Animators.FadeOutUp).playOn(
				sb_r);
		AnimatorUtils.with(Animators.FadeInDown)
				.playOn(iv_drone_mode);
		AnimatorUtils.with(Animators.FadeOutUp).playOn(
				iv_show_guide);
		AnimatorUtils.with(
				Animators.RockerViewToRightAndBottomAnimator).playOn(
				rl_rocker_view);
		AnimatorUtils.with(Animators.FadeInRight)
				.playOn(iv_video);
		AnimatorUtils.with(Animators.FadeInDown)
				.playOn(tv_sd_freesize);
		AnimatorUtils.with(Animators.FadeOutDown)
				.playOn(bt_drone_state);
		// The rocker area is set to intercept while scaled; playTouchAnim clears this flag.
		rl_rocker_view.setIntercept(true);
		AnimatorUtils.with(Animators.FadeInRight).playOn(
				iv_record);
		// Camera settings are reachable only in the scaled state; refreshView applies the same
		// rule.
		iv_camera_setting.setEnabled(true);
		startTrack();
	}

	/**
	 * 触屏播放放大动画
	 */
	private void playTouchAnim() {
		// Also hides the photo tip, which playReadyAnim does not show.
		iv_take_photo_tips.setVisibility(View.INVISIBLE);
		AnimatorUtils.with(Animators.FadeInDown).playOn(sb_r);
		AnimatorUtils.with(Animators.FadeOutUp).playOn(iv_drone_mode);
		AnimatorUtils.with(Animators.FadeInDown).playOn(iv_show_guide);
		AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_record);
		AnimatorUtils.with(Animators.RockerViewToCenterAnimator).playOn(rl_rocker_view);
		AnimatorUtils.with(Animators.FadeOutRight).playOn(iv_video);
		AnimatorUtils.with(Animators.FadeOutUp).playOn(tv_sd_freesize);
		AnimatorUtils.with(Animators.FadeInUp).playOn(bt_drone_state);
		rl_rocker_view.setIntercept(false);
		iv_camera_setting.setEnabled(false);
		// Leaving the scaled layout also stops the tracker and removes its listener.
		stopTrack();
	}

	/**
	 * 更新所有Camera状态数据
	 */
	private void updateCameraDisplayStatus() {
		// Runs for every padding message, so the icons, record timer and free space follow the
		// stream.
		updateModeDisplayStatus();
		updateRecordingDisplayStatus(isScale);
		updateSDRemainCapacityStatus();
	}

	/**
	 * 更新SD卡剩余容量状态
	 */
	private void updateSDRemainCapacityStatus() {
		// For example 3.5 shows as "3.50 GB".
		tv_sd_freesize.setText(String.format("%.2f GB", mSDcardFreeSize));
	}

	/**
	 * 更新View当前显示的状态
	 * 
	 * @param isShow
	 */
	private void updateRecordingDisplayStatus(boolean isShow) {
		// Only video mode changes the record icon and timer here; photo mode is handled in
		// updateModeDisplayStatus.
		if (mCameraMode == 1) {
			if (mCameraStatus == 0x03) {
				iv_record.setImageResource(R.drawable.ic_record_pressed);
				showRecordTimePopupView();
			} else {
				iv_record.setImageResource(R.drawable.ic_record_normal);
				dismissRecordTimePopupView();
			}

		}
	}

	/**
	 * 更新View当前状态
	 */
	private void updateModeDisplayStatus() {
		// In photo mode, status 2 shows a disabled shutter and turns the button off until another
		// status arrives.
		if (mCameraMode == 1) {
			iv_camera_mode.setImageResource(R.drawable.ic_breeze_video_mode);
			iv_record
					.setImageResource(mCameraStatus == 0x03 ? R.drawable.ic_record_pressed
							: R.drawable.ic_record_normal);
		} else if (mCameraMode == 2) {
			iv_camera_mode.setImageResource(R.drawable.ic_breeze_photo_mode);
			iv_record
					.setImageResource(mCameraStatus == 0x02 ? R.drawable.ic_shutter_disable
							: R.drawable.ic_shutter);
			iv_record.setEnabled(mCameraStatus == 0x02 ? false : true);
		}
	}

	/**
	 * update record time popwindow
	 * 
	 * @param wifistate
	 */
	private void updateRecordPopWindow(int wifistate) {
		// Losing Wi-Fi clears the camera status, so stopRecord and the record toggle no longer
		// treat the camera as recording.
		if (wifistate == 0) {
			dismissRecordTimePopupView();
			mCameraStatus = 0;
		} else {
			if (mCameraMode == 1 && mCameraStatus == 0x03) {
				showRecordTimePopupView();
			}
		}
	}

	/**
	 * Camera defaults are mode 1 (video) and status 0; every padding message overwrites all five
	 * fields.
	 */
	private int mCameraMode = 1;
	private int mCameraStatus = 0x00;
	private long mRecordingTime = 0;
	private int mWBMode = 0;
	private float mSDcardFreeSize = 0;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
	 * Missing bundle keys fall back to the defaults below.
	 */
	private Handler mCamStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (bundle != null) {
				mCameraMode = bundle.getInt("cameraMode",
						1);
				mCameraStatus = bundle.getInt(
						"recordStatus", 0);
				mRecordingTime = bundle.getLong(
						"recordTime", 0);
				mWBMode = bundle.getInt("wbMode",
						0);
				mSDcardFreeSize = bundle.getFloat(
						"freeCapacity", 0);
				updateCameraDisplayStatus();
			}
		}
	};

	private class MyOnStateDataChangeListener implements
			VideoView.OnDataChangeListener {
		@Override
		public void onDataChange(byte[] padding, int len) {
			// The parsed bundle is handed to mCamStateHandler, so field updates and view changes
			// run on that handler's thread and not in the video callback.
			Bundle bundle = PaddingStatusParserUtil.parserData(padding);
			Message msg = mCamStateHandler.obtainMessage();
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * 起飞
	 */
	private void takeOff() {
		// 400 is the take-off value; land writes 2000 to the same channel.
		takeOffOrLand = 400;
		updateChannelData();
	}

	/**
	 * 自动返航
	 */
	private void goHome() {
		// All sticks are centred before mode 1600 is sent, so no stick input is sent along with
		// go-home.
		throttle = 1200;
		roll = 1200;
		pitch = 1200;
		yaw = 1200;
		mode = 1600;
		updateChannelData();
	}

	/**
	 * 取消自动返航
	 */
	private void stopGoHome() {
		// Returns to follow (800) if the screen is scaled, otherwise to tripod (1200).
		mode = isScale ? 800 : 1200;
		updateChannelData();
	}

	/**
	 * 降落
	 */
	private void land() {
		takeOffOrLand = 2000;
		updateChannelData();
	}

	/**
	 * 切换到FollowMe Mode
	 */
	private void changeFollowMeMode() {
		// Only the mode channel changes; the current stick values are sent with it.
		mode = 800;
		updateChannelData();
	}

	/**
	 * 切换到Tripod Mode
	 */
	private void changeTripodMode() {
		mode = 1200;
		updateChannelData();
	}

	/**
	 * 更新View的状态
	 */
	private void refreshView() {
		// Mode 1600 disables every flight and camera control. Camera settings also require the
		// scaled state.
		rl_rocker_view.setEnabled(mode == 1600 ? false : true);
		rv_power.setViewEnabled(mode == 1600 ? false : true);
		rv_direction.setViewEnabled(mode == 1600 ? false : true);
		sb_pitch.setViewEnabled(mode == 1600 ? false : true);
		iv_video.setEnabled(mode == 1600 ? false : true);
		sb_r.setEnabled(mode == 1600 ? false : true);
		iv_camera_setting.setEnabled(mode == 1600 ? false
				: isScale == true ? true : false);
		bt_drone_state.setEnabled(mode == 1600 ? false : true);
		iv_camera_mode.setEnabled(mode == 1600 ? false : true);
		iv_record.setEnabled(mode == 1600 ? false : true);
		// The video touch listener is removed during go-home, so tapping the video cannot take a
		// photo then.
		vv_scene.setOnTouchListener(mode == 1600 ? null : new MyOnTouchListener());
		iv_show_guide.setEnabled(mode == 1600 ? false : true);
		iv_drone_mode.setEnabled(mode == 1600 ? false : true);
	}

	/**
	 * enable the tracker of the video view
	 */
	private void startTrack() {
		// The region is cleared to zeros before tracking is enabled, and a fresh update listener
		// is attached.
		vv_scene.setRoiParam(0, 0, 0, 0);
		vv_scene.setTrackEnable(true);
		vv_scene.setOnTrackerUpdateListener(new MyOnTrackerUpdateListener());
	}

	/**
	 * stop tracking and disable the tracker of the video view
	 */
	private void stopTrack() {
		// The track view is stopped first, then the video's tracker is disabled and its listener
		// removed.
		mTrackView.stopTracking();
		vv_scene.setTrackEnable(false);
		vv_scene.setOnTrackerUpdateListener(null);
	}

	private class GoHomeSlideListener implements SlideView.SlideListener {
		@Override
		public void onDone() {
			// The tips are dismissed and mode 1600 is sent first; then the buttons are marked and
			// refreshView disables the controls. The rockers are reset last.
			dimissGoHomeTips();
			goHome();
			bt_go_home.setSelected(true);
			bt_land.setEnabled(false);
			refreshView();
			rv_power.reset();
			rv_direction.reset();
		}

	}

	private class TakeOffSlideListener implements SlideView.SlideListener {
		@Override
		public void onDone() {
			dimissTakeOffTips();
			// The state is set to READY locally before the drone confirms, so the next tap on
			// bt_drone_state can start follow mode right away.
			mDroneState = DroneState.READY;
			updateUI(mDroneState);
			takeOff();
		}

	}

	private class MyOnRockerTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch in the scaled state returns to the normal layout and tripod mode.
			// Returning false lets the click and other handlers still run.
			if (isScale) {
				playTouchAnim();
				isScale = false;
				changeTripodMode();
			}
			return false;
		}
	}

	/**
	 * takes a photo when the scaled video view is touched in photo mode
	 */
	private class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// When not scaled the touch is not consumed. When scaled every event is consumed,
				// and only ACTION_DOWN acts.
				if (!isScale) {
					return false;
				}
				// A photo is taken only in photo mode and not while the camera reports status 2.
				if (mCameraMode == 2 && mCameraStatus != 0x02) {
					takePhoto();
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Maps the knob's offset from the rocker centre to yaw on the horizontal axis and throttle on
	 * the vertical axis, then sends all channels.
	 */
	private class MyOnPowerChangeListener implements MyRocker.OnChangeListener {
		@Override
		public void onChange(int innerCenterX, int innerCenterY,
				int OuterCenterX, int OuterCenterY, int outer_R) {
			// Inner :the moving knob
			// Outer :the fixed base of the rocker
			int len = MathUtils.getLength(OuterCenterX, OuterCenterY,
					innerCenterX, innerCenterY);// 获取摇杆圆心到小圆心的距离
			// A centred or released knob returns both channels to 1200.
			if (len == 0) { // When you release the rocker or rocker was in the
							// center
				yaw = 1200;
				throttle = 1200;
			} else {
				// Inside the ring each channel moves 800 × offset / radius from 1200, truncated.
				// For example outer_R 100 and len 50 at angle 0 give yaw 1600 and throttle 1200;
				// at angle 90 they give throttle 1600.
				if (len > 0 && len < outer_R) {
					// 获取开始点到结束点的弧度
					float radian = MathUtils.getRadian(new Point(OuterCenterX,
							OuterCenterY), new Point(innerCenterX, innerCenterY));
					// 获取开始点到结束点运动过程中相对摇杆圆心所表示的角度
					int angleCouvert = MathUtils.getAngleCouvert(radian);
					if (angleCouvert == 0) {
						// Integer division truncates; for example len 33 and outer_R 100 give
						// 26400 / 100 = 264, so yaw is 1464.
						yaw = (800 * len) / outer_R + 1200;
						throttle = 1200;
					} else if (angleCouvert > 0 && angleCouvert < 90) {
						yaw = (int) (1200 + 800 * (len * Math.cos(radian))
								/ outer_R);
						throttle = (int) (1200 - 800 * (len * Math.sin(radian))
								/ outer_R);
					} else if (angleCouvert == 90) {
						yaw = 1200;
						throttle = 1200 + (800 * len) / outer_R;
					} else if (angleCouvert > 90 && angleCouvert < 180) {
						yaw = (int) (1200 - 800
								* (len * Math.cos(Math.PI - radian)) / outer_R);
						throttle = (int) (1200 - 800 * (len * Math.sin(radian))
								/ outer_R);
					} else if (angleCouvert == 180) {
						yaw = 1200 - (800 * len) / outer_R;
						throttle = 1200;
					} else if (angleCouvert > 180 && angleCouvert < 270) {
						yaw = (int) (1200 - (800 * (len * Math.cos(radian
								- Math.PI))) / outer_R);
						throttle = (int) (1200 - 800 * (len * Math.sin(radian))
								/ outer_R);
					} else if (angleCouvert == 270) {
						yaw = 1200;
						throttle = 1200 - (int) (800 * len) / outer_R;
					} else if (angleCouvert > 270 && angleCouvert < 360) {
						yaw = (int) (1200 + 800 * len * Math.cos(radian)
								/ outer_R);
						throttle = (int) (1200 - 800 * (len * Math.sin(radian))
								/ outer_R);
					} else if (angleCouvert == 360) {
						yaw = 1200;
						throttle = 1200;
					}
				} else if (len >= outer_R) {
					// 获取开始点到结束点的弧度
					float radian = MathUtils.getRadian(new Point(OuterCenterX,
							OuterCenterY), new Point(innerCenterX, innerCenterY));
					// 获取开始点到结束点运动过程中相对摇杆圆心所表示的角度
					int angleCouvert = MathUtils.getAngleCouvert(radian);

					// At or past the ring the offset is treated as full deflection, so the
					// channels reach 400 or 2000 on the axes.
					if (angleCouvert == 0) {
						yaw = 2000;
						throttle = 1200;
					} else if (angleCouvert > 0 && angleCouvert < 90) {
						// The diagonal forms give 1200 ± 800 × |cos| or |sin|; for example |cos| 1
						// gives 2000 and |cos| 0 gives 1200.
						yaw = (int) (800 * (Math.abs(Math.cos(radian)) + 1))
								+ 400;
						throttle = (int) (800 * (Math.abs(Math.sin(radian)) + 1))
								+ 400;
					} else if (angleCouvert == 90) {
						yaw = 1200;
						throttle = 2000;
					} else if (angleCouvert > 90 && angleCouvert < 180) {
						yaw = (int) (800 * (1 - Math.abs(Math.cos(radian)))) + 400;
						throttle = (int) (800 * (Math.abs(Math.sin(radian)) + 1))
								+ 400;
					} else if (angleCouvert == 180) {
						yaw = 400;
						throttle = 1200;
					} else if (angleCouvert > 180 && angleCouvert < 270) {
						yaw = (int) (800 * (1 - Math.abs(Math.cos(radian)))) + 400;
						throttle = (int) (800 * (1 - Math.abs(Math.sin(radian)))) + 400;
					} else if (angleCouvert == 270) {
						yaw = 1200;
						throttle = 400;
					} else if (angleCouvert > 270 && angleCouvert < 360) {
						yaw = (int) (800 * (1 + Math.abs(Math.cos(radian)))) + 400;
						throttle = (int) (800 * (1 - Math.abs(Math.sin(radian)))) + 400;
					} else if (angleCouvert == 360) {
						yaw = 2000;
						throttle = 1200;
					}
				}
			}
			updateChannelData();
		}

	}

	/**
	 * Uses the same mapping as the power rocker, with roll on the horizontal axis and pitch on the
	 * vertical axis.
	 */
	private class MyOnDirectionChangeListener implements MyRocker.OnChangeListener {
		@Override
		public void onChange(int innerCenterX, int innerCenterY,
				int OuterCenterX, int OuterCenterY, int outer_R) {
			int len = MathUtils.getLength(OuterCenterX, OuterCenterY,
					innerCenterX, innerCenterY);
			// A centred or released knob returns roll and pitch to 1200.
			if (len == 0) {// When you release the rocker or rocker was in the
							// center
				roll = 1200;
				pitch = 1200;
			} else {
				if (len > 0 && len < outer_R) {

					// 获取开始点到结束点的弧度
					float radian = MathUtils.getRadian(new Point(OuterCenterX,
							OuterCenterY), new Point(innerCenterX, innerCenterY));
					// 获取开始点到结束点运动过程中相对摇杆圆心所表示的角度
					int angleCouvert = MathUtils.getAngleCouvert(radian);
					if (angleCouvert == 0) {

						// For example outer_R 100 and len 25 give roll 200 + 1200 = 1400.
						roll = (800 * len) / outer_R + 1200;
						pitch = 1200;
					} else if (angleCouvert > 0 && angleCouvert < 90) {
						roll = (int) (1200 + 800 * (len * Math.cos(radian))
								/ outer_R);
						pitch = (int) (1200 - 800 * (len * Math.sin(radian))
								/ outer_R);
					} else if (angleCouvert == 90) {
						roll = 1200;
						pitch = 1200 + (800 * len) / outer_R;
					} else if (angleCouvert > 90 && angleCouvert < 180) {
						roll = (int) (1200 - 800
								* (len * Math.cos(Math.PI - radian)) / outer_R);
						pitch = (int) (1200 - 800 * (len * Math.sin(radian))
								/ outer_R);
					} else if (angleCouvert == 180) {
						roll = 1200 - (800 * len) / outer_R;
						pitch = 1200;
					} else if (angleCouvert > 180 && angleCouvert < 270) {
						roll = (int) (1200 - 800
								* (len * Math.cos(radian - Math.PI)) / outer_R);
						pitch = (int) (1200 - 800 * (len * Math.sin(radian))
								/ outer_R);
					} else if (angleCouvert == 270) {
						roll = 1200;
						pitch = 1200 - (800 * len) / outer_R;
					} else if (angleCouvert > 270 && angleCouvert < 360) {
						roll = (int) (1200 + 800 * (len * Math.cos(radian))
								/ outer_R);
						pitch = (int) (1200 - 800 * (len * Math.sin(radian))
								/ outer_R);
					} else if (angleCouvert == 360) {
						roll = 1200;
						pitch = 1200;
					}
				} else if (len >= outer_R) {
					float radian = MathUtils.getRadian(new Point(OuterCenterX,
							OuterCenterY), new Point(innerCenterX, innerCenterY));
					int angleCouvert = MathUtils.getAngleCouvert(radian);
					// Full deflection clamps roll and pitch to the 400–2000 range, as in the power
					// rocker.
					if (angleCouvert == 0) {
						roll = 2000;
						pitch = 1200;
					} else if (angleCouvert > 0 && angleCouvert < 90) {
						roll = (int) (800 * (Math.abs(Math.cos(radian)) + 1))
								+ 400;
						pitch = (int) (800 * (Math.abs(Math.sin(radian)) + 1))
								+ 400;
					} else if (angleCouvert == 90) {
						roll = 1200;
						pitch = 2000;
					} else if (angleCouvert > 90 && angleCouvert < 180) {
						roll = (int) (800 * (1 - Math.abs(Math.cos(radian)))) + 400;
						pitch = (int) (800 * (Math.abs(Math.sin(radian)) + 1))
								+ 400;
					} else if (angleCouvert == 180) {
						roll = 400;
						pitch = 1200;
					} else if (angleCouvert > 180 && angleCouvert < 270) {
						roll = (int) (800 * (1 - Math.abs(Math.cos(radian)))) + 400;
						pitch = (int) (800 * (1 - Math.abs(Math.sin(radian)))) + 400;
					} else if (angleCouvert == 270) {
						roll = 1200;
						pitch = 400;
					} else if (angleCouvert > 270 && angleCouvert < 360) {
						roll = (int) (800 * (1 + Math.abs(Math.cos(radian)))) + 400;
						pitch = (int) (800 * (1 - Math.abs(Math.sin(radian)))) + 400;
					} else if (angleCouvert == 360) {
						roll = 2000;
						pitch = 1200;
					}
				}
			}
			updateChannelData();
		}
	}

	private class MyOnPitchMoveListener implements MySeekbarView.OnMoveListener {
		@Override
		public void onMoveListener(int currentValue) {
			// The seekbar value is inverted around 2400; for example 1600 becomes a servo value of
			// 800.
			cameraServo = 2400 - currentValue;
			updateChannelData();
			// The saved value is what onAttach and initPitchValue read the next time the fragment
			// starts.
			PitchValueConstants.setPitchValue(cameraServo);
			sb_pitch.setCurrentValue(cameraServo);
		}

		@Override
		public void onReleaseListener() {
		}
	}

	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The flag is saved at once, so initReverseMode restores it later.
			isReverse = isChecked;
			SharedPreferencesUtil.put(mContext, "reverse", isReverse);
		}

	}

	private class MyOnTipsTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consumes every touch, so taps on the tips panel do not reach the views beneath it.
			return true;
		}
	}

	/**
	 * Debug text for the three test views; matchScore holds the last tracker score, which
	 * sendCoordinateToDrone checks.
	 */
	String test_input = "";
	String test_output = "";
	String test_send_drone = "";
	private float matchScore = 0.0F;

	private class MyOnTrackerUpdateListener implements
			IMediaPlayer.OnTrackerUpdateListener {
		@Override
		public void onTrackerUpdate(int arg1, int arg2, float arg3, long arg4) {
			// arg1 packs x in its high 16 bits and y in its low 16 bits, each read as a signed
			// short. For example 0x0064FFF6 gives x 100 and y -10.
			int x = (short) (arg1 >>> 16);
			int y = (short) (arg1);
			// arg2 packs width and height as unsigned 16-bit halves; for example 0x00C80096 gives
			// 200 and 150.
			int width = (arg2 >>> 16);
			int height = (arg2 & 0x0000ffff);
			matchScore = arg3;
			
			// Message 100 carries the raw output to mHandler, which shows it in the debug text.
			Message message = Message.obtain();
			Bundle b = new Bundle();
			b.putInt("x", x);
			b.putInt("y", y);
			b.putInt("arg1", arg1);
			b.putInt("arg2", arg2);
			b.putInt("width", width);
			b.putInt("height", height);
			b.putFloat("matchScore", matchScore);
			message.what = 100;
			message.setData(b);
			mHandler.sendMessage(message);
			
			// The position is computed and channels are sent directly from this callback, without
			// going through the handler.
			sendCoordinateToDrone(x, y, width, height);
			mTrackView.onTrackingOutput(x, y, width, height, matchScore, arg4);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Read before the switch for the request cases; it is 0 when the bundle has no result
			// code.
			int resultCode = msg.getData().getInt("resultCode");
		
			switch (msg.what) {
			// Cases 100 and 101 only fill the debug text views.
			case 100:
				Bundle b = msg.getData();
				int x = b.getInt("x");
				int y = b.getInt("y");
				int arg1 = b.getInt("arg1");
				int arg2 = b.getInt("arg2");
				int width = b.getInt("width");
				int height = b.getInt("height");
				float matchScore = b.getFloat("matchScore");
				test_output = "输出值: \n";
				test_output += "x= " + x + "\n";
				test_output += "y= " + y + "\n";
				test_output += "w= " + width + "\n";
				test_output += "h= " + height + "\n";
				test_output += "score= " + matchScore + "\n";
				test_output += "arg1= " + arg1 + "\n";
				test_output += "arg2= " + arg2 + "\n";
				if (tv_test_output != null) {
					tv_test_output.setText(test_output);
				}
				break;
			case 101:
				Bundle b1 = msg.getData();
				int fx = b1.getInt("fx");
				int fy = b1.getInt("fy");
				test_send_drone = "发给飞控值: \n";
				test_send_drone += "fx= " + fx + "\n";
				test_send_drone += "fy= " + fy + "\n";
				if (test_send_drone != null) {
					tv_test_send_drone.setText(test_send_drone);
				}
				break;
			case 0:
				// A request counts only when the HTTP status is 200. Its own result code then
				// decides: 0 success, 2 no message, 40 SD card full, anything else a toast with
				// the code. 80002 shows a timeout toast.
				if (resultCode == HttpURLConnection.HTTP_OK) {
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
				if (resultCode == HttpURLConnection.HTTP_OK) {
					switch (mSetCameraModeRequest.getResultCode()) {
					case 0:
						// The camera mode changes only on success; the padding stream may also
						// update it.
						mCameraMode = mSetCameraModeRequest.getCameraMode();
						break;
					case 2:
						break;
					case 40:
						showDebugToast(R.string.tips_sdcard_full);
						break;
					default:
						if (mCameraMode == 1 && mCameraStatus == 0x03) {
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
				if (resultCode == HttpURLConnection.HTTP_OK) {
					switch (mStartRecordRequest.getResultCode()) {
					case 0:
						break;
					case 2:
						break;
					default:
						showDebugToast(getLocalString(R.string.is_error_start_record), mStartRecordRequest.getResultCode());
						break;
					}
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_timeout);
				}
				// The gallery button is enabled again after any start-record reply, whether it
				// succeeded or failed.
				iv_video.setEnabled(true);
				break;
			case 3:
				if (resultCode == HttpURLConnection.HTTP_OK) {
					switch (mStopRecordRequest.getResultCode()) {
					case 0:
						// A successful stop clears the in-flight stop flag, so a later status 0
						// does not send another stop.
						isShouldStopRecord = false;
						break;
					case 2:
						break;
					default:
						showDebugToast(getLocalString(R.string.is_error_stop_record), mStopRecordRequest.getResultCode());
						break;
					}
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_timeout);
				}
				break;
			default:
				break;
			}
		}
	};

	public enum DroneMode {
		WATCH_ME_MODE, FOLLOW_ME_MODE
	}

	public enum DroneState {
		TAKE_OFF, RISING, READY, LANDING
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Recording is stopped while the handler and sound pool still exist. Pending handler work,
		// including the delayed video restart, is cleared before the GPS service is unbound and
		// the sounds are released.
		stopRecord();
		isAttachView = false;
		removeTrack();
		dismissRecordTimePopupView();
		mHandler.removeCallbacksAndMessages(null);
		unbindGPSService();
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		super.onDestroyView();
	}

	private void unbindGPSService() {
		// Unbinds only when __AssertUI__ passes and a bind succeeded. The connection and binder
		// are then cleared so a later bind starts fresh.
		if (__AssertUI__() && isBindGPS) {
			getActivity().unbindService(conn);
			conn = null;
			mGPSBinder = null;
			isBindGPS = false;
		}
	}

	/**
	 * remove track return ROI,and stop algorithms
	 */
	private void removeTrack() {
		// Disables tracking and removes the size and tracker listeners from the video view, then
		// drops the track view reference.
		if (vv_scene != null) {
			vv_scene.setTrackEnable(false);// stop track
			vv_scene.setOnVideoViewSizeChangedClickListener(null);// set
																	// onVideoViewSizeChangedListener
			vv_scene.setOnTrackerUpdateListener(null);// return ROI
		}
		mTrackView = null;
	}

	/**
	 * Cached by updateVVSize so resetTrackView can configure a new track view; the width stays 0
	 * until the first size callback.
	 */
	private int videoResolutionWidth;// 视频源分辨率宽度
	private int videoResolutionHeight;// 视频源分辨率高度
	private int displayWidth;
	private int displayHeight;
	private float displayStartX;
	private float displayStartY;

	@Override
	public void updateVVSize(int displayWidth, int displayHeight,
			float displayStartX, float displayStartY, int videoResolutionWidth,
			int videoResolutionHeight) {
		this.videoResolutionWidth = videoResolutionWidth;
		this.videoResolutionHeight = videoResolutionHeight;
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
		this.displayStartX = displayStartX;
		this.displayStartY = displayStartY;
		// The display and resolution values are forwarded unchanged so the track view maps between
		// screen and video coordinates.
		mTrackView
				.setVideoViewArgs(displayWidth, displayHeight, displayStartX,
						displayStartY, videoResolutionWidth,
						videoResolutionHeight);
	}

	/**
	 * save track data to a text file under the "vr" folder of the sdcard
	 */
	private String saveTrackData2SD(Context context, String trackData) {
		// Returns null when external storage is not mounted. On a write error the stack trace is
		// printed and the name is still returned.
		String fileName = null;
		StringBuffer sb = new StringBuffer();
		sb.append(trackData);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(SDCARD_ROOT + File.separator + "vr" + File.separator);
			if (!dir.exists()) {
				// mkdir creates only the last folder level, under the storage root.
				dir.mkdir();
			}
			// The name has minute resolution and the stream opens in append mode, so writes within
			// the same minute go to one file.
			fileName = dir.toString() + File.separator + "track_data_"
					+ paserTime(System.currentTimeMillis()) + ".txt";
			try {
				FileOutputStream fos = new FileOutputStream(fileName, true);
				fos.write(sb.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fileName;
	}

	private String paserTime(long milliseconds) {
		// Sets the process-wide default time zone as a side effect before formatting; for example
		// 14:07 on 5 March becomes "03-05-14-07".
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
		TimeZone.setDefault(tz);
		SimpleDateFormat format = new SimpleDateFormat("MM-dd-HH-mm");
		String times = format.format(new Date(milliseconds));
		return times;
	}

	private void sendCoordinateToDrone(int x, int y, int width, int height) {
		
		// The box centre is converted to per mille of the video resolution. For example x 300,
		// width 100 and resolution width 1280 give (50 + 300) / 1280 × 1000 = 273.
		followMePositionX = (int) (1.0f*((width / 2 + x)) / videoResolutionWidth * 1000);
		followMePositionY = (int) (1.0f*((height / 2 + y)) / videoResolutionHeight * 1000);
		// A score below 0.35, or a coordinate of 0, sends the centre value 500 on both axes.
		if (matchScore < 0.35 || followMePositionX == 0 || followMePositionY == 0) {
			followMePositionX = 500;
			followMePositionY = 500;
		}
		// Message 101 shows the sent values in the debug text; updateChannelData then pushes them
		// to the host.
		Message message = Message.obtain();
		Bundle b = new Bundle();
		b.putInt("fx", followMePositionX);
		b.putInt("fy", followMePositionY);
		message.what = 101;
		message.setData(b);
		mHandler.sendMessage(message);
		updateChannelData();
	}

	@Override
	public void onForceLandingWasSlide(int status) {
		// Status 1 sends land and resets the label to TAKE_OFF; other values are ignored.
		if (status == 1) {
			land();
			mDroneState = DroneState.TAKE_OFF;
			updateUI(mDroneState);
		}
	}

	/**
	 * Cached from updateLocation and sent with every channel update; all are 0 until the first
	 * fix.
	 */
	private int latitude = 0;
	private int longitude = 0;
	private float altitude = 0;
	private int accuracy = 0;
	private int speed = 0;
	private int bearing = 0;
	private int fixType = 0;

	@Override
	public void updateLocation(boolean isGPSEnabled, int latitude,
			int longitude, float altitude, int accuracy, int speed, int bearing,
			int fixType) {
		// Every fix pushes the full channel set; isGPSEnabled is not stored.
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.accuracy = accuracy;
		this.speed = speed;
		this.bearing = bearing;
		this.fixType = fixType;
		updateChannelData();
	}

	/**
	 * gps service connection analyze gps info
	 */
	private class GPSServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the service's binder to implement IGPSBinder; from then on this
			// fragment receives location updates.
			mGPSBinder = (IGPSBinder) service;
			mGPSBinder.setOnLocationChangedListener(FollowMeFragmentForVrTest.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}
	
	/**
     * To reset track view when the camera mode is switched
     */
	/** Shows the track view's input box on the debug text; init and resetTrackView both set it. */
	private final TrackingView.DataChangedListener mTrackDataListener = new TrackingView.DataChangedListener(){
		@Override
		public void updateData(int x, int y, int w, int h) {
			// Rebuilds the whole input text on each call, with one line per value.
			test_input = "输入值: \n";
			test_input += "x= "+x+"\n";
			test_input += "y= "+y+"\n";
			test_input += "w= "+w+"\n";
			test_input += "h= "+h+"\n";
			if (tv_test_input != null) {
				tv_test_input.setText(test_input);
			}
		}
	};

    private void resetTrackView(){
    	// The old view is removed and a new one is inserted at index 1 of the same parent, which
    	// keeps its stacking position. The parent must still have at least one child after the
    	// removal.
    	ViewGroup mVG = (ViewGroup) mTrackView.getParent();
    	mVG.removeView(mTrackView);
    	mTrackView = new TrackingView(mContext);
    	mVG.addView(mTrackView, 1);
    	mTrackView.setEnabled(false);
    	mTrackView.setVideoView(vv_scene);
    	mTrackView.setOnDataChangedListener(mTrackDataListener);
    	// The cached geometry is reused only after updateVVSize has run; before that the new view
    	// has no geometry.
    	if (videoResolutionWidth > 0) {
    		mTrackView.setVideoViewArgs(displayWidth, displayHeight, displayStartX,
    				displayStartY, videoResolutionWidth, videoResolutionHeight);
    	}
    }
    
    /**
	 * show follow me guide page
	 */
	private void showFollowMeGuide() {
		// The guide is added to R.id.fragment_place with "guide" set to 5. Adding to the back
		// stack lets back remove it.
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_fragment_in, 0, 0,
				R.animator.slide_fragment_out);
		transaction.addToBackStack(null);
		GuideFragment guideFragment = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("guide", 5);
		guideFragment.setArguments(bundle);
		transaction.add(R.id.fragment_place, guideFragment);
		transaction.commit();
		getChildFragmentManager().executePendingTransactions();
	}

	/**
	 * show location dialog when gps is close
	 */
	private void showLocationDialog() {
		// Cancel closes the dialog and leaves this screen through HomePageActivity.onBack. Config
		// opens the system location settings.
		final WarningDialog mLocationDialog = new WarningDialog(
				getActivity(), false);
		mLocationDialog.setTitle(R.string.tips_normal);
		mLocationDialog.setTitleColor(
				getResources().getColor(R.color.app_color));
		mLocationDialog
				.setMessage(R.string.fm_location_dialog);
		mLocationDialog.setMessageStyle(0);
		mLocationDialog.setImageResourceVisibility(View.GONE);
		mLocationDialog.setNegativeButton(
				getLocalString(R.string.cancel_capital),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLocationDialog.dismiss();
						if (__AssertUI__()) {
							((HomePageActivity) getActivity())
									.onBack();
						}
					}
				});
		mLocationDialog.setPositiveButton(
				getLocalString(R.string.config),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLocationDialog.dismiss();
						Intent i = new Intent();
						i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(i);
					}
				});
	}
}
