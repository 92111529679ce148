/*
 * A toolbar view that inflates its own layout, caches the status widgets and redraws them from
 * static FcConstants fields each time refreshUI is called. Battery, sonar, optical-flow,
 * satellite, compass, gyroscope and Wi-Fi indicators are set through drawable levels, text and
 * colours. When Wi-Fi is reported unavailable, every indicator falls back to level 0, grey or
 * placeholder text. Five quick taps on the battery text show a version toast. Tapping the status
 * bar opens a guide activity loaded by class name.
 */
package com.fentarel.android.flyingcamera.fpv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LevelListDrawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;

public class SpecificToolbarSingle extends LinearLayout{
	
	/** 
	 * @Fields toolbar : toolbar对象
	 */
	private Toolbar toolbar;
	
	/** 
	 * @Fields titleTextView : 标题控件
	 */
	private TextView titleTextView;
	
	private TextView DroneBattery;
	
	
	private ImageView sonarImageView;
	private ImageView ofmImageView;
	private ImageView SatelliteImg;
	private TextView satelliteTextView;
	private ImageView compassImageView;
	private ImageView imuImageView;
	private ImageView WifiZhuangtaiImg;

	private Context mContext;
	
	private Toast versionToast;

	public SpecificToolbarSingle(Context context) {
		this(context, null);
	}

