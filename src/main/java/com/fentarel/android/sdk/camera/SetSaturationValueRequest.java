/*
 * Sends a saturation setting as one byte under command id 0x37 and reads the result code from the
 * reply; the value comes from Saturation.saturationValue() at construction.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetSaturationValueRequest extends BaseCamRequest{
	
	private int saturationValue;
	
	public SetSaturationValueRequest(Saturation saturation){
		this.saturationValue = saturation.saturationValue();
	}

	@Override
	protected void setMsgLen() {
		msgLen = 3;
	}
	
	protected void createRequest(){
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		// msgLen 3 gives an 8-byte buffer, which these eight writes fill exactly.
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		// 状态
		command[(byte)index++] = (byte)0x00;
		/*发出命令的ID*/
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		/*命令ID*/
		command[(byte)index++] = 0x37;
		/*设置饱和度值*/
		command[(byte)index++]=(byte)saturationValue;
		
	}

	@Override
	protected void parseResponse() {
		// Reply bytes 6 and 7 must be 0x00 and 0x37; otherwise resultCode keeps its earlier value.
		if (responseContent[6] == (byte) 0x00 && responseContent[7] == (byte)0x37) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}
}
