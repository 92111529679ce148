/*
 * Shows one of several paged onboarding guides, chosen by the "guide" argument, with dot
 * indicators and a close button that hands control back to HomePageActivity. onActivityCreated
 * runs its steps in a fixed order. updateGuideType sets the page count and layout-name prefix that
 * the later steps read. initFirstShowValue loads the per-guide first-show flags, which
 * initViewPager then uses to hide the close button and block Back. initIndicator comes last
 * because it attaches the dots to the close button's parent. Pages repeat modulo the page count,
 * and the page listener moves the indicator, records mCurrentPageIndex and, on the last page,
 * restores the close button and Back.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseFragment;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;

/**
 * 添加新手引导的时候需要修改:
 * 1.修改MODE的类型
 * 2.修改GUIDE_TYPE的值
 * 3.修改GUIDE_NUMS的值
 * 4.添加修改模式的第一次显示标志变量并且在initFirstShowValue()进行初始化操作
 * 5.在showOrHideImageClose()方法中,添加对应模式的Boolean变量的判断处理，以及相应的标志变量进行重置
 * 6.在instantiateItem()中添加itemId的设置。
 *
 */
public class GuideFragment extends BaseFragment{
    /**
     * Close button; its parent must be a RelativeLayout, because initIndicator casts it to one and
     * adds the dot row there.
     */
    private ImageView iv_guide_close;
    private ViewPager vp_pager;
    /**
     * Built in code by initIndicator with one child per page, so child index i matches page index
     * i in setIndicatorSelectedStatus.
     */
    private LinearLayout mIndicatorLayout;



    /**
     * Page count of the active guide; the 9 only survives if the "guide" argument matches none of
     * the cases in updateGuideType, and then it pairs with the selfie prefix below.
     */
    private int GUIDE_NUMS = 9;//当前新手引导页一共的个数
    /**
     * Layout-name prefix: page n of the guide is the layout resource named prefix + n, e.g.
     * fragment_guide_selfie_step0 for the first page.
     */
    private String GUIDE_TYPE = "fragment_guide_selfie_step";

    /**
     * One flag per guide, true until that guide has been opened once; loaded from shared
     * preferences in initFirstShowValue and cleared and written back in showOrHideImageClose. The
     * take-step guide uses isFirstShowTaskPage, and the status guide has no flag.
     */
    private boolean isFirstShowTaskPage = true;
    private boolean isFirstShowPilot = true;
    private boolean isFirstShowSelfie = true;
    private boolean isFirstShowOrbitMe = true;
    private boolean isFirstShowOrbitPoi = true;
    private boolean isFirstShowJourney = true;
    private boolean isFirstShowFollow = true ;

