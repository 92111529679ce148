/*
 * Pairs a camera request with the Message that will carry its result. Both are set once in the
 * constructor and only read after that, and either may be null.
 */
package com.fentarel.android.sdk.net;

import android.os.Message;

import com.fentarel.android.sdk.camera.BaseCamRequest;

public final class RequestMessagePair {

    private BaseCamRequest request;
    private Message message;

    public RequestMessagePair(BaseCamRequest request, Message message) {
        this.request = request;
        this.message = message;

    }

    public final BaseCamRequest getRequest() {
        return this.request;
    }

    public final Message getMessage() {
        return this.message;
    }
}
