package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that makes a page only when it is shown: when it becomes the current page or slides into
 * view. ViewPager keeps neighbours ready; here they stay empty places until then.
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new LazyAdapter(adapter));
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // Between two pages both are in view.
        if (offset > 0) {
            LazyAdapter adapter = (LazyAdapter) getAdapter();
            adapter.show(this, position);
            adapter.show(this, position + 1);
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    /**
     * Gives the pager a Page place for each position and asks the real adapter for the page only when
     * it is shown.
     */
    private static class LazyAdapter extends PagerAdapter {
        private final PagerAdapter mAdapter;
        private final SparseArray<Page> mPages = new SparseArray<>();

        LazyAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            // The pager watches this wrapper, so a change of the real adapter is handed on.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        void show(ViewGroup container, int position) {
            Page page = mPages.get(position);
            if (page != null && page.object == null) {
                mAdapter.startUpdate(container);
                page.object = mAdapter.instantiateItem(container, position);
                mAdapter.finishUpdate(container);
            }
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Page page = new Page();
            mPages.put(position, page);
            return page;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Page page = (Page) object;
            // Called inside the pager's update, so its finishUpdate completes the new page.
            if (page != null && page.object == null) {
                page.object = mAdapter.instantiateItem(container, position);
            }
            mAdapter.setPrimaryItem(container, position, page == null ? null : page.object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Page page = (Page) object;
            if (mPages.get(position) == page) {
                mPages.remove(position);
            }
            if (page.object != null) {
                mAdapter.destroyItem(container, position, page.object);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            Page page = (Page) object;
            return page.object != null && mAdapter.isViewFromObject(view, page.object);
        }
    }

    private static class Page {
        Object object;
    }
}
