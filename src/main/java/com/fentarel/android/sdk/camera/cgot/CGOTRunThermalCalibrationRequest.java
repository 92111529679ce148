/*
 * Sends a seven-byte command with code bytes 81 and 6 and keeps only the big-endian result code
 * from a reply that echoes them.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTRunThermalCalibrationRequest extends BaseCamRequest {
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
        command[5] = (byte) 81;
        command[6] = 6;
    }

    @Override
    protected void parseResponse() {
        // Offsets 6 and 7 of the reply repeat command bytes 5 and 6; a mismatch leaves resultCode
        // unchanged.
        if (responseContent[6] == 81 && responseContent[7] == 6) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
        }
    }
}
