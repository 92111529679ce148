/*
 * Reports horizontal scroll changes to one registered listener: the overridden onScrollChanged
 * lets the base scroll view update first, then forwards the new and old positions along with this
 * view. Only the most recently set listener receives calls.
 */
package com.fentarel.android.flyingcamera.fpv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.HorizontalScrollView;

public class FPVObservableScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {

        void onScrollChanged(FPVObservableScrollView scrollView, int x, int y, int oldx, int oldy);

    }

    /**
     * Holds at most one listener; passing null to the setter stops forwarding.
     */
    private ScrollViewListener scrollViewListener = null;

    public FPVObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FPVObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FPVObservableScrollView(Context context) {
        super(context);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        Log.d("ObservableScrollView", "setScrollViewListener");
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        Log.d("ObservableScrollView", "onScrollChanged");
        // Until setScrollViewListener is called, scroll changes are only logged.
        if (scrollViewListener != null) {
            Log.d("ObservableScrollView", "onScrollChanged2");
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
