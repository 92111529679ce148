/*
 * Draws an on-screen joystick on a transparent SurfaceView and reports how far it is pushed. A
 * render thread starts when the surface is created and is joined when it is destroyed. It redraws
 * the wheel and knob about every 30 ms and, on each frame, converts the knob offset into roll and
 * pitch values from 0 to 2048 for OnDirectorChangeListener. Touch handling on the UI thread moves
 * mRockerPosition, keeps it on the wheel and reports a direction angle to RudderListener; the two
 * threads share mCtrlPoint and mRockerPosition.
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

public class DirectorRocker extends SurfaceView implements Runnable,SurfaceHolder.Callback{
	
	public static final int ACTION_RUDDER = 1;//方向盘
	public static final int ACTION_ATTACK = 2;
	
	private SurfaceHolder mHolder;
	private Thread mThread;
	private volatile boolean isStop = false;
	private Paint mPaint;
	/**
	 * Starting centre only; surfaceCreated moves it to the middle of the view.
	 */
	private Point mCtrlPoint = new Point(80, 80);//摇杆中心点
	private Point mRockerPosition;//摇杆位置中心点
	private int mRudderRadius = 30;//方向盘半径
	private int mWheelRadius = 80;//方向盘圆周半径
	/**
	 * Offset in pixels at which roll and pitch snap to their limits, six pixels inside the rim.
	 */
	private int mErrorValue = 0;
	private RudderListener listener = null;
	private Context context;
	
	Bitmap rocker_bg,rocker_ctrl;
	
			
	public DirectorRocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Skipped in the layout editor preview. The context must be a ContextThemeWrapper, such as
		// an Activity, or the casts throw.
		if(!isInEditMode()){
			mWheelRadius = DensityUtil.dip2px((ContextThemeWrapper) context,mWheelRadius);
			mRudderRadius = DensityUtil.dip2px((ContextThemeWrapper) context,mRudderRadius);
			mErrorValue = mWheelRadius-6;
			setKeepScreenOn(true);
			mHolder = getHolder(); 
			mHolder.addCallback(this);
			mThread = new Thread(this);
			mPaint = new Paint();
			mPaint.setColor(Color.GREEN);
			mPaint.setAntiAlias(true);
			mRockerPosition = new Point(mCtrlPoint);
			setFocusable(true);
			setFocusableInTouchMode(true);
			// Together with the transparent format, this puts the surface above the window so that
			// only the drawn wheel and knob show.
			setZOrderOnTop(true);
			mHolder.setFormat(PixelFormat.TRANSPARENT);
		}
	}

	public void setRockerBg(Bitmap rocker_bg) {
		// Scaled to the wheel diameter at the current radius, so set the radius before the bitmap.
		this.rocker_bg = Bitmap.createScaledBitmap(rocker_bg,
				 mWheelRadius*2,
				 mWheelRadius*2, true);
	}

	public void setRockerCtrl(Bitmap rocker_ctrl) {
		this.rocker_ctrl = Bitmap.createScaledBitmap(rocker_ctrl,
				 mRudderRadius*2,
				 mRudderRadius*2, true);
	}
	
	public void setmWheelRadius(int mWheelRadius) {
		// Takes a value in dp and also moves the saturation threshold.
		this.mWheelRadius = DensityUtil.dip2px((ContextThemeWrapper) context,mWheelRadius);
		mErrorValue = this.mWheelRadius-6;
	}

	public void setmRudderRadius(int mRudderRadius) {
		this.mRudderRadius = DensityUtil.dip2px((ContextThemeWrapper) context,mRudderRadius);
	}

	/**
	 * 异步线程 循环渲染
	 */
	@Override
	public void run() {
		while(!isStop){
			Canvas canvas = null;
			try{
				// Each pass draws a complete frame: the canvas is cleared, then the wheel and knob
				// are drawn as bitmaps or as plain circles when no bitmap is set.
				canvas = mHolder.lockCanvas();
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				
				if(rocker_bg != null){					
					canvas.drawBitmap(rocker_bg, mCtrlPoint.x-mWheelRadius, 
										mCtrlPoint.y-mWheelRadius,mPaint);
				}else{
					mPaint.setColor(Color.CYAN);	
					canvas.drawCircle(mCtrlPoint.x, mCtrlPoint.y, mWheelRadius, mPaint);
				}
				
				if(rocker_ctrl != null){
					canvas.drawBitmap(rocker_ctrl, mRockerPosition.x-mRudderRadius, 
								mRockerPosition.y-mRudderRadius,mPaint);
				}else{					
					mPaint.setColor(Color.RED);
					canvas.drawCircle(mRockerPosition.x, mRockerPosition.y, mRudderRadius, mPaint);
				}
				
				//偏差值计算
				int hs = mRockerPosition.x-mCtrlPoint.x;
				int vs = mRockerPosition.y-mCtrlPoint.y;				
				// Example with a 100 px wheel radius (threshold 94): a knob 50 px right gives roll
				// (50+100)*1024/100 = 1536, and 50 px up (vs = -50) gives pitch (100+50)*1024/100
				// = 1536. Roll therefore grows to the right and pitch grows upward, and a centred
				// knob gives 1024 for both.
				short roll  = 1024,pitch = 1024;
				if(hs<=-mErrorValue) roll = 0;
				else if (hs>=mErrorValue) roll = 2048;
				else roll = (short) ((hs+mWheelRadius)*1024/mWheelRadius);
				if(vs<=-mErrorValue) pitch = 2048;
				else if (vs>=mErrorValue) pitch = 0;
				else pitch = (short) ((mWheelRadius-vs)*1024/mWheelRadius);
				// Called on the render thread every frame, even while the knob is at rest.
				if(mOnDirectorChangeListener != null)
					mOnDirectorChangeListener.onDirectorChange(roll, pitch);
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				// Only a canvas that was actually locked is posted.
				if(canvas!=null)
					mHolder.unlockCanvasAndPost(canvas);// 解锁显示
			}
			try{
				Thread.sleep(30);//thread休眠
			}catch (InterruptedException e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		int w = getWidth();    
		   int h = getHeight();
		   // Recentres on each new surface; a new Thread is needed because a Thread can be started
		   // only once.
		   mCtrlPoint = new Point(w/2, h/2);
		   mRockerPosition = new Point(mCtrlPoint);		
		isStop = false;
		mThread = new Thread(this);
		mThread.start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// The loop ends after the current frame; the thread is joined before returning.
		isStop = true;
		try{
			// Waiting here keeps the render thread from touching the surface after this callback
			// returns.
			mThread.join();
		}catch (InterruptedException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Touch solve event and get rocker listener
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
		int distance = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y, event.getX(), event.getY());
		// Returning false for a press outside the wheel declines the gesture, so its later events
		// are not delivered here.
		if(event.getAction() == MotionEvent.ACTION_DOWN
				&& distance > mWheelRadius) ret = false;
		else{
        	if(event.getAction() == MotionEvent.ACTION_MOVE)
            {
        		// Inside the wheel the knob follows the finger; outside it, the knob takes the
        		// point MathUtils.getBorderPoint computes from the centre, the touch and the wheel
        		// radius.
        		if(distance<=mWheelRadius) mRockerPosition.set((int)event.getX(), (int)event.getY());
        		else mRockerPosition = MathUtils.getBorderPoint(mCtrlPoint, 
        										new Point((int)event.getX(), (int)event.getY()), mWheelRadius);
        		if (listener != null) {
        			float radian = MathUtils.getRadian(mCtrlPoint, new Point(
        					(int) event.getX(), (int) event.getY()));
        			listener.onSteeringWheelChanged(ACTION_RUDDER, getAngleCouvert(radian));
        		}
            }
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
            	// Release snaps the knob back to centre, so the next frame reports 1024 for both
            	// roll and pitch.
            	mRockerPosition = new Point(mCtrlPoint);
            }
		}
		return ret;
	}
	
	/**
	 * 获取真实角度
	 * @param radian
	 * @return
	 */
	private int getAngleCouvert(float radian){
		// Converts to whole degrees; a negative value flips sign and any other value maps to 360
		// minus itself, so -90 gives 90, 90 gives 270 and 0 gives 360.
		int tmp = (int) Math.round(radian/Math.PI*180);
		return tmp<0 ? -tmp : 180-tmp+180;
	}

	public void setRudderListener(RudderListener rockerListener) {
		this.listener = rockerListener;
	}
	
	/**
	 * 摇杆改变接口通知
	 */
	public interface RudderListener {
		public void onSteeringWheelChanged(int action, int angle);
	}
	
	
	private OnDirectorChangeListener mOnDirectorChangeListener;
	public interface OnDirectorChangeListener{
		void onDirectorChange(short roll,short pitch);
	}
	public void setOnDirectorChangeListener(OnDirectorChangeListener mOnDirectorChangeListener) {
		this.mOnDirectorChangeListener = mOnDirectorChangeListener;
	}
}
