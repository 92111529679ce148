/*
 * Sends a four-byte command whose payload is the zoom range as a two-byte big-endian value,
 * keeping only the result code from the matching reply.
 */
package com.fentarel.android.sdk.camera.cgotf;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTFSetZoomRangeRequest extends BaseCamRequest {
    private int zoomRange = 0;

    public CGOTFSetZoomRangeRequest(int zoomRange) {
        this.zoomRange = zoomRange;
    }

    @Override
    protected void setMsgLen() {
        msgLen = 4;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        // Here the length byte comes from msgLen, 4, so the array is nine bytes long and the short
        // below fills its last two slots.
        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0;
        command[5] = (byte) 80;
        command[6] = (byte) 3;
        ByteBuffer buf = ByteBuffer.wrap(command);
        buf.order(ByteOrder.BIG_ENDIAN);
        // For 300 this writes 0x01 at index 7 and 0x2C at index 8; values that need more than 16
        // bits lose their high bits.
        buf.putShort(7, (short) zoomRange);
    }

    public int getZoomRange() {
        return zoomRange;
    }

    @Override
    protected void parseResponse() {
        // Reply bytes 6 and 7 must equal command indexes 5 and 6 before resultCode is read
        // big-endian from bytes 4 and 5.
        if ((responseContent[6] == 80) && (responseContent[7] == 3)) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
        }
    }
}
