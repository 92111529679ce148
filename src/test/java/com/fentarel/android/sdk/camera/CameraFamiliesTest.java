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
import com.fentarel.android.sdk.stream.FentarelCameraType;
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

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The drone camera's and the other camera families' type-40 commands through RequestManager, against the stand-in drone. */
@RunWith(RobolectricTestRunner.class)
public class CameraFamiliesTest {

    /**
     * Robolectric's application context, passed both to the link and to every RequestManager call.
     */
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

    /**
     * Two checks per command: RequestManager must report RESULT_RECEIVE_SUCCESS under RESULT_CODE
     * in the reply Replies.of collects, meaning a reply frame arrived, and only then is the
     * camera's own result, parsed into the request, compared with the expected one. Returning the
     * request lets callers read its parsed getters inline.
     */
    private <T extends BaseCamRequest> T send(T request, int result) {
        assertEquals(RequestKey.RESULT_RECEIVE_SUCCESS,
                Replies.of(m -> RequestManager.sendRequest(ctx, request, m)).getInt(RequestKey.RESULT_CODE));
        assertEquals(result, request.getResultCode());
        return request;
    }

    /**
     * A camera result of 0 means the command was accepted.
     */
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
        // The V30 EV value is kept apart from the drone camera's EV, which stays at 0.
        assertEquals(0, drone.camera.evNum);

        ok(new SetFocusValueRequest(640));
        assertEquals(640, ok(new GetFocusInfoRequest()).getFocusValue());
        ok(new SetZoomValueRequest(4));
        assertEquals(4, ok(new GetZoomInfoRequest()).getCurrentZoomValue());
        ok(new SetApertrueSizeRequest(400));
        assertEquals(400, ok(new GetApertrueSizeRequest()).getApertureSize());
        ok(new TurnOnIRCRequest());
        assertArrayEquals(new byte[] {1}, drone.families.values.get("irc"));
        // Burst mode with five shots reads back through the photo info as mode 3 and amount 5.
        ok(new SetCaptureModeBurstRequest(BurstAmount.BurstAmount_5));
        GetCameraPhotoInfoRequest photo = ok(new GetCameraPhotoInfoRequest());
        assertEquals(3, photo.getPhotoMode());
        assertEquals(5, photo.getPhotoAmount());
        ok(new SetContrastValueRequest(Contrast.Contrast_1));
        assertEquals(1, ok(new GetCameraColorfulInfoRequest()).getContrastValue());

