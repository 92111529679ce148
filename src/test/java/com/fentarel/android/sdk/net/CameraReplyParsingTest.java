/*
 * Checks that camera request classes decode reply frames without any network: reply builds a
 * frame, and parse stores it in the request's responseContent and calls parseResponse directly.
 * The tests cover the version fields, the media folder name, the length byte of an outgoing FPV
 * command, and how the 3A reply handles a failure result or a mismatched message id.
 */
package com.fentarel.android.sdk.net;

import static org.junit.Assert.assertEquals;

import com.fentarel.android.sdk.camera.GetCamera3AInfoRequest;
import com.fentarel.android.sdk.camera.GetCameraVersionRequest;
import com.fentarel.android.sdk.camera.GetMediaFolderRequest;
import com.fentarel.android.sdk.camera.SetFPVRequest;

import org.junit.Test;

import java.nio.ByteBuffer;

/** Camera replies (0xFE, len, seq, 0, result, group, id, data, crc) read by their request classes. */
public class CameraReplyParsingTest {

    /**
     * The frame is 8 header bytes, the data and 2 CRC bytes left zero, so 10 plus the data length;
     * the length byte counts group, id and data, e.g. 5 data bytes give length 7 in a 15-byte
     * frame.
     */
    private static byte[] reply(int result, int group, int id, byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(10 + data.length);
        buffer.put((byte) 0xFE).put((byte) (2 + data.length)).put((byte) 1).put((byte) 0)
                .putShort((short) result).put((byte) group).put((byte) id).put(data);
        return buffer.array();
    }

    private static void parse(BaseRequest request, byte[] reply) {
        request.responseContent = reply;
        request.parseResponse();
    }

    @Test
    public void versionReplyGivesNameVersionBranchAndUtcBuildTime() {
        // 20 data bytes: an 8-byte space-padded name, three version digits, a 5-byte zero-padded
        // branch and a 4-byte build time in seconds.
        ByteBuffer data = ByteBuffer.allocate(20);
        data.put("CAM1    ".getBytes()).put((byte) 1).put((byte) 2).put((byte) 3).put("dev\0\0".getBytes())
                .putInt(1_600_000_000);
        GetCameraVersionRequest request = new GetCameraVersionRequest();
        parse(request, reply(0, 0x00, 0x17, data.array()));

        assertEquals(0, request.getResultCode());
        assertEquals("CAM1", request.getVersionName());
        assertEquals("1.2.3", request.getVersionCode());
        // The three digits 1, 2, 3 also combine into the number 123.
        assertEquals(123, request.getReallyVersionCode());
        assertEquals("dev", request.getBranch());
        // 1_600_000_000 seconds is formatted in UTC, giving 2020/09/13 12:26.
        assertEquals("2020/09/13 12:26", request.getBuildTime());
    }

    @Test
    public void mediaFolderReplyGivesTheNameWithoutItsCrc() {
        GetMediaFolderRequest request = new GetMediaFolderRequest();
        // The two zero CRC bytes after the ten name bytes must not end up in the folder name.
        parse(request, reply(0, 0x00, 0x3e, "100MEDIA_A".getBytes()));
        assertEquals("100MEDIA_A", request.getFolderName());
    }

    @Test
    public void fpvFrameGivesItsPayloadLength() {
        BaseRequest request = new SetFPVRequest(1280, 720, 30);
        // setMsgLen and createRequest are called directly, in that order, to build the command
        // without sending it; its first byte must then be 5 less than its length.
        request.setMsgLen();
        request.createRequest();
        assertEquals(request.getCommand().length - 5, request.getCommand()[0]);
    }

    @Test
    public void threeAReplyFillsFieldsOnlyOnSuccess() {
        GetCamera3AInfoRequest request = new GetCamera3AInfoRequest();
        parse(request, reply(0, 0x10, 0x11, new byte[] {1, -3, 2, 4, 5}));
        assertEquals(0, request.getResultCode());
        assertEquals(1, request.getCameraAEMode());
        // The EV numerator keeps its sign: data byte -3 reads back as -3.
        assertEquals(-3, request.getEvNum());
        assertEquals(2, request.getEvDem());
        assertEquals(4, request.getCameraMeterMode());
        assertEquals(5, request.getCameraFlickerMode());

        GetCamera3AInfoRequest failed = new GetCamera3AInfoRequest();
        parse(failed, reply(7, 0x10, 0x11, new byte[] {1, 1, 1, 1, 1}));
        // Result 7 is reported, but the data fields stay at their default 0.
        assertEquals(7, failed.getResultCode());
        assertEquals(0, failed.getCameraAEMode());

        GetCamera3AInfoRequest other = new GetCamera3AInfoRequest();
        parse(other, reply(0, 0x10, 0x12, new byte[] {1, 1, 1, 1, 1}));
        // Id 0x12 does not match the 3A message 0x11, so the reply is rejected with result -1 even
        // though its result field is 0.
        assertEquals(-1, other.getResultCode());
    }
}
