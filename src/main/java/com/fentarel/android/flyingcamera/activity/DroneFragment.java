/*
 * Hosts seven drone-settings pages in a ViewPager with previous and next buttons and a row of
 * indicator dots, and carries the drone's settings between the autopilot and those pages. After
 * the activity is created it registers a local broadcast receiver and sends get-info requests. The
 * settings Bundle that arrives is kept and handed to the visible page, and to each page as it is
 * selected. Pages call back through the setter methods, which write into that same Bundle and set
 * a changed flag. On destroy the receiver is removed and, if data was both received and changed,
 * the Bundle is packed into a 16-byte command and sent as a set-info request.
 */
package com.fentarel.android.flyingcamera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.adapter.SupportFragmentPagerAdapter;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.autopilot.fca.GetAutopilotInfoRequest;
import com.fentarel.android.sdk.autopilot.fca.SetAutopilotInfoRequest;
import com.fentarel.android.sdk.net.RequestManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class DroneFragment extends BaseSupportFragment {

    private ImageButton ib_pre_view;
    private ImageButton ib_next_view;
    private ViewPager vp_pager;
    private LinearLayout mIndicatorLayout;

    
    /**
     * Page order: index i here is ViewPager page i and indicator dot i. Every entry must implement
     * CallBacks.OnDroneDataGetCompletedCallBacks, since it is cast to that type when wired up and
     * when data is delivered.
     */
    private List<Fragment> mFragmentList;
    private SupportFragmentPagerAdapter mFragmentPagerAdapter;
    
    private DroneRenameFragment mDroneCustomNameFragment;
    private DroneControlModesFragment mDroneJoystickConfigurationFragment;
    private DroneHeightAndDistanceFragment mDroneHeightAndDistanceFragment;
    private DroneOutdoorFlightSettingsFragment mDroneLossProtocalFragment;
    private DroneGeoFenceFragment mDroneFlightBoundariesFragment;
    private DroneCompassCalibrationFragment mDroneCalibrationFragment;
    private DroneTaskConfigurationFragment mDroneLiabilityDisclaimerFragment;
    
    private GetAutopilotInfoRequest mGetAutopilotInfoRequest;
    private SetAutopilotInfoRequest mSetAutopilotInfoRequest;
    
    /**
     * Mirrors the pager's selected page; onPageSelected keeps it in sync with swipes and the
     * buttons move it by one.
     */
    private int mCurrentPageIndex = 0;
    
    /**
     * Settings from the latest broadcast, null until the first one arrives. The setters write into
     * this same object, so page edits build up here until onDestroy packs it.
     */
    private Bundle bundle;
    
    /**
     * Set by any setter call, even one made while bundle is null.
     */
    private boolean mDataHasChanged = false;

    private ReadDroneArgusReceiver mReadDroneArgusReceiver;
    
    /**
     * True once a broadcast has delivered data; together with mDataHasChanged it gates the write
     * in onDestroy.
     */
    private boolean isGetDroneData = false;
    
    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_drone);
    }


    @Override
    protected void init() {
        ib_pre_view = (ImageButton)getView(R.id.ib_pre_view);
        ib_next_view = (ImageButton)getView(R.id.ib_next_view);
        // initViewPager must run before initIndicator, which sizes the dot row from mFragmentList.
        initViewPager();
        initIndicator();
    }

    private void initIndicator() {
        mIndicatorLayout = new LinearLayout(getActivity());
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);

        // One dot per page; dot 0 starts enabled because the pager starts on page 0.
        for (int i = 0; i < mFragmentList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
            } else {
                imageView.setImageResource(R.drawable.com_viewpager_indicator_disable);
            }

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: a 40 px gap to the right of each dot here, and 60 px below
            // the whole row further down.
            param.setMargins(0, 0, 40, 0);
            mIndicatorLayout.addView(imageView, param);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, 60);
        // The row is added to the buttons' parent, which must be a RelativeLayout or this cast
        // throws; setIndicatorSelectedStatus later reads the dots back from this row by index.
        RelativeLayout parent = (RelativeLayout) ib_pre_view.getParent();
        parent.addView(mIndicatorLayout, params);
    }


    private void initViewPager() {
        vp_pager = (ViewPager)getView(R.id.vp_pager);
        
        mFragmentList = new ArrayList<Fragment>();
        
        mDroneCustomNameFragment = new DroneRenameFragment();
        mDroneJoystickConfigurationFragment = new DroneControlModesFragment();
        mDroneHeightAndDistanceFragment = new DroneHeightAndDistanceFragment();
        mDroneLossProtocalFragment = new DroneOutdoorFlightSettingsFragment();
        mDroneFlightBoundariesFragment = new DroneGeoFenceFragment();
        mDroneCalibrationFragment = new DroneCompassCalibrationFragment();
        mDroneLiabilityDisclaimerFragment = new DroneTaskConfigurationFragment();
        
        mFragmentList.add(mDroneCustomNameFragment);
        mFragmentList.add(mDroneJoystickConfigurationFragment);
        mFragmentList.add(mDroneHeightAndDistanceFragment);
        mFragmentList.add(mDroneLossProtocalFragment);
        mFragmentList.add(mDroneFlightBoundariesFragment);
        mFragmentList.add(mDroneCalibrationFragment);
        mFragmentList.add(mDroneLiabilityDisclaimerFragment);
        
        // Each page gets a back-reference to this fragment so its controls can reach the setters.
        makeObjectsPerformSetFatherFragment();
        
        
        mFragmentPagerAdapter = new SupportFragmentPagerAdapter(getChildFragmentManager(),
                mFragmentList);
        
        vp_pager.setAdapter(mFragmentPagerAdapter);
        // mCurrentPageIndex is still 0 here, so the pager opens on the first page.
        vp_pager.setCurrentItem(mCurrentPageIndex);
    }


    @Override
    protected void setListener() {
        // Both buttons listen at first; onPageSelected later removes the listener of whichever
        // button sits at an end.
        ib_pre_view.setOnClickListener(this);
        ib_next_view.setOnClickListener(this);
        vp_pager.setOnPageChangeListener(new MyOnPagerChangeListener());
    }

    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_pre_view:
                // Clamped at 0, so a tap on page 0 leaves the pager where it is.
                if (mCurrentPageIndex > 0) mCurrentPageIndex--;
                vp_pager.setCurrentItem(mCurrentPageIndex);
                break;
            case R.id.ib_next_view:
                // No upper clamp here: on the last page onPageSelected has removed this button's
                // listener, so clicking cannot push the index past mFragmentList.size() - 1.
                mCurrentPageIndex++;
                vp_pager.setCurrentItem(mCurrentPageIndex);
                break;
            default:
                break;
        }
    }
    
    /**
     * Highlights the indicator dot of the selected page.
     */
    private void setIndicatorSelectedStatus(int selectedIndex) {
        // Relies on child i of mIndicatorLayout being dot i, as built in initIndicator; only the
        // selected dot gets the enabled image.
        for (int i = 0; i < mFragmentList.size(); i++) {
            ImageView imageView = (ImageView) mIndicatorLayout.getChildAt(i);
            if (i == selectedIndex) {
                imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
            } else {
                imageView.setImageResource(R.drawable.com_viewpager_indicator_disable);
            }
        }
    }

    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {
    
        @Override
        public void onPageScrollStateChanged(int state) {
        
        }

        
        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        
        }

        
        @Override
        public void onPageSelected(int position) {
            // Keeping the index in step with swipes makes the next button press start from the
            // visible page.
            mCurrentPageIndex = position;
            // The end pages disable their outward button both by image and by dropping its click
            // listener; with seven pages, positions 0 and 6 are the ends.
            if (position == 0) {
                ib_pre_view.setBackgroundResource(R.drawable.ic_viewpager_pre_disable);
                ib_next_view.setBackgroundResource(R.drawable.com_viewpager_next_selector);
                ib_pre_view.setOnClickListener(null);
                ib_next_view.setOnClickListener(DroneFragment.this);
            } else if (position == mFragmentList.size() - 1) {
                ib_pre_view.setBackgroundResource(R.drawable.com_viewpager_pre_selector);
                ib_next_view.setBackgroundResource(R.drawable.ic_viewpager_next_disable);
                ib_pre_view.setOnClickListener(DroneFragment.this);
                ib_next_view.setOnClickListener(null);
            } else {
                ib_pre_view.setBackgroundResource(R.drawable.com_viewpager_pre_selector);
                ib_next_view.setBackgroundResource(R.drawable.com_viewpager_next_selector);
                ib_pre_view.setOnClickListener(DroneFragment.this);
                ib_next_view.setOnClickListener(DroneFragment.this);
            }
            // The selected page then receives the current bundle, which is still null if no
            // broadcast has arrived yet.
            setIndicatorSelectedStatus(position);
            /** every time a page is selected, hand the drone data to that page**/
            ((CallBacks.OnDroneDataGetCompletedCallBacks)mFragmentList.get(position)).onDroneDataGetCompleted(bundle);
        }
    
    }
    
    /**
     * Stores the new default take-off distance in the drone data bundle and marks the data as changed.
     */
    public void setDefaultTakeOffDistance(int defaultTakeOffDistance) {
        // The flag is set even when bundle is null; such an edit is not stored, and onDestroy
        // sends nothing because no data was received.
        mDataHasChanged = true;
        if (null != bundle) {
            bundle.putInt("defaultTakeOffDistance", defaultTakeOffDistance);
        }
    }
    
    public void setDefaultTakeOffHeight(int defaultTakeOffHeight) {
        mDataHasChanged = true;
        if (null != bundle) {
            bundle.putInt("defaultTakeOffHeight", defaultTakeOffHeight);
        }
    }
    
    public void setDefaultLossGpsFixType(int defaultLossGpsFixType) {
        mDataHasChanged = true;
        if (null != bundle) {
            bundle.putInt("lossGpsFixType", defaultLossGpsFixType);
        }
    }
    
    /**
     * Stored under the key goHomeHeight, which fillAutopilotArgus packs at byte offset 8.
     */
    public void setDefalutLossLinkFixType(int defalutLossLinkFixType) {
        mDataHasChanged = true;
        if (null != bundle) {
            bundle.putInt("goHomeHeight", defalutLossLinkFixType);
        }
    }
    
    public void setMaxFlyingHeight(int maxFlyingHeight) {
        mDataHasChanged = true;
        if (null != bundle) {
            bundle.putInt("maxFlyingHeight", maxFlyingHeight);
        }
    }

    public void setMaxFlyingDistance(int distance) {
        mDataHasChanged = true;
        if (null != bundle) {
            bundle.putInt("maxFlyingDistance", distance);
        }
    }

    /**
     * Stored under maxFlyingSpeed, packed last at byte offset 14 of the set command.
     */
    public void mMaxFlyingSpeed(int speed) {
        mDataHasChanged = true;
        if (null != bundle) {
            bundle.putInt("maxFlyingSpeed", speed);
        }
    }

    /**
     * Packs seven settings into a 16-byte command and sends it: byte 0 is 0x07, byte 1 is 0, then
     * one little-endian 16-bit field every two bytes from offset 2 to 14. Keys missing from the
     * bundle become 0, and nothing is sent if no bundle was received.
     */
    private void fillAutopilotArgus() {
        if (null != bundle) {
            int mDefaultTakeOffDistance = bundle.getInt("defaultTakeOffDistance", 0);
            int mDefaultTakeOffHeight = bundle.getInt("defaultTakeOffHeight", 0);
            int mDefaultLossGpsFixType = bundle.getInt("lossGpsFixType", 0);
            int mDefalutLossLinkFixType = bundle.getInt("goHomeHeight", 0);
            int mMaxFlyingHeight = bundle.getInt("maxFlyingHeight", 0);
            int mMaxFlyingDistance = bundle.getInt("maxFlyingDistance", 0);
            int mMaxFlyingSpeed = bundle.getInt("maxFlyingSpeed", 0);
            
            byte[] cmd = new byte[16];
            cmd[0] = 0x07;
            cmd[1] = 0;
            ByteBuffer buffer = ByteBuffer.wrap(cmd);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // Each int is cast to short, keeping only its low 16 bits; for example a
            // maxFlyingHeight of 800 (0x0320) becomes bytes 0x20 and 0x03 at offsets 10 and 11.
            buffer.putShort(2, (short) mDefaultTakeOffDistance);
            buffer.putShort(4, (short) mDefaultTakeOffHeight);
            buffer.putShort(6, (short) mDefaultLossGpsFixType);
            buffer.putShort(8, (short) mDefalutLossLinkFixType);
            buffer.putShort(10, (short) mMaxFlyingHeight);
            buffer.putShort(12, (short) mMaxFlyingDistance);
            buffer.putShort(14, (short) mMaxFlyingSpeed);
            setAutopilotInfoRequest(cmd);
        }
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered before the requests are sent, so a reply broadcast arriving
        // afterwards finds a listener.
        initReceiver();
        getAutopilotInfoRequest();//get data from drone
        getAutopilotInfoRequest();
    }
    
    private void getAutopilotInfoRequest() {
        mGetAutopilotInfoRequest = new GetAutopilotInfoRequest();
        // A new request object is made on each call and no callback is passed; in this class the
        // settings arrive only through ReadDroneArgusReceiver.
        RequestManager.sendRequest(mContext, mGetAutopilotInfoRequest, null);
    }
    
    private void setAutopilotInfoRequest(byte[] cmd) {
        mSetAutopilotInfoRequest = new SetAutopilotInfoRequest(cmd);
        // The null callback means the outcome of the write is not checked here.
        RequestManager.sendRequest(mContext, mSetAutopilotInfoRequest, null);
    }
    
    /**
     * Makes every page, which implements OnDroneDataGetCompletedCallBacks, perform
     * setFatherFragment() so it knows this fragment.
     */
    private void makeObjectsPerformSetFatherFragment() {
        // Throws ClassCastException if a page does not implement the callback interface.
        for (Fragment fragment : mFragmentList) {
            ((CallBacks.OnDroneDataGetCompletedCallBacks)fragment).setFatherFragment(this);
        }
    }
    
    
