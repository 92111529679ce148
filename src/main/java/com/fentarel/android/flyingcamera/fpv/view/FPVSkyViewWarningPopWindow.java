/*
 * Full-screen warning popup with a title, an image, a message and one confirm button. Callers fill
 * these with the setWarning* methods, register an OnWarningSureClickListener and show the popup
 * with showAtLocation, which dims the host activity's window to alpha 0.3. Any dismiss puts the
 * alpha back to 1. The confirm button only forwards its click to the listener and does not close
 * the popup itself. The class's own onClick is empty because the button uses a separate anonymous
 * listener.
 */
package com.fentarel.android.flyingcamera.fpv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;

public class FPVSkyViewWarningPopWindow extends PopupWindow implements
		OnClickListener {
	private View conentView;
	private Activity mActivity;

	private TextView common_alert_dialog_title;
	private ImageView iv_content;
	private TextView common_alert_dialog_content;
	private Button common_alert_dialog_confirm;

	public OnWarningSureClickListener mOnWarningSureClickListener;

	@SuppressLint("InflateParams")
	public FPVSkyViewWarningPopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.fpv_warning_popwindow, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(conentView);
		setWidth(w);
		setHeight(h);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setAnimationStyle(R.style.AnimBottom);

		this.mActivity = context;

		common_alert_dialog_title = (TextView) conentView
				.findViewById(R.id.common_alert_dialog_title);
		iv_content = (ImageView) conentView.findViewById(R.id.iv_content);
		common_alert_dialog_content = (TextView) conentView
				.findViewById(R.id.common_alert_dialog_content);
		common_alert_dialog_confirm = (Button) conentView
				.findViewById(R.id.common_alert_dialog_confirm);

		// The listener must be registered before the button is pressed, or
		// mOnWarningSureClickListener is still null when this runs.
		common_alert_dialog_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mOnWarningSureClickListener.onSureClick();
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Changes the alpha in the activity window's layout params and writes them back, because the
	 * edited attributes only take effect after setAttributes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}

	/**
	 * The alpha is restored after super.dismiss, so the activity goes back to full opacity
	 * whichever way the popup is closed.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		backgroundAlpha(1f);
	}

	/**
	 * Only this show method is overridden, so showing the popup any other way leaves the activity
	 * undimmed.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		backgroundAlpha(0.3f);
	}

	/**
	 * Each setter skips its view if findViewById found nothing in the layout.
	 */
	public void setWarningTitle(String warning_title) {
		if (null != common_alert_dialog_title)
			common_alert_dialog_title.setText(warning_title);
	}

	public void setWarningImage(int imageId) {
		if (null != iv_content)
			iv_content.setImageResource(imageId);
	}

	public void setWarningContent(String str) {
		if (null != common_alert_dialog_content)
			common_alert_dialog_content.setText(str);
	}

	public void setOnWarningSureClickListener(
			OnWarningSureClickListener onWarningSureClickListener) {
		mOnWarningSureClickListener = onWarningSureClickListener;
	}

	public interface OnWarningSureClickListener {
		void onSureClick();
	}
}
