/*
 * Recognises connected game controllers and maps them to display names. Joysticks are detected
 * from their input sources and X axis, their raw names are shortened by cutDeviceName, and their
 * product and vendor ids come from the platform on KitKat and later or from InputInfoUtils before
 * it. Both updateInputDeviceList and getDisplayName then look the device up in a JSON list kept in
 * shared preferences, with a built-in default, first by name and then by hex ids.
 * updateInputDeviceList writes its results into static fields of MyWindowManager, which it also
 * reads.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no fields of its own; any state shared between calls lives in MyWindowManager's static
 * fields.
 */
public class InputDeviceUtil {
	/**
	 * Requires every bit of source to be set in mergeSources, not just any shared bit.
	 */
	private static boolean supportsSource(int mergeSources, int source) {
		return (mergeSources & source) == source;
	}

	/** True if the listed hex id, such as "046d", equals id; an unreadable entry never does. */
	public static boolean sameHexId(String listed, int id) {
		// Parsing as hex ignores case and leading zeros, so "046D" and "46d" both equal 0x46d.
		try {
			return Integer.parseInt(listed.trim(), 16) == id;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Scans devices in id order and stops at the first joystick: it sets isUSBConnnected and
	 * leaves in conn_dev_name the mapped name, or the shortened raw name when no entry matches or
	 * the list fails to parse. The flag updates after the loop run only when no joystick is found.
	 */
	public static void updateInputDeviceList(Context context) {
		int[] deviceIds = InputDevice.getDeviceIds();
		Integer nDevice=0;
		boolean supporthid = false;
		while (nDevice < deviceIds.length) {
			InputDevice dev = InputDevice.getDevice(deviceIds[nDevice]);
			if (dev == null) {
				nDevice++;
				continue;
			}
			// Compares against the name stored by an earlier call, before this pass overwrites it;
			// the result is used only if no joystick turns up.
			if(dev.getName().equals(MyWindowManager.conn_dev_name)){
				supporthid = true;
			}
			if (!isStickJoy(dev)) {
			    nDevice++;
				continue;
			}else {
				// Set before the lookup, so it stays true whether or not the list yields a name.
				MyWindowManager.isUSBConnnected = true;
				MyWindowManager.conn_dev_name = InputDeviceUtil
						.cutDeviceName(dev.getName());
				int product = 0;
				int vendor = 0;
				// Before KitKat InputDevice has no id getters, so ids come from InputInfoUtils by
				// trimmed name; with no match both stay 0, and the default list can then match
				// only by name.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

					InputInfoUtils iip = new InputInfoUtils();
					for (DeviceInfo kross : iip.getInputDeviceList()) {
						String sPhysicalSource = kross.getName().trim();
						if (dev.getName().trim().equals(sPhysicalSource)) {
							product = kross.getProduct();
							vendor = kross.getVendor();
							break;
						}
					}
				} else {
					product = dev.getProductId();
					vendor = dev.getVendorId();
				}
				LogUtil.d("GamesirListener",
						"get pid = " + Integer.toHexString(product) + "  vid = " + Integer.toHexString(vendor));
				// find keyName in gamesirlist
				SharedPreferences mPref = context
						.getSharedPreferences(
								"gamesir_config",

								Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ?
										Context.MODE_MULTI_PROCESS :
										Context.MODE_PRIVATE);

				// A list saved under gamesir_gamesirlist replaces the whole default;
				// MODE_MULTI_PROCESS above Froyo makes getSharedPreferences reload the file if
				// another process changed it.
				String reslut = mPref.getString(
						"gamesir_gamesirlist",
						"[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"小鸡手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},"
								+ "{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},"
								+ "{\"driveName\":\"Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},"
								+ "{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},"
								+ "{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},"
								+ "{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},"
								+ "{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},"
								+ "{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},"
								+ "{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},"
								+ "{\"driveName\":\"GameSir-G3\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},"
								+ "{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},"
								+ "{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]");

				try {
					JSONArray json = new JSONArray(reslut);
					int i;
					for (i = 0; i < json.length(); i++) {
						// Name pass: the shortened name is compared case-insensitively with
						// driveName, so "GAMESIR-G3W" takes the Gamesir-G3w entry's keyName. The
						// earliest matching entry wins when driveNames repeat.
						if (MyWindowManager.conn_dev_name
								.equalsIgnoreCase(json.getJSONObject(i)
										.getString("driveName"))) {
							MyWindowManager.conn_dev_name = json
									.getJSONObject(i).getString("keyName");
							return;
						}
					}
					// Runs only when no name matched; e.g. product 0x46f with vendor 0x5ac hits
					// the GameSir-G3 entry, which precedes GameSir-G3s with the same ids.
					for (i = 0; i < json.length(); i++) {
						// The listed pid and vid are read as hex and must equal the device ids
						// exactly, so 0x46d matches "046d".
						if (sameHexId(json.getJSONObject(i).getString("pid"), product)
								&& sameHexId(json.getJSONObject(i).getString("vid"), vendor)) {
							MyWindowManager.conn_dev_name = json
									.getJSONObject(i).getString("keyName");
							return;
						}
					}

				} catch (JSONException e) {
					// A malformed list, or an entry missing a key, leaves the shortened name in
					// conn_dev_name.
					e.printStackTrace();
				}
				return;
			}
		}
		// Reached only when no joystick exists: isHIDSupport is cleared when a HID connection is
		// flagged but no device bore the previously stored name.
		if(MyWindowManager.isHIDConnnected && !supporthid){
			MyWindowManager.isHIDSupport = false;
		}
		MyWindowManager.isUSBConnnected = false;
	}

