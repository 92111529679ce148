/*
 * Sends a three-byte command that sets an EV value byte, and stores the result code from the reply
 * that echoes its two command bytes.
 */
package com.fentarel.android.sdk.camera.v30;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class V30SetCameraEVValueRequest extends BaseCamRequest {
    private int evValue = 0;

    public V30SetCameraEVValueRequest(int evValue) {
        this.evValue = evValue;
    }

    @Override
    protected void setMsgLen() {
        msgLen = 3;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) msgLen;
        command[1] = senderId;
        // Byte 2 is 1, as in the other v30 requests, instead of the 0 used by the other request
        // classes.
        command[2] = 1;
        command[5] = 0;
        command[6] = 15;
        // The cast keeps the low byte, so 256 would be sent as 0x00.
        command[7] = (byte) evValue;
    }

    @Override
    protected void parseResponse() {
        // resultCode is read as the signed big-endian short at bytes 4 and 5, and only when bytes
        // 6 and 7 match.
        if ((responseContent[6] == 0) && (responseContent[7] == 15)) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
        }
    }
}
