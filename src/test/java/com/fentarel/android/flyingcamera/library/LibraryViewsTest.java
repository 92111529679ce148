/*
 * Robolectric tests that build the library's custom views one by one, drive them with synthetic
 * touch events and check listener calls, text, bitmap sizes or drawn pixels, using native graphics
 * so drawing produces real pixels. Every touch goes through the shared touch helper, which reads
 * and advances the time field, so event times only grow across one test. The VerticalSeekBar,
 * SegmentControl and LazyViewPager tests depend on layout sizes set before touching, because
 * positions are turned into values or segments from those sizes. Each test makes its own views, so
 * the tests do not depend on each other's order.
 */
package com.fentarel.android.flyingcamera.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Start of the synthetic clock; each touch uses the current value as downTime and the value 20
     * ms later as eventTime, then keeps the later value.
     */
    private long time = SystemClock.uptimeMillis();

    private void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(time, time += 20, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Dispatch is synchronous, so the event can go back to the pool straight after.
        e.recycle();
    }

    @Test
    public void verticalSeekBarMapsDragWithTopAsMax() {
        VerticalSeekBar bar = new VerticalSeekBar(context, null);
        new FrameLayout(context).addView(bar);
        bar.setMax(100);
        bar.setPadding(0, 0, 0, 0);
        // Zero padding and a 200 px tall track let y map directly onto 0..100 with the top as max.
        bar.layout(0, 0, 40, 200);
        final List<String> calls = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int p, boolean fromUser) { calls.add(p + (fromUser ? "u" : "")); }
            public void onStartTrackingTouch(SeekBar s) { calls.add("start"); }
            public void onStopTrackingTouch(SeekBar s) { calls.add("stop"); }
        });
        // Tracing the expected list: y=0 is the top, so 100; y=150 leaves (200-150)/200 of the
        // track, so 25; y=400 is below the bottom and ends at 0.
        touch(bar, MotionEvent.ACTION_DOWN, 20, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 20, 150);
        touch(bar, MotionEvent.ACTION_UP, 20, 400);
        // A change from code reaches the listener with fromUser false, so it is logged as plain
        // "30".
        bar.setProgress(30);
        assertEquals("[start, 100u, 25u, 0u, stop, 30]", calls.toString());
    }

    @Test
    public void chronometerStartsFromElapsedTime() {
        Chronometer ch = new Chronometer(context, null);
        // 65000 ms is 65 s, shown as one minute and five seconds straight away.
        ch.start(65000);
        assertEquals("01:05", ch.getText().toString());
    }

    @Test
    public void segmentControlReportsTappedSegmentOnlyWithListener() {
        // Two segments across 200 px give 100 px each, so x=150 is segment 1 and x=30 is segment
        // 0.
        SegmentControl sc = new SegmentControl(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.texts, "Photos|Videos").build());
        sc.layout(0, 0, 200, 40);
        final List<Integer> clicks = new ArrayList<>();
        touch(sc, MotionEvent.ACTION_DOWN, 150, 20);
        touch(sc, MotionEvent.ACTION_UP, 150, 20);
        sc.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            public void onSegmentControlClick(int index) { clicks.add(index); }
        });
        touch(sc, MotionEvent.ACTION_DOWN, 150, 20);
        touch(sc, MotionEvent.ACTION_UP, 150, 20);
        touch(sc, MotionEvent.ACTION_DOWN, 30, 20);
        touch(sc, MotionEvent.ACTION_UP, 30, 20);
        assertEquals("[1, 0]", clicks.toString());

        // The selected segment is filled with the accent colour, the other is not.
        Bitmap shot = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        sc.setSelectedIndex(1);
        sc.draw(new Canvas(shot));
        // x=190 lies inside the selected segment 1; x=10 lies in segment 0, which stays
        // transparent.
        assertNotEquals(0, Color.alpha(shot.getPixel(190, 20)));
        assertEquals(0, Color.alpha(shot.getPixel(10, 20)));
    }

    @Test
    public void rotateImageViewTurnsAndCrops() {
        // A 200x100 source whose left half is red and right half blue, so a turn can be read from
        // which colour ends up where.
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        c.drawColor(Color.RED);
        c.clipRect(100, 0, 200, 100);
        c.drawColor(Color.BLUE);
        RotateImageView view = new RotateImageView(context, null);
        view.setBitmap(src);

        // With no orientation set, the crop is the whole source at its own size.
        Bitmap flat = view.getCroppedBitmap();
        assertEquals(200, flat.getWidth());
        assertEquals(100, flat.getHeight());

        // A quarter turn clockwise: portrait, the left (red) half on top.
        view.setOrientation(90, false);
        Bitmap turned = view.getCroppedBitmap();
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(50, 20));
        assertEquals(Color.BLUE, turned.getPixel(50, 180));

        // 30 degrees: the empty corners are cut away (long sides hold the crop: 100 x 57.7).
        view.setOrientation(30, false);
        Bitmap tilted = view.getCroppedBitmap();
        assertEquals(100, tilted.getWidth());
        // The 57.7 px crop height rounds to 58.
        assertEquals(58, tilted.getHeight());

        // The view dims what is cut away.
        view.layout(0, 0, 300, 300);
        Bitmap shot = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The corner pixel at (1,1) falls outside the crop, so only the dimming shows there.
        assertEquals(0x99, Color.alpha(shot.getPixel(1, 1)));
    }

    /**
     * Minimal page whose view is a plain TextView, so each page made becomes one child of the
     * pager.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(inflater.getContext());
        }
    }

    @Test
    public void lazyViewPagerMakesOnlyShownPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LazyViewPager pager = new LazyViewPager(activity, null);
        // FragmentPagerAdapter names its fragments by the container's id, so the pager needs one
        // before an adapter is set.
        pager.setId(0x7f0a0001);
        activity.setContentView(pager);
        final List<Integer> made = new ArrayList<>();
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
            public int getCount() { return 4; }
            public Fragment getItem(int position) {
                made.add(position);
                return new Page();
            }
        });
        // Runs the pending layout and fragment transactions so the first page is really made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0]", made.toString());
        // Only page 0 exists, whereas a standard ViewPager would also make neighbour page 1 by
        // default.
        assertEquals(1, pager.getChildCount());

        // A jump without smooth scrolling makes only the target page, not pages 1 or 3 on either
        // side.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, 2]", made.toString());

        // Dragging towards page 3 makes it while it slides in; page 1 stays unmade.
        int x = pager.getWidth() / 2, y = pager.getHeight() / 2;
        touch(pager, MotionEvent.ACTION_DOWN, x, y);
        // Five moves of 20 px drag 100 px left in all, past the touch slop, which brings the next
        // page in.
        for (int i = 1; i <= 5; i++) {
            touch(pager, MotionEvent.ACTION_MOVE, x - 20 * i, y);
        }
        assertEquals("[0, 2, 3]", made.toString());
        // Two children remain: the current page and the one sliding in.
        assertEquals(2, pager.getChildCount());
    }
}
