/*
 * Drives CameraInterfaceNew against a StandInDrone opened through StandInLink. It checks that
 * stick, mode, gimbal and take-off values written into FcConstants and FentarelProtocal reach the
 * drone's autopilot channels, and that flight-data broadcasts fill the warning slots the FPV
 * banner lists. Setup opens the drone, sets the shared FcConstants statics and builds the link
 * with a main-looper handler that records each message's what. Teardown closes both and restores
 * every static the tests touch, because FcConstants and FentarelProtocal keep their values from
 * one test to the next. Messages are delivered only when the main looper is idled, which both
 * await and flightData do.
 */
package com.fentarel.android.flyingcamera.fpv.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.fentarel.android.flyingcamera.fpv.activity.FcService;
import com.fentarel.android.flyingcamera.fpv.activity.SkyViewBaseActivty;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.flyingcamera.fpv.wifi.FentarelProtocal;
import com.fentarel.android.flyingcamera.fpv.wifi.WifiReceiver;
import com.fentarel.android.sdk.StandInLink;
import com.fentarel.standin.StandInDrone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** FPV's drone link (CameraInterfaceNew) against the stand-in drone: the control loop and the telemetry warnings. */
@RunWith(RobolectricTestRunner.class)
public class CameraInterfaceNewTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds the what of each message the link posts, in arrival order; the tests read the last
     * entry as the most recent event.
     */
    private final List<Integer> events = new ArrayList<>();
    private StandInDrone drone;
    private CameraInterfaceNew link;

    @Before
    public void connect() throws Exception {
        drone = StandInLink.open(ctx, StandInDrone.start(0, 0));
        // the task page's link is taken over, as when FPV opens from a connected task page
        FcConstants.ORGWIFI = true;
        FcConstants.InitConstants();
        FcService.wifiReceiver = new WifiReceiver();
        // The handler is bound to the main looper, so its messages arrive only when a test idles
        // that looper.
        link = new CameraInterfaceNew(ctx, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        });
    }

    @After
    public void disconnect() throws Exception {
        // Undoes setup and whatever the tests changed. The flag and InitConstants run in the same
        // order as in setup, the warning slots are zeroed, and takeland goes back to 1200 after
        // the take-off command changed it.
        link.closeInterFace();
        StandInLink.close(drone);
        FcConstants.ORGWIFI = false;
        FcConstants.InitConstants();
        Arrays.fill(FcConstants.WARNING_TYPE, 0);
        FentarelProtocal.takeland = 1200;
    }

    /**
     * Polls every 10 ms for up to 10 s. Before each check it idles the main looper so queued
     * messages reach the handler; on timeout the test fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    @Test
    public void controlLoopCarriesSticksModeGimbalAndTakeOffToTheDrone() throws Exception {
        // Waits for message 102 before touching the controls; the Wi-Fi flag is expected to be set
        // once it has arrived.
        await(() -> events.contains(102));
        assertTrue(FcConstants.ISWIFIAVAILABLE);
        FcConstants.Gbuffer[3] = 0; // left stick up: full throttle
        FentarelProtocal.ChangeMode(1600);
        FentarelProtocal.ChangeCameraAngle(1500);
        FentarelProtocal.sendTakeoffCommendwhenLossGamepad();
        // The wait rereads the drone's own channel array. Gbuffer[3] = 0 becomes 2000 in channel
        // 0, ChangeMode(1600) lands in channel 4, ChangeCameraAngle(1500) in channel 6, and the
        // take-off command puts 400 in channel 10.
        short[] channels = drone.autopilot.channels;
        await(() -> channels[0] == 2000 && channels[4] == 1600 && channels[6] == 1500 && channels[10] == 400);
        // The take-off status is awaited separately from the channels, so it may change later than
        // they do.
        await(() -> drone.autopilot.takeOffStatus != 0);
    }

    /** A flight-data bundle as DroneStatusParserUtil makes it, every module fine unless changed. */
    private void flightData(int motorStatus, int geomagneticData, int errorFlags, int takeOffStatus, int rail) {
        Bundle b = new Bundle();
        b.putInt("vehicleType", 80);
        b.putInt("takeOffStatus", takeOffStatus);
        b.putInt("motorStatus", motorStatus);
        b.putInt("imuModuleStatus", 1);
        b.putInt("geomagneticStatus", 1);
        b.putInt("geomagneticDataStatus", geomagneticData);
        b.putInt("infraredModuleStatus", 1);
        b.putInt("infraredDataStatus", 1);
        b.putInt("ipsModuleStatus", 1);
        b.putInt("ipsDataStatus", 1);
        // Bit 0 of errorFlags feeds the first voltage warning and bit 1 the second, so 3 sets both
        // and 0 sets neither.
        b.putInt("1stVoltageWarning", errorFlags & 1);
        b.putInt("2stVoltageWarning", (errorFlags >> 1) & 1);
        b.putInt("electronRailWarning", rail);
        // The broadcast is followed by an idle of the main looper, so the link's receiver and any
        // message it posts have run when the method returns.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("com.fentarel.android.action.READ_FLIGHT_DATA").putExtras(b));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void telemetryRaisesWarningsOnChangeAndTheBannerListsThem() {
        // motorStatus 15 has all four low bits set and geomagnetic data 1 is fine, so no warning
        // slot is raised. The last message is 12, and DroneBattery ends as 80, the value given
        // under vehicleType.
        flightData(15, 1, 0, 0, 0);
        assertEquals(12, (int) events.get(events.size() - 1));
        assertEquals(80, FcConstants.DroneBattery);
        assertEquals(0, FcConstants.WARNING_TYPE[5] + FcConstants.WARNING_TYPE[7] + FcConstants.WARNING_TYPE[0] + FcConstants.WARNING_TYPE[1]);

        // motor 3 stalled, magnetic interference, both low-voltage levels: the second one wins
        flightData(7, 0, 3, 0, 0);
        // 7 is 15 with bit 3 cleared. Slot 7 takes the stall, slot 5 the geomagnetic data of 0 and
        // slot 1 the second voltage level, while slot 0 stays 0 and BatteryWarning becomes 2.
        assertEquals(1, FcConstants.WARNING_TYPE[7]);
        assertEquals(1, FcConstants.WARNING_TYPE[5]);
        assertEquals(0, FcConstants.WARNING_TYPE[0]);
        assertEquals(1, FcConstants.WARNING_TYPE[1]);
        assertEquals(2, FcConstants.BatteryWarning);

        // an acknowledged stall is not raised again while it lasts; it clears when the motors are fine
        FcConstants.WARNING_TYPE[7] = 2;
        flightData(7, 0, 0, 0, 0);
        assertEquals(2, FcConstants.WARNING_TYPE[7]);
        // With motor status back at 15, slot 7 drops from its acknowledged 2 to 0.
        flightData(15, 0, 0, 0, 0);
        assertEquals(0, FcConstants.WARNING_TYPE[7]);

        // take-off failed (14) has no banner entry; the geofence (15) is listed as 14
        flightData(15, 0, 0, 3, 1);
        assertEquals(1, FcConstants.WARNING_TYPE[14]);
        // The activity is only constructed, not created, before checkWarningFPV is called on it.
        SkyViewBaseActivty screen = Robolectric.buildActivity(SkyViewBaseActivty.class).get();
        assertEquals(Arrays.asList(5, 14), screen.checkWarningFPV());
    }
}
