/*
 * Draws a pill-shaped on/off switch whose thumb position is the float mProgress, kept apart from
 * the checked state. setChecked animates mProgress towards the new state, setCheckedImmediately
 * sets it at once, and onDraw places the thumb and picks the track colour from it.
 */
package com.fentarel.android.flyingcamera.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off toggle: a tap flips it and the thumb slides across; the checked-change listener fires
 * on every change, also from setCheckedImmediately, which moves the thumb without animation.
 */
public class SwitchButton extends CompoundButton {

	private Paint mPaint;
	private RectF mRect = new RectF();
	private float mProgress;//thumb position, 0 off .. 1 on
	private ValueAnimator mAnimator;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The superclass constructor may already have set the checked state from attributes,
		// before this field could follow it.
		mProgress = isChecked() ? 1 : 0;
		// CompoundButton's own constructor leaves it unclickable without a button style
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		// Read before super.setChecked, which changes isChecked().
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		// also called from CompoundButton's constructor, before mPaint exists
		if (changed && mPaint != null) {
			if (mAnimator != null) mAnimator.cancel();
			// Starts from the current mProgress, so reversing the state mid-slide turns the thumb
			// back from where it is, over 200 ms.
			mAnimator = ValueAnimator.ofFloat(mProgress, checked ? 1 : 0).setDuration(200);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mProgress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mAnimator.start();
		}
	}

	public void setCheckedImmediately(boolean checked) {
		// Cancelled first so a running animation cannot overwrite the progress set below.
		if (mAnimator != null) mAnimator.cancel();
		// Calls the superclass directly, which skips the animation in this class's setChecked.
		super.setChecked(checked);
		mProgress = checked ? 1 : 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int alpha = isEnabled() ? 255 : 128;
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float r = h / 2;
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		// The track turns blue once the thumb passes halfway; setAlpha comes after setColor
		// because setColor replaces the alpha as well.
		mPaint.setColor(mProgress > 0.5f ? Color.parseColor("#1C75BC") : Color.LTGRAY);
		mPaint.setAlpha(alpha);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		// The thumb centre travels width - h; e.g. a 100 by 56 track moves it 44px, from left + 28
		// to left + 72.
		float cx = mRect.left + r + mProgress * (mRect.width() - h);
		mPaint.setColor(Color.WHITE);
		mPaint.setAlpha(alpha);
		canvas.drawCircle(cx, mRect.top + r, r * 0.85f, mPaint);
	}
}
