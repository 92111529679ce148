/*
 * Manages the camera's general settings: an image-quality choice of four radio buttons, plus
 * reset-camera and format-SD-card actions. Quality is queried when the activity is created and set
 * on each button click. Reset and format each first build a WarningDialog whose OK button sends
 * the request. Every reply returns through mHandler, keyed by message what: 0 for set quality, 1
 * for format, 2 for reset and 3 for get quality. The handler stores any confirmed quality in
 * mImageQuality and always ends with initialization(), so the buttons only show what the camera
 * has reported.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.library.WarningDialog;
import com.fentarel.android.flyingcamera.util.NetUtils;
import com.fentarel.android.sdk.camera.FormatSDcardRequest;
import com.fentarel.android.sdk.camera.GetIQTypeRequest;
import com.fentarel.android.sdk.camera.ResetCameraArgusRequest;
import com.fentarel.android.sdk.camera.SetIQTypeRequest;
import com.fentarel.android.sdk.net.RequestManager;

/**
 * 通用设置
 */
public class CameraGeneralSettingsFragment extends BaseSupportFragment {

    /**
     * -1 until the camera replies. In initialization(), codes 0 to 3 map to the nature,
     * saturation, raw and night buttons, so -1 leaves all four unchecked.
     */
    private int mImageQuality = -1;

    private RadioGroup rg_image_qualilty;
    private RadioButton rb_image_quality_nature;
    private RadioButton rb_image_quality_saturation;
    private RadioButton rb_image_quality_raw;
    private RadioButton rb_image_quality_night;

    private ImageView iv_reset;
    private ImageView iv_format;

