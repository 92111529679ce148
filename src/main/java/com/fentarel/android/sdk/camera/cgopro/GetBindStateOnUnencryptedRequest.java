/*
 * Sends a seven-byte query with code bytes 0x00 0x33. When the reply echoes them at offsets 6 and
 * 7, it stores the big-endian result code and an ASCII string taken from bytes 8 to 24 in
 * cameraMacAddress.
 */
package com.fentarel.android.sdk.camera.cgopro;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetBindStateOnUnencryptedRequest extends BaseCamRequest {
    /**
     * Empty until a reply with matching code bytes and at least 25 bytes arrives;
     * getCameraMacAddress returns it as is.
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
        command[6] = 0x33;
    }

    public String getCameraMacAddress() {
        return cameraMacAddress;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 0x00 && responseContent[7] == 0x33) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);

            // The string below is taken whatever value this result code has, so a nonzero code
            // still updates cameraMacAddress.
            resultCode = buffer.getShort(4);
            // The 17 bytes from offset 8 are decoded as US-ASCII and trimmed. A reply of 24 bytes
            // or fewer leaves cameraMacAddress unchanged.
            if (responseContent.length >= 8 + 17) {
                byte[] temp = new byte[17];
                System.arraycopy(responseContent, 8, temp, 0, temp.length);
                try {
                    cameraMacAddress = new String(temp, "US-ASCII").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
