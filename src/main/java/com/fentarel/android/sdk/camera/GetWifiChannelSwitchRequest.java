/*
 * Queries a Wi-Fi channel switch state with a 7-byte frame and stores one byte of the reply. The
 * frame length comes from msgLen, so setMsgLen must precede createRequest. The state stays 0 if
 * the echoed command bytes differ or the result code is non-zero.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetWifiChannelSwitchRequest extends BaseCamRequest {

    private int wifiChannelSwitchState = 0;

    @Override
    protected void setMsgLen() {
        this.msgLen = 2;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0x00;

        command[5] = 0x30;
        command[6] = 0x17;
    }

    public int getWifiChannelSwitchState() {
        return wifiChannelSwitchState;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[6] != 0x30) {
            return;
        }

        if (responseContent[7] != 0x17) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
        if (resultCode != 0) {
            return;
        }

        // Byte 8 follows the big-endian result code at 4–5 and the echoed command pair at 6–7.
        wifiChannelSwitchState = responseContent[8];
    }
}
