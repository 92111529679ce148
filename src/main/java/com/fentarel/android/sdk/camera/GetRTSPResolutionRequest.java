/*
 * Builds a 7-byte query frame and decodes the reply into an RTSP width, height and frame rate.
 * createRequest sizes the frame as msgLen + 5, so setMsgLen must run first. parseResponse fills
 * the fields only when the reply echoes both command bytes and its result code is zero; otherwise
 * all three stay 0.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetRTSPResolutionRequest extends BaseCamRequest {

    private int rtspWidth = 0;
    private int rtspHeight = 0;
    private int rtspFps = 0;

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
        command[6] = 0x15;

    }

    public int getRTSPWidth() {
        return rtspWidth;
    }

    public int getRTSPHeight() {
        return rtspHeight;
    }

    public int getRTSPFps() {
        return rtspFps;
    }

    @Override
    protected void parseResponse() {

        // The reply carries the command pair one byte later than the request does, at offsets 6
        // and 7.
        if (responseContent[6] != 0x10) {
            return;
        }

        if (responseContent[7] != 0x15) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
        if (resultCode != 0) {
            return;
        }

        // Width and height are big-endian shorts at bytes 8–9 and 10–11, and the frame rate is the
        // single byte 12.
        rtspWidth = byteBuffer.getShort(8);
        rtspHeight = byteBuffer.getShort(10);
        rtspFps = responseContent[12];
    }
}