	public SpecificToolbarSingle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors delegate here, so every creation path inflates the layout into
	 * this view and caches the children.
	 */
	public SpecificToolbarSingle(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View rootView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.fpv_specific_toolbar_single, this);
		initControllerView(rootView);
	}
	
	private void initControllerView(View v) {
		
		// A single reused toast, so repeated triggers replace its text instead of stacking new
		// toasts.
		versionToast = Toast.makeText(getContext(), "", Toast.LENGTH_LONG);
		
		toolbar = (Toolbar) v.findViewById(R.id.toolbar_specific);
		titleTextView = (TextView) v.findViewById(R.id.toolBar_title_textView);
		
		DroneBattery = (TextView) v.findViewById(R.id.drone_battery_text);
		// 连续快速点击电池数值时显示版本号
		DroneBattery.setOnClickListener(new OnClickListener() {
			
			// Tap counter state: the first tap only records a time; each later tap within 500 ms
			// adds one, so the fourth increment, on the fifth quick tap, shows the toast and
			// resets.
			int count = 0;
			long lastTimeMillis = 0;
			
			@Override
			public void onClick(View v) {
				long nowTimeMillis = System.currentTimeMillis();
				if(lastTimeMillis != 0 && nowTimeMillis - lastTimeMillis < 500){
					count++;
					if(count >= 4){
						versionToast.setText("1.2.0");
						versionToast.show();
						count = 0;
					}
				} else {
					count = 0;
				}
				lastTimeMillis = nowTimeMillis;
			}
		});
		
		sonarImageView = (ImageView) v.findViewById(R.id.iv_status_sonar);
		ofmImageView = (ImageView) v.findViewById(R.id.iv_status_ips);
		//卫星
		SatelliteImg = (ImageView) v.findViewById(R.id.drone_sat_img);
		satelliteTextView = (TextView) v.findViewById(R.id.tv_status_gps_nums);
		//指南针
		compassImageView = (ImageView) v.findViewById(R.id.iv_status_compass);
		imuImageView = (ImageView) v.findViewById(R.id.iv_status_gyroscope);
		//信号强度
		WifiZhuangtaiImg = (ImageView) v.findViewById(R.id.wifi_zhuangtai);
		// The guide activity is looked up by name at runtime; if the class is missing, the error
		// is printed and nothing opens.
		v.findViewById(R.id.ll_topbar_status).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                try {
                	Class from = Class.forName("com.fentarel.android.flyingcamera.activity.TopBarStatusGuideActivity");
                	// The cast runs after startActivity, so a non-Activity context still opens the
                	// guide and only the custom transition is skipped.
                	getContext().startActivity(new Intent(getContext(), from));
                	((Activity)getContext()).overridePendingTransition(R.anim.fpv_topbar_guide_in, 
                			R.anim.fpv_topbar_guide_out);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (ClassCastException e) {
				    e.printStackTrace();
				}
                
            }
        });
	}
	
	/**
	 * Reads the shared FcConstants values and must run on the UI thread, since it changes views
	 * directly.
	 */
	public void refreshUI(){
		LevelListDrawable dir = (LevelListDrawable) getResources()
				.getDrawable(R.drawable.fpv_drone_battery);
		int droneBatteryColor;
		int defultColor = Color.parseColor("#b6b6b6");
		
		// Battery to level: 100 gives 6, 85 gives 5, 60 gives 4, 40 gives 3, 21 to 39 give 2,
		// exactly 20 gives 1, and anything below 20 gives 0.
		if(FcConstants.DroneBattery == 100){
			dir.setLevel(6);
		} else if(FcConstants.DroneBattery >= 80){
			dir.setLevel(5);
		} else if(FcConstants.DroneBattery >= 60){
			dir.setLevel(4);
		} else if(FcConstants.DroneBattery >= 40){
			dir.setLevel(3);
		} else if(FcConstants.DroneBattery > 20){
			dir.setLevel(2);
		} else if(FcConstants.DroneBattery == 20){
			dir.setLevel(1);
		} else{
			dir.setLevel(0);
		}
		
		// With no Wi-Fi the level just chosen is overridden to 0 and the text turns grey;
		// otherwise 20% or less uses the warning colour #ec214f.
		if (!FcConstants.ISWIFIAVAILABLE) {
			dir.setLevel(0);
			droneBatteryColor = defultColor;
		} else {
			if (FcConstants.DroneBattery <= 20) {
				droneBatteryColor = Color.parseColor("#ec214f");
			} else {
				droneBatteryColor = Color.parseColor("#09a8b5");
			}
		}
		DroneBattery.setCompoundDrawablesRelativeWithIntrinsicBounds(dir, null, null, null);
		DroneBattery.setTextColor(droneBatteryColor);
		
		if(FcConstants.ISWIFIAVAILABLE){
			DroneBattery.setText(FcConstants.DroneBattery + "%");//电池
			sonarImageView.setImageLevel(FcConstants.INFRAREDStatus);//超声波
			ofmImageView.setImageLevel(FcConstants.IPSStatus);//ofm
            // Satellite icon level: 0 when GPS is closed, 1 when GPS is OK, 2 otherwise; the next
            // check raises OK-but-weak to 3.
            int satLevel = 0;
            if (!FcConstants.isGPSClosed) {
                if(FcConstants.GPSisOK){
                	satLevel = 1;
                } else {
                	satLevel = 2;
                }
            }
            SatelliteImg.setImageLevel(satLevel);
            if (!FcConstants.isGPSClosed && FcConstants.GPSisOK 
                    && !FcConstants.GPSNotWeak) {
                SatelliteImg.setImageLevel(3);
            }
            
            // Colour follows the same cases: grey when closed, #1d5ba9 when OK, #ec214f otherwise,
            // and OK-but-weak is overridden to #ff5533 below.
            satelliteTextView.setTextColor(FcConstants.isGPSClosed ? Color
                    .parseColor("#b6b6b6") : 
                    (FcConstants.GPSisOK ? 
                            Color.parseColor("#1d5ba9") : 
                            Color.parseColor("#ec214f")));
            if (!FcConstants.isGPSClosed && FcConstants.GPSisOK 
                    && !FcConstants.GPSNotWeak) {
                satelliteTextView.setTextColor(Color.parseColor("#ff5533"));
            }

            // A closed GPS shows the placeholder string instead of a satellite count.
            satelliteTextView
                    .setText(FcConstants.isGPSClosed ? getResources()
                            .getString(R.string.common_default_value)
                            : FcConstants.SatelliteNum + "");//卫星数字
			compassImageView.setImageLevel(FcConstants.GEONAGNETICStatus);//干扰检测
			imuImageView.setImageLevel(FcConstants.IMUStatus);;//陀螺仪
            WifiZhuangtaiImg.setImageLevel(FcConstants.WifiStrength);
		} else {
			// Offline state: every icon goes to level 0 and both texts show the placeholder.
			DroneBattery.setText(getResources().getString(R.string.common_default_value));
			sonarImageView.setImageLevel(0);
			ofmImageView.setImageLevel(0);
			SatelliteImg.setImageLevel(0);
			satelliteTextView.setTextColor(defultColor);
			satelliteTextView.setText(getResources().getString(R.string.common_default_value));
			compassImageView.setImageLevel(0);
			imuImageView.setImageLevel(0);
            WifiZhuangtaiImg.setImageLevel(0);
		}
	}
	
	public Toolbar getToolbar() {
		return toolbar;
	}
	
	/**
	 * Hides only the satellite icon; its count text stays visible.
	 */
	public void disableUI(){
		SatelliteImg.setVisibility(View.GONE);;
	}
	
	/**
	 * The FPV icon is chosen only when the title equals the localised FPV-mode string, so the
	 * title must come from that same resource; a null title throws NullPointerException.
	 */
	public void setTitle(String title){
		ImageView imageView = (ImageView) findViewById(R.id.toolBar_title_imageView);
		if(title.equals(getContext().getString(R.string.toolbar_tilte_fpv_mode))){
			imageView.setImageResource(R.drawable.fpv_ic_fpv_icon);
		} else {
			imageView.setImageResource(R.drawable.fpv_ic_normalmode_icon);
		}
		titleTextView.setText(title);
	}
}
