/*
 * Requests a 172-byte calibration block with code bytes 81 and 2 and copies it out of a successful
 * reply. Three big-endian ints from the block's tail are exposed as translate X, translate Y and
 * scale ratio.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTGetImageCalibrationParamRequest extends BaseCamRequest {
    /**
     * Starts all zero, so each getter returns 0 until a reply with result 0 is parsed; the ints at
     * 160, 164 and 168 end exactly at 172.
     */
    private byte[] calibrationData = new byte[172];

    @Override
    protected void setMsgLen() {
        msgLen = 2;
    }

    @Override
    protected void createRequest() {
        command = new byte[5 + msgLen];
        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0;
        command[5] = (byte) 81;
        command[6] = 2;
    }

    public int getTranslateX() {
        ByteBuffer buffer = ByteBuffer.wrap(calibrationData);
        buffer.order(ByteOrder.BIG_ENDIAN);
        return buffer.getInt(160);
    }

    public int getTranslateY() {
        ByteBuffer buffer = ByteBuffer.wrap(calibrationData);
        buffer.order(ByteOrder.BIG_ENDIAN);
        return buffer.getInt(164);
    }

    public int getScaleRatio() {
        ByteBuffer buffer = ByteBuffer.wrap(calibrationData);
        buffer.order(ByteOrder.BIG_ENDIAN);
        return buffer.getInt(168);
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 81 && responseContent[7] == 2) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
            if (resultCode == 0) {
                // Bytes 8 to 179 are copied, so the reply needs at least 180 bytes, or arraycopy
                // throws IndexOutOfBoundsException.
                System.arraycopy(responseContent, 8, calibrationData, 0, 172);
            }
        }
    }
}
