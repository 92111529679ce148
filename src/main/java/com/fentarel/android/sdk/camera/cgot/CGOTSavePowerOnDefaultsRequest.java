/*
 * Sends a seven-byte command with code bytes 80 and 38 and keeps only the big-endian result code
 * from a reply that echoes them.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTSavePowerOnDefaultsRequest extends BaseCamRequest {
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
        command[6] = 38;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 80 && responseContent[7] == 38) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            // Bytes 4 and 5 read big-endian, so 00 00 gives 0, while FF FF gives -1.
            resultCode = buffer.getShort(4);
        }
    }
}
