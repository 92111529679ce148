/*
 * Sends the GET_SSPW command and reads the 'ssid' and 'psk' strings from the JSON reply.
 * createRequest sets the command text, and parseResponse reads the reply text held in
 * responseContent.
 */
package com.fentarel.android.sdk.connector;

import com.fentarel.android.sdk.net.adc.AdcBaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdcGetSSIDAndPasswordRequest extends AdcBaseRequest {

    private String ssid;
    private String password;

    @Override
    public void setMsgLen() {
        //no implementation.
    }

    @Override
    protected void parseResponse() throws JSONException {
        JSONObject jsonOBJ = new JSONObject(responseContent);
        // If 'resultCode' is missing, getString throws JSONException; if it is not numeric, the
        // parse throws NumberFormatException.
        resultCode = Integer.valueOf(jsonOBJ.getString("resultCode"));

        // Fields are filled only for result code 1. Otherwise, or when a key is absent, they keep
        // their earlier value, which starts as null.
        if (resultCode == 1) {
            if (jsonOBJ.has("ssid")) {
                ssid = jsonOBJ.getString("ssid");
            }
            if (jsonOBJ.has("psk")) {
                password = jsonOBJ.getString("psk");
            }
        }
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public void createRequest() {
        command = "CMD=GET_SSPW";
    }
}
