/*
 * Starts a classic Bluetooth pad connection over SPP and checks both link broadcasts.
 * BluetoothInstance's SPP call issues a start intent for GamesirService. The test builds the
 * service from that same intent, runs its start command, and waits for BluetoothInstance to report
 * the address as connected. Destroying the service must end the link and broadcast
 * ACTION_SPP_DISCONNECTED with the device as an extra. tearDown clears the BluetoothInstance
 * singleton so the next test builds a new one.
 */
package com.xj.gamesir.sdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.xj.gamesir.sdk.FoundDevice;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** A classic Bluetooth pad over SPP: GamesirService opens the link and ends it when stopped. */
@RunWith(RobolectricTestRunner.class)
public class GamesirServiceTest {

    private static final String MAC = "00:11:22:AA:BB:DD";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(BluetoothInstance.class, "instance", null);
    }

    @Test
    public void sppPad_connectsOnStartAndDisconnectsOnStop() throws InterruptedException {
        BluetoothDevice pad = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(pad).setName("Gamesir-G3");
        BluetoothInstance.getInstance().startServiceConnectToSPP(app, new FoundDevice("Gamesir-G3", pad));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GamesirService.class.getName(), start.getComponent().getClassName());

        ServiceController<GamesirService> service = Robolectric.buildService(GamesirService.class, start).create()
                .startCommand(0, 1);
        // The link is made asynchronously, so the loop sleeps 20 ms and drains the main looper up
        // to 100 times, about two seconds. It stops as soon as the address shows as connected.
        for (int i = 0; i < 100 && !BluetoothInstance.getInstance().isConnected(MAC); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BluetoothInstance.getInstance().isConnected(MAC));
        assertEquals("ACTION_SPP_CONNECTED", lastBroadcast().getAction());

        service.destroy();
        assertFalse(BluetoothInstance.getInstance().isConnected(MAC));
        assertEquals("ACTION_SPP_DISCONNECTED", lastBroadcast().getAction());
        assertEquals(MAC, ((BluetoothDevice) lastBroadcast().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getAddress());
    }

    private Intent lastBroadcast() {
        // Returns the most recent broadcast; with none sent, get(-1) throws.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }
}
