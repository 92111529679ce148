package com.fentarel.android.sdk.upgrade.fca;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Prepare device for a file upload.
 */
public class StartPrepareUploadRequest extends BaseCamRequest {
    private String uploadFileName;

    public void setUploadFileName(String uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }

    @Override
    protected void setMsgLen() {
            msgLen = 2;
    }

    @Override
    protected void createRequest() {
        // Frame size is msgLen plus 5, so 7 bytes. Bytes 3 and 4 stay zero from allocation.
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
        // FIRMWARE COMMAND is 0x11
        command[6] = (byte) 0x11;
    }

    @Override
    protected void parseResponse() {
        // check command info is right
        if (responseContent[6] != (byte) 0x01
                || responseContent[7] != (byte) 0x11) {
            // The response echoes TYPE at byte 6 and command at byte 7, one byte later than in the
            // request. A mismatch leaves resultCode unchanged.
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(responseContent);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // Big-endian short in bytes 4 and 5.
        resultCode = buffer.getShort(4);
    }
}
