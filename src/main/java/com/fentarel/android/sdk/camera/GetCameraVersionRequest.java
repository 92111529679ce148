/*
 * Reads firmware identification with command 0x00 0x17, and the reply check looks only at byte 7.
 * A zero-status reply is split into four parts: an 8-byte ASCII name at offset 8, three version
 * bytes at offsets 16 to 18, a 5-byte ASCII branch at offset 19, and a big-endian int at offset
 * 24. That int is handed to TimeUtil to produce a formatted build time.
 */
package com.fentarel.android.sdk.camera;

import com.fentarel.android.sdk.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetCameraVersionRequest extends BaseCamRequest {
    private String versionName="";
    private String versionCode="";
    private int  reallyVersionCode=0x00;
    private String branch="";
    private String buildTime="";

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
        command[6]=0x17;
    }

    @Override
    protected void parseResponse() {
        if(responseContent[7]==(byte)0x17){
            ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
            resultCode=byteBuffer.getShort(4);
            if(this.resultCode==0){
                byte[] nameBuff = new byte[8];
                System.arraycopy(responseContent, 8, nameBuff, 0, 8);
                try {
                    // String.trim strips every character up to U+0020, so trailing NUL or space
                    // padding is removed. If decoding throws, versionName keeps its prior value
                    // and parsing continues.
                    this.versionName =new String(nameBuff,"US-ASCII").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                
               int major = responseContent[16];
               int minor = responseContent[17];
               int last = responseContent[18];
               
               // For bytes 1, 2 and 3 this gives "1.2.3" and a reallyVersionCode of 100+20+3 =
               // 123; the bytes are signed, so 0xFF prints as -1.
               this.versionCode =String.format("%d.%d.%d", major, minor, last);
               this.reallyVersionCode = 100*major+10*minor+last;
               
               byte[] branchBuff = new byte[5];
               System.arraycopy(responseContent, 19, branchBuff, 0, 5);
               try {
                this.branch = new String(branchBuff,"US-ASCII").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
               
               int time = byteBuffer.getInt(24);
               // The raw int goes to TimeUtil with a yyyy/MM/dd HH:mm pattern, and the returned
               // text becomes buildTime.
               this.buildTime = TimeUtil.getFormatUTCTimeFromTimestamp(time,
                        "yyyy/MM/dd HH:mm");
            }
        }      
    }
    
    public String getVersionName(){
        return versionName;
    }
    
    public String getVersionCode(){
        return versionCode;
    }
    
    public int getReallyVersionCode(){
        return reallyVersionCode;
    }
    
    public String getBranch(){
        return branch;
    }
    
    public String getBuildTime(){
        return buildTime;
    }

}
