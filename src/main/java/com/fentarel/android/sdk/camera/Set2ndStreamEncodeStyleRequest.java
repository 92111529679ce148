/*
 * Sends an 8-byte frame with command bytes 0x00, 0x3F and one encode-style byte, then reads the
 * result code from the reply. createRequest needs msgLen, set to 3 by setMsgLen, before it runs.
 * The result code is stored only when the reply echoes both command bytes.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Set2ndStreamEncodeStyleRequest extends BaseCamRequest {

    private int encodeStyle;

    public Set2ndStreamEncodeStyleRequest(int encodeStyle) {
        this.encodeStyle = encodeStyle;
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
        command[6] = 0x3F;

        // The cast keeps the low 8 bits, so 300 is sent as 44.
        command[7] = (byte) encodeStyle;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[6] != 0x00) {
            return;
        }

        if (responseContent[7] != 0x3F) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }
}
