/*
 * Runs HomePageActivity under Robolectric against a StandInDrone and checks each flight mode end
 * to end: connect joins the drone's Wi-Fi through shadowed system services and waits for
 * HomeFragment, open shows a mode fragment, and the gesture helpers feed touches, taps and key
 * presses into it. Results are read on two sides: ch and the drone's autopilot and camera fields
 * give what the drone received, while text and image give what the screen shows. Telemetry and the
 * stream arrive on other threads, so await polls in real time while advancing the paused main
 * looper, and guard spaces taps apart in real time so the app's double-tap guards let each one
 * through.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.OnScreen;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.gps.GPSService;
import com.fentarel.android.flyingcamera.tracker.TrackingView;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.sdk.AppConfig;
import com.fentarel.android.sdk.SDKInitializer;
import com.fentarel.android.sdk.service.fca.DroneDataTransmissionService;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The flight modes as HomePageActivity shows them, against the stand-in drone: what the drone
 * receives on the control channels and camera link, and what the screen shows from its telemetry
 * and the stream's status blocks.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightModesTest {

    /**
     * Started before the activity; tests both read its autopilot and camera fields and set them to
     * change what the app receives.
     */
    StandInDrone drone;
    private ActivityController<HomePageActivity> controller;
    HomePageActivity activity;
    private ServiceController<DroneDataTransmissionService> telemetry;
    private ServiceController<GPSService> gps;

    @Before
    public void connect() throws Exception {
        // The stream port is taken from the app's own RTSP URL, so the app finds this drone
        // without further setup.
        drone = StandInDrone.start(9528, 0, URI.create(AppConfig.DRONE_RTSP_URL).getPort());
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        activity = controller.get();
        // Marks each mode's guide as seen so open shows the mode itself; the guide test turns
        // guide_pilot back on.
        for (String key : new String[]{"pilot", "selfie", "orbit_me", "journey", "follow_me"}) {
            SharedPreferencesUtil.put(activity, "guide_" + key, false);
        }
        // the phone joins the drone's Wi-Fi
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The phone's Wi-Fi address is the loopback host, where the drone listens.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Intent joined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        joined.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network-state broadcast is what the activity reacts to; the wait then needs both the
        // connected flag and HomeFragment in fragment_place.
        activity.sendBroadcast(joined);
        await(() -> activity.getConnectedStatus() && current() instanceof HomeFragment);
        // the system starts the telemetry service the app asked for
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(DroneDataTransmissionService.class.getName(), service.getComponent().getClassName());
        telemetry = Robolectric.buildService(DroneDataTransmissionService.class, service).create();
    }

    @After
    public void disconnect() throws Exception {
        // Tears down in order: activity, then the services, then the drone, and last the SDK
        // singleton, once nothing uses it any more.
        controller.pause().stop().destroy();
        telemetry.destroy();
        // gps is built only by phoneGps, so tests that do not use the phone's GPS leave it null.
        if (gps != null) gps.destroy();
        drone.close();
        SDKInitializer.getInstance().release();
    }

    private Fragment current() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_place);
    }

    /**
     * Shows a mode as TaskPageFragment.skipToDesFragment does (the task page itself cannot be
     * built: its layout lacks sv_take_off).
     */
    <F extends Fragment> F open(F mode, boolean indoor) {
        Bundle args = new Bundle();
        args.putInt("show", 1);
        args.putBoolean("isIndoorMode", indoor);
        mode.setArguments(args);
        // addToBackStack lets a test pop back to the mode after a GuideFragment covers it;
        // executePendingTransactions makes the fragment's views exist on return, and 500 ms of
        // looper time lets its start-up posts run.
        activity.getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragment_place, mode).commit();
        activity.getFragmentManager().executePendingTransactions();
        idle(500);
        return mode;
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 15 s of real time, advancing the looper 10 ms per round so delayed posts fire
        // while network threads catch up; on timeout the message dumps the channels, take-off
        // status, altitude and camera state.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
        }
        fail("timed out; drone " + Arrays.toString(drone.autopilot.channels) + " status " + drone.autopilot.takeOffStatus
                + " alt " + drone.autopilot.altitudeCm + " camera " + drone.camera.mode + "/" + drone.camera.recordStatus);
    }

    private <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Real-time stamp of the last guarded input, shared by tap and the direct guard() calls before
     * touches and key presses.
     */
    private long lastTap;

    /** Waits out the app's double-tap guards (up to 800 ms of real time since the last tap). */
    private void guard() throws InterruptedException {
        // Example: last tap at t=1000 and now 1300 sleeps 550 ms until 1850; if 900 ms have
        // already passed, max(0, …) makes the sleep 0.
        Thread.sleep(Math.max(0, lastTap + 850 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
    }

    void tap(int id) throws InterruptedException {
        guard();
        // performClick returns true only when a click listener ran, so a view with none fails
        // here; 300 ms of looper time then lets the reaction run.
        assertTrue(view(id).performClick());
        idle(300);
    }

    void touch(View view, int action, float x, float y) {
        // Dispatched to the view itself, not through the window, so a view lying on top does not
        // take it, unlike OnScreen.drag.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        idle(10);
    }

    /** Slides a slide-to-confirm bar to its end, once the panel's 1 s animations are over. */
    private void slide(int id) {
        idle(1100);
        View slide = view(id);
        // The finger starts half a height in from the left end (y doubles as x) and moves a full
        // width further, ending past the right end; a 300×40 bar goes from x=20 to x=320.
        float y = slide.getHeight() / 2f;
        touch(slide, MotionEvent.ACTION_DOWN, y, y);
        touch(slide, MotionEvent.ACTION_MOVE, slide.getWidth() + y, y);
        touch(slide, MotionEvent.ACTION_UP, slide.getWidth() + y, y);
    }

    /** Holds a stick off centre by (dx, dy) pixels; the 120dp rockers have 36 px of travel. */
    private void stick(int id, int dx, int dy) {
        View rocker = view(id);
        // Only ACTION_DOWN is sent, off centre by (dx, dy), so the stick stays held until letGo;
        // dy=-18 is half the 36 px travel upward.
        touch(rocker, MotionEvent.ACTION_DOWN, rocker.getWidth() / 2f + dx, rocker.getHeight() / 2f + dy);
    }

    private void letGo(int id) {
        touch(view(id), MotionEvent.ACTION_UP, 0, 0);
    }

    /** Drags a bar's thumb from its centre to the top (or right) end and lets go if asked. */
    private void bar(int id, boolean release) {
        View bar = view(id);
        // The bar's shape sets the direction: taller than wide drags to y=0, otherwise to x=width.
        // With release the UP lands at the centre; without it the thumb stays held until the test
        // lifts it.
        boolean vertical = bar.getHeight() > bar.getWidth();
        float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        touch(bar, MotionEvent.ACTION_MOVE, vertical ? x : bar.getWidth(), vertical ? 0 : y);
        if (release) touch(bar, MotionEvent.ACTION_UP, x, y);
    }

    void takeOff(int stateButton) throws InterruptedException {
        // the first telemetry frame seeds the host's take-off channel, so the slide must come after it
        await(() -> text(R.id.tv_energy).endsWith("%"));
        // The state button brings up the panel with sv_take_off, whose animations slide waits out.
        tap(stateButton);
        slide(R.id.sv_take_off);
        // Take-off counts as done once the drone has received 400 on channel 10 and reports
        // take-off status 2.
        await(() -> ch(10) == 400 && drone.autopilot.takeOffStatus == 2);
        long seen = System.currentTimeMillis(); // let the screen hear it too
        await(() -> System.currentTimeMillis() > seen + 300);
    }

    /** The battery percent the status bar shows. */
    private int battery() {
        // Drops the percent sign and parses the rest: "80%" gives 80.
        return Integer.parseInt(activity.<TextView>findViewById(R.id.tv_energy).getText().toString().replace("%", ""));
    }

    private int ch(int i) {
        // Read live, so each await re-reads the latest frame the drone received.
        return drone.autopilot.channels[i];
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int image(int id) {
        // The resource id the ImageView's drawable was made from, so icons are compared by
        // R.drawable id.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void answerDialog(int button) {
        // Presses the confirm or cancel button of the most recently shown dialog, then lets the
        // choice run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idle(100);
    }

    private static boolean played(Fragment mode, int sound) throws Exception {
        // getDeclaredField looks only in the fragment's own class, so a mSoundPool declared in a
        // superclass would throw NoSuchFieldException.
        Field pool = mode.getClass().getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(mode)).wasResourcePlayed(sound);
    }

    @Test
    public void pilotSticksTiltTakeOffAndGoHome() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before the fragment opens, so it finds one to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        open(new TripodFragment(), false);
        // Opened outdoors, pilot mode sends 1200 on channel 4 and 2000 on channel 10 before any
        // flying; the landing check at the end expects these same values back.
        await(() -> ch(4) == 1200 && ch(10) == 2000);
        // the reverse switch needs confirming; cancel puts it back
        tap(R.id.sb_r);
        answerDialog(R.id.common_alert_dialog_cancel);
        assertTrue(((CompoundButton) view(R.id.sb_r)).isChecked());
        tap(R.id.sb_r);
        answerDialog(R.id.common_alert_dialog_confirm);
        assertFalse(((CompoundButton) view(R.id.sb_r)).isChecked());

        takeOff(R.id.bt_drone_state);
        // After take-off the state button reads common_ready.
        await(() -> text(R.id.bt_drone_state).equals(activity.getString(R.string.common_ready)));
        // joystick mode 2: power stick up half way is throttle 1600, direction stick a quarter
        // to the left is roll 1000 (the 180 degree case)
        stick(R.id.rv_power, 0, -18);
        stick(R.id.rv_direction, -9, 0);
        await(() -> ch(0) == 1600 && ch(1) == 1000);
        letGo(R.id.rv_power);
        letGo(R.id.rv_direction);
        // Released sticks bring throttle and roll back to 1200.
        await(() -> ch(0) == 1200 && ch(1) == 1200);
        // tilt steers pitch while the sensor button is held
        touch(view(R.id.ib_sensor_right), MotionEvent.ACTION_DOWN, 1, 1);
        // While the sensor button is held, this accelerometer reading drives channel 2 to 1600;
        // releasing the button brings it back to 1200.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{-6, 0, 9}).build());
        await(() -> ch(2) == 1600);
        touch(view(R.id.ib_sensor_right), MotionEvent.ACTION_UP, 1, 1);
        await(() -> ch(2) == 1200);

        // 10 m out (the distance display follows), go home, cancel it, then go home down to the ground
        drone.autopilot.distance = 1000;
        // A drone distance of 1000 shows as "10.00 M", the value divided by 100 for display.
        await(() -> text(R.id.tv_distance).equals("10.00 M"));
        tap(R.id.bt_go_home);
        slide(R.id.sv_go_home);
        await(() -> ch(4) == 1600);
        // Pressing go home while it runs cancels it: channel 4 falls back to 1200.
        tap(R.id.bt_go_home);
        await(() -> ch(4) == 1200);
        tap(R.id.bt_go_home);
        slide(R.id.sv_go_home);
        await(() -> ch(4) == 1600);
        // The second go home ends on the ground: take-off status 0, channels back to their
        // pre-flight 1200 and 2000, and the state button offering take off again.
        await(() -> drone.autopilot.takeOffStatus == 0 && ch(4) == 1200 && ch(10) == 2000);
        assertEquals(activity.getString(R.string.common_take_off), text(R.id.bt_drone_state));
    }

    @Test
    public void sticksInJoystickMode1WithReverseIndoors() throws Exception {
        // Set before open so the fragment has joystick mode 1 from the start.
        SharedPreferencesUtil.put(activity, "joystick_config", 1);
        open(new TripodFragment(), true);
        await(() -> ch(4) == 2000);
        // mode 1: pitch goes first and throttle third, roll and throttle mirrored (2400 - v)
        stick(R.id.rv_power, 0, -18);
        stick(R.id.rv_direction, -9, 0);
        // Worked from mode 2: half up on the power stick (1600 there) lands on channel 2 as 2400 -
        // 1600 = 800, and the quarter-left roll of 1000 becomes 2400 - 1000 = 1400, with throttle
        // staying at 1200.
        await(() -> ch(2) == 800 && ch(1) == 1400 && ch(0) == 1200);
        letGo(R.id.rv_direction);
        stick(R.id.rv_direction, 0, -60);
        // In mode 1 the direction stick carries throttle: 60 px up, past the 36 px travel, gives
        // 2000 on channel 0 while roll goes back to 1200.
        await(() -> ch(0) == 2000 && ch(1) == 1200);
    }

    @Test
    public void cameraInFlightWithStatusFromTheStream() throws Exception {
        // 8L << 20 is 8 × 1,048,576 = 8,388,608 KB, divided by 1024 twice to show "8.00 GB".
        drone.camera.sdTotalKb = 8L << 20;
        drone.camera.videoFps = 60;
        drone.camera.iqType = 3;
        TripodFragment pilot = open(new TripodFragment(), true);
        // the status blocks reach the overlay: free SD space and photo mode
        await(() -> text(R.id.tv_sd_freesize).equals("8.00 GB") && image(R.id.iv_camera_mode) == R.drawable.ic_breeze_photo_mode);
        takeOff(R.id.bt_drone_state);
        tap(R.id.bt_drone_state); // READY: camera controls
        // tap the video to shoot
        guard();
        // A DOWN on the video view shoots; the guard before it keeps the last tap's double-tap
        // guard from swallowing it.
        touch(view(R.id.vv_scene), MotionEvent.ACTION_DOWN, 10, 10);
        await(() -> drone.camera.media.size() == 1);
        // The shutter sound played in the fragment's own SoundPool.
        assertTrue(played(pilot, R.raw.shutter));
        tap(R.id.iv_camera_setting);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The fps and IQ type the drone reported reach the settings screen as extras, matching the
        // 60 and 3 set above.
        assertEquals(60, settings.getIntExtra("mVideoFPS", 0));
        assertEquals(3, settings.getIntExtra("mIQType", 0));
        // to video mode, record; the record time shows while the camera reports recording
        tap(R.id.iv_camera_mode);
        await(() -> drone.camera.mode == 1 && image(R.id.iv_camera_mode) == R.drawable.ic_breeze_video_mode);
        tap(R.id.iv_record);
        // The record time shows in a popup window; getLatestPopupWindow is null until any popup
        // exists, hence the null check before isShowing.
        await(() -> drone.camera.recordStatus == 3 && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(played(pilot, R.raw.cam_start));
        // landing stops the recording by itself
        tap(R.id.bt_land);
        await(() -> drone.autopilot.takeOffStatus == 0 && drone.camera.recordStatus == 1);
        // The photo is media entry 0, so the recording that landing stopped is entry 1.
        assertEquals("Breeze_0002.MOV", drone.camera.media.get(1).name);
        await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        tap(R.id.iv_video);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery is started with the connected flag set.
        assertTrue(gallery.getBooleanExtra("connectedStatus", false));
    }

    @Test
    public void volumeKeyShootsAndGuidesShowOnFirstVisitAndOnAsk() throws Exception {
        // Turns back on the pilot guide that connect marked as seen.
        SharedPreferencesUtil.put(activity, "guide_pilot", true);
        open(new TripodFragment(), true);
        assertTrue(current() instanceof GuideFragment);
        assertEquals(6, current().getArguments().getInt("guide"));
        // The guide was pushed on the back stack, so popping it shows TripodFragment again;
        // iv_show_guide then brings it back on request.
        activity.getFragmentManager().popBackStackImmediate();
        assertTrue(current() instanceof TripodFragment);
        tap(R.id.iv_show_guide);
        assertTrue(current() instanceof GuideFragment);
        activity.getFragmentManager().popBackStackImmediate();
        // photo mode: the volume key takes a photo
        await(() -> image(R.id.iv_camera_mode) == R.drawable.ic_breeze_photo_mode);
        guard();
        // Volume keys reach the activity through onKeyDown; in photo mode one press takes one
        // photo.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        await(() -> drone.camera.media.size() == 1);
        // video mode: it starts and stops recording
        drone.camera.mode = 1;
        // Only the drone's camera mode changes here; the icon follows what the stream reports.
        await(() -> image(R.id.iv_camera_mode) == R.drawable.ic_breeze_video_mode);
        idle(1000);
        guard();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        await(() -> drone.camera.recordStatus == 3);
        idle(1000);
        // Waits until the record icon shows the pressed state before the second press, which stops
        // recording.
        await(() -> image(R.id.iv_record) == R.drawable.ic_record_pressed);
        guard();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        await(() -> drone.camera.recordStatus == 1);
    }

    /** Brings up the phone's GPS as GPSService reads it: the system binds the real service. */
    LocationManager phoneGps() {
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps = Robolectric.buildService(GPSService.class).create();
        // bindService for GPSService then connects to this instance's binder, so the app gets a
        // working GPSService; gps is kept for teardown.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, GPSService.class), gps.get().onBind(null));
        return locations;
    }

    private static Location fix(float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(113.9579);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Draws a box with two fingers on the tracking overlay. */
    private void drawBox(View overlay, int x1, int y1, int x2, int y2) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x1;
        at[0].y = y1;
        at[1].x = x2;
        at[1].y = y2;
        // Shifting 1 into the pointer-index bits marks the action as belonging to the second
        // pointer, index 1.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(overlay, MotionEvent.ACTION_DOWN, x1, y1);
        // The second finger goes down at the other corner, both move once, and the second lifts;
        // the plain DOWN before and UP after bracket the gesture for the first finger.
        for (int action : new int[]{MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second}) {
            // Each event carries both pointers at the box's corners, so the overlay sees the box
            // spanning (x1, y1) to (x2, y2).
            MotionEvent e = MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            overlay.dispatchTouchEvent(e);
            e.recycle();
        }
        touch(overlay, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void followMeTracksTheBoxAndSendsThePhoneGps() throws Exception {
        LocationManager locations = phoneGps();
        FollowMeFragment followMe = open(new FollowMeFragment(), false);
        // Latitude 22.5431 must reach the drone as 225_431_000, degrees × 10^7; watch-me sends
        // this fix's accuracy of 3 as 0, while follow-me later sends fix(4) as 4000, accuracy ×
        // 1000.
        shadowOf(locations).simulateLocation(fix(3));
        // watch-me sends the phone's position with accuracy 0
        await(() -> drone.autopilot.gpsFrames > 0 && drone.autopilot.phoneLatitude == 225_431_000
                && drone.autopilot.phoneAccuracy == 0);
        takeOff(R.id.bt_drone_state);
        drone.camera.mode = 1;
        tap(R.id.bt_drone_state); // READY: follow
        await(() -> ch(4) == 800);
        drawBox(view(R.id.rv), 80, 40, 160, 120);
        // the tracker keeps the box: its centre goes out on a 0..1000 scale of the picture
        await(() -> ch(5) != 1200 && ch(5) != 500);
        View video = view(R.id.vv_scene);
        // Worked: the box spans 80..160 by 40..120, centre (120, 80) in view pixels. The 1280×720
        // picture is scaled by shown to fit, so channel 5 is 120 / (1280 × shown) × 1000 and
        // channel 11 is 80 / (720 × shown) × 1000, within 3; shown = 0.5 gives 187.5 and 222.2.
        float shown = Math.min(video.getWidth() / 1280f, video.getHeight() / 720f); // picture fitted into the view
        assertEquals(120 / (1280 * shown) * 1000, ch(5), 3);
        assertEquals(80 / (720 * shown) * 1000, ch(11), 3);
        // follow-me proper: the GPS service is bound again, the earlier binding released
        tap(R.id.iv_drone_mode);
        answerDialog(R.id.common_alert_dialog_confirm);
        // Exactly one service connection was unbound: the watch-me binding, released when
        // follow-me binds again.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        shadowOf(locations).simulateLocation(fix(4));
        await(() -> drone.autopilot.phoneAccuracy == 4000);
        // tap the video to shoot in photo mode
        drone.camera.mode = 2;
        await(() -> image(R.id.iv_camera_mode) == R.drawable.ic_breeze_photo_mode);
        guard();
        touch(view(R.id.vv_scene), MotionEvent.ACTION_DOWN, 10, 10);
        await(() -> drone.camera.media.size() == 1);
        assertTrue(played(followMe, R.raw.shutter));
    }

    @Test
    public void trackerDebugScreenShowsItsValues() throws Exception {
        phoneGps();
        open(new FollowMeFragmentForVrTest(), false);
        takeOff(R.id.bt_drone_state);
        tap(R.id.bt_drone_state);
        await(() -> ch(4) == 800);
        drawBox(view(R.id.rv), 80, 40, 160, 120);
        // The debug views show the tracker's input and output, and the sent fx must equal channel
        // 5.
        await(() -> text(R.id.tv_test_input).contains("w= ") && text(R.id.tv_test_output).contains("score= 1.0"));
        await(() -> text(R.id.tv_test_send_drone).contains("fx= " + ch(5) + "\n") && ch(5) != 1200);
        // GPS is available here, yet this debug fragment sends the drone no phone-position frames.
        assertEquals(0, drone.autopilot.gpsFrames);
        // a tracker that loses the subject for 101 frames running ends tracking and says so
        TrackingView overlay = view(R.id.rv);
        // The loop feeds 101 all-zero outputs, i running from 0 to 100; idling then lets the stop
        // and the toast post.
        for (int i = 0; i <= 100; i++) overlay.onTrackingOutput(0, 0, 0, 0, 0, i);
        idle(100);
        assertFalse(overlay.isTracking());
        assertEquals("Tracking subject lost", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orbitMeThenAroundAPointOfInterest() throws Exception {
        open(new OrbitFragment(), false);
        await(() -> ch(4) == 1350);
        takeOff(R.id.bt_orbit_me);
        // Without release the thumb stays held at the top, keeping channel 0 at 2000 until the UP
        // below.
        bar(R.id.sb_height, false);
        await(() -> ch(0) == 2000);
        touch(view(R.id.sb_height), MotionEvent.ACTION_UP, 0, 0);
        await(() -> ch(0) == 1200);
        tap(R.id.bt_orbit_me); // READY: orbit buttons
        tap(R.id.ib_orbit_left);
        // The first tap starts orbiting left with 400 on channel 1; the second stops it at 1200.
        await(() -> ch(1) == 400);
        tap(R.id.ib_orbit_left);
        await(() -> ch(1) == 1200);
        // flip to the point of interest: set the centre, the outer point, then orbit
        tap(R.id.iv_orbit_mode_me);
        idle(1500);
        // Switching to the point of interest sends 1450 on channel 4 and 400 on channel 8; Next
        // then sends 2000 on channel 8.
        await(() -> ch(4) == 1450 && ch(8) == 400);
        tap(R.id.bt_orbit_instresting);
        await(() -> ch(8) == 2000);
        // pressing the outer point again: the drone's next status-2 reports keep the outer-point step
        tap(R.id.ib_outer_point);
        long pressed = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() > pressed + 300);
        // The step message still asks for the outer point, and its button stays enabled.
        assertEquals(activity.getString(R.string.fly_to_the_outer_point), text(R.id.tv_fly_point_msg));
        assertTrue(view(R.id.ib_outer_point).isEnabled());
        tap(R.id.bt_orbit_instresting);
        await(() -> ch(8) == 1200);
        // orbiting: the sticks at 30% lie whole in the window, and the points' message went with Next
        idle(1000);
        View sticks = view(R.id.rl_rocker_view);
        Rect seen = new Rect();
        assertTrue(sticks.getGlobalVisibleRect(seen));
        // The visible rect is about 30% of the full size, within 1 px: 400×300 sticks would show
        // as 120×90.
        assertEquals(Math.round(sticks.getWidth() * 0.3f), seen.width(), 1);
        assertEquals(Math.round(sticks.getHeight() * 0.3f), seen.height(), 1);
        ScreensOnWindowTest.assertInside(activity.getWindow().getDecorView(), sticks);
        assertFalse(ScreensOnWindowTest.seen(view(R.id.tv_fly_point_msg)));
        // a touch on them takes the controls back, and they steer
        OnScreen.drag(sticks.getRootView(), seen.centerX(), seen.centerY(), 0);
        // The drag goes through the window at the visible centre, so whatever lies on top takes
        // it, as with a user's finger; channel 8 back at 400 shows the controls were taken back.
        await(() -> ch(8) == 400);
        idle(500);
        // The point message shows again once the controls are back.
        assertTrue(ScreensOnWindowTest.seen(view(R.id.tv_fly_point_msg)));
        stick(R.id.rv_power, 0, -60);
        await(() -> ch(0) == 2000);
    }

    @Test
    public void selfieBarsAndFineYaw() throws Exception {
        open(new SelfieFragment(), false);
        await(() -> ch(4) == 400 && ch(9) == 1200);
        takeOff(R.id.bt_drone_state);
        bar(R.id.sb_position, false);
        bar(R.id.sb_distance, false);
        // Both bars held at their ends drive channels 1 and 2 to 2000; lifting them returns both
        // to 1200.
        await(() -> ch(1) == 2000 && ch(2) == 2000);
        touch(view(R.id.sb_position), MotionEvent.ACTION_UP, 0, 0);
        touch(view(R.id.sb_distance), MotionEvent.ACTION_UP, 0, 0);
        await(() -> ch(1) == 1200 && ch(2) == 1200);
        // Holding yaw left sends 400 on channel 9 until the finger lifts.
        touch(view(R.id.iv_yaw_left), MotionEvent.ACTION_DOWN, 1, 1);
        await(() -> ch(9) == 400);
        touch(view(R.id.iv_yaw_left), MotionEvent.ACTION_UP, 1, 1);
        await(() -> ch(9) == 1200);
    }

    @Test
    public void journeyOutAndBackWhileRecording() throws Exception {
        open(new JourneyFragment(), false);
        // Opening the journey mode sends 950 on channel 4, 400 on channel 8 and 100 on channel 7;
        // READY then moves channel 4 to 1050 and the camera to video.
        await(() -> ch(4) == 950 && ch(8) == 400 && ch(7) == 100);
        takeOff(R.id.bt_drone_state);
        tap(R.id.bt_drone_state); // READY
        await(() -> ch(4) == 1050 && drone.camera.mode == 1);
        // 20 % is not enough for a journey
        drone.autopilot.batteryPercent = 20;
        // Waits until the screen shows the new battery level, so the tap is judged on 20% and
        // refused with journey_low_voltage_tips.
        await(() -> battery() <= 20);
        tap(R.id.iv_record);
        assertEquals(activity.getString(R.string.journey_low_voltage_tips), ShadowToast.getTextOfLatestToast());
        drone.autopilot.batteryPercent = 80;
        await(() -> battery() > 20);
        tap(R.id.iv_record);
        // 3-2-1: nothing starts before the countdown ends
        assertTrue(text(R.id.tv_start_tips).startsWith("Starting in"));
        // Right after the tap the countdown shows and channel 8 is still 400; recording has not
        // started even when "one" shows.
        assertEquals(400, ch(8));
        await(() -> text(R.id.tv_start_tips).equals(activity.getString(R.string.journey_start_in_one)));
        assertEquals(1, drone.camera.recordStatus);
        // recording starts with the journey; the drone flies out 10 m and back
        await(() -> ch(8) == 2000 && drone.camera.recordStatus == 3);
        // The journey runs out and back: the drone reports journeying with a non-zero distance,
        // then ends with channel 8 at 400 and recording stopped.
        await(() -> drone.autopilot.journeying && !text(R.id.tv_distance).equals("0.00 M"));
        await(() -> !drone.autopilot.journeying && ch(8) == 400 && drone.camera.recordStatus == 1);
        // The journey's recording is the only media in this test, so it is entry 0.
        assertEquals("Breeze_0001.MOV", drone.camera.media.get(0).name);
    }
}
