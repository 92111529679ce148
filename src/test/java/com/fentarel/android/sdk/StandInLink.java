package com.fentarel.android.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.standin.StandInDrone;

import java.io.IOException;

/** Test set-up: the SDK linked to a stand-in drone, as the address setting points the app at it. */
public final class StandInLink {

    private StandInLink() {
    }

    /** Points the SDK at the drone (the drone address setting and the drone's link port) and starts it. */
    public static StandInDrone open(Context ctx, StandInDrone drone) {
        RequestManager.setIPAddress(AppConfig.DRONE_IP);
        RequestManager.setPort(drone.linkPort());
        assertEquals(0, SDKInitializer.getInstance().initialize(ctx));
        return drone;
    }

    public static void close(StandInDrone drone) throws IOException {
        drone.close();
        SDKInitializer.getInstance().release();
    }
}
