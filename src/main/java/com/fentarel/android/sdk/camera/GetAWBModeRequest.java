/*
 * Queries the white-balance setting with command 0x10 0x12 and decodes the reply into a mode and,
 * for mode 0x63 only, a manual value. parseResponse checks the echoed pair at bytes 6 and 7 and
 * reads the status at offset 4; it changes the fields only when that status is zero.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetAWBModeRequest extends BaseCamRequest {
    private int currentWBMode=0x00;
    private int wbValueOnManual=0x00;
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
        command[6]=0x12;
    }
    
    public int getCurrentWBMode(){
        return currentWBMode;
    }
    
    public int getWBValueOnManual(){
        return wbValueOnManual;
    }

    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x10&&responseContent[7]==(byte)0x12){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                currentWBMode=responseContent[8];
                // Byte 9 is read only for mode 0x63; for any other mode wbValueOnManual keeps its
                // earlier value, which is 0 on a fresh object.
                if(currentWBMode==0x63){
                    wbValueOnManual=responseContent[9];
                }
            }
        }      
    }
}
