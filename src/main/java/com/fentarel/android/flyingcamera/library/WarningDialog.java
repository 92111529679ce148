/*
 * Shows a modal warning popup: an AlertDialog whose window takes a custom layout, with title,
 * message, image and button views looked up once in the constructor and then changed through the
 * public setters. The three-argument constructor also fills title, message and icon from a
 * WarningType and starts a looping warning sound through a SoundPool, whose load-complete callback
 * begins playback. Both constructors show the dialog at once and make it non-cancelable, so the
 * setters act on a dialog that is already visible. dismiss stops and releases any sound pool
 * before closing the dialog.
 */
package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;

public class WarningDialog {
	/**
	 * Each constant selects a title string, message string and icon in the three-argument
	 * constructor; several constants share an icon, and the two WIFI_LOST constants share one
	 * title and differ only in their message.
	 */
	public enum WarningType {
		LOW_VOLTAGE_FIRT, LOW_VOLTAGE_SECOND, OPTICAL_FLOW_DAMAGE, OPTICAL_FLOW_WEAK,MAGNETIC_INTERFERENCE, COMPASS_MALFUNCTION, MOTOR_STALL, BAROMETER_MALFUNCTION, GPS_LOST, GPS_DAMAGED, GYRO_MALFUNCTION,WIFI_LOST_OUTDOOR,WIFI_LOST_INDOOR,ELECTRON_RAIL
	};

	private android.app.AlertDialog ad;
	private Button common_alert_dialog_cancel,common_alert_dialog_confirm;
	private TextView titleView,contentView;
	private ImageView contentImageView;
	private Context mContext;
	private SoundPool mSoundPool;
	/**
	 * mWarningSound is the sample ID returned by load and soundStreamID is the stream returned by
	 * play; soundStreamID stays 0 until the load callback has started playback.
	 */
	private int mWarningSound,soundStreamID;

