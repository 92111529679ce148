/*
 * Sends a photo width and height as two big-endian shorts under command id 0x09 and reads the
 * result code from the reply. The constructor replaces the 4160 by 3120 defaults, and the getters
 * return the values as they were passed in.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置拍照大小
 *
 */
public class SetPhotoSizeRequest extends BaseCamRequest{
	
	/**照片的宽度*/
	private int photoWidth = 4160;
	/**照片的高度度*/
	private int photoHeight = 3120;

	public SetPhotoSizeRequest(int photoWidth, int photoHeight){
		this.photoWidth = photoWidth;
		this.photoHeight = photoHeight;
	}
	
	@Override
	protected void setMsgLen() {
		// Four payload bytes plus 2, giving the 11-byte buffer that the two shorts fill from index
		// 7 to 10.
		msgLen = 6;
	}
	
	/**
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---PhotoSize width ---|---PhotoSize height---|---checkSum---|
	 */
	protected void createRequest(){
		int index =0;
		command = new byte[msgLen + 5];
		// 长度
		command[(byte)index++] = (byte)msgLen;
		// 发送对象
		command[(byte)index++] = (byte)senderId;
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		// 命令ID
		command[(byte)index++] = (byte)0x09;

		// The absolute puts leave index at 7; 4160 x 3120 becomes 10 40 0C 30, and dimensions
		// above 65535 keep only their low 16 bits.
		ByteBuffer byteBuffer = ByteBuffer.wrap(command);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		/*设置照片width*/
		byteBuffer.putShort(7, (short)photoWidth);
		/*设置照片height*/
		byteBuffer.putShort(9, (short)photoHeight);
	}

	public int getPhotoWidth() {
		return photoWidth;
	}


	public int getPhotoHeight() {
		return photoHeight;
	}


	@Override
	protected void parseResponse() {
		// resultCode changes only when reply byte 7 is 0x09.
		if (responseContent[7] == 0x09) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
	        byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}

}
