/*
 * Feeds report intents straight into CodeReceiverHelper.onReceive and checks the listener calls.
 * It covers three cases: face buttons' ups pass through a delayed filter, a helper built with 1
 * drops reports and link state, and malformed reports give no event. setUp resets the static
 * per-pad arrays and GamesirIndex's numbering. tearDown closes the helper, clears
 * MyWindowManager's BLE flag and runs setUp again, so the next test starts from the same state.
 */
package com.xj.gamesir.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;
import com.xj.gamesir.sdk.model.GamesirButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Rules CodeReceiverHelper applies to the pad's report broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CodeReceiverHelperTest {

    private static final int SLOT_A = 0;
    private static final int SLOT_START = 9;

    private final Context context = RuntimeEnvironment.getApplication();
    /** {keyCode, action} per button event; the SDK reuses its event objects. */
    private final List<int[]> buttons = new ArrayList<int[]>();
    /**
     * Counts axis events; even with eight zero axes per send, it shows whether a report got
     * through.
     */
    private int axisEvents;
    private CodeReceiverHelper helper;

    private final IGameSirEventListener listener = new IGameSirEventListener() {
        @Override
        public void onGamesirAxisEvent(AxisEvent axisEvent) {
            axisEvents++;
        }

        @Override
        public void onGamesirButtonEvent(ButtonEvent buttonEvent) {
            buttons.add(new int[] { buttonEvent.getKeyCode(), buttonEvent.getAction() });
        }

        @Override
        public void onGamesirCompositeButtonEvent(CompositeButtonEvent compositeButtonEvent) {
        }
    };

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(CodeReceiverHelper.class, "isFirst", new int[4]);
        ReflectionHelpers.setStaticField(CodeReceiverHelper.class, "tmpComb", new int[4]);
        GamesirIndex.mConnected.clear();
        GamesirIndex.mNextId = 1;
    }

    @After
    public void tearDown() {
        helper.closeHelp();
        MyWindowManager.isBLEConnnected = false;
        setUp();
    }

    @Test
    public void turboFilter_delaysUpOfFaceButtonsAndMergesQuickRepress() throws InterruptedException {
        // Built with 2, the argument under which reports reach the listener in these tests.
        helper = new CodeReceiverHelper(2, listener);
        send(new int[17]); // first report of a pad only sets its baseline
        send(pressed(SLOT_A));
        send(new int[17]);
        assertEquals(1, buttons.size()); // A down at once, its up held back
        // This waits 30 ms after A's release, well inside the window.
        Thread.sleep(30);
        send(pressed(SLOT_A)); // pressed again within 150 ms: no up, no second down
        send(new int[17]);
        assertEquals(1, buttons.size());

        // The filter runs on wall-clock time in its own thread.
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idle();
        // About 280 ms after A's release the delayed up has fired. Idling the main looper delivers
        // it as the second event, A with action 1.
        assertEquals(2, buttons.size());
        assertEquals(GamesirButton.BUTTON_A.value(), buttons.get(1)[0]);
        assertEquals(1, buttons.get(1)[1]);

        // Other buttons are not held back.
        send(pressed(SLOT_START));
        send(new int[17]);
        assertEquals(4, buttons.size());
        assertEquals(1, buttons.get(3)[1]);
    }

    @Test
    public void killSwitchMode_dropsReportsAndLinkState() {
        helper = new CodeReceiverHelper(1, listener);
        send(new int[17]);
        send(pressed(SLOT_START));
        // With the helper built with 1, neither the reports nor the BLE connect intent have any
        // effect: no events arrive and the BLE flag stays false.
        helper.onReceive(context, new Intent("ACTION_BLE_CONNECTED").putExtra("BLE_DEVICE_NAME", "Gamesir-G3s"));
        assertEquals(0, axisEvents);
        assertTrue(buttons.isEmpty());
        assertEquals(false, MyWindowManager.isBLEConnnected);
    }

    @Test
    public void brokenReport_givesNoEvent() {
        helper = new CodeReceiverHelper(2, listener);
        // The first intent lacks KEY_3D and the second has four axis values instead of eight;
        // neither may produce an axis event.
        helper.onReceive(context, new Intent("KEY_CODE_FROM_SERVICE_SDK").putExtra("KEY_INDEX", 100)
                .putExtra("KEY_CODE", new int[17]));
        helper.onReceive(context, new Intent("KEY_CODE_FROM_SERVICE_SDK").putExtra("KEY_INDEX", 100)
                .putExtra("KEY_CODE", new int[17]).putExtra("KEY_3D", new float[4]));
        assertEquals(0, axisEvents);
    }

    private static int[] pressed(int slot) {
        int[] keys = new int[17];
        keys[slot] = 1;
        return keys;
    }

    private void send(int[] keys) {
        // Calls onReceive directly, so delivery is synchronous and needs no looper; KEY_INDEX is
        // 100, as in the other tests' reports.
        helper.onReceive(context, new Intent("KEY_CODE_FROM_SERVICE_SDK").putExtra("KEY_INDEX", 100)
                .putExtra("KEY_CODE", keys).putExtra("KEY_3D", new float[8]));
    }
}
