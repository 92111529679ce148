/*
 * Drives InputInterceptor the way an app does and checks what reaches its listener: composite
 * buttons built from the report broadcasts, pad slot numbers taken from key events' device ids,
 * what OnDestory tears down, and the first-run remote config request. setUp marks the config as
 * fresh, binds FloatWindowService through Robolectric, builds the interceptor with a listener that
 * records composites and pad slots, resumes it and drains the main looper. tearDown undoes the
 * static state that persists between tests: the connect icon flag, CodeReceiverHelper's per-pad
 * arrays and GamesirIndex's slot bookkeeping.
 */
package com.xj.gamesir.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirService;
import com.xj.gamesir.sdk.floatwindow.FloatWindowConfig;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;
import com.xj.gamesir.sdk.model.GamePadIndex;
import com.xj.gamesir.sdk.model.GamesirButton;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The SDK entry point as an app uses it: composite buttons over the pad's report broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class InputInterceptorTest {

    private static final String COMBO = "L3&R3";
    /**
     * These are indices into the 17-entry KEY_CODE array that a report carries, in the slot order
     * spelled out in BlePadTest: 6 L2, 7 R2, 14 THUMBL, 15 THUMBR.
     */
    private static final int SLOT_L2 = 6, SLOT_R2 = 7, SLOT_THUMBL = 14, SLOT_THUMBR = 15;

    private Application app;
    private InputInterceptor interceptor;
    /** "name down" / "name up" per composite event. */
    private final List<String> composites = new ArrayList<String>();
    /** The pad slot of each button press. */
    private final List<Integer> padSlots = new ArrayList<Integer>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Remote config counts as fresh, so the SDK asks no server.
        app.getSharedPreferences("gamesir_config", Context.MODE_PRIVATE).edit().putBoolean("gamesir_isFirst", false)
                .putLong("gamesir_lastTime", System.currentTimeMillis()).commit();
        // Robolectric resolves the interceptor's bind to FloatWindowService using the binder of a
        // service built here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FloatWindowService.class),
                new ComponentName(app, FloatWindowService.class),
                Robolectric.buildService(FloatWindowService.class).get().onBind(null));
        interceptor = new InputInterceptor(app, new IGameSirEventListener() {
            @Override
            public void onGamesirAxisEvent(AxisEvent axisEvent) {
            }

            @Override
            public void onGamesirButtonEvent(ButtonEvent buttonEvent) {
                // Only downs are kept, so each pressA adds exactly one slot number.
                if (buttonEvent.getAction() == KeyEvent.ACTION_DOWN) padSlots.add(buttonEvent.getGamepadIndex());
            }

            @Override
            public void onGamesirCompositeButtonEvent(CompositeButtonEvent event) {
                // Action 0 is KeyEvent.ACTION_DOWN; any other action is written as up.
                composites.add(event.getCompositeName() + (event.getAction() == 0 ? " down" : " up"));
            }
        });
        // The setting is made through a static call, so tearDown turns the connect icon display
        // back on.
        interceptor.setHiddenConnectIcon();
        interceptor.onResume();
        // Work posted by onResume runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        interceptor.OnDestory();
        FloatWindowConfig.setDisplayConnectIcon(true);
        // Fresh zeroed arrays of length 4 replace CodeReceiverHelper's static ones, GamesirIndex's
        // connected entries are emptied, and the next id goes back to 1. This way the next test's
        // first pad again gets slot 1, and its first report again only sets the baseline.
        ReflectionHelpers.setStaticField(CodeReceiverHelper.class, "isFirst", new int[4]);
        ReflectionHelpers.setStaticField(CodeReceiverHelper.class, "tmpComb", new int[4]);
        GamesirIndex.mConnected.clear();
        GamesirIndex.mNextId = 1;
    }

    @Test
    public void compositeButtons_registerModifyUnregister() {
        // A second registration under the same name is refused with false, and the first pair
        // stays in force, as the sends below show.
        assertTrue(interceptor.registerCompositeButtons(GamePadIndex.FIRST, COMBO,
                GamesirButton.BUTTON_THUMBL, GamesirButton.BUTTON_THUMBR));
        assertFalse(interceptor.registerCompositeButtons(GamePadIndex.FIRST, COMBO, GamesirButton.BUTTON_A));

        send(); // the pad's first report is its baseline
        send(SLOT_THUMBL);
        assertTrue(composites.isEmpty());
        // Holding both thumb buttons gives the down and releasing them gives the up, so exactly
        // one of each is recorded.
        send(SLOT_THUMBL, SLOT_THUMBR);
        send(SLOT_THUMBR);
        send();
        assertEquals("[L3&R3 down, L3&R3 up]", composites.toString());

        composites.clear();
        // After the modify, the old pair no longer fires, while L2 and R2 fire under the same
        // name.
        assertTrue(interceptor.modifyCompositeButtons(GamePadIndex.FIRST, COMBO,
                GamesirButton.BUTTON_L2, GamesirButton.BUTTON_R2));
        send(SLOT_THUMBL, SLOT_THUMBR);
        send();
        assertTrue(composites.isEmpty());
        send(SLOT_L2, SLOT_R2);
        send();
        assertEquals("[L3&R3 down, L3&R3 up]", composites.toString());

        composites.clear();
        // Once unregistered, the name no longer fires, and modifying it returns false.
        interceptor.unregisterCompositeButtons(GamePadIndex.FIRST, COMBO);
        send(SLOT_L2, SLOT_R2);
        send();
        assertTrue(composites.isEmpty());
        assertFalse(interceptor.modifyCompositeButtons(GamePadIndex.FIRST, COMBO, GamesirButton.BUTTON_A));
    }

    @Test
    public void padSlots_aNewPadAfterADisconnectDoesNotTakeTheRemainingPadsSlot() {
        // Pads 11 and 12 take slots 1 and 2, in the order of their first key events.
        pressA(11);
        pressA(12);
        assertEquals("[1, 2]", padSlots.toString());
        // The first pad's link ends: the SDK frees its slot as the SPP connector does on close.
        BluetoothInstance.getInstance().removeDeviceFromConnectedDevice("00:11:22:AA:BB:01", 11);
        // Pad 13 is new and pad 12 comes back. Entry 3 shows that pad 12 still holds slot 2, and
        // entry 2, pad 13's slot, must be some other number.
        pressA(13);
        pressA(12);
        assertEquals(2, (int) padSlots.get(3));
        assertNotEquals("the new pad shares the remaining pad's slot", 2, (int) padSlots.get(2));
    }

    @Test
    public void compositeButtons_theFourthPadsButtonsStayOutOfTheFirstPadsCombination() {
        interceptor.registerCompositeButtons(GamePadIndex.FIRST, "A&B", GamesirButton.BUTTON_A, GamesirButton.BUTTON_B);
        for (int pad = 11; pad <= 14; pad++) pressA(pad); // four pads take slots 1 to 4
        // A goes down on pad 14, slot 4, then B gets a full press on pad 11, slot 1. The buttons
        // of A&B are only ever held together across two pads, so no composite may fire.
        key(14, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN);
        key(11, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
        key(14, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_UP);
        assertEquals("[]", composites.toString());
    }

    @Test
    public void onDestroy_releasesReceiversAndStopsSppService() {
        interceptor.registerCompositeButtons(GamePadIndex.FIRST, COMBO, GamesirButton.BUTTON_A, GamesirButton.BUTTON_B);
        // OnDestory must stop GamesirService and detach the report receivers, so the later
        // broadcasts, including one with A and B held at slots 0 and 1, give no composite.
        interceptor.OnDestory();
        assertEquals(GamesirService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        send();
        send(0, 1);
        assertTrue(composites.isEmpty());
        interceptor.onResume(); // for tearDown's OnDestory
    }

    @Test
    public void remoteConfig_unansweredEndsInItsCatchAndChangesNothing() throws InterruptedException {
        SharedPreferences config = app.getSharedPreferences("gamesir_config", Context.MODE_PRIVATE);
        config.edit().clear().commit(); // first run: the SDK asks for its remote config
        final List<Throwable> uncaught = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Every uncaught exception on any thread is collected, so a failure in the request's
        // thread shows up in the assertion below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // Threads alive before the interceptor exists are left out; each thread started since then
        // is joined for up to 25 seconds.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        try {
            // A null listener is enough here, since no input is sent.
            InputInterceptor first = new InputInterceptor(app, null);
            first.onResume();
            first.OnDestory(); // ends its report thread, so only the request's thread is left
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!running.contains(thread)) thread.join(25_000);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The request ends without an uncaught exception and writes neither key. getBoolean falls
        // back to true when gamesir_isFirst is absent, and gamesir_forbidden must not exist.
        assertEquals("[]", uncaught.toString());
        assertTrue(config.getBoolean("gamesir_isFirst", true));
        assertFalse(config.contains("gamesir_forbidden"));
    }

    /** A press and release of A on the HID pad with the given input device id. */
    private void pressA(int deviceId) {
        key(deviceId, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP);
    }

    private void key(int deviceId, int keyCode, int... actions) {
        for (int action : actions) {
            // In this KeyEvent constructor the seventh argument is the input device id, which the
            // SDK maps to a pad slot; times, repeat, meta state and scan code are 0.
            interceptor.dispatchKeyEvent(new KeyEvent(0, 0, action, keyCode, 0, 0, deviceId, 0));
        }
    }

    /** One report broadcast with the given button slots held. */
    private void send(int... slots) {
        // There are 17 slots, with 1 marking a held button. The axis extra is always eight zeros
        // here, so only buttons change between reports.
        int[] keys = new int[17];
        for (int slot : slots) {
            keys[slot] = 1;
        }
        app.sendBroadcast(new Intent("KEY_CODE_FROM_SERVICE_SDK").putExtra("KEY_INDEX", 100)
                .putExtra("KEY_CODE", keys).putExtra("KEY_3D", new float[8]));
        // The receivers run on the main looper, so the broadcast is delivered only when the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
