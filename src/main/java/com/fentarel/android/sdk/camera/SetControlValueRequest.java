/*
 * Sends a one-byte control value under command id 0x2D; parseResponse does nothing, so a reply
 * leaves resultCode unchanged.
 */
package com.fentarel.android.sdk.camera;

/**
 * 控制命令
 */
public class SetControlValueRequest extends BaseCamRequest{
	
	/**具体数值*/
	private int controlValue = 0x02;
	
	/**
	 * 构造函数
	 * @param controlValue
	 */
	public SetControlValueRequest(int controlValue){
		// Overrides the 0x02 default; only the low 8 bits reach the wire, so 258 is sent as 0x02.
		this.controlValue = controlValue;
	}

	@Override
	protected void setMsgLen() {
		// Gives an 8-byte command: seven header bytes, then the value at index 7.
		msgLen = 3;
	}
	/**
	 * 格式：
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---控制的数值---|---checksum---|
	 */	
	protected void createRequest(){
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		// 命令
		command[(byte)index++] = (byte)0x00;
		/*发出命令ID*/
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		/*命令ID*/
		command[(byte)index++] = (byte)0x2D;
		/*设置数值*/
		command[(byte)index++] = (byte)controlValue;
	}

	
	@Override
	protected void parseResponse() {
		
	}
}