	/**
	 * Builds the dialog with no sound and no preset text; oneBtn picks the single-button layout
	 * instead of the two-button one.
	 */
	public WarningDialog(Context context,boolean oneBtn) {
		mContext = context;
		ad = new android.app.AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is set, so the custom layout replaces the
		// content the AlertDialog builds when it is first shown.
		ad.show();
		Window window = ad.getWindow();
		window.setBackgroundDrawableResource(R.drawable.shape_trans_rectangle);
		window.setContentView(oneBtn?R.layout.widget_warning_dialog_single:R.layout.widget_warning_dialog);
		titleView = (TextView) window.findViewById(R.id.common_alert_dialog_title);
		contentView = (TextView) window.findViewById(R.id.common_alert_dialog_content);
		common_alert_dialog_cancel = (Button) window.findViewById(R.id.common_alert_dialog_cancel);
		common_alert_dialog_confirm = (Button) window.findViewById(R.id.common_alert_dialog_confirm);
		contentImageView = (ImageView) window.findViewById(R.id.iv_content);
		
		// With both flags false, neither the back key nor a touch outside closes the dialog, so it
		// closes only through dismiss unless a caller turns these back on.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public WarningDialog(Context context,boolean oneBtn,WarningType warningType) {
		mContext = context;
		// mContext must be assigned first because initSoundPool passes it to load; the sound
		// starts looping once loading finishes, independent of the text set below.
		initSoundPool();
		ad = new android.app.AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setBackgroundDrawableResource(R.drawable.shape_trans_rectangle);
		window.setContentView(oneBtn?R.layout.widget_warning_dialog_single:R.layout.widget_warning_dialog);
		titleView = (TextView) window.findViewById(R.id.common_alert_dialog_title);
		contentView = (TextView) window.findViewById(R.id.common_alert_dialog_content);
		common_alert_dialog_cancel = (Button) window.findViewById(R.id.common_alert_dialog_cancel);
		common_alert_dialog_confirm = (Button) window.findViewById(R.id.common_alert_dialog_confirm);
		contentImageView = (ImageView) window.findViewById(R.id.iv_content);
		
		// Every current constant has a case; default leaves the layout's own title, text and
		// image. A null warningType throws NullPointerException here, after the dialog is already
		// shown and the sound is loading.
		switch (warningType) {
			case LOW_VOLTAGE_FIRT:
				titleView.setText(R.string.wa_title_low_voltage_first);
				contentView.setText(R.string.wa_content_first_low_voltage);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_battery);
				break;
			case LOW_VOLTAGE_SECOND:
				titleView.setText(R.string.wa_title_low_voltage_second);
				contentView.setText(R.string.wa_content_second_low_voltage);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_battery);
				break;
			case OPTICAL_FLOW_DAMAGE:
				titleView.setText(R.string.wa_title_optical_flow_damage);
				contentView.setText(R.string.wa_content_optical_flow_damage);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_optical_lost);
				break;
			case OPTICAL_FLOW_WEAK:
				titleView.setText(R.string.wa_title_optical_flow_weak);
				contentView.setText(R.string.wa_content_optical_flow_weak);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_optical_lost);
				break;
			case MAGNETIC_INTERFERENCE:
				titleView.setText(R.string.wa_title_magnetic_interference);
				contentView.setText(R.string.wa_content_magnetic_interference);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_esc);
				break;
			case COMPASS_MALFUNCTION:
				titleView.setText(R.string.wa_title_compass_malfunction);
				contentView.setText(R.string.wa_content_compass_malfunction);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_esc);
				break;
			case MOTOR_STALL:
				titleView.setText(R.string.wa_title_motor_stall);
				contentView.setText(R.string.wa_content_motor_stall);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_esc);
				break;
			case BAROMETER_MALFUNCTION:
				titleView.setText(R.string.wa_title_barometer_malfunction);
				contentView.setText(R.string.wa_content_barometer_malfunction);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_barometer);
				break;
			case GPS_LOST:
				titleView.setText(R.string.wa_title_gps_lost);
				contentView.setText(R.string.wa_content_gps_lost);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_gps_satelite);
				break;
			case GPS_DAMAGED:
				titleView.setText(R.string.wa_title_gps_damaged);
				contentView.setText(R.string.wa_content_gps_damaged);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_gps_satelite);
				break;
			case GYRO_MALFUNCTION:
				titleView.setText(R.string.wa_title_gyro_malfunction);
				contentView.setText(R.string.wa_content_gyro_malfunction);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_gyro);
				break;
			case WIFI_LOST_OUTDOOR:
				titleView.setText(R.string.wa_titile_wifi_lost);
				contentView.setText(R.string.wa_content_wifi_lost_outdoor);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_wifi_lost);
				break;
				case WIFI_LOST_INDOOR:
				titleView.setText(R.string.wa_titile_wifi_lost);
				contentView.setText(R.string.wa_content_wifi_lost_indoor);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_wifi_lost);
				break;
			case ELECTRON_RAIL:
				titleView.setText(R.string.wa_titile_electron_rail);
				contentView.setText(R.string.wa_content_electron_rail);
				contentImageView.setImageResource(R.drawable.ic_breeze_warning_esc);
				break;
		 default:
			break;
		}
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
	}

	// -----------------------------------private method---------------------
	private void initSoundPool() {
		// Creates a pool only when none exists, so a repeated call does not replace a pool that is
		// already playing.
		if (mSoundPool==null) {
			// Allows up to three simultaneous streams, played on the music audio stream.
			mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
			mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// Status 0 means the load succeeded; comparing the ID ignores any other sample
					// loaded into this pool.
					if (status == 0 && sampleId == mWarningSound) {
						// Full volume on both channels, normal rate, and loop -1 repeats the sound
						// until dismiss stops the stream.
						soundStreamID =  soundPool.play(mWarningSound, 1, 1, 0, -1, 1);
					}
				}
			});
			mWarningSound = mSoundPool.load(mContext, R.raw.warning, 0);
		}
	}

	// -----------------------------------public method-----------------------
	
	public void setTitle(int id) {
		titleView.setText(id);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setImageResource(int id) {
		contentImageView.setImageResource(id);
	}
	
	public void setImageResourceVisibility(int visibility) {
		contentImageView.setVisibility(visibility);
	}
	
	public void setMessage(int resId) {
		contentView.setText(resId);
	}

	public void setMessage(String message) {
		contentView.setText(message);
	}
	
	/**
	 * style is a Typeface style constant, e.g. Typeface.BOLD gives the default font family in
	 * bold.
	 */
	public void setMessageStyle(int style){
		contentView.setTypeface(Typeface.defaultFromStyle(style));
	}

	/**
	 * The button is a plain view, so clicking it runs only this listener; the dialog stays open
	 * unless the listener calls dismiss.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		common_alert_dialog_confirm.setText(text);
		common_alert_dialog_confirm.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		common_alert_dialog_cancel.setText(text);
		common_alert_dialog_cancel.setOnClickListener(listener);
	}

	public void setCancelable(boolean flag) {
		ad.setCancelable(flag);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		ad.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * The stream is stopped before the pool is released, and the field is nulled so a second
	 * dismiss skips the sound teardown.
	 */
	public void dismiss() {
		if (mSoundPool!=null) {
			mSoundPool.stop(soundStreamID);
			mSoundPool.release();
			mSoundPool = null;
		}
		ad.dismiss();
	}
}
