/*
 * Sends an 8-byte frame with command bytes 0x00, 0x0E and an AE mode byte, then records the
 * reply's result code when byte 7 is 0x0E. The frame size comes from msgLen, so setMsgLen must run
 * before createRequest.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetAEModeRequest extends BaseCamRequest {

    private int aeMode = 0;

    public SetAEModeRequest(int aeMode) {
        this.aeMode = aeMode;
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
        command[6] = 0x0E;

        // Only the low 8 bits go out: 256 is sent as 0, while getAEMode still returns 256.
        command[7] = (byte) aeMode;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[7] != 0x0E) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }

    public int getAEMode() {
        return aeMode;
    }
}
