/*
 * Lets the user rotate the image held in the static CameraSdkConstants.bitmap with a seek bar, and
 * on confirm writes the rotated crop back to that same field. The caller reads the result from the
 * field after result code 10001, since no data intent is returned. The activity adds itself to the
 * application's list in addActivity and removes itself in onDestroy.
 */
package com.fentarel.android.flyingcamera.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.muzhi.camerasdk.library.utils.MResource;
import com.fentarel.android.flyingcamera.CameraSdkConstants;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.library.ProgressDialog;
import com.fentarel.android.flyingcamera.library.RotateImageView;

public class RotateActivity extends ImageSdkBaseActivity implements SeekBar.OnSeekBarChangeListener {
    private RotateImageView rotateImageView;
    private TextView btn_done;
    private SeekBar seekBar;
    private Bitmap sourceMap;

    @Override
    protected void setContainer() {
        setContentView(R.layout.camerasdk_activity_rotate);
    }

    @Override
    protected void init() {
        showLeftIcon();
        setActionBarTitle(getString(R.string.camerasdk_rotate));
        // The confirm button is the title bar's right text view, looked up by name through
        // MResource and made visible here.
        btn_done = (TextView) getView(MResource.getIdRes(mContext, "camerasdk_title_txv_right_text"));
        btn_done.setVisibility(View.VISIBLE);
        btn_done.setText(R.string.camerasdk_confirm);
        rotateImageView = (RotateImageView) getView(R.id.rotateImageView);
        seekBar = (SeekBar) getView(R.id.rotateSeekBar);
        
        // The caller must place the bitmap in the static field before this activity starts.
        sourceMap = CameraSdkConstants.bitmap;
        rotateImageView.setBitmap(sourceMap);

    }

    @Override
    protected void setListener() {
        btn_done.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.camerasdk_title_txv_right_text:
                done();
                break;
        }
    }

    private void done() {
        // This overwrites the shared bitmap, so after confirming the unrotated image is no longer
        // reachable through the field.
        CameraSdkConstants.bitmap = rotateImageView.getCroppedBitmap();
        setResult(10001);
        finish();
    }

    @Override
    protected void addActivity() {
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
    }


    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress is shifted by 90, so progress 90 means no rotation, 0 gives -90 and 135
        // gives 45 degrees.
        rotateImageView.setOrientation(progress-90, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.removeActivity(this);
    }
}
