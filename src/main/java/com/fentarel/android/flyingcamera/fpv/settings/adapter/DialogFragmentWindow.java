/*
 * Shows an untitled dialog with a transparent background that holds a three-page ViewPager of
 * camera settings (white balance, exposure and flicker mode), a row of three dots, and left and
 * right arrow buttons. onCreateView configures the window, binds the arrows, builds the pages
 * through init and sets up the dots; onStart then sizes and centres the window. The page listener
 * and the click handler share oldPosition: the listener updates the dots and arrow images, and the
 * click handler steps one page from it. An optional OnStateChangeListener hears when the dialog is
 * shown and when it pauses.
 */
package com.fentarel.android.flyingcamera.fpv.settings.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.CameraFragment_Exposure;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.CameraFragment_FlickerMode;
import com.fentarel.android.flyingcamera.fpv.settings.fragment.CameraFragment_WhiteBalance;

import java.util.ArrayList;
import java.util.List;

public class DialogFragmentWindow extends DialogFragment implements
			OnClickListener {

		private final static String TAG = "DialogFragmentWindow";

		View contentView;

		private ImageButton ic_fpv_camerasetting_left;
		private ImageButton ic_fpv_camerasetting_right;

		private ViewPager mPageVp;
		// 用来存放ViewPager下面表示位置的dots
		private ArrayList<View> dots;

		private Context mContext;

		private CameraFragment_WhiteBalance fragment_wb;
		private CameraFragment_Exposure fragment_exposure;
		private CameraFragment_FlickerMode fragment_fm;

		// 当前页卡编号
		private int oldPosition = 0;

		private CameraFragmentAdapter mCameraFragmentAdapter;

		List<Fragment> mFragmentList;

		private int title_id = 0;
		
		LinearLayout id_tab_wb_ll, id_tab_exposure_ll, id_tab_fm_ll;

		/**
		 * May be null; every use checks it first.
		 */
		private OnStateChangeListener mOnStateChangeListener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			contentView = inflater.inflate(
					R.layout.fpv_camerasetting_popwindow, container);
			// requestFeature only works before the window has content, so it is done here, while
			// the view is being built, rather than later.
			getDialog().getWindow().requestFeature(getDialog().getWindow().FEATURE_NO_TITLE);
			getDialog().getWindow().getAttributes().windowAnimations =R.style.CameraPopWinAnimation;
			
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			LayoutParams layoutParams = getDialog().getWindow().getAttributes();
			// Left gravity is set here, but onStart sets CENTER afterwards each time the dialog
			// starts, which overrides it.
			layoutParams.gravity = Gravity.LEFT;
			getDialog().getWindow().setAttributes(layoutParams);
			// A ColorDrawable of 0 is fully transparent, so only the inflated layout shows.
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
						
			// findById must run before init, because the page listener set up in init changes the
			// arrow buttons' backgrounds.
			findById();
			init();

			// The dots list is built after init. That works because only onPageSelected reads it,
			// after a page change. Dot 0 starts focused to match page 0.
			dots = new ArrayList<View>();
			dots.add(contentView.findViewById(R.id.dot_1));
			dots.add(contentView.findViewById(R.id.dot_2));
			dots.add(contentView.findViewById(R.id.dot_3));
			dots.get(0).setBackgroundResource(R.drawable.fpv_dot_focused);

			return contentView;
		}

		@Override
		public void show(FragmentManager manager, String tag) {
			// super.show commits the fragment transaction; the listener is told the dialog is
			// shown after that.
			super.show(manager, tag);
			Log.d(TAG, "DialogFragmentWindow show");
			if(mOnStateChangeListener!=null){
				mOnStateChangeListener.OnStateShow();
			}
		}

		@Override
		public void dismiss() {
			super.dismiss();
			Log.d(TAG, "DialogFragmentWindow onStop");
		}

		@Override
		public void onStop() {
			Log.d(TAG, "DialogFragmentWindow OnDismiss");
			super.onStop();
		}

		/**
		 * Reports a dismiss to the listener on every pause and moves back to the first page, but
		 * only when a listener is registered.
		 */
		@Override
		public void onPause() {
			Log.d(TAG, "DialogFragmentWindow onPause");
			if(mOnStateChangeListener!=null){
				mOnStateChangeListener.OnStateDismiss();
				mPageVp.setCurrentItem(0);
			}
			super.onPause();
		}

		/**
		 * The list order fixes the page index: 0 is white balance, 1 is exposure and 2 is flicker
		 * mode. Each call creates new fragments and overwrites the three fields.
		 */
		private List<Fragment> getFragments() {
			List<Fragment> fList = new ArrayList<Fragment>();
			fragment_wb = new CameraFragment_WhiteBalance();
			fragment_exposure = new CameraFragment_Exposure();
			fragment_fm = new CameraFragment_FlickerMode();
			fList.add(fragment_wb);
			fList.add(fragment_exposure);
			fList.add(fragment_fm);

			return fList;
		}

		private void findById() {

			mPageVp = (ViewPager) contentView.findViewById(R.id.id_page_vp);

			ic_fpv_camerasetting_left = (ImageButton) contentView.findViewById(R.id.ic_fpv_camerasetting_left);
			ic_fpv_camerasetting_right = (ImageButton) contentView.findViewById(R.id.ic_fpv_camerasetting_right);

			ic_fpv_camerasetting_left.setOnClickListener(this);
			ic_fpv_camerasetting_right.setOnClickListener(this);

		}

		private void init() {

			mPageVp = (ViewPager) contentView.findViewById(R.id.id_page_vp);
			mFragmentList = getFragments();
			mCameraFragmentAdapter = new CameraFragmentAdapter(
					getChildFragmentManager(), mFragmentList);
			mPageVp.setAdapter(mCameraFragmentAdapter);
			mPageVp.setCurrentItem(0);
			mPageVp.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					// While dragging, position is the page at the left edge, so title_id follows
					// the swipe before a page is selected.
					title_id = position;
				}

				@Override
				public void onPageSelected(int position) {

					// The old dot is reset before the new one is lit, and oldPosition is updated
					// afterwards, so onClick next steps from the new page.
					dots.get(oldPosition).setBackgroundResource(
							R.drawable.fpv_dot_normal);
					dots.get(position).setBackgroundResource(
							R.drawable.fpv_dot_focused); 
					oldPosition = position;
					title_id = position;
					// The arrow images show which directions are open: on page 0 the left arrow is
					// unselected, and on page 2 the right one is. Page 2 leaves the left arrow as
					// the previous page set it.
					switch (position) {
					case 0:
						ic_fpv_camerasetting_left.setBackgroundResource(R.drawable.fpv_ic_skyview_camera_setting_left_unselected);
						ic_fpv_camerasetting_right.setBackgroundResource(R.drawable.fpv_ic_skyview_camera_setting_right_selected);
						break;
					case 1:
						ic_fpv_camerasetting_left.setBackgroundResource(R.drawable.fpv_ic_skyview_camera_setting_left_selected);
						ic_fpv_camerasetting_right.setBackgroundResource(R.drawable.fpv_ic_skyview_camera_setting_right_selected);
						break;
					case 2:
						ic_fpv_camerasetting_right.setBackgroundResource(R.drawable.fpv_ic_skyview_camera_setting_right_unselected);
						break;
					}
				}
			});
		}

		/**
		 * The dialog is sized to 70% by 80% of the display each time it starts. At ROTATION_90 or
		 * ROTATION_270 on a 1920x1080 display this gives 1344 x 864. Other rotations take each size
		 * from the other screen axis.
		 */
		@Override
		public void onStart() {
			super.onStart();

			Dialog dialog = getDialog();
			if (dialog != null) {
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Example for the else branch: a 1080 x 1920 display gives a width of 1920 x 0.7 =
				// 1344 and a height of 1080 x 0.8 = 864.
				if (getActivity().getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_90
						|| getActivity().getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_270) {
					dialog.getWindow().setLayout((int) (dm.widthPixels * 0.7),
							(int) (dm.heightPixels * 0.8));
					dialog.getWindow().setGravity(Gravity.CENTER);
				} else {
					dialog.getWindow().setLayout((int) (dm.heightPixels * 0.7),
							(int) (dm.widthPixels * 0.8));
					dialog.getWindow().setGravity(Gravity.CENTER);
				}
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.ic_fpv_camerasetting_left:
				// Left moves back one page, but never below page 0.
				if (oldPosition > 0){
					mPageVp.setCurrentItem(oldPosition - 1);
				}
				break;

			case R.id.ic_fpv_camerasetting_right:
				// Right asks for the next page. From page 2 it asks for page 3, which ViewPager
				// clamps to the last page, so the view stays where it is.
				if (oldPosition <= 2){
					mPageVp.setCurrentItem(oldPosition + 1);
				}				
				break;
				
			default:
				break;
			}
		}
		
		/**
		 * Replaces any earlier listener; passing null stops the notifications.
		 */
		public void setOnStateChangeListener(OnStateChangeListener l) {
			mOnStateChangeListener = l;
		}

		/**
		 * OnStateShow is called after show, and OnStateDismiss is called from onPause.
		 */
		public interface OnStateChangeListener {
			void OnStateShow();
			void OnStateDismiss();
		}
	}
