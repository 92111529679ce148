/*
 * Sends a password under command id 0x1F, laid out like the drone-name request, and reads the
 * result code from the reply.
 */
package com.fentarel.android.sdk.camera;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置Drone密码类
 *
 */
public class SetDronePwdRequest extends BaseCamRequest{
	
	/** 设置的Drone密码 */
	private byte[] password = new byte[5];
	
	public SetDronePwdRequest(String pwd){
		// TextUtils.isEmpty is true for both null and an empty string, so either case keeps the
		// five zero bytes from the field default.
		if(!TextUtils.isEmpty(pwd)){
			password = pwd.getBytes();
		}
	}

	@Override
	protected void setMsgLen() {
		// The length varies with the password: a 6-byte password gives msgLen 8 and a 13-byte
		// command, with the password at indices 7 to 12.
		msgLen = password.length + 2;
	}
	
	/**
	 * 请求信号格式
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---DronePwd---|---checksum---|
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
		command[(byte)index++] = (byte)0x00;
		/*发出命令的ID*/
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		command[(byte)index++] = (byte)0x00;
		/*命令ID*/
		command[(byte)index++] = (byte)0x1F;
		/*设置密码*/
		System.arraycopy(password, 0, command, 7, password.length);
	}

	@Override
	protected void parseResponse() {
		// Only a reply whose byte 7 is 0x1F updates resultCode, which is taken big-endian from
		// bytes 4 and 5.
		if (responseContent[7] == 0x1F) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}
}
