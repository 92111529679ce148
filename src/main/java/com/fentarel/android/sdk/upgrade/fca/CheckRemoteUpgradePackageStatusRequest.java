package com.fentarel.android.sdk.upgrade.fca;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Checks the status of the upgrade package on the device.
 */
public class CheckRemoteUpgradePackageStatusRequest extends BaseCamRequest {
    /**
     * Frame size is msgLen plus 5, so 7 bytes (indices 0 to 6). Bytes 3 and 4 stay zero from array
     * allocation.
     */
    @Override
    protected void setMsgLen() {
        msgLen = 2;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];
        // SOF
        command[0] = (byte) 0x02;
        // SENDER_ID
        command[1] = senderId;
        // MSG_LEN
        command[2] = (byte) 0x00;
        // TYPE is 1
        command[5] = (byte) 0x01;
        // FIRMWARE COMMAND is 0x12
        command[6] = (byte) 0x12;
    }

    @Override
    protected void parseResponse() {
        // check command info is right
        if (responseContent[6] != 0x01
                || responseContent[7] != (byte) 0x12) {
            // The response has TYPE at byte 6 and command at byte 7, one byte later than in the
            // request. A mismatch leaves resultCode unchanged.
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(responseContent);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Result is the big-endian short in bytes 4 and 5; 0x00 0x01 reads as 1.
        resultCode = buffer.getShort(4);
    }
}
