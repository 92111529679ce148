/*
 * Shows a grid of gallery items that can be switched between two lists: resources (type 0), loaded
 * from ResourceFactory when connected or from an offline database when not, and edited resources
 * (type 1) loaded from EditResourceDao. mCurrentType picks which adapter every selection and
 * delete method acts on. selectedNums, each item's checked flag and selectPosition (the check
 * order of MOV items) make up the selection state that edit mode builds and showNormalMode resets.
 * Deletion either removes local files, MediaStore rows and DB records directly, or, while
 * connected, sends one delete request per file and chains the next one from mHandler's result. Two
 * or more checked MOV edit items can be handed in check order to VideoMergeActivity, and the
 * current list is reloaded on every resume through the segment listener.
 */
package com.fentarel.android.flyingcamera.activity;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.adapter.EditResourceAdapter;
import com.fentarel.android.flyingcamera.adapter.ResourceAdapter;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.database.EditResourceDao;
import com.fentarel.android.flyingcamera.database.OfflineResourceDao;
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;
import com.fentarel.android.flyingcamera.entity.ResourceInfo;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.gridview.StickyGridHeadersGridView;
import com.fentarel.android.flyingcamera.library.DeleteDialog;
import com.fentarel.android.flyingcamera.library.SegmentControl;
import com.fentarel.android.flyingcamera.util.ImageFromVideoUtil;
import com.fentarel.android.flyingcamera.util.ResourceFactory;
import com.fentarel.android.flyingcamera.video.VideoMergeActivity;
import com.fentarel.android.sdk.LogX;
import com.fentarel.android.sdk.camera.DeleteFileRequest;
import com.fentarel.android.sdk.camera.FormatSDcardRequest;
import com.fentarel.android.sdk.net.RequestManager;
import com.fentarel.android.sdk.util.SystemUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GalleryActivity extends BaseActivity {
	private ImageView iv_finish;
	private TextView bt_select_all;
	private TextView bt_delete;
	private TextView bt_cancel;
	private TextView bt_select;
	private StickyGridHeadersGridView gv_resources;
	private ResourceAdapter mAdapter;
	private DeleteFileRequest mDeleteFileRequest;
	private SegmentControl sc_control;
	private List<ResourceInfo> resources;
	
	private FormatSDcardRequest mFormatSDcardRequest;
	//number of resource has been selected
	private AtomicInteger selectedNums = new AtomicInteger(0);

	/**
	 * EDIT shows checkboxes and routes grid taps to checkItem; NORMAL routes taps to the preview
	 * screen and lets back finish the activity.
	 */
	private DisplayMode mDisplayMode = DisplayMode.NORMAL;
	private ProgressDialog dialog;
	/**
	 * Queue of checked resources awaiting deletion, rebuilt by fillPrepareDeleteResourceList; the
	 * connected deletion consumes it from the head, one file per request.
	 */
	private LinkedList<ResourceInfo> mPreDeleResourceList;
	private LinkedList<EditResourceInfo> mPreDeleEditResourceList;
	private Button bt_create_movies;
	private List<EditResourceInfo> editResources;
	private EditResourceAdapter mEditAdapter;
	private boolean connectedStatus;
	/**
	 * Which list is showing: 0 for the resource list behind mAdapter, 1 for the edit list behind
	 * mEditAdapter. Nearly every selection and delete method branches on it.
	 */
	private int mCurrentType;
	/**
	 * Positions in editResources of checked MOV items, in the order they were checked. That order
	 * becomes the order of paths handed to VideoMergeActivity and the 1-based select index set on
	 * each item.
	 */
	private List<Integer> selectPosition = new ArrayList<Integer>();
	/**
	 * Set in onCreate; the media scanner rescans this directory after local deletions.
	 */
	private String photoCacheDir;
	public enum DisplayMode {
		EDIT, NORMAL
	};

	// 0: offline, 1: connected
	private int mConnectedStatus = 1;

	@Override
	protected boolean isApplyEventBus() {
		return false;
	}

	@Override
	protected void onEventComing(EventCenter eventCenter) {
	}

	@Override
	protected void setContainer() {
		setContentView(R.layout.activity_gallery);
	}

	@Override
	protected void init() {
		initUIView();
		initGridView();
	}

	private void initUIView() {
		iv_finish = (ImageView) getView(R.id.iv_finish);
		bt_select_all = (TextView) getView(R.id.bt_select_all);
		bt_select = (TextView) getView(R.id.bt_select);
		bt_delete = (TextView) getView(R.id.bt_delete);
		bt_cancel = (TextView) getView(R.id.bt_cancel);
		sc_control = (SegmentControl) getView(R.id.sc_control);
		bt_create_movies= (Button) getView(R.id.bt_create_movies);
	}

	/**
	 * Starts with an empty adapter so the grid can be shown before the first load. GetResourceTask
	 * or getResourceFromEdit later swaps in the real adapter.
	 */
	private void initGridView() {
		gv_resources = (StickyGridHeadersGridView) getView(R.id.gv_resources);
		mAdapter = new ResourceAdapter(mContext, new ArrayList<ResourceInfo>());
		gv_resources.setAdapter(mAdapter);
		TextView emptyView = new TextView(mContext);
		emptyView.setText(R.string.is_error_resource);
		emptyView.setTextColor(getResources().getColor(R.color.gray25));
		emptyView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_gallery_empty, 0, 0);
		emptyView.setCompoundDrawablePadding(16);
		emptyView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The empty-state label is added to the grid's parent with centred RelativeLayout params,
		// then registered as the grid's empty view so it appears whenever the adapter has no
		// items.
		ViewGroup parent = (ViewGroup) gv_resources.getParent();
		parent.addView(emptyView, params);
		gv_resources.setEmptyView(emptyView);
	}

	@Override
	protected void setListener() {
		iv_finish.setOnClickListener(this);
		bt_select_all.setOnClickListener(this);
		bt_select.setOnClickListener(this);
		bt_delete.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		gv_resources.setOnItemClickListener(new MyOnItemClickListener());
		gv_resources.setOnScrollListener(new MyOnScrollListener(ImageLoader.getInstance(), false, false));
		sc_control.setOnSegmentControlClickListener(new MyOnSegmentControlClickListener());
		bt_create_movies.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_finish: {
			// The close icon goes through the same back handling, so in edit mode it leaves edit
			// mode instead of finishing.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
			break;
		case R.id.bt_select_all:
			if (bt_select_all != null) {
				// The button's label doubles as its state: if it currently reads select all, every
				// item gets checked; otherwise every item gets unchecked.
				String showStr = bt_select_all.getText().toString();
				if (showStr.equals(getString(R.string.gallery_title_select_all))) {
					selectedAllItem();
				} else {
					deSelectedAllItem();
				}
			}
			break;
		case R.id.bt_delete:
			deleteResources();
			break;
		case R.id.bt_cancel: {
			// switch to normal mode
			showNormalMode();
		}
			break;
		case R.id.bt_select: {
			// Refreshes the select-all label from the current count before toggling between the
			// two modes.
			updateSelectAllBtnStatus();
			// switch mode
			if (mDisplayMode == DisplayMode.NORMAL) {
				showEditMode(0);
			} else {
				showNormalMode();
			}
		}
			break;
		case R.id.bt_create_movies:
			// create movies
			String[] parts=new String[selectPosition.size()];
			for (int i = 0; i < parts.length; i++) {
				parts[i]=editResources.get(selectPosition.get(i)).getFileNativeOriginUri();
			}
			Intent intent=new Intent(this,VideoMergeActivity.class);
			intent.putExtra("paths", parts);
			intent.putExtra("connectedStatus",connectedStatus);
			startActivity(intent);
			// Leaving edit mode afterwards clears the checks and the merge order and lowers the
			// create button.
			showNormalMode();
			break;
		}
	}

	/**
	 * Chooses the delete flow. For the resource list while offline, local copies are deleted only.
	 * For the resource list while connected, the user confirms and the files are deleted through
	 * requests. For the edit list, local edited files are always deleted.
	 */
	private void deleteResources() {
		// check connected status
		if (mCurrentType == 0) {
			if (mConnectedStatus == 0) {
				showDeleteDialog(0);
			} else {
				showConfirmDeleteDialog();
			}
		} else {
			showDeleteDialog(1);
		}
	}

	/**
	 * if offline,delete file from local device
	 */
	private void showDeleteDialog(final int resouceType) {
		// resouceType picks what the delete button removes. 0 deletes the checked resources' local
		// files and offline DB rows, then reloads from the offline store. 1 deletes the checked
		// edited files and their DB rows, then reloads the edit list. In both cases the checked
		// list is gathered before showNormalMode unchecks everything.
		final DeleteDialog mDeleteDialog = new DeleteDialog(this, false);
		mDeleteDialog.setCancelButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDeleteDialog.dismiss();
			}
		});
		mDeleteDialog.setDeleteButton(new DeleteDialog.DeleteOnClickListener() {

			@Override
			public void onClick(View v, boolean isChecked) {
				switch (resouceType) {
				case 0:
					mDeleteDialog.dismiss();
					// fill delete file list
					fillPrepareDeleteResourceList();
					// delete resource from origin file
					deleteNativeResource(mPreDeleResourceList);
					// delete db records
					OfflineResourceDao.getInstance(mContext).deleteMultiResource(mPreDeleResourceList);
					// refresh gridview
					getResourceFromOrigin(0);
					showNormalMode();
					break;
				case 1:
					mDeleteDialog.dismiss();
					// clear checked items
					clearCheck();
					// fill delete file list
					fillPrepareDeleteEditResourceList();
					// delete resource from origin file
					deleteEditResource(mPreDeleEditResourceList);
					// delete db records
					EditResourceDao.getInstance(getApplicationContext()).deleteMultiResource(mPreDeleEditResourceList);
					// refresh gridview
					getResourceFromEdit();
					showNormalMode();
					break;
				}

			}

			@Override
			public void onClick(View v) {
			}
		});
	}

	// confirm delete resource
	private void showConfirmDeleteDialog() {
		// The dialog's checkbox decides whether local copies and their offline rows are removed
		// too. The checked list is captured before showNormalMode unchecks the items. The
		// request-based deletion is started by posting to deleteHandler, so it runs on a later
		// pass of the main looper after this click returns.
		final DeleteDialog mDeleteDialog = new DeleteDialog(this, true);
		mDeleteDialog.setCancelButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDeleteDialog.dismiss();
			}
		});
		mDeleteDialog.setDeleteButton(new DeleteDialog.DeleteOnClickListener() {

			@Override
			public void onClick(View v, boolean isChecked) {
				mDeleteDialog.dismiss();
				showProgressDialog(R.string.gallery_read_file_info);
				fillPrepareDeleteResourceList();
				if (isChecked) {
					// when checked, also delete file from local
					// device
					deleteNativeResource(mPreDeleResourceList);
					// delete offline db records of the local copies
					OfflineResourceDao.getInstance(mContext).deleteMultiResource(mPreDeleResourceList);
				}
				deleteHandler.obtainMessage().sendToTarget();
				showNormalMode();
			}

			@Override
			public void onClick(View v) {
			}

		});

	}

	// collect checked edit resources to delete
	private void fillPrepareDeleteEditResourceList() {
		// A fresh list is built on every call, so items from an earlier delete never carry over;
		// the order follows the adapter list.
		mPreDeleEditResourceList = new LinkedList<EditResourceInfo>();
		List<EditResourceInfo> resources = mEditAdapter.getList();
		for (EditResourceInfo resource : resources) {
			if (resource.isChecked()) {
				mPreDeleEditResourceList.offer(resource);
			}
		}
	}


	// collect checked resources to delete
	private void fillPrepareDeleteResourceList() {
		// Same as the edit variant: a new queue each call, filled in adapter order with only the
		// checked items.
		mPreDeleResourceList = new LinkedList<ResourceInfo>();
		List<ResourceInfo> resources = mAdapter.getList();
		for (ResourceInfo resource : resources) {
			if (resource.isChecked()) {
				mPreDeleResourceList.offer(resource);
			}
		}
	}

	/**
	 * when delete native resource,get the resource dir,and filename,then use
	 * local file to delete.
	 * 
	 * @param results
	 *            : to be deleted resource list.
	 */
	private void deleteNativeResource(List<ResourceInfo> results) {
		// Each entry is looked up again in the offline DB by its file URI to get the local path
		// and type; entries with no row are skipped. JPG goes through the MediaStore image table
		// and every other type through the video table. The cache directory is rescanned
		// afterwards even when the list is null or empty.
		if (results != null && results.size() > 0) {
		for (ResourceInfo info : results) {
			ResourceInfo resourceInfo = OfflineResourceDao.getInstance(mContext).getResource(info.getFileUri());
			if (resourceInfo != null) {
			    String fileNativeOriginUri = resourceInfo.getFileNativeOriginUri();
			    if (resourceInfo.getFileType().equals("JPG")) {
				deleteImage( fileNativeOriginUri);
			    } else {
				deleteVideo(fileNativeOriginUri);
			    }    
			}
		}
		}
		MediaScannerConnection.scanFile(mContext, new String[] {photoCacheDir }, null, null);
	}
	
	
	/**
	 * Mirrors deleteNativeResource for edited files, except the DB lookup is keyed by the local
	 * path itself instead of a file URI.
	 */
	private void deleteEditResource(List<EditResourceInfo> results) {
		if (results != null && results.size() > 0) {
			for (EditResourceInfo info : results) {
			    String fileNativeOriginUri = info.getFileNativeOriginUri();    
			    EditResourceInfo resourceInfo = EditResourceDao.getInstance(getApplicationContext()).getResource(fileNativeOriginUri);
			    if (resourceInfo != null) {  
				if (resourceInfo.getFileType().equals("JPG")) {
					deleteImage( fileNativeOriginUri);
				} else {
					deleteVideo(fileNativeOriginUri);
				}    
			    }
			}
			}
		//scan file to generate thumbnail
		MediaScannerConnection.scanFile(mContext, new String[] {photoCacheDir }, null, null);
	}

	/**
	 * delete image
	 * @param imagePath :image path
	 */
	private void deleteImage(String imagePath) {
	    // Finds the MediaStore image row whose DATA column equals the path, deletes that row by
	    // its id, then deletes the file itself. If no row matches, only the file is removed; an
	    // empty or null path does nothing.
	    if (!TextUtils.isEmpty(imagePath)) {
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.ImageColumns._ID },
			MediaStore.Images.ImageColumns.DATA + "=?",
			new String[] { imagePath }, null);
		if (c.moveToFirst()) {
			long id = c.getLong(0);
			Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			cr.delete(deleteUri, null, null);
		}
		c.close();
		File file=new File(imagePath);
		if(file!=null&&file.exists()){
			   file.delete();
		}
	    }
	}
	
	/**
	 * delete video
	 * @param imagePath : video path
	 */
	private void deleteVideo(String imagePath) {
	    // Video counterpart of deleteImage, matching the path against the MediaStore video table
	    // instead.
	    if (!TextUtils.isEmpty(imagePath)) {
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + "=?",
			new String[] { imagePath }, null);
		if (c.moveToFirst()) {
			long id = c.getLong(0);
			Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
			cr.delete(deleteUri, null, null);
		}
		c.close();
		File file=new File(imagePath);
		if(file!=null&&file.exists()){
			   file.delete();
		}
	    }
	}
	

	/**
	 * Sets up a horizontal progress dialog whose max is the number of queued files and sends the
	 * request for the head of the queue; mHandler advances the bar and sends each following
	 * request. The queue must be non-empty, which deleteHandler checks before calling this.
	 */
	private void showDeleteProgressDialog(int maxCount) {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMax(maxCount);
		dialog.setProgress(0);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}		
		});
		dialog.setMessage(getResources().getString(R.string.gallery_delete_selected_file));
		// 显示
		dialog.show();
		// start delete
		deleteFileRequest(mPreDeleResourceList.getFirst().getFileName());
		
	}

	/**
	 * Kept in a field so mHandler can read its result code when the REQUEST_DELETE message
	 * arrives; the chain keeps only one delete request in flight at a time.
	 */
	private void deleteFileRequest(String fileName) {
		mDeleteFileRequest = new DeleteFileRequest(fileName);
		RequestManager.sendRequest(mContext, mDeleteFileRequest, mHandler.obtainMessage(REQUEST_DELETE));
	}
	
	/**
	 * The result comes back to mHandler as REQUEST_FORMAT; on success the image loader's disk
	 * cache is cleared and the list reloaded.
	 */
	private void formatSDcardRequest() {
		mFormatSDcardRequest = new FormatSDcardRequest();
		RequestManager.sendRequest(mContext, mFormatSDcardRequest, mHandler.obtainMessage(REQUEST_FORMAT));
	}

	/**
	 * Delete starts disabled because edit mode begins with nothing checked.
	 */
	private void showEditBtn() {
		bt_select_all.setVisibility(View.VISIBLE);
		bt_delete.setVisibility(View.VISIBLE);
		bt_cancel.setVisibility(View.VISIBLE);
		bt_select.setVisibility(View.GONE);

		setDeleteBtnDisable();
	}

	private void showSelectBtn() {
		bt_select_all.setVisibility(View.GONE);
		bt_delete.setVisibility(View.GONE);
		bt_cancel.setVisibility(View.GONE);
		bt_select.setVisibility(View.VISIBLE);

	}

	/**
	 * Disabling removes the click listener as well as greying the text, so taps do nothing until
	 * setDeleteBtnEnable reattaches this activity.
	 */
	private void setDeleteBtnDisable() {
		bt_delete.setTextColor(getResources().getColor(R.color.gray40));
		bt_delete.setOnClickListener(null);
	}

	private void setDeleteBtnEnable() {
		bt_delete.setTextColor(getResources().getColorStateList(
				R.color.selector_common_text_color));
		bt_delete.setOnClickListener(this);
	}

	/**
	 * Switches the current list's adapter to checkbox display and swaps the toolbar to the edit
	 * buttons.
	 */
	public void showEditMode(int initPosition) {
		if (mCurrentType == 0) {
			mAdapter.showCheckBox();
			// update mode and UI
			mDisplayMode = DisplayMode.EDIT;
			showEditBtn();
		} else {
			mEditAdapter.showCheckBox();
			// update mode and UI
			mDisplayMode = DisplayMode.EDIT;
			showEditBtn();
		}
	}

	/**
	 * Unchecks every item of the current list, resets the count and the merge order, lowers the
	 * create button, and brings back the select button.
	 */
	public void showNormalMode() {
		if (mCurrentType == 0) {
			List<ResourceInfo> resources = mAdapter.getList();
			for (ResourceInfo resource : resources) {
				resource.setChecked(false);
			}
			mAdapter.hiddenCheckBox();
			selectedNums.set(0);
		} else {
			List<EditResourceInfo> resources = mEditAdapter.getList();
			for (EditResourceInfo resource : resources) {
				resource.setChecked(false);
			}
			mEditAdapter.hiddenCheckBox();
			selectedNums.set(0);
		}
		clearCheck();
		// update mode and UI
		mDisplayMode = DisplayMode.NORMAL;
		showSelectBtn();
	}

	/**
	 * Toggles one item and keeps selectedNums in step. For the edit list it also updates the merge
	 * order through addCheck or removeCheck, which refresh the create button. Delete is enabled
	 * while at least one item is checked, and the select-all label is refreshed.
	 */
	public void checkItem(int position) {
		if (mCurrentType == 0) {
			ResourceInfo resource = mAdapter.getList().get(position);
			if (resource.isChecked()) {
				resource.setChecked(false);
				selectedNums.decrementAndGet();
			} else {
				resource.setChecked(true);
				selectedNums.incrementAndGet();
			}
			mAdapter.showCheckBox();
		} else {
			EditResourceInfo resource = mEditAdapter.getList().get(position);
			if (resource.isChecked()) {
				resource.setChecked(false);
				selectedNums.decrementAndGet();
				removeCheck(position);
			} else {
				resource.setChecked(true);
				selectedNums.incrementAndGet();
				addCheck(position);
			}
			mEditAdapter.showCheckBox();
		}
		// update mode and UI
		mDisplayMode = DisplayMode.EDIT;
		if (selectedNums.intValue() > 0) {
			setDeleteBtnEnable();
		} else {
			setDeleteBtnDisable();
		}
		updateSelectAllBtnStatus();
	}

	/**
	 * The label flips to deselect all only when every item is checked and there is at least one: 3
	 * of 3 checked shows deselect all, while 2 of 3 or 0 of 0 shows select all.
	 */
	private void updateSelectAllBtnStatus() {
		if (mCurrentType == 0) {
			if (selectedNums.intValue() == mAdapter.getList().size()&&selectedNums.intValue()!=0) {
				// update selectedall
				bt_select_all.setText(R.string.gallery_title_deselect_all);
			} else {
				// update selectedall
				bt_select_all.setText(R.string.gallery_title_select_all);
			}
		} else {
			if (selectedNums.intValue() == mEditAdapter.getList().size()&&selectedNums.intValue()!=0) {
				// update selectedall
				bt_select_all.setText(R.string.gallery_title_deselect_all);
			} else {
				// update selectedall
				bt_select_all.setText(R.string.gallery_title_select_all);
			}

		}
	}

	// if check ,add to list to control create_movie btn if show/disable
	private void addCheck(int position) {
		// Only MOV items join the merge order, and each one's select index is its 1-based place in
		// it. Checking positions 4 then 2 gives [4, 2] with indices 1 and 2.
		if (editResources.get(position).getFileType().equals("MOV")) {
			selectPosition.add(position);
			editResources.get(position).setSelectIndex(selectPosition.size());
		}
		updateCreateBtn();
	}

	/**
	 * Renumbers every item from the removed one onward to its loop index. With [3, 5, 7] and
	 * position 5, the match is found at index 1, item 7 goes from 3 to 2, and removing index 1
	 * leaves [3, 7]. remove takes the int-index overload because prePosition is an int.
	 */
	private void removeCheck(int position) {
		if (editResources.get(position).getFileType().equals("MOV")) {
			// get remove position
			int prePosition = -1;
			for (int i = 0; i < selectPosition.size(); i++) {
				if (position == selectPosition.get(i)) {
					prePosition = i;
				}
				// set next items sequence
				if (prePosition != -1) {
					editResources.get(selectPosition.get(i)).setSelectIndex(i);
				}
			}
			selectPosition.remove(prePosition);
		}
		updateCreateBtn();
	}

	/**
	 * Raises the button only when every checked item is a MOV and there are at least two. Two MOVs
	 * checked shows it. Two MOVs plus a JPG (3 checked, 2 in the order) hides it, and so does a
	 * single MOV.
	 */
	private void updateCreateBtn() {
		if (selectPosition.size() == selectedNums.get()&&selectPosition.size()!=0&&selectPosition.size()!=1) {
			showCreateBtn();
		} else {
			hideCreateBtn();
		}
	}

	/**
	 * Clears only the merge order and lowers the button; item flags and selectedNums are left to
	 * the caller.
	 */
	private void clearCheck() {
		selectPosition.clear();
		hideCreateBtn();
	}

	/**
	 * Checks every item and recounts from zero. On the edit list, items not yet checked are
	 * appended to the merge order by position, while already-checked ones keep their place.
	 * addCheck refreshes the button with partial counts, so the updateCreateBtn after the loop
	 * sets the final state.
	 */
	public void selectedAllItem() {
		selectedNums.set(0);
		if (mCurrentType == 0) {
			List<ResourceInfo> resources = mAdapter.getList();
			for (ResourceInfo resource : resources) {
				resource.setChecked(true);
				selectedNums.incrementAndGet();
			}
			mAdapter.showCheckBox();
		} else {
			List<EditResourceInfo> resources = mEditAdapter.getList();
			for (int i=0;i<resources.size();i++) {
				selectedNums.incrementAndGet();
				if(!resources.get(i).isChecked()){
					addCheck(i);//make sequence automatically
				}
				resources.get(i).setChecked(true);
			}
			updateCreateBtn();
			mEditAdapter.showCheckBox();
		}
		// update mode and UI
		mDisplayMode = DisplayMode.EDIT;
		if (selectedNums.intValue() > 0) {
			setDeleteBtnEnable();
		} else {
			setDeleteBtnDisable();
		}
		// update selectedall
		bt_select_all.setText(R.string.gallery_title_deselect_all);
	}

	/**
	 * Unchecks every item and zeroes the count; on the edit list the merge order is cleared too,
	 * which lowers the create button. Because the count is always zero here, delete always ends up
	 * disabled.
	 */
	public void deSelectedAllItem() {
		selectedNums.set(0);
		if (mCurrentType == 0) {
			List<ResourceInfo> resources = mAdapter.getList();
			for (ResourceInfo resource : resources) {
				resource.setChecked(false);
			}
			mAdapter.showCheckBox();
		} else {
			List<EditResourceInfo> resources = mEditAdapter.getList();
			for (EditResourceInfo resource : resources) {
				resource.setChecked(false);
			}
			clearCheck();
			mEditAdapter.showCheckBox();
		}
		// update mode and UI
		mDisplayMode = DisplayMode.EDIT;
		if (selectedNums.intValue() > 0) {
			setDeleteBtnEnable();
		} else {
			setDeleteBtnDisable();
		}
		// update selectedall
		bt_select_all.setText(R.string.gallery_title_select_all);
	}

	// starts deleting the collected files on the camera
	private Handler deleteHandler = new Handler() {
		// Closes the loading dialog opened by the confirm flow, then starts the deletion if
		// anything was collected, or shows a toast when nothing was checked.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeProgressDialog();
			if (mPreDeleResourceList != null && mPreDeleResourceList.size() > 0) {
				showDeleteProgressDialog(mPreDeleResourceList.size());
			} else {
				showDebugToast(R.string.is_error_select_resource);
			}
		};
	};


	// handles the results of the delete and format requests
	private Handler mHandler = new Handler() {
		// There are two layers of status. resultCode in the message data is the transport result:
		// 200 means a reply came back, and 80002 is shown as a timeout. The request object's own
		// code of 0 means the operation succeeded, and any other value is shown with that code.
		// Other transport codes are dropped without a message.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int resultCode = msg.getData().getInt("resultCode");
			switch (msg.what) {
			case REQUEST_DELETE:
				// delete file request result
				if (resultCode == 200) {
					switch (mDeleteFileRequest.getResultCode()) {
					case 0:
						// Results that arrive after the progress dialog was cancelled or dismissed
						// are ignored here, which ends the delete chain.
						if(dialog!=null&&dialog.isShowing()){
							// update progressdialog
							dialog.incrementProgressBy(1);
							// remove first element
							mPreDeleResourceList.removeFirst();
							if (mPreDeleResourceList != null&& mPreDeleResourceList.size() == 0) {
								// delete done
								dialog.dismiss();
								// refresh abs data from origin file
								getResourceFromOrigin(mConnectedStatus);
								showDebugToast(R.string.gallery_delete_success);
							} else {
								// go on request delete file
								deleteFileRequest(mPreDeleResourceList.getFirst().getFileName());
							}	
						}
						break;
					default:
						showDebugToast(String.format("%s : %d",getString(R.string.is_error_delete_resource),mDeleteFileRequest.getResultCode()));
						break;
					}
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_timeout);
				}
				break;
			case REQUEST_FORMAT:
				// format sdcard result
				if (resultCode == 200) {
					switch (mFormatSDcardRequest.getResultCode()) {
					case 0:
						// clear disk cache after formatting the sdcard
						ImageLoader.getInstance().clearDiskCache();
						// refresh abs data from origin file
						getResourceFromOrigin(mConnectedStatus);
						showDebugToast(R.string.gallery_delete_success);
						break;
					default:
						showDebugToast(String.format("%s : %d",getString(R.string.is_error_delete_resource),mFormatSDcardRequest.getResultCode()));
						break;
					}
				} else if (resultCode == 80002) {
					showDebugToast(R.string.is_error_timeout);
				}
				break;
			}
		}
	};

	/**
	 * Message what values that tell mHandler which request a result belongs to.
	 */
	private final static int REQUEST_DELETE = 0;
	private final static int REQUEST_FORMAT = 1;

	@Override
	protected void addActivity() {
		mApplication.addActivity(this);
	}

	@Override
	protected void initProgressDialog() {
		mProgressDialog = new com.fentarel.android.flyingcamera.library.ProgressDialog(
				this);
	}

	/**
	 * Reads the launch extras. connectedStatus picks where the resource list loads from (1 for
	 * ResourceFactory, 0 for the offline DB), and type picks the list shown first, defaulting to
	 * 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoCacheDir = SystemUtil.getCacheDir() + File.separator+"BreezeResources";
		connectedStatus = getIntent().getBooleanExtra("connectedStatus", false);
		if (connectedStatus) {
			// connected
			mConnectedStatus = 1;
		} else {
			// OFFLINE
			mConnectedStatus = 0;
		}
		mCurrentType=getIntent().getIntExtra("type", 0);
	}

	/**
	 * Loads the resource list off the main thread; the argument reaches doInBackground as
	 * params[0].
	 */
	private void getResourceFromOrigin(int connectedStatus) {
		new GetResourceTask().execute(connectedStatus);
	}
	
	/**
	 * Runs the DAO query on the calling thread and replaces the grid adapter with a new edit
	 * adapter. editResources is the list that addCheck, the merge and the preview read.
	 */
	private void getResourceFromEdit() {
		editResources = EditResourceDao.getInstance(getApplicationContext()).queryAllResources();
		mEditAdapter=new EditResourceAdapter(getApplicationContext(), editResources);
		gv_resources.setAdapter(mEditAdapter);
		LogX.i("test123", "refresh..........................");
	}

	/**
	 * 0 reads the offline DB and any other value asks ResourceFactory. onPostExecute stores the
	 * result in resources for the preview, installs a new adapter and closes the loading dialog
	 * opened in onPreExecute.
	 */
	private class GetResourceTask extends AsyncTask<Integer, Void, List<ResourceInfo>> {
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(R.string.is_loading);
		}

		@Override
		protected List<ResourceInfo> doInBackground(Integer... params) {
			List<ResourceInfo> results=null;
			if (params[0] == 0) {
				results = OfflineResourceDao.getInstance(mContext).queryAllResources();
			} else {
				results= ResourceFactory.getInstance().getResources(mContext);
			}
			return results;
		}

		@Override
		protected void onPostExecute(List<ResourceInfo> result) {
			super.onPostExecute(result);
			resources = result;
			mAdapter = new ResourceAdapter(getApplicationContext(), result);
			gv_resources.setAdapter(mAdapter);
			closeProgressDialog();
		}
	}


	/**
	 * Built with both pause flags false, so image loading keeps running while scrolling. It
	 * detaches the segment listener during touch scroll and fling and installs a fresh one on any
	 * other state, so the list cannot be switched mid-scroll.
	 */
	private class MyOnScrollListener extends PauseOnScrollListener {


		public MyOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,totalItemCount);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if (sc_control.getOnSegmentControlClicklistener() != null) {
					sc_control.setOnSegmentControlClickListener(null);
				}
				break;
		
			default:
				sc_control.setOnSegmentControlClickListener(new MyOnSegmentControlClickListener());
				break;
			}
			
		}
	}

	/**
	 * In edit mode a tap toggles the item. Otherwise the list last loaded for the current type is
	 * passed to PreviewActivity, along with the tap position, the type and the connection flag.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (mDisplayMode == DisplayMode.EDIT) {
				checkItem(position);
			} else {
				// to priview activity
				Bundle mBundle = new Bundle();
				if (mCurrentType == 0) {
					
					mBundle.putSerializable("gallery",(Serializable) resources);
				}else {
					mBundle.putSerializable("gallery",(Serializable) editResources);
				}
				mBundle.putInt("position", position);
				mBundle.putInt("type", mCurrentType);
				mBundle.putBoolean("connectedStatus", connectedStatus);
				Intent intent = new Intent(getApplicationContext(),PreviewActivity.class);
				intent.putExtras(mBundle);
				startActivity(intent);
			}

		}
	}

	/**
	 * Sets mCurrentType before loading so later selection code uses the matching adapter, and
	 * leaves edit mode on every switch.
	 */
	private class MyOnSegmentControlClickListener implements
			SegmentControl.OnSegmentControlClickListener {

		@Override
		public void onSegmentControlClick(int index) {
			switch (index) {
			case 0:
				mCurrentType=0;
				getResourceFromOrigin(mConnectedStatus);
				break;
			case 1:
				mCurrentType=1;
				getResourceFromEdit();
				break;
			}
			if (mDisplayMode != DisplayMode.NORMAL) {
				showNormalMode();
			}
		}
	}
	
	/**
	 * Consumes every key by returning true. Back leaves edit mode first and finishes the activity
	 * only from normal mode.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(mDisplayMode == DisplayMode.EDIT) {
				showNormalMode();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Slides the create button back to its resting offset over 300 ms.
	 */
	private void hideCreateBtn() {
		ObjectAnimator.ofFloat(bt_create_movies, "translationY",0).setDuration(300).start();
	}

	/**
	 * Slides the create button up by 40 dp over 300 ms; repeated calls animate to the same spot.
	 */
	private void showCreateBtn() {
		ObjectAnimator.ofFloat(bt_create_movies, "translationY",-ImageFromVideoUtil.dip2px(mContext, 40)).setDuration(300).start();
	}
	
	/**
	 * Stops the shared image loader while hidden; onResume resumes it.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// when stop,stop imageloader
		ImageLoader.getInstance().stop();
	}

	/**
	 * Reloads the current list on each resume by calling the segment listener directly, then marks
	 * that segment selected.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(mCurrentType==0){
	         sc_control.getOnSegmentControlClicklistener().onSegmentControlClick(0);
	         sc_control.setSelectedIndex(0);
		}else{
		  sc_control.getOnSegmentControlClicklistener().onSegmentControlClick(1);
		  sc_control.setSelectedIndex(1);
		}
		// when resume,resume imageloader
		ImageLoader.getInstance().resume();
	}

	/**
	 * Empties and drops the loaded resource list, then clears the image loader's memory cache.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (resources != null) {
			resources.clear();
			resources = null;
		}
		ImageLoader.getInstance().clearMemoryCache();
	}
}
