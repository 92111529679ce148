/*
 * Links the app to the drone. It sends camera, firmware-upgrade, stick-control and settings
 * requests through RequestManager, and turns their asynchronous replies, plus local broadcasts of
 * flight, camera, calibration, settings and no-fly data, into shared static state in FcConstants
 * and FcService.wifiReceiver and into numbered messages for the handler given at construction.
 * Construction either starts the control loop at once (when FcConstants.ORGWIFI is set) or
 * initializes the SDK on a worker thread; only a zero init result then binds the data service,
 * starts the loop and sets the camera time. Each request method stores a fresh request in a field
 * and tags the reply with a code, and mHandler uses that code to read the result back from the
 * same field. Camera commands from the UI pass through eventHandler with a short delay, and
 * closeInterFace tears down the loop, receiver, record timer and service binding.
 */
package com.fentarel.android.flyingcamera.fpv.camera;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.activity.FcService;
import com.fentarel.android.flyingcamera.fpv.activity.SurfaceViewPlayer;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.flyingcamera.fpv.wifi.FentarelProtocal;
import com.fentarel.android.sdk.SDKInitializer;
import com.fentarel.android.sdk.autopilot.fca.GetAutopilotInfoRequest;
import com.fentarel.android.sdk.autopilot.fca.RockerControlRequest;
import com.fentarel.android.sdk.autopilot.fca.SetAutopilotInfoRequest;
import com.fentarel.android.sdk.autopilot.fca.StartCalibrationRequest;
import com.fentarel.android.sdk.camera.DeleteFileRequest;
import com.fentarel.android.sdk.camera.FormatSDcardRequest;
import com.fentarel.android.sdk.camera.GetCameraActiveInfoRequest;
import com.fentarel.android.sdk.camera.GetCameraPhotoInfoRequest;
import com.fentarel.android.sdk.camera.GetCameraVersionRequest;
import com.fentarel.android.sdk.camera.GetIQTypeRequest;
import com.fentarel.android.sdk.camera.GetVideoResolutionRequest;
import com.fentarel.android.sdk.camera.SetCameraModeRequest;
import com.fentarel.android.sdk.camera.SetCameraTimeRequest;
import com.fentarel.android.sdk.camera.StartRecordRequest;
import com.fentarel.android.sdk.camera.StopRecordRequest;
import com.fentarel.android.sdk.camera.TakePhotoRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.service.fca.DroneDataTransmissionService;
import com.fentarel.android.sdk.upgrade.fca.GetFirmwareUpgradeProgressRequest;
import com.fentarel.android.sdk.upgrade.fca.GetFirmwareVersionInDevicesRequest;
import com.fentarel.android.sdk.upgrade.fca.GetFirmwareVersionInSDcardRequest;
import com.fentarel.android.sdk.upgrade.fca.GetUncompressProgressRequest;
import com.fentarel.android.sdk.upgrade.fca.UncompressFirmwareRequest;
import com.fentarel.android.sdk.upgrade.fca.UpgradeAutopilotRequest;
import com.fentarel.android.sdk.upgrade.fca.UpgradeCameraRequest;
import com.fentarel.android.sdk.upgrade.fca.UpgradeGovernorRequest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One instance serves one context and one UI handler, but the camera mode and the control executor
 * are static, so every instance shares them.
 */
public class CameraInterfaceNew {
    private static final String TAG = "CameraInterfaceNew";

    /**
     * Delays for the stick-control loop, in milliseconds: the first run comes 500 ms after start,
     * and later runs follow every 30 ms, about 33 sends per second.
     */
    private static final int FLYING_CONTROLLER_DELAY = 500;
    private static final int FLYING_CONTROLLER_PERIOD = 30;
    /**
     * Replaced on each startFlyingController call and set to null by stopFlyingController, so a
     * non-null value means a loop was started and not yet stopped.
     */
    public static ScheduledExecutorService mFlyingController;


    //camera
    public static int CAMERA_MODE_VIDEO = 1;
    /**
     * CameraMode starts as video and changes in two places: reply 1 toggles it after a successful
     * mode switch, and reply 19 overwrites it with the mode the camera reports.
     */
    public static int CAMERA_MODE_PHOTO = 2;
    public static int CameraMode = CAMERA_MODE_VIDEO;

    /**
     * Filled from reply 11; getCameraVersion returns this cached value rather than waiting for its
     * own request.
     */
    public String cameraVersion = null;
    public int videoWidth = 0;
    public int photoQuality = 0;
    public int IQType = 0;

    /**
     * Each request field holds the latest request of its kind; mHandler reads the outcome from
     * this field when the tagged reply arrives, so a newer request of the same kind replaces the
     * object the pending reply will be read from.
     */
    private GetFirmwareVersionInDevicesRequest mGetFirmwareVersionInDevicesRequest;
    private GetVideoResolutionRequest mGetVideoResolutionRequest;
    private GetCameraPhotoInfoRequest mGetCameraPhotoInfoRequest;
    private GetIQTypeRequest mGetIQTypeRequest;
    private GetFirmwareVersionInSDcardRequest mGetFirmwareVersionInSDcardRequest;
    private DeleteFileRequest mDeleteFileRequest;

    private DataReceiver mDataReceiver;
    private TakePhotoRequest mTakePhotoRequest;
    private SetCameraModeRequest mSetCameraModeRequest;
    private GetCameraActiveInfoRequest mGetCameraActiveInfoRequest;
    private GetCameraVersionRequest mGetCameraVersionRequest;
    private StartRecordRequest mStartRecordRequest;
    private StopRecordRequest mStopRecordRequest;
    private FormatSDcardRequest mFormatSDcardRequest;
    /**
     * Its reply is tagged 23, and mHandler has no case for 23, so the reply is dropped.
     */
    SetCameraTimeRequest mSetCameraTimeRequest;


    private UncompressFirmwareRequest mUncompressFirmwareRequest;
    private GetUncompressProgressRequest mGetUncompressProgressRequest;

    private UpgradeGovernorRequest mUpgradeGovernorRequest;
    private GetFirmwareUpgradeProgressRequest mGetFirmwareUpgradeProgressRequest;
    private UpgradeAutopilotRequest mUpgradeAutopilotRequest;
    private UpgradeCameraRequest mUpgradeCameraRequest;
    private RockerControlRequest mRockerControlRequest;
    private StartCalibrationRequest mStartCalibrationRequest;

    private SetAutopilotInfoRequest mSetAutopilotInfoRequest;
    private GetAutopilotInfoRequest mGetAutopilotInfoRequest;


    /**
     * Used for sending requests, registering the local receiver, binding the data service and
     * showing toasts.
     */
    private Context context = null;
    /**
     * UI handler that receives numeric codes: 102 when the link is ready, 54, 55, 203, 300 to 302,
     * 3000 and 3100 from camera replies, 220 for upgrade progress, and 12, 200 and 202 from
     * broadcasts.
     */
    private Handler detectedHandler;
    /**
     * Set by startDroneDataService so closeInterFace unbinds only after a bind was requested.
     */
    private boolean mServiceBound = false;

