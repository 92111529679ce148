/*
 * Sends the file format for recording as one byte under command id 0x32 and reads the result code
 * from the reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetFileFormatOnRecordRequest extends BaseCamRequest{
	
	/**录像的文件编码*/
	private int fileFormat = 0;
	
	/**
	 * 设置录像时文件编码的格式
	 * @param fileFormat
	 */
	public SetFileFormatOnRecordRequest(int fileFormat){
		// Only the low 8 bits of this value are sent.
		this.fileFormat = fileFormat;
	}

	@Override
	protected void setMsgLen() {
		// Gives an 8-byte command whose last index, 7, holds the format.
		msgLen = 3;
	}
	
	/**
	 * 格式
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---录像文件的格式---|---checksum---|
	 */
	@Override
	protected void createRequest() {
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		// reserve
		command[(byte)index++] = (byte)0x00;
		/*球机命令的ID*/
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		/*命令ID*/
		command[(byte)index++] = (byte)0x32;
		/*设置数值*/
		command[(byte)index++] = (byte)fileFormat;
		
	}

	@Override
	protected void parseResponse() {
		// Requires byte 6 to be zero and byte 7 to echo 0x32; any other reply leaves resultCode as
		// it was.
		if(responseContent[6] == 0x00 && responseContent[7] == 0x32){
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}

}
