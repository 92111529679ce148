/*
 * Sends a three-byte command carrying the chosen EncodeMode value and stores the result code from
 * a reply whose byte 7 matches.
 */
package com.fentarel.android.sdk.camera.q400;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetEncodeModeRequest extends BaseCamRequest {

    private int encodeMode = 0x01;

    public SetEncodeModeRequest(EncodeMode encodeMode) {
        // A null mode throws NullPointerException here because mode() is called on it.
        this.encodeMode = encodeMode.mode();
    }

    @Override
    protected void setMsgLen() {
        msgLen = 0x03;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0;
        command[5] = 0;
        command[6] = 45;
        // The EncodeMode values, 1 and 3, both fit in one byte, so this cast loses nothing.
        command[7] = (byte) encodeMode;
    }

    @Override
    protected void parseResponse() {

        // Just byte 7 is matched; when it matches, resultCode is the big-endian short at bytes 4
        // and 5.
        if (responseContent[7] == 45) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
        }
    }

    public int getEncodeMode() {
        return encodeMode;
    }
}
