/*
 * Supplies the icons for a grid of flight task modes, one cell per TaskInfo, each holding a
 * drawable resource. The list always has five entries: pilot first, then selfie, orbit, journey
 * and follow-me. The last four use disabled icons until setGpsEnable swaps in their selector
 * drawables, and setGpsUnable swaps them back. Each cell is sized to the GridView's current
 * height, so a single row fills the grid.
 */
package com.fentarel.android.flyingcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.entity.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private Context mContext;
	private List<TaskInfo> infos = new ArrayList<TaskInfo>();
	/**
	 * Kept only so getView can read the grid's height when sizing cells.
	 */
	private GridView mGridView;
	private static final int ROWNUMS = 1;
	
	public TaskAdapter(Context context , GridView gridView) {
		this.mContext = context;
		this.mGridView = gridView;
		// The adapter starts in the GPS-off state, with the same entries setGpsUnable builds.
		infos.add(new TaskInfo(R.drawable.selector_task_pilot));
		infos.add(new TaskInfo(R.drawable.ic_selfie_disable));
		infos.add(new TaskInfo(R.drawable.ic_orbit_disable));
		infos.add(new TaskInfo(R.drawable.ic_journey_disable));
		infos.add(new TaskInfo(R.drawable.ic_followme_disable));

	}
	
	public void setGpsEnable() {
		// A new list replaces the field instead of the old one being edited. The grid shows the
		// change only after notifyDataSetChanged is called on this adapter.
		List<TaskInfo> infos = new ArrayList<TaskInfo>();
		infos.add(new TaskInfo(R.drawable.selector_task_pilot));
		infos.add(new TaskInfo(R.drawable.selector_task_selfie));
		infos.add(new TaskInfo(R.drawable.selector_task_orbit));
		infos.add(new TaskInfo(R.drawable.selector_task_journey));
		infos.add(new TaskInfo(R.drawable.selector_task_follow_me));
		this.infos = infos;
	}
	
	public void setGpsUnable() {
		List<TaskInfo> infos = new ArrayList<TaskInfo>();
		infos.add(new TaskInfo(R.drawable.selector_task_pilot));
		infos.add(new TaskInfo(R.drawable.ic_selfie_disable));
		infos.add(new TaskInfo(R.drawable.ic_orbit_disable));
		infos.add(new TaskInfo(R.drawable.ic_journey_disable));
		infos.add(new TaskInfo(R.drawable.ic_followme_disable));
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView iv_task_pic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder tag lets a recycled cell skip inflation and its findViewById lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_task, parent, false);
			holder.iv_task_pic = (ImageView) convertView.findViewById(R.id.iv_task_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TaskInfo info = infos.get(position);
		holder.iv_task_pic.setImageResource(info.getTaskIconResId());

		// each item fills the full height of the grid
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				mGridView.getHeight());
		// getHeight returns 0 before the grid has been laid out, so a cell bound that early gets
		// zero height until it is bound again.
		convertView.setLayoutParams(params);
		return convertView;
	}
}
