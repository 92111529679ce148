/*
 * Image view that reports finger press and release to an optional listener while leaving
 * ImageView's own touch handling in place.
 */
package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class YawImageView extends ImageView {
    public void setOnYawClickListener(OnYawClickListener onYawClickListener) {
        this.onYawClickListener = onYawClickListener;
    }

    private OnYawClickListener onYawClickListener;
    public interface OnYawClickListener{
        void onActionDownListener();
        void onActionUpListener();
    }

    public YawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YawImageView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP reach the listener, and getAction is unmasked, so extra
        // pointers and cancels are ignored. ImageView's result decides whether later events
        // arrive: unless the view is clickable, ACTION_DOWN is not claimed and ACTION_UP never
        // comes.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN :
                if (onYawClickListener!=null) {
                    onYawClickListener.onActionDownListener();
                }
                break;
            case MotionEvent.ACTION_UP :
                if (onYawClickListener!=null) {
                    onYawClickListener.onActionUpListener();
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
