/*
 * Reads and changes the drone's name through RequestManager requests. When the host activity is
 * created, a read request is sent, and its reply fills the text field. Pressing confirm sends the
 * entered name, but only if the host activity reports a connected drone. Both requests answer
 * through one Handler, told apart by message what (0 for read, 1 for write), which takes the
 * result from the request object kept in a field. A text watcher removes, as they are typed, any
 * characters that StringUtils.stringFilter drops.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.flyingcamera.util.StringUtils;
import com.fentarel.android.sdk.camera.GetDroneNameRequest;
import com.fentarel.android.sdk.camera.SetDroneNameRequest;
import com.fentarel.android.sdk.net.RequestManager;

public class DroneRenameFragment extends BaseSupportFragment implements CallBacks.OnDroneDataGetCompletedCallBacks {

    private EditText et_name_customization;
    private Button bt_confirm;

    private GetDroneNameRequest mGetDroneNameRequest;
    private SetDroneNameRequest mSetDroneNameRequest;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_drone_name_customization);
    }

    @Override
    protected void init() {
        et_name_customization = (EditText) getView(R.id.et_name_customization);
        bt_confirm = (Button) getView(R.id.bt_confirm);
    }

    @Override
    protected void setListener() {
        // The fragment itself is the click listener, and onClick below dispatches by view id.
        bt_confirm.setOnClickListener(this);
        et_name_customization.addTextChangedListener(new InputWatcher());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends the read request once the host activity exists. The field keeps its laid-out
        // content until the reply arrives.
        getDroneNameRequest();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_confirm:
                // Requires the host to be a SettingsActivity, since any other host makes this cast
                // throw. Input that StringUtils.isEmpty rejects is never sent.
                boolean isConnectDrone = ((SettingsActivity) getActivity()).getConnectedStatus();
                if (isConnectDrone) { // Drone connected
                    if (StringUtils.isEmpty(et_name_customization.getText().toString())) {
                        showDebugToast(R.string.is_error_input_drone_name);
                    } else {
                        setDroneNameRequest(et_name_customization.getText().toString());
                    }
                } else {
                    showDebugToast(R.string.rename_connect_drone_tips);
                }
                break;
            default:
                break;
        }
    }

    private void getDroneNameRequest() {
        mGetDroneNameRequest = new GetDroneNameRequest();
        // Message what 0 routes the reply to the read branch of mHandler.
        RequestManager.sendRequest(mContext, mGetDroneNameRequest, mHandler.obtainMessage(0));

    }

    private void setDroneNameRequest(String droneName) {
        mSetDroneNameRequest = new SetDroneNameRequest(droneName);
        // What 1 routes the reply to the write branch. The request is kept in a field because the
        // handler reads its result from there, so a newer request replaces the one being answered.
        RequestManager.sendRequest(mContext, mSetDroneNameRequest, mHandler.obtainMessage(1));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message-level resultCode decides whether the request's own code is read at all,
            // and only 200 leads on to it. A missing key reads as 0, which falls through every
            // check and shows nothing.
            int result = msg.getData().getInt("resultCode");
            switch (msg.what) {
                case 0:
                    if (result == 200) {
                        switch (mGetDroneNameRequest.getResultCode()) {
                            case 0:
                                et_name_customization.setText(mGetDroneNameRequest.getDroneName());
                                break;
                            default:
                                // A read whose own result code is non-zero leaves the field
                                // unchanged and shows the failure text together with that code.
                                showDebugToast(getLocalString(R.string.is_error_read_drone_name_faliure), mGetDroneNameRequest.getResultCode());
                                break;
                        }
                    }
                    break;
                case 1:
                    if (result == 200) {
                        switch (mSetDroneNameRequest.getResultCode()) {
                            case 0:
                                showDebugToast(R.string.set_success);
                                break;
                            default:
                                // A failed write shows its code only when __AssertUI__() returns
                                // true; otherwise nothing is shown.
                                if (__AssertUI__())
                                    showDebugToast(getLocalString(R.string.is_error_set_drone_name_faliure), mSetDroneNameRequest.getResultCode());
                                break;
                        }
                    } else if (result == 80002) {
                        // A message resultCode of 80002 shows the failure text without a code, and
                        // any other code is ignored.
                        showDebugToast(getLocalString(R.string.is_error_set_drone_name_faliure));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDroneDataGetCompleted(Bundle bundle) {

    }

    @Override
    public void setFatherFragment(DroneFragment fragment) {

    }

    private class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String editStr = et_name_customization.getText().toString();
            String str = StringUtils.stringFilter(editStr);
            // Only rewrites when filtering changed the text, because setText fires this watcher
            // again. On that second pass the text is already filtered, so the loop stops; the
            // cursor is then placed at the end of the filtered text.
            if (!editStr.equals(str)) {
                et_name_customization.setText(str);
                et_name_customization.setSelection(str.length());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
