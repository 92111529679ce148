/*
 * Sends a three-byte command carrying the palette type as its final byte, and records the result
 * code from the matching reply.
 */
package com.fentarel.android.sdk.camera.cgotf;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTFSetPaletteTypeRequest extends BaseCamRequest {
    private int paletteType = 0;

    public CGOTFSetPaletteTypeRequest(int paletteType) {
        this.paletteType = paletteType;
    }

    @Override
    protected void setMsgLen() {
        msgLen = 3;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) 3;
        command[1] = senderId;
        command[2] = 0;
        command[5] = (byte) 80;
        command[6] = (byte) 1;
        // Only the low eight bits are sent, so -1 and 255 both become 0xFF.
        command[7] = (byte) paletteType;
    }

    public int getPaletteType() {
        return paletteType;
    }

    @Override
    protected void parseResponse() {
        // A reply whose bytes 6 and 7 differ from command indexes 5 and 6 is ignored and leaves
        // resultCode unchanged; otherwise resultCode is read big-endian from bytes 4 and 5.
        if ((responseContent[6] == 80) && (responseContent[7] == 1)) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
        }
    }
}
