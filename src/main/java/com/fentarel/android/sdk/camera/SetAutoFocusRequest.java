/*
 * Sends an 8-byte frame with command bytes 0x20, 0x09 and an auto-focus state byte, then reads the
 * big-endian result code at reply bytes 4–5. createRequest relies on msgLen from setMsgLen. A
 * reply whose bytes 6–7 do not echo the command leaves resultCode unchanged.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetAutoFocusRequest extends BaseCamRequest {

    private int autoFocusState;

    public SetAutoFocusRequest(int autoFocusState) {
        this.autoFocusState =  autoFocusState;
    }

    @Override
    protected void setMsgLen() {
        this.msgLen = 3;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0x00;

        command[5] = 0x20;
        command[6] = 0x09;
        // Only the low 8 bits of the state are sent.
        command[7] = (byte) autoFocusState;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[6] != 0x20) {
            return;
        }

        if (responseContent[7] != 0x09) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }
}
