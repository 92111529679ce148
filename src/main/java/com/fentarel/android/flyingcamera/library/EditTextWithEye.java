/*
 * Adds an eye icon at the right end of an EditText that switches between masked and plain text
 * each time it is tapped. The starting masking comes from the layout or the caller; showPwd only
 * tracks which way the next tap switches.
 */
package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fentarel.android.flyingcamera.R;

public class EditTextWithEye extends EditText {
	
	/**
	 * True means the next tap reveals the text and shows the pressed icon.
	 */
	private boolean showPwd = true;
	private Drawable imgEye,imgEyePressed;
	private Context mContext; 
	
	public EditTextWithEye(Context context, AttributeSet attrs, int defStyle) {		
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public EditTextWithEye(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public EditTextWithEye(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
        imgEye = mContext.getResources().getDrawable(R.drawable.com_img_eye_normal);
        imgEyePressed = mContext.getResources().getDrawable(R.drawable.com_img_eye_pressed);         
        setCompoundDrawablesWithIntrinsicBounds(null,null,imgEye,null);
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        if (imgEye != null && event.getAction() == MotionEvent.ACTION_UP) {
            // getRight minus getLeft is the view width, so the test hits when the release lands
            // within one icon width of the right edge; with a width of 400 and a 48 px icon, that
            // means x above 352.
            int eventX = (int) event.getX();  
            
            // toggle password visibility when the eye icon is tapped
            if (getRight() - eventX - getLeft() < imgEye.getIntrinsicWidth()) {
            	if(showPwd){
            		setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            		setCompoundDrawablesWithIntrinsicBounds(null,null,imgEyePressed,null);
            		showPwd = false;
            	}else{
            		setTransformationMethod(PasswordTransformationMethod.getInstance());
            		setCompoundDrawablesWithIntrinsicBounds(null,null,imgEye,null);
            		showPwd = true;
            	}
            	
            }
         }
        // The event still goes to EditText so cursor and focus handling keep working.
        return super.onTouchEvent(event);
    }
}
