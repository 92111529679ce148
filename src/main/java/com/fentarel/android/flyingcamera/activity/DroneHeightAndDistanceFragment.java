/*
 * Shows and edits two take-off settings, distance and height, as seek bars. Each bar's integer
 * progress is offset and scaled into tenths of a metre. The stored unit preference, read once in
 * init, picks metre or foot texts for the fixed range ends and for the live values. Drone data
 * arrives through onDroneDataGetCompleted and moves the bars. Every bar change, from the user or
 * from that update, passes the offset value to the parent DroneFragment, so setFatherFragment must
 * have been called before any progress change.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.flyingcamera.library.VerticalSeekBar;
import com.fentarel.android.flyingcamera.util.MathUtil;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;

public class DroneHeightAndDistanceFragment extends BaseSupportFragment implements CallBacks.OnDroneDataGetCompletedCallBacks {

    private AppCompatSeekBar sb_distance;
    private VerticalSeekBar sb_height;

    private TextView tv_distance_current, tv_height_current;
    private TextView tv_distance_min, tv_distance_max, tv_height_min, tv_height_max;

    private DroneFragment mDroneFragment;

    /**
     * Holds "mertic" for metres, and any other stored value is shown in feet. It keeps this
     * default until initMeasurementUnit reads the preference.
     */
    private String unit = "mertic";

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_drone_height_distance);
    }

    @Override
    protected void init() {
        sb_distance = (AppCompatSeekBar) getView(R.id.sb_distance);
        sb_height = (VerticalSeekBar) getView(R.id.sb_height);

        tv_distance_current = (TextView) getView(R.id.tv_distance_current);
        tv_height_current = (TextView) getView(R.id.tv_height_current);

        tv_distance_min = (TextView) getView(R.id.tv_distance_min);
        tv_distance_max = (TextView) getView(R.id.tv_distance_max);
        tv_height_min = (TextView) getView(R.id.tv_height_min);
        tv_height_max = (TextView) getView(R.id.tv_height_max);

        initMeasurementUnit();
    }

    private void initMeasurementUnit() {
        unit = (String) SharedPreferencesUtil.get(mContext, "unit", "mertic");
        if (unit.equals("mertic")) {
            tv_distance_min.setText("4.0 m");
            tv_distance_max.setText("20.0 m");
            tv_height_min.setText("0.7 m");
            tv_height_max.setText("2.0 m");
        } else {
            // Each foot label is the matching metre end times 3.2808399200439453, the factor the
            // listeners also use: 4.0 m gives 13.12, printed with one decimal as 13.1 ft.
            tv_distance_min.setText(String.format("%.1f ft", 13.123359680175781));
            tv_distance_max.setText(String.format("%.1f ft", 65.6167984008789));
            tv_height_min.setText(String.format("%.1f ft", 2.2965879440307617));
            tv_height_max.setText(String.format("%.1f ft", 6.561679840087891));
        }
    }

    @Override
    protected void setListener() {
        sb_distance.setOnSeekBarChangeListener(new MyDistanceChangeListener());
        sb_height.setOnSeekBarChangeListener(new MyHeightChangeListener());
    }

    public void updateUIViews(Bundle mBundle) {
        if (mBundle != null) {
            int defaultTakeOffDistance = mBundle.getInt("defaultTakeOffDistance", 0);
            int defaultTakeOffHeight = mBundle.getInt("defaultTakeOffHeight", 0);
            // Values 40 and 7 are the ones at progress 0, so their texts are written directly
            // here. Other values are left to the listeners reacting to the setProgress calls
            // below.
            if (defaultTakeOffDistance == 40) {
                if (unit.equals("mertic")) {
                    tv_distance_current.setText("4.0m");
                } else {
                    tv_distance_current.setText("13.1ft");
                }
            }
            if (defaultTakeOffHeight == 7) {
                if (unit.equals("mertic")) {
                    tv_height_current.setText("0.7m");
                } else {
                    tv_height_current.setText("2.3ft");
                }
            }
            // Stored values are offsets above each bar's zero: distance 40 and height 7 map to
            // progress 0, so a distance of 55 becomes progress 15.
            sb_distance.setProgress(defaultTakeOffDistance - 40);
            sb_height.setProgress(defaultTakeOffHeight - 7);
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

    private class MyDistanceChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Progress is turned back into tenths of a metre and pushed to the parent on every
            // change, including changes caused by updateUIViews. Progress 20 gives 60, shown from
            // 6.0 m, or from about 19.69 ft in feet, before MathUtil formats it.
            int result = 40 + i;
            mDroneFragment.setDefaultTakeOffDistance(result);
            if (unit.equals("mertic")) {
                tv_distance_current.setText(String.format("%s%s", MathUtil.getDecimalFormat1(Double.valueOf(result * 0.1)), "m"));
            } else {
                tv_distance_current.setText(String.format("%s%s", MathUtil.getDecimalFormat1(Double.valueOf(result * 0.1 * 3.2808399200439453)), "ft"));
            }
        }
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
            // Same scheme with a base of 7: progress 8 gives 15, shown from 1.5 m or about 4.92
            // ft. The raw 15 is what the parent receives.
            int result = 7 + i;
            mDroneFragment.setDefaultTakeOffHeight(result);
            if (unit.equals("mertic")) {
                tv_height_current.setText(String.format("%s%s", MathUtil.getDecimalFormat1(Double.valueOf(result * 0.1)), "m"));
            } else {
                tv_height_current.setText(String.format("%s%s", MathUtil.getDecimalFormat1(Double.valueOf(result * 0.1 * 3.2808399200439453)), "ft"));
            }
        }
    }
}
