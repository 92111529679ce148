/*
 * Sends a storage folder name as raw bytes under command id 0x3D and reads the result code from
 * the reply. The constructor checks the name once. That check keeps msgLen, which is derived from
 * the name's length, small enough for the one-byte length field.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置文件保存路径类:
 *
 */
public class SetMediaFolderRequest extends BaseCamRequest{
	
	/**文件夹路径*/
	private byte[] folderName;
	
	/**文件路径的最大长度*/
	private final static int MAX_MEDIA_FOLDER_LENGTH = 64;
	
	
	/**
	 * 设置文件保存路径
	 * @param folderName
	 */
	public SetMediaFolderRequest(byte[] folderName){
		if (null == folderName)
			throw new IllegalArgumentException("Error ! folder name can not be set null!");
		
		// At most 64 bytes are allowed, so msgLen is at most 66 and fits the length byte; an empty
		// array is accepted and gives a 7-byte command.
		if (folderName.length > MAX_MEDIA_FOLDER_LENGTH)
			throw new IllegalArgumentException("Error ! folder name max set " + MAX_MEDIA_FOLDER_LENGTH + " byte!");
		
		// The caller's array is kept by reference, so changes made to it before createRequest runs
		// end up in the command.
		this.folderName = folderName;
	}
	
	@Override
	protected void setMsgLen() {
		msgLen = folderName.length + 2;
	}

	@Override
	protected void createRequest() {
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		/*设置长度*/
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		// 状态
		command[(byte)index++] = (byte)0x00;
		/*球机命令的ID*/
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		command[(byte)index++] = 0x00;
		/*球机命令ID*/
		command[(byte)index++] = (byte)0x3D;
		/*设置值*/
		System.arraycopy(folderName, 0, command, 7, folderName.length);
		
	}

	@Override
	protected void parseResponse() {
		// Reply bytes 6 and 7 must be 0x00 and 0x3D; otherwise resultCode keeps its earlier value.
		if (responseContent[6] == 0x00 && responseContent[7] == 0x3D) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}
	
}
