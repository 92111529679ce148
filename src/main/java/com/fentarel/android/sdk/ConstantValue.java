/*
 * Collects string constants whose names sort them into groups for camera, histogram, thermal,
 * infrared, drone, no-fly-zone, calibration, tracking and stream data, each group marked by a
 * banner comment. Every member is an interface field, so each is implicitly public, static and
 * final. As compile-time constant strings, their values are copied into each class that refers to
 * them when that class is compiled, so a changed value reaches callers only once they are rebuilt.
 * The interface holds no state and no methods, and nothing here checks that the values are
 * distinct.
 */
package com.fentarel.android.sdk;

public interface ConstantValue {

    ////////////////////////////////////////////
    //相机状态数据信息标志
    String CAMERA_DATA_ENABLE = "cameraDataEnable";
    /**
     * Values in this group are camelCase, while later groups (thermal, no-fly zone, calibration,
     * tracking) mostly use snake_case. A value therefore cannot be rebuilt from its constant name
     * and must be copied exactly, because Java string comparison is case-sensitive.
     */
    String CAMERA_DATA_TYPE = "type";
    String CAMERA_DATA_CAMERA_STATUS = "recordStatus";
    String CAMERA_DATA_RECORD_TIME = "recordTime";
    String CAMERA_DATA_AUDIO_SWITCH_STATE = "audioSwitchState";
    String CAMERA_DATA_PHOTO_AMOUNT = "photoAmount";
    String CAMERA_DATA_CONTINUOUS_SHOOTING_STATE = "takenActionOfContinuousShooting";
    String CAMERA_DATA_IRIS_STATE = "irisState";
    String CAMERA_DATA_AUTO_FOCUS_STATE = "autoFocusState";
    String CAMERA_DATA_CAMERA_MODE = "cameraMode";
    String CAMERA_DATA_PHOTO_WIDTH = "photoWidth";
    String CAMERA_DATA_PHOTO_HEIGHT = "photoHeight";
    /**
     * Same value as CAMERA_VIDEO_WIDTH further down, so the two names are interchangeable: any
     * string-keyed lookup written under one is read back under the other.
     */
    String CAMERA_DATA_VIDEO_WIDTH = "videoWidth";
    /**
     * Likewise shares "videoHeight" with CAMERA_VIDEO_HEIGHT.
     */
    String CAMERA_DATA_VIDEO_HEIGHT = "videoHeight";
    /**
     * Numerator and denominator keys come in pairs here and below (auto EV, manual EV, shutter,
     * EV). Nothing in this interface binds the two halves of a pair together, so keeping them
     * consistent is left to the code that uses them.
     */
    String CAMERA_DATA_AUTO_EV_NUMERATOR = "autoEVNumerator";
    String CAMERA_DATA_AUTO_EV_DENOMINATOR = "autoEVDenominator";
    /**
     * Its numerator counterpart, CAMERA_DATA_MANUAL_EV_NUMERATOR, is declared much later in the
     * interface, next to the slave bind flag.
     */
    String CAMERA_DATA_MANUAL_EV_DENOMINATOR = "manualEVDenominator";
    String CAMERA_DATA_SHUTTER_NUMERATOR = "shutterNumerator";
    /**
     * Readers match the exact characters of the value, so renaming the constant is harmless, but
     * editing the string changes which entries it matches.
     */
    String CAMERA_DATA_SHUTTER_DEMOMINATOR = "shutterDemominator";
    String CAMERA_DATA_ISO_VALUE = "isoValue";
    String CAMERA_DATA_FREE_CAPACITY = "freeCapacity";
    String CAMERA_DATA_TOTAL_CAPACITY = "totalCapacity";
    String CAMERA_DATA_PHOTO_FORMAT = "photoFormat";
    String CAMERA_DATA_PHOTO_QUALITY = "photoQuality";
    /**
     * Value is "videoFps", while CAMERA_VIDEO_FPS uses "videoFPS". Since keys compare
     * case-sensitively, these are two distinct keys despite their similar names.
     */
    String CAMERA_DATA_VIDEO_FPS = "videoFps";
    String CAMERA_DATA_EV_NUMERATOR = "evNumerator";
    String CAMERA_DATA_EV_DENOMINATOR = "evDenominator";
    String CAMERA_DATA_EV_STEP = "evStep";
    String CAMERA_DATA_EV_VALUE = "evValue";
    String CAMERA_DATA_RGAIN_VALUE = "rgainValue";
    String CAMERA_DATA_GGAIN_VALUE = "ggainValue";
    String CAMERA_DATA_BGAIN_VALUE = "bgainValue";
    String CAMERA_DATA_RGB_R = "rgbR";
    String CAMERA_DATA_RGB_G = "rgbG";
    String CAMERA_DATA_RGB_B = "rgbB";
    //云台角度
    String CAMERA_DATA_PITCH = "gimbalPitch";
    /**
     * Its value "gimbalYaw" differs from DRONE_DATA_YAW ("yaw"), and "gimbalPitch" differs from
     * DRONE_DATA_PITCH ("pitch"), so these entries can sit beside the drone attitude keys in one
     * keyed collection without clashing.
     */
    String CAMERA_DATA_YAW = "gimbalYaw";
    //全景拍照
    String CAMERA_DATA_PANORAMA_STATE = "takenActionOfPanorama";
    String CAMERA_DATA_PANORAMA_TOTAL_NUMS = "totalNumsOfPanorama";
    String CAMERA_DATA_PANORAMA_CURRENT_NUMS = "currentNumsOfPanorama";
    String CAMERA_DATA_PANORAMA_HAS_TAKEN_NUMS = "hasTakenNumsOfPanorama";
    /**
     * Several groups start with an ...Enable key (camera, extended camera, histogram, RGB
     * histogram, thermal, infrared, focus and iris, keep, settings, tracking, stream), and each
     * has its own value, so switching one on says nothing about the others.
     */
    String CAMERA_EXTENDS_DATA_ENABLE = "cameraExtendsDataEnable";

