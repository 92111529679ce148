/*
 * Gives the app's screens a common skeleton. onCreate applies the saved theme, goes fullscreen,
 * then calls the subclass hooks for layout, setup, progress dialog, listeners and registration in
 * a fixed order. It then builds image-loading options and, if asked, joins the default EventBus.
 * Progress-dialog requests go through a Handler created with the activity, so show and close run
 * on the thread that built it, while the debug toast helpers post to the UI thread and share one
 * reused Toast. Animated start and finish helpers, a reload that restarts the activity with its
 * own intent, and event forwarding to onEventComing round it out.
 */
package com.fentarel.android.flyingcamera.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.library.ProgressDialog;
import com.fentarel.android.flyingcamera.manager.ViewManager;
import com.fentarel.android.flyingcamera.settings.MyApplication;
import com.fentarel.android.flyingcamera.util.ThemeUtils;
import com.fentarel.android.sdk.AppConfig;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected LayoutInflater mInflater;
    protected ProgressDialog mProgressDialog;
    protected MyApplication mApplication;
    protected Context mContext;
    /**
     * Built by initImageOptions at the end of onCreate, so it is still null while setContainer,
     * init and setListener run.
     */
    protected DisplayImageOptions mImageOptions;

    protected abstract void setContainer();

    protected abstract void init();

    /**
     * Must assign mProgressDialog before showProgressDialog or closeProgressDialog is used, since
     * the handler passes it straight to ViewManager.
     */
    protected abstract void initProgressDialog();

    protected abstract void setListener();

    protected abstract void onEventComing(EventCenter eventCenter);

    protected abstract void addActivity();

    /**
     * Read in both onCreate and onDestroy, so it must return the same value each time for every
     * register to be paired with an unregister.
     */
    protected abstract boolean isApplyEventBus();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window and any views inflated later
        // pick it up.
        initTheme();
        super.onCreate(savedInstanceState);
        mApplication = MyApplication.getInstance();
        mContext = mApplication.getContext();
        mInflater = LayoutInflater.from(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The hooks run in this order, so each one sees the work done by the ones before it.
        setContainer();
        init();
        initProgressDialog();
        setListener();
        addActivity();
        initImageOptions();
        if (isApplyEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stores the id in a field and posts what=0; the handler reads the field later, so if two
     * calls are queued before it runs, both show the later id. Posting lets this be called from a
     * background thread.
     */
    public void showProgressDialog(int msgId) {
        mProgressMsgId = msgId;
        baseHandler.sendEmptyMessage(0);
    }

    public void closeProgressDialog() {
        // Posts what=1, so the close is queued behind any pending show and runs in the order
        // requested.
        baseHandler.sendEmptyMessage(1);
    }

    /**
     * Unlike showProgressDialog this updates the dialog directly on the calling thread, and does
     * nothing if initProgressDialog left the dialog null.
     */
    protected void setProgressDialogMessage(int messageId) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(messageId);
        }

    }

    protected void setProgressDialogMessage(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(message);
        }
    }

    private int mProgressMsgId;

    @SuppressWarnings("deprecation")
    private Handler baseHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    assert mProgressDialog != null;
                    ViewManager.showSimpleProgressDialog(mProgressDialog, mProgressMsgId);
                    break;
                case 1:
                    assert mProgressDialog != null;
                    ViewManager.closeProgressDialog(mProgressDialog);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Shared by all four showDebugToast overloads: built with the widget_toast layout on first
     * use, then only its text is replaced.
     */
    Toast mToast = null;

    /**
     * With developerMode on, the code is appended directly to the text, e.g. "Upload failed " and
     * 42 give "Upload failed 42".
     */
    protected final void showDebugToast(final String debugInfo, final int errorCode) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = new Toast(mContext);
                    mToast.setView(LayoutInflater.from(mContext).inflate(R.layout.widget_toast, null));
                    String debugContext = debugInfo;
                    if (AppConfig.developerMode) {
                        StringBuilder builder = new StringBuilder(debugInfo);
                        builder.append(errorCode);
                        debugContext = builder.toString();
                    }

                    mToast.setText(debugContext);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(debugInfo);
                }
                mToast.show();
            }
        });
    }

    /**
     * Resolves the string resource through the application context and, in developerMode, appends
     * errorCode the same way as the String overload.
     */
    protected final void showDebugToast(final int debugInfoId, final int errorCode) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = new Toast(mContext);
                    mToast.setView(LayoutInflater.from(mContext).inflate(R.layout.widget_toast, null));
                    String debugContext;
                    if (AppConfig.developerMode) {
                        String debugInfo = getApplicationContext().getString(debugInfoId);
                        StringBuilder builder = new StringBuilder(debugInfo);
                        builder.append(errorCode);
                        debugContext = builder.toString();
                    } else {
                        debugContext = getApplicationContext().getString(debugInfoId);
                    }

                    mToast.setText(debugContext);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(debugInfoId);
                }
                mToast.show();
            }
        });
    }

    protected final void showDebugToast(final String debugInfo) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = new Toast(mContext);
                    mToast.setView(LayoutInflater.from(mContext).inflate(R.layout.widget_toast, null));
                    mToast.setText(debugInfo);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(debugInfo);
                }
                mToast.show();
            }
        });
    }

    protected final void showDebugToast(final int debugInfoId) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = new Toast(mContext);
                    mToast.setView(LayoutInflater.from(mContext).inflate(R.layout.widget_toast, null));
                    mToast.setText(debugInfoId);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(debugInfoId);
                }
                mToast.show();
            }
        });
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a wrong type fails with
     * ClassCastException where the result is assigned, and an id not in the layout yields null.
     */
    protected final <T extends View> T getView(int intResID) {
        return (T) findViewById(intResID);
    }

    /**
     * Empty defaults let subclasses register this activity as a click or item listener and
     * override only the callbacks they use.
     */
    public void onClick(View v) {

    }

    protected void initImageOptions() {
        // The default displayer fades each loaded image in over 300 ms; subclasses can override
        // this to pass another displayer.
        initImageOptions(new FadeInBitmapDisplayer(300));
    }

    protected void initImageOptions(BitmapDisplayer bitmapDisplayer) {
        // Images are cached in memory and on disk, scaled exactly to the target size, honour EXIF
        // orientation, and decode as RGB_565, which uses 2 bytes per pixel instead of the 4 of
        // ARGB_8888 but has no alpha.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_pic_loading)
                .showImageForEmptyUri(R.drawable.ic_pic_loading)
                .showImageOnFail(R.drawable.ic_pic_fail)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(bitmapDisplayer)
                .build();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The transition override must follow startActivity, or finish below, to replace the default
     * animation for that switch.
     */
    protected void startAnimActivity(Intent intent) {
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.popview_sheet_dismiss, R.anim.popview_sheet_show);
    }

    protected void startAnimActivityForResult(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.popview_sheet_dismiss, R.anim.popview_sheet_show);
    }

    protected void finishAnimActivity() {
        this.finish();
        this.overridePendingTransition(R.anim.popview_sheet_dismiss, R.anim.popview_sheet_show);
    }

    /**
     * Cancels the shared debug toast so it does not stay on screen after leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public void initTheme() {
        ThemeUtils.Theme currentTheme = ThemeUtils.getCurrentTheme(this);
        ThemeUtils.changeTheme(this, currentTheme);
    }

    /**
     * EventBus delivers to methods named onEventMainThread on the main thread; null events are
     * dropped before reaching onEventComing.
     */
    public void onEventMainThread(EventCenter eventCenter) {
        if (null != eventCenter) {
            onEventComing(eventCenter);
        }
    }

    /**
     * Restarts the activity with the intent that launched it. When always is false, the finish and
     * start transitions are set to none and FLAG_ACTIVITY_NO_ANIMATION is added; when it is true,
     * the default animations play.
     */
    public void reload(boolean always) {
        Intent intent = getIntent();
        if (!always) {
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        finish();
        if (!always) {
            overridePendingTransition(0, 0);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate.
        if (isApplyEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

}
