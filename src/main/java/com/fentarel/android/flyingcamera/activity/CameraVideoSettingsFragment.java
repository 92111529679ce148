/*
 * Shows three radio buttons for the camera's video modes (3840x2160 at 30 fps, 1920x1080 at 30,
 * 1280x720 at 60) and keeps them in step with the camera through RequestManager. A get request
 * goes out when the activity is created, and a click on a button sends a set request with that
 * mode's width, height and frame rate. Both replies come back to mHandler, which stores the
 * reported values in the shared fields and then calls initialization to check the matching button.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.util.NetUtils;
import com.fentarel.android.sdk.camera.GetVideoResolutionRequest;
import com.fentarel.android.sdk.camera.SetVideoResolutionRequest;
import com.fentarel.android.sdk.net.RequestManager;

public class CameraVideoSettingsFragment extends BaseSupportFragment {

    private RadioGroup rg_video_mode;
    private RadioButton rb_video_mode_uhd, rb_video_mode_fhd, rb_video_mode_hd;

    private SetVideoResolutionRequest mSetVideoResolutionRequest;
    private GetVideoResolutionRequest mGetVideoResolutionRequest;

    /**
     * Last width, height and fps taken from a successful get or set reply; they start at 0, which
     * matches none of the three modes, so no button is checked until a reply arrives.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoFPS = 0;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_camera_video_settings);
    }

    @Override
    protected void init() {
        rg_video_mode = (RadioGroup) getView(R.id.rg_video_mode);
        rb_video_mode_uhd = (RadioButton) getView(R.id.rb_video_mode_uhd);
        rb_video_mode_fhd = (RadioButton) getView(R.id.rb_video_mode_fhd);
        rb_video_mode_hd = (RadioButton) getView(R.id.rb_video_mode_hd);

        initTextSizeSpan();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // Asks the camera for its current resolution; the reply reaches mHandler as a message
        // whose what is 1.
        getVideoResolutionRequest();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Draws the start of each label at 14 dip. The ranges 0–21, 0–46 and 0–44 are fixed character
     * offsets, so each string resource must be at least that long or setSpan throws
     * IndexOutOfBoundsException.
     */
    private void initTextSizeSpan() {
        String str1 = getResources().getString(R.string.ca_video_settings_uhd);
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(str1);
        ssb1.setSpan(new AbsoluteSizeSpan(14, true), 0, 21,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        rb_video_mode_uhd.setText(ssb1);

        String str2 = getResources().getString(R.string.ca_video_settings_fhd);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(str2);
        ssb2.setSpan(new AbsoluteSizeSpan(14, true), 0, 46,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        rb_video_mode_fhd.setText(ssb2);

        String str3 = getResources().getString(R.string.ca_video_settings_hd);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder(str3);
        ssb3.setSpan(new AbsoluteSizeSpan(14, true), 0, 44,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        rb_video_mode_hd.setText(ssb3);
    }

    /**
     * Checks a button only when all three stored values match its mode exactly; e.g. 1920, 1080,
     * 30 checks only the FHD button, while 1920, 1080, 60 or the initial zeros leave all three
     * unchecked.
     */
    private void initialization() {

        rb_video_mode_uhd.setChecked(mVideoWidth == 3840 && mVideoHeight == 2160 && mVideoFPS == 30);

        rb_video_mode_fhd.setChecked(mVideoWidth == 1920 && mVideoHeight == 1080 && mVideoFPS == 30);

        rb_video_mode_hd.setChecked(mVideoWidth == 1280 && mVideoHeight == 720 && mVideoFPS == 60);

    }

    @Override
    protected void setListener() {
        rg_video_mode.setOnCheckedChangeListener(new MyCheckedChangedListener());

        rb_video_mode_uhd.setOnClickListener(this);
        rb_video_mode_fhd.setOnClickListener(this);
        rb_video_mode_hd.setOnClickListener(this);

    }

    /**
     * Kept in a field because mHandler reads the reported values back from this same object; a
     * second click before the reply replaces it, so the handler reads the newer request.
     */
    private void setVideoResolutionRequest(int videoWidth, int videoHeight, int fps) {
        mSetVideoResolutionRequest = new SetVideoResolutionRequest(videoWidth, videoHeight, fps);
        RequestManager.sendRequest(mContext, mSetVideoResolutionRequest, mHandler.obtainMessage(0));
    }

    private void getVideoResolutionRequest() {
        mGetVideoResolutionRequest = new GetVideoResolutionRequest();
        RequestManager.sendRequest(mContext, mGetVideoResolutionRequest, mHandler.obtainMessage(1));
    }

    /**
     * Routes replies by msg.what: 0 for set, 1 for get. With a bundle resultCode of 200 the
     * request's own result code decides: 0 copies width, height and fps into the fields, 2 is
     * ignored, 11 (set only) shows its own toast, anything else shows a debug toast with the code.
     * A bundle code of 80002 shows the time-out toast; other bundle codes show nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle data = msg.getData();
            int resultCode = data.getInt("resultCode");

            switch (msg.what) {
                case 0: {
                    if (resultCode == 200) {

                        switch (mSetVideoResolutionRequest.getResultCode()) {
                            case 0:
                                mVideoWidth = mSetVideoResolutionRequest.getVideoWidth();
                                mVideoHeight = mSetVideoResolutionRequest.getVideoHeight();
                                mVideoFPS = mSetVideoResolutionRequest.getVideoFPS();
                                Log.e("duan", "设置成功 mVideoWidth: " + mVideoWidth);
                                break;
                            case 11:
                                showDebugToast(R.string.is_error_set_video_resolution_in_cam_mode);
                                break;
                            case 2:

                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_set_video_resolution),
                                        mSetVideoResolutionRequest.getResultCode());
                                break;
                        }
                    } else if (resultCode == 80002) {
                        showDebugToast(R.string.is_error_set_video_resolution_time_out);
                    }
                }
                break;
                case 1: {
                    if (resultCode == 200) {

                        switch (mGetVideoResolutionRequest.getResultCode()) {
                            case 0:
                                mVideoWidth = mGetVideoResolutionRequest.getVideoWidth();
                                mVideoHeight = mGetVideoResolutionRequest.getVideoHeight();
                                mVideoFPS = mGetVideoResolutionRequest.getVideoFPS();
                                Log.e("duan", "获取成功  mVideoWidth: " + mVideoWidth);
                                break;
                            case 2:

                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_get_video_resolution),
                                        mGetVideoResolutionRequest.getResultCode());
                                break;
                        }
                    } else if (resultCode == 80002) {
                        showDebugToast(R.string.is_error_get_video_resolution_time_out);
                    }
                }
                break;
            }
            // Runs after every reply, failures included, so a failed set unchecks the tapped
            // button and re-checks the mode last reported.
            initialization();
        }
    };

    private class MyCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // With no WiFi every button is unchecked after any change; this does not stop onClick
            // from sending the set request for the tapped button.
            if (!NetUtils.isWIFIConnected(mContext)) {
                rb_video_mode_fhd.setChecked(false);
                rb_video_mode_hd.setChecked(false);
                rb_video_mode_uhd.setChecked(false);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Each triple matches one that initialization compares against, so a set reply that
        // reports these values checks the tapped button.
        switch (v.getId()) {
            case R.id.rb_video_mode_uhd:
                setVideoResolutionRequest(3840, 2160, 30);
                break;
            case R.id.rb_video_mode_fhd:
                setVideoResolutionRequest(1920, 1080, 30);
                break;
            case R.id.rb_video_mode_hd:
                setVideoResolutionRequest(1280, 720, 60);
                break;
        }
        super.onClick(v);
    }

}
