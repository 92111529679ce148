/*
 * Queries the Wi-Fi channel with a 7-byte frame and reads one unsigned byte from the reply.
 * createRequest depends on msgLen from setMsgLen. parseResponse leaves wifiChannel at 0 unless the
 * reply echoes 0x30, 0x14 at bytes 6–7 and its result code is zero.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetWifiChannelRequest extends BaseCamRequest {

    private int wifiChannel = 0;

    @Override
    protected void setMsgLen() {
        this.msgLen = 2;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        // Byte 0 carries msgLen, here 2; bytes 3 and 4 stay zero.
        command[0] = (byte) msgLen;
        command[1] = senderId;
        command[2] = 0x00;

        command[5] = 0x30;
        command[6] = 0x14;
    }

    public int getWifiChannel() {
        return wifiChannel;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[6] != 0x30) {
            return;
        }

        if (responseContent[7] != 0x14) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
        if (resultCode != 0) {
            return;
        }

        wifiChannel = responseContent[8] & 0xFF;
    }
}
