/*
 * Queries zoom information with a 7-byte frame and unpacks four single-byte values from the reply.
 * createRequest sizes the frame from msgLen, so setMsgLen must run first. parseResponse writes the
 * fields only when bytes 6–7 echo 0x20, 0x04 and the big-endian result code at bytes 4–5 is zero;
 * otherwise all four stay 0.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetZoomInfoRequest extends BaseCamRequest {

    private int currentZoomValue;
    private int minZoom;
    private int maxZoom;
    private int zoomLength;

    @Override
    protected void setMsgLen() {
        this.msgLen = 2;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0x00;

        command[5] = 0x20;
        command[6] = 0x04;
    }

    public int getCurrentZoomValue() {
        return currentZoomValue;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public int getZoomLength() {
        return zoomLength;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[6] != 0x20) {
            return;
        }

        if (responseContent[7] != 0x04) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
        if (resultCode != 0) {
            return;
        }

        // Bytes 8 to 11 hold current, minimum, maximum and length in that order, each read as a
        // signed byte in -128..127.
        currentZoomValue = responseContent[8];
        minZoom = responseContent[9];
        maxZoom = responseContent[10];
        zoomLength = responseContent[11];
    }
}
