/*
 * Runs Robolectric tests of gamepad handling on the mode screen (FPVInformActivity) and the live
 * screen (SurfaceViewPlayer), with FcService and a StandInDrone behind them. phone() builds the
 * services, registers their binders and turns Bluetooth LE on. Each test then opens the mode
 * screen with openModeScreen, may connect the StandInPad with connectPad, and may enter the live
 * screen with enter. It then feeds pad reports, button events or dispatched input events and waits
 * for the drone's autopilot channels or FcConstants flags to change. reset() tears screens and
 * services down and clears the static fields in FcConstants and the pad SDK, so no test inherits
 * another's connection state.
 */
package com.fentarel.android.flyingcamera.fpv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fentarel.android.flyingcamera.fpv.activity.FpvScreensTest.await;
import static com.fentarel.android.flyingcamera.fpv.activity.FpvScreensTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.sdk.service.fca.DroneDataTransmissionService;
import com.fentarel.android.sdk.StandInLink;
import com.fentarel.standin.StandInDrone;
import com.fentarel.standin.StandInPad;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The gamepad jobs on the FPV screens: the stand-in pad over Robolectric's Bluetooth shadows, FcService
 * and the stand-in drone. The test plays the phone (BLE on, Wi-Fi joined, services created and bound).
 * Nothing answers the pad SDK's remote config, so the pad keeps its offline behaviour.
 */
