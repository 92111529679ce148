package com.fentarel.android.flyingcamera.fpv.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.flyingcamera.fpv.listener.FcListener;
import com.fentarel.android.flyingcamera.fpv.utils.MyCountDownTimer;
import com.fentarel.android.flyingcamera.fpv.view.FPVOperationPopupWindow;
import com.fentarel.android.flyingcamera.fpv.view.FPVSkyViewWarningPopWindow;

import java.util.ArrayList;
import java.util.List;

public class SkyViewBaseActivty extends AppCompatActivity {
    private static final String TAG = "SkyViewBaseActivty";
    /**
     * Bound service reference. It is null until onServiceConnected runs, and StopService sets it
     * back to null; callers null-check it before every use.
     */
    FcService mService = null;
    /**
     * Foreground state pushed to the service on resume, on pause and on connect, so the service
     * sees it even when it connects late.
     */
    private boolean mIsActivityForeground = true;
    /**
     * Set once onFcServiceStart has started the service, so a later start does not bind again
     * while mService is present.
     */
    private boolean mIsServiceStarted = false;
    /**
     * Holds the last bindService result; each unbind clears it so the same connection is never
     * unbound twice.
     */
    private boolean mIsServiceBinded = false;
    /**
     * True only between onServiceConnected and the next stop. OnFcServiceStop checks it so it
     * never unbinds a connection that has not arrived yet.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Records a stop that came before the connection finished, so onServiceConnected can unbind at
     * once.
     */
    private boolean mIsOnStopCalled = false;
    /**
     * View handed to the service on connect; it must be assigned before the connection arrives to
     * reach the service.
     */
    protected View scramView = null;
    /**
     * While true, checkWarning returns before scanning, so no popup is shown on a paused screen.
     */
    public boolean isOnPause = false;
    /**
     * Latch holding the last FcConstants.BatteryWarning level that checkWarning acted on; onResume
     * clears it.
     */
    private int hasBatteryWarningFlag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown, without needing a wake lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // HID and USB pads arrive as input events; the pad SDK takes a GameSir pad's keys and sticks,
    // and every other device's events (mouse, keyboard) go on to the screen.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // && binds tighter than ||, so the interceptor is asked only for events from a matched
        // pad. If it returns false, the event still goes to normal dispatch.
        return fromGamesir(event) && FcService.inputInterceptor.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Same routing for generic motion events such as joystick axes.
        return fromGamesir(event) && FcService.inputInterceptor.dispatchGenericMotionEvent(event) || super.dispatchGenericMotionEvent(event);
    }

    /**
     * Requires a non-null interceptor and a non-null input device before asking CheckIsGamesir.
     * Events that carry no device take the normal path.
     */
    private static boolean fromGamesir(InputEvent event) {
        return FcService.inputInterceptor != null && event.getDevice() != null && FcService.inputInterceptor.CheckIsGamesir(event);
    }
    /**
     * Binds first, then stores the handler. The connection callback arrives later on the main
     * thread, and the listener reads mHandler only when a callback fires.
     */
    public void onFcServiceCreate(Handler handler) {
        bindFcService();
        setHandler(handler);
    }

    /**
     * Binds by explicit class with BIND_AUTO_CREATE, which creates the service if needed. The flag
     * guard stops a second bind. If bindService fails the flag stays false, so the next call tries
     * again.
     */
    public void bindFcService() {
        if (!mIsServiceBinded) {
            mIsServiceBinded = bindService(new Intent(this, FcService.class),
                    mServiceConnection,
                    Context.BIND_AUTO_CREATE);
            if (!mIsServiceBinded) {
                Log.e(TAG, "bindService, mIsServiceBinded is false");
            }
        }
    }

    public void setHandler(Handler handler){
        mHandler = handler;
    }
    /**
     * Clears mIsOnStopCalled so a connection that arrives after resuming stays bound. If the
     * service is not connected yet, onServiceConnected delivers the foreground state later.
     */
    public void onFcServiceResume() {
        Log.d(TAG, "onFcServiceResume");
        mIsActivityForeground = true;
        mIsOnStopCalled = false;
        if (null != mService) {
            mService.setMainActivityForeground(mIsActivityForeground);
        } else {
            Log.d(TAG, "mService is null.");
        }
    }

    /**
     * Starts the service before binding it. A started service keeps running after the activity
     * unbinds on stop, until StopService ends it.
     */
    public void onFcServiceStart() {
        Log.d(TAG,"onFcServiceStart");
        // setPackage makes the action-based intent explicit, which the platform requires for
        // starting and binding services.
        ComponentName cn = startService(new Intent("com.fentarel.android.flyingcamera.fpv.activity.FcService")
                .setPackage("com.fentarel.android.flyingcamera"));
        if (null == cn) {
            Log.e(TAG, "onStart, cannot start fc service");
        } else {
            // Binds again when this is the first start, or when no connection has produced a
            // service yet. mIsServiceConnected is reset because the new connection has not
            // arrived.
            if (!mIsServiceStarted || null == mService) {
                mIsServiceStarted = true;
                mIsServiceConnected = false;
                mIsServiceBinded = bindService(new Intent("com.fentarel.android.flyingcamera.fpv.activity.FcService")
                        .setPackage("com.fentarel.android.flyingcamera"), mServiceConnection,
                        Context.BIND_AUTO_CREATE);
                Log.d(TAG, "mIsServiceBinded = " + mIsServiceBinded);
            }
            // The running-service check only logs; it does not change the flow.
            if (isServiceWork(getApplicationContext(), "com.fentarel.android.flyingcamera.fpv.activity.FcService")) {
                Log.d(TAG, "service is running.");
            }
            // Closes the activity only when binding failed and no earlier connection supplied a
            // service.
            if (!mIsServiceBinded && null == mService) {
                Log.e(TAG, "onStart, cannot bind FM service");
                finish();
            }
        }
    }

    /**
     * Only the foreground state changes; the binding stays in place while paused.
     */
    public void OnFcServicePause() {
        Log.d(TAG, "onPause");
        mIsActivityForeground = false;
        if (null != mService) {
            mService.setMainActivityForeground(mIsActivityForeground);
        }
    }

    /**
     * Unbinds only after the connection has arrived. Otherwise mIsOnStopCalled makes
     * onServiceConnected unbind when it arrives. mService keeps its reference either way.
     */
    public void OnFcServiceStop() {
        Log.d(TAG, "onFcServiceStop");
        mIsOnStopCalled = true;
        if (mIsServiceBinded && mIsServiceConnected) {
            mIsServiceConnected = false;
            unbindService(mServiceConnection);
            mIsServiceBinded = false;
        }
    }

    /**
     * Removes the listener before unbinding, so the service stops calling into this activity once
     * it is destroyed.
     */
    public void OnFcServiceDestory() {
        Log.d(TAG, "oncServiceDestroy");
        if (null != mService) {
            mService.unregisterFcRadioListener(mFcListener);
        }
        if (mIsServiceBinded) {
            unbindService(mServiceConnection);
            mIsServiceBinded = false;
        }
    }

    /**
     * Stops the service through the service's own context, then drops the reference so later
     * lifecycle calls skip it. The binding flags are left as they are.
     */
    public void StopService() {
        if (null != mService) {
            mService.stopService(new Intent("com.fentarel.android.flyingcamera.fpv.activity.FcService")
                    .setPackage("com.fentarel.android.flyingcamera"));
            mService = null;
        }

    }

    /**
     * Resets every warning state to 0, including acknowledged ones. Each warning can therefore pop
     * up again after the screen returns, and the battery latch starts fresh.
     */
    @Override
    protected void onResume(){
        super.onResume();
        Log.d(TAG,"onResume");
        //重置警告标志位
        for (int i = 0;i<FcConstants.WARNING_TYPE.length;i++){
            FcConstants.WARNING_TYPE[i] = 0;
        }
        isOnPause = false;
        hasBatteryWarningFlag = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"onBaseStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by checkWarning, which skips its whole scan until onResume clears it.
        isOnPause = true;
    }
    @Override
    protected void onStop() {
        Log.d(TAG,"onBaseStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onBaseDestroy");
        super.onDestroy();
    }
    /**
     * Connection callbacks run on the main thread, the same thread as the lifecycle methods that
     * read and write the binding flags.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            mIsServiceConnected = true;
            // A stop that happened before the connection arrived leads to an immediate unbind. The
            // code below still stores the service and registers the listener.
            if (mIsOnStopCalled && mIsServiceBinded) {
                unbindService(mServiceConnection);
                mIsServiceBinded = false;
            }
            // Assumes a same-process binder of type FcService.ServiceBinder; any other binder
            // would fail this cast.
            mService = ((FcService.ServiceBinder) service).getService();
            // The timer and the view reach the service only if a subclass assigned them before
            // this callback.
            if (mService != null && countDownTimer != null ){
                mService.setCountDownTimer(countDownTimer);
            }
            if (mService != null && scramView != null){
                mService.setScramView(scramView);
            }
            // Without a service the screen cannot work, so the activity closes.
            if (null == mService) {
                Log.e(TAG, "onServiceConnected, mService is null");
                finish();
            } else {
                mService.setMainActivityForeground(mIsActivityForeground);
                mService.registerFcRadioListener(mFcListener);
                Log.d(TAG, "Powering up Fc");

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected");
        }

    };

    /**
     * Turns each service callback into a Handler message whose what is the bundle's callback_flag
     * and whose data is the bundle. Flag 11 first clears every pending message and runnable. For
     * other flags, removeMessages drops queued messages of the same flag, so only the newest is
     * delivered. For example, three flag-5 bundles that arrive before the handler runs produce one
     * delivery, carrying the third bundle.
     */
    private FcListener mFcListener = new FcListener() {
        @Override
        public void onCallBack(Bundle bundle) {
            int flag = bundle.getInt("callback_flag");
            if (flag == 11 && mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mHandler != null){
                Message msg = mHandler.obtainMessage(flag);
                msg.setData(bundle);
                // Runs after obtainMessage but before sendMessage, so it removes only older queued
                // messages and never the new one.
                mHandler.removeMessages(flag);
                mHandler.sendMessage(msg);
            }
        }
    };

    private Handler mHandler;
    /**
     * The view id from the last checkWarning call. The confirm button reuses it when it scans
     * again.
     */
    private int ID = 0;
    /**
     * The type most recently passed to showWarningPopWindow by checkWarning.
     */
    private int warning_type = 13;
    private FPVSkyViewWarningPopWindow mSkyViewWarningPopWindow;
    /**
     * Set true when a warning popup opens and false when it closes.
     */
    private boolean hadShow = false;
    /**
     * Set to 1 while the delayed GPS_LOST reset in checkWarningFPV is pending, so only one reset
     * is queued at a time.
     */
    private int timeFlag = 0;
    /**
     * Type of the warning popup now on screen, or -1 when none is shown. showWarningPopWindow
     * opens a popup only at -1.
     */
    private int warn = -1;

    private FPVOperationPopupWindow mshowOperationPopWindow;
    /**
     * These constants serve as indexes into FcConstants.WARNING_TYPE and as the cases of
     * showWarningPopWindow's switch.
     */
    public static final int LOW_VOLTAGE_FIRT = 0;//电压过低 第二级电压
    public static final int LOW_VOLTAGE_SECOND = 1;//电压过低 第一级电压
    public static final int OPTICAL_FLOW_DAMAGE_INDOOR = 2; //光流异常  室内
    public static final int OPTICAL_FLOW_DAMAGE_OUTDOOR = 3;//光流异常  室外
    public static final int OPTICAL_FLOW_WEAK = 4;//光流信号弱
    public static final int MAGNETIC_INTERFERENCE = 5;//磁干扰
    public static final int COMPASS_MALFUNCTION = 6;//罗盘异常
    public static final int MOTOR_STALL = 7;//电机堵转
    public static final int BAROMETER_MALFUNCTION = 8;//气压计故障
    public static final int GPS_LOST = 9;//GPS信号丢失
    public static final int GPS_DAMAGED = 10;//GPS异常
    public static final int GYRO_MALFUNCTION = 11;//陀螺仪故障
    public static final int WIFI_LOST = 12;//Wi-Fi信号丢失
    public static final int GAMEPAD_LOST = 13;//遥控器连接断开
    public static final int TAKE_OFF_FAIL = 14;//解锁失败
    public static final int ELECTRON_RAIL = 15;//电子围栏
    public static final int NOFLYZONEWARNING1st = 16;//飞行器进入禁飞区一级警告
    public static final int NOFLYZONEWARNING2nd = 17;//飞行器进入禁飞区二级警告
    public static final int NOFLYZONEWARNING3rd = 18;//飞行器进入禁飞区三级警告
    public static final int WARNING_GPSWEAK = 19;//GPS信号弱
    public static final int WARNING_DEFAULT = 20;
    /**
     * Number of warning slots scanned by checkWarningFPV: indexes 0 through 20.
     */
    private static final int TOTOL_WARNING_NUM = 21;

    public void createWarningPopWindow(int flag) {

    }

    /**
     * Returns null before the first connection and after StopService.
     */
    public FcService getService() {
        return mService;
    }

    //判断服务是否在运行
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        // An empty list means no match, so the method returns false.
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Rejects negative types and those above TOTOL_WARNING_NUM, and skips types already
     * acknowledged (state 2). A new popup opens only when warn is -1. If another warning is on
     * screen, the call returns and the type keeps its state, so a later scan can still show it.
     * For example, with types 0 and 9 both raised, type 0 opens and type 9 waits. Confirming type
     * 0 sets it to 2 and scans again, which then opens type 9.
     */
    public void showWarningPopWindow(int id, int warning_type) {
        if (warning_type > TOTOL_WARNING_NUM || warning_type <0){
            Log.d(TAG,"sss");
            return ;
        }

        if (FcConstants.WARNING_TYPE[warning_type]==2){
            Log.d(TAG,"sss");
            return;
        }
        if (warn == -1){
            mSkyViewWarningPopWindow = new FPVSkyViewWarningPopWindow(this);
            // Centers the popup over the window that holds the view with this id.
            mSkyViewWarningPopWindow.showAtLocation((View) findViewById(id), Gravity.CENTER, 0, 0);
            hadShow = true;
            // Marks the type as shown but not yet acknowledged.
            FcConstants.WARNING_TYPE[warning_type] = 1;
            mSkyViewWarningPopWindow.setOnWarningSureClickListener(new FPVSkyViewWarningPopWindow.OnWarningSureClickListener() { // 设置确定按钮监听事件
                @Override
                public void onSureClick() {
                    if (mSkyViewWarningPopWindow != null) {
                        mSkyViewWarningPopWindow.dismiss();
                        // warning_type here is the captured parameter, not the field of the same
                        // name, so the type this popup was opened for is marked acknowledged.
                        FcConstants.WARNING_TYPE[warning_type] = 2;
                        warn = -1;
                        // Clearing warn before the rescan lets the next raised type open at once.
                        // The dismiss branches in checkWarning are not reached for this type,
                        // because warn no longer matches it.
                        checkWarning(ID);
                        hadShow = false;
                    }
                }
            });
            // Each case sets the content and image, and records warn. Cases 7 and 13 set no title.
            // Other types fall to the default, which leaves warn at -1.
            switch (warning_type) {
                case 0: // 电压过低 第二级电压
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_LowVoltage_1st_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_LowVoltage_1st));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_low_voltage_first);
                    warn = LOW_VOLTAGE_FIRT;
                    break;
                case 1: //电压过低 第一级电压
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_LowVoltage_2st_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_LowVoltage_2st));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_low_voltage_second);
                    warn = LOW_VOLTAGE_SECOND;
                    break;
                case 2://光流异常  室内
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_FlowDamaged_Indoor_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_FlowDamaged_Indoor));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_flow_damage);
                    warn = OPTICAL_FLOW_DAMAGE_INDOOR;
                    break;
                case 3://光流异常  室外
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_FlowDamaged_Outdoor_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_FlowDamaged_Outdoor));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_flow_damage);
                    warn = OPTICAL_FLOW_DAMAGE_OUTDOOR;
                    break;
                case 4://光流信号弱
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_flow_notenough_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_flow_notenough));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_flow_weak);
                    warn = OPTICAL_FLOW_WEAK;
                    break;
                case 5://磁干扰
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_MagneticInterference_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_MagneticInterference));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_compass_malfunction);
                    warn = MAGNETIC_INTERFERENCE;
                    break;
                case 6://罗盘异常
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_CompassMalfunction_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_CompassMalfunction));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_compass_malfunction);
                    warn = COMPASS_MALFUNCTION;
                    break;
                case 7://电机堵转
                    mSkyViewWarningPopWindow.setWarningContent(formatString());
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_device);
                    warn = MOTOR_STALL;
                    break;
                case 8://气压计故障
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_BarometerMalfunction_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_BarometerMalfunction));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_barometer_malfunction);
                    warn = BAROMETER_MALFUNCTION;
                    break;
                case 9://GPS信号丢失
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_GPSLost_title));
                    // Flying and grounded states get different text and images for the same
                    // GPS_LOST type.
                    if (FcConstants.ISFLYING){
                        mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_GPSLost));
                        mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_gps_lost_when_flying);
                    }else{
                        mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_GPS_weak_before_takeoff));
                        mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_gps_lost_dialogue);
                    }
                    warn = GPS_LOST;
                    break;
                case 10://GPS异常
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_GPSDamaged_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_GPSDamaged));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_device);
                    warn = GPS_DAMAGED;
                    break;
                case 11://陀螺仪故障
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_GyroMalfunction_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_GyroMalfunction));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_gyro_malfunction);
                    warn = GYRO_MALFUNCTION;
                    break;
                case 12://Wi-Fi信号丢失
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_WIFILost_title));
                    // The content string depends on FcConstants.UseGPSorNot(): a true result
                    // selects the indoor text, a false result the outdoor text.
                    if (FcConstants.UseGPSorNot()){
                        mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.wa_content_wifi_lost_indoor));
                    }else{
                        mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.wa_content_wifi_lost_outdoor));
                    }

                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_wifi_disconnect);
                    warn = WIFI_LOST;
                    break;
                case 13://遥控器连接断开
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.lossgamepadwarning));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_bt_disconnect);
                    warn = GAMEPAD_LOST;
                    break;
                case 14://解锁失败
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.msg_fpv_takeoff_fail_title));
                    // Reasons 1 through 5 each choose a text. Any other reason leaves the content
                    // unset.
                    switch (FcConstants.TAKEOFFFAIL_REASON){
                        case 1:
                            mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.msg_fpv_takeoff_fail_reason1));
                            break;
                        case 2:
                            mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.msg_fpv_takeoff_fail_reason2));
                            break;
                        case 3:
                            mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.msg_fpv_takeoff_fail_reason3));
                            break;
                        case 4:
                            mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.msg_fpv_takeoff_fail_reason4));
                            break;
                        case 5:
                            mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.msg_fpv_takeoff_fail_reason5));
                            break;
                        default:break;
                    }

                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_device);
                    warn = TAKE_OFF_FAIL;
                    break;

                case 15://电子围栏
                    mSkyViewWarningPopWindow.setWarningTitle(getString(R.string.warning_type_geofence_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_geofence));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_device);
                    warn = ELECTRON_RAIL;
                    break;
                case 16://飞行器进入禁飞区一级警告
                    mSkyViewWarningPopWindow.setWarningTitle(getResources().getString(R.string.type_warning_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_nofly30));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_device);
                    // Cases 16, 17 and 18 also record the zone level (1, 2 or 3) in the shared
                    // FcConstants.WARNING_NO_FLY_ZONE.
                    FcConstants.WARNING_NO_FLY_ZONE = 1;
                    warn = NOFLYZONEWARNING1st;
                    break;
                case 17://飞行器进入禁飞区二级警告
                    mSkyViewWarningPopWindow.setWarningTitle(getResources().getString(R.string.type_warning_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_nofly6_dot_5));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_device);
                    FcConstants.WARNING_NO_FLY_ZONE = 2;
                    warn = NOFLYZONEWARNING2nd;
                    break;
                case 18://飞行器进入禁飞区三级警告
                    mSkyViewWarningPopWindow.setWarningTitle(getResources().getString(R.string.type_warning_title));
                    mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_type_nofly2_dot_4));
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_device);
                    FcConstants.WARNING_NO_FLY_ZONE = 3;
                    warn = NOFLYZONEWARNING3rd;
                    break;
                case 19://GPS信号弱
                    mSkyViewWarningPopWindow.setWarningTitle(getResources().getString(R.string.type_warning_title));
                    if (FcConstants.ISFLYING){
                        mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_GPS_weak_when_flying));
                    }else{
                        mSkyViewWarningPopWindow.setWarningContent(getResources().getString(R.string.warning_GPS_weak_before_takeoff));
                    }
                    mSkyViewWarningPopWindow.setWarningImage(R.drawable.fpv_ic_fpv_warning_gps_weak_dialogue);
                    warn = WARNING_GPSWEAK;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the motor-stall message from FcConstants.WARNING_TYPE_MOTOR_STALL. Each bit that is
     * set removes one motor from the list: bit 0 removes motor 1, bit 1 motor 2, bit 2 motor 3,
     * bit 3 motor 4. For example, 5 is binary 0101, so motors 1 and 3 drop out and "2,4" remains.
     * Values outside 0 to 14 keep "0". The text is inserted into the warning_type_MotorStall
     * format string.
     */
    private String formatString(){
        String num = "0";
        switch (FcConstants.WARNING_TYPE_MOTOR_STALL){
            case 0:
                num = "1,2,3,4";
                break;
            case 1:
                num = "2,3,4";
                break;
            case 2:
                num = "1,3,4";
                break;
            case 3:
                num = "3,4";
                break;
            case 4:
                num = "1,2,4";
                break;
            case 5:
                num = "2,4";
                break;
            case 6:
                num = "1,4";
                break;
            case 7:
                num = "4";
                break;
            case 8:
                num = "1,2,3";
                break;
            case 9:
                num = "2,3";
                break;
            case 10:
                num = "1,3";
                break;
            case 11:
                num = "3";
                break;
            case 12:
                num = "1,2";
                break;
            case 13:
                num = "2";
                break;
            case 14:
                num = "1";
                break;
            default:break;
        }
        return String.format(getString(R.string.warning_type_MotorStall),num);
    }

    /**
     * Returns the index of each raised warning (state 1), skipping TAKE_OFF_FAIL and shifting
     * later indexes down by one so the list has no gap. For example, raised 15 and 20 come back as
     * 14 and 19.
     */
    public ArrayList<Integer> checkWarningFPV(){
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0;i < TOTOL_WARNING_NUM ;i++){
            if (FcConstants.WARNING_TYPE[i] == 1){
                if (i > TAKE_OFF_FAIL){
                    list.add(i-1);
                }else if(i < TAKE_OFF_FAIL){
                    list.add(i);
                }

                // While GPS_LOST is raised, a single 10-second timer is queued that puts its state
                // back to 0. This happens whatever the state is by then, including an acknowledged
                // 2. new Handler() binds to the calling thread's looper, so this must run on a
                // looper thread such as the main thread.
                if (i == GPS_LOST){
                    if (timeFlag == 0){
                        timeFlag = 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FcConstants.WARNING_TYPE[GPS_LOST] = 0;
                                timeFlag = 0;
                            }
                        },10 * 1000);
                    }
                }
            }
        }
        return list;
    }

    /**
     * The battery latch lets the scan run while BatteryWarning is 0, and otherwise once per upward
     * level change. Trace: 0→1 sets the latch to 1 and scans; further calls at 1 return early. At
     * 2, the latch resets, becomes 2 and scans; further calls at 2 return early. A drop from 2 to
     * 1 also returns early. The latch updates before the pause check, so a level change seen while
     * paused is used up without a scan.
     */
    public void checkWarning(int id) {//警告弹窗
        if (FcConstants.BatteryWarning == 0){
            hasBatteryWarningFlag = 0;
        }

        if (FcConstants.BatteryWarning == 2 && hasBatteryWarningFlag == 1){
            hasBatteryWarningFlag = 0;
        }

        if (hasBatteryWarningFlag > 0){
            return;
        }
        hasBatteryWarningFlag = FcConstants.BatteryWarning;

        if (isOnPause){
            return ;
        }
        // Saved so the confirm button can scan again with the same anchor view.
        ID = id;

        // Each type is checked in index order. If raised, a popup is attempted. If instead the
        // popup on screen is of this type and its state is no longer 1, that popup closes.
        // Example: popup 5 is open, type 5 goes back to 0 and type 2 is raised. Type 2 is reached
        // first and waits, because warn is 5. Type 5 then closes its popup, so a raised type after
        // 5 can open in this same pass, while type 2 waits for the next call.
        if (FcConstants.WARNING_TYPE[LOW_VOLTAGE_FIRT] == 1) {
            warning_type = LOW_VOLTAGE_FIRT;
            showWarningPopWindow(id, warning_type);
        }else if (warn == LOW_VOLTAGE_FIRT && FcConstants.WARNING_TYPE[LOW_VOLTAGE_FIRT] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[LOW_VOLTAGE_SECOND] == 1) {
            warning_type = LOW_VOLTAGE_SECOND;
            showWarningPopWindow(id, warning_type);
        }else if (warn == LOW_VOLTAGE_SECOND && FcConstants.WARNING_TYPE[LOW_VOLTAGE_SECOND] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[OPTICAL_FLOW_DAMAGE_INDOOR] == 1) {
            warning_type = OPTICAL_FLOW_DAMAGE_INDOOR;
            showWarningPopWindow(id, warning_type);
        }else if (warn == OPTICAL_FLOW_DAMAGE_INDOOR && FcConstants.WARNING_TYPE[OPTICAL_FLOW_DAMAGE_INDOOR] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[OPTICAL_FLOW_DAMAGE_OUTDOOR] == 1) {
            warning_type = OPTICAL_FLOW_DAMAGE_OUTDOOR;
            showWarningPopWindow(id, warning_type);
        }else if (warn == OPTICAL_FLOW_DAMAGE_OUTDOOR && FcConstants.WARNING_TYPE[OPTICAL_FLOW_DAMAGE_OUTDOOR] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[OPTICAL_FLOW_WEAK] == 1) {
            warning_type = OPTICAL_FLOW_WEAK;
            showWarningPopWindow(id, warning_type);
        }else if (warn == OPTICAL_FLOW_WEAK && FcConstants.WARNING_TYPE[OPTICAL_FLOW_WEAK] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[MAGNETIC_INTERFERENCE] == 1) {
            warning_type = MAGNETIC_INTERFERENCE;
            showWarningPopWindow(id, warning_type);
        }else if (warn == MAGNETIC_INTERFERENCE && FcConstants.WARNING_TYPE[MAGNETIC_INTERFERENCE] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[COMPASS_MALFUNCTION] == 1) {
            warning_type = COMPASS_MALFUNCTION;
            showWarningPopWindow(id, warning_type);
        }else if (warn == COMPASS_MALFUNCTION && FcConstants.WARNING_TYPE[COMPASS_MALFUNCTION] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[MOTOR_STALL] == 1) {
            warning_type = MOTOR_STALL;
            showWarningPopWindow(id, warning_type);
        }else if (warn == MOTOR_STALL && FcConstants.WARNING_TYPE[MOTOR_STALL] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[BAROMETER_MALFUNCTION] == 1) {
            warning_type = BAROMETER_MALFUNCTION;
            showWarningPopWindow(id, warning_type);
        }else if (warn == BAROMETER_MALFUNCTION && FcConstants.WARNING_TYPE[BAROMETER_MALFUNCTION] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        // GPS_LOST can also return to 0 through the 10-second timer in checkWarningFPV. The next
        // scan then closes its popup through the branch below.
        if (FcConstants.WARNING_TYPE[GPS_LOST] == 1) {

            warning_type = GPS_LOST;
            showWarningPopWindow(id, warning_type);

        }else if (warn == GPS_LOST && FcConstants.WARNING_TYPE[GPS_LOST] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[GPS_DAMAGED] == 1) {
            warning_type = GPS_DAMAGED;
            showWarningPopWindow(id, warning_type);
        }else if (warn == GPS_DAMAGED && FcConstants.WARNING_TYPE[GPS_DAMAGED] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[GYRO_MALFUNCTION] == 1) {
            warning_type = GYRO_MALFUNCTION;
            showWarningPopWindow(id, warning_type);
        }else if (warn == GYRO_MALFUNCTION && FcConstants.WARNING_TYPE[GYRO_MALFUNCTION] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[WIFI_LOST] == 1) {
            warning_type = WIFI_LOST;
            showWarningPopWindow(id, warning_type);
        }else if (warn == WIFI_LOST && FcConstants.WARNING_TYPE[WIFI_LOST] != 1){
            mSkyViewWarningPopWindow.dismiss();
            hadShow = false;
            warn = -1;
        }
        if (FcConstants.WARNING_TYPE[GAMEPAD_LOST] == 1) {
            warning_type = GAMEPAD_LOST;
            showWarningPopWindow(id, warning_type);
        }else if (warn == GAMEPAD_LOST && FcConstants.WARNING_TYPE[GAMEPAD_LOST] != 1){
            mSkyViewWarningPopWindow.dismiss();
            warn = -1;
            hadShow = false;
        }
        if (FcConstants.WARNING_TYPE[TAKE_OFF_FAIL] == 1) {
            warning_type = TAKE_OFF_FAIL;
            showWarningPopWindow(id, warning_type);
        }else if (warn == TAKE_OFF_FAIL && FcConstants.WARNING_TYPE[TAKE_OFF_FAIL] != 1){
            mSkyViewWarningPopWindow.dismiss();
            hadShow = false;
            warn = -1;
        }
        if (FcConstants.WARNING_TYPE[ELECTRON_RAIL] == 1) {
            warning_type = ELECTRON_RAIL;
            showWarningPopWindow(id, warning_type);
        }else if (warn == ELECTRON_RAIL && FcConstants.WARNING_TYPE[ELECTRON_RAIL] != 1){
            mSkyViewWarningPopWindow.dismiss();
            hadShow = false;
            warn = -1;
        }
        if (FcConstants.WARNING_TYPE[NOFLYZONEWARNING1st] == 1) {
            warning_type = NOFLYZONEWARNING1st;
            showWarningPopWindow(id, warning_type);
        }else if (warn == NOFLYZONEWARNING1st && FcConstants.WARNING_TYPE[NOFLYZONEWARNING1st] != 1){
            mSkyViewWarningPopWindow.dismiss();
            hadShow = false;
            warn = -1;
        }
        if (FcConstants.WARNING_TYPE[NOFLYZONEWARNING2nd] == 1) {
            warning_type = NOFLYZONEWARNING2nd;
            showWarningPopWindow(id, warning_type);
        }else if (warn == NOFLYZONEWARNING2nd && FcConstants.WARNING_TYPE[NOFLYZONEWARNING2nd] != 1){
            mSkyViewWarningPopWindow.dismiss();
            hadShow = false;
            warn = -1;
        }
        if (FcConstants.WARNING_TYPE[NOFLYZONEWARNING3rd] == 1) {
            warning_type = NOFLYZONEWARNING3rd;
            showWarningPopWindow(id, warning_type);
        }else if (warn == NOFLYZONEWARNING3rd && FcConstants.WARNING_TYPE[NOFLYZONEWARNING3rd] != 1){
            mSkyViewWarningPopWindow.dismiss();
            hadShow = false;
            warn = -1;
        }
        if (FcConstants.WARNING_TYPE[WARNING_GPSWEAK] == 1) {
            warning_type = WARNING_GPSWEAK;
            showWarningPopWindow(id, warning_type);
        }else if (warn == WARNING_GPSWEAK && FcConstants.WARNING_TYPE[WARNING_GPSWEAK] != 1){
            mSkyViewWarningPopWindow.dismiss();
            hadShow = false;
            warn = -1;
        }
    }

    /**
     * Creates a new confirm popup on each call and replaces the field. setPopWindowMsg and
     * dismissOperationPopWindow reach only the most recent popup. Confirm runs popWindow_sure and
     * then closes the popup; cancel only closes it.
     */
    public void showOperationPopWindow(int id) {
        mshowOperationPopWindow = new FPVOperationPopupWindow(SkyViewBaseActivty.this);
        mshowOperationPopWindow.showAtLocation((View) findViewById(id), Gravity.CENTER, 0, 0);
        mshowOperationPopWindow.setMsg("aaaaaaaaaaaaa");
        mshowOperationPopWindow.setOnSureClickListener(new FPVOperationPopupWindow.OnSureClickListener() { // 设置确定按钮监听事件
            @Override
            public void onSureClick() {
                popWindow_sure();
                mshowOperationPopWindow.dismiss();
            }
        });
        mshowOperationPopWindow.setOnCancelClickListener(new FPVOperationPopupWindow.OnCancelClickListener() { // 设置放弃按钮监听事件
            @Override
            public void onCancelClick() {
                mshowOperationPopWindow.dismiss();
            }
        });
    }

    /**
     * Does nothing when no operation popup has been created yet.
     */
    public void dismissOperationPopWindow() {
        if (mshowOperationPopWindow != null) {
            mshowOperationPopWindow.dismiss();
        }
    }

    /**
     * Called by the operation popup's confirm button before it closes. It does nothing here, so a
     * subclass can override it to act on the confirmation.
     */
    public void popWindow_sure() {
    }

    /**
     * Changes the message of the most recent operation popup, and does nothing when none has been
     * created.
     */
    public void setPopWindowMsg(String msg) {
        if (mshowOperationPopWindow != null) {
            mshowOperationPopWindow.setMsg(msg);
        }

    }

    /**
     * Passed to the service in onServiceConnected, so a subclass must assign it before the
     * connection arrives for the service to receive it.
     */
    protected MyCountDownTimer countDownTimer;
}
