/*
 * Sends a 7-byte frame carrying command bytes 0x00, 0x1A and records the reply's result code.
 * setMsgLen must run before createRequest, which allocates msgLen + 5 bytes. parseResponse checks
 * only byte 7 of the reply; if it differs, resultCode is left untouched.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ResetCameraArgusRequest extends BaseCamRequest {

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

        command[5] = 0x00;
        command[6] = 0x1A;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[7] != 0x1A) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }

}
