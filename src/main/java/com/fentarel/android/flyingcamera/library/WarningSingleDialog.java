/*
 * Shows a one-button take-off failure popup titled with a fixed string and plays a looping warning
 * sound from construction until dismiss. Both constructors go through initView, which loads the
 * sound, shows the dialog, applies the layout and makes it non-cancelable. The int constructor
 * turns a numeric failure code into an ErrorReason and puts the matching message in the content
 * view; a code without a mapping keeps DEFAULT and shows the default message.
 */
package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;

public class WarningSingleDialog{
	
	private android.app.AlertDialog ad;
	private Button common_alert_dialog_confirm;
	private TextView titleView,contentView;
	private Context mContext;
	private SoundPool mSoundPool;
	private int mWarningSound,soundStreamID;

    public enum ErrorReason {
        DEFAULT,
        INFRARED_RANGE_SENSOR_ERROR,
        OVER_WEIGHT,
        TIME_OUT,
        ALTITUDE_ERROR,
        UNSTABLE_ATTITUDE,
    }

    /**
     * Starts as DEFAULT and keeps that value when the failure code has no mapping.
     */
    ErrorReason mErrorReason=ErrorReason.DEFAULT;

	public WarningSingleDialog(Context context) {
        initView(context);
	}

	/**
	 * Example: failureReason 3 maps to TIME_OUT, so the message becomes td_time_out; the
	 * constructor taking only a Context keeps the layout's message text.
	 */
	public WarningSingleDialog(Context context, final int failureReason) {
        initView(context);
        mErrorReason = initErrorReason(failureReason);
        switch (mErrorReason){
            case DEFAULT   :
                contentView.setText(R.string.td_default);
                break;
            case INFRARED_RANGE_SENSOR_ERROR :
                contentView.setText(R.string.td_infrared_range_sensor_error);
                break;
            case OVER_WEIGHT   :
                contentView.setText(R.string.td_over_weight);
                break;
            case TIME_OUT :
                contentView.setText(R.string.td_time_out);
                break;
            case ALTITUDE_ERROR  :
                contentView.setText(R.string.td_altitude_error);
                break;
            case UNSTABLE_ATTITUDE :
                contentView.setText(R.string.td_unstable_attitude);
                break;
        }
	}
    private void initView(Context context){
        mContext = context;
        // mContext is set first because initSoundPool passes it to load; the dialog is then shown
        // before setContentView so the custom layout replaces the AlertDialog's own content.
        initSoundPool();
        ad = new android.app.AlertDialog.Builder(context).create();
        ad.show();
        Window window = ad.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_trans_rectangle);
        window.setContentView(R.layout.widget_take_off_failed_dialog);
        titleView = (TextView) window.findViewById(R.id.common_alert_dialog_title);
        contentView = (TextView) window.findViewById(R.id.common_alert_dialog_content);
        common_alert_dialog_confirm = (Button) window.findViewById(R.id.common_alert_dialog_confirm);
        titleView.setText(R.string.td_titled);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    /**
     * Codes 0 to 5 map in order to the enum constants; any other code, such as 9 or -1, hits
     * default and returns the field unchanged, which is DEFAULT at construction time.
     */
    private ErrorReason initErrorReason(final int failureReason){
        switch (failureReason){
            case 0:
                mErrorReason = ErrorReason.DEFAULT;
                break;
            case 1:
                mErrorReason = ErrorReason.INFRARED_RANGE_SENSOR_ERROR;
                break;
            case 2:
                mErrorReason = ErrorReason.OVER_WEIGHT;
                break;
            case 3:
                mErrorReason = ErrorReason.TIME_OUT;
                break;
            case 4:
                mErrorReason = ErrorReason.ALTITUDE_ERROR;
                break;
            case 5:
                mErrorReason = ErrorReason.UNSTABLE_ATTITUDE;
                break;
            default:
                break;
        }
        return mErrorReason;
    }
	//-----------------------------------private method---------------------
	private void initSoundPool() {
		// Unlike the WarningDialog version there is no null check, so each call builds a new pool;
		// initView calls it once per instance.
		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				if (status == 0 && sampleId == mWarningSound) {
					// Status 0 means a successful load; loop -1 keeps the sound repeating at full
					// volume until dismiss stops it.
					soundStreamID = soundPool.play(mWarningSound, 1, 1, 0, -1, 1);
				}
			}
		});
		mWarningSound = mSoundPool.load(mContext, R.raw.warning, 0);
	}
	
	//-----------------------------------public method-----------------------
	public void setTitle(int id) {
		titleView.setText(id);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	 }
	
	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setMessage(int resId) {
		contentView.setText(resId);
	}
	
	public void setMessage(String message) {
		contentView.setText(message);
	}

	/**
	 * Clicking runs only this listener, so the dialog stays open unless the listener calls
	 * dismiss.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		common_alert_dialog_confirm.setText(text);
		common_alert_dialog_confirm.setOnClickListener(listener);
	}
	
	public void setCancelable(boolean flag) {
		ad.setCancelable(flag);
	}
	
	public void setCanceledOnTouchOutside(boolean cancel) {
		ad.setCanceledOnTouchOutside(cancel);
		}
	
	/**
	 * Stops the looping stream before releasing the pool; nulling the field makes a repeated
	 * dismiss skip the sound teardown.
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
