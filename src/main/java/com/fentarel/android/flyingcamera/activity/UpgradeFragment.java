/*
 * Runs the drone firmware update screen. While the drone is disconnected it asks an HTTP server
 * for newer firmware, compares the answer with the versions kept in SharePreference, and downloads
 * the package to external storage. While connected it asks the device whether a package is already
 * there; if not, it lets the user pick a local .bin file and streams it to the device while
 * polling send progress. Once the device holds a package, mHandler chains device requests: read
 * device versions, uncompress, poll, read package versions, then upgrade each component in turn.
 * currentStep records the screen stage and decides what the main button does, and a local
 * broadcast receiver supplies battery and flying state that gate the start.
 */
package com.fentarel.android.flyingcamera.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.SharePreference;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.entity.UpdateInfo;
import com.fentarel.android.flyingcamera.entity.UpgradeTaskInfo;
import com.fentarel.android.flyingcamera.entity.VersionInfo;
import com.fentarel.android.flyingcamera.http.HttpRequestManager;
import com.fentarel.android.flyingcamera.http.impl.CheckNewFirmwareVersionRequest;
import com.fentarel.android.flyingcamera.util.StringUtils;
import com.fentarel.android.flyingcamera.util.Updater;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.net.RequestUtil;
import com.fentarel.android.sdk.upgrade.fca.CheckRemoteUpgradePackageStatusRequest;
import com.fentarel.android.sdk.upgrade.fca.DeleteUpgradeFileRequest;
import com.fentarel.android.sdk.upgrade.fca.GetFirmwareUpgradeProgressRequest;
import com.fentarel.android.sdk.upgrade.fca.GetFirmwareVersionInDevicesRequest;
import com.fentarel.android.sdk.upgrade.fca.GetFirmwareVersionInSDcardRequest;
import com.fentarel.android.sdk.upgrade.fca.GetUncompressProgressRequest;
import com.fentarel.android.sdk.upgrade.fca.StartPrepareUploadRequest;
import com.fentarel.android.sdk.upgrade.fca.UncompressFirmwareRequest;
import com.fentarel.android.sdk.upgrade.fca.UpgradeAutopilotRequest;
import com.fentarel.android.sdk.upgrade.fca.UpgradeCameraRequest;
import com.fentarel.android.sdk.upgrade.fca.UpgradeGovernorRequest;
import com.fentarel.android.sdk.util.SystemUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

public class UpgradeFragment extends BaseSupportFragment {
	/**
	 * deleteCacheFile removes this directory under external storage when the activity is created,
	 * when the view is destroyed and when an upload ends. FILE_COMPLETE_DIR holds finished
	 * packages: it is checked for an existing download, scanned for .bin files and used as the
	 * source path when sending.
	 */
	private static final String FILE_DOWNLOAD_DIR = "Breeze";
	private static final String FILE_COMPLETE_DIR = "BreezeDownload";
	// delays before the scheduled upgrade steps are executed.
	private static final int UPGRADE_EXECUTE_TASK_SHORT_DELAY = 3000;
	private static final int UPGRADE_EXECUTE_TASK_LONG_DELAY = 6000;

	/**
	 * Set from the server reply for the matching branch and read when downloading, for the server
	 * path and file name. While it is null the downloading state only changes the views.
	 */
	private UpdateInfo updateInfo;// remote update info.

	private Button bt_upgrade,bt_upgrade_next,bt_start_upgrade;
	private GifImageView iv_upgrade_status_img;
	private TextView tv_upgrade_status_text;
	private LinearLayout il_prepare_container;
	
	/**Current firmware version info*/
	private String mVersionBranch,mCameraVersion,mEscVersion,mAutopilotVersion;
	
	/**Drone battery status*/
	private int mVoltagePercent = 0;//voltage percent.
	
	/**Drone flying status*/
	private int flyingStatus = 0;//drone statu: 0-->normal; other-->flying.
	