    /**
     * Overwritten from the arguments; values 0 to 7 select a guide in updateGuideType.
     */
    private int mGuideType = 0;//新手引导类型
    /**
     * Overwritten from the arguments; only 1200 and 2000 change anything, and only on page 10 of
     * the pilot guide in instantiateItem.
     */
    private int mMode = 2000;//主要处理在飞行模式种还是配置中


    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_guide);
    }

    @Override
    protected void init() {

    }

    /**
     * Each read defaults to true, so a guide that was never opened counts as first-show.
     */
    private void initFirstShowValue() {
        isFirstShowTaskPage = (boolean) SharedPreferencesUtil.get(mContext,"guide_task_page",true);
        isFirstShowPilot = (boolean) SharedPreferencesUtil.get(mContext,"guide_pilot",true);
        isFirstShowSelfie = (boolean) SharedPreferencesUtil.get(mContext,"guide_selfie",true);
        isFirstShowOrbitMe = (boolean) SharedPreferencesUtil.get(mContext,"guide_orbit_me",true);
        isFirstShowOrbitPoi = (boolean) SharedPreferencesUtil.get(mContext,"guide_orbit_poi",true);
        isFirstShowJourney = (boolean) SharedPreferencesUtil.get(mContext,"guide_journey",true);
        isFirstShowFollow = (boolean) SharedPreferencesUtil.get(mContext,"guide_follow_me",true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments bundle must be set; missing keys fall back to guide 1 (selfie) and mode
        // 1200.
        Bundle bundle = getArguments();
        mGuideType = bundle.getInt("guide", 1);
        mMode = bundle.getInt("mode", 1200);
        updateGuideType();
        initFirstShowValue();
        initViewPager();
        initIndicator();
        initGestureDetector();
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(getActivity(),onGestureListener);
    }

    private static final int GESTURE_FLING_RIGHT = 0 ;
    private static final int GESTURE_FLIING_LEFT = 1 ;

    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onFling(MotionEvent e1,
                               MotionEvent e2, float velocityX, float velocityY) {
            // A positive x means the finger moved right between the down event e1 and the up event
            // e2; any other fling goes to the left branch.
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();

            if (x > 0) {
                // mCurrentPageIndex stays -1 until the first onPageSelected, so a right fling
                // before any page change never closes the guide.
                if(mCurrentPageIndex == GUIDE_NUMS - 1){//只有在最后一页才能进行手势关闭。
                    doGestureAction(GESTURE_FLING_RIGHT);//这里就可以执行向右滑动关闭的动作了。
                }
            } else {
                doGestureAction(GESTURE_FLIING_LEFT);
            }
            // Returns true in both branches, so every fling is reported as consumed.
            return true;
        }

    };
    private GestureDetector mGestureDetector;

    /**
     * Only GESTURE_FLING_RIGHT has a case; any other action, including a left fling, does nothing
     * here.
     */
    private void doGestureAction(int action){
        switch (action){
            case GESTURE_FLING_RIGHT:
                // Closes the guide by sending a Back key press with a null event to
                // HomePageActivity, the same path the close button uses.
                if(__AssertUI__()){
                    ((HomePageActivity)getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK,null);
                }
                break;
        }
    }

    /**
     * Sets page count and prefix together; the count must equal the number of layouts named
     * prefix0 up to prefix(count-1), since instantiateItem resolves every index below the count.
     * Unmatched types keep the field defaults.
     */
    private void updateGuideType() {
        switch (mGuideType){
            case 0:
                GUIDE_NUMS = 7;
                GUIDE_TYPE = "fragment_guide_take_step";
                break;
            case 1:
                GUIDE_NUMS = 11;
                GUIDE_TYPE = "fragment_guide_selfie_step";
                break;
            case 2:
                GUIDE_NUMS = 13;
                GUIDE_TYPE = "fragment_guide_orbitme_step";
                break;
            case 3:
                GUIDE_NUMS = 5;
                GUIDE_TYPE = "fragment_guide_orbitpoi_step";
                break;
            case 4:
                GUIDE_NUMS = 11;
                GUIDE_TYPE = "fragment_guide_journey_step";
                break;
            case 5:
                GUIDE_NUMS = 15;
                GUIDE_TYPE = "fragment_guide_followme_step";
                break;
            case 6:
                GUIDE_NUMS = 12;
                GUIDE_TYPE = "fragment_guide_pilot_step";
                break;
            case 7:
                GUIDE_NUMS = 5;
                GUIDE_TYPE = "fragment_guide_status_step";
                break;
        }
    }

    private void initIndicator() {
        mIndicatorLayout = new LinearLayout(getActivity());
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Dot 0 starts enabled because the pager opens on page 0; each dot gets a 40 px right
        // margin.
        for(int i = 0 ; i < GUIDE_NUMS ; i ++){
            ImageView imageView = new ImageView(getActivity());
            if(i == 0){
                imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
            }else{
                imageView.setImageResource(R.drawable.com_viewpager_indicator_disable);
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(0,0,40,0);
            mIndicatorLayout.addView(imageView,param);
        }

        // The dot row is centred horizontally, 50 px above the bottom edge of the close button's
        // parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0,0,0,50);
        RelativeLayout parent = (RelativeLayout) iv_guide_close.getParent();
        parent.addView(mIndicatorLayout,params);
    }

    private void initViewPager() {
        iv_guide_close = (ImageView) getView(R.id.iv_guide_close);
        // Runs before the pager is set up, so on a guide's first showing the close button is
        // already hidden and Back blocked before any page appears.
        showOrHideImageClose(GUIDE_TYPE);
        vp_pager = (ViewPager) getView(R.id.vp_pager);
        GuideAdapter guideAdapter = new GuideAdapter();
        vp_pager.setAdapter(guideAdapter);
        // The page listener is attached after this call, so no onPageSelected fires for page 0;
        // the indicator's first state comes from initIndicator instead.
        vp_pager.setCurrentItem(0);
        iv_guide_close.setOnClickListener(this);
        vp_pager.setOnPageChangeListener(new MyOnPagerChangeListener());
    }

    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions keep growing past the page count, so they are reduced modulo GUIDE_NUMS;
            // with 7 pages, position 9 selects dot 2.
            int i = position % GUIDE_NUMS;
            setIndicatorSelectedStatus(i);
            mCurrentPageIndex = i;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state){
                case ViewPager.SCROLL_STATE_IDLE:
                    // Compares the raw pager position, so from the last page onward, including
                    // after wrapping past it, every idle state shows the close button; with 11
                    // pages, any position from 10 up qualifies.
                    if(vp_pager.getCurrentItem() >= GUIDE_NUMS - 1){
                        iv_guide_close.setVisibility(View.VISIBLE);//当滚动到最后一个页面的时候，出现关闭按钮
                        if(__AssertUI__()){//恢复物理back键的点击
                            ((HomePageActivity)getActivity()).setBackKeyEnable(true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Passes touches to mGestureDetector, which exists only after initGestureDetector has run, and
     * returns whether the detector consumed the event.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return mGestureDetector.onTouchEvent(event);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_guide_close:
                // Same exit as the right fling on the last page: a Back key press forwarded to
                // HomePageActivity.
                if(__AssertUI__()){
                    ((HomePageActivity)getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK,null);
                }
                break;
        }
    }

    private class GuideAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // Reports Integer.MAX_VALUE pages so swiping forward never ends; instantiateItem folds
            // each position back onto a real page. The pager starts at 0, so there is nothing to
            // the left of the first page.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Resolves the layout by name: with prefix fragment_guide_take_step and 7 pages,
            // position 9 inflates fragment_guide_take_step2. getIdentifier returns 0 for an
            // unknown name, so every prefix+index layout must exist.
            int itemId = mContext.getResources().getIdentifier(GUIDE_TYPE + position%GUIDE_NUMS,"layout",mContext.getPackageName());
            View rootView = LayoutInflater.from(mContext).inflate(itemId,container,false);
            // destroyItem later removes this same view object, and isViewFromObject matches page
            // and view by identity.
            container.addView(rootView,0);
            if(GUIDE_TYPE.equals("fragment_guide_pilot_step")){
                if((position%GUIDE_NUMS == 10)){//根据当前模式控制该页显示降落还是返航的内容
                    ImageButton bt_land = (ImageButton) rootView.findViewById(R.id.bt_land);
                    ImageButton bt_go_home = (ImageButton) rootView.findViewById(R.id.bt_go_home);
                    TextView tv_tips_title = (TextView) rootView.findViewById(R.id.tv_tips_title);
                    TextView tv_tips_content = (TextView) rootView.findViewById(R.id.tv_tips_content);
                    // Index 10 is the 11th of the pilot guide's 12 pages. Mode 1200 shows the
                    // go-home button with the step 11 texts, 2000 shows the land button with the
                    // step 12 texts, and any other mode leaves the page as inflated.
                    switch (mMode){
                        case 1200:
                            bt_land.setVisibility(View.INVISIBLE);
                            bt_go_home.setVisibility(View.VISIBLE);
                            tv_tips_title.setText(R.string.guide_pilot_step11_title);
                            tv_tips_content.setText(R.string.guide_pilot_step11_content);
                            break;
                        case 2000:
                            bt_land.setVisibility(View.VISIBLE);
                            bt_go_home.setVisibility(View.INVISIBLE);
                            tv_tips_title.setText(R.string.guide_pilot_step12_title);
                            tv_tips_content.setText(R.string.guide_pilot_step12_content);
                            break;
                    }
                }
            }
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Walks all GUIDE_NUMS dots and enables only the selected one; selectedIndex must be below
     * GUIDE_NUMS, which the modulo in onPageSelected guarantees.
     */
    private void setIndicatorSelectedStatus(int selectedIndex) {
        for(int i = 0 ; i < GUIDE_NUMS ; i ++){
            ImageView imageView = (ImageView) mIndicatorLayout.getChildAt(i);
            if(i == selectedIndex){
                imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
            }else{
                imageView.setImageResource(R.drawable.com_viewpager_indicator_disable);
            }
        }

    }

    /**
     * Last selected page reduced modulo GUIDE_NUMS; -1 until the first page change.
     */
    private int mCurrentPageIndex = -1;
    /**
     * 首次进入某个新手引导的时候，隐藏关闭按钮并禁用back键，直到滚动到最后一页
     */
    public void showOrHideImageClose(String guideType){
        // The flag is cleared and persisted as soon as the guide opens, not when it is finished,
        // so a guide left early shows its close button the next time. The status guide and
        // unmatched types leave the button and Back untouched.
        switch (guideType){
            case "fragment_guide_take_step":
                if(isFirstShowTaskPage){
                    iv_guide_close.setVisibility(View.INVISIBLE);
                    isFirstShowTaskPage = false;
                    SharedPreferencesUtil.put(mContext,"guide_task_page",isFirstShowTaskPage);
                    disableBackkey();
                }
                break;
            case "fragment_guide_pilot_step":
                if(isFirstShowPilot){
                    iv_guide_close.setVisibility(View.INVISIBLE);
                    isFirstShowPilot = false;
                    SharedPreferencesUtil.put(mContext,"guide_pilot",isFirstShowPilot);
                    disableBackkey();
                }
                break;
            case "fragment_guide_selfie_step":
                if(isFirstShowSelfie){
                    iv_guide_close.setVisibility(View.INVISIBLE);
                    isFirstShowSelfie = false;
                    SharedPreferencesUtil.put(mContext,"guide_selfie",isFirstShowSelfie);
                    disableBackkey();
                }
                break;
            case "fragment_guide_orbitme_step":
                if(isFirstShowOrbitMe){
                    iv_guide_close.setVisibility(View.INVISIBLE);
                    isFirstShowOrbitMe = false;
                    SharedPreferencesUtil.put(mContext,"guide_orbit_me",isFirstShowOrbitMe);
                    disableBackkey();
                }
                break;
            case "fragment_guide_orbitpoi_step":
                if(isFirstShowOrbitPoi){
                    iv_guide_close.setVisibility(View.INVISIBLE);
                    isFirstShowOrbitPoi = false;
                    SharedPreferencesUtil.put(mContext,"guide_orbit_poi",isFirstShowOrbitPoi);
                    disableBackkey();

                }
                break;
            case "fragment_guide_journey_step":
                if(isFirstShowJourney){
                    iv_guide_close.setVisibility(View.INVISIBLE);
                    isFirstShowJourney = false;
                    SharedPreferencesUtil.put(mContext,"guide_journey",isFirstShowJourney);
                    disableBackkey();

                }
                break;
            case "fragment_guide_followme_step":
                if(isFirstShowFollow){
                    iv_guide_close.setVisibility(View.INVISIBLE);
                    isFirstShowFollow = false;
                    SharedPreferencesUtil.put(mContext,"guide_follow_me",isFirstShowFollow);
                    disableBackkey();

                }
                break;
        }
    }

    /**
     * Back stays disabled until onPageScrollStateChanged enables it again when the pager settles
     * on the last page.
     */
    private void disableBackkey() {
        if(__AssertUI__()){
            ((HomePageActivity)getActivity()).setBackKeyEnable(false);
        }
    }

}
