/*
 * Adapter contract for a grid whose headers are keyed by an id for each item position, with a view
 * for each header.
 */
package com.fentarel.android.flyingcamera.gridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    
    public long getHeaderId(int position);

    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
