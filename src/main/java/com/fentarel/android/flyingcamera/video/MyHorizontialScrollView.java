/*
 * HorizontalScrollView that passes each scroll-position change to one optional listener before the
 * framework's own handling runs.
 */
package com.fentarel.android.flyingcamera.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontialScrollView extends HorizontalScrollView {
	private MyScrolledListener listener;
	
	public MyHorizontialScrollView(Context context) {
		super(context, null);
	}

	public MyHorizontialScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontialScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept; a later call replaces it, and null stops the callbacks.
	 */
	public void setScrollListener(MyScrolledListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (listener != null) {
			listener.onScrolled(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface MyScrolledListener {
		public void onScrolled(int l, int t, int oldl, int oldt);
	}
}
