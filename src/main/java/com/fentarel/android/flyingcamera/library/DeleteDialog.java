/*
 * Shows a delete confirmation dialog as soon as it is constructed, using a custom layout with
 * cancel and delete buttons and a checkbox. The checkbox state is mirrored in mChecked and passed
 * to the delete listener together with the clicked view. Neither button dismisses the dialog here,
 * so callers do that through their listeners or dismiss().
 */
package com.fentarel.android.flyingcamera.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fentarel.android.flyingcamera.R;

public class DeleteDialog {

	private CheckBox cb_selected;
	private Button common_cancel, common_delete;
	private DeleteOnClickListener mDeleteOnClickListener;
	private boolean mChecked;
	private android.app.AlertDialog ad;

	public DeleteDialog(final Context context , boolean isShowDrawable) {

		ad = new android.app.AlertDialog.Builder(context).create();
		// show() runs before setContentView so the custom layout replaces the content the dialog
		// sets up when shown.
		ad.show();
		Window window = ad.getWindow();
		window.setBackgroundDrawableResource(R.drawable.shape_trans_rectangle);
		window.setContentView(R.layout.widget_delete_dialog);

		common_cancel = (Button) window.findViewById(R.id.common_cancel);
		common_delete = (Button) window.findViewById(R.id.common_delete);

		cb_selected = (CheckBox) window.findViewById(R.id.cb_selected);

		if (isShowDrawable) {
			cb_selected.setButtonDrawable(R.drawable.selector_delete_dialog_checkbox);
		}else{
			// Hiding the box graphic keeps the text, and tapping it still toggles mChecked.
			cb_selected.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		
		
		cb_selected.setText(context.getString(R.string.delete_dialog_content_phone));

		cb_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mChecked = isChecked;
			}
		});

		common_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A delete click before setDeleteButton is ignored.
				if (mDeleteOnClickListener != null)
					mDeleteOnClickListener.onClick(v , mChecked);
			}
		});
	}

	public void setDeleteButton(DeleteOnClickListener mDeleteOnClickListener) {

		this.mDeleteOnClickListener = mDeleteOnClickListener;

	}

	public void setCancelButton(View.OnClickListener l) {

		common_cancel.setOnClickListener(l);

	}
	
	public void setCancelable(boolean flag){
		
		ad.setCancelable(flag);
		
	}
	
	public void setCanceledOnTouchOutside(boolean cancel){
		
		ad.setCanceledOnTouchOutside(cancel);
		
	}
	public void dismiss(){
		ad.dismiss();
	}
	
	/**
	 * Extends View.OnClickListener, so implementers must also supply onClick(View), which this
	 * class never calls.
	 */
	public interface DeleteOnClickListener extends View.OnClickListener {
		public void onClick(View v, boolean checked);
	}
	
	
	
}
