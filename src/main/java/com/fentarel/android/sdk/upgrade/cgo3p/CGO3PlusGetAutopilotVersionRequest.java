/*
 * Asks for the autopilot firmware version with a nine-byte message of type 0x0b whose selector
 * byte is 2, then turns the reply into a float that getAutopilotVersion returns. The float stays 0
 * until a non-empty reply has been parsed.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGO3PlusGetAutopilotVersionRequest extends CGO3PlusRequest {

    private float autopilotVersion = 0;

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
        command[7] = 2;    //autopilot

        command[8] = 0;            // crc
    }

    @Override
    protected void parseResponse() {
        // Any non-empty reply counts as success, and the reply must then hold at least eleven
        // bytes for the read at index 9.
        if (responseContent.length > 0) {
            resultCode = 0;
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // Bytes 9 and 10 hold the version as one little-endian short in hundredths: 261 gives
            // 2.61.
            autopilotVersion = (float) (buffer.getShort(9) * 0.01);
        }
    }

    public float getAutopilotVersion() {
        return autopilotVersion;
    }

}
