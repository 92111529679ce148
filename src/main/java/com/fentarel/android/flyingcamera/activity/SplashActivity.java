/*
 * Shows a splash screen, then compares the camera, ESC and autopilot firmware versions stored in
 * preferences with the versions the server reports for the stored branch, and finally opens the
 * home page or the liability disclaimer. onCreate calls checkUpdate. If any stored version or the
 * branch is empty, checkUpdate schedules loadMainUI after 2000 ms. Otherwise it sends an HTTP
 * request whose reply reaches mHandler as message 0. mHandler opens the main UI unless the
 * branch's versions differ, in which case showDownloadDialog asks the user. Accepting starts
 * Updater, and updateHandler drives a progress dialog until message 103 or 102, both of which call
 * loadMainUI.
 */
package com.fentarel.android.flyingcamera.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.SharePreference;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.entity.PreferenceInfo;
import com.fentarel.android.flyingcamera.entity.UpdateInfo;
import com.fentarel.android.flyingcamera.entity.VersionInfo;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.http.HttpRequestManager;
import com.fentarel.android.flyingcamera.http.impl.CheckNewFirmwareVersionRequest;
import com.fentarel.android.flyingcamera.util.StringUtils;
import com.fentarel.android.flyingcamera.util.Updater;

import java.util.Map;

/**
 * 开机启动页面
 */
public class SplashActivity extends BaseActivity {
	private String mCameraVersion;
	private String mEscVersion;
	private String mAutopilotVersion;
	private String mVersionBranch;
	/**
	 * Kept as a field because mHandler reads the result code and the update map from this same
	 * request object after the reply arrives.
	 */
	private CheckNewFirmwareVersionRequest mCheckNewFirmwareVersionRequest;
	/**
	 * Set by mHandler when the branch is found, and read later by the dialog's OK button for the
	 * server path and file name.
	 */
	private UpdateInfo updateInfo;
	private ProgressDialog updateProgressDialog;

