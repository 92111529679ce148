/*
 * Contract for objects whose debug mode is switched on or off with one boolean.
 */
package com.fentarel.android.flyingcamera.fpv.view.wheelpicker;

public interface IDebug {
    void setDebug(boolean debug);
}
