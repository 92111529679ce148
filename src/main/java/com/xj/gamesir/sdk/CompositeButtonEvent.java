/*
 * Mutable holder for an event that names a button combination rather than a single key, carrying
 * its action, gamepad slot index, time and name.
 */
package com.xj.gamesir.sdk;

public class CompositeButtonEvent {
    private int action;
    private int gamepadIndex;
    private long eventTime;
    /**
     * Stays null until setCompositeName is called.
     */
    private String compositeName;
    
    public int getAction() {
        return action;
    }
    public void setAction(int action) {
        this.action = action;
    }
    public int getGamepadIndex() {
        return gamepadIndex;
    }
    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }
    public long getEventTime() {
        return eventTime;
    }
    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
    public String getCompositeName() {
        return compositeName;
    }
    public void setCompositeName(String compositeName) {
        this.compositeName = compositeName;
    }
    
}
