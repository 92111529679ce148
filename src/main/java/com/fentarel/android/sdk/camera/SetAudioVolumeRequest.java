/*
 * Sends an 8-byte frame with command bytes 0x00, 0x0D and a volume byte, then records the result
 * code from a reply whose byte 7 is 0x0D. The frame length is taken from msgLen, so setMsgLen has
 * to run first.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetAudioVolumeRequest extends BaseCamRequest {
    /**
     * The initial 10 is always replaced by the constructor argument.
     */
    private int audioValue = 10;

    public SetAudioVolumeRequest(int audioValue) {
        this.audioValue = audioValue;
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
        command[6] = 0x0D;

        command[7] = (byte) audioValue;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[7] != 0x0D) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }

    public int getAudioValue() {
        return audioValue;
    }
}
