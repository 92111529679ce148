/*
 * Builds a 7-byte query frame and decodes the reply into video width, height and frame rate.
 * setMsgLen must run before createRequest, which allocates msgLen + 5 bytes. parseResponse
 * overwrites the fields only after the reply echoes 0x10, 0x14 at bytes 6–7 and its big-endian
 * result code at 4–5 is zero.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetVideoResolutionRequest extends BaseCamRequest {

    /**
     * Until a successful reply is parsed, the getters return 1920 by 1080 at 30 fps.
     */
    private int videoWidth = 1920;
    private int videoHeight = 1080;
    private int videoFps = 30;

    @Override
    protected void setMsgLen() {
        this.msgLen = 2;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = 0x02;
        command[1] = senderId;
        command[2] = 0x00;

        command[5] = 0x10;
        command[6] = 0x14;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoFPS() {
        return videoFps;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[6] != 0x10) {
            return;
        }

        if (responseContent[7] != 0x14) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
        if (resultCode != 0) {
            return;
        }
        videoWidth = byteBuffer.getShort(8);
        videoHeight = byteBuffer.getShort(10);
        // Masking reads the byte as 0–255, so 0xF0 gives 240 rather than -16.
        videoFps = responseContent[12] & 0xFF;
    }
}
