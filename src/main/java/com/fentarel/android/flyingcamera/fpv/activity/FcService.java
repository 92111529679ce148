/*
 * Runs in the background and links a Bluetooth gamepad and the drone's Wi-Fi link to any
 * activities that register listeners. onStartCommand must run before any input arrives, because it
 * creates the protocol object mYP, registers the Wi-Fi receiver, starts the WifiServer check and
 * sets up the gamepad interceptor. Stick and button events write into the shared
 * FcConstants.Gbuffer array and repack it into FcConstants.sendpackge through mYP; timed
 * follow-ups run through buttonTimeHandle. detectedHandler takes numbered messages from the Wi-Fi
 * and camera modules and forwards most of them as bundles keyed by "callback_flag" to every
 * registered FcListener.
 */
package com.fentarel.android.flyingcamera.fpv.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.model.GamePadIndex;
import com.xj.gamesir.sdk.model.GamesirButton;
import com.fentarel.android.flyingcamera.fpv.camera.CameraInterfaceNew;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.flyingcamera.fpv.listener.FcListener;
import com.fentarel.android.flyingcamera.fpv.utils.MyCountDownTimer;
import com.fentarel.android.flyingcamera.fpv.wifi.WifiAdmin;
import com.fentarel.android.flyingcamera.fpv.wifi.WifiReceiver;
import com.fentarel.android.flyingcamera.fpv.wifi.WifiServer;
import com.fentarel.android.flyingcamera.fpv.wifi.FentarelProtocal;
import com.fentarel.android.flyingcamera.fpv.wifi.wifiConnectChangeReceiver;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("HandlerLeak")
public class FcService extends Service {

    private static final String TAG = "FcService";

    /**
     * Reported by isActivityForeground; only setMainActivityForeground changes it, so it stays
     * true until an activity sets it.
     */
    private boolean mIsMainForeground = true;
    private final IBinder mBinder = new ServiceBinder();
    LocationManager locationManager;
    LocationListener locationlistener;
    WifiServer wifiServer;
    int count = 0;

    /**
     * Static, so it outlives one service instance; GameSirInit shuts down any earlier interceptor
     * before it makes a new one.
     */
    static InputInterceptor inputInterceptor;
    /**
     * Null until startWifiConnect runs and set back to null by deinite, so camera calls through it
     * depend on the Wi-Fi state message 100 having been true.
     */
    public static CameraInterfaceNew mCameraInterface;
    private FentarelProtocal mYP;
    private WifiAdmin mWifiAdmin = null;
    private boolean hasStartCheckThread = false;
    /**
     * Static and replaced on every onStartCommand; the takeoff logic reads its AutoTakeOFF field.
     */
    public static WifiReceiver wifiReceiver;

    /**
     * Listener registry, guarded by synchronizing on the list itself in register, notify and
     * remove.
     */
    private ArrayList<Record> mRecords = new ArrayList<Record>();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        mWifiAdmin = new WifiAdmin(getApplicationContext());
        mWifiAdmin.getSSID();
        Log.d(TAG, "longkaiwifiinfo" + mWifiAdmin.getWifiInfo()+"lenth"+mWifiAdmin.getSSID().length());//测试信息
        // A shared battery value of 0 is used as the sign that the shared constants have not been
        // set up yet, so they are initialized and the camera angle applied only in that case.
        if (FcConstants.DroneBattery == 0) {
            FcConstants.InitConstants();
            FentarelProtocal.ChangeCameraAngle(FPVInformActivity.CameraAngleReceived);
        }
        // Clears the camera mode-change cooldown so the first mode switch is not blocked.
        cameraInChanging = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");

        // Made fresh on each start command; resetJoystick, the event handlers and buttonTimeHandle
        // all pack through this object, so it must exist before the gamepad is set up below.
        mYP = new FentarelProtocal();
        wifiReceiver = new WifiReceiver();
        // Packs the buffer once so sendpackge holds a full packet before any stick or button input
        // arrives.
        FcConstants.sendpackge = mYP.packegeYP(FcConstants.Gbuffer);
        // The null check registers the Wi-Fi change receiver only once, even when the service gets
        // several start commands.
        if (mWifiConnectChangeReceiver == null) {
            mWifiConnectChangeReceiver = new wifiConnectChangeReceiver(detectedHandler, getApplicationContext());
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            registerReceiver(mWifiConnectChangeReceiver, filter);
        }
        // Must follow the creation of mYP, because the WifiServer built there is handed that
        // object.
        startCheckThread();


