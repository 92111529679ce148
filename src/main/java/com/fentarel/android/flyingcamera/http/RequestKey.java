/*
 * String keys shared by the request code; HTTP_CODE is the bundle key under which HTTPRequestUtil
 * stores the status or error code.
 */
package com.fentarel.android.flyingcamera.http;

public interface RequestKey {
	String SERVICE_ADDRESS="ServerAddress";
	String SERVICE_TOKEN="serviceToken";
	String IMEI ="imei";
	String REQUEST_TYPE="Type";
	String MSG = "msg";
	String TOKEN = "Token";
	String USER="UserInfo";
	String RESULT_CODE="rval";
	String CONNECTIONSTRING ="ConnectionString";
	String HTTP_CODE = "httpCode";
	String MAX_COUNT="count";
	String UPDATE_DOWNLOADURL="downloadUrl";
}
