/*
 * Fetches a group of settings with command 0x10 0x11 and unpacks five single bytes, at offsets 8
 * through 12, from a matching zero-status reply. Each getter returns only what the last successful
 * parse stored, so all of them read 0 until such a reply has been parsed.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetCamera3AInfoRequest extends BaseCamRequest {
    private int cameraAEMode=0x00;
    private int cameraMeterMode=0x00;
    private int cameraFlickerMode=0x00;
    private int evDem;
    private int evNum;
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
        command[6]=0x11;
    }
    
    public int getCameraAEMode(){
        return cameraAEMode;
    }
    public int getCameraMeterMode(){
        return cameraMeterMode;
    }
    public int getEvDem(){
        return evDem;
    }
    public int getEvNum(){
        return evNum;
    }
    public int getCameraFlickerMode(){
        return cameraFlickerMode;
    }
    
    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x10&&responseContent[7]==(byte)0x11){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                this.cameraAEMode=responseContent[8];
                // Byte 9 goes to evNum and byte 10 to evDem, the reverse of the field declaration
                // order; both are sign-extended, so 0xFF becomes -1.
                this.evNum=responseContent[9];
                this.evDem=responseContent[10];
                this.cameraMeterMode=responseContent[11];
                this.cameraFlickerMode=responseContent[12];
                
            }
        }      
    }
}
