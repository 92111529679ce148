/*
 * Queries one temperature threshold with code bytes 80 and 24 and, if the reply echoes them with
 * result 0, keeps a signed big-endian short as an int for the getter.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTGetBosonFFCTemperatureThresholdRequest extends BaseCamRequest {
    private int bosonFFCTemperatureValue = 0;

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
        command[6] = 24;
    }

    public int getBosonFFCTemperatureValue() {
        return bosonFFCTemperatureValue;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 80 && responseContent[7] == 24) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
            if (resultCode == 0) {
                // Only bytes 8 and 9 are read and sign-extended, so FF 9C gives -100 rather than
                // 65436.
                bosonFFCTemperatureValue = buffer.getShort(8);
            }
        }
    }
}
