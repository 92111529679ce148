/*
 * Shows white-balance choices in a grid and keeps the highlighted one in step with the camera. A
 * get request is sent when the activity is created, and each tap on a cell sends a set request.
 * Both replies return to mHandler, which stores the mode the camera reports in mWBMode and passes
 * it to WhiteBalanceAdapter through initialization.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.adapter.WhiteBalanceAdapter;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.sdk.camera.GetAWBModeRequest;
import com.fentarel.android.sdk.camera.SetAWBModeRequest;
import com.fentarel.android.sdk.net.RequestManager;

public class CameraWBFragment extends BaseSupportFragment {

    private GridView gv_white_balance;

    private WhiteBalanceAdapter mWBAdapter;

    private SetAWBModeRequest mSetAWBModeRequest;
    private GetAWBModeRequest mGetAWBModeRequest;

    /**
     * Mode last reported by the camera; -1 until the first successful reply, and left unchanged
     * when a reply fails.
     */
    private int mWBMode = -1;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_camera_wb);
    }

    @Override
    protected void init() {
        gv_white_balance = (GridView) getView(R.id.gv_white_balance);

        mWBAdapter = new WhiteBalanceAdapter(getActivity());
        gv_white_balance.setAdapter(mWBAdapter);
    }

    /**
     * Hands the stored mode to the adapter and redraws the grid, so the grid reflects mWBMode
     * rather than the last tap.
     */
    private void initialization() {
        mWBAdapter.setWBMode(mWBMode);
        mWBAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getAWBModeRequest();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void setListener() {
        gv_white_balance.setOnItemClickListener(new MyOnItemClickListener());
    }

    /**
     * Kept in a field because mHandler reads the reported mode back from this object once the
     * reply arrives; a later tap replaces it.
     */
    private void setAWBModeRequest(int modeInt) {
        mSetAWBModeRequest = new SetAWBModeRequest(modeInt);
        RequestManager.sendRequest(mContext, mSetAWBModeRequest, mHandler.obtainMessage(0));
    }

    private void getAWBModeRequest() {
        mGetAWBModeRequest = new GetAWBModeRequest();
        RequestManager.sendRequest(mContext, mGetAWBModeRequest, mHandler.obtainMessage(1));
    }

    /**
     * A message whose what is 0 is a set reply and 1 a get reply. With a bundle resultCode of 200,
     * a request result code of 0 stores the mode (from getAWBMode for set, getCurrentWBMode for
     * get), 2 is ignored and any other code shows a debug toast with it. A bundle code of 80002
     * shows the matching time-out toast.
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

                        switch (mSetAWBModeRequest.getResultCode()) {
                            case 0:
                                mWBMode = mSetAWBModeRequest.getAWBMode();
                                Log.e("duan", "SetWBSuccess: mWBMode: " + mWBMode);
                                initialization();
                                break;
                            case 2:

                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_set_awb),
                                        mSetAWBModeRequest.getResultCode());
                                break;
                        }
                    } else if (resultCode == 80002) {
                        showDebugToast(R.string.is_error_set_awb_time_out);
                    }
                }

                break;
                case 1: {
                    if (resultCode == 200) {

                        switch (mGetAWBModeRequest.getResultCode()) {
                            case 0:
                                mWBMode = mGetAWBModeRequest.getCurrentWBMode();
                                Log.e("duan", "GetWBSuccess mWBMode: " + mWBMode);
                                initialization();
                                break;
                            case 2:
                                break;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_get_awb),
                                        mGetAWBModeRequest.getResultCode());
                                break;
                        }
                    } else if (resultCode == 80002) {
                        showDebugToast(R.string.is_error_get_awb_time_out);
                    }
                }
                break;
            }
            // Runs after every reply, so on an error the grid is redrawn with the previous mode.
            initialization();
        }
    };

    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 to 6 send the same number as the mode, position 7 sends 100, and any
            // other position sends nothing; e.g. tapping the eighth cell calls
            // setAWBModeRequest(100).
            switch (position) {
                case 0:
                    setAWBModeRequest(0);
                    break;
                case 1:
                    setAWBModeRequest(1);
                    break;
                case 2:
                    setAWBModeRequest(2);
                    break;
                case 3:
                    setAWBModeRequest(3);
                    break;
                case 4:
                    setAWBModeRequest(4);
                    break;
                case 5:
                    setAWBModeRequest(5);
                    break;
                case 6:
                    setAWBModeRequest(6);
                    break;
                case 7:
                    setAWBModeRequest(100);
                    break;
            }

        }
    }

}
