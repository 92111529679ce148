/*
 * A settings fragment that switches the camera's Wi-Fi channel between two states: 0 checks the
 * channel one button and 1 checks the channel six button. On attach it reads the drone state from
 * the hosting SettingsActivity and sends a get request. The reply comes back to mHandler, which
 * applies the state to the radio buttons. Taps are refused unless that drone state is 0; otherwise
 * a warning dialog is built. In the dialog, OK sends a set request and checks the chosen button,
 * and cancel queries the device again.
 */
package com.fentarel.android.flyingcamera.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.library.WarningDialog;
import com.fentarel.android.sdk.camera.GetWifiChannelSwitchRequest;
import com.fentarel.android.sdk.camera.SetWifiChannelSwitchRequest;
import com.fentarel.android.sdk.net.RequestManager;

import java.net.HttpURLConnection;

public class WifiChannelFragment extends BaseSupportFragment
{
    private RadioButton rb_wifi_channel_one;
    private RadioButton rb_wifi_channel_six;
    /**
     * Read once at attach; any nonzero value blocks channel changes for the fragment's lifetime.
     */
    private int takeOffStatus;
    /**
     * The last state reported by a successful get, 0 by default. A blocked click or a fall-through
     * reply re-applies this value to the buttons.
     */
    private int switchState;
    private GetWifiChannelSwitchRequest mGetWifiChannelSwitchRequest;
    private SetWifiChannelSwitchRequest mSetWifiChannelSwitchRequest;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the host to be SettingsActivity; any other host throws
        // ClassCastException.
        takeOffStatus = ((SettingsActivity) activity).getDroneState();
        getWifiChannelSwitchRequest();
    }

    @Override
    protected void setContainer()
    {
        setContentView(R.layout.fragment_wifi_channel);
    }

    @Override
    protected void init()
    {
        rb_wifi_channel_one = getView(R.id.rb_wifi_channel_one);
        rb_wifi_channel_six = getView(R.id.rb_wifi_channel_six);
    }

    private void initialization(int switchState)
    {
        // Values 0 and 1 each check exactly one button; any other value unchecks both.
        rb_wifi_channel_one.setChecked((switchState == 0));
        rb_wifi_channel_six.setChecked((switchState == 1));
    }

    @Override
    protected void setListener()
    {
        rb_wifi_channel_one.setOnClickListener(this);
        rb_wifi_channel_six.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (takeOffStatus != 0)
        {
            // A RadioButton is already checked when its click is delivered, so re-applying
            // switchState undoes the tap.
            initialization(switchState);
            showDebugToast(R.string.wifi_channel_tips_land);
            return;
        }
        switch (view.getId())
        {
            case R.id.rb_wifi_channel_one:
                showSetWifiChannelDialog(0);
                break;
            case R.id.rb_wifi_channel_six:
                showSetWifiChannelDialog(1);
                break;
            default:
                break;
        }
    }

    private void showSetWifiChannelDialog(final int wifiSwitchState)
    {
        final WarningDialog mSetWifiChannelDialog = new WarningDialog(getActivity(),false);

        mSetWifiChannelDialog.setTitle(R.string.tips_warning);
        mSetWifiChannelDialog.setTitleColor(getResources().getColor(R.color.app_color));
        mSetWifiChannelDialog.setMessage(R.string.wifi_channel_tips_restart);
        mSetWifiChannelDialog.setMessageStyle(0);
        mSetWifiChannelDialog.setImageResourceVisibility(View.GONE);
        mSetWifiChannelDialog.setNegativeButton(getLocalString(R.string.cancel_capital),new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The tapped button already shows as checked, so cancel fetches the real state
                // again to restore the display.
                getWifiChannelSwitchRequest();
                mSetWifiChannelDialog.dismiss();
            }
        });
        mSetWifiChannelDialog.setPositiveButton(getLocalString(R.string.ok),new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setWifiChannelSwitchRequest(wifiSwitchState);
                mSetWifiChannelDialog.dismiss();
            }
        });
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The "resultCode" value is the transport result. On HTTP 200 the device's own result
            // code decides: 0 adopts the reported state, 2 keeps the old one, and any other code
            // shows a toast with that code. A transport code of 80002 shows a timeout toast. Every
            // path that does not return reaches the final line and re-applies the last known
            // state.
            Bundle data = msg.getData();
            int resultCode = data.getInt("resultCode");
            switch (msg.what)
            {
                case 0:
                    if (resultCode == HttpURLConnection.HTTP_OK)
                    {
                        switch (mGetWifiChannelSwitchRequest.getResultCode())
                        {
                            case 0:
                                switchState = mGetWifiChannelSwitchRequest.getWifiChannelSwitchState();
                                initialization(switchState);
                                return;
                            case 2:
                                initialization(switchState);
                                return;
                            default:
                                showDebugToast(getLocalString(R.string.is_error_get_wifi_channel),mGetWifiChannelSwitchRequest.getResultCode());
                                initialization(switchState);
                                return;
                        }
                    } else if (resultCode == 80002)
                    {
                        showDebugToast(R.string.is_error_get_wifi_channel_time_out);
                    }
                    break;
                default:
                    break;
            }
            initialization(switchState);
        }
    };

    private void getWifiChannelSwitchRequest()
    {
        mGetWifiChannelSwitchRequest = new GetWifiChannelSwitchRequest();
        // what is 0, so the handler's case 0 processes the reply.
        RequestManager.sendRequest(mContext,mGetWifiChannelSwitchRequest,mHandler.obtainMessage(0));
    }

    private void setWifiChannelSwitchRequest(int switchValue)
    {
        mSetWifiChannelSwitchRequest = new SetWifiChannelSwitchRequest(switchValue);
        // No message is passed, so no reply is handled. The buttons are set to the requested value
        // straight away, but switchState is left unchanged until a later get succeeds.
        RequestManager.sendRequest(mContext,mSetWifiChannelSwitchRequest,null);
        initialization(switchValue);
    }
}
