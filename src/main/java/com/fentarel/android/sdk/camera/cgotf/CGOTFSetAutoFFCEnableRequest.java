/*
 * Sends a three-byte command whose last byte is the auto-FFC setting, and keeps only the result
 * code from the reply that echoes the command bytes.
 */
package com.fentarel.android.sdk.camera.cgotf;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTFSetAutoFFCEnableRequest extends BaseCamRequest {
    private int autoFFCEnable = 0;

    public CGOTFSetAutoFFCEnableRequest(int autoFFCEnable) {
        this.autoFFCEnable = autoFFCEnable;
    }

    @Override
    protected void setMsgLen() {
        msgLen = 3;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) 3;
        command[1] = senderId;
        command[2] = 0;
        command[5] = (byte) 80;
        command[6] = (byte) 2;
        // The cast keeps just the low eight bits, so 1 and 257 both go out as 0x01.
        command[7] = (byte) autoFFCEnable;
    }

    public int getAutoFFCEnable() {
        return autoFFCEnable;
    }

    @Override
    protected void parseResponse() {
        // resultCode changes only when bytes 6 and 7 match command indexes 5 and 6; it is then the
        // big-endian short in bytes 4 and 5.
        if ((responseContent[6] == 80) && (responseContent[7] == 2)) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
        }
    }
}
