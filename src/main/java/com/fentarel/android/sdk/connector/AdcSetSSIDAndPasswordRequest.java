/*
 * Sends a SET_SSPW command that carries the given ssid and password, and reads only the result
 * code from the JSON reply.
 */
package com.fentarel.android.sdk.connector;

import com.fentarel.android.sdk.net.adc.AdcBaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdcSetSSIDAndPasswordRequest extends AdcBaseRequest {

    private String ssid;
    private String password;

    public AdcSetSSIDAndPasswordRequest(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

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
        // Both values go into the command text as given; string concatenation turns a null value
        // into the text "null".
        command = "CMD=SET_SSPW&SSID=" + ssid + "&PASSWD=" + password;
    }
}