        GameSirInit();
        return super.onStartCommand(intent, flags, startId);
    }

    private void GameSirInit() {
        // Releases a previous interceptor, since the static field may still hold one from an
        // earlier start command or service instance.
        if (inputInterceptor != null) {
            inputInterceptor.OnDestory();
        }
        inputInterceptor = new com.xj.gamesir.sdk.InputInterceptor(this, gameSirEventListener);
        inputInterceptor.setHiddenConnectIcon();
        inputInterceptor.onResume();

        IntentFilter intent = new IntentFilter();
        intent.addAction("ACTION_BLE_CONNECTED");
        intent.addAction("ACTION_BLE_DISCONNECTED");
        // The gamepad SDK reports connect and disconnect as broadcasts with these plain action
        // strings.
        registerReceiver(mGameSirReceiver, intent);

        // Message 21 makes detectedHandler start the BLE auto-connect 700 ms later, after the
        // interceptor is running.
        detectedHandler.sendEmptyMessageDelayed(21, 700);
        // The name "L2&R2" must match the string tested in onGamesirCompositeButtonEvent, or the
        // emergency toggle never fires.
        inputInterceptor.registerCompositeButtons(GamePadIndex.FIRST, "L2&R2"
                , GamesirButton.BUTTON_THUMBL, GamesirButton.BUTTON_THUMBR);
    }

    private BroadcastReceiver mGameSirReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("FcService", "action = " + action);
            // On connect the sticks are centred so no leftover axis values are sent.
            if ("ACTION_BLE_CONNECTED".equals(action)) {
                FcConstants.isGameSirConnect = true;
                resetJoystick();
            }

            if ("ACTION_BLE_DISCONNECTED".equals(action)) {
                Log.d("FcService", "ACTION_BLE_DISCONNECTED");
                // On disconnect the button state is reset and the sticks centred before the flag
                // is cleared, so the drone gets neutral input once the pad is gone.
                FcConstants.InitGamebutton();
                resetJoystick();
                FcConstants.isGameSirConnect = false;
            }
        }
    };

    IGameSirEventListener gameSirEventListener = new IGameSirEventListener() {
        @Override
        public void onGamesirAxisEvent(AxisEvent axisEvent) {

            // Stick input is applied only while the video activity is entered; otherwise the
            // sticks are forced to centre on every axis event.
            if (SurfaceViewPlayer.ActivityisEnter) {
                if (FcConstants.EnterEmergencyMode == false) {
                    // In mode 1600 the four stick bytes are left as they are, so only the repack
                    // below happens.
                    if (FcConstants.DroneMode != 1600) {
                        // Maps an axis value to a byte around 128: 0.0 gives 128, -1.0 gives 0,
                        // 0.5 gives 192, and 1.0 gives 256, which the next check clamps to 255.
                        FcConstants.Gbuffer[2] = (int) (128.0f + axisEvent.getLeft3DX() * 128.0f);
                        if (FcConstants.Gbuffer[2] > 255) {
                            FcConstants.Gbuffer[2] = 255;
                        }

                        FcConstants.Gbuffer[3] = (int) (128.0f + axisEvent.getLeft3DY() * 128.0f);
                        if (FcConstants.Gbuffer[3] > 255) {
                            FcConstants.Gbuffer[3] = 255;
                        }

                        FcConstants.Gbuffer[4] = (int) (128.0f + axisEvent.getRight3DZ() * 128.0f);
                        if (FcConstants.Gbuffer[4] > 255) {
                            FcConstants.Gbuffer[4] = 255;
                        }

                        FcConstants.Gbuffer[5] = (int) (128.0f + axisEvent.getRight3DRZ() * 128.0f);
                        if (FcConstants.Gbuffer[5] > 255) {
                            FcConstants.Gbuffer[5] = 255;
                        }
                    }
                } else {
                    resetJoystick();
                }
                // The packet is repacked only while Wi-Fi is available; in emergency mode
                // resetJoystick has already repacked centred sticks.
                if (FcConstants.ISWIFIAVAILABLE) {
                    FcConstants.sendpackge = mYP.packegeYP(FcConstants.Gbuffer);
                }
            } else {
                resetJoystick();
            }
        }

        @Override
        public void onGamesirButtonEvent(ButtonEvent buttonEvent) {
            handlerButtonEvent(buttonEvent);
        }

        // Tracks the emergency toggle: 0 when idle, 1 after emergency mode was entered, 2 after it
        // was left, so the release that follows the leaving press is ignored.
        private int compositeButtonCNT = 0;

        /**
         * 组合按钮的事件通知
         */
        @Override
        public void onGamesirCompositeButtonEvent(CompositeButtonEvent compositeButtonEvent) {
            Log.d("MainActivity", "CompositeButton index = " + compositeButtonEvent.getGamepadIndex() + "  " + compositeButtonEvent.getCompositeName() + " ");
            int buttonAction = compositeButtonEvent.getAction();//0位按下，1为释放
            boolean isButtonDown = buttonAction == 0;
            boolean isButtonUp = buttonAction == 1;
            // Trace from idle: the first press only records action 0; its release enters emergency
            // mode and shows scramView; the next press leaves it, sets the count to 2 and starts
            // the Gbuffer[40] sequence; the release after that only resets the count to 0.
            if (compositeButtonEvent.getCompositeName().equals("L2&R2")) {
                if (SurfaceViewPlayer.ActivityisEnter) {
                    if (isButtonUp && lastButtonL2R2Action == 0 && FcConstants.ISWIFIAVAILABLE
                            && FcConstants.EnterEmergencyMode == false) {
                        if (compositeButtonCNT == 2) {
                            compositeButtonCNT = 0;
                            lastButtonL2R2Action = buttonAction;
                        } else {
                            compositeButtonCNT = 1;
                            FcConstants.EnterEmergencyMode = true;
                            if (scramView != null) {
                                // The view is changed through post because this callback may not
                                // run on the view's UI thread.
                                scramView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scramView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                            lastButtonL2R2Action = buttonAction;
                        }
                    } else {
                        if (isButtonDown && FcConstants.ISWIFIAVAILABLE && FcConstants.EnterEmergencyMode == true) {
                            FcConstants.EnterEmergencyMode = false;
                            compositeButtonCNT = 2;

                            // Starts the timed sequence in buttonTimeHandle that writes 1000, then
                            // 2000, then 0 into Gbuffer[40], one second apart.
                            buttonTimeHandle.sendEmptyMessage(L2R2);

                            if (scramView != null) {
                                scramView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scramView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                        // Recording every action here lets the next release see whether the
                        // matching press was tracked.
                        lastButtonL2R2Action = buttonAction;
                    }
                }
            }
        }
    };

    public void resetJoystick() {
        // If both flags are set, the landing value 2000 wins because it is written second.
        if (FcConstants.ISFLYING) {
            FentarelProtocal.takeland = 400;
        }
        if (FcConstants.ISLANDING && (FcConstants.DroneMode != 1600)) {
            FentarelProtocal.takeland = 2000;
        }
        // 128 is the centre value produced by the axis mapping for an input of 0.0.
        FcConstants.Gbuffer[2] = 128;
        FcConstants.Gbuffer[3] = 128;
        FcConstants.Gbuffer[4] = 128;
        FcConstants.Gbuffer[5] = 128;
        // Needs mYP, so it must not run before onStartCommand has created it.
        FcConstants.sendpackge = mYP.packegeYP(FcConstants.Gbuffer);

    }

    /**
     * Same value as the case 22 label in buttonTimeHandle, which starts the Gbuffer[40] sequence.
     */
    private final int L2R2 = 22;

    @SuppressWarnings("deprecation")
    @SuppressLint("HandlerLeak")
    private Handler buttonTimeHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message codes are internal timers; after any of them the packet is repacked at
            // the end if ReadytoTakeoff is set.
            switch (msg.what) {
                // Ends the 300 ms pulse of 16 in Gbuffer[8] that the delayed takeoff message
                // starts.
                case 0:
                    Log.d(TAG, "send 0");
                    FcConstants.Gbuffer[8] = 0;
                    break;
                // Second step of the sequence begun by case 22: 2000 is held for one second, then
                // message 4 clears it to 0.
                case 3:
                    FcConstants.Gbuffer[40] = 2000;
                    buttonTimeHandle.sendEmptyMessageDelayed(4, 1000);
                    break;
                case 4:
                    FcConstants.Gbuffer[40] = 0;
                    break;
                case 22:
                    FcConstants.Gbuffer[40] = 1000;
                    buttonTimeHandle.sendEmptyMessageDelayed(3, 1000);
                    break;
                case 6:
                    if (scramView != null) {
                        scramView.post(new Runnable() {
                            @Override
                            public void run() {
                                scramView.setVisibility(View.GONE);
                            }
                        });
                    }
                    break;
                case 32:
                    Log.d(TAG, "start pressed");
                    // Arrives 3000 ms after the takeoff button was pressed, unless releasing the
                    // button removed it first; if the preflight check passes, 16 is held in
                    // Gbuffer[8] for 300 ms.
                    if (FcConstants.Checkprefly()) {
                        FentarelProtocal.sendTakeoffCommendwhenLossGamepad();
                        FcConstants.Gbuffer[8] = 16;
                        buttonTimeHandle.sendEmptyMessageDelayed(0, 300);
                    }
                    break;
                // Lowers the camera angle by 10 every 50 ms while it is above 400, until the
                // button release removes message 8; going from 2000 down to 400 takes 160 steps,
                // about 8 seconds.
                case 8:
                    if (FcConstants.cameraAngle > 400) {
                        FcConstants.cameraAngle -= 10;
                        FcConstants.sendpackge = mYP.packegeYP(FcConstants.Gbuffer);
                        buttonTimeHandle.sendEmptyMessageDelayed(8, 50);
                    }
                    break;
                // Same loop upwards, stopping once the angle reaches 2000 or when message 10 is
                // removed on release.
                case 10:
                    if (FcConstants.cameraAngle < 2000) {
                        FcConstants.cameraAngle += 10;
                        FcConstants.sendpackge = mYP.packegeYP(FcConstants.Gbuffer);
                        buttonTimeHandle.sendEmptyMessageDelayed(10, 50);
                    }
                    break;
                case 2:
                    L2R2Count--;
                    break;
                // Posted one second after a camera mode change, so at most one change per second
                // gets through.
                case 5:
                    // camera change mode cool time
                    cameraInChanging = false;
                    break;
            }
            if (FcConstants.ReadytoTakeoff) {
                FcConstants.sendpackge = mYP.packegeYP(FcConstants.Gbuffer);
            }
        }

    };

    /**
     * Each last...Action holds the previous action of one button: -1 before any event, 0 after a
     * press, 1 after a release. Actions fire only on a release that follows a tracked press.
     */
    private int lastButtonL2Action = -1;

    private int lastButtonL1Action = -1;
    private int lastButtonR1Action = -1;

    private int lastButtonYAction = -1;
    private int lastButtonL2R2Action = -1;
    private int lastButtonBAction = -1;
    private int lastButtonAAction = -1;

    /**
     * Mode to go back to when the mode 1600 toggle is pressed again; set only when leaving mode
     * 1200.
     */
    public int lastFlyingMode = 0;

    private boolean cameraInChanging = false;
    private int L2R2Count = 0;
    public Location mLocation = null;

    /**
     * Supplied by the activity; the takeoff button starts its animation on press and ends it on
     * release.
     */
    private MyCountDownTimer countDownTimer = null;

    /**
     * Supplied by the activity; shown when emergency mode is entered and hidden when it is left,
     * always through post.
     */
    private View scramView = null;

    public void setCountDownTimer(MyCountDownTimer countDownTimer1) {
        countDownTimer = countDownTimer1;
    }

    public void setScramView(View scramView1) {
        scramView = scramView1;
    }

    private void handlerButtonEvent(ButtonEvent buttonEvent) {
        int keycode = buttonEvent.getKeyCode();
        int buttonAction = buttonEvent.getAction();//0位按下，1为释放
        boolean isButtonDown = buttonAction == 0;
        boolean isButtonUp = buttonAction == 1;

        // Unused below; each branch builds its own message or bundle.
        Message msg = new Message();

        // While in emergency mode no button action runs; the check after the switch then clears
        // emergency mode for most keys.
        if (FcConstants.EnterEmergencyMode == false) {
            switch (keycode) {
                case 1:
                    if (SurfaceViewPlayer.ActivityisEnter) {
                        // The camera angle keeps stepping while the button is held, because
                        // message 8 re-posts itself until the release removes it.
                        if (isButtonDown) {
                            FcConstants.Gbuffer[10] = 5;
                            buttonTimeHandle.sendEmptyMessage(8);
                        } else {
                            FcConstants.Gbuffer[10] = 0;
                            buttonTimeHandle.removeMessages(8);
                        }
                    }
                    break;

                case 512:
                    // Toggle mode 1600 while flying, and back to the last flying mode
                    if (isButtonUp && lastButtonYAction == 0 && FcConstants.ISWIFIAVAILABLE) {
                        if (SurfaceViewPlayer.ActivityisEnter) {
                            if (FcConstants.DroneMode == 1200) {
                                if (FcConstants.ISFLYING &&
                                        !(FcConstants.ISLANDING)) {
                                    if (FcConstants.DroneMode != 1600) {
                                        resetJoystick();
                                        lastFlyingMode = FcConstants.DroneMode;
                                        FcConstants.DroneMode = 1600;
                                    }
                                }
                            } else {
                                if (FcConstants.DroneMode == 1600) {
                                    FcConstants.DroneMode = lastFlyingMode;
                                }
                            }
                        }
                    }
                    // Recorded even when the guards above fail, so the next release is judged
                    // against this event.
                    lastButtonYAction = buttonAction;
                    break;
                case 2:
                    if (SurfaceViewPlayer.ActivityisEnter) {
                        if (isButtonDown) {
                            FcConstants.Gbuffer[10] = 1;
                            buttonTimeHandle.sendEmptyMessage(10);
                        } else {
                            buttonTimeHandle.removeMessages(10);
                            FcConstants.Gbuffer[10] = 0;
                        }
                    }
                    break;
                case 4:
                    if (SurfaceViewPlayer.ActivityisEnter) {
                        if (FcConstants.DroneMode != 1600) {
                            if (isButtonDown) {
                                // Sets Gbuffer[10] only while held and only outside mode 1600; the
                                // release writes 0.
                                FcConstants.Gbuffer[10] = 7;
                            } else {
                                FcConstants.Gbuffer[10] = 0;
                            }
                        }
                    }
                    break;
                case 8:
                    if (SurfaceViewPlayer.ActivityisEnter) {
                        if (FcConstants.DroneMode != 1600) {
                            if (isButtonDown) {
                                FcConstants.Gbuffer[10] = 3;
                            } else {
                                FcConstants.Gbuffer[10] = 0;
                            }
                        }
                    }
                    break;
                case 128:
                    Log.d(TAG, "bbb");

                    // Only a release after a tracked press notifies listeners with flag 17.
                    if (isButtonUp && lastButtonBAction == 0) {
                        Bundle bundle = new Bundle(1);
                        bundle.putInt("callback_flag", 17);
                        notifyActivityStateChanged(bundle);
                    }
                    lastButtonBAction = buttonAction;

                    break;
                case 64:
                    Log.d(TAG, "aaa");

                    if (isButtonUp && lastButtonAAction == 0) {
                        Bundle bundle = new Bundle(1);
                        bundle.putInt("callback_flag", 16);
                        notifyActivityStateChanged(bundle);
                        // Flips TestButtonA between 0 and 1 on each completed press.
                        FcConstants.TestButtonA = FcConstants.TestButtonA != 0 ? 0 : 1;
                    }

                    lastButtonAAction = buttonAction;

                    break;
                case 32:
                    if (SurfaceViewPlayer.ActivityisEnter) {
                        // Unless the stall warning value is 15, the button only raises warning
                        // slot 7 and skips all takeoff handling.
                        if (FcConstants.WARNING_TYPE_MOTOR_STALL != 15) {
                            FcConstants.WARNING_TYPE[7] = 1;
                            break;
                        }
                        if (isButtonDown) {
                            // On press, with auto takeoff off, the activity on stage and no second
                            // low-voltage warning, the mode is set and takeoff message 32 is
                            // queued for 3000 ms later, so takeoff needs the button held that
                            // long.
                            if ((wifiReceiver.AutoTakeOFF == 0) && SurfaceViewPlayer.ActivityisOnStage && FcConstants.WARNING_TYPE_LOW_VOLTAGE_SECOND == 0) {
                                if (FcConstants.UseGPSorNot()) {
                                    FentarelProtocal.ChangeMode(1200);
                                } else {
                                    FentarelProtocal.ChangeMode(2000);
                                }
                                // The countdown animation starts only once per hold and only when
                                // the drone is neither flying nor taking off and the preflight
                                // check passes.
                                if ((countDownTimer != null) && (false == countDownTimer.isStart) && (FcConstants.Checkprefly()) && (false == FcConstants.ISFLYING) && (false == FcConstants.ISTAKINGOFF)) {
                                    countDownTimer.isStart = true;
                                    countDownTimer.start();
                                }
                                Message takeoffMessage = new Message();
                                takeoffMessage.what = 32;
                                buttonTimeHandle.sendMessageDelayed(takeoffMessage, 3000);
                            } else {
                                // Without the delayed takeoff path, Gbuffer[8] holds 16 directly
                                // while pressed, except in mode 1600.
                                if (FcConstants.DroneMode != 1600) {
                                    FcConstants.Gbuffer[8] = 16;
                                }
                            }
                        }
                        if (isButtonUp) {
                            if (null != countDownTimer) {
                                countDownTimer.isStart = false;
                                countDownTimer.endAnimation();
                            }
                            if (wifiReceiver.AutoTakeOFF == 0) {
                                // Releasing before 3000 ms cancels the queued takeoff; Gbuffer[8]
                                // is left alone while message 0 is pending, so a running 300 ms
                                // takeoff pulse can finish.
                                buttonTimeHandle.removeMessages(32);
                                if (!buttonTimeHandle.hasMessages(0)) {
                                    FcConstants.Gbuffer[8] = 0;
                                }
                            } else {
                                FcConstants.Gbuffer[8] = 0;
                            }
                        }
                    }
                    break;

                case 256: {
                    if (isButtonDown) {
                        // Gbuffer[8] holds 2 only while pressed, and listeners get flag 15 on both
                        // press and release.
                        FcConstants.Gbuffer[8] = 2;
                    } else {
                        FcConstants.Gbuffer[8] = 0;
                    }
                    Bundle bundle = new Bundle(1);
                    bundle.putInt("callback_flag", 15);
                    notifyActivityStateChanged(bundle);
                    break;
                }
                case 4096:
                    if (isButtonUp && lastButtonL2Action == 0) {
                        // Flag 19 reaches listeners 200 ms after the release, through a Handler on
                        // the calling thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Bundle bundle = new Bundle(1);
                                bundle.putInt("callback_flag", 19);
                                notifyActivityStateChanged(bundle);
                            }
                        }, 200);
                    }
                    lastButtonL2Action = buttonAction;
                    break;
                case 8192: {
                    Bundle bundle = new Bundle(1);
                    // Listeners get 18 on press and 20 on release, so they can follow the hold
                    // state.
                    if (isButtonDown) {
                        bundle.putInt("callback_flag", 18);
                    } else {
                        bundle.putInt("callback_flag", 20);
                    }
                    notifyActivityStateChanged(bundle);
                    break;
                }
                case 1024:
                    if (isButtonUp && lastButtonL1Action == 0 && FcConstants.ISWIFIAVAILABLE) {
                        Log.d("FcService", "BUTTON_L1 down");
                        // cameraInChanging blocks a second switch until message 5 clears it one
                        // second later; message 103 tells listeners the mode changed.
                        if (!cameraInChanging) {
                            if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_VIDEO) {
                                mCameraInterface.setCameraMode(CameraInterfaceNew.CAMERA_MODE_PHOTO);

                                detectedHandler.sendEmptyMessage(103);
                                buttonTimeHandle.sendEmptyMessageDelayed(5, 1000);
                                cameraInChanging = true;

                            } else if (CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_PHOTO) {
                                mCameraInterface.setCameraMode(CameraInterfaceNew.CAMERA_MODE_VIDEO);

                                detectedHandler.sendEmptyMessage(103);
                                buttonTimeHandle.sendEmptyMessageDelayed(5, 1000);
                                cameraInChanging = true;
                            }
                        }
                    }
                    lastButtonL1Action = buttonAction;
                    break;
                case 2048:
                    if (isButtonUp && lastButtonR1Action == 0 && FcConstants.ISWIFIAVAILABLE) {
                        Bundle bundle = new Bundle(1);
                        bundle.putInt("callback_flag", 13);
                        notifyActivityStateChanged(bundle);
                        // More than 200 of remaining drone SD space is needed; in mode 1 this
                        // toggles recording, in mode 2 it takes a photo, and any other case sets
                        // SDCardIsFull.
                        if (CameraInterfaceNew.CameraMode == 1 && FcConstants.SDCardRemainSizeInDrone > 200) {
                            if (FcConstants.IsRecording == true) {
                                mCameraInterface.stopRecord();
                            } else {
                                mCameraInterface.startRecord();
                            }
                        } else if (CameraInterfaceNew.CameraMode == 2 && FcConstants.SDCardRemainSizeInDrone > 200) {
                            mCameraInterface.takePhoto();
                        } else {
                            FcConstants.SDCardIsFull = true;
                        }

                    }
                    lastButtonR1Action = buttonAction;
                    break;
            }
        }

        // Any key except these two leaves emergency mode and hides scramView through message 6,
        // even though the key itself did nothing above.
        if (keycode != 16384 && keycode != 32768) {
            if (FcConstants.EnterEmergencyMode == true) {
                FcConstants.EnterEmergencyMode = false;
                buttonTimeHandle.sendEmptyMessage(6);
            }
        }

        // Repacks after every button event while Wi-Fi is available, so changes to Gbuffer reach
        // the next packet sent.
        if (FcConstants.ISWIFIAVAILABLE) {
            FcConstants.sendpackge = mYP.packegeYP(FcConstants.Gbuffer);
        }
    }

    private void initGPS() {                                //获取手机gps信息
        //从系统服务中获取定位管理器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        locationlistener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            // Provider被enable时触发此函数，比如GPS被打开
            @Override
            public void onProviderEnabled(String provider) {
            }

            // Provider被disable时触发此函数，比如GPS被关闭
            @Override
            public void onProviderDisabled(String provider) {
            }

            //当坐标改变时触发此函数
            @Override
            public void onLocationChanged(Location location) {
                // Only non-null locations replace mLocation, so it keeps the last good fix.
                if (location != null) {
                    mLocation = location;
                    Log.d(TAG, "Location changed : Lat: "
                            + location.getLatitude() + " Lng: "
                            + location.getLongitude());
                } else {
                    Log.d(TAG, "Location changed : Lat: "
                            + "NULL" + " Lng: "
                            + "NULL");
                }
            }
        };
        // Asks for GPS updates at most every 1000 ms with no minimum distance; updates go to the
        // listener on the calling thread's looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationlistener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets the shutdown steps below still run.
        try {
            if (mGameSirReceiver != null) {
                unregisterReceiver(mGameSirReceiver);
            }
            if (mWifiConnectChangeReceiver !=null){
                unregisterReceiver(mWifiConnectChangeReceiver);
                mWifiConnectChangeReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        inputInterceptor.OnDestory();
        inputInterceptor = null;
        wifiServer.stopCheckWifi();
        // Clearing the flag lets a later startCheckThread build a new WifiServer.
        hasStartCheckThread = false;
        // Sets the protocol mode to 600, the same value stopWifiConnect and stopBTConnect use.
        stopBTConnect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return mBinder;
    }

    public class ServiceBinder extends Binder {
        /**
         * Bound activities use this to call the service's public methods directly.
         */
        public FcService getService() {
            return FcService.this;
        }
    }

    public void setMainActivityForeground(boolean state) {
        mIsMainForeground = state;
    }

    public boolean isActivityForeground() {
        return mIsMainForeground;
    }

    public void powerUpFc() {
        Log.d(TAG, "powerUpFc");
    }

    private void deinite() {
        mCameraInterface = null;
    }

    private void updateFirmVersion() {

    }

    public String getCameraVersion() {
        if (mCameraInterface != null) {
            return mCameraInterface.getCameraVersion();
        }
        return "";
    }

    public void startWifiConnect() {
        Log.d(TAG, "startWifiConnect.");
        // The camera interface reports back through detectedHandler, so its messages reach
        // listeners as callback flags.
        mCameraInterface = new CameraInterfaceNew(getApplicationContext(), detectedHandler);
    }

    public void stopWifiConnect() {
        Log.d(TAG, "stopWifiConnect.");
        if (mCameraInterface != null) {
            mCameraInterface.closeInterFace();
        }
        // Resets the shared constants before the protocol mode is set to 600.
        FcConstants.InitConstants();
        FentarelProtocal.ChangeMode(600);
    }

    public void startBTConnect(int mode) {
        Log.d(TAG, "startSendThread");
        // Only changes the protocol mode to the given value.
        FentarelProtocal.ChangeMode(mode);
    }

    public void stopBTConnect() {
        Log.d(TAG, "stopBTConnect.");
        FentarelProtocal.ChangeMode(600);
    }

    public void registerFcRadioListener(FcListener callback) {
        synchronized (mRecords) {
            // Listeners are told apart only by hashCode, so a second listener with the same hash
            // is not added and unregistering either one removes both.
            int hash = callback.hashCode();
            int n = mRecords.size();
            for (int i = 0; i < n; i++) {
                Record r = mRecords.get(i);
                if (hash == r.mHashCode) {
                    return;
                }
            }
            Record r = new Record();
            r.mHashCode = hash;
            r.mCallback = callback;
            mRecords.add(r);
        }
    }

    private void notifyActivityStateChanged(Bundle bundle) {
        // Returns early without locking when nobody is registered.
        if (mRecords.isEmpty()) {
            return;
        }

        synchronized (mRecords) {
            Iterator it = mRecords.iterator();
            Record r;
            FcListener c;
            while (it.hasNext()) {
                r = (Record) it.next();
                c = r.mCallback;
                // A record with a null callback is removed and the loop stops there, so listeners
                // after it miss this bundle.
                if (c == null) {
                    it.remove();
                    return;
                } else {
                    // Callbacks run synchronously on the caller's thread while the lock is held.
                    c.onCallBack(bundle);
                }
            }
        }
    }

    public void unregisterFcRadioListener(FcListener callback) {
        int hash = callback.hashCode();
        remove(hash);
    }

    private void remove(int hash) {
        synchronized (mRecords) {
            Iterator it = mRecords.iterator();
            Record r;
            while (it.hasNext()) {
                r = (Record) it.next();
                // Removes every record with this hash, not just the first.
                if (r.mHashCode == hash) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Pairs a listener with the hash taken at registration, which remove compares against.
     */
    private static class Record {
        int mHashCode;
        FcListener mCallback;
    }

    // Handles messages from the wifi, camera and gamepad modules and forwards them to the listeners
    private Handler detectedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message code is checked in its own if; most just forward a bundle whose
            // callback_flag equals the code, and a few also act on the camera or Wi-Fi.
            if (msg.what == 21) {
                // Sent 700 ms after gamepad setup in GameSirInit.
                BluetoothInstance.getInstance().autoConnectToBLE(getApplicationContext());
            }
            if (msg.what == 102) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 102);
                notifyActivityStateChanged(bundle);
            }
            if (msg.what == 100) {
                Bundle bundle = new Bundle(2);
                bundle.putInt("callback_flag", 100);
                bundle.putBoolean("service_state", msg.getData().getBoolean("state"));
                Log.d(TAG, "msg.getData().getBoolean(state)=" + msg.getData().getBoolean("state"));
                // A true state builds the camera interface and connects Wi-Fi; false closes it,
                // disconnects and drops the static interface, and listeners get service_state
                // either way.
                if (msg.getData().getBoolean("state")) {
                    startWifiConnect();
                    wifiServer.connectWifi();
                } else {
                    stopWifiConnect();
                    wifiServer.disconnectWifi();
                    deinite();
                }

                notifyActivityStateChanged(bundle);
            }
            if (msg.what == 12) {
                if (WifiAdmin.getInstance() != null) {
                    // Refreshes the shared signal strength before listeners get flag 12, when a
                    // WifiAdmin instance exists.
                    FcConstants.WifiStrength = WifiAdmin.getInstance().getWifiStrength();
                }
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 12);
                notifyActivityStateChanged(bundle);
            }
            if (msg.what == 200) {
                Bundle bundle = new Bundle(2);
                bundle.putInt("callback_flag", 200);
                notifyActivityStateChanged(bundle);
            }

            if (msg.what == 202) {
                Bundle bundle1 = new Bundle(1);
                bundle1.putInt("callback_flag", 202);
                notifyActivityStateChanged(bundle1);
            }

            if (msg.what == 201) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 201);
                notifyActivityStateChanged(bundle);
            }
            if (msg.what == 203) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 203);
                notifyActivityStateChanged(bundle);
            }
            if (msg.what == 300) {
                Bundle bundle = new Bundle(2);
                bundle.putInt("callback_flag", 300);
                // For 300, 301 and 302 the sender must put an Integer in msg.obj, since it is cast
                // and unboxed here.
                bundle.putInt("videoResulotion", (Integer) msg.obj);
                notifyActivityStateChanged(bundle);
            }
            if (msg.what == 301) {
                Bundle bundle = new Bundle(2);
                bundle.putInt("callback_flag", 301);
                bundle.putInt("photoQuality", (Integer) msg.obj);
                notifyActivityStateChanged(bundle);
            }

            if (msg.what == 302) {
                Bundle bundle = new Bundle(2);
                bundle.putInt("callback_flag", 302);
                bundle.putInt("imageType", (Integer) msg.obj);
                notifyActivityStateChanged(bundle);
            }
            // Copies the update type and progress from the message data so listeners can show
            // progress.
            if (msg.what == 220) {
                Bundle bundle = new Bundle(3);
                int updateType = msg.getData().getInt("updateType");
                int prgs = msg.getData().getInt("Progress");
                bundle.putInt("updateType", updateType);
                bundle.putInt("Progress", prgs);
                bundle.putInt("callback_flag", 220);
                notifyActivityStateChanged(bundle);
            }
            if (msg.what == 13) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 13);
                notifyActivityStateChanged(bundle);
                // Needs mCameraInterface, which exists only after a true state message 100.
                mCameraInterface.takePhoto();
            }

            if (msg.what == 14) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 14);
                notifyActivityStateChanged(bundle);
                // Toggles recording based on the shared IsRecording flag.
                if (FcConstants.IsRecording) {
                    mCameraInterface.stopRecord();
                } else {
                    mCameraInterface.startRecord();
                }
            }

            if (msg.what == 15) {
                // Codes 15 to 17 only store the code in GamePadKeyDown and notify no listener.
                FcConstants.GamePadKeyDown = 15;
            }
            if (msg.what == 16) {
                FcConstants.GamePadKeyDown = 16;
            }

            if (msg.what == 17) {
                FcConstants.GamePadKeyDown = 17;
            }

            if (msg.what == 50) {
                Log.d(TAG, "MSGID_BT_CONN_FAIL");
                Bundle bundle = new Bundle(10);
                bundle.putInt("callback_flag", 50);
                notifyActivityStateChanged(bundle);
            }

            if (msg.what == 51) {
                Log.d(TAG, "MSGID_BT_CONN_SUCCESS");
                Bundle bundle = new Bundle(11);
                bundle.putInt("callback_flag", 51);
                notifyActivityStateChanged(bundle);
            }

            if (msg.what == 53) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 53);
                notifyActivityStateChanged(bundle);
            }
            if (msg.what == 54) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 54);
                notifyActivityStateChanged(bundle);
            }

            if (msg.what == 103) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 103);
                notifyActivityStateChanged(bundle);
            }

            if (msg.what == 3000) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 3000);
                notifyActivityStateChanged(bundle);
            }
            if (msg.what == 3100) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 3100);
                notifyActivityStateChanged(bundle);
            }

            if (msg.what == 55) {
                Bundle bundle = new Bundle(1);
                bundle.putInt("callback_flag", 55);
                notifyActivityStateChanged(bundle);
            }

        }
    };

    public void setFcInfo(String str) {
        Log.d(TAG, "FC info str = " + str);
        // Listeners get flag 101 with the text under key_info.
        Bundle bundle = new Bundle(3);
        bundle.putInt("callback_flag", 101);
        bundle.putString("key_info", str);
        notifyActivityStateChanged(bundle);
    }

    public void startCheckThread() {
        Log.d(TAG, "startCheckThread.");
        // The flag makes repeated start commands reuse the one WifiServer instead of starting
        // another check.
        if (!hasStartCheckThread) {
            hasStartCheckThread = true;
            wifiServer = new WifiServer(mWifiAdmin, detectedHandler, mYP);
            wifiServer.CheckWifi();
        }
    }

    public WifiReceiver getWifiReceiver() {
        return wifiReceiver;
    }

    private class checkFlyingTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (((FentarelProtocal.takeland == 400) && (wifiReceiver.AutoTakeOFF == 0))) {
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread: mode 1200 with GPS or 2000 without while the video activity
            // is entered, otherwise 600.
            if (result == true) {
                if (SurfaceViewPlayer.ActivityisEnter) {//enter phoneVideo
                    if (FcConstants.UseGPSorNot()) {
                        FentarelProtocal.ChangeMode(1200);
                    } else {
                        FentarelProtocal.ChangeMode(2000);
                    }
                } else {

                    FentarelProtocal.ChangeMode(600);
                }

            }
        }
    }

    public FentarelProtocal getmYP() {
        return mYP;
    }

    private void FlyingInfoHandle() {
        // The same condition is checked here and again after the delay, so the mode changes only
        // if it holds at both times.
        if (((FentarelProtocal.takeland == 400) && (wifiReceiver.AutoTakeOFF == 0))) {
            new checkFlyingTask().execute();
        }
    }

    /**
     * Created once in onStartCommand and cleared in onDestroy after it is unregistered, so the
     * null check there prevents a second registration.
     */
    private wifiConnectChangeReceiver mWifiConnectChangeReceiver;

}
