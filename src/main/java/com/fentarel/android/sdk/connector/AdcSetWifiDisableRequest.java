/*
 * Sends the DISCONNECT command and records only the numeric result code from the JSON reply. A
 * missing or non-numeric 'resultCode' makes parseResponse throw.
 */
package com.fentarel.android.sdk.connector;

import com.fentarel.android.sdk.net.adc.AdcBaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdcSetWifiDisableRequest extends AdcBaseRequest {

    @Override
    public void setMsgLen() {
        //do nothing
    }

    @Override
    protected void parseResponse() throws JSONException {
        JSONObject jsonOBJ = new JSONObject(responseContent);
        resultCode = Integer.valueOf(jsonOBJ.getString("resultCode"));
    }

    @Override
    public void createRequest() {
        command = "CMD=DISCONNECT";
    }
}
