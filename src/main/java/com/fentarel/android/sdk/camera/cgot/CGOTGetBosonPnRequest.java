/*
 * Queries seven descriptive fields with code bytes 80 and 17. A reply that echoes them with result
 * 0 is unpacked from bytes 8 to 16, a packed layout mixing single bytes with big-endian shorts at
 * offsets 9 and 14. The values land in int fields that the getters return.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTGetBosonPnRequest extends BaseCamRequest {
    private int bosonShutter;
    private int bosonResolution;
    private int bosonFrameRate;
    private int bosonLensCoating;
    private int bosonHFOV;
    private int bosonFocalLength;
    private int bosonGrade;

    @Override
    protected void setMsgLen() {
        msgLen = 2;
    }

    @Override
    protected void createRequest() {
        command = new byte[5 + msgLen];
        // Writes 2 directly, the same value setMsgLen assigns to msgLen.
        command[0] = (byte) 2;
        command[1] = senderId;
        command[2] = 0;
        command[5] = (byte) 80;
        command[6] = 17;
    }

    public int getBosonShutter() {
        return bosonShutter;
    }

    public int getBosonResolution() {
        return bosonResolution;
    }

    public int getBosonFrameRate() {
        return bosonFrameRate;
    }

    public int getBosonLensCoating() {
        return bosonLensCoating;
    }

    public int getBosonHFOV() {
        return bosonHFOV;
    }

    public int getBosonFocalLength() {
        return bosonFocalLength;
    }

    public int getBosonGrade() {
        return bosonGrade;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 80 && responseContent[7] == 17) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
            if (resultCode == 0) {
                // Single bytes are signed in Java, so a value of 0x80 or above becomes negative
                // here; 0xC8 gives -56.
                bosonShutter = responseContent[8];
                // A short at odd offset 9 covers bytes 9 and 10; ByteBuffer's absolute getShort
                // needs no alignment, and the reply must reach index 16.
                bosonResolution = buffer.getShort(9);
                bosonFrameRate = responseContent[11];
                bosonLensCoating = responseContent[12];
                bosonHFOV = responseContent[13];
                bosonFocalLength = buffer.getShort(14);
                bosonGrade = responseContent[16];
            }
        }
    }
}
