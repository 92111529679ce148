package com.fentarel.android.flyingcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fentarel.android.flyingcamera.library.SlideView;
import com.fentarel.android.sdk.AppConfig;
import com.fentarel.standin.StandInDrone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts the app as a phone would, under Robolectric: the launcher activity from the manifest,
 * then every activity the app starts and every service it starts or binds (PhoneServices), with
 * the main looper running. It prints the chain of screens and saves a PNG of each to target/screens/.
 *
 * Run: mvn test -Dtest=LaunchApp [-Dtaps=id1,id2] [-Dseconds=N] [-Ddrone=true]
 * taps are the ids of views the user taps, in order, each on the first screen that shows it; a
 * slide-to-confirm bar (SlideView) is slid to its end instead.
 * drone=true starts the stand-in drone (link 9528, legacy FPV link 9530, stream on the port of the
 * rtsp address) and has the phone join its Wi-Fi: WifiManager's connection and DHCP server (the
 * drone's address), ConnectivityManager's Wi-Fi network, and the system's Wi-Fi-connected and signal-level broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LaunchApp.PhoneServices.class)
public class LaunchApp {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> chain = new ArrayList<>();
    private final File screens = new File("target/screens");
    private Intent wifiJoined;
    private String lastToast;

    @Test
    public void launch() throws Exception {
        screens.mkdirs();
        // external storage as a phone has it: mounted, with Android/data (the flight-log send zips there)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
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
        long lastTap = 0;
        boolean fpvLinkUp = false;
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (drone != null && !fpvLinkUp && drone.autopilot.legacyFrames > 0) {
                fpvLinkUp = true;
                System.out.println("FPV link up: the stand-in drone gets FcService's control frames on " + AppConfig.DRONE_IP + ":9530");
            }
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("Toast: " + toast);
                lastToast = toast;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = start(next);
            } else if (!taps.isEmpty() && System.currentTimeMillis() - lastTap > 600 && tap(current, taps.peek())) {
                // a finger's taps come no faster than this, and the screens drop quicker ones
                taps.poll();
                lastTap = System.currentTimeMillis();
            }
        }
        shot(current, chain.size() + "-" + current.getClass().getSimpleName() + "-end");
        System.out.println("Screens: " + String.join(" -> ", chain));
        if (drone != null) {
            drone.close();
        }
    }

    /**
     * Starts the stand-in drone and joins its Wi-Fi, whose DHCP server is the drone; each screen then
     * gets the Wi-Fi-connected broadcast.
     */
    private StandInDrone startDrone() throws Exception {
        StandInDrone drone = StandInDrone.start(9528, 0, URI.create(AppConfig.DRONE_RTSP_URL).getPort()).serveLegacyLink(9530);
        InetAddress droneIp = InetAddress.getByName(AppConfig.DRONE_IP);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(droneIp);
        shadowOf(wifi).setSSID("Breeze_StandIn");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setRssi(-50);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = ByteBuffer.wrap(droneIp.getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        NetworkInfo joined = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, joined);
        shadowOf(connectivity).setActiveNetworkInfo(joined);
        wifiJoined = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiJoined.putExtra(WifiManager.EXTRA_NETWORK_INFO, joined);
        System.out.println("Stand-in drone on " + AppConfig.DRONE_IP + ":" + drone.linkPort() + ", Wi-Fi connected");
        return drone;
    }

    private Activity start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        if (wifiJoined != null) {
            // as the system delivers its sticky Wi-Fi state to a receiver just registered, and the joined network's level
            app.sendBroadcast(wifiJoined);
            app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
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
        if (view instanceof SlideView) {
            System.out.println("Slide " + idName + " on " + activity.getClass().getSimpleName());
            slide(view);
        } else {
            System.out.println("Tap " + idName + " on " + activity.getClass().getSimpleName());
            view.performClick();
        }
        return true;
    }

    /** Slides a bar to its end with a finger's touch events: down on the thumb at the left end, moves right, up. */
    private static void slide(View bar) {
        float y = bar.getHeight() / 2f, to = bar.getWidth();
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 9; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, y + (to - y) * Math.min(step, 8) / 8, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The system's part in services, which Robolectric leaves out (it records starts and binds but
     * creates nothing): one instance a service, created when it is first started or bound; each
     * bind gets the binder that onBind gave for its intent; a service started and bound is one
     * instance, destroyed when it is neither. Like the system, it answers on the main looper.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class PhoneServices extends ShadowContextImpl {
        private static final Map<ComponentName, Service> running = new HashMap<>();
        private static final Map<ComponentName, Map<Intent.FilterComparison, IBinder>> binders = new HashMap<>();
        private static final Set<ComponentName> started = new HashSet<>();
        private static final Map<ServiceConnection, ComponentName> connections = new HashMap<>();
        private static int startId;

        @Implementation
        protected ComponentName startService(Intent intent) {
            ComponentName name = resolve(intent);
            if (name != null) {
                post(() -> {
                    started.add(name);
                    System.out.println("Service started: " + service(name, intent).getClass().getSimpleName());
                    running.get(name).onStartCommand(intent, 0, ++startId);
                });
            }
            return name;
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            ComponentName name = resolve(intent);
            if (name == null || !running.containsKey(name)) {
                return false;
            }
            post(() -> {
                started.remove(name);
                release(name, false);
            });
            return true;
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = resolve(intent);
            if (name == null) {
                return false;
            }
            connections.put(connection, name);
            post(() -> {
                if (connections.get(connection) == name) { // not unbound meanwhile
                    Service service = service(name, intent);
                    Map<Intent.FilterComparison, IBinder> bound = binders.computeIfAbsent(name, n -> new HashMap<>());
                    Intent.FilterComparison key = new Intent.FilterComparison(intent);
                    if (!bound.containsKey(key)) {
                        bound.put(key, service.onBind(intent));
                    }
                    System.out.println("Service bound: " + service.getClass().getSimpleName());
                    connection.onServiceConnected(name, bound.get(key));
                }
            });
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection connection) {
            ComponentName name = connections.remove(connection);
            if (name != null) {
                post(() -> release(name, true));
            }
        }

        /** The running instance, or a new one; it is known before onCreate, since creating it runs the main looper. */
        private static Service service(ComponentName name, Intent intent) {
            Service service = running.get(name);
            if (service == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(name.getClassName());
                    ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
                    service = controller.get();
                    running.put(name, service);
                    controller.create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            return service;
        }

        /** With its last client gone a service is unbound; neither started nor bound, it is destroyed. */
        private static void release(ComponentName name, boolean unbound) {
            Service service = running.get(name);
            if (service == null || connections.containsValue(name)) {
                return;
            }
            if (unbound) {
                for (Intent.FilterComparison bound : binders.getOrDefault(name, new HashMap<>()).keySet()) {
                    service.onUnbind(bound.getIntent());
                }
            }
            if (!started.contains(name)) {
                service.onDestroy();
                running.remove(name);
                binders.remove(name);
            }
        }

        private static ComponentName resolve(Intent intent) {
            if (intent.getComponent() != null) {
                return intent.getComponent();
            }
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }

        private static void post(Runnable call) {
            new Handler(Looper.getMainLooper()).post(call);
        }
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
