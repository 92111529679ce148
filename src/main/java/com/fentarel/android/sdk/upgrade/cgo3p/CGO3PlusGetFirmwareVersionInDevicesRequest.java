/*
 * Asks, with message type 0x0b and selector 5, for the firmware versions installed on the gimbal,
 * the autopilot, the light-stream unit and, when the reply carries it, a fourth unit. It parses
 * them into floats and two-decimal strings. createRequest builds the nine-byte query, and
 * parseResponse fills the fields only when the reply is non-empty and has 0x0b at byte 7; the
 * getters then read those fields. Until then the floats stay 0 and the strings stay empty.
 */
package com.fentarel.android.sdk.upgrade.cgo3p;

import com.fentarel.android.sdk.net.cgo3p.CGO3PlusRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;

public class CGO3PlusGetFirmwareVersionInDevicesRequest extends CGO3PlusRequest {

    private float gimbalVersionInDevices = 0;
    private float autopilotVersionInDevices = 0;
    private float lightStreamVersionInDevices = 0;
    private float realSenceVersionInDevices = 0;

    private String gimbalVersionStrInDevices = "";
    private String autopilotVersionStrInDevices = "";
    private String lightStreamVersionStrInDevices = "";
    private String realSenceVersionStrInDevices = "";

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
        command[6] = 0x0b;                    // message type
        command[7] = 5;    //all devices

        command[8] = 0;            // crc
    }

    @Override
    protected void parseResponse() {
        // Byte 7 of the reply must equal the message type written to command[6], so any other
        // reply leaves resultCode and every field untouched.
        if (responseContent.length > 0 && responseContent[7] == 0x0b) {
            resultCode = 0;
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.LITTLE_ENDIAN);

            // Versions are consecutive little-endian shorts in hundredths at bytes 9-10, 11-12 and
            // 13-14, so a short of 261 becomes 2.61.
            short gimbalVersionShort = buffer.getShort(9);
            short autopilotVersionShort = buffer.getShort(11);
            short lightStreamVersionShort = buffer.getShort(13);

            gimbalVersionInDevices = (float) ((float) gimbalVersionShort * 0.01);
            autopilotVersionInDevices = (float) ((float) autopilotVersionShort * 0.01);
            lightStreamVersionInDevices = (float) ((float) lightStreamVersionShort * 0.01);

            // The pattern forces two decimals and an optional integer digit, so 2.61 prints as
            // 2.61 and 0.5 prints as .50.
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            gimbalVersionStrInDevices = decimalFormat.format(gimbalVersionInDevices);
            autopilotVersionStrInDevices = decimalFormat.format(autopilotVersionInDevices);
            lightStreamVersionStrInDevices = decimalFormat.format(lightStreamVersionInDevices);

            // A fourth short is read from bytes 15-16 only when reply byte 1 is 9; otherwise its
            // float and string keep their earlier values.
            if (responseContent[1] == 9) {
                short realSenceVersionShort = buffer.getShort(15);
                realSenceVersionInDevices = (float) ((float) realSenceVersionShort * 0.01);
                realSenceVersionStrInDevices = decimalFormat.format(realSenceVersionInDevices);
            }
        }
    }

    public float getGimbalVersionInDevices() {
        return gimbalVersionInDevices;
    }

    public float getAutopilotVersionInDevices() {
        return autopilotVersionInDevices;
    }

    public float getLightStreamVersionInDevices() {
        return lightStreamVersionInDevices;
    }

    public float getRealSenceVersionInDevices() {
        return realSenceVersionInDevices;
    }


    public String getGimbalVersionStrInDevices() {
        return gimbalVersionStrInDevices;
    }

    public String getAutopilotVersionStrInDevices() {
        return autopilotVersionStrInDevices;
    }

    public String getLightStreamVersionStrInDevices() {
        return lightStreamVersionStrInDevices;
    }

    public String getRealSenceVersionStrInDevices() {
        return realSenceVersionStrInDevices;
    }
}
