/*
 * Drives the task page where the user picks a flight mode, slides to take off, lands or returns
 * home, and toggles GPS use. Every flight command changes one of a dozen integer channel fields
 * and then pushes the whole set through updateChannelData to the host activity, which onAttach
 * casts to CallBacks.OnChannelDataChangeCallBacks. Drone status comes from the host through
 * refreshDroneState and refreshNsatIsReady, which update mDroneState and mNsatIsReady and show or
 * hide the land and go-home buttons. A mode tap either replaces this page with that mode's
 * fragment, or, while the mode's stored liability flag is true, first plays a puff animation into
 * a guide view with a take-off slider. FPV leaves for a separate activity, and onActivityResult
 * restores channel state from its result.
 */
package com.fentarel.android.flyingcamera.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.fentarel.android.flyingcamera.PitchValueConstants;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.animation.Animation;
import com.fentarel.android.flyingcamera.animation.AnimationListener;
import com.fentarel.android.flyingcamera.animation.PuffInAnimation;
import com.fentarel.android.flyingcamera.animation.PuffOutAnimation;
import com.fentarel.android.flyingcamera.animator.AnimatorUtils;
import com.fentarel.android.flyingcamera.animator.Animators;
import com.fentarel.android.flyingcamera.base.BaseFragment;
import com.fentarel.android.flyingcamera.callback.CallBacks;
import com.fentarel.android.flyingcamera.callback.IDroneStatus;
import com.fentarel.android.flyingcamera.fpv.activity.FPVInformActivity;
import com.fentarel.android.flyingcamera.library.MyInterceptLinearLayout;
import com.fentarel.android.flyingcamera.library.SlideView;
import com.fentarel.android.flyingcamera.library.SwitchButton;
import com.fentarel.android.flyingcamera.library.WarningDialog;
import com.fentarel.android.flyingcamera.util.CommonUtils;
import com.fentarel.android.flyingcamera.util.SharedPreferencesUtil;
import com.fentarel.android.sdk.autopilot.fca.GetAutopilotInfoRequest;
import com.fentarel.android.sdk.net.RequestManager;

/**
 * Serves both as a drone status listener and as the IDroneStatus object handed to the host in
 * onActivityCreated; view fields are bound in init and wired in setListener.
 */
public class TaskPageFragment extends BaseFragment implements CallBacks.OnDroneStatusChangeCallBacks, IDroneStatus {
    /**
     * Host activity seen through its channel interface; set in onAttach and cleared in onDetach,
     * so updateChannelData does nothing while detached.
     */
    private CallBacks.OnChannelDataChangeCallBacks mCallBacks;
    /**
     * 视图
     */
    private ImageView iv_show_guide;
    private RelativeLayout rl_task_view;
    private RelativeLayout rl_guide_view;
    private SlideView sv_take_off;
    private TextView tv_tips;

    private ImageView iv_gohome_tips_close;
    private SlideView sv_go_home;
    private RelativeLayout pop_gohome_tips;

    private CheckBox cb_show;
    private TextView tv_only_pilot_can_use;
    private SwitchButton sb_gps;
    /**
     * True when the user has switched GPS use off, the inverse of the GPS switch; init overwrites
     * the initial true with the stored "gps" value, default false.
     */
    private boolean isGPSClosed = true;

    private ImageButton bt_land;
    private ImageButton bt_go_home;
    private MyInterceptLinearLayout ll_mode;
    private ImageButton ib_pilot;
    private ImageButton ib_selfie;
    private ImageButton ib_orbit;
    private ImageButton ib_journey;
    private ImageButton ib_follow_me;
    private ImageButton ib_fpv;

    /**
     * Filled from the host in onAttach and from the settings bundle; no other member of this class
     * reads it.
     */
    private int mDefaultTakeOffHeight = 4;

    /**
     * Satellite readiness from the host: 0 not ready, 1 ready; updateModeStatusInfo leaves the
     * mode buttons unchanged for any other value while GPS is on.
     */
    private int mNsatIsReady = 0;
    /**
     * 通道数值
     */
    private int throttle = 1200;
    private int roll = 1200;
    private int pitch = 1200;
    private int yaw = 1200;
    /**
     * Only two values are written here: 1600 by goHome, and 600 by stopGoHome, updateFlyingStatus
     * and the landing resets; refreshView treats 1600 as the state that locks the rest of the
     * page.
     */
    private int mode = 600;
    /**
     * Kept in step with the shared PitchValueConstants value: read from it on attach and creation,
     * written back to it when FPV returns.
     */
    private int cameraServo = 400;//相机角度
    private int flyingDistance = 0;
    private int journeyStatus = 0;
    private int yawAdjust = 0;
    /**
     * land() writes 2000 and takeOff() writes 400; the initial 2000 is replaced by the host's
     * take-off status in onAttach and updateFlyingStatus.
     */
    private int takeOffOrLand = 2000;
    private int followMePositionX = 1200;
    private int followMePositionY = 1200;

