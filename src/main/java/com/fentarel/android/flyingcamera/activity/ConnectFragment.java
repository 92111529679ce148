/*
 * First screen shown in fragment_place. It waits for a tap on the enter button or for a Wi-Fi
 * state report of 1, and either one swaps in a new HomeFragment. Of the drone status callbacks it
 * implements, only onWIFIStateChange acts.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;

/**
 * The home page's first page: asks the user to join the drone's Wi-Fi and leads on to the home
 * screen, by the button or as soon as the Wi-Fi connects.
 */
public class ConnectFragment extends BaseFragment implements CallBacks.OnDroneStatusChangeCallBacks {
    /**
     * Found in init; setListener dereferences it, so init must have run first.
     */
    private Button bt_enter;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_connect);
    }

    @Override
    protected void init() {
        bt_enter = (Button) getView(R.id.bt_enter);
    }

    @Override
    protected void setListener() {
        bt_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no view id check, so any view that has this fragment as its click listener
        // leads on; only bt_enter is registered here.
        showHomeFragment();
    }

    private void showHomeFragment() {
        // The swap runs only when __AssertUI__() returns true; otherwise the call does nothing.
        if (__AssertUI__()) {
            // The transaction is not added to the back stack, so Back does not return to this
            // page. Each call builds a new HomeFragment, so a tap and a Wi-Fi report of 1 together
            // replace twice.
            getFragmentManager().beginTransaction().replace(R.id.fragment_place, new HomeFragment()).commit();
        }
    }

    @Override
    public void onWIFIStateChange(int wifistate) {
        if (wifistate == 1) {
            showHomeFragment();
        }
    }

    @Override
    public void onDroneHeightAndDistanceChange(float distance, int height) {
    }

    @Override
    public void onDroneTakeOffStatusChange(int takeOffStatus, int landingStatus, int failureReason) {
    }

    @Override
    public void onDroneFlyingActionChange(int angle, int distance, int journeyStatus) {
    }

    @Override
    public void onKeyBackPressed() {
    }

    @Override
    public void onDroneElectricStatusChange(int voltage) {
    }

    @Override
    public void onDroneGPSStatusChange(int gpsIsReady) {
    }

    @Override
    public void onDroneSettingsDataGetCompleted(Bundle bundle) {
    }

    @Override
    public void onForceLandingWasSlide(int status) {
    }
}
