/*
 * Queries one temperature reading with code bytes 80 and 32 and, if the reply echoes them with
 * result 0, keeps a signed big-endian short as an int.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTGetBosonFpaTemperatureRequest extends BaseCamRequest {
    private int fpaTemperature = 0;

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
        command[6] = 32;
    }

    public int getFpaTemperature() {
        return fpaTemperature;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 80 && responseContent[7] == 32) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
            if (resultCode == 0) {
                // Bytes 8 and 9 form a signed short: 00 FA gives 250, while FF 06 gives -250.
                fpaTemperature = buffer.getShort(8);
            }
        }
    }
}
