/*
 * A View picker wheel whose whole position is one float, mScroll, with item k centred at k slot
 * heights. Dragging moves mScroll directly. On release, a fast gesture starts a Scroller fling
 * that a main-thread runnable steps, and a slow release or the fling's end calls settle, which
 * snaps to the nearest slot and then stores and reports a changed index. Slot height is text
 * height plus spacing, measured lazily and cached until a size-affecting setter calls clearCache.
 */
package com.fentarel.android.flyingcamera.wheelpicker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of WheelItem texts. A drag or fling scrolls it; when it stops it settles on the item
 * nearest to its centre and reports that item if it changed. Subclasses draw the items.
 */
public abstract class AbstractWheelPicker extends View implements IWheelPicker {

	public interface OnWheelChangeListener {
		void onWheelSelected(int index, WheelItem data);
	}

	public abstract static class SimpleWheelChangeListener implements OnWheelChangeListener {
		@Override
		public void onWheelSelected(int index, WheelItem data) {
		}
	}

	/**
	 * Shared by measuring, subclass drawing and the decor, and subclasses change its colour and
	 * alpha per item.
	 */
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

	protected List<WheelItem> mData = new ArrayList<WheelItem>();
	protected int mItemIndex;
	/**
	 * Visible slots, which subclasses use to size the view.
	 */
	protected int mItemCount = 7;
	protected int mItemSpace;
	protected int mTextColor = 0xff888888;
	protected int mCurrentTextColor = 0xff000000;

	/** Scroll position in pixels: the centre shows item mScroll / unit. */
	protected float mScroll;

	private boolean mDecorLinkage;
	private AbstractWheelDecor mWheelDecor;
	private OnWheelChangeListener mListener;

	// Largest text width and line height over the data, -1 until measured.
	protected int mMaxTextWidth = -1;
	protected int mTextHeight = -1;

