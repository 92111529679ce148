/*
 * Draws a circular selfie-angle dial: a translucent disc, two concentric rings, a small figure at
 * the centre and a thumb image that sits on the outer ring and is turned by a rotation angle.
 * onSizeChanged derives the centre and all radii from the smaller side of the view, and onDraw
 * paints the layers back to front from those values. A touch near the thumb marks it selected, and
 * while dragging, updateCircleState turns the finger position into an angle and reports it to the
 * OnCircleMovedListener as a fraction of a full turn. The thumb's drawn position and rotation come
 * from setAngle, which the host calls with a degree value.
 */
package com.fentarel.android.flyingcamera.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentarel.android.flyingcamera.R;

public class MySelfieCircleView extends View {
    private Paint mRingPaint;
    private Paint mBackgroundPaint;
    private Paint mCirclePaint;
    private Paint mDashLinePaint;
    private Paint mTrianglePaint;
    private Paint mTriangleLinePaint;

    private Canvas mCanvas;
    private Canvas mThumbCanvas;
    private OnCircleMovedListener mCircleMovedListener;

    private Context mContext;
    private Bitmap bitmap;
    private Bitmap mThumbBitmap;

    /**
     * Smaller of the measured width and height, which measureDimension falls back to when the
     * parent does not force a size.
     */
    private int defaultSize;

    /**
     * Average of the view's paddings, subtracted from the disc radius so that padding shrinks the
     * whole dial evenly.
     */
    private int mPadding;
    private int mRingCenterX, mRingCenterY;
    private int mRingStrokeWidth = 4;
    private int mRingMaxRadius;
    private int mRingMiddleRadius;
    private int mRingMinRadius;
    private int mCircleCenterX;
    private int mCircleCenterY;
    private int mCircleRadius;

    private int mBackgroundCenterX;
    private int mBackgroundCenterY;
    private int mBackgroundRadius;

    /**
     * Angle in radians, counter-clockwise from the positive x axis with y pointing up; PI/2 puts
     * the thumb at the top of the ring.
     */
    private double mCircleStartAngle = Math.PI / 2;
    private double mCircleAngle = mCircleStartAngle;
    private int mCircleDistance = mRingMaxRadius;
    /**
     * Thumb rotation and position in degrees in screen coordinates, where y points down, so -90 is
     * also the top of the ring and matches the starting radian angle.
     */
    private int mAngle = -90;

    private float mDashLineStartX;
    private float mDashLineStartY;
    private float mDashLineEndX;
    private float mDashLineEndY;
    private float mTriangleStartX;
    private float mTriangleStartY;
    private float mTriangleEnd1X;
    private float mTriangleEnd1Y;
    private float mTriangleEnd2X;
    private float mTriangleEnd2Y;
    private double mTriangleHalfDegree = 20;
    
