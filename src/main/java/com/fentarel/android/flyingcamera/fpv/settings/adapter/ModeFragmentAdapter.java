/*
 * Hands the fragment manager and the ordered list of help pages straight to
 * SupportFragmentPagerAdapter, which does all the paging; nothing is added here.
 */
package com.fentarel.android.flyingcamera.fpv.settings.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fentarel.android.flyingcamera.adapter.SupportFragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the mode screen's help overlay.
 */
public class ModeFragmentAdapter extends SupportFragmentPagerAdapter {

	public ModeFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm, fragmentList);
	}
}
