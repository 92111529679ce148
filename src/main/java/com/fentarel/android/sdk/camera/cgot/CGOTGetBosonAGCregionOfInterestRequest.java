/*
 * Queries a rectangular region given as row and column start and stop numbers. The command carries
 * code bytes 80 and 34. A reply that echoes them at offsets 6 and 7 with result 0 supplies four
 * big-endian shorts, which the getters return.
 */
package com.fentarel.android.sdk.camera.cgot;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTGetBosonAGCregionOfInterestRequest extends BaseCamRequest {
    private int rowStartNumber;
    private int rowStopNumber;
    private int colStartNumber;
    private int colStopNumber;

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
        command[5] = (byte) 80;
        command[6] = 34;
    }

    public int getRowStartNumber() {
        return rowStartNumber;
    }

    public int getRowStopNumber() {
        return rowStopNumber;
    }

    public int getColStartNumber() {
        return colStartNumber;
    }

    public int getColStopNumber() {
        return colStopNumber;
    }

    @Override
    protected void parseResponse() {
        if (responseContent[6] == 80 && responseContent[7] == 34) {
            ByteBuffer buffer = ByteBuffer.wrap(responseContent);
            buffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = buffer.getShort(4);
            // Offsets 8 to 15 must exist. Each short is sign-extended into its int field, so FF FF
            // reads as -1. On a nonzero code the fields keep their earlier values, or 0 if they
            // were never set.
            if (resultCode == 0) {
                rowStartNumber = buffer.getShort(8);
                rowStopNumber = buffer.getShort(10);
                colStartNumber = buffer.getShort(12);
                colStopNumber = buffer.getShort(14);
            }
        }
    }
}
