package com.fentarel.android.flyingcamera.callback;

import android.os.Bundle;

import com.fentarel.android.flyingcamera.activity.DroneFragment;

/**
 * Contracts between the home page and its fragments.
 */
public class CallBacks {

    /** The home page takes the channel values the mode screens hand it and tells them the drone's state. */
    public interface OnChannelDataChangeCallBacks {
        void onChannelDataChange(int throttle, int roll, int pitch, int yaw, int mode, int followMeX, int cameraServo, int flyingDistance, int journeyStatus, int yawAdjust, int takeOffOrLand, int followMeY);

        void onChannelDataChange(int throttle, int roll, int pitch, int yaw, int mode, int followMeX, int cameraServo, int flyingDistance, int journeyStatus, int yawAdjust, int takeOffOrLand, int followMeY, int latitude, int longitude, float altitude, int accurancy, int speed, int bearing, int fixType);

        int getDroneTakeOffStatus();

        int getDroneGPSLocationStatus();

        int getDroneDefaultTakeOffHeight();
    }

    /** The fragment on screen hears the drone's state from the home page. */
    public interface OnDroneStatusChangeCallBacks {
        void onDroneHeightAndDistanceChange(float distance, int height);

        void onDroneTakeOffStatusChange(int takeOffStatus, int landingStatus, int failureReason);

        void onDroneFlyingActionChange(int angle, int distance, int journeyStatus);

        void onKeyBackPressed();

        void onWIFIStateChange(int wifistate);

        void onDroneElectricStatusChange(int voltage);

        void onDroneGPSStatusChange(int gpsIsReady);

        void onDroneSettingsDataGetCompleted(Bundle bundle);

        void onForceLandingWasSlide(int status);
    }

    /** A drone settings page gets the settings read from the drone. */
    public interface OnDroneDataGetCompletedCallBacks {
        void onDroneDataGetCompleted(Bundle bundle);

        void setFatherFragment(DroneFragment fragment);
    }
}
