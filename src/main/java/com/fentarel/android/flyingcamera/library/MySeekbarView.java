package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Channel bar reporting 400..2000 while its thumb is dragged: bottom to top when the view is
 * taller than wide, left to right otherwise. On release the thumb goes back to the value last set
 * with setCurrentValue (1200, the centre, if never set) and onReleaseListener is called.
 * setCurrentValue takes the mirrored value 2400 - v (what the pitch screens send to the camera
 * servo), so setCurrentValue(2400 - v) keeps the thumb where v was reported.
 */
public class MySeekbarView extends View {

	private static final int MIN_VALUE = 400;
	private static final int MAX_VALUE = 2000;

	public interface OnMoveListener {
		void onMoveListener(int currentValue);

		void onReleaseListener();
	}

	private OnMoveListener mOnMoveListener;
	private int mCurrentValue = 1200;//as set by setCurrentValue (mirrored)
	private int mThumbValue = 1200;//value under the thumb, as reported
	private boolean isDragging = false;
	private float mGrabOffset;//finger minus thumb centre along the bar at press
	private boolean mViewEnabled = true;
	private boolean isVertical;
	private int mThumbRadius;
	private Paint mTrackPaint, mThumbPaint;

	public MySeekbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTrackPaint.setColor(Color.WHITE);
		mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
		mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbPaint.setColor(Color.parseColor("#1C75BC"));
	}

	public void setOnMoveListener(OnMoveListener listener) {
		mOnMoveListener = listener;
	}

	public void setCurrentValue(int value) {
		mCurrentValue = value;
		if (!isDragging) {
			mThumbValue = 2400 - value;
			invalidate();
		}
	}

	/**
	 * A disabled bar takes no new press or move; a held one still goes back on release.
	 */
	public void setViewEnabled(boolean enabled) {
		mViewEnabled = enabled;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		isVertical = h > w;
		mThumbRadius = Math.min(w, h) / 2;
		mTrackPaint.setStrokeWidth(mThumbRadius / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int alpha = mViewEnabled ? 255 : 128;
		mTrackPaint.setAlpha(alpha * 3 / 5);
		mThumbPaint.setAlpha(alpha);
		float c = mThumbRadius;
		float end = (isVertical ? getHeight() : getWidth()) - mThumbRadius;
		float t = valueToPosition(mThumbValue);
		if (isVertical) {
			canvas.drawLine(c, c, c, end, mTrackPaint);
			canvas.drawCircle(c, t, mThumbRadius, mThumbPaint);
		} else {
			canvas.drawLine(c, c, end, c, mTrackPaint);
			canvas.drawCircle(t, c, mThumbRadius, mThumbPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float pos = isVertical ? event.getY() : event.getX();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Only a press on the thumb (within two radii along the bar) starts a drag.
				float thumb = valueToPosition(mThumbValue);
				if (!mViewEnabled || Math.abs(pos - thumb) > mThumbRadius * 2) return false;
				isDragging = true;
				mGrabOffset = pos - thumb;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isDragging || !mViewEnabled) break;
				mThumbValue = positionToValue(pos - mGrabOffset);
				invalidate();
				if (mOnMoveListener != null) mOnMoveListener.onMoveListener(mThumbValue);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!isDragging) break;
				isDragging = false;
				mThumbValue = 2400 - mCurrentValue;
				invalidate();
				if (mOnMoveListener != null) mOnMoveListener.onReleaseListener();
				break;
		}
		return true;
	}

	private float valueToPosition(int value) {
		float length = (isVertical ? getHeight() : getWidth()) - 2 * mThumbRadius;
		float fraction = (float) (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE);
		return isVertical ? mThumbRadius + (1 - fraction) * length : mThumbRadius + fraction * length;
	}

	private int positionToValue(float pos) {
		float length = (isVertical ? getHeight() : getWidth()) - 2 * mThumbRadius;
		float fraction = Math.max(0, Math.min(1, (pos - mThumbRadius) / length));
		if (isVertical) fraction = 1 - fraction;
		return Math.round(MIN_VALUE + fraction * (MAX_VALUE - MIN_VALUE));
	}
}