/**
 * Each broadcast replaces bundle with the intent's extras, so edits made to the previous Bundle
 * are dropped. The new data goes straight to the visible page; other pages get it when selected.
 */
private class ReadDroneArgusReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.fentarel.android.action.READ_DRONE_SETTINGS_DATA")) {
                bundle = intent.getExtras();
                isGetDroneData = true;
                ((CallBacks.OnDroneDataGetCompletedCallBacks) mFragmentList.get(mCurrentPageIndex)).onDroneDataGetCompleted(bundle);
                LogX.i("test", "receive callback data..............................");
            }
        }
    }
    
    private void initReceiver() {
        mReadDroneArgusReceiver = new ReadDroneArgusReceiver();
        IntentFilter mIntentFilter = new IntentFilter("com.fentarel.android.action.READ_DRONE_SETTINGS_DATA");
        // Registered with LocalBroadcastManager, so only broadcasts sent through the app's local
        // manager reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReadDroneArgusReceiver, mIntentFilter);
    }
    
    private void stopReceiver() {
        if (__AssertUI__()) {
            // Unregistration happens only when __AssertUI__() returns true.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReadDroneArgusReceiver);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed before the write, so no further broadcast is delivered to the
        // pages of a destroyed fragment.
        stopReceiver();
        // The write goes out only if drone data arrived and a page changed something; this keeps
        // values that were never read from the drone from being sent.
        if (mDataHasChanged && isGetDroneData) {
            fillAutopilotArgus();
        }
    }
}
