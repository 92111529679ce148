/*
 * Packs stick bytes, optionally followed by extra bytes, into a frame whose byte 0 is the total
 * length and whose byte 1 is 0 for sticks only or 0x03 when extra data is present.
 */
package com.fentarel.android.sdk.autopilot.fca;

/**
 * Rocker Control command
 * 
 */
public class RockerControlRequest extends BaseAutopilotRequest {
	/**
	 * Sticks-only form. stickData must be non-null, because both builders read its length.
	 */
	public RockerControlRequest(byte[] stickData) {
		this(stickData, null);
	}

	public RockerControlRequest(byte[] stickData,
			byte[] extraData) {
		this.stickData = stickData;
		this.extraData = extraData;
	}

	@Override
	public void setMsgLen() {
		if (this.extraData == null) {
			this.msgLen = (2 + this.stickData.length);
			return;
		}
		this.msgLen = (2 + this.stickData.length + this.extraData.length);
	}

	@Override
	public void createRequest() {
		this.command = new byte[this.msgLen];
		this.command[0] = (byte) this.msgLen;
		if (this.extraData == null) {
			this.command[1] = 0;
			System.arraycopy(this.stickData, 0, this.command, 2,
					this.stickData.length);
		} else {
			this.command[1] = 0x03;
			System.arraycopy(this.stickData, 0, this.command, 2,
					this.stickData.length);
			// With 8 stick bytes and 4 extra bytes, the frame is 14 bytes long and the extra data
			// starts at index 10.
			System.arraycopy(this.extraData, 0, this.command,
					2 + this.stickData.length, this.extraData.length);
		}
	}

	

	@Override
	protected void parseResponse() {
	}

	private byte[] stickData;
	private byte[] extraData = null;
}
