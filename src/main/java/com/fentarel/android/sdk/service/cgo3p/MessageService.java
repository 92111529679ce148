/*
 * Action strings for in-app broadcasts; DroneDataTransmissionService sends flight packets under
 * ACTION_READ_DRONE_DATA.
 */
package com.fentarel.android.sdk.service.cgo3p;

/**
 * 返回数据类型
 * 
 */
public interface MessageService
{

	public static final String ACTION_READ_DRONE_DATA = "com.fentarel.android.action.READ_FLIGHT_DATA";

	public static final String ACTION_READ_CAMERA_DATA = "com.fentarel.android.action.READ_CAMERA_DATA";

	public static final String ACTION_READ_ELECTRIC_DATA = "com.fentarel.android.action.READ_ELECTRIC_DATA";

}
