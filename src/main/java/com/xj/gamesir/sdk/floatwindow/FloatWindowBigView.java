/*
 * Builds, entirely in code, the expanded floating panel: a 200 by 100 dp rounded, translucent box
 * with one row holding a connect button and a hide button, split by a 1 dp divider. Each button
 * shows an asset image above a label. The connect label is set from
 * MyWindowManager.isBLEConnnected and Bluetooth LE support at construction, and a click
 * disconnects or auto-connects through BluetoothInstance. The hide button swaps this panel for the
 * small window when the config allows the icon. Every construction also records the panel size in
 * static fields and calls initBluetooth.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;

import java.io.InputStream;

@SuppressLint("NewApi")
public class FloatWindowBigView extends LinearLayout {
	private AssetManager assetManager;

	/**
	 * Static and overwritten by every construction, so they hold the pixel size of the most
	 * recently built panel.
	 */
	public static int viewWidth;
	public static int viewHeight;
	/**
	 * Adds 0.5 before truncating so the result rounds to nearest, e.g. 200 dp at density 1.5 gives
	 * 300.5, so 300, and 1 dp at 1.5 gives 2.
	 */
	public int dip2px(Context context, float dipValue) {

		final float scale = context.getResources().getDisplayMetrics().density;

		return (int) (dipValue * scale + 0.5f); 
	}
	public FloatWindowBigView(final Context context) {
		super(context);

		assetManager = context.getAssets();
		setOrientation(LinearLayout.VERTICAL);          
		LinearLayout.LayoutParams wraParams = new LinearLayout.LayoutParams(dip2px(context,200), dip2px(context,100));  
		// Declared outside the try so the closes after it can reach them; a failed open leaves a
		// stream null, and its close then throws into an empty catch.
		InputStream inputStreamhelp = null;
		InputStream inputStreamhide = null;
		try {
			inputStreamhelp = assetManager.open("gamesir_conn_help.png");
			inputStreamhide = assetManager.open("gamesir_conn_hide.png");
			// These params are what viewWidth and viewHeight read after the try.
			setLayoutParams(wraParams);  
			//添加背景颜色

			GradientDrawable wrapDrawable = new GradientDrawable();
			wrapDrawable.setShape(GradientDrawable.RECTANGLE);
			// Color strings are ARGB, so the leading C0 makes the box partly transparent while the
			// stroke below is opaque.
			wrapDrawable.setColor(Color.parseColor("#C0211b1a"));
			wrapDrawable.setCornerRadius(20);
			wrapDrawable.setStroke(dip2px(context,1), Color.parseColor("#FFEBEBEB"));

			setBackground(wrapDrawable);  


			LinearLayout topLayout = new LinearLayout(context);
			LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(dip2px(context,200), dip2px(context,100));  
			topLayout.setOrientation(LinearLayout.HORIZONTAL);          
			topLayout.setGravity(Gravity.CENTER);

			//动态drawable
			GradientDrawable left = new GradientDrawable();
			left.setShape(GradientDrawable.RECTANGLE);
			// Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
			// this rounds only the top-left corner to match the box; the right drawable rounds
			// only the top-right.
			left.setCornerRadii(new float[]{20, 20, 00, 0, 0, 0, 0, 0});
			left.setColor(Color.parseColor("#FFFD8900"));

			GradientDrawable center = new GradientDrawable();
			center.setShape(GradientDrawable.RECTANGLE);
			center.setColor(Color.parseColor("#FFFD8900"));

			GradientDrawable right = new GradientDrawable();
			right.setShape(GradientDrawable.RECTANGLE);
			right.setCornerRadii(new float[]{0, 0, 20, 20, 0, 0, 0, 0});
			right.setColor(Color.parseColor("#FFFD8900"));



			// No default state is added, so a button has no background until it is pressed,
			// focused or selected, when the orange shape shows.
			StateListDrawable layout_selector1 = new StateListDrawable();
			layout_selector1.addState(View.PRESSED_STATE_SET, left);
			layout_selector1.addState(View.FOCUSED_STATE_SET, left);
			layout_selector1.addState(View.SELECTED_STATE_SET, left);

			StateListDrawable layout_selector2 = new StateListDrawable();
			layout_selector2.addState(View.PRESSED_STATE_SET, center);
			layout_selector2.addState(View.FOCUSED_STATE_SET, center);
			layout_selector2.addState(View.SELECTED_STATE_SET, center);

			StateListDrawable layout_selector3 = new StateListDrawable();
			layout_selector3.addState(View.PRESSED_STATE_SET, center);
			layout_selector3.addState(View.FOCUSED_STATE_SET, center);
			layout_selector3.addState(View.SELECTED_STATE_SET, center);

			StateListDrawable layout_selector4 = new StateListDrawable();
			layout_selector4.addState(View.PRESSED_STATE_SET, right);
			layout_selector4.addState(View.FOCUSED_STATE_SET, right);
			layout_selector4.addState(View.SELECTED_STATE_SET, right);

			LinearLayout connhelpLayout = new LinearLayout(context);
			// Zero width with weight 1 on both buttons splits the row width left after the divider
			// evenly between them.
			LinearLayout.LayoutParams connhelpLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);  
			connhelpLayoutParams.weight = 1f;
			connhelpLayout.setGravity(Gravity.CENTER);	
			connhelpLayout.setClickable(true);
			connhelpLayout.setOrientation(LinearLayout.VERTICAL);          

			connhelpLayout.setBackground(layout_selector1);

			TextView connhelp_text = new TextView(context);
			LinearLayout.LayoutParams connhelp_textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
			connhelp_text.setTextColor(Color.WHITE);
			connhelp_text.setId(10004);
			connhelp_text.setText("\u8fde\u63a5");
			connhelp_text.setGravity(Gravity.CENTER);

			ImageView connhelp_img = new ImageView(context);
			LinearLayout.LayoutParams connhelp_imgParams = new LinearLayout.LayoutParams(dip2px(context,60), dip2px(context,40));  
			connhelp_img.setBackground(inputStream2Drawable(inputStreamhelp));

			// Without the LE feature the button is disabled, so its click listener does not fire;
			// updateConnInfo below repeats this check and sets the final label.
			if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				connhelpLayout.setEnabled(false);
				connhelpLayout.setGravity(Gravity.CENTER);
				connhelp_text.setText("\u4e0d\u652f\u6301GCM");
			}
			connhelpLayout.addView(connhelp_img,connhelp_imgParams);
			connhelpLayout.addView(connhelp_text,connhelp_textParams);

			LinearLayout connhideLayout = new LinearLayout(context);
			LinearLayout.LayoutParams connhideLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);  
			connhideLayoutParams.weight = 1f;
			connhideLayout.setGravity(Gravity.CENTER);	
			connhideLayout.setClickable(true);
			connhideLayout.setOrientation(LinearLayout.VERTICAL);          
			connhideLayout.setBackground(layout_selector4);

			TextView connhide_text = new TextView(context);
			LinearLayout.LayoutParams connhide_textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);  
			connhide_text.setTextColor(Color.WHITE);
			connhide_text.setText("\u9690\u85cf");
			connhide_text.setGravity(Gravity.CENTER);

			ImageView connhide_img = new ImageView(context);
			LinearLayout.LayoutParams connhide_imgParams = new LinearLayout.LayoutParams(dip2px(context,60), dip2px(context,40));  
			connhide_img.setBackground(inputStream2Drawable(inputStreamhide));

			connhideLayout.addView(connhide_img,connhide_imgParams);
			connhideLayout.addView(connhide_text,connhide_textParams);

			String splitColor = "#38D9DED9";
			View spitView1 = new View(context);
			LinearLayout.LayoutParams spitViewParams = new LinearLayout.LayoutParams(dip2px(context,1),  LayoutParams.MATCH_PARENT);  
			spitView1.setBackgroundColor(Color.parseColor(splitColor));
			spitView1.setLayoutParams(spitViewParams);

			View spitView2 = new View(context);
			spitView2.setBackgroundColor(Color.parseColor(splitColor));
			spitView2.setLayoutParams(spitViewParams);

			topLayout.addView(connhelpLayout,connhelpLayoutParams);
			topLayout.addView(spitView1);

			topLayout.addView(connhideLayout,connhideLayoutParams);

			addView(topLayout,topLayoutParams);

			// Runs once, after the button is built; nothing here updates the label when the
			// connection state changes later.
			updateConnInfo(connhelp_text);

			connhelpLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Chooses by the shared flag as it stands at click time, not by the label
					// shown.
					if(MyWindowManager.isBLEConnnected)
						BluetoothInstance.getInstance().disConnectBLE(context);
					else
						BluetoothInstance.getInstance().autoConnectToBLE(context);

				}
			});
			connhideLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 将大悬浮窗口关闭
					MyWindowManager.removeBigWindow(context);
					// 创建小悬浮窗口
					if(FloatWindowConfig.displayConnectIcon)
						MyWindowManager.createSmallWindow(context);
				}
			});
		} catch (Exception e) {
			// A failure here leaves the panel partly built; the size capture, stream closes and
			// Bluetooth init below still run.
			e.printStackTrace();
			Log.e("error",e.toString());
		} 
		viewWidth = getLayoutParams().width;
		viewHeight = getLayoutParams().height;

		try{
			inputStreamhelp.close();
		} catch(Exception e) {        
		}
		try{
			inputStreamhide.close();
		} catch(Exception e) {        
		}

		// Called on every construction, after the layout is built.
		BluetoothInstance.getInstance().initBluetooth();
	}


	/**
	 * Decodes the asset stream and wraps the bitmap; BitmapFactory.decodeStream returns null for
	 * data it cannot decode.
	 */
	public Drawable inputStream2Drawable(InputStream is)
	{
		Bitmap bitmap = InputStream2Bitmap(is);
		return bitmap2Drawable(bitmap);
	}
	@SuppressWarnings("deprecation")
	public Drawable bitmap2Drawable(Bitmap bitmap)
	{
		// The deprecated constructor takes no Resources, so no target density is set on the
		// drawable.
		BitmapDrawable bd= new BitmapDrawable(bitmap);
		Drawable d= (Drawable)bd;
		return d;
	}


	public Bitmap InputStream2Bitmap(InputStream is) 
	{
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		return bitmap;
	}
	/**
	 * 根据蓝牙连接状态更新按钮文字。
	 */
	private void updateConnInfo(TextView bleConnText) {

		// The connected check comes first, so its label shows even where the LE feature check
		// would fail.
		if(MyWindowManager.isBLEConnnected) {
			bleConnText.setText("\u65ad\u5f00");
		}else if(!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
			bleConnText.setText("\u4e0d\u652f\u6301GCM");
		}else{
			bleConnText.setText("\u8fde\u63a5");
		}
	}
}
