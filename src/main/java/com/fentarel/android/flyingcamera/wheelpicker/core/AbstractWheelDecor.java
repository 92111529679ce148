/*
 * Base for decorations drawn on a canvas from two rectangles and a paint.
 */
package com.fentarel.android.flyingcamera.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class AbstractWheelDecor {
	public abstract void drawDecor(Canvas canvas, Rect rect, Rect rect2, Paint paint);
}
