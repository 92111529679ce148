package com.fentarel.android.flyingcamera.gridview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView that shows a full-width header row before each group of a {@link StickyGridHeadersSimpleAdapter}
 * or {@link StickyGridHeadersBaseAdapter}, and keeps the header of the top group pinned to the top while
 * its items scroll under it. Item clicks report adapter positions, not grid cells.
 */
public class StickyGridHeadersGridView extends GridView {

    private StickyGridHeadersBaseAdapterWrapper mWrapper;

    private View mSticky;
    // Header bound to mSticky, -1 to rebind.
    private int mStickyHeader = -1;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Header views are wider than their cell.
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            adapter = new StickyGridHeadersSimpleAdapterWrapper((StickyGridHeadersSimpleAdapter) adapter);
        }
        if (adapter instanceof StickyGridHeadersBaseAdapter) {
            mWrapper = new StickyGridHeadersBaseAdapterWrapper((StickyGridHeadersBaseAdapter) adapter, this);
            // Known once measured; until then onMeasure corrects it.
            mWrapper.setNumColumns(Math.max(1, getNumColumns()));
            adapter = mWrapper;
        } else {
            mWrapper = null;
        }
        // Another adapter's header view may not fit the new adapter.
        mSticky = null;
        mStickyHeader = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int cell, long id) {
                int position = mWrapper == null ? cell : mWrapper.getPosition(cell);
                if (position >= 0) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cell layout depends on the column count, which GridView works out while measuring.
        if (mWrapper != null && getNumColumns() > 0 && getNumColumns() != mWrapper.getNumColumns()) {
            mWrapper.setNumColumns(getNumColumns());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        mStickyHeader = -1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mStickyHeader = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mWrapper == null || getChildCount() == 0 || mWrapper.getNumHeaders() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int header = mWrapper.getHeader(first);
        int top = getPaddingTop();
        if (mWrapper.getHeaderCell(header) == first && getChildAt(0).getTop() >= top) {
            return;
        }
        View sticky = stickyView(header);
        // The next header pushes the pinned one up.
        if (header + 1 < mWrapper.getNumHeaders()) {
            int next = mWrapper.getHeaderCell(header + 1) - first;
            if (next < getChildCount()) {
                top = Math.min(top, getChildAt(next).getTop() - sticky.getHeight());
            }
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        sticky.draw(canvas);
        canvas.restore();
    }

    private View stickyView(int header) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (header != mStickyHeader) {
            mSticky = mWrapper.getDelegate().getHeaderView(header, mSticky, this);
            int height = mSticky.getLayoutParams() != null ? mSticky.getLayoutParams().height : -1;
            mSticky.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height >= 0
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mSticky.layout(0, 0, mSticky.getMeasuredWidth(), mSticky.getMeasuredHeight());
            mStickyHeader = header;
        }
        return mSticky;
    }
}
