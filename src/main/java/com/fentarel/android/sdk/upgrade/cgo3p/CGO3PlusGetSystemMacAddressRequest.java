/*
 * Asks, with message type 0x06 and selector 1, for the system MAC address and keeps the reply text
 * for getSystemMacAddress, which returns an empty string until a matching reply is parsed.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

import java.io.UnsupportedEncodingException;

public class CGO3PlusGetSystemMacAddressRequest extends CGO3PlusRequest {

    private String systemMacAddress = "";

    @Override
    protected void setMsgLen() {
        msgLen = 1;
    }

    @Override
    protected void createRequest() {
        command = new byte[8 + msgLen];
        // header
        command[0] = (byte) msgLen;                // msg length
        command[1] = seq;                        // seq
        command[2] = (byte) 0x04; // device
        command[3] = 0;
        command[4] = (byte) 0x03; // my app
        command[5] = 0;
        command[6] = 0x06;                    // message type
        command[7] = 1;

        command[8] = (byte) 0;            // crc
    }

    @Override
    protected void parseResponse() {

        // The reply must have 0x06 at byte 7 and hold at least 25 bytes, because seventeen bytes
        // are copied starting at index 8.
        if (responseContent.length > 0 && responseContent[7] == 0x06) {
            resultCode = 0;

            byte[] mac2 = new byte[17];

            System.arraycopy(responseContent, 8, mac2, 0, 17);

            try {
                // US-ASCII is a charset every Java platform must support, so the catch branch is
                // not expected to run.
                systemMacAddress = new String(mac2, "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    public String getSystemMacAddress() {
        return systemMacAddress;
    }
}
