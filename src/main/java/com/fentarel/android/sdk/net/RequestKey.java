/*
 * Result codes that RequestUtil puts into a Message's data Bundle under the RESULT_CODE key.
 */
package com.fentarel.android.sdk.net;

public interface RequestKey {

    int RESULT_RECEIVE_SUCCESS = 200;
    int RESULT_RECEIVE_VERIFY_FAILURE = 80001;
    int RESULT_RECEIVE_TIMEOUT = 80002;

    String RESULT_CODE = "resultCode";
    String RESULT_DETAIL_CODE = "resultDetailCode";
}
