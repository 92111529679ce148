/*
 * Shows the bundled user agreement in a WebView with agree and disagree buttons and stores the
 * choice through SharePreference. Agreeing opens HomePageActivity and closes this screen, while
 * disagreeing stores the refusal and calls MyApplication's exit. The activity registers itself
 * with the application in addActivity, unregisters in onDestroy, and opts out of the event bus.
 */
package com.fentarel.android.flyingcamera.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.SharePreference;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.entity.PreferenceInfo;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.library.ProgressDialog;
import com.fentarel.android.flyingcamera.settings.MyApplication;

public class LiabilityDisclaimerActivity extends BaseActivity {

    /**
     * A fresh PreferenceInfo on which only the agree flag is set before it is stored.
     */
    PreferenceInfo info = new PreferenceInfo();
    private WebView wv;
    private TextView tv_agree;
    private TextView tv_disagree;

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_liability_disclaimer);
    }

    @Override
    protected void init() {
        wv = (WebView) getView(R.id.wv);
        tv_agree = (TextView) getView(R.id.tv_agree);
        tv_disagree = (TextView) getView(R.id.tv_disagree);
        initWebViewData();
    }

    private void initWebViewData() {
        // The android_res URL loads res/raw/user_agreement.html from the app's own resources.
        wv.loadUrl("file:///android_res/raw/user_agreement.html");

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
    protected void setListener() {
        tv_agree.setOnClickListener(this);
        tv_disagree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disagree:
                info.setAgreeLD(false);
                // The refusal is written before exit is called, so the choice is stored before the
                // app closes.
                SharePreference.setPreferenceInfo(mContext, info);
                MyApplication.getInstance().exit();
                break;
            case R.id.tv_agree:
                // Home is started and the choice saved before finish, so this screen leaves the
                // back stack and Back from home does not return to it.
                startActivity(new Intent(getApplicationContext(), HomePageActivity.class));
                info.setAgreeLD(true);
                SharePreference.setPreferenceInfo(mContext, info);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.removeActivity(this);
    }


}
