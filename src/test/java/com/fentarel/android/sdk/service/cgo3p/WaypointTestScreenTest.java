package com.fentarel.android.sdk.service.cgo3p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.activity.TestDestinationsActivity;
import com.fentarel.android.sdk.AppConfig;
import com.fentarel.android.sdk.Replies;
import com.fentarel.android.sdk.SDKInitializer;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.standin.Cgo3PlusDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The waypoint test screen: its commands go out as type 87, the replies come back through this service. */
@RunWith(RobolectricTestRunner.class)
public class WaypointTestScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Cgo3PlusDevice device;
    private ActivityController<TestDestinationsActivity> screen;
    private ServiceController<DroneDataTransmissionService> service;

    @Before
    public void connect() throws Exception {
        device = Cgo3PlusDevice.start(0);
        // RequestManager is static, so the drone address and the device's port must be set before
        // the SDK starts sending.
        RequestManager.setIPAddress(AppConfig.DRONE_IP);
        RequestManager.setPort(device.linkPort());
        // A result of 0 means the SDK initialised.
        assertEquals(0, SDKInitializer.getInstance().initialize(app));
    }

    @After
    public void disconnect() {
        // The service is only built inside the test, so it is null if the test fails before that.
        if (service != null) service.destroy();
        device.close();
        SDKInitializer.getInstance().release();
    }

    @Test
    public void configSetAndStartShowTheRepliesInHex() {
        screen = Robolectric.buildActivity(TestDestinationsActivity.class).setup();
        // Robolectric records the service the screen starts without running it; the intent is
        // taken from that record.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DroneDataTransmissionService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(DroneDataTransmissionService.class, started).create(); // as Android would
        TestDestinationsActivity activity = screen.get();
        // Ack frames and destination status frames land in different text views.
        TextView ack = activity.findViewById(R.id.tv_ack_info), status = activity.findViewById(R.id.tv_status_info);

        // reply frames: FE len seq | 03 02 04 00 (autopilot to app) | message | payload | crc
        activity.findViewById(R.id.bt_config_info).performClick();
        Replies.await(() -> ack.getText().toString().contains(" 03 02 04 00 0E 0A 00 ")); // ack of config: done
        for (int i = 0; i < 3; i++) {
            // %02X puts the destination index into the hex form the screen prints, e.g. 1 becomes
            // 01.
            String stored = String.format(" 03 02 04 00 0D %02X 00 ", i); // destination i stored
            activity.findViewById(R.id.bt_set_cmd).performClick();
            // Each click stores one destination, and the loop waits for its reply before the next
            // click so the three go in order.
            Replies.await(() -> status.getText().toString().contains(stored));
        }
        activity.findViewById(R.id.bt_start_cmd).performClick();
        Replies.await(() -> ack.getText().toString().contains(" 03 02 04 00 0E 0C 00 ")); // ack of start: done
        // The ack text starts with the frame marker and a length byte of 02.
        assertTrue(ack.getText().toString().startsWith("FE 02 "));
        assertTrue(device.destinationsStarted);
        assertEquals(3, device.destinationCount);

        screen.destroy();
        // Destroying the screen must stop the same service it started.
        assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
    }
}
