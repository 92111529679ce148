/*
 * Opens the app's screens through other test classes' own set-ups, saves each window as a PNG, and
 * checks that the named views lie on screen. Drawing uses Robolectric's native graphics mode so
 * that shot renders real pixels. Each test takes a helper (home jobs, flight modes or FPV), works
 * inside try, and ends it in finally with stop, disconnect or reset, so a failed assertion still
 * leaves the next test a clean start. The static warning dialog on HomePageActivity is shared
 * between tests and is cleared before and after it is awaited.
 */
package com.fentarel.android.flyingcamera.activity;

import static com.fentarel.android.flyingcamera.OnScreen.assertOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.activity.FPVInformActivity;
import com.fentarel.android.flyingcamera.fpv.activity.FpvScreensTest;
import com.fentarel.android.flyingcamera.fpv.activity.SurfaceViewPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * What a user sees on the default screen (320x470 dp): each screen opened as the app opens it,
 * through the jobs' own set-ups, shows the views its jobs use with a size inside the window.
 * Each screen is also saved to target/screens/ to be looked at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensOnWindowTest {

    /**
     * View id names passed to assertOnScreen; the home, task-page and pilot checks all expect
     * them.
     */
    private static final String[] STATUS_BAR = {"tv_status_title", "tv_energy", "iv_status_wifi", "iv_status_gps",
            "tv_status_gps_nums", "iv_status_compass", "iv_status_sonar", "iv_status_ips", "iv_status_gyroscope"};
    /**
     * Camera controls expected on the pilot, selfie, orbit-me, follow-me and journey screens.
     */
    private static final String[] CAMERA = {"iv_camera_setting", "iv_record", "iv_video", "iv_show_guide", "tv_distance",
            "tv_height", "tv_sd_freesize", "vv_scene"};

    /** Saves the window as the user sees it and gives its root. */
    static View shot(View root, String name) throws Exception {
        // The bitmap takes the root's laid-out size, so the root must have been measured; a width
        // or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        // A later run with the same name overwrites the file; try-with-resources closes the stream
        // even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the root lets a call be chained straight into assertOnScreen.
        return root;
    }

    static View shot(Activity screen, String name) throws Exception {
        // The decor view covers the whole window, not just the activity's content, so dialogs and
        // bars in it are drawn too.
        return shot(screen.getWindow().getDecorView(), name);
    }

    /** The inner view lies wholly inside the outer one. */
    static void assertInside(View outer, View inner) {
        Rect out = new Rect(), in = new Rect();
        outer.getGlobalVisibleRect(out);
        inner.getGlobalVisibleRect(in);
        // Both rectangles are in window coordinates, so nesting depth does not matter; a failure
        // prints both in short form.
        assertTrue(in.toShortString() + " not in " + out.toShortString(), out.contains(in));
    }

    /** A warning the user can read: title, message and button on screen. */
    static void assertReadable(Dialog dialog, String name) throws Exception {
        // Checked before drawing, so a dismissed dialog fails here rather than producing an empty
        // shot.
        assertTrue(dialog.isShowing());
        assertOnScreen(shot(dialog.getWindow().getDecorView(), "dialog-" + name), "common_alert_dialog_title",
                "common_alert_dialog_content", "common_alert_dialog_confirm");
    }

    @Test
    public void statusBarHomeScreenAndTaskPage() throws Exception {
        // The first shot is taken between start and join and saved as connect; the status bar must
        // already be on screen at that point.
        HomePageJobsTest home = new HomePageJobsTest();
        home.start();
        try {
            assertOnScreen(shot(home.activity, "connect"), STATUS_BAR);
            home.join();
            View root = shot(home.activity, "home");
            assertOnScreen(root, STATUS_BAR);
            assertOnScreen(root, "iv_tasks", "iv_gallery");
            home.openTaskPage();
            root = shot(home.activity, "task-page");
            assertOnScreen(root, STATUS_BAR);
            assertOnScreen(root, "ib_pilot", "ib_selfie", "ib_orbit", "ib_journey", "ib_follow_me", "ib_fpv", "sb_gps",
                    "tv_only_pilot_can_use", "iv_show_guide");
        } finally {
            // Runs even when an assertion fails, so the started home work does not carry into
            // later tests.
            home.stop();
        }
    }

    @Test
    public void pilotShowsItsControlsTheTakeOffTipsInTheirPanelAndReadableWarnings() throws Exception {
        FlightModesTest modes = new FlightModesTest();
        modes.connect();
        try {
            // The second argument is the indoor flag, as the guide test's loop shows; false opens
            // the pilot screen for outdoors.
            modes.open(new TripodFragment(), false);
            View root = shot(modes.activity, "pilot");
            assertOnScreen(root, STATUS_BAR);
            assertOnScreen(root, CAMERA);
            assertOnScreen(root, "bt_drone_state", "iv_camera_mode", "ll_height_distance_info", "rl_rocker_view", "rv_direction",
                    "rv_power", "sb_pitch", "sb_r", "ib_sensor_right");
            View tips = root.findViewById(R.id.tv_takeofff_tips);
            // The take-off tips must stay hidden until the drone state button is tapped.
            assertFalse(tips.isShown());
            modes.tap(R.id.bt_drone_state);
            View panel = root.findViewById(R.id.pop_takeoff_tips);
            // where its slide-in ends (the animation library's frame clock stays with the first test of a run)
            panel.setTranslationY(0);
            assertOnScreen(shot(modes.activity, "pilot-take-off"), "tv_takeofff_tips", "sv_take_off", "iv_takeoff_tips_close");
            // Checked after translation is set to 0, otherwise the panel's rectangle would still
            // be mid-slide.
            assertInside(panel, tips);
            // in the air, READY in photo mode: the tap-to-shoot tip
            modes.tap(R.id.iv_takeoff_tips_close);
            modes.takeOff(R.id.bt_drone_state);
            modes.tap(R.id.bt_drone_state);
            assertOnScreen(shot(modes.activity, "pilot-ready"), "iv_take_photo_tips", "bt_land", "bt_go_home", "rl_rocker_view");
            // a warning and a failed take-off: title, message and button can be read
            HomePageActivity.mWarningDialog = null; // an earlier test's
            // Setting this IMU value on the drone is what should raise the warning; await polls
            // until the static dialog field is filled.
            modes.drone.autopilot.imuState = 0x7D;
            FpvScreensTest.await(() -> HomePageActivity.mWarningDialog != null);
            // ShadowDialog.getLatestDialog gives the dialog most recently shown, so the warning
            // must be checked before the take-off failure dialog appears.
            assertReadable(ShadowDialog.getLatestDialog(), "warning");
            modes.drone.autopilot.takeOffStatus = 3;
            // A take-off status of 3 is expected to fill the activity's own failed-take-off dialog
            // field.
            FpvScreensTest.await(() -> modes.activity.mTakeOffFailedDialog != null);
            assertReadable(ShadowDialog.getLatestDialog(), "take-off-failed");
        } finally {
            // Cleared again so a later test's await on this field does not pass at once on this
            // test's dialog.
            HomePageActivity.mWarningDialog = null;
            modes.disconnect();
        }
    }

    @Test
    public void selfieOrbitAndFollowMeShowTheirControls() throws Exception {
        FlightModesTest modes = new FlightModesTest();
        modes.connect();
        try {
            modes.open(new SelfieFragment(), false);
            View root = shot(modes.activity, "selfie");
            assertOnScreen(root, CAMERA);
            assertOnScreen(root, "bt_drone_state", "iv_camera_mode", "iv_yaw_left", "iv_yaw_right", "ll_distance", "ll_height",
                    "ll_pitch", "ll_position", "sb_distance", "sb_height", "sb_pitch", "sb_position", "my_selfie_circle_view",
                    "ll_height_distance_info");
            // Orbit opens on the same connection and activity right after selfie, replacing it.
            modes.open(new OrbitFragment(), false);
            root = shot(modes.activity, "orbit-me");
            assertOnScreen(root, CAMERA);
            assertOnScreen(root, "bt_orbit_me", "iv_orbit_mode_me", "ll_orbit", "ib_orbit_left", "ib_orbit_right", "rl_orbit_me",
                    "sb_r", "sb_height", "sb_distance", "sb_pitch", "sb_position", "iv_yaw_left", "iv_yaw_right", "my_selfie_circle_view");
            modes.tap(R.id.iv_orbit_mode_me); // the user flips the card to a point of interest
            // Gives the card flip 1.5 s of looper time before the point-of-interest shot.
            modes.idle(1500);
            root = shot(modes.activity, "orbit-poi");
            assertOnScreen(root, "bt_orbit_instresting", "iv_orbit_mode_instresting", "iv_yaw_left_in", "iv_yaw_right_in",
                    "ll_selected_point", "ib_center_point", "ib_outer_point", "tv_fly_point_msg", "tv_set_point_msg",
                    "rl_rocker_view", "rv_direction", "rv_power");
            // Called before follow me is opened; the follow-me checks run after it.
            modes.phoneGps();
            modes.open(new FollowMeFragment(), false);
            root = shot(modes.activity, "follow-me");
            assertOnScreen(root, CAMERA);
            assertOnScreen(root, "bt_drone_state", "iv_camera_mode", "iv_drone_mode", "rv", "rl_rocker_view", "rv_direction",
                    "rv_power", "sb_pitch", "sb_r");
        } finally {
            modes.disconnect();
        }
    }

    @Test
    public void journeyTakesThePickedDistanceAndShowsItsCountdown() throws Exception {
        FlightModesTest modes = new FlightModesTest();
        modes.connect();
        try {
            modes.open(new JourneyFragment(), false);
            View root = shot(modes.activity, "journey");
            assertOnScreen(root, CAMERA);
            assertOnScreen(root, "bt_drone_state", "iv_yaw_left", "iv_yaw_right", "ll_distance", "ll_height", "ll_pitch",
                    "ll_position", "ll_travel_distance", "tv_travel_distance", "sb_travel_distance", "sb_position");
            // the thumb (48 px) dragged from the left end to the middle of the bar: 35 m
            View bar = root.findViewById(R.id.sb_travel_distance);
            // x = 24 is the middle of a 48 px thumb at the bar's left end, so the press lands on
            // the thumb.
            modes.touch(bar, MotionEvent.ACTION_DOWN, 24, 24);
            modes.touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 24);
            // Releasing at the same half-width point as the move ends the drag there; the pick
            // should read 35 m.
            modes.touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 24);
            assertEquals("35 m", ((TextView) root.findViewById(R.id.tv_travel_distance)).getText().toString());
            // Waits until the drone's channel 7 reads 350 after the 35 m pick.
            FpvScreensTest.await(() -> modes.drone.autopilot.channels[7] == 350);
            // in the air land and go home show; READY and record: the 3-2-1 shows
            modes.takeOff(R.id.bt_drone_state);
            assertOnScreen(shot(modes.activity, "journey-flying"), "bt_land", "bt_go_home");
            // Tapping the state button in the air gives READY, after which record should show the
            // 3-2-1 tip.
            modes.tap(R.id.bt_drone_state);
            modes.tap(R.id.iv_record);
            assertOnScreen(shot(modes.activity, "journey-countdown"), "tv_start_tips");
        } finally {
            modes.disconnect();
        }
    }

    @Test
    public void pilotGuidePagesShowTheirStepAndTheEndOfAFlightForTheMode() throws Exception {
        FlightModesTest modes = new FlightModesTest();
        modes.connect();
        try {
            // Outdoors runs first, then indoors, on one connection; each round opens a fresh pilot
            // fragment.
            for (boolean indoor : new boolean[]{false, true}) {
                modes.open(new TripodFragment(), indoor);
                modes.tap(R.id.iv_show_guide);
                View root = shot(modes.activity, "guide-pilot");
                assertOnScreen(root, "iv_guide_close");
                assertCaptionOnScreen(root, R.string.guide_pilot_step0);
                // page 11 of 12: outdoors (1200) go home, indoors (2000) land
                ViewPager pages = root.findViewById(R.id.vp_pager);
                // Index 10 is the 11th page counting from 0; false skips the smooth scroll so no
                // animation is left pending.
                pages.setCurrentItem(10, false);
                // A short idle lets the new page lay out before it is drawn and searched.
                modes.idle(100);
                shot(modes.activity, "guide-pilot-end-" + indoor);
                assertCaptionOnScreen(pages, R.string.guide_pilot_step10);
                assertOnScreen(pages, indoor ? "bt_land" : "bt_go_home", "tv_tips_title", "tv_tips_content");
                // The button for the other case must be hidden, so each mode shows only one way to
                // end a flight.
                assertFalse(pages.findViewById(indoor ? R.id.bt_go_home : R.id.bt_land).isShown());
                // Indoors the title comes from step 12's string, outdoors from step 11's.
                assertEquals(root.getContext().getString(indoor ? R.string.guide_pilot_step12_title : R.string.guide_pilot_step11_title),
                        ((TextView) pages.findViewById(R.id.tv_tips_title)).getText().toString());
                // Closing the guide here means the next round's tap opens it anew from its first
                // page.
                modes.tap(R.id.iv_guide_close);
            }
        } finally {
            modes.disconnect();
        }
    }

    /** A view showing the string's words lies on the window. */
    static void assertCaptionOnScreen(View root, int string) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so
        // longer text holding it also counts.
        root.findViewsWithText(found, root.getContext().getString(string), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Both tests are needed: isShown covers visibility up the tree, and
            // getGlobalVisibleRect returns false when the view is clipped entirely off the window.
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) return;
        }
        // Also reached when no view holds the text at all.
        throw new AssertionError("not on screen: " + root.getContext().getString(string));
    }

    /** Shown and not faded out: no view on its way up has an alpha of 0. */
    static boolean seen(View view) {
        // Climbs parents while they are Views, stopping at the first parent that is not one, such
        // as the window's root.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getAlpha() == 0) return false;
        }
        // Alpha alone is not enough, so the view must also be shown.
        return view.isShown();
    }

    @Test
    public void fpvModeAndLiveScreensShowTheStatusAndTheTakeOffCountdown() throws Exception {
        FpvScreensTest fpv = new FpvScreensTest();
        fpv.phone();
        try {
            // openModeScreen(true) gives the FPV mode screen as the app opens it.
            FPVInformActivity mode = fpv.openModeScreen(true);
            View root = shot(mode, "fpv-mode");
            assertOnScreen(root, "drone_battery_text", "drone_sat_img", "tv_status_gps_nums", "iv_status_gyroscope",
                    "iv_status_compass", "iv_status_ips", "iv_status_sonar", "wifi_zhuangtai", "fpv_enter",
                    "ibtn_modeselect_mode", "ibtn_modeselect_bluetooth", "ibtn_modeselect_bangzhu");
            // false enters the single live screen; the split test passes true.
            SurfaceViewPlayer live = fpv.enter(mode, false);
            // Assertions are limited to the single-screen part of the window so views in other
            // layouts cannot satisfy them.
            View single = shot(live, "fpv-live").findViewById(R.id.single_screen_ui);
            assertOnScreen(single, "drone_battery_text", "drone_sat_img", "tv_status_gps_nums", "iv_status_gyroscope",
                    "iv_status_compass", "iv_status_ips", "iv_status_sonar", "wifi_zhuangtai", "height_text", "distance_text",
                    "ll_camera_settings", "ll_bangzhu_settings");
            // START held on the pad: 3, 2, 1
            fpv.press(32, KeyEvent.ACTION_DOWN);
            TextView count = single.findViewById(R.id.single_takeoff_time);
            // The count only gets text once the held key has started it; the shot waits for that.
            FpvScreensTest.await(() -> count.getText().length() > 0);
            assertOnScreen(shot(live, "fpv-countdown"), "single_takeoff_time");
            // held on through GO!: nothing stays on the live screen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals("", count.getText().toString());
        } finally {
            fpv.reset();
        }
    }

    @Test
    public void fpvSplitScreenShowsBothHalves() throws Exception {
        FpvScreensTest fpv = new FpvScreensTest();
        fpv.phone();
        try {
            // true enters the split view, with left and right halves.
            SurfaceViewPlayer live = fpv.enter(fpv.openModeScreen(true), true);
            View right = live.findViewById(R.id.right_toolbar);
            // Waits for the right half's satellite count so the shot shows both halves filled.
            FpvScreensTest.await(() -> ((TextView) right.findViewById(R.id.tv_status_gps_nums)).getText().length() > 0);
            View root = shot(live, "fpv-split");
            assertOnScreen(root, "real_time_video", "real_time_video2", "left_toolbar", "right_toolbar");
            // Both halves must carry the same status views, each inside its own toolbar.
            for (int half : new int[]{R.id.left_toolbar, R.id.right_toolbar}) {
                assertOnScreen(root.findViewById(half), "drone_battery_text", "drone_sat_img", "tv_status_gps_nums",
                        "iv_status_gyroscope", "iv_status_compass", "iv_status_ips", "iv_status_sonar", "wifi_zhuangtai");
            }
            // START let go mid-count: both halves' countdowns fade out and leave nothing
            TextView leftCount = live.findViewById(R.id.left_takeoff_time), rightCount = live.findViewById(R.id.right_takeoff_time);
            fpv.press(32, KeyEvent.ACTION_DOWN);
            FpvScreensTest.await(() -> leftCount.getText().length() > 0 && rightCount.getText().length() > 0);
            assertOnScreen(shot(live, "fpv-split-countdown"), "left_takeoff_time", "right_takeoff_time");
            // The key is let go after both counts have text, so the release lands mid-count.
            fpv.press(32, KeyEvent.ACTION_UP);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The joined text is empty only if both halves are empty.
            assertEquals("", leftCount.getText().toString() + rightCount.getText());
        } finally {
            fpv.reset();
        }
    }
}
