/*
 * Sends an 8-byte frame with command bytes 0x00, 0x15 and an AWB mode byte, and records the result
 * code from a reply whose byte 7 is 0x15. createRequest depends on msgLen being set first.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetAWBModeRequest extends BaseCamRequest {

    private int awbMode = 0;

    public SetAWBModeRequest(int awbMode) {
        this.awbMode = awbMode;
    }

    @Override
    protected void setMsgLen() {
        this.msgLen = 3;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = 0x03;
        command[1] = senderId;
        command[2] = 0x00;

        command[5] = 0x00;
        command[6] = 0x15;

        command[7] = (byte) awbMode;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[7] != 0x15) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }

    /**
     * Returns the value given to the constructor, not anything read back from the reply.
     */
    public int getAWBMode() {
        return awbMode;
    }
}
