/*
 * Builds the byte command that sets a timelapse interval and reads the device's reply to it. The
 * interval comes from the TimelapseMillisecond passed in. setMsgLen must run before createRequest,
 * because the buffer is sized from msgLen. parseResponse later sets resultCode from
 * responseContent.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetCaptureModeTimelapseRequest extends BaseCamRequest{

    /**Set timelapse interval (unit: ms), represented with a 4 bytes value.*/
    private int timelapseMillisecond = 2000;

    public SetCaptureModeTimelapseRequest(TimelapseMillisecond timelapseMillisecond) {
        this.timelapseMillisecond = timelapseMillisecond.millisecond();
    }

    @Override
    protected void setMsgLen() {
        // Gives a 16-byte command (msgLen + 5): header bytes at 0 to 6, zeros at 7 to 10, the
        // interval at 11 to 14 and a trailing 2 at 15.
        msgLen = 11;
    }

    /*
     *|---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---interval value(4B)---|---checksum---|
     */

    @Override
    protected void createRequest() {
        int index = 0;
        command = new byte[msgLen + 5];
        // length
        command[(byte) index++] = (byte) msgLen;
        // Sender id
        command[(byte) index++] = (byte) senderId;
        command[(byte) index++] = (byte) 0x00;
        // device cmd id
        command[(byte) index++] = (byte) 0x00;
        command[(byte) index++] = (byte) 0x00;
        command[(byte) index++] = (byte) 0x00;
        // cmd id
        command[(byte) index++] = (byte)0x0B;

        //set capture mode value
        ByteBuffer byteBuffer = ByteBuffer.wrap(command);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        // An absolute big-endian put at offset 11 that leaves index unchanged; 2000 ms becomes 00
        // 00 07 D0 in bytes 11 to 14.
        byteBuffer.putInt(11, timelapseMillisecond);
        command[15] = 2;
    }

    @Override
    protected void parseResponse() {

        // Reply byte 7 must echo command id 0x0B, or resultCode keeps its previous value; bytes 4
        // and 5 form the code, so 00 01 gives 1.
        if(responseContent[7] == (byte)0x0b) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode = byteBuffer.getShort(4);
        }
    }

    public int getTimelapseMillisecond(){
        return timelapseMillisecond;
    }
}
