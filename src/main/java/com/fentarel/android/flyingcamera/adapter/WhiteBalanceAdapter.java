/*
 * Supplies the rows of a white balance picker list, each showing a text resource and an icon. The
 * row matching the mode passed to setWBMode shows its highlighted icon instead of the normal one.
 * Rows are inflated from list_item_wb and reused through a ViewHolder kept in the view's tag. The
 * titles and images arrays are read by the same position, so they must keep equal length and
 * order. setWBMode only stores the value, so highlights change when getView runs again.
 */
package com.fentarel.android.flyingcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;

public class WhiteBalanceAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * String resource ids, one per row; getCount returns this length, giving positions 0 to 7.
	 */
	private int[] titles={
			R.string.wb_auto,
            R.string.wb_sunny,
            R.string.wb_sunrise,
            R.string.wb_sunset,
            R.string.wb_cloudy,
            R.string.wb_fluorescent,
            R.string.wb_incandascent,
            R.string.wb_lock};
	private int[] images={
			R.drawable.ic_wb_awb_normal,
            R.drawable.ic_wb_sunny_normal,
            R.drawable.ic_wb_sunrise_normal,
            R.drawable.ic_wb_sunrise_normal,
            R.drawable.ic_wb_cloudy_normal,
            R.drawable.ic_wb_fluorescent_normal,
            R.drawable.ic_wb_incandascent_normal,
            R.drawable.ic_wb_lock_normal};

	/**
	 * Starts at -1, which equals none of the values updateWBStatus compares against, so every row
	 * shows its normal icon until setWBMode is called.
	 */
	private int wbMode=-1;

	public WhiteBalanceAdapter(Context context) {
		mContext = context;
	}

	public void setWBMode(int mode){
		this.wbMode=mode;
	}
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed string resource id, not the resolved text.
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		ViewHolder holder=null;
		// Inflate and look up child views only for a new row; a recycled row brings its holder
		// back through getTag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.list_item_wb, parent, false);
			holder.tv_wb_item=(TextView) convertView.findViewById(R.id.tv_wb_item);
			holder.iv_wb_item=(ImageView) convertView.findViewById(R.id.iv_wb_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_wb_item.setText(titles[position]);
		holder.iv_wb_item.setImageResource(images[position]);
		// Replaces the icon set just above with the normal or highlighted variant for this
		// position.
		updateWBStatus(holder, position, wbMode);
		return convertView;
	}
	private void updateWBStatus(ViewHolder holder, int position,
			int wbMode) {
		switch (position) {
		case 0:
			holder.iv_wb_item.setImageResource(wbMode==0?
					R.drawable.ic_wb_awb_high:
						R.drawable.ic_wb_awb_normal);
			break;
		case 1:
			holder.iv_wb_item.setImageResource(wbMode==1?
					R.drawable.ic_wb_sunny_high:
						R.drawable.ic_wb_sunny_normal);
			break;
		case 2:
			holder.iv_wb_item.setImageResource(wbMode==2?
					R.drawable.ic_wb_sunrise_high:
						R.drawable.ic_wb_sunrise_normal);
			break;
		case 3:
			holder.iv_wb_item.setImageResource(wbMode==3?
					R.drawable.ic_wb_sunrise_high:
						R.drawable.ic_wb_sunrise_normal);
			break;
		case 4:
			holder.iv_wb_item.setImageResource(wbMode==4?
					R.drawable.ic_wb_cloudy_high:
						R.drawable.ic_wb_cloudy_normal);
			break;
		case 5:
			holder.iv_wb_item.setImageResource(wbMode==5?
					R.drawable.ic_wb_fluorescent_high:
						R.drawable.ic_wb_fluorescent_normal);
			break;
		case 6:
			holder.iv_wb_item.setImageResource(wbMode==6?
					R.drawable.ic_wb_incandascent_high:
						R.drawable.ic_wb_incandascent_normal);
			break;
		case 7:
			// The last row compares against 100, not its position 7, so setWBMode(7) highlights
			// nothing and setWBMode(100) highlights this row.
			holder.iv_wb_item.setImageResource(wbMode==100?
					R.drawable.ic_wb_lock_high:
						R.drawable.ic_wb_lock_normal);
			break;

		default:
			break;
		}
	}

	static class ViewHolder{
		ImageView iv_wb_item;
		TextView tv_wb_item;
	}

}
