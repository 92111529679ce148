/*
 * Base for fca requests: a fixed request type, header byte fields, and a result code that stays -1
 * until parseResponse sets it.
 */
package com.fentarel.android.sdk.autopilot.fca;

import com.fentarel.android.sdk.net.BaseRequest;

public abstract class BaseAutopilotRequest extends BaseRequest{
	
	@Override
	public int getRequestType() {
		return 48;
	}
	
	public int getResultCode(){
		return resultCode;
	}
	
	protected byte headerType = 0x1c;
	protected byte flags = 0x00;
	protected byte statusFlags = 0x00;
	
	protected int resultCode = -1;
}
