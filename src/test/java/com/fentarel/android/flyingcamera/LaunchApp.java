package com.fentarel.android.flyingcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.fentarel.android.sdk.AppConfig;
import com.fentarel.standin.StandInDrone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Starts the app as a phone would, under Robolectric: the launcher activity from the manifest,
 * then every activity and service the app starts or binds, with the main looper running. It
 * prints the chain of screens and saves a PNG of each to target/screens/.
 *
 * Run: mvn test -Dtest=LaunchApp [-Dtaps=id1,id2] [-Dseconds=N] [-Ddrone=true]
 * taps are the ids of views the user taps, in order, each on the first screen that has it.
 * drone=true starts the stand-in drone (link 9528, stream on the port of the rtsp address) and then
 * has the phone join its Wi-Fi: the system's Wi-Fi-connected broadcast, with an IP.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> chain = new ArrayList<>();
    private final File screens = new File("target/screens");
    private Intent wifiJoined;
    private String lastToast;

    @Test
    public void launch() throws Exception {
        screens.mkdirs();
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        long seconds = Long.getLong("seconds", 10);
        StandInDrone drone = Boolean.getBoolean("drone") ? startDrone() : null;

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = start(launcher);
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            startServices();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("Toast: " + toast);
                lastToast = toast;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = start(next);
            } else if (!taps.isEmpty() && tap(current, taps.peek())) {
                taps.poll();
            }
        }
        shot(current, chain.size() + "-" + current.getClass().getSimpleName() + "-end");
        System.out.println("Screens: " + String.join(" -> ", chain));
        if (drone != null) {
            drone.close();
        }
    }

    /** Starts the stand-in drone and joins its Wi-Fi; each screen then gets the Wi-Fi-connected broadcast. */
    private StandInDrone startDrone() throws Exception {
        StandInDrone drone = StandInDrone.start(9528, 0, URI.create(AppConfig.DRONE_RTSP_URL).getPort());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName(AppConfig.DRONE_IP));
        shadowOf(wifi).setSSID("Breeze_StandIn");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        wifiJoined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiJoined.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.out.println("Stand-in drone on " + AppConfig.DRONE_IP + ":" + drone.linkPort() + ", Wi-Fi connected");
        return drone;
    }

    private Activity start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (wifiJoined != null) {
            // as the system delivers its sticky Wi-Fi state to a receiver just registered
            app.sendBroadcast(wifiJoined);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String name = type.getSimpleName() + fragments(activity);
        chain.add(name);
        shot(activity, chain.size() + "-" + type.getSimpleName());
        System.out.println("Screen " + chain.size() + ": " + name);
        return activity;
    }

    private static String fragments(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.getClass().getName().startsWith(activity.getPackageName())) {
                names.add(fragment.getClass().getSimpleName());
            }
        }
        return names.isEmpty() ? "" : " " + names;
    }

    private boolean tap(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null || !view.isShown()) {
            return false;
        }
        System.out.println("Tap " + idName + " on " + activity.getClass().getSimpleName());
        view.performClick();
        return true;
    }

    /** Robolectric records started and bound services but creates none: this creates them. */
    private void startServices() throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            Class<? extends Service> type = serviceClass(intent);
            if (type != null) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                System.out.println("Service started: " + type.getSimpleName());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Service> serviceClass(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                return null;
            }
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        return (Class<? extends Service>) Class.forName(component.getClassName());
    }

    private void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
