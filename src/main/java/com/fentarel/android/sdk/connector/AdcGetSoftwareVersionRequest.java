/*
 * Sends the GET_VERSION command and keeps the 'version' string from a JSON reply whose result code
 * is 1.
 */
package com.fentarel.android.sdk.connector;

import com.fentarel.android.sdk.net.adc.AdcBaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdcGetSoftwareVersionRequest extends AdcBaseRequest {
    /**
     * Starts as "", so getSoftwareVersion never returns null, even when the reply fails or has no
     * 'version' key.
     */
    private String softwareVersion = "";

    @Override
    public void setMsgLen() {
        //no implementation.

    }
    @Override
    protected void parseResponse() throws JSONException {
        JSONObject jsonOBJ = new JSONObject(responseContent);
        // A missing or non-numeric 'resultCode' throws here, so nothing below runs.
        resultCode = Integer.valueOf(jsonOBJ.getString("resultCode"));
        if (resultCode == 1) {

            if(jsonOBJ.has("version")){
                softwareVersion = jsonOBJ.getString("version");
            }
        }
    }

    @Override
    public void createRequest() {
        command = "CMD=GET_VERSION";
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
