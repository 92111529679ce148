/*
 * Base for cgo3p requests: a fixed request type, a device id that subclasses write to byte 1, and
 * a result code left at -1.
 */
package com.fentarel.android.sdk.autopilot.cgo3p;

import com.fentarel.android.sdk.net.BaseRequest;

public abstract class BaseAutopilotRequest extends BaseRequest {

	public BaseAutopilotRequest(){
		
	}
	
	@Override
	public int getRequestType() {
		return 87;
	}

	public int getResultCode() {
		return resultCode;
	}

	protected byte protocolVersion = 0x01;
	protected byte deviceId = 0x01;
	protected int resultCode = -1;

}
