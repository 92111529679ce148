/*
 * An ImageButton that paints a caption over its image. setText, setColor and setTextSize only
 * store values; onDraw reads them after the image is drawn. None of the setters calls invalidate,
 * so a change shows on the next redraw. Until they are called, the caption is an empty string with
 * colour 0, which is fully transparent, and size 0, so nothing shows.
 */
package com.fentarel.android.flyingcamera.fpv.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FPVMyImageButton extends ImageButton {
	private String _text="";
	private int _color=0;
	private float _textsize=0;
	private int vWidth;
	private int vHeight;
	private boolean onAnimation = true;// 是否开启动画
	private int rotateDegree = 10;// 旋转的角度
	private boolean isFirst = true;
	private float minScale = 0.95f;// 缩小到多少
	private boolean isFinish = true;//是否完成动画
	private boolean isActionMove = false;
	private boolean isScale = false;
	boolean XbigY = false;
	float RolateX = 0;
	float RolateY = 0;

	FPVMyImageView.OnViewClick onclick=null;

	private Camera camera = new Camera();
	public FPVMyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	
	
	public void setText(String s)
	{
		_text = s;
	}
	
	public void setColor(int c)
	{
		_color = c;
	}
	
	public void setTextSize(float s)
	{
		_textsize = s;
	}
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(_color);
		textPaint.setTypeface(Typeface.SANS_SERIF);
		textPaint.setTextSize(_textsize);
		// The text is centred horizontally with its baseline on the bottom edge, so any part of a
		// glyph below the baseline falls outside the canvas.
		canvas.drawText(_text, canvas.getWidth()/2,
                canvas.getHeight(), textPaint);
	}
	
	
	
}
