/*
 * Fetches the drone name with command 0x00 0x1e. On a zero-status reply whose byte 7 matches, it
 * decodes a variable-length ASCII name starting at offset 8.
 */
package com.fentarel.android.sdk.camera;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetDroneNameRequest extends BaseCamRequest {
    private String droneName="";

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
        command[5]=0x00;
        command[6]=0x1e;
    }

    public String getDroneName(){
        return droneName;
    }
    
    @Override
    protected void parseResponse() {
        if(responseContent[7]==(byte)0x1e){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
               // The length is reply byte 1 minus 2, capped by the bytes after offset 8 and
               // floored at 0. With byte 1 = 12 and a 30-byte reply, min(10, 22) gives 10 bytes.
               // Byte 1 at 0x80 or above is negative as a Java byte, so the name then comes out
               // empty.
               int nameLen = Math.max(0, Math.min(responseContent[1]-2, responseContent.length-8));
               byte[] nameBuff = new byte[nameLen];
               System.arraycopy(responseContent, 8, nameBuff, 0, nameBuff.length);
               try {
                this.droneName = new String(nameBuff,"US-ASCII").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            }
        }      
    }

}
