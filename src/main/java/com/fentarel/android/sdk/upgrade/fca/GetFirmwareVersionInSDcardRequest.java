/*
 * Queries the device with TYPE 1 and command 0x00 and decodes the same three-triplet version
 * layout that GetFirmwareVersionInDevicesRequest reads. Of that layout it keeps only the autopilot
 * and governor names plus three numeric codes. The reply is ignored unless bytes 6 and 7 echo that
 * pair. The version fields are filled only when the big-endian status at offsets 4 and 5 is 0.
 */
package com.fentarel.android.sdk.upgrade.fca;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GetFirmwareVersionInSDcard
 */
public class GetFirmwareVersionInSDcardRequest extends BaseCamRequest {
    /**
     * Empty names and zero codes stay in place when a reply is rejected or reports a non-zero
     * status.
     */
    private String autopilotVersionName = "";
    private String governorVersionName = "";
    private int autopilotVersionCode = 0;
    private int governorVersionCode = 0;
    private int cameraVersionCode = 0;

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
        // FIRMWARE COMMAND is 0
        command[6] = (byte) 0x00;
    }

    @Override
    protected void parseResponse() {
        // check command info is right
        if (responseContent[6] != 0x01
                || responseContent[7] != 0x00) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(responseContent);
        buffer.order(ByteOrder.BIG_ENDIAN);
        resultCode = buffer.getShort(4);
        if (resultCode == 0) {
            byte autopilot_major = responseContent[8];
            byte autopilot_minor = responseContent[9];
            byte autopilot_patch = responseContent[10];
            byte governor_major = responseContent[11];
            byte governor_minor = responseContent[12];
            byte governor_patch = responseContent[13];
            // The camera triplet at offsets 14 to 16 feeds only cameraVersionCode; no camera name
            // or branch is decoded here.
            byte cameraMajor = responseContent[14];
            byte cameraMinor = responseContent[15];
            byte cameraPatch = responseContent[16];
            // Names are "major.minor.patch", for example "2.0.15". The codes below use major*10000
            // + minor*100 + patch, giving 20015 for the same bytes, and signed bytes above 127
            // turn negative.
            autopilotVersionName = String.format("%d.%d.%d", autopilot_major, autopilot_minor, autopilot_patch);
            governorVersionName = String.format("%d.%d.%d", governor_major, governor_minor, governor_patch);
            autopilotVersionCode = autopilot_major * 10000 +
                    autopilot_minor * 100 +
                    autopilot_patch;
            governorVersionCode = governor_major * 10000 +
                    governor_minor * 100 +
                    governor_patch;
            cameraVersionCode = cameraMajor * 10000 +
                    cameraMinor * 100 +
                    cameraPatch;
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
}