    ////////////////////////////////////////////
    String CAMERA_VIDEO_WIDTH = "videoWidth";
    String CAMERA_VIDEO_HEIGHT = "videoHeight";
    String CAMERA_VIDEO_FPS = "videoFPS";
    /**
     * RTSP size and rate have a second set of keys, CAMERA_DATA_RTSP_W, _H and _FPS, with
     * different snake_case values, so the two sets never match each other.
     */
    String CAMERA_RTSP_WIDTH = "rtspWidth";
    String CAMERA_RTSP_HEIGHT = "rtspHeight";
    String CAMERA_RTSP_FPS = "rtspFPS";

    ////////////////////////////////////////////
    //Histogram
    String HISTOGRAM_DATA_ENABLE = "histogramDataEnable";
    /**
     * The single-channel histogram keys use camelCase values, while the RGB variant below uses
     * snake_case. Each of the three RGB channels has its own key rather than one combined entry.
     */
    String HISTOGRAM_DATA_GRAPHICS = "histogramGraphicsData";

    String HISTOGRAM_RGB_DATA_ENABLE = "histogram_rgb_data_enable";
    String HISTOGRAM_RGB_DATA_GRAPHICS_R = "histogram_graphics_rgb_r";
    String HISTOGRAM_RGB_DATA_GRAPHICS_G = "histogram_graphics_rgb_g";
    String HISTOGRAM_RGB_DATA_GRAPHICS_B = "histogram_graphics_rgb_b";