    /**
     * Index of the last mode button tapped, 0 pilot through 5 FPV; the puff animation callback,
     * updateTypeName, the slider's skipToDesFragment and the checkbox listener all read it later,
     * so it must be set before they run.
     */
    private int mTypeIndex = 0;

    /**
     * Local view of flight progress, derived in refreshDroneState; read by updateUI and by the FPV
     * launch bundle.
     */
    public enum DroneState {
        TAKE_OFF, RISING, READY, LANDING,
    }

    private DroneState mDroneState = DroneState.TAKE_OFF;

    private GetAutopilotInfoRequest mGetAutopilotInfoRequest;

    /**
     * Holds the FPV checkbox state captured when the FPV guide animation ends; once true, later
     * FPV taps in this instance skip the guide whatever the preference says.
     */
    private boolean cb_box_isTrue;

    /**
     * Binds every view field and restores the GPS switch from storage, showing it checked when
     * isGPSClosed is false, then may open the guide.
     */
    @Override
    protected void init() {
        iv_show_guide = (ImageView) getView(R.id.iv_show_guide);

        rl_task_view = (RelativeLayout) getView(R.id.rl_task_view);
        rl_guide_view = (RelativeLayout) getView(R.id.rl_guide_view);
        sv_take_off = (SlideView) getView(R.id.sv_take_off);

        tv_tips = (TextView) getView(R.id.tv_tips);


        cb_show = (CheckBox) getView(R.id.cb_show);
        tv_only_pilot_can_use = (TextView) getView(R.id.tv_only_pilot_can_use);
        sb_gps = (SwitchButton) getView(R.id.sb_gps);

        // With no stored value GPS counts as open, so the switch starts checked.
        isGPSClosed = (boolean) SharedPreferencesUtil.get(mContext, "gps", false);
        sb_gps.setCheckedImmediately(!isGPSClosed);


        bt_land = (ImageButton) getView(R.id.bt_land);
        bt_go_home = (ImageButton) getView(R.id.bt_go_home);

        pop_gohome_tips = (RelativeLayout) getView(R.id.pop_gohome_tips);
        iv_gohome_tips_close = (ImageView) getView(R.id.iv_gohome_tips_close);
        sv_go_home = (SlideView) getView(R.id.sv_go_home);

        ll_mode = (MyInterceptLinearLayout) getView(R.id.ll_mode);
        ib_pilot = (ImageButton) getView(R.id.ib_pilot);
        ib_selfie = (ImageButton) getView(R.id.ib_selfie);
        ib_orbit = (ImageButton) getView(R.id.ib_orbit);
        ib_journey = (ImageButton) getView(R.id.ib_journey);
        ib_follow_me = (ImageButton) getView(R.id.ib_follow_me);
        ib_fpv = (ImageButton) getView(R.id.ib_fpv);

        initShowGuide();
    }

    private void initShowGuide() {
        // The key defaults to true, so the guide appears on the first visit; this class only reads
        // it and never sets it to false.
        boolean isFirstShowTaskPage = (boolean) SharedPreferencesUtil.get(mContext, "guide_task_page", true);
        if (isFirstShowTaskPage) {
            showTaskPageGuide();
        }
    }

    @Override
    protected void setContainer() {
        setContentView(R.layout.fragment_task_page);
    }

    /**
     * The fragment itself handles clicks for the land, go-home, guide, close and six mode buttons
     * through onClick; the sliders, GPS switch, checkbox and tips panel get the inner listener
     * classes below.
     */
    @Override
    protected void setListener() {
        sv_take_off.setSlideListener(new SlideListener());
        sb_gps.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        bt_land.setOnClickListener(this);
        bt_go_home.setOnClickListener(this);

        iv_show_guide.setOnClickListener(this);

        cb_show.setOnCheckedChangeListener(new MyCheckboxListener());


        // The tips panel consumes every touch, because MyOnTipsTouchListener returns true, so taps
        // do not reach views beneath it while it is shown.
        pop_gohome_tips.setOnTouchListener(new MyOnTipsTouchListener());
        sv_go_home.setSlideListener(new GoHomeSlideListener());
        iv_gohome_tips_close.setOnClickListener(this);

        ib_pilot.setOnClickListener(this);
        ib_selfie.setOnClickListener(this);
        ib_orbit.setOnClickListener(this);
        ib_journey.setOnClickListener(this);
        ib_follow_me.setOnClickListener(this);
        ib_fpv.setOnClickListener(this);
    }

