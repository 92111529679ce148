/*
 * Asks for the media folder name with command 0x00 0x3e. On a matching zero-status reply it
 * decodes the bytes from offset 8 into folderName.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetMediaFolderRequest extends BaseCamRequest{
    /**
     * This stays null until a successful reply is parsed, so callers of getFolderName must handle
     * null.
     */
    private String folderName = null;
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
        command[5]=0x00;
        command[6]=0x3e;
    }

    public String getFolderName(){
        return folderName;
    }
    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x00&&responseContent[7]==(byte)0x3e){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                int nameLen = Math.max(0, Math.min(responseContent[1]-2, responseContent.length-8));
                byte[] nameBuff = new byte[nameLen];
                System.arraycopy(responseContent, 8, nameBuff, 0, nameBuff.length);
                // The length uses the byte-1-minus-2 rule, clamped to 0 and to the reply size.
                // Decoding uses the platform default charset and does no trimming.
                folderName= new String(nameBuff);
            }
        }  
    }
}
