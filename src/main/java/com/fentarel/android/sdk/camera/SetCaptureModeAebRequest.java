/*
 * Sends a 16-byte capture-mode frame with command bytes 0x00, 0x0B carrying an AEB shot count, an
 * EV fraction and 0x04 in the last byte, then records the reply's result code. The values come
 * from the AebAmount and AebEV arguments at construction, and createRequest needs msgLen set by
 * setMsgLen first.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetCaptureModeAebRequest extends BaseCamRequest {
    private int aebAmount = 3;
    private int aebEvNumerator = 0;
    private int aebEvDenominator = 1;

    public SetCaptureModeAebRequest(AebAmount amount, AebEV ev) {
        this.aebAmount = amount.amount();
        this.aebEvNumerator = ev.numerator();
        this.aebEvDenominator = ev.denominator();
    }

    @Override
    protected void setMsgLen() {
        this.msgLen = 11;
    }

    @Override
    protected void createRequest() {
        command = new byte[msgLen + 5];

        command[0] = 0x0B;
        command[1] = senderId;
        command[2] = 0x00;

        command[5] = 0x00;
        command[6] = 0x0B;

        ByteBuffer byteBuffer = ByteBuffer.wrap(command);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        // The amount goes big-endian into bytes 7–8, numerator and denominator into single bytes 9
        // and 10; bytes 11–14 stay zero.
        byteBuffer.putShort(7, (short) aebAmount);

        command[9] = (byte) aebEvNumerator;

        command[10] = (byte) aebEvDenominator;

        command[15] = 0x04;
    }

    @Override
    protected void parseResponse() {

        if (responseContent[7] != 0x0B) {
            return;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);

        resultCode = byteBuffer.getShort(4);
    }
}
