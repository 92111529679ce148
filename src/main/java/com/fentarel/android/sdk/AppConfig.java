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

	/**
	 * Addresses the app talks to, one Java system property each, read once; the defaults are the
	 * code's own. The drone's HTTP and RTSP bases follow DRONE_IP unless set themselves (with a
	 * port, for example).
	 */
	public static final String DRONE_IP = System.getProperty("fentarel.drone.ip", "192.168.42.1");
	public static final String DRONE_HTTP_URL = System.getProperty("fentarel.drone.http", "http://" + DRONE_IP);
	public static final String DRONE_RTSP_URL = System.getProperty("fentarel.drone.rtsp", "rtsp://" + DRONE_IP);
	public static final String ADC_IP = System.getProperty("fentarel.adc.ip", "192.168.110.1");
	public static final String LOG_PROXY_IP = System.getProperty("fentarel.logproxy.ip", "203.0.113.10");
	public static final String REGISTER_URL = System.getProperty("fentarel.register.url", "http://register.example:8082/");
	public static final String FIRMWARE_URL = System.getProperty("fentarel.firmware.url", "https://firmware.example/ota");
	public static final String GAMESIR_CLIENT_URL = System.getProperty("fentarel.gamesir.client.url", "https://client.example/clientapi/");
	public static final String GAMESIR_SERVER_URL = System.getProperty("fentarel.gamesir.server.url", "https://api.vendor.example/clientapi/");
	public static final String GAMESIR_HELP_URL = System.getProperty("fentarel.gamesir.help.url", "http://help.vendor.example/help/sdk/");

}
