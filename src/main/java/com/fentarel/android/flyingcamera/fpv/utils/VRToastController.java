/*
 * Shows messages in left and right copies of the same view, one for each eye, inside a FrameLayout
 * built from fpv_vrtoast. A toast sets both button texts and queues a HIDETOAST message that fades
 * them out a second later. A snap flash plays an animation on a mask view. Warning dialogs show or
 * hide both panes together. The no-argument Handler binds to the looper of the thread that builds
 * this view, so all delayed hiding runs on that thread.
 */
package com.fentarel.android.flyingcamera.fpv.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;

public class VRToastController extends FrameLayout{
	private ImageView leftDialogImg;
	private ImageView rightDialogImg;
	private TextView leftDialogText;
	private TextView rightDialogText;
	private Button leftToastBtn;
	private Button rightToastBtn;
	private View Mask;
	View viewleft;
	View viewright;
	private final int HIDETOAST = 50,FLASH = 51;
	Handler mHandler;
	
	Animation alphaAnim;
	Animation snapAnim;
	
	public final static int LOSSDRONE = 1;
	public final static int LOSSGAMEPAD = 2;
	public final static int LOWPOWER = 3;
	
	@SuppressWarnings("deprecation")
	public VRToastController(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The handler is created before the views are inflated, but it only gets messages from the
		// show methods, which run after initControllerView has set the buttons and the mask.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HIDETOAST:
					// The fade-out starts first and then the button is marked invisible, so it
					// fades out instead of vanishing at once.
					leftToastBtn.startAnimation(alphaAnim);
					leftToastBtn.setVisibility(View.INVISIBLE);
					rightToastBtn.startAnimation(alphaAnim);
					rightToastBtn.setVisibility(View.INVISIBLE);
					break;
				case FLASH:
					Mask.setVisibility(View.VISIBLE);
					Mask.startAnimation(snapAnim);
					Mask.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
			}
			
		};
		
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View viewRoot = mLayoutInflater.inflate(
				R.layout.fpv_vrtoast, this);

		initControllerView(viewRoot);
		
		alphaAnim = AnimationUtils.loadAnimation(context, R.anim.fpv_vr_toast_fadeout);
		snapAnim = AnimationUtils.loadAnimation(context, R.anim.fpv_snap);
	}

	

	private void initControllerView(View v) {
		leftToastBtn = (Button) v.findViewById(R.id.ToastTextleft);
		rightToastBtn = (Button) v.findViewById(R.id.ToastTextright);
		Mask = ((View)v.findViewById(R.id.vrtoast_mask));
		// Buttons and dialog panes start GONE, so they take no layout space until they are first
		// shown.
		leftToastBtn.setVisibility(View.GONE);
		rightToastBtn.setVisibility(View.GONE);
		Mask.setVisibility(View.INVISIBLE);
		
		viewleft = v.findViewById(R.id.dialogleft);
		viewright = v.findViewById(R.id.dialogright);
		leftDialogImg = (ImageView) viewleft.findViewById(R.id.dialog_img);
		rightDialogImg = (ImageView) viewright.findViewById(R.id.dialog_img);
		
		leftDialogText = (TextView) viewleft.findViewById(R.id.dialog_text);
		rightDialogText = (TextView) viewright.findViewById(R.id.dialog_text);
		
		viewleft.setVisibility(View.GONE);
		viewright.setVisibility(View.GONE);
	}
	
	
	public void showVRToast(String text){
		setText(text);
		// Dropping any HIDETOAST that is still pending restarts the one-second timer; calls at 0
		// ms and 800 ms hide the text at 1800 ms, not 1000 ms.
		mHandler.removeMessages(HIDETOAST);
		Message msg = new Message();
		msg.what = HIDETOAST;
		mHandler.sendMessageDelayed(msg, 1000);
	}
	
	public void showSnapFlash(){
		Message msg = new Message();
		msg.what = FLASH;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Only LOSSGAMEPAD sets the dialog text; LOSSDRONE and LOWPOWER show the panes with whatever
	 * text and image they already hold. Unknown types do nothing.
	 */
	public void showWarningDialog(int type){
		switch (type) {
		case LOSSDRONE:
			viewleft.setVisibility(View.VISIBLE);
			viewright.setVisibility(View.VISIBLE);
			break;
		case LOSSGAMEPAD:
			leftDialogText.setText(R.string.lossgamepadwarning);
			rightDialogText.setText(R.string.lossgamepadwarning);
			
			viewleft.setVisibility(View.VISIBLE);
			viewright.setVisibility(View.VISIBLE);
			break;
		case LOWPOWER:
			viewleft.setVisibility(View.VISIBLE);
			viewright.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	public void hideWarningDialog(){
		// INVISIBLE keeps the panes' layout space, unlike the GONE state they start in.
		viewleft.setVisibility(View.INVISIBLE);
		viewright.setVisibility(View.INVISIBLE);
	}
	
	private void setText(String text){
		leftToastBtn.setText(text);
		rightToastBtn.setText(text);
		// The buttons become visible here, and the HIDETOAST message queued by showVRToast hides
		// them again.
		leftToastBtn.setVisibility(View.VISIBLE);
		rightToastBtn.setVisibility(View.VISIBLE);
	}
	
	
}
