/*
 * Shows a compass calibration screen that starts calibration on request and then follows the
 * drone's progress broadcasts. Two local broadcasts feed it: drone status broadcasts update the
 * flying status and battery percentage, and the start button checks these before it sends a
 * StartCalibrationRequest. Calibration data broadcasts then switch the layout between the idle
 * view (start button and notice) and the in-progress view (three step buttons, a status line and
 * an animated image). A completion flag of 1 or 2 returns the screen to idle.
 */
package com.fentarel.android.flyingcamera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.sdk.autopilot.fca.StartCalibrationRequest;
import com.fentarel.android.sdk.net.RequestManager;

import pl.droidsonroids.gif.GifImageView;

/**
 * The receiver and the click handler share the status fields and the views, and the receiver
 * writes the fields the click handler reads.
 */
public class DroneCompassCalibrationFragment extends BaseSupportFragment
		implements CallBacks.OnDroneDataGetCompletedCallBacks {

	private Button bt_start;
	private TextView tv_calibration_status;
	private GifImageView iv_calibration_status;
	private Button bt_calibration_step1,bt_calibration_step2,bt_calibration_step3;
	private LinearLayout ll_calibration_container;
	private TextView tv_calibration_notice;

	/**
	 * Holds the last flying status from a status broadcast, and calibration may start only when it
	 * is 0.
	 */
	private int flyingStatus = 0;
	/**
	 * Starts at 0, so the start button refuses calibration until a status broadcast reports more
	 * than 20 percent.
	 */
	private int mVoltagePercent = 0;

	private CalibrationReceiver mCalibrationReceiver;
	private StartCalibrationRequest mStartCalibrationRequest;

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_drone_compass_calibration);
	}

	@Override
	protected void init() {
		bt_start = (Button) getView(R.id.bt_start);
		tv_calibration_status = (TextView) getView(R.id.tv_calibration_status);
		iv_calibration_status = (GifImageView) getView(R.id.iv_calibration_status);
		bt_calibration_step1 = (Button) getView(R.id.bt_calibration_step1);
		bt_calibration_step2 = (Button) getView(R.id.bt_calibration_step2);
		bt_calibration_step3 = (Button) getView(R.id.bt_calibration_step3);
		ll_calibration_container = (LinearLayout) getView(R.id.ll_calibration_container);
		tv_calibration_notice = (TextView) getView(R.id.tv_calibration_notice);
		// This call also puts tag 0 on the image, which the receiver later casts to int; without
		// it the first in-progress broadcast would unbox a null tag.
		stopCalibrationStatus();
	}

	@Override
	protected void setListener() {
		bt_start.setOnClickListener(this);
		bt_calibration_step1.setOnClickListener(this);
		bt_calibration_step2.setOnClickListener(this);
		bt_calibration_step3.setOnClickListener(this);
	}

	/**
	 * Hides the start button and notice and shows the progress views, which the receiver calls on
	 * every in-progress broadcast.
	 */
	private void startCalibrationStatus(){
		bt_start.setVisibility(View.GONE);
		tv_calibration_status.setVisibility(View.VISIBLE);
		ll_calibration_container.setVisibility(View.VISIBLE);
		iv_calibration_status.setVisibility(View.VISIBLE);
		tv_calibration_notice.setVisibility(View.GONE);
	}

	/**
	 * Tag 0 matches no step, so the next in-progress broadcast always reloads a step image after a
	 * reset.
	 */
	private void stopCalibrationStatus(){
		bt_start.setVisibility(View.VISIBLE);
		tv_calibration_status.setVisibility(View.GONE);
		ll_calibration_container.setVisibility(View.GONE);
		iv_calibration_status.setTag(0);
		iv_calibration_status.setImageResource(R.drawable.ic_calibration_default);
		iv_calibration_status.setVisibility(View.GONE);
		tv_calibration_notice.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registration needs getActivity() for the LocalBroadcastManager, and onDestroy
		// unregisters it.
		initReceiver();
	}

	private void startCalibrationRequest(){
		mStartCalibrationRequest = new StartCalibrationRequest();
		// The screen does not change from this call, only when READ_CALIBRATION_DATA broadcasts
		// arrive.
		RequestManager.sendRequest(mContext,mStartCalibrationRequest,null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.bt_start:
				// The flying check runs first, so a flying drone gets the flying error even when
				// its battery is low.
				if(flyingStatus!=0){
					showDebugToast(R.string.is_error_calibration_in_flying_status);
					break;
				}
				// The boundary is inclusive: 20 percent is refused and 21 percent sends the
				// request.
				if(mVoltagePercent<=20){
					showDebugToast(R.string.is_error_calibration_in_ugly_electric);
					break;
				}
				startCalibrationRequest();
				break;
		}
	}

	private void initReceiver(){
		mCalibrationReceiver = new CalibrationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentarel.android.action.READ_CALIBRATION_DATA");
		filter.addAction("com.fentarel.android.action.DRONE_STATUS_DATA");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mCalibrationReceiver,filter);
	}

	private void stopReceiver(){
		// Unregisters only when __AssertUI__() returns true.
		if(__AssertUI__()){
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCalibrationReceiver);
		}
	}

	@Override
	public void onDroneDataGetCompleted(Bundle bundle) {

	}

	@Override
	public void setFatherFragment(DroneFragment mFatherFragment) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	private class CalibrationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.fentarel.android.action.READ_CALIBRATION_DATA")){
				Bundle bundle = intent.getExtras();
				// Missing step and progress keys default to 1 and a missing completion flag
				// defaults to 0, so a bare broadcast is shown as step 1 in progress.
				int calibrationType = bundle.getInt("calibration_type", 1);
				int calibrationTotalStep = bundle.getInt("calibration_total_step", 1);
				int calibrationCurStep = bundle.getInt("calibration_cur_step", 1);
				int calibrationTotalProgress = bundle.getInt("calibration_total_progress", 1);
				int calibrationCurProgress = bundle.getInt("calibration_cur_progress", 1);
				// 0: in progress, 1: completed, 2: failed
				int calibrationCompleted = bundle.getInt("calibration_complete", 0);
				// The extras are read first, but no view is touched unless __AssertUI__() returns
				// true.
				if(!__AssertUI__()) return;
				if(calibrationCompleted==1){
					showDebugToast(R.string.calibration_tips_completed);
					stopCalibrationStatus();
				}else if(calibrationCompleted==0){
					startCalibrationStatus();
					// Steps before the current one show the completed icon without text, the
					// current one shows the doing icon, and later ones show the uncompleted icon
					// with their number. A step outside 1 to 3 only switches to the progress
					// layout.
					if(calibrationCurStep == 1){
						bt_calibration_step1.setBackgroundResource(R.drawable.ic_operation_doing);
						bt_calibration_step1.setText("1");
						bt_calibration_step2.setBackgroundResource(R.drawable.ic_calibration_uncomplete);
						bt_calibration_step2.setText("2");
						bt_calibration_step3.setBackgroundResource(R.drawable.ic_calibration_uncomplete);
						bt_calibration_step3.setText("3");
						// The tag records which step image is loaded, so repeated broadcasts for
						// the same step do not reload the GIF.
						if(!((int)iv_calibration_status.getTag()==1)){
							iv_calibration_status.setImageResource(R.drawable.ic_calibration_step0);
							iv_calibration_status.setTag(1);
						}
						// For example, progress 45 gives the step 1 tip followed by ",45%".
						tv_calibration_status.setText(String.format("%s,%s",
								getString(R.string.calibration_tips_step1),
								calibrationCurProgress+"%"));
					}else if(calibrationCurStep == 2){
						bt_calibration_step1.setBackgroundResource(R.drawable.ic_operation_complete);
						bt_calibration_step1.setText("");
						bt_calibration_step2.setBackgroundResource(R.drawable.ic_operation_doing);
						bt_calibration_step2.setText("2");
						bt_calibration_step3.setBackgroundResource(R.drawable.ic_calibration_uncomplete);
						bt_calibration_step3.setText("3");
						if(!((int)iv_calibration_status.getTag()==2)){
							iv_calibration_status.setImageResource(R.drawable.ic_calibration_step1);
							iv_calibration_status.setTag(2);
						}
						tv_calibration_status.setText(String.format("%s,%s",
								getString(R.string.calibration_tips_step2),
								calibrationCurProgress+"%"));
					}else if(calibrationCurStep == 3){
						bt_calibration_step1.setBackgroundResource(R.drawable.ic_operation_complete);
						bt_calibration_step1.setText("");
						bt_calibration_step2.setBackgroundResource(R.drawable.ic_operation_complete);
						bt_calibration_step2.setText("");
						bt_calibration_step3.setBackgroundResource(R.drawable.ic_operation_doing);
						bt_calibration_step3.setText("3");
						if(!((int)iv_calibration_status.getTag()==3)){
							iv_calibration_status.setImageResource(R.drawable.ic_calibration_step2);
							iv_calibration_status.setTag(3);
						}
						tv_calibration_status.setText(String.format("%s,%s",
								getString(R.string.calibration_tips_step3),
								calibrationCurProgress+"%"));
					}
				}else if(calibrationCompleted==2){
					// Failure resets the screen just as completion does, but shows an error toast
					// instead.
					showDebugToast(R.string.is_error_calibration);
					stopCalibrationStatus();
				}

			}else if(intent.getAction().equals("com.fentarel.android.action.DRONE_STATUS_DATA")){
				// Missing extras default to 0, so a status broadcast without a voltage blocks
				// calibration until a later one arrives.
				flyingStatus = intent.getIntExtra("flyingStatus",0);
				mVoltagePercent = intent.getIntExtra("voltagePercent",0);
			}
		}
	}
}
