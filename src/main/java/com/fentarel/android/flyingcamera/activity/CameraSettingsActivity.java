/*
 * Hosts the camera settings pages (white balance, exposure and flicker) in a LazyViewPager, with
 * previous and next image buttons and a row of indicator dots built in code. The intent's extras
 * are passed to an AE mode fragment placed in fragment_place. mCurrentPageIndex is shared by the
 * page-change listener and the button clicks, so swipes and taps stay in step. The listener also
 * swaps the button images and attaches or detaches their click listeners at the first and last
 * pages, and recolors the dots.
 */
package com.fentarel.android.flyingcamera.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.adapter.SupportFragmentPagerAdapter;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.library.LazyViewPager;
import com.fentarel.android.flyingcamera.library.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CameraSettingsActivity extends BaseActivity {

	private LazyViewPager vp_pager;
	private ImageButton ib_pre_view;
	private ImageButton ib_next_view;
	private CameraWBFragment mCameraWBFragment; // white balance
	private CameraExposureFragment mCameraExposureFragment; // exposure
	private CameraFlickerFragment mCameraFlickerFragment;
	private List<Fragment> mFragmentList;
	/**
	 * Index of the shown page, starting at 0; it is changed by button taps and overwritten by
	 * onPageSelected.
	 */
	private int mCurrentPageIndex = 0;
	private LinearLayout mIndicatorLayout; // indicator layout

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_camera_settings);
	}

	@Override
	public void initTheme() {
	}

	@Override
	protected void init() {
		ib_pre_view = (ImageButton) getView(R.id.ib_pre_view);
		ib_next_view = (ImageButton) getView(R.id.ib_next_view);
		// initViewPager must run first because initIndicator sizes its dots from mFragmentList,
		// which initViewPager creates.
		initViewPager();
		initIndicator();
		// AE mode page (platform fragment): reads "mAEMode" from the extras the mode screens pass.
		AEModeFragment aeModeFragment = new AEModeFragment();
		aeModeFragment.setArguments(getIntent().getExtras());
		// Uses the platform fragment manager, separate from the support manager that feeds the
		// pager.
		getFragmentManager().beginTransaction().add(R.id.fragment_place, aeModeFragment).commit();
	}

	// set one indicator per page underneath the viewpager automatically
	private void initIndicator() {
		mIndicatorLayout = new LinearLayout(this);
		mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		// One dot per page, three here; the first is drawn enabled to match the initial index 0.
		for (int i = 0; i < mFragmentList.size(); i++) {
			ImageView imageView = new ImageView(this);
			if (i == 0) {
				imageView
						.setImageResource(R.drawable.com_viewpager_indicator_enable);
			} else {
				imageView
						.setImageResource(R.drawable.com_viewpager_indicator_disable);
			}
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(0, 0, 40, 0); // set the margin between every two
											// indicator
			mIndicatorLayout.addView(imageView, param);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// the indicators position are always alignParentBottom
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// the indicators position are always centerHorizontal
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Margins are in pixels, so this lifts the dots 10 px above the parent's bottom edge.
		params.setMargins(0, 0, 0, 10);
		// The dots are added to the parent of the previous button, which must be a RelativeLayout
		// or this cast throws ClassCastException.
		RelativeLayout parent = (RelativeLayout) ib_pre_view.getParent();
		parent.addView(mIndicatorLayout, params);
	}

	// initialize the ViewPager
	private void initViewPager() {
		vp_pager = (LazyViewPager) getView(R.id.vp_pager);
		mFragmentList = new ArrayList<Fragment>();
		mCameraWBFragment = new CameraWBFragment();
		mCameraExposureFragment = new CameraExposureFragment();
		mCameraFlickerFragment = new CameraFlickerFragment();
		mFragmentList.add(mCameraWBFragment);
		mFragmentList.add(mCameraExposureFragment);
		mFragmentList.add(mCameraFlickerFragment);
		vp_pager.setAdapter(new SupportFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		vp_pager.setCurrentItem(mCurrentPageIndex);
	}

	@Override
	protected void setListener() {
		ib_pre_view.setOnClickListener(this);
		ib_next_view.setOnClickListener(this);
		// Until the first page change, both buttons keep the listeners set above, so on page 0 the
		// previous button is still tappable and the index check in onClick keeps it at 0.
		vp_pager.setOnPageChangeListener(new MyOnPagerChangeListener());
	}

	// listen to the positional change of ViewPager
	private class MyOnPagerChangeListener implements
			LazyViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			mCurrentPageIndex = position;
			// when the first page is displayed, then disable the button of
			// previous view and enable the next
			if (position == 0) {
				ib_pre_view.setBackgroundResource(R.drawable.ic_viewpager_pre_disable);
				ib_next_view.setBackgroundResource(R.drawable.com_viewpager_next_selector);
				// Removing the listener makes the edge button ignore taps while its image shows it
				// as disabled.
				ib_pre_view.setOnClickListener(null);
				ib_next_view.setOnClickListener(CameraSettingsActivity.this);
			} else if (position == mFragmentList.size() - 1) {
				ib_pre_view.setBackgroundResource(R.drawable.com_viewpager_pre_selector);
				ib_next_view.setBackgroundResource(R.drawable.ic_viewpager_next_disable);
				ib_pre_view.setOnClickListener(CameraSettingsActivity.this);
				ib_next_view.setOnClickListener(null);
			} else {
				ib_pre_view.setBackgroundResource(R.drawable.com_viewpager_pre_selector);
				ib_next_view.setBackgroundResource(R.drawable.com_viewpager_next_selector);
				ib_pre_view.setOnClickListener(CameraSettingsActivity.this);
				ib_next_view.setOnClickListener(CameraSettingsActivity.this);
			}
			// set the indicator selected status
			setIndicatorSelectedStatus(position);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// the button pre view,viewpager jumps to the pre fragment
		case R.id.ib_pre_view:
			if (mCurrentPageIndex > 0) mCurrentPageIndex--;
			vp_pager.setCurrentItem(mCurrentPageIndex);
			break;
		//the button next view,viewpager jumps to the next fragment
		case R.id.ib_next_view:
			// There is no upper bound here, because on the last page onPageSelected removes the
			// next button's listener, so taps there do not reach this line.
			mCurrentPageIndex++;
			vp_pager.setCurrentItem(mCurrentPageIndex);
			break;
		}
	}

	// set the indicator which is checked selected
	private void setIndicatorSelectedStatus(int selectedIndex) {
		// Loops by page count, since the indicator layout has exactly one child per page, built in
		// initIndicator.
		for (int i = 0; i < mFragmentList.size(); i++) {
			ImageView imageView = (ImageView) mIndicatorLayout.getChildAt(i);
			if (i == selectedIndex) {
				imageView
						.setImageResource(R.drawable.com_viewpager_indicator_enable);
			} else {
				imageView
						.setImageResource(R.drawable.com_viewpager_indicator_disable);
			}
		}
	}

	//add activity
	@Override
	protected void addActivity() {
		// Registers this activity with the application; onDestroy removes it again.
		mApplication.addActivity(this);
	}
	//initialize the ProgressDialog dialog
	@Override
	protected void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
	}
	
	//judge whether the activity creates an eventbus object
	@Override
	protected boolean isApplyEventBus() {
		return false;
	}
	@Override
	protected void onEventComing(EventCenter eventCenter) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//remove activity
		mApplication.removeActivity(this);
	}

}
