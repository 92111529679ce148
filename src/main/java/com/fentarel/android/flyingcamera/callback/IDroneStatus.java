package com.fentarel.android.flyingcamera.callback;

/**
 * 飞机状态监听器
 * 
 *
 */
public interface IDroneStatus {
	/**
	 * 刷新飞机状态的方法
	 * @param state
	 * @param mode
	 */
	void refreshDroneState(int state, int mode,int attitudeModeType);
	
	/**
	 * nSat刷新的方法
	 * @param count
	 */
	void refreshNsatIsReady(int count);

}
