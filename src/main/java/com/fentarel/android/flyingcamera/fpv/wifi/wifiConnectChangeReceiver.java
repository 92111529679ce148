package com.fentarel.android.flyingcamera.fpv.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * FcService's receiver of the Wi-Fi broadcasts. Each change of the link (Wi-Fi connected with an
 * address, or not) goes to the handler once as message 100 with the boolean "state"; a signal
 * change while connected goes as message 12. The link state is WifiServer's, so a change that the
 * SSID poll has already reported is not reported again.
 */
public class wifiConnectChangeReceiver extends BroadcastReceiver {

	private Handler mHandler;
	private WifiManager mWifiManager;
	private ConnectivityManager mConnectivityManager;

	public wifiConnectChangeReceiver(Handler handler, Context ctx) {
		mHandler = handler;
		mWifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
			if (WifiServer.wifiState) {
				mHandler.sendEmptyMessage(12);
			}
			return;
		}
		NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean state = info != null && info.isConnected() && mWifiManager.getConnectionInfo().getIpAddress() != 0;
		if (state != WifiServer.wifiState) {
			WifiServer.wifiState = state;
			Bundle data = new Bundle();
			data.putBoolean("state", state);
			Message msg = mHandler.obtainMessage(100);
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}
}
