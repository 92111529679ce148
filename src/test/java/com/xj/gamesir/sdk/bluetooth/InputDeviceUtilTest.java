/*
 * Checks how BluetoothBroadcastReceiver reacts to USB attach and detach intents. With a joystick
 * input device registered, it sets MyWindowManager's USB flag and the pad name shown in the float
 * window; with the device removed, it clears the flag. The name comes from a device list saved in
 * the config preferences, and tearDown resets both static fields.
 */
package com.xj.gamesir.sdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.floatwindow.MyWindowManager;
import com.xj.gamesir.sdk.receiver.BluetoothBroadcastReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A USB pad plugged in or out: the float window's pad name and USB state. */
@RunWith(RobolectricTestRunner.class)
public class InputDeviceUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MyWindowManager.isUSBConnnected = false;
        MyWindowManager.conn_dev_name = "";
    }

    @Test
    public void usbPad_namedFromTheSavedDeviceList() {
        // The device list the remote config saved replaces the built-in one.
        app.getSharedPreferences("gamesir_config", Context.MODE_PRIVATE).edit()
                .putString("gamesir_gamesirlist",
                        "[{\"driveName\":\"Gamesir-G4\",\"keyName\":\"GameSir G4\",\"vid\":\"05ac\",\"pid\":\"0600\"}]")
                .commit();
        // A joystick with id 7 and an X axis range. The expected name below is the saved entry's
        // keyName, not this device name.
        InputDevice pad = new InputDevice.Builder().setId(7).setName("Gamesir-G4 Pad")
                .setSources(InputDevice.SOURCE_JOYSTICK).addMotionRange(MotionEvent.AXIS_X,
                        InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0f, 0f, 0f).build();
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(pad);
        // onReceive is called directly, so no receiver registration is involved.
        BluetoothBroadcastReceiver receiver = new BluetoothBroadcastReceiver(null);

        receiver.onReceive(app, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        assertTrue(MyWindowManager.isUSBConnnected);
        assertEquals("GameSir G4", MyWindowManager.conn_dev_name);

        // The device is removed before the detach intent, so the receiver finds no pad left.
        shadowOf(app.getSystemService(InputManager.class)).removeInputDevice(7);
        receiver.onReceive(app, new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertFalse(MyWindowManager.isUSBConnnected);
    }
}
