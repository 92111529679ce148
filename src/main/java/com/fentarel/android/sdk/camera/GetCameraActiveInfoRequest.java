/*
 * Polls runtime camera state with command 0x10 0x10 and decodes a fixed big-endian layout from a
 * matching zero-status reply. The layout has three ints at offsets 8, 12 and 16, two unsigned
 * bytes at 20 and 21, two unsigned shorts at 22 and 24, and an int at 26. The reply therefore
 * needs at least 30 bytes, or the buffer reads throw IndexOutOfBoundsException.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetCameraActiveInfoRequest extends BaseCamRequest {
    private int shutterTimeNum;
    private int shutterTimeDem;
    private int sdcardTotalSize=0x00;
    private int sdcardRemainSize=0x00;
    private int recordTimeLength=0x00;
    private int isoValue=0x00;
    private int reserved1=0x00;
    private int reserved2=0x00;
    private int reserved3=0x00;
    private int cameraStatus=0x00;
    private int cameraMode=0x00;
    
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
        command[6]=0x10;
    }
    
    public int getSDcardTotalSize(){
        return sdcardTotalSize;
    }
    
    public int getSDcardRemainSize(){
        return sdcardRemainSize;
    }
    
    public int getRecordTimeLength(){
        return recordTimeLength;
    }
    
    public int getCameraStatus(){
        return cameraStatus;
    }
    
    public int getCameraMode(){
        return cameraMode;
    }
    
    public int getISOValue(){
        return isoValue;
    }
    
    public int getShutterTimeDem(){
        return shutterTimeDem;
    }
    
    public int getShutterTimeNum(){
        return shutterTimeNum;
    }
    
    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x10&&responseContent[7]==(byte)0x10){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                // These three are read as signed ints, so a value at or above 0x80000000 comes
                // back negative.
                this.sdcardTotalSize=byteBuffer.getInt(8);
                this.sdcardRemainSize=byteBuffer.getInt(12);
                this.recordTimeLength=byteBuffer.getInt(16);
                // Masking with 0xFF maps 0x80 to 128 rather than -128.
                this.cameraStatus = (int) (responseContent[20] & 0xFF);
                this.cameraMode = (int) (responseContent[21] & 0xFF);
                
                // The mask keeps the shorts unsigned, so 0xFFFF becomes 65535 instead of -1.
                this.shutterTimeNum = byteBuffer.getShort(22)&0xFFFF;
                this.shutterTimeDem = byteBuffer.getShort(24)&0xFFFF;
                
                this.isoValue = byteBuffer.getInt(26);
            }
        }      
    }

}
