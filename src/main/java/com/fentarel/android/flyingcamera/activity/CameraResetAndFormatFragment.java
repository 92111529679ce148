/*
 * Resets the camera or formats its SD card when the user taps one of two images, and reports each
 * outcome as a toast. Each action builds a request, keeps it in a field and sends it through
 * RequestManager with a handler message whose what value tags the reply: 0 for image-quality type,
 * 1 for format, 2 for reset. The handler first checks the transport code (200 means a reply
 * arrived, 80002 gives the timeout toast), then the request's own result code, where 0 is success
 * and anything else is toasted with that code.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.sdk.camera.FormatSDcardRequest;
import com.fentarel.android.sdk.camera.ResetCameraArgusRequest;
import com.fentarel.android.sdk.camera.SetIQTypeRequest;
import com.fentarel.android.sdk.net.RequestManager;

public class CameraResetAndFormatFragment extends BaseSupportFragment {

	private ImageView iv_reset, iv_format;
	/**
	 * Updated only when a type request's result code is 0.
	 */
	private int mImageQuality = 0;
	private FormatSDcardRequest mFormatSDcardRequest;
	private ResetCameraArgusRequest mResetCameraRequest;
	private SetIQTypeRequest mSetIQTypeRequest;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Transport result carried in the message bundle, separate from the camera's result
			// code read from each request object.
			int resultCode =msg.getData().getInt("resultCode");
			switch (msg.what) {
			case 0:
				if (resultCode == 200) {
					// On success the returned type is stored before the success toast is shown.
					switch (mSetIQTypeRequest.getResultCode()) {
					case 0:
						mImageQuality = mSetIQTypeRequest.getIQType();
						showDebugToast(R.string.set_success);
						break;
					default:
						showDebugToast(getString(R.string.is_error_set_image_quality), mSetIQTypeRequest.getResultCode());
						break;
					}
				} else if (resultCode == 80002){
					showDebugToast(R.string.is_error_timeout);
				}
				break;

			case 1:
				if (resultCode == 200) {
					switch (mFormatSDcardRequest
							.getResultCode()) {
					case 0:
						showDebugToast(R.string.ca_format_success);
						break;
					default:
						showDebugToast(getString(R.string.is_error_format_failure), mFormatSDcardRequest.getResultCode());
						break;
					}
				} else if (resultCode == 80002){
					showDebugToast(R.string.is_error_timeout);
				}
				break;
			case 2:
				if (resultCode == 200) {
					switch (mResetCameraRequest.getResultCode()) {
					case 0:
						showDebugToast(R.string.ca_reset_success);
						break;
					default:
						showDebugToast(getString(R.string.is_error_reset_camera), mResetCameraRequest.getResultCode());
						break;
					}
				} else if (resultCode == 80002){
					showDebugToast(R.string.is_error_timeout);
				}
				break;
			}
		}
	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_camera_reset_format);
	}

	@Override
	protected void init() {
		iv_reset = (ImageView) getView(R.id.iv_reset);
		iv_format = (ImageView) getView(R.id.iv_format);
	}

	private void setIQTypeRequest(int type) {
		mSetIQTypeRequest = new SetIQTypeRequest(type);
		// Message what 0 routes the reply to the type branch, which reads mSetIQTypeRequest, so
		// the field must be assigned before sending.
		RequestManager.sendRequest(mContext, mSetIQTypeRequest,
				mHandler.obtainMessage(0));
	}

	private void formatSDcardRequest() {
		mFormatSDcardRequest = new FormatSDcardRequest();
		RequestManager.sendRequest(mContext, mFormatSDcardRequest,
				mHandler.obtainMessage(1));
	}

	private void resetCameraRequest() {
		mResetCameraRequest = new ResetCameraArgusRequest();
		RequestManager.sendRequest(mContext, mResetCameraRequest,
				mHandler.obtainMessage(2));
	}

	@Override
	protected void setListener() {
		iv_reset.setOnClickListener(this);
		iv_format.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A tap sends the request at once, and its result is shown only as a toast.
		case R.id.iv_reset:
			resetCameraRequest();
			break;
		case R.id.iv_format:
			formatSDcardRequest();
			break;
		}
	}
}
