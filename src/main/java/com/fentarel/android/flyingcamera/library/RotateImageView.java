package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap turned by any angle, with the part that {@link #getCroppedBitmap()} keeps framed and
 * the rest dimmed. The kept part is the largest upright rectangle inside the turned image, so the
 * result has no empty corners.
 */
public class RotateImageView extends View implements Rotatable {
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private int mDegrees;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    /**
     * Turns the image clockwise by orientation degrees (counterclockwise if negative). The turn is
     * always immediate: no caller asks for animation.
     */
    @Override
    public void setOrientation(int orientation, boolean animation) {
        mDegrees = orientation;
        invalidate();
    }

    /**
     * The turned image cut to the framed part, in the bitmap's own pixels; null without a bitmap.
     */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        float[] crop = cropSize();
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(crop[0])),
                Math.max(1, Math.round(crop[1])), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(result.getWidth() / 2f, result.getHeight() / 2f);
        canvas.rotate(mDegrees);
        canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, mBitmapPaint);
        return result;
    }

    /**
     * Width and height of the largest upright rectangle inside the bitmap turned by mDegrees.
     */
    private float[] cropSize() {
        double rad = Math.toRadians(mDegrees);
        double sin = Math.abs(Math.sin(rad)), cos = Math.abs(Math.cos(rad));
        double w = mBitmap.getWidth(), h = mBitmap.getHeight();
        double shortSide = Math.min(w, h), longSide = Math.max(w, h);
        if (shortSide <= 2 * sin * cos * longSide || Math.abs(sin - cos) < 1e-6) {
            // Only the two long sides hold the rectangle: its corners touch them halfway across.
            double x = shortSide / 2;
            return w >= h ? new float[]{(float) (x / sin), (float) (x / cos)}
                    : new float[]{(float) (x / cos), (float) (x / sin)};
        }
        // All four corners touch the sides of the turned image.
        double cos2 = cos * cos - sin * sin;
        return new float[]{(float) ((w * cos - h * sin) / cos2), (float) ((h * cos - w * sin) / cos2)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        double rad = Math.toRadians(mDegrees);
        double sin = Math.abs(Math.sin(rad)), cos = Math.abs(Math.cos(rad));
        int w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // The turned image's bounding box fits the view.
        float scale = (float) Math.min(getWidth() / (w * cos + h * sin), getHeight() / (w * sin + h * cos));
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.save();
        canvas.translate(cx, cy);
        canvas.scale(scale, scale);
        canvas.rotate(mDegrees);
        canvas.drawBitmap(mBitmap, -w / 2f, -h / 2f, mBitmapPaint);
        canvas.restore();

        float[] crop = cropSize();
        float left = cx - crop[0] * scale / 2, right = cx + crop[0] * scale / 2;
        float top = cy - crop[1] * scale / 2, bottom = cy + crop[1] * scale / 2;
        canvas.drawRect(0, 0, getWidth(), top, mMaskPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawRect(0, top, left, bottom, mMaskPaint);
        canvas.drawRect(right, top, getWidth(), bottom, mMaskPaint);
        canvas.drawRect(left, top, right, bottom, mFramePaint);
    }
}
