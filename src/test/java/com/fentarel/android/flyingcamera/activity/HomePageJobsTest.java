/*
 * Robolectric tests that drive HomePageActivity against a StandInDrone started for each test:
 * auto-connect after a Wi-Fi broadcast, the status bar, warning dialogs, flight-log rows and the
 * CSV file, the control stream's rate, emergency stop, task-page modes, guides, the drawer, keys
 * and the theme. start resets the FlyingLogDao singleton, starts the drone and builds the
 * activity; stop tears down the activity, any services a test built, the static warning dialog,
 * the drone and the SDK. Tests that need a connection call join first, which sends the Wi-Fi
 * connect broadcast and builds the telemetry service the activity asked for. Telemetry arrives
 * from other threads, so await and during poll in wall-clock time while idling the main looper,
 * and tap sleeps past the app's double-tap guard before clicking.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.SharePreference;
import com.fentarel.android.flyingcamera.database.DBHelper;
import com.fentarel.android.flyingcamera.database.FlyingLogDao;
import com.fentarel.android.flyingcamera.entity.ThemeInfo;
import com.fentarel.android.flyingcamera.entity.VersionInfo;
import com.fentarel.android.flyingcamera.gps.GPSService;
import com.fentarel.android.flyingcamera.library.WarningDialog.WarningType;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.sdk.SDKInitializer;
import com.fentarel.android.sdk.service.fca.DroneDataTransmissionService;
import com.fentarel.android.sdk.util.SystemUtil;
import com.fentarel.standin.StandInDrone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home page's own jobs against the stand-in drone: connect, status bar, warnings, stream, log, task page. */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {

    /**
     * A fresh StandInDrone is started for each test in start and closed in stop.
     */
    private StandInDrone drone;
    private ActivityController<HomePageActivity> controller;
    HomePageActivity activity;
    /**
     * telemetry and gps stay null unless a test builds them, and stop destroys only the ones that
     * are set.
     */
    private ServiceController<DroneDataTransmissionService> telemetry;
    private ServiceController<GPSService> gps;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field log = FlyingLogDao.class.getDeclaredField("instance"); // keeps the context of an earlier test
        log.setAccessible(true);
        // Nulling the static instance makes the DAO build a new one on this test's context.
        log.set(null, null);
        drone = StandInDrone.start(9528, 0);
        // Moving the camera clock back a day lets the connect test prove the app sets it: it later
        // waits for the offset to come within 2000 ms.
        drone.camera.clockOffsetMs = -86_400_000L;
        // With this guide flag off, tapping the tasks icon goes straight to TaskPageFragment; the
        // guide test turns the flag back on.
        SharedPreferencesUtil.put(RuntimeEnvironment.getApplication(), "guide_task_page", false);
        // setup() takes the activity through create, start and resume before any test runs.
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() throws Exception {
        // The activity goes down before the drone is closed, so it does not keep talking to a
        // closed drone.
        controller.pause().stop().destroy();
        if (telemetry != null) telemetry.destroy();
        if (gps != null) gps.destroy();
        // This dialog field is static; one left set by a test would otherwise be seen by the next
        // HomePageActivity.
        HomePageActivity.mWarningDialog = null;
        drone.close();
        SDKInitializer.getInstance().release();
    }

    /** The phone joins the drone's Wi-Fi; the system starts the telemetry service the app asks for. */
    void join() throws Exception {
        // The SSID set here appears quoted in the connect toast, and the -50 RSSI is what the
        // Wi-Fi icon is drawn from after an RSSI broadcast.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setSSID("Breeze_0001");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        wifiState(NetworkInfo.State.CONNECTED);
        // Connecting also swaps in HomeFragment, and the service is checked only after both have
        // happened.
        await(() -> activity.getConnectedStatus() && current() instanceof HomeFragment);
        // Robolectric records startService calls but does not run them, so the recorded intent is
        // checked and the service is built by hand from it.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(DroneDataTransmissionService.class.getName(), service.getComponent().getClassName());
        telemetry = Robolectric.buildService(DroneDataTransmissionService.class, service).create();
    }

    private void wifiState(NetworkInfo.State state) {
        Intent change = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // ShadowNetworkInfo.newInstance takes the detailed state, network type, subtype,
        // availability and state; only CONNECTED and DISCONNECTED are ever passed here.
        change.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        activity.sendBroadcast(change);
        // The broadcast is delivered on the main looper, so it is idled before the caller looks at
        // the result.
        idle(10);
    }

    private Fragment current() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_place);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 15 s of real time, idling the looper on each pass, because
        // the drone and service work on their own threads; the test fails on timeout.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle(10);
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** Real time passes with the main looper running, e.g. to see that a count stays put. */
    private void during(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) idle(10);
    }

    private <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    private void tap(int id) throws InterruptedException {
        Thread.sleep(850); // the app's double-tap guards
        // performClick returns true only if a click listener ran, so a tap on a view that has none
        // fails the test.
        assertTrue(view(id).performClick());
        idle(300);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and no meta keys are set; callers choose
        // the action and position.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Slides a slide-to-confirm bar to its end, once its panel's animations are over. */
    private void slide(int id) {
        idle(1100);
        View slide = view(id);
        // The touch starts half the bar's height in from the left edge, on the thumb, and ends the
        // same distance past the right end. For example, a 100 px tall bar is pressed at (50, 50)
        // and released at (width + 50, 50).
        float y = slide.getHeight() / 2f;
        touch(slide, MotionEvent.ACTION_DOWN, y, y);
        touch(slide, MotionEvent.ACTION_MOVE, slide.getWidth() + y, y);
        touch(slide, MotionEvent.ACTION_UP, slide.getWidth() + y, y);
        idle(10);
    }

    /** Draws the screen as time passes, so that scrolling views (the drawer) settle. */
    private void settle() {
        View decor = activity.getWindow().getDecorView();
        // Twenty draws, 50 ms of looper time apart, cover one second, enough for the drawer's
        // scroller to finish.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            idle(50);
            decor.draw(new Canvas(bitmap));
        }
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int image(int id) {
        // The shadow records which resource each drawable was made from, so icons are compared by
        // R.drawable id.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private short ch(int i) {
        // Reads channel i as the StandInDrone last recorded it from the app's control frames.
        return drone.autopilot.channels[i];
    }

    void openTaskPage() throws InterruptedException {
        tap(R.id.iv_tasks);
        // The transaction queued by the tap is run at once, so current() sees the new fragment.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(current() instanceof TaskPageFragment);
    }

    private void back() {
        // Back is sent straight to onKeyDown, and pending fragment transactions are run so that
        // current() is up to date afterwards.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.getFragmentManager().executePendingTransactions();
        idle(300);
    }

    private int logRows() {
        // Counts the flying_log rows through a fresh DBHelper; the cursor and the helper are both
        // closed before returning.
        DBHelper db = new DBHelper(activity);
        try (Cursor c = db.getReadableDatabase().rawQuery("select count(*) from flying_log", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void autoConnectReadsAndStoresTheVersionsAndTheStatusBarFollowsTelemetry() throws Exception {
        drone.autopilot.imuState = 0x07; // a fault: no optical flow or IPS module
        join();
        // The connect toast is the connected string followed by the quoted SSID set in join.
        assertEquals(activity.getString(R.string.connected) + "\"Breeze_0001\"", ShadowToast.getTextOfLatestToast());
        // versions stored, camera clock set, autopilot settings read (take-off height 1.5 m)
        await(() -> "1.0.0".equals(SharePreference.getVersionInfo(activity).getAutopilotVersion())
                && Math.abs(drone.camera.clockOffsetMs) < 2000 && activity.getDroneDefaultTakeOffHeight() == 15);
        VersionInfo versions = SharePreference.getVersionInfo(activity);
        assertEquals("main", versions.getVersionBranch());
        assertEquals("1.0.0", versions.getCameraVersion());
        // the status bar: battery, satellites and the module icons the stand-in's imu bits give
        drone.autopilot.batteryPercent = 50;
        await(() -> text(R.id.tv_energy).equals("50%"));
        // 12 is the StandInDrone's satellite count as it starts; 7 later turns the GPS icon to its
        // error form.
        assertEquals("12", text(R.id.tv_status_gps_nums));
        assertEquals(R.drawable.ic_topbar_enable_gps, image(R.id.iv_status_gps));
        assertEquals(R.drawable.ic_topbar_enable_compass, image(R.id.iv_status_compass));
        assertEquals(R.drawable.ic_topbar_error_sonar, image(R.id.iv_status_sonar));
        assertEquals(R.drawable.ic_topbar_error_ips, image(R.id.iv_status_ips));
        assertEquals(R.drawable.ic_topbar_enable_gyroscope, image(R.id.iv_status_gyroscope));
        // Only the imu bits and the satellite count change here; the test waits until the status
        // bar follows both.
        drone.autopilot.imuState = 0x7F;
        drone.autopilot.satellites = 7;
        await(() -> image(R.id.iv_status_ips) == R.drawable.ic_topbar_enable_ips && text(R.id.tv_status_gps_nums).equals("7"));
        assertEquals(R.drawable.ic_topbar_enable_sonar, image(R.id.iv_status_sonar));
        assertEquals(R.drawable.ic_topbar_error_gps, image(R.id.iv_status_gps));
        // After the RSSI broadcast, the icon reflects the -50 set in join.
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        idle(10);
        assertEquals(R.drawable.ic_wifi_signal_4, image(R.id.iv_status_wifi));
        // tapping the bar opens the 5-page icon guide
        tap(R.id.ll_topbar_status);
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopBarStatusGuideActivity.class.getName(), guide.getComponent().getClassName());
        TopBarStatusGuideActivity status = Robolectric.buildActivity(TopBarStatusGuideActivity.class, guide).setup().get();
        // The status guide is built from the intent the home page started, and its pager holds
        // five pages.
        assertEquals(5, ((ViewPager) status.findViewById(R.id.vp_pager)).getAdapter().getCount());
        // the Wi-Fi drops: the bar goes grey
        wifiState(NetworkInfo.State.DISCONNECTED);
        assertEquals(R.drawable.ic_wifi_signal_0, image(R.id.iv_status_wifi));
        assertFalse(activity.getConnectedStatus());
    }

    @Test
    public void warningsFromTelemetryInAFlightMode() throws Exception {
        join(); // the stand-in as it starts: no fault
        // Clearing the liability and guide flags lets the pilot button open TripodFragment without
        // a disclaimer or guide in between.
        SharedPreferencesUtil.put(activity, "liability_pilot", false);
        SharedPreferencesUtil.put(activity, "guide_pilot", false);
        openTaskPage();
        tap(R.id.ib_pilot);
        assertTrue(current() instanceof TripodFragment);
        // Half a second of polling shows that a fault-free drone raises no warning.
        during(500);
        assertNull(HomePageActivity.mWarningDialog);
        // each condition shows its warning, and clearing it takes the warning away
        Object[][] cases = {{0x7D, 0, 0x8C, WarningType.COMPASS_MALFUNCTION}, {0x7B, 0, 0x8C, WarningType.MAGNETIC_INTERFERENCE},
                {0x5F, 0, 0x8C, WarningType.OPTICAL_FLOW_DAMAGE}, {0x7F, 0x04, 0x8C, WarningType.MOTOR_STALL},
                {0x7F, 0x80, 0x8C, WarningType.ELECTRON_RAIL}, {0x7F, 0, 0x0C, WarningType.GPS_LOST}};
        for (Object[] c : cases) {
            drone.autopilot.imuState = (int) c[0];
            drone.autopilot.errorFlags = (int) c[1];
            drone.autopilot.satellites = (int) c[2];
            await(() -> activity.mCurrentWarningType == c[3] && HomePageActivity.mWarningDialog != null);
            drone.autopilot.imuState = 0x7F;
            drone.autopilot.errorFlags = 0;
            drone.autopilot.satellites = 0x8C;
            await(() -> HomePageActivity.mWarningDialog == null);
        }
        // low voltage stays until confirmed
        drone.autopilot.batteryPercent = 20;
        await(() -> activity.mCurrentWarningType == WarningType.LOW_VOLTAGE_FIRT && HomePageActivity.mWarningDialog != null);
        // Confirming clears the low-voltage dialog so the no-fly-zone alert can show next.
        activity.dismissWarningDialog();
        // no-fly zone near by, and a failed take-off
        drone.autopilot.noFlyZoneFlags = 1;
        // The latest dialog can be null or lack the content view while telemetry catches up, so
        // both are checked before its text is compared.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(R.id.common_alert_dialog_content);
            return message != null && message.getText().toString().equals(activity.getString(R.string.no_fly_less_than_6_dot_5));
        });
        drone.autopilot.takeOffStatus = 3;
        await(() -> activity.mTakeOffFailedDialog != null);
        // the Wi-Fi drops in flight
        drone.autopilot.takeOffStatus = 2;
        drone.autopilot.landing = false;
        wifiState(NetworkInfo.State.DISCONNECTED);
        await(() -> activity.mCurrentWarningType == WarningType.WIFI_LOST_OUTDOOR);
    }

    @Test
    public void warningRulesFollowTheModeAndTheStatusBits() throws Exception {
        Bundle ok = new Bundle();
        // ok is a frame with every warning key at 0 and every status key at 1; noGpsWeakFlow
        // copies it with GPS readiness and optical-flow data set to 0.
        for (String key : new String[]{"1stVoltageWarning", "2stVoltageWarning", "motorWarning", "electronRailWarning"}) ok.putInt(key, 0);
        for (String key : new String[]{"geomagneticStatus", "geomagneticDataStatus", "ipsModuleStatus", "ipsDataStatus", "nsatIsReady"}) ok.putInt(key, 1);
        Bundle noGpsWeakFlow = new Bundle(ok);
        noGpsWeakFlow.putInt("nsatIsReady", 0);
        noGpsWeakFlow.putInt("ipsDataStatus", 0);
        // the task page (mode 600) shows no warnings at all
        activity.updateStatusDisplayInfo(noGpsWeakFlow);
        assertNull(HomePageActivity.mWarningDialog);
        // indoors (2000): no GPS is no warning, weak optical flow is
        activity.onChannelDataChange(1200, 1200, 1200, 1200, 2000, 1200, 400, 0, 0, 1200, 2000, 1200);
        activity.updateStatusDisplayInfo(noGpsWeakFlow);
        assertEquals(WarningType.OPTICAL_FLOW_WEAK, activity.mCurrentWarningType);
        // Dismissing and then sending a clean frame clears the warning, so the outdoor case starts
        // with none open.
        activity.dismissWarningDialog();
        activity.updateStatusDisplayInfo(ok);
        // outdoors (1200): GPS lost warns, weak flow does not
        activity.onChannelDataChange(1200, 1200, 1200, 1200, 1200, 1200, 400, 0, 0, 1200, 2000, 1200);
        activity.updateStatusDisplayInfo(noGpsWeakFlow);
        assertEquals(WarningType.GPS_LOST, activity.mCurrentWarningType);
        // a warning raised while another is open stays unshown; one already shown is not shown again
        activity.dismissWarningDialog();
        activity.updateStatusDisplayInfo(noGpsWeakFlow);
        assertNull(HomePageActivity.mWarningDialog);
        // a frame without a warning key counts as that warning
        ok.remove("1stVoltageWarning");
        activity.updateStatusDisplayInfo(ok);
        assertEquals(WarningType.LOW_VOLTAGE_FIRT, activity.mCurrentWarningType);
    }

    @Test
    public void aWarningOpenAsTheScreenIsDestroyedDoesNotSilenceTheNextScreen() {
        Bundle faults = new Bundle(); // a frame without its status keys: every warning at once
        activity.onChannelDataChange(1200, 1200, 1200, 1200, 1200, 1200, 400, 0, 0, 1200, 2000, 1200);
        activity.updateStatusDisplayInfo(faults);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // the screen goes with the warning open; the next home page gets the same frame
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        activity = controller.get();
        activity.onChannelDataChange(1200, 1200, 1200, 1200, 1200, 1200, 400, 0, 0, 1200, 2000, 1200);
        activity.updateStatusDisplayInfo(faults);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotSame("no new warning shown", first, warning);
        assertTrue(warning.isShowing());
    }

    @Test
    public void everyTenthTelemetryFrameIsLogged() {
        Bundle frame = new Bundle();
        for (int i = 1; i <= 20; i++) {
            activity.updateStatusDisplayInfo(frame);
            if (i == 9) assertEquals(0, logRows());
            if (i == 10) assertEquals(1, logRows());
            if (i == 19) assertEquals(1, logRows());
        }
        assertEquals(2, logRows());
    }

    @Test
    public void flightLogGoesToTheTableAndTheCsvFile() throws Exception {
        join();
        await(() -> logRows() >= 3);
        // A single CSV file is expected in the log directory for this connection.
        File[] logs = new File(SystemUtil.getDiskRootDir(activity, "BreezeCamLog")).listFiles();
        assertEquals(1, logs.length);
        List<String> lines = Files.readAllLines(logs[0].toPath());
        assertEquals("YC", lines.get(0));
        assertTrue(lines.contains("DroneSN:BRZ0000000000001"));
        int title = lines.indexOf("UTC,TimeStamp,flightMode,distance,height,loseGPSAct,goHomeHeight,maxHeight,maxDistance,maxSpeed,alt,IMU_Sta,lat,lon,AutoTakeOFF,roll,pitch,yaw,motorStatus,errorFlags,nsat,voltage");
        assertTrue(title > 0);
        // rows after the title: 22 fields each, as many as the table holds (give or take the one being written)
        int rows = lines.size() - title - 1;
        assertTrue(rows >= 2 && Math.abs(rows - logRows()) <= 1);
        String[] row = lines.get(title + 1).split(",");
        assertEquals(22, row.length);
        // Counting from UTC at 0, index 12 is the lat column of the title line.
        assertEquals("225431000", row[12]);
    }

    @Test
    public void emergencyStopSendsThrottleZeroForExactly30Frames() throws Exception {
        join();
        // The test waits until control frames are flowing with channel 0 at 1200 before stopping.
        await(() -> drone.autopilot.controlFrames > 0 && ch(0) == 1200);
        for (int stop = 1; stop <= 2; stop++) {
            // double-tap the status title, then slide to confirm
            View title = view(R.id.tv_status_title);
            long t = SystemClock.uptimeMillis();
            // Each row holds an event time and an action: two down-up pairs 150 ms apart, which
            // the title takes as a double tap.
            for (long[] e : new long[][]{{t, MotionEvent.ACTION_DOWN}, {t + 50, MotionEvent.ACTION_UP}, {t + 150, MotionEvent.ACTION_DOWN}, {t + 200, MotionEvent.ACTION_UP}}) {
                MotionEvent m = MotionEvent.obtain(e[0], e[0], (int) e[1], 5, 5, 0);
                title.dispatchTouchEvent(m);
                m.recycle();
            }
            assertEquals(View.VISIBLE, view(R.id.pop_emergency_tips).getVisibility());
            slide(R.id.sv_emergency);
            // zeroThrottleFrames counts across both rounds, so the expected total is 30 after the
            // first stop and 60 after the second.
            int frames = 30 * stop;
            await(() -> drone.autopilot.zeroThrottleFrames == frames && ch(0) == 1200);
            // A further 300 ms without change shows that exactly 30 frames were sent and no more.
            during(300);
            assertEquals(frames, drone.autopilot.zeroThrottleFrames);
            // The confirm panel has to close before the next round double-taps again.
            await(() -> view(R.id.pop_emergency_tips).getVisibility() == View.GONE);
        }
    }

    @Test
    public void controlStreamRunsAt30msAndAgainAfterFpvAndSendsGpsOnlyInFollowMe() throws Exception {
        join();
        openTaskPage();
        // The test waits for the task page's channel values before counting, so the rate is
        // measured on the steady stream.
        await(() -> ch(4) == 600 && ch(10) == 2000 && ch(6) == 400);
        int before = drone.autopilot.controlFrames;
        during(1000);
        int perSecond = drone.autopilot.controlFrames - before;
        // One second at a 30 ms period gives about 33 frames; 25 to 40 allows for scheduling in
        // real time.
        assertTrue("frames a second: " + perSecond, perSecond >= 25 && perSecond <= 40);
        // FPV stops the stream; coming back (Wi-Fi still up) starts it again
        SharedPreferencesUtil.put(activity, "liability_fpv", false);
        tap(R.id.ib_fpv);
        Intent fpv = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fentarel.android.flyingcamera.fpv.activity.FPVInformActivity", fpv.getComponent().getClassName());
        assertTrue(fpv.getBooleanExtra("isWifiConnected", false));
        // After 1.2 s the stream has stopped: the frame count stays the same over the next 300 ms.
        during(1200);
        int stopped = drone.autopilot.controlFrames;
        during(300);
        assertEquals(stopped, drone.autopilot.controlFrames);
        // The FPV screen's return is played back by hand: its result goes to the current fragment,
        // then the local broadcast restarts the flying controller.
        Intent result = new Intent().putExtra("isWiFiConnected", true).putExtra("CameraAngle", 400);
        current().onActivityResult(200, 200, result);
        android.support.v4.content.LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("com.fentarel.android.action.ACTION_START_FLYING_CONTROLLER"));
        await(() -> drone.autopilot.controlFrames > stopped + 5);
        assertEquals(2000, ch(10)); // back on the ground, neither flying nor landing: no take-off
        assertTrue(activity.getConnectedStatus());
        // follow-me adds the phone's GPS block; leaving it stops the block
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps = Robolectric.buildService(GPSService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, GPSService.class), gps.get().onBind(null));
        SharedPreferencesUtil.put(activity, "liability_follow_me", false);
        SharedPreferencesUtil.put(activity, "guide_follow_me", false);
        tap(R.id.ib_follow_me);
        assertTrue(current() instanceof FollowMeFragment);
        await(() -> drone.autopilot.gpsFrames > 5);
        back();
        assertTrue(current() instanceof TaskPageFragment);
        // The GPS block count is read 200 ms after leaving follow-me and must not grow over the
        // next 500 ms.
        during(200);
        int gps = drone.autopilot.gpsFrames;
        during(500);
        assertEquals(gps, drone.autopilot.gpsFrames);
    }

    @Test
    public void taskPagePicksModesSwitchesGpsAndLandsAndGoesHome() throws Exception {
        join();
        openTaskPage();
        // GPS off: the GPS modes are disabled and a mode opens indoors
        CompoundButton gpsSwitch = view(R.id.sb_gps);
        // The GPS switch starts on; turning it off disables the GPS-only modes, so pilot opens in
        // indoor mode.
        assertTrue(gpsSwitch.isChecked());
        gpsSwitch.setChecked(false);
        assertFalse(view(R.id.ib_selfie).isEnabled());
        assertEquals(true, SharedPreferencesUtil.get(activity, "gps", false));
        await(() -> image(R.id.iv_status_gps) == R.drawable.ic_topbar_unable_gps);
        SharedPreferencesUtil.put(activity, "guide_pilot", false);
        tap(R.id.ib_pilot); // the first time the take-off guide panel, with the slide to go on
        await(() -> view(R.id.rl_guide_view).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.guide_take_off_tips_pilot_mode), text(R.id.tv_tips));
        slide(R.id.sv_take_off);
        assertTrue(current() instanceof TripodFragment);
        assertTrue(current().getArguments().getBoolean("isIndoorMode"));
        await(() -> ch(4) == 2000);
        back();
        this.<CompoundButton>view(R.id.sb_gps).setChecked(true);
        // the phone's own GPS off: follow-me offers the location settings instead
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(R.id.ib_follow_me);
        assertTrue(current() instanceof TaskPageFragment);
        Dialog location = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.fm_location_dialog), ((TextView) location.findViewById(R.id.common_alert_dialog_content)).getText().toString());
        location.findViewById(R.id.common_alert_dialog_confirm).performClick();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // the drone in the air: land, take off again, go home, call it off
        SharedPreferencesUtil.put(activity, "liability_selfie", false);
        SharedPreferencesUtil.put(activity, "guide_selfie", false);
        tap(R.id.ib_selfie);
        assertTrue(current() instanceof SelfieFragment);
        // After take-off is confirmed, the test waits for the drone's take-off status to reach 2;
        // back to the task page then shows the land and go-home buttons.
        tap(R.id.bt_drone_state);
        slide(R.id.sv_take_off);
        await(() -> drone.autopilot.takeOffStatus == 2);
        back();
        during(1000);
        assertTrue(current() instanceof TaskPageFragment);
        assertEquals(View.VISIBLE, view(R.id.bt_land).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bt_go_home).getVisibility());
        // A distance of 2000 gives going home something to shrink; the test waits for channel 4 at
        // 1600 and a falling distance.
        drone.autopilot.distance = 2000;
        tap(R.id.bt_go_home);
        slide(R.id.sv_go_home);
        await(() -> ch(4) == 1600 && drone.autopilot.distance < 2000);
        // A second tap on each button calls that action off: go home returns channel 4 to 600, and
        // land returns channel 10 to 400.
        tap(R.id.bt_go_home);
        await(() -> ch(4) == 600);
        tap(R.id.bt_land);
        await(() -> ch(10) == 2000 && drone.autopilot.landing);
        tap(R.id.bt_land);
        await(() -> ch(10) == 400 && !drone.autopilot.landing);
    }

    @Test
    public void galleryIconOpensTheGalleryAndTheNextBackOnHomeAsksBeforeLeaving() throws Exception {
        tap(R.id.bt_enter);
        tap(R.id.iv_gallery);
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back after starting the gallery lands on HomeFragment, where the first press only shows
        // the leaving hint.
        back();
        assertTrue(current() instanceof HomeFragment);
        assertEquals(activity.getString(R.string.back_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guidesShowOnFirstUseAndOnAskWithBackLockedTheFirstTime() throws Exception {
        SharedPreferencesUtil.put(activity, "guide_task_page", true);
        tap(R.id.bt_enter);
        tap(R.id.iv_tasks);
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(current() instanceof GuideFragment);
        assertEquals(0, current().getArguments().getInt("guide"));
        // The guide ignores back until its last page has been reached.
        back(); // locked until the last page is reached
        assertTrue(current() instanceof GuideFragment);
        ViewPager pager = view(R.id.vp_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // setCurrentItem without smooth scroll does not report a swipe's scroll states, so
        // reflection sends dragging then idle for listeners that wait for a swipe to end.
        Method scrollState = ViewPager.class.getDeclaredMethod("setScrollState", int.class); // the swipe there ends
        scrollState.setAccessible(true);
        scrollState.invoke(pager, ViewPager.SCROLL_STATE_DRAGGING);
        scrollState.invoke(pager, ViewPager.SCROLL_STATE_IDLE);
        back();
        assertTrue(current() instanceof TaskPageFragment);
        // Leaving the guide stores its flag as false, so the guide does not show on the next
        // visit.
        assertEquals(false, SharedPreferencesUtil.get(activity, "guide_task_page", true));
        tap(R.id.iv_show_guide);
        assertTrue(current() instanceof GuideFragment);
        tap(R.id.iv_guide_close);
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(current() instanceof TaskPageFragment);
    }

    @Test
    public void drawerMenuOpensEachSettingsSection() throws Exception {
        join();
        NavigationView nav = view(R.id.nv_index);
        // getNextStartedActivity removes the intent it returns, so each poll taps the camera item
        // again until the started intent carries the camera version read from the drone.
        await(() -> {
            nav.getMenu().performIdentifierAction(R.id.nav_item_camera, 0);
            return "MAIN".equals(shadowOf(activity).getNextStartedActivity().getStringExtra("mCameraVersion"));
        });
        // the navigation icon opens the drawer (it is locked against swiping)
        android.support.v7.widget.Toolbar toolbar = view(R.id.id_toolbar);
        // The toolbar's ImageButton child is its navigation button; clicking it opens the drawer,
        // since swiping is locked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        android.support.v4.widget.DrawerLayout drawer = view(R.id.drawer_layout);
        settle();
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.START));
        int[] items = {R.id.nav_item_drone, R.id.nav_item_camera, R.id.nav_item_upgrade, R.id.nav_item_support, R.id.nav_item_info, R.id.nav_item_login};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
            // Each menu item's position in items is the nav_index extra it starts SettingsActivity
            // with.
            assertEquals(i, settings.getIntExtra("nav_index", -1));
            assertTrue(settings.getBooleanExtra("isConnectedCamera", false));
        }
        settle();
        assertFalse(drawer.isDrawerOpen(android.view.Gravity.START));
    }

    @Test
    public void volumeKeysReachTheListenerDoubleBackExitsAndTheStoredThemeApplies() throws Exception {
        int[] pressed = {0};
        activity.setVolumeKeyPressedListener(() -> pressed[0]++);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, pressed[0]);
        // Back: the first press only hints, a second one within 1.5 s leaves
        back();
        assertEquals(activity.getString(R.string.back_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
        // the theme SharePreference holds is the one a screen gets
        assertEquals(R.style.BlueTheme, (int) shadowOf(activity).callGetThemeResId());
        // Screens built after this ThemeInfo is stored get DeepPurpleTheme, while the first
        // activity, built earlier, had BlueTheme.
        SharePreference.setThemeInfo(activity, new ThemeInfo(5));
        HomePageActivity purple = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertEquals(R.style.DeepPurpleTheme, (int) shadowOf(purple).callGetThemeResId());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(R.style.DeepPurpleTheme, (int) shadowOf(settings).callGetThemeResId());
    }
}
