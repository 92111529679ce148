/*
 * Queries the IQ type with command 0x10 0x18. Reply byte 8 is stored when bytes 6 and 7 echo that
 * pair and the status at offset 4 is zero.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetIQTypeRequest extends BaseCamRequest {
     private int iqType=0x00;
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
        command[6]=0x18;
    }
    
    public int getIQType(){
        return iqType;
    }

    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x10&&responseContent[7]==(byte)0x18){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
               // Stored as a sign-extended byte; a non-zero status leaves the previous value,
               // which is 0 on a fresh object.
               this.iqType=responseContent[8];
            }
        }      
    }

}
