/*
 * Hosts either the OriginalVideo or the PartVideo fragment in R.id.fragment_place and swaps
 * between them when the SegmentControl reports a tab index. currentTabIndex records which fragment
 * is shown, and both the swap check and onResume read it. A fragment can call ToggleNextButton to
 * show the next button, which then opens VideoMergeActivity with the given paths. initView, run
 * through init, must come before setListener, because setListener uses the views it finds.
 */
package com.fentarel.android.flyingcamera.video;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.library.SegmentControl;

public class VideoEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 0 stands for OriginalVideo and 1 for PartVideo.
	 */
	private int currentTabIndex = 0;
	private OriginalVideo mOriginalVideo;
	private PartVideo mPartVideo;
	private ImageView iv_back;
	private Button mNext;
	private SegmentControl sc_control;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOriginalVideo = new OriginalVideo();
		mPartVideo = new PartVideo();
		// After recreation the fragment manager has already restored the fragment that was shown.
		// That fragment is reused in place of the new instance, and the index is set to 1 if it is
		// PartVideo.
		if (savedInstanceState == null) {
			initFragment();
		} else {
			Fragment shown = getFragmentManager().findFragmentById(R.id.fragment_place);
			if (shown instanceof OriginalVideo) {
				mOriginalVideo = (OriginalVideo) shown;
			} else if (shown instanceof PartVideo) {
				mPartVideo = (PartVideo) shown;
				currentTabIndex = 1;
			}
		}
	}
	private void initView() {
		mNext = (Button)findViewById(R.id.next);
		iv_back = (ImageView)findViewById(R.id.iv_finish);
		sc_control = (SegmentControl) findViewById(R.id.sc_control);
	}
	
	/**
	 * Each call replaces the listener, so a tap sends the parts from the latest call as the
	 * "paths" extra. mNext must already be set.
	 */
	public void ToggleNextButton(int visibleflag,final String[] parts){
		mNext.setVisibility(visibleflag);
		mNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mergeIntent = new Intent(VideoEditActivity.this,VideoMergeActivity.class);
				mergeIntent.putExtra("paths", parts);
				startActivity(mergeIntent);
			}
			
		});
	}
	

	private void initFragment(){
		getFragmentManager()
		.beginTransaction()
		.add(R.id.fragment_place, mOriginalVideo)
		.commit();
	}

	private void setSelectionTabIndex(int index){	
		// Tapping the tab that is already shown commits nothing. For example, on tab 0, index 1
		// puts mPartVideo in the container and stores 1; tapping 1 again does nothing.
		if(index!= currentTabIndex){			
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			switch (index) {
			case 0:
				ft.replace(R.id.fragment_place,mOriginalVideo);
				break;

			case 1:
				ft.replace(R.id.fragment_place,mPartVideo);
				break;
			default:
				break;
			}
			ft.commit();	
		}

		currentTabIndex = index;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the part tab, every resume clears mPartVideo's selection and commits it into the
		// container again.
		if (currentTabIndex == 1) {
			if (mPartVideo != null) {
				mPartVideo.deSelect();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment_place,mPartVideo);
				transaction.commit();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_finish:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.video_edit_main);
	}
	@Override
	protected void init() {
		initView();
	}
	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		sc_control.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				setSelectionTabIndex(index);
			}
		});		
	}

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}
	@Override
	protected void initProgressDialog() {
	}
	@Override
	protected boolean isApplyEventBus() {
		return false;
	}
	@Override
	protected void onEventComing(EventCenter eventCenter) {
		
	}


}
