package com.fentarel.android.flyingcamera.fpv.settings.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fentarel.android.flyingcamera.adapter.SupportFragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the camera settings dialog (white balance, exposure, flicker).
 */
public class CameraFragmentAdapter extends SupportFragmentPagerAdapter {

	public CameraFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm, fragmentList);
	}
}