	/**
	 * Same lookup as updateInputDeviceList for one given device, but it returns the name instead
	 * of changing MyWindowManager, and it does not check that the device is a joystick.
	 */
	public static String getDisplayName(Context context, InputDevice dev) {
		String displayName = InputDeviceUtil.cutDeviceName(dev
				.getName());
		int product = 0;
		int vendor = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

			InputInfoUtils iip = new InputInfoUtils();
			for (DeviceInfo kross : iip.getInputDeviceList()) {
				String sPhysicalSource = kross.getName().trim();
				if (dev.getName().trim().equals(sPhysicalSource)) {
					product = kross.getProduct();
					vendor = kross.getVendor();
					break;
				}
			}
		} else {
			product = dev.getProductId();
			vendor = dev.getVendorId();
		}
		// find keyName in gamesirlist
		SharedPreferences mPref = context
				.getSharedPreferences(
						"gamesir_config",
						Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ?
								Context.MODE_MULTI_PROCESS :
								Context.MODE_PRIVATE);

		String reslut = mPref.getString(
				"gamesir_gamesirlist",
				"[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"小鸡手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},"
						+ "{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},"
						+ "{\"driveName\":\"Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},"
						+ "{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},"
						+ "{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},"
						+ "{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},"
						+ "{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},"
						+ "{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},"
						+ "{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},"
						+ "{\"driveName\":\"GameSir-G3\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},"
						+ "{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},"
						+ "{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]");

		try {
			JSONArray json = new JSONArray(reslut);
			int i;
			// Same two passes as above: name first, ids only if no name matched.
			for (i = 0; i < json.length(); i++) {
				if (displayName.equalsIgnoreCase(json.getJSONObject(i)
						.getString("driveName"))) {
					displayName = json.getJSONObject(i).getString("keyName");
					return displayName;
				}
			}
			for (i = 0; i < json.length(); i++) {
				if (sameHexId(json.getJSONObject(i).getString("pid"), product)
						&& sameHexId(json.getJSONObject(i).getString("vid"), vendor)) {
					displayName = json.getJSONObject(i).getString("keyName");
					return displayName;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Falls back to the shortened device name when nothing matches or the JSON fails to parse.
		return displayName;
	}

	/**
	 * Shortens names containing "gamesir" in any case to one whitespace-free token. With "xiaoji"
	 * also present it keeps the first token after whitespace, so "xiaoji Gamesir-G2" gives
	 * "Gamesir-G2"; otherwise it keeps the first token followed by whitespace, so "Gamesir-G3s
	 * Pro" gives "Gamesir-G3s". A name without inner whitespace matches neither pattern and comes
	 * back only trimmed; names without "gamesir" come back untouched.
	 */
	public static String cutDeviceName(String name) {
		String gamesirPrefixName = "gamesir";
		if (name.toLowerCase(Locale.ROOT).contains(gamesirPrefixName)) {
			name = name.trim();
			if (name.toLowerCase(Locale.ROOT).contains("xiaoji")) {
				Pattern p = Pattern.compile("\\s+[^\\s]+");
				Matcher m = p.matcher(name);
				if (m.find()) {
					name = m.group(0).trim();
				}
			} else {
				Pattern p = Pattern.compile("[^\\s]+\\s+");
				Matcher m = p.matcher(name);
				if (m.find()) {
					name = m.group(0).trim();
				}
			}
			name = name.trim();
		}
		return name;
	}

	// return true if isStickJoy
	public static boolean isStickJoy(InputDevice device) {
		// The device must report all joystick source bits and an X axis on the joystick source;
		// the device named eventserver-Joystick is excluded even when it meets both.
		return (supportsSource(device.getSources(),
				InputDevice.SOURCE_JOYSTICK))
				&& (device.getMotionRange(MotionEvent.AXIS_X,
						InputDevice.SOURCE_JOYSTICK) != null)
				&& (!("eventserver-Joystick".equals(device.getName())));
	}
}
