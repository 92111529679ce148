/*
 * Horizontal slider that maps the thumb position to a whole number from startValue to endValue,
 * that is 10 to 60. onSizeChanged places the thumb at the left end and lays the track along the
 * top, one thumb radius down. A touch that starts near the thumb drags it, and each move or
 * release clamps the position, recomputes the value, notifies MoveListener and redraws. onDraw
 * fills from the left end to the thumb, outlines the full track and draws the thumb bitmap.
 */
package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentarel.android.flyingcamera.R;

public class JourneyHorizontalSeekbar extends View {
	/**
	 * Static, so one selection flag is shared by every instance of this view.
	 */
	private static Boolean mThumbSelected = false;

	private RectF mBackgroundRectF, mProgressRectF;
	private Paint mProgressPaint, mBackgroundPaint;
	private int curValue;

	private int mHeight, mWidth;
	private int mThumbRadius;
	private int startValue = 10;
	private int endValue = 60;
	private boolean enable = true;

	// Thumb position
	private int mThumbCenterX, mThumbCenterY;

	// Thumb Bitmap
	private Bitmap mThumbBitmap = ((BitmapDrawable) getResources().getDrawable(
			R.drawable.ic_horizon_seekbar_thumb)).getBitmap();
	/**
	 * Share of the usable track covered by the thumb: 0 at the left end and 1 at the right.
	 */
	private float fraction;

	private int mPaintWidth = 4;

	public interface MoveListener {
		public void onMoveListerer(int value);
	}

	private MoveListener mMoveListener;

	public void setOnMoveListener(MoveListener moveListener) {
		mMoveListener = moveListener;
	}

	public JourneyHorizontalSeekbar(Context context) {
		this(context, null);
	}

	public JourneyHorizontalSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		mProgressPaint = instPaint(mProgressPaint,
				Color.parseColor("#1C75BC"), Paint.Style.FILL);
		mBackgroundPaint = instPaint(mBackgroundPaint, Color.WHITE,
				Paint.Style.STROKE);
	}

	private Paint instPaint(Paint paint, int color, Paint.Style style) {
		// The argument is replaced by a new Paint. mPaintWidth is already set here because field
		// initializers run before the constructor body.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(style);
		paint.setStrokeWidth(mPaintWidth);
		return paint;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();

		// The track ends sit one radius in from each side, so the thumb never overhangs the view.
		mThumbRadius = mThumbBitmap.getWidth() / 2;

		// Any size change puts the thumb back at the left end without updating curValue or calling
		// the listener.
		mThumbCenterX = mThumbRadius + 0;
		mThumbCenterY = mThumbRadius + 0;

		// Track background
		mBackgroundRectF = new RectF(mThumbRadius, mThumbCenterY - mThumbRadius
				/ 4, mWidth - mThumbRadius, mThumbCenterY + mThumbRadius / 4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// progress
		mProgressRectF = new RectF(mThumbRadius, mThumbCenterY - mThumbRadius
				/ 4, mThumbCenterX, mThumbCenterY + mThumbRadius / 4);
		// At the left end the progress rectangle has zero width. It is drawn before the track
		// outline so the outline stays on top.
		canvas.drawRoundRect(mProgressRectF, mThumbRadius, mThumbRadius,
				mProgressPaint);

		// Track background
		canvas.drawRoundRect(mBackgroundRectF, mThumbRadius, mThumbRadius,
				mBackgroundPaint);
		canvas.drawBitmap(mThumbBitmap, mThumbCenterX - mThumbRadius,
				mThumbCenterY - mThumbRadius, null);
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When disabled, the press clears the selection so later moves and the release are
			// ignored; the event is still consumed.
			if (!enable) {
				mThumbSelected = false;
				break;
			}
			float x = event.getX();
			float y = event.getY();

			// The hit area is a square four radii wide, centred on the thumb.
			if ((x > (mThumbCenterX - mThumbRadius * 2))
					&& (x < (mThumbCenterX + mThumbRadius * 2))
					&& (y > (mThumbCenterY - mThumbRadius * 2))
					&& (y < (mThumbCenterY + mThumbRadius * 2))) {
				mThumbSelected = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mThumbSelected) {
				x = event.getX();
				y = event.getY();
				updateThumbPositon(x, y);
			}
			mThumbSelected = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mThumbSelected) {

				x = event.getX();
				y = event.getY();
				updateThumbPositon(x, y);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void updateThumbPositon(float x, float y) {
		mThumbCenterX = (int) fixTouchValue(x);
		// Example: a width of 300 and a radius of 20 give a usable span of 260, so a thumb centre
		// of 150 gives 130/260 = 0.5, which evaluate turns into 10 + 0.5*50 = 35.
		fraction = (float) (mThumbCenterX - mThumbRadius) / 1.0f
				/ (float) (mWidth - mThumbRadius * 2);
		if (mMoveListener != null) {
			// The value is computed only when a listener is set, so curValue is not updated
			// without one.
			curValue = evaluate(fraction, startValue, endValue);
			mMoveListener.onMoveListerer(curValue);
		}
		invalidate();
	}

	private float fixTouchValue(float x) {
		if (x < mThumbRadius) {
			x = mThumbRadius;
		}
		if (x > mWidth - mThumbRadius) {
			x = mWidth - mThumbRadius;
		}
		return x;
	}

	private Integer evaluate(float fraction, Integer startValue,
			Integer endValue) {
		int startInt = startValue;
		// The cast truncates toward zero, so 60 is reached only with the thumb at the very right.
		return (int) (startInt + fraction * (endValue - startInt));
	}

}
