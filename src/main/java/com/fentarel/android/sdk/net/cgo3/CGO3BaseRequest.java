package com.fentarel.android.sdk.net.cgo3;

import org.json.JSONException;

/**
 * Base of the camera's HTTP-CGI requests. RequestExecutor posts getRequestParas() to getUrl(), keeps
 * the reply body in responseContent and then calls parseResponse().
 */
public abstract class CGO3BaseRequest
{
	boolean valid;

	String errorMsg;

	protected String responseContent;

	protected int resultCode = -1;

	public abstract void createRequestBody() throws JSONException;

	public abstract void parseResponse() throws JSONException;

	public abstract String getUrl();

	/**
	 * The POST body; the requests carry their arguments in the URL.
	 */
	public String getRequestParas()
	{
		return "";
	}

	public boolean isValid()
	{
		return valid;
	}

	public void setResultCode(int resultCode)
	{
		this.resultCode = resultCode;
	}

	public int getResultCode()
	{
		return resultCode;
	}
}
