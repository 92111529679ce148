/*
 * Builds a fixed two-byte status query and, when a matching reply carries result code 0, unpacks
 * four settings from it for the getters to return.
 */
package com.fentarel.android.sdk.camera.cgotf;

import com.fentarel.android.sdk.camera.BaseCamRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CGOTFGetTau2StatusRequest extends BaseCamRequest {
    private int paletteType = 0;
    private int autoFFCEnable = 0;
    private int zoomRange = 0;
    private int thermometryMode = 0;

    @Override
    protected void setMsgLen() {
        msgLen = 2;
    }

    @Override
    protected void createRequest() {
        // The array holds msgLen plus five more bytes, so indexes 0 to 6 here; bytes 3 and 4 stay
        // zero because Java zero-fills new arrays.
        command = new byte[msgLen + 5];

        command[0] = (byte) 2;
        command[1] = senderId;
        command[2] = 0;
        command[5] = (byte) 80;
        command[6] = (byte) 0;
    }

    public int getPaletteType() {
        return paletteType;
    }

    public int getAutoFFCEnable() {
        return autoFFCEnable;
    }

    public int getZoomRange() {
        return zoomRange;
    }

    public int getThermometryMode() {
        return thermometryMode;
    }

    @Override
    protected void parseResponse() {
        // Reply bytes 6 and 7 must echo the values written at command indexes 5 and 6; otherwise
        // every field keeps its previous value.
        if ((responseContent[6] == 80) && (responseContent[7] == 0)) {
            ByteBuffer buf = ByteBuffer.wrap(responseContent);
            buf.order(ByteOrder.BIG_ENDIAN);

            resultCode = buf.getShort(4);
            if (resultCode == 0) {
                // Single bytes are sign-extended, so 0xFF reads as -1; the zoom range is a signed
                // big-endian short taken from bytes 10 and 11.
                paletteType = (int) responseContent[8];
                autoFFCEnable = (int) responseContent[9];
                zoomRange = (int) buf.getShort(10);
                thermometryMode = (int) responseContent[12];
            }
        }
    }
}
