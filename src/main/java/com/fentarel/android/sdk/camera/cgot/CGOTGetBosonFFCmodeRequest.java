/*
 * Queries the FFC mode with code bytes 80 and 22 and, if the reply echoes them with result 0,
 * stores the big-endian int found at offset 8.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTGetBosonFFCmodeRequest extends BaseCamRequest {
    private int bosonFFCmode = 0;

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
        command[5] = (byte) 80;
        command[6] = 22;
    }

    public int getBosonFFCmode() {
        return bosonFFCmode;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 80 && responseContent[7] == 22) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
            if (resultCode == 0) {
                // The raw int is stored; nothing here converts it to a BosonFFCMode constant or
                // checks that it lies in 0 to 3.
                bosonFFCmode = buffer.getInt(8);
            }
        }
    }
}
