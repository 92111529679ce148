/*
 * Asks, with message type 0x0c and selector 5, for the firmware versions stored on the SD card for
 * the gimbal, the autopilot and the light-stream unit. It keeps each version as a float and as a
 * two-decimal string for the getters. The values stay 0 and empty until a non-empty reply has been
 * parsed.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;

public class CGO3PlusGetFirmwareVersionInSDcardRequest extends CGO3PlusRequest {

    private float gimbalVersionInSDcard = 0;
    private float autopilotVersionInSDcard = 0;
    private float lightStreamVersionInSDcard = 0;

    private String gimbalVersionStrInSDcard = "";
    private String autopilotVersionStrInSDcard = "";
    private String lightStreamVersionStrInSDcard = "";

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
        command[6] = 0x0c;                    // message type
        command[7] = 5;    //all devices

        command[8] = 0;            // crc
    }

    @Override
    protected void parseResponse() {
        // Unlike the installed-version query, this one does not check the reply's message-type
        // byte, so any non-empty reply sets resultCode to 0 and must hold at least fifteen bytes.
        if (responseContent.length > 0) {
            resultCode = 0;
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // The shorts at 9, 11 and 13 are little-endian hundredths, so bytes 0x05 and 0x01 give
            // 261 and then 2.61.
            short gimbalVersionShort = buffer.getShort(9);
            short autopilotVersionShort = buffer.getShort(11);
            short lightStreamVersionShort = buffer.getShort(13);

            // Each short is widened to float and scaled by 0.01, and a short above 32767 reads as
            // negative because getShort is signed.
            gimbalVersionInSDcard = (float) ((float) gimbalVersionShort * 0.01);
            autopilotVersionInSDcard = (float) ((float) autopilotVersionShort * 0.01);
            lightStreamVersionInSDcard = (float) ((float) lightStreamVersionShort * 0.01);

            // "#.00" keeps exactly two decimals, so 2.6 becomes "2.60".
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            gimbalVersionStrInSDcard = decimalFormat.format(gimbalVersionInSDcard);
            autopilotVersionStrInSDcard = decimalFormat.format(autopilotVersionInSDcard);
            lightStreamVersionStrInSDcard = decimalFormat.format(lightStreamVersionInSDcard);

        }
    }

    public float getGimbalVersionInSDcard() {
        return gimbalVersionInSDcard;
    }
    public float getAutopilotVersionInSDcard() {
        return autopilotVersionInSDcard;
    }
    public float getLightStreamVersionInSDcard() {
        return lightStreamVersionInSDcard;
    }


    public String getGimbalVersionStrInSDcard() {
        return gimbalVersionStrInSDcard;
    }
    public String getAutopilotVersionStrInSDcard() {
        return autopilotVersionStrInSDcard;
    }
    public String getLightStreamVersionStrInSDcard() {
        return lightStreamVersionStrInSDcard;
    }

}