    private int[] batteryRecord = new int[10];
    private int batteryPct;
    private int batteryCnt;
    /**
     * True from construction until the first flight-data bundle is handled; it gates the one-time
     * resync in updateStatusDisplayInfo.
     */
    private boolean firstData = false;
    /**
     * A no-argument Handler binds to the looper of the thread that builds this object, so the
     * record-time ticks run on that thread.
     */
    Handler recordTimeHandler = new Handler();
    /**
     * Adds one second to Recordtime per tick and re-posts itself while recording. For example,
     * three ticks after a successful start give Recordtime 3.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The flag is checked on every tick; once IsRecording is false the chain ends without
            // re-posting, and removeCallbacks also drops a tick that is already queued.
            if (FcConstants.IsRecording) {
                FcConstants.Recordtime++;
                recordTimeHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Receives the InitSDKTask result on the constructing thread, so binding, scheduling and the
     * UI message do not run on the worker thread. Only code 0 starts anything; any other code
     * leaves ISWIFIAVAILABLE false as the constructor set it.
     */
    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int resultCode = msg.arg1;
            Log.d(TAG, "initHandler resultCode = " + resultCode);
            if (resultCode == 0) {
                startDroneDataService();
                startFlyingController();
                // Set before message 102 is queued, so a UI handler reacting to 102 already sees
                // the link as available.
                FcConstants.ISWIFIAVAILABLE = true;
                Message msgtmp = new Message();
                msgtmp.what = 102;
                detectedHandler.sendMessage(msgtmp);
                // Sent last, after the control loop is running; its reply code 23 is not handled.
                setCameraTime();
            }
        }
    };
    /**
     * Both callbacks are empty and no binder is kept; the object is there so bindService and
     * unbindService have a connection to pair.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

    };



    /**
     * Dispatches replies on the code each request method passed to obtainMessage. A bundle
     * resultCode of 200 marks a usable reply, and only then is the request's own getResultCode or
     * data read; where a camera result code is switched on, 0 takes the success path and 2 is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message reply) {
            super.handleMessage(reply);

            // Fresh Message objects are built for each reply because a Message already handed to
            // sendMessage must not be sent again.
            Message msg = new Message();
            Message CAMERAVERSIONsendMSG = new Message();
            Message CAMERAINFOsendMSG = new Message();
            Message CAMERAPHOTOsendMSG = new Message();
            Message CAMERAIMAGEsendMSG = new Message();

            // getInt returns 0 when the key is absent, so a reply without resultCode fails every
            // 200 check below.
            int resultCode = reply.getData().getInt("resultCode");
            switch (reply.what) {
            case 0:
                if (resultCode == 200) {
                    // Photo reply: on 0, SnapState becomes 1 and the UI gets 54; any code other
                    // than 0 or 2 sends 55.
                    switch (mTakePhotoRequest.getResultCode()) {

                    case 0:
                        FcConstants.SnapState = 1;
                        detectedHandler.sendEmptyMessage(54);
                        break;

                    case 2:
                        break;

                    default:
                        detectedHandler.sendEmptyMessage(55);
                        break;

                    }

                }
                break;

            case 1:
                if (resultCode == 200) {
                    // Mode-switch reply: on success the local mode is flipped rather than set from
                    // the requested value, then the UI gets code 3000 after 100 ms (what 3000,
                    // delay 100).
                    switch (mSetCameraModeRequest.getResultCode()) {

                    case 0:
                        int i = FcConstants.ScreenMode;
                        if (CameraMode == CAMERA_MODE_VIDEO) {
                            CameraMode = CAMERA_MODE_PHOTO;
                        } else if (CameraMode == CAMERA_MODE_PHOTO) {
                            CameraMode = CAMERA_MODE_VIDEO;
                        }
                        detectedHandler.sendEmptyMessageDelayed(3000, 100);
                        break;

                    case 2:
                        break;

                    default:
                        // Any other failure code re-queries the camera, and reply 19 then resyncs
                        // CameraMode and the recording state from what the camera reports.
                        GetCameraActiveInfo();
                        break;
                    }

                }
                break;

            case 2:
                if (resultCode == 200) {
                    switch (mStartRecordRequest.getResultCode()) {

                    case 0:
                        // The first tick is posted before the flag is set, but it runs on the same
                        // looper after this handler returns, so it finds IsRecording true and
                        // keeps counting.
                        recordTimeHandler.postDelayed(runnable, 1000);
                        FcConstants.IsRecording = true;
                        break;

                    case 2:
                        break;

                    default:
                        GetCameraActiveInfo();
                        break;
                    }

                }
                break;

            case 3:
                if (resultCode == 200) {
                    switch (mStopRecordRequest.getResultCode()) {

                    case 0:
                        // Stop succeeded: the counter is reset, any queued tick is removed, the
                        // flag is cleared and the UI gets 54, the same code a photo sends.
                        FcConstants.Recordtime = 0;
                        recordTimeHandler.removeCallbacks(runnable);
                        FcConstants.IsRecording = false;
                        detectedHandler.sendEmptyMessage(54);
                        break;

                    case 2:
                        break;

                    default:
                        GetCameraActiveInfo();
                        break;
                    }

                }
                break;

            case 4:
                if (resultCode == 200) {
                    // The format reply is consumed with no action for any result code.
                    switch (mFormatSDcardRequest.getResultCode()) {

                    default:
                        break;
                    }

                }
                break;
            case 10:
                if (resultCode == 200) {
                    // Both version names are stored before FCVersionIsUnderOne runs, because that
                    // method parses APP_FWVER.
                    FcService.wifiReceiver.APP_FWVER = mGetFirmwareVersionInDevicesRequest
                            .getAutopilotVersionName();
                    FcService.wifiReceiver.ESCFWVER = mGetFirmwareVersionInDevicesRequest
                            .getGovernorVersionName();
                    Log.i("LK Version", "FcService.wifiReceiver.APP_FWVER is under " + FCVersionIsUnderOne());
                    FcConstants.FWVersionIsUnder114 = FCVersionIsUnderOne();

                }
                break;

            case 11:
                if (resultCode == 200) {
                    // The version is cached and code 203 is sent only when the reply carried a
                    // non-null version string.
                    String tmp = mGetCameraVersionRequest.getVersionCode();
                    if (tmp != null) {
                        FcService.wifiReceiver.CMRVER = tmp;
                        cameraVersion = tmp;
                        CAMERAVERSIONsendMSG.what = 203;
                        detectedHandler.sendMessage(CAMERAVERSIONsendMSG);
                    }

                }
                break;
            // 从SD卡检查固件
            case 12:
                if (resultCode == 200) {
                    // Shows all five SD-card firmware fields in one short toast.
                    showToast("pilot:" + mGetFirmwareVersionInSDcardRequest.getAutopilotVersionName()
                            + " GoverV:" + mGetFirmwareVersionInSDcardRequest.getGovernorVersionName()
                            + " Camera:" + mGetFirmwareVersionInSDcardRequest.getCameraVersionCode()
                            + " pilotcode:" + mGetFirmwareVersionInSDcardRequest.getAutopilotVersionCode()
                            + " GoverCode:" + mGetFirmwareVersionInSDcardRequest.getGovernorVersionCode());


                }
                break;

            case 13:
                if (resultCode == 200) {
                    // Unpacking was accepted, so polling starts: a progress request tagged 14,
                    // which case 14 keeps re-sending.
                    mGetUncompressProgressRequest = new GetUncompressProgressRequest();
                    RequestManager.sendRequest(context, mGetUncompressProgressRequest,
                            mHandler.obtainMessage(14));
                }
                break;

            case 14:
                if (resultCode == 200) {
                    // Each reply below 100 reports progress to the UI as type 2201 and re-sends
                    // the same request object. At 100 or more it sends a final report and starts a
                    // 1 s delay before the SD-card version query. For example, 40 reports 40 and
                    // polls again; 100 reports 100 and stops polling.
                    int tmp = mGetUncompressProgressRequest.getUnCompressProgress();
                    if (tmp < 100) {
                        Log.d(TAG, "\ufffd\ufffd\u01f0\ufffd\ufffd\u0479\ufffd\ufffd\ufffd\u0223\ufffd" + tmp);
                        sendMsgtoFcService(2201, tmp);
                        RequestManager.sendRequest(context, mGetUncompressProgressRequest,
                                mHandler.obtainMessage(14));
                    } else {
                        sendMsgtoFcService(2201, tmp);
                        Log.d(TAG, "\ufffd\ufffd\u01f0\ufffd\ufffd\u0479\ufffd\ufffd\ufffd\u0223\ufffd" + tmp);
                        getVersionInSDCard gVISC = new getVersionInSDCard();
                        gVISC.execute(100);
                    }
                }
                break;

            case 15:
                // The poll request is sent before DroneUpdateType is set, but its reply is handled
                // later on this same looper, so case 16 already sees type 2202.
                if (resultCode == 200) {
                    getFirmwareUpgradeProgress();
                    FcConstants.DroneUpdateType = 2202;
                }
                break;
            case 16:
                if (resultCode == 200) {
                    // Upgrade polling: each reply below 100 reports under the current
                    // DroneUpdateType and sends a new progress request, and 100 or more sends the
                    // final report and ends the chain.
                    int tmp = mGetFirmwareUpgradeProgressRequest.getProgress();
                    if (tmp < 100) {
                        Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0223\ufffd" + tmp);
                        sendMsgtoFcService(FcConstants.DroneUpdateType, tmp);
                        getFirmwareUpgradeProgress();
                    } else {
                        Log.d(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0223\ufffd" + tmp);
                        sendMsgtoFcService(FcConstants.DroneUpdateType, tmp);
                        msg = new Message();
                    }
                }
                break;

            case 17:
                if (resultCode == 200) {
                    // The autopilot upgrade reports progress as type 2203, the governor upgrade as
                    // 2202 and the camera upgrade below as type 0.
                    FcConstants.DroneUpdateType = 2203;
                    getFirmwareUpgradeProgress();
                }
                break;
            case 18:
                if (resultCode == 200) {
                    FcConstants.DroneUpdateType = 0;
                    getFirmwareUpgradeProgress();
                }
                break;

            case 19:
                if (resultCode == 200) {
                    // A reported mode of 0 means the camera gave no mode, and the whole block is
                    // skipped, leaving every camera field as it was.
                    int newCameraMode = mGetCameraActiveInfoRequest.getCameraMode();
                    if (0 != newCameraMode) {
                        if (CameraMode != newCameraMode) {
                            CameraMode = newCameraMode;
                            // Same UI code and 100 ms delay as a local mode switch, sent only when
                            // the reported mode differs.
                            detectedHandler.sendEmptyMessageDelayed(3000, 100);
                        }

                        // The camera's reported length replaces the local counter, so ticks
                        // continue from the camera's value.
                        FcConstants.Recordtime = mGetCameraActiveInfoRequest.getRecordTimeLength();

                        int cameraStatus = mGetCameraActiveInfoRequest.getCameraStatus();
                        Log.d(TAG, "cameraStatus = " + cameraStatus + " newCameraMode = " + newCameraMode);
                        // Status 3 counts as recording and 1 as stopped; other values leave the
                        // flags alone. A tick is started only when not already recording, because
                        // a second self-posting runnable would add two seconds per second.
                        if (cameraStatus == 3) {
                            if (FcConstants.IsRecording == false) {
                                recordTimeHandler.postDelayed(runnable, 1000);
                            }
                            FcConstants.IsRecording = true;
                        } else if (cameraStatus == 1) {
                            FcConstants.IsRecording = false;
                            FcConstants.Recordtime = 0;
                        }
                        int SDcardRemainSize = mGetCameraActiveInfoRequest.getSDcardRemainSize();
                        // Divided by 1024 as a float, for example 2048 becomes 2.0 and 1536
                        // becomes 1.5.
                        FcConstants.SDCardRemainSizeInDrone = (float) SDcardRemainSize / 1024.0f;
                    }

                }
                break;

            case 20:
                if (resultCode == 200) {
                    // A width of 0 is treated as no data; otherwise the width goes to the UI as an
                    // Integer in obj with code 300.
                    int width = mGetVideoResolutionRequest.getVideoWidth();
                    if (width != 0) {
                        CAMERAINFOsendMSG.what = 300;
                        CAMERAINFOsendMSG.obj = mGetVideoResolutionRequest.getVideoWidth();
                        detectedHandler.sendMessage(CAMERAINFOsendMSG);

                    }
                }
                break;

            case 21:
                if (resultCode == 200) {
                    // A quality of -1 is treated as no data; otherwise it is sent with code 301.
                    int quality = mGetCameraPhotoInfoRequest.getPhotoQuality();
                    if (quality != -1) {
                        CAMERAPHOTOsendMSG.what = 301;
                        CAMERAPHOTOsendMSG.obj = mGetCameraPhotoInfoRequest.getPhotoQuality();
                        detectedHandler.sendMessage(CAMERAPHOTOsendMSG);
                    }
                }
                break;

            case 22:
                if (resultCode == 200) {
                    // An IQ type of -1 is treated as no data; otherwise it is sent with code 302.
                    int type = mGetIQTypeRequest.getIQType();
                    if (type != -1) {
                        CAMERAIMAGEsendMSG.obj = mGetIQTypeRequest.getIQType();
                        CAMERAIMAGEsendMSG.what = 302;
                        detectedHandler.sendMessage(CAMERAIMAGEsendMSG);
                    }

                }
                break;

            case 32:
                if (resultCode == 200) {
                    // The delete reply is read for codes 0 to 2, but none of them triggers an
                    // action.
                    switch (mDeleteFileRequest.getResultCode()) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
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
     * 0 while no camera-info poll is queued and 1 while one is pending, so frequent flight-data
     * packets trigger at most one GetCameraActiveInfo per 5 s window.
     */
    private int timeControlevent = 0;
    /**
     * Runs the delayed camera commands queued by takePhoto, startRecord, stopRecord and
     * setCameraMode, plus the throttled camera-info poll.
     */
    private Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                takePhotoRequest();
                break;
            case 1:
                startRecordRequest();
                break;
            case 2:
                // The target is the opposite of the local CameraMode, read when the message is
                // handled; an unknown mode sends nothing.
                if (CameraMode == CAMERA_MODE_PHOTO) {
                    setCameraModeRequest(CAMERA_MODE_VIDEO);
                } else if (CameraMode == CAMERA_MODE_VIDEO) {
                    setCameraModeRequest(CAMERA_MODE_PHOTO);
                }
                break;
            case 3:
                stopRecordRequest();
                break;
            case 4:
                // For example, packets at 0 ms and 200 ms: the first queues code 5 for 5000 ms and
                // sets the flag, the second is ignored, and code 5 clears the flag once the poll
                // is sent.
                if (timeControlevent == 0) {
                    eventHandler.sendEmptyMessageDelayed(5, 5000);
                    timeControlevent = 1;
                }
                break;

            case 5: // 5s Get CameraInfo
                GetCameraActiveInfo();
                timeControlevent = 0;
                break;

            default:
                break;
            }
        }
    };

    /**
     * The handler passed in receives every UI code this class sends, and the constructor runs one
     * of two start paths.
     */
    public CameraInterfaceNew(Context context, Handler handler) {
        this.context = context;
        detectedHandler = handler;
        batteryPct = 0;
        timeControlevent = 0;
        batteryCnt = 0;
        firstData = true;

        // With ORGWIFI the SDK is not initialized and no service is bound; the loop, receiver,
        // ready message 102 and time request all happen here at once.
        if (FcConstants.ORGWIFI) {
            startFlyingController();
            initDataReceiver();
            FcConstants.ISWIFIAVAILABLE = true;
            Message msgtmp = new Message();
            msgtmp.what = 102;
            detectedHandler.sendMessage(msgtmp);
            setCameraTime();


        } else {
            // The link stays marked unavailable until initHandler gets result 0 from the worker
            // thread.
            FcConstants.ISWIFIAVAILABLE = false;
            // The receiver is registered before SDK init starts, so broadcasts that follow a
            // successful init are caught.
            initDataReceiver();
            initSDK();
        }

        // Warning baselines are reset on both paths, after the start-up steps are queued.
        initWarningData();

        Log.d(TAG, "initSDK");
    }

    /**
     * Sets the previous-value baselines that updateStatusDisplayInfo compares each reading
     * against. A warning slot changes only when a reading moves away from its baseline, so these
     * values decide what the first packet sets or clears.
     */
    private void initWarningData() {
        FcConstants.WARNING_TYPE_LOW_VOLTAGE_FIRT = 0;
        FcConstants.WARNING_TYPE_LOW_VOLTAGE_SECOND = 0;
        FcConstants.WARNING_TYPE_COMPASS_MALFUNCTION = 1;
        FcConstants.WARNING_TYPE_MAGNETIC_INTERFERENCE = 1;
        FcConstants.WARNING_TYPE_BAROMETER_MALFUNCTION = 0;
        FcConstants.WARNING_TYPE_GPS_DAMAGED = 1;
        FcConstants.WARNING_TYPE_FLOW_WEAK = 1;
        FcConstants.WARNING_TYPE_MOTOR_STALL = 15;

        // Slot 7 is cleared to match the motor baseline of 15, so only a first reading other than
        // 15 raises it.
        FcConstants.WARNING_TYPE[7] = 0;
    }

    /**
     * The result arrives as reply 19, which resyncs mode, recording state, record time and SD
     * space.
     */
    public void GetCameraActiveInfo() {
        mGetCameraActiveInfoRequest = new GetCameraActiveInfoRequest();
        RequestManager.sendRequest(context, mGetCameraActiveInfoRequest, mHandler.obtainMessage(19));
    }

    /**
     * Returns the version cached from an earlier reply, null until the first reply 11 arrives; the
     * value from this request reaches the UI later as code 203.
     */
    public String getCameraVersion() {
        mGetCameraVersionRequest = new GetCameraVersionRequest();
        RequestManager.sendRequest(context, mGetCameraVersionRequest, mHandler.obtainMessage(11));
        return cameraVersion;
    }

    public void setCameraTime() {
        mSetCameraTimeRequest = new SetCameraTimeRequest();
        RequestManager.sendRequest(context, mSetCameraTimeRequest, mHandler.obtainMessage(23));

    }

    /**
     * Sends at once with no gating; takePhoto is the delayed, gated path that ends here.
     */
    public void takePhotoRequest() {
        mTakePhotoRequest = new TakePhotoRequest();
        RequestManager.sendRequest(context, mTakePhotoRequest, mHandler.obtainMessage(0));
    }

    public void startRecordRequest() {
        mStartRecordRequest = new StartRecordRequest();
        RequestManager.sendRequest(context, mStartRecordRequest, mHandler.obtainMessage(2));
    }

    public void formatSDcard() {
        mFormatSDcardRequest = new FormatSDcardRequest();
        RequestManager.sendRequest(context, mFormatSDcardRequest, mHandler.obtainMessage(4));
    }

    public void getVersioninDevice() {
        mGetFirmwareVersionInDevicesRequest = new GetFirmwareVersionInDevicesRequest();
        RequestManager.sendRequest(context, mGetFirmwareVersionInDevicesRequest,
                mHandler.obtainMessage(10));
    }

    public void getVideoResulotion() {
        mGetVideoResolutionRequest = new GetVideoResolutionRequest();
        RequestManager.sendRequest(context, mGetVideoResolutionRequest, mHandler.obtainMessage(20));
    }

    public void getPhotoQualityRequest() {
        mGetCameraPhotoInfoRequest = new GetCameraPhotoInfoRequest();
        RequestManager.sendRequest(context, mGetCameraPhotoInfoRequest, mHandler.obtainMessage(21));
    }

    public void getVersioninSDCard() {
        mGetFirmwareVersionInSDcardRequest = new GetFirmwareVersionInSDcardRequest();
        RequestManager.sendRequest(context, mGetFirmwareVersionInSDcardRequest,
                mHandler.obtainMessage(12));
    }

    public void uncompressFirmware() {
        mUncompressFirmwareRequest = new UncompressFirmwareRequest();
        RequestManager.sendRequest(context, mUncompressFirmwareRequest,
                mHandler.obtainMessage(13));
    }

    public void upgradeGovernor() {
        mUpgradeGovernorRequest = new UpgradeGovernorRequest();
        RequestManager.sendRequest(context, mUpgradeGovernorRequest, mHandler.obtainMessage(15));
    }

    public void getFirmwareUpgradeProgress() {
        mGetFirmwareUpgradeProgressRequest = new GetFirmwareUpgradeProgressRequest();
        RequestManager.sendRequest(context, mGetFirmwareUpgradeProgressRequest,
                mHandler.obtainMessage(16));
    }

    public void upgradeAutopilot() {
        mUpgradeAutopilotRequest = new UpgradeAutopilotRequest();
        RequestManager.sendRequest(context, mUpgradeAutopilotRequest,
                mHandler.obtainMessage(17));
    }

    public void upgradeCamera() {
        mUpgradeCameraRequest = new UpgradeCameraRequest();
        RequestManager.sendRequest(context, mUpgradeCameraRequest, mHandler.obtainMessage(18));
    }

    /**
     * Sent with a null reply message, so mHandler never sees its outcome.
     */
    private void getAutopilotInfoRequest() {
        mGetAutopilotInfoRequest = new GetAutopilotInfoRequest();
        RequestManager.sendRequest(context, mGetAutopilotInfoRequest, null);

    }

    /**
     * The file name is passed to the request, and the reply is tagged 32.
     */
    public void getDeleteFileRequest(String Filename) {
        mDeleteFileRequest = new DeleteFileRequest(Filename);
        RequestManager.sendRequest(context, mDeleteFileRequest, mHandler.obtainMessage(32));
    }

    public void getIQTypeRequest() {
        mGetIQTypeRequest = new GetIQTypeRequest();
        RequestManager.sendRequest(context, mGetIQTypeRequest, mHandler.obtainMessage(22));
    }

    /**
     * Main per-packet flight handler: it maps the bundle into FcConstants and
     * FcService.wifiReceiver, raising or clearing warning slots only when a status changes from
     * the stored baseline. It ends by asking for the throttled camera-info poll.
     */
    public void updateStatusDisplayInfo(Bundle flightData) {
        if (flightData != null) {
            int AutoTakeOFF;
            {
                float DroneVoltage = flightData.getFloat("voltage", 0);
                // The battery percent is read from the key vehicleType, and only positive values
                // are stored, so a missing key or 0 keeps the last value.
                int DronebatteryPCT = flightData.getInt("vehicleType", 0);

                if (DronebatteryPCT > 0) {
                    FcConstants.DroneBattery = DronebatteryPCT;
                }

                // The low two bits of takeOffStatus give one of four states: 0 landed, 1 taking
                // off, 2 flying and 3 takeoff failed. For example, 0x06 & 0x03 is 2, so only
                // ISFLYING is set; a missing key reads as 0, which means landed.
                AutoTakeOFF = flightData.getInt("takeOffStatus");
                int landingStatus = flightData.getInt("landingStatus", 0);// landingStatus
                int TakeoffFailureReason = flightData.getInt("takeOffFailureReason");// reason

                if ((AutoTakeOFF & 0x03) == 2) {
                    FcConstants.ISFLYING = true;
                } else {
                    FcConstants.ISFLYING = false;
                }

                if ((AutoTakeOFF & 0x03) == 1) {

                    FcConstants.ISTAKINGOFF = true;
                } else {
                    FcConstants.ISTAKINGOFF = false;
                }

                if ((AutoTakeOFF & 0x03) == 0) {
                    FcConstants.ISINLAND = true;
                } else {
                    FcConstants.ISINLAND = false;
                }

                // In mode 1600, landing switches the drone to mode 1200.
                if (FcConstants.DroneMode == 1600 && FcConstants.ISINLAND)// mode
                {
                    FentarelProtocal.ChangeMode(1200);
                }

                // Takeoff failure records the reason and sets warning slot 14; every other state
                // clears both.
                if ((AutoTakeOFF & 0x03) == 3) {
                    FcConstants.TAKEOFFFAIL = true;
                    FcConstants.TAKEOFFFAIL_REASON = TakeoffFailureReason;
                    FcConstants.WARNING_TYPE[14] = 1;
                } else {

                    FcConstants.TAKEOFFFAIL = false;
                    FcConstants.TAKEOFFFAIL_REASON = 0;
                    FcConstants.WARNING_TYPE[14] = 0;
                }

                if (landingStatus == 1) {
                    FcConstants.ISLANDING = true;
                } else {
                    FcConstants.ISLANDING = false;
                }

                // Only on the first packet: an airborne or taking-off drone gets the takeoff
                // command resent, and a landing one gets the landing command; then firmware
                // versions are requested and the settings read is queued.
                if (firstData) {
                    if (FcConstants.ISFLYING || FcConstants.ISTAKINGOFF) {
                        FentarelProtocal.sendTakeoffCommendwhenLossGamepad();
                    }

                    if (FcConstants.ISLANDING) {
                        FentarelProtocal.sendLandingCommendwhenLossGamepad();
                    }

                    getVersioninDevice();
                    // queue GetAutopilotInfo on the control loop, so the drone settings are read
                    FcConstants.sendBufferType = 10;
                    // Cleared so this block runs once per instance.
                    firstData = false;
                }

            }

            FcConstants.SatelliteNum = flightData.getInt("nsatNums", 0);

            int droneDataNsatisReady = flightData.getInt("nsatIsReady", 0);
            // Any nonzero readiness value counts as a GPS fix.
            if (droneDataNsatisReady != 0) {
                FcConstants.GPSisOK = true;
            } else {
                FcConstants.GPSisOK = false;
            }


            if (FcConstants.TestMode) {
            }

            // Stores the raw takeOffStatus as a byte, with all bits kept, unlike the two-bit state
            // above.
            FcService.wifiReceiver.AutoTakeOFF = (byte) flightData.getInt("takeOffStatus", 0);// takeOffStatus

            FcService.wifiReceiver.height = flightData.getFloat("altitude", 0);

            // Warning flags are raised or cleared only when a module status changes.
            int gpsModuleStatus = flightData.getInt("gpsModuleStatus", 0);
            if (gpsModuleStatus == 0 && FcConstants.WARNING_TYPE_GPS_DAMAGED == 1) {
                FcConstants.WARNING_TYPE[10] = 0;
            } else if (gpsModuleStatus == 1 && FcConstants.WARNING_TYPE_GPS_DAMAGED == 0) {
                FcConstants.WARNING_TYPE[10] = 1;
            }
            // The baseline is updated on every packet, so each change fires once. For example, 0
            // then 1 raises slot 10, 1 then 1 does nothing, and 1 then 0 clears it.
            FcConstants.WARNING_TYPE_GPS_DAMAGED = gpsModuleStatus;

            int barometerModuleStatus = flightData.getInt("barometerModuleStatus", 0);
            if (barometerModuleStatus == 1 && FcConstants.WARNING_TYPE_BAROMETER_MALFUNCTION == 0) {
                FcConstants.WARNING_TYPE[8] = 1;
            } else if (barometerModuleStatus == 0 && FcConstants.WARNING_TYPE_BAROMETER_MALFUNCTION == 1) {
                FcConstants.WARNING_TYPE[8] = 0;
            }
            FcConstants.WARNING_TYPE_BAROMETER_MALFUNCTION = barometerModuleStatus;

            int imuModuleStatus = flightData.getInt("imuModuleStatus", 0);
            // 0 maps to 2 and 1 maps to 1; any other value keeps the previous IMUStatus.
            if (imuModuleStatus == 0) {
                FcConstants.IMUStatus = 2;
            } else if (imuModuleStatus == 1) {
                FcConstants.IMUStatus = 1;
            }

            int geomagneticDataStatus = flightData.getInt("geomagneticDataStatus", 0);
            // A data status of 0 after 1 raises slot 5, and 1 after 0 clears it.
            if (geomagneticDataStatus == 0 && FcConstants.WARNING_TYPE_MAGNETIC_INTERFERENCE == 1) {
                FcConstants.WARNING_TYPE[5] = 1;
            } else if (geomagneticDataStatus == 1 && FcConstants.WARNING_TYPE_MAGNETIC_INTERFERENCE == 0) {
                FcConstants.WARNING_TYPE[5] = 0;
            }
            // Data status gives a first value of 2 or 1, and the module status below may override
            // it.
            if (geomagneticDataStatus == 0) {
                FcConstants.GEONAGNETICStatus = 2;
            } else {
                FcConstants.GEONAGNETICStatus = 1;
            }
            FcConstants.WARNING_TYPE_MAGNETIC_INTERFERENCE = geomagneticDataStatus;

            int geomagneticModuleStatus = flightData.getInt("geomagneticStatus", 0);
            // A compass module status of 0 after 1 raises slot 6, and 1 after 0 clears it.
            if (geomagneticModuleStatus == 0 && FcConstants.WARNING_TYPE_COMPASS_MALFUNCTION == 1) {
                FcConstants.WARNING_TYPE[6] = 1;
            } else if (geomagneticModuleStatus == 1 && FcConstants.WARNING_TYPE_COMPASS_MALFUNCTION == 0) {
                if (FcConstants.GEONAGNETICStatus != 2) {
                    FcConstants.GEONAGNETICStatus = 1;
                }
                FcConstants.WARNING_TYPE[6] = 0;
            }
            FcConstants.WARNING_TYPE_COMPASS_MALFUNCTION = geomagneticModuleStatus;
            // A module fault (3) outranks a data fault (2), which outranks normal (1). For
            // example, data 0 with module 1 gives 2, data 1 with module 0 gives 3, and data 1 with
            // module 1 gives 1.
            if (geomagneticModuleStatus == 0) {
                FcConstants.GEONAGNETICStatus = 3;
            } else if (geomagneticModuleStatus == 1 && FcConstants.GEONAGNETICStatus != 2) {
                FcConstants.GEONAGNETICStatus = 1;
            }

            int infraredDataStatus = flightData.getInt("infraredDataStatus", 0);
            // Same ranking as the compass: data 0 gives 2, module 0 overrides with 3, and module 1
            // keeps 2 if the data was bad.
            if (infraredDataStatus == 0) {
                FcConstants.INFRAREDStatus = 2;
            } else {
                FcConstants.INFRAREDStatus = 1;
            }
            int infraredModuleStatus = flightData.getInt("infraredModuleStatus", 0);
            if (infraredModuleStatus == 0) {
                FcConstants.INFRAREDStatus = 3;
            } else if (infraredModuleStatus == 1 && FcConstants.INFRAREDStatus != 2) {
                FcConstants.INFRAREDStatus = 1;
            }

            int ipsDataStatus = flightData.getInt("ipsDataStatus", 0);
            // The flow-weak warning and its baseline are tracked only when UseGPSorNot is false;
            // in GPS use the baseline stays frozen at the last non-GPS reading.
            if (!FcConstants.UseGPSorNot()) {
                if (ipsDataStatus == 0 && FcConstants.WARNING_TYPE_FLOW_WEAK == 1) {
                    FcConstants.WARNING_TYPE[4] = 1;
                } else if (ipsDataStatus == 1 && FcConstants.WARNING_TYPE_FLOW_WEAK == 0) {
                    FcConstants.WARNING_TYPE[4] = 0;
                }
                FcConstants.WARNING_TYPE_FLOW_WEAK = ipsDataStatus;
            }
            // IPSStatus follows the same 1/2/3 scheme: data first, then the module status below.
            if (ipsDataStatus == 0) {
                FcConstants.IPSStatus = 2;
            } else {
                FcConstants.IPSStatus = 1;
            }

            int ipsModuleStatus = flightData.getInt("ipsModuleStatus", 0);
            // A module failure goes to slot 2 without a GPS fix and to slot 3 with one, and
            // recovery clears both. For example, no fix, baseline 1 and reading 0 set slot 2. Both
            // baselines then take the same reading.
            if (ipsModuleStatus == 0 && FcConstants.WARNING_TYPE_FLOW_DAMAGE_INDOOR == 1 && !FcConstants.GPSisOK) {
                FcConstants.WARNING_TYPE[2] = 1;
            } else if (ipsModuleStatus == 0 && FcConstants.WARNING_TYPE_FLOW_DAMAGE_OUTDOOR == 1 && FcConstants.GPSisOK) {
                FcConstants.WARNING_TYPE[3] = 1;
            } else if (ipsModuleStatus == 1 && (FcConstants.WARNING_TYPE_FLOW_DAMAGE_OUTDOOR == 0
                    || FcConstants.WARNING_TYPE_FLOW_DAMAGE_INDOOR == 0)) {
                FcConstants.WARNING_TYPE[2] = 0;
                FcConstants.WARNING_TYPE[3] = 0;
            }
            FcConstants.WARNING_TYPE_FLOW_DAMAGE_INDOOR = ipsModuleStatus;
            FcConstants.WARNING_TYPE_FLOW_DAMAGE_OUTDOOR = ipsModuleStatus;
            if (ipsModuleStatus == 0) {
                FcConstants.IPSStatus = 3;
            } else if (ipsModuleStatus == 1 && FcConstants.IPSStatus != 2) {
                FcConstants.IPSStatus = 1;
            }

            // The second voltage warning takes precedence over the first.
            int voltage1stWarning = flightData.getInt("1stVoltageWarning", 1);
            int voltage2stWarning = flightData.getInt("2stVoltageWarning", 1);
            // Both keys default to 1, so a bundle without them counts as a second-level warning.
            // For example, second 0 and first 1 give BatteryWarning 1 with slot 0 set and slot 1
            // clear.
            if (voltage2stWarning == 1) {
                FcConstants.BatteryWarning = 2;
                FcConstants.WARNING_TYPE_LOW_VOLTAGE_FIRT = 0;
                FcConstants.WARNING_TYPE_LOW_VOLTAGE_SECOND = 1;
                FcConstants.WARNING_TYPE[0] = 0;
                FcConstants.WARNING_TYPE[1] = 1;
            } else if (voltage1stWarning == 1) {
                FcConstants.BatteryWarning = 1;
                FcConstants.WARNING_TYPE_LOW_VOLTAGE_FIRT = 1;
                FcConstants.WARNING_TYPE_LOW_VOLTAGE_SECOND = 0;
                FcConstants.WARNING_TYPE[0] = 1;
                FcConstants.WARNING_TYPE[1] = 0;
            } else {
                FcConstants.BatteryWarning = 0;
                FcConstants.WARNING_TYPE_LOW_VOLTAGE_FIRT = 0;
                FcConstants.WARNING_TYPE_LOW_VOLTAGE_SECOND = 0;
                FcConstants.WARNING_TYPE[0] = 0;
                FcConstants.WARNING_TYPE[1] = 0;
            }

            int MotorStatus = flightData.getInt("motorStatus", 0);
            // 15 is the baseline value: leaving 15 raises slot 7 once, and returning to 15 clears
            // it.
            if (MotorStatus != 15 && FcConstants.WARNING_TYPE_MOTOR_STALL == 15) {
                FcConstants.WARNING_TYPE[7] = 1;
            } else if (MotorStatus == 15 && FcConstants.WARNING_TYPE_MOTOR_STALL != 15) {
                FcConstants.WARNING_TYPE[7] = 0;
            }
            FcConstants.WARNING_TYPE_MOTOR_STALL = MotorStatus;

            int ElectronicRailWarning = flightData.getInt("electronRailWarning", 0);
            // A rail warning of 1 after 0 raises slot 15, and 0 after 1 clears it.
            if (ElectronicRailWarning == 1 && FcConstants.DRONE_WARNING_ELECTRON_RAIL == 0) {
                FcConstants.WARNING_TYPE[15] = 1;
            } else if (ElectronicRailWarning == 0 && FcConstants.DRONE_WARNING_ELECTRON_RAIL == 1) {
                FcConstants.WARNING_TYPE[15] = 0;
            }
            FcConstants.DRONE_WARNING_ELECTRON_RAIL = ElectronicRailWarning;

            flightData.getInt("motorWarning", 1);
            flightData.getInt("ultrasonicModuleStatus", 1);
            flightData.getInt("mainboardTempeHighWarning", 1);
            flightData.getInt("mainboardTempeLowWarning", 1);
            flightData.getInt("noFlyZoneWarning", 1);

            // Angles are cast from float to short, which truncates toward zero, for example -12.7
            // becomes -12; a missing key reads as 0.0.
            FcService.wifiReceiver.pitch = (short) flightData.getFloat("pitch");
            FcService.wifiReceiver.roll = (short) flightData.getFloat("roll");
            FcService.wifiReceiver.yaw = (short) flightData.getFloat("yaw");

            // Asks for the camera-info poll on every packet; eventHandler's flag lets only one
            // through per 5 s.
            eventHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Stores the camera's video width; a missing key stores 0.
     */
    public void updateStatusCameraInfo(Bundle flightData) {
        if (flightData != null) {
            FcService.wifiReceiver.videoResulotionWidth = flightData.getInt("videoWidth");
        }
    }

    /**
     * Each value is cast to byte, which keeps the low 8 bits, for example 100 stays 100.
     */
    private void updateCalibrationInfo(Bundle flightData) {
        if (flightData != null) {
            FcService.wifiReceiver.Calibration_ProgressNow = (byte) flightData.getInt("calibration_cur_progress");
            FcService.wifiReceiver.Calibration_StaNOW = (byte) flightData.getInt("calibration_cur_step");
            FcService.wifiReceiver.Calibration_Complete = (byte) flightData.getInt("calibration_complete");

            Log.d(TAG,FcService.wifiReceiver.Calibration_ProgressNow +" "
                    +FcService.wifiReceiver.Calibration_StaNOW +" "
                    +FcService.wifiReceiver.Calibration_Complete);

        }
    }

    /**
     * Copies the drone's settings into wifiReceiver; each key defaults to 1 when it is absent.
     */
    private void updateDroneSettingsData(Bundle flightData) {
        if (flightData != null) {
            int mDefaultTakeOffDistance = flightData.getInt("defaultTakeOffDistance", 1);
            int mDefaultTakeOffHeight = flightData.getInt("defaultTakeOffHeight", 1);
            int mLossGpsFixType = flightData.getInt("lossGpsFixType", 1);
            int mGoHomeHeight = flightData.getInt("goHomeHeight", 1);
            int mMaxFlyingHeight = flightData.getInt("maxFlyingHeight", 1);
            int mMaxFlyingDistance = flightData.getInt("maxFlyingDistance", 1);
            int mMaxFlyingSpeed = flightData.getInt("maxFlyingSpeed", 1);

            FcService.wifiReceiver.settingsDefaultDistance = flightData.getInt("defaultTakeOffDistance", 1);
            FcService.wifiReceiver.settingsDefaultHeight = flightData.getInt("defaultTakeOffHeight", 1);
            FcService.wifiReceiver.settingsDefaultGoHomeHeight = flightData.getInt("goHomeHeight", 1);
            FcService.wifiReceiver.settingsDefaultFlyingHeight = flightData.getInt("maxFlyingHeight", 1);
            FcService.wifiReceiver.settingsDefaultFlyingDistance = flightData.getInt("maxFlyingDistance", 1);
            FcService.wifiReceiver.settingsDefaultFlyingSpeed = flightData.getInt("maxFlyingSpeed", 1);
        }
    }

    /**
     * Maps the no-fly warning type to slots: 0 to 1 sets slot 16, 0 to 2 sets 17 and 0 to 3 sets
     * 18. A return from 1, 2 or 3 to 0 clears the matching slot. Only the clearing branches write
     * WARNING_NO_FLY_ZONE, always to 0.
     */
    private void updateNoFlyZoneData(Bundle flightData) {
        if (flightData != null) {

            int current_no_fly_zone_status = flightData.getInt("nofly_zone_data_current_status", 0);
            int nofly_zone_data_current_levrl = flightData.getInt("nofly_zone_data_current_status", 0);

            int noFlyWarningType = flightData.getInt("nofly_zone_warning_type", 0);

            if ((FcConstants.WARNING_NO_FLY_ZONE == 0) && noFlyWarningType == 1) {  //有提示
                FcConstants.WARNING_TYPE[16] = 1;
            } else if ((FcConstants.WARNING_NO_FLY_ZONE == 1) && noFlyWarningType == 0) {  //提示->none
                FcConstants.WARNING_TYPE[16] = 0;
                FcConstants.WARNING_NO_FLY_ZONE = noFlyWarningType;
            }
            if ((FcConstants.WARNING_NO_FLY_ZONE == 0) && noFlyWarningType == 2) {  //有限制
                FcConstants.WARNING_TYPE[17] = 1;
            } else if ((FcConstants.WARNING_NO_FLY_ZONE == 2) && noFlyWarningType == 0) {  //限制->none
                FcConstants.WARNING_TYPE[17] = 0;
                FcConstants.WARNING_NO_FLY_ZONE = noFlyWarningType;
            }
            if ((FcConstants.WARNING_NO_FLY_ZONE == 0) && noFlyWarningType == 3) {  //有致命
                FcConstants.WARNING_TYPE[18] = 1;
            } else if ((FcConstants.WARNING_NO_FLY_ZONE == 3) && noFlyWarningType == 0) {  //致命->none
                FcConstants.WARNING_TYPE[18] = 0;
                FcConstants.WARNING_NO_FLY_ZONE = noFlyWarningType;
            }
            int nofly_zone_nums = flightData.getInt("nofly_zone_nums", 0);

            int my_gd_current_location_ugly = flightData.getInt("gps_data_current_location_ugly", 0);
            int my_gd_current_stable_status = flightData.getInt("gps_data_current_stable_status", 0);
            int my_gd_current_location_fine = flightData.getInt("gps_data_current_location_fine", 0);

            if (FcConstants.FWVersionIsUnder114) {
            }


            if (FcConstants.TestMode) {
            }

        }
    }

    /**
     * Returns true only for a three-part numeric version below 9.1.4. For example, "9.1.3" and
     * "8.9.9" give true, while "9.1.4", "9.2.0" and "10.0.0" give false. A part count other than
     * three or any empty part gives false, a non-numeric part throws NumberFormatException, and a
     * null APP_FWVER throws NullPointerException.
     */
    private boolean FCVersionIsUnderOne() {
        boolean result = true;

        String[] splitNum = FcService.wifiReceiver.APP_FWVER.split("\\.");

        if (splitNum.length == 3) {
            if (!splitNum[0].equals("") && !splitNum[1].equals("") && !splitNum[2].equals("")) {
                if ((Integer.parseInt(splitNum[0]) >= 9) &&
                (Integer.parseInt(splitNum[0]) != 9 || Integer.parseInt(splitNum[1]) >= 1) &&
                (Integer.parseInt(splitNum[0]) != 9 || Integer.parseInt(splitNum[1]) != 1 ||
                Integer.parseInt(splitNum[2]) >= 4)) {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;

    }

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent within this app's process
     * reach the receiver; stopDataReceiver undoes this registration.
     */
    private void initDataReceiver() {
        mDataReceiver = new DataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentarel.android.action.READ_FLIGHT_DATA");
        intentFilter.addAction("com.fentarel.android.action.READ_DISTANCE_DATA");
        intentFilter.addAction("com.fentarel.android.action.READ_CALIBRATION_DATA");
        intentFilter.addAction("com.fentarel.android.action.READ_CAMERA_DATA");

        intentFilter.addAction("com.fentarel.android.action.READ_DRONE_SETTINGS_ACK");
        intentFilter.addAction("com.fentarel.android.action.READ_DRONE_SETTINGS_DATA");

        intentFilter.addAction("com.fentarel.android.action.READ_NO_FLY_ZONE_DATA");


        LocalBroadcastManager.getInstance(this.context).registerReceiver(mDataReceiver,
                intentFilter);
    }


    /**
     * Runs SDK initialization off the calling thread, and InitSDKTask posts the result back to
     * initHandler.
     */
    private void initSDK() {
        new Thread(new InitSDKTask()).start();
    }

    /**
     * Each call makes a new single-thread executor at fixed rate. Runs never overlap, and a late
     * run delays the next one. A run that throws ends all later runs.
     */
    private void startFlyingController() {
        mFlyingController = Executors.newSingleThreadScheduledExecutor();
        mFlyingController.scheduleAtFixedRate(new FlyingControlTask(), FLYING_CONTROLLER_DELAY,
                FLYING_CONTROLLER_PERIOD, TimeUnit.MILLISECONDS);

    }

    /**
     * shutdown lets a running tick finish, but no later periodic run starts, and the static field
     * is cleared.
     */
    private void stopFlyingController() {
        if (mFlyingController != null) {
            mFlyingController.shutdown();
            mFlyingController = null;
        }
    }

    private void stopDataReceiver() {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(mDataReceiver);
    }

    /**
     * Stops the loop, unregisters the receiver and drops a queued record tick. The service is
     * unbound only if a bind was requested.
     */
    public void closeInterFace() {
        stopFlyingController();
        stopDataReceiver();
        recordTimeHandler.removeCallbacks(runnable);
        if (mServiceBound) {
            stopDroneDataService();
            mServiceBound = false;
        }
    }

    /**
     * Sent with a null reply message, so no result reaches mHandler; it is called from the control
     * loop on every tick.
     */
    private void rockerControlRequest(byte[] stickData) {
        mRockerControlRequest = new RockerControlRequest(stickData);
        RequestManager.sendRequest(context, mRockerControlRequest, null);
    }

    /**
     * The bound flag is set no matter what bindService returns.
     */
    private void startDroneDataService() {
        Intent serviceIntent = new Intent(context, DroneDataTransmissionService.class);
        context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
        mServiceBound = true;
    }

    private void stopDroneDataService() {
        context.unbindService(conn);
    }

    private void showToast(String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int resId)
    {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps upgrade progress as UI code 220 with updateType and Progress. The types are 2201 for
     * unpacking, 2202 for governor, 2203 for autopilot and 0 for camera.
     */
    private void sendMsgtoFcService(int type, int Progress) {
        Message progressMsg = new Message();
        progressMsg.what = 220;
        Bundle data = new Bundle();
        data.putInt("updateType", type);
        data.putInt("Progress", Progress);
        progressMsg.setData(data);
        detectedHandler.sendMessage(progressMsg);
    }


    /**
     * Sends only when the app is not in the background or screen-off, the link is up and the
     * player activity is showing. Removing the pending message first collapses quick taps, for
     * example taps at 0 and 300 ms give one request at 800 ms.
     */
    public void takePhoto() {
        if (!FcConstants.isHomeOrScreenOff && FcConstants.ISWIFIAVAILABLE && SurfaceViewPlayer.ActivityisOnStage) {
            eventHandler.removeMessages(0);
            Message message = Message.obtain();
            message.what = 0;
            eventHandler.sendMessageDelayed(message, 500);
        }
    }

    public void startRecord() {
        if (!FcConstants.isHomeOrScreenOff && FcConstants.ISWIFIAVAILABLE && SurfaceViewPlayer.ActivityisOnStage) {
            eventHandler.removeMessages(1);
            Message message = Message.obtain();
            message.what = 1;
            eventHandler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * Checks only the link flag, so it also works from the background, and it cancels a
     * start-record still waiting in its 500 ms delay.
     */
    public void stopRecord() {
        if (FcConstants.ISWIFIAVAILABLE) {
            eventHandler.removeMessages(1);
            Message message = Message.obtain();
            message.what = 3;
            eventHandler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * The link flag is checked again at send time, since it may have changed during the delay.
     */
    private void stopRecordRequest() {
        if (FcConstants.ISWIFIAVAILABLE) {
            mStopRecordRequest = new StopRecordRequest();
            RequestManager.sendRequest(context, mStopRecordRequest, mHandler.obtainMessage(3));
        }
    }


    /**
     * While recording, the switch is refused: a toast shows only when ScreenMode is 1, and the UI
     * gets 3100 after 100 ms. Otherwise it queues code 2 after 300 ms and cancels any pending
     * start-record; the mode argument is not read.
     */
    public void setCameraMode(int mode) {
        if (FcConstants.IsRecording) {
            if (FcConstants.ScreenMode == 1) {
                showToast(context.getResources().getString(R.string.msg_isrecording));
            }
            detectedHandler.sendEmptyMessageDelayed(3100, 100);
        } else if (FcConstants.ISWIFIAVAILABLE && SurfaceViewPlayer.ActivityisOnStage) {
            eventHandler.removeMessages(1);
            Message message = Message.obtain();
            message.what = 2;
            eventHandler.sendMessageDelayed(message, 300);
        }
    }

    /**
     * Sends the given mode, but reply 1 flips CameraMode instead of storing this value.
     */
    public void setCameraModeRequest(int mode) {
        mSetCameraModeRequest = new SetCameraModeRequest(mode);
        RequestManager.sendRequest(context, mSetCameraModeRequest, mHandler.obtainMessage(1));
    }


    /**
     * Runs on the executor thread every 30 ms. It always sends the stick bytes, then sends at most
     * one queued command chosen by sendBufferType: 14 starts calibration, 10 reads autopilot info
     * and 8 writes sendBuffer.
     */
    private class FlyingControlTask implements Runnable {
        @Override
        public void run() {
            byte[] bArray = new byte[28];
            // Copies the 28 bytes at offsets 4 to 31 of sendpackge; sendpackge must hold at least
            // 32 bytes or arraycopy throws.
            System.arraycopy(FcConstants.sendpackge, 4, bArray, 0, 28);
            rockerControlRequest(bArray);



            if (FcConstants.sendBufferType != -1) {
                if (FcConstants.sendBufferType == 14) {
                    mStartCalibrationRequest = new StartCalibrationRequest();
                    RequestManager.sendRequest(context, mStartCalibrationRequest, null);
                }

                if (FcConstants.sendBufferType == 10) {
                    mGetAutopilotInfoRequest = new GetAutopilotInfoRequest();
                    RequestManager.sendRequest(context, mGetAutopilotInfoRequest, null);

                }

                //SetAutopilotInfoRequest
                if (FcConstants.sendBufferType == 8) {
                    mSetAutopilotInfoRequest = new SetAutopilotInfoRequest(FcConstants.sendBuffer);
                    RequestManager.sendRequest(context, mSetAutopilotInfoRequest, null);
                }

                // Reset after any queued type, including ones with no branch, so each command is
                // sent on one tick only.
                FcConstants.sendBufferType = -1;
            }

        }
    }

    /**
     * Points RequestManager at the drone address and port 9528 before initializing, then posts the
     * init result code in arg1 to initHandler.
     */
    private class InitSDKTask implements Runnable {

        @Override
        public void run() {
            RequestManager.setIPAddress(com.fentarel.android.sdk.AppConfig.DRONE_IP);
            RequestManager.setPort(9528);
            int resultCode = SDKInitializer.getInstance().initialize(context);
            Message msg = initHandler.obtainMessage();
            msg.arg1 = resultCode;
            msg.sendToTarget();
        }

    }

    /**
     * Waits 1 s in the background after unpacking reaches 100, then onPostExecute runs on the main
     * thread and sends the SD-card version query tagged 12.
     */
    private class getVersionInSDCard extends AsyncTask<Integer, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            getVersioninSDCard();
        }
    }


    /**
     * Routes each broadcast action to its update method and UI code. droneData is overwritten by
     * each broadcast that reads extras.
     */
    private class DataReceiver extends BroadcastReceiver {
        Bundle droneData;

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.fentarel.android.action.READ_FLIGHT_DATA":
                    droneData = intent.getExtras();
                    Message msg = new Message();
                    // Code 12 is sent before the bundle is parsed, and only when extras are
                    // present.
                    if (droneData != null) {
                        msg.what = 12;
                        detectedHandler.sendMessage(msg);
                        updateStatusDisplayInfo(droneData);
                    }
                    break;

                case "com.fentarel.android.action.READ_DISTANCE_DATA":
                    Bundle data = intent.getExtras();
                    int distance = data.getInt("distance", 0);
                    // Distance is divided by 100, for example 1234 becomes 12.34; the extras here
                    // are read without a null check.
                    FcService.wifiReceiver.distance = (float) distance / 100.0f;

                    int angle = data.getInt("angle", 0);
                    int journeyStatus = data.getInt("journeyStatus", 0);
                    break;

                case "com.fentarel.android.action.READ_CAMERA_DATA":
                    droneData = intent.getExtras();
                    Message msgCamera = new Message();
                    if (droneData != null) {
                        // Code 300 carries the video width as its obj, as the resolution reply does.
                        msgCamera.what = 300;
                        msgCamera.obj = droneData.getInt("videoWidth");
                        detectedHandler.sendMessage(msgCamera);
                        int width = droneData.getInt("videoWidth");

                    }
                    break;

                case "com.fentarel.android.action.READ_CALIBRATION_DATA":
                    droneData = intent.getExtras();
                    Message msgCalibration = new Message();
                    if (droneData != null) {
                        // The calibration fields are written before code 202 is sent, so the UI
                        // sees the new values when it reads them.
                        updateCalibrationInfo(droneData);
                        msgCalibration.what = 202;
                        detectedHandler.sendMessage(msgCalibration);


                    }
                    break;

                case "com.fentarel.android.action.READ_DRONE_SETTINGS_DATA":
                    droneData = intent.getExtras();
                    Message msgDroneSettingsData = new Message();
                    if (droneData != null) {
                        // The settings are stored before code 200 is sent, following the same
                        // order as calibration.
                        updateDroneSettingsData(droneData);
                        msgDroneSettingsData.what = 200;
                        detectedHandler.sendMessage(msgDroneSettingsData);
                    }
                    break;

                case "com.fentarel.android.action.READ_NO_FLY_ZONE_DATA":
                    droneData = intent.getExtras();
                    Message no_fly_data = new Message();
                    if (droneData != null) {
                        // No-fly data updates the warning slots only; no UI message is sent for
                        // it.
                        updateNoFlyZoneData(droneData);
                    }

                    break;


                default:
                    break;
            }
        }
    }
}