    ////////////////////////////////////////////
    //Thermal
    String THERMAL_DATA_ENABLE = "thermalDataEnable";
    /**
     * Each thermal reading here has separate x and y coordinate keys further down, so one point is
     * looked up through two keys, for example THERMAL_DATA_OVERALL_MAX_TEMPERATURE_X_COORDINATE
     * and _Y_COORDINATE.
     */
    String THERMAL_DATA_OVERALL_MAX_TEMPERATURE = "thermal_overall_max_temperature";
    String THERMAL_DATA_OVERALL_MIN_TEMPERATURE = "thermal_overall_min_temperature";
    String THERMAL_DATA_OVERALL_CENTRAL_TEMPERATURE = "thermal_overall_central_temperature";
    String THERMAL_DATA_SELECTED_POINT_X_COORDINATE = "thermal_selected_point_x_coordinate";
    String THERMAL_DATA_SELECTED_POINT_Y_COORDINATE = "thermal_selected_point_y_coordinate";
    String THERMAL_DATA_SELECTED_POINT_TEMPERATURE = "thermal_selected_point_temperature";
    String THERMAL_DATA_SELECTED_AREA_MAX_TEMPERATURE = "thermal_selected_area_max_temperature";
    String THERMAL_DATA_SELECTED_AREA_MIN_TEMPERATURE = "thermal_selected_area_min_temperature";
    String THERMAL_DATA_SELECTED_AREA_CENTRAL_TEMPERATURE = "thermal_selected_area_central_temperature";
    String THERMAL_DATA_SELECTED_AREA_MAX_TEMPERATURE_X_COORDINATE = "thermal_selected_area_max_temperature_x_coordinate";
    String THERMAL_DATA_SELECTED_AREA_MAX_TEMPERATURE_Y_COORDINATE = "thermal_selected_area_max_temperature_y_coordinate";
    String THERMAL_DATA_SELECTED_AREA_MIN_TEMPERATURE_X_COORDINATE = "thermal_selected_area_min_temperature_x_coordinate";
    String THERMAL_DATA_SELECTED_AREA_MIN_TEMPERATURE_Y_COORDINATE = "thermal_selected_area_min_temperature_y_coordinate";
    String THERMAL_DATA_SELECTED_AREA_CENTRAL_TEMPERATURE_X_COORDINATE = "thermal_selected_area_central_temperature_x_coordinate";
    String THERMAL_DATA_SELECTED_AREA_CENTRAL_TEMPERATURE_Y_COORDINATE = "thermal_selected_area_central_temperature_y_coordinate";
    String THERMAL_DATA_OVERALL_MAX_TEMPERATURE_X_COORDINATE = "thermal_overall_max_temperature_x_coordinate";
    String THERMAL_DATA_OVERALL_MAX_TEMPERATURE_Y_COORDINATE = "thermal_overall_max_temperature_y_coordinate";
    String THERMAL_DATA_OVERALL_MIN_TEMPERATURE_X_COORDINATE = "thermal_overall_min_temperature_x_coordinate";
    String THERMAL_DATA_OVERALL_MIN_TEMPERATURE_Y_COORDINATE = "thermal_overall_min_temperature_y_coordinate";
    String THERMAL_DATA_OVERALL_CENTRAL_TEMPERATURE_X_COORDINATE = "thermal_overall_central_temperature_x_coordinate";
    String THERMAL_DATA_OVERALL_CENTRAL_TEMPERATURE_Y_COORDINATE = "thermal_overall_central_temperature_y_coordinate";

    ////////////////////////////////////////////
    //Infrared
    String INFRARED_DATA_ENABLE = "infraredDataEnable";
    /**
     * Infrared values carry no group prefix, unlike the thermal group: "overallMaxTemperature" and
     * "thermal_overall_max_temperature" are different strings and do not match.
     */
    String INFRARED_DATA_OVERALL_CENTER_TEMPERATURE = "overallCenterTemperature";
    String INFRARED_DATA_OVERALL_MAX_TEMPERATURE = "overallMaxTemperature";
    String INFRARED_DATA_OVERALL_MIN_TEMPERATURE = "overallMinTemperature";
    String INFRARED_DATA_OVERALL_AVERAGE_TEMPERATURE = "overallAverageTemperature";
    String INFRARED_DATA_LOCKED_MAX_TEMPERATURE = "lockedMaxTemperature";
    String INFRARED_DATA_LOCKED_MIN_TEMPERATURE = "lockedMinTemperature";
    String INFRARED_DATA_LOCAL_CENTER_TEMPERATURE = "localCenterTemperature";
    String INFRARED_DATA_LOCAL_MAX_TEMPERATURE = "localMaxTemperature";
    String INFRARED_DATA_LOCAL_MIN_TEMPERATURE = "localMinTemperature";
    String INFRARED_DATA_LOCAL_AVERAGE_TEMPERATURE = "localAverageTemperature";

    ////////////////////////////////////////////
    String FOCUS_AND_IRIS_DATA_ENABLE = "focusAndIrisDataEnable";