	/**
	 * Handles only what == 0, the message passed with the firmware request, reading the "httpCode"
	 * int from its data bundle. A code other than 200, a nonzero result code, a branch missing
	 * from the map, or three matching versions all lead straight to loadMainUI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0:
				if (httpCode == 200) {
					switch (mCheckNewFirmwareVersionRequest.getResultCode()) {
					case 0:
						Map<String, UpdateInfo> updateInfos = mCheckNewFirmwareVersionRequest
								.getUpdateInfos();
						// The lookup key is lower-cased, so a stored branch "Beta" finds the map
						// entry "beta" but not "Beta".
						String versionBranch = mVersionBranch.toLowerCase();
						if (updateInfos.containsKey(versionBranch)) {
							updateInfo = updateInfos.get(versionBranch);
							String newCameraVersion = updateInfo
									.getCameraVersion();
							String newAutopilotVersion = updateInfo
									.getAutopilotVersion();
							String newEscVersion = updateInfo.getEscVersion();

							// Versions are compared by string equality, not by order, so a
							// difference in any one of the three opens the dialog.
							if (!newCameraVersion.equals(mCameraVersion)
									|| !newAutopilotVersion
											.equals(mAutopilotVersion)
									|| !newEscVersion.equals(mEscVersion)) {// 存在新版本，提示用户下载固件升级包
								showDownloadDialog();
								// This break leaves the inner switch before loadMainUI, so the
								// main UI waits for the user's choice in the dialog.
								break;
							}
						}
						loadMainUI();
						break;
					default:
						loadMainUI();
						break;
					}
				} else {
					loadMainUI();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checks for new firmware first; every outcome ends in one loadMainUI.
		checkUpdate();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending 2000 ms runnable and any unhandled reply, so loadMainUI cannot start
		// an activity after this one is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected boolean isApplyEventBus() {
		return false;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new com.fentarel.android.flyingcamera.library.ProgressDialog(
				this);
	}

	/**
	 * 查看设备固件版本检测更新
	 */
	private void checkUpdate() {
		VersionInfo versionInfo = SharePreference
				.getVersionInfo(getApplicationContext());
		mCameraVersion = versionInfo.getCameraVersion();
		mEscVersion = versionInfo.getEscVersion();
		mAutopilotVersion = versionInfo.getAutopilotVersion();
		mVersionBranch = versionInfo.getVersionBranch();

		if (StringUtils.isEmpty(mCameraVersion)
				|| StringUtils.isEmpty(mEscVersion)
				|| StringUtils.isEmpty(mAutopilotVersion)
				|| StringUtils.isEmpty(mVersionBranch)) {
			// No network check is made without complete local version data; the delay keeps the
			// splash visible for 2000 ms.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadMainUI();
				}
			}, 2000);
		} else {
			checkFirmwareVersionRequest();
		}
	}

	/**
	 * 进入主页面
	 */
	private void loadMainUI() {
		PreferenceInfo preferenceInfo = SharePreference
				.getPreferenceInfo(mContext);

		if (preferenceInfo.isAgreeLD()) {// 已经接受免责声明须知
			startActivity(new Intent(getApplicationContext(),
					HomePageActivity.class));
		} else {
			startActivity(new Intent(getApplicationContext(),
					LiabilityDisclaimerActivity.class));
			// The slide animation is used only on the disclaimer path; the home page opens with
			// the default transition.
			overridePendingTransition(R.anim.slide_bottom_in,
					R.anim.slide_top_out);
		}
		// Finishing removes the splash from the back stack on both paths, so Back does not return
		// to it.
		finish();
	}

	/**
	 * 检测新的固件版本
	 */
	private void checkFirmwareVersionRequest() {
		mCheckNewFirmwareVersionRequest = new CheckNewFirmwareVersionRequest();
		// The message obtained with what 0 is the one that mHandler's case 0 handles.
		HttpRequestManager.sendRequest(getApplicationContext(),
				mCheckNewFirmwareVersionRequest,
				mHandler.obtainMessage(0));
	}

	/**
	 * 下载文件到本地
	 */
	private void downloadUpdateFile(Handler handler, String serverPath,
			String fileName) {
		// Progress runs from 0 to 100 and the dialog cannot be dismissed, so the screen stays
		// until updateHandler receives a terminal code.
		updateProgressDialog = new ProgressDialog(this);
		updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateProgressDialog.setTitle(getString(R.string.waiting));
		updateProgressDialog.setMax(100);
		updateProgressDialog.setCancelable(false);
		updateProgressDialog.setCanceledOnTouchOutside(false);
		updateProgressDialog.show();
		Updater updater = new Updater(handler, serverPath, fileName);
		updater.startdownLoadupdate();
	}

	/**
	 * 用户提示对话框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.up_has_new_firmware)
				.setIcon(R.drawable.ic_launcher)
				.setMessage(R.string.up_has_new_firmware_msg)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								loadMainUI();
							}
						})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// 下载文件
								downloadUpdateFile(updateHandler,
										updateInfo.getFirmwareServerPath(),
										updateInfo.getFirmwareFileName());
							}
						});
		AlertDialog alertDialog = builder.create();
		// The dialog cannot be dismissed without a button, so every path goes through either
		// Cancel or OK, and both lead onward.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * 下载升级更新包状态码返回处理Handler
	 */
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes come from Updater through this handler. 101 carries progress. 103 dismisses
			// the dialog, shows a toast and continues. 102 dismisses the dialog and continues
			// without a toast.
			switch (msg.what) {
			case 101:
				// obj must be an Integer on the 0–100 scale set by setMax.
				int progress = (Integer) msg.obj;
				updateProgressDialog.setProgress(progress);
				break;
			case 103:
				updateProgressDialog.dismiss();
				showDebugToast(R.string.up_new_firmware_download_sucess);
				loadMainUI();
				break;
			case 102:
				updateProgressDialog.dismiss();
				loadMainUI();
				break;
			}
		}
	};
}
