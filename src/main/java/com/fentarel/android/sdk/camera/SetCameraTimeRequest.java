/*
 * Sends an 11-byte frame with command bytes 0x00, 0x18 followed by a 32-bit seconds count, then
 * records the result code from a reply whose byte 7 is 0x18. setMsgLen must run before
 * createRequest, which allocates msgLen + 5 bytes.
 */
package com.fentarel.android.sdk.camera;

import com.fentarel.android.sdk.util.TimeUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetCameraTimeRequest extends BaseCamRequest {
    private int utcSeconds = 0;

    public SetCameraTimeRequest() {
        // Captured at construction, not when the frame is built; the division and cast truncate
        // the value to an int.
        utcSeconds = (int) (TimeUtil.getCurrentUTCTime() / 1000L);
    }

    @Override
    protected void setMsgLen() {
        this.msgLen = 6;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = 0x06;
        command[1] = senderId;
        command[2] = 0x00;

        command[5] = 0x00;
        command[6] = 0x18;

        ByteBuffer byteBuffer = ByteBuffer.wrap(command);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        // Goes big-endian into bytes 7–10, the last four bytes of the frame.
        byteBuffer.putInt(7, utcSeconds);
    }

    @Override
    protected void parseResponse() {

        if (responseContent[7] != 0x18) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }
}
