/*
 * Sends a three-byte command holding the thermometry mode in its last byte, and stores the result
 * code of the reply that echoes its two command bytes.
 */
package com.fentarel.android.sdk.camera.cgotf;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTFSetThermometryModeRequest extends BaseCamRequest {
    private int thermometryMode = 0;

    public CGOTFSetThermometryModeRequest(int thermometryMode) {
        this.thermometryMode = thermometryMode;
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
        command[6] = (byte) 4;
        // The int is cut to its low byte, so 260 is sent as 0x04.
        command[7] = (byte) thermometryMode;
    }

    public int getThermometryMode() {
        return thermometryMode;
    }

    @Override
    protected void parseResponse() {
        // Both echoed bytes must match before the status is read; resultCode is then the signed
        // big-endian short at bytes 4 and 5, and any other reply is ignored.
        if ((responseContent[6] == 80) && (responseContent[7] == 4)) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
        }
    }
}
