/*
 * A popup that holds camera settings: three fragment pages (white balance, exposure, flicker mode)
 * in a ViewPager, under a row of tab titles with a sliding underline. The constructor sizes the
 * window and then calls findById, init and initTabLineWidth in that order, because the later two
 * use the views that findById looks up. init connects the adapter and a page listener. The
 * listener moves the underline while the user swipes and recolours the titles when a page is
 * selected. currentIndex records the selected page, and the swipe maths depends on it. screenWidth
 * holds the popup's width, not the display's.
 */
package com.fentarel.android.flyingcamera.fpv.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.settings.adapter.CameraFragmentAdapter;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.CameraFragment_Exposure;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.CameraFragment_FlickerMode;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.CameraFragment_WhiteBalance;

import java.util.ArrayList;
import java.util.List;

public class FPVCameraSettingsPopWindow extends PopupWindow{
	private View conentView;
	// 三个Fragment页面
	private CameraFragment_WhiteBalance fragment_wb;
	private CameraFragment_Exposure fragment_exposure;
	private CameraFragment_FlickerMode fragment_fm;

	private ViewPager mPageVp; // 中间的公共内容显示区域
	private ImageView mTabLineIv; // 动画图片

	private TextView mTabChatTv;
	private TextView mTabFriendTv;
	private TextView mTabContactsTv;

	private CameraFragmentAdapter mCameraFragmentAdapter;

	private int currentIndex; // 当前页面索引
	private int screenWidth; // 屏幕宽度

	private AppCompatActivity mActivity;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	public FPVCameraSettingsPopWindow(AppCompatActivity mActivity) {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(
				R.layout.fpv_camerasetting_popwindow, null);
		this.mActivity = mActivity;
		// For a 1920×1080 landscape display the popup is 960 px wide and 720 px tall.
		int h = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		int w = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的宽
		this.setWidth(w/2);
		// 设置弹出窗体的高
		this.setHeight(h*2/3);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// With focusable and outside-touchable both set, a touch outside the popup dismisses it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.CameraPopWinAnimation);
		    findById();  
	        init();  
	        initTabLineWidth();  
		    setContentView(conentView);
	}
	
	
	/** 
     * 初始化ViewPager控件 
     */  
    private void findById() {  
        mPageVp = (ViewPager) conentView.findViewById(R.id.id_page_vp);  
        conentView.findViewById(R.id.id_tab_ll).setVisibility(View.VISIBLE);
        mTabLineIv = (ImageView) conentView.findViewById(R.id.id_tab_line_iv);
        mTabChatTv = (TextView) conentView.findViewById(R.id.id_tab_wb_tv);
        mTabFriendTv = (TextView) conentView.findViewById(R.id.id_tab_exposure_tv);
        mTabContactsTv = (TextView) conentView.findViewById(R.id.id_tab_fm_tv);
    }  
    
    
    /** 
     * 初始化ViewPager 
     */  
    private void init() {  
    	
        fragment_wb = new CameraFragment_WhiteBalance();
        
        fragment_exposure = new CameraFragment_Exposure();
        
        fragment_fm = new CameraFragment_FlickerMode();
      

        mFragmentList.add(fragment_wb);  
        mFragmentList.add(fragment_exposure);  
        mFragmentList.add(fragment_fm);  

        // The pages are built by the activity's support FragmentManager, so they are attached to
        // the host activity, not to the popup.
        mCameraFragmentAdapter = new CameraFragmentAdapter(mActivity.getSupportFragmentManager(), mFragmentList);  
        mPageVp.setAdapter(mCameraFragmentAdapter);  
        // 设置当前的Item，就是第一个  
        mPageVp.setCurrentItem(0);  
        // 设置ViewPager的页面监听器，为了页面切换的时候实现动画的效果  
        mPageVp.setOnPageChangeListener(new OnPageChangeListener() {  

            @Override  
            public void onPageScrollStateChanged(int arg0) {  
            }  

            @Override  
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
                // The cast assumes the underline's parent is a LinearLayout; any other parent
                // would throw ClassCastException here.
                LayoutParams lp = (LayoutParams) mTabLineIv.getLayoutParams();  
                // With screenWidth 540, one tab slot is 180 px. Swiping right from page 0 at
                // offset 0.5 gives a margin of 90. From page 1, position 0 at offset 0.25 means
                // dragging back toward page 0, which gives -0.75×180+180 = 45. Combinations not
                // listed here leave the margin unchanged.
                if (currentIndex == 0 && position == 0) {  
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex  
                            * (screenWidth / 3));  
                } else if (currentIndex == 1 && position == 0) {  
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex  
                            * (screenWidth / 3));  
                } else if (currentIndex == 1 && position == 1) {  
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex  
                            * (screenWidth / 3));  
                } else if (currentIndex == 2 && position == 1) {  
                    lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + currentIndex  
                            * (screenWidth / 3));  
                }  
                mTabLineIv.setLayoutParams(lp);  
            }  

            @Override  
            public void onPageSelected(int position) {  
                // All titles go black first, so only the chosen page's title ends up blue.
                resetTextView();  
                switch (position) {  
                case 0:  
                    mTabChatTv.setTextColor(Color.BLUE);  
                    break;  
                case 1:  
                    mTabFriendTv.setTextColor(Color.BLUE);  
                    break;  
                case 2:  
                    mTabContactsTv.setTextColor(Color.BLUE);  
                    break;  
                }  
                // Updated after recolouring, so later onPageScrolled calls measure from the newly
                // selected page.
                currentIndex = position;  
            }  
        });  
    }  
      
    /** 
     * 初始化动画，这个就是页卡滑动时，下面的横线也滚动的效果，在这里需要计算一些数据 
     */  
    private void initTabLineWidth() {  
        DisplayMetrics displayMetrics = new DisplayMetrics();  
        mActivity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);  
        // Popup width (half the display); the margin steps above use a third of it.
        screenWidth = displayMetrics.widthPixels / 2;  

        LayoutParams lp = (LayoutParams) mTabLineIv.getLayoutParams();  
        // Each tab has a third of the popup width; a 1080 px display gives 540/3 = 180 px.
        lp.width = screenWidth / 3; 
        mTabLineIv.setLayoutParams(lp);  
    }  

    
    /** 
     * 重置头标颜色 
     */  
    private void resetTextView() {  
        mTabChatTv.setTextColor(Color.BLACK);  
        mTabFriendTv.setTextColor(Color.BLACK);  
        mTabContactsTv.setTextColor(Color.BLACK);  
    } 
}
