/*
 * Finds each header's first position in one pass over the delegate's header ids and keeps them in
 * mStarts. Header counts come from the gap to the next start, or to the delegate's count for the
 * last header, and an empty delegate gives no headers. Item calls pass positions through
 * unchanged, so positions match the delegate's own. mStarts is rebuilt on construction, on the
 * first observer's registration and on every delegate change.
 */
package com.fentarel.android.flyingcamera.gridview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents a {@link StickyGridHeadersSimpleAdapter} as a {@link StickyGridHeadersBaseAdapter}: each run of
 * consecutive positions with the same header id is one header.
 */
class StickyGridHeadersSimpleAdapterWrapper extends BaseAdapter implements StickyGridHeadersBaseAdapter {

    private final StickyGridHeadersSimpleAdapter mDelegate;
    // First position of each header.
    private final List<Integer> mStarts = new ArrayList<Integer>();
    private int mObservers;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuilt before notifying, because the grid wrapper listening here lays its cells out
            // again from getNumHeaders and getCountForHeader during this call.
            findHeaders();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            findHeaders();
            notifyDataSetInvalidated();
        }
    };

    StickyGridHeadersSimpleAdapterWrapper(StickyGridHeadersSimpleAdapter delegate) {
        mDelegate = delegate;
        findHeaders();
    }

    private void findHeaders() {
        mStarts.clear();
        // Position 0 always opens a header, so this start value is never compared. An id coming
        // back after another run opens a new header: ids 5,5,7,5 give starts [0,2,3].
        long last = 0;
        for (int i = 0; i < mDelegate.getCount(); i++) {
            long id = mDelegate.getHeaderId(i);
            if (i == 0 || id != last) {
                mStarts.add(i);
            }
            last = id;
        }
    }

    // Listens to the delegate only while someone listens to this wrapper, so dropped wrappers don't leak.
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // The delegate may have changed while nobody was listening, so the starts are found again.
        if (mObservers++ == 0) {
            mDelegate.registerDataSetObserver(mObserver);
            findHeaders();
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (--mObservers == 0) {
            mDelegate.unregisterDataSetObserver(mObserver);
        }
    }

    @Override
    public View getHeaderView(int header, View convertView, ViewGroup parent) {
        // The header view is asked for with the first position of its run.
        return mDelegate.getHeaderView(mStarts.get(header), convertView, parent);
    }

    @Override
    public int getCountForHeader(int header) {
        // With starts [0,2,3] and 4 items, header 1 has 3-2=1 item and header 2 has 4-3=1.
        int end = header + 1 < mStarts.size() ? mStarts.get(header + 1) : mDelegate.getCount();
        return end - mStarts.get(header);
    }

    @Override
    public int getNumHeaders() {
        return mStarts.size();
    }

    @Override
    public int getCount() {
        return mDelegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDelegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDelegate.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mDelegate.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegate.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDelegate.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDelegate.isEnabled(position);
    }
}
