/*
 * Each of the ten methods reports one Bluetooth event. All except the discovery start and end
 * calls receive the device concerned, and an implementer must supply every one.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks of BluetoothBroadcastReceiver for discovery, bonding, HID and SPP links.
 */
public interface OnBluetoothListener {

    void onSearchStart();

    void onSearchOver();

    void onDeviceFound(BluetoothDevice bluetoothdevice);

    void onBondedSuccess(BluetoothDevice bluetoothdevice);

    void onBondedFaild(BluetoothDevice bluetoothdevice);

    void onUnBonded(BluetoothDevice bluetoothdevice);

    void onHidConnected(BluetoothDevice bluetoothdevice);

    void onHidDisConnected(BluetoothDevice bluetoothdevice);

    void onSPPConnected(BluetoothDevice bluetoothdevice);

    void onSPPDisConnected(BluetoothDevice bluetoothdevice);
}