    /**
     * The cast throws ClassCastException if the host does not implement
     * OnChannelDataChangeCallBacks. GPS readiness, take-off status, take-off height and camera
     * angle are seeded from the host and the shared pitch value, and one full channel frame is
     * sent right away.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallBacks = (CallBacks.OnChannelDataChangeCallBacks) activity;
        mNsatIsReady = mCallBacks.getDroneGPSLocationStatus();
        takeOffOrLand = mCallBacks.getDroneTakeOffStatus();

        mDefaultTakeOffHeight = mCallBacks.getDroneDefaultTakeOffHeight();

        cameraServo = PitchValueConstants.getPitchValue();
        updateChannelData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallBacks = null;
    }

    /**
     * Sends all twelve channel fields in one fixed positional order: followMePositionX travels
     * sixth, between mode and cameraServo, and followMePositionY last. Every command method
     * changes a field and then calls this, so the host always receives a complete frame.
     */
    private void updateChannelData() {
        if (mCallBacks != null) {
            mCallBacks.onChannelDataChange(throttle, roll, pitch, yaw, mode, followMePositionX, cameraServo, flyingDistance, journeyStatus, yawAdjust, takeOffOrLand, followMePositionY);
        }
    }

    /**
     * These status callbacks are empty; this page reacts to drone status only through
     * refreshDroneState and refreshNsatIsReady further down.
     */
    @Override
    public void onDroneHeightAndDistanceChange(float distance, int height) {

    }

    @Override
    public void onDroneTakeOffStatusChange(int takeOffStatus, int landingStatus, int failureReason) {

    }

    @Override
    public void onDroneFlyingActionChange(int angle, int distance, int journeyStatus) {

    }

    @Override
    public void onKeyBackPressed() {

    }

    @Override
    public void onWIFIStateChange(int wifistate) {

    }

    @Override
    public void onDroneElectricStatusChange(int voltage) {

    }

    @Override
    public void onDroneGPSStatusChange(int gpsIsReady) {

    }

    @Override
    public void onDroneSettingsDataGetCompleted(Bundle bundle) {
        // Only the take-off height is read from the settings bundle, with 4 when the key is
        // absent.
        mDefaultTakeOffHeight = bundle.getInt("defaultTakeOffHeight", 4);
    }

    /**
     * Runs once the views exist. It fires the autopilot info request, sets the host toolbar, sets
     * the mode buttons' state from GPS, re-reads the shared camera angle, and sends a frame with
     * mode 600. It then hands this fragment to the host through setDroneStaus.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getAutopilotInfoRequest();
        updateStatusBarInfo();
        updateModeStatusInfo();


        cameraServo = PitchValueConstants.getPitchValue();
        updateFlyingStatus();

        ((HomePageActivity) getActivity()).setDroneStaus(this);
    }

    /**
     * Resets mode to 600 and re-reads take-off status from the host before sending. It calls
     * mCallBacks without a null check, so it must run while attached.
     */
    private void updateFlyingStatus() {
        mode = 600;
        takeOffOrLand = mCallBacks.getDroneTakeOffStatus();

        updateChannelData();
    }

    /**
     * Reports GPS use to the host as 1 or 0, then chooses the mode-button look. GPS off disables
     * the four GPS modes, GPS on with mNsatIsReady 0 uses disableMode2, and GPS on with 1 enables
     * them. The pilot and FPV buttons are not touched here.
     */
    private synchronized void updateModeStatusInfo() {
        if (__AssertUI__()) {
            ((HomePageActivity) getActivity()).setGpsEnable(isGPSClosed ? 0 : 1);
        }
        if (!isGPSClosed) {
            if (mNsatIsReady == 0) {
                disableMode2();
            } else if (mNsatIsReady == 1) {
                enableMode();
            }
        } else {
            disableMode();
        }
    }

    /**
     * Makes selfie, orbit, journey and follow-me clickable with their normal icons; requestLayout
     * on the pilot button's parent makes the row re-measure after the icon change.
     */
    private void enableMode() {
        ib_selfie.setEnabled(true);
        ib_orbit.setEnabled(true);
        ib_journey.setEnabled(true);
        ib_follow_me.setEnabled(true);

        ib_selfie.setImageResource(R.drawable.ic_selfie);
        ib_orbit.setImageResource(R.drawable.ic_orbit);
        ib_journey.setImageResource(R.drawable.ic_journey);
        ib_follow_me.setImageResource(R.drawable.ic_followme);

        ib_pilot.getParent().requestLayout();
    }

