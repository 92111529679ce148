/*
 * Shows the camera's auto white balance modes as a grid and keeps the highlighted cell in step
 * with the camera. When the tab becomes visible it asks for the current AWB mode and highlights
 * the matching cell. Tapping a cell sends a set request, and the highlight moves to the tapped
 * cell only when the result code is zero. Cells 0 to 6 send their own position as the mode and
 * cell 7 sends mode 100, while the get reply maps 100 back to 7. One handler takes both replies:
 * what 0 for set and 1 for get.
 */
package com.fentarel.android.flyingcamera.fpv.settings.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.activity.SkyViewBaseFragment;
import com.fentarel.android.flyingcamera.fpv.camera.CameraInterfaceNew;
import com.fentarel.android.flyingcamera.fpv.settings.adapter.WhiteBalanceGridAdapter;
import com.fentarel.android.flyingcamera.fpv.view.FPVMyGridView;
import com.fentarel.android.sdk.camera.GetAWBModeRequest;
import com.fentarel.android.sdk.camera.SetAWBModeRequest;
import com.fentarel.android.sdk.net.RequestManager;

public class CameraFragment_WhiteBalance extends SkyViewBaseFragment implements AdapterView.OnItemClickListener {
	public final static String TAG = "CameraFragment_WhiteBalance";
	private View contentView;
	private WhiteBalanceGridAdapter mWhiteBalanceGridAdapter;
	private FPVMyGridView gridview;
	private SetAWBModeRequest mSetAWBModeRequest;
	private GetAWBModeRequest mGetAWBModeRequest;
	private CameraInterfaceNew mCameraInterfaceNew;
	/**
	 * current_wb_index is the highlighted cell. clickIndex holds the last tapped cell until its
	 * set reply arrives, so a second tap before then changes which cell a success highlights.
	 */
	private int current_wb_index = 0;
	private int clickIndex = 0;
	private int i = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d(TAG, "onCreateView");
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fpv_camera_setting_wb_tab, container, false);
		initView();
		return contentView;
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
			getAWBModeRequest();
		}
	}

	private void initView() {
		gridview = (FPVMyGridView) contentView.findViewById(R.id.gridview);
		mWhiteBalanceGridAdapter = new WhiteBalanceGridAdapter(getContext());
		gridview.setAdapter(mWhiteBalanceGridAdapter);
		gridview.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickIndex = position;
		// Tapping cell 3 sends mode 3 and cell 7 sends 100, while positions above 7 send nothing.
		if (position <= 6) {
			setAWBModeRequest(position);
		} else if (position == 7) {
			setAWBModeRequest(100);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int resultCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 0:
				if (resultCode == 200) {
					Log.d(TAG, "getResultCode = " + mSetAWBModeRequest.getResultCode());
					// Codes 1 and 2 are ignored without a message. Any other nonzero code shows
					// the set-failed message, but only while the fragment is visible.
					switch (mSetAWBModeRequest.getResultCode()) {
					case 0:
						current_wb_index = clickIndex;
						mWhiteBalanceGridAdapter.changSeletedImage(current_wb_index);
						break;
					case 1:
					case 2:
						break;
					default:
						if (isVisible())
							Toast.makeText(getActivity(), getResources().getString(R.string.msg_set_fail),
									Toast.LENGTH_SHORT).show();
					}
				} else if (resultCode == 80002) {
					if (isVisible())
						Toast.makeText(getActivity(), getResources().getString(R.string.timeout), Toast.LENGTH_SHORT)
								.show();
				}
				break;
			case 1:
				if (resultCode == 200) {
					switch (mGetAWBModeRequest.getResultCode()) {
					case 0:
						// Mode 100 maps back to grid cell 7, and any other mode is used directly
						// as the cell index.
						current_wb_index = mGetAWBModeRequest.getCurrentWBMode();
						if (current_wb_index == 100) {
							current_wb_index = 7;
						}
						mWhiteBalanceGridAdapter.changSeletedImage(current_wb_index);
						break;
					default:
						break;
					}
				} else if (resultCode == 80002) {
					if (isVisible())
						Toast.makeText(getActivity(), getResources().getString(R.string.timeout), Toast.LENGTH_SHORT)
								.show();
				}
				break;
			default:
				break;
			}
		};
	};

	private void getAWBModeRequest() {
		mGetAWBModeRequest = new GetAWBModeRequest();
		RequestManager.sendRequest(getContext(), mGetAWBModeRequest, mHandler.obtainMessage(1));
	}

	/**
	 * Each call replaces the request the handler reads, so a reply is checked against the most
	 * recent set request.
	 */
	private void setAWBModeRequest(int awbMode) {
		mSetAWBModeRequest = new SetAWBModeRequest(awbMode);
		RequestManager.sendRequest(getContext(), mSetAWBModeRequest, mHandler.obtainMessage(0));
	}

	private void showToast(String str) {
		if (getActivity() != null)
			Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	private void showToast(int resID) {
		Toast.makeText(getContext(), resID, Toast.LENGTH_SHORT).show();
	}
}
