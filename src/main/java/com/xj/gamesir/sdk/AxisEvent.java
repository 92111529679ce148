/*
 * Mutable holder for one analog input snapshot from a gamepad: two stick axis pairs, the hat
 * (d-pad) axes, the two trigger values, the event time and the platform MotionEvent it came from,
 * all set and read through plain accessors with no checks.
 */
package com.xj.gamesir.sdk;

import android.view.MotionEvent;

public class AxisEvent {
    /**
     * Unset fields keep Java defaults, so an event never given an index reports 0 and unset axes
     * read as 0.0f.
     */
    private int gamepadIndex;
    private long eventTime;
    private float left3DX;
    private float left3DY;
    private float right3DZ;
    private float right3DRZ;
    private float hatX;
    private float hatY;
    private float l2;
    private float r2;
    /**
     * Only the reference is stored, and the accessors keep this field's spelling, so callers must
     * use getMontionEvent and setMontionEvent.
     */
    private MotionEvent montionEvent;
    
    public float getLeft3DX() {
        return left3DX;
    }
    public void setLeft3DX(float left3dx) {
        left3DX = left3dx;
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

    public float getLeft3DY() {
        return left3DY;
    }
    public void setLeft3DY(float left3dy) {
        left3DY = left3dy;
    }
    public float getRight3DZ() {
        return right3DZ;
    }
    public void setRight3DZ(float right3dz) {
        right3DZ = right3dz;
    }
    public float getRight3DRZ() {
        return right3DRZ;
    }
    public void setRight3DRZ(float right3drz) {
        right3DRZ = right3drz;
    }
    public float getHatX() {
        return hatX;
    }
    public void setHatX(float hatX) {
        this.hatX = hatX;
    }
    public float getHatY() {
        return hatY;
    }
    public void setHatY(float hatY) {
        this.hatY = hatY;
    }
    public float getL2() {
        return l2;
    }
    public void setL2(float l2) {
        this.l2 = l2;
    }
    public float getR2() {
        return r2;
    }
    public void setR2(float r2) {
        this.r2 = r2;
    }
    public MotionEvent getMontionEvent() {
        return montionEvent;
    }
    public void setMontionEvent(MotionEvent montionEvent) {
        this.montionEvent = montionEvent;
    }
    
    
}