    ////////////////////////////////////////////
    //摄像头调节参数
    String CAMERA_KEEP_DATA_ENABLE = "cameraKeepDataEnable";
    String CAMERA_SETTINGS_DATA_ENABLE = "cameraSettingsDataEnable";
    /**
     * The five adjustment values from brightness through sharpness are bare lowercase words with
     * no group prefix.
     */
    String CAMERA_BRIGHTNESS_VALUE = "brightness";
    String CAMERA_CONTRAST_VALUE = "contrast";
    String CAMERA_SATURATION_VALUE = "saturation";
    String CAMERA_HUE_VALUE = "hue";
    String CAMERA_SHARPNESS_VALUE = "sharpness";

    ////////////////////////////////////////////
    //无人机部分状态信息
    String DRONE_WARNING_1ST_VOLTAGE = "1stVoltageWarning";//一级电压告警
    String DRONE_WARNING_2ST_VOLTAGE = "2stVoltageWarning";//二级电压告警
    String DRONE_WARNING_MOTOR_UNABLE = "motorWarning";//电机异常警告
    String DRONE_WARNING_NO_FLY_ZONE = "noFlyZoneWarning";//禁飞区警告
    String DRONE_WARNING_ELECTRON_RAIL = "electronRailWarning";//电信号警告
    String DRONE_WARNING_CALIBRATION = "calibrationWarning";//校准警告
    String DRONE_WARNING_MAINBOARD_TEMPERATURE_HIGH = "mainboardTempeHighWarning";//主板温度高警告
    String DRONE_WARNING_MAINBOARD_TEMPERATURE_LOW = "mainboardTempeLowWarning";//主板温度低警告
    String DRONE_WARNING_IPS_DATA = "ipsDataStatus";//飞控数据状态
    String DRONE_WARNING_GEOMAGNETIC_DATA = "geomagneticDataStatus";//地磁数据状态
    String DRONE_WARNING_INFRARED_DATA = "infraredDataStatus";//避障数据状态
    String DRONE_ERROR_BAROMETER_UNABLE = "barometerModuleStatus";//气压计模块状态
    String DRONE_ERROR_GPS_UNABLE = "gpsModuleStatus";//GPS模块状态
    String DRONE_ERROR_IPS_UNABLE = "ipsModuleStatus";//IPS模块状态
    String DRONE_ERROR_GEOMAGNETIC_UNABLE = "geomagneticStatus";//地磁模块状态
    String DRONE_ERROR_IMU_UNABLE = "imuModuleStatus";//IMU模块状态
    String DRONE_WARNING_ULTRASONIC_UNABLE = "ultrasonicModuleStatus";//超声波传感器
    String DRONE_ERROR_INFRARED_UNABLE = "infraredModuleStatus";//红外传感器
    /**
     * The GPS flags switch to snake_case values that all begin with gps_data_current_.
     */
    String GPS_DATA_CURRENT_LOCATION_FINE = "gps_data_current_location_fine";//当前位置良好标识
    String GPS_DATA_CURRENT_LOCATION_UGLY = "gps_data_current_location_ugly";//当前位置不好标识
    String GPS_DATA_CURRENT_USE_STATUS = "gps_data_current_use_status";//当前使用gps标识
    String GPS_DATA_CURRENT_STABLE_STATUS = "gps_data_current_stable_status";//当前gps稳定标识
    String GPS_DATA_CURRENT_ENABLE_STATUS = "gps_data_current_enable_status";//当前gps是否可用标识

