/*
 * Runs the FPV mode screen (FPVInformActivity), the live screen (SurfaceViewPlayer) and FcService
 * against a StandInDrone, and checks both what the drone receives and what the screens show. Setup
 * opens the drone with a legacy link on port 9530, creates the telemetry service, and registers
 * the FcService and FloatWindowService binders; it also sets the help overlays' preference flags.
 * openModeScreen creates and starts FcService and can put the phone on the drone's Wi-Fi, and
 * enter() taps through to the live screen. Started screens are torn down in reverse order after
 * each test, and resetFlightState restores the static FPV state.
 */
package com.fentarel.android.flyingcamera.fpv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.activity.TopBarStatusGuideActivity;
import com.fentarel.android.flyingcamera.fpv.FPVMainActivity;
import com.fentarel.android.flyingcamera.fpv.camera.CameraInterfaceNew;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.flyingcamera.fpv.view.FPVCameraSettingsPopWindow;
import com.fentarel.android.flyingcamera.fpv.view.wheelpicker.WheelPicker;
import com.fentarel.android.flyingcamera.fpv.wifi.FentarelProtocal;
import com.fentarel.android.sdk.service.fca.DroneDataTransmissionService;
import com.fentarel.android.sdk.StandInLink;
import com.fentarel.standin.StandInDrone;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The FPV jobs through the real screens and FcService, against the stand-in drone. The test plays
 * the phone: the task page's link is up (extra isWifiConnected), the telemetry service runs, the
 * phone joins the drone's Wi-Fi, and the system creates and binds FcService.
 */