    /**
     * Makes the same four buttons unclickable with their disabled icons; used when GPS use is
     * switched off.
     */
    private void disableMode() {
        ib_selfie.setEnabled(false);
        ib_orbit.setEnabled(false);
        ib_journey.setEnabled(false);
        ib_follow_me.setEnabled(false);

        ib_selfie.setImageResource(R.drawable.ic_selfie_disable);
        ib_orbit.setImageResource(R.drawable.ic_orbit_disable);
        ib_journey.setImageResource(R.drawable.ic_journey_disable);
        ib_follow_me.setImageResource(R.drawable.ic_followme_disable);

        ib_pilot.getParent().requestLayout();
    }

    /**
     * Leaves the four buttons clickable but shows their disabled icons; used when GPS is on with
     * no satellite fix, and a mode opened from here gets isIndoorMode true in its arguments.
     */
    private void disableMode2() {
        ib_selfie.setEnabled(true);
        ib_orbit.setEnabled(true);
        ib_journey.setEnabled(true);
        ib_follow_me.setEnabled(true);

        ib_selfie.setImageResource(R.drawable.ic_selfie_disable);
        ib_orbit.setImageResource(R.drawable.ic_orbit_disable);
        ib_journey.setImageResource(R.drawable.ic_journey_disable);
        ib_follow_me.setImageResource(R.drawable.ic_followme_disable);

        ib_pilot.getParent().requestLayout();
    }

    /**
     * Sets the host toolbar for this page: drawer indicator off, the home navigation icon, and the
     * small logo as mode type.
     */
    private void updateStatusBarInfo() {
        ((HomePageActivity) getActivity()).setDrawerIndicatorEnabled(false);
        ((HomePageActivity) getActivity()).setNavigationIconResId(R.drawable.ic_home);
        ((HomePageActivity) getActivity()).setModeType(R.string.nil, R.drawable.ic_breeze_logo_small);
    }

