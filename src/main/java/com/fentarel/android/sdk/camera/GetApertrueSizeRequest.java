/*
 * Asks for the aperture size with command 0x20 0x06. On a matching zero-status reply it reads a
 * big-endian short at offset 8.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetApertrueSizeRequest extends BaseCamRequest{
    private int apertureSize;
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
        command[5]=0x20;
        command[6]=0x06;
	}

	public int getApertureSize(){
	    return apertureSize;
	}
	@Override
	protected void parseResponse() {
		if(responseContent[6]==(byte)0x20&&responseContent[7]==(byte)0x06){
			ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
			resultCode=byteBuffer.getShort(4);
			if(this.resultCode==0){
			    // getShort is signed and no mask is applied, so a wire value of 0x8000 gives
			    // -32768 rather than 32768.
			    this.apertureSize=byteBuffer.getShort(8);
			}
		}
	}

	
}
