/*
 * Asks the camera to delete a file by sending its name as ASCII under command ID 0x1B, and the
 * command length follows the name's byte count.
 */
package com.fentarel.android.sdk.camera;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class DeleteFileRequest extends BaseCamRequest {

	/**
	 * When neither constructor replaces it, 16 zero bytes are sent and msgLen becomes 18.
	 */
	private byte[] fileNameBytes = new byte[16];

	public DeleteFileRequest(String fileName) {
		if (!TextUtils.isEmpty(fileName) && fileName.startsWith("Breeze_")
				&& fileName.length() > 6) {
			// Keeps what follows the first underscore, so the seven-character prefix is dropped.
			int startIndex = fileName.indexOf("_") + 1;
			fileName = fileName.substring(startIndex);
			fileNameBytes = fileName.getBytes(Charset.forName("ASCII"));
		}
	}
	
	
	public DeleteFileRequest(String fileName,int filetype) {
		if (!TextUtils.isEmpty(fileName)) {
			// Cuts the name at its last dot, so IMG0001.jpg becomes IMG0001; a name with no dot
			// makes lastIndexOf return -1 and substring throw.
			fileName = fileName.substring(0,fileName.lastIndexOf("."));
			fileNameBytes = fileName.getBytes(Charset.forName("ASCII"));
		}
		
	}

	@Override
	protected void setMsgLen() {
		this.msgLen = fileNameBytes.length + 2;
	}

	@Override
	protected void createRequest() {
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = senderId;
		command[2] = 0;
		command[5] = 0;
		command[6] = 0x1B;// 指令ID
		System.arraycopy(fileNameBytes, 0, command, 7, fileNameBytes.length);
	}

	@Override
	protected void parseResponse() {
		if (responseContent[7] == 0x1B) {
			ByteBuffer buffer = ByteBuffer.wrap(responseContent);
			buffer.order(ByteOrder.BIG_ENDIAN);
			resultCode = (int) buffer.getShort(4);
		}
	}

}
