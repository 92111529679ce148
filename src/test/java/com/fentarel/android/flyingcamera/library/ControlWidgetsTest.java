/*
 * Drives RockerView, MySeekbarView, SlideView and SwitchButton with single MotionEvents after
 * giving each an exact size, and checks the values and callbacks they produce. Listeners append to
 * the shared events list, or to a local list for the rocker, so each assertion reads the calls in
 * order. Positions and values follow from each size. The rocker is centred at half its size, the
 * vertical seekbar runs from 2000 at the top to 400 at the bottom, and the slide's end is its
 * width less the thumb.
 */
package com.fentarel.android.flyingcamera.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The flight-screen controls driven with MotionEvents, as the mode fragments use them. */
@RunWith(RobolectricTestRunner.class)
public class ControlWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Measures with EXACTLY specs, lays the view out at the origin and draws it once to a bitmap.
     * These are the passes a shown view gets, done here without attaching it.
     */
    private static <V extends View> V sized(V view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        view.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        return view;
    }

    /**
     * Uses time 0 for both timestamps. The event is recycled after dispatch, and the method
     * returns whether the view took it.
     */
    private static boolean touch(View view, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(e);
        e.recycle();
        return handled;
    }

    @Test
    public void rockerReportsKnobInsideAndOnRingAndNeutralOnRelease() {
        RockerView rocker = new RockerView(context, null);
        rocker.setRockerBg(android.R.drawable.btn_default);
        sized(rocker, 200, 200); // centre (100,100), knob radius 40, travel outer_R 60
        final List<int[]> got = new ArrayList<>();
        rocker.setRockerChangeListener(new MyRocker.OnChangeListener() {
            @Override
            public void onChange(int ix, int iy, int ox, int oy, int r) {
                got.add(new int[]{ix, iy, ox, oy, r});
            }
        });

        // A press 30 px right of centre is inside the ring and reported as it is, along with the
        // centre and the travel radius 60.
        touch(rocker, MotionEvent.ACTION_DOWN, 130, 100);
        assertTrue(rocker.isActive);
        assertArrayEquals(new int[]{130, 100, 100, 100, 60}, got.get(0));
        // callers: roll = 1200 + len * 800 / outer_R → half way right gives 1600
        assertEquals(1600, 1200 + (got.get(0)[0] - 100) * 800 / 60);
        // past the ring the knob stays on it, at length >= outer_R (callers' 400/2000 branch)
        touch(rocker, MotionEvent.ACTION_MOVE, 100, -300);
        // (100,-300) lies 400 px above the centre, so the knob is placed on the ring straight up,
        // at y 100 - 60 = 40.
        assertArrayEquals(new int[]{100, 40, 100, 100, 60}, got.get(1));
        // The offset (170,100) is about 197 px long; scaled to 60 it becomes about (51.7, 30.4),
        // and the integer knob position makes the length 60 or 61.
        touch(rocker, MotionEvent.ACTION_MOVE, 100 + 170, 100 + 100);
        int[] d = got.get(2);
        int len = (int) Math.sqrt((d[0] - 100) * (d[0] - 100) + (d[1] - 100) * (d[1] - 100));
        assertTrue(len == 60 || len == 61);
        assertTrue(d[0] > 100 && d[1] > 100 && (d[0] - 100) > (d[1] - 100));
        // The release reports the centre for both points.
        touch(rocker, MotionEvent.ACTION_UP, 270, 200);
        assertFalse(rocker.isActive);
        assertArrayEquals(new int[]{100, 100, 100, 100, 60}, got.get(3));

        // disabled: no new press or move, but a held stick still reports neutral on release
        touch(rocker, MotionEvent.ACTION_DOWN, 110, 100);
        rocker.setViewEnabled(false);
        touch(rocker, MotionEvent.ACTION_MOVE, 150, 100);
        touch(rocker, MotionEvent.ACTION_UP, 150, 100);
        assertEquals(6, got.size());
        assertArrayEquals(new int[]{100, 100, 100, 100, 60}, got.get(5));
        // A new press on the disabled rocker is not handled at all.
        assertFalse(touch(rocker, MotionEvent.ACTION_DOWN, 110, 100));
        assertEquals(6, got.size());

        // reset releases silently; a null listener stops the reports
        rocker.setViewEnabled(true);
        // This press is the seventh report. reset then clears isActive without reporting, so the
        // following up reports nothing either, and with the listener set to null the next press
        // adds nothing.
        touch(rocker, MotionEvent.ACTION_DOWN, 110, 100);
        rocker.reset();
        assertFalse(rocker.isActive);
        touch(rocker, MotionEvent.ACTION_UP, 110, 100);
        rocker.setRockerChangeListener(null);
        touch(rocker, MotionEvent.ACTION_DOWN, 110, 100);
        assertEquals(7, got.size());
    }

    @Test
    public void seekbarMapsPositionAndReturnsToSetValueOnRelease() {
        MySeekbarView.OnMoveListener log = new MySeekbarView.OnMoveListener() {
            @Override
            public void onMoveListener(int currentValue) {
                events.add("move " + currentValue);
            }

            @Override
            public void onReleaseListener() {
                events.add("release");
            }
        };
        // vertical: thumb radius 20, track y 20 (2000) .. 420 (400), thumb at the centre 1200 (y 220)
        MySeekbarView height = sized(new MySeekbarView(context, null), 40, 440);
        height.setOnMoveListener(log);
        assertFalse(touch(height, MotionEvent.ACTION_DOWN, 20, 40)); // not on the thumb
        // y 230 is 10 px from the thumb centre at 220, within its radius 20; y 40 is not.
        assertTrue(touch(height, MotionEvent.ACTION_DOWN, 20, 230));
        // The thumb keeps the 10 px offset of the grab and ends at y 120: 2000 - (120 - 20) * 1600
        // / 400 = 1600.
        touch(height, MotionEvent.ACTION_MOVE, 20, 130); // thumb to y 120
        // Above the track the value stops at 2000; the up then sends the release.
        touch(height, MotionEvent.ACTION_MOVE, 20, -100);
        touch(height, MotionEvent.ACTION_UP, 20, -100);
        assertEquals("[move 1600, move 2000, release]", events.toString());
        // back at the centre
        assertFalse(touch(height, MotionEvent.ACTION_DOWN, 20, 40));
        assertTrue(touch(height, MotionEvent.ACTION_DOWN, 20, 220));
        touch(height, MotionEvent.ACTION_UP, 20, 220);
        height.setViewEnabled(false);
        // Once disabled, the bar refuses even a press on the thumb.
        assertFalse(touch(height, MotionEvent.ACTION_DOWN, 20, 220));

        // horizontal position bar: right is higher
        events.clear();
        MySeekbarView position = sized(new MySeekbarView(context, null), 440, 40);
        position.setOnMoveListener(log);
        touch(position, MotionEvent.ACTION_DOWN, 220, 20);
        // 100 px right of centre gives 1200 + 100 * 1600 / 400 = 1600, the same step as on the
        // vertical bar.
        touch(position, MotionEvent.ACTION_MOVE, 320, 20);
        assertEquals("[move 1600]", events.toString());

        // pitch bar as the mode screens drive it: set 2400 - value, the thumb stays where let go
        final MySeekbarView pitch = sized(new MySeekbarView(context, null), 40, 440);
        pitch.setCurrentValue(400); // PitchValueConstants default → thumb at the top
        pitch.setOnMoveListener(new MySeekbarView.OnMoveListener() {
            @Override
            public void onMoveListener(int currentValue) {
                pitch.setCurrentValue(2400 - currentValue);
            }

            @Override
            public void onReleaseListener() {
            }
        });
        assertTrue(touch(pitch, MotionEvent.ACTION_DOWN, 20, 20));
        // Dragging to y 320 reads 2000 - 300 * 4 = 800, and the listener sets 2400 - 800 = 1600,
        // which places the thumb at y 320. In the same way, 400 placed it at the top, where a drag
        // reads 2000 = 2400 - 400.
        touch(pitch, MotionEvent.ACTION_MOVE, 20, 320);
        touch(pitch, MotionEvent.ACTION_UP, 20, 320);
        // After the release the thumb stays at y 320 instead of returning.
        assertFalse(touch(pitch, MotionEvent.ACTION_DOWN, 20, 20));
        assertTrue(touch(pitch, MotionEvent.ACTION_DOWN, 20, 320));
    }

    @Test
    public void slideFiresOnlyAtTheEndOnceUntilReset() {
        SlideView slide = sized(new SlideView(context, null), 400, 50); // thumb 50 wide, end at left 350
        slide.setSlideListener(new SlideView.SlideListener() {
            @Override
            public void onDone() {
                events.add("done");
            }
        });
        assertFalse(touch(slide, MotionEvent.ACTION_DOWN, 200, 25)); // not on the thumb
        // The thumb starts at left 0. From x 25, a move to 360 puts its left edge at 335, short of
        // 350, so nothing fires and the thumb springs back.
        touch(slide, MotionEvent.ACTION_DOWN, 25, 25);
        touch(slide, MotionEvent.ACTION_MOVE, 360, 25);
        touch(slide, MotionEvent.ACTION_UP, 360, 25);
        assertTrue(events.isEmpty());
        assertFalse(touch(slide, MotionEvent.ACTION_DOWN, 360, 25)); // sprang back to the start

        touch(slide, MotionEvent.ACTION_DOWN, 25, 25);
        // The move to 600 brings the thumb to the 350 end and fires once; the move to 700 and the
        // up add nothing.
        touch(slide, MotionEvent.ACTION_MOVE, 600, 25);
        touch(slide, MotionEvent.ACTION_MOVE, 700, 25);
        touch(slide, MotionEvent.ACTION_UP, 700, 25);
        assertEquals(1, events.size());
        // At the end the thumb covers 350-400, yet a press on it is refused.
        assertFalse(touch(slide, MotionEvent.ACTION_DOWN, 375, 25)); // locked at the end

        // reset puts the thumb back at the start and rearms the callback, which fires again when
        // the thumb reaches the end.
        slide.reset();
        touch(slide, MotionEvent.ACTION_DOWN, 25, 25);
        touch(slide, MotionEvent.ACTION_MOVE, 600, 25);
        assertEquals(2, events.size());
    }

    @Test
    public void switchTogglesOnTapAndSetCheckedImmediatelyFires() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButton sb = new SwitchButton(activity, null);
        activity.setContentView(sb); // attached, so a tap's click gets run
        sized(sb, 100, 56);
        sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                events.add("" + isChecked);
            }
        });
        // The first call changes the state and fires. The listener sees only changes, which ends
        // as true, false, true.
        sb.setCheckedImmediately(true);
        sb.setCheckedImmediately(true); // no change, no call
        touch(sb, MotionEvent.ACTION_DOWN, 50, 28);
        touch(sb, MotionEvent.ACTION_UP, 50, 28);
        // The tap's click is posted, so the looper is idled before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sb.isChecked());
        sb.setCheckedImmediately(true); // e.g. the reverse dialog's cancel restoring the old state
        assertEquals("[true, false, true]", events.toString());
        // Once disabled, a tap leaves the switch checked.
        sb.setEnabled(false);
        touch(sb, MotionEvent.ACTION_DOWN, 50, 28);
        touch(sb, MotionEvent.ACTION_UP, 50, 28);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sb.isChecked());
    }
}
