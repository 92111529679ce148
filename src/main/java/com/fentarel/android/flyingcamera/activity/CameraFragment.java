/*
 * Hosts three settings pages (video, photo and general) in a LazyViewPager and adds previous/next
 * image buttons plus a row of dot indicators. init builds the pager first and the dots second,
 * because the dot count comes from mFragmentList. mCurrentPageIndex is shared by two paths: button
 * clicks change it and then move the pager, and swipes update it in onPageSelected. onPageSelected
 * also restyles the buttons, detaches the listener of whichever button points off the end, and
 * lights the matching dot.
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
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.library.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机设置
 */
public class CameraFragment extends BaseSupportFragment {

    private ImageButton ib_pre_view;
    private ImageButton ib_next_view;

    private LazyViewPager vp_pager;

    /**
     * Filled with exactly three pages by initViewPager. Its size sets the dot count and the
     * last-page test in onPageSelected.
     */
    private List<Fragment> mFragmentList;
    private LinearLayout mIndicatorLayout;

    private CameraVideoSettingsFragment mCameraVideoSettingsFragment;
    private CameraPhotoSettingsFragment mCameraPhotoSettingsFragment;
    private CameraGeneralSettingsFragment mColorSettingsFragment;

    /**
     * Written by onClick before the pager moves and by onPageSelected after a swipe, so both stay
     * on the same page number.
     */
    private int mCurrentPageIndex = 0;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_camera);
    }

    @Override
    protected void init() {
        ib_pre_view = (ImageButton) getView(R.id.ib_pre_view);
        ib_next_view = (ImageButton) getView(R.id.ib_next_view);
        // Order matters: initIndicator loops over mFragmentList, which exists only after
        // initViewPager.
        initViewPager();
        initIndicator();
    }

    private void initIndicator() {
        mIndicatorLayout = new LinearLayout(getActivity());
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mFragmentList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            // Only the first dot starts lit, matching the page index 0 that initViewPager selects.
            if (i == 0) imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
            else imageView.setImageResource(R.drawable.com_viewpager_indicator_disable);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so each dot gets a 40 px gap on its right, and the row
            // below sits 60 px above the bottom.
            param.setMargins(0, 0, 40, 0);
            mIndicatorLayout.addView(imageView, param);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, 60);
        // The dot row is attached to the previous button's parent, which must be a RelativeLayout
        // for this cast and the bottom/centre rules to work.
        RelativeLayout parent = (RelativeLayout) ib_pre_view.getParent();
        parent.addView(mIndicatorLayout, params);
    }

    private void initViewPager() {
        vp_pager = (LazyViewPager) getView(R.id.vp_pager);
        mFragmentList = new ArrayList<>();
        mCameraVideoSettingsFragment = new CameraVideoSettingsFragment();
        mCameraPhotoSettingsFragment = new CameraPhotoSettingsFragment();
        mColorSettingsFragment = new CameraGeneralSettingsFragment();
        mFragmentList.add(mCameraVideoSettingsFragment);
        mFragmentList.add(mCameraPhotoSettingsFragment);
        mFragmentList.add(mColorSettingsFragment);
        // The child fragment manager makes the three pages nested fragments of this one.
        vp_pager.setAdapter(new SupportFragmentPagerAdapter(getChildFragmentManager(), mFragmentList));
        vp_pager.setCurrentItem(mCurrentPageIndex);
    }

    @Override
    protected void setListener() {
        ib_pre_view.setOnClickListener(this);
        ib_next_view.setOnClickListener(this);
        vp_pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrentPageIndex = position;
                if (position == 0) {
                    ib_pre_view.setBackgroundResource(R.drawable.ic_viewpager_pre_disable);
                    ib_next_view.setBackgroundResource(R.drawable.com_viewpager_next_selector);
                    // Removing the listener makes the greyed-out button inert, not just restyled.
                    ib_pre_view.setOnClickListener(null);
                    ib_next_view.setOnClickListener(CameraFragment.this);
                } else if (position == mFragmentList.size() - 1) {
                    ib_pre_view.setBackgroundResource(R.drawable.com_viewpager_pre_selector);
                    ib_next_view.setBackgroundResource(R.drawable.ic_viewpager_next_disable);
                    ib_pre_view.setOnClickListener(CameraFragment.this);
                    ib_next_view.setOnClickListener(null);
                } else {
                    ib_pre_view.setBackgroundResource(R.drawable.com_viewpager_pre_selector);
                    ib_next_view.setBackgroundResource(R.drawable.com_viewpager_next_selector);
                    ib_pre_view.setOnClickListener(CameraFragment.this);
                    ib_next_view.setOnClickListener(CameraFragment.this);
                }
                setIndicatorSelectedStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_pre_view:
                // Clamped at 0, so a previous click on the first page keeps the pager where it is.
                if (mCurrentPageIndex > 0) mCurrentPageIndex--;
                vp_pager.setCurrentItem(mCurrentPageIndex);
                break;
            case R.id.ib_next_view:
                // There is no bound check here. On the last page, onPageSelected has already
                // detached this button's listener.
                mCurrentPageIndex++;
                vp_pager.setCurrentItem(mCurrentPageIndex);
                break;
        }
    }

    /**
     * Relies on mIndicatorLayout holding one ImageView per page in page order, as initIndicator
     * builds it.
     */
    private void setIndicatorSelectedStatus(int selectedIndex){
        for (int i=0;i<mFragmentList.size();i++){
            ImageView imageView = (ImageView) mIndicatorLayout.getChildAt(i);
            if(i==selectedIndex) imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
            else imageView.setImageResource(R.drawable.com_viewpager_indicator_disable);
        }
    }

}
