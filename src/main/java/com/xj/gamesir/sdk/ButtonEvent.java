/*
 * Mutable holder for one gamepad button event (slot index, key code, action, time and the
 * underlying KeyEvent), plus a helper that turns a single-bit button flag into a readable name.
 */
package com.xj.gamesir.sdk;

import android.view.KeyEvent;

public class ButtonEvent {
    private int gamepadIndex;
    private int keyCode;
    private int action;
    private long eventTime;
    private KeyEvent keyEvent;
    
    public int getGamepadIndex() {
        return gamepadIndex;
    }
    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }
    public int getKeyCode() {
        return keyCode;
    }
    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }
    public int getAction() {
        return action;
    }
    public void setAction(int action) {
        this.action = action;
    }
    public long getEventTime() {
        return eventTime;
    }
    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
    public KeyEvent getKeyEvent() {
        return keyEvent;
    }
    public void setKeyEvent(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }
    
    /**
     * Uses only its argument, not the keyCode field, and matches exact powers of two from 1 (UP)
     * to 65536 (HOME); any other value, including a combination such as 3 for UP plus DOWN, keeps
     * the NON_ default.
     */
    public String getKeyCodeStr(int keycode) {
        String s = "NON_";
        switch (keycode) {
        // The bit order runs UP, DOWN, LEFT, RIGHT, SELECT, START, then A through HOME, so 2 is
        // DOWN even though it is listed first; for example 1024 is 1 shifted left 10 and gives
        // BUTTON_L1.
        case 2:
            s = "BUTTON_DOWN";
            break;
        case 1:
            s="BUTTON_UP";
            break;
        case 4:
            s="BUTTON_LEFT";
            break;
        case 8:
            s="BUTTON_RIGHT";
            break;
        case 64:
            s="BUTTON_A";
            break;
        case 128:
            s="BUTTON_B";
            break;
        case 256:
            s="BUTTON_X";
            break;
        case 512:
            s="BUTTON_Y";
            break;
        case 1024:
            s="BUTTON_L1";
            break;
        case 2048:
            s="BUTTON_R1";
            break;
        case 4096:
            s="BUTTON_L2";
            break;
        case 8192:
            s="BUTTON_R2";
            break;
        case 16384:
            s="BUTTON_THUMBL";
            break;
        case 32768:
            s="BUTTON_THUMBR";
            break;
        case 65536:
            s="BUTTON_HOME";
            break;
        case 16:
            s="BUTTON_SELECT";
            break;
        case 32:
            s="BUTTON_START";
            break;
        }
        
        return s;
    }
}
