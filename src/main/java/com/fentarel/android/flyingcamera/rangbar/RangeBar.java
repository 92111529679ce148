/*
 * Keeps two tick indices, mLeftIndex <= mRightIndex, and draws a bar with a handle at each of
 * their tick positions. While a thumb is pressed, its drawn x comes from the unsnapped mPressedX
 * instead of its index. moveThumb clamps that x, rounds it to a tick and tells the change listener
 * when the index moves. onTouchEvent picks the thumb on ACTION_DOWN, drives moveThumb and reports
 * down, move and up to the thumb listener; on release mPressed is cleared so the thumb is drawn at
 * its snapped tick.
 */
package com.fentarel.android.flyingcamera.rangbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb range bar over tickCount ticks spread from the left to the right edge of the view (so with
 * tickCount == width every tick is one pixel). The thumbs keep at least minTick ticks apart while dragged,
 * snap to the nearest tick on release and show a text label between them.
 */
public class RangeBar extends View {

    /**
     * Used when the parent does not fix the size exactly.
     */
    private static final int DEFAULT_WIDTH_DP = 250;
    private static final int DEFAULT_HEIGHT_DP = 50;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mThumbWidth;
    /**
     * How far from a thumb, in pixels, a press still grabs it.
     */
    private final float mTargetRadius;

    /**
     * At least 2, so tickDistance never divides by zero; the initial indices 0 and 1 match this
     * count.
     */
    private int mTickCount = 2;
    /**
     * Zero by default, which lets the thumbs share a tick.
     */
    private int mMinTick;
    private int mLeftIndex;
    private int mRightIndex = 1;
    private String mText;

    // The thumb being dragged (0 none, 1 left, 2 right) and its unsnapped x.
    private int mPressed;
    private float mPressedX;

