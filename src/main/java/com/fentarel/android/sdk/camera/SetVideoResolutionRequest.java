/*
 * Builds a command that sets video width, height and frame rate, exposes those values through
 * getters, and reads the result code from the reply.
 */
package com.fentarel.android.sdk.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SetVideoResolutionRequest extends BaseCamRequest {
	private int videoWidth = 1920;
	private int videoHeight = 1080;
	private int videoFPS = 30;

	public SetVideoResolutionRequest(int videoWidth, int videoHeight, int videoFPS) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.videoFPS = videoFPS;
	}

	@Override
	protected void setMsgLen() {
		msgLen = 7;
	}

	@Override
	protected void createRequest() {

		// msgLen 7 gives 12 bytes. For 1920x1080 at 30 fps, bytes 7–11 are 07 80 04 38 1E.
		command = new byte[msgLen + 5];
		command[0] = (byte) msgLen;
		command[1] = (byte) senderId;
		command[2] = 0x00;

		command[5] = 0x00;

		command[6] = 0x08;

		ByteBuffer b = ByteBuffer.wrap(command);
		b.order(ByteOrder.BIG_ENDIAN);
		// The short casts keep only the low 16 bits of width and height.
		b.putShort(7, (short) videoWidth);
		b.putShort(9, (short) videoHeight);
		// The frame rate fills a single byte, so only its low 8 bits are sent.
		command[11] = (byte) videoFPS;
	}

	/**
	 * The getters return the values as passed to the constructor, not as narrowed in the frame.
	 */
	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoFPS() {
		return videoFPS;
	}

	@Override
	protected void parseResponse() {
		// A reply whose byte 7 is not 0x08 leaves resultCode unchanged.
		if (responseContent[7] != 0x08)
			return;

		ByteBuffer b = ByteBuffer.wrap(responseContent);
		b.order(ByteOrder.BIG_ENDIAN);
		resultCode = b.getShort(4);
	}
}
