/*
 * Action strings the SDK uses to tag each kind of data it reads, from flight, stream and camera
 * data through settings acknowledgements and distance, plus one action that starts the flying
 * controller service. Receivers match the exact string, so senders and intent filters should both
 * refer to these constants rather than to literal values.
 */
package com.fentarel.android.sdk;

/**
 * Broadcast actions through which messages are delivered
 * 
 * 
 */
public interface MessageService {
    /**
     * start fly controller service
     */
    public static final String ACTION_START_FLYING_CONTROLLER = "com.fentarel.android.action.ACTION_START_FLYING_CONTROLLER";

    /**
     * The value ends in READ_FLIGHT_DATA, not in the constant's own name.
     */
    public static final String ACTION_READ_DRONE_DATA = "com.fentarel.android.action.READ_FLIGHT_DATA";

    public static final String ACTION_READ_STREAM_DATA = "com.fentarel.android.action.READ_STREAM_DATA";

    public static final String ACTION_READ_CAMERA_DATA = "com.fentarel.android.action.READ_CAMERA_DATA";

    public static final String ACTION_READ_ELECTRIC_DATA = "com.fentarel.android.action.READ_ELECTRIC_DATA";

    public static final String ACTION_READ_AUTOPILOT_GIMBAL_DATA = "com.fentarel.android.action.READ_AUTOPILOT_GIMBAL_DATA";

    public static final String ACTION_READ_CALIBRATION_DATA = "com.fentarel.android.action.READ_CALIBRATION_DATA";

    /**
     * The value lacks the READ_ segment that the constant's name carries.
     */
    public static final String ACTION_READ_DRONE_STATUS_DATA = "com.fentarel.android.action.DRONE_STATUS_DATA";

    public static final String ACTION_READ_NO_FLY_ZONE_DATA = "com.fentarel.android.action.READ_NO_FLY_ZONE_DATA";

    public static final String ACTION_READ_DRONE_SETTINGS_DATA = "com.fentarel.android.action.READ_DRONE_SETTINGS_DATA";

    public static final String ACTION_READ_DRONE_SETTINGS_ACK = "com.fentarel.android.action.READ_DRONE_SETTINGS_ACK";

    public static final String ACTION_READ_DISTANCE_DATA = "com.fentarel.android.action.READ_DISTANCE_DATA";

}
