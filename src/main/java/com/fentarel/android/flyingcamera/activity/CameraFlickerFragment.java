/*
 * Shows the camera's flicker mode as three radio buttons and keeps them in step with the camera
 * through RequestManager. When the activity is created it asks for the camera's 3A info, and a
 * button click sends a set-flicker request. Both replies come back through mHandler, with what 0
 * for a set and 1 for a get. A successful reply updates mFlickerMode, and initialization() then
 * redraws the buttons from that field. Without a Wi-Fi connection the group listener clears every
 * check.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.util.NetUtils;
import com.fentarel.android.sdk.camera.GetCamera3AInfoRequest;
import com.fentarel.android.sdk.camera.SetFlickerModeRequest;
import com.fentarel.android.sdk.net.RequestManager;

public class CameraFlickerFragment extends BaseSupportFragment {

    /**
     * Starts at -1, which matches none of the checks in initialization(), so no button is checked
     * until the camera replies.
     */
    private int mFlickerMode = -1; //0:Auto ,1:60Hz ,2:50Hz

    private RadioGroup rg_flicker_mode;
    private RadioButton rb_flicker_auto;
    private RadioButton rb_flicker_fifty;
    private RadioButton rb_flicker_sixty;

    /**
     * Kept as fields because mHandler reads the result from whichever request was sent last once
     * its reply message arrives.
     */
    private SetFlickerModeRequest mSetFlickerModeRequest;
    private GetCamera3AInfoRequest mGetCamera3AInfoRequest;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_camera_flicker);
    }

    @Override
    protected void init() {
        rg_flicker_mode = (RadioGroup) getView(R.id.rg_flicker_mode);
        rb_flicker_auto = (RadioButton) getView(R.id.rb_flicker_auto);
        rb_flicker_fifty = (RadioButton) getView(R.id.rb_flicker_fifty);
        rb_flicker_sixty = (RadioButton) getView(R.id.rb_flicker_sixty);
        initialization();
    }

    /**
     * Derives every checked state from mFlickerMode alone, so a check the camera has not confirmed
     * is undone when this runs.
     */
    private void initialization() {
        rb_flicker_auto.setChecked(mFlickerMode == 0);
        rb_flicker_sixty.setChecked(mFlickerMode == 1);
        rb_flicker_fifty.setChecked(mFlickerMode == 2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The 3A query is sent before the base class's onActivityCreated runs, and its reply
        // arrives later on mHandler as message what 1.
        getCamera3AInfoRequest();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setListener() {
        // Both listeners are attached: the group listener reacts to any check change, and the
        // click listeners send the request.
        rg_flicker_mode.setOnCheckedChangeListener(new MyCheckedChangedListener());
        rb_flicker_auto.setOnClickListener(this);
        rb_flicker_fifty.setOnClickListener(this);
        rb_flicker_sixty.setOnClickListener(this);
    }

    private void setFlickerRequest(int type) {
        mSetFlickerModeRequest = new SetFlickerModeRequest(type);
        // Message what 0 routes this reply to the set branch of mHandler.
        RequestManager.sendRequest(mContext, mSetFlickerModeRequest, mHandler.obtainMessage(0));
    }

    private void getCamera3AInfoRequest() {
        mGetCamera3AInfoRequest = new GetCamera3AInfoRequest();
        RequestManager.sendRequest(mContext, mGetCamera3AInfoRequest, mHandler.obtainMessage(1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_flicker_auto:
                setFlickerRequest(0);
                break;
            // The fifty-hertz button sends 2 and the sixty-hertz button sends 1, matching the
            // codes tested in initialization().
            case R.id.rb_flicker_fifty:
                setFlickerRequest(2);
                break;
            case R.id.rb_flicker_sixty:
                setFlickerRequest(1);
                break;
        }
        super.onClick(v);
    }

    private class MyCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // When Wi-Fi is down, every button is unchecked right after a check change, so the
            // group shows no selection. onClick makes no such check.
            if (!NetUtils.isWIFIConnected(mContext)) {
                rb_flicker_auto.setChecked(false);
                rb_flicker_fifty.setChecked(false);
                rb_flicker_sixty.setChecked(false);
            }
        }
    }

    /**
     * Built with the no-argument constructor during field initialization, so it is bound to the
     * looper of the thread that creates the fragment. Every reply is funnelled through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The bundle's resultCode is the transport status. On 200 the request's own code is
            // examined, 80002 shows a timeout toast, and any other value passes silently.
            int resultCode = data.getInt("resultCode");
            switch (msg.what) {
                case 0:
                    if (resultCode == 200) {
                        // Inside a 200 reply, code 0 takes the mode from the request, code 2 is
                        // ignored, and any other code is shown with its value.
                        switch (mSetFlickerModeRequest.getResultCode()) {
                            case 0:
                                mFlickerMode = mSetFlickerModeRequest.getFlickerMode();
                                Log.e("duan", "SetFlickerSuccess: mFlicker: " + mFlickerMode);
                                initialization();
                                break;
                            case 2:
                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_set_flicker), mSetFlickerModeRequest.getResultCode());
                                break;
                        }
                        // This break only leaves the outer switch, so the initialization() at the
                        // end still runs and a success redraws the buttons twice.
                        break;
                    }
                    if (resultCode == 80002) {
                        showDebugToast(R.string.is_error_set_flicker_time_out);
                    }
                    break;
                case 1:
                    if (resultCode == 200) {
                        switch (mGetCamera3AInfoRequest.getResultCode()) {
                            case 0:
                                mFlickerMode = mGetCamera3AInfoRequest.getCameraFlickerMode();
                                Log.e("duan", "GetFlickerSuccess: mFlicker: " + mFlickerMode);
                                initialization();
                                break;
                            case 2:
                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_get_flicker), mGetCamera3AInfoRequest.getResultCode());
                                break;
                        }
                        break;
                    }
                    if (resultCode == 80002) {
                        showDebugToast(R.string.is_error_get_flicker_time_out);
                    }
                    break;
            }
            // Runs for every message, so a failed or timed-out reply reverts the buttons to the
            // last confirmed mode. For example, if the mode is 0 and a set to 2 fails, auto is
            // checked again.
            initialization();
        }
    };

}
