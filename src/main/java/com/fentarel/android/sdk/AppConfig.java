package com.fentarel.android.sdk;

public class AppConfig {

	/**
	 * Process-wide flag; setDeveloperMode changes it for every reader.
	 */
	public static boolean developerMode = false;

	public static void setDeveloperMode(boolean developerMode) {
		AppConfig.developerMode = developerMode;
	}

	private static final String APP_ID = "YOUR_APP_ID";

	public static final String ACTION_MESSAGE_RELOGIN = "com.fentarel.android.action.relogin";

}
