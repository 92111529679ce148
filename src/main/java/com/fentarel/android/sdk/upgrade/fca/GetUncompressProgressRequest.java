package com.fentarel.android.sdk.upgrade.fca;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Queries the progress of uncompressing the firmware.
 */
public class GetUncompressProgressRequest extends BaseCamRequest {

    /**
     * Stays 0 until a matching response arrives with resultCode 0.
     */
    private int uncompressProgress = 0;

    @Override
    protected void setMsgLen() {
        msgLen = 2;
    }

    @Override
    protected void createRequest() {
        // These bytes match GetFirmwareUpgradeProgressRequest exactly (TYPE 1, command 0x10), so
        // both read the same response layout.
        command = new byte[msgLen + 5];
        // SOF
        command[0] = (byte) 0x02;
        // SENDER_ID
        command[1] = senderId;
        // MSG_LEN
        command[2] = (byte) 0x00;
        // bytes 3 and 4 (MSG_ID) are left unset here
        // TYPE is 1
        command[5] = (byte) 0x01;
        // FIRMWARE COMMAND is 0x10
        command[6] = (byte) 0x10;
    }

    public int getUnCompressProgress() {
        return uncompressProgress;
    }

    @Override
    protected void parseResponse() {
        // check command info is right
        if (responseContent[6] != (byte) 0x01
                || responseContent[7] != (byte) 0x10) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(responseContent);
        buffer.order(ByteOrder.BIG_ENDIAN);
        resultCode = buffer.getShort(4);
        if (resultCode == 0) {
            // Read only on success: the big-endian int in bytes 8 to 11, so 00 00 00 64 gives 100.
            uncompressProgress = buffer.getInt(8);
        }
    }
}
