/*
 * Exercises the SDK's requests and its telemetry service against a StandInDrone reached over
 * loopback ports. Each test opens the link through StandInLink beforehand and closes it
 * afterwards. Requests go through RequestManager with Messages from a main-looper Handler, and
 * replies arrive only while await idles that looper. Camera and upgrade requests are checked by
 * the transport result in the reply bundle and by the result fields on the request object, and the
 * drone's own state is read directly to confirm each effect. Autopilot traffic is checked through
 * the local broadcasts that the telemetry service sends.
 */
package com.fentarel.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.fentarel.android.sdk.autopilot.fca.GetAutopilotInfoRequest;
import com.fentarel.android.sdk.autopilot.fca.RockerControlRequest;
import com.fentarel.android.sdk.autopilot.fca.SetAutopilotInfoRequest;
import com.fentarel.android.sdk.autopilot.fca.StartCalibrationRequest;
import com.fentarel.android.sdk.camera.*;
import com.fentarel.android.sdk.net.BaseRequest;
import com.fentarel.android.sdk.net.RequestKey;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.net.RequestUtil;
import com.fentarel.android.sdk.service.fca.DroneDataTransmissionService;
import com.fentarel.android.sdk.upgrade.fca.*;
import com.fentarel.standin.StandInDrone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The SDK's jobs as the app drives them, against the stand-in drone on its loopback ports. */
@RunWith(RobolectricTestRunner.class)
public class DroneLinkTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StandInDrone drone;
    private ServiceController<DroneDataTransmissionService> service;
    private BroadcastReceiver receiver;

    @Before
    public void connect() throws Exception {
        // Fails early unless the configured drone address is a loopback address, so the SDK's
        // traffic stays on this machine.
        assertTrue(InetAddress.getByName(AppConfig.DRONE_IP).isLoopbackAddress());
        drone = StandInLink.open(ctx, StandInDrone.start(0, 0));
    }

    @After
    public void disconnect() throws Exception {
        // Destroys the service and unregisters the receiver before the link is closed. Either one
        // is null when a test never started telemetry.
        if (service != null) service.destroy();
        if (receiver != null) LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver);
        StandInLink.close(drone);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds of wall time, idling the main looper each round so that
        // queued Handler messages and local broadcasts are delivered before the condition is
        // checked.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    /** Sends as the app does, each with a main-looper Handler's Message; returns the result bundles. */
    private List<Bundle> send(BaseRequest... requests) throws InterruptedException {
        List<Bundle> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the data, because the Message may be recycled once handleMessage returns.
                results.add(new Bundle(msg.getData()));
            }
        };
        // All requests are sent before any waiting, so several can be in flight at once. Results
        // are stored in arrival order, not send order.
        for (BaseRequest request : requests) RequestManager.sendRequest(ctx, request, handler.obtainMessage(1));
        await(() -> results.size() == requests.length);
        return results;
    }

    private <T extends BaseCamRequest> T ok(T request) throws InterruptedException {
        return ok(request, 0);
    }

    private <T extends BaseCamRequest> T ok(T request, int expectedResult) throws InterruptedException {
        // The first check is the transport outcome in the reply bundle. The second is the result
        // code the SDK wrote into the request object, which must be 0 unless the caller expects
        // otherwise.
        assertEquals(RequestKey.RESULT_RECEIVE_SUCCESS, send(request).get(0).getInt(RequestKey.RESULT_CODE));
        assertEquals(expectedResult, request.getResultCode());
        return request;
    }

    /** Channel frame as HomePageActivity.FlyingControlTask builds it: counter, rssi, loss, 12 LE shorts. */
    private void control(int throttle, int flyingDistance, int journeyStatus, int takeOffOrLand) {
        // The frame starts with the counter short at offset 0, then the rssi and loss bytes at 2
        // and 3, then 12 channel shorts from offset 4 to 27. Channel n sits at 4 + 2n, so offsets
        // 4, 18, 20 and 24 are channels 0, 7, 8 and 10.
        ByteBuffer b = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(0, (short) 1).putShort(4, (short) throttle).putShort(18, (short) flyingDistance)
                .putShort(20, (short) journeyStatus).putShort(24, (short) takeOffOrLand);
        // Sent with no Message, so no reply comes back and the tests wait on the drone's state
        // instead.
        RequestManager.sendRequest(ctx, new RockerControlRequest(b.array()), null);
    }

    /** Creates the telemetry service as the app starts it and collects its broadcasts of these actions. */
    private List<Intent> startTelemetry(String... actions) {
        service = Robolectric.buildService(DroneDataTransmissionService.class).create();
        // A copy-on-write list, so the streams and loops over it iterate a snapshot even if a
        // broadcast is appended meanwhile.
        List<Intent> got = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : actions) filter.addAction("com.fentarel.android.action." + a);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, filter);
        return got;
    }

    private static Bundle last(List<Intent> got, String action) {
        for (int i = got.size() - 1; i >= 0; i--) {
            // Searches newest first and matches by suffix, so FLIGHT_DATA finds READ_FLIGHT_DATA.
            // It returns null when no such broadcast has arrived yet.
            if (got.get(i).getAction().endsWith(action)) return got.get(i).getExtras();
        }
        return null;
    }

    @Test
    public void connectFailsWithTheStandInDown() throws Exception {
        drone.close();
        // With the drone closed, initialize must report a nonzero failure code.
        assertNotEquals(0, SDKInitializer.getInstance().initialize(ctx));
    }

    @Test
    public void silentDroneReachesTheCallerAsTimeout() throws Exception {
        drone.close();
        Bundle result = send(new GetDroneNameRequest()).get(0);
        // The reply still reaches the Handler, carrying a timeout code and a positive detail code.
        assertEquals(RequestKey.RESULT_RECEIVE_TIMEOUT, result.getInt(RequestKey.RESULT_CODE));
        assertTrue(result.getInt(RequestKey.RESULT_DETAIL_CODE) > 0);
    }

    @Test
    public void concurrentRequestsEachGetTheirOwnReply() throws Exception {
        BaseCamRequest[] requests = new BaseCamRequest[8];
        for (int i = 0; i < requests.length; i++) {
            // Even slots ask for the drone name and odd slots for the camera version, so two reply
            // types are interleaved.
            requests[i] = i % 2 == 0 ? new GetDroneNameRequest() : new GetCameraVersionRequest();
        }
        send(requests);
        // Each request object must hold its own success code, which shows that replies were not
        // crossed between requests.
        for (BaseCamRequest request : requests) assertEquals(0, request.getResultCode());
    }

    @Test
    public void photoRecordingAndCameraMode() throws Exception {
        ok(new SetCameraModeRequest(1));
        ok(new StartRecordRequest());
        GetCameraActiveInfoRequest active = ok(new GetCameraActiveInfoRequest());
        // While recording in mode 1, the camera reports status 3.
        assertEquals(3, active.getCameraStatus());
        assertEquals(1, active.getCameraMode());
        ok(new StopRecordRequest());
        ok(new SetCameraModeRequest(2));
        ok(new TakePhotoRequest());
        assertEquals(2, drone.camera.mode);
        assertEquals(1, drone.camera.recordStatus);
        // Media names are numbered in capture order across types: the video gets 0001 and the
        // later photo 0002.
        assertEquals("Breeze_0001.MOV", drone.camera.media.get(0).name);
        assertEquals("Breeze_0002.JPG", drone.camera.media.get(1).name);
    }

    @Test
    public void cameraSettingsFormatAndDelete() throws Exception {
        ok(new SetEVRequest(-3, 2));
        ok(new SetAEModeRequest(1));
        ok(new SetFlickerModeRequest(2));
        GetCamera3AInfoRequest threeA = ok(new GetCamera3AInfoRequest());
        assertEquals(-3, threeA.getEvNum());
        assertEquals(2, threeA.getEvDem());
        assertEquals(1, threeA.getCameraAEMode());
        assertEquals(2, threeA.getCameraFlickerMode());
        ok(new SetAWBModeRequest(4));
        assertEquals(4, ok(new GetAWBModeRequest()).getCurrentWBMode());
        ok(new SetIQTypeRequest(3));
        assertEquals(3, ok(new GetIQTypeRequest()).getIQType());
        ok(new SetVideoResolutionRequest(3840, 2160, 60));
        GetVideoResolutionRequest video = ok(new GetVideoResolutionRequest());
        assertEquals(3840, video.getVideoWidth());
        assertEquals(60, video.getVideoFPS());
        ok(new SetPhotoQualityRequest(2));
        assertEquals(2, ok(new GetCameraPhotoInfoRequest()).getPhotoQuality());
        ok(new ResetCameraArgusRequest());
        // Resetting the camera settings returns the resolution width from the 3840 set above to
        // 1920.
        assertEquals(1920, ok(new GetVideoResolutionRequest()).getVideoWidth());

        ok(new TakePhotoRequest());
        ok(new TakePhotoRequest());
        ok(new DeleteFileRequest("Breeze_0001.JPG"));
        assertEquals("Breeze_0002.JPG", drone.camera.media.get(0).name);
        DeleteFileRequest absent = new DeleteFileRequest("Breeze_0001.JPG");
        // Deleting the same name again is sent without ok, because a nonzero result code is the
        // expected outcome.
        send(absent);
        assertNotEquals(0, absent.getResultCode());
        ok(new FormatSDcardRequest());
        GetCameraActiveInfoRequest active = ok(new GetCameraActiveInfoRequest());
        // After formatting, the card reports as much space remaining as in total.
        assertEquals(active.getSDcardTotalSize(), active.getSDcardRemainSize());
    }

    @Test
    public void renameDroneAndWifiChannelSwitch() throws Exception {
        ok(new SetDroneNameRequest("SkyCam 7"));
        assertEquals("SkyCam 7", ok(new GetDroneNameRequest()).getDroneName());
        // the app sends the switch with a null Message
        RequestManager.sendRequest(ctx, new SetWifiChannelSwitchRequest(0), null);
        // No reply comes for a null Message, so the test polls the drone's own state until the
        // switch takes effect.
        await(() -> drone.camera.wifiChannelSwitch == 0);
        assertEquals(0, ok(new GetWifiChannelSwitchRequest()).getWifiChannelSwitchState());
    }

    @Test
    public void versionsAndCameraClock() throws Exception {
        GetFirmwareVersionInDevicesRequest versions = ok(new GetFirmwareVersionInDevicesRequest());
        assertEquals("1.0.0", versions.getAutopilotVersionName());
        assertEquals(drone.camera.serial, versions.getSerialNumber());
        GetCameraVersionRequest camera = ok(new GetCameraVersionRequest());
        assertEquals(drone.camera.versionName, camera.getVersionName());
        assertEquals("1.0.0", camera.getVersionCode());
        // Puts the camera clock one hour behind; setting the time must bring it back within two
        // seconds.
        drone.camera.clockOffsetMs = -3_600_000;
        ok(new SetCameraTimeRequest());
        assertTrue(Math.abs(drone.camera.clockOffsetMs) < 2000);
    }

    @Test
    public void firmwareUploadWithProgressThenUpgrade() throws Exception {
        // Before any upload, the package check is expected to return 1 rather than 0.
        assertEquals(1, ok(new CheckRemoteUpgradePackageStatusRequest(), 1).getResultCode());
        ok(new StartPrepareUploadRequest());
        File file = File.createTempFile("firmware", ".bin");
        file.deleteOnExit();
        // 8 << 20 bytes is 8 MiB of zeros.
        Files.write(file.toPath(), new byte[8 << 20]);
        int[] sent = {-1};
        // The one-element array lets the thread's lambda hand its return code back; 0 means the
        // file was sent.
        Thread upload = new Thread(() -> sent[0] = RequestUtil.getInstance().getRequestClient()
                .native_sendfile(file.getPath(), drone.uploadPort()));
        upload.start();
        int progress = 0;
        // Busy-polls progress while the upload runs. Each reading must be no lower than the
        // previous one and at most 100.
        while (upload.isAlive()) {
            int now = RequestUtil.getInstance().getRequestClient().native_sendfile_progress();
            assertTrue(now >= progress && now <= 100);
            progress = now;
        }
        assertEquals(0, sent[0]);
        assertEquals(100, RequestUtil.getInstance().getRequestClient().native_sendfile_progress());
        assertEquals(file.getName(), drone.camera.uploadName);
        assertEquals(file.length(), drone.camera.uploadBytes);

        ok(new CheckRemoteUpgradePackageStatusRequest());
        ok(new UpgradeCameraRequest());
        int upgraded;
        // Sends one progress request per round until the upgrade reports 100. After that, the
        // camera version is expected to read 1.1.0.
        do {
            upgraded = ok(new GetFirmwareUpgradeProgressRequest()).getProgress();
        } while (upgraded < 100);
        assertEquals("1.1.0", ok(new GetFirmwareVersionInDevicesRequest()).getCameraVersionName());
    }

    @Test
    public void controlFramesReachTheDrone() throws Exception {
        control(1500, 30, 1, 400);
        // The drone counts received frames, and this one should be the first the test sent.
        await(() -> drone.autopilot.controlFrames == 1);
        short[] channels = drone.autopilot.channels;
        assertEquals(1500, channels[0]);
        assertEquals(30, channels[7]);
        assertEquals(1, channels[8]);
        assertEquals(400, channels[10]);
    }

    @Test
    public void telemetryFollowsTakeOffJourneyAndLanding() throws Exception {
        List<Intent> got = startTelemetry("READ_FLIGHT_DATA", "READ_DISTANCE_DATA", "READ_NO_FLY_ZONE_DATA");
        drone.autopilot.batteryPercent = 57;
        drone.autopilot.noFlyZoneFlags = 0x4; // a stable zone state
        // Sets the journey channel to 2000 and the take-off channel to 400. The drone is then
        // expected to take off, climb above zero altitude and report journeyStatus 100.
        control(1200, 30, 2000, 400);
        await(() -> last(got, "FLIGHT_DATA") != null && last(got, "FLIGHT_DATA").getFloat("altitude") > 0
                && last(got, "DISTANCE_DATA") != null && last(got, "NO_FLY_ZONE_DATA") != null);
        Bundle flight = last(got, "FLIGHT_DATA");
        assertNotEquals(0, flight.getInt("takeOffStatus"));
        // The percent may read up to two below the 57 set on the drone.
        assertTrue(flight.getInt("voltagePercent") <= 57 && flight.getInt("voltagePercent") >= 55);
        assertEquals(100, last(got, "DISTANCE_DATA").getInt("journeyStatus"));
        assertEquals(1, last(got, "NO_FLY_ZONE_DATA").getInt("gps_data_current_stable_status"));
        assertEquals(1, last(got, "NO_FLY_ZONE_DATA").getInt("nofly_zone_data_current_status"));

        // The take-off channel is now 2000 and the journey channel 0. A broadcast with
        // landingStatus 1 must appear, followed by take-off status 0 and zero altitude.
        control(1200, 30, 0, 2000);
        await(() -> got.stream().anyMatch(i -> i.getIntExtra("landingStatus", 0) == 1));
        await(() -> last(got, "FLIGHT_DATA").getInt("takeOffStatus") == 0);
        assertEquals(0f, last(got, "FLIGHT_DATA").getFloat("altitude"), 0f);
    }

    @Test
    public void droneSettingsAndCompassCalibration() throws Exception {
        List<Intent> got = startTelemetry("READ_DRONE_SETTINGS_DATA", "READ_DRONE_SETTINGS_ACK", "READ_CALIBRATION_DATA");
        RequestManager.sendRequest(ctx, new GetAutopilotInfoRequest(), null);
        // The SETTINGS_DATA suffix matches READ_DRONE_SETTINGS_DATA, and the default maximum
        // height is 500.
        await(() -> last(got, "SETTINGS_DATA") != null);
        assertEquals(500, last(got, "SETTINGS_DATA").getInt("maxFlyingHeight"));

        ByteBuffer args = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // Byte 0 is 7, and the shorts at offsets 2, 4 and 10 are 8, 4 and 80. The ack must report
        // 7, and later reads return 80 and 4, the values from offsets 10 and 4.
        args.put(0, (byte) 7).putShort(2, (short) 8).putShort(4, (short) 4).putShort(10, (short) 80);
        RequestManager.sendRequest(ctx, new SetAutopilotInfoRequest(args.array()), null);
        await(() -> last(got, "SETTINGS_ACK") != null);
        assertEquals(7, last(got, "SETTINGS_ACK").getInt("droneSetSuccessNums"));
        // Clearing drops the earlier SETTINGS_DATA, which still says 500, so the next await waits
        // for a fresh reading.
        got.clear();
        RequestManager.sendRequest(ctx, new GetAutopilotInfoRequest(), null);
        await(() -> last(got, "SETTINGS_DATA") != null);
        assertEquals(80, last(got, "SETTINGS_DATA").getInt("maxFlyingHeight"));
        assertEquals(4, last(got, "SETTINGS_DATA").getInt("defaultTakeOffHeight"));

        RequestManager.sendRequest(ctx, new StartCalibrationRequest(), null);
        await(() -> last(got, "CALIBRATION_DATA") != null && last(got, "CALIBRATION_DATA").getInt("calibration_complete") == 1);
        List<Integer> steps = new ArrayList<>();
        // Collects each distinct calibration step in first-seen order; the drone must pass through
        // steps 1, 2 and 3.
        for (Intent i : got) {
            if (i.getAction().endsWith("CALIBRATION_DATA") && !steps.contains(i.getIntExtra("calibration_cur_step", 0))) {
                steps.add(i.getIntExtra("calibration_cur_step", 0));
            }
        }
        assertEquals(List.of(1, 2, 3), steps);
    }
}