    ////////////////////////////////////////////
    //无人机数据信息标志
    String DRONE_DATA_VEHICLETYPE = "vehicleType";
    String DRONE_DATA_FLIGHTMODE = "flightMode";
    String DRONE_DATA_MOTORSTATUS = "motorStatus";
    String DRONE_DATA_GPSACCH = "gpsAccH";
    String DRONE_DATA_VOLTAGE = "voltage";
    String DRONE_DATA_VOLTAGE_PERCENT = "voltagePercent";
    String DRONE_DATA_CURRENT = "current";
    String DRONE_DATA_BAROMAGGPSSTATUS = "baroMagGpsStatus";
    String DRONE_DATA_IMUSTATUS = "imuStatus";
    String DRONE_DATA_ERRORFLAGS = "errorFlags";
    String DRONE_DATA_LONGITUDE = "longitude";
    String DRONE_DATA_LATITUDE = "latitude";
    String DRONE_DATA_ALTITUDE = "altitude";
    String DRONE_DATA_VX = "vx";
    String DRONE_DATA_VY = "vy";
    String DRONE_DATA_VZ = "vz";
    /**
     * Shares the value "distance" with DRONE_DATA_FlYING_DISTANCE, so both names refer to the same
     * key.
     */
    String DRONE_DATA_DISTANCE = "distance";
    String DRONE_DATA_PITCH = "pitch";
    String DRONE_DATA_ROLL = "roll";
    String DRONE_DATA_YAW = "yaw";
    String DRONE_DATA_TAKE_OFF_STATUS = "takeOffStatus";
    String DRONE_DATA_TAKE_OFF_FAILURE_REASON = "takeOffFailureReason";//起飞失败原因
    String DRONE_DATA_LANDING_STATUS = "landingStatus";//降落
    String DRONE_DATA_NSAT_NUMS = "nsatNums";//卫星数量
    String DRONE_DATA_NSAT_IS_READY = "nsatIsReady";//卫星定位准备OK标志

    ////////////////////////////////////////////
    //无人机参数信息标志 ack
    String DRONE_ACK_SET_RESULT = "droneSetResult";
    String DRONE_ACK_SET_SUCCESS_NUMS = "droneSetSuccessNums";

    ////////////////////////////////////////////
    //无人机参数及版本号信息
    String DRONE_ARGUS_NUMS = "droneArgusNums";//参数的个数
    String DRONE_ARGUS_DEFAULT_TAKEOFF_HEIGHT = "defaultTakeOffHeight";//默认起飞高度
    String DRONE_ARGUS_DEFAULT_TAKEOFF_DISTANCE = "defaultTakeOffDistance";//默认自动起飞距离
    String DRONE_ARGUS_MAX_FLYING_HEIGHT = "maxFlyingHeight";//最大飞行高度
    String DRONE_ARGUS_MAX_FLYING_DISTANCE = "maxFlyingDistance";//最大飞行距离
    String DRONE_ARGUS_MAX_FLYING_SPEED = "maxFlyingSpeed";//最大飞行速度
    String DRONE_ARGUS_GO_HOME_HEIGHT = "goHomeHeight";//返航高度
    String DRONE_ARGUS_LOSS_GPS_FIX_TYPE = "lossGpsFixType";//gps缺失模式
    String DRONE_ARGUS_VERSION_CODE = "droneVersionCode";

    ////////////////////////////////////////////
    //无人机控制信息纠错字段
    String DRONE_ORIGIN_DATA_FLIGHT_MODE = "origin_data_flightmode";
    String DRONE_ORIGIN_DATA_NSATNUMS = "origin_data_nsatnums";
    String DRONE_ORIGIN_DATA_LATITUDE = "origin_data_latitude";
    String DRONE_ORIGIN_DATA_LONGITUDE = "origin_data_longitude";
    String DRONE_ORIGIN_DATA_ALTITUDE = "origin_data_altitude";
    String DRONE_ORIGIN_DATA_VOLTAGE = "origin_data_voltage";
    String DRONE_ORIGIN_DATA_IMU_STATE = "origin_data_imu_state";
    String DRONE_ORIGIN_DATA_MOTORSTATUS = "origin_data_motorstatus";
    String DRONE_ORIGIN_DATA_ERRORFLAGS = "origin_data_errorflags";
    String DRONE_ORIGIN_DATA_YAW = "origin_data_yaw";
    String DRONE_ORIGIN_DATA_ROLL = "origin_data_roll";
    String DRONE_ORIGIN_DATA_PITCH = "origin_data_pitch";
    String DRONE_ORIGIN_DATA_AUTO_TAKEOFF_STATUS = "origin_data_auto_takeoff_status";
    String DRONE_ORIGIN_HARDWARE_INIT_STATUS = "origin_data_hardware_init_status";
    String DRONE_ORIGIN_TIMESTAMP = "origin_data_timestamp";

    ////////////////////////////////////////////
    //飞行状态信息标志
    String DRONE_DATA_FlYING_DISTANCE = "distance";
    String DRONE_DATA_FlYING_ANGLE = "angle";
    String DRONE_DATA_FlYING_JOURNEY_STATUS = "journeyStatus";