    private OnRangeBarChangeListener mListener;
    private OnThumbActionEventListener mThumbListener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbWidth = dp(6);
        mTargetRadius = dp(24);
        mBarPaint.setColor(0xffcccccc);
        mBarPaint.setStrokeWidth(dp(2));
        mLinePaint.setColor(0xff33b5e5);
        mLinePaint.setStrokeWidth(dp(4));
        mThumbPaint.setColor(0xff33b5e5);
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }

    /** x is the dragged thumb's x in view pixels. */
    public interface OnThumbActionEventListener {
        void onThumbDown(float x, int leftThumbIndex, int rightThumbIndex);

        void onThumbMove(float x, int leftThumbIndex, int rightThumbIndex);

        void onThumbUp(float x, int leftThumbIndex, int rightThumbIndex);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public void setOnThumbActionLitener(OnThumbActionEventListener listener) {
        mThumbListener = listener;
    }

    /** Puts the thumbs on the first and the last tick. */
    public void setTickCount(int tickCount) {
        mTickCount = Math.max(2, tickCount);
        mLeftIndex = 0;
        mRightIndex = mTickCount - 1;
        invalidate();
    }

    /** Smallest number of ticks the thumbs keep between them while dragged. */
    public void setMinTick(int minTick) {
        mMinTick = minTick;
    }

    /** Indices outside the ticks are clamped; always reports the result to the change listener. */
    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        // Right is clamped to no less than left, so e.g. (5, 3) with 11 ticks becomes (5, 5).
        mLeftIndex = Math.max(0, Math.min(leftThumbIndex, mTickCount - 1));
        mRightIndex = Math.max(mLeftIndex, Math.min(rightThumbIndex, mTickCount - 1));
        invalidate();
        if (mListener != null) {
            mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
        }
    }

    /** Label drawn between the thumbs. */
    public void setmText(String text) {
        mText = text;
        invalidate();
    }

    private float tickDistance() {
        // Ticks run from x = 0 to x = width - 1; e.g. width 251 and 11 ticks give 25px, with tick
        // 10 at 250.
        return (getWidth() - 1) / (float) (mTickCount - 1);
    }

    private float thumbX(int thumb) {
        if (thumb == mPressed) {
            return mPressedX;
        }
        // Any value other than 1 means the right thumb.
        return (thumb == 1 ? mLeftIndex : mRightIndex) * tickDistance();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolve(widthMeasureSpec, (int) dp(DEFAULT_WIDTH_DP)),
                resolve(heightMeasureSpec, (int) dp(DEFAULT_HEIGHT_DP)));
    }

    private static int resolve(int measureSpec, int defaultSize) {
        int size = MeasureSpec.getSize(measureSpec);
        // An exact size is kept, an upper bound caps the default, and an unspecified size takes
        // the default.
        switch (MeasureSpecMode.getMode(measureSpec)) {
            case EXACTLY:
                return size;
            case AT_MOST:
                return Math.min(size, defaultSize);
            default:
                return defaultSize;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = thumbX(1);
        float right = thumbX(2);
        canvas.drawLine(0, y, getWidth(), y, mBarPaint);
        canvas.drawLine(left, y, right, y, mLinePaint);
        // Handles face inwards so that they stay inside the view at either end.
        canvas.drawRect(left, 0, left + mThumbWidth, getHeight(), mThumbPaint);
        canvas.drawRect(right - mThumbWidth, 0, right, getHeight(), mThumbPaint);
        if (mText != null) {
            // Drawn above the highlighted line, centred between the thumbs.
            canvas.drawText(mText, (left + right) / 2, y - mLinePaint.getStrokeWidth(), mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float left = thumbX(1);
                float right = thumbX(2);
                float dl = Math.abs(x - left);
                float dr = Math.abs(x - right);
                // Thumbs on top of each other: the side of the touch decides.
                if (dl < mTargetRadius && (dl < dr || dl == dr && x <= left)) {
                    mPressedX = left;
                    mPressed = 1;
                } else if (dr < mTargetRadius) {
                    mPressedX = right;
                    mPressed = 2;
                } else {
                    // Returning false on a miss means no further events of this gesture arrive
                    // here.
                    return false;
                }
                // Keeps scrolling parents from taking the drag until the release.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mThumbListener != null) {
                    mThumbListener.onThumbDown(mPressedX, mLeftIndex, mRightIndex);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressed == 0) {
                    return false;
                }
                moveThumb(x);
                if (mThumbListener != null) {
                    mThumbListener.onThumbMove(mPressedX, mLeftIndex, mRightIndex);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressed == 0) {
                    return false;
                }
                // A cancel does not move the thumb; it snaps back to its last index.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveThumb(x);
                }
                int released = mPressed;
                // Cleared before thumbX(released) below, so the reported x is the snapped tick
                // position rather than the finger's.
                mPressed = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                if (mThumbListener != null) {
                    mThumbListener.onThumbUp(thumbX(released), mLeftIndex, mRightIndex);
                }
                return true;
        }
        return false;
    }

    private void moveThumb(float x) {
        float tick = tickDistance();
        if (mPressed == 1) {
            // The left thumb may come no closer than mMinTick ticks to the right one, and the
            // right no closer to the left; e.g. a 25px tick, right index 6 and minTick 2 cap the
            // left x at 100.
            x = Math.min(x, (mRightIndex - mMinTick) * tick);
        } else {
            x = Math.max(x, (mLeftIndex + mMinTick) * tick);
        }
        // The view bounds are applied last, so they win over the min-tick limit when both cannot
        // hold.
        mPressedX = Math.max(0, Math.min(x, getWidth() - 1));
        int index = Math.round(mPressedX / tick);
        // The index is clamped as well, so the left thumb never passes the right one, nor the
        // right the left.
        if (mPressed == 1) {
            index = Math.min(index, mRightIndex);
        } else {
            index = Math.max(index, mLeftIndex);
        }
        int oldIndex = mPressed == 1 ? mLeftIndex : mRightIndex;
        // The listener hears only real index changes; moves within one tick just redraw.
        if (index != oldIndex) {
            if (mPressed == 1) {
                mLeftIndex = index;
            } else {
                mRightIndex = index;
            }
            if (mListener != null) {
                mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
            }
        }
        invalidate();
    }
}
