/*
 * Sends an EV value as a numerator and denominator pair under command id 0x0F and reads the result
 * code from the reply. The getters return the pair as it was passed in, not as truncated for
 * sending.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置EV值的类
 *
 */
public class SetEVRequest extends BaseCamRequest{
	
	/**EV的数值*/
	private int numerator = 0;
	private int denominator = 0;
	
	public SetEVRequest(int numerator, int denominator){
		this.numerator = numerator;
		this.denominator = denominator;
	}

	@Override
	protected void setMsgLen() {
		// Two payload bytes plus 2, giving a 9-byte command.
		msgLen = 4;
	}
	
	/**格式
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---EV值---|---checksum---|
	 */	
	protected void createRequest(){
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		// reserve
		command[(byte)index++] = 0x00;
		/*球机命令的ID*/
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		/*命令ID*/
		command[(byte)index++] = 0x0F;
		/*设置数值*/
		command[(byte)index++] = (byte)numerator;
		command[(byte)index++] = (byte)denominator;
	}

	@Override
	protected void parseResponse() {
		if(responseContent[7] == 0x0F){
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}

	public int getNumerator() {
		return numerator;
	}

	public int getDenominator() {
		return denominator;
	}

}
