/*
 * Carries one connection or scan state code from the constants below, optionally with the
 * FoundDevice it relates to.
 */
package com.xj.gamesir.sdk;

public class StateEvent {
    /**
     * Codes 1 to 6 cover scanning and bonding; 7 to 12 come in connect and disconnect pairs for
     * the HID, SPP and GCM links.
     */
    public static final int STATE_SEARCH_START=1;
    public static final int STATE_SEARCH_FINISH=2;
    public static final int STATE_FOUND_DEVICE=3;
    public static final int STATE_BOND_BONDED_SUCCESS=4;
    public static final int STATE_BOND_BONDED_FAILD=5;
    public static final int STATE_BOND_UNBOND=6;
    
    /**手柄连接成功*/
    public static final int STATE_HID_CONNECTED=7;
    /**手柄断开连接*/
    public static final int STATE_HID_DISCONNECTED=8;
    
    /**手机SPP连接成功*/
    public static final int STATE_SPP_CONNECTED=9;
    /**手机断开SPP连接*/
    public static final int STATE_SPP_DISCONNECTED=10;
    
    /**手柄连接上GCM*/
    public static final int STATE_GCM_CONNECTED=11;
    /**手柄断开连接GCM*/
    public static final int STATE_GCM_DISCONNECTED=12;
    
    /**
     * Nothing limits the state to the listed codes, and it is 0, matching none of them, until
     * setState is called.
     */
    private int state;
    private FoundDevice foundDevice;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public FoundDevice getFoundDevice() {
        return foundDevice;
    }

    public void setFoundDevice(FoundDevice foundDevice) {
        this.foundDevice = foundDevice;
    }
    
    
}
