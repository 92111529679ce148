/*
 * Presents a left-aligned, transparent, title-less dialog whose ViewPager cycles through six
 * fragments, with six dots tracking the selected page. init sets up the pager and the back image
 * and reads the ModeMengceng preference, and onCreateView adds the dots afterwards. onStart then
 * widens the window to the display. The back image dismisses, rewinds the pager to index 0 and
 * stores true under mode_mengceng. When that value is already true at init, the back image shows
 * from the start and the back key dismisses too.
 */
package com.fentarel.android.flyingcamera.fpv.activity.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.settings.adapter.ModeFragmentAdapter;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.ModeMengceng_fifth;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.ModeMengceng_first;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.ModeMengceng_fourth;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.ModeMengceng_second;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.ModeMengceng_sixth;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.ModeMengceng_third;

import java.util.ArrayList;
import java.util.List;

public class ModeMengcengFragmentWindow extends DialogFragment {
    private ViewPager vp_mode_normal_mengceng;
    private ModeFragmentAdapter mFragmentAdapter;
    private ImageView iv_mode_mengceng_back;
    View view;
    /**
     * Every modulo on pager positions and the last-page check use this value, so it must agree
     * with the six dots and the six fragment branches.
     */
    private static final int PAGE_COUNT = 6;
    /**
     * Size the fragment list claims, giving the pager many more virtual positions than real pages.
     */
    private static final int TOTAL_PAGE_COUNT = 1000;
    private ArrayList<View> dots;
    private int oldPosition = 0;
    private SharedPreferences mode_mengceng = null;
    private SharedPreferences.Editor mode_mengcengEditor = null;
    /**
     * Read once in init, and it keeps that value even after the back-image click stores true.
     */
    private boolean isread = false;

    List<Fragment> mFragmentList;
    private OnModeStateChangeListener mOnStateChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fpv_mode_mengceng, container);
        init();
        // Must come before the dialog's content view, which DialogFragment sets after onCreateView
        // returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.CameraPopWinAnimation; // 设置窗口弹出动画
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.LEFT;
        getDialog().getWindow().setAttributes(layoutParams);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dots = new ArrayList<>();
        dots.add(view.findViewById(R.id.dot_11));
        dots.add(view.findViewById(R.id.dot_22));
        dots.add(view.findViewById(R.id.dot_33));
        dots.add(view.findViewById(R.id.dot_44));
        dots.add(view.findViewById(R.id.dot_55));
        dots.add(view.findViewById(R.id.dot_66));
        // Highlights dot 0 to match the pager's starting index; later changes come from the page
        // listener.
        dots.get(0).setBackgroundResource(R.drawable.fpv_xuanze1);

        getDialog().setCanceledOnTouchOutside(false);


        // Returning true swallows every key. The back key closes the dialog and resets to index 0
        // only if isread was true at init. Otherwise, with outside touches also disabled, the back
        // image is the only way to close it.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isread) {
                    getDialog().dismiss();
                    vp_mode_normal_mengceng.setCurrentItem(0);
                }
                if (keyCode == KeyEvent.KEYCODE_SEARCH && !isread) {
                }

                return true;
            }
        });
        return view;
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // No null check, so setOnModeStateChangeListener has to be called before show.
        mOnStateChangeListener.OnStateShow();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int orientation = getActivity().getWindowManager().getDefaultDisplay().getOrientation();
            // At ROTATION_90 or ROTATION_270 the width is the current widthPixels, otherwise
            // heightPixels. For example, a display reporting 1080x1920 at ROTATION_0 gets a 1920 px
            // wide dialog.
            if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
                dialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(dm.heightPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Fires on any pause, such as the host activity going to the background with the dialog
        // still showing, not just on dismissal.
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.OnStateDismiss();
        }
        super.onPause();
    }

    private void init() {
        vp_mode_normal_mengceng = (ViewPager) view.findViewById(R.id.vp_mode_normal_mengceng);
        iv_mode_mengceng_back = (ImageView) view.findViewById(R.id.iv_mode_mengceng_back);
        mFragmentList = getFragments();
        mFragmentAdapter = new ModeFragmentAdapter(getChildFragmentManager(), mFragmentList);
        vp_mode_normal_mengceng.setAdapter(mFragmentAdapter);
        // Runs before the page listener is attached, while dots is still null; dots is filled only
        // after init returns.
        vp_mode_normal_mengceng.setCurrentItem(0);
        iv_mode_mengceng_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                vp_mode_normal_mengceng.setCurrentItem(0);
                iv_mode_mengceng_back.setVisibility(View.VISIBLE);
                // Each click fetches the preferences and makes a new editor. commit writes true
                // synchronously, but isread keeps its old value until a new view runs init.
                mode_mengceng = getActivity().getSharedPreferences("ModeMengceng", Activity.MODE_PRIVATE);
                mode_mengcengEditor = mode_mengceng.edit();
                mode_mengcengEditor.putBoolean("mode_mengceng", true).commit();
            }
        });
        vp_mode_normal_mengceng.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are reduced modulo six. For example, going from 11 to 12 clears dot 5
                // (11 % 6) and highlights dot 0 (12 % 6).
                dots.get(oldPosition % PAGE_COUNT).setBackgroundResource(R.drawable.fpv_xuanze);
                dots.get(position % PAGE_COUNT).setBackgroundResource(R.drawable.fpv_xuanze1);
                oldPosition = position;

                // Matches only the raw index 5, so the back image appears on the first pass
                // through the last page but not at 11 or 17.
                if (position == PAGE_COUNT - 1) {
                    iv_mode_mengceng_back.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mode_mengceng = getActivity().getSharedPreferences("ModeMengceng", Activity.MODE_PRIVATE);
        isread = mode_mengceng.getBoolean("mode_mengceng", false);
        if (isread)
            iv_mode_mengceng_back.setVisibility(View.VISIBLE);
    }

    // Pages repeat cyclically over a large virtual count
    private List<Fragment> getFragments() {
        // Nothing is stored in this list. get creates a new fragment on every call from index
        // modulo six, and size is fixed.
        List<Fragment> fList = new ArrayList<Fragment>() {
            @Override
            public Fragment get(int index) {
                int position = index % PAGE_COUNT;
                // Branch order differs from the class names: index 0 gives ModeMengceng_fifth, 2
                // gives first and 4 gives third, while 1, 3 and 5 give second, fourth and sixth.
                // For example, index 8 is 8 % 6 = 2, so it yields ModeMengceng_first.
                return position == 0 ? new ModeMengceng_fifth()
                        :
                        (position == 1 ? new ModeMengceng_second()
                                : (position == 2 ? new ModeMengceng_first()
                                : (position == 3 ? new ModeMengceng_fourth()
                                : (position == 4 ? new ModeMengceng_third() : new ModeMengceng_sixth()))));
            }

            @Override
            public int size() {
                return TOTAL_PAGE_COUNT;
            }
        };
        return fList;
    }

    public void setOnModeStateChangeListener(OnModeStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    /**
     * Visibility notifications: OnStateShow after show, and OnStateDismiss from onPause.
     */
    public interface OnModeStateChangeListener {
        public void OnStateShow();

        public void OnStateDismiss();
    }
}
