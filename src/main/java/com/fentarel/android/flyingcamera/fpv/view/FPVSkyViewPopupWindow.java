/*
 * Shows a small transparent popup with one line of text and can close it on a timer. Callers set
 * the text with setMsg and call dimissPopWindow after showing it. That call raises flag and starts
 * a background thread, which sleeps 2 s and then posts a message to the handler. The handler
 * dismisses the popup on its own thread, but only if flag is still set. The overridden dismiss
 * clears flag, so the thread stops after its current sleep, and setFlag(false) before the timer
 * fires cancels the close.
 */
package com.fentarel.android.flyingcamera.fpv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;

@SuppressLint("HandlerLeak")
public class FPVSkyViewPopupWindow extends PopupWindow {
	private View conentView;
	private TextView tv_msg;
	private int FLAG_DISMISS = 1;
	private  boolean flag = false;

	Runnable mRunnable = new Runnable(){
		@Override
		public void run() {
			// Repeats every 2 s until flag is cleared, so if the popup stays open, the dismiss
			// message is posted again on each pass.
			while (flag) {
				try {
					Thread.sleep(2000);
					Message msg = mHandler.obtainMessage();
					msg.what = FLAG_DISMISS;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The no-argument Handler attaches to the looper of the thread that builds the popup, so
	 * dismiss runs on that thread rather than on the sleeping worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FLAG_DISMISS) {
				// Checked again here because a message can arrive after dismiss or setFlag(false)
				// has already cleared flag, and then nothing happens.
				if (FPVSkyViewPopupWindow.this.flag) {
					FPVSkyViewPopupWindow.this.dismiss();
				}
			}
		}
	};

	@SuppressLint("InflateParams")
	public FPVSkyViewPopupWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		conentView = inflater.inflate(R.layout.fpv_skyview_popupwindow, null);

		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(conentView);
		// The size comes from the display, e.g. on 1080 x 1920 the popup is 1080/2+50 = 590 px
		// wide and 1920/4+10 = 490 px high.
		setWidth(w / 2  + 50);
		setHeight(h / 4 + 10 );
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.AnimationPreview);
		tv_msg = (TextView)conentView.findViewById(R.id.tv_msg);
	}
	public void setMsg(String s){
		tv_msg.setText(s);
	}
	public void dimissPopWindow(){
		flag = true;
		new Thread(mRunnable).start();
	}
	public void setFlag(boolean f){
		flag = f;
	}
	@Override
	public void dismiss() {
		super.dismiss();
		flag = false;
	}

}
