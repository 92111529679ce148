/*
 * Sends an 8-byte frame with command bytes 0x00, 0x07 and a camera-mode byte, then records the
 * result code from a reply whose byte 7 is 0x07. createRequest needs msgLen set beforehand.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetCameraModeRequest extends BaseCamRequest {

    /**
     * The initial 1 is always replaced in the constructor, so getCameraMode returns the caller's
     * value.
     */
    private int cameraMode = 1;

    public SetCameraModeRequest(int cameraMode) {
        this.cameraMode = cameraMode;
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
        command[6] = 0x07;

        command[7] = (byte) cameraMode;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[7] != 0x07) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }

    public int getCameraMode() {
        return cameraMode;
    }
}
