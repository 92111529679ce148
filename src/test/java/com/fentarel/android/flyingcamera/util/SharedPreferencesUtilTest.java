/*
 * Robolectric test of SharedPreferencesUtil's typed put and get: the default passed to get chooses
 * the value type, and before anything is stored it comes back unchanged. After a put of each type
 * (String, int, boolean, float and long), get with a default of the same type reads back the
 * stored value.
 */
package com.fentarel.android.flyingcamera.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

	@Test
	public void readsBackEachTypeAndFallsBackToTheDefault() {
		Context context = RuntimeEnvironment.getApplication();
		// Nothing stored: the callers' defaults come back with their own type.
		assertEquals("mertic", SharedPreferencesUtil.get(context, "unit", "mertic"));
		// An int default gives back an int, not a string form of it.
		assertEquals(2, SharedPreferencesUtil.get(context, "joystick_config", 2));
		assertEquals(true, SharedPreferencesUtil.get(context, "guide_pilot", true));

		SharedPreferencesUtil.put(context, "unit", "imperial");
		SharedPreferencesUtil.put(context, "joystick_config", 1);
		SharedPreferencesUtil.put(context, "guide_pilot", false);
		SharedPreferencesUtil.put(context, "f", 1.5f);
		// 1L << 40 lies beyond int range, so it reads back equal only if stored as a long.
		SharedPreferencesUtil.put(context, "l", 1L << 40);

		assertEquals("imperial", SharedPreferencesUtil.get(context, "unit", "mertic"));
		// The casts unbox the generic result so the comparison is of plain values.
		assertEquals(1, (int) SharedPreferencesUtil.get(context, "joystick_config", 2));
		assertEquals(false, (boolean) SharedPreferencesUtil.get(context, "guide_pilot", true));
		assertEquals(1.5f, SharedPreferencesUtil.get(context, "f", 0f));
		assertEquals(1L << 40, SharedPreferencesUtil.get(context, "l", 0L));
		// One file: another context of the app sees the same values.
		assertEquals("imperial", SharedPreferencesUtil.get(context.getApplicationContext(), "unit", "mertic"));
	}
}
