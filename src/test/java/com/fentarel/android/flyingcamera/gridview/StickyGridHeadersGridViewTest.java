/*
 * Lays out a two-column StickyGridHeadersGridView of 200 by 120 px over an adapter whose items
 * carry header ids. It checks that taps map back to adapter positions, that the header drawn on
 * top follows the first visible group, and that both still hold after an item is removed. Rows are
 * 50 px and headers 30 px, so with two 100 px columns each click coordinate picks one cell. Taps
 * are full down/up pairs followed by idling the main looper, and scrolling uses scrollListBy.
 */
package com.fentarel.android.flyingcamera.gridview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickyGridHeadersGridViewTest {

    /** Items 50 px high under 30 px headers; the item value is its header id. */
    private static class Adapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        /**
         * Kept mutable so the test can remove an item. Three ids of 1 and then five of 2 give a
         * group of three, padded with a filler cell in its second row, and a group of five.
         */
        final List<Long> ids = new ArrayList<>(List.of(1L, 1L, 1L, 2L, 2L, 2L, 2L, 2L));
        final List<String> headerBinds = new ArrayList<>();

        public int getCount() { return ids.size(); }
        public Object getItem(int position) { return ids.get(position); }
        public long getItemId(int position) { return position; }
        public long getHeaderId(int position) { return ids.get(position); }

        /**
         * Returns a new view on every call, 50 px tall and filling its column.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return view;
        }

        /**
         * Reuses the convert view. Only calls whose parent is the grid itself are logged, and
         * those are the pinned top-header binds the test checks.
         */
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
            view.setText("header of " + position);
            if (parent instanceof StickyGridHeadersGridView) {
                headerBinds.add(view.getText().toString());
            }
            return view;
        }
    }

    private final List<Integer> clicks = new ArrayList<>();

    /**
     * The up comes 10 ms after the down. A second of main-looper time then lets the grid's delayed
     * tap handling and its posted click run before the next tap.
     */
    private static void click(View grid, float x, float y) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void clicksReportAdapterPositionsUnderEachHeaderAndTopHeaderSticks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(activity, null);
        grid.setNumColumns(2);
        Adapter adapter = new Adapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, new FrameLayout.LayoutParams(200, 120));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Rows: header 1 (0-30), items 0 1 (30-80), item 2 + filler (80-130), header 2 (130-160), items 3 4, ...
        click(grid, 150, 55);
        click(grid, 50, 105);
        click(grid, 150, 105); // filler
        click(grid, 150, 15);  // header
        grid.scrollListBy(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(grid, 150, 85);  // item 4, now at 60-110
        // Only three taps report, at positions 1, 2 and 4; the filler and header taps add nothing.
        assertEquals(List.of(1, 2, 4), clicks);

        // The top group's header is pinned while its items scroll under it, then the next one.
        grid.draw(new Canvas(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)));
        grid.scrollListBy(50);
        grid.draw(new Canvas(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888)));
        assertEquals(List.of("header of 0", "header of 3"), adapter.headerBinds);

        // Removing item 0 regroups the cells: header 2 moves up to 80-110, items 2 3 to 110-160.
        clicks.clear();
        // Returns to the top before the data changes, so the offsets in the next comment count
        // from zero.
        grid.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        adapter.ids.remove(0);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Item 1 is still at (150,55). After 50 px, item 3's row at 110-160 sits at 60-110.
        click(grid, 150, 55);
        grid.scrollListBy(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(grid, 150, 85);  // item 3, now at 60-110
        assertEquals(List.of(1, 3), clicks);
    }
}
