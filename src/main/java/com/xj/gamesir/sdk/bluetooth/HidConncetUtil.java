package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayList;

/**
 * Bonds classic Bluetooth pads and connects them on the HID host (input device) profile. The
 * profile's connect and disconnect are hidden system API, reached by reflection; where the system
 * refuses them nothing happens.
 */
public class HidConncetUtil {

    /** BluetoothProfile.HID_HOST, hidden in the SDK. */
    private static final int INPUT_DEVICE = 4;

    private Context context;

    public HidConncetUtil(Context context) {
        this.context = context;
    }

    public void pair(BluetoothDevice device) {
        device.createBond();
    }

    public void connect(BluetoothDevice device) {
        callProfile("connect", device);
    }

    public void disconnect(BluetoothDevice device) {
        callProfile("disconnect", device);
    }

    /**
     * Hands the devices connected on the HID host profile to the listener, once the profile proxy
     * is there.
     */
    public void getHidConncetList(final GetHidConncetListListener listener) {
        withProfile(new ProfileTask() {
            @Override
            public void run(BluetoothProfile proxy) {
                listener.getSuccess(new ArrayList<BluetoothDevice>(proxy.getConnectedDevices()));
            }
        });
    }

    private void callProfile(final String method, final BluetoothDevice device) {
        withProfile(new ProfileTask() {
            @Override
            public void run(BluetoothProfile proxy) {
                try {
                    proxy.getClass().getMethod(method, BluetoothDevice.class).invoke(proxy, device);
                } catch (Exception e) {
                    LogUtil.e("GamesirListener", "HidConncetUtil " + method + " failed: " + e);
                }
            }
        });
    }

    private void withProfile(final ProfileTask task) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                task.run(proxy);
                adapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, INPUT_DEVICE);
    }

    private interface ProfileTask {
        void run(BluetoothProfile proxy);
    }

    public interface GetHidConncetListListener {
        void getSuccess(ArrayList<BluetoothDevice> hidDeviceList);
    }
}
