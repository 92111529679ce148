/*
 * Lets the user pick the camera's flicker mode (auto, 50 Hz or 60 Hz) from three radio buttons and
 * mirrors the camera's current mode on them. When the tab becomes visible it requests the 3A info,
 * whose reply stores the mode and redraws the buttons. Clicking a button sends a set-flicker
 * request, and a successful set sends a new 3A info request so the buttons are redrawn from the
 * camera's reply. A shared handler separates the two replies by what: 0 for set and 1 for get.
 * While the Wi-Fi flag in FcConstants is false, clicks only show the timeout message and the group
 * listener unchecks every button.
 */
package com.fentarel.android.flyingcamera.fpv.settings.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.activity.SkyViewBaseFragment;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.flyingcamera.fpv.utils.FastClickUtils;
import com.fentarel.android.sdk.camera.GetCamera3AInfoRequest;
import com.fentarel.android.sdk.camera.SetFlickerModeRequest;
import com.fentarel.android.sdk.net.RequestManager;

public class CameraFragment_FlickerMode extends SkyViewBaseFragment implements View.OnClickListener {
	public final static String TAG = "CameraFragment_FlickerMode";
	View fmView;
	private GetCamera3AInfoRequest mGetCamera3AInfoRequest;
	private RadioGroup rg_flicker_mode;
	private RadioButton rbtn_fm_auto;
	private RadioButton rbtn_fm_fifty;
	private RadioButton rbtn_fm_sixty;
	private SetFlickerModeRequest mSetFlickerModeRequest;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int resultCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 0:
				if (resultCode == 200) {
					switch (mSetFlickerModeRequest.getResultCode()) {
					case 0:
						// On success the mode is first copied from the last 3A info reply, then a
						// fresh 3A request is sent; its reply, handled in case 1, is what redraws
						// the buttons.
						mFlickerMode = mGetCamera3AInfoRequest.getCameraFlickerMode();// 相机闪烁模式
						getCamera3AInfoRequest();
						break;
					default:
						break;
					}
				} else if (resultCode == 80002 && getActivity() != null) {
					showToast(getActivity().getResources().getString(R.string.timeout));
				}
				break;
			case 1:
				if (resultCode == 200) {
					switch (mGetCamera3AInfoRequest.getResultCode()) {
					case 0:
						mFlickerMode = mGetCamera3AInfoRequest.getCameraFlickerMode();// 相机闪烁模式
						break;
					default:
						break;
					}
				} else if (resultCode == 80002 && getActivity() != null) {
					showToast(getActivity().getResources().getString(R.string.timeout));
				}
				// Runs for every 3A reply, successful or not, so a failed or timed-out reply
				// redraws the buttons with the last stored mode.
				refreshRadioButton(mFlickerMode);
				break;
			}
		};
	};
	/**
	 * -1 means no mode is known yet, and refreshRadioButton then unchecks all three buttons.
	 */
	private int mFlickerMode = -1;
	private int radio_index = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG, "onCreateView");
		fmView = inflater.inflate(R.layout.fpv_camera_setting_fm_tab, container, false);
		initView();
		return fmView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d(TAG, "isVisibleToUser = " + isVisibleToUser);
		if (isVisibleToUser) {
			getCamera3AInfoRequest();
		}
	}

	private void initView() {
		rg_flicker_mode = (RadioGroup) fmView.findViewById(R.id.rg_flicker_mode);
		rbtn_fm_auto = (RadioButton) rg_flicker_mode.findViewById(R.id.rbtn_fm_auto);
		rbtn_fm_sixty = (RadioButton) rg_flicker_mode.findViewById(R.id.rbtn_fm_sixty);
		rbtn_fm_fifty = (RadioButton) rg_flicker_mode.findViewById(R.id.rbtn_fm_fifty);
		setListener();
	}

	/**
	 * Modes 0, 1 and 2 check the auto, 50 Hz and 60 Hz buttons. A mode of 3 or more leaves them as
	 * they are, and a negative mode unchecks all three.
	 */
	private void refreshRadioButton(int Mode) {
		Log.d(TAG, "refreshRadioButton Mode = " + Mode);
		if (Mode >= 0) {
			if (Mode == 0) {
				rbtn_fm_auto.setChecked(true);
			} else if (Mode == 1) {
				rbtn_fm_fifty.setChecked(true);
			} else if (Mode == 2) {
				rbtn_fm_sixty.setChecked(true);
			}
		} else {
			rbtn_fm_auto.setChecked(false);
			rbtn_fm_sixty.setChecked(false);
			rbtn_fm_fifty.setChecked(false);
		}
	}

	/**
	 * Replaces the field the handler reads, so a reply is read from the most recently created
	 * request object.
	 */
	private void getCamera3AInfoRequest() {
		mGetCamera3AInfoRequest = new GetCamera3AInfoRequest();
		RequestManager.sendRequest(getContext(), mGetCamera3AInfoRequest, mHandler.obtainMessage(1));
	}

	/**
	 * @param flickerMode
	 *            0代表自动，1代表50Hz，2代表60Hz
	 */
	private void setFlickerRequest(int flickerMode) {
		Log.d(TAG, "flickerMode = " + flickerMode);
		mSetFlickerModeRequest = new SetFlickerModeRequest(flickerMode);
		RequestManager.sendRequest(getContext(), mSetFlickerModeRequest, mHandler.obtainMessage(0));
	}

	/**
	 * Each button gets the click listener that sends requests, while the group listener only
	 * unchecks buttons when Wi-Fi is unavailable.
	 */
	protected void setListener() {
		rg_flicker_mode.setOnCheckedChangeListener(new MyCheckedChangedListener());
		rbtn_fm_auto.setOnClickListener(this);
		rbtn_fm_sixty.setOnClickListener(this);
		rbtn_fm_fifty.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Repeated clicks that FastClickUtils judges too fast are dropped before any request is
		// sent.
		if (FastClickUtils.isFastClick()) {
			return;
		}
		if (FcConstants.ISWIFIAVAILABLE) {
			switch (v.getId()) {
			case R.id.rbtn_fm_auto:
				radio_index = 0;
				setFlickerRequest(0);
				break;
			// Button ids and mode numbers are not in the same order: the 60 Hz button sends 2 and
			// the 50 Hz button sends 1.
			case R.id.rbtn_fm_sixty:
				radio_index = 2;
				setFlickerRequest(2);
				break;
			case R.id.rbtn_fm_fifty:
				radio_index = 1;
				setFlickerRequest(1);
				break;
			default:
				break;
			}
		} else {
			showToast(getActivity().getResources().getString(R.string.timeout));
		}
	}

	private class MyCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A tap made while Wi-Fi is unavailable ends with no button checked, matching onClick,
			// which sends nothing in that state.
			if (!FcConstants.ISWIFIAVAILABLE) {
				rbtn_fm_auto.setChecked(false);
				rbtn_fm_sixty.setChecked(false);
				rbtn_fm_fifty.setChecked(false);
			}
		}
	}

	private void showToast(String str) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	private void showToast(int resID) {
		Toast.makeText(getContext(), resID, Toast.LENGTH_SHORT).show();
	}
}
