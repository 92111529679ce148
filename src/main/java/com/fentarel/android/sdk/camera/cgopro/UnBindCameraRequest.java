/*
 * Sends a seven-byte command with code bytes 0x00 0x41 and keeps only the big-endian result code
 * from a reply that echoes those bytes.
 */
package com.fentarel.android.sdk.camera.cgopro;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UnBindCameraRequest extends BaseCamRequest {
    @Override
    protected void setMsgLen() {
        msgLen = 2;
    }

    @Override
    protected void createRequest() {
        // 5 + 2 = 7 bytes: the code bytes fill indices 5 and 6, and indices 3 and 4 are not
        // written here.
        command = new byte[5 + msgLen];
        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0;
        command[5] = 0x00;
        command[6] = 0x41;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 0x00 && responseContent[7] == 0x41) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
        }
    }
}
