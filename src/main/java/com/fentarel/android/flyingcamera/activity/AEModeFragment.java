/*
 * Shows two exposure-mode buttons, auto (mode 0) and manual (mode 1), and highlights the active
 * one. The starting mode comes from the fragment arguments. A tap sends a SetAEModeRequest through
 * RequestManager. The reply arrives on the handler as message 0 and, on success, moves the
 * highlight to the mode that request carried.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseFragment;
import com.fentarel.android.sdk.camera.SetAEModeRequest;
import com.fentarel.android.sdk.net.RequestManager;

public class AEModeFragment extends BaseFragment {

	private ImageView iv_ae_auto;
	private ImageView iv_ae_manual;

	private int mAEMode;

	private SetAEModeRequest mSetAEModeRequest;

	/**
	 * Two result codes are checked: the bundle's resultCode must be 200 before the request's own
	 * result code is read, and 80002 only triggers a timeout toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int resultCode = bundle.getInt("resultCode");
			switch (msg.what) {
			/**
			 * 设置模式
			 */
			case 0:

				if (resultCode == 200) {
					switch (mSetAEModeRequest.getResultCode()) {
					case 0:
						iv_ae_auto.setImageResource(mSetAEModeRequest.getAEMode() == 0 ? R.drawable.ic_breeze_aemode_auto_high
								: R.drawable.ic_breeze_aemode_auto_normal);
						iv_ae_manual
								.setImageResource(mSetAEModeRequest.getAEMode() == 1 ? R.drawable.ic_breeze_aemode_manual_high
										: R.drawable.ic_breeze_aemode_manual_normal);
						break;
					// Camera results 18 and 19 leave the icons unchanged without a toast; any
					// other nonzero code shows a debug toast with the code.
					case 18:
					case 19:
						break;
					default:
						showDebugToast(
								getLocalString(R.string.is_error_set_ae_failure),
								mSetAEModeRequest.getResultCode());
						break;
					}
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_timeout);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_ae_mode);
	}

	@Override
	protected void init() {
		iv_ae_auto = (ImageView) getView(R.id.iv_ae_auto);
		iv_ae_manual = (ImageView) getView(R.id.iv_ae_manual);
		initialization();
	}

	private void initialization() {
		// A missing key reads as 0, so the auto icon is highlighted by default; getArguments must
		// not be null.
		mAEMode = getArguments().getInt("mAEMode");

		iv_ae_auto.setImageResource(mAEMode == 0 ? R.drawable.ic_breeze_aemode_auto_high
				: R.drawable.ic_breeze_aemode_auto_normal);
		iv_ae_manual
				.setImageResource(mAEMode == 1 ? R.drawable.ic_breeze_aemode_manual_high
						: R.drawable.ic_breeze_aemode_manual_normal);

	}

	@Override
	protected void setListener() {
		iv_ae_auto.setOnClickListener(this);
		iv_ae_manual.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ae_auto:
			setAEModeRequest(0);
			break;
		case R.id.iv_ae_manual:
			setAEModeRequest(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置模式
	 */
	private void setAEModeRequest(int mode) {
		// The field is replaced on each tap and the handler reads it, so after rapid taps every
		// reply is checked against the latest request.
		mSetAEModeRequest = new SetAEModeRequest(mode);
		RequestManager.sendRequest(mContext, mSetAEModeRequest,
				mHandler.obtainMessage(0));
	}

}
