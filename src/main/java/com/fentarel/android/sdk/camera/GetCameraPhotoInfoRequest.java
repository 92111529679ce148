/*
 * Retrieves photo capture settings with command 0x10 0x16 and decodes a matching zero-status reply
 * into width, height, format, mode, amount, times and quality. Until a successful parse,
 * photoFormat reads 1 and the others read 0. The offsets run up to 22, so the reply must hold at
 * least 23 bytes.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetCameraPhotoInfoRequest extends BaseCamRequest{
    private int photoWidth=0x00;
    private int photoHeight=0x00;
    private int photoFormat=0x01;
    private int photoMode=0x00;
    private int photoAmount=0x00;
    private int photoTimes=0x00;
    private int photoQuality=0x00;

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
        command[6]=0x16;
    }
    
  
    @Override
    protected void parseResponse() {
        if(this.responseContent[6]==(byte)0x10&&this.responseContent[7]==(byte)0x16){
            ByteBuffer byteBuffer=ByteBuffer.wrap(this.responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
               // Width, height and amount use signed getShort, so values above 32767 come back
               // negative; only the format byte at offset 12 is masked to 0 to 255.
               this.photoWidth=byteBuffer.getShort(8);
               this.photoHeight=byteBuffer.getShort(10);
               this.photoFormat=(int)(this.responseContent[12]&0xFF);
               this.photoMode=(int)this.responseContent[13];
               this.photoAmount=byteBuffer.getShort(14);
               // photoTimes is a full big-endian int at offsets 16 to 19; bytes 20 and 21 do not
               // reach any field, and quality comes from byte 22.
               this.photoTimes=byteBuffer.getInt(16);
               int rsvd0=(int)this.responseContent[20];
               int rsvd1=(int)this.responseContent[21];
               this.photoQuality=(int)this.responseContent[22];
            }
        }      
    }
    
    public int getPhotoWidth(){
        return photoWidth;
    }
    
    public int getPhotoHeight(){
        return photoHeight;
    }
    public int getPhotoFormat(){
        return photoFormat;
    }
    
    public int getPhotoMode(){
        return photoMode;
    }
    
    public int getPhotoAmount(){
        return photoAmount;
    }
    
    public int getPhotoQuality(){
        return photoQuality;
    }
    
    public int getPhotoTimes(){
        return photoTimes;
    }
}