    ////////////////////////////////////////////
    //禁飞区标志
    String NOFLY_ZONE_DATA_TYPE = "nofly_zone_type";
    String NOFLY_ZONE_DATA_QUERY_STATUS = "nofly_zone_query_status";
    String NOFLY_ZONE_DATA_NUMS = "nofly_zone_nums";
    String NOFLY_ZONE_DATA_AIRPORT_NUMS = "nofly_zone_airport_nums";
    String NOFLY_ZONE_DATA_WARNING_TYPE = "nofly_zone_warning_type";
    String NOFLY_ZONE_DATA_CURRENT_STATUS = "nofly_zone_data_current_status";

    ////////////////////////////////////////////
    //校准状态
    String CALIBRATION_DATA_TYPE = "calibration_type";
    String CALIBRATION_DATA_TOTAL_STEP = "calibration_total_step";
    String CALIBRATION_DATA_CURRENT_STEP = "calibration_cur_step";
    String CALIBRATION_DATA_TOTAL_PROGRESS = "calibration_total_progress";
    String CALIBRATION_DATA_CURRENT_PROGRESS = "calibration_cur_progress";
    String CALIBRATION_DATA_COMPLETE = "calibration_complete";

    ////////////////////////////////////////////
    //摄像头调节
    String CAMERA_ADJUST_ENABLE = "adjEnable";
    String CAMERA_IQ_TYPE = "iqType";
    String CAMERA_DATA_TIMELAPSE_STATUS = "timelapseStatus";
    String CAMERA_DATA_AE_MODE = "aeMode";
    String CAMERA_DATA_FLICKER_MODE = "flickerMode";
    String CAMERA_DATA_WB_MODE = "wbMode";
    String CAMERA_DATA_METEING_MODE = "meteingMode";
    String CAMERA_DATA_PHOTO_MODE = "photoMode";
    String CAMERA_DATA_CAPTURE_TIMELAPSE = "captureTimelapse";
    String CAMERA_DATA_SCENE = "cameraScene";
    String CAMERA_DATA_COORDINATE_X = "coordinateX";
    String CAMERA_DATA_COORDINATE_Y = "coordinateY";
    String CAMERA_DATA_AREA_WIDTH = "areaWidth";
    String CAMERA_DATA_AREA_HEIGHT = "areaHeight";
    String CAMERA_DATA_IQ = "iqValue";
    String CAMERA_DATA_VOLUME = "volume";
    ////////////////////////////////////////////
    //直方图
    String CAMERA_DATA_LAYERS = "dataLayers";
    String CAMERA_DATA_LENGTH = "length";
    String CAMERA_DATA_PHOTO_AMOUT_LEFT = "camera_data_photo_amount_left";
    String CAMERA_DATA_RECORD_TIME_LEFT = "camera_data_record_time_left";
    String CAMERA_DATA_FILE_FORMAT_ON_RECORD = "camera_data_file_format_on_record";
    String CAMERA_DATA_PHOTO_TIME = "photoTime";
    /**
     * The value uses a video_data_ prefix although the constant is named CAMERA_DATA_. The same
     * holds for the RTSP, board temperature, photo ratio, manual white balance, encode mode and
     * flip angle keys that follow.
     */
    String CAMERA_DATA_SYSTEM_MODE = "video_data_system_mode";

    ///////////////////////////////
    String CAMERA_DATA_RTSP_FPS = "video_data_rtsp_fps";
    String CAMERA_DATA_RTSP_W = "video_data_rtsp_res_w";
    String CAMERA_DATA_RTSP_H = "video_data_rtsp_res_h";
    String CAMERA_DATA_BOARD_TEMPERATURE = "video_data_board_temperature";
    String CAMERA_DATA_PHOTO_RATIO = "video_data_photo_ratio";
    String CAMERA_DATA_MANUAL_WB = "video_data_manual_wb";
    String CAMERA_DATA_ENCODE_MODE = "video_data_encode_mode";
    String CAMERA_DATA_IMAGE_FLIP_ANGLE = "video_data_image_flip_angle";

    ///////////////////////////////////////////
    String CAMERA_DATA_INTERVAL_TIMES = "interval_times";

