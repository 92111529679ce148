/*
 * Holds one scanned network's MAC, signal strength, name, security and channel as the strings
 * given to the constructor. Nothing changes them afterwards, and they are only read through the
 * getters.
 */
package com.fentarel.android.sdk.bean.adc;

/**
 * One network in the relay module's scan list.
 */
public class WifiInfo {

    private String mac;
    /**
     * The value is kept as the text it was given, with no parsing into a number here.
     */
    private String rssi;
    private String ssid;
    private String security;
    private String channel;

    public WifiInfo(String mac, String rssi, String ssid, String security, String channel) {
        this.mac = mac;
        this.rssi = rssi;
        this.ssid = ssid;
        this.security = security;
        this.channel = channel;
    }

    public String getMac() {
        return mac;
    }

    public String getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSecurity() {
        return security;
    }

    public String getChannel() {
        return channel;
    }
}
