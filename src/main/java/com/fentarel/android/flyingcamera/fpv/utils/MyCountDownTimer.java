/*
 * Drives a start countdown on one or two TextViews from a CountDownTimer, showing a new value on
 * every second tick. Each value pops in with a scale animation shared by both views. After the
 * "GO!" scale ends, both views fade out and their text is cleared. endAnimation stops a countdown
 * early, fading whatever is shown, and both it and onFinish reset the counter for the next start.
 */
package com.fentarel.android.flyingcamera.fpv.utils;

import android.os.CountDownTimer;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer {
	/**
	 * Counts ticks down from 6. Even values show count/2: 6 shows "3", 4 "2", 2 "1", and 0 "GO!".
	 * Ticks after 0 show nothing; onFinish and endAnimation set it back to 6.
	 */
	private int count = 6;
	/**
	 * tv1 stays null with the single-view constructor, which is why every use of it is
	 * null-checked.
	 */
	private TextView tv0;
	private TextView tv1;
	public boolean isStart = false;
	/**
	 * Grows the text from 10% to full size about its own centre.
	 */
	private ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
	private AlphaAnimation alphaAnimation;
	// A number that has faded out leaves nothing on the live screen.
	private Animation.AnimationListener clearText = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			tv0.setText("");
			if(tv1 != null){
				tv1.setText("");
			}
		}
	};
	/**
	 * "GO!" appears only on the seventh tick, so millisInFuture must allow seven ticks; with a 500
	 * ms interval each number stays up for about one second.
	 */
	public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv) {
		super(millisInFuture, countDownInterval);
		
		scaleAnimation.setDuration(400);
		scaleAnimation.setRepeatCount(0);
		// Fill-after keeps the text at full size once the pop-in ends, instead of snapping back to
		// 10%.
		scaleAnimation.setFillAfter(true);
		
		alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(400);
		// When the fade ends, clearText blanks the views, so nothing is left at full transparency
		// with old text.
		alphaAnimation.setAnimationListener(clearText);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// count is below 0 here only when the scale animation started on the "GO!" tick.
				// So only "GO!" fades out after its 400 ms scale.
				if(count < 0){
					tv0.clearAnimation();
					tv0.startAnimation(alphaAnimation);
					if(tv1 != null){
						tv1.clearAnimation();
						tv1.startAnimation(alphaAnimation);
					}
				}
			}

		});
		tv0 = tv;

		
	}
	/**
	 * Same setup as the single-view constructor, but both views are animated with the same two
	 * animation objects.
	 */
	public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv0,TextView tv1) {
		super(millisInFuture, countDownInterval);
		
		scaleAnimation.setDuration(400);
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setFillAfter(true);
		alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(400);
		alphaAnimation.setAnimationListener(clearText);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(count < 0){
					MyCountDownTimer.this.tv0.clearAnimation();
					MyCountDownTimer.this.tv0.startAnimation(alphaAnimation);
					if(MyCountDownTimer.this.tv1 != null){
						MyCountDownTimer.this.tv1.clearAnimation();
						MyCountDownTimer.this.tv1.startAnimation(alphaAnimation);
					}
				}
			}

		});
		this.tv0 = tv0;
		this.tv1 = tv1;
		
	}

	@Override
	public void onFinish() {
		count = 6;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// 每两次tick更新一次显示的倒计时数字
		if(count%2 == 0){
			int num = count/2;
			if(num == 0){
				tv0.setText("GO!");
				if(tv1!= null){
					tv1.setText("GO!");
				}
			}else{
				tv0.setText(num +"");
				if(tv1!= null){
					tv1.setText(num +"");
				}

			}
			tv0.startAnimation(scaleAnimation);
			if(tv1!= null){
				tv1.startAnimation(scaleAnimation);
			}
		}
		// The counter drops on every tick, so odd values only advance it: 5, 3 and 1 show nothing
		// new.
		count--;
		
	}
	
	
	/**
	 * Stops the countdown at any point and fades out the current text.
	 */
	public void endAnimation(){
		scaleAnimation.reset();
		tv0.clearAnimation();
		if(tv1!= null){
			tv1.clearAnimation();
		}
		// A count of 6 means nothing has been shown yet, so there is nothing to fade.
		if(count != 6){
			tv0.startAnimation(alphaAnimation);
			if(tv1!= null){
				tv1.startAnimation(alphaAnimation);
			}
		}
		count = 6;
		// Cancelling last stops any further onTick or onFinish calls.
		cancel();
	}

}
