/*
 * Backs a sticky-header grid of remote resources, turning each ResourceInfo into one cell and
 * grouping the cells under headers that show the creation date. Thumbnails load from
 * getThumbImageUri through the shared image loader. hasNativeFile asks OfflineResourceDao for the
 * local path recorded for the remote URI and checks that the file still exists, and the result
 * picks the video badge or the image marker. Cells are recycled through ViewHolder tags, and the
 * mutators and checkbox toggles call notifyDataSetChanged so visible cells rebind from the current
 * list and flag.
 */
package com.fentarel.android.flyingcamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.database.OfflineResourceDao;
import com.fentarel.android.flyingcamera.entity.ResourceInfo;
import com.fentarel.android.flyingcamera.gridview.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.util.List;

public class ResourceAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private LayoutInflater mInflater;
	private List<ResourceInfo> mList;
	private boolean mIsShowCheckBox = false;
	private DisplayImageOptions mImageOptions;
	private Context context;

	/**
	 * Unlike EditResourceAdapter, the list is stored exactly as given, so a null list makes
	 * getCount and add throw until setList supplies one.
	 */
	public ResourceAdapter(Context context, List<ResourceInfo> list) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mList = list;
		// init Image
		mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_loading).showImageOnFail(R.drawable.ic_pic_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

	}

	public List<ResourceInfo> getList() {
		return mList;
	}

	public void setList(List<ResourceInfo> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	public void add(ResourceInfo e) {
		mList.add(e);
		this.notifyDataSetChanged();
	}

	public void addAll(List<ResourceInfo> list) {
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * An index outside 0..size-1 throws IndexOutOfBoundsException before any notify.
	 */
	public void remove(int position) {
		mList.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift whenever an earlier item is removed.
		return position;
	}

	/**
	 * getView reads this flag on every bind, and the notify call redraws visible cells with the
	 * checkbox shown or hidden.
	 */
	public void showCheckBox() {
		this.mIsShowCheckBox = true;
		this.notifyDataSetChanged();
	}

	public void hiddenCheckBox() {
		this.mIsShowCheckBox = false;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds one cell's child views, so a recycled cell skips its findViewById lookups.
	 */
	static class ViewHolder {
		ImageView iv_resource_img;
		CheckBox cb_checkbox;
		TextView tv_resource_size;
		ImageView ic_resource_video;
		ImageView ic_img_thumb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell is inflated only when none is offered for reuse, and its holder is stored as
		// the tag that the else branch reads back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_resource, parent, false);
			holder = new ViewHolder();
			holder.iv_resource_img = (ImageView) convertView.findViewById(R.id.iv_resource_img);
			holder.ic_resource_video = (ImageView) convertView.findViewById(R.id.ic_resource_video);
			holder.cb_checkbox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
			holder.tv_resource_size = (TextView) convertView.findViewById(R.id.tv_resource_size);
			holder.ic_img_thumb = (ImageView) convertView.findViewById(R.id.ic_img_thumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ResourceInfo resourceInfo = mList.get(position);
		ImageLoader.getInstance().displayImage(resourceInfo.getThumbImageUri(), holder.iv_resource_img, mImageOptions);
		// The case-sensitive MOV match picks the video branch. That branch shows a play badge when
		// a downloaded copy exists and a download badge otherwise, and always hides ic_img_thumb.
		if (resourceInfo.getFileType().equals("MOV")) {
			// hasNativeFile runs a DAO lookup and a file existence check on every bind, on the
			// calling thread.
			if (hasNativeFile(resourceInfo.getFileUri())) {
				holder.ic_resource_video.setImageResource(R.drawable.ic_resource_video);
			} else {
				holder.ic_resource_video.setImageResource(R.drawable.ic_resource_video_download);
			}
			holder.ic_img_thumb.setVisibility(View.GONE);

			holder.ic_resource_video.setVisibility(View.VISIBLE);
		} else {
			// For non-video items, the ic_img_thumb marker appears only when a local copy exists.
			if (hasNativeFile(resourceInfo.getFileUri())) {
				holder.ic_img_thumb.setVisibility(View.VISIBLE);
			} else {
				holder.ic_img_thumb.setVisibility(View.GONE);
			}
			holder.ic_resource_video.setVisibility(View.GONE);

		}
		// Every visibility is set explicitly, because recycled cells otherwise keep the state of
		// their previous item.
		if (mIsShowCheckBox) {
			holder.cb_checkbox.setVisibility(View.VISIBLE);
		} else {
			holder.cb_checkbox.setVisibility(View.GONE);
		}
 
		// The checked state is reapplied from the model on every bind, so a tick never leaks
		// between recycled cells.
		holder.cb_checkbox.setChecked(resourceInfo.isChecked());

		holder.tv_resource_size.setText(resourceInfo.getFileSize());
		return convertView;
	}

	static class HeaderViewHolder {
		TextView tv_resource_header;
	}

	/**
	 * Items that return the same id share one header, and getHeaderView labels it with the item's
	 * creation date.
	 */
	@Override
	public long getHeaderId(int position) {
		return mList.get(position).getFileHeaderId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_resource_header, parent, false);
			holder = new HeaderViewHolder();
			holder.tv_resource_header = (TextView) convertView.findViewById(R.id.tv_resource_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// This check only guards against an empty list; position itself is assumed valid.
		if (mList != null && mList.size() > 0) {
			ResourceInfo resourceInfo = mList.get(position);
			holder.tv_resource_header.setText(resourceInfo.getCreateDate());
		}
		return convertView;
	}

	// true if a downloaded local copy of the remote file exists
	private boolean hasNativeFile(String fileUri) {
		// A null or empty path from the DAO gives false. Otherwise the file must still exist, so a
		// record whose file was deleted counts as not downloaded.
		String fileNativeOriginUri = OfflineResourceDao.getInstance(context).getFileNativeOriginUri(fileUri);
		if (!TextUtils.isEmpty(fileNativeOriginUri)) {
			File tmpFile = new File(fileNativeOriginUri);
			if (tmpFile != null && tmpFile.exists()) {
				return true;
			}
		}
		return false;
	}
}
