/*
 * Common base for camera requests: each one reports request type 0x28, and resultCode stays -1
 * until a subclass's parseResponse sets it.
 */
package com.fentarel.android.sdk.camera;

import com.fentarel.android.sdk.net.BaseRequest;

public abstract class BaseCamRequest extends BaseRequest {

	protected byte headerFlag = 0x18;

	protected byte senderId = 0;

	protected int resultCode = -1;

	@Override
	public int getRequestType() {
		return 0x28;
	}

	public int getResultCode() {
		return resultCode;
	}

}
