/*
 * Application subclass that gets the CrashHandler singleton and initializes it with the
 * application context during process startup, before activities are created.
 */
package com.fentarel.android.flyingcamera.fpv;

import android.app.Application;

import com.fentarel.android.flyingcamera.fpv.utils.CrashHandler;

public class FPVApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }
}
