/*
 * Shows the camera's exposure compensation on a non-cyclic wheel and keeps it in step with the
 * camera. The wheel's values run from -30 to 30 in steps of 5. Each time the tab becomes visible
 * it requests the 3A info. That reply fills the numerator and denominator fields and moves the
 * wheel to the matching entry. Picking a wheel item sends that value over 10 as the new EV, and a
 * successful reply overwrites the same two fields. One handler takes both replies: what 0 is the
 * set reply and what 1 is the 3A info reply.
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
import android.widget.Toast;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.activity.SkyViewBaseFragment;
import com.fentarel.android.flyingcamera.fpv.view.wheelpicker.WheelPicker;
import com.fentarel.android.sdk.camera.GetCamera3AInfoRequest;
import com.fentarel.android.sdk.camera.SetEVRequest;
import com.fentarel.android.sdk.net.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class CameraFragment_Exposure extends SkyViewBaseFragment implements WheelPicker.OnItemSelectedListener {
	public final static String TAG = "CameraFragment_Exposure";
	private View contentView;
	private WheelPicker exposure_main_wheel;
	/**
	 * Both lists are filled with the same entries by initData, and a position in them is treated
	 * as the wheel position in both directions.
	 */
	private static List<Integer> wheelData = new ArrayList<Integer>();
	private static List<Integer> listStr = new ArrayList<Integer>();
	private int mEVDenominator;
	private int mEVNumerator;
	private GetCamera3AInfoRequest mGetCamera3AInfoRequest;
	private SetEVRequest mSetEVRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG, "onCreateView");
		contentView = inflater.inflate(R.layout.fpv_camera_setting_exposure_tab, container, false);
		exposure_main_wheel = (WheelPicker) contentView.findViewById(R.id.exposure_main_wheel);
		exposure_main_wheel.setOnItemSelectedListener(this);// 监听滚轮滚动监听
		exposure_main_wheel.setCyclic(false);// 设置不支持滚轮循环滚动
		initData();
		return contentView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d(TAG, "isVisibleToUser = " + isVisibleToUser);
		if (isVisibleToUser) {
			getCamera3AInfoRequest();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int resultCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 0:
				if (resultCode == 200) {
					switch (mSetEVRequest.getResultCode()) {
					case 0:
						mEVDenominator = mSetEVRequest.getDenominator();// 分母和 分子
						mEVNumerator = mSetEVRequest.getNumerator();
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
						break;
					default:
						break;
					}
				}
				// The camera value is kept as a fraction; for example numerator 5 over denominator
				// 10, which initialization turns into wheel value 5.
				mEVDenominator = mGetCamera3AInfoRequest.getEvDem();
				mEVNumerator = mGetCamera3AInfoRequest.getEvNum();
				Log.d(TAG, "mEVDenominator = " + mEVDenominator + "mEVNumerator = " + mEVNumerator);
				initialization();// 获取到相机设置参数后，再设置滚轮对应位置的选中项
				break;
			}
		};
	};

	@Override
	public void onItemSelected(WheelPicker picker, Object data, int position) {
		// The wheel value goes out as the numerator over a fixed denominator of 10, so position 8
		// (value 10) becomes 10/10 and position 0 becomes -30/10.
		Log.d(TAG, "data = " + data + "wheelData = " + wheelData.get(position) + "ldy = "
				+ exposure_main_wheel.getCurrentItemPosition());
		// 滚动选中item 设置，相机EV（曝光补偿）
		setEVRequest(wheelData.get(position), 10);
	}

	private void getCamera3AInfoRequest() {
		mGetCamera3AInfoRequest = new GetCamera3AInfoRequest();
		RequestManager.sendRequest(getContext(), mGetCamera3AInfoRequest, mHandler.obtainMessage(1));
	}

	/*
	 * 注释：设置曝光补偿的分子和分母。 参数：分子 numerator 分母 denominator
	 */
	private void setEVRequest(int numerator, int denominator) {
		mSetEVRequest = new SetEVRequest(numerator, denominator);
		RequestManager.sendRequest(getContext(), mSetEVRequest, mHandler.obtainMessage(0));
	}

	// 获取的数值对应滚动的item中期望显示的数值值
	private static void initData() {
		// Steps -30, -25, … 30 give 13 entries, and 0 lands at index 6, the index initialization
		// falls back to when the denominator is 0.
		for (int i = -30; i < 31; i += 5) {
			wheelData.add(i);
			listStr.add(i);
		}
	}

	// 根据期望显示数值，获取在滚轮中对应的位置
	private int getPositionByValue(List<Integer> list, int value) {
		// Linear search for the first equal entry; a value not in the list, such as one off the
		// 5-step grid, yields position 0, the -30 entry.
		int size = list.size() > 0 ? list.size() : 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == value) {
				return i;
			}
		}
		return 0;
	}

	// 根据响应的值，选中转轮对应的item
	private void initialization() {
		// A zero denominator would divide by zero below, so it goes straight to the 0 entry.
		if (mEVDenominator == 0) {
			exposure_main_wheel.setSelectedItemPosition(6);// 6为滚轮从-30到30中数值0对应的位置下标
		} else {
			// Scales the fraction to tenths with integer division. 5/10 gives 50/10 = 5, which is
			// index 7. 1/3 gives 10/3 = 3, which is not on the grid and falls back to index 0.
			exposure_main_wheel.setSelectedItemPosition(getPositionByValue(listStr, mEVNumerator * 10 / mEVDenominator));
		}
	}

	private void showToast(int resID) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), resID, Toast.LENGTH_SHORT).show();
	}
}
