/*
 * Builds a seven-byte command ending in identifier bytes 0x00 0x19. On a reply whose byte 7 is
 * 0x19, it reads the big-endian status short at offset 4 into resultCode.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FormatSDcardRequest extends BaseCamRequest { 

    @Override
    protected void setMsgLen() {
        msgLen=2;
    }

	@Override
	protected void createRequest() {
		// msgLen must already be 2 here, which gives a 7-byte array; bytes 3 and 4 stay zero.
		command=new byte[msgLen+5];
        command[0]=(byte)0x02;//msg_len
        command[1]=senderId;
        command[2]=0x00;//receive id
        command[5]=0x00;
        command[6]=0x19;
	}

	@Override
	protected void parseResponse() {
		if(responseContent[7]==(byte)0x19){
			ByteBuffer byteBuffer=ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
			resultCode=byteBuffer.getShort(4);
		}      
	}

}
