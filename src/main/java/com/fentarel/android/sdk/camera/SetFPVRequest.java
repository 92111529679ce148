/*
 * Encodes a video stream size and frame rate under command id 0x0C and reads the result code from
 * the reply. The constructor replaces the 1080, 720 and 30 defaults, and the getters return the
 * values as they were passed in.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置FPV类，图传
 *
 */
public class SetFPVRequest extends BaseCamRequest{
	
	/**FPV宽度*/
	private int fpvWidth = 1080;
	/**FPV高度*/
	private int videoHeight = 720;
	/**FPV视频帧率*/
	private int fps = 30;
	
	/**
	 * FPV数据
	 * @param fpvWidth
	 * @param videoHeight
	 * @param fps
	 */
	public SetFPVRequest(int fpvWidth, int videoHeight, int fps){
		this.fpvWidth = fpvWidth;
		this.videoHeight = videoHeight;
		this.fps = fps;
	}

	@Override
	protected void setMsgLen() {
		// Five payload bytes plus 2: a 12-byte command with the width at 7 and 8, the height at 9
		// and 10, and fps at 11.
		msgLen = 7;
	}
	
	/**
	 * 格式：
	 * |---0xfc---|---0xfd---|---len---|---0xfe---|---0x00---|---sender id---|---0x00---|---0x00---|---0x00---|---cmd id---|---宽度---|---高度---|---FPS---|---checksum---|
	 */	
	protected void createRequest() {
		
		int index =0;
		/*初始化命令的缓冲区*/
		command = new byte[msgLen + 5];
		command[(byte)index++] = (byte)msgLen;
		/*设置接收者ID*/
		command[(byte)index++] = (byte)senderId;
		// 固定值
		command[(byte)index++] = (byte)0x00;
		/*命令ID*/
		command[(byte)(byte)index++] = (byte)0x00;
		command[(byte)(byte)index++] = (byte)0x00;
		command[(byte)(byte)index++] = (byte)0x00;
		/*命令ID*/
		command[(byte)index++] = (byte)0x0C;
		/*设置数值*/
		ByteBuffer byteBuffer = ByteBuffer.wrap(command);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		// Absolute big-endian puts: 1280 x 720 at 30 fps gives 05 00, 02 D0 and 1E; values above
		// 65535 keep only their low 16 bits.
		byteBuffer.putShort(7, (short)fpvWidth);
		byteBuffer.putShort(9, (short)videoHeight);
		command[11] = (byte)fps;
	}

	@Override
	protected void parseResponse() {
		// resultCode changes only when reply byte 7 is 0x0C.
		if(responseContent[7] == 0x0C){
			ByteBuffer byteBuffer = ByteBuffer.wrap(responseContent);
			byteBuffer.order(ByteOrder.BIG_ENDIAN);
	        resultCode = byteBuffer.getShort(4);
		}
	}

	public int getFpvWidth() {
		return fpvWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getFPS() {
		return fps;
	}
	
}
