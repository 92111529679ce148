package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.LogUtil;

/**
 * Shows and hides the SDK's floating windows (the small connect icon and the big connect panel)
 * and keeps the pad connection state they show. Every method may be called when no window exists.
 * Windows are added and removed on the main thread.
 */
public class MyWindowManager
{
    public static boolean isBLEConnnected = false;
    public static boolean isUSBConnnected = false;
    public static boolean isHIDConnnected = false;
    public static boolean isHIDSupport = false;
    /** Name of the pad last connected or disconnected. */
    public static String conn_dev_name = "";

    /** Id of the connect label in FloatWindowBigView. */
    private static final int BLE_STATUS_TEXT_ID = 10004;

    private static FloatWindowSmallView smallWindow;
    private static FloatWindowBigView bigWindow;

    public static void createSmallWindow(Context context)
    {
        if (smallWindow != null)
        {
            return;
        }
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        smallWindow = new FloatWindowSmallView(context);
        WindowManager.LayoutParams params = overlayParams();
        params.width = FloatWindowSmallView.viewWidth;
        params.height = FloatWindowSmallView.viewHeight;
        // Edges are given as the screen's size, as FloatWindowSmallView snaps to them; the window
        // manager keeps the icon on screen.
        switch (FloatWindowConfig.ICON_LOCATION)
        {
            case FloatWindowConfig.ICON_LOCATION_TOP_LEFT:
                params.x = 0;
                params.y = 0;
                break;
            case FloatWindowConfig.ICON_LOCATION_TOP_CENTER:
                params.x = (screenWidth - params.width) / 2;
                params.y = 0;
                break;
            case FloatWindowConfig.ICON_LOCATION_TOP_RIGHT:
                params.x = screenWidth;
                params.y = 0;
                break;
            case FloatWindowConfig.ICON_LOCATION_CENTER_LEFT:
                params.x = 0;
                params.y = (screenHeight - params.height) / 2;
                break;
            case FloatWindowConfig.ICON_LOCATION_BOTTOM_LEFT:
                params.x = 0;
                params.y = screenHeight;
                break;
            case FloatWindowConfig.ICON_LOCATION_BOTTOM_CENTER:
                params.x = (screenWidth - params.width) / 2;
                params.y = screenHeight;
                break;
            case FloatWindowConfig.ICON_LOCATION_BOTTOM_RIGHT:
                params.x = screenWidth;
                params.y = screenHeight;
                break;
            default: // ICON_LOCATION_CENTER_RIGHT
                params.x = screenWidth;
                params.y = (screenHeight - params.height) / 2;
                break;
        }
        smallWindow.setParams(params);
        windowManager.addView(smallWindow, params);
    }

    public static void removeSmallWindow(Context context)
    {
        if (smallWindow != null)
        {
            getWindowManager(context).removeView(smallWindow);
            smallWindow = null;
        }
    }

    public static void createBigWindow(Context context)
    {
        if (bigWindow != null)
        {
            return;
        }
        WindowManager windowManager = getWindowManager(context);
        bigWindow = new FloatWindowBigView(context);
        WindowManager.LayoutParams params = overlayParams();
        params.width = FloatWindowBigView.viewWidth;
        params.height = FloatWindowBigView.viewHeight;
        params.x = (windowManager.getDefaultDisplay().getWidth() - params.width) / 2;
        params.y = (windowManager.getDefaultDisplay().getHeight() - params.height) / 2;
        windowManager.addView(bigWindow, params);
    }

    public static void removeBigWindow(Context context)
    {
        if (bigWindow != null)
        {
            getWindowManager(context).removeView(bigWindow);
            bigWindow = null;
        }
    }

    public static boolean isWindowShowing()
    {
        return smallWindow != null || bigWindow != null;
    }

    /** True while a pad is connected over BLE, USB or HID. */
    public static boolean isHandleConnected()
    {
        return isBLEConnnected || isUSBConnnected || isHIDConnnected;
    }

    /** Shows the connected or disconnected icon in the small window. */
    public static void updateConnIcon()
    {
        if (smallWindow != null)
        {
            smallWindow.setIconBitmap();
        }
    }

    /** Sets the connect label of the big window ("connect" or "disconnect"). */
    public static void updateBleStatus(String status)
    {
        if (bigWindow != null)
        {
            TextView statusText = (TextView) bigWindow.findViewById(BLE_STATUS_TEXT_ID);
            if (statusText != null)
            {
                statusText.setText(status);
            }
        }
    }

    /** One line of the connection log (search, bond, connect and disconnect steps). */
    public static void updateConnLog(String log)
    {
        LogUtil.d("GamesirListener", log);
    }

    public static WindowManager getWindowManager(Context context)
    {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private static WindowManager.LayoutParams overlayParams()
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }
}
