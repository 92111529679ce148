/*
 * ImageButton that paints a text label centred over its image. The label text, size and colour
 * come from the textImageButton styleable attributes and are read once in the constructor into a
 * reusable Paint. onDraw first lets ImageButton draw its image and then draws the label on top.
 */
package com.fentarel.android.flyingcamera.fpv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.fentarel.android.flyingcamera.R;

public class FPVTextImageButton extends ImageButton {

    private Paint textPaint = new Paint();

    private int textSize = 15;

    private int textColor = Color.WHITE;

    private String text = "";

    private Rect textRect = new Rect();

    public FPVTextImageButton(Context context) {
        this(context, null);
    }

    public FPVTextImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPVTextImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The indices 0, 1 and 2 are positions in the R.styleable.textImageButton array, read here
        // as text, size and colour.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.textImageButton);
        // keep the empty default when no text attribute is given
        String attrText = typedArray.getString(0);
        if (attrText != null) {
            text = attrText;
        }
        // If the attribute is missing, the field initializer is kept: size 15 and white.
        textSize = typedArray.getInt(1, textSize);
        textColor = typedArray.getInt(2, textColor);
        typedArray.recycle();

        // Scales the size by the font density and truncates it to whole pixels, e.g. 15 at
        // scaledDensity 1.5 gives 22.5, which becomes 22 px.
        textPaint.setTextSize((int) (getResources().getDisplayMetrics().scaledDensity * textSize));
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Measures the label on every draw, so text changes are picked up without recomputing
        // anything elsewhere.
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        // Centres the measured width, e.g. a 200 px button with 60 px of text starts the text at x
        // = 70.
        int xPos = (width - textRect.width()) / 2;
        // Ascent is negative, so subtracting half of (descent + ascent) puts the middle of the
        // glyphs at mid-height, e.g. height 100, ascent -28, descent 7 gives 50 + 10 = 60.
        int yPos = height / 2 - (int) ((textPaint.descent() + textPaint.ascent()) / 2);

        canvas.drawText(text, xPos, yPos, textPaint);
    }

}
