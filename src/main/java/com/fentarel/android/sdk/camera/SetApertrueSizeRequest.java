/*
 * Sends a 9-byte frame with command bytes 0x20, 0x05 followed by a 16-bit aperture size, then
 * records the reply's result code. setMsgLen must run before createRequest, which allocates msgLen
 * + 5 bytes. The result code is stored only when the reply echoes both command bytes.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetApertrueSizeRequest extends BaseCamRequest {

    private int apertureSize;

    public SetApertrueSizeRequest(int apertureSize) {
        this.apertureSize =  apertureSize;
    }

    @Override
    protected void setMsgLen() {
        this.msgLen = 4;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0x00;

        command[5] = 0x20;
        command[6] = 0x05;

        ByteBuffer byteBuffer = ByteBuffer.wrap(command);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        // Written big-endian into bytes 7–8; the cast keeps the low 16 bits, so 65541 goes out as
        // 5.
        byteBuffer.putShort(7, (short) apertureSize);
    }

    @Override
    protected void parseResponse() {

        if (responseContent[6] != 0x20) {
            return;
        }

        if (responseContent[7] != 0x05) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }
}
