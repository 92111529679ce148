/*
 * Draws a one-row tab strip and turns a released tap into a segment index. The constructor reads
 * the texts and the accent colour once. onMeasure sizes the strip from the widest text, and onDraw
 * splits the width into equal segments. onTouchEvent uses the same split to pick the tapped index,
 * store it and pass it to the listener, while setSelectedIndex changes only the drawn selection.
 */
package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentarel.android.flyingcamera.R;

/**
 * Row of tab segments in a rounded frame; the selected one is filled with the theme's accent colour.
 * The segment texts come from the layout attribute app:texts, separated by '|' (e.g. "Photos|Videos").
 */
public class SegmentControl extends View {

    public interface OnSegmentControlClickListener {
        void onSegmentControlClick(int index);
    }

    /**
     * Shared by the fill, frame, dividers and text; each drawing step sets its own colour and
     * style before using it.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFrame = new RectF();
    private final String[] mTexts;
    private final int mColor;
    private final float mDensity;
    private int mSelectedIndex;
    private OnSegmentControlClickListener mListener;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String texts = a.getString(R.styleable.SegmentControl_texts);
        a.recycle();
        // split takes a regular expression, so the bar is escaped; without the attribute the array
        // is empty, and then nothing is drawn and taps are ignored.
        mTexts = texts == null ? new String[0] : texts.split("\\|");
        a = context.obtainStyledAttributes(new int[]{R.attr.colorAccent});
        // Falls back to this blue when the theme has no colorAccent.
        mColor = a.getColor(0, 0xFF1C75BC);
        a.recycle();
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(mDensity);
    }

    public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
        mListener = listener;
    }

    public OnSegmentControlClickListener getOnSegmentControlClicklistener() {
        return mListener;
    }

    /**
     * Shows the segment as selected without telling the listener.
     */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String text : mTexts) {
            textWidth = Math.max(textWidth, mPaint.measureText(text));
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Each segment is as wide as the widest text plus 24dp; e.g. two texts, the widest 60px,
        // at density 2 give 2 * (60 + 48) = 216px.
        int width = (int) (mTexts.length * (textWidth + 24 * mDensity));
        int height = (int) (fm.descent - fm.ascent + 12 * mDensity);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mTexts.length;
        if (count == 0) {
            return;
        }
        float half = mDensity / 2, radius = 4 * mDensity;
        // The frame is inset by half the one-dp stroke so its line is not cut at the view edges,
        // which leaves getWidth() - density to share among the segments.
        float segment = (getWidth() - mDensity) / count;
        mFrame.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        // Clipping the full rounded frame to the selected column keeps the fill's rounded corners
        // only at the strip's outer ends.
        canvas.clipRect(half + segment * mSelectedIndex, 0, half + segment * (mSelectedIndex + 1), getHeight());
        canvas.drawRoundRect(mFrame, radius, radius, mPaint);
        canvas.restore();
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(mFrame, radius, radius, mPaint);
        for (int i = 1; i < count; i++) {
            canvas.drawLine(half + segment * i, half, half + segment * i, getHeight() - half, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so this centres the text vertically between its ascent and descent.
        float baseline = (getHeight() - fm.ascent - fm.descent) / 2;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mSelectedIndex ? Color.WHITE : mColor);
            canvas.drawText(mTexts[i], half + segment * (i + 0.5f), baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mTexts.length > 0) {
            float x = event.getX(), y = event.getY();
            // Without a listener taps are ignored (the gallery removes it while its grid scrolls), so
            // the selection never shows a tab whose content was not loaded.
            if (mListener != null && x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                // x is below getWidth(), so the index stays below the count; e.g. width 300 with
                // three texts and x = 250 gives 750 / 300 = 2.
                mSelectedIndex = (int) (x * mTexts.length / getWidth());
                invalidate();
                mListener.onSegmentControlClick(mSelectedIndex);
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets the later ACTION_UP arrive
        // here.
        return true;
    }
}
