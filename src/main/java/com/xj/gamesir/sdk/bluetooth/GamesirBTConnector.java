package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.xj.gamesir.sdk.FoundDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens the SPP (RFCOMM) link to a classic Bluetooth pad in the background, retrying a few times,
 * and announces it with ACTION_SPP_CONNECTED; stopRetryConnect ends it with ACTION_SPP_DISCONNECTED.
 * The pad's SPP report format is not in the repo, so the link is not read.
 */
public class GamesirBTConnector extends AsyncTask<Void, Void, BluetoothSocket> {

    private static final int MAX_TRIES = 3;
    private static final long RETRY_DELAY = 1000;

    private FoundDevice device;
    private UUID uuid;
    private Context context;
    private volatile boolean retry = true;
    private BluetoothSocket socket;

    public GamesirBTConnector(FoundDevice device, String uuid, Context context) {
        this.device = device;
        this.uuid = UUID.fromString(uuid);
        this.context = context.getApplicationContext();
    }

    @Override
    protected BluetoothSocket doInBackground(Void... params) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (int i = 0; i < MAX_TRIES && retry; i++) {
            BluetoothSocket socket = null;
            try {
                // Discovery slows a connection down, so it is stopped first.
                if (adapter != null) {
                    adapter.cancelDiscovery();
                }
                socket = device.getBluetoothDevice().createRfcommSocketToServiceRecord(uuid);
                socket.connect();
                return socket;
            } catch (IOException e) {
                LogUtil.e("GamesirListener", "SPP connect to " + device.getDeviceMac() + " failed: " + e);
                if (socket != null) {
                    close(socket);
                }
                SystemClock.sleep(RETRY_DELAY);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        if (!retry) {
            close(socket);
            return;
        }
        this.socket = socket;
        BluetoothInstance.getInstance().putDeviceToConnectedDevice(device.getDeviceMac());
        Intent intent = new Intent("ACTION_SPP_CONNECTED");
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device.getBluetoothDevice());
        context.sendBroadcast(intent);
    }

    /**
     * Stops the retries and closes the link if it is up. Runs on the main thread, like onPostExecute.
     */
    public void stopRetryConnect() {
        retry = false;
        if (socket == null) {
            return;
        }
        close(socket);
        socket = null;
        BluetoothInstance.getInstance().removeDeviceFromConnectedDevice(device.getDeviceMac(), device.getBluetoothDevice().hashCode());
        Intent intent = new Intent("ACTION_SPP_DISCONNECTED");
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device.getBluetoothDevice());
        context.sendBroadcast(intent);
    }

    private static void close(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
