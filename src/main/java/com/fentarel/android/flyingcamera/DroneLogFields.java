/*
 * Holds the comma-separated header row of 22 column names for drone flight logs.
 */
package com.fentarel.android.flyingcamera;

public interface DroneLogFields {
    String LOG_TITLE = "UTC,TimeStamp,flightMode,distance,height,loseGPSAct,goHomeHeight," +
            "maxHeight,maxDistance,maxSpeed,alt,IMU_Sta,lat,lon,AutoTakeOFF,roll,pitch,yaw,motorStatus,errorFlags," +
            "nsat,voltage";
}
