/*
 * Lets the user pick camera exposure compensation on a curved wheel. When the activity is created,
 * it asks the camera for its 3A info. The reply (message 1) stores the current EV numerator and
 * denominator, scrolls the wheel to the matching entry and only then attaches the change listener.
 * Each wheel selection sends a SetEVRequest, and its successful reply (message 0) replaces the
 * stored EV pair. The wheel items and their display strings sit in two static lists, built once
 * with matching indexes.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.entity.ExposureInfo;
import com.fentarel.android.flyingcamera.wheelpicker.core.AbstractWheelPicker;
import com.fentarel.android.flyingcamera.wheelpicker.core.WheelItem;
import com.fentarel.android.flyingcamera.wheelpicker.view.WheelCurvedPicker;
import com.fentarel.android.sdk.camera.GetCamera3AInfoRequest;
import com.fentarel.android.sdk.camera.SetEVRequest;
import com.fentarel.android.sdk.net.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class CameraExposureFragment extends BaseSupportFragment {

	private WheelCurvedPicker wp_ev;

	private GetCamera3AInfoRequest mGetCamera3AInfoRequest;

	private SetEVRequest mSetEVRequest;

	private int mEVNumerator;
	private int mEVDenominator;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int resultCode = bundle.getInt("resultCode");
			switch (msg.what) {
			case 0:
				if (resultCode == 200) {
					switch (mSetEVRequest.getResultCode()) {
					case 0:
						mEVDenominator = mSetEVRequest.getDenominator();
						mEVNumerator = mSetEVRequest.getNumerator();
						Log.e("evlog","SetEVSuccess EVNumerator: "+mEVNumerator);
						break;
					default:
						break;
					}
				}
				break;
			case 1:
				if (resultCode == 200) {
					switch (mGetCamera3AInfoRequest.getResultCode()) {
					case 0:
						mEVDenominator = mGetCamera3AInfoRequest.getEvDem();
						mEVNumerator = mGetCamera3AInfoRequest.getEvNum();
						initialization(mEVNumerator,mEVDenominator);
						Log.e("evlog","GetEVSuccess EVNumerator: "+mEVNumerator);

						break;
					default:
						break;
					}
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Parallel to data: entry i equals data.get(i).getShowStr(), which getPositionByValue relies
	 * on.
	 */
	private static List<String> listStr = new ArrayList<String>();
	private static List<WheelItem> data = new ArrayList<WheelItem>();

	static {
		// Steps from -30 to 30 by 5 with a denominator of 10.0, giving 13 items; the bound of 31
		// makes 30 inclusive.
		for (int i = -30; i < 31; i = i + 5) {
			ExposureInfo flag = new ExposureInfo(i, 10.0);
			data.add(flag);
			listStr.add(flag.getShowStr());
		}
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_camera_exposure);
	}

	@Override
	protected void init() {
		wp_ev = (WheelCurvedPicker) getView(R.id.wp_ev);
		wp_ev.setData(data);
	}

	private void initialization(int evNum, int evDem) {
		// Matching is by display string, so a camera value that is not one of the 13 steps falls
		// back to index 0, the -30 entry.
		String evData = new ExposureInfo(evNum,evDem).getShowStr();
		wp_ev.setItemIndex(getPositionByValue(listStr,evData));
		// The listener is attached after positioning, so if the 3A read never succeeds, the wheel
		// sends no EV changes.
		wp_ev.setOnWheelChangeListener(new MyWheelChangeListener());
	}

	private int getPositionByValue(List<String> values, String value) {
		if (value == null || values.size() <= 0)
			return 0;
		for (int i = 0; i < values.size(); i++) {
			String compareTo = values.get(i);
			if (value.equals(compareTo))
				return i;
		}
		return 0;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The 3A request goes out before the superclass call, and its reply drives initialization.
		getCamera3AInfoRequest();
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	protected void setListener() {

	}

	/**
	 * 设置曝光补偿
	 */
	private void setEVRequest(int num, int dem) {
		mSetEVRequest = new SetEVRequest(num, dem);
		RequestManager.sendRequest(mContext, mSetEVRequest,
				mHandler.obtainMessage(0));
	}


	/**
	 * 获取信息
	 */
	private void getCamera3AInfoRequest() {
		mGetCamera3AInfoRequest = new GetCamera3AInfoRequest();
		RequestManager.sendRequest(mContext, mGetCamera3AInfoRequest,
				mHandler.obtainMessage(1));
	}

	private class MyWheelChangeListener extends
			AbstractWheelPicker.SimpleWheelChangeListener {

		@Override
		public void onWheelSelected(int position, WheelItem data) {
			// The cast holds because data contains only ExposureInfo items.
			ExposureInfo flag = (ExposureInfo) data;
			// 设置曝光补偿，参数 曝光值分子，分母
			setEVRequest((int) flag.getCer1(), (int) flag.getCer2());
		}
	}

}
