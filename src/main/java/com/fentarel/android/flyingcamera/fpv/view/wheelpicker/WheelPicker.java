/*
 * The state is mCurrentItemPosition, the selected index, and mScrollY, the pixel offset of a drag
 * in progress. onDraw paints the rows around the current item, shifted by mScrollY. onTouchEvent
 * adds the drag distance to mScrollY. settle turns that offset into whole items, wraps or clamps
 * the index, and resets the offset. In cyclic mode indices wrap modulo the item count.
 */
package com.fentarel.android.flyingcamera.fpv.view.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fentarel.android.flyingcamera.R;

/**
 * A vertical wheel of text items taken from the layout attribute wheel_data (a string array).
 * Dragging moves it; on release it settles on the item nearest the middle and reports that item
 * if it changed. Setting the position from code reports nothing.
 */
public class WheelPicker extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int COLOR_SELECTED = 0xFF09A8B5;
    private static final int COLOR_ITEM = 0xFFB6B6B6;

    private CharSequence[] mData;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private boolean mCyclic;
    private int mCurrentItemPosition;
    private float mScrollY;
    private float mLastY;
    private OnItemSelectedListener mOnItemSelectedListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        mData = a.getTextArray(R.styleable.WheelPicker_wheel_data);
        a.recycle();
        if (mData == null) {
            // Using an empty array instead of null keeps the length checks elsewhere valid when
            // wheel_data is missing.
            mData = new CharSequence[0];
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        // Each row is twice the text size: at 18sp with 2 pixels per sp, that is 36px text in a
        // 72px row.
        mItemHeight = (int) (mPaint.getTextSize() * 2);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        // The index is clamped, not wrapped, even when cyclic: 7 with five items gives 4, and an
        // empty list gives 0.
        mCurrentItemPosition = Math.max(0, Math.min(position, mData.length - 1));
        mScrollY = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (CharSequence item : mData) {
            width = Math.max(width, (int) mPaint.measureText(item.toString()));
        }
        // One item height is added as side room beyond the widest text.
        width += mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.length == 0) {
            return;
        }
        // ascent is negative, so this baseline puts the middle of the text at the view's vertical
        // centre.
        float centerY = getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2;
        // k runs -3..3, one row past each edge of the five visible, so rows sliding in during a
        // drag are drawn.
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = mCurrentItemPosition + k;
            if (mCyclic) {
                // The double modulo keeps negatives in range: -1 with five items gives ((-1 % 5) +
                // 5) % 5 = 4.
                index = ((index % mData.length) + mData.length) % mData.length;
            } else if (index < 0 || index >= mData.length) {
                continue;
            }
            // This highlights the row that settle would pick: a downward drag of 1.4 rows gives
            // round(-1.4) = -1, the row above.
            mPaint.setColor(k == Math.round(-mScrollY / mItemHeight) ? COLOR_SELECTED : COLOR_ITEM);
            canvas.drawText(mData[index].toString(), getWidth() / 2f, centerY + k * mItemHeight + mScrollY, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset accumulates unclamped; past the ends of a non-cyclic list it is
                // clamped only in settle.
                mScrollY += event.getY() - mLastY;
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * Dragging down by one item height moves the selection one item back.
     */
    private void settle() {
        // With current 3 and an upward drag of 2.6 rows, round(-2.6) = -3, which gives 6 before
        // wrapping or clamping.
        int position = mCurrentItemPosition - Math.round(mScrollY / mItemHeight);
        mScrollY = 0;
        // For an empty list the offset is still reset, but nothing is selected.
        if (mData.length == 0) {
            return;
        }
        if (mCyclic) {
            position = ((position % mData.length) + mData.length) % mData.length;
        } else {
            position = Math.max(0, Math.min(position, mData.length - 1));
        }
        invalidate();
        // The listener hears only real changes; a settle back onto the same item stays silent.
        if (position != mCurrentItemPosition) {
            mCurrentItemPosition = position;
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(this, mData[position], position);
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
