/*
 * Receive status codes whose values equal RequestKey's success and timeout codes.
 */
package com.fentarel.android.sdk.net;

public interface RequestReceiveStatus {
    int RECEIVE_SUCCESS = 200;
    int RECEIVE_FAILURE = 80002;
}
