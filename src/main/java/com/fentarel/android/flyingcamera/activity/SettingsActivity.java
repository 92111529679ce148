/*
 * Hosts the settings screens as fragments swapped into one container, next to a column of option
 * buttons in which the selected button gets a white background. onCreate reads the start tab and
 * the camera and drone status from the launch intent, and these values are exposed through
 * getConnectedStatus and getDroneState. Button clicks and the start index both go through
 * setSelectionTabIndex, which replaces the fragment only when the tab changes.
 */
package com.fentarel.android.flyingcamera.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.base.BaseActivity;
import com.fentarel.android.flyingcamera.event.EventCenter;
import com.fentarel.android.flyingcamera.library.ProgressDialog;

public class SettingsActivity extends BaseActivity {
    /**
     * The nav_index numbers are not the enum ordinals; setCurrentTabIndex maps them, so 2 selects
     * TabIndexCommonSettings.
     */
    private enum TabIndex {
        TabIndexDrone, TabIndexCamera, TabIndexVideo, TabIndexCommonSettings, TabIndexSupport, TabIndexAbout, TabIndexLogin,
    }

    ;

    /**
     * The field is null until the first selection, so the first call to setSelectionTabIndex
     * always builds a fragment.
     */
    private TabIndex currentTabIndex;
    private ImageView iv_finish;
    private ImageButton iv_option_drone;
    private ImageButton iv_option_camera;
    private ImageButton iv_option_common_settings;
    private ImageButton iv_option_support;
    private ImageButton iv_option_about;
    private ImageButton iv_option_login;

    private int mCameraVersionCode = 0;

    private String mCameraVersion = "";
    private boolean isConnectedCamera = false;
    private int takeOffStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int index = getIntent().getIntExtra("nav_index", 0);
        isConnectedCamera = getIntent().getBooleanExtra("isConnectedCamera", false);
        mCameraVersionCode = getIntent().getIntExtra("mCameraVersionCode", 0);
        // getStringExtra returns null when the extra is absent, so this can replace the "" default
        // with null.
        mCameraVersion = getIntent().getStringExtra("mCameraVersion");
        takeOffStatus = getIntent().getIntExtra("takeOffStatus", 0);

