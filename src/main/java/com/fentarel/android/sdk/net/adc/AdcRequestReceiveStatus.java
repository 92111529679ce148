/*
 * resultCode values the ADC executor reports: success or failure.
 */
package com.fentarel.android.sdk.net.adc;

public interface AdcRequestReceiveStatus {
	
	int RECEIVE_SUCCESS = 200;
	
	int RECEIVE_FAILURE = 80002;

}
