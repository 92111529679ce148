/*
 * Shows six on/off switches and keeps each one mirrored in shared preferences under its own
 * "liability_" key. In init each switch takes its stored value, which is on when the key is
 * absent. Every later toggle writes the new state straight back. Drone data and the parent
 * fragment are not used.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.flyingcamera.library.SwitchButton;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;

public class DroneTaskConfigurationFragment extends BaseSupportFragment implements CompoundButton.OnCheckedChangeListener, CallBacks.OnDroneDataGetCompletedCallBacks {

    private SwitchButton sb_pilot;
    private SwitchButton sb_selfie;
    private SwitchButton sb_journey;
    private SwitchButton sb_orbit;
    private SwitchButton sb_follow_me;
    private SwitchButton sb_fpv;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_drone_task_configuration);
    }

    @Override
    protected void init() {
        sb_pilot = (SwitchButton) getView(R.id.sb_pilot);
        sb_selfie = (SwitchButton) getView(R.id.sb_selfie);
        sb_journey = (SwitchButton) getView(R.id.sb_journey);
        sb_orbit = (SwitchButton) getView(R.id.sb_orbit);
        sb_follow_me = (SwitchButton) getView(R.id.sb_follow_me);
        sb_fpv = (SwitchButton) getView(R.id.sb_fpv);

        initialization();
    }

    private void initialization() {
        // A key that was never written reads as true, so on a first run every switch starts on.
        sb_pilot.setCheckedImmediately((Boolean) SharedPreferencesUtil.get(mContext, "liability_pilot", true));
        sb_selfie.setCheckedImmediately((Boolean) SharedPreferencesUtil.get(mContext, "liability_selfie", true));
        sb_orbit.setCheckedImmediately((Boolean) SharedPreferencesUtil.get(mContext, "liability_orbit", true));
        sb_journey.setCheckedImmediately((Boolean) SharedPreferencesUtil.get(mContext, "liability_journey", true));
        sb_follow_me.setCheckedImmediately((Boolean) SharedPreferencesUtil.get(mContext, "liability_follow_me", true));
        sb_fpv.setCheckedImmediately((Boolean) SharedPreferencesUtil.get(mContext, "liability_fpv", true));
    }

    @Override
    protected void setListener() {
        sb_pilot.setOnCheckedChangeListener(this);
        sb_selfie.setOnCheckedChangeListener(this);
        sb_orbit.setOnCheckedChangeListener(this);
        sb_journey.setOnCheckedChangeListener(this);
        sb_follow_me.setOnCheckedChangeListener(this);
        sb_fpv.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == sb_pilot) {
            SharedPreferencesUtil.put(mContext, "liability_pilot", isChecked);
        } else if (buttonView == sb_selfie) {
            SharedPreferencesUtil.put(mContext, "liability_selfie", isChecked);
        } else if (buttonView == sb_orbit) {
            SharedPreferencesUtil.put(mContext, "liability_orbit", isChecked);
        } else if (buttonView == sb_journey) {
            SharedPreferencesUtil.put(mContext, "liability_journey", isChecked);
        } else if (buttonView == sb_follow_me) {
            SharedPreferencesUtil.put(mContext, "liability_follow_me", isChecked);
        } else if (buttonView == sb_fpv) {
            SharedPreferencesUtil.put(mContext, "liability_fpv", isChecked);
        }
    }

    @Override
    public void onDroneDataGetCompleted(Bundle bundle) {

    }

    @Override
    public void setFatherFragment(DroneFragment fragment) {

    }
}
