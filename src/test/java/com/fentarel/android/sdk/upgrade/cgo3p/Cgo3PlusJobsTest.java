/*
 * Runs the CGO3+ file transfer, upgrade and version jobs against a Cgo3PlusDevice that the test
 * starts itself. connect starts the device, points RequestManager's static address and port at it,
 * and initializes the SDK; disconnect closes the device and releases the SDK, so each test gets a
 * fresh device. send pushes one request through CGO3PlusRequestManager, fails unless the reply is
 * RESULT_RECEIVE_SUCCESS, and hands back the same request so its parsed fields can be read.
 * upgrade starts one job and polls its progress. Each file goes through query, send, 250-byte
 * chunks and end, in that order, before the upgrades run.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fentarel.android.sdk.AppConfig;
import com.fentarel.android.sdk.Replies;
import com.fentarel.android.sdk.SDKInitializer;
import com.fentarel.android.sdk.net.RequestKey;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;
import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequestManager;
import com.fentarel.standin.Cgo3PlusDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The CGO3+ upgrade and version jobs through CGO3PlusRequestManager (type 86), against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class Cgo3PlusJobsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private Cgo3PlusDevice device;

    @Before
    public void connect() throws Exception {
        // The SDK's port is taken from device.linkPort() below, not from this argument.
        device = Cgo3PlusDevice.start(0);
        RequestManager.setIPAddress(AppConfig.DRONE_IP);
        RequestManager.setPort(device.linkPort());
        // The SDK is initialized only after the address and port are set, and the test requires
        // initialize to return 0.
        assertEquals(0, SDKInitializer.getInstance().initialize(ctx));
    }

    @After
    public void disconnect() {
        device.close();
        SDKInitializer.getInstance().release();
    }

    /**
     * Replies.of runs the send with the reply target m and yields the result that getInt reads.
     * The generic type lets callers use the subclass's getters on the returned request without a
     * cast.
     */
    private <T extends CGO3PlusRequest> T send(T request) {
        assertEquals(RequestKey.RESULT_RECEIVE_SUCCESS,
                Replies.of(m -> CGO3PlusRequestManager.sendRequest(ctx, request, m)).getInt(RequestKey.RESULT_CODE));
        return request;
    }

    private void upgrade(CGO3PlusRequest start) {
        // The start request must report result code 0. After that, each pass sends a new progress
        // query, and the loop ends once a reply reports 100 or more, with no limit on passes.
        assertEquals(0, send(start).getResultCode());
        while (send(new CGO3PlusQueryUpgradeProcessRequest()).getProgress() < 100) {
        }
    }

    @Test
    public void sendFilesUpgradeEachPartAndReadVersions() {
        // 500 bytes at 250 per chunk makes two chunks, at offsets 0 and 250. A length that is not
        // a multiple of 250 would make copyOfRange pad the last chunk with zeros.
        byte[] firmware = new byte[500];
        Arrays.fill(firmware, (byte) 0x5A);
        // Part 1 sends the gimbal file and part 2 the autopilot file. The device keeps each in
        // files[part - 1], which must match the firmware byte for byte.
        for (int part = 1; part <= 2; part++) {
            assertEquals(0, send(part == 1 ? new CGO3PlusQueryGimbalFileRequest() : new CGO3PlusQueryAutopilotFileRequest()).getResultCode());
            send(part == 1 ? new CGO3PlusSendGimbalFileRequest() : new CGO3PlusSendAutopilotFileRequest());
            for (int at = 0; at < firmware.length; at += 250) {
                send(new CGO3PlusQuerySendFileProcessRequest(Arrays.copyOfRange(firmware, at, at + 250), 250));
            }
            send(new CGO3PlusEndFileTransmissionRequest());
            assertArrayEquals(firmware, device.files[part - 1]);
        }
        upgrade(new CGO3PlusUpgradeGimbalRequest());
        upgrade(new CGO3PlusUpgradeAutopilotRequest());
        upgrade(new CGO3PlusUpgradeLightStreamRequest());

        CGO3PlusGetFirmwareVersionInDevicesRequest running = send(new CGO3PlusGetFirmwareVersionInDevicesRequest());
        assertEquals("1.25", running.getGimbalVersionStrInDevices());
        assertEquals("1.15", running.getAutopilotVersionStrInDevices());
        assertEquals("1.05", running.getLightStreamVersionStrInDevices());
        assertEquals("1.15", send(new CGO3PlusGetFirmwareVersionInSDcardRequest()).getAutopilotVersionStrInSDcard());
        System.arraycopy(new int[] {261, 300, 410}, 0, device.versions, 0, 3); // above 2.55: both bytes of the short count
        // Each version comes back in hundredths: 261 reads as 2.61, 300 as 3.00 and 410 as 4.10,
        // each checked to within 0.001.
        assertEquals(2.61f, send(new CGO3PlusGetGimbalVersionRequest()).getGimbalVersion(), 0.001f);
        assertEquals(3.00f, send(new CGO3PlusGetAutopilotVersionRequest()).getAutopilotVersion(), 0.001f);
        assertEquals(4.10f, send(new CGO3PlusGetLightStreamVersionRequest()).getLightStreamVersion(), 0.001f);
        CGO3PlusQueryGimbalInfoRequest gimbal = send(new CGO3PlusQueryGimbalInfoRequest());
        assertEquals("CGO3+", gimbal.getGimbalModel());
        // The gimbal info request gives the same version unscaled, as the raw 261.
        assertEquals(261, gimbal.getGimbalVersion());
        assertEquals(device.mac, send(new CGO3PlusGetSystemMacAddressRequest()).getSystemMacAddress());
    }

    @Test
    public void upgradeWithoutItsFileIsRefusedAndASilentDeviceTimesOut() {
        assertEquals(2, send(new CGO3PlusUpgradeAutopilotRequest()).getResultCode()); // 0xFF: no file sent

        // With the device closed the reply is RESULT_RECEIVE_TIMEOUT. That is why this call
        // bypasses send, whose assertion requires success.
        device.close();
        assertEquals(RequestKey.RESULT_RECEIVE_TIMEOUT, Replies.of(m -> CGO3PlusRequestManager.sendRequest(ctx,
                new CGO3PlusGetSystemMacAddressRequest(), m)).getInt(RequestKey.RESULT_CODE));
    }
}
