package com.fentarel.android.flyingcamera.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * Lays a {@link StickyGridHeadersBaseAdapter} out in grid cells: each header starts a row in column 0 and
 * the rest of that row is filler, then the header's items follow, with filler up to the end of their last
 * row. Headers and fillers are disabled, so only item cells can be clicked.
 */
class StickyGridHeadersBaseAdapterWrapper extends BaseAdapter {

    private static final int HEADER = 0;
    private static final int HEADER_FILLER = 1;
    private static final int ITEM = 2;
    private static final int ITEM_FILLER = 3;

    private final StickyGridHeadersBaseAdapter mDelegate;
    private final GridView mGrid;
    private int mNumColumns = 1;
    private int mObservers;

    // For each cell: its kind, and its header index (for headers and fillers) or its item position.
    private int[] mKinds = new int[0];
    private int[] mValues = new int[0];
    // For each header: its cell.
    private int[] mHeaderCells = new int[0];

    // The last header and item cells handed out; the fillers after them in a row copy their height,
    // because GridView places the next row below the last cell of a row.
    private View mLastHeaderCell;
    private View mLastItemCell;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layOut();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            layOut();
            notifyDataSetInvalidated();
        }
    };

    StickyGridHeadersBaseAdapterWrapper(StickyGridHeadersBaseAdapter delegate, GridView grid) {
        mDelegate = delegate;
        mGrid = grid;
        layOut();
    }

    StickyGridHeadersBaseAdapter getDelegate() {
        return mDelegate;
    }

    int getNumColumns() {
        return mNumColumns;
    }

    void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
        layOut();
        notifyDataSetChanged();
    }

    private void layOut() {
        int headers = mDelegate.getNumHeaders();
        int cells = 0;
        for (int h = 0; h < headers; h++) {
            cells += mNumColumns + roundUp(mDelegate.getCountForHeader(h));
        }
        mKinds = new int[cells];
        mValues = new int[cells];
        mHeaderCells = new int[headers];
        int cell = 0;
        int position = 0;
        for (int h = 0; h < headers; h++) {
            mHeaderCells[h] = cell;
            for (int c = 0; c < mNumColumns; c++, cell++) {
                mKinds[cell] = c == 0 ? HEADER : HEADER_FILLER;
                mValues[cell] = h;
            }
            int count = mDelegate.getCountForHeader(h);
            for (int i = 0; i < roundUp(count); i++, cell++) {
                mKinds[cell] = i < count ? ITEM : ITEM_FILLER;
                mValues[cell] = i < count ? position++ : h;
            }
        }
    }

    private int roundUp(int count) {
        return (count + mNumColumns - 1) / mNumColumns * mNumColumns;
    }

    /** Adapter position of an item cell, -1 for headers and fillers. */
    int getPosition(int cell) {
        return mKinds[cell] == ITEM ? mValues[cell] : -1;
    }

    /** Header the cell belongs to. */
    int getHeader(int cell) {
        int h = mHeaderCells.length - 1;
        while (h > 0 && mHeaderCells[h] > cell) {
            h--;
        }
        return h;
    }

    int getHeaderCell(int header) {
        return mHeaderCells[header];
    }

    int getNumHeaders() {
        return mHeaderCells.length;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (mObservers++ == 0) {
            mDelegate.registerDataSetObserver(mObserver);
            layOut();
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
    public int getCount() {
        return mKinds.length;
    }

    @Override
    public Object getItem(int cell) {
        return mKinds[cell] == ITEM ? mDelegate.getItem(mValues[cell]) : null;
    }

    @Override
    public long getItemId(int cell) {
        return mKinds[cell] == ITEM ? mDelegate.getItemId(mValues[cell]) : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int cell) {
        return mKinds[cell] == ITEM && mDelegate.isEnabled(mValues[cell]);
    }

    @Override
    public int getViewTypeCount() {
        return mDelegate.getViewTypeCount() + 2;
    }

    @Override
    public int getItemViewType(int cell) {
        switch (mKinds[cell]) {
            case ITEM:
                return mDelegate.getItemViewType(mValues[cell]);
            case HEADER:
                return mDelegate.getViewTypeCount();
            default:
                return mDelegate.getViewTypeCount() + 1;
        }
    }

    @Override
    public View getView(int cell, View convertView, ViewGroup parent) {
        switch (mKinds[cell]) {
            case ITEM:
                mLastItemCell = mDelegate.getView(mValues[cell], convertView, parent);
                return mLastItemCell;
            case HEADER:
                HeaderCell header = convertView instanceof HeaderCell ? (HeaderCell) convertView
                        : new HeaderCell(parent.getContext());
                View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
                View view = mDelegate.getHeaderView(mValues[cell], old, header);
                if (view != old) {
                    header.removeAllViews();
                    header.addView(view);
                }
                mLastHeaderCell = header;
                return header;
            default:
                FillerCell filler = convertView instanceof FillerCell ? (FillerCell) convertView
                        : new FillerCell(parent.getContext());
                filler.mTarget = mKinds[cell] == HEADER_FILLER ? mLastHeaderCell : mLastItemCell;
                // GridView measures a recycled view again only if it asks for it.
                filler.forceLayout();
                return filler;
        }
    }

    /** Column-wide cell whose header child is laid out over the grid's whole width. */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = mGrid.getMeasuredWidth() - mGrid.getPaddingLeft() - mGrid.getPaddingRight();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            View child = getChildAt(0);
            int height = child.getLayoutParams().height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height >= 0
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), child.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View child = getChildAt(0);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /** Empty cell as high as the cell before it in its row. */
    private static class FillerCell extends View {
        View mTarget;

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    mTarget == null ? 0 : mTarget.getMeasuredHeight());
        }
    }
}
