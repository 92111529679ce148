/*
 * Registers wifiConnectChangeReceiver for four Wi-Fi and connectivity actions, steers the shadowed
 * ConnectivityManager and WifiManager, and checks which messages reach the handler and what
 * WifiAdmin reads. A link change must produce exactly one message 100 carrying a boolean state,
 * however many broadcasts announce it. An RSSI change produces message 12 only while connected.
 * Each broadcast idles the main looper, so the receiver and the handler have run before the
 * asserts.
 */
package com.fentarel.android.flyingcamera.fpv.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/** The Wi-Fi broadcasts as FcService's receiver turns them into its link messages. */
@RunWith(RobolectricTestRunner.class)
public class WifiLinkTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Looper recycles a message once handleMessage returns, so a copy is kept so that what
            // and getData can be read later.
            messages.add(Message.obtain(msg));
        }
    };

    private void broadcast(String action) {
        ctx.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the shadow's Wi-Fi NetworkInfo, pairing CONNECTED with its matching detailed state and
     * any other state with DISCONNECTED.
     */
    private void wifi(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void eachLinkChangeIsReportedOnceAndTheSignalOnlyWhileUp() throws Exception {
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiAdmin admin = new WifiAdmin(ctx);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        ctx.registerReceiver(new wifiConnectChangeReceiver(handler, ctx), filter);

        // While the link is down, neither an RSSI broadcast nor a Wi-Fi state broadcast produces a
        // message, and the strength reads 0.
        wifi(NetworkInfo.State.DISCONNECTED);
        broadcast(WifiManager.RSSI_CHANGED_ACTION);
        broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION);
        assertTrue(messages.isEmpty());
        assertEquals(0, admin.getWifiStrength());

        // joined the drone's network, address given
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Breeze-0001");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(-50);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wm).setConnectionInfo(info);
        wifi(NetworkInfo.State.CONNECTED);
        broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        // Two broadcasts announce one change, and only one message results.
        assertEquals(1, messages.size());
        assertEquals(100, messages.get(0).what);
        assertTrue(messages.get(0).getData().getBoolean("state"));
        assertTrue(admin.getActiveInfo());
        // The SSID is checked from its second character on, because WifiInfo returns it wrapped in
        // quotes.
        assertTrue(admin.getSSID().substring(1).startsWith("Breeze"));
        assertTrue(admin.getWifiStrength() > 0);

        broadcast(WifiManager.RSSI_CHANGED_ACTION);
        // While the link is up, the RSSI broadcast adds message 12 as the second entry.
        assertEquals(12, messages.get(1).what);

        wifi(NetworkInfo.State.DISCONNECTED);
        broadcast(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        broadcast(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The disconnect adds one more message 100 and the Wi-Fi state broadcast after it adds
        // none, so the total is three.
        assertEquals(3, messages.size());
        assertEquals(100, messages.get(2).what);
        assertFalse(messages.get(2).getData().getBoolean("state"));
        assertFalse(admin.getActiveInfo());
    }
}
