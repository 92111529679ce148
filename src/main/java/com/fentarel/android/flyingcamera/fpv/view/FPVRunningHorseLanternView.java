/*
 * Scrolls the text of active flight warnings from right to left, one warning per pass, cycling
 * through them in turn and updating the matching warning icons. The left view drives everything:
 * each onDraw moves the shared offset by speed, and when the text has fully left the view,
 * caluWhcihIsNext picks the next warning. It then schedules the next frame for itself and its
 * right view. Offset and text are static, so every instance draws the same string at the same
 * position. setWarningData supplies the active warning indices, and setVisibility starts the loop
 * when the view becomes visible.
 */
package com.fentarel.android.flyingcamera.fpv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;

import java.util.List;

public class FPVRunningHorseLanternView extends View {
    private Paint textPaint = new Paint();
    private boolean isLeftView = true;
    private Rect rect = new Rect();
    private int speed = 10;
    private int viewWidth;
    private int viewHeight;
    private List<Integer> warningSource;
    public ImageView iconImageView;
    /**
     * Static and shared by all instances; each constructor resets it and onSizeChanged sets it to
     * the view width, so the last view created or resized wins.
     */
    private static int offset = 0;
    private static String text = null;
    private FPVRunningHorseLanternView rightView;

    private static final int WARNING_NUM = 19;
    /**
     * Rotation order of warning indices; the warning just shown is moved to the end so that the
     * others come first next time.
     */
    private int[] showOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};

    /**
     * Indexed by warning number, which is also the icon level; entries 9 and 18 are switched
     * between the before-takeoff and in-flight strings on each pick.
     */
    private int[] warningTextResources = {
            R.string.warning_type_LowVoltage_1st,
            R.string.warning_type_LowVoltage_2st,
            R.string.warning_type_FlowDamaged_Indoor,
            R.string.warning_type_FlowDamaged_Outdoor,
            R.string.warning_type_flow_notenough,
            R.string.warning_type_MagneticInterference,
            R.string.warning_type_CompassMalfunction,
            R.string.warning_type_MotorStall,
            R.string.warning_type_BarometerMalfunction,
            R.string.warning_type_GPSLost_before_takeoff,
            R.string.warning_type_GPSDamaged,
            R.string.warning_type_GyroMalfunction,
            -1,// WiFi丢失, 文字根据GPS状态另行选择
            R.string.lossgamepadwarning,
            R.string.warning_type_geofence,
            R.string.warning_type_nofly30,
            R.string.warning_type_nofly6_dot_5,
            R.string.warning_type_nofly2_dot_4,
            R.string.warning_GPS_weak_before_takeoff,
    };

    private int whichWarning = -1;

    public void setRightView(FPVRunningHorseLanternView rightView) {
        this.rightView = rightView;
    }

    public void setLeftView(boolean isLeftView) {
        this.isLeftView = isLeftView;
    }

    public FPVRunningHorseLanternView(Context context) {
        this(context, null);
    }

    public FPVRunningHorseLanternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPVRunningHorseLanternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        offset = 0;
        text = null;
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RunningHorseLantern);
        speed = typedArray.getInt(0, 10);
        // Speed is read in dp per frame and converted to pixels, e.g. the default 10 at density
        // 3.0 moves 30 pixels per frame.
        speed = (int) (speed * context.getResources().getDisplayMetrics().density);
        typedArray.recycle();
    }

    /**
     * 初始化画笔
     */
    private void init() {
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#fffccc"));
        textPaint.setTextSize(40);
    }

    /**
     * 当尺寸改变时调用
     *
     * @param w    当前的宽
     * @param h    当前的高
     * @param oldw 之前的宽
     * @param oldh 之前的高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Starting at the view width places the text just beyond the right edge, and the text size
        // tracks half the view height.
        offset = w;
        textPaint.setTextSize(h / 2);
    }

    /**
     * 绘制滚动文字并定时刷新
     *
     * @param canvas
     */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length(), rect);
            // Centres the text vertically; ascent is negative, so e.g. height 60, ascent -24 and
            // descent 6 give 30 - (-9) = 39.
            int baseline = getHeight() / 2 - (int) ((textPaint.descent() + textPaint.ascent()) / 2);
            canvas.drawText(text, offset, baseline, textPaint);
            if (isLeftView) {
                // Once the offset reaches minus the text width, the text is fully off the left
                // edge, so the next warning is chosen and restarts at the right edge.
                if (offset <= -rect.width()) {
                    caluWhcihIsNext();
                    offset = viewWidth;
                } else {
                    offset -= speed;
                }
            }
            // caluWhcihIsNext sets text to null when no warnings remain, which hides both views
            // and ends the frame loop; otherwise the left view reschedules itself and the right
            // view about every 16 ms.
            if (text == null) {
                this.setVisibility(INVISIBLE);
                if (rightView != null) {
                    rightView.setVisibility(INVISIBLE);
                }
            } else {
                if (isLeftView) {
                    this.postInvalidateDelayed(16L);
                    if (rightView != null) {
                        rightView.postInvalidateDelayed(16L);
                    }
                }
            }
        }
    }

    public void setWarningIcon(ImageView imageView) {
        iconImageView = imageView;
    }

    public void setWarningData(List<Integer> warnings) {
        warningSource = warnings;
        if (whichWarning != -1) {
            // If the warning on screen is no longer active, scrollEnd moves the offset so that the
            // next frame picks another warning.
            if (warningSource.contains(whichWarning) == false) {
                scrollEnd();
            }
        }
        if (warnings.size() > 0) {
            this.setVisibility(VISIBLE);
        } else {
            // With no warnings, the current text keeps scrolling until its pass ends, and then
            // caluWhcihIsNext clears it.
            whichWarning = -1;
        }
    }

    private void scrollEnd() {
        offset = -rect.width();
    }

    private void caluWhcihIsNext() {
        if (FcConstants.ISFLYING) {
            warningTextResources[9] = R.string.warning_type_GPSLost;
            warningTextResources[18] = R.string.warning_GPS_weak_when_flying;
        } else {
            warningTextResources[9] = R.string.warning_type_GPSLost_before_takeoff;
            warningTextResources[18] = R.string.warning_GPS_weak_before_takeoff;
        }
        int size = warningSource.size(), j;
        if (size > 0) {
            whichWarning = warningSource.get(0);
            // 找出当前正在显示的警告
            for (int i = 0; i < WARNING_NUM && text != null; i++) {
                if (i == 12) {
                    whichWarning = i;
                } else if (text.equals(getResources().getString(warningTextResources[i]))) {
                    whichWarning = i;
                    break;
                }
            }
            // 将当前警告移到显示顺序的末尾
            for (int i = 0; i < WARNING_NUM; i++) {
                // Example: with order 0..18 and current warning 3, the order becomes
                // 0,1,2,4,...,18,3.
                if (showOrder[i] == whichWarning) {
                    for (j = i; j < WARNING_NUM - 1; j++) {
                        showOrder[j] = showOrder[j + 1];
                    }
                    showOrder[WARNING_NUM - 1] = whichWarning;
                    break;
                }
            }
            // Picks the first index in the rotated order that is still active, e.g. active {3, 7}
            // after showing 3 yields 7.
            for (int i = 0; i < WARNING_NUM; i++) {
                if (warningSource.contains(new Integer(showOrder[i]))) {
                    // Warning 12 takes its text from the GPS state instead of from the table.
                    if (showOrder[i] == 12) {
                        if (FcConstants.GPSisOK)
                            text = getResources().getString(R.string.wa_content_wifi_lost_indoor);
                        else {
                            text = getResources().getString(R.string.wa_content_wifi_lost_outdoor);
                        }
                    } else {
                        text = getResources().getString(warningTextResources[showOrder[i]]);
                    }
                    if (iconImageView != null) {
                        iconImageView.setVisibility(VISIBLE);
                        iconImageView.setImageLevel(showOrder[i]);
                        if (rightView != null && rightView.iconImageView != null) {
                            rightView.iconImageView.setVisibility(VISIBLE);
                            rightView.iconImageView.setImageLevel(showOrder[i]);
                        }
                    }
                    break;
                }
            }
        } else {
            text = null;
            if (iconImageView != null) {
                iconImageView.setVisibility(INVISIBLE);
                if (rightView != null && rightView.iconImageView != null) {
                    rightView.iconImageView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        View parent = (View) getParent();
        // The parent is shown or hidden together with this view.
        if (parent != null) {
            parent.setVisibility(visibility);
        }
        // Only a change into VISIBLE on the left view picks a warning and starts the frame loop;
        // the check reads the old visibility, so it must run before super.setVisibility.
        if (this.getVisibility() != VISIBLE && visibility == VISIBLE) {
            if (isLeftView) {
                caluWhcihIsNext();
                this.postInvalidateDelayed(16L);
                if (rightView != null) {
                    rightView.postInvalidateDelayed(16L);
                }
            }
        }
        super.setVisibility(visibility);

    }
}
