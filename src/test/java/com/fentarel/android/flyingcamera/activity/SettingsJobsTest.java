/*
 * Robolectric tests that drive SettingsActivity and CameraSettingsActivity through their views and
 * check what reaches a StandInDrone. Each test gets its own drone, linked with StandInLink in
 * connect() and closed in disconnect(). await() lets the test wait on both real time and work
 * posted to the main looper. toSecondPage(), drag() and itemIndex() move the pager, scroll the EV
 * wheel and read its private position, so the tests can check the Wi-Fi channel rule and the
 * half-step EV range.
 */
package com.fentarel.android.flyingcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.wheelpicker.core.AbstractWheelPicker;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.sdk.StandInLink;
import com.fentarel.standin.StandInDrone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Settings pages joined or mended here (Common tab, quick pager EV, AE mode) against the stand-in drone. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private StandInDrone drone;

	@Before
	public void connect() throws Exception {
		// A new drone for every test, so field values set in one test never carry into the next.
		drone = StandInLink.open(ctx, StandInDrone.start(0, 0));
	}

	@After
	public void disconnect() throws Exception {
		StandInLink.close(drone);
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Each round sleeps 10 ms of real time and advances the main looper by 10 ms, for at most
		// 10,000 ms, which is about 1000 rounds. Both advances are needed: the awaited state can
		// depend on real-time work and on messages posted to the looper.
		for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) return;
		}
		fail("timed out");
	}

	/** Previous on the first page must not move the index below 0: next then shows page 1. */
	private static void toSecondPage(Activity activity) {
		activity.findViewById(R.id.ib_pre_view).performClick();
		activity.findViewById(R.id.ib_next_view).performClick();
		// Runs the work the page change posted, so the second page's views are in place.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void commonTabSetsTheUnitAndChangesTheWifiChannelOnlyWhenLanded() throws Exception {
		// With takeOffStatus 1 the Wi-Fi click below is refused with the land tip.
		SettingsActivity flying = Robolectric.buildActivity(SettingsActivity.class,
				new Intent().putExtra("nav_index", 2).putExtra("takeOffStatus", 1)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		flying.findViewById(R.id.rb_imperial).performClick();
		// "mertic" is only the fallback when nothing is stored, so the assertion proves the click
		// stored "imperial".
		assertEquals("imperial", SharedPreferencesUtil.get(ctx, "unit", "mertic"));
		toSecondPage(flying);
		RadioButton one = flying.findViewById(R.id.rb_wifi_channel_one);
		await(() -> ((RadioButton) flying.findViewById(R.id.rb_wifi_channel_six)).isChecked());
		one.performClick();
		assertEquals(ctx.getString(R.string.wifi_channel_tips_land), ShadowToast.getTextOfLatestToast());
		// The refusal sent nothing, so the drone still reports switch value 1.
		assertEquals(1, drone.camera.wifiChannelSwitch);

		SettingsActivity landed = Robolectric.buildActivity(SettingsActivity.class,
				new Intent().putExtra("nav_index", 2)).setup().get();
		toSecondPage(landed);
		await(() -> ((RadioButton) landed.findViewById(R.id.rb_wifi_channel_six)).isChecked());
		landed.findViewById(R.id.rb_wifi_channel_one).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		await(() -> drone.camera.wifiChannelSwitch == 0);
	}

	@Test
	public void quickPagerSetsAeModeAndEvInHalfStepsWithinLimits() throws Exception {
		// 10/10 is +1.0 EV, which the wheel shows at index 8. With half steps, index 0 is 8 × 0.5
		// = 4 EV lower, which is -3.0 EV.
		drone.camera.evNum = 10;
		drone.camera.evDen = 10;
		CameraSettingsActivity quick = Robolectric.buildActivity(CameraSettingsActivity.class,
				new Intent().putExtra("mAEMode", 0)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView manual = quick.findViewById(R.id.iv_ae_manual);
		manual.performClick();
		await(() -> drone.camera.aeMode == 1
				&& shadowOf(manual.getDrawable()).getCreatedFromResId() == R.drawable.ic_breeze_aemode_manual_high);

		toSecondPage(quick);
		AbstractWheelPicker wheel = quick.findViewById(R.id.wp_ev);
		await(() -> itemIndex(wheel) == 8); // +1.0 EV as read from the camera
		// unit() is private, so reflection reads the drag distance used here as one wheel step.
		Method unit = AbstractWheelPicker.class.getDeclaredMethod("unit");
		unit.setAccessible(true);
		int step = (Integer) unit.invoke(wheel);
		drag(wheel, step);
		// One step up from +1.0 EV gives +1.5 EV, which the drone holds as 15/10.
		await(() -> drone.camera.evNum == 15 && drone.camera.evDen == 10);
		// A drag far past the end stops at +3.0 EV (30/10), and a drag far back stops at -3.0 EV,
		// which is index 0.
		drag(wheel, 100 * step);
		await(() -> drone.camera.evNum == 30);
		drag(wheel, -100 * step);
		await(() -> drone.camera.evNum == -30);
		assertTrue(itemIndex(wheel) == 0);
	}

	private static int itemIndex(AbstractWheelPicker wheel) {
		try {
			// A reflection failure becomes an AssertionError, so the test fails instead of
			// throwing a checked exception.
			java.lang.reflect.Field index = AbstractWheelPicker.class.getDeclaredField("mItemIndex");
			index.setAccessible(true);
			return index.getInt(wheel);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A slow drag that scrolls the wheel by dy pixels (positive: towards the higher values). */
	private static void drag(View wheel, float dy) {
		// ACTION_DOWN is at y = 1000 and the move and up are at 1000 - dy, so a positive dy moves
		// the finger up. The events are 1000 ms apart, which keeps the gesture slow.
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 1000, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 0, 1000 - dy, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 1000 - dy, 0));
	}
}
