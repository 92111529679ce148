package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * MyRocker drawn with two drawables: the wheel fills the square round the centre, the knob
 * follows the stick. Both are half transparent while the view is disabled.
 */
public class RockerView extends MyRocker {

	private Drawable mRockerBg;//knob
	private Drawable mWheelBg;//ring

	public RockerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRockerBg(int resId) {
		// mutate: both sticks use the same drawable and set its alpha apart
		mRockerBg = getResources().getDrawable(resId).mutate();
		invalidate();
	}

	public void setWheelBg(int resId) {
		mWheelBg = getResources().getDrawable(resId).mutate();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int alpha = mViewEnabled ? 255 : 128;
		if (mWheelBg != null) {
			int r = mOuterR + mInnerR;
			mWheelBg.setBounds(mOuterCenter.x - r, mOuterCenter.y - r, mOuterCenter.x + r, mOuterCenter.y + r);
			mWheelBg.setAlpha(alpha);
			mWheelBg.draw(canvas);
		}
		if (mRockerBg != null) {
			mRockerBg.setBounds(mInnerCenter.x - mInnerR, mInnerCenter.y - mInnerR,
					mInnerCenter.x + mInnerR, mInnerCenter.y + mInnerR);
			mRockerBg.setAlpha(alpha);
			mRockerBg.draw(canvas);
		}
	}
}
