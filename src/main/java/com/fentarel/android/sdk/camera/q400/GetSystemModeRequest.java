/*
 * Queries the system mode with a two-byte command, keeping the result code and, when that code is
 * zero, the mode byte from the reply.
 */
package com.fentarel.android.sdk.camera.q400;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetSystemModeRequest extends BaseCamRequest {

    private int systemMode = 0;

    @Override
    protected void setMsgLen() {
        msgLen = 2;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0;
        command[5] = 0;
        command[6] = 41;
    }

    @Override
    protected void parseResponse() {

        // Only reply byte 7 is compared, against the value written at command index 6; byte 6 is
        // not checked here.
        if (responseContent[7] == 41) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
            if (resultCode == 0) {
                // systemMode stays 0 unless a reply with result code 0 supplies byte 8, which is
                // sign-extended to int.
                systemMode = responseContent[8];
            }
        }
    }

    public int getSystemMode() {
        return systemMode;
    }
}