	private ReadDroneDataReceiver mReadDroneDataReceiver;
	/**
	 * The first executor polls either uncompress progress or component upgrade progress and is
	 * replaced each time a step starts. The second polls file-send progress. Both are set to null
	 * after shutdown, so the stop methods can be called any number of times.
	 */
	private ScheduledExecutorService mQueryUpgradeProgressExecutor,mQueryUploadProgressExecutor;
	/**
	 * Built when package versions arrive. Each task's index in this list is its position. The
	 * position is sent with the upgrade and progress requests and comes back in the progress
	 * reply, where it is used to look the task up again.
	 */
	private LinkedList<UpgradeTaskInfo> mUpgradeInfoList;//upgrade list
	private GetFirmwareVersionInDevicesRequest mGetFirmwareVersionInDevicesRequest;
	private UncompressFirmwareRequest mUncompressFirmwareRequest;
	private GetUncompressProgressRequest mGetUncompressProgressRequest;
	private GetFirmwareVersionInSDcardRequest mGetFirmwareVersionInSDcardRequest;
	private GetFirmwareUpgradeProgressRequest mGetFirmwareUpgradeProgressRequest;
	private UpgradeGovernorRequest mUpgradeGovernorRequest;
	private UpgradeAutopilotRequest mUpgradeAutopilotRequest;
	private UpgradeCameraRequest mUpgradeCameraRequest;
	private CheckRemoteUpgradePackageStatusRequest mCheckRemoteUpgradePackageStatusRequest;
	private DeleteUpgradeFileRequest mDeleteUpgradeFileRequest;
	private StartPrepareUploadRequest mStartPrepareUploadRequest;
	/**
	 * dialog drives the device-side upgrade chain. Most mHandler branches act only while it is
	 * showing, so dismissing it with Cancel stops the chain at the next reply. uploadDialog shows
	 * file-send progress.
	 */
	private ProgressDialog dialog,uploadDialog;
	/**
	 * Screen stage set by the updateCurrentStatusTo methods: 0 normal, 1 looking, 2 version found,
	 * 3 downloading, 4 downloaded, 5 prepare, 6 uploading.
	 */
	private int currentStep = 0;
	/**
	 * Receives Updater messages. 101 carries an Integer percent that is appended to the step-4
	 * tip, so 42 shows the tip followed by "42%". 102 returns to the normal state, and 103 shows
	 * the download-complete state.
	 */
	private Handler downloadHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101://download progress
				String progressTip = getLocalString(R.string.up_tips_step4);
				int progress = (Integer) msg.obj;
				tv_upgrade_status_text.setText(String.format("%s%s", progressTip,progress+"%"));
				break;
			case 102://download error
				showDebugToast(R.string.is_error_up_download_firmware);
				updateCurrentStatusToNormalStatus();
				break;
			case 103://download completed
				updateCurrentStatusToDownloadCompletedStatus();
				break;
			}
		};
	};
	
	/**
	 * Upload percents are posted here from QueryUploadProgressTask on the executor thread, so the
	 * dialog is updated on this handler's thread instead.
	 */
	private Handler mUploadHandler = new UploadHandler();
	/**
	 * Receives the reply for every device request, and msg.what names the request (1 device
	 * versions through 10 prepare upload). A bundle resultCode of 200 means a reply arrived; any
	 * other value is reported as a time-out. The request object's own result code then tells
	 * success (0) from a device error.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int resultCode = data.getInt("resultCode");
			switch (msg.what) {
			// The device versions are kept for the comparison in case 4. Uncompressing starts only
			// while the upgrade dialog is open.
			case 1:
				if (resultCode == 200) {
					switch (mGetFirmwareVersionInDevicesRequest.getResultCode()) {
					case 0:
						mAutopilotVersionInDevices = mGetFirmwareVersionInDevicesRequest.getAutopilotVersionCode();
						mGovernorVersionInDevices = mGetFirmwareVersionInDevicesRequest.getGovernorVersionCode();
						mCameraVersionInDevices = mGetFirmwareVersionInDevicesRequest.getCameraVersionCode();
						if(dialog != null && dialog.isShowing()){
							dialog.setMessage(getLocalString(R.string.up_uncompress_firmware));
							uncompressFirmwareRequest();
						}
						break;
					default:
						showDebugToast(getLocalString(R.string.is_error_up_get_firmware_version_in_devices), mGetFirmwareVersionInDevicesRequest.getResultCode());
						break;
					}
				} else {
					showDebugToast(R.string.is_error_up_get_firmware_version_in_devices_time_out);
				}
				break;
			// Once the device accepts the uncompress request, progress is polled every 2 s
			// starting at once. Result codes 1 and 2 are reported as file-not-found and SD
			// capacity errors.
			case 2:
				if(resultCode == 200){
					switch(mUncompressFirmwareRequest.getResultCode()){
						case 0:
							mQueryUpgradeProgressExecutor = Executors.newSingleThreadScheduledExecutor();
							mQueryUpgradeProgressExecutor.scheduleAtFixedRate(new QueryCurrentUncompressProgressTask(), 0, 2, TimeUnit.SECONDS);
							break;
						case 1:
							showDebugToast(R.string.is_error_up_file_not_found);
							break;
						case 2:
							showDebugToast(R.string.is_error_up_sdcard_capacity);
							break;
						default:
							showDebugToast(getLocalString(R.string.is_error_up_uncompress),mUncompressFirmwareRequest.getResultCode());
							break;
					}
				}else{
					showDebugToast(R.string.is_error_up_uncompress_time_out);
				}
				break;
			case 3:
				if(resultCode == 200){
					// msg.obj is the very request this reply belongs to, because each poll
					// replaces mGetUncompressProgressRequest with a new object.
					GetUncompressProgressRequest uncompressProgress = (GetUncompressProgressRequest) msg.obj;
					if(uncompressProgress.getResultCode() == 0){
						if(dialog != null && dialog.isShowing()){
							int progress = uncompressProgress.getUnCompressProgress();
							dialog.setProgress(progress);
							// At 100 the poll stops, the bar resets and the package versions are
							// read after a 1 s pause. If the dialog has been closed, polling
							// simply stops.
							if(progress == 100){
								stopQueryUpgradeProgressExecutor();
								dialog.setProgress(0);
								dialog.setMessage(getLocalString(R.string.up_read_package_version_info));
								getFirmwareVersionInSDcard();
							}
						}else{
							stopQueryUpgradeProgressExecutor();
						}
					}else if(uncompressProgress.getResultCode() == 54){
						showDebugToast(R.string.is_error_up_uncompress_verify_failure);
						stopQueryUpgradeProgressExecutor();
					}else if(uncompressProgress.getResultCode() == 67){
						showDebugToast(R.string.is_error_up_file_read);
						stopQueryUpgradeProgressExecutor();
					}
				}
				break;
			case 4:
				if(resultCode == 200){
					switch (mGetFirmwareVersionInSDcardRequest.getResultCode()) {
					case 0:
						mAutopilotVersionInSDcard = mGetFirmwareVersionInSDcardRequest.getAutopilotVersionCode();
						mGovernorVersionInSDcard = mGetFirmwareVersionInSDcardRequest.getGovernorVersionCode();
						mCameraVersionInSDcard = mGetFirmwareVersionInSDcardRequest.getCameraVersionCode();
						
						// A component is queued only when the device reported a nonzero version
						// lower than the package's version. For example, device 5 against package
						// 6 is queued, while a device value of 0 skips it. The camera is always
						// queued, after any others, so positions run 0, 1, 2 in the order
						// governor, autopilot, camera.
						mUpgradeInfoList = new LinkedList<UpgradeTaskInfo>();
						if(mGovernorVersionInDevices != 0 && mGovernorVersionInDevices < mGovernorVersionInSDcard){
							UpgradeTaskInfo upgradeGovernorInfo = new UpgradeTaskInfo(getLocalString(R.string.up_upgrade_governor_firmware), 1, mUpgradeInfoList.size());
							mUpgradeInfoList.offer(upgradeGovernorInfo);
						}
						if(mAutopilotVersionInDevices != 0 && mAutopilotVersionInDevices < mAutopilotVersionInSDcard){
							UpgradeTaskInfo upgradeAutopilotInfo = new UpgradeTaskInfo(getLocalString(R.string.up_upgrade_autopilot_firmware), 2, mUpgradeInfoList.size());
							mUpgradeInfoList.offer(upgradeAutopilotInfo);
						}
						UpgradeTaskInfo upgradeCameraInfo = new UpgradeTaskInfo(getLocalString(R.string.up_upgrade_camera_firmware), 3, mUpgradeInfoList.size());
						mUpgradeInfoList.offer(upgradeCameraInfo);
						
						if(mUpgradeInfoList.size() > 0){
							startUpgradeTask();
						}else{
							showDebugToast(R.string.up_version_consistent);
							deleteUpgradeFileRequest();
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
						}
						break;
					default:
						showDebugToast(getLocalString(R.string.is_error_up_get_firmware_version_in_sdcard),mGetFirmwareVersionInSDcardRequest.getResultCode());
						break;
					}
				}else{
					showDebugToast(R.string.is_error_up_get_firmware_version_in_sdcard_time_out);
				}
				break;
			case 5:
				if(resultCode == 200){
					// The progress reply carries the task position, which indexes
					// mUpgradeInfoList.
					GetFirmwareUpgradeProgressRequest upgradeProgress = (GetFirmwareUpgradeProgressRequest) msg.obj;
					if(upgradeProgress.getResultCode() == 0){
						//Upgrading...
						if(dialog != null && dialog.isShowing()){
							int progress = upgradeProgress.getProgress();
							int position = upgradeProgress.getPosition();
							UpgradeTaskInfo upgradeTaskInfo = mUpgradeInfoList.get(position);
							// A poll sent before polling stopped can answer after the task reached
							// 100; skipping it keeps the next task from being started twice.
							if(upgradeTaskInfo.getTaskProgress() == 100){
								break;//task already completed; late reply.
							}
							upgradeTaskInfo.setTaskProgress(progress);
							dialog.setProgress(progress);
							if(progress == 100){
								//task progress is completed
								stopQueryUpgradeProgressExecutor();
								// startUpgradeTask returns false when it has scheduled another
								// task and true when none remain. Only then is the dialog closed
								// and the stored VersionInfo replaced by an empty one.
								if(startUpgradeTask()){
									showDebugToast(R.string.up_all_firmware_upgrade_completed);
									dialog.dismiss();
									//reset version info.
									VersionInfo versionInfo = new VersionInfo();
									SharePreference.setVersionInfo(mContext, versionInfo);
								}
							}
						}else{
							stopQueryUpgradeProgressExecutor();
						}
					}else if(upgradeProgress.getResultCode() == 55){
						showDebugToast(R.string.is_error_up_upgrade_governor_time_out);
						stopQueryUpgradeProgressExecutor();
					}
					if(upgradeProgress.getResultCode() == 56){
						showDebugToast(R.string.is_error_up_open_governor);
						stopQueryUpgradeProgressExecutor();
					}else if(upgradeProgress.getResultCode() == 57){
						showDebugToast(R.string.is_error_up_receive_governor_command_1);
						stopQueryUpgradeProgressExecutor();
					}else if(upgradeProgress.getResultCode() == 64){
						showDebugToast(R.string.is_error_up_read_upgrade_package);
						stopQueryUpgradeProgressExecutor();
					}else if(upgradeProgress.getResultCode() == 65){
						showDebugToast(R.string.is_error_up_receive_governor_command_2);
						stopQueryUpgradeProgressExecutor();
					}else if(upgradeProgress.getResultCode() == 66){
						showDebugToast(R.string.is_error_up_upgrade_time_out);
						stopQueryUpgradeProgressExecutor();
					}
				}
				break;
			// Governor upgrade accepted: progress is polled every 200 ms with type 1 and the
			// position given back by the request.
			case 6:
				if(resultCode == 200){
					if(mUpgradeGovernorRequest.getResultCode() == 0){
						if(dialog != null && dialog.isShowing()){
							int position = mUpgradeGovernorRequest.getPosition();
							mQueryUpgradeProgressExecutor = Executors.newSingleThreadScheduledExecutor();
							mQueryUpgradeProgressExecutor.scheduleAtFixedRate(new QueryFirmwareUpgradeProgressTask(1,position), 0, 200, TimeUnit.MILLISECONDS);
						}
					}else{
						showDebugToast(getLocalString(R.string.is_error_up_upgrade_governor),mUpgradeGovernorRequest.getResultCode());
					}
				}else{
					showDebugToast(R.string.is_error_up_upgrade_governor_time_out);
				}
				break;
			// Autopilot upgrade accepted: the same 200 ms polling, with type 2.
			case 7:
				if(resultCode == 200){
					if(mUpgradeAutopilotRequest.getResultCode() == 0){
						if(dialog != null && dialog.isShowing()){
							int position = mUpgradeAutopilotRequest.getPosition();
							mQueryUpgradeProgressExecutor = Executors.newSingleThreadScheduledExecutor();
							mQueryUpgradeProgressExecutor.scheduleAtFixedRate(new QueryFirmwareUpgradeProgressTask(2,position), 0, 200, TimeUnit.MILLISECONDS);
						}
					}else{
						showDebugToast(getLocalString(R.string.is_error_up_upgrade_autopilot),mUpgradeAutopilotRequest.getResultCode());
					}
				}else{
					showDebugToast(R.string.is_error_up_upgrade_autopilot_time_out);
				}
				break;
			// Camera upgrade accepted: no progress is polled. The dialog closes at once and the
			// stored version info is reset.
			case 8:
				if(resultCode == 200){
					if(mUpgradeCameraRequest.getResultCode() == 0){
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
							showDebugToast(R.string.up_will_upgrade_camera);
							VersionInfo versionInfo = new VersionInfo();
							SharePreference.setVersionInfo(mContext, versionInfo);
						}
					}else{
						showDebugToast(getLocalString(R.string.is_error_up_upgrade_camera),mUpgradeCameraRequest.getResultCode());
					}
				}else{
					showDebugToast(R.string.is_error_up_upgrade_camera_time_out);
				}
				break;
			// Package status 0 means the device already has a package, so the upgrade dialog
			// starts the chain. Status 1 offers the .bin files in the completed-download
			// directory, and when there are none a no-update message is shown.
			case 9:
				if(resultCode == 200){
					switch(mCheckRemoteUpgradePackageStatusRequest.getResultCode()){
						case 0://normal
							showUpgradeDialog();
							break;
						case 1://look for local upgrade files.
							List<String> fileNameList = checkNativeUpgradePackageStatusRequest();
							if(fileNameList != null && fileNameList.size() > 0){
								String[] fileNames = new String[fileNameList.size()];
								fileNameList.toArray(fileNames);
								showSelectUpgradeFileDialog(fileNames);
							}else{
								showDebugToast(R.string.is_error_up_no_update);
							}
							break;
						default:
							showDebugToast(getLocalString(R.string.is_error_up_check_upgrade_package),mCheckRemoteUpgradePackageStatusRequest.getResultCode());
							break;
					}
				}else{
					showDebugToast(R.string.is_error_up_check_upgrade_package_timeout);
				}
				break;
			// The device is ready to receive, so the file is sent under the name returned by the
			// prepare request.
			case 10:
				if(resultCode == 200){
					switch(mStartPrepareUploadRequest.getResultCode()){
						case 0:
							String uploadFileName = mStartPrepareUploadRequest.getUploadFileName();
							startSendFile(uploadFileName);
							break;
						default:
							showDebugToast(getLocalString(R.string.is_error_up_start_prepare_upload),mStartPrepareUploadRequest.getResultCode());
							break;
					}
				}else{
					showDebugToast(R.string.is_error_up_start_prepare_upload_timeout);
				}
				break;
			}
		};
	};

	/**
	 * Firmware version codes reported by the devices and read from the package on the SD card.
	 */
	private int mCameraVersionInDevices = 0,mAutopilotVersionInDevices = 0,mGovernorVersionInDevices = 0;
	/**
	 * Version codes from the SD package; 0 means not yet read. Like the device fields, they are
	 * filled only by the replies in cases 1 and 4.
	 */
	private int mCameraVersionInSDcard = 0,mAutopilotVersionInSDcard = 0,mGovernorVersionInSDcard = 0;
	private CheckNewFirmwareVersionRequest mCheckNewFirmwareVersionRequest;
	/**
	 * Handles the HTTP new-version check. Each path except "newer version found" returns to the
	 * normal state. Codes 500, 80001 and 80002 are shown as server, XML and network errors.
	 */
	private Handler checkHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				int httpCode = data.getInt("httpCode");
				if (httpCode == 200) {
					switch (mCheckNewFirmwareVersionRequest.getResultCode()) {
					case 0:
						Map<String, UpdateInfo> updateInfos = mCheckNewFirmwareVersionRequest.getUpdateInfos();
						// The stored branch is lowercased before lookup, so it matches only keys
						// held in lower case.
						String versionBranch = mVersionBranch.toLowerCase();

						if (updateInfos.containsKey(versionBranch)) {
							updateInfo = updateInfos.get(versionBranch);
							String newCameraVersion = updateInfo.getCameraVersion();
							String newAutopilotVersion = updateInfo.getAutopilotVersion();
							String newEscVersion = updateInfo.getEscVersion();
							String forced = updateInfo.getForced();
							
							int newCameraVersionCode = getVersionCode(newCameraVersion);
							int newAutopilotVersionCode = getVersionCode(newAutopilotVersion);
							int newEscVersionCode = getVersionCode(newEscVersion);
							
							int cameraVersionCode = getVersionCode(mCameraVersion);
							int autopilotVersionCode = getVersionCode(mAutopilotVersion);
							int escVersionCode = getVersionCode(mEscVersion);
							// One newer component is enough. For example, stored camera "1.2.3"
							// gives 10203 and server "1.2.10" gives 10210, which is greater, so an
							// update is offered even though the other two are equal.
							if (newCameraVersionCode > cameraVersionCode || newAutopilotVersionCode > autopilotVersionCode || newEscVersionCode > escVersionCode) {
								//need to update.
								updateCurrentStatusToLookingCompletedStatus(updateInfo.getFirmwareVersion());
								// The found state has just set step 2. Step 3 makes the next
								// bt_upgrade click start the download, and the server's forced
								// flag is saved into the stored version info.
								currentStep = 3;
								VersionInfo versionInfo = SharePreference.getVersionInfo(mContext);
								versionInfo.setVersionForced(forced);
								SharePreference.setVersionInfo(mContext, versionInfo);
							}else{
								showDebugToast(R.string.up_version_same);
								updateCurrentStatusToNormalStatus();
							}
						} else {
							showDebugToast(R.string.is_error_up_no_update);
							updateCurrentStatusToNormalStatus();
						}
						break;
					default:
						showDebugToast(String.format("%s,%d", getLocalString(R.string.is_error_up_get_upgrade_info),
								mCheckNewFirmwareVersionRequest.getResultCode()));
						updateCurrentStatusToNormalStatus();
						break;
					}
				} else if (httpCode == 500) {
					showDebugToast(R.string.is_error_500);
					updateCurrentStatusToNormalStatus();
				} else if (httpCode == 80001) {
					showDebugToast(R.string.is_error_xml);
					updateCurrentStatusToNormalStatus();
				} else if (httpCode == 80002) {
					showDebugToast(R.string.is_error_network);
					updateCurrentStatusToNormalStatus();
				}
				break;
			}
		};
	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_upgrade);
	}

	@Override
	protected void init() {
		bt_upgrade = (Button) getView(R.id.bt_upgrade);
		iv_upgrade_status_img = (GifImageView) getView(R.id.iv_upgrade_status_img);
		tv_upgrade_status_text = (TextView) getView(R.id.tv_upgrade_status_text);
		bt_upgrade_next = (Button) getView(R.id.bt_upgrade_next);
		bt_start_upgrade = (Button) getView(R.id.bt_start_upgrade);
		il_prepare_container = (LinearLayout) getView(R.id.il_prepare_container);
	}

	@Override
	protected void setListener() {
		bt_upgrade.setOnClickListener(this);
		bt_upgrade_next.setOnClickListener(this);
		bt_start_upgrade.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_upgrade:
			if(flyingStatus != 0){
				showDebugToast(R.string.is_error_up_flying_status);
				return;
			}
			// The host activity must be a SettingsActivity, or this cast throws.
			boolean connectedStatus = ((SettingsActivity) getActivity()).getConnectedStatus();
			if (connectedStatus) {
				if(mVoltagePercent > 30){
					//check upgrade package from the host.
					checkRemoteUpgradePackageStatusRequest();
				}else{
					//your voltage is too low.
					showDebugToast(R.string.is_error_up_voltage_ugly);
				}
			} else {
				//look for a new firmware version on the server
				if (currentStep == 0) {
					VersionInfo versionInfo = SharePreference.getVersionInfo(mContext);
					mCameraVersion = versionInfo.getCameraVersion();
					mEscVersion = versionInfo.getEscVersion();
					mAutopilotVersion = versionInfo.getAutopilotVersion();
					mVersionBranch = versionInfo.getVersionBranch();
					if(StringUtils.isEmpty(mCameraVersion) || StringUtils.isEmpty(mEscVersion) || StringUtils.isEmpty(mAutopilotVersion) || StringUtils.isEmpty(mVersionBranch)){
						showDebugToast(R.string.is_error_up_no_update);
					}else{
						checkNewFirmwareVersionRequest();
					}
				} else if (currentStep == 3) {
					updateCurrentStatusToDownloadingInStatus();
				}
			}
			break;
		case R.id.bt_upgrade_next:
			updateCurrentStatusToPrepareUpgradeStatus();
			break;
		case R.id.bt_start_upgrade:
			checkRemoteUpgradePackageStatusRequest();
			break;
		}
	}

	/**
	 * Only the main button is shown, with the step-1 text, and the stage goes back to 0.
	 */
	private void updateCurrentStatusToNormalStatus() {
		bt_upgrade.setVisibility(View.VISIBLE);
		iv_upgrade_status_img.setVisibility(View.GONE);
		tv_upgrade_status_text.setVisibility(View.GONE);
		bt_upgrade_next.setVisibility(View.GONE);
		il_prepare_container.setVisibility(View.GONE);
		bt_upgrade.setText(R.string.up_tips_step1);
		currentStep = 0;
	}

	/**
	 * Shown while the HTTP check runs, with the looking animation and step-2 text.
	 */
	private void updateCurrentStatusToLookingInStatus() {
		bt_upgrade.setVisibility(View.GONE);
		iv_upgrade_status_img.setVisibility(View.VISIBLE);
		tv_upgrade_status_text.setVisibility(View.VISIBLE);
		bt_upgrade_next.setVisibility(View.GONE);
		il_prepare_container.setVisibility(View.GONE);

		iv_upgrade_status_img.setImageResource(R.drawable.ic_upgrade_looking_firmware);
		tv_upgrade_status_text.setText(R.string.up_tips_step2);
		currentStep = 1;
	}

	/**
	 * The main button shows the step-3 text followed by the server's firmware version.
	 */
	private void updateCurrentStatusToLookingCompletedStatus(String firmwareVersion) {
		bt_upgrade.setVisibility(View.VISIBLE);
		iv_upgrade_status_img.setVisibility(View.GONE);
		tv_upgrade_status_text.setVisibility(View.GONE);
		bt_upgrade_next.setVisibility(View.GONE);
		il_prepare_container.setVisibility(View.GONE);

		bt_upgrade.setText(String.format("%s%s", getLocalString(R.string.up_tips_step3), firmwareVersion));
		currentStep = 2;
	}

	/**
	 * If the package file is already in the completed directory, the download is skipped and the
	 * complete state is shown. Otherwise Updater downloads it and reports through downloadHandler.
	 */
	private void updateCurrentStatusToDownloadingInStatus() {
		iv_upgrade_status_img.setVisibility(View.VISIBLE);
		tv_upgrade_status_text.setVisibility(View.VISIBLE);
		bt_upgrade_next.setVisibility(View.GONE);
		il_prepare_container.setVisibility(View.GONE);
		bt_upgrade.setVisibility(View.GONE);

		iv_upgrade_status_img.setImageResource(R.drawable.ic_upgrade_download_firmware);
		tv_upgrade_status_text.setText(String.format("%s%s", getLocalString(R.string.up_tips_step4), "0%"));
		currentStep = 3;

		if (updateInfo != null) {
			if(checkUpgradeHasDownload(updateInfo.getFirmwareFileName())){
				//has download
				updateCurrentStatusToDownloadCompletedStatus();
			}else{
				Updater updater = new Updater(downloadHandler, updateInfo.getFirmwareServerPath(), updateInfo.getFirmwareFileName());
				updater.startdownLoadupdate();
			}
		}

	}

	/**
	 * The downloaded state is shown with the next button, so the user can move on to the prepare
	 * panel.
	 */
	private void updateCurrentStatusToDownloadCompletedStatus() {
		bt_upgrade.setVisibility(View.GONE);
		iv_upgrade_status_img.setVisibility(View.VISIBLE);
		tv_upgrade_status_text.setVisibility(View.VISIBLE);
		bt_upgrade_next.setVisibility(View.VISIBLE);
		il_prepare_container.setVisibility(View.GONE);

		iv_upgrade_status_img.setImageResource(R.drawable.ic_operation_complete);
		tv_upgrade_status_text.setText(R.string.up_tips_step5);
		currentStep = 4;
	}

	/**
	 * Shows the prepare panel, styles the start button and attaches this fragment as its listener
	 * again.
	 */
	private void updateCurrentStatusToPrepareUpgradeStatus() {
		bt_upgrade.setVisibility(View.GONE);
		iv_upgrade_status_img.setVisibility(View.GONE);
		tv_upgrade_status_text.setVisibility(View.GONE);
		bt_upgrade_next.setVisibility(View.GONE);
		il_prepare_container.setVisibility(View.VISIBLE);
		bt_start_upgrade.setBackgroundResource(R.drawable.selector_blue_rectangle);
		bt_start_upgrade.setOnClickListener(this);

		currentStep = 5;
	}
	
	private void updateCurrentStatusToUploadingStatus(String uploadFileName){
		bt_upgrade.setVisibility(View.GONE);
		iv_upgrade_status_img.setVisibility(View.GONE);
		tv_upgrade_status_text.setVisibility(View.GONE);
		bt_upgrade_next.setVisibility(View.GONE);
		il_prepare_container.setVisibility(View.VISIBLE);
		currentStep = 6;
		startSendFile(uploadFileName);
		startQueryUploadProgressExecutor();
	}
	
	/**
	 * True only when external storage is present and the named file exists in the completed
	 * directory. Without storage it returns false, so a download is started.
	 */
	private boolean checkUpgradeHasDownload(String fileName){
		boolean result = false;
		if(SystemUtil.hasSDCard()){
			String downloadPath = Environment.getExternalStorageDirectory() + File.separator + FILE_COMPLETE_DIR;
			File downloadFile = new File(downloadPath, fileName);
			result = downloadFile.exists();
		}
		return result;
	}
	
	/**
	 * Builds a non-cancelable 0 to 100 progress dialog. Its Cancel button only dismisses, and the
	 * dismiss listener stops progress polling. It then asks for the device versions, whose reply
	 * is case 1. Nothing happens when __AssertUI__() is false.
	 */
	private void showUpgradeDialog(){
		if(__AssertUI__()){
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setTitle(R.string.up_prepare);
			dialog.setMax(100);
			dialog.setProgress(0);
			dialog.setOnDismissListener(new MyOnUpgradeEndListener());
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getLocalString(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setMessage(getLocalString(R.string.up_read_devices_version_info));
			dialog.show();
			
			getFirmwareVersionInDevicesRequest();
		}
	}
	
	/**
	 * Lists the given file names. Picking one closes the list and opens the upload dialog for that
	 * file, and Cancel only closes it.
	 */
	private void showSelectUpgradeFileDialog(final String[] fileNames){
		if(__AssertUI__()){
			AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.up_select_firmware)
				.setIcon(R.drawable.ic_launcher)
				.setItems(fileNames, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showUploadDialog(fileNames[which]);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	/**
	 * Opens a non-cancelable upload progress dialog whose dismissal stops upload polling, then
	 * asks the device to prepare; the reply is case 10.
	 */
	private void showUploadDialog(String fileName){
		if(__AssertUI__()){
			uploadDialog = new ProgressDialog(getActivity());
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadDialog.setTitle(getLocalString(R.string.up_tips_step8));
			uploadDialog.setMax(100);
			uploadDialog.setProgress(0);
			uploadDialog.setCancelable(false);
			uploadDialog.setCanceledOnTouchOutside(false);
			uploadDialog.setOnDismissListener(new MyOnUploadEndListener());
			uploadDialog.setButton(AlertDialog.BUTTON_POSITIVE, getLocalString(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					uploadDialog.dismiss();
				}
			});
			uploadDialog.show();
			startPrepareUploadRequest(fileName);
		}
	}
	
	/**
	 * The send runs on its own new thread while progress is polled separately.
	 */
	private void startSendFile(String fileName){
		new Thread(new StartSendFileTask(fileName)).start();
		startQueryUploadProgressExecutor();
	}
	
	private void startQueryUploadProgressExecutor(){
		mQueryUploadProgressExecutor = Executors.newSingleThreadScheduledExecutor();
		// The first poll comes after 1 s, then one every second until progress reaches 100 or the
		// dialog is dismissed.
		mQueryUploadProgressExecutor.scheduleAtFixedRate(new QueryUploadProgressTask(), 1, 1, TimeUnit.SECONDS);
	}
	
	private void stopQueryUploadProgressExecutor(){
		if(mQueryUploadProgressExecutor != null){
			// shutdown lets a running poll finish. Clearing the field lets a later start create a
			// fresh executor.
			mQueryUploadProgressExecutor.shutdown();
			mQueryUploadProgressExecutor = null;
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initReceiver();
		deleteCacheFile();
	}
	
	private void getFirmwareVersionInSDcard(){
		// Reading the package versions waits 1 s after uncompression reports 100.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getFirmwareVersionInSDcardRequest();
			}
		}, 1000);
		
	}
	
	private void getFirmwareVersionInDevicesRequest(){
		// Each request method stores a new request in the field that mHandler reads and sends it
		// with a message whose what selects the handler branch.
		mGetFirmwareVersionInDevicesRequest = new GetFirmwareVersionInDevicesRequest();
		RequestManager.sendRequest(mContext, mGetFirmwareVersionInDevicesRequest, mHandler.obtainMessage(1));
	}
	
	private void uncompressFirmwareRequest(){
		mUncompressFirmwareRequest = new UncompressFirmwareRequest();
		RequestManager.sendRequest(mContext, mUncompressFirmwareRequest, mHandler.obtainMessage(2));
	}
	
	private void getUncompressProgressRequest(){
		mGetUncompressProgressRequest = new GetUncompressProgressRequest();
		// The request itself travels in msg.obj, so the handler reads this poll's reply rather
		// than the field the next poll replaces.
		RequestManager.sendRequest(mContext, mGetUncompressProgressRequest, mHandler.obtainMessage(3, mGetUncompressProgressRequest));
	}
	
	private void getFirmwareVersionInSDcardRequest(){
		mGetFirmwareVersionInSDcardRequest = new GetFirmwareVersionInSDcardRequest();
		RequestManager.sendRequest(mContext, mGetFirmwareVersionInSDcardRequest, mHandler.obtainMessage(4));
	}
	
	private void getFirmwareUpgradeProgressRequest(int type,int position){
		mGetFirmwareUpgradeProgressRequest = new GetFirmwareUpgradeProgressRequest(type,position);
		// The progress request carries the component type and list position, and the reply's
		// position selects the task in mUpgradeInfoList.
		RequestManager.sendRequest(mContext, mGetFirmwareUpgradeProgressRequest, mHandler.obtainMessage(5, mGetFirmwareUpgradeProgressRequest));
	}
	
	private void upgradeGovernorRequest(int position){
		mUpgradeGovernorRequest = new UpgradeGovernorRequest(position);
		RequestManager.sendRequest(mContext, mUpgradeGovernorRequest, mHandler.obtainMessage(6));
	}
	
	private void upgradeAutopilotRequest(int position){
		mUpgradeAutopilotRequest = new UpgradeAutopilotRequest(position);
		RequestManager.sendRequest(mContext, mUpgradeAutopilotRequest, mHandler.obtainMessage(7));
	}
	
	private void upgradeCameraRequest(int position){
		mUpgradeCameraRequest = new UpgradeCameraRequest(position);
		RequestManager.sendRequest(mContext, mUpgradeCameraRequest, mHandler.obtainMessage(8));
	}
	
	private void checkRemoteUpgradePackageStatusRequest(){
		mCheckRemoteUpgradePackageStatusRequest = new CheckRemoteUpgradePackageStatusRequest();
		RequestManager.sendRequest(mContext, mCheckRemoteUpgradePackageStatusRequest, mHandler.obtainMessage(9));
	}
	
	private List<String> checkNativeUpgradePackageStatusRequest(){
		// Returns the names that SystemUtil.findFiles matches with ".bin" in the
		// completed-download directory; the handler treats null or empty as no local package.
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FILE_COMPLETE_DIR;
		return SystemUtil.findFiles(".bin",filePath);
	}
	
	private void startPrepareUploadRequest(String uploadFileName){
		mStartPrepareUploadRequest = new StartPrepareUploadRequest();
		mStartPrepareUploadRequest.setUploadFileName(uploadFileName);
		RequestManager.sendRequest(mContext, mStartPrepareUploadRequest, mHandler.obtainMessage(10));
	}
	
	private void deleteUpgradeFileRequest(){
		mDeleteUpgradeFileRequest = new DeleteUpgradeFileRequest();
		// No message is given, so no reply is handled.
		RequestManager.sendRequest(mContext, mDeleteUpgradeFileRequest, null);//no reply message.
	}
	
	private void stopQueryUpgradeProgressExecutor(){
		if(mQueryUpgradeProgressExecutor != null){
			mQueryUpgradeProgressExecutor.shutdown();
			mQueryUpgradeProgressExecutor = null;
		}
	}
	
	/**
	 * Walks the list in order and takes the first task below 100. It sets the dialog title from
	 * that task's position, so the second of three reads "(2/3)", then schedules its request:
	 * governor after 1 s, autopilot after 6 s, camera after a delete at 3 s and the upgrade at 6
	 * s. It returns false as soon as one task is scheduled, and true when every task is at 100 or
	 * the dialog is not showing.
	 */
	private boolean startUpgradeTask(){
		boolean result = false;
		if(dialog != null && dialog.isShowing()){
			for(int i = 0;i<mUpgradeInfoList.size();i++){
				UpgradeTaskInfo taskInfo = mUpgradeInfoList.get(i);
				int taskProgress = taskInfo.getTaskProgress();
				if(taskProgress == 100){
					continue;
				}
				final int taskType = taskInfo.getTaskType();
				final int position = taskInfo.getPositionInListView();
				dialog.setProgress(0);
				dialog.setTitle(String.format("%s (%d/%d)", getLocalString(R.string.up_upgrade_firmware),(position+1),mUpgradeInfoList.size()));
				if(taskType==1){
					dialog.setMessage(getLocalString(R.string.up_upgrade_governor_firmware));
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							upgradeGovernorRequest(position);
						}
					},1000);
				}else if(taskType==2){
					dialog.setMessage(getLocalString(R.string.up_upgrade_autopilot_firmware));
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							upgradeAutopilotRequest(position);
						}
					},UPGRADE_EXECUTE_TASK_LONG_DELAY);
				}else if(taskType==3){
					dialog.setMessage(getLocalString(R.string.up_upgrade_camera_firmware));
					//before update camera, must be send a delete request.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							deleteUpgradeFileRequest();
						}
					},UPGRADE_EXECUTE_TASK_SHORT_DELAY);
					
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							upgradeCameraRequest(position);
						}
					},UPGRADE_EXECUTE_TASK_LONG_DELAY);
				}
				//if has task to upgrade,return false immediately.
				return result;
			}
		}
		//no task left to upgrade
		return true;
	}

	/**
	 * Switches to the looking state first; the HTTP reply goes to checkHandler with what 0.
	 */
	private void checkNewFirmwareVersionRequest() {
		updateCurrentStatusToLookingInStatus();
		mCheckNewFirmwareVersionRequest = new CheckNewFirmwareVersionRequest();
		HttpRequestManager.sendRequest(mContext, mCheckNewFirmwareVersionRequest, checkHandler.obtainMessage(0));
	}
	
	private void deleteCacheFile(){
		// Builds the download directory path under external storage and removes it through
		// SystemUtil.deleteFile if it exists.
		String destFileDir = Environment.getExternalStorageDirectory() + File.separator + FILE_DOWNLOAD_DIR;
		File destFile = new File(destFileDir);
		if(destFile != null && destFile.exists()){
			SystemUtil.deleteFile(destFile);
		}
	}
	
	private void deleteCompleteFile(){
		// Called once an upload reaches 100, removing the completed package directory.
		String destFileDir = Environment.getExternalStorageDirectory() + File.separator + FILE_COMPLETE_DIR;
		File destFile = new File(destFileDir);
		if(destFile != null && destFile.exists()){
			SystemUtil.deleteFile(destFile);
		}
	}
	
	private void initReceiver(){
		mReadDroneDataReceiver = new ReadDroneDataReceiver();
		// The same action string is checked again in ReadDroneDataReceiver, so both must change
		// together.
		IntentFilter intentFilter = new IntentFilter("com.fentarel.android.action.DRONE_STATUS_DATA");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReadDroneDataReceiver, intentFilter);
	}
	
	private void stopReceiver(){
		// Unregisters only when __AssertUI__() is true.
		if(__AssertUI__())
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReadDroneDataReceiver);
	}
	
	/**
	 * Turns "major.minor.patch" into major*10000+minor*100+patch, so "2.1.15" gives 20115. Null or
	 * empty text, fewer than three parts, or a non-numeric part gives 0, and parts after the third
	 * are ignored. Order holds only while minor and patch stay below 100: "1.0.100" and "1.1.0"
	 * both give 10100.
	 */
	private static int getVersionCode(String versionStr){
		int result = 0;
		if(!TextUtils.isEmpty(versionStr)){
			try {
				String[] numArray = versionStr.split("\\.");
				String v1 = numArray[0];
				String v2 = numArray[1];
				String v3 = numArray[2];
				int v1Int = Integer.parseInt(v1);
				int v2Int = Integer.parseInt(v2);
				int v3Int = Integer.parseInt(v3);
				result = v1Int*10000+v2Int*100+v3Int*1;
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * Runs on the executor thread and only sends a request; the reply comes back to mHandler as
	 * what 3.
	 */
	private class QueryCurrentUncompressProgressTask implements Runnable{
		@Override
		public void run() {
			getUncompressProgressRequest();
		}
	}
	
	/**
	 * Carries the component type (1 governor, 2 autopilot) and list position into each 200 ms
	 * poll.
	 */
	private class QueryFirmwareUpgradeProgressTask implements Runnable{
		private int upgradeType,position;
		public QueryFirmwareUpgradeProgressTask(int upgradeType,int position) {
			this.upgradeType = upgradeType;
			this.position = position;
		}
		@Override
		public void run() {
			getFirmwareUpgradeProgressRequest(upgradeType,position);
		}
	}
	
	/**
	 * At 100 it stops polling, removes both package directories and closes the dialog; the dismiss
	 * listener's second stop does nothing. After 1 s it opens the upgrade dialog, which starts the
	 * device-side chain.
	 */
	private class UploadHandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is the Integer percent read by QueryUploadProgressTask.
			int progress = (Integer) msg.obj;
			if(uploadDialog != null){
				uploadDialog.setProgress(progress);
				if(progress == 100){
					stopQueryUploadProgressExecutor();
					deleteCacheFile();
					deleteCompleteFile();//if you upload the local complete file,you should delete your complete down file.
					
					uploadDialog.dismiss();
					showDebugToast(getLocalString(R.string.up_upload_completed));
					//after one second, then show other update dialog.
					mUploadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showUpgradeDialog();
						}
					}, 1*1000);
				}
			}
		};
	}
	
	private class QueryUploadProgressTask implements Runnable{
		@Override
		public void run() {
			// Reads the send percent from the shared request client on the executor thread and
			// hands it to mUploadHandler.
			int progress = RequestUtil.getInstance().getRequestClient().native_sendfile_progress();
			Message msg = mUploadHandler.obtainMessage();
			msg.obj = progress;
			msg.sendToTarget();
		}
	}
	
	/**
	 * Keeps the latest battery percent and flying state from local broadcasts. A missing extra
	 * reads as 0, which counts as not flying but blocks a connected upgrade for low battery.
	 */
	private class ReadDroneDataReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.fentarel.android.action.DRONE_STATUS_DATA")){
				mVoltagePercent = intent.getIntExtra("voltagePercent", 0);
				flyingStatus = intent.getIntExtra("flyingStatus", 0);
			}
		}
	}
	
	/**
	 * Any dismissal stops polling: Cancel, completion, or the camera step.
	 */
	private class MyOnUpgradeEndListener implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {
			//stop query executor
			stopQueryUpgradeProgressExecutor();
		}
	}
	
	private class MyOnUploadEndListener implements DialogInterface.OnDismissListener{
		@Override
		public void onDismiss(DialogInterface dialog) {
			//stop query executor
			stopQueryUploadProgressExecutor();
		}
	}
	
	private class StartSendFileTask implements Runnable{
		private String fileName;
		public StartSendFileTask(String fileName) {
			this.fileName = fileName;
		}
		@Override
		public void run() {
			// The file is read from the completed-download directory under the name chosen in the
			// list dialog.
			String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FILE_COMPLETE_DIR + File.separator + fileName;//hard code
			RequestUtil.getInstance().getRequestClient().native_sendfile(filePath, 6850);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReceiver();
		stopQueryUpgradeProgressExecutor();
		stopQueryUploadProgressExecutor();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//need to delete down file.
		deleteCacheFile();
	}
}
