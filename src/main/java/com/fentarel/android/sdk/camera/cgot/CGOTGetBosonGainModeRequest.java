/*
 * Queries the gain mode with code bytes 80 and 20 and, when the reply echoes them with result 0,
 * stores the big-endian int at offsets 8 to 11.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTGetBosonGainModeRequest extends BaseCamRequest {
    private int bosonGainMode = 0;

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
        command[6] = 20;
    }

    public int getBosonGainMode() {
        return bosonGainMode;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 80 && responseContent[7] == 20) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
            if (resultCode == 0) {
                // The raw int is stored without being checked against the 0 to 4 carried by
                // BosonGainMode.
                bosonGainMode = buffer.getInt(8);
            }
        }
    }
}
