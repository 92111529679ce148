/*
 * Fragment that shows the .mp4 files of a testvideo folder on external storage in a grid. A
 * background task scans the folder, makes a thumbnail and a duration for each video, gives videos
 * sharing a date string the same header id, sorts them by time and hands the list to the adapter.
 * In normal mode a tap opens VideoCutActivity for that video; in edit mode taps toggle checkboxes
 * and selectedNums counts the checked items. The select button switches between the two modes, and
 * deleteHandler shows a progress dialog sized to the list of checked items.
 */
package com.fentarel.android.flyingcamera.video;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.adapter.VideoResourceAdapter;
import com.fentarel.android.flyingcamera.base.BaseFragment;
import com.fentarel.android.flyingcamera.entity.VideoResourceInfo;
import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class OriginalVideo extends BaseFragment {

	/**
	 * Last scan result, set in onPostExecute; the click listener indexes it by grid position to
	 * build the video path.
	 */
	private List<VideoResourceInfo> resources;
	private VideoResourceAdapter mAdapter; // Gallery 的适配器
	private GridView gv_resources;
	/**
	 * Recomputed in onActivityCreated before the first scan.
	 */
	private String rootPath = Environment.getExternalStorageDirectory() + "/testvideo/";
	private DisplayMode mDisplayMode = DisplayMode.NORMAL;
	/**
	 * Checked items gathered by fillPrepareDeleteResourceList; deleteHandler reads only its size.
	 */
	private LinkedList<VideoResourceInfo> mPreDeleResourceList;
	private ProgressDialog dialog;

	public static enum DisplayMode {
		EDIT, NORMAL
	} 
	/**
	 * Running count of checked items, raised and lowered by showEditMode and checkItem and reset
	 * to 0 by showNormalMode.
	 */
	private AtomicInteger selectedNums = new AtomicInteger(0);
	
	/**
	 * For any message, shows the progress dialog when checked items were gathered, otherwise an
	 * error toast.
	 */
	private Handler deleteHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mPreDeleResourceList != null && mPreDeleResourceList.size() > 0) {
				showDeleteProgressDialog(mPreDeleResourceList.size());
			} else {
				showDebugToast(R.string.is_error_select_resource);
			}
		}

	};
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			int resultCode = data.getInt("resultCode");

			switch (msg.what) {
			

			default:
				break;
			}

		}
	};

	@Override
	protected void setContainer() {
		setContentView(R.layout.video_fragment_gallery);
	}

	@Override
	protected void init() {
		initGridView();
	}

	@Override
	protected void setListener() {
		gv_resources.setOnItemClickListener(new MyOnItemClickListener()); // 点击时的事件监听
		gv_resources.setOnItemLongClickListener(new MyOnItemLongClickListener()); // 长按时的事件监听
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootPath = Environment.getExternalStorageDirectory() + "/testvideo/";
		updateStatusBarInfo();
		// The grid stays empty until GetResourceTask posts its result.
		refreshGalleryData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fa_select:
			if(mDisplayMode == DisplayMode.NORMAL){//on click select button to change to edit mode.
				mAdapter.showCheckBox();
				mDisplayMode = DisplayMode.EDIT;
			}else{//on click cancel button to change to normal button.
				showNormalMode();
			}
			
			break;

		default:
			break;
		}
	}

	private void updateStatusBarInfo() {
		
	}

	private void initGridView() {
		gv_resources = (GridView) this.getView(R.id.gv_resources);
		// Starts with an empty list that onPostExecute replaces through setList.
		mAdapter = new VideoResourceAdapter(this.mContext, new ArrayList<VideoResourceInfo>(), rootPath);
		gv_resources.setAdapter(mAdapter);
		
		// Added to the grid's parent with RelativeLayout params, so that parent is expected to be
		// a RelativeLayout; the grid shows this view whenever its adapter is empty.
		TextView emptyView = new TextView(mContext);
		emptyView.setText(R.string.is_error_resource);
		emptyView.setTextColor(getResources().getColor(R.color.light_gray));
		emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gallery_empty, 0, 0);
		emptyView.setCompoundDrawablePadding(8);
		emptyView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		((ViewGroup)gv_resources.getParent()).addView(emptyView, params);
		gv_resources.setEmptyView(emptyView);
	}

	private void refreshGalleryData() {

		// Each call starts a new scan; it runs from onActivityCreated and each time the fragment
		// becomes visible again.
		new GetResourceTask().execute();

	}

	// 显示编辑模式
	public void showEditMode(int position) {
		((VideoResourceInfo) mAdapter.getList().get(position)).setChecked(true);
		// Marks the item at this adapter position checked and counts it as a selection before the
		// checkboxes appear.
		selectedNums.incrementAndGet();
		mAdapter.showCheckBox();
		mDisplayMode = DisplayMode.EDIT;
	}

	// 显示普通模式
	public void showNormalMode() {		
		// Clears every check so that the next edit session starts with nothing selected.
		for(VideoResourceInfo resourceInfo:mAdapter.getList()){
			resourceInfo.setChecked(false);
		}
		mAdapter.hiddenCheckBox();;
		selectedNums.set(0);
		mDisplayMode = DisplayMode.NORMAL;
	}

	public void checkItem(int position) {
		VideoResourceInfo resourceInfo =(VideoResourceInfo)mAdapter.getList().get(position);
		// Toggles one item and keeps the count in step, e.g. an unchecked item with the count at 2
		// becomes checked with 3, and a second tap brings it back to 2.
		if(resourceInfo.isChecked()){
			resourceInfo.setChecked(false);
			selectedNums.decrementAndGet();
		}else{
			resourceInfo.setChecked(true);
			selectedNums.incrementAndGet();
		}
		
		mAdapter.showCheckBox();
		mDisplayMode = DisplayMode.EDIT;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshGalleryData();
		}
	}

	private void fillPrepareDeleteResourceList() {

		// A fresh list each call, holding checked items in adapter order; offer appends at the
		// tail.
		mPreDeleResourceList = new LinkedList<>();
		for(VideoResourceInfo resourceInfo:mAdapter.getList()){
			if(resourceInfo.isChecked()){
				mPreDeleResourceList.offer(resourceInfo);
			}
		}
	}

	private void showDeleteProgressDialog(int nums) {

		// The bar runs from 0 to nums; back and outside touches cannot close the dialog, only the
		// cancel button, which dismisses it.
		dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMax(nums);

		dialog.setProgress(0);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getLocalString(R.string.cancel),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.setMessage(getLocalString(R.string.gallery_delete_selected_file));
		dialog.show();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (resources != null) {
			resources.clear();
			resources = null;
		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The position indexes resources, which lines up with the grid because onPostExecute
			// gives the same list to both.
			if(mDisplayMode == DisplayMode.EDIT){
				checkItem(position);
			}else{
				Intent intent = new Intent(getActivity(), VideoCutActivity.class);
				intent.putExtra("path", rootPath + resources.get(position).getFileName());
				startActivity(intent);
			}
		}

	}

	private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			
				DisplayMode mode = DisplayMode.EDIT;
        
			// Returning true marks the long press as consumed, so the item click listener does not
			// also fire for it.
			return true;
		}

	}

	private class GetResourceTask extends AsyncTask<Void, Void, List<VideoResourceInfo>> {

		@Override
		protected List<VideoResourceInfo> doInBackground(Void... params) {
			// A local list, filled off the main thread, that becomes the field only in
			// onPostExecute.
			List<VideoResourceInfo> resources = new ArrayList<VideoResourceInfo>();
			File root = new File(rootPath);
			if (!root.exists()) {
				root.mkdirs();
			}
			File[] files = root.listFiles();
			// directory could not be listed (missing or not readable)
			if (files == null) {
				return resources;
			}
			int headerId=0;
			Map<String,Integer> map=null;
			for(File file:files){
				// Takes only plain files whose path ends in ".mp4", matched case-sensitively.
				if(!file.isDirectory()&&file.getAbsolutePath().endsWith(".mp4")){
					String videoName = file.getName();
					String createData =ImageFromVideoUtil.getStringDate(file.lastModified());
					// Thumbnail path swaps every "mp4" in the name for "png", e.g. "clip.mp4"
					// gives rootPath + "clip.png".
					File f=new File(rootPath+videoName.replace("mp4", "png"));
					// The value createThumbnail returns is stored raw as the time and formatted by
					// stringForTime for display.
					int time= ImageFromVideoUtil.createThumbnail(rootPath, videoName, f);
					String duration = ImageFromVideoUtil.stringForTime(time);
					// The first file's date maps to 0, a date already in the map reuses its id,
					// and an unseen date gets one more than the previous file's id; dates A, A, B
					// give 0, 0, 1.
					if(map==null){
						map=new HashMap<>();
						map.put(createData, headerId);						
					}
					if(map.containsKey(createData)){
						headerId =map.get(createData);						
					}else{
						headerId++;
						map.put(createData, headerId);						
					}
					VideoResourceInfo res=new VideoResourceInfo(videoName, file.lastModified(), duration, time, createData, f.getName(), videoName, headerId);
					resources.add(res);
				}
			}

			if(resources!=null&&resources.size()>0){
				// Ascending by getCreateFullDate, using the sign of the difference, e.g. 5 against
				// 9 gives -1, so the smaller value comes first.
				Collections.sort(resources, new Comparator<VideoResourceInfo>() {

					@Override
					public int compare(VideoResourceInfo lhs, VideoResourceInfo rhs) {
						long l=lhs.getCreateFullDate();
						long r=rhs.getCreateFullDate();
						
						return l-r>0?1:l-r<0?-1:0;
					}
				});
			}
			return resources;
		}

		@Override
		protected void onPostExecute(List<VideoResourceInfo> result) {
			super.onPostExecute(result);
			// doInBackground always returns a list, so a rescan replaces both the field and the
			// adapter's data together.
			if(result!=null){
				resources=result;
				mAdapter.setList(result);
			}

		}

	}

}
