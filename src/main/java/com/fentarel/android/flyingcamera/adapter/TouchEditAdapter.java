/*
 * Pages through locally stored photos and videos, inflating one page per EditResourceInfo when the
 * pager requests it and removing the page when it is destroyed. Each page shows its image in a
 * zoomable PhotoView with a fade-in, loaded from the local original for images or the local
 * thumbnail for videos. If a size listener is set, each matrix change on a page reports that
 * PhotoView's current scale. Video pages also get a play button that passes the local original to
 * an external player through an ACTION_VIEW intent.
 */
package com.fentarel.android.flyingcamera.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class TouchEditAdapter extends PagerAdapter {

	private List<EditResourceInfo> resources;
	private DisplayImageOptions mImageOptions;
	private Context context;
	private Activity activity;

	private NumberFormat mProgressPercentFormat;

	/**
	 * Receives the PhotoView's current scale each time a page's display matrix changes.
	 */
	public interface OnSizeChangedListener {
		void getScale(float merticSize);
	}

	private OnSizeChangedListener onSizeChangedListener;

	/**
	 * A null or empty list is replaced by a fresh ArrayList, so getCount never meets null.
	 */
	public TouchEditAdapter(List<EditResourceInfo> list, Context context, Activity activity) {

		if (list != null && list.size() > 0) {
			resources = list;
		} else {
			resources = new ArrayList<>();
		}

		this.context = context;
		this.activity = activity;
		this.mProgressPercentFormat = NumberFormat.getPercentInstance();
		this.mProgressPercentFormat.setMaximumFractionDigits(0);
		mImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

	}

	@Override
	public int getCount() {
		return resources.size();
	}

	public EditResourceInfo getItem(int position) {
		return resources.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		EditResourceInfo resourceInfo = resources.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_preview, container, false);
		final PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_resource_preview);
		ImageView ic_resource_video = (ImageView) view.findViewById(R.id.ic_resource_video);
		Button bt_download_source = (Button) view.findViewById(R.id.bt_download_source);
		// The download button is always hidden, because every resource here is already stored
		// locally.
		bt_download_source.setVisibility(View.GONE);

		// Pages created while no listener is set get no matrix listener, so setting one later
		// reaches only pages created afterwards. Pages that are already hooked call whatever
		// listener the field holds at that moment.
		if (onSizeChangedListener != null) {
			photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

				@Override
				public void onMatrixChanged(RectF arg0) {
					onSizeChangedListener.getScale(photoView.getScale());

				}
			});
		}
		// The MOV match is case-sensitive, so every other value is shown as a still image from its
		// original file.
		if(resourceInfo.getFileType().equals("MOV")){
			ic_resource_video.setVisibility(View.VISIBLE);
			ic_resource_video.setOnClickListener(new MyOnVideoPlayerButtonClickListener(resourceInfo));
			ImageLoader.getInstance().displayImage("file://" + resourceInfo.getFileNativeThumbUri(), photoView, mImageOptions);
		}else{
			ic_resource_video.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("file://" + resourceInfo.getFileNativeOriginUri(), photoView, mImageOptions);
		}
		
		// The inflated view is both added and returned, making it the key that isViewFromObject
		// matches and destroyItem removes.
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Set this before pages are instantiated for them to report scale changes.
	 */
	public void setMyOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}
	
	private class MyOnVideoPlayerButtonClickListener implements View.OnClickListener{

		private EditResourceInfo resourceInfo;
		
		public MyOnVideoPlayerButtonClickListener(EditResourceInfo resourceInfo) {
			this.resourceInfo = resourceInfo;

		}
		
		@Override
		public void onClick(View v) {
			String fileNativeOriginUri = resourceInfo.getFileNativeOriginUri();
			
			
			// The stored local path is parsed as it is and typed video/mp4 so a video player can
			// handle the intent. NEW_TASK allows the start from a non-Activity context, and
			// startActivity throws ActivityNotFoundException if no app handles the intent.
			Uri uri = Uri.parse(fileNativeOriginUri);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.setDataAndType(uri, "video/mp4");
			context.startActivity(intent);
		}
		
	}

}
