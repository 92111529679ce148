/*
 * Lets the user pick joystick mode 1 or 2 with two radio buttons and stores the choice in shared
 * preferences under "joystick_config". Tapping the unselected button opens a yes/no dialog. Yes
 * keeps the tapped mode and No restores the other one, and both answers write the resulting mode
 * back and dismiss the dialog.
 */
package com.fentarel.android.flyingcamera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseSupportFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.flyingcamera.library.WarningDialog;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;

public class DroneControlModesFragment extends BaseSupportFragment
		implements CompoundButton.OnCheckedChangeListener, CallBacks.OnDroneDataGetCompletedCallBacks {

	private DroneFragment mDroneFragment;

	// Drone Mode Settings
	private RadioButton rb_drone_mode_first,rb_drone_mode_second;
	/**
	 * The field starts at 2, the same default used when reading the preference.
	 */
	private int mDroneMode = 2;
	@Override
	protected void setContainer() {
		setContentView(R.layout.fragment_drone_control_modes);
	}

	@Override
	protected void init() {
		rb_drone_mode_first = (RadioButton) getView(R.id.rb_drone_mode_first);
		rb_drone_mode_second = (RadioButton) getView(R.id.rb_drone_mode_second);
		// The stored mode is read with default 2, so a first run selects the second button.
		mDroneMode = (int) SharedPreferencesUtil.get(mContext,"joystick_config",2);
		rb_drone_mode_first.setChecked(mDroneMode==1);
		rb_drone_mode_second.setChecked(mDroneMode==2);
		// The checked button is made unclickable, so only a tap on the other button can open the
		// dialog.
		rb_drone_mode_first.setClickable(!rb_drone_mode_first.isChecked());
		rb_drone_mode_second.setClickable(!rb_drone_mode_second.isChecked());
	}

	@Override
	protected void setListener() {
		rb_drone_mode_first.setOnClickListener(this);
		rb_drone_mode_second.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rb_drone_mode_first:
			case R.id.rb_drone_mode_second:
				showSaveSettingsDialog(v);
				break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	@Override
	public void onDroneDataGetCompleted(Bundle bundle) {
		
	}

	@Override
	public void setFatherFragment(DroneFragment mFatherFragment) {
		this.mDroneFragment = mFatherFragment;
	}

	/**
	 * The tapped view is captured so the dialog's handlers know which mode the user asked for.
	 */
	private void showSaveSettingsDialog(final View view){
		final WarningDialog mSaveSettingsDialog = new WarningDialog(getActivity(),false);
		mSaveSettingsDialog.setTitle(R.string.tips_normal);
		mSaveSettingsDialog.setTitleColor(getResources().getColor(R.color.app_color));
		mSaveSettingsDialog.setMessage(R.string.drone_joystick_save_settings_tips);
		mSaveSettingsDialog.setMessageStyle(0);
		mSaveSettingsDialog.setImageResourceVisibility(View.GONE);
		mSaveSettingsDialog.setPositiveButton(getResources().getString(R.string.yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Yes applies the tapped mode: tapping the first button gives mode 1 and tapping
				// the second gives mode 2.
				if(view.equals(rb_drone_mode_first)){
					rb_drone_mode_first.setChecked(true);
					rb_drone_mode_second.setChecked(false);
					mDroneMode = 1;
				}else if(view.equals(rb_drone_mode_second)){
					rb_drone_mode_first.setChecked(false);
					rb_drone_mode_second.setChecked(true);
					mDroneMode = 2;
				}
				rb_drone_mode_first.setClickable(!rb_drone_mode_first.isChecked());
				rb_drone_mode_second.setClickable(!rb_drone_mode_second.isChecked());
				SharedPreferencesUtil.put(mContext,"joystick_config",mDroneMode);

				mSaveSettingsDialog.dismiss();
			}
		});
		mSaveSettingsDialog.setNegativeButton(getResources().getString(R.string.no), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on an unchecked RadioButton has already checked it, so No re-checks the
				// other button. For example, tapping the first button and answering No leaves mode
				// 2, and that value is still saved.
				if(view.equals(rb_drone_mode_first)){
					rb_drone_mode_first.setChecked(false);
					rb_drone_mode_second.setChecked(true);
					mDroneMode = 2;
				}else if(view.equals(rb_drone_mode_second)){
					rb_drone_mode_first.setChecked(true);
					rb_drone_mode_second.setChecked(false);
					mDroneMode = 1;
				}
				// Clickability is recomputed so the newly checked button stays locked and the
				// other can be tapped again.
				rb_drone_mode_first.setClickable(!rb_drone_mode_first.isChecked());
				rb_drone_mode_second.setClickable(!rb_drone_mode_second.isChecked());
				SharedPreferencesUtil.put(mContext, "joystick_config",mDroneMode);

				mSaveSettingsDialog.dismiss();
			}
		});
	}
}
