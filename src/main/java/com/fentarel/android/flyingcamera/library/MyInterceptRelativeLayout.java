/*
 * A RelativeLayout whose interception of touch events is switched by a flag that is off by
 * default.
 */
package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyInterceptRelativeLayout extends RelativeLayout{

	private boolean isIntercept = false;

	public MyInterceptRelativeLayout(Context context ) {
		super( context );
	}

	public MyInterceptRelativeLayout(Context context, AttributeSet attrs ) {
		super( context, attrs );
	}
	public MyInterceptRelativeLayout( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs,defStyle );
	}
	/**
	 * 设置是否拦截事件
	 * @param isIntercept
	 */
	public void setIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When true, touch events are taken from the children and go to this layout's own
		// onTouchEvent; when false, the children receive them as usual.
		return isIntercept;
	}
}
