/*
 * Shows a pre-flight information screen. It copies the launch extras into the shared FcConstants
 * state, previews the phone camera on two texture views, and lets the user switch between FPV and
 * normal mode before starting SurfaceViewPlayer. While the drone is flying it also offers land and
 * go-home buttons. The service is given mHandler, whose what-codes 12 and 100 refresh the toolbar
 * and the button visibility from FcConstants flags; gamepad link events arrive through
 * mGameSirReceiver and update FcConstants.isGameSirConnect and the popups. Back or home returns
 * result code 200 with the current flight flags, and onDestroy shuts down the controller, the
 * camera interface, the gamepad link and the service.
 */
package com.fentarel.android.flyingcamera.fpv.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.fentarel.android.flyingcamera.R;
import com.fentarel.android.flyingcamera.fpv.activity.adapter.ModeMengcengFragmentWindow;
import com.fentarel.android.flyingcamera.fpv.camera.CameraInterfaceNew;
import com.fentarel.android.flyingcamera.fpv.constant.FcConstants;
import com.fentarel.android.flyingcamera.fpv.phonecamera.DisplayCamera2;
import com.fentarel.android.flyingcamera.fpv.utils.FastClickUtils;
import com.fentarel.android.flyingcamera.fpv.utils.SpecificToolbarSingle;
import com.fentarel.android.flyingcamera.fpv.view.FPVOperationPopupWindow;
import com.fentarel.android.flyingcamera.fpv.view.FPVSkyViewPopupWindow;
import com.fentarel.android.flyingcamera.fpv.wifi.FentarelProtocal;

import pl.droidsonroids.gif.GifImageView;

/**
 * 该Activity作为信息展示类
 */
