/*
 * Queries a zoom value and an x and y center with code bytes 80 and 31. A reply that echoes those
 * bytes with result 0 supplies three big-endian ints; the getters return them, and they stay 0
 * until then.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTGetBosonEzoomRequest extends BaseCamRequest {
    private int zoom = 0;
    private int xCenter = 0;
    private int yCenter = 0;

    @Override
    protected void setMsgLen() {
        msgLen = 2;
    }

    @Override
    protected void createRequest() {
        command = new byte[5 + msgLen];
        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0;
        command[5] = (byte) 80;
        command[6] = 31;
    }

    public int getZoom() {
        return zoom;
    }

    public int getXCenter() {
        return xCenter;
    }

    public int getYCenter() {
        return yCenter;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 80 && responseContent[7] == 31) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
            if (resultCode == 0) {
                // Reads bytes 8 to 19, so the reply needs at least 20 bytes, or getInt throws
                // IndexOutOfBoundsException.
                zoom = buffer.getInt(8);
                xCenter = buffer.getInt(12);
                yCenter = buffer.getInt(16);
            }
        }
    }
}
