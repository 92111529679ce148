/*
 * Backs a ViewPager with the fragment list given to the constructor, page i being list entry i.
 */
package com.fentarel.android.flyingcamera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments.
 */
public class SupportFragmentPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> mFragmentList;

	public SupportFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		// The list is kept by reference, and getCount and getItem read it live, so later changes
		// to the list show through.
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
