/*
 * A View laid over a video display that lets the user pick a region of interest with two fingers,
 * drag it with one, and shows the tracker's latest rectangle colored by its psr score. Touches go
 * to a MotionTracker built with this view as its listener, and it drives onMotionEvent. A finished
 * selection is converted to video coordinates with mVideoScale and sent to the VideoView and the
 * DataChangedListener by startTracking. Tracker results come back through onTrackingOutput, are
 * posted to the UI thread, scaled to screen space and drawn in onDraw. setVideoViewArgs must run
 * first, because scaling and all touch handling are skipped while mVideoScale is null.
 */
package com.fentarel.android.flyingcamera.tracker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.media.widget.VideoView;

public class TrackingView extends View implements MotionListener
{
	private static final String TAG = "TrackingView";
	private static final long TRACKER_VIDEO_CACHE_DELAY = 5 * 1000; // 5 seconds
	private static final String TRACKER_LOG_NAME = "tracker_log.csv";
	public static final float MATCH_THRESHOLD = 0.35f;
	private static final float PSR_LOW = MATCH_THRESHOLD;
	private static final float PSR_MED = 0.6f;
	/**
	 * Close to 1 / (PSR_MED - PSR_LOW) = 1 / 0.25, so a psr in [0.35, 0.6) maps to a blend ratio
	 * in [0, 1).
	 */
	private static final float PSR_MED_LOW_SCALE = 3.9999995f;
	private static final float PSR_HIGH = 0.9f;
	/**
	 * Close to 1 / (PSR_HIGH - PSR_MED) = 1 / 0.3, so a psr in [0.6, 0.9) maps to a blend ratio in
	 * [0, 1).
	 */
	private static final float PSR_HIGH_MED_SCALE = 3.333334f;
	
	private final float mRoiRectRadius;
	private final float mRoiElideDistance;
	private float mRoiReselectBorder;
	private RectF mRoiRect;
	private Paint mRoiPaint = new Paint();
	private Paint mRoiLinePaint = new Paint();
	private Paint mDebugTextPaint = new Paint();
	private Paint mCirclePaint = new Paint();
	private boolean mAutoCenter;
	private VideoView mTracker;
	private MotionTracker mMotionTracker;
	private DataChangedListener mListener;
	private RectF mTrackerRoiRect;
	/**
	 * NaN means no psr has been received, and onDraw then paints the tracker rectangle red with a
	 * diagonal line.
	 */
	private float mTrackerPsr = Float.NaN;
	/**
	 * Counts consecutive all-zero tracker outputs and is reset by any non-empty output.
	 */
	private int mTrackingFailCount = 0;
	private Point mRoiDragBeginPoint;
	private RectF mRoiDragBeginRect;
	private boolean mRoiDragging = false;
	private boolean mSelectingRoi = false;
	private RectF mSelectingRoiRect;
	/**
	 * Non-null by default, so getVideoScale returns whatever mVideoScale holds.
	 */
	private Size mVideoSize = new Size(1280, 720);
	/**
	 * Screen pixels per video pixel on each axis; stays null until setVideoViewArgs runs.
	 */
	private PointF mVideoScale;
	private boolean mUserInterfaceEnabled = true;
	
	public TrackingView(Context context)
	{
		this(context, null);
	}

	public TrackingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ToastManager.init(context);
		setWillNotDraw(false);
		mRoiRectRadius = getResources().getDimension(R.dimen.roi_rect_radius);
		mRoiElideDistance = getResources().getDimension(R.dimen.roi_elide_distance);
		mRoiReselectBorder = getResources().getDimension(R.dimen.roi_reselect_border);
		
		mRoiPaint.setColor(Color.rgb(51, 97, 244));
		mRoiPaint.setStyle(Paint.Style.STROKE);
		mRoiPaint.setStrokeWidth(6);
		
