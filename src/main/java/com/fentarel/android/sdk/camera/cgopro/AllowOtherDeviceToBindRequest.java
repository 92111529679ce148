/*
 * Builds an eight-byte command whose last byte is a bind mode chosen from a boolean. When the
 * reply echoes code bytes 0x00 0x3B at offsets 6 and 7, it reads the big-endian result code from
 * offsets 4 and 5.
 */
package com.fentarel.android.sdk.camera.cgopro;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AllowOtherDeviceToBindRequest extends BaseCamRequest {
    /**
     * Starts at 2, and the constructor always overwrites it: true gives 1 and false gives 2.
     */
    private int bindMode = 2;

    public AllowOtherDeviceToBindRequest(boolean allowOtherDevicesToAuthenticate) {
        if (allowOtherDevicesToAuthenticate == true)
            bindMode = 1;
        else
            bindMode = 2;
    }

    @Override
    protected void setMsgLen() {
        msgLen = 3;
    }

    @Override
    protected void createRequest() {
        // The array is 5 + 3 = 8 bytes, so index 7 holds the mode; createRequest sizes it from
        // msgLen, so setMsgLen has to have run first.
        command = new byte[5 + msgLen];
        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0;
        command[5] = 0x00;
        command[6] = 0x3B;
        command[7] = (byte) bindMode;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 0x00 && responseContent[7] == 0x3B) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
        }
    }

}
