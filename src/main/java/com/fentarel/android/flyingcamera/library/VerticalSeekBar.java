/*
 * Turns a horizontal SeekBar upright by swapping width and height when sizing and rotating the
 * canvas when drawing. It replaces the touch handling with one that maps the finger's y to
 * progress. A touch sets mTracking and feeds each position through setProgress, and the wrapped
 * listener uses the flag to report those changes as user changes.
 */
package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: 0 at the bottom, max at the top. It is a horizontal SeekBar drawn turned
 * by 90 degrees, so along the bar paddingLeft is the bottom end and paddingRight the top end.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener mListener;
    /**
     * True from ACTION_DOWN until the touch ends or is cancelled.
     */
    private boolean mTracking;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the SeekBar lays its track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured with the specs swapped, then the result is swapped back into the view's own
        // orientation.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and shifting by the height maps the horizontal track's start to the
        // bottom edge.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // SeekBar places the thumb along getWidth(); place it again along the height.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mListener = l;
        // Changes made by dragging reach the listener with fromUser = true.
        super.setOnSeekBarChangeListener(l == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mListener.onProgressChanged(seekBar, progress, fromUser || mTracking);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar declines the whole gesture, so no start or stop callbacks are sent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a surrounding ViewPager from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                mTracking = true;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // The release point is applied before the stop callback; a cancel skips this and
                // keeps the last progress.
                trackTouch(event);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        // y is measured up from the bottom end (paddingLeft); e.g. height 300 with both paddings
        // 20 and y = 150 gives (300 - 20 - 150) / 260 = 0.5, so 50 of max 100.
        float scale = (getHeight() - getPaddingLeft() - event.getY()) / available;
        // Clamped so touches beyond either end give 0 or max.
        scale = Math.max(0f, Math.min(1f, scale));
        setProgress(Math.round(scale * getMax()));
    }
}
