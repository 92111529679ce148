/*
 * Queries the camera type with command 0x10 0x00; a matching reply with status 0 replaces
 * cameraType with reply byte 8.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetCameraTypeRequest extends BaseCamRequest {
    /**
     * Defaults to 1, not 0, so getCameraType returns 1 on a fresh object until a successful reply
     * is parsed.
     */
    private int cameraType = 0x01;

    @Override
    protected void setMsgLen() {
        msgLen=2;
    }

    @Override
    protected void createRequest() {
        command=new byte[msgLen+5];
        command[0]=(byte)0x02;//msg_len
        command[1]=senderId;
        command[2]=0x00;//receive id
        command[5]=0x10;
        command[6]=0x00;
    }

    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x10&&responseContent[7]==(byte)0x00){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                this.cameraType=responseContent[8];
            }
        }      
    }
    
    public int getCameraType(){
        return cameraType;
    }
}
