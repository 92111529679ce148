/*
 * Sends an 8-byte frame with command bytes 0x00, 0x35 and one brightness byte, then records the
 * reply's result code when both command bytes are echoed. setMsgLen must run before createRequest,
 * which allocates msgLen + 5 bytes.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetBrightnessValueRequest extends BaseCamRequest {

    private int brightnessValue;

    public SetBrightnessValueRequest(Brightness brightness) {
        // The integer is taken from the Brightness constant at construction; a null argument
        // throws a NullPointerException here.
        this.brightnessValue = brightness.brightnessValue();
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

        command[5] = 0x00;
        command[6] = 0x35;

        command[7] = (byte) brightnessValue;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[6] != 0x00) {
            return;
        }

        if (responseContent[7] != 0x35) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }
}
