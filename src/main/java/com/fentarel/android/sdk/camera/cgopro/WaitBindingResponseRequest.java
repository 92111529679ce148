/*
 * Sends a seven-byte command with code bytes 0x00 0x3A and keeps only the big-endian result code
 * from a reply that echoes them.
 */
package com.fentarel.android.sdk.camera.cgopro;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WaitBindingResponseRequest extends BaseCamRequest {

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
        command[5] = 0x00;
        command[6] = 0x3A;
    }

    @Override
    protected void parseResponse() {
        // The code bytes sit one position later in the reply than in the command; a reply that
        // does not match leaves resultCode unchanged.
        if (responseContent[6] == 0x00 && responseContent[7] == 0x3A) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
        }
    }

}