		mRoiLinePaint.setColor(Color.WHITE);
		mRoiLinePaint.setStyle(Paint.Style.STROKE);
		mRoiLinePaint.setStrokeWidth(6);
		
		mDebugTextPaint.setTextSize(40);
		
		mCirclePaint.setTextSize(40);
		mCirclePaint.setColor(Color.RED);
		mCirclePaint.setStrokeWidth(6);
	}
	
	/**
	 * Example: a 1920x1080 display area for 1280x720 video gives a scale of 1.5 on both axes.
	 */
	public void setVideoViewArgs(int width, int height, float startx, float starty, int targetWidth, int targetHeight)
	{
		mVideoSize = new Size(targetWidth, targetHeight);
		
		setLayoutParam(startx, starty);
		setVideoScale(width, height, targetWidth, targetHeight);
	}

	private void setLayoutParam(float startx, float starty)
	{
		// The cast requires this view to sit in a RelativeLayout with layout params already set.
		// Equal margins on opposite sides keep the view centered in its parent.
		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) this.getLayoutParams();
		ps.leftMargin  = (int)startx;
		ps.rightMargin = (int)startx;
		ps.topMargin  =  (int)starty;
		ps.bottomMargin = (int)starty;
		this.setLayoutParams(ps);
	}
	
	private void setVideoScale(int width, int height, int targetWidth, int targetHeight)
	{
		mVideoScale = new PointF((float)width/targetWidth, (float)height/targetHeight);
	}

	public void setVideoView(VideoView VideoView)
	{
		mTracker = VideoView;
	}

	/**
	 * Turns corner coordinates into x, y, width and height. When no VideoView is set it returns
	 * early, so the listener is not notified either.
	 */
	private void updateRoiParam(int outx1, int outy1, int outx2, int outy2)
	{
		if (mTracker == null)
		{
			return;
		}
		
        if(mListener != null)
        {
            mListener.updateData(outx1, outy1, outx2-outx1, outy2-outy1);
        }
        
		mTracker.setRoiParam(outx1, outy1, (outx2-outx1), (outy2-outy1));
	}

	static float distance(RectF a, RectF b)
	{
		float dx = a.centerX() - b.centerX();
		float dy = a.centerY() - b.centerY();
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public boolean isTracking()
	{
		return mRoiRect != null;
	}

	public void stopTracking()
	{
		if (mRoiRect != null)
		{
			mRoiRect = null;
			mTrackerRoiRect = null;
			mTrackingFailCount = 0;
			invalidate();
		}
	}

	/**
	 * Tracking output callback. Note scaling to video size is not done and will
	 * be done here.
	 */
	public void onTrackingOutput(final int x, final int y, final int width, final int height, final float psr, final long ts)
	{
		// Posting runs the update on the UI thread, where onDraw reads the same fields.
		this.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mRoiRect != null)
				{
					mTrackerPsr = psr;

					// An all-zero rectangle counts as a failed frame; the 101st failure in a row
					// drops tracking.
					if (x == 0 && y == 0 && width == 0 && height == 0)
					{
						mTrackingFailCount++;
						if (mTrackingFailCount > 100)
						{
							ToastManager.showToast("Tracking subject lost", Toast.LENGTH_SHORT);
							stopTracking();
						}
					}
					else
					{
						mTrackingFailCount = 0;
						
						PointF newScale = getVideoScale();
						if (newScale != null)
						{
							// Tracker coordinates are in video pixels and are scaled to screen
							// space here.
							mTrackerRoiRect = new RectF(
								x * newScale.x,
								y * newScale.y,
								(x + width) * newScale.x,
								(y + height) * newScale.y);
							
							// The user's rectangle keeps its own center but takes the tracker's
							// size. Example: a center of (500, 300) and a tracker width of 100
							// give left 450 and right 550.
							mRoiRect.set(mRoiRect.centerX() - mTrackerRoiRect.width() * 0.5f,
								mRoiRect.centerY() - mTrackerRoiRect.height() * 0.5f,
								mRoiRect.centerX() + mTrackerRoiRect.width() * 0.5f,
								mRoiRect.centerY() + mTrackerRoiRect.height() * 0.5f);
						}
					}
					
					invalidate();
				}
			}
		});
	}
	
	/**
	 * Shifts the rectangle back inside the view without resizing it. If it is larger than the
	 * view, the right and bottom checks run last, so left or top can end up negative.
	 */
	private void applyRoiBounds()
	{
		if (mRoiRect.left < 0)
		{
			mRoiRect.offset(-mRoiRect.left, 0);
		}
		if (mRoiRect.top < 0)
		{
			mRoiRect.offset(0, -mRoiRect.top);
		}
		if (mRoiRect.right > getWidth())
		{
			mRoiRect.offset(getWidth() - mRoiRect.right, 0);
		}
		if (mRoiRect.bottom > getHeight())
		{
			mRoiRect.offset(0, getHeight() - mRoiRect.bottom);
		}
	}

	private boolean inBounds(double startx, double starty)
	{
		return !(startx < mRoiReselectBorder || 
				starty < mRoiReselectBorder ||
				startx > getWidth() - mRoiReselectBorder ||
				starty > getHeight() - mRoiReselectBorder);
	}
	
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent ev)
	{
		if (mMotionTracker == null || mMotionTracker.getCurrentPointerCount() == 0)
		{
			// A new tracker is made at the start of each gesture, so all events from one gesture
			// share the same pointer history.
			mMotionTracker = new MotionTracker(this);
		}
		return mMotionTracker.addEvent(ev);
	}

	private PointF getVideoScale()
	{
		if (mVideoSize == null)
		{
			return null;
		}
		else
		{
			return mVideoScale;
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Skipped on the first layout, where the old size is zero. Example: if the width shrinks
		// from 1000 to 500, a left edge of 200 becomes 100.
		if (width > 0 && height > 0 && oldWidth > 0 && oldHeight > 0)
		{
			if (mRoiRect != null)
			{
				mRoiRect.left = mRoiRect.left * width / oldWidth;
				mRoiRect.right = mRoiRect.right * width / oldWidth;
				mRoiRect.top = mRoiRect.top * height / oldHeight;
				mRoiRect.bottom = mRoiRect.bottom * height / oldHeight;
			}

			if (mTrackerRoiRect != null)
			{
				mTrackerRoiRect.left = mTrackerRoiRect.left * width / oldWidth;
				mTrackerRoiRect.right = mTrackerRoiRect.right * width / oldWidth;
				mTrackerRoiRect.top = mTrackerRoiRect.top * height / oldHeight;
				mTrackerRoiRect.bottom = mTrackerRoiRect.bottom * height / oldHeight;
			}
			
			invalidate();
		}
	}

	@Override
	public boolean onMotionEvent()
	{
		MotionTracker.Action action = mMotionTracker.getLastAction();

		PointF scale = getVideoScale();
		if (scale == null || !mUserInterfaceEnabled)
		{
			return true;
		}

		// Dragging goes on while mRoiDragging is set, even if more fingers touch down during the
		// drag.
		if (mMotionTracker.getTotalPointerCount() == 1 || mRoiDragging)
		{
			// dragging
			MotionTracker.PointerData p = mMotionTracker.getPointerData(0);

			if (mRoiRect != null)
			{
				if (action == MotionTracker.Action.UP && mMotionTracker.getTotalPointerCount() == 1)
				{
				}

				if (action == MotionTracker.Action.DOWN)
				{
					if (mRoiRect.contains(p.current.x, p.current.y))
					{
						mRoiDragBeginPoint = new Point(p.current.x, p.current.y);
						// This aliases mRoiRect, but each move replaces mRoiRect with a fresh
						// copy, so the start rectangle stays unchanged. Offsets are always
						// measured from it, which avoids accumulated drift.
						mRoiDragBeginRect = mRoiRect;
					}
				}
				else
				{
					// A drag only starts from a DOWN inside the rectangle, which sets
					// mRoiDragBeginPoint.
					if (mRoiDragBeginPoint != null && p.hasMoved)
					{
						mRoiDragging = true;

						mRoiRect = new RectF(mRoiDragBeginRect);
						mRoiRect.offset(p.current.x - mRoiDragBeginPoint.x, p.current.y - mRoiDragBeginPoint.y);
						applyRoiBounds();
						updateRoiRect(mRoiRect);
						int updateX = (int) ((mRoiRect.centerX() - getWidth()/2 ) / scale.x);
						int updateY = (int) ((getHeight()/2 - mRoiRect.centerY() ) / scale.y);
						
						// The pointer is no longer down, so the next DOWN must land inside the
						// rectangle again to start another drag.
						if (!p.active)
						{
							// done dragging
							mRoiDragging = false;
							mRoiDragBeginPoint = null;
							mRoiDragBeginRect = null;
						}

						invalidate();
					}
				}
			}
		}
		else if (mMotionTracker.getCurrentPointerCount() == 2 || mSelectingRoi)
		{
			// two-finger ROI selection
			
			MotionTracker.PointerData p1 = mMotionTracker.getPointerData(0);
			MotionTracker.PointerData p2 = mMotionTracker.getPointerData(1);
			
			mRoiDragBeginPoint = null;
			mRoiDragBeginRect = null;
			
			mSelectingRoi = true;
			
			int x1 = p1.current.x;
			int y1 = p1.current.y;
			int x2 = p2.current.x;
			int y2 = p2.current.y;
			
			// The two fingers can sit in any order, so the coordinates are swapped to give left
			// less than or equal to right and top less than or equal to bottom, then clamped to
			// the view.
			if (x2 < x1)
			{
				int tmp = x2;
				x2 = x1;
				x1 = tmp;
			}
			
			if (y2 < y1)
			{
				int tmp = y2;
				y2 = y1;
				y1 = tmp;
			}
			
			x1 = Math.max(x1, 0);
			y1 = Math.max(y1, 0);
			x2 = Math.min(x2, getWidth());
			y2 = Math.min(y2, getHeight());
			
			mSelectingRoiRect = new RectF(x1,y1,x2,y2);
			invalidate();
			
			if (mMotionTracker.getLastAction() == MotionTracker.Action.UP)
			{
				// The preview is cleared before tracking starts, so onDraw switches from the blue
				// selection box to the tracked rectangle.
				RectF newRoiRec = mSelectingRoiRect;
				mSelectingRoiRect = null;
				startTracking(toVideoRect(newRoiRec));
				mSelectingRoi = false;
			}
			
			invalidate();
		}

		// Dropping the tracker here makes the next touch start a fresh gesture.
		if (mMotionTracker.getCurrentPointerCount() == 0)
		{
			mMotionTracker = null;
		}

		return true;
	}

	/**
	 * Takes a rectangle in video pixels. The corners are truncated to ints before they are sent
	 * on, and the screen copy is computed from the unrounded values.
	 */
	public void startTracking(RectF videoRect)
	{
		int outx1 = (int) videoRect.left;
		int outy1 = (int) videoRect.top;
		int outx2 = (int) videoRect.right;
		int outy2 = (int) videoRect.bottom;
		
		updateRoiParam(outx1, outy1, outx2, outy2);
		
		RectF screenRec = toScreenRect(videoRect);
		
		if (mAutoCenter)
		{
			float left = (getWidth() - videoRect.width())/2.0f;
			float top = (getHeight() - videoRect.height())/2.0f;			
			screenRec.offsetTo(left, top);
		}
		
		updateRoiRect(screenRec);
	}
	
	/**
	 * Returns null before the scale is set. Example: with a scale of 1.5, a video left edge of 100
	 * becomes 150.
	 */
	public RectF toScreenRect(RectF rect)
	{
		PointF scale = getVideoScale();
		if (scale == null)
		{
			return null;
		}
		else
		{
			return new RectF(
				rect.left * scale.x,
				rect.top * scale.y,
				rect.right * scale.x,
				rect.bottom * scale.y);
		}
	}
	
	public RectF toVideoRect(RectF rect)
	{
		PointF scale = getVideoScale();
		if (scale == null)
		{
			return null;
		}
		else
		{
			return new RectF(
				rect.left / scale.x,
				rect.top / scale.y,
				rect.right / scale.x,
				rect.bottom / scale.y);
		}
	}
	
	private void updateRoiRect(RectF newRoiRect)
	{
		mRoiRect = newRoiRect;
		invalidate();
	}
	
	/**
	 * A ratio of 1 gives color1 and 0 gives color2. Example: a psr of 0.475 gives (0.475 - 0.35) *
	 * 4 = 0.5, halfway between yellow and red, which is about (255, 127, 0).
	 */
	private static int blendColors(int color1, int color2, float ratio)
	{
		float inverseRatio = 1 - ratio;
		float a = Color.alpha(color1) * ratio + Color.alpha(color2) * inverseRatio;
		float r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio;
		float g = Color.green(color1) * ratio + Color.green(color2) * inverseRatio;
		float b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio;
		return Color.argb((int) a, (int) r, (int) g, (int) b);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (isInEditMode())
		{
			canvas.drawColor(0xffff9292);
		}
		else if (mUserInterfaceEnabled)
		{
			if (mTrackerRoiRect != null)
			{
				if (Float.isNaN(mTrackerPsr) || mTrackerPsr < PSR_LOW)
				{
					// failed
					mRoiPaint.setColor(Color.RED);
				}
				else if (mTrackerPsr < PSR_MED)
				{
					mRoiPaint.setColor(blendColors(Color.YELLOW, Color.RED, (mTrackerPsr - PSR_LOW) * PSR_MED_LOW_SCALE));
				}
				else if (mTrackerPsr < PSR_HIGH)
				{
					mRoiPaint.setColor(blendColors(Color.GREEN, Color.YELLOW, (mTrackerPsr - PSR_MED) * PSR_HIGH_MED_SCALE));
				}
				else
				{
					mRoiPaint.setColor(Color.GREEN);
				}
				canvas.drawRoundRect(mTrackerRoiRect, mRoiRectRadius, mRoiRectRadius, mRoiPaint);

				// A diagonal line marks a rectangle whose latest output failed or that has no psr
				// yet.
				if (Float.isNaN(mTrackerPsr) || mTrackingFailCount > 0)
				{
					canvas.drawLine(mTrackerRoiRect.left, mTrackerRoiRect.top, mTrackerRoiRect.right, mTrackerRoiRect.bottom, mRoiPaint);
				}
			}

			// The paint is shared with the tracker rectangle, so its blue color is restored here.
			mRoiPaint.setColor(Color.rgb(51, 97, 244));
			if (mSelectingRoiRect != null)
			{
				canvas.drawRoundRect(mSelectingRoiRect, mRoiRectRadius, mRoiRectRadius, mRoiPaint);
			}
			else if (mRoiRect != null)
			{
				double elide;
				if (mRoiDragging)
				{
					elide = mRoiElideDistance * 2;
				}
				else if (!mSelectingRoi && mTrackerRoiRect != null)
				{
					elide = distance(mRoiRect, mTrackerRoiRect);
				}
			}
		}
	}

	public void setOnDataChangedListener(DataChangedListener listerner)
	{
		this.mListener = listerner;
	}
	
	public interface DataChangedListener
	{
		/**
		 * Receives the region in video pixels as origin plus size.
		 */
		public void updateData(int x, int y, int width, int height);
	}	
}
