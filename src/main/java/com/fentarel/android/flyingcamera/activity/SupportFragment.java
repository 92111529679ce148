/*
 * Shows the regional support pages in a ViewPager, in the order USA, EU, HK, CN. Previous and next
 * buttons, a row of dot indicators and a button that swaps this fragment for the flight log go
 * with it. mCurrentPageIndex is shared by the arrow clicks and the page listener. onPageSelected
 * updates it and enables or disables each arrow at the ends. initViewPager must run before
 * initIndicator, because the dot count comes from mFragmentList.
 */
package com.fentarel.android.flyingcamera.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.adapter.SupportFragmentPagerAdapter;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;

import java.util.ArrayList;
import java.util.List;

public class SupportFragment extends BaseSupportFragment {
	private ImageButton ib_next_view;
	private ImageButton ib_pre_view;
	private Button bt_flight_log;
	private ViewPager vp_pager;

	/**
	 * Updated both by the arrow clicks and by onPageSelected, so after a swipe the arrows continue
	 * from the swiped page.
	 */
	private int mCurrentPageIndex = 0;
	private List<Fragment> mFragmentList;
	private LinearLayout mIndicatorLayout;

	private SupportCNFragment mSupportCNFragment;
	private SupportEUFragment mSupportEUFragment;
	private SupportHKFragment mSupportHKFragment;
	private SupportUSAFragment mSupportUSAFragment;

	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_support);
	}

	@Override
	protected void init() {
		ib_pre_view = (ImageButton) getView(R.id.ib_pre_view);
		ib_next_view = (ImageButton) getView(R.id.ib_next_view);
		bt_flight_log = (Button) getView(R.id.bt_flight_log);

		initViewPager();
		// Order matters here, because initIndicator sizes its loop from the list that
		// initViewPager fills.
		initIndicator();
	}

	private void initIndicator() {
		mIndicatorLayout = new LinearLayout(getActivity());
		mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < mFragmentList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			if (i == 0) {
				imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
			} else {
				imageView
						.setImageResource(R.drawable.com_viewpager_indicator_disable);
			}

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels; each dot has a 40 px gap on its right.
			param.setMargins(0, 0, 40, 0);
			mIndicatorLayout.addView(imageView, param);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, 0, 0, 60);
		// The dot row is added to the arrow button's parent, so that parent must be a
		// RelativeLayout for this cast and for the bottom-centre rules.
		RelativeLayout parent = (RelativeLayout) ib_pre_view.getParent();
		parent.addView(mIndicatorLayout, params);
	}

	private void initViewPager() {
		vp_pager = (ViewPager) getView(R.id.vp_pager);
		mFragmentList = new ArrayList<Fragment>();
		mSupportCNFragment = new SupportCNFragment();
		mSupportHKFragment = new SupportHKFragment();
		mSupportUSAFragment = new SupportUSAFragment();
		mSupportEUFragment = new SupportEUFragment();

		mFragmentList.add(mSupportUSAFragment);
		mFragmentList.add(mSupportEUFragment);
		mFragmentList.add(mSupportHKFragment);
		mFragmentList.add(mSupportCNFragment);

		vp_pager.setAdapter(new SupportFragmentPagerAdapter(
				getChildFragmentManager(), mFragmentList));
		vp_pager.setCurrentItem(mCurrentPageIndex);
	}

	@Override
	protected void setListener() {
		ib_pre_view.setOnClickListener(this);
		ib_next_view.setOnClickListener(this);
		bt_flight_log.setOnClickListener(this);
		vp_pager.setOnPageChangeListener(new MyOnPagerChangeListener());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_pre_view:
			// 点击上一页
			if (mCurrentPageIndex > 0) {
				mCurrentPageIndex--;
				vp_pager.setCurrentItem(mCurrentPageIndex);
			}
			break;
		case R.id.ib_next_view:
			// 点击下一页
			mCurrentPageIndex++;
			vp_pager.setCurrentItem(mCurrentPageIndex);
			break;
		case R.id.bt_flight_log:
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			// Puts the flight log into the container with id fragment_place, and
			// executePendingTransactions runs the commit at once instead of later.
			transaction.replace(R.id.fragment_place, new FlightLogFragment());
			transaction.commit();
			getFragmentManager().executePendingTransactions();
			break;
		}
	}

	/**
	 * 指示器状态变更
	 */
	private void setIndicatorSelectedStatus(int selectedIndex) {
		// Indicator child i stands for page i, so the dots and mFragmentList must keep the same
		// length and order.
		for (int i = 0; i < mFragmentList.size(); i++) {
			ImageView imageView = (ImageView) mIndicatorLayout.getChildAt(i);
			if (i == selectedIndex) {
				imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
			} else {
				imageView
						.setImageResource(R.drawable.com_viewpager_indicator_disable);
			}
		}
	}

	private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentPageIndex = position;

			// With four pages, position 0 disables previous, position 3 disables next, and
			// positions 1 and 2 enable both arrows.
			if (position == 0) {// 第一页
				ib_pre_view
						.setBackgroundResource(R.drawable.ic_viewpager_pre_disable);
				ib_next_view
						.setBackgroundResource(R.drawable.com_viewpager_next_selector);
				ib_pre_view.setOnClickListener(null);
				ib_next_view.setOnClickListener(SupportFragment.this);
			} else if (position == mFragmentList.size() - 1) {// 最后一页
				ib_pre_view
						.setBackgroundResource(R.drawable.com_viewpager_pre_selector);
				ib_next_view
						.setBackgroundResource(R.drawable.ic_viewpager_next_disable);
				ib_pre_view.setOnClickListener(SupportFragment.this);
				ib_next_view.setOnClickListener(null);
			} else {
				ib_pre_view
						.setBackgroundResource(R.drawable.com_viewpager_pre_selector);
				ib_next_view
						.setBackgroundResource(R.drawable.com_viewpager_next_selector);
				ib_pre_view.setOnClickListener(SupportFragment.this);
				ib_next_view.setOnClickListener(SupportFragment.this);
			}
			setIndicatorSelectedStatus(position);
		}
	}
}
