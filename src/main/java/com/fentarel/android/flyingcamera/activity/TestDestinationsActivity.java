/*
 * An activity for testing the autopilot destination commands. It has three buttons that build
 * fixed-layout byte payloads and send them through RequestManager as config, set and start
 * requests. It shows the hex dump of each broadcast reply in one of two text views. onCreate
 * registers a local broadcast receiver for two actions and starts the data transmission service,
 * and onDestroy undoes both. The config button resets the destination index to -1, so later set
 * presses stamp 0, 1 and 2 into the payload and then wrap back to 0.
 */
package com.fentarel.android.flyingcamera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.library.ProgressDialog;
import com.fentarel.android.sdk.autopilot.cgo3p.ConfigDestinationsCommandRequest;
import com.fentarel.android.sdk.autopilot.cgo3p.SetDestinationsCommandRequest;
import com.fentarel.android.sdk.autopilot.cgo3p.StartDestinationsCommandRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.util.PrintUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

public class TestDestinationsActivity extends BaseActivity
{
    private static final String RECEIVE_SET_DESTINATIONS_ACTION = "receive_set_destinations_action";
    private static final String RECEIVE_ACK_DESTINATIONS_ACTION = "receive_ack_destinations_action";
    private SetDestinationsCommandRequest mSetDestinationsCommandRequest;
    private TextView tv_status_info;
    private TextView tv_ack_info;
    private Button bt_config_info;
    private Button bt_set_cmd;
    private Button bt_start_cmd;
    private ConfigDestinationsCommandRequest mConfigDestinationsCommandRequest;
    private StartDestinationsCommandRequest mStartDestinationsCommandRequest;
    /**
     * Starts at -1 so that the first increment returns 0; the config button puts it back to this
     * value.
     */
    private int mDestinationsIndex = -1;
    private ResultReceiver mResultReceiver;
    @Override
    protected void setContainer()
    {
        setContentView(R.layout.activity_destination);
    }
    @Override
    protected boolean isApplyEventBus()
    {
        return false;
    }
    @Override
    protected void setListener()
    {
        bt_config_info.setOnClickListener(this);
        bt_set_cmd.setOnClickListener(this);
        bt_start_cmd.setOnClickListener(this);
    }
    @Override
    protected void init()
    {
        bt_config_info = getView(R.id.bt_config_info);
        bt_set_cmd = getView(R.id.bt_set_cmd);
        bt_start_cmd = getView(R.id.bt_start_cmd);
        tv_status_info = getView(R.id.tv_status_info);
        tv_ack_info = getView(R.id.tv_ack_info);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the service is started, so it is already listening
        // when the service begins running.
        initReceiver();
        startService(new Intent(this, com.fentarel.android.sdk.service.cgo3p.DroneDataTransmissionService.class));
    }
    @Override
    protected void onEventComing(EventCenter eventCenter)
    {
        
    }
    @Override
    protected void addActivity()
    {
        mApplication.addActivity(this);
    }
    @Override
    protected void initProgressDialog()
    {
        mProgressDialog = new ProgressDialog(this);
    }
    // Cycles the index through 0, 1, 2
    public int incrementDestinationsIndex() {
        mDestinationsIndex++;
        // Because the value is reset to 0 before it is returned, a call made when the index is 2
        // returns 0 and 3 is never returned.
        if (mDestinationsIndex == 3)
        {
            mDestinationsIndex = 0;
        }
        return mDestinationsIndex;
    }
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.bt_config_info:
                // Resetting here means the next set press writes index 0.
                mDestinationsIndex = -1;
                // The 12-byte config payload is all zero except byte 4, which holds 3, the same
                // value the set payload writes at offset 8.
                byte[] data = new byte[12];
                data[4] = (byte) 0x03;
                configDestinationsCommandRequest(data);
                break;
            case R.id.bt_set_cmd:
                
                byte[] dataset = new byte[30];
                // An absolute putInt does not move the buffer position. In little-endian order,
                // bytes 8 to 11 become 03 00 00 00.
                ByteBuffer buffer = ByteBuffer.wrap(dataset);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putInt(8, 3);
                // Byte 18 carries the cycling index, for example 0 on the first set press after a
                // config press.
                dataset[18] = (byte) incrementDestinationsIndex();
                
                setDestinationsCommandRequest(dataset);
                break;
            case R.id.bt_start_cmd:
                // The start payload is a single zero byte.
                byte[] datastart = new byte[1];
                datastart[0] = 0x00;
                startDestinationsCommandRequest(datastart);
                break;
            default:
                break;
        }
    }
    private void configDestinationsCommandRequest(byte[] config)
    {
        // A new request object replaces the field on every press. The third argument is null, so
        // this screen's outcome comes only through the broadcast receiver.
        mConfigDestinationsCommandRequest = new ConfigDestinationsCommandRequest(config);
        RequestManager.sendRequest(getApplicationContext(), mConfigDestinationsCommandRequest, null);
    }
    private void setDestinationsCommandRequest(byte[] config)
    {
        mSetDestinationsCommandRequest = new SetDestinationsCommandRequest(config);
        RequestManager.sendRequest(getApplicationContext(), mSetDestinationsCommandRequest, null);
    }
    private void startDestinationsCommandRequest(byte[] config)
    {
        mStartDestinationsCommandRequest = new StartDestinationsCommandRequest(config);
        RequestManager.sendRequest(getApplicationContext(), mStartDestinationsCommandRequest, null);
    }
    private void initReceiver()
    {
        mResultReceiver = new ResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECEIVE_SET_DESTINATIONS_ACTION);
        filter.addAction(RECEIVE_ACK_DESTINATIONS_ACTION);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mResultReceiver, filter);
    }
    /**
     * Each action writes the hex dump of the intent's "result" byte array to its own text view and
     * also logs it.
     */
    private class ResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case RECEIVE_SET_DESTINATIONS_ACTION:
                    byte[] result = intent.getByteArrayExtra("result");
                    String str = printHexString(result);
                    
                    tv_status_info.setText(str);
                    PrintUtil.printHexString(result, "test789", "----------------receive--------------------");
                    break;
                case RECEIVE_ACK_DESTINATIONS_ACTION:
                    byte[] ackResult = intent.getByteArrayExtra("result");
                    String infoStr = printHexString(ackResult);
                    tv_ack_info.setText(infoStr);
                    PrintUtil.printHexString(ackResult, "test000", "-----------------receive-------------------");
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Masking with 0xFF turns negative bytes into 00 to FF. A single digit is padded with 0, and
     * every byte is followed by a space; for example {0x0A, (byte) 0xF3} gives "0A F3 ". A null
     * array throws NullPointerException.
     */
    public static String printHexString(byte[] b)
    {
        StringBuilder resultStr = new StringBuilder();
        for (int i = 0; i < b.length; i++)
        {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1)
            {
                hex = '0' + hex;
            }
            resultStr.append(hex.toUpperCase(Locale.getDefault()) + " ");
        }
        return resultStr.toString();
    }
    private void destoryReceiver()
    {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mResultReceiver);
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The receiver is unregistered and the service stopped, matching the registration and
        // start in onCreate.
        destoryReceiver();
        stopService(new Intent(this, com.fentarel.android.sdk.service.cgo3p.DroneDataTransmissionService.class));
    }
    
    
}
