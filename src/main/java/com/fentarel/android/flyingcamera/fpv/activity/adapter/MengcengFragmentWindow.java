/*
 * Shows a title-less, transparent, left-aligned dialog that pages through five fragments in a
 * ViewPager, with five dots marking the current page. init wires the pager, the back image and the
 * SharedPreferences flag before onCreateView builds the dots, and onStart sizes the window to the
 * display. Tapping the back image dismisses the dialog and stores the flag. Once the stored flag
 * reads true, the back image starts visible and the back key also dismisses. show and onPause
 * report to the OnNormalStateChangeListener, which must be set before show.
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
import android.util.Log;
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
import com.fentarel.android.flyingcamera.fpv.settings.adapter.NormalFragmentAdapter;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.NormalMengceng_fifth;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.NormalMengceng_first;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.NormalMengceng_fourth;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.NormalMengceng_second;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.NormalMengceng_third;

import java.util.ArrayList;
import java.util.List;

public class MengcengFragmentWindow extends DialogFragment {
    private ViewPager vp_normal_mengceng;
    private NormalFragmentAdapter mFragmentAdapter;
    private ImageView iv_mengceng_back;
    View view;
    /**
     * Size the fragment list reports, giving the pager far more positions than there are real
     * pages.
     */
    private static final int TOTAL_PAGE_COUNT = 1000;
    private static final int PAGE_COUNT = 5;
    private ArrayList<View> dots;
    /**
     * Virtual index of the last selected page, used to clear its dot on the next selection.
     */
    private int oldPosition = 0;
    private SharedPreferences normal_mengceng = null;
    private SharedPreferences.Editor normal_mengcengEditor = null;
    /**
     * isreadNormal copies the stored flag once in init and is not refreshed afterwards.
     */
    private boolean isreadNormal, isreadFPV;

    List<Fragment> mFragmentList;
    private OnNormalStateChangeListener mOnStateChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fpv_normal_mengceng, container);
        init();
        // requestFeature has to run before the dialog gets its content view, which DialogFragment
        // attaches only after onCreateView returns.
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

        // Only the first dot starts highlighted, matching the pager's start at index 0.
        dots.get(0).setBackgroundResource(R.drawable.fpv_xuanze1);

        getDialog().setCanceledOnTouchOutside(false);

        // Returning true swallows every key. The back key dismisses and rewinds only when the flag
        // was true at init, so until then the back image is the only way out, since outside
        // touches are ignored too.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isreadNormal) {
                    getDialog().dismiss();
                    vp_normal_mengceng.setCurrentItem(0);
                }
                if (keyCode == KeyEvent.KEYCODE_SEARCH && !isreadNormal) {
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
        // Runs right after super.show with no null check, so setOnNormalStateChangeListener must
        // be called first.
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
        // Fires on every pause, including when the host activity pauses with the dialog still
        // open, not only on dismissal.
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.OnStateDismiss();
        }
        super.onPause();
    }

    private void init() {
        vp_normal_mengceng = (ViewPager) view.findViewById(R.id.vp_normal_mengceng);
        iv_mengceng_back = (ImageView) view.findViewById(R.id.iv_mengceng_back);
        mFragmentList = getFragments();
        mFragmentAdapter = new NormalFragmentAdapter(getChildFragmentManager(), mFragmentList);
        vp_normal_mengceng.setAdapter(mFragmentAdapter);
        // This happens before the page listener exists, which matters because dots is only built
        // after init returns.
        vp_normal_mengceng.setCurrentItem(0);
        iv_mengceng_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                vp_normal_mengceng.setCurrentItem(0);
                iv_mengceng_back.setVisibility(View.VISIBLE);
                // commit writes the flag synchronously. isreadNormal is not updated here, so in
                // this instance the back key still does nothing until a new view runs init.
                normal_mengcengEditor.putBoolean("normal_mengceng_back", true);
                normal_mengcengEditor.commit();
            }
        });
        vp_normal_mengceng.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots are indexed by virtual position modulo five. For example, moving from
                // position 6 to 7 resets dot 1 and highlights dot 2.
                dots.get(oldPosition % 5).setBackgroundResource(R.drawable.fpv_xuanze);
                dots.get(position % 5).setBackgroundResource(R.drawable.fpv_xuanze1);
                oldPosition = position;

                // Compares the raw index, so reaching page 4 reveals the back image but later
                // cycles such as 9 or 14 do not.
                if (position == 4) {
                    iv_mengceng_back.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        normal_mengceng = getActivity().getSharedPreferences("NormalMengceng", Activity.MODE_PRIVATE);
        normal_mengcengEditor = normal_mengceng.edit();
        isreadNormal = normal_mengceng.getBoolean("normal_mengceng_back", false);
        Log.i("devtag", "Normal--" + isreadNormal + "--FPV" + isreadFPV);
        if (isreadNormal)
            iv_mengceng_back.setVisibility(View.VISIBLE);
    }

    // Pages repeat cyclically over a large virtual count
    private List<Fragment> getFragments() {
        // An empty ArrayList whose get and size are overridden, so it stores no fragments. Each
        // get builds a fresh fragment from index modulo five; for example, index 7 gives 7 % 5 =
        // 2, which is a NormalMengceng_third.
        List<Fragment> fList = new ArrayList<Fragment>() {
            @Override
            public Fragment get(int index) {
                int position = index % PAGE_COUNT;
                return position == 0 ? new NormalMengceng_first()
                        : (position == 1 ? new NormalMengceng_second()
                        : (position == 2 ? new NormalMengceng_third()
                        : (position == 3 ? new NormalMengceng_fourth() : new NormalMengceng_fifth())));
            }

            @Override
            public int size() {
                return TOTAL_PAGE_COUNT;
            }
        };
        return fList;
    }

    public void setOnNormalStateChangeListener(OnNormalStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    /**
     * Visibility callbacks: OnStateShow runs from show and OnStateDismiss from onPause.
     */
    public interface OnNormalStateChangeListener {
        public void OnStateShow();

        public void OnStateDismiss();
    }
}