    /**
     * Land and go-home are toggles driven by each view's selected state, and each disables the
     * other while it is active. Each mode button first records mTypeIndex. It then opens its page
     * directly when its liability preference is false, or otherwise plays the guide animation.
     * Follow-me also needs the phone's GPS provider, and FPV also skips the guide once
     * cb_box_isTrue is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_guide:
                if (!CommonUtils.isShowGuideDoublesClick()) {//防止快速双击
                    showTaskPageGuide();
                }
                break;
            case R.id.bt_land:
                // Example: the first tap selects land, disables go-home and sends 2000; a second
                // tap deselects it, re-enables go-home and sends 400.
                if (!bt_land.isSelected()) {
                    bt_land.setSelected(true);
                    bt_go_home.setEnabled(false);
                    land();
                } else {
                    bt_land.setSelected(false);
                    bt_go_home.setEnabled(true);
                    takeOff();
                }
                break;
            case R.id.bt_go_home:
                // An unselected go-home only opens the confirmation panel; the go-home command
                // itself is sent by GoHomeSlideListener once the user completes the slide.
                if (!bt_go_home.isSelected()) {
                    popGoHomeTips();
                } else if (bt_go_home.isSelected()) {
                    bt_go_home.setSelected(false);
                    bt_land.setEnabled(true);
                    // stopGoHome sends mode 600 before refreshView, so refreshView sees the new
                    // mode and unlocks the mode row, GPS switch and guide button; it also hides
                    // both action buttons.
                    stopGoHome();
                    refreshView();
                }
                break;
            case R.id.ib_pilot:
                mTypeIndex = 0;
                // Each liability key defaults to true, so the first tap on a mode shows its guide;
                // MyCheckboxListener stores false when the box is checked.
                boolean liability_pilot = (boolean) SharedPreferencesUtil.get(mContext, "liability_pilot", true);
                if (!liability_pilot) {
                    skipToDesFragment(new TripodFragment());
                } else {
                    playPuffOutAnim();
                }
                break;
            case R.id.ib_selfie:
                mTypeIndex = 1;
                boolean liability_selfie = (boolean) SharedPreferencesUtil.get(mContext, "liability_selfie", true);
                if (!liability_selfie) {
                    skipToDesFragment(new SelfieFragment());
                } else {
                    playPuffOutAnim();
                }
                break;
            case R.id.ib_orbit:
                mTypeIndex = 2;
                boolean liability_orbit = (boolean) SharedPreferencesUtil.get(mContext, "liability_orbit", true);
                if (!liability_orbit) {
                    skipToDesFragment(new OrbitFragment());
                } else {
                    playPuffOutAnim();
                }
                break;
            case R.id.ib_journey:
                mTypeIndex = 3;
                boolean liability_journey = (boolean) SharedPreferencesUtil.get(mContext, "liability_journey", true);
                if (!liability_journey) {
                    skipToDesFragment(new JourneyFragment());
                } else {
                    playPuffOutAnim();
                }
                break;
            case R.id.ib_follow_me:
                mTypeIndex = 4;
                // Checks the phone's own GPS provider; when it is off, a dialog offering the
                // system location settings is built instead.
                if (isGPSEnable()) {
                    boolean liability_follow_me = (boolean) SharedPreferencesUtil.get(mContext, "liability_follow_me", true);
                    if (!liability_follow_me) {
                        skipToDesFragment(new FollowMeFragment());
                    } else {
                        playPuffOutAnim();
                    }
                } else {
                    showLocationDialog();
                }
                break;
            case R.id.ib_fpv:
                mTypeIndex = 5;
                boolean liability_fpv = (boolean) SharedPreferencesUtil.get(mContext, "liability_fpv", true);
                // FPV goes straight to its activity if its preference is false or if the checkbox
                // was captured as checked in this instance.
                if (!liability_fpv || cb_box_isTrue) {
                    switchToFPVmode();
                } else {
                    playPuffOutAnim();
                }
                break;
            case R.id.iv_gohome_tips_close:
                dimissGoHomeTips();
                break;
        }

    }

    /**
     * Hands control to FPVInformActivity. It stops the host data receiver now and the flying
     * controller one second later. It passes units, the GPS choice, joystick mode, Wi-Fi status,
     * camera angle and landing state, and starts the activity with request code 200. The guide
     * view is then hidden and the take-off slider reset, so the page is back in its plain state
     * when onActivityResult runs.
     */
    private void switchToFPVmode() {
        // A Handler built without arguments posts to the calling thread's looper; the delayed stop
        // is skipped if __AssertUI__ fails by the time it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (__AssertUI__()) {
                    ((HomePageActivity) getActivity()).stopFlyingController();
                }
            }
        }, 1000);
        ((HomePageActivity) getActivity()).stopDataReceiver();

        Bundle bundle = new Bundle();
        String measureUnit = (String) SharedPreferencesUtil.get(mContext, "unit", "mertic");
        bundle.putString("measureUnit", measureUnit);
        bundle.putBoolean("isGPSClosed", isGPSClosed);

        // joystick_config defaults to 2 and is passed on as droneMode.
        int mDroneMode = (int) SharedPreferencesUtil.get(mContext, "joystick_config", 2);
        bundle.putInt("droneMode", mDroneMode);

        boolean isWifiConnected = ((HomePageActivity) getActivity()).getConnectedStatus();
        bundle.putBoolean("isWifiConnected", isWifiConnected);

        bundle.putInt("CameraAngle", PitchValueConstants.getPitchValue());

        // Tells the FPV screen whether a landing is in progress; it sends back its own isLanding
        // flag, which onActivityResult applies.
        bundle.putBoolean("isLanding", mDroneState == DroneState.LANDING);

        Intent intent = new Intent(getActivity(), FPVInformActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        rl_guide_view.setVisibility(View.GONE);
        sv_take_off.reset();
    }

    /**
     * True only when a LocationManager is available and its GPS provider is enabled; network
     * location alone does not count.
     */
    private boolean isGPSEnable() {
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return (lm != null) && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Builds a two-button dialog whose cancel button only dismisses it and whose confirm button
     * dismisses it and opens the system location source settings.
     */
    private void showLocationDialog() {
        final WarningDialog mLocationDialog = new WarningDialog(getActivity(), false);
        mLocationDialog.setTitle(R.string.tips_normal);
        mLocationDialog.setTitleColor(getResources().getColor(R.color.app_color));
        mLocationDialog.setMessage(R.string.fm_location_dialog);
        mLocationDialog.setMessageStyle(0);
        mLocationDialog.setImageResourceVisibility(View.GONE);
        mLocationDialog.setNegativeButton(getLocalString(R.string.cancel_capital), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationDialog.dismiss();
            }
        });
        mLocationDialog.setPositiveButton(getLocalString(R.string.config), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationDialog.dismiss();
                Intent i = new Intent();
                i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        });
    }

    /**
     * Only takeOffOrLand changes, to 2000, and a full frame is sent.
     */
    private void land() {
        takeOffOrLand = 2000;
        updateChannelData();
    }

    /**
     * Only takeOffOrLand changes, to 400, and a full frame is sent.
     */
    private void takeOff() {
        takeOffOrLand = 400;
        updateChannelData();
    }

    /**
     * Sets mode to 1600, the value refreshView treats as go-home, and sends the frame.
     */
    private void goHome() {
        mode = 1600;
        updateChannelData();
    }

    /**
     * Puts mode back to 600 and sends the frame.
     */
    private void stopGoHome() {
        mode = 600;
        updateChannelData();
    }

    /**
     * With mode 1600 the mode row intercepts touches and the GPS switch and guide button are
     * disabled; any other mode releases them. Both action buttons are hidden either way, and
     * updateUI shows them again on the next RISING, READY or LANDING status.
     */
    private void refreshView() {
        ll_mode.setIntercept(mode == 1600 ? true : false);
        sb_gps.setEnabled(mode == 1600 ? false : true);
        iv_show_guide.setEnabled(mode == 1600 ? false : true);

        bt_go_home.setVisibility(View.GONE);
        bt_land.setVisibility(View.GONE);

    }

    /**
     * Runs when the go-home slide completes. It hides the panel, sends mode 1600 and locks the
     * page, then marks go-home selected and disables land, so the next go-home tap takes the
     * cancel branch in onClick.
     */
    private class GoHomeSlideListener implements SlideView.SlideListener {
        @Override
        public void onDone() {
            dimissGoHomeTips();
            goHome();
            refreshView();

            bt_go_home.setSelected(true);
            bt_land.setEnabled(false);
        }
    }

    /**
     * The panel is made visible before the slide-in animation starts so there is something to
     * animate.
     */
    private void popGoHomeTips() {
        pop_gohome_tips.setVisibility(View.VISIBLE);
        AnimatorUtils.with(Animators.SlideInUp).playOn(pop_gohome_tips);
    }

    /**
     * Ignores rapid repeat taps, then animates the task view out. Only when that ends is the guide
     * view shown and its tip set, using mTypeIndex as it stands then. For FPV the checkbox is read
     * at that moment and stored inverted as liability_fpv.
     */
    private void playPuffOutAnim() {
        if (!CommonUtils.isFastDoubleClick()) {
            new PuffOutAnimation(rl_task_view).setListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mTypeIndex == 5) {
                        cb_box_isTrue = cb_show.isChecked();
                        SharedPreferencesUtil.put(mContext, "liability_fpv", !cb_box_isTrue);
                    }
                    rl_guide_view.setVisibility(View.VISIBLE);
                    new PuffInAnimation(rl_guide_view).animate();
                    updateTypeName();

                }

            }).animate();
        }
    }

    /**
     * Sets the guide tip for mTypeIndex; FPV formats its template with the FPV mode name, and an
     * index outside 0 to 5 leaves the text unchanged.
     */
    public void updateTypeName() {
        String text = "";
        switch (mTypeIndex) {
            case 0:
                tv_tips.setText(R.string.guide_take_off_tips_pilot_mode);
                break;
            case 1:
                tv_tips.setText(R.string.guide_take_off_tips_selfie_mode);
                break;
            case 2:
                tv_tips.setText(R.string.guide_take_off_tips_orbit_mode);
                break;
            case 3:
                tv_tips.setText(R.string.guide_take_off_tips_journey_mode);
                break;
            case 4:
                tv_tips.setText(R.string.guide_take_off_tips_followme_mode);
                break;
            case 5:
                text = getLocalString(R.string.guide_take_off_tips2_fpv_mode);
                String text1 = getLocalString(R.string.task_index_fpv);
                text = String.format(text, text1);
                tv_tips.setText(text);
                break;
        }
    }

    /**
     * Called when the guide's take-off slide completes, using mTypeIndex from the last mode tap.
     * Index 5 launches the FPV activity, and 0 to 4 build the matching fragment with the same
     * arguments and transition as the one-argument overload. Any other index would leave
     * desFragment null, so mTypeIndex must stay within 0 to 5.
     */
    private void skipToDesFragment() {
        if (mTypeIndex == 5) {
            switchToFPVmode();
        } else {
            Fragment desFragment = null;
            switch (mTypeIndex) {
                case 0:
                    desFragment = new TripodFragment();
                    break;
                case 1:
                    desFragment = new SelfieFragment();
                    break;
                case 2:
                    desFragment = new OrbitFragment();
                    break;
                case 3:
                    desFragment = new JourneyFragment();
                    break;
                case 4:
                    desFragment = new FollowMeFragment();
                    break;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("show", 1);
            // Indoor mode is forced whenever GPS use is off; with GPS on, mNsatIsReady 0 gives
            // true and 1 gives false.
            if (isGPSClosed) {//关闭
                bundle.putBoolean("isIndoorMode", true);
            } else {
                bundle.putBoolean("isIndoorMode", mNsatIsReady == 0 ? true : false);
            }

            desFragment.setArguments(bundle);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                    R.animator.slide_fragment_horizontal_left_out,
                    R.animator.slide_fragment_horizontal_left_in,
                    R.animator.slide_fragment_horizontal_right_out);

            // The back-stack entry lets Back return to this page; executePendingTransactions runs
            // the replace at once instead of on a later loop pass.
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_place, desFragment);
            transaction.commit();
            getFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Used when a mode opens without the guide; same arguments and transition as the no-argument
     * version, with the fragment supplied by the caller.
     */
    private void skipToDesFragment(Fragment desFragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("show", 1);
        // Same rule as above: GPS off forces indoor mode, otherwise it follows whether
        // mNsatIsReady is 0.
        if (isGPSClosed) {//关闭
            bundle.putBoolean("isIndoorMode", true);
        } else {
            bundle.putBoolean("isIndoorMode", mNsatIsReady == 0 ? true : false);
        }

        desFragment.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                R.animator.slide_fragment_horizontal_left_out,
                R.animator.slide_fragment_horizontal_left_in,
                R.animator.slide_fragment_horizontal_right_out);

        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_place, desFragment);
        transaction.commit();

        getFragmentManager().executePendingTransactions();
    }

    /**
     * Adds GuideFragment on top of the page with guide index 0, using add rather than replace and
     * a back-stack entry, so Back removes only the guide.
     */
    private void showTaskPageGuide() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_fragment_in, 0, 0, R.animator.slide_fragment_out);
        transaction.addToBackStack(null);
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("guide", 0);
        guideFragment.setArguments(bundle);
        transaction.add(R.id.fragment_place, guideFragment);
        transaction.commit();

        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Slides the panel down, and only when the animation ends hides it and resets the go-home
     * slider, ready for the next time the panel opens.
     */
    private void dimissGoHomeTips() {
        AnimatorUtils
                .with(Animators.SlideOutDown)
                .onEnd(new AnimatorUtils.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        pop_gohome_tips.setVisibility(View.GONE);
                        sv_go_home.reset();
                    }
                })
                .playOn(pop_gohome_tips);
    }

    /**
     * The switch reads as GPS on, so the stored "gps" value is its inverse; updating the mode
     * buttons at once keeps them in step with the switch.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isGPSClosed = !isChecked;
            SharedPreferencesUtil.put(mContext, "gps", !isChecked);
            updateModeStatusInfo();
        }
    }

    private class MyOnTipsTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true marks every touch on the panel as handled.
            return true;
        }
    }

    /**
     * Stores the inverse of the checkbox under the current mode's liability key: checked becomes
     * false, which onClick reads as open the mode directly next time.
     */
    private class MyCheckboxListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (mTypeIndex) {
                case 0:
                    SharedPreferencesUtil.put(mContext, "liability_pilot", !isChecked ? true : false);
                    break;
                case 1:
                    SharedPreferencesUtil.put(mContext, "liability_selfie", !isChecked ? true : false);
                    break;
                case 2:
                    SharedPreferencesUtil.put(mContext, "liability_orbit", !isChecked ? true : false);
                    break;
                case 3:
                    SharedPreferencesUtil.put(mContext, "liability_journey", !isChecked ? true : false);
                    break;
                case 4:
                    SharedPreferencesUtil.put(mContext, "liability_follow_me", !isChecked ? true : false);
                    break;
                case 5:
                    SharedPreferencesUtil.put(mContext, "liability_fpv", !isChecked ? true : false);
                    break;
            }
        }
    }

    /**
     * Completing the take-off slide in the guide view opens the mode chosen by the last tap.
     */
    private class SlideListener implements SlideView.SlideListener {
        @Override
        public void onDone() {
            skipToDesFragment();
        }
    }

    /**
     * Sends the autopilot info request with no response listener and keeps the request object in a
     * field.
     */
    private void getAutopilotInfoRequest() {
        mGetAutopilotInfoRequest = new GetAutopilotInfoRequest();
        RequestManager.sendRequest(mContext, mGetAutopilotInfoRequest, null);
    }

    /**
     * Collapses take-off status and landing flag into one case: any nonzero status with
     * landingStatus 1 becomes 4, landing. For example, status 2 with landing 1 gives LANDING.
     * Status 0 moves to TAKE_OFF only when the state is not READY, so READY survives a 0 report.
     * Unknown values keep the current state, and the buttons are refreshed in every case.
     */
    private void refreshDroneState(final int status, int landingStatus) {
        int tempStatus = status;
        if (status != 0 && landingStatus == 1) {
            tempStatus = 4;//飞机降落中
        }
        switch (tempStatus) {
            case 0:
                if (mDroneState != DroneState.READY) {
                    mDroneState = DroneState.TAKE_OFF;
                }
                break;
            case 1:
                mDroneState = DroneState.RISING;
                break;
            case 2:
                mDroneState = DroneState.READY;
                break;
            case 3:
                mDroneState = DroneState.TAKE_OFF;
                break;
            case 4:
                mDroneState = DroneState.LANDING;
                break;
        }
        updateUI(mDroneState);
    }

    /**
     * TAKE_OFF resets both buttons to unselected, enabled and invisible. The other three states
     * show land, and show go-home only when GPS use is on and satellites are ready. LANDING also
     * selects land and disables go-home when the last land value was 2000.
     */
    private void updateUI(DroneState state) {
        switch (state) {
            case TAKE_OFF:
                bt_land.setSelected(false);
                bt_land.setEnabled(true);
                bt_go_home.setSelected(false);
                bt_go_home.setEnabled(true);

                bt_land.setVisibility(View.INVISIBLE);
                bt_go_home.setVisibility(View.INVISIBLE);
                break;
            case RISING:
                bt_land.setVisibility(View.VISIBLE);
                bt_go_home.setVisibility((!isGPSClosed && mNsatIsReady != 0) ? View.VISIBLE : View.INVISIBLE);
                break;
            case READY:
                bt_land.setVisibility(View.VISIBLE);
                bt_go_home.setVisibility((!isGPSClosed && mNsatIsReady != 0) ? View.VISIBLE : View.INVISIBLE);
                break;
            case LANDING:
                bt_land.setVisibility(View.VISIBLE);
                bt_go_home.setVisibility((!isGPSClosed && mNsatIsReady != 0) ? View.VISIBLE : View.INVISIBLE);
                if (takeOffOrLand == 2000) {
                    bt_land.setSelected(true);
                    bt_go_home.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onForceLandingWasSlide(int status) {

    }

    /**
     * Status entry point from the host: updates state and buttons, and disables the GPS switch
     * while status is 2. When status returns to 0 during go-home, with mode 1600, it sends mode
     * 600 and takeOffOrLand 2000. Every status 0 report then runs refreshView.
     */
    @Override
    public void refreshDroneState(int takeOffStatus, int landingStatus, int failureReason) {
        refreshDroneState(takeOffStatus, landingStatus);
        sb_gps.setEnabled(takeOffStatus != 2);

        if (takeOffStatus == 0) {
            if (mode == 1600) {
                mode = 600;
                takeOffOrLand = 2000;
                updateChannelData();
            }
            refreshView();
        }
    }

    @Override
    public void refreshNsatIsReady(int nsatIsReady) {
        // A new readiness value is applied only when it differs, the UI check passes and the views
        // are bound; otherwise mNsatIsReady keeps its old value, and the next report is compared
        // against that.
        if (nsatIsReady != mNsatIsReady && __AssertUI__()) {
            if (ib_pilot != null) {
                mNsatIsReady = nsatIsReady;
                updateModeStatusInfo();
            }
        }
    }

    /**
     * Brings the task view back when the FPV screen returns.
     */
    public void showTaskView() {
        rl_task_view.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the FPV screen's result when the result code is 200. It restarts the host data
     * receiver, shows the task view, mirrors a lost Wi-Fi link to the host, and stores the
     * returned camera angle in cameraServo and the shared pitch value. isFlying picks 400 or 2000
     * before one frame is sent. isInGround then sets mode to 600 and refreshes the page locks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 200) {
            ((HomePageActivity) getActivity()).initDataReceiver();
            showTaskView();

            if (!data.getExtras().getBoolean("isWiFiConnected")) {
                ((HomePageActivity) getActivity()).setWIFIStatusToDisable();
            }

            cameraServo = data.getExtras().getInt("CameraAngle");
            PitchValueConstants.setPitchValue(cameraServo);

            // Example: isFlying true and isLanding false sends 400 with land unselected; isFlying
            // true and isLanding true ends at 2000 with the LANDING button state.
            if (data.getExtras().getBoolean("isFlying")) {
                takeOffOrLand = 400;

                bt_land.setSelected(false);
                bt_go_home.setEnabled(true);
            } else {
                takeOffOrLand = 2000;
            }
            // Landing sends 2000 whatever isFlying chose.
            if (data.getExtras().getBoolean("isLanding")) {
                mDroneState = DroneState.LANDING;
                takeOffOrLand = 2000;
                updateUI(mDroneState);
            }
            updateChannelData();
            if (data.getExtras().getBoolean("isInGround")) {
                mode = 600;
                refreshView();
            }

        }

    }

}
