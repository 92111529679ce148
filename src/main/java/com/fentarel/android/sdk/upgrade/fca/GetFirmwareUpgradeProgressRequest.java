/*
 * Asks the device for firmware upgrade progress with a seven-byte frame of TYPE 1 and command
 * 0x10, the same pair GetUncompressProgressRequest sends. parseResponse accepts only a reply that
 * echoes that pair. It stores the big-endian status as resultCode and reads progress only when
 * that status is 0.
 */
package com.fentarel.android.sdk.upgrade.fca;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GetFirmwareUpgradeProgress
 */
public class GetFirmwareUpgradeProgressRequest extends BaseCamRequest {
    private int progress = 0;
    private int upgradeFileType;
    private int position;

    public GetFirmwareUpgradeProgressRequest() {
    }

    /**
     * Type and position are only stored for the getters; createRequest writes neither into the
     * frame.
     */
    public GetFirmwareUpgradeProgressRequest(int type, int position) {
        upgradeFileType = type;
        this.position = position;
    }

    public int getUpgradeFileType() {
        return upgradeFileType;
    }

    public int getPosition() {
        return position;
    }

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
        command[5] = (byte) 0x01;
        // FIRMWARE COMMAND is 0x10
        command[6] = (byte) 0x10;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void parseResponse() {
        // check command info is right
        if (responseContent[6] != (byte) 0x01
                || responseContent[7] != (byte) 0x10) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(responseContent);
        buffer.order(ByteOrder.BIG_ENDIAN);
        resultCode = buffer.getShort(4);
        // Progress is the big-endian int at offsets 8 to 11, so bytes 00 00 00 2A give 42; on a
        // non-zero status it keeps its last value.
        if (resultCode == 0) {
            progress = buffer.getInt(8);
        }
    }
}
