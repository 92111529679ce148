/*
 * Sends a three-byte command holding the chosen SystemMode value and records the result code from
 * a reply whose byte 7 echoes command index 6.
 */
package com.fentarel.android.sdk.camera.q400;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetSystemModeRequest extends BaseCamRequest {
    private int systemMode = 0;

    public SetSystemModeRequest(SystemMode systemMode) {
        // Passing null fails here with NullPointerException, since mode() is called on the
        // argument.
        this.systemMode = systemMode.mode();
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
        command[2] = 0;
        command[5] = 0;
        command[6] = 40;
        // SystemMode values 0 and 1 both fit in one byte, so the cast keeps them intact.
        command[7] = (byte) systemMode;
    }

    @Override
    protected void parseResponse() {
        // Reply byte 6 is not checked; a matching byte 7 alone makes resultCode the big-endian
        // short at bytes 4 and 5.
        if (responseContent[7] == 40) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
        }
    }

    public int getSystemMode() {
        return systemMode;
    }
}