public class FPVInformActivity extends SkyViewBaseActivty implements
		View.OnClickListener {

	private static final String TAG = "FPVInformActivity";
	private TextureView mPhoneCameraSF1;
	private TextureView mPhoneCameraSF2;
	/**
	 * Filled from the "CameraAngle" extra in onCreate, defaulting to 400, and passed straight on
	 * to FentarelProtocal.ChangeCameraAngle.
	 */
	public static int CameraAngleReceived;
	// 两种模式分别对应显示在屏幕上的gif
	private GifImageView gifView;
	/**
	 * gifView plays in FPV mode and gifView_nomal in normal mode; the mode button swaps which of
	 * the two is visible.
	 */
	private GifImageView gifView_nomal;
	private FPVSkyViewPopupWindow mSkyViewPopupWindow;
	private int screenWidth;
	private int screenHeight;
	private DisplayCamera2 mDisplayCamera2;
	private SpecificToolbarSingle mspecific_toolbar_single;
	private FPVOperationPopupWindow mOperationPopupWindow;
	// 显示控件
	private TextView tips = null;
	// fpv#起飞
	private ImageView EnterFPV;
	// normal#降落
	private ImageButton btnInformLand;
	// fpv#回家
	private ImageButton btnInfromBackhome;
	private ImageButton ibtnMode;
	private ImageButton ibtn_bt;
	private ImageButton ibtn_help;
	private InputInterceptor inputInterceptor;
	/**
	 * Set in onStart, not onCreate, so the back guard restarts each time the activity becomes
	 * visible again.
	 */
	private long createdTimeStamp = 0;
	/**
	 * Milliseconds after onStart during which back and the toolbar home arrow are ignored. For
	 * example, a press 600 ms after onStart does nothing, while one at 1200 ms leaves the screen.
	 */
	private int BACK_DELAY = 1000;

	FcService mService = null;
	// 提供回调接口
	private OnExitFPVActivity mController;
	private boolean mIsServiceBinded = false;
	/**
	 * Read only by the fpv_enter click: 0 sets FcConstants.ScreenMode to 2 and 1 sets it to 1.
	 */
	private int enterMode = 1;// enterMode为0是fpv模式，为1时为normal模式。
															// 规定，初始情况为normal模式,即默认为1

	private boolean mIsActivityForeground = true;
	private ModeMengcengFragmentWindow modeMengcengFragmentWindow;
	private SharedPreferences mode_mengceng = null;
	/**
	 * Loaded from the "ModeMengceng" preferences with default false, so the help overlay opens on
	 * every create until true is stored under "mode_mengceng"; this class only reads the flag.
	 */
	private boolean isread = false;
	private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread for messages posted by the service started in onCreate.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Visibility changes only when the current state differs. Go-home is shown only when
			// land was GONE and UseGPSorNot() is true, so an already visible land button leaves
			// go-home as it was.
			case 12: // 如果是起飞或起飞中，显示land及gohome两个按键
				mspecific_toolbar_single.refreshUI();
				if (!(FcConstants.ISFLYING) && !FcConstants.ISTAKINGOFF) {
					if (btnInformLand.getVisibility() == View.VISIBLE) {
						btnInformLand.setVisibility(View.GONE);
						btnInfromBackhome.setVisibility(View.GONE);
					}
				} else {
					if (btnInformLand.getVisibility() == View.GONE) {
						btnInformLand.setVisibility(View.VISIBLE);
						if (FcConstants.UseGPSorNot())
							btnInfromBackhome.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Code 100 only redraws the toolbar status and does not touch the buttons.
			case 100:
				mspecific_toolbar_single.refreshUI();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpv_activity_fvpinform);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		/* 接收启动方传递过来的信息 */
		Intent intent = getIntent();
		// Needs the launching intent to carry extras, because every value below is read from this
		// bundle.
		Bundle data = intent.getExtras();
		// A missing extra defaults to "mertic" and selects unit 1; a value that is neither string
		// leaves InchOrCentimeter as it was.
		String measureUnit = data.getString("measureUnit", "mertic");
		if (measureUnit.equalsIgnoreCase("mertic")) {
			FcConstants.InchOrCentimeter = 1;
		} else if (measureUnit.equalsIgnoreCase("imperial")) {
			FcConstants.InchOrCentimeter = 2;
		}

		// Each flag falls back to its default when the launcher omits it: drone mode 2, GPS not
		// closed, Wi-Fi not connected and not landing.
		FcConstants.droneControlMode = data.getInt("droneMode", 2);
		FcConstants.isGPSClosed = data.getBoolean("isGPSClosed", false);
		FcConstants.ORGWIFI = data.getBoolean("isWifiConnected", false);
		FcConstants.ISLANDING = data.getBoolean("isLanding", false);
		CameraAngleReceived = data.getInt("CameraAngle", 400);
		FentarelProtocal.ChangeCameraAngle(CameraAngleReceived);

		// Set before the service starts, so the gamepad library opens Bluetooth on its own.
		BluetoothInstance.forceOpenBluetooth = true;
		enterMode = 1;

		// The service is started and given mHandler before the views exist.
		onFcServiceStart();
		onFcServiceCreate(mHandler);

		initView();
		RegisterGameSirRecerver();
		// 蒙层提示
		mode_mengceng = getSharedPreferences("ModeMengceng", Context.MODE_PRIVATE);
		// The overlay appears on create only when the stored flag is still false.
		isread = mode_mengceng.getBoolean("mode_mengceng", false);
		if (!isread) {
			addMengceng();
		}
	}

	/**
	 * Looks up and wires every view, sets up the toolbar as the action bar, then calls refreshUI
	 * so the title follows ScreenMode.
	 */
	private void initView() {
		gifView = (GifImageView) findViewById(R.id.gifView);
		gifView_nomal = (GifImageView) findViewById(R.id.gifView_nomal);
		// Hides the FPV gif once the view is attached, because the screen starts in normal mode
		// (enterMode 1) with gifView_nomal showing.
		gifView.post(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gifView.setVisibility(View.INVISIBLE);
						gifView.invalidate();
					}
				});

			}
		});

		mspecific_toolbar_single = (SpecificToolbarSingle) findViewById(R.id.single_toolbar);
		EnterFPV = (ImageView) findViewById(R.id.fpv_enter);// 进入fpv模式
		ibtnMode = (ImageButton) findViewById(R.id.ibtn_modeselect_mode);// 模式转变Button

		// The FPV title set here is replaced by refreshUI at the end of initView whenever
		// ScreenMode is 1 or 2.
		if (FcConstants.isGPSClosed) {
			mspecific_toolbar_single.setTitle(getString(R.string.toolbar_tilte_fpv_mode_indoor));
		} else {
			mspecific_toolbar_single.setTitle(getString(R.string.toolbar_tilte_fpv_mode));
		}

		tips = (TextView) findViewById(R.id.fpv_tips);
		EnterFPV.setOnClickListener(this);
		mspecific_toolbar_single.refreshUI();
		ibtnMode.setOnClickListener(this);
		mSkyViewPopupWindow = new FPVSkyViewPopupWindow(this);
		btnInformLand = (ImageButton) findViewById(R.id.btn_inform_land);
		btnInfromBackhome = (ImageButton) findViewById(R.id.btn_inform_gohome);
		btnInformLand.setVisibility(View.GONE);
		btnInfromBackhome.setVisibility(View.GONE);
		btnInformLand.setOnClickListener(this);
		btnInfromBackhome.setOnClickListener(this);

		ibtn_bt = (ImageButton) findViewById(R.id.ibtn_modeselect_bluetooth);
		ibtn_help = (ImageButton) findViewById(R.id.ibtn_modeselect_bangzhu);
		ibtn_bt.setOnClickListener(this);
		ibtn_help.setOnClickListener(this);

		// 类似于SurfaceView，可快捷的混合或嵌套编码，从而支持 动画 和硬件加速
		mPhoneCameraSF1 = (TextureView) findViewById(R.id.phoneCamera_textureView1);
		mPhoneCameraSF2 = (TextureView) findViewById(R.id.phoneCamera_textureView2);

		/* 设置toolbar_specific 支持actionbar */
		setSupportActionBar(mspecific_toolbar_single.getToolbar());
		// Safe to call only after setSupportActionBar, which makes the toolbar the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		refreshUI();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean keyResult = false;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// The home arrow is ignored while DroneMode is 1600 or within BACK_DELAY of onStart.
			// It then returns false, so the item is not reported as handled.
			if (FcConstants.DroneMode != 1600 && System.currentTimeMillis() - createdTimeStamp > BACK_DELAY) {
				setDataBackToUs();
				finish();
				keyResult = true;
			}
			break;
		default:
			keyResult = super.onOptionsItemSelected(item);
			break;
		}
		return keyResult;
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// One guard covers every button, so a second tap right after the first is dropped
		// whichever button it hits.
		if (!FastClickUtils.isFastClick()) { //防止多次启动相同activity
			switch (v.getId()) {
			case R.id.fpv_enter: // 进入fpv模式
				if (FcConstants.DroneMode != 1600) {
					if (enterMode == 0) {
						FcConstants.ScreenMode = 2;
					} else if (enterMode == 1) {
						FcConstants.ScreenMode = 1;
					}
					// The mode value sent depends on UseGPSorNot(): 1200 with GPS and 2000
					// without. It is sent before SurfaceViewPlayer starts.
					if(FcConstants.UseGPSorNot())
						FentarelProtocal.ChangeMode(1200);
					else
						FentarelProtocal.ChangeMode(2000);
					EnterScan(SurfaceViewPlayer.class);
				}

				break;
			case R.id.ibtn_modeselect_mode:
				// Toggles between the modes, updating the gif, the button image, the tip text and
				// an indoor or outdoor title chosen by isGPSClosed.
				if (enterMode == 0) {
					gifView_nomal.setVisibility(View.VISIBLE);
					gifView.setVisibility(View.INVISIBLE);
					ibtnMode.setBackgroundResource(R.drawable.fpv_ic_fpvinform_normalmode);
					enterMode = 1;
					tips.setText(getResources().getString(R.string.normalinform_prompt));
					if (FcConstants.isGPSClosed) {
						mspecific_toolbar_single.setTitle(getString(R.string.toolbar_tilte_normal_flight_mode_indoor));
					} else {
						mspecific_toolbar_single.setTitle(getString(R.string.toolbar_tilte_normal_flight_mode));
					}
				} else {
					gifView_nomal.setVisibility(View.INVISIBLE);
					gifView.setVisibility(View.VISIBLE);
					ibtnMode.setBackgroundResource(R.drawable.fpv_ic_fpvinform_fpvmode);
					enterMode = 0;
					tips.setText(getResources().getString(R.string.fpvinform_prompt));
					if (FcConstants.isGPSClosed) {
						mspecific_toolbar_single.setTitle(getString(R.string.toolbar_tilte_fpv_mode_indoor));
					} else {
						mspecific_toolbar_single.setTitle(getString(R.string.toolbar_tilte_fpv_mode));
					}
				}
				break;

			case R.id.ibtn_modeselect_bluetooth:
				// With Bluetooth on, the gamepad library connects automatically; otherwise the
				// system Bluetooth settings open and enabling is requested.
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter.isEnabled()) {
					BluetoothInstance.getInstance().autoConnectToBLE(this);
				} else {
					this.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
					bluetoothAdapter.enable();
				}
				// Marks the scan as user-started, so the receiver shows the found or not-found
				// popups.
				mIsBTButtonclicked = true;
				break;
			case R.id.ibtn_modeselect_bangzhu:
				addMengceng();
				break;
			case R.id.btn_inform_land:
				// Works as a toggle on ISLANDING. When not landing it sends the landing command
				// and sets image levels 2 and 1; when landing it sends takeoff and resets both
				// levels to 0.
				if (FcConstants.DroneMode != 1600) {
					if(!FcConstants.ISLANDING) {
						btnInformLand.setImageLevel(2);
						btnInfromBackhome.setImageLevel(1);
						FentarelProtocal.sendLandingCommendwhenLossGamepad();
					}else {
						btnInformLand.setImageLevel(0);
						btnInfromBackhome.setImageLevel(0);
						FentarelProtocal.sendTakeoffCommendwhenLossGamepad();
					}
				}
				break;
			case R.id.btn_inform_gohome:
				// Ignored while landing, unless DroneMode is already 1600. Otherwise it switches
				// DroneMode between 1600 and 600 and sets the image levels to match.
				if(FcConstants.ISLANDING&&FcConstants.DroneMode!=1600)
					break;
				if (FcConstants.DroneMode != 1600) {
					btnInformLand.setImageLevel(1);
					btnInfromBackhome.setImageLevel(2);
					FentarelProtocal.ChangeMode(1600);
				} else {
					btnInformLand.setImageLevel(0);
					btnInfromBackhome.setImageLevel(0);
					FentarelProtocal.ChangeMode(600);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		createdTimeStamp = System.currentTimeMillis();
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");

		super.onResume();
		// Rebuilds both buttons from the flags, which may have changed while the activity was in
		// the background.
		refreshLandandGoHomeButton();

		onFcServiceResume();

		// Created once per activity instance and opened on every resume, as onPause closes it.
		if (mDisplayCamera2 == null) {
			mDisplayCamera2 = new DisplayCamera2(this, mPhoneCameraSF1,
					mPhoneCameraSF2, screenWidth, screenHeight);
		}
		mDisplayCamera2.openCamera(screenWidth, screenHeight);
		refreshUI();
	}

	@Override
	protected void onPause() {
		// The camera is released before the service pauses, matching the reopen in onResume.
		mDisplayCamera2.closeCamera();
		Log.d(TAG, "onPause");
		mIsActivityForeground = false;
		OnFcServicePause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Clears the popup flag that showPopWindow sets to true.
		mSkyViewPopupWindow.setFlag(false);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		// The flying controller and the static camera interface are shut down first; the interface
		// is set to null so later code sees that it is gone.
		if (CameraInterfaceNew.mFlyingController != null)
			CameraInterfaceNew.mFlyingController.shutdown();

		if (FcService.mCameraInterface != null) {
			FcService.mCameraInterface.closeInterFace();
			FcService.mCameraInterface = null;
		}
		// Drops the gamepad link only when one is recorded, and clears the flag so a later screen
		// does not treat it as connected.
		if(FcConstants.isGameSirConnect){
			BluetoothInstance.getInstance().disConnectBLE(getApplicationContext());
			FcConstants.isGameSirConnect = false;
		}
		if (mController != null) {
			mController.ExitFPVActivity();

		}
		// The home page restarts its control loop, stopped when FPV opened.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.fentarel.android.action.ACTION_START_FLYING_CONTROLLER"));
		// Registered once, in onCreate. This is the only unregister.
		unregisterReceiver(mGameSirReceiver);

		// 退出SkyViewFPV,应该停掉服务
		OnFcServiceDestory();
		StopService();
		super.onDestroy();
	}

	/**
	 * Each action is checked on its own, and refreshUI runs after every broadcast so the Bluetooth
	 * button follows the new connection state.
	 */
	private BroadcastReceiver mGameSirReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "action = " + action);
			String msg;
			// On connect, the user-started flag is cleared so that a later scan stop shows no "not
			// found" popup.
			if ("ACTION_BLE_CONNECTED".equals(action)) {
				FcConstants.isGameSirConnect = true;
				mIsBTButtonclicked = false;
				msg = getResources().getString(R.string.GCM_connect_success);
				showPopWindow(msg);
				mSkyViewPopupWindow.dimissPopWindow();
			}
			if ("ACTION_BLE_DISCONNECTED".equals(action)) {
				FcConstants.isGameSirConnect = false;
				msg = getResources().getString(R.string.GCM_connect_break);
				showPopWindow(msg);
				mSkyViewPopupWindow.dimissPopWindow();
			}
			// Scan popups appear only when no gamepad is connected and the scan came from the
			// Bluetooth button.
			if ("ACTION_BLE_SCAN_START".equals(action)){
				if(!FcConstants.isGameSirConnect && mIsBTButtonclicked) {
					msg = getResources().getString(R.string.GCM_find);
					showPopWindow(msg);
				}
			}
			if ("ACTION_BLE_SCAN_STOP".equals(action)){
				if(!FcConstants.isGameSirConnect && mIsBTButtonclicked) {
					msg = getResources().getString(R.string.GCM_notfind);
					showPopWindow(msg);
					mSkyViewPopupWindow.dimissPopWindow();
					// Cleared so that later automatic scans stay silent.
					mIsBTButtonclicked = false;
				}
			}
			refreshUI();
		}
	};

	/**
	 * Set by the Bluetooth button; cleared on connect or after a scan stops without a connection.
	 */
	private boolean mIsBTButtonclicked = false;

	private void RegisterGameSirRecerver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_BLE_CONNECTED");
		intentFilter.addAction("ACTION_BLE_DISCONNECTED");
		intentFilter.addAction("ACTION_BLE_SCAN_START");
		intentFilter.addAction("ACTION_BLE_SCAN_STOP");
		registerReceiver(mGameSirReceiver, intentFilter);
	}

	/**
	 * Example: flying, not landing, GPS in use and DroneMode 1600 gives land level 1 and go-home
	 * level 2, both visible. On the ground both buttons are hidden.
	 */
	private void refreshLandandGoHomeButton() {
		if (!FcConstants.ISFLYING && !FcConstants.ISTAKINGOFF) {
			btnInformLand.setVisibility(View.GONE);
			btnInfromBackhome.setVisibility(View.GONE);
		} else {
			if(FcConstants.ISLANDING) {
				btnInformLand.setImageLevel(2);
				btnInfromBackhome.setImageLevel(1);
			}else {
				btnInformLand.setImageLevel(0);
				btnInfromBackhome.setImageLevel(0);
			}
			btnInformLand.setVisibility(View.VISIBLE);
			// Without GPS the go-home button stays hidden even while flying.
			if (FcConstants.UseGPSorNot()) {
				if (FcConstants.DroneMode == 1600) {
					btnInfromBackhome.setImageLevel(2);
					btnInformLand.setImageLevel(1);
				}
				else if(FcConstants.ISLANDING)
					btnInfromBackhome.setImageLevel(1);
				else
					btnInfromBackhome.setImageLevel(0);
				btnInfromBackhome.setVisibility(View.VISIBLE);
			} else
				btnInfromBackhome.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the Bluetooth button while a gamepad is connected and makes it flicker otherwise, then
	 * sets the title from ScreenMode; any value other than 1 or 2 leaves the title unchanged.
	 */
	private void refreshUI(){
			if (FcConstants.isGameSirConnect) {
				// The animation is removed before hiding, so it stops running on the hidden
				// button.
				ibtn_bt.setAnimation(null);
				ibtn_bt.setVisibility(View.INVISIBLE);
				
			} else {
				ibtn_bt.setVisibility(View.VISIBLE);
			}
			if(ibtn_bt.getVisibility() == View.VISIBLE) {
				setFlickerAnimation(ibtn_bt);
			}
			if(FcConstants.ScreenMode == 2) {
				if (FcConstants.isGPSClosed) {
					mspecific_toolbar_single.setTitle(getString(R.string.toolbar_tilte_fpv_mode_indoor));
				}else {
					mspecific_toolbar_single.setTitle(getString(R.string.toolbar_tilte_fpv_mode));
				}
				
			}
			if(FcConstants.ScreenMode == 1) {
				if (FcConstants.isGPSClosed) {
					mspecific_toolbar_single.setTitle(getString(R.string.toolbar_tilte_normal_flight_mode_indoor));
				}else {
					mspecific_toolbar_single.setTitle(getString(R.string.toolbar_tilte_normal_flight_mode));
				}
			}
	}
	
	/**
	 * Alpha fades from 1 to 0.4 over 1000 ms and then reverses, repeating forever, so each full
	 * blink takes 2 s; any earlier animation on the view is replaced.
	 */
	private void setFlickerAnimation(ImageButton iv_chat_head) {
		final Animation animation = new AlphaAnimation(1, 0.4f); 
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		iv_chat_head.setAnimation(animation);
	}
	
	/**
	 * Sets the flag, shows the popup centred on the root layout, then puts the message in it;
	 * nothing happens if the popup does not exist.
	 */
	private void showPopWindow(String msg) {
		if (mSkyViewPopupWindow != null) {
			mSkyViewPopupWindow.setFlag(true);
			mSkyViewPopupWindow.showAtLocation(
					(View) findViewById(R.id.fpvInformActivity), Gravity.CENTER,
					0, 0);
			mSkyViewPopupWindow.setMsg(msg);
		}
	}

	/**
	 * Starts the given activity with a slide transition and does not finish this one, so back
	 * returns here.
	 */
	private void EnterScan(Class<?> cls) {
		Intent intent = new Intent(FPVInformActivity.this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.fpv_slide_right_in,
				R.anim.fpv_slide_left_out);
	}

	private void showOprationPopWindow(int rsid) {
		if (mOperationPopupWindow != null) {
			mOperationPopupWindow.showAtLocation(
					(View) findViewById(R.id.fpvInformActivity), Gravity.CENTER,
					0, 0);
			mOperationPopupWindow.setMsg(rsid);
		}
	}

	/**
	 * The controller set here is called once from onDestroy, if it is still set then.
	 */
	public void setController(OnExitFPVActivity controller) {
		mController = controller;
	}

	// 该接口为回调接口
	public interface OnExitFPVActivity {
		public void ExitFPVActivity();
	}

	/**
	 * Reuses one fragment instance across calls. It is shown on first create and each time the
	 * help button is pressed, and the listener callbacks do nothing.
	 */
	private void addMengceng() {
		if (modeMengcengFragmentWindow == null)
			modeMengcengFragmentWindow = new ModeMengcengFragmentWindow();
		modeMengcengFragmentWindow
				.setOnModeStateChangeListener(new ModeMengcengFragmentWindow.OnModeStateChangeListener() {
					public void OnStateDismiss() {

					}

					@Override
					public void OnStateShow() {

					}
				});
		modeMengcengFragmentWindow.show(getSupportFragmentManager(), "");

	}

	@Override
	public void onBackPressed() {
		// Uses the same guard as the home arrow, so back is dropped while DroneMode is 1600 or
		// during BACK_DELAY.
		if(FcConstants.DroneMode != 1600 && System.currentTimeMillis() - createdTimeStamp > BACK_DELAY) {
			setDataBackToUs();
			super.onBackPressed();
		}
	}
	
	/**
	 * Returns the flight state to the launcher with result code 200. The "isUsingGPS" key carries
	 * FcConstants.isGPSClosed.
	 */
	private void setDataBackToUs() {
		Intent intent = new Intent();   
	    intent.putExtra("isFlying", FcConstants.ISFLYING);
	    intent.putExtra("isLanding", FcConstants.ISLANDING);
	    intent.putExtra("isWiFiConnected",FcConstants.ORGWIFI);
	    intent.putExtra("CameraAngle", FcConstants.cameraAngle);
	    intent.putExtra("isInGround",FcConstants.ISINLAND);
	    intent.putExtra("isUsingGPS",FcConstants.isGPSClosed);
	    setResult(200, intent);
	}

	IGameSirEventListener gameSirEventListener = new IGameSirEventListener() {
		@Override
		public void onGamesirAxisEvent(AxisEvent axisEvent) {

		}

		@Override
		public void onGamesirCompositeButtonEvent(CompositeButtonEvent compositeButtonEvent) {

		}

		@Override
		public void onGamesirButtonEvent(ButtonEvent buttonEvent) {
		}
	};
}
