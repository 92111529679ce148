/*
 * Queries audio volume with command 0x10 0x13; a reply echoing that pair with status 0 supplies
 * the volume from byte 8.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetAudioVolumeRequest extends BaseCamRequest {
    private int audioVolume=0x00;
    @Override
    protected void setMsgLen() {
        msgLen=2;
    }

    @Override
    protected void createRequest() {
        // The array is msgLen+5 long, so setMsgLen has to run first; with msgLen still 0 the array
        // would have 5 bytes and the writes to bytes 5 and 6 would throw.
        command=new byte[msgLen+5];
        command[0]=(byte)0x02;//msg_len
        command[1]=senderId;
        command[2]=0x00;//receive id
        command[5]=0x10;
        command[6]=0x13;
    }
    
    public int getAudioVolume(){
        return audioVolume;
    }
    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x10&&responseContent[7]==(byte)0x13){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                // Sign-extended without a mask, so 0xFF is stored as -1.
                this.audioVolume=responseContent[8];
            }
        }      
    }
}
