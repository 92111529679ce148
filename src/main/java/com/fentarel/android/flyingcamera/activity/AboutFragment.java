/*
 * Shows the app, camera, flight-controller and speed-governor versions, and opens the upgrade
 * screen. The app version is read locally in init. The others come from one
 * GetFirmwareVersionInDevicesRequest sent when the activity is created; its reply arrives on the
 * handler as message 2 and fills the three text views. The handler also accepts a camera-version
 * reply as message 0, which always chains into the firmware request so the remaining fields still
 * load. Failed replies leave the views with their layout text.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.sdk.autopilot.fca.GetAutopilotInfoRequest;
import com.fentarel.android.sdk.camera.GetCameraVersionRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.upgrade.fca.GetFirmwareVersionInDevicesRequest;
import com.fentarel.android.sdk.util.SystemUtil;

public class AboutFragment extends BaseSupportFragment {

	private TextView tv_app_version;
	private TextView tv_camera_version;
	private TextView tv_autopilot_version;
	private TextView tv_governor_version;
	private TextView tv_upgrade;

	private GetCameraVersionRequest mGetCameraVersionRequest;
	private GetFirmwareVersionInDevicesRequest mGetAutopilotAndGovernorVersionRequest;
	private GetAutopilotInfoRequest mGetAutopilotInfoRequest;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// A bundle resultCode of 200 gates reading the request's own result code, and only a
			// result code of 0 updates the views.
			int resultCode = bundle.getInt("resultCode");
			switch (msg.what) {
			/**
			 * 获取相机版本信息
			 */
			case 0:
				if (resultCode == 200) {
					switch (mGetCameraVersionRequest.getResultCode()) {
					case 0:
						getAutopilotAndGovernorVersionRequest();
						// Formats as "name , code(branch)", so name 1.2, code 5 and branch B show
						// "1.2 , 5(B)".
						tv_camera_version.setText(String.format("%s , %s",
								mGetCameraVersionRequest.getVersionName(),
								mGetCameraVersionRequest.getVersionCode()
										+ "("
										+ mGetCameraVersionRequest.getBranch()
										+ ")"));
						break;
					default:
						getAutopilotAndGovernorVersionRequest();
					}
				} else {
					getAutopilotAndGovernorVersionRequest();
				}
				break;
			/**
			 * 获取飞控版本和调速器版本
			 */
			case 2:
				if (resultCode == 200) {
					switch (mGetAutopilotAndGovernorVersionRequest
							.getResultCode()) {
					case 0:

						// Overwrites the camera text with "name(branch)"; name 2.0 and branch B
						// show "2.0(B)".
						tv_camera_version
								.setText(String.format(
										"%s%s",
										mGetAutopilotAndGovernorVersionRequest
												.getCameraVersionName(),
										"("
												+ mGetAutopilotAndGovernorVersionRequest
														.getCameraVersionBranch()
												+ ")"));
						tv_governor_version
								.setText(mGetAutopilotAndGovernorVersionRequest
										.getGovernorVersionName());
						// Appends the serial number, giving text such as "3.1 , SN: 123".
						tv_autopilot_version
								.setText(mGetAutopilotAndGovernorVersionRequest
										.getAutopilotVersionName()
										+ " , SN: "
										+ mGetAutopilotAndGovernorVersionRequest
												.getSerialNumber());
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

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_about);
	}

	@Override
	protected void init() {
		tv_app_version = (TextView) getView(R.id.tv_app_version);
		tv_camera_version = (TextView) getView(R.id.tv_camera_version);
		tv_autopilot_version = (TextView) getView(R.id.tv_flying_control_version);
		tv_governor_version = (TextView) getView(R.id.tv_esc_version);
		tv_upgrade = (TextView) getView(R.id.tv_upgrade);

		String versionName = SystemUtil.getAppVersionName(mContext);
		tv_app_version.setText(versionName);
	}

	@Override
	protected void setListener() {
		tv_upgrade.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each creation of the activity sends a fresh firmware request, and its reply lands as
		// message 2.
		getAutopilotAndGovernorVersionRequest();
	}

	@SuppressWarnings("unused")
	private void getAutopilotInfoRequest() {
		mGetAutopilotInfoRequest = new GetAutopilotInfoRequest();
		RequestManager.sendRequest(mContext, mGetAutopilotInfoRequest,
				mHandler.obtainMessage(1));
	}

	/**
	 * 获取相机版本信息
	 */
	@SuppressWarnings("unused")
	private void getCameraVersionRequest() {
		mGetCameraVersionRequest = new GetCameraVersionRequest();
		RequestManager.sendRequest(mContext, mGetCameraVersionRequest,
				mHandler.obtainMessage(0));
	}

	/** 获取飞控名称和调速器名称 */
	private void getAutopilotAndGovernorVersionRequest() {
		// A new request object each time; the handler reads this field, so it must be assigned
		// before sending.
		mGetAutopilotAndGovernorVersionRequest = new GetFirmwareVersionInDevicesRequest();
		RequestManager.sendRequest(mContext,
				mGetAutopilotAndGovernorVersionRequest,
				mHandler.obtainMessage(2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_upgrade:
			// Swaps this fragment for UpgradeFragment in fragment_place;
			// executePendingTransactions runs the commit immediately instead of on a later
			// main-thread pass.
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.fragment_place, new UpgradeFragment());
			transaction.commit();
			getFragmentManager().executePendingTransactions();
			break;
		default:
			break;
		}
	}
}