    /**
     * True between a touch-down on the thumb and the following touch-up; it switches the line
     * paint colors and gates drag handling.
     */
    private boolean mIsCircleSelected = false;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MySelfieCircleView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        initRingPaint();
        initBackgroundPaint();
        initCirclePaint();
        initDashLinePaint();
        initTrianglePaint();
        initTriangleLinePaint();
        // getPaddingStart and getPaddingEnd exist only from API 17, so older devices average four
        // values instead of six.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mPadding = (getPaddingLeft() + getPaddingRight() + getPaddingBottom() + getPaddingTop()
                    + getPaddingEnd() + getPaddingStart()) / 6;
        } else {
            mPadding = (getPaddingLeft() + getPaddingRight() + getPaddingBottom() + getPaddingTop()) / 4;
        }

        // Half the thumb image's height serves as the hit-test radius; the cast requires this
        // drawable resource to be a bitmap.
        bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_thumb_circle_view)).getBitmap();
        mCircleRadius = bitmap.getHeight() / 2;
    }

    public MySelfieCircleView(Context context) {
        this(context, null);
    }

    @Override
    protected void onSizeChanged(int widthMeasureSpec, int heightMeasureSpec, int oldw, int oldh) {
        // The parameters are the new width and height in pixels. The dial is a square of side d,
        // the smaller dimension, centred in the view: for a 400x300 view d is 300, pl 50 and pt 0,
        // so the centre lands at (175+25, 150+0) = (200, 150).
        int d;
        if (widthMeasureSpec > heightMeasureSpec) {
            d = heightMeasureSpec;
        } else {
            d = widthMeasureSpec;
        }
        int pl = (widthMeasureSpec - d) / 2;
        int pt = (heightMeasureSpec - d) / 2;

        int sl = pl + d;
        int st = pt + d;

        mRingCenterX = sl / 2 + (widthMeasureSpec - sl) / 2;
        mRingCenterY = st / 2 + (heightMeasureSpec - st) / 2;

        //calculate radius
        mBackgroundRadius = d / 2 - mRingStrokeWidth / 2 - mPadding;//mBackground's radius
        // Integer arithmetic: with no padding and a side of 300, the disc radius is 150-2 = 148,
        // the outer ring 148*8/9 = 131, the middle ring 65 and the inner radius 43.
        mRingMaxRadius = mBackgroundRadius * 8 / 9;//mRing's radius
        mRingMiddleRadius = mRingMaxRadius * 1 / 2;
        mRingMinRadius = mRingMaxRadius * 1 / 3;
        mCircleDistance = mRingMaxRadius;
        
        //init mThumb's center location
        mCircleCenterX = (int) (mRingCenterX + mCircleDistance * Math.cos(-mCircleAngle));
        // Places the thumb on the outer ring at mCircleAngle, negated because screen y grows
        // downward, so the starting PI/2 gives cos 0 and sin -1, the top of the ring.
        mCircleCenterY = (int) (mRingCenterY + mCircleDistance * Math.sin(-mCircleAngle));
        mBackgroundCenterX = mRingCenterX;
        mBackgroundCenterY = mRingCenterY;
        super.onSizeChanged(widthMeasureSpec, heightMeasureSpec, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure fills in the measured size first, so the square side is taken from it
        // before each dimension is resolved against its own spec.
        defaultSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        int width = measureDimension(defaultSize, widthMeasureSpec);
        int height = measureDimension(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY returns the spec size, AT_MOST caps the default by it, and UNSPECIFIED keeps the
     * default.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCanvas = canvas;
        // Colors are set again on every frame from the selection flag, so they follow a drag
        // without any extra state change.
        mDashLinePaint.setColor(mIsCircleSelected ? Color.parseColor("#00A1F1") : Color.parseColor("#FFFFFF"));
        mTriangleLinePaint.setColor(mIsCircleSelected ? Color.parseColor("#7CBB00") : Color.parseColor("#bdbdbd"));
        // Order matters: the disc goes first so the rings, thumb and centre figure are painted
        // over it.
        drawBackground();
        drawRing();
        drawThumb();

        drawBitmap();
        super.onDraw(canvas);
    }

    private void initRingPaint() {
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mRingPaint.setColor(Color.parseColor("#FFFFFF"));
        mRingPaint.setAlpha(180);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingStrokeWidth);
    }

    private void initBackgroundPaint() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setDither(true);
        mBackgroundPaint.setColor(Color.parseColor("#60000000"));
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAlpha(20);
    }

    private void initCirclePaint() {
        mCirclePaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mCirclePaint.setColor(Color.parseColor("#00A1F1"));
        mCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setStrokeWidth(2);
    }

    private void initDashLinePaint() {
        mDashLinePaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mDashLinePaint.setStyle(Paint.Style.STROKE);
        mDashLinePaint.setStrokeWidth(6);
        mDashLinePaint.setColor(Color.parseColor("#FFFFFF"));
    }

    private void initTrianglePaint() {
        mTrianglePaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mTrianglePaint.setStyle(Paint.Style.FILL);
        mTrianglePaint.setStrokeWidth(4);
        mTrianglePaint.setColor(Color.parseColor("#4587CEEB"));
    }

    private void initTriangleLinePaint() {
        mTriangleLinePaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mTriangleLinePaint.setStyle(Paint.Style.FILL);
        mTriangleLinePaint.setStrokeWidth(2);
        mTriangleLinePaint.setColor(0xffc0c0c0);
    }

    private void drawRing() {
        mCanvas.drawCircle(mRingCenterX, mRingCenterY, mRingMaxRadius, mRingPaint);
        mCanvas.drawCircle(mRingCenterX, mRingCenterY, mRingMiddleRadius, mRingPaint);
    }

    private void drawBackground() {
        mCanvas.drawCircle(mBackgroundCenterX, mBackgroundCenterY, mBackgroundRadius, mBackgroundPaint);
    }

    private void drawBitmap() {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_selfie_center_person);
        // The destination is half as wide as it is tall and centred on the ring centre; with an
        // inner radius of 43 it spans 20 px wide and 42 px tall (integer halves 10 and 21).
        RectF dst = new RectF(mRingCenterX - mRingMinRadius / 4, mRingCenterY - mRingMinRadius / 2,
                mRingCenterX + mRingMinRadius / 4, mRingCenterY + mRingMinRadius / 2);
        mCanvas.drawBitmap(b, null, dst, null);
    }

    private void drawThumb() {
        // The thumb is drawn into a fresh off-screen bitmap three times its height on each side,
        // which leaves room for the rotated image.
        mThumbBitmap = Bitmap.createBitmap(bitmap.getHeight() * 3,
                bitmap.getHeight() * 3, Bitmap.Config.ARGB_8888);
        mThumbCanvas = new Canvas(mThumbBitmap);
        // Rotation by mAngle degrees pivots on a point near the image's right edge, seven-eighths
        // across and halfway down.
        mThumbCanvas.rotate(mAngle, bitmap.getWidth() * 7 / 8, bitmap.getHeight() / 2);
        mThumbCanvas.drawBitmap(bitmap, 0, 0, null);
        // Offsets the off-screen bitmap so that the pivot point lands exactly on the thumb centre
        // computed by setAngle or onSizeChanged.
        mCanvas.drawBitmap(mThumbBitmap, mCircleCenterX - bitmap.getWidth() * 7 / 8, mCircleCenterY - bitmap.getHeight() / 2,
                new Paint(Paint.ANTI_ALIAS_FLAG));
    }

    /**
     * it will invoke when mThumb moved
     *
     * @param listener
     */
    public void setOnCircleMovedListener(OnCircleMovedListener listener) {
        mCircleMovedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int curX = (int) event.getX();
                int curY = (int) event.getY();
                // The hit box is a square reaching twice mCircleRadius on either side of the thumb
                // centre; a thumb image 40 px tall gives radius 20 and a box of plus or minus 40
                // px.
                if (curX < (mCircleCenterX + mCircleRadius * 2) && curX > (mCircleCenterX - mCircleRadius * 2)
                        && curY < (mCircleCenterY + mCircleRadius * 2) && curY > (mCircleCenterY - mCircleRadius * 2)) {
                    mIsCircleSelected = true;
                    updateCircleState(curX, curY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsCircleSelected) {
                    curX = (int) event.getX();
                    curY = (int) event.getY();
                    updateCircleState(curX, curY);
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsCircleSelected = false;
                break;
        }
        // Returning true for every action keeps the move and up events of the gesture coming to
        // this view, and each event triggers a redraw.
        invalidate();//redraw
        return true;
    }

    private void updateCircleState(int curX, int curY) {
        int dx = curX - mRingCenterX;
        // dy is flipped so that positive means above the centre, matching the math-style angle
        // stored in mCircleAngle.
        int dy = mRingCenterY - curY;
        double c = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        // acos gives 0..PI from the cosine dx/c, and negating it for points below the centre
        // widens the range to -PI..PI, so a touch straight right yields 0 and straight down yields
        // -PI/2.
        mCircleAngle = Math.acos(dx / c);
        if (dy < 0)
            mCircleAngle = -mCircleAngle;
        if (mCircleMovedListener != null) {
            // Reports the offset from the starting angle as a fraction of a full turn: a touch
            // straight right gives (0 - PI/2)/(2PI) = -0.25, and straight left gives +0.25.
            mCircleMovedListener.onCircleMoved((mCircleAngle - mCircleStartAngle) / (Math.PI * 2));
        }
        // recovery to default distance
        mCircleDistance = mRingMaxRadius;
    }

    public void setAngle(int degree) {
        mAngle = degree;
        // Degrees are used directly with screen axes, so 0 puts the thumb right of centre and 90
        // below it; drawThumb also uses the same value to rotate the thumb image.
        mCircleCenterX = (int) (mRingCenterX + mCircleDistance * Math.cos(mAngle * Math.PI / 180));
        mCircleCenterY = (int) (mRingCenterY + mCircleDistance * Math.sin(mAngle * Math.PI / 180));
        invalidate();
    }

    /**
     * Receives the fraction from updateCircleState, which lies between -0.75 and 0.25 for angles
     * in -PI..PI.
     */
    public interface OnCircleMovedListener {
        public void onCircleMoved(double fraction);
    }
}
