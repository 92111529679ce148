/*
 * Sends a three-byte command carrying a zoom value byte, and records the result code from the
 * reply that echoes command indexes 5 and 6.
 */
package com.fentarel.android.sdk.camera.v30;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class V30SetCameraZoomValueRequest extends BaseCamRequest {

    /**
     * Defaults to 1, but the only constructor always overwrites it.
     */
    private int zoomValue = 1;

    public V30SetCameraZoomValueRequest(int zoomValue) {
        this.zoomValue = zoomValue;
    }

    @Override
    protected void setMsgLen() {
        msgLen = 3;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) msgLen;
        command[1] = senderId;
        // Byte 2 is 1 here, matching the other v30 requests.
        command[2] = 1;
        command[5] = 32;
        command[6] = 13;
        // Just the low eight bits are sent, so 258 goes out as 0x02.
        command[7] = (byte) zoomValue;
    }

    @Override
    protected void parseResponse() {
        // Both echoed bytes must match; then resultCode is the big-endian short in bytes 4 and 5,
        // otherwise it stays as it was.
        if ((responseContent[6] == 32) && (responseContent[7] == 13)) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
        }
    }
}
