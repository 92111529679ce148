/*
 * Gallery subclass with no behaviour of its own. Its three constructors pass straight to
 * Gallery's, so it can be created in code or inflated from XML with or without a default style.
 */
package com.fentarel.android.flyingcamera.fpv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class FPVTwoGallery extends Gallery {

	@SuppressWarnings("static-access")
	public FPVTwoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FPVTwoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FPVTwoGallery(Context context) {
		super(context);
	}

}