@RunWith(RobolectricTestRunner.class)
public class FpvScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controllers of every screen started, in start order. reset destroys them from last
     * to first, so a screen goes before the one that opened it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private StandInDrone drone;
    private ServiceController<DroneDataTransmissionService> telemetry;
    /**
     * The service is built in setup but only created when a test opens the mode screen, and
     * fcStarted records that so reset destroys it only in that case.
     */
    private ServiceController<FcService> fc;
    private boolean fcStarted;

    @Before
    public void phone() throws Exception {
        // serveLegacyLink(9530) makes the drone also serve the legacy link, which the legacy-link
        // test watches through its frame count.
        drone = StandInLink.open(app, StandInDrone.start(0, 0)).serveLegacyLink(9530);
        telemetry = Robolectric.buildService(DroneDataTransmissionService.class).create();
        fc = Robolectric.buildService(FcService.class);
        // FcService's binder is registered for the explicit component intent and for an action
        // intent named after the class in this package, so either form of bind reaches it.
        bindable(app, FcService.class, fc.get().onBind(null), new Intent(FcService.class.getName()).setPackage(app.getPackageName()));
        // FloatWindowService is built only to hand over its binder, and its lifecycle is never
        // run.
        bindable(app, FloatWindowService.class, Robolectric.buildService(FloatWindowService.class).get().onBind(null));
        // Both preference files start with their flags true, so the help overlays stay closed in
        // the other tests; the help test clears them.
        app.getSharedPreferences("ModeMengceng", 0).edit().putBoolean("mode_mengceng", true).commit();
        app.getSharedPreferences("NormalMengceng", 0).edit().putBoolean("normal_mengceng", true).putBoolean("fpv_mengceng", true).commit();
    }

    @After
    public void reset() throws Exception {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        if (fcStarted) fc.destroy();
        telemetry.destroy();
        StandInLink.close(drone);
        // The statics are reset only after the screens, the service and the link are shut down.
        resetFlightState();
    }

    /** The FPV code keeps its flight state in statics: back to how the app starts. */
    static void resetFlightState() {
        FcConstants.InitConstants();
        // The chained assignment sets all four flags to false.
        FcConstants.ORGWIFI = FcConstants.isGPSClosed = FcConstants.GPSisOK = FcConstants.ISLANDING = false;
        Arrays.fill(FcConstants.WARNING_TYPE, 0);
        FcConstants.ScreenMode = FcConstants.SINGLE_SCREEN;
        CameraInterfaceNew.CameraMode = CameraInterfaceNew.CAMERA_MODE_VIDEO;
        FentarelProtocal.takeland = 1200;
    }

    /** Robolectric creates no service on bind: each bind the app makes gets the service's binder. */
    static void bindable(Application app, Class<?> service, IBinder binder, Intent... more) {
        // A single ComponentName is used for every intent, so the app sees the same service
        // however it binds.
        ComponentName name = new ComponentName(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), name, binder);
        for (Intent intent : more) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Works like the upgrade test's wait, but is capped at 15 s of real time.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /**
     * setup() takes the screen through create, start and resume, and the controller is recorded
     * for teardown.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** A tap the screens take: they drop taps within 500 ms of the last one. */
    static void tap(View view) throws InterruptedException {
        // Sleeping 510 ms puts each tap just past the 500 ms window, so back-to-back tap() calls
        // are never dropped. This costs real time, not looper time.
        Thread.sleep(510);
        view.performClick();
        // Runs the click's posted work right away without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Returns the ImageView drawable's level, which the tests compare to check icon states.
     */
    private static int level(View root, int id) {
        return ((ImageView) root.findViewById(id)).getDrawable().getLevel();
    }

    /** The task page opens the mode screen, the system starts FcService, and the phone joins the drone's Wi-Fi. */
    private FPVInformActivity openModeScreen(Intent intent, boolean wifi) throws Exception {
        FPVInformActivity mode = start(FPVInformActivity.class, intent);
        // Flags 0 and start id 1 are what the system passes on a first start.
        fc.create().startCommand(0, 1);
        fcStarted = true;
        if (wifi) {
            // The phone's Wi-Fi info now carries this SSID, and the broadcast tells the app's
            // receivers that the network changed.
            joinWifi(app, "Breeze-0001");
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            // Waits until the app has seen the Wi-Fi and has received a GPS fix from the drone's
            // telemetry.
            await(() -> FcConstants.ISWIFIAVAILABLE && FcConstants.GPSisOK);
        }
        return mode;
    }

    /** The phone on a Wi-Fi network whose DHCP server is the stand-in drone; no broadcast yet. */
    static void joinWifi(Application app, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(-50);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo stores an address as an int with the first octet in the low byte, so 0x0100007F
        // reads 7F, 00, 00, 01 from the low byte up.
        dhcp.serverAddress = 0x0100007F; // 127.0.0.1
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The connectivity manager also reports Wi-Fi as connected, so code that checks the
        // network type sees the same state as the Wi-Fi manager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public FPVInformActivity openModeScreen(boolean wifi) throws Exception {
        // The isWifiConnected extra matches whether the phone joins the drone's Wi-Fi.
        return openModeScreen(new Intent(app, FPVInformActivity.class).putExtra("isWifiConnected", wifi), wifi);
    }

    public SurfaceViewPlayer enter(FPVInformActivity mode, boolean split) throws Exception {
        // In split mode the mode-select button is tapped before entering, so ScreenMode must read
        // 2, and 1 otherwise.
        if (split) tap(mode.findViewById(R.id.ibtn_modeselect_mode));
        tap(mode.findViewById(R.id.fpv_enter));
        assertEquals(split ? 2 : 1, FcConstants.ScreenMode);
        // The live screen is built from the intent the mode screen started, so it gets the extras
        // the app passed.
        return start(SurfaceViewPlayer.class, shadowOf(mode).getNextStartedActivity());
    }

    /** A gamepad button pressed and released, as the pad's SDK hands it to FcService. */
    private void pad(int key) {
        // Action 0 is pressed down and action 1 is released.
        for (int action = 0; action <= 1; action++) press(key, action);
    }

    /** A gamepad button going down (0) or up (1), as the pad's SDK hands it to FcService. */
    public void press(int key, int action) {
        ButtonEvent event = new ButtonEvent();
        event.setKeyCode(key);
        event.setAction(action);
        // The event goes straight to FcService's listener field.
        fc.get().gameSirEventListener.onGamesirButtonEvent(event);
    }

    @Test
    public void modeScreenShowsTheDroneOffersLandAndHomeInFlightAndReturnsItsState() throws Exception {
        FPVInformActivity mode = openModeScreen(true);
        // Waiting for the battery and satellite labels shows that telemetry has reached the
        // screen.
        await(() -> text(mode, R.id.drone_battery_text).equals("100%") && text(mode, R.id.tv_status_gps_nums).equals("12"));
        View land = mode.findViewById(R.id.btn_inform_land), home = mode.findViewById(R.id.btn_inform_gohome);
        // The land button is hidden while the drone is on the ground.
        assertEquals(View.GONE, land.getVisibility());

        // Locking the drone updates the three values together with respect to any code that also
        // locks it.
        synchronized (drone) {
            drone.autopilot.takeOffStatus = 2; // flying 20 m up, 1 km out
            drone.autopilot.altitudeCm = 2000;
            drone.autopilot.distance = 100_000;
        }
        await(() -> land.getVisibility() == View.VISIBLE && home.getVisibility() == View.VISIBLE);
        tap(home);
        // Tapping home must set channel 4 to 1600, and the second tap below sets it to 600.
        await(() -> drone.autopilot.channels[4] == 1600);
        assertEquals(2, level(home, R.id.btn_inform_gohome));
        Thread.sleep(1000); // past the screen's back delay: back is refused only because the drone goes home
        mode.onBackPressed();
        // Back is refused, so the screen stays open.
        assertFalse(mode.isFinishing());
        tap(home);
        await(() -> drone.autopilot.channels[4] == 600);
        tap(land);
        // Tapping land must set channel 10 to 2000 and raise the app's landing flag.
        await(() -> drone.autopilot.channels[10] == 2000 && FcConstants.ISLANDING);

        mode.onBackPressed();
        assertTrue(mode.isFinishing());
        // After landing, back is accepted and the screen returns result 200 with its state in
        // extras.
        assertEquals(200, shadowOf(mode).getResultCode());
        Intent state = shadowOf(mode).getResultIntent();
        assertTrue(state.getBooleanExtra("isWiFiConnected", false));
        assertTrue(state.getBooleanExtra("isLanding", false));
        assertEquals(400, state.getIntExtra("CameraAngle", 0));
    }

    @Test
    public void legacyUdpLinkFliesUntilTheSsidPollSeesAnotherNetwork() throws Exception {
        openModeScreen(true);
        // More than three frames shows the legacy link is sending before the network changes.
        await(() -> drone.autopilot.legacyFrames > 3);
        joinWifi(app, "HomeNetwork"); // still connected, so only the SSID poll reports the loss
        await(() -> !FcConstants.ISWIFIAVAILABLE);
        // 300 ms of looper time lets the loss handling finish before the frame count is sampled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int sent = drone.autopilot.legacyFrames;
        Thread.sleep(600);
        // At most one frame may arrive in the 600 ms of real time, because one may be in flight
        // when sampled.
        assertTrue(drone.autopilot.legacyFrames <= sent + 1);
    }

    @Test
    public void statusIconsOpenTheStatusGuide() throws Exception {
        FPVInformActivity mode = openModeScreen(false);
        mode.findViewById(R.id.ll_topbar_status).performClick();
        assertEquals(TopBarStatusGuideActivity.class.getName(), shadowOf(mode).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveScreenShowsTelemetryWithPopupsInNormalModeAndABannerInSplitMode() throws Exception {
        // The values are set before any screen opens, so the first readings already carry them.
        synchronized (drone) {
            drone.autopilot.altitudeCm = 1250;
            drone.autopilot.distance = 3000;
            drone.autopilot.batteryPercent = 15; // first low-voltage level
        }
        FPVInformActivity mode = openModeScreen(true);
        SurfaceViewPlayer live = enter(mode, false);
        // Entering the live screen must set channel 4 to 1200.
        await(() -> drone.autopilot.channels[4] == 1200); // GPS flight mode
        View single = live.findViewById(R.id.single_screen_ui);
        assertEquals(View.VISIBLE, single.getVisibility());
        // The height of 1250 shows as 12.50 M and the distance of 3000 as 30.00 M, so each value
        // is divided by 100 and shown with two decimals.
        await(() -> text(single, R.id.height_text).equals("12.50 M") && text(single, R.id.distance_text).equals("30.00 M")
                && text(single, R.id.sdcard_text).equals("16.00GB"));
        assertEquals("15%", text(single, R.id.drone_battery_text));
        assertEquals("12", text(single, R.id.tv_status_gps_nums));
        assertEquals(1, level(single, R.id.iv_status_gyroscope));
        assertNotEquals(0, level(single, R.id.wifi_zhuangtai));
        // In normal mode the warning appears as a popup window, and its text must be the first
        // low-voltage string.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(live.getString(R.string.warning_type_LowVoltage_1st), text(popup, R.id.common_alert_dialog_content));

        // The controller is removed from the list before it is destroyed, so reset does not
        // destroy it a second time.
        screens.remove(screens.size() - 1).pause().stop().destroy(); // back to the mode screen
        live = enter(mode, true);
        View divided = live.findViewById(R.id.divide_screen_ui);
        assertEquals(View.VISIBLE, divided.getVisibility());
        // In split mode the single-screen layout is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, live.findViewById(R.id.single_screen_ui).getVisibility());
        View right = live.findViewById(R.id.right_toolbar);
        await(() -> text(right, R.id.drone_battery_text).equals("15%") && text(divided, R.id.height_text).equals("12.50 M"));
        View banner = live.findViewById(R.id.left_warning);
        // In split mode the warning shows as a banner on the left instead of a popup.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0, level(banner, R.id.warning_icon));
    }

    @Test
    public void cameraFromTheLiveScreen() throws Exception {
        SurfaceViewPlayer live = enter(openModeScreen(true), false);
        // Waits until the drone's photo mode and free card space reach the app; resetFlightState
        // sets the camera mode back to video between tests.
        await(() -> CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_PHOTO && FcConstants.SDCardRemainSizeInDrone > 200);
        pad(2048); // R1: photo
        await(() -> drone.camera.media.size() == 1);
        pad(1024); // L1: to video
        await(() -> drone.camera.mode == 1 && CameraInterfaceNew.CameraMode == CameraInterfaceNew.CAMERA_MODE_VIDEO);
        pad(2048); // R1: record
        View rec = live.findViewById(R.id.single_screen_ui).findViewById(R.id.rl_record_time);
        // Record status 3 on the drone and the REC overlay on screen show that recording began,
        // and status 1 after the next press shows it stopped.
        await(() -> drone.camera.recordStatus == 3 && rec.getVisibility() == View.VISIBLE);
        assertTrue(text(rec, R.id.record_time).startsWith("REC"));
        pad(2048);
        // The second media item is the video, whose name ends in .MOV.
        await(() -> drone.camera.recordStatus == 1 && drone.camera.media.get(1).name.endsWith(".MOV"));

        tap(live.findViewById(R.id.ll_camera_settings));
        // The field is read directly from the live screen, and the wait below is for its dialog
        // and grid to exist.
        DialogFragment settings = live.mDialogFragmentWindow;
        await(() -> settings.getDialog() != null && settings.getDialog().findViewById(R.id.gridview) != null);
        GridView grid = settings.getDialog().findViewById(R.id.gridview);
        // The grid cell at index 3 is clicked, and the drone's wbMode must become 3.
        grid.performItemClick(grid.getChildAt(3), 3, 3); // sunset
        await(() -> drone.camera.wbMode == 3);
        // The right arrow moves to the exposure page, where the wheel starts at position 6.
        settings.getDialog().findViewById(R.id.ic_fpv_camerasetting_right).performClick();
        await(() -> settings.getDialog().findViewById(R.id.exposure_main_wheel) != null
                && ((WheelPicker) settings.getDialog().findViewById(R.id.exposure_main_wheel)).getCurrentItemPosition() == 6);
        WheelPicker wheel = settings.getDialog().findViewById(R.id.exposure_main_wheel);
        wheel.measure(0, 0);
        // Treating the wheel as five items tall, an upward drag of two item heights moves the
        // selection by two items.
        float item = wheel.getMeasuredHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, and only y changes, from 100 to 100 minus two
        // items.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 100 - 2 * item, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 100 - 2 * item, 0));
        await(() -> drone.camera.evNum == 10 && drone.camera.evDen == 10); // +1.0 EV
        settings.getDialog().findViewById(R.id.ic_fpv_camerasetting_right).performClick();
        await(() -> settings.getDialog().findViewById(R.id.rbtn_fm_sixty) != null);
        tap(settings.getDialog().findViewById(R.id.rbtn_fm_sixty));
        await(() -> drone.camera.flickerMode == 2);
        // the same pages as a popup window: its tab labels follow the page
        FPVCameraSettingsPopWindow popup = new FPVCameraSettingsPopWindow(live);
        ((ViewPager) popup.getContentView().findViewById(R.id.id_page_vp)).setCurrentItem(2);
        // With page 2 current, that page's tab label must turn blue.
        assertEquals(Color.BLUE, ((TextView) popup.getContentView().findViewById(R.id.id_tab_fm_tv)).getCurrentTextColor());
    }

    /** The overlay's pager cycles over its pages, and the overlay shows. */
    private static void assertHelp(DialogFragment help, int pager, int pages) {
        // Checks that the overlay shows, that its pages are distinct classes, and that the item at
        // index pages equals item 0, so the adapter wraps around.
        assertTrue(help.getDialog().isShowing());
        ViewPager vp = help.getDialog().findViewById(pager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) vp.getAdapter();
        Set<Class<?>> kinds = new HashSet<>();
        for (int i = 0; i < pages; i++) kinds.add(adapter.getItem(i).getClass());
        assertEquals(pages, kinds.size());
        assertEquals(adapter.getItem(0).getClass(), adapter.getItem(pages).getClass());
    }

    @Test
    public void helpOverlaysShowOnTheFirstVisitAndFromTheHelpButtons() throws Exception {
        // Clearing both preference files makes the screens treat this as a first visit.
        app.getSharedPreferences("ModeMengceng", 0).edit().clear().commit();
        app.getSharedPreferences("NormalMengceng", 0).edit().clear().commit();
        FPVInformActivity mode = openModeScreen(false);
        // The overlay is found by the empty tag it was added under.
        DialogFragment help = (DialogFragment) mode.getSupportFragmentManager().findFragmentByTag("");
        assertHelp(help, R.id.vp_mode_normal_mengceng, 6);
        ((ViewPager) help.getDialog().findViewById(R.id.vp_mode_normal_mengceng)).setCurrentItem(5);
        View back = help.getDialog().findViewById(R.id.iv_mode_mengceng_back);
        // The back control is visible on the last page, index 5 of 6.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After back, the dialog is either gone or no longer showing.
        assertFalse(help.getDialog() != null && help.getDialog().isShowing());
        assertTrue(app.getSharedPreferences("ModeMengceng", 0).getBoolean("mode_mengceng", false)); // not shown by itself again
        // The help button reopens the same fragment instance.
        tap(mode.findViewById(R.id.ibtn_modeselect_bangzhu));
        assertHelp(help, R.id.vp_mode_normal_mengceng, 6);
        help.dismiss();

        SurfaceViewPlayer live = enter(mode, false);
        DialogFragment liveHelp = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("");
        // The live screen's overlay has 5 pages, and showing it sets the live screen's flag, which
        // is checked next.
        assertHelp(liveHelp, R.id.vp_normal_mengceng, 5);
        assertTrue(app.getSharedPreferences("NormalMengceng", 0).getBoolean("normal_mengceng", false));
        liveHelp.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The live screen's help button shows the same overlay again.
        tap(live.findViewById(R.id.ll_bangzhu_settings));
        assertHelp(liveHelp, R.id.vp_normal_mengceng, 5);
    }

    @Test
    public void testLauncherStartedByIntentOpensTheModeScreenIndoors() throws Exception {
        Intent launch = new Intent().setClassName(app, FPVMainActivity.class.getName());
        // The launcher is checked to be exported, because it is started by an explicit component
        // intent.
        assertTrue(app.getPackageManager().getActivityInfo(launch.getComponent(), 0).exported);
        FPVMainActivity main = start(FPVMainActivity.class, launch);
        main.findViewById(R.id.btn_bt_test).performClick(); // GPS closed
        main.findViewById(R.id.btn_enterfpv).performClick();
        // The mode screen is built from the intent the launcher started, and the phone does not
        // join Wi-Fi.
        FPVInformActivity mode = openModeScreen(shadowOf(main).getNextStartedActivity(), false);
        assertTrue(FcConstants.isGPSClosed);
        assertEquals(800, FcConstants.cameraAngle);
        // The title shows the indoor variant because GPS was closed.
        assertEquals(mode.getString(R.string.toolbar_tilte_normal_flight_mode_indoor), text(mode, R.id.toolBar_title_textView));
    }
}
