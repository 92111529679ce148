package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round stick. The knob follows the finger inside the ring, stays on the ring when the finger goes
 * further and springs back to the centre on release. Every press, move and release is reported as
 * (knob centre, ring centre, travel radius); a released stick reports knob == ring centre.
 */
public abstract class MyRocker extends View {

	public interface OnChangeListener {
		void onChange(int innerCenterX, int innerCenterY, int OuterCenterX, int OuterCenterY, int outer_R);
	}

	/**
	 * True while a finger holds the stick.
	 */
	public boolean isActive = false;

	protected Point mOuterCenter = new Point();
	protected Point mInnerCenter = new Point();
	protected int mOuterR;//knob centre travel radius
	protected int mInnerR;//knob radius
	protected boolean mViewEnabled = true;
	private OnChangeListener mOnChangeListener;

	public MyRocker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * null stops the reports; the knob still moves.
	 */
	public void setRockerChangeListener(OnChangeListener listener) {
		mOnChangeListener = listener;
	}

	/**
	 * A disabled stick takes no new press or move; a held one still springs back on release.
	 */
	public void setViewEnabled(boolean enabled) {
		mViewEnabled = enabled;
		invalidate();
	}

	/**
	 * Puts the knob back to the centre without reporting.
	 */
	public void reset() {
		isActive = false;
		mInnerCenter.set(mOuterCenter.x, mOuterCenter.y);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int side = Math.min(w, h);
		// The knob is 2/5 of the ring and stays inside it.
		mInnerR = side / 5;
		mOuterR = side / 2 - mInnerR;
		mOuterCenter.set(w / 2, h / 2);
		mInnerCenter.set(w / 2, h / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (!mViewEnabled) return false;
				isActive = true;
				moveKnob(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (isActive && mViewEnabled) moveKnob(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isActive) {
					isActive = false;
					mInnerCenter.set(mOuterCenter.x, mOuterCenter.y);
					notifyChange();
				}
				break;
		}
		return true;
	}

	private void moveKnob(float x, float y) {
		float dx = x - mOuterCenter.x;
		float dy = y - mOuterCenter.y;
		double d = Math.hypot(dx, dy);
		if (d <= mOuterR) {
			mInnerCenter.set((int) x, (int) y);
		} else {
			// On the ring, rounded away from the centre so the reported length is never below outer_R.
			double k = mOuterR / d;
			mInnerCenter.set(mOuterCenter.x + (int) Math.signum(dx) * (int) Math.ceil(Math.abs(dx * k) - 1e-6),
					mOuterCenter.y + (int) Math.signum(dy) * (int) Math.ceil(Math.abs(dy * k) - 1e-6));
		}
		notifyChange();
	}

	private void notifyChange() {
		invalidate();
		if (mOnChangeListener != null) {
			mOnChangeListener.onChange(mInnerCenter.x, mInnerCenter.y, mOuterCenter.x, mOuterCenter.y, mOuterR);
		}
	}
}
