/*
 * Builds a command of payload length plus 8 bytes whose header carries the project number at byte
 * 4 and the plan number at byte 6, around the fixed bytes 4,0 and 0. Both keep only their low 8
 * bits, so project 259 writes 3. A null payload becomes 20 zero bytes, giving a 28-byte command.
 */
package com.fentarel.android.sdk.autopilot.cgo3p;

public class SendCmd2AutopilotRequest extends BaseAutopilotRequest {
	private byte payload[];
	private int mProjectNumber = 0;
	private int mPlanNumber = 0;

	public SendCmd2AutopilotRequest(int projectNumber, int planNumber,
			byte paramsValues[]) {
		if (paramsValues == null) {
			paramsValues = new byte[20];
		}
		this.payload = paramsValues;
		this.mProjectNumber = projectNumber;
		this.mPlanNumber = planNumber;
	}

	@Override
	protected void setMsgLen() {
		this.msgLen = (this.payload.length + 8);
	}

	@Override
	protected void createRequest() {
		this.command = new byte[this.msgLen];
		this.command[0] = (byte) this.payload.length;
		this.command[1] = this.deviceId;

		this.command[2] = 4;
		this.command[3] = 0;
		this.command[4] = (byte) this.mProjectNumber;
		this.command[5] = 0;
		this.command[6] = (byte) this.mPlanNumber;

		System.arraycopy(this.payload, 0, this.command, 7, this.payload.length);
	}

	@Override
	protected void parseResponse() {

	}
}
