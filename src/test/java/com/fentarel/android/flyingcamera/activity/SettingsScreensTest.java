/*
 * Robolectric tests for the camera, drone and support tabs of SettingsActivity (chosen by
 * nav_index), the CameraSettingsActivity quick pager and the upgrade prompt of HomePageActivity.
 * connect() reports a connected Wi-Fi network through the shadow ConnectivityManager and then
 * links a StandInDrone. Tests that need flight data also create DroneDataTransmissionService, kept
 * in telemetry so that disconnect() destroys it before the link is closed. Tests move through
 * pages with next(), answer the latest dialog with dialogButton() and wait with await(). page()
 * looks inside child fragments because the drone pages reuse view ids. Tests that change stored
 * preferences or version info write them back at the end.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.SharePreference;
import com.fentarel.android.flyingcamera.entity.VersionInfo;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.sdk.service.fca.DroneDataTransmissionService;
import com.fentarel.android.sdk.StandInLink;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Camera, drone and support settings pages, the quick pager and the forced-upgrade prompt, against the stand-in drone. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private StandInDrone drone;
	/**
	 * Stays null unless a test starts the service, and disconnect() destroys it only in that case.
	 */
	private ServiceController<DroneDataTransmissionService> telemetry;

	@Before
	public void connect() throws Exception {
		// on the drone's Wi-Fi (off it the camera pages clear their choices)
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		drone = StandInLink.open(ctx, StandInDrone.start(0, 0));
	}

	@After
	public void disconnect() throws Exception {
		if (telemetry != null) telemetry.destroy();
		StandInLink.close(drone);
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) return;
		}
		// The latest toast is added to the failure message, because the pages report errors by
		// toast.
		fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static void next(Activity activity) {
		activity.findViewById(R.id.ib_next_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean checked(Activity activity, int id) {
		return ((CompoundButton) activity.findViewById(id)).isChecked();
	}

	/**
	 * Acts only on the most recently shown dialog, so it must come right after the click that
	 * opens that dialog.
	 */
	private static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** A view of the settings page of that class (the drone pages share view ids). */
	@SuppressWarnings("unchecked")
	static <T extends View> T page(FragmentActivity activity, Class<?> type, int id) {
		// Searches the child fragments of every top-level fragment and returns the view from the
		// first fragment of the given class. It throws an AssertionError if no such fragment is
		// attached.
		for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
			for (Fragment f : tab.getChildFragmentManager().getFragments()) {
				if (type.isInstance(f)) return (T) f.getView().findViewById(id);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	@Test
	public void cameraTabSetsVideoModePhotoQualityIqStyleAndResetsAndFormatsAfterConfirming() throws Exception {
		// iqType 2 shows as the raw button. The camera page maps 3 to night and shows nature after
		// a reset. The single media entry is 1 << 20 = 1,048,576 bytes, and it lets the format
		// show its effect as an empty media list.
		drone.camera.iqType = 2;
		drone.camera.addMedia("JPG", 1 << 20); // a photo on the SD card
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 1)).setup().get();
		await(() -> checked(settings, R.id.rb_video_mode_fhd));
		settings.findViewById(R.id.rb_video_mode_uhd).performClick();
		// UHD is written as 3840 wide, with a height of 2160 checked below. Waiting on both radio
		// buttons confirms that the page also cleared the old FHD choice.
		await(() -> drone.camera.videoWidth == 3840 && checked(settings, R.id.rb_video_mode_uhd)
				&& !checked(settings, R.id.rb_video_mode_fhd));
		assertEquals(2160, drone.camera.videoHeight);

		next(settings);
		await(() -> checked(settings, R.id.rb_photo_quality_low));
		settings.findViewById(R.id.rb_photo_quality_ultrahigh).performClick();
		// Ultrahigh reaches the drone as photoQuality 3, up from a starting choice of low.
		await(() -> drone.camera.photoQuality == 3 && checked(settings, R.id.rb_photo_quality_ultrahigh));

		next(settings);
		await(() -> checked(settings, R.id.rb_image_quality_raw));
		settings.findViewById(R.id.rb_image_quality_night).performClick();
		await(() -> drone.camera.iqType == 3 && checked(settings, R.id.rb_image_quality_night));

		settings.findViewById(R.id.iv_reset).performClick();
		dialogButton(R.id.common_alert_dialog_cancel);
		settings.findViewById(R.id.iv_format).performClick();
		dialogButton(R.id.common_alert_dialog_cancel);
		// After both dialogs are cancelled and a second has passed, neither the image style nor
		// the media has changed. This shows that cancel sends nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3, drone.camera.iqType);
		assertEquals(1, drone.camera.media.size());
		settings.findViewById(R.id.iv_reset).performClick();
		dialogButton(R.id.common_alert_dialog_confirm);
		// A confirmed reset brings the page back to nature and the video width back to 1920 on the
		// drone.
		await(() -> ctx.getString(R.string.ca_reset_success).equals(ShadowToast.getTextOfLatestToast())
				&& checked(settings, R.id.rb_image_quality_nature));
		assertEquals(1920, drone.camera.videoWidth);
		settings.findViewById(R.id.iv_format).performClick();
		dialogButton(R.id.common_alert_dialog_confirm);
		await(() -> ctx.getString(R.string.ca_format_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(drone.camera.media.isEmpty());
	}

	@Test
	public void quickPagerSetsWhiteBalanceAndAntiFlicker() throws Exception {
		// With wbMode 1, item 1 (sunny) is highlighted. With flickerMode 1, the sixty button is
		// checked.
		drone.camera.wbMode = 1;
		drone.camera.flickerMode = 1;
		CameraSettingsActivity quick = Robolectric.buildActivity(CameraSettingsActivity.class, new Intent().putExtra("mAEMode", 0)).setup().get();
		GridView grid = quick.findViewById(R.id.gv_white_balance);
		await(() -> wbIcon(grid, 1) == R.drawable.ic_wb_sunny_high);
		// Position 7 is lock, which the drone stores as wbMode 100, and sunny loses its highlight.
		// Position 2 then selects sunrise, which is wbMode 2.
		grid.performItemClick(null, 7, 7); // lock
		await(() -> drone.camera.wbMode == 100 && wbIcon(grid, 1) == R.drawable.ic_wb_sunny_normal);
		grid.performItemClick(null, 2, 2);
		await(() -> drone.camera.wbMode == 2 && wbIcon(grid, 2) == R.drawable.ic_wb_sunrise_high);

		next(quick);
		// Two pages on is anti-flicker, where fifty reaches the drone as flickerMode 2.
		next(quick);
		await(() -> checked(quick, R.id.rb_flicker_sixty));
		quick.findViewById(R.id.rb_flicker_fifty).performClick();
		await(() -> drone.camera.flickerMode == 2 && checked(quick, R.id.rb_flicker_fifty) && !checked(quick, R.id.rb_flicker_sixty));
	}

	private static int wbIcon(GridView grid, int position) {
		// Builds the adapter's view for that position afresh and reads which drawable resource its
		// icon was created from.
		ImageView icon = grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_wb_item);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void droneTabRenamesSetsJoystickModeAndWritesFlightLimitsOnLeaving() throws Exception {
		drone.autopilot.settings[2] = 1; // a GPS-loss action, which no page shows but the write must keep
		short[] read = drone.autopilot.settings.clone(); // else the stand-in's defaults
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
				new Intent().putExtra("nav_index", 0).putExtra("isConnectedCamera", true)).setup();
		SettingsActivity settings = controller.get();
		EditText name = settings.findViewById(R.id.et_name_customization);
		// "Breeze" is the name read from the drone. Confirming the new text sends it, and the
		// drone's droneName must then match the field.
		await(() -> name.getText().toString().equals("Breeze"));
		name.setText("Sky Cam 2");
		settings.findViewById(R.id.bt_confirm).performClick();
		await(() -> ctx.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(name.getText().toString(), drone.camera.droneName);

		settings.findViewById(R.id.ib_pre_view).performClick(); // stays on the first page
		next(settings);
		// The second mode matches the stored default of 2. Confirming first stores 1, and
		// cancelling a switch back keeps 1 and re-checks first.
		assertTrue(checked(settings, R.id.rb_drone_mode_second));
		settings.findViewById(R.id.rb_drone_mode_first).performClick();
		dialogButton(R.id.common_alert_dialog_confirm);
		assertEquals((Object) 1, SharedPreferencesUtil.get(ctx, "joystick_config", 2));
		settings.findViewById(R.id.rb_drone_mode_second).performClick();
		dialogButton(R.id.common_alert_dialog_cancel);
		assertEquals((Object) 1, SharedPreferencesUtil.get(ctx, "joystick_config", 2));
		assertTrue(checked(settings, R.id.rb_drone_mode_first));
		// Writes the default back so other tests start in mode 2.
		SharedPreferencesUtil.put(ctx, "joystick_config", 2);

		// the settings arrive while the take-off page is shown
		next(settings);
		// The service is created only once the take-off page is showing.
		telemetry = Robolectric.buildService(DroneDataTransmissionService.class).create();
		TextView distance = page(settings, DroneHeightAndDistanceFragment.class, R.id.tv_distance_current);
		await(() -> distance.getText().toString().equals("5.0m"));
		Thread.sleep(500); // the page asks twice: both answers in before the sliders move
		shadowOf(Looper.getMainLooper()).idle();
		// The page shows a distance of 5.0m and a height of 1.5m before its sliders are moved.
		assertEquals("1.5m", ((TextView) page(settings, DroneHeightAndDistanceFragment.class, R.id.tv_height_current)).getText().toString());
		((SeekBar) page(settings, DroneHeightAndDistanceFragment.class, R.id.sb_distance)).setProgress(160);
		((SeekBar) page(settings, DroneHeightAndDistanceFragment.class, R.id.sb_height)).setProgress(13);
		next(settings);
		assertEquals("20.0m", ((TextView) page(settings, DroneOutdoorFlightSettingsFragment.class, R.id.tv_homeward_height_current)).getText().toString());
		assertEquals("3.0m/s", ((TextView) page(settings, DroneOutdoorFlightSettingsFragment.class, R.id.tv_speed_current)).getText().toString());
		((SeekBar) page(settings, DroneOutdoorFlightSettingsFragment.class, R.id.sb_homeward_height)).setProgress(270);
		((SeekBar) page(settings, DroneOutdoorFlightSettingsFragment.class, R.id.sb_speed)).setProgress(0);
		next(settings);
		assertEquals("50.0m", ((TextView) page(settings, DroneGeoFenceFragment.class, R.id.tv_height_current)).getText().toString());
		assertEquals("100.0m", ((TextView) page(settings, DroneGeoFenceFragment.class, R.id.tv_distance_current)).getText().toString());
		((SeekBar) page(settings, DroneGeoFenceFragment.class, R.id.sb_height)).setProgress(770);
		((SeekBar) page(settings, DroneGeoFenceFragment.class, R.id.sb_distance)).setProgress(0);
		// Nothing has reached the drone while the sliders moved on the three pages.
		assertArrayEquals(read, drone.autopilot.settings);
		// Leaving the activity writes the limits. The test waits for index 4 to reach 800, then
		// checks the whole array, where index 2 still holds the 1 set before the page opened.
		controller.pause().stop().destroy();
		await(() -> drone.autopilot.settings[4] == 800);
		assertArrayEquals(new short[] {200, 20, 1, 300, 800, 100, 100}, drone.autopilot.settings);
	}

	@Test
	public void compassCalibrationIsRefusedWhileFlyingOrOnALowBatteryElseRunsItsThreeSteps() throws Exception {
		// The service is created before the activity, so the page can use flight data from the
		// start.
		telemetry = Robolectric.buildService(DroneDataTransmissionService.class).create();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 0)).setup().get();
		// Five pages on from the first is the compass calibration page.
		for (int i = 0; i < 5; i++) next(settings);
		View start = settings.findViewById(R.id.bt_start);
		status(1, 80);
		start.performClick();
		assertEquals(ctx.getString(R.string.is_error_calibration_in_flying_status), ShadowToast.getTextOfLatestToast());
		// 20 percent is refused while 21 below is accepted, so the threshold lies between them.
		// calibrationStep stays 0, which shows that neither refusal sent anything.
		status(0, 20);
		start.performClick();
		assertEquals(ctx.getString(R.string.is_error_calibration_in_ugly_electric), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, drone.autopilot.calibrationStep);

		status(0, 21);
		start.performClick();
		TextView progress = settings.findViewById(R.id.tv_calibration_status);
		// Start is hidden while the three steps run. Each step text is awaited in order, and start
		// comes back once the completion toast shows.
		await(() -> progress.getText().toString().startsWith(ctx.getString(R.string.calibration_tips_step1)) && start.getVisibility() == View.GONE);
		await(() -> progress.getText().toString().startsWith(ctx.getString(R.string.calibration_tips_step2)));
		await(() -> progress.getText().toString().startsWith(ctx.getString(R.string.calibration_tips_step3)));
		await(() -> ctx.getString(R.string.calibration_tips_completed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, start.getVisibility());
	}

	/** What HomePageActivity broadcasts from the flight data. */
	private void status(int flyingStatus, int voltagePercent) {
		// A local broadcast, followed by idling the looper so the receiver has run before the next
		// click.
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.fentarel.android.action.DRONE_STATUS_DATA")
				.putExtra("flyingStatus", flyingStatus).putExtra("voltagePercent", voltagePercent));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void taskModesAreTurnedOffAndOnAndShownSo() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 0)).setup().get();
		// Six pages on from the first is the task-mode page.
		for (int i = 0; i < 6; i++) next(settings);
		((CompoundButton) settings.findViewById(R.id.sb_orbit)).setChecked(false);
		((CompoundButton) settings.findViewById(R.id.sb_fpv)).setChecked(false);
		// Turning orbit off stores false at once. fpv is turned off and back on, so a fresh
		// activity must show orbit off and fpv and pilot on.
		assertEquals((Object) false, SharedPreferencesUtil.get(ctx, "liability_orbit", true));
		((CompoundButton) settings.findViewById(R.id.sb_fpv)).setChecked(true);
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 0)).setup().get();
		for (int i = 0; i < 6; i++) next(again);
		assertFalse(checked(again, R.id.sb_orbit));
		assertTrue(checked(again, R.id.sb_fpv) && checked(again, R.id.sb_pilot));
		// Writes the default back for later tests.
		SharedPreferencesUtil.put(ctx, "liability_orbit", true);
	}

	@Test
	public void supportShowsTheContactsOfTheFourRegions() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("nav_index", 3)).setup().get();
		// Pairs of view id and string id. Each region is on its own page, so next() follows each
		// check.
		int[][] regions = {{R.id.tv_support_usa_content, R.string.settings_support_usa_content},
				{R.id.tv_support_eu_content, R.string.settings_support_eu_content},
				{R.id.tv_support_hk_content, R.string.settings_support_hk_content},
				{R.id.tv_support_cn_content, R.string.settings_support_cn_content}};
		for (int[] region : regions) {
			CharSequence text = ((TextView) settings.findViewById(region[0])).getText();
			assertEquals(ctx.getString(region[1]), text.toString());
			// The contact text must match the string and carry at least two colour spans.
			assertTrue(((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length >= 2);
			next(settings);
		}
	}

	@Test
	public void homePageForcesTheUpgradeWhenTheServerSaysSo() throws Exception {
		// The two version infos differ only in their last argument. This first home page is built
		// and finished, and no prompt may be showing.
		SharePreference.setVersionInfo(ctx, new VersionInfo("1.0.0", "1.0.0", "1.0.0", "MAIN", "0"));
		Robolectric.buildActivity(HomePageActivity.class).setup().get().finish();
		assertNull(forcePrompt());

		SharePreference.setVersionInfo(ctx, new VersionInfo("1.0.0", "1.0.0", "1.0.0", "MAIN", "1"));
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Dialog prompt = forcePrompt();
		// Back does not dismiss the prompt. Only confirm closes it, and it opens SettingsActivity
		// at nav_index 4.
		prompt.onBackPressed();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.common_alert_dialog_confirm).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(4, opened.getIntExtra("nav_index", -1));
		// Overwrites the stored version info so later tests do not see the one that forces the
		// prompt.
		SharePreference.setVersionInfo(ctx, new VersionInfo("", "", "", "", ""));
	}

	private Dialog forcePrompt() {
		// Returns the first showing dialog whose content text equals the force-update string, or
		// null. Dialogs without that content view are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView content = d.findViewById(R.id.common_alert_dialog_content);
			if (d.isShowing() && content != null
					&& content.getText().toString().equals(ctx.getString(R.string.tips_need_force_update_firmware))) return d;
		}
		return null;
	}
}
