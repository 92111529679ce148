/*
 * Lays the items on a drum. Each item's offset from mScroll is taken as arc length and turned into
 * an angle, and its screen height, tilt and fade follow from that angle. onMeasure sizes the
 * height from the slot height and mItemCount.
 */
package com.fentarel.android.flyingcamera.wheelpicker.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.fentarel.android.flyingcamera.wheelpicker.core.AbstractWheelPicker;

/**
 * Wheel drawn as a drum seen from the front: the visible items span half its circumference, each one
 * tilted and faded by its angle from the centre.
 */
public class WheelCurvedPicker extends AbstractWheelPicker {

	private final Camera mCamera = new Camera();
	private final Matrix mMatrix = new Matrix();

	public WheelCurvedPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int unit = unit();
		int width = mMaxTextWidth + getPaddingLeft() + getPaddingRight();
		// Half circumference = mItemCount slots, so the diameter is mItemCount * unit / PI.
		int height = (int) (2 * mItemCount * unit / Math.PI) + getPaddingTop() + getPaddingBottom();
		// For example, unit 60 and 7 items give 2 × 7 × 60 / π ≈ 267 pixels plus the paddings.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void drawItems(Canvas canvas) {
		int unit = unit();
		float radius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		if (radius <= 0) {
			return;
		}
		float centreX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centreY = getPaddingTop() + radius;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative, so this offset puts the text's vertical middle on y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// Counts the items within a quarter circumference of the centre. Radius 133.5 and unit 60
		// give ceil(3.49) = 4 on each side.
		int span = (int) Math.ceil(Math.PI * radius / 2 / unit);
		int middle = Math.round(mScroll / unit);
		for (int k = Math.max(0, middle - span); k <= Math.min(mData.size() - 1, middle + span); k++) {
			float distance = k * unit - mScroll;
			double angle = distance / radius;
			// Items a quarter turn or more away are behind the drum and are skipped.
			if (Math.abs(angle) >= Math.PI / 2) {
				continue;
			}
			float y = centreY + (float) (radius * Math.sin(angle));
			mCamera.save();
			mCamera.rotateX((float) -Math.toDegrees(angle));
			mCamera.getMatrix(mMatrix);
			mCamera.restore();
			// Turns the camera's rotation about the origin into one about the item's own point.
			mMatrix.preTranslate(-centreX, -y);
			mMatrix.postTranslate(centreX, y);
			mPaint.setColor(Math.abs(distance) < unit / 2f ? mCurrentTextColor : mTextColor);
			// Alpha is set after the colour because setColor replaces it, and cos fades items to 0
			// at the drum's edge.
			mPaint.setAlpha((int) (255 * Math.cos(angle)));
			canvas.save();
			canvas.concat(mMatrix);
			canvas.drawText(mData.get(k).getShowStr(), centreX, y + baseline, mPaint);
			canvas.restore();
		}
	}
}
