/*
 * Queries image tuning values with command 0x10 0x17; a matching reply with status 0 supplies five
 * signed bytes at offsets 8 through 12. The wire order is brightness, contrast, saturation, hue,
 * sharpness, which differs from the field declaration order.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetCameraColorfulInfoRequest extends BaseCamRequest {
    private int saturationValue=0x00;
    private int brightnessValue=0x00;
    private int hueValue=0x00;
    private int contrastValue=0x00;
    private int sharpnessValue=0x00;
    @Override
    protected void setMsgLen() {
        msgLen=2;
    }

    @Override
    protected void createRequest() {
        // Bytes 3 and 4 are left at zero by array initialisation; only the length, sender and
        // command bytes are set.
        command=new byte[msgLen+5];
        command[0]=(byte)0x02;//msg_len
        command[1]=senderId;
        command[2]=0x00;//receive id
        command[5]=0x10;
        command[6]=0x17;
    }
    
    public int getSaturationValue(){
        return saturationValue;
    }
    
    public int getBrightnessValue(){
        return brightnessValue;
    }
    
    public int getHueValue(){
        return hueValue;
    }
    
    public int getContrastValue(){
        return contrastValue;
    }
    
    public int getSharpnessValue(){
        return sharpnessValue;
    }

    @Override
    protected void parseResponse() {
        if(responseContent[6]==(byte)0x10&&responseContent[7]==(byte)0x17){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
               // The bytes are sign-extended without masking, so a wire value of 0xF6 reads as
               // -10, and the getters return it unchanged.
               this.brightnessValue=responseContent[8];
               this.contrastValue=responseContent[9];
               this.saturationValue=responseContent[10];
               this.hueValue=responseContent[11];
               this.sharpnessValue=responseContent[12];
            }
        }      
    }

}
