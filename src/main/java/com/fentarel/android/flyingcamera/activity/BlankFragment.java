/*
 * Shows the fragment_blank layout with no views bound and no listeners, an empty placeholder
 * screen.
 */
package com.fentarel.android.flyingcamera.activity;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;

public class BlankFragment extends BaseSupportFragment {

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_blank);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListener() {

	}
}
