/*
 * Reads the firmware versions the devices report. createRequest builds a seven-byte frame of TYPE
 * 1 and command 0x01. parseResponse decodes the reply into three dotted names, three numeric
 * codes, a camera branch name and, for a long enough reply, a serial number. A reply whose bytes 6
 * and 7 do not echo TYPE 1 and command 1 is ignored. A non-zero big-endian status at offsets 4 and
 * 5 leaves every version field at its default.
 */
package com.fentarel.android.sdk.upgrade.fca;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GetFirmwareVersionInDevices
 */
public class GetFirmwareVersionInDevicesRequest extends BaseCamRequest {
    /**
     * These defaults, empty strings and zero codes, are what the getters return until a reply with
     * status 0 is parsed.
     */
    private String autopilotVersionName = "";
    private String governorVersionName = "";
    private String cameraVersionName = "";
    private int autopilotVersionCode = 0;
    private int governorVersionCode = 0;
    private int cameraVersionCode = 0;
    private String cameraVersionBranch = "";
    private String serialNumber = "";

    /**
     * Filled with the same formula as the three version codes above, so getS1, getS2 and getS3
     * return the same numbers as the matching version-code getters.
     */
    private int autopilotVersionCodeAlt = 0;
    private int governorVersionCodeAlt = 0;
    private int cameraVersionCodeAlt = 0;

    @Override
    protected void setMsgLen() {
        msgLen = 2;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];
        // SOF
        command[0] = (byte) 0x02;
        // SENDER_ID
        command[1] = senderId;
        // MSG_LEN
        command[2] = (byte) 0x00;
        // bytes 3 and 4 (MSG_ID) are left unset here
        // TYPE is 1
        command[5] = (byte) 0x01;
        // FIRMWARE COMMAND is 1
        command[6] = (byte) 0x01;
    }

    @Override
    protected void parseResponse() {
        // check command info is right
        if (responseContent[6] != 0x01 || responseContent[7] != 0x01) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(responseContent);
        buffer.order(ByteOrder.BIG_ENDIAN);
        resultCode = buffer.getShort(4);
        if (resultCode == 0) {
            // Offsets 8 to 16 hold three bytes each for the autopilot, governor and camera, in
            // major, minor, patch order; Java bytes are signed, so a value above 127 is read as
            // negative.
            byte autopilot_major = responseContent[8];
            byte autopilot_minor = responseContent[9];
            byte autopilot_patch = responseContent[10];
            byte governor_major = responseContent[11];
            byte governor_minor = responseContent[12];
            byte governor_patch = responseContent[13];
            byte cameraMajor = responseContent[14];
            byte cameraMinor = responseContent[15];
            byte cameraPatch = responseContent[16];

            byte[] branchName = new byte[5];
            // Offsets 17 to 21 carry the camera branch name; trim strips spaces and zero padding
            // at either end.
            System.arraycopy(responseContent, 17, branchName, 0, branchName.length);
            try {
                cameraVersionBranch = new String(branchName, "US-ASCII").trim();
            } catch (UnsupportedEncodingException e) {
                // US-ASCII is a charset every Java platform must support; if the exception were
                // raised, the field would keep its previous value.
                e.printStackTrace();
            }

            autopilotVersionName = String.format("%d.%d.%d", autopilot_major, autopilot_minor, autopilot_patch);
            governorVersionName = String.format("%d.%d.%d", governor_major, governor_minor, governor_patch);
            cameraVersionName = String.format("%d.%d.%d", cameraMajor, cameraMinor, cameraPatch);

            // Each code packs the version as major*10000 + minor*100 + patch, so bytes 1, 2, 3
            // give the code 10203 and the name "1.2.3".
            autopilotVersionCode = autopilot_major * 10000 +
                    autopilot_minor * 100 +
                    autopilot_patch;
            governorVersionCode = governor_major * 10000 +
                    governor_minor * 100 +
                    governor_patch;
            cameraVersionCode = cameraMajor * 10000 +
                    cameraMinor * 100 +
                    cameraPatch;
            // same codes again, exposed through getS1/getS2/getS3
            autopilotVersionCodeAlt = autopilot_major * 10000 +
                    autopilot_minor * 100 +
                    autopilot_patch;
            governorVersionCodeAlt = governor_major * 10000 +
                    governor_minor * 100 +
                    governor_patch;
            cameraVersionCodeAlt = cameraMajor * 10000 +
                    cameraMinor * 100 +
                    cameraPatch;

            // The serial number is read only when the byte at offset 1 exceeds 16. It is sixteen
            // ASCII bytes starting at offset 22, trimmed the same way as the branch name.
            if (responseContent[1] > 16) {
                byte[] serialNumberBytes = new byte[16];
                System.arraycopy(responseContent, 22, serialNumberBytes, 0, serialNumberBytes.length);
                try {
                    serialNumber = new String(serialNumberBytes, "US-ASCII").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public String getAutopilotVersionName() {
        return autopilotVersionName;
    }

    public String getGovernorVersionName() {
        return governorVersionName;
    }

    public int getAutopilotVersionCode() {
        return autopilotVersionCode;
    }

    public int getGovernorVersionCode() {
        return governorVersionCode;
    }

    public int getCameraVersionCode() {
        return cameraVersionCode;
    }

    public String getCameraVersionName() {
        return cameraVersionName;
    }

    public String getCameraVersionBranch() {
        return cameraVersionBranch;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getS1() {
        return autopilotVersionCodeAlt;
    }

    public int getS2() {
        return governorVersionCodeAlt;
    }

    public int getS3() {
        return cameraVersionCodeAlt;
    }
}
