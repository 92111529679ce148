/*
 * Records each touch pointer from a stream of MotionEvents so that its start and latest positions
 * can be read during and after a gesture. addEvent classifies the event, updates the counters and
 * per-touch records, and then calls the listener, which reads the new state through the getters.
 * Each down gets a new record keyed by arrival order. Pointer IDs from the event are mapped to the
 * slot of their latest down, so a reused ID starts a fresh record while older records stay
 * readable.
 */
package com.fentarel.android.flyingcamera.tracker;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Map;
import java.util.TreeMap;

/**
 * Provide multi-touch gesture tracking
 */
public class MotionTracker {

    private static final String TAG = "MotionTracker";
    private final MotionListener mListener;
    public enum Action {
        DOWN, UP, MOVE, OTHER
    };
    
    public class PointerData {
        public Point start;
        public Point current;
        public boolean active = true;
        public boolean hasMoved = false;
        public PointerData(Point start) {
            this.start = start;
            current = new Point(start);
        }
    };

    /**
     * Touch records keyed by arrival order, with 0 for the first down ever and 1 for the second;
     * they are never removed.
     */
    private Map<Integer, PointerData> mPointers = new TreeMap<Integer, PointerData>();
    /**
     * Maps a MotionEvent pointer ID to the slot of its latest down; when an ID is reused, put
     * overwrites the entry so it points at the new slot.
     */
    private Map<Integer, Integer> mIdToIndex = new TreeMap<Integer, Integer>();

    /**
     * Current counts pointers down right now, max is the peak number held at once, and total
     * counts every down ever seen, which also makes it the next free slot number.
     */
    private int mCurrentPointerCount = 0;
    private int mMaxPointerCount = 0;
    private int mTotalPointerCount = 0;
    private Action mLastAction;

    public MotionTracker(MotionListener listener) {
        mListener = listener;
    }
    
    private static Action getAction(MotionEvent ev) {
        Action action = Action.OTHER;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            int index = ev.getActionIndex();
        case MotionEvent.ACTION_POINTER_DOWN:
            action = Action.DOWN;
            break;

        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
            action = Action.UP;
            break;
 
        case MotionEvent.ACTION_MOVE:
            action = Action.MOVE;
            break;

        default:
            // Unknown action
            break;
        }
        
        return action;
    }
    
    /**
     * Truncates the float coordinates to whole pixels, so 12.9 becomes 12.
     */
    private static Point getPointerCoords(MotionEvent ev, int index) {
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        ev.getPointerCoords(index, pc);
        return new Point((int)pc.x, (int)pc.y);
    }
    
    /**
     * Add a MotionEvent
     * @param ev The MotionEvent
     * @return True if the event has been intercepted
     */
    public boolean addEvent(MotionEvent ev) {
        // get action index
        final int actionIndex = ev.getActionIndex();        
        int id = ev.getPointerId(actionIndex);

        boolean ret = false;
        final Action action = getAction(ev);
        // Stored before any branching, so getLastAction reflects this event even when it is a
        // cancel or unknown.
        mLastAction = action;
        if (action == Action.OTHER) {
            // A cancel ends all pointers at once: their records stay but are marked inactive, and
            // the listener is not called.
            if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                for (PointerData p : mPointers.values()) {
                    p.active = false;
                }
                mCurrentPointerCount = 0;
            } else {
                Log.e(TAG, String.format("Unknown action: %d", ev.getActionMasked()));
            }
        } else {           
            // For DOWN and UP this is the pointer that changed; MOVE overwrites it for each
            // pointer below.
            Point pc = getPointerCoords(ev, actionIndex);
            if (action == Action.DOWN) {
                mCurrentPointerCount++;
                mTotalPointerCount++;
                if (mCurrentPointerCount > mMaxPointerCount) {
                    mMaxPointerCount = mCurrentPointerCount;
                }
                // For example, on the third down ever seen total becomes 3, so the ID maps to slot
                // 2.
                mIdToIndex.put(id, mTotalPointerCount - 1);
                mPointers.put(mTotalPointerCount - 1, new PointerData(pc));
            } else if (action == Action.UP) {
                PointerData p = mPointers.get(mIdToIndex.get(id));
                p.current = pc;
                p.active = false;
            } else if (action == Action.MOVE) {
                // A move event carries every pointer still down, so each of their records is
                // updated, not just the action index.
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    pc = getPointerCoords(ev, i);
                    id = ev.getPointerId(i);
                    PointerData p = mPointers.get(mIdToIndex.get(id));
                    p.current = pc;
                    // hasMoved when touch point moving more than 5 pixels
                    if (Math.abs(p.current.x - p.start.x) >= 5 ||
                            Math.abs(p.current.y - p.start.y) >= 5) {
                        p.hasMoved = true;
                    }
                }
            }
            // The listener runs after the records are updated so its getter calls see this event's
            // effect.
            ret = mListener.onMotionEvent();

          //reset after the event
            if (action == Action.UP) {
                // Decremented only after the listener, so during its callback the lifted pointer
                // is still counted.
                mCurrentPointerCount--;
            }
        }
        
        return ret;
    }
    
    public int getCurrentPointerCount() {
        return mCurrentPointerCount;
    }
    
    public int getMaxPointerCount() {
        return mMaxPointerCount;
    }
    
    public int getTotalPointerCount() {
        return mTotalPointerCount;
    }

    /**
     * Takes a slot number in arrival order, not a MotionEvent pointer ID; an unknown slot gives
     * null.
     */
    public PointerData getPointerData(int id) {
        return mPointers.get(id);
    }

    /**
     * Gets the last action
     * @return the last action received
     */
    public Action getLastAction() {
        return mLastAction;
    }
}