        // The region must be set before StartTrackRequest; without one the start is refused with
        // 1, as the error test shows.
        ok(new SetTrackingCoordinatesRequest(320, 180, 64, 48));
        ok(new StartTrackRequest());
        ok(new CheckTrackStatusRequest());
        assertEquals(drone.families.cameraMac, ok(new BindCameraRequest()).getCameraMacAddress());
        ok(new WaitBindingResponseRequest());
        ok(new AskBindMacAddressRequest(ctx));
        // After the ask, the bind state reads back as 1.
        assertEquals(1, ok(new GetBindStateRequest()).getBindState());
    }

    @Test
    public void theDroneCameraReadsBackWhatItSetAndStopsATimelapse() {
        // Wi-Fi
        ok(new SetWifiChannelRequest(149));
        assertEquals(149, ok(new GetWifiChannelRequest()).getWifiChannel());
        // Disabling the channel makes it read back as 0 rather than the 149 set before.
        ok(new SetWifiChannelDisableRequest());
        assertEquals(0, ok(new GetWifiChannelRequest()).getWifiChannel());
        ok(new SetDronePwdRequest("sky-cam-2026"));
        assertEquals("sky-cam-2026", drone.camera.wifiPassword);
        // streams, sound, picture turn, camera type
        ok(new SetFPVRequest(640, 360, 25));
        GetRTSPResolutionRequest rtsp = ok(new GetRTSPResolutionRequest());
        // Comparing lists checks width, height and frame rate in one assertion and shows all three
        // on failure.
        assertEquals(List.of(640, 360, 25), List.of(rtsp.getRTSPWidth(), rtsp.getRTSPHeight(), rtsp.getRTSPFps()));
        ok(new Set2ndStreamEncodeStyleRequest(1));
        assertEquals(1, ok(new Get2ndStreamEncodeStyleRequest()).get2ndEncodeStyle());
        ok(new SetAudioVolumeRequest(80));
        assertEquals(80, ok(new GetAudioVolumeRequest()).getAudioVolume());
        ok(new SetImageFlipAngleRequest(90));
        assertEquals(90, ok(new GetImageFlipAngleRequest()).getImageFlipAngle());
        assertEquals(FentarelCameraType.FENTAREL_CAMERA_TYPE_BREEZE.ordinal(), ok(new GetCameraTypeRequest()).getCameraType());
        // photo
        ok(new SetPhotoSizeRequest(4160, 3120));
        ok(new SetPhotoFormatRequest(1));
        GetCameraPhotoInfoRequest photo = ok(new GetCameraPhotoInfoRequest());
        assertEquals(List.of(4160, 3120, 1), List.of(photo.getPhotoWidth(), photo.getPhotoHeight(), photo.getPhotoFormat()));
        ok(new SetPhotoRatioRequest(PhotoRatio.PhotoRatio_3));
        assertEquals(3, ok(new GetPhotoRatioRequest()).getPhotoRatio());
        // exposure and white balance
        ok(new SetMeterModeRequest(2));
        assertEquals(2, ok(new GetCamera3AInfoRequest()).getCameraMeterMode());
        ok(new SetSpotMeterRequest(30, 70));
        assertEquals(List.of(30, 70), List.of(drone.camera.spotX, drone.camera.spotY));
        ok(new SetShutterTimeRequest(1, 1000));
        ok(new SetISORequest(400));
        GetCameraActiveInfoRequest active = ok(new GetCameraActiveInfoRequest());
        assertEquals(List.of(1, 1000, 400), List.of(active.getShutterTimeNum(), active.getShutterTimeDem(), active.getISOValue()));
        // The AWB mode is set before the manual value; only the manual value is read back.
        ok(new SetAWBModeRequest(0x63));
        ok(new SetManualWBRequest(55));
        assertEquals(55, ok(new GetAWBModeRequest()).getWBValueOnManual());
        // recording and storage
        ok(new SetFileFormatOnRecordRequest(2));
        GetCameraKeepArgusRequest keep = ok(new GetCameraKeepArgusRequest());
        assertEquals(2, keep.getFileFormatOnRecord());
        assertEquals(drone.camera.sdFreeKb() / 3072, keep.getPhotoAmountLeft());
        ok(new SetMediaFolderRequest("101MEDIA".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("101MEDIA", ok(new GetMediaFolderRequest()).getFolderName());
        // a timelapse runs from the shutter until it is stopped
        ok(new SetCaptureModeTimelapseRequest(TimelapseMillisecond.TimelapseMillisecond_2000));
        // With timelapse chosen, the shutter command starts a capture that leaves recordStatus at
        // 2 until StopCaptureRequest returns it to 1 with one media item saved.
        ok(new TakePhotoRequest());
        assertEquals(2, drone.camera.recordStatus);
        ok(new StopCaptureRequest());
        assertEquals(1, drone.camera.recordStatus);
        assertEquals(1, drone.camera.media.size());
    }

    @Test
    public void unknownAndRefusedCommandsGetErrorResults() {
        send(new UnknownRequest(), 0xFF); // no camera knows it
        send(new StartTrackRequest(), 1); // no region to track
        send(new SetZoomValueRequest(20), 1); // beyond the lens
        send(new SetWifiChannelRequest(0), 1); // no such channel
        send(new SetDronePwdRequest("1234"), 1); // shorter than WPA2 takes
        // Volume 101, a zero shutter denominator and ISO 50 are each refused with 1.
        send(new SetAudioVolumeRequest(101), 1);
        send(new SetShutterTimeRequest(1, 0), 1);
        send(new SetISORequest(50), 1);
    }

    /** Command 7F 7F, which no camera has. */
    private static class UnknownRequest extends BaseCamRequest {
        @Override
        protected void setMsgLen() {
            msgLen = 2;
        }

        @Override
        protected void createRequest() {
            command = new byte[] {2, 0, 0, 0, 0, 0x7F, 0x7F};
        }

        @Override
        protected void parseResponse() {
            // The result is the big-endian short at offset 4, after the 0xFE marker, length,
            // sequence and zero byte of the reply frame.
            resultCode = ByteBuffer.wrap(responseContent).getShort(4);
        }
    }
}
