package com.fentarel.android.sdk.net;

import android.content.Context;
import android.os.Message;

import com.fentarel.android.sdk.camera.BaseCamRequest;

/**
 * Static wrapper; every call reaches the single FBRequestManager2 instance.
 */
public class FBRequestManager {

    /**
     * Deliver request to execute.
     * @param ctx the 'Context' of application.
     * @param request the camera request.
     * @param message the Message instance.
     */
    public static void sendRequest(Context ctx, BaseCamRequest request, Message message) {
        // ctx is not passed on; only request and message reach FBRequestManager2.
        FBRequestManager2.getInstance().sendRequest(request, message);
    }

    /**
     * Initializes the request manager with the given configuration.
     */
    public static void initConfiguration(FBRequestConfiguration configuration) {
        // Applies the given settings to that shared instance.
        FBRequestManager2.getInstance().init(configuration);
    }

    /**
     * Releases the request manager.
     */
    public static void destory() {
        FBRequestManager2.getInstance().destroy();
    }
}
