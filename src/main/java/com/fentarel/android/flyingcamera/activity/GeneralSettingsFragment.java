/*
 * Shows two settings pages, MeasurementUnitFragment then WifiChannelFragment, in a LazyViewPager
 * with previous and next buttons and a row of indicator dots. mCurrentPageIndex is shared state:
 * the buttons change it and call setCurrentItem, while the page-change listener overwrites it with
 * the selected page, enables or disables the buttons and updates the dots. init must build the
 * page list before the indicator, because one dot is made per page.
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

public class GeneralSettingsFragment extends BaseSupportFragment {
    
    private ImageButton ib_pre_view;
    private ImageButton ib_next_view;
    /**
     * Index of the shown page; onPageSelected keeps it in step after swipes as well as button
     * taps.
     */
    private int mCurrentPageIndex = 0;
    private LazyViewPager vp_pager;
    private List<Fragment> mFragmentList;
    private MeasurementUnitFragment mMeasurementUnitFragment;
    private WifiChannelFragment mWifiChannelFragment;
    private LinearLayout mIndicatorLayout;

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_camera);
    }

    @Override
    protected void init() {
        ib_pre_view = (ImageButton)getView(R.id.ib_pre_view);
        ib_next_view = (ImageButton)getView(R.id.ib_next_view);
        // Order matters: initIndicator sizes the dot row from mFragmentList, which initViewPager
        // creates.
        initViewPager();
        initIndicator();
    }
    
    private void initIndicator(){
        mIndicatorLayout = new LinearLayout(getActivity());
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // One dot per page, with the first drawn as selected to match the start page 0.
        for(int i = 0; i<mFragmentList.size(); i++){
           ImageView imageView = new ImageView(getActivity());
           if(i == 0){
               imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
           }else{
               imageView.setImageResource(R.drawable.com_viewpager_indicator_disable);
           }
           LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(  
                    LinearLayout.LayoutParams.WRAP_CONTENT,  
                    LinearLayout.LayoutParams.WRAP_CONTENT); 
           // A 40-pixel right margin spaces the dots, since setMargins takes pixels.
           param.setMargins(0, 0, 40, 0);
           mIndicatorLayout.addView(imageView,param);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Pins the dot row to the bottom center, 60 pixels above the edge.
        params.setMargins(0, 0, 0, 60);
        // The dot row joins the parent of the previous button, so that parent must be a
        // RelativeLayout or this cast throws.
        RelativeLayout viewPager = (RelativeLayout) ib_pre_view.getParent();
        viewPager.addView(mIndicatorLayout, params);
    }
    
    private void initViewPager(){
        vp_pager = (LazyViewPager)getView(R.id.vp_pager);
        mFragmentList = new ArrayList<Fragment>();
        mMeasurementUnitFragment = new MeasurementUnitFragment() ;
        mWifiChannelFragment = new WifiChannelFragment();
        mFragmentList.add(mMeasurementUnitFragment);
        mFragmentList.add(mWifiChannelFragment);
        // getChildFragmentManager nests the pages under this fragment rather than under the
        // activity.
        vp_pager.setAdapter(new SupportFragmentPagerAdapter(getChildFragmentManager(), mFragmentList));
        vp_pager.setCurrentItem(mCurrentPageIndex);
    }

    @Override
    protected void setListener() {
        ib_pre_view.setOnClickListener(this);
        ib_next_view.setOnClickListener(this);
        // Uses views found in init, so init must have run first.
        vp_pager.setOnPageChangeListener(new MyOnPagerChangeListener());
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ib_pre_view:
            // Previous stops at page 0; next is bounded by onPageSelected, which removes the next
            // button's listener once the last page is selected.
            if (mCurrentPageIndex > 0) mCurrentPageIndex--;
            vp_pager.setCurrentItem(mCurrentPageIndex);
            break;
        case R.id.ib_next_view:
            mCurrentPageIndex++;
            vp_pager.setCurrentItem(mCurrentPageIndex);
            break;
        }
    }
    
    private class MyOnPagerChangeListener implements LazyViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
             
        }

        @Override
        public void onPageSelected(int arg0) {
            // With two pages, selecting 1 takes the last-page branch, disabling next and detaching
            // its listener; the middle branch is reached only with three or more pages.
            mCurrentPageIndex = arg0;
            if(arg0 == 0){
                ib_pre_view.setBackgroundResource(R.drawable.ic_viewpager_pre_disable);
                ib_next_view.setBackgroundResource(R.drawable.com_viewpager_next_selector);
                // Detaching the listener, not just swapping the image, is what stops taps at the
                // ends.
                ib_pre_view.setOnClickListener(null);
                ib_next_view.setOnClickListener(GeneralSettingsFragment.this);
            }else if(arg0 == mFragmentList.size() - 1){
                ib_pre_view.setBackgroundResource(R.drawable.com_viewpager_pre_selector);
                ib_next_view.setBackgroundResource(R.drawable.ic_viewpager_next_disable);
                ib_pre_view.setOnClickListener(GeneralSettingsFragment.this);
                ib_next_view.setOnClickListener(null);
            }else{
                ib_pre_view.setBackgroundResource(R.drawable.com_viewpager_pre_selector);
                ib_next_view.setBackgroundResource(R.drawable.com_viewpager_next_selector);
                ib_pre_view.setOnClickListener(GeneralSettingsFragment.this);
                ib_next_view.setOnClickListener(GeneralSettingsFragment.this);
            }
            setIndicatorSelectedStatus(arg0);
        }
        
    }
    
    /**
     * Assumes the dot row has one child per page, as initIndicator builds it; the selected index
     * gets the enabled image and every other dot the disabled one.
     */
    private void setIndicatorSelectedStatus(int selectedIndex){
        for(int i = 0; i<mFragmentList.size(); i++){
            ImageView imageView = (ImageView)mIndicatorLayout.getChildAt(i);
            if(i == selectedIndex){
                imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
            }else{
                imageView.setImageResource(R.drawable.com_viewpager_indicator_disable);
            }
         }
    }
}
