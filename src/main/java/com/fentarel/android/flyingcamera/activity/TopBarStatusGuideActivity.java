/*
 * A full-screen guide whose ViewPager pages are inflated by name, GUIDE_TYPE followed by the page
 * position. A row of indicator dots is added beneath the pages. The activity finishes on the close
 * icon, or when the user drags toward the next page while already on the last page. A right-moving
 * fling on the last page also finishes it. GUIDE_NUMS and GUIDE_TYPE are shared by the adapter,
 * the indicator and the last-page checks. init builds the pager first, because the indicator is
 * attached to the close icon's parent.
 */
package com.fentarel.android.flyingcamera.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.library.ProgressDialog;

public class TopBarStatusGuideActivity extends BaseActivity
{
    /**
     * The page count. The indicator row is built once from its value at init time, so it must not
     * change after init without rebuilding the row.
     */
    private int GUIDE_NUMS = 5;

    /**
     * The layout name prefix; page n inflates the layout named prefix plus n, for example
     * fragment_guide_status_step0 through fragment_guide_status_step4 with the defaults.
     */
    private String GUIDE_TYPE = "fragment_guide_status_step";
    private GestureDetector mGestureDetector;
    private static final int GESTURE_FLING_RIGHT = 0;
    private static final int GESTURE_FLIING_LEFT = 1;

    private ImageView iv_guide_close;
    private int mGuideType = 0;

    private ViewPager vp_pager;

    private LinearLayout mIndicatorLayout;

    @Override
    protected void setContainer()
    {
        setContentView(R.layout.fragment_guide);
    }

    @Override
    protected boolean isApplyEventBus()
    {
        return false;
    }

    @Override
    protected void setListener()
    {
    }

    @Override
    protected void init()
    {
        initViewPager();
        initIndicator();
        initGestureDetector();
    }

    private void initGestureDetector()
    {
        mGestureDetector = new GestureDetector(getApplicationContext(),onGestureListener);
    }

    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY)
        {
            // A positive x means the finger moved right. That finishes only when mCurrentPageIndex
            // is the last page. mCurrentPageIndex stays -1 until a page is first selected, so a
            // fling before any page change never finishes. A leftward or zero-x fling sends
            // GESTURE_FLIING_LEFT, which doGestureAction ignores.
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            if (x > 0)
            {
                if (mCurrentPageIndex == GUIDE_NUMS - 1)
                {
                doGestureAction(GESTURE_FLING_RIGHT);
                }
            } else
            {
                doGestureAction(GESTURE_FLIING_LEFT);
            }
            return true;
        }
    };

    private void doGestureAction(int action)
    {
        // Only GESTURE_FLING_RIGHT has an effect.
        switch (action)
        {
            case GESTURE_FLING_RIGHT:
                finish();
                break;

            default:
                break;
        }
    }

    private void updateGuideType()
    {
        // Maps mGuideType 0 to 7 to a page count and layout prefix; for example, 2 gives 13 pages
        // from fragment_guide_orbitme_step0 to fragment_guide_orbitme_step12. Any other value
        // leaves both unchanged.
        switch (mGuideType)
        {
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
                GUIDE_NUMS = 13;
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
            default:
                break;
        }
    }

    private void initIndicator()
    {
        mIndicatorLayout = new LinearLayout(this);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Adds one dot per page, with the first dot enabled to match the initial page 0. The
        // 40-pixel right margin spaces the dots.
        for (int i = 0;i < GUIDE_NUMS;i++)
        {
            ImageView imageView = new ImageView(this);
            if (i == 0)
            {
                imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
            } else
            {
                imageView.setImageResource(R.drawable.com_viewpager_indicator_disable);
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(0,0,40,0);
            mIndicatorLayout.addView(imageView,param);
        }
        // The row sits centered 100 pixels above the bottom edge. The cast assumes the close
        // icon's parent is a RelativeLayout, and otherwise throws ClassCastException.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);// 水平对齐；在其中居中
        params.setMargins(0,0,0,100);
        RelativeLayout parent = (RelativeLayout) iv_guide_close.getParent(); // 获取父容器，这里是RelativeLayout
        parent.addView(mIndicatorLayout,params);
    }

    private void initViewPager()
    {
        iv_guide_close = getView(R.id.iv_guide_close);
        vp_pager = getView(R.id.vp_pager);
        GuideAdapter guideAdapter = new GuideAdapter();
        vp_pager.setAdapter(guideAdapter);
        // The page-change listener is attached after this call, so no onPageSelected fires for
        // page 0 and mCurrentPageIndex stays -1.
        vp_pager.setCurrentItem(0);
        iv_guide_close.setOnClickListener(this);
        vp_pager.setOnPageChangeListener(new MyOnPagerChangeListener());
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_guide_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onEventComing(EventCenter eventCenter)
    {
    }

    private class GuideAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return GUIDE_NUMS;
        }

        @Override
        public boolean isViewFromObject(View view,Object object)
        {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container,int position)
        {
            // getIdentifier returns 0 when no layout has the built name, and inflating id 0 then
            // throws a resource-not-found error. The names must therefore exist for every position
            // below GUIDE_NUMS.
            int id = mContext.getResources()
                    .getIdentifier(GUIDE_TYPE + position,"layout",mContext.getPackageName());
            View view = LayoutInflater.from(mContext).inflate(id,container,false);
            container.addView(view,0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container,int position,Object object)
        {
            container.removeView((View) object);
        }
    }

    private class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // On the last page, a drag that cannot move the pager goes from DRAGGING, which clears
            // mIsScrolled, straight to IDLE, so the activity finishes. Arriving on the last page
            // by a swipe passes through SETTLING, which sets the flag, so the activity stays open.
            switch (state)
            {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (vp_pager.getCurrentItem() == GUIDE_NUMS - 1
                            && !mIsScrolled)
                    {
                        finish();
                    }
                    mIsScrolled = true;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING: // 手指正在拖拽状态
                    mIsScrolled = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING: // 手指抬起状态
                    mIsScrolled = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position,float positionOffset,
                int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            // Updates the dots and records the index that the fling handler compares against the
            // last page.
            setIndicatorSelectedStatus(position);
            mCurrentPageIndex = position;
        }
    }

    private class MyOnTouchListener implements View.OnTouchListener
    {

        @Override
        public boolean onTouch(View v,MotionEvent event)
        {
            // Passes raw touches to the gesture detector so that onFling can run.
            return mGestureDetector.onTouchEvent(event);
        }
    }


    private void setIndicatorSelectedStatus(int selectedIndex)
    {
        // Every dot is reset on each call, so exactly one stays enabled when selectedIndex is in
        // range.
        for (int i = 0;i < GUIDE_NUMS;i++)
        {
            ImageView imageView = (ImageView) mIndicatorLayout.getChildAt(i);
            if (i == selectedIndex)
            {
                imageView.setImageResource(R.drawable.com_viewpager_indicator_enable);
            } else
            {
                imageView.setImageResource(R.drawable.com_viewpager_indicator_disable);
            }
        }
    }

    private int mCurrentPageIndex = -1;
    private boolean mIsScrolled = false;

    @Override
    protected void addActivity()
    {
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog()
    {
        mProgressDialog = new ProgressDialog(this);
    }
}
