/*
 * STAND-IN: not a real GameSir pad. It plays a BLE gamepad for the pad SDK (com.xj.gamesir.sdk) under
 * Robolectric's Bluetooth shadows: it answers the SDK's LE scan as "Gamesir-G3s", offers the GATT
 * service of ble.SampleGattAttributes, connects and disconnects, and notifies reports 0x25 on the
 * encoded handle. Its reports are plain: the pad maker's cipher is not in the repo, and ble.Gamesir
 * passes reports through. Report 0x25 (11 bytes): [2..5] left X, left Y, right X, right Y (0..255,
 * centre 128), [6] L2, [7] R2, [8] A 0x01, B 0x02, X 0x08, Y 0x10, L1 0x40, R1 0x80, [9] L2 0x01,
 * R2 0x02, SELECT 0x04, START 0x08, C 0x10, THUMBL 0x20, THUMBR 0x40, [10] hat 0 none, 1 up .. 8 up-left.
 * Tests: the phone's BLE feature is on and the SDK's BluetoothBLeService is bindable; then
 * new StandInPad().advertise() once the SDK scans, connect(), report(...), disconnect().
 */
package com.fentarel.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.xj.gamesir.sdk.bluetooth.ble.SampleGattAttributes;

import java.util.UUID;

public class StandInPad {

    public static final String MAC = "00:11:22:AA:BB:CC", NAME = "Gamesir-G3s";
    public static final int A = 0x01, B = 0x02, X = 0x08, Y = 0x10, L1 = 0x40, R1 = 0x80; // byte 8
    public static final int L2 = 0x01, R2 = 0x02, START = 0x08, THUMBL = 0x20, THUMBR = 0x40; // byte 9
    public static final int HAT_UP = 1, HAT_DOWN = 5;

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device = adapter.getRemoteDevice(MAC);
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic encodeHandle;

    public StandInPad() {
        shadowOf(device).setName(NAME);
    }

    /** Answers the SDK's running LE scan; the SDK then opens a GATT link to the pad. */
    public void advertise() {
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Accepts the SDK's GATT link and offers the pad's service; a neutral report follows. */
    public void connect() {
        gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
        BluetoothGattService svc = new BluetoothGattService(UUID.fromString(SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        encodeHandle = characteristic(svc, SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        encodeHandle.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        characteristic(svc, SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_CONTROL_UUID_STR, BluetoothGattCharacteristic.PROPERTY_WRITE);
        shadowOf(gatt).addDiscoverableService(svc);
        // The shadow's own connect/disconnect would recurse through the SDK's callback, so the link
        // state is told to the callback directly.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        report(128, 128, 128, 128, 0, 0, 0, 0, 0);
    }

    /** The pad is switched off or out of range, or the link goes down after the phone disconnects. */
    public void disconnect() {
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sticks, triggers, button bytes 8 and 9 and hat, as one plain report 0x25. */
    public void report(int lx, int ly, int rx, int ry, int l2, int r2, int b8, int b9, int hat) {
        encodeHandle.setValue(new byte[] { 0x25, 0, (byte) lx, (byte) ly, (byte) rx, (byte) ry, (byte) l2, (byte) r2,
                (byte) b8, (byte) b9, (byte) hat });
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, encodeHandle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buttons only, sticks centred. */
    public void buttons(int b8, int b9, int hat) {
        report(128, 128, 128, 128, 0, 0, b8, b9, hat);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattService svc, String uuid, int properties) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        svc.addCharacteristic(ch);
        return ch;
    }
}