    String CAMERA_DATA_SLAVE_REQ_BIND_FLAG = "video_data_slave_req_bind_flag";
    /**
     * Pairs by name with CAMERA_DATA_MANUAL_EV_DENOMINATOR, which is declared near the top of the
     * interface.
     */
    String CAMERA_DATA_MANUAL_EV_NUMERATOR = "manualEVNumerator";

    ///////////////////////////////
    String CV_DATA_ENABLE = "cvDataEnable";
    /**
     * Every value in this first tracking block starts with cv_data_.
     */
    String CV_DATA_X = "cv_data_x";
    String CV_DATA_Y = "cv_data_y";
    String CV_DATA_TRACK = "cv_data_track";
    String CV_DATA_LEARN = "cv_data_learn";
    String CV_DATA_WIDTH = "cv_data_width";
    String CV_DATA_HEIGHT = "cv_data_height";
    String CV_DATA_DETECTED = "cv_data_detected";
    String CV_DATA_TRACKED = "cv_data_tracked";
    String CV_DATA_CANDIDATE_BOX_NUM = "cv_data_candidate_box_num";
    String CV_DATA_POSITIVE_SAMPLE_NUM = "cv_data_positive_sample_num";
    String CV_DATA_NEGATIVE_SAMPLE_NUM = "cv_data_negative_sample_num";
    String CV_DATA_MODEL_VAR = "cv_data_model_var";
    String CV_DATA_DETECT_PASS_VAR_NUM = "cv_data_detect_pass_var_num";
    String CV_DATA_DETECT_PASS_NN_NUM = "cv_data_detect_pass_nn_num";
    String CV_DATA_DETECT_PASS_FERNS_NUM = "cv_data_detect_pass_ferns_num";
    String CV_DATA_REAL_VAR = "cv_data_real_var";
    String CV_DATA_LOST_NUM = "cv_data_lost_num";
    String CV_DATA_OT_STOP = "cv_data_ot_stop";

    /**
     * From here most values drop the cv_ part and start with data_, but CV_DATA_MODEL_W_SCALE
     * keeps "cv_data_model_w_scale". Its partner CV_DATA_MODEL_H_SCALE is "data_model_h_scale", so
     * the two halves of that pair do not share a prefix.
     */
    String CV_DATA_REAL_W_SCALE = "data_real_w_scale";
    String CV_DATA_REAL_H_SCALE = "data_real_h_scale";
    String CV_DATA_MODEL_W_SCALE = "cv_data_model_w_scale";
    String CV_DATA_MODEL_H_SCALE = "data_model_h_scale";
    String CV_DATA_INVALID_REAL_RANGE_NEAR_COUNT = "data_invalid_real_range_near_count";
    String CV_DATA_INVALID_REAL_RANGE_FAR_COUNT = "data_invalid_real_range_far_count";
    String CV_DATA_RUN_TIME_PER_FRAME = "data_run_time_per_frame";
    String CV_DATA_DISTANCE_CAMERA_TO_IMAGE_CENTER = "data_distance_camera_to_image_center";
    String CV_DATA_REAL_PITCH_ANGLE = "data_real_pitch_angle";
    String CV_DATA_OT_VALID_RANGE_NEAR = "data_ot_valid_range_near";
    String CV_DATA_OT_VALID_RANGE_FAR = "data_ot_valid_range_far";
    /**
     * These values keep mixed case, as in "data_omwIw_ratio_valid". Because keys compare
     * case-sensitively, a lower-cased copy would not match.
     */
    String CV_DATA_OMWIW_RATIO_VALID = "data_omwIw_ratio_valid";
    String CV_DATA_OMHIH_RATIO_VALID = "data_omhIh_ratio_valid";
    String CV_DATA_OM_RATIO_VALID = "data_om_ratio_valid";

    ///////////////////////////////
    String STREAM_DATA_ENABLE = "streamDataEnable";
    /**
     * Frame data, its length and its timestamp-named entry share the stream_frame_data prefix, and
     * are told apart only by the _len and _ts suffixes.
     */
    String STREAM_DATA_VIDEO_FRAME = "stream_frame_data";
    String STREAM_DATA_FRAME_LEN = "stream_frame_data_len";
    String STREAM_DATA_FRAME_TS = "stream_frame_data_ts";

}
