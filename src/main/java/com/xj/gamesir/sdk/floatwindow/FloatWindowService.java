/*
 * Keeps a floating connection icon in step with whether the host app is in the foreground, and
 * lets bound callers open or close a larger floating window. onCreate starts a Timer that runs
 * RefreshTask immediately and then every second on the timer's own thread. Each run checks
 * isCurrent, MyWindowManager.isWindowShowing and FloatWindowConfig.displayConnectIcon, then posts
 * the window creation or removal to the Handler so the window calls run on the main thread.
 * Callers bind, reach the instance through MyBinder.getService and call openDialog or closeDialog,
 * which are posted the same way; unbinding posts removal of both windows and onDestroy cancels the
 * timer.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.xj.gamesir.sdk.bluetooth.LogUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service
{
    /**
     * Created with the service, so it is tied to the main looper; every window call is posted here
     * because RefreshTask runs on a Timer thread.
     */
    private Handler handler = new Handler();

    /**
     * Created only in onCreate and cancelled and cleared in onDestroy, so at most one refresh
     * timer exists per instance.
     */
    private Timer timer;

    private MyBinder myBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent)
    {
        LogUtil.d("GamesirListener", "FloatWindowService onBind");
        return myBinder != null ? myBinder : null;
    }

    /**
     * In-process binder: a caller casts the IBinder it receives and calls getService to reach
     * openDialog and closeDialog directly.
     */
    public class MyBinder extends Binder
    {

        public FloatWindowService getService()
        {
            return FloatWindowService.this;
        }
    }

    /**
     * Posting lets this be called from any thread; the application context is used so the window
     * does not hold on to an activity.
     */
    public void openDialog()
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                MyWindowManager.createBigWindow(getApplicationContext());

            }
        });
    }

    public void closeDialog()
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                MyWindowManager.removeBigWindow(getApplicationContext());
            }
        });
    }

    @Override
    public void onCreate()
    {
        LogUtil.d("GamesirListener", "FloatWindowService onCreate");
        super.onCreate();
        if (timer == null)
        {
            timer = new Timer();
            // A delay of 0 and a period of 1000 ms: the first check runs at once, then about once
            // per second.
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 1000);
        }
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        LogUtil.d("GamesirListener", "FloatWindowService onUnbind  ");
        handler.post(new Runnable()
        {
            public void run()
            {
                // Both windows are removed so that no floating view stays on screen after the last
                // client unbinds.
                MyWindowManager.removeSmallWindow(getApplicationContext());
                MyWindowManager.removeBigWindow(getApplicationContext());
            }
        });
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtil.d("GamesirListener", "FloatWindowService onDestroy  ");
        // Stops future runs, but a task that is already running can still post one more window
        // change.
        timer.cancel();
        timer = null;
    }

    class RefreshTask extends TimerTask
    {

        @Override
        public void run()
        {
            // First case: the app is in front, no window is showing and the icon is enabled, so
            // the small window is created. Second case: the app is in front but the icon is
            // disabled, so both windows are removed. Third case: the app is not in front, so both
            // windows are removed. In any other state, such as in front with a window showing and
            // the icon enabled, nothing happens. isCurrent can be called up to three times in one
            // run.
            if (isCurrent() && !MyWindowManager.isWindowShowing() && FloatWindowConfig.displayConnectIcon)
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        MyWindowManager.createSmallWindow(getApplicationContext());
                    }
                });
            }
            else if (isCurrent() && MyWindowManager.isWindowShowing() && !FloatWindowConfig.displayConnectIcon)
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        MyWindowManager.removeSmallWindow(getApplicationContext());
                        MyWindowManager.removeBigWindow(getApplicationContext());
                    }
                });
            }
            else if (!isCurrent() && MyWindowManager.isWindowShowing())
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        MyWindowManager.removeSmallWindow(getApplicationContext());
                        MyWindowManager.removeBigWindow(getApplicationContext());
                    }
                });
            }

        }
    }

    /**
     * Below API 21 this compares the package of the most recent task's top activity with this
     * package. From API 21 on it looks for a running process whose name equals the package name
     * and whose importance is FOREGROUND or VISIBLE. For example, a process that has dropped to a
     * background importance yields false. A null process list also yields false.
     */
    private boolean isCurrent()
    {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT < 21)
        {// Android 5.0之前
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            // 包含的activity信息
            ComponentName componentName = taskInfo.get(0).topActivity;
            if (componentName != null && getPackageName().equals(componentName.getPackageName()))
            {
                return true;
            }
        }
        else
        {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (null != appProcesses)
            {
                for (final ActivityManager.RunningAppProcessInfo processInfo : appProcesses)
                {
                    if (processInfo.processName.equals(getPackageName()))
                    {
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
