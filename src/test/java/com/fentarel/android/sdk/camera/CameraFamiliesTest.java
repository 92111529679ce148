package com.fentarel.android.sdk.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fentarel.android.sdk.Replies;
import com.fentarel.android.sdk.camera.cgopro.BindCameraRequest;
import com.fentarel.android.sdk.camera.cgopro.WaitBindingResponseRequest;
import com.fentarel.android.sdk.camera.cgot.BosonPaletteType;
import com.fentarel.android.sdk.camera.cgot.CGOTGetBosonPaletteRequest;
import com.fentarel.android.sdk.camera.cgot.CGOTSetBosonPaletteRequest;
import com.fentarel.android.sdk.camera.cgotf.CGOTFGetTau2StatusRequest;
import com.fentarel.android.sdk.camera.cgotf.CGOTFSetZoomRangeRequest;
import com.fentarel.android.sdk.camera.q400.EncodeMode;
import com.fentarel.android.sdk.camera.q400.GetEncodeModeRequest;
import com.fentarel.android.sdk.camera.q400.GetSystemModeRequest;
import com.fentarel.android.sdk.camera.q400.SetEncodeModeRequest;
import com.fentarel.android.sdk.camera.q400.SetSystemModeRequest;
import com.fentarel.android.sdk.camera.q400.SystemMode;
import com.fentarel.android.sdk.camera.v30.V30SetCameraEVValueRequest;
import com.fentarel.android.sdk.net.RequestKey;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.track.CheckTrackStatusRequest;
import com.fentarel.android.sdk.track.SetTrackingCoordinatesRequest;
import com.fentarel.android.sdk.track.StartTrackRequest;
import com.fentarel.android.sdk.StandInLink;
import com.fentarel.standin.StandInDrone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other camera families' type-40 commands through RequestManager, against the stand-in drone. */
@RunWith(RobolectricTestRunner.class)
public class CameraFamiliesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StandInDrone drone;

    @Before
    public void connect() throws Exception {
        drone = StandInLink.open(ctx, StandInDrone.start(0, 0));
    }

    @After
    public void disconnect() throws Exception {
        StandInLink.close(drone);
    }

    private <T extends BaseCamRequest> T send(T request, int result) {
        assertEquals(RequestKey.RESULT_RECEIVE_SUCCESS,
                Replies.of(m -> RequestManager.sendRequest(ctx, request, m)).getInt(RequestKey.RESULT_CODE));
        assertEquals(result, request.getResultCode());
        return request;
    }

    private <T extends BaseCamRequest> T ok(T request) {
        return send(request, 0);
    }

    @Test
    public void eachFamilyReadsBackWhatItSet() {
        ok(new CGOTSetBosonPaletteRequest(BosonPaletteType.BosonPaletteType_7));
        assertEquals(7, ok(new CGOTGetBosonPaletteRequest()).getBosonPaletteType());
        ok(new CGOTFSetZoomRangeRequest(4));
        assertEquals(4, ok(new CGOTFGetTau2StatusRequest()).getZoomRange());
        ok(new SetEncodeModeRequest(EncodeMode.EncodeMode_3));
        assertEquals(3, ok(new GetEncodeModeRequest()).getEncodeMode());
        ok(new SetSystemModeRequest(SystemMode.SystemMode_1));
        assertEquals(1, ok(new GetSystemModeRequest()).getSystemMode());
        ok(new V30SetCameraEVValueRequest(-2)); // V30 (receiver 1) has no get
        assertArrayEquals(new byte[] {-2}, drone.families.values.get("v30EV"));
        assertEquals(0, drone.camera.evNum);

        ok(new SetFocusValueRequest(640));
        assertEquals(640, ok(new GetFocusInfoRequest()).getFocusValue());
        ok(new SetZoomValueRequest(4));
        assertEquals(4, ok(new GetZoomInfoRequest()).getCurrentZoomValue());
        ok(new SetApertrueSizeRequest(400));
        assertEquals(400, ok(new GetApertrueSizeRequest()).getApertureSize());
        ok(new TurnOnIRCRequest());
        assertArrayEquals(new byte[] {1}, drone.families.values.get("irc"));
        ok(new SetCaptureModeBurstRequest(BurstAmount.BurstAmount_5));
        GetCameraPhotoInfoRequest photo = ok(new GetCameraPhotoInfoRequest());
        assertEquals(3, photo.getPhotoMode());
        assertEquals(5, photo.getPhotoAmount());
        ok(new SetContrastValueRequest(Contrast.Contrast_1));
        assertEquals(1, ok(new GetCameraColorfulInfoRequest()).getContrastValue());

        ok(new SetTrackingCoordinatesRequest(320, 180, 64, 48));
        ok(new StartTrackRequest());
        ok(new CheckTrackStatusRequest());
        assertEquals(drone.families.cameraMac, ok(new BindCameraRequest()).getCameraMacAddress());
        ok(new WaitBindingResponseRequest());
        ok(new AskBindMacAddressRequest(ctx));
        assertEquals(1, ok(new GetBindStateRequest()).getBindState());
    }

    @Test
    public void unknownAndRefusedCommandsGetErrorResults() {
        send(new GetAudioVolumeRequest(), 0xFF); // no family knows it
        send(new StartTrackRequest(), 1); // no region to track
        send(new SetZoomValueRequest(20), 1); // beyond the lens
    }
}
