/*
 * Requests focus data with command 0x20 0x02. On a matching zero-status reply it reads three
 * signed big-endian shorts at offsets 8, 10 and 12, plus a single byte at offset 14.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetFocusInfoRequest extends BaseCamRequest{
    private int focusValue;
    private int minFocus;
    private int maxFocus;
    private int focusLength;

    @Override
    protected void setMsgLen() {
        // 02 is an octal literal equal to 2, so the command is seven bytes like the others.
        msgLen=02;
    }

    @Override
    protected void createRequest() {
        command=new byte[msgLen+5];
        command[0]=(byte)msgLen;
        command[1]=senderId;
        command[2]=0x00;
        command[5]=0x20;
        command[6]=0x02;
    }

    public int getFocusValue(){
        return focusValue;
    }
    
    public int getMinFocus(){
        return minFocus;
    }

    public int getMaxFocus(){
        return maxFocus;
    }

    public int getFocusLength(){
        return focusLength;
    }
    
    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x20&&responseContent[7]==(byte)0x02){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                ByteBuffer byteB=ByteBuffer.wrap(responseContent);
                byteB.order(ByteOrder.BIG_ENDIAN);
                // Shorts at 0x8000 and above come back negative because getShort is signed.
                focusValue=byteB.getShort(8);
                minFocus=byteB.getShort(10);
                maxFocus=byteB.getShort(12);
                // Byte 14 is sign-extended and not masked, so 0x96 reads as -106.
                focusLength=responseContent[14];
            }
        }
    }
}
