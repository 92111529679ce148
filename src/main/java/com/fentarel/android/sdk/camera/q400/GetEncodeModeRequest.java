/*
 * Queries the encode mode with a two-byte command and, when a matching reply has result code 0,
 * stores its mode byte for getEncodeMode.
 */
package com.fentarel.android.sdk.camera.q400;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetEncodeModeRequest extends BaseCamRequest {

    /**
     * Stays 0x01 until a successful reply is parsed, so a failed or unmatched reply leaves this
     * default in place.
     */
    private int encodeMode = 0x01;

    @Override
    protected void setMsgLen() {
        msgLen = 0x02;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0;
        command[5] = 0x10;
        command[6] = 0x1b;
    }

    public int getEncodeMode() {
        return encodeMode;
    }

    @Override
    protected void parseResponse() {

        // The reply must echo command indexes 5 and 6 at its bytes 6 and 7; resultCode is the
        // big-endian short in bytes 4 and 5.
        if ((responseContent[6] == 0x10) && (responseContent[7] == 0x1b)) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
            if (resultCode == 0) {
                // Byte 8 is sign-extended on widening, so a reply byte of 0xFF would give -1.
                encodeMode = responseContent[8];
            }
        }
    }
}
