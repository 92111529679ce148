/*
 * Sends the STATUS command and keeps the 'status' string from a JSON reply whose result code is 1.
 */
package com.fentarel.android.sdk.connector;

import com.fentarel.android.sdk.net.adc.AdcBaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdcGetWifiStatusRequest extends AdcBaseRequest {

    /**
     * Null until a successful reply carrying 'status' is parsed; a later failed reply leaves the
     * previous value.
     */
    private String status;

    @Override
    public void setMsgLen() {
        //no implementation.
    }

    @Override
    protected void parseResponse() throws JSONException {
        JSONObject jsonOBJ = new JSONObject(responseContent);
        resultCode = Integer.valueOf(jsonOBJ.getString("resultCode"));

        if (resultCode == 1) {

            if (jsonOBJ.has("status")) {
                status = jsonOBJ.getString("status");
            }
        }
    }

    @Override
    public void createRequest() {
        command = "CMD=STATUS";
    }

    public String getStatus() {
        return status;
    }
}
