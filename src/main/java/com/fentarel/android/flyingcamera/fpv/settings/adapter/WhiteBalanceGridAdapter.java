/*
 * Feeds a grid of eight white-balance choices. Each cell is built from the same index in three
 * parallel arrays: a label, a normal icon and a selected icon. One position at a time is
 * highlighted: changSeletedImage stores it and makes the grid redraw. getView then gives that cell
 * the selected icon and the pressed text colour, and gives every other cell the normal ones.
 */
package com.fentarel.android.flyingcamera.fpv.settings.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;

public class WhiteBalanceGridAdapter extends BaseAdapter {
	
    /**
     * getCount uses this array's length, so imgs and imgs_selected need at least as many entries;
     * all three hold eight.
     */
    public int[] img_text = { R.string.ibtn_auto, R.string.ibtn_sunny,
    		R.string.ibtn_sunrise, R.string.ibtn_sunset, R.string.ibtn_cloudy,
    		R.string.ibtn_fluorescent, R.string.ibtn_incandascent,
    		R.string.ibtn_lock };

    public int[] imgs = { 
    		R.drawable.fpv_ic_skyview_camera_setting_awb_unselected,
    		R.drawable.fpv_ic_skyview_camera_setting_sunny_unselected,
    		R.drawable.fpv_ic_skyview_camera_setting_sunrise_unselected,
    		R.drawable.fpv_ic_skyview_camera_setting_sunset_unselected,
    		R.drawable.fpv_ic_skyview_camera_setting_cloudy_unselected,
    		R.drawable.fpv_ic_skyview_camera_setting_flucrescent_unselected,
    		R.drawable.fpv_ic_skyview_camera_setting_incanndescent_unselected,
    		R.drawable.fpv_ic_skyview_camera_setting_lock_unselected
            };
    public int[] imgs_selected = { 
    		R.drawable.fpv_ic_skyview_camera_setting_awb_selected,
    		R.drawable.fpv_ic_skyview_camera_setting_sunny_selected,
    		R.drawable.fpv_ic_skyview_camera_setting_sunrise_selected,
    		R.drawable.fpv_ic_skyview_camera_setting_sunset_selected,
    		R.drawable.fpv_ic_skyview_camera_setting_cloudy_selected,
    		R.drawable.fpv_ic_skyview_camera_setting_flucrescent_selected,
    		R.drawable.fpv_ic_skyview_camera_setting_incanndescent_selected,
    		R.drawable.fpv_ic_skyview_camera_setting_lock_selected};
   
    private Context mContext;
    /**
     * -1 matches no cell, so nothing is highlighted until changSeletedImage is called.
     */
    private int mLastPosition = -1;
    /**
     * Text colors of the item layout as inflated, used for unselected cells.
     */
    private ColorStateList mNormalTextColors;
	
	public WhiteBalanceGridAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just the position, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled views are reused, so both branches below must set the background and the text
		// colour; otherwise a reused cell could keep another position's highlight.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fpv_wb_grid_item, parent, false);
		}

		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
		// Saved once, from the first item inflated, before this adapter changes any text colour,
		// so unselected cells can be restored to the layout's own colours.
		if (mNormalTextColors == null) {
			mNormalTextColors = tv.getTextColors();
		}

		if (mLastPosition == position) {
			iv.setBackgroundResource(imgs_selected[position]);
			tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_pressed));
		} else {
			iv.setBackgroundResource(imgs[position]);
			tv.setTextColor(mNormalTextColors);
		}
		tv.setText(img_text[position]);
		return convertView;
	}
	
	/**
	 * Any position outside 0 to 7, such as -1, highlights nothing. Example: after
	 * changSeletedImage(3), the redraw gives cell 3 its selected icon and the pressed colour and
	 * returns the previous cell to normal.
	 */
	public void changSeletedImage(int position)
	{
		mLastPosition = position;
		notifyDataSetChanged();
	}

}
