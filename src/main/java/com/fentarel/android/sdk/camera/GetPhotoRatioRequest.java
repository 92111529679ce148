/*
 * Queries the photo ratio with command 0x10 0x1c. When the reply echoes that pair at bytes 6 and 7
 * and the big-endian status short at offset 4 is zero, byte 8 becomes photoRatio.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetPhotoRatioRequest extends BaseCamRequest{
    private int photoRatio=0x00;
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
        command[6]=0x1c;
    }
    
    public int getPhotoRatio(){
        return photoRatio;
    }

    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x10&&responseContent[7]==(byte)0x1c){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                 // This is sign-extended like the other single-byte reads; a non-zero status keeps
                 // the old value, which is 0 at first.
                 this.photoRatio=
                         responseContent[8];
            }
        }  
    }

}
