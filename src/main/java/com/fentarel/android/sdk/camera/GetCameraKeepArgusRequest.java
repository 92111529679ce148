/*
 * Asks for remaining capacity with command 0x10 0x1d. On a matching zero-status reply it reads two
 * big-endian 32-bit counts at offsets 8 and 12 and a record file format byte at 16.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetCameraKeepArgusRequest extends BaseCamRequest{
    private int fileFormatOnRecord;
    private long recordTimeLeft;
    private long photoAmountLeft;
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
        command[6]=0x1d;
    }
    
    public long getPhotoAmountLeft(){
        return photoAmountLeft;
    }
    public long getRecordTimeLeft(){
        return recordTimeLeft;
    }
    public int getFileFormatOnRecord(){
        return fileFormatOnRecord;
    }

    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x10&&responseContent[7]==(byte)0x1d){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                 // The 0xFFFFFFFFL mask widens the int to long without sign extension, so
                 // 0xFFFFFFFF yields 4294967295 instead of -1.
                 this.photoAmountLeft=
                         byteBuffer.getInt(8)&0xFFFFFFFFL;
                 this.recordTimeLeft=
                         byteBuffer.getInt(12)&0xFFFFFFFFL;
                 // Masking keeps the format byte in the range 0 to 255.
                 this.fileFormatOnRecord=
                         (int)(responseContent[16]&0xFF);
            }
        }  
    }

}
