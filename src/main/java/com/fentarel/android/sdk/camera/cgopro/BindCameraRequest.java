/*
 * Sends a seven-byte command with code bytes 0x00 0x34. When the reply echoes those bytes one
 * position later and reports result 0, it copies a 17-character ASCII string from offset 8 into
 * cameraMacAddress, which getCameraMacAddress returns.
 */
package com.fentarel.android.sdk.camera.cgopro;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BindCameraRequest extends BaseCamRequest {
    /**
     * Stays empty until a successful reply of at least 25 bytes is parsed; any other reply keeps
     * its previous value.
     */
    private String cameraMacAddress = "";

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
        command[5] = 0x00;
        command[6] = 0x34;
    }

    public String getCameraMacAddress() {
        return cameraMacAddress;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 0x00 && responseContent[7] == 0x34) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);

            resultCode = buffer.getShort(4);
            if (resultCode == 0) {
                // 8 + 17 = 25 bytes are needed to copy offsets 8 to 24; a shorter reply skips the
                // copy.
                if (responseContent.length >= 8 + 17) {
                    byte[] temp = new byte[17];
                    System.arraycopy(responseContent, 8, temp, 0, temp.length);
                    try {
                        // trim strips every leading and trailing char at or below U+0020, so
                        // padding such as NUL bytes is dropped.
                        cameraMacAddress = new String(temp, "US-ASCII").trim();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
