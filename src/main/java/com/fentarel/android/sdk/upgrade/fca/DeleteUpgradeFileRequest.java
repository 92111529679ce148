package com.fentarel.android.sdk.upgrade.fca;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Deletes the upgrade file on the device.
 */
public class DeleteUpgradeFileRequest extends BaseCamRequest {

    @Override
    protected void setMsgLen() {
        msgLen = 2;
    }

    @Override
    protected void createRequest() {
        // 7-byte frame (msgLen 2 plus 5). Unlike the other firmware commands here, TYPE is 0.
        command = new byte[msgLen + 5];
        // SOF
        command[0] = (byte) 0x02;
        // SENDER_ID
        command[1] = senderId;
        // MSG_LEN
        command[2] = (byte) 0x00;
        // bytes 3 and 4 (MSG_ID) are left unset here
        // TYPE is 0
        command[5] = (byte) 0x00;
        // FIRMWARE COMMAND is 0x20
        command[6] = (byte) 0x20;
    }

    @Override
    protected void parseResponse() {
        // check command info is right
        if (responseContent[7] != (byte) 0x20) {
            // Only the command byte at 7 is compared, not the TYPE byte. A mismatch leaves
            // resultCode unchanged.
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(responseContent);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Big-endian short in bytes 4 and 5; 0x00 0x00 reads as 0.
        resultCode = buffer.getShort(4);
    }
}
