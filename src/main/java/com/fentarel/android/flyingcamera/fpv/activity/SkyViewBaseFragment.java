/*
 * Binds to FcService and relays the service's callbacks to a caller-supplied Handler as Messages.
 * Once bindFcService succeeds, the ServiceConnection takes the service from its binder, registers
 * mFcListener with it and pushes the current foreground state. From then on, onResume and onPause
 * keep that state in step. setHandler must be called before the service starts calling back,
 * because the listener posts to mHandler without a null check.
 */
package com.fentarel.android.flyingcamera.fpv.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.fentarel.android.flyingcamera.fpv.listener.FcListener;

public class SkyViewBaseFragment extends Fragment {
    private static final String TAG = "SkyViewBaseFragment";
    /**
     * Null until onServiceConnected assigns it, and each later use checks it first.
     */
    FcService mService = null;
    private boolean mIsServiceBinded = false;
    /**
     * Starts true and is read at connect time, so a service that binds after onPause still learns
     * the fragment is in the background.
     */
    private boolean mIsActivityForeground = true;
    private Handler mHandler;

    public void bindFcService() {
        mIsServiceBinded = getContext().bindService(new Intent(getContext(), FcService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
        if (!mIsServiceBinded) {
            Log.e(TAG, "bindService, mIsServiceBinded is false");
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void onFcServiceStop() {
        if (mService != null) {
            unBindService();
        }
    }

    private FcListener mFcListener = new FcListener() {
        @Override
        public void onCallBack(Bundle bundle) {
            int flag = bundle.getInt("callback_flag");
            // flag 11 drops every pending message before posting this one
            if (flag == 11) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // The message's what is the callback flag itself, and the whole bundle travels as its
            // data.
            Message msg = mHandler.obtainMessage(flag);
            msg.setData(bundle);
            // obtainMessage queues nothing, so this removes only earlier pending messages with the
            // same flag. If two flag-3 callbacks arrive before the handler runs, only the second
            // is delivered.
            mHandler.removeMessages(msg.what);
            mHandler.sendMessage(msg);
        }
    };

    private void unBindService() {
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder s) {
            Log.d(TAG, "onServiceConnected");
            mService = ((FcService.ServiceBinder) s).getService();
            Log.d(TAG, "onServiceConnected, mService = " + mService);
            if (mService == null) {
                Log.e(TAG, "onServiceConnected, mService is null");
                return;
            }
            mService.registerFcRadioListener(mFcListener);
            mService.setMainActivityForeground(mIsActivityForeground);
            Log.d(TAG, "Powering up Fc");
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mIsActivityForeground = true;
        if (mService != null) {
            mService.setMainActivityForeground(mIsActivityForeground);
        }
    }

    @Override
    public void onPause() {
        mIsActivityForeground = false;
        if (mService != null) {
            mService.setMainActivityForeground(mIsActivityForeground);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop.");
        super.onStop();
        if (mService != null) {
            unBindService();
        }
    }
}
