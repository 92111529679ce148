/*
 * Shows and changes the camera's photo quality through four radio buttons. When the activity is
 * created it sends a get request, and clicking a button sends a set request with code 0 to 3 (low,
 * medium, high, ultrahigh). Both replies arrive at mHandler, told apart by the message what value:
 * 1 for get, 0 for set. On success the handler stores the camera's quality in mPhotoQuality, and
 * it always re-syncs the buttons from that field afterwards. Each request is kept in a field so
 * the handler can read its result, and a newer request replaces the older one.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.util.NetUtils;
import com.fentarel.android.sdk.camera.GetCameraPhotoInfoRequest;
import com.fentarel.android.sdk.camera.SetPhotoQualityRequest;
import com.fentarel.android.sdk.net.RequestManager;

public class CameraPhotoSettingsFragment extends BaseSupportFragment {

	private RadioButton rb_photo_quality_high;
	private RadioButton rb_photo_quality_low;
	private RadioButton rb_photo_quality_middle;
	private RadioButton rb_photo_quality_ultrahigh;
	private RadioGroup rg_photo_qualilty;
	/**
	 * -1 means the quality is not known yet; it matches no button in initialization, so all four
	 * stay unchecked until a reply arrives.
	 */
	private int mPhotoQuality = -1;
	private GetCameraPhotoInfoRequest mGetCameraPhotoInfoRequest;
	private SetPhotoQualityRequest mSetPhotoQualityRequest;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Transport result stored in the message bundle: 200 means a reply came back, and
			// 80002 is reported with the timeout message.
			int resultCode =msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 0:
				if(resultCode==200){
					// Camera result: 0 stores the quality, 2 is ignored without a toast, and any
					// other value is toasted together with its code.
					switch (mSetPhotoQualityRequest.getResultCode()) {
					case 0:
						mPhotoQuality = mSetPhotoQualityRequest.getPhotoQuality();
						break;
					case 2:
						break;
					default:
						showDebugToast(getLocalString(R.string.is_error_set_photo_quality), mSetPhotoQualityRequest.getResultCode());
						break;
					}
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_set_photo_quality_time_out);
				}
				break;
			case 1:
				if(resultCode==200){
					switch (mGetCameraPhotoInfoRequest.getResultCode()) {
					case 0:
						mPhotoQuality = mGetCameraPhotoInfoRequest.getPhotoQuality();
						break;
					case 2:
						break;
					default:
						showDebugToast(getLocalString(R.string.is_error_get_photo_quality),mGetCameraPhotoInfoRequest.getResultCode());
						break;
					}
				} else if(resultCode == 80002){
					showDebugToast(R.string.is_error_get_photo_quality_time_out);
				}
				break;
			}
			
			// Runs for every reply, whatever its outcome, so a failed set snaps the buttons back
			// to the last known quality. For example, tapping high while mPhotoQuality is 1
			// re-checks medium if the set fails.
			initialization();
		}
	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_camera_photo_settings);
	}

	@Override
	protected void init() {
		// RadioGroup
		rg_photo_qualilty = (RadioGroup) getView(R.id.rg_photo_qualilty);

		// RadioButton
		rb_photo_quality_high = (RadioButton) getView(R.id.rb_photo_quality_high);
		rb_photo_quality_middle = (RadioButton) getView(R.id.rb_photo_quality_medium);
		rb_photo_quality_low = (RadioButton) getView(R.id.rb_photo_quality_low);
		rb_photo_quality_ultrahigh = (RadioButton)getView(R.id.rb_photo_quality_ultrahigh);

	}

	/**
	 * Maps mPhotoQuality 0 to low, 1 to medium, 2 to high and 3 to ultrahigh; any other value
	 * unchecks all four.
	 */
	private void initialization() {
		rb_photo_quality_high.setChecked(mPhotoQuality == 2);
		rb_photo_quality_middle.setChecked(
				mPhotoQuality == 1);
		rb_photo_quality_low.setChecked(mPhotoQuality == 0);
		rb_photo_quality_ultrahigh.setChecked(mPhotoQuality==3);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// The reply comes back later through mHandler with what 1, which fills in the buttons.
		getCameraPhotoInfoRequest();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void setListener() {
		rg_photo_qualilty
				.setOnCheckedChangeListener(new MyCheckedChangedListener());
		// Requests are sent on clicks, not on check changes, so the setChecked calls in
		// initialization never trigger a set request.
		rb_photo_quality_high.setOnClickListener(this);
		rb_photo_quality_middle.setOnClickListener(this);
		rb_photo_quality_low.setOnClickListener(this);
		rb_photo_quality_ultrahigh.setOnClickListener(this);
	}

	private class MyCheckedChangedListener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Without Wi-Fi, any check change clears all four buttons, so no quality is shown as
			// selected.
			if (!NetUtils.isWIFIConnected(mContext)) {
				rb_photo_quality_high.setChecked(false);
				rb_photo_quality_low.setChecked(false);
				rb_photo_quality_middle.setChecked(false);
				rb_photo_quality_ultrahigh.setChecked(false);
			}
		}

	}

	/**
	 * The field is replaced before sending, so the handler's what 0 branch reads this latest
	 * request.
	 */
	private void setPhotoQualityRequest(int quality) {
		mSetPhotoQualityRequest = new SetPhotoQualityRequest(quality);
		RequestManager.sendRequest(mContext, mSetPhotoQualityRequest,
				mHandler.obtainMessage(0));
	}

	private void getCameraPhotoInfoRequest() {
		mGetCameraPhotoInfoRequest = new GetCameraPhotoInfoRequest();
		RequestManager.sendRequest(mContext, mGetCameraPhotoInfoRequest,
				mHandler.obtainMessage(1));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Button-to-code mapping must match initialization: low 0, medium 1, high 2, ultrahigh 3.
		case R.id.rb_photo_quality_medium:
			setPhotoQualityRequest(1);
			break;
		case R.id.rb_photo_quality_high:
			setPhotoQualityRequest(2);
			break;
		case R.id.rb_photo_quality_ultrahigh:
			setPhotoQualityRequest(3);
			break;
		case R.id.rb_photo_quality_low:
			setPhotoQualityRequest(0);
			break;
		}
	}

}
