package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGO3PlusGetGimbalVersionRequest extends CGO3PlusRequest {

    private float gimbalVersion = 0;

    @Override
    protected void setMsgLen() {
        msgLen = 1;
    }

    @Override
    protected void createRequest() {
        command = new byte[8 + msgLen];
        // header
        command[0] = (byte) msgLen;                // msg length
        command[1] = seq;                        // seq
        command[2] = (byte) 0x04; // device
        command[3] = 0;
        command[4] = (byte) 0x03; // my app
        command[5] = 0;
        command[6] = 0x0b;                    // message type
        command[7] = 1;    //gimbal

        command[8] = 0;            // crc
    }

    @Override
    protected void parseResponse() {
        // Any non-empty reply counts as success. It must hold at least 11 bytes.
        if (responseContent.length > 0) {
            resultCode = 0;
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // Unsigned bytes: get(9)=20 and get(10)=0 give 0.2, and get(10)=1 adds 2.56.
            // Little-endian order makes byte 9 the low byte of the short.
            gimbalVersion = (float) ((buffer.getShort(9) & 0xFFFF) * 0.01);
        }
    }

    public float getGimbalVersion() {
        return gimbalVersion;
    }

}
