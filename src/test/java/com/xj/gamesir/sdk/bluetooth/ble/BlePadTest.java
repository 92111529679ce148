/*
 * Plays a BLE pad through Robolectric's Bluetooth shadows and checks what the SDK does at each
 * stage. setUp clears the BluetoothInstance singleton, injects the default adapter, creates
 * BluetoothBLeService, makes binding resolve to it, and turns the BLE feature on. connectPad runs
 * scan, connection and service discovery, keeping the GATT, its callback and the two
 * characteristics in fields. report and notifyReport then push raw packets through that callback,
 * and the tests either read the SDK's broadcasts or feed them to a CodeReceiverHelper. tearDown
 * closes the service and clears the singleton again.
 */
package com.xj.gamesir.sdk.bluetooth.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.model.GamesirButton;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The BLE pad path: scan, connect, report mode, reports parsed into the SDK broadcast, and
 * disconnect. The pad is played through Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class BlePadTest {

    private static final String MAC = "00:11:22:AA:BB:CC";
    /**
     * This is the Client Characteristic Configuration descriptor from the Bluetooth specification;
     * writing ENABLE_NOTIFICATION_VALUE to it turns notifications on.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Application app;
    private BluetoothAdapter adapter;
    private ServiceController<BluetoothBLeService> service;
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private BluetoothGattCharacteristic encodeHandle;
    private BluetoothGattCharacteristic encodeControl;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        ReflectionHelpers.setStaticField(BluetoothInstance.class, "instance", null);
        // The adapter goes into BluetoothInstance's static field, so the scan callbacks land on
        // the shadow adapter that the tests inspect.
        ReflectionHelpers.setStaticField(BluetoothInstance.class, "bluetoothAdapter", adapter);
        service = Robolectric.buildService(BluetoothBLeService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothBLeService.class),
                new ComponentName(app, BluetoothBLeService.class), service.get().onBind(null));
        // BLE support is on for every test; the first test turns it off for its opening check
        // only.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @After
    public void tearDown() {
        service.get().close();
        ReflectionHelpers.setStaticField(BluetoothInstance.class, "instance", null);
    }

    @Test
    public void autoConnect_scansConnectsFoundPadAndReportsLinkState() {
        // Without the BLE feature, no scan starts and a toast is shown, whose text is compared as
        // it stands.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        BluetoothInstance.getInstance().autoConnectToBLE(app);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals("\u8be5\u8bbe\u5907\u4e0d\u652f\u6301GCM", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        connectPad();
        assertEquals("ACTION_BLE_CONNECTED", lastBroadcast().getAction());
        assertEquals("Gamesir-G3s", lastBroadcast().getStringExtra("BLE_DEVICE_NAME"));
        // Report mode "encoded" is asked for, and the encoded handle's notifications are on.
        assertArrayEquals(new byte[] { 7, 1 }, encodeControl.getValue());
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, encodeHandle.getDescriptor(CCCD).getValue());

        // A disconnect from the pad is reported with the same device name as the connect.
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals("ACTION_BLE_DISCONNECTED", lastBroadcast().getAction());
        assertEquals("Gamesir-G3s", lastBroadcast().getStringExtra("BLE_DEVICE_NAME"));

        // A failed link reports a disconnect too.
        callback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_CONNECTED);
        // Status 133 is not GATT_SUCCESS, and the SDK reports a disconnect even though the state
        // passed was STATE_CONNECTED.
        assertEquals("ACTION_BLE_DISCONNECTED", lastBroadcast().getAction());
    }

    @Test
    public void scan_withoutPadStopsAfterFourSeconds() {
        BluetoothInstance.getInstance().autoConnectToBLE(app);
        assertEquals("ACTION_BLE_SCAN_START", lastBroadcast().getAction());
        BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(phone).setName("Phone");
        // A device named Phone is seen but not connected, and the scan keeps its single callback.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(phone, -50, new byte[0]);
        // At 3900 ms the scan is still running. 100 ms more, 4000 in all, stops it and broadcasts
        // ACTION_BLE_SCAN_STOP.
        shadowOf(Looper.getMainLooper()).idleFor(3900, TimeUnit.MILLISECONDS);
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals("ACTION_BLE_SCAN_STOP", lastBroadcast().getAction());
    }

    @Test
    public void padReport_reachesListenerAsAxisAndButtonEvents() {
        connectPad();
        final List<AxisEvent> axes = new ArrayList<AxisEvent>();
        // The SDK reuses one ButtonEvent per report, so each call is noted as {keyCode, action}.
        final List<int[]> buttons = new ArrayList<int[]>();
        // The helper is built and registered by hand so that the BLE service's broadcasts reach
        // this listener. The first argument is 2, as in CodeReceiverHelperTest's turbo test, while
        // a helper built with 1 drops every report.
        CodeReceiverHelper helper = new CodeReceiverHelper(2, new IGameSirEventListener() {
            @Override
            public void onGamesirAxisEvent(AxisEvent axisEvent) {
                axes.add(axisEvent);
            }

            @Override
            public void onGamesirButtonEvent(ButtonEvent buttonEvent) {
                buttons.add(new int[] { buttonEvent.getKeyCode(), buttonEvent.getAction() });
            }

            @Override
            public void onGamesirCompositeButtonEvent(CompositeButtonEvent compositeButtonEvent) {
            }
        });
        app.registerReceiver(helper, new IntentFilter("KEY_CODE_FROM_SERVICE_SDK"));
        try {
            report(128, 128, 128, 128, 0, 0, 0, 0, 0); // neutral: the first report sets the baseline
            report(255, 0, 64, 192, 0, 0, 0, 0x08, 1); // sticks, START, hat up
            // Sticks map as (value - 128) / 128 with the ends snapped: 255 gives 1, 0 gives -1, 64
            // gives -0.5 and 192 gives 0.5. The right stick's x and y read as Z and RZ.
            AxisEvent axis = axes.get(axes.size() - 1);
            assertEquals(1f, axis.getLeft3DX(), 0f);
            assertEquals(-1f, axis.getLeft3DY(), 0f);
            assertEquals(-0.5f, axis.getRight3DZ(), 0f);
            assertEquals(0.5f, axis.getRight3DRZ(), 0f);
            // This is the first pad numbered in the test, so its index is 1.
            assertEquals(1, axis.getGamepadIndex());
            // Only START and hat up changed from the baseline, giving two downs (action 0), START
            // first.
            assertEquals(2, buttons.size());
            assertArrayEquals(new int[] { GamesirButton.BUTTON_START.value(), 0 }, buttons.get(0));
            assertArrayEquals(new int[] { GamesirButton.BUTTON_UP.value(), 0 }, buttons.get(1));

            report(128, 128, 128, 128, 0, 0, 0, 0, 0);
            // The neutral report releases both buttons, giving two ups (action 1) in the same
            // order, and the stick returns to 0.
            assertEquals(4, buttons.size());
            assertArrayEquals(new int[] { GamesirButton.BUTTON_START.value(), 1 }, buttons.get(2));
            assertArrayEquals(new int[] { GamesirButton.BUTTON_UP.value(), 1 }, buttons.get(3));
            assertEquals(0f, axes.get(axes.size() - 1).getLeft3DX(), 0f);
        } finally {
            app.unregisterReceiver(helper);
            helper.closeHelp();
            // Static state is reset even on failure, so later tests again see a first report as a
            // baseline and number pads from 1.
            ReflectionHelpers.setStaticField(CodeReceiverHelper.class, "isFirst", new int[4]);
            GamesirIndex.mConnected.clear();
            GamesirIndex.mNextId = 1;
        }
    }

    @Test
    public void reportParse_sticksTriggersButtonBitsAndHat() {
        connectPad();
        // 0xdb sets six of byte 8's bits and 0x7f sets seven of byte 9's. The next report uses
        // 0x24 and 0x80, exactly the remaining bits of each byte, and those map to no slot.
        report(0, 255, 130, 126, 200, 100, 0xdb, 0x7f, 2); // byte 8: A B X Y L1 R1, byte 9: all 7 bits
        // The triggers here give 200 as (200 - 128) / 128 = 0.5625 and 100, below centre, as 0. rx
        // 130 and ry 126 are about ±0.016, under 0.02, so both read 0, and hat 2 sets x to 1 and y
        // to -1.
        float[] axes = lastBroadcast().getFloatArrayExtra("KEY_3D");
        // Ends snap to -1/+1, |f| < 0.02 snaps to 0; a trigger below centre reads 0.
        assertArrayEquals(new float[] { -1f, 1f, 0f, 0f, 0.5625f, 0f, 1f, -1f }, axes, 0f);
        // Hat 2 sets the up and right slots, 10 and 13, and leaves down and left, 11 and 12, at 0.
        int[] keys = lastBroadcast().getIntArrayExtra("KEY_CODE");
        // Slots: 0-5 A B X Y L1 R1, 6 L2, 7 R2, 8 SELECT, 9 START, 10-13 hat up/down/left/right,
        // 14 THUMBL, 15 THUMBR, 16 C; hat 2 is up-right.
        assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1 }, keys);

        report(128, 128, 128, 128, 0, 0, 0x24, 0x80, 6); // unused bits only; hat down-left
        keys = lastBroadcast().getIntArrayExtra("KEY_CODE");
        // Hat 6 sets only slots 11 and 12, and its axis pair reads -1, 1.
        assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0 }, keys);
        assertArrayEquals(new float[] { 0f, 0f, 0f, 0f, 0f, 0f, -1f, 1f },
                lastBroadcast().getFloatArrayExtra("KEY_3D"), 0f);

        // Repeated, short and non-report packets give no broadcast.
        int sent = shadowOf(app).getBroadcastIntents().size();
        // This report is identical to the previous one, so nothing changes and nothing is sent.
        report(128, 128, 128, 128, 0, 0, 0x24, 0x80, 6);
        // Ten bytes, one short of a report.
        notifyReport(new byte[] { 0x25, 0, 0, 0, 0, 0, 0, 0, 1, 0 });
        // Full length, but with 0xca instead of 0x25 as the first byte.
        notifyReport(new byte[] { (byte) 0xca, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0 });
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
    }

    /** The pad advertises, is found by the scan and connects; its GATT service is discoverable. */
    private void connectPad() {
        // Starts the scan, whose single callback is fed the pad below.
        BluetoothInstance.getInstance().autoConnectToBLE(app);
        BluetoothDevice pad = adapter.getRemoteDevice(MAC);
        shadowOf(pad).setName("Gamesir-G3s");
        // The name is set before the callback delivers the pad, and idling the main looper lets
        // the SDK connect, which creates the first GATT on the device.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(pad, -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        gatt = shadowOf(pad).getBluetoothGatts().get(0);
        callback = shadowOf(gatt).getGattCallback();

        // The service holds the two characteristics the SDK uses: the encode handle, which
        // notifies and carries a CCCD for turning notifications on, and the writable encode
        // control for the report mode.
        BluetoothGattService svc = new BluetoothGattService(
                UUID.fromString(SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        encodeHandle = characteristic(svc, SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        encodeHandle.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        encodeControl = characteristic(svc, SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_CONTROL_UUID_STR,
                BluetoothGattCharacteristic.PROPERTY_WRITE);
        // Once discoverable, the service is found after the connect callback below. The SDK then
        // writes the mode and the descriptor, which the first test reads back.
        shadowOf(gatt).addDiscoverableService(svc);
        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /**
     * Adds a characteristic that is both readable and writable to svc and returns it, so the SDK's
     * writes are kept and can be read back.
     */
    private static BluetoothGattCharacteristic characteristic(BluetoothGattService svc, String uuid, int properties) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        svc.addCharacteristic(ch);
        return ch;
    }

    /** An 11-byte report 0x25: sticks, triggers, button bytes 8 and 9, hat. */
    private void report(int lx, int ly, int rx, int ry, int l2, int r2, int b8, int b9, int hat) {
        // Byte 0 is the report id 0x25, byte 1 stays 0, bytes 2 to 5 are the sticks, 6 and 7 the
        // triggers, 8 and 9 the buttons and 10 the hat. The casts wrap values above 127, so 255 is
        // stored as -1, and the expected results depend on the SDK reading the bytes unsigned.
        notifyReport(new byte[] { 0x25, 0, (byte) lx, (byte) ly, (byte) rx, (byte) ry, (byte) l2, (byte) r2,
                (byte) b8, (byte) b9, (byte) hat });
    }

    private void notifyReport(byte[] value) {
        // Sets the packet as the characteristic's value and delivers it as a notification, then
        // drains the main looper so any resulting broadcast is sent.
        encodeHandle.setValue(value);
        callback.onCharacteristicChanged(gatt, encodeHandle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }
}
