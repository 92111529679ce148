/*
 * Implements an on-screen joystick drawn on its own transparent surface by a background thread.
 * Touch handling on the UI thread moves the knob inside the wheel and reports a direction angle to
 * the RudderListener. The render thread redraws every 50 ms from the shared mCtrlPoint and
 * mRockerPosition and logs the knob position scaled to 0..4096 on each axis. surfaceCreated
 * centres the wheel and starts the render thread, and surfaceDestroyed stops it and waits for it
 * to finish, so the loop runs only while the surface exists.
 */
package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fentarel.android.flyingcamera.util.DensityUtil;
import com.fentarel.android.flyingcamera.util.MathUtils;
import com.fentarel.android.sdk.LogX;

public class PowerRocker extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    /**
     * Written by the UI thread and polled by the render loop; volatile makes the stop request
     * visible to the render thread.
     */
    private volatile boolean isStop = false;
    //控制轮圆形背景位置
    private Point mCtrlPoint = new Point(100, 100);
    //控制轮红色球该变后的位置
    private Point mRockerPosition;
    //摇杆球半径
    private int mRudderRadius = 30;
    //控制轮大小
    private int mWheelRadius = 100;
    //允许误差
    private int mErrorValue = 3;

    public static final int ACTION_RUDDER = 1;
    public static final int ACTION_ATTACK = 2;
    private Context context;

    //各种paint和bitmap、canvas
    private Paint mPaint;
    /**
     * Optional images for the wheel and knob; when they are null, plain colored circles are drawn
     * instead.
     */
    Bitmap rocker_bg;
    Bitmap rocker_ctrl;
    private RudderListener listener = null;

    private SurfaceHolder mHolder;
    private Thread mThread;
    //计算图片在视图中间时的偏移量
    private int mPaddingLeft = 0;
    /**
     * Together with mPaddingLeft this is the top-left of the wheel's bounding square, set in
     * surfaceCreated and used to turn the knob position into offsets of 0..2R.
     */
    private int mPaddingTop = 0;

    private OnPowerChangeListener mOnPowerChangeListener;

    public PowerRocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In the layout editor the rest is skipped, which leaves the holder, paint and thread
        // unset.
        if(isInEditMode()) return;
        // Sizes are given in dp and converted to pixels here; the cast requires the context to be
        // a ContextThemeWrapper.
        mWheelRadius = DensityUtil.dip2px((ContextThemeWrapper) context, mWheelRadius);
        mRudderRadius = DensityUtil.dip2px((ContextThemeWrapper) context, mRudderRadius);
        mErrorValue = DensityUtil.dip2px((ContextThemeWrapper) context, mErrorValue);

        setKeepScreenOn(true);
        mHolder = getHolder();
        mHolder.addCallback(this);
        mThread = new Thread(this);
        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);
        // 抗锯齿
        mPaint.setAntiAlias(true);
        mRockerPosition = new Point(mCtrlPoint);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Placing the surface above the window with a transparent format lets the cleared canvas
        // show the layout underneath.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    public void setRockerBg(Bitmap bitmap) {
        // Scales the image to the current wheel diameter, so if both are changed, setWheelRadius
        // must be called before this.
        rocker_bg = Bitmap.createScaledBitmap(bitmap, mWheelRadius * 2, mWheelRadius * 2, true);
    }

    public void setRockerCtrl(Bitmap bitmap) {
        rocker_ctrl = Bitmap.createScaledBitmap(bitmap, mRudderRadius * 2, mRudderRadius * 2, true);
    }

    public void setWheelRadius(int wheelRadius) {
        // Changes only the radius; an image that was already set keeps its old scaled size.
        mWheelRadius = DensityUtil.dip2px((ContextThemeWrapper) context, wheelRadius);
    }

    public void setRudderRadius(int rudderRadius) {
        mRudderRadius = DensityUtil.dip2px((ContextThemeWrapper) context, rudderRadius);
    }

    @Override
    public void run() {
        while (!isStop) {
            Canvas canvas = null;
            try {
                // The canvas is cleared to transparent before each frame so that the previous knob
                // position does not linger.
                canvas = mHolder.lockCanvas();
                // 画布背景透明
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (rocker_bg != null) {
                    canvas.drawBitmap(rocker_bg, mCtrlPoint.x - mWheelRadius, mCtrlPoint.y - mWheelRadius, mPaint);
                } else {
                    mPaint.setColor(0xFF00FFFF);
                    canvas.drawCircle(mCtrlPoint.x, mCtrlPoint.y, mWheelRadius, mPaint);
                }
                // 摇杆
                if (rocker_ctrl != null) {
                    canvas.drawBitmap(rocker_ctrl, mRockerPosition.x - mRudderRadius, mRockerPosition.y - mRudderRadius, mPaint);
                } else {
                    mPaint.setColor(0xFFFF0000);
                    canvas.drawCircle(mRockerPosition.x, mRockerPosition.y, mRudderRadius, mPaint);
                }
                int vx = mRockerPosition.x - mPaddingLeft;
                int vy = mRockerPosition.y - mPaddingTop;

                // Offsets run 0..2R across the wheel, so multiplying by 2048/R maps them to
                // 0..4096 with 2048 at the centre, and y is inverted so that the top gives 4096.
                // With R = 300 and the knob 150 px right of the left edge, vx = 150*2048/300 =
                // 1024.
                vx = vx * 2048 / mWheelRadius;
                vy = 4096 - vy * 2048 / mWheelRadius;

                LogX.i("distanceL", "X: "+vx+"  Y: "+vy);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    mHolder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                // Sleeping 50 ms holds the loop near 20 frames per second and bounds how long
                // surfaceDestroyed waits.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // 计算摇杆的中点位置
        int centerX = (this.getWidth()) / 2;
        int centerY = (this.getHeight()) / 2;

        // The view size is known by now, so the wheel and knob are centred in it and the padding
        // offsets are recomputed.
        mCtrlPoint = new Point(centerX, centerY);
        mRockerPosition = new Point(mCtrlPoint);
        //图片在视图中间时的边距
        mPaddingLeft = centerX - mWheelRadius;
        mPaddingTop = centerY - mWheelRadius;

        isStop = false;
        // A new Thread is created each time because a thread that has finished cannot be started
        // again.
        mThread = new Thread(this);
        mThread.start();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isStop = true;
        boolean retry = true;
        // Loops until join succeeds, so the method does not return while the render thread may
        // still draw on the surface.
        while (retry) {
            try {
                mThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 触摸点到控件中心的距离
        int len = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y, event.getX(), event.getY());
        // 摇杆移动的范围
        int mR = mWheelRadius;

        // A press outside the wheel is declined, so the rest of that gesture is not delivered
        // here; a press inside is accepted without moving the knob.
        if (event.getAction() == MotionEvent.ACTION_DOWN && len > mR) {
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Inside the wheel the knob follows the finger; beyond it the position comes from
            // MathUtils.getBorderPoint with the wheel radius.
            if (len <= mR) {
                mRockerPosition.set((int) event.getX(), (int) event.getY());
            } else {
                // 处理摇杆位置
                mRockerPosition = MathUtils.getBorderPoint(mCtrlPoint, new Point((int) event.getX(), (int) event.getY()), mR);
            }
            if (listener != null) {
                // The angle uses the raw touch point, not the clamped knob, and is converted to
                // degrees before it is passed with ACTION_RUDDER.
                float degree = MathUtils.getRadian(mCtrlPoint, new Point((int) event.getX(), (int) event.getY()));
                listener.onSteeringWheelChanged(ACTION_RUDDER, getAngleCouvert(degree));
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Release snaps the knob back to the centre of the wheel.
            mRockerPosition = new Point(mCtrlPoint);
        }
        return true;
    }


    /**
     * 弧度换算成0~360°的角度
     *
     * @param angleN
     * @return
     */
    private int getAngleCouvert(float angleN) {
        // For an input in -PI..PI, negative angles map to their absolute degrees (-PI/2 gives 90),
        // and the rest map to 360 minus the degrees (PI/4 gives 45 and then 315, and 0 gives 360).
        int MaxAngle = 180;
        int convertAngle = (int) Math.round((angleN / Math.PI) * MaxAngle);
        if (convertAngle < 0) {
            return -convertAngle;
        } else {
            return (MaxAngle - convertAngle) + MaxAngle;
        }
    }

    public void setRudderListener(RudderListener rockerListener) {
        this.listener = rockerListener;
    }

    public interface RudderListener {
        /**
         * @param num   目前只有1
         * @param speed 角度
         */
        void onSteeringWheelChanged(int num, int speed);
    }

    /**
     * Power change
     */
    public void setOnPowerChangeListener(OnPowerChangeListener onPowerChangeListener) {
        mOnPowerChangeListener = onPowerChangeListener;
    }

    public interface OnPowerChangeListener {
        /**
         * @param right 右边控制轮X
         * @param left  右边控制轮Y
         */
        void onPowerChange(short right, short left);
    }
}
