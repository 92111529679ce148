/*
 * Holds static settings and constants for the floating window: eight icon position codes with the
 * current choice, string keys, two server addresses, a default device list as JSON text, and
 * mutable flags with accessors. All state is static, so a change made anywhere is seen by every
 * reader in the process.
 */
package com.xj.gamesir.sdk.floatwindow;

public class FloatWindowConfig {
	/**
	 * Position codes run 1 to 8: three along the top, left and right of the middle row, then three
	 * along the bottom.
	 */
	public static final int ICON_LOCATION_TOP_LEFT = 1;
	public static final int ICON_LOCATION_TOP_CENTER = 2;
	public static final int ICON_LOCATION_TOP_RIGHT = 3;
	public static final int ICON_LOCATION_CENTER_LEFT = 4;
	public static final int ICON_LOCATION_CENTER_RIGHT = 5;
	public static final int ICON_LOCATION_BOTTOM_LEFT = 6;
	public static final int ICON_LOCATION_BOTTOM_CENTER = 7;
	public static final int ICON_LOCATION_BOTTOM_RIGHT = 8;
	public static final String SDK_VERSION = "4";
	public static final String GAMESIR_CONFIG = "gamesir_config";
	public static final String GAMESIR_LASTTIME = "gamesir_lastTime";
	public static final String GAMESIR_FORBIDDEN = "gamesir_forbidden";
	public static final String GAMESIR_ISFIRST = "gamesir_isFirst";
	public static final String GAMESIR_GAMESIRLIST = "gamesir_gamesirlist";
	public static final String GAMESIR_SUPPORTHID = "gamesir_supportHID";
	
	/**
	 * Both addresses are copied from AppConfig when this class is initialized.
	 */
	public static final String SERVER_URL = com.fentarel.android.sdk.AppConfig.GAMESIR_SERVER_URL;
	public static final String SERVER_HELP_URL = com.fentarel.android.sdk.AppConfig.GAMESIR_HELP_URL;
	
	/**
	 * Public and also settable directly; the big window's hide button reads it to decide whether
	 * to create the small window.
	 */
	public static boolean displayConnectIcon = true;
	private static boolean recommendHID = false;
	
	private static boolean isPackageNameSupport = true;
	
	/**
	 * Each entry pairs a device name with a display name and hex vendor and product ids, written
	 * like the Vendor and Product fields of the input devices file. Some names repeat with
	 * different ids, so a name alone does not pick one pair. The first name is the one
	 * InputInfoUtils skips when its block has an LED line.
	 */
	public static final String GAMESIR_GAMESIRLIST_DEFAULT = "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"小鸡手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]";
	
	public static void setDisplayConnectIcon(boolean display) {
		displayConnectIcon = display;
	}
	
	public static boolean getRecommendHID() {
		return recommendHID;
	}
	
	public static void setRecommendHID(boolean hid) {
		recommendHID = hid;
	}
	
	public static boolean getPackageNameSupport() {
		return isPackageNameSupport;
	}

	public static void setPackageNameSupport(boolean isSupport) {
		isPackageNameSupport = isSupport;
	}
	
	/**
	 * Defaults to 5, the center-right code; it is not final, so it can be changed at run time.
	 */
	public static int ICON_LOCATION = ICON_LOCATION_CENTER_RIGHT;
}
