/*
 * Sends the SCAN command and turns the 'wifiInfo' array of a successful JSON reply into WifiInfo
 * objects, one per array entry, in array order. Each entry must carry the mac, strength, ssid,
 * type and channel keys.
 */
package com.fentarel.android.sdk.connector;

import com.fentarel.android.sdk.bean.adc.WifiInfo;
import com.fentarel.android.sdk.net.adc.AdcBaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdcScanWifiListRequest extends AdcBaseRequest {

    /**
     * Stays null unless the reply has result code 1 and a 'wifiInfo' key; an empty array gives an
     * empty list.
     */
    private List<WifiInfo> wifiList;

    @Override
    public void setMsgLen() {
        //do nothing
    }

    @Override
    protected void parseResponse() throws JSONException {
        JSONObject jsonOBJ = new JSONObject(responseContent);
        resultCode = Integer.valueOf(jsonOBJ.getString("resultCode"));

        if (resultCode == 1) {

            if (jsonOBJ.has("wifiInfo")) {
                JSONArray jsonArray = jsonOBJ.getJSONArray("wifiInfo");
                // A new list on each parse, so parsing again replaces the list rather than adding
                // to it.
                wifiList = new ArrayList<WifiInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // A missing key throws JSONException and ends the parse, leaving the partly
                    // filled list in wifiList.
                    String mac = obj.getString("mac");
                    // 'strength' becomes the rssi argument and 'type' becomes security.
                    String rssi = obj.getString("strength");
                    String ssid = obj.getString("ssid");
                    String security = obj.getString("type");
                    String channel = obj.getString("channel");

                    WifiInfo wifiInfo = new WifiInfo(mac, rssi, ssid, security, channel);
                    wifiList.add(wifiInfo);
                }
            }
        }
    }

    @Override
    public void createRequest() {
        command = "CMD=SCAN";
    }

    public List<WifiInfo> getCurrentWifiList() {
        return wifiList;
    }
}
