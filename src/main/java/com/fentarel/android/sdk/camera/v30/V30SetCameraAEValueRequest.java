/*
 * Sends a three-byte command that sets an AE value byte, and keeps the result code from the reply
 * that echoes its command bytes.
 */
package com.fentarel.android.sdk.camera.v30;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class V30SetCameraAEValueRequest extends BaseCamRequest {
    private int aeValue = 0;

    public V30SetCameraAEValueRequest(int aeValue) {
        this.aeValue = aeValue;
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
        // Byte 2 is 1 here, while the cgotf and q400 requests leave it 0.
        command[2] = 1;
        command[5] = 0;
        command[6] = 14;
        // Only the low eight bits go out, so -1 and 255 both send 0xFF.
        command[7] = (byte) aeValue;
    }

    @Override
    protected void parseResponse() {
        // Both echoed bytes must match before resultCode is read from bytes 4 and 5; any other
        // reply leaves it unchanged.
        if ((responseContent[6] == 0) && (responseContent[7] == 14)) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
        }
    }
}
