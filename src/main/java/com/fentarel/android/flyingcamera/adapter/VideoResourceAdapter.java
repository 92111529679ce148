/*
 * Feeds a sticky-header grid with video thumbnails, each cell showing a thumbnail decoded from a
 * file under rootPath, the duration, a checkbox and a selection-order number. Items with the same
 * getFileHeaderId share one header, whose text comes from getFileGroup. The list mutators change
 * the shared list and then call notifyDataSetChanged. Checkbox clicks only pass the position to
 * OnCheckboxClickListener, so the listener must update isSelected and getSelectIndex and then
 * refresh the grid.
 */
package com.fentarel.android.flyingcamera.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.entity.VideoResourceInfo;
import com.fentarel.android.flyingcamera.gridview.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * 视频缩略图显示Adapter
 */
public class VideoResourceAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	private List<VideoResourceInfo> mList;

	private LayoutInflater mInflater;

	private boolean mIsShowCheckBox = false;
	private String rootPath;

	private OnCheckboxClickListener mOnCheckboxClickListener;

	public VideoResourceAdapter(Context context, List<VideoResourceInfo> list,
			String rootPath) {
		mInflater = LayoutInflater.from(context);
		// Held by reference and must not be null, since getCount and the mutators use it directly.
		mList = list;
		this.rootPath = rootPath;
	}

	public List<VideoResourceInfo> getList() {
		return mList;
	}

	public void setList(List<VideoResourceInfo> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void add(VideoResourceInfo model) {
		mList.add(model);
		notifyDataSetChanged();
	}

	public void addAll(List<VideoResourceInfo> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void remove(int i) {
		mList.remove(i);
		notifyDataSetChanged();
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
		// The id is just the position, so ids shift when items are added or removed.
		return position;
	}

	/**
	 * Affects every visible cell through the refresh, not a single item.
	 */
	public void showCheckBox() {
		mIsShowCheckBox = true;
		notifyDataSetChanged();
	}

	public void hiddenCheckBox() {
		mIsShowCheckBox = false;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoResourceInfo resourceInfo = mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_item_resource,
					parent, false);
			holder = new ViewHolder();
			holder.iv_resource_img = (ImageView) convertView
					.findViewById(R.id.iv_resource_img);
			holder.cb_checkbox = (CheckBox) convertView
					.findViewById(R.id.cb_checkbox);
			holder.tv_duration = (TextView) convertView
					.findViewById(R.id.duration);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.ic_resource_number);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置checkbox选中事件
		holder.cb_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCheckboxClickListener != null)
					mOnCheckboxClickListener.checkboxClick(position);
			}
		});
		// 加载resource img
		holder.iv_resource_img.setImageBitmap(BitmapFactory
				.decodeFile(rootPath + "/"
						+ resourceInfo.getThumbImageName()));
		// 设置视频的时间
		holder.tv_duration.setText(resourceInfo.getDuration());
		// 判断是否需要显示checkbox
		if (mIsShowCheckBox) {
			holder.cb_checkbox.setVisibility(View.VISIBLE);
		} else {
			holder.cb_checkbox.setVisibility(View.GONE);
		}
		// The checkbox's own toggle is overwritten on the next bind by the model's selected flag.
		holder.cb_checkbox.setChecked(resourceInfo.isSelected());
		// 设置选中顺序的标识
		if (!resourceInfo.isSelected()) {
			holder.tv_number.setVisibility(View.GONE);
		} else {
			holder.tv_number.setVisibility(View.VISIBLE);
		}
		// The order number is set even when hidden, so it is already current once the item becomes
		// selected.
		holder.tv_number.setText(String.valueOf(resourceInfo.getSelectIndex()));

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Consecutive items with equal ids are grouped under a single header.
		return mList.get(position).getFileHeaderId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder headHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_resource_header,
					parent, false);
			headHolder = new HeaderViewHolder();
			headHolder.tv_resource_header = (TextView) convertView
					.findViewById(R.id.tv_resource_header);
			convertView.setTag(headHolder);
		} else {
			headHolder = (HeaderViewHolder) convertView.getTag();
		}
		// Guards the lookup so a header view can still be returned when the list is empty.
		if (mList != null && mList.size() > 0) {
			VideoResourceInfo resourceInfo = mList.get(position);
			headHolder.tv_resource_header.setText(resourceInfo.getFileGroup());
		}
		return convertView;
	}

	static class HeaderViewHolder {
		private TextView tv_resource_header;
	}

	static class ViewHolder {
		private ImageView iv_resource_img;
		private ImageView ic_resource_video;
		private TextView tv_duration;
		private CheckBox cb_checkbox;
		// 记录选中顺序使用
		private TextView tv_number;
	}

	public void setOnCheckboxClickListener(
			OnCheckboxClickListener onCheckboxClickListener) {
		mOnCheckboxClickListener = onCheckboxClickListener;
	}

	/**
	 * checkbox点击事件
	 */
	public interface OnCheckboxClickListener {
		/**
		 * Receives the adapter position of the cell whose checkbox was clicked.
		 */
		public void checkboxClick(int position);
	}
}
