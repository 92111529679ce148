/*
 * Sends a 16-byte capture-mode frame with command bytes 0x00, 0x0B, a burst count and 0x03 in the
 * last byte, then records the result code from a reply whose byte 7 is 0x0B. createRequest sizes
 * the frame from msgLen, so setMsgLen must run first.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetCaptureModeBurstRequest extends BaseCamRequest {
    private int burstAmount = 3;

    public SetCaptureModeBurstRequest(BurstAmount amount) {
        this.burstAmount = amount.amount();
    }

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

        ByteBuffer byteBuffer = ByteBuffer.wrap(command);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        // Bytes 7–8 hold the count big-endian; bytes 9–14 stay zero.
        byteBuffer.putShort(7, (short) burstAmount);

        command[15] = 0x03;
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

    public int getBurstAmount() {
        return burstAmount;
    }
}
