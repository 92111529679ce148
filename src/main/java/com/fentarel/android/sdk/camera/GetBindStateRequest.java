/*
 * Reads the bind state with command 0x00 0x31. Reply byte 8 is copied into bindState only when the
 * echoed identifiers match and the status short at offset 4 is zero.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetBindStateRequest extends BaseCamRequest{
	private int bindState=0x00;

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
		command[6]=0x31;
	}

	public int getBindState(){
		return bindState;
	}
	@Override
	protected void parseResponse() {
		if(responseContent[6]==(byte)0x00&&responseContent[7]==(byte)0x31){
			ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
			resultCode=byteBuffer.getShort(4);
			if(this.resultCode==0){
				 // On any other status the previous bindState, 0 at first, is kept.
				 this.bindState=responseContent[8];
			}
		}
	}

	
}
