package com.fentarel.android.flyingcamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.fentarel.android.flyingcamera.entity.EditResourceInfo;
import com.fentarel.android.flyingcamera.gridview.StickyGridHeadersSimpleAdapter;
import com.fentarel.android.sdk.LogX;

import java.util.ArrayList;
import java.util.List;

public class EditResourceAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private LayoutInflater mInflater;
	private List<EditResourceInfo> mList;
	private boolean mIsShowCheckBox = false;
	private DisplayImageOptions mImageOptions;
	private Context context;

	/**
	 * A null or empty list is replaced by a fresh ArrayList, so getCount and add never meet null
	 * here. A non-empty list is kept by reference, so changes the caller makes to it appear after
	 * the next notifyDataSetChanged.
	 */
	public EditResourceAdapter(Context context, List<EditResourceInfo> list) {
		if (list != null && list.size() > 0) {
			mList = list;
		} else {
			mList = new ArrayList<>();
		}
		mInflater = LayoutInflater.from(context);
		// The options built next are shared by every cell. They set a loading placeholder, a
		// failure drawable, memory and disk caching, EXIF rotation and exact scaling. RGB_565
		// bitmaps use half the memory of ARGB_8888.
		this.context = context;
		// init Image
		mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_loading).showImageOnFail(R.drawable.ic_pic_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

	}

	public List<EditResourceInfo> getList() {
		return mList;
	}

	/**
	 * Unlike the constructor, this does not substitute an empty list for null, so passing null
	 * makes the next getCount throw.
	 */
	public void setList(List<EditResourceInfo> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	public void add(EditResourceInfo e) {
		mList.add(e);
		this.notifyDataSetChanged();
	}

	public void addAll(List<EditResourceInfo> list) {
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * position indexes the list directly, and a value outside 0..size-1 throws
	 * IndexOutOfBoundsException before the grid is notified.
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
		// The id is simply the position, so an item's id shifts when an earlier item is removed.
		return position;
	}

	/**
	 * getView reads this flag on every bind, and the notify call is what makes cells already on
	 * screen show or hide their checkbox.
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
	 * Holds the child views of one inflated cell, so a recycled cell skips its findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView iv_resource_img;
		CheckBox cb_checkbox;
		TextView tv_resource_size;
		ImageView ic_resource_video;
		ImageView ic_img_thumb;
		TextView ic_resource_number;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no cell to recycle. A new cell is inflated and its
		// holder stored as the tag, which the else branch reads back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_resource, parent, false);
			holder = new ViewHolder();
			holder.iv_resource_img = (ImageView) convertView.findViewById(R.id.iv_resource_img);
			holder.ic_resource_video = (ImageView) convertView.findViewById(R.id.ic_resource_video);
			holder.cb_checkbox = (CheckBox) convertView.findViewById(R.id.cb_checkbox);
			holder.tv_resource_size = (TextView) convertView.findViewById(R.id.tv_resource_size);
			holder.ic_img_thumb = (ImageView) convertView.findViewById(R.id.ic_img_thumb);
			holder.ic_resource_number = (TextView) convertView.findViewById(R.id.ic_resource_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EditResourceInfo resourceInfo = mList.get(position);
		String fileType = resourceInfo.getFileType();
		// fileType must not be null. The match on MOV is case-sensitive, so any other value,
		// lowercase mov included, takes the image branch.
		if (fileType.equals("MOV")) {
			holder.ic_resource_video.setImageResource(R.drawable.ic_resource_video);
			holder.ic_img_thumb.setVisibility(View.GONE);

			holder.ic_resource_video.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + resourceInfo.getFileNativeThumbUri(),
					holder.iv_resource_img, mImageOptions);
		} else {
			ImageLoader.getInstance().displayImage("file://" + resourceInfo.getFileNativeOriginUri(),
					holder.iv_resource_img, mImageOptions);
			holder.ic_img_thumb.setVisibility(View.VISIBLE);
			holder.ic_resource_video.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("file://" + resourceInfo.getFileNativeOriginUri(),
					holder.iv_resource_img, mImageOptions);

		}
		// Both branches set visibility explicitly, because a recycled cell otherwise keeps the
		// state of the item it last showed.
		if (mIsShowCheckBox) {
			holder.cb_checkbox.setVisibility(View.VISIBLE);
		} else {
			holder.cb_checkbox.setVisibility(View.GONE);
		}

		// The checked state comes from the model on every bind, so a recycled cell never carries
		// another item's tick.
		holder.cb_checkbox.setChecked(resourceInfo.isChecked());
		// selected videos show their selection order
		if (holder.cb_checkbox.isChecked() && fileType.equals("MOV")) {
			holder.ic_resource_number.setVisibility(View.VISIBLE);
			holder.ic_resource_number.setText(String.valueOf(resourceInfo.getSelectIndex()));
		} else {
			holder.ic_resource_number.setVisibility(View.GONE);
		}
		holder.tv_resource_size.setText(resourceInfo.getFileSize());
		LogX.i("test123", "currnt is" + "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		return convertView;
	}

	static class HeaderViewHolder {
		TextView tv_resource_header;
	}

	/**
	 * Items that return the same id share one header, and getHeaderView labels it with
	 * getFileGroup of the position it is given.
	 */
	@Override
	public long getHeaderId(int position) {
		long fileHeaderId = mList.get(position).getFileHeaderId();
		return fileHeaderId;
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
		// This check only guards against an empty list; position is still assumed to be in range.
		if (mList != null && mList.size() > 0) {
			EditResourceInfo resourceInfo = mList.get(position);
			holder.tv_resource_header.setText(resourceInfo.getFileGroup());
		}
		return convertView;
	}

}
