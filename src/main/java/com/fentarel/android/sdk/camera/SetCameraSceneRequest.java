/*
 * Sends an 8-byte frame with command bytes 0x00, 0x20 and a scene byte, then records the result
 * code from a reply whose byte 7 is 0x20. The frame is sized from msgLen, so setMsgLen must run
 * first.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetCameraSceneRequest extends BaseCamRequest {
    private int cameraScene = 0;

    public SetCameraSceneRequest(int cameraScene) {
        this.cameraScene = cameraScene;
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
        command[6] = 0x20;

        // Casting keeps the low 8 bits, so -1 goes out as 0xFF.
        command[7] = (byte) cameraScene;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[7] != 0x20) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }

    public int getCameraScene() {
        return cameraScene;
    }
}
