package com.fentarel.android.flyingcamera.fpv.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi as the FPV screens need it. The last one built is what getInstance returns.
 */
public class WifiAdmin {

	private static WifiAdmin instance;
	private WifiManager mWifiManager;
	private ConnectivityManager mConnectivityManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		instance = this;
	}

	public static WifiAdmin getInstance() {
		return instance;
	}

	/**
	 * The quoted network name, or "<unknown ssid>" when not joined.
	 */
	public String getSSID() {
		return mWifiManager.getConnectionInfo().getSSID();
	}

	public WifiInfo getWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/**
	 * Signal level 0..4, 0 when not joined to an access point.
	 */
	public int getWifiStrength() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info.getBSSID() == null) {
			return 0;
		}
		return WifiManager.calculateSignalLevel(info.getRssi(), 5);
	}

	/**
	 * One of WifiManager.WIFI_STATE_*; 3 is WIFI_STATE_ENABLED.
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	/**
	 * True while the Wi-Fi network is connected.
	 */
	public boolean getActiveInfo() {
		NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * The access point's address (the drone), as the int Formatter.formatIpAddress takes.
	 */
	public int getDHCPServerIPAddress() {
		return mWifiManager.getDhcpInfo().serverAddress;
	}
}