@RunWith(RobolectricTestRunner.class)
public class GamepadJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity controller a test opens, in opening order, so reset() can destroy the newest
     * screen first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private StandInDrone drone;
    private StandInPad pad;
    /**
     * Kept as controllers so reset() can destroy or close each service after the screens are gone.
     */
    private ServiceController<DroneDataTransmissionService> telemetry;
    private ServiceController<FcService> fc;
    private ServiceController<BluetoothBLeService> ble;

    @Before
    public void phone() throws Exception {
        // The drone is opened before any service is built, and reset() closes it with
        // StandInLink.close only after the services are destroyed.
        drone = StandInLink.open(app, StandInDrone.start(0, 0)).serveLegacyLink(9530);
        telemetry = Robolectric.buildService(DroneDataTransmissionService.class).create();
        // Built but not created here: openModeScreen creates it and sends its start command after
        // the mode screen is set up. Its binder is registered now so the screen can bind to it
        // before that.
        fc = Robolectric.buildService(FcService.class);
        // Registered a second time under an intent naming the service class as its action, limited
        // to the app package, so binding by that intent gets the same binder.
        FpvScreensTest.bindable(app, FcService.class, fc.get().onBind(null), new Intent(FcService.class.getName()).setPackage(app.getPackageName()));
        FpvScreensTest.bindable(app, FloatWindowService.class, Robolectric.buildService(FloatWindowService.class).get().onBind(null));
        ble = Robolectric.buildService(BluetoothBLeService.class).create();
        FpvScreensTest.bindable(app, BluetoothBLeService.class, ble.get().onBind(null));
        // Bluetooth LE is reported as present, and BluetoothInstance's static adapter is set to
        // Robolectric's default adapter, so the pad SDK can scan through Robolectric's Bluetooth
        // shadows.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ReflectionHelpers.setStaticField(BluetoothInstance.class, "bluetoothAdapter", BluetoothAdapter.getDefaultAdapter());
        pad = new StandInPad();
        // Both preference files get their flags set to true before any screen reads them.
        app.getSharedPreferences("ModeMengceng", 0).edit().putBoolean("mode_mengceng", true).commit();
        app.getSharedPreferences("NormalMengceng", 0).edit().putBoolean("normal_mengceng", true).putBoolean("fpv_mengceng", true).commit();
    }

    @After
    public void reset() throws Exception {
        // Walks backwards so the live screen is paused, stopped and destroyed before the mode
        // screen that started it.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        fc.destroy();
        ble.get().close();
        telemetry.destroy();
        StandInLink.close(drone);
        FpvScreensTest.resetFlightState();
        // These static fields outlive the test. Without clearing them, the next test would start
        // with a pad marked connected, a leftover floating window or ids that do not restart at 1.
        FcConstants.isGameSirConnect = FcConstants.EnterEmergencyMode = false;
        ReflectionHelpers.setStaticField(BluetoothInstance.class, "instance", null);
        ReflectionHelpers.setStaticField(CodeReceiverHelper.class, "isFirst", new int[4]);
        ReflectionHelpers.setStaticField(MyWindowManager.class, "bigWindow", null);
        MyWindowManager.isBLEConnnected = false;
        GamesirIndex.mConnected.clear();
        GamesirIndex.mNextId = 1;
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due, which drives
     * the screens' timers such as the scan timeout. It does not move wall-clock time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Text of tv_msg in the most recent popup window. It throws if no popup has been shown yet.
     */
    private String popup() {
        return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_msg)).getText().toString();
    }

    /** The mode screen, FcService started by the system, the phone on the drone's Wi-Fi; the automatic pad scan ends unanswered. */
    private FPVInformActivity openModeScreen() throws Exception {
        // setup() takes the screen through create, start and resume, with the Wi-Fi extra already
        // true.
        ActivityController<FPVInformActivity> controller = Robolectric.buildActivity(FPVInformActivity.class,
                new Intent(app, FPVInformActivity.class).putExtra("isWifiConnected", true)).setup();
        screens.add(controller);
        // The service is created only now and started with flags 0 and start id 1, as the system
        // would start it.
        fc.create().startCommand(0, 1);
        FpvScreensTest.joinWifi(app, "Breeze-0001");
        // The broadcast makes the Wi-Fi receivers re-read the network joined just above.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        await(() -> FcConstants.ISWIFIAVAILABLE && FcConstants.GPSisOK);
        // 5 s on the looper lets the automatic pad scan run out unanswered, so later popups come
        // only from the test's own taps.
        idle(5000);
        return controller.get();
    }

    private SurfaceViewPlayer enter(FPVInformActivity mode, boolean split) throws Exception {
        // In split mode the mode button is tapped once before entering.
        if (split) tap(mode.findViewById(R.id.ibtn_modeselect_mode));
        tap(mode.findViewById(R.id.fpv_enter));
        // The live screen is built from the intent the mode screen actually started, so its extras
        // come from the mode screen.
        ActivityController<SurfaceViewPlayer> controller = Robolectric.buildActivity(SurfaceViewPlayer.class, shadowOf(mode).getNextStartedActivity()).setup();
        screens.add(controller);
        // Entry is complete only when both the app's mode and the drone's channel 4 read 1200.
        // Later checks compare channel 4 against this value (1600 while going home, back to 1200
        // after).
        await(() -> FcConstants.DroneMode == 1200 && drone.autopilot.channels[4] == 1200);
        return controller.get();
    }

    /**
     * Tapping first starts the scan, then the pad advertises and connects, so the scan finds it.
     */
    private void connectPad(View btButton) throws Exception {
        tap(btButton);
        pad.advertise();
        pad.connect();
        await(() -> FcConstants.isGameSirConnect);
    }

    @Test
    public void padConnectsAndDisconnectsWithPopupsAndTheBluetoothButtonBlinksWithoutIt() throws Exception {
        FPVInformActivity mode = openModeScreen();
        // The pause and resume must not register the receiver twice; the count below is 1 only if
        // it was unregistered on pause or registered just once.
        screens.get(0).pause().resume(); // back from another screen: each broadcast still comes once
        assertEquals(1, Collections.frequency(shadowOf(app).getReceiversForIntent(new Intent("ACTION_BLE_CONNECTED")),
                ReflectionHelpers.getField(mode, "mGameSirReceiver")));
        View bt = mode.findViewById(R.id.ibtn_modeselect_bluetooth);
        assertEquals(View.VISIBLE, bt.getVisibility());
        // A non-null animation means the Bluetooth button blinks while no pad is connected.
        assertNotNull(bt.getAnimation());
        tap(bt);
        assertEquals(mode.getString(R.string.GCM_find), popup());
        // After 4 s with no pad answering, the scan popup turns into the not-found message.
        idle(4000);
        assertEquals(mode.getString(R.string.GCM_notfind), popup());

        connectPad(bt);
        assertEquals(mode.getString(R.string.GCM_connect_success), popup());
        assertEquals(View.INVISIBLE, bt.getVisibility());
        assertNull(bt.getAnimation());
        // The disconnect is handled at once: the flag and popup are checked with no looper idling.
        pad.disconnect();
        assertFalse(FcConstants.isGameSirConnect);
        assertEquals(mode.getString(R.string.GCM_connect_break), popup());
        assertEquals(View.VISIBLE, bt.getVisibility());
        assertNotNull(bt.getAnimation());
    }

    /** An input event as the given device sends it: a GameSir pad, a mouse or a keyboard. */
    private static <E extends InputEvent> E from(String device, int vendor, int product, E event) {
        // The device gets the given name, vendor id and product id, and is attached to the event
        // through its shadow. The same event object is returned.
        InputDevice input = ShadowInputDevice.makeInputDeviceNamed(device);
        ShadowInputDevice shadow = Shadow.extract(input);
        shadow.setVendorId(vendor);
        shadow.setProductId(product);
        ((ShadowInputEvent) Shadow.extract(event)).setDevice(input);
        return event;
    }

    /** A motion event of input device 7 (the pad) or 8 (a mouse). */
    private static MotionEvent motion(int action, int source, float... axes) {
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        props.id = 0;
        // Only SOURCE_MOUSE gets the mouse tool type and device id 8; every other source gets
        // device id 7.
        props.toolType = source == InputDevice.SOURCE_MOUSE ? MotionEvent.TOOL_TYPE_MOUSE : MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        // axes holds pairs of axis id and value: AXIS_X, 1f, AXIS_RZ, -1f sets X to 1 and RZ to
        // -1. An odd count throws on the missing value.
        for (int i = 0; i < axes.length; i += 2) coords.setAxisValue((int) axes[i], axes[i + 1]);
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 1, new MotionEvent.PointerProperties[] { props },
                new MotionEvent.PointerCoords[] { coords }, 0, 0, 1f, 1f, source == InputDevice.SOURCE_MOUSE ? 8 : 7, 0, source, 0);
    }

    private static MotionEvent padSticks() {
        // Full X and full negative RZ, which the tests below see end as yaw channel 1993 and pitch
        // channel 2000.
        return from(PAD, 0x05ac, 0x033d, motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, MotionEvent.AXIS_X, 1f, MotionEvent.AXIS_RZ, -1f));
    }

    private static final String PAD = "Gamesir-G3s";

    @Test
    public void hidAndUsbPadsReachTheDroneThroughTheScreensInputEvents() throws Exception {
        FPVInformActivity mode = openModeScreen();
        // A keyboard is no pad: Enter reaches the screen and presses the focused button.
        View bt = mode.findViewById(R.id.ibtn_modeselect_bluetooth);
        assertTrue(bt.requestFocus());
        // Thread.sleep lets real time pass, which idle() does not move; the wait comes before the
        // first key reaches the screen.
        Thread.sleep(510);
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            // Device id 3 and a keyboard name: the screen must handle this as an ordinary key, so
            // Enter clicks the focused Bluetooth button.
            mode.dispatchKeyEvent(from("AT Translated Set 2 keyboard", 0x0001, 0x0001, new KeyEvent(0, 0, action, KeyEvent.KEYCODE_ENTER, 0, 0, 3, 0)));
        }
        idle(10);
        // The scan popup proves the Enter press clicked the button.
        assertEquals(mode.getString(R.string.GCM_find), popup());

        SurfaceViewPlayer live = enter(mode, false);
        // Nor is a mouse: hovering over the screen leaves the sticks centred.
        int throttle = drone.autopilot.channels[0], yaw = drone.autopilot.channels[3];
        live.dispatchGenericMotionEvent(from("Logitech USB Optical Mouse", 0x046d, 0xc077,
                motion(MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE, MotionEvent.AXIS_X, 900f, MotionEvent.AXIS_Y, 700f)));
        // Both the real clock and the looper clock move on, so any deferred stick update would
        // have had time to arrive.
        Thread.sleep(300);
        idle(100);
        assertEquals(throttle, drone.autopilot.channels[0]);
        assertEquals(yaw, drone.autopilot.channels[3]);

        // true means the live screen consumed the pad event.
        assertTrue(live.dispatchGenericMotionEvent(padSticks()));
        await(() -> drone.autopilot.channels[3] == 1993 && drone.autopilot.channels[2] == 2000);

        // The drone's autopilot fields are changed under the drone's lock. A take-off status of 2
        // leads the app to set ISFLYING.
        synchronized (drone) {
            drone.autopilot.takeOffStatus = 2;
            drone.autopilot.distance = 1000; // 10 m out: going home takes 2 s
        }
        await(() -> FcConstants.ISFLYING);
        long t = SystemClock.uptimeMillis();
        // Device id 7 and the pad's name, so Y is handled as a pad button; a down and up pair sets
        // channel 4 to 1600.
        assertTrue(live.dispatchKeyEvent(from(PAD, 0x05ac, 0x033d, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_Y, 0, 0, 7, 0))));
        assertTrue(live.dispatchKeyEvent(from(PAD, 0x05ac, 0x033d, new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_Y, 0, 0, 7, 0))));
        await(() -> drone.autopilot.channels[4] == 1600);
        // Back still reaches the screen: it refuses to leave while the drone goes home.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The live screen stays open after Back while channel 4 is at 1600.
        assertFalse(live.isFinishing());
    }

    @Test
    public void hidPadGivesTheDroneNothingWhileTheRemoteModeForbidsIt() throws Exception {
        // Pad SDK settings written before any screen starts: the forbidden value is 1, the
        // first-run flag is false and the last time is now.
        app.getSharedPreferences("gamesir_config", 0).edit().putInt("gamesir_forbidden", 1).putBoolean("gamesir_isFirst", false)
                .putLong("gamesir_lastTime", System.currentTimeMillis()).commit();
        try {
            SurfaceViewPlayer live = enter(openModeScreen(), false);
            int yaw = drone.autopilot.channels[3], pitch = drone.autopilot.channels[2];
            assertTrue(live.dispatchGenericMotionEvent(padSticks()));
            Thread.sleep(300);
            idle(100);
            // Although the event is consumed, neither channel moves while forbidden is set.
            assertEquals(yaw, drone.autopilot.channels[3]);
            assertEquals(pitch, drone.autopilot.channels[2]);
        } finally {
            // Cleared in finally, so a failed assertion cannot leave the forbidden setting for
            // later tests.
            app.getSharedPreferences("gamesir_config", 0).edit().clear().commit();
        }
    }

    @Test
    public void padSticksAndButtonsFlyTheDrone() throws Exception {
        FPVInformActivity mode = openModeScreen();
        connectPad(mode.findViewById(R.id.ibtn_modeselect_bluetooth));
        enter(mode, false);
        // Channels: 0 throttle (left Y), 1 roll (right X), 2 pitch (right Y), 3 yaw (left X), 4 mode, 6 gimbal.
        pad.report(255, 0, 64, 192, 0, 0, 0, 0, 0);
        await(() -> drone.autopilot.channels[0] == 2000 && drone.autopilot.channels[1] == 800
                && drone.autopilot.channels[2] == 800 && drone.autopilot.channels[3] == 1993);
        pad.buttons(0, 0, 0);

        // D-pad down tilts the gimbal down while held, up tilts it back.
        pad.buttons(0, 0, StandInPad.HAT_DOWN);
        // Holding the D-pad down for 500 ms of looper time raises cameraAngle past 400.
        idle(500);
        pad.buttons(0, 0, 0);
        // Read after release, so the angle no longer changes while channel 6 catches up with it.
        int down = FcConstants.cameraAngle;
        assertTrue(down > 400);
        await(() -> drone.autopilot.channels[6] == down);
        pad.buttons(0, 0, StandInPad.HAT_UP);
        idle(200);
        pad.buttons(0, 0, 0);
        // 200 ms of D-pad up moves the angle back, though not necessarily all the way.
        assertTrue(FcConstants.cameraAngle < down);
        await(() -> drone.autopilot.channels[6] == FcConstants.cameraAngle);

        // Y toggles go-home while flying.
        synchronized (drone) {
            drone.autopilot.takeOffStatus = 2;
        }
        await(() -> FcConstants.ISFLYING);
        // Each button event is followed by an all-released report, so the next Y press is seen as
        // a new press.
        pad.buttons(StandInPad.Y, 0, 0);
        pad.buttons(0, 0, 0);
        await(() -> drone.autopilot.channels[4] == 1600);
        // A real-time gap separates the second Y press from the first.
        Thread.sleep(200);
        pad.buttons(StandInPad.Y, 0, 0);
        pad.buttons(0, 0, 0);
        await(() -> drone.autopilot.channels[4] == 1200);

        // Both stick clicks: emergency stop (sticks ignored), clicked again: release with throttle cut.
        pad.buttons(0, StandInPad.THUMBL | StandInPad.THUMBR, 0);
        pad.buttons(0, 0, 0);
        assertTrue(FcConstants.EnterEmergencyMode);
        pad.report(255, 0, 64, 192, 0, 0, 0, 0, 0);
        // Gbuffer[3] stays 128 despite the full stick report, which shows the sticks are ignored
        // during the emergency stop.
        assertEquals(128, FcConstants.Gbuffer[3]);
        pad.buttons(0, StandInPad.THUMBL | StandInPad.THUMBR, 0);
        assertFalse(FcConstants.EnterEmergencyMode);
        // Releasing the emergency stop also cuts throttle: channel 0 drops to 0.
        await(() -> drone.autopilot.channels[0] == 0);
        pad.buttons(0, 0, 0);
        // 2.1 s later Gbuffer[40] has gone back to 0.
        idle(2100);
        assertEquals(0, FcConstants.Gbuffer[40]);
    }

    @Test
    public void padL2TogglesThePhoneCameraInSplitMode() throws Exception {
        FPVInformActivity mode = openModeScreen();
        connectPad(mode.findViewById(R.id.ibtn_modeselect_bluetooth));
        View phoneCamera = enter(mode, true).findViewById(R.id.fpv_phone_camera);
        // Each L2 press flips the phone camera view, so three presses give shown, hidden, shown.
        for (int shown : new int[] { View.VISIBLE, View.GONE, View.VISIBLE }) {
            pad.buttons(0, StandInPad.L2, 0);
            pad.buttons(0, 0, 0);
            idle(300);
            assertEquals(shown, phoneCamera.getVisibility());
        }
    }

    @Test
    public void startHeldThreeSecondsTakesOffAndAShorterHoldDoesNot() throws Exception {
        enter(openModeScreen(), false);
        ShadowChoreographer.setPaused(true); // the countdown's animation frames would move the clock on
        // A 2 s hold followed by 1.5 s released does not take off, so the countdown must not
        // finish after an early release.
        start(KeyEvent.ACTION_DOWN);
        idle(2000);
        start(KeyEvent.ACTION_UP);
        idle(1500);
        assertEquals(0, drone.autopilot.takeOffStatus);
        start(KeyEvent.ACTION_DOWN);
        // A full 3 s hold does lead to take-off; the release afterwards must not cancel it.
        idle(3000);
        await(() -> drone.autopilot.takeOffStatus != 0);
        start(KeyEvent.ACTION_UP);
    }

    @Test
    public void startPressedWhileTheLiveScreenIsPausedLeavesNoTakeOffByteAfterRelease() throws Exception {
        enter(openModeScreen(), false);
        // The live screen is the last controller opened.
        ActivityController<?> live = screens.get(screens.size() - 1);
        live.pause(); // something covers the live screen: START goes straight to the take-off byte
        start(KeyEvent.ACTION_DOWN);
        // Gbuffer[8] is 16 only while START is held and is 0 again after release, with no looper
        // idling in between.
        assertEquals(16, FcConstants.Gbuffer[8]);
        start(KeyEvent.ACTION_UP);
        assertEquals(0, FcConstants.Gbuffer[8]);
        live.resume();
        // After resuming, the live screen's receiver is registered exactly once.
        assertEquals(1, Collections.frequency(shadowOf(app).getReceiversForIntent(new Intent("ACTION_BLE_CONNECTED")),
                ReflectionHelpers.getField(live.get(), "mGameSirReceiver")));
    }

    /** START as the pad's SDK hands it to FcService. */
    private void start(int action) {
        ButtonEvent event = new ButtonEvent();
        // Key code 32 is START, as the pad's SDK passes it to FcService.
        event.setKeyCode(32);
        event.setAction(action);
        // The event goes straight to FcService's listener, not through Bluetooth, so no pad
        // connection is needed.
        fc.get().gameSirEventListener.onGamesirButtonEvent(event);
    }

    @Test
    public void sdkFloatingWindowConnectsAndDisconnectsThePadAndHides() throws Exception {
        openModeScreen();
        // The dialog is opened through FcService's static interceptor; the idle lets the SDK add
        // its floating window.
        FcService.inputInterceptor.openConnectDialog();
        idle(100);
        View window = ReflectionHelpers.getStaticField(MyWindowManager.class, "bigWindow");
        // The label is found by id 10004, and its parent is the clickable connect control.
        TextView label = window.findViewById(10004);
        View connect = (View) label.getParent();
        connect.performClick();
        pad.advertise();
        pad.connect();
        // The connection is confirmed by both the app flag and the label changing to the text
        // given here.
        await(() -> FcConstants.isGameSirConnect && label.getText().toString().equals("\u65ad\u5f00"));
        connect.performClick();
        assertNull(ReflectionHelpers.getField(ble.get(), "mBluetoothGatt")); // the SDK lets go of the link
        pad.disconnect(); // and the link goes down
        await(() -> !FcConstants.isGameSirConnect && label.getText().toString().equals("\u8fde\u63a5"));
        ((ViewGroup) connect.getParent()).getChildAt(2).performClick();
        assertNull(ReflectionHelpers.getStaticField(MyWindowManager.class, "bigWindow"));
    }

    @Test
    public void padButtonsToggleHudPanelsAndThePadStateShowsOnTheLiveScreen() throws Exception {
        FPVInformActivity mode = openModeScreen();
        connectPad(mode.findViewById(R.id.ibtn_modeselect_bluetooth));
        SurfaceViewPlayer live = enter(mode, false);
        synchronized (drone) {
            drone.autopilot.takeOffStatus = 2;
        }
        await(() -> FcConstants.ISFLYING);
        View land = live.findViewById(R.id.btn_land), toolbar = live.findViewById(R.id.single_toolbar), guide = live.findViewById(R.id.iv_single_gamepad_guide);
        // With a pad connected and the drone flying, the land and go-home buttons stay hidden.
        assertEquals(View.GONE, land.getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.btn_gohome).getVisibility());

        // R2 held shows the pad guide over hidden controls; released, the controls come back.
        pad.buttons(0, StandInPad.R2, 0);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, guide.getVisibility());
        pad.buttons(0, 0, 0);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.GONE, guide.getVisibility());
        // B hides the HUD, and B again shows it.
        pad.buttons(StandInPad.B, 0, 0);
        pad.buttons(0, 0, 0);
        // B toggles the HUD. The real-time pause lets the second B press count as a new press.
        await(() -> toolbar.getVisibility() != View.VISIBLE);
        Thread.sleep(200);
        pad.buttons(StandInPad.B, 0, 0);
        pad.buttons(0, 0, 0);
        await(() -> toolbar.getVisibility() == View.VISIBLE);

        pad.disconnect();
        // Losing the pad raises warning 13 and brings the land button back.
        assertEquals(1, FcConstants.WARNING_TYPE[13]);
        await(() -> land.getVisibility() == View.VISIBLE);
    }
}
