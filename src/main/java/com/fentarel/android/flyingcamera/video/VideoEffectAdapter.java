package com.fentarel.android.flyingcamera.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.entity.VideoEffectInfo;

import java.util.List;

/**
 * The effect strip of the cut screen: each item is the effect's icon over its name, the effect in
 * use (item 0, no effect, at first) in the app colour.
 */
public class VideoEffectAdapter extends BaseAdapter {
    private Context mContext;
    private List<VideoEffectInfo> mList;
    private int mSelectItem = 0;

    public VideoEffectAdapter(Context context, List<VideoEffectInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setSelectItem(int position) {
        mSelectItem = position;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = (TextView) convertView;
        if (item == null) {
            item = new TextView(mContext);
            item.setGravity(Gravity.CENTER);
            int padding = (int) (4 * mContext.getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.setCompoundDrawablePadding(padding / 2);
        }
        VideoEffectInfo info = mList.get(position);
        item.setText(info.getName());
        // icon beside the name: both fit the 61dp the panel slides up
        item.setCompoundDrawablesWithIntrinsicBounds(info.getResourceid(), 0, 0, 0);
        item.setTextColor(mContext.getResources().getColor(position == mSelectItem ? R.color.app_color : R.color.light_gray));
        return item;
    }
}
