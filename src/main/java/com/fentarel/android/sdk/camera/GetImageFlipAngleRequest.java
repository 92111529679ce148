/*
 * Reads the image flip angle with command 0x10 0x1e; a reply echoing that pair at bytes 6 and 7
 * with status 0 supplies the value from byte 8.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetImageFlipAngleRequest extends BaseCamRequest{
    private int imageFlipAngle=0x00;
    @Override
    protected void setMsgLen() {
        msgLen=2;
    }

    @Override
    protected void createRequest() {
        command=new byte[msgLen+5];
        command[0]=(byte)msgLen;
        command[1]=senderId;
        command[2]=0x00;
        command[5]=0x10;
        // This shares the low byte 0x1e with the drone-name query, and the 0x10 high byte tells
        // the two apart.
        command[6]=0x1e;
    }
    
    public int getImageFlipAngle(){
        return imageFlipAngle;
    }
    
    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x10&&responseContent[7]==(byte)0x1e){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                 // Only one byte is read and it is sign-extended, so 0xB4 gives -76 here.
                 this.imageFlipAngle=
                         responseContent[8];
            }
        }  
    }

}
