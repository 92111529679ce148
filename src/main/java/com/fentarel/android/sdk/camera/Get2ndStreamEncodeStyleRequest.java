/*
 * Requests command 0x00 0x40. When the reply echoes that pair at bytes 6 and 7 and the status is
 * zero, reply byte 8 is kept as secondStreamEncodeStyle.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Get2ndStreamEncodeStyleRequest extends BaseCamRequest{
	private int secondStreamEncodeStyle;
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
		command[6]=0x40;
	}

	public int get2ndEncodeStyle(){
		return secondStreamEncodeStyle;
	}
	@Override
	protected void parseResponse() {
		if(responseContent[6]==(byte)0x00&&responseContent[7]==(byte)0x40){
			ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
			resultCode=byteBuffer.getShort(4);
			if(this.resultCode==0){
				 // The byte is sign-extended, so 0x80 reads back as -128; the field stays 0 until
				 // a matching reply has been parsed.
				 secondStreamEncodeStyle=
						 responseContent[8];
			}
		}
	}

	
   
}