    /**
     * Each request is kept in a field so mHandler can read that same object's result code and
     * values when its reply message arrives.
     */
    private ResetCameraArgusRequest mResetCameraRequest;
    private FormatSDcardRequest mFormatSDcardRequest;
    private SetIQTypeRequest mSetIQTypeRequest;
    private GetIQTypeRequest mGetIQTypeRequest;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_camera_general_settings);
    }

    @Override
    protected void init() {
        rg_image_qualilty = (RadioGroup) getView(R.id.rg_image_qualilty);
        rb_image_quality_nature = (RadioButton) getView(R.id.rb_image_quality_nature);
        rb_image_quality_saturation = (RadioButton) getView(R.id.rb_image_quality_saturation);
        rb_image_quality_raw = (RadioButton) getView(R.id.rb_image_quality_raw);
        rb_image_quality_night = (RadioButton) getView(R.id.rb_image_quality_night);
        iv_reset = (ImageView) getView(R.id.iv_reset);
        iv_format = (ImageView) getView(R.id.iv_format);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The quality query is sent before the base class's onActivityCreated runs, and the reply
        // comes back later as message what 3.
        getIQTypeRequest();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds all four checks from mImageQuality alone, discarding any selection the camera has
     * not confirmed.
     */
    private void initialization() {
        rb_image_quality_nature.setChecked(mImageQuality == 0);
        rb_image_quality_saturation.setChecked(mImageQuality == 1);
        rb_image_quality_raw.setChecked(mImageQuality == 2);
        rb_image_quality_night.setChecked(mImageQuality == 3);
    }

    private void setIQTypeRequest(int iqType) {
        mSetIQTypeRequest = new SetIQTypeRequest(iqType);
        RequestManager.sendRequest(mContext, mSetIQTypeRequest, mHandler.obtainMessage(0));
    }

    private void getIQTypeRequest() {
        mGetIQTypeRequest = new GetIQTypeRequest();
        // Uses what 3, not 1, because 1 is taken by format and 2 by reset.
        RequestManager.sendRequest(mContext, mGetIQTypeRequest, mHandler.obtainMessage(3));
    }

    private void formatSDcardRequest() {
        mFormatSDcardRequest = new FormatSDcardRequest();
        RequestManager.sendRequest(mContext, mFormatSDcardRequest, mHandler.obtainMessage(1));
    }

    private void resetCameraRequest() {
        mResetCameraRequest = new ResetCameraArgusRequest();
        RequestManager.sendRequest(mContext, mResetCameraRequest, mHandler.obtainMessage(2));
    }

    @Override
    protected void setListener() {
        iv_reset.setOnClickListener(this);
        iv_format.setOnClickListener(this);
        // The group listener guards against missing Wi-Fi, while the per-button click listeners
        // send the quality request.
        rg_image_qualilty.setOnCheckedChangeListener(new MyCheckedChangedListener());
        rb_image_quality_nature.setOnClickListener(this);
        rb_image_quality_night.setOnClickListener(this);
        rb_image_quality_raw.setOnClickListener(this);
        rb_image_quality_saturation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_image_quality_nature:
                setIQTypeRequest(0);
                break;
            case R.id.rb_image_quality_saturation:
                setIQTypeRequest(1);
                break;
            case R.id.rb_image_quality_raw:
                setIQTypeRequest(2);
                break;
            case R.id.rb_image_quality_night:
                setIQTypeRequest(3);
                break;
            // Reset and format do not send anything directly; they go through a confirmation
            // dialog first.
            case R.id.iv_reset:
                showResetDialog();
                break;
            case R.id.iv_format:
                showFormatDialog();
                break;
        }
    }

    private class MyCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Without Wi-Fi, any check change is immediately wiped, so no quality appears
            // selected. onClick itself makes no Wi-Fi check.
            if (!NetUtils.isWIFIConnected(mContext)) {
                rb_image_quality_nature.setChecked(false);
                rb_image_quality_night.setChecked(false);
                rb_image_quality_raw.setChecked(false);
                rb_image_quality_saturation.setChecked(false);
            }
        }
    }

    private void showResetDialog(){
        // Declared final so the anonymous button listeners can dismiss this same dialog instance.
        final WarningDialog mResetDialog = new WarningDialog(getActivity(), false);
        mResetDialog.setTitle(R.string.tips_warning);
        mResetDialog.setTitleColor(getResources().getColor(R.color.app_color));
        mResetDialog.setMessage(R.string.gc_reset_content);
        mResetDialog.setMessageStyle(0);
        mResetDialog.setImageResourceVisibility(View.GONE);
        mResetDialog.setNegativeButton(getLocalString(R.string.cancel_capital), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mResetDialog.dismiss();
            }
        });
        mResetDialog.setPositiveButton(getLocalString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset request goes out before the dialog closes, and its reply arrives later
                // as message what 2.
                resetCameraRequest();
                mResetDialog.dismiss();
            }
        });
    }

    private void showFormatDialog(){
        final WarningDialog mFormatDialog = new WarningDialog(getActivity(), false);
        mFormatDialog.setTitle(R.string.tips_warning);
        mFormatDialog.setTitleColor(getResources().getColor(R.color.app_color));
        mFormatDialog.setMessage(R.string.gc_format_content);
        mFormatDialog.setMessageStyle(0);
        mFormatDialog.setImageResourceVisibility(View.GONE);
        mFormatDialog.setNegativeButton(getLocalString(R.string.cancel_capital), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFormatDialog.dismiss();
            }
        });
        mFormatDialog.setPositiveButton(getLocalString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format request is sent first, with its reply routed to message what 1, and
                // then the dialog is dismissed.
                formatSDcardRequest();
                mFormatDialog.dismiss();
            }
        });
    }


    /**
     * Created during field initialization with the no-argument constructor, so it is bound to the
     * looper of the thread that builds the fragment. Every request here reports back through it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The transport status: 200 means a reply came and the request's own code is checked,
            // 80002 shows a timeout toast, and any other value passes silently before
            // initialization().
            int resultCode = data.getInt("resultCode");
            switch (msg.what) {
                case 0:
                    if (resultCode == 200){
                        // For a 200 reply, code 0 stores the quality, code 2 is ignored, and any
                        // other code is toasted with its value.
                        switch (mSetIQTypeRequest.getResultCode()) {
                            case 0:
                                // The stored quality comes from the request object itself. The
                                // break that follows leaves the outer switch, and the final
                                // initialization() redraws the buttons.
                                mImageQuality = mSetIQTypeRequest.getIQType();
                                break;
                            case 2:
                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_set_image_quality),mSetIQTypeRequest.getResultCode());
                                break;
                        }
                        break;
                    }
                    if (resultCode == 80002){
                        showDebugToast(R.string.is_error_set_image_quality_time_out);
                    }
                    break;
                case 1:
                    if (resultCode == 200){
                        // Format has no ignored code 2: every nonzero code is shown with its
                        // value.
                        switch (mFormatSDcardRequest.getResultCode()) {
                            case 0:
                                showDebugToast(R.string.ca_format_success);
                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_format_failure), mFormatSDcardRequest.getResultCode());
                                break;
                        }
                        break;
                    }
                    if (resultCode == 80002){
                        // Format and reset share one generic timeout message, unlike the quality
                        // branches, which each have their own.
                        showDebugToast(R.string.is_error_timeout);
                    }
                    break;
                case 2:
                    if (resultCode == 200){
                        switch (mResetCameraRequest.getResultCode()) {
                            case 0:
                                // A successful reset triggers a fresh quality query. The buttons
                                // are redrawn now from the stored value and again when message 3
                                // returns with the camera's value.
                                getIQTypeRequest();
                                showDebugToast(R.string.ca_reset_success);
                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_reset_camera),mResetCameraRequest.getResultCode());
                                break;
                        }
                        break;
                    }
                    if (resultCode == 80002){
                        showDebugToast(R.string.is_error_timeout);
                    }
                    break;
                case 3:
                    if (resultCode == 200){
                        switch (mGetIQTypeRequest.getResultCode()) {
                            case 0:
                                // The same path as message 0, but the value comes from the get
                                // request. This is how the value from the first query and from
                                // each post-reset query arrives.
                                mImageQuality = mGetIQTypeRequest.getIQType();
                                break;
                            case 2:
                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_get_image_quality),mGetIQTypeRequest.getResultCode());
                                break;
                        }
                        break;
                    }
                    if (resultCode == 80002){
                        showDebugToast(R.string.is_error_get_image_quality_time_out);
                    }
                    break;
            }
            // Runs after every message, including format and reset replies, so the buttons always
            // mirror mImageQuality. For example, if quality is 0 and a set to 3 fails, nature
            // stays checked.
            initialization();
        }
    };

}