	private final Scroller mScroller;
	private VelocityTracker mTracker;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mLastY;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Steps the scroller about every 16 ms. Once the scroller has finished, settle either starts
	 * the final snap or commits the index.
	 */
	private final Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				mScroll = mScroller.getCurrY();
				invalidate();
				mHandler.postDelayed(this, 16);
			} else {
				settle();
			}
		}
	};

	public AbstractWheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		mMinFlingVelocity = conf.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = conf.getScaledMaximumFlingVelocity();
		mItemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
	}

	/** Height of one item slot. */
	protected int unit() {
		measureText();
		return mTextHeight + mItemSpace;
	}

	private void measureText() {
		if (mMaxTextWidth >= 0) {
			return;
		}
		Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
		mTextHeight = fm.bottom - fm.top;
		mMaxTextWidth = 0;
		for (WheelItem item : mData) {
			mMaxTextWidth = Math.max(mMaxTextWidth, (int) Math.ceil(mPaint.measureText(item.getShowStr())));
		}
	}

	private float maxScroll() {
		// The scroll of the last item. Empty or single-item data gives 0, so the wheel cannot
		// move.
		return Math.max(0, mData.size() - 1) * unit();
	}

	@Override
	public void clearCache() {
		mMaxTextWidth = -1;
		mTextHeight = -1;
		// The slot height may have changed, so the scroll is recomputed from the index to keep the
		// same item centred, and requestLayout lets a subclass measure again from the new text
		// width.
		mScroll = mItemIndex * unit();
		requestLayout();
		invalidate();
	}

	@Override
	public void setData(List<WheelItem> dataList) {
		mData = dataList;
		// Keeps the index inside the new list. An empty list gives min(index, -1) = -1, which is
		// raised to 0.
		mItemIndex = Math.max(0, Math.min(mItemIndex, dataList.size() - 1));
		clearCache();
	}

	/** Moves the wheel to the item without reporting it. */
	@Override
	public void setItemIndex(int itemIndex) {
		// Stops a running fling or snap first, or its next step would move the wheel away and
		// settle would report that item.
		mScroller.forceFinished(true);
		mHandler.removeCallbacks(mAnimation);
		mItemIndex = Math.max(0, Math.min(itemIndex, mData.size() - 1));
		mScroll = mItemIndex * unit();
		invalidate();
	}

	@Override
	public void setCurrentTextColor(int currentTextColor) {
		mCurrentTextColor = currentTextColor;
		invalidate();
	}

	@Override
	public void setTextColor(int textColor) {
		mTextColor = textColor;
		invalidate();
	}

	@Override
	public void setTextSize(int textSize) {
		mPaint.setTextSize(textSize);
		clearCache();
	}

	@Override
	public void setItemSpace(int itemSpace) {
		mItemSpace = itemSpace;
		clearCache();
	}

	/** Number of visible items. */
	@Override
	public void setItemCount(int itemCount) {
		mItemCount = itemCount;
		clearCache();
	}

	/**
	 * The decor is drawn over the wheel with the slots above and below the centre item. With linkage the
	 * slots span the whole view width (for wheels placed side by side), else only the padded content.
	 */
	@Override
	public void setWheelDecor(boolean linkage, AbstractWheelDecor wheelDecor) {
		mDecorLinkage = linkage;
		mWheelDecor = wheelDecor;
		invalidate();
	}

	@Override
	public void setOnWheelChangeListener(OnWheelChangeListener changeListener) {
		mListener = changeListener;
	}

	/** Draws the items around mScroll between the paddings. */
	protected abstract void drawItems(Canvas canvas);

	@Override
	protected void onDraw(Canvas canvas) {
		drawItems(canvas);
		if (mWheelDecor != null) {
			int left = mDecorLinkage ? 0 : getPaddingLeft();
			int right = mDecorLinkage ? getWidth() : getWidth() - getPaddingRight();
			// With unit 60 and a content centre of 200, half is 30, so the slot above spans 110 to
			// 170 and the one below spans 230 to 290.
			int centre = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
			int half = unit() / 2;
			Rect above = new Rect(left, centre - 3 * half, right, centre - half);
			Rect below = new Rect(left, centre + half, right, centre + 3 * half);
			mWheelDecor.drawDecor(canvas, above, below, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no data the gesture is not consumed, so it passes on to the parent.
		if (mData.isEmpty()) {
			return false;
		}
		if (mTracker == null) {
			mTracker = VelocityTracker.obtain();
		}
		mTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			mScroller.forceFinished(true);
			mHandler.removeCallbacks(mAnimation);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down by dy lowers mScroll by dy, bringing earlier items to the
			// centre, always within 0 and maxScroll.
			mScroll = Math.max(0, Math.min(mScroll - (event.getY() - mLastY), maxScroll()));
			mLastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			// Velocity is in pixels per second, capped at the system maximum. The tracker is then
			// recycled, and the next touch obtains a new one.
			mTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			int velocity = (int) mTracker.getYVelocity();
			mTracker.recycle();
			mTracker = null;
			if (Math.abs(velocity) > mMinFlingVelocity) {
				// The velocity is negated because scroll grows against the finger. The fling stays
				// within 0 and maxScroll.
				mScroller.fling(0, (int) mScroll, 0, -velocity, 0, 0, 0, (int) maxScroll());
				mHandler.post(mAnimation);
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	/** Scrolls to the nearest item, then reports it if it changed. */
	private void settle() {
		// For example, unit 60 and mScroll 95 give index round(1.58) = 2 and target 120. The 25
		// pixels left start a 150 ms snap, and when it ends the runnable calls settle again, which
		// finds under a pixel and commits.
		int index = Math.round(mScroll / unit());
		int target = index * unit();
		if (Math.abs(target - mScroll) >= 1) {
			mScroller.startScroll(0, (int) mScroll, 0, target - (int) mScroll, 150);
			mHandler.post(mAnimation);
			return;
		}
		mScroll = target;
		invalidate();
		// The index is stored and reported only when it changes, so snapping back to the same item
		// stays silent.
		if (index != mItemIndex) {
			mItemIndex = index;
			if (mListener != null) {
				mListener.onWheelSelected(index, mData.get(index));
			}
		}
	}
}
