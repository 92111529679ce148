/*
 * Shows and edits two outdoor flight limits, return-home height and maximum speed, through
 * vertical seek bars whose progress is offset into integer units. Height counts tenths of a metre
 * above a base of 30, and speed counts hundredths of a metre per second above a base of 100. The
 * stored unit preference, read in init, chooses metre or foot texts. Incoming drone data sets the
 * bars through updateUIViews. Each progress change passes the un-offset value to the parent
 * DroneFragment, which setFatherFragment must supply first.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.flyingcamera.library.VerticalSeekBar;
import com.fentarel.android.flyingcamera.util.MathUtil;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;

public class DroneOutdoorFlightSettingsFragment extends BaseSupportFragment implements CallBacks.OnDroneDataGetCompletedCallBacks {
    private VerticalSeekBar sb_homeward_height, sb_speed;

    private TextView tv_homeward_height_current, tv_speed_current;
    private TextView tv_speed_min, tv_speed_max, tv_height_min, tv_height_max;

    private DroneFragment mDroneFragment;

    /**
     * Any stored value other than "mertic" is shown in feet. The field keeps "mertic" until
     * initMeasurementUnit reads the preference.
     */
    private String unit = "mertic";

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_drone_outdoor_flight_settings);
    }

    @Override
    protected void init() {
        sb_homeward_height = (VerticalSeekBar) getView(R.id.sb_homeward_height);
        tv_homeward_height_current = (TextView) getView(R.id.tv_homeward_height_current);

        sb_speed = (VerticalSeekBar) getView(R.id.sb_speed);
        tv_speed_current = (TextView) getView(R.id.tv_speed_current);

        tv_speed_min = (TextView) getView(R.id.tv_speed_min);
        tv_speed_max = (TextView) getView(R.id.tv_speed_max);
        tv_height_min = (TextView) getView(R.id.tv_height_min);
        tv_height_max = (TextView) getView(R.id.tv_height_max);

        initMeasurementUnit();
    }

    private void initMeasurementUnit() {
        unit = (String) SharedPreferencesUtil.get(mContext, "unit", "mertic");
        if (unit.equals("mertic")) {
            tv_speed_min.setText("1.0 m/s");
            tv_speed_max.setText("5.0 m/s");
            tv_height_min.setText("3.0 m");
            tv_height_max.setText("30.0 m");
        } else {
            // The foot ends are the metric ends times 3.2808399200439453: 5.0 m/s gives 16.40 ft/s
            // and 30.0 m gives 98.43 ft, each printed with one decimal.
            tv_speed_min.setText(String.format("%.1f ft/s", 3.2808399200439453));
            tv_speed_max.setText(String.format("%.1f ft/s", 16.404199600219727));
            tv_height_min.setText(String.format("%.1f ft", 9.842519760131836));
            tv_height_max.setText(String.format("%.1f ft", 98.42519760131836));
        }
    }


    @Override
    protected void setListener() {
        sb_homeward_height.setOnSeekBarChangeListener(new MyHeightChangeListener());
        sb_speed.setOnSeekBarChangeListener(new MySpeedChangeListener());
    }

    public void updateUIViews(Bundle mBundle) {
        if (mBundle != null) {
            int goHomeHeight = mBundle.getInt("goHomeHeight", 0);
            int mMaxFlyingSpeed = mBundle.getInt("maxFlyingSpeed", 0);
            // 30 and 100 are the values at progress 0, so their texts are filled in directly. Any
            // other value's text is left to the listeners reacting to the setProgress calls below.
            if (goHomeHeight == 30) {
                if (unit.equals("mertic")) {
                    tv_homeward_height_current.setText("3.0m");
                } else {
                    tv_homeward_height_current.setText("9.8ft");
                }
            }
            if (mMaxFlyingSpeed == 100) {
                if (unit.equals("mertic")) {
                    tv_speed_current.setText("1.0m/s");
                } else {
                    tv_speed_current.setText("3.3ft/s");
                }
            }
            // A height of 45 becomes progress 15, and a speed of 250 becomes progress 150.
            sb_homeward_height.setProgress(goHomeHeight - 30);
            sb_speed.setProgress(mMaxFlyingSpeed - 100);
        }
    }

    @Override
    public void onDroneDataGetCompleted(Bundle bundle) {
        updateUIViews(bundle);
    }

    @Override
    public void setFatherFragment(DroneFragment fragment) {
        mDroneFragment = fragment;
    }

    private class MyHeightChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Progress 12 yields 42, which is sent to the parent through setDefalutLossLinkFixType
            // and shown from 4.2 m, or from about 13.78 ft in feet.
            int result = 30 + i;
            mDroneFragment.setDefalutLossLinkFixType(result);
            if (unit.equals("mertic")) {
                tv_homeward_height_current.setText(String.format("%s%s", MathUtil.getDecimalFormat1(Double.valueOf(result * 0.1)), "m"));
            } else {
                tv_homeward_height_current.setText(String.format("%s%s", MathUtil.getDecimalFormat1(Double.valueOf(result * 0.1 * 3.2808399200439453)), "ft"));
            }
        }
    }

    private class MySpeedChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Speed uses hundredths: progress 50 yields 150. That value is passed to the parent's
            // mMaxFlyingSpeed and shown from 1.5 m/s, or from about 4.92 ft/s.
            int result = 100 + i;
            mDroneFragment.mMaxFlyingSpeed(result);
            if (unit.equals("mertic")) {
                tv_speed_current.setText(String.format("%s%s", MathUtil.getDecimalFormat1(Double.valueOf(result * 0.01)), "m/s"));
            } else {
                tv_speed_current.setText(String.format("%s%s", MathUtil.getDecimalFormat1(Double.valueOf(result * 0.01 * 3.2808399200439453)), "ft/s"));
            }
        }
    }
}
