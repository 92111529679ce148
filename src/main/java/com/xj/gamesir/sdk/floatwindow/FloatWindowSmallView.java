/*
 * A draggable floating icon view that is meant to sit in a window managed by WindowManager. The
 * constructor builds a 30 dp ImageView, stores its pixel size in the static viewWidth and
 * viewHeight, and loads one of two asset images, chosen by MyWindowManager.isHandleConnected.
 * Touch handling moves the window by writing new coordinates into mParams and calling
 * updateViewLayout. A tap opens the big window and removes this one, while a drag that ends snaps
 * the icon to a screen edge. setParams must be given the layout params used to add the view before
 * any drag, because updateViewPosition writes into mParams.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class FloatWindowSmallView extends LinearLayout
{
    /**
     * Static, so they are shared by every instance, and each new view overwrites them with its own
     * icon size.
     */
    public static int viewWidth;

    public static int viewHeight;

    /**
     * Offset of the finger inside the view at ACTION_DOWN, subtracted when positioning so the icon
     * does not jump under the finger.
     */
    private float xInView;
    private float yInView;
    private float xInScreen;
    private float yInScreen;
    /**
     * Raw screen position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private float xDownInScreen;
    private float yDownInScreen;

    private ImageView connIcon;

    private WindowManager windowManager;

    private WindowManager.LayoutParams mParams;

    private AssetManager assetManager;

    public int dip2px(Context context, float dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 rounds positive values to the nearest pixel: for example, 30 dp at density 2.0
        // gives 60.5, which truncates to 60.
        return (int) (dipValue * scale + 0.5f);
    }

    public FloatWindowSmallView(Context context)
    {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        assetManager = context.getAssets();

        connIcon = new ImageView(context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(dip2px(context, 30), dip2px(context, 30));
        connIcon.setLayoutParams(layoutParams);

        // Read back from the layout params, so these hold the pixel size, for example 60 at
        // density 2.0.
        viewWidth = connIcon.getLayoutParams().width;
        viewHeight = connIcon.getLayoutParams().height;
        addView(connIcon);

        setIconBitmap();
    }

    /**
     * Both assets are opened before the connection state is checked. If either open fails, the
     * exception is caught, nothing is decoded and the current image stays. Calling this again
     * re-reads the connection state and replaces the image.
     */
    public void setIconBitmap()
    {
        InputStream is = null;
        InputStream ns = null;
        Bitmap disconnBitmap = null;
        try
        {
            is = assetManager.open("gamesir_icon_conn.png");
            ns = assetManager.open("gamesir_icon_disconn.png");

            if (MyWindowManager.isHandleConnected())
            {
                disconnBitmap = BitmapFactory.decodeStream(is);
            }
            else
            {
                disconnBitmap = BitmapFactory.decodeStream(ns);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A failed decode returns null, which leaves the previous image in place.
        if (connIcon != null && disconnBitmap != null)
        {
            connIcon.setImageBitmap(disconnBitmap);
        }
        try
        {
            if (is != null) is.close();
            if (ns != null) ns.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (is != null) is.close();
                if (ns != null) ns.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true consumes every event, which keeps ACTION_MOVE and ACTION_UP coming to
        // this view.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                // 手指移动的时候更新Small window的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 手指抬起时若几乎未移动，视为点击，打开大悬浮窗；否则将小浮窗吸附到屏幕边缘
                if (Math.abs(xDownInScreen - xInScreen) < 15 && Math.abs(yDownInScreen - yInScreen) < 15)
                {
                    openBigWindow();
                }else{
                    xInScreen = event.getRawX();
                    // Snaps horizontally to the nearer side: on a 1080 px wide display, a release
                    // at x 700 is at least 540, so x becomes 1080.
                    if (xInScreen >= MyWindowManager.getWindowManager(getContext()).getDefaultDisplay().getWidth()/2){
                        xInScreen = MyWindowManager.getWindowManager(getContext()).getDefaultDisplay().getWidth();
                    }else{
                        xInScreen = 0;
                    }
                    // Within viewHeight plus 30 px of the bottom or top, the snap becomes vertical
                    // instead, and x goes back to the release position. For example, with
                    // viewHeight 60 on a 1920 px display, y 1850 leaves 70, which is at most 90,
                    // so y becomes 1920.
                    if ((MyWindowManager.getWindowManager(getContext()).getDefaultDisplay().getHeight() - yInScreen) <= (viewHeight + 30))
                    {
                        xInScreen = event.getRawX();
                        yInScreen = MyWindowManager.getWindowManager(getContext()).getDefaultDisplay().getHeight();
                    }else if (yInScreen <= (viewHeight + 30))
                    {
                        xInScreen = event.getRawX();
                        yInScreen = 0;
                    }
                    updateViewPosition();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 将小浮窗的参数传入，用于更新小浮窗的位置。
     *
     * @param params
     *            小浮窗的参数
     */
    public void setParams(WindowManager.LayoutParams params)
    {
        mParams = params;
    }

    /**
     * 更新小浮窗在屏幕中的位置。
     */
    private void updateViewPosition()
    {
        // Subtracting the in-view offset turns the finger's screen position into the window's
        // top-left coordinates.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 用于打开大悬浮窗，同时关闭小悬浮窗。
     */
    private void openBigWindow()
    {
        // The big window is created before the small one is removed.
        MyWindowManager.createBigWindow(getContext());
        MyWindowManager.removeSmallWindow(getContext());
    }
}
