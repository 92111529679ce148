/*
 * Adapter contract for a grid grouped under headers, supplying header views, the item count for
 * each header and the number of headers.
 */
package com.fentarel.android.flyingcamera.gridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    
	public View getHeaderView(int position, View convertView, ViewGroup parent);

    public int getCountForHeader(int header);
    
    public int getNumHeaders();
}
