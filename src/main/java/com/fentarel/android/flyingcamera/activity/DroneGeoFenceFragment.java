/*
 * Page that edits the maximum flying height and distance with two vertical seek bars, showing
 * their limits and current values in metres or feet. Height starts at 30 and distance at 100, with
 * seek bar progress as the offset above those minimums. Drone data arrives through
 * onDroneDataGetCompleted from the parent DroneFragment. Every progress change is written back
 * through that fragment's setters, so setFatherFragment must be called before any seek bar moves.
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

public class DroneGeoFenceFragment extends BaseSupportFragment implements CallBacks.OnDroneDataGetCompletedCallBacks {

    private VerticalSeekBar sb_height;
    private VerticalSeekBar sb_distance;
    
    private TextView tv_height_current;
    private TextView tv_distance_current;
    
    private DroneFragment mDroneFragment;
    
    /**
     * Unit preference: the literal "mertic" selects metres and any other stored value selects
     * feet.
     */
    private String unit = "mertic";
    
    private TextView tv_height_min ,tv_height_max,tv_distance_min,tv_distance_max;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_drone_geo_fence);
    }


    @Override
    protected void init() {
        sb_height = (VerticalSeekBar)getView(R.id.sb_height);
        sb_distance = (VerticalSeekBar)getView(R.id.sb_distance);
        tv_height_current = (TextView)getView(R.id.tv_height_current);
        tv_distance_current = (TextView)getView(R.id.tv_distance_current);
        tv_height_min = (TextView)getView(R.id.tv_height_min);
        tv_height_max = (TextView)getView(R.id.tv_height_max);
        tv_distance_min = (TextView)getView(R.id.tv_distance_min);
        tv_distance_max = (TextView)getView(R.id.tv_distance_max);
        initMeasurementUnit();
    }
    
    private void initMeasurementUnit() {
        // Read only in init, so a unit change takes effect only after init runs again.
        unit = (String) SharedPreferencesUtil.get(mContext, "unit", "mertic");
        if(unit.equals("mertic")){
            tv_height_min.setText("3.0 m");
            tv_height_max.setText("80.0 m");
            tv_distance_min.setText("10.0 m");
            tv_distance_max.setText("100.0 m");
        }else{
            // 3 m, 80 m, 10 m and 100 m in feet
            tv_height_min.setText(String.format("%.1f ft", Double.valueOf(9.842519760131836)));
            tv_height_max.setText(String.format("%.1f ft", Double.valueOf(262.4671936035156)));
            tv_distance_min.setText(String.format("%.1f ft", Double.valueOf(32.80839920043945)));
            tv_distance_max.setText(String.format("%.1f ft", Double.valueOf(328.08399200439453)));
        }
    }


    @Override
    protected void setListener() {
        sb_height.setOnSeekBarChangeListener(new MyHeightChangeListener());
        sb_distance.setOnSeekBarChangeListener(new MyDistanceChangeListener());
    }

 
    /**
     * Shows the maximum flying height and distance from the drone data bundle.
     */
    public void updateUIViews(Bundle bundle) {
        // A null bundle, when no data has been received yet, leaves the views unchanged.
        if (null != bundle) {
            int maxFlyingHeight = bundle.getInt("maxFlyingHeight", 0);
            int maxFlyingDistance = bundle.getInt("maxFlyingDistance", 0);
            // At a minimum value the progress set below stays 0, and setProgress fires no change
            // callback when progress does not change, so the text for this case is set by hand.
            if(maxFlyingDistance == 100){
                if(unit.equals("mertic")){
                    tv_distance_current.setText("10.0m");
                }else{
                    tv_distance_current.setText("32.8ft");
                }
            }
            if(maxFlyingHeight == 30){
                if(unit.equals("mertic")){
                    tv_height_current.setText("3.0m");
                }else{
                    tv_height_current.setText("9.8ft");
                }
            }
            // Progress is the offset above the minimum; for example a height of 800 gives progress
            // 770. Other values update the labels through the listeners, which also call the
            // parent's setters and so set its changed flag.
            sb_height.setProgress(maxFlyingHeight - 30);
            sb_distance.setProgress(maxFlyingDistance - 100);
        }
    }

    
    @Override
    public void onDroneDataGetCompleted(Bundle bundle) {
        updateUIViews(bundle);
    }
    
    
    private class MyHeightChangeListener implements SeekBar.OnSeekBarChangeListener {
    
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // height is in tenths of a metre
            int height = progress + 30;
            // Runs for user drags and for setProgress from updateUIViews alike, since fromUser is
            // not checked.
            mDroneFragment.setMaxFlyingHeight(height);
            // Example: progress 0 gives 30, shown as 3.0m, or 30 * 0.1 * 3.28084 ≈ 9.8ft.
            if(unit.equals("mertic")){
                tv_height_current.setText(String.format("%s%s", 
                        MathUtil.getDecimalFormat1(height * 0.1),
                        "m"));
            }else{
                tv_height_current.setText(String.format("%s%s", 
                        MathUtil.getDecimalFormat1(height * 0.1 * 3.2808399200439453),
                        "ft"));
            }
        }
    
    
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        
        }
    
    
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        
        }
    
    }
    
    private class MyDistanceChangeListener implements SeekBar.OnSeekBarChangeListener {
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // distance is in tenths of a metre
            int distance = progress + 100;
            // Example: progress 900 gives 1000, shown as 100.0m or about 328.1ft, matching the max
            // labels.
            mDroneFragment.setMaxFlyingDistance(distance);
            if(unit.equals("mertic")){
                tv_distance_current.setText(String.format("%s%s", 
                        MathUtil.getDecimalFormat1(distance * 0.1),
                        "m"));
            }else{
                tv_distance_current.setText(String.format("%s%s", 
                        MathUtil.getDecimalFormat1(distance * 0.1 * 3.2808399200439453),
                        "ft"));
            }
        }
    
    
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        
        }
    
    
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        
        }
    
    }


    @Override
    public void setFatherFragment(DroneFragment droneFragment) {
        // DroneFragment calls this for every page before the pager is set up; both listeners
        // dereference mDroneFragment, so it must be set first.
        mDroneFragment = droneFragment;
    }

}
