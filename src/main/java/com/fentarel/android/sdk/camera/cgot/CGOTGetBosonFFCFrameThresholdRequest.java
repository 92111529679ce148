/*
 * Queries one threshold value with code bytes 80 and 26 and, if the reply echoes them with result
 * 0, stores a big-endian int that getBosonFFCFrameThreshold returns.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTGetBosonFFCFrameThresholdRequest extends BaseCamRequest {
    private int bosonFFCFrameThreshold = 0;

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
        command[6] = 26;
    }

    public int getBosonFFCFrameThreshold() {
        return bosonFFCFrameThreshold;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 80 && responseContent[7] == 26) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
            if (resultCode == 0) {
                // A four-byte big-endian int at offsets 8 to 11; bytes 00 00 01 2C, for example,
                // give 300.
                bosonFFCFrameThreshold = buffer.getInt(8);
            }
        }
    }
}