        // This step uses the option buttons, so init must have run before this line, during
        // super.onCreate.
        setCurrentTabIndex(index);
    }

    @Override
    protected void setContainer() {
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void init() {
        iv_finish = (ImageView) getView(R.id.iv_finish);
        iv_option_drone = (ImageButton) getView(R.id.iv_option_drone);
        iv_option_camera = (ImageButton) getView(R.id.iv_option_camera);
        iv_option_common_settings = (ImageButton) getView(R.id.iv_option_common_settings);
        iv_option_support = (ImageButton) getView(R.id.iv_option_support);
        iv_option_about = (ImageButton) getView(R.id.iv_option_about);
        iv_option_login = (ImageButton) getView(R.id.iv_option_login);
    }

    @Override
    protected void setListener() {
        iv_finish.setOnClickListener(this);
        iv_option_drone.setOnClickListener(this);
        iv_option_camera.setOnClickListener(this);
        iv_option_common_settings.setOnClickListener(this);
        iv_option_support.setOnClickListener(this);
        iv_option_about.setOnClickListener(this);
        iv_option_login.setOnClickListener(this);
    }

    /**
     * Returns the isConnectedCamera extra, which is false when the launcher did not set it.
     */
    public boolean getConnectedStatus() {
        return isConnectedCamera;
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the switch, so the base class sees every click, including the
        // close button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_option_drone:
                setSelectionTabIndex(TabIndex.TabIndexDrone);
                break;
            case R.id.iv_option_camera:
                setSelectionTabIndex(TabIndex.TabIndexCamera);
                break;
            case R.id.iv_option_common_settings:
                setSelectionTabIndex(TabIndex.TabIndexCommonSettings);
                break;
            case R.id.iv_option_support:
                setSelectionTabIndex(TabIndex.TabIndexSupport);
                break;
            case R.id.iv_option_about:
                setSelectionTabIndex(TabIndex.TabIndexAbout);
                break;
            case R.id.iv_option_login:
                setSelectionTabIndex(TabIndex.TabIndexLogin);
                break;
        }
    }

    /**
     * An index outside 0 to 5 matches no case, and no fragment is added here. RegisterActivity
     * passes 5 to open the login tab.
     */
    private void setCurrentTabIndex(int index) {
        switch (index) {
            case 0:
                setSelectionTabIndex(TabIndex.TabIndexDrone);
                break;
            case 1:
                setSelectionTabIndex(TabIndex.TabIndexCamera);
                break;
            case 2:
                setSelectionTabIndex(TabIndex.TabIndexCommonSettings);
                break;
            case 3:
                setSelectionTabIndex(TabIndex.TabIndexSupport);
                break;
            case 4:
                setSelectionTabIndex(TabIndex.TabIndexAbout);
                break;
            case 5:
                setSelectionTabIndex(TabIndex.TabIndexLogin);
                break;
        }
    }

    /**
     * Reselecting the current tab does nothing, so the existing fragment keeps its state.
     * Otherwise every button is cleared, the chosen one turns white, and a new fragment instance
     * replaces whatever is in fragment_place.
     */
    private void setSelectionTabIndex(TabIndex tab) {
        if (tab != currentTabIndex) {
            clearAllCheckedStatus();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            switch (tab) {
                case TabIndexDrone:
                    iv_option_drone.setBackgroundColor(Color.WHITE);
                    transaction.replace(R.id.fragment_place, new DroneFragment());
                    break;
                case TabIndexCamera:
					iv_option_camera.setBackgroundColor(Color.WHITE);
					 transaction.replace(R.id.fragment_place, new CameraFragment());
					 break;
                case TabIndexCommonSettings:
                    iv_option_common_settings.setBackgroundColor(Color.WHITE);
                    transaction.replace(R.id.fragment_place, new GeneralSettingsFragment());
                    break;
                case TabIndexSupport:
                    iv_option_support.setBackgroundColor(Color.WHITE);
                    transaction.replace(R.id.fragment_place, new SupportFragment());
                    break;
                case TabIndexAbout:
                    iv_option_about.setBackgroundColor(Color.WHITE);
                    transaction.replace(R.id.fragment_place, new AboutFragment());
                    break;
                case TabIndexLogin:
                    iv_option_login.setBackgroundColor(Color.WHITE);
                    transaction.replace(R.id.fragment_place, new PersonalCenterFragment());
                    break;
            }
            // commit schedules the replacement rather than running it at once; currentTabIndex is
            // recorded right after.
            transaction.commit();
            currentTabIndex = tab;
        }
    }

    private void clearAllCheckedStatus() {
        iv_option_drone.setBackgroundColor(Color.TRANSPARENT);
        iv_option_camera.setBackgroundColor(Color.TRANSPARENT);
        iv_option_common_settings.setBackgroundColor(Color.TRANSPARENT);
        iv_option_support.setBackgroundColor(Color.TRANSPARENT);
        iv_option_about.setBackgroundColor(Color.TRANSPARENT);
        iv_option_login.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returns the takeOffStatus extra, which is 0 when absent.
     */
    public int getDroneState() {
        return takeOffStatus;
    }

    /**
     * This is empty and does not call super, so nothing is written to outState. A recreated
     * activity rebuilds its tab from the launch intent's nav_index in onCreate instead of
     * restoring the old fragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Adds the activity to the application's list; onDestroy removes it, so the two calls must
     * stay paired.
     */
    @Override
    protected void addActivity() {
        mApplication.addActivity(this);
    }

    @Override
    protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.removeActivity(this);
    }
}
