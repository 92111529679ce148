/*
 * Abstract base for these requests. It holds fixed header constants for the handshake byte and the
 * target and sender ids, per-instance length and sequence bytes, a result code that stays -1 until
 * set, and request type 86.
 */
package com.fentarel.android.sdk.net.cgo3p;

import com.fentarel.android.sdk.net.BaseRequest;

public abstract class CGO3PlusRequest extends BaseRequest
{

	protected static final byte hand = (byte) 0xfe;
	
	protected byte len = 1;
	
	protected byte seq = 1;

	protected static final byte targetid = 3;

	protected static final byte targetcomid = 0;

	protected static final byte senderid = 4;

	protected static final byte sendercomid = 0;
	
	protected int resultCode=-1;
	
	public int getResultCode()
	{
		return resultCode;
	}

	@Override
	public int getRequestType()
	{
		return 86;
	}

}
