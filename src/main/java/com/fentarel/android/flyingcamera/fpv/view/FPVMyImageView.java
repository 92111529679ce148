package com.fentarel.android.flyingcamera.fpv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Only its click callback type is used (FPVMyImageButton's onclick field).
 */
public class FPVMyImageView extends ImageView {

	public FPVMyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnViewClick {
		void onClick();
	}
}
