/*
 * Builds a frame of msgLen bytes with byte 0 set to that length and byte 1 set to 5. setMsgLen
 * changes nothing, so the size is whatever msgLen already holds.
 */
package com.fentarel.android.sdk.autopilot.fca;

public class FileReadyRequest extends BaseAutopilotRequest {
	public FileReadyRequest(int fileId) {
		this.fileId = fileId;
	}

	@Override
	public void setMsgLen() {
	}

	@Override
	public void createRequest() {
		this.command = new byte[msgLen];
		this.command[0] = (byte) this.msgLen;
		this.command[1] = 5;
	}

	@Override
	protected void parseResponse() {
		if (this.responseContent != null) {
			byte[] data = this.responseContent;
		}

	}

	private int fileId;
}
