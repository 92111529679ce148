package com.fentarel.android.flyingcamera.activity;

import android.view.View;
import android.widget.TextView;

import com.muzhi.camerasdk.library.utils.MResource;
import com.fentarel.android.flyingcamera.base.BaseActivity;

/**
 * BaseActivity for the camera-SDK screens, whose layouts carry the SDK's title bar: a back icon
 * (camerasdk_title_imv_left_icon), a title (camerasdk_title_txv_title) and a right-hand text. The
 * views are found by name, as the SDK does.
 */
public abstract class ImageSdkBaseActivity extends BaseActivity {

	/**
	 * Shows the back icon; it closes the screen.
	 */
	protected void showLeftIcon() {
		View leftIcon = getView(MResource.getIdRes(mContext, "camerasdk_title_imv_left_icon"));
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void setActionBarTitle(String title) {
		TextView titleView = getView(MResource.getIdRes(mContext, "camerasdk_title_txv_title"));
		titleView.setText(title);
	}
}
