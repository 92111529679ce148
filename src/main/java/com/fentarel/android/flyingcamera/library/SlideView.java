package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide to confirm: the round thumb is dragged from the left end of the bar. Reaching the right
 * end calls onDone once and leaves the thumb there, taking no touch until reset(); letting go
 * earlier sends the thumb back to the start.
 */
public class SlideView extends View {

	public interface SlideListener {
		void onDone();
	}

	private SlideListener mSlideListener;
	private float mThumbLeft = 0;//left edge of the thumb
	private float mGrabOffset;
	private boolean isDragging = false;
	private boolean isDone = false;
	private Paint mTrackPaint, mProgressPaint, mThumbPaint;
	private RectF mRect = new RectF();

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTrackPaint.setColor(Color.parseColor("#66000000"));
		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setColor(Color.parseColor("#1C75BC"));
		mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbPaint.setColor(Color.WHITE);
	}

	public void setSlideListener(SlideListener listener) {
		mSlideListener = listener;
	}

	public void reset() {
		isDone = false;
		isDragging = false;
		mThumbLeft = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(mRect, r, r, mTrackPaint);
		mRect.set(0, 0, mThumbLeft + 2 * r, getHeight());
		canvas.drawRoundRect(mRect, r, r, mProgressPaint);
		canvas.drawCircle(mThumbLeft + r, r, r * 0.85f, mThumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float end = getWidth() - getHeight();//thumb left edge at the right end
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (isDone || x < mThumbLeft || x > mThumbLeft + getHeight()) return false;
				isDragging = true;
				mGrabOffset = x - mThumbLeft;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isDragging) break;
				mThumbLeft = Math.max(0, Math.min(end, x - mGrabOffset));
				if (mThumbLeft >= end) {
					isDragging = false;
					isDone = true;
					if (mSlideListener != null) mSlideListener.onDone();
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isDragging) {
					isDragging = false;
					mThumbLeft = 0;
					invalidate();
				}
				break;
		}
		return true;
	}
}
