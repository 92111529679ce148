/*
 * Sends a 16-byte capture-mode frame with command bytes 0x00, 0x0B, no parameter bytes and 0x07 in
 * its last byte, then records the result code from a reply whose byte 7 is 0x0B. setMsgLen must
 * run before createRequest.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetCaptureModeHDRRequest extends BaseCamRequest {


    @Override
    protected void setMsgLen() {
        this.msgLen = 11;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = 0x0B;
        command[1] = senderId;
        command[2] = 0x00;

        command[5] = 0x00;
        command[6] = 0x0B;

        command[15] = 0x07;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[7] != 0x0B) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }
}
