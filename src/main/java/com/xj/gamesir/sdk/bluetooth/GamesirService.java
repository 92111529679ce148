package com.xj.gamesir.sdk.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xj.gamesir.sdk.FoundDevice;

/**
 * Holds the SPP connection to a classic Bluetooth pad: started with the pad as extra "SPP_DEVICE"
 * (BluetoothInstance.startServiceConnectToSPP), stopped by disConnectSPP.
 */
public class GamesirService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FoundDevice device = intent == null ? null : (FoundDevice) intent.getParcelableExtra("SPP_DEVICE");
        if (device != null) {
            BluetoothInstance.getInstance().connectToSpp(this, device);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        GamesirBTConnector connector = BluetoothInstance.getInstance().getBTConnector();
        if (connector != null) {
            connector.stopRetryConnect();
        }
        super.onDestroy();
    }
}
