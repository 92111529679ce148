package com.xj.gamesir.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.DeviceInfo;
import com.xj.gamesir.sdk.bluetooth.GamesirUtil;
import com.xj.gamesir.sdk.bluetooth.HidConncetUtil;
import com.xj.gamesir.sdk.bluetooth.InputDeviceUtil;
import com.xj.gamesir.sdk.bluetooth.InputInfoUtils;
import com.xj.gamesir.sdk.bluetooth.LogUtil;
import com.xj.gamesir.sdk.bluetooth.OnBluetoothListener;
import com.xj.gamesir.sdk.floatwindow.FloatWindowConfig;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;
import com.xj.gamesir.sdk.floatwindow.HttpUtil;
import com.xj.gamesir.sdk.floatwindow.IconLocation;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;
import com.xj.gamesir.sdk.model.GamePadIndex;
import com.xj.gamesir.sdk.model.GamesirButton;
import com.xj.gamesir.sdk.receiver.BluetoothBroadcastReceiver;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class InputInterceptor implements OnBluetoothListener {

	/**
	 * Per-pad mask of the buttons held now, indexed by pad index minus one modulo 4; it is static,
	 * so every InputInterceptor instance shares the same four slots.
	 */
	private static int[] tmpComb = new int[4];

	/**
	 * Bounds the loop of the all-pads registerCompositeButtons; tmpComb stays at length 4, so a
	 * larger value makes pad indexes wrap onto the same slots (pad 5 uses slot 0).
	 */
	public static int maxSupportGamepadNumber = 4;
	private Context mContext;
	private IGameSirEventListener gameSirEventListener;
	/**
	 * Read only in handleMotionEvent: while true, a stick-only motion event is reported as not
	 * handled; disableRockerWithDpad clears it.
	 */
	public boolean axis_key_event = true; 
	private boolean isConnected = false;
	/**
	 * Combined with |= in startFolatWindow, so it stays true after any successful bind until
	 * stopFolatWindow unbinds.
	 */
	private boolean isBound = false;
	private static boolean inited = false;
	/**
	 * Static mode read by dispatchKeyEvent and dispatchGenericMotionEvent, where 1 blocks event
	 * handling; it is set from preferences at construction and may be overwritten later by the
	 * background thread in checkSupport.
	 */
	private static int packageNameSupprotMode = 2; 

	public static final String HID_CONNECT_MODEL = "hid_model";
	public static final String SPP_CONNECT_MODEL = "spp_model1";
	public static final String BLE_CONNECT_MODEL = "ble_model";
	
	public static boolean gamesirHidConnected = false;
	public static boolean gamesirSppConnected = false;
	public static boolean gamesirBLEConnected = false;
	private BluetoothBroadcastReceiver bluetoothBroadcastReceiver;
	private HidConncetUtil hidConncetUtil;
	private CodeReceiverHelper codeReceiverHelper;
	//来自蓝牙广播的intent过滤
	private IntentFilter intentFilter;
	//来自按键信息回传的intent过滤
	private IntentFilter mCodeIntentFilter ;

	/**
	 * Set by conn once the service binds; onServiceDisconnected does not clear it, so the null
	 * checks in the dialog methods only cover the time before the first connection.
	 */
	private FloatWindowService bindService;
	/**
	 * 服务
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the flag changes here; isBound stays true, so stopFolatWindow will still call
			// unbindService.
			isConnected = false;
			LogUtil.e("GamesirListener","FloatWindowService onServiceDisconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the bound service to be the in-process FloatWindowService
			// returning its MyBinder; any other binder type throws ClassCastException.
			FloatWindowService.MyBinder binder = (FloatWindowService.MyBinder) service;
			bindService = binder.getService();
			isConnected = true;
			LogUtil.d("GamesirListener","FloatWindowService onServiceConnected");
		}
	};
	
	public static String packageName = "";
	public static String versionName = "";
	public static String appName = "";
	
	/**
	 * The context must stay usable for the object's whole life, since it is used later to register
	 * receivers, bind the service and read preferences; the static identity fields are overwritten
	 * by each new instance.
	 */
	public InputInterceptor(Context context, IGameSirEventListener listener) {
		mContext = context;
		gameSirEventListener = listener;
		packageName = context.getPackageName();
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// getApplicationName reads mContext, which is why mContext is assigned first.
		appName = getApplicationName();
		// initialise must run before the CodeReceiverHelper is built so the helper gets the stored
		// mode; a value fetched later by checkSupport changes only the static field, not what was
		// passed here.
		initialise();
		BluetoothInstance.getInstance();
		hidConncetUtil = new HidConncetUtil(mContext.getApplicationContext());
		bluetoothBroadcastReceiver = new BluetoothBroadcastReceiver(this);
		codeReceiverHelper = new CodeReceiverHelper(packageNameSupprotMode, gameSirEventListener);
		// Receivers are only created here; registration waits for onResume, so no broadcast
		// reaches them before that.
		intentFilter = new IntentFilter();
		intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction("ACTION_SPP_CONNECTED");
		intentFilter.addAction("ACTION_SPP_DISCONNECTED");
		intentFilter.addAction("miui.intent.action.APP_PERM_EDITOR");
		// Second filter for the service-side custom actions, handled by codeReceiverHelper instead
		// of the Bluetooth receiver.
		mCodeIntentFilter = new IntentFilter();
		mCodeIntentFilter.addAction("KEY_CODE_FROM_SERVICE_SDK");
		mCodeIntentFilter.addAction("ACTION_BLE_CONNECTED");
		mCodeIntentFilter.addAction("ACTION_BLE_DISCONNECTED");
		mCodeIntentFilter.addAction("ACTION_BLE_SCAN_START");
		mCodeIntentFilter.addAction("ACTION_BLE_SCAN_STOP");

	}
	
	
	
	/**
	 * After this call, handleMotionEvent marks stick-only motion events as handled;
	 * dispatchGenericMotionEvent ignores that result.
	 */
	public void disableRockerWithDpad() {
		
		axis_key_event = false;
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * this expects onResume to have run at least once before.
	 */
	public void OnDestory() {
		mContext.unregisterReceiver(bluetoothBroadcastReceiver);
		mContext.unregisterReceiver(codeReceiverHelper);
		codeReceiverHelper.closeHelp();
		stopFolatWindow(mContext);
		// BLE is disconnected only when the window manager's flag says it is connected, while SPP
		// disconnect is requested unconditionally.
		if (MyWindowManager.isBLEConnnected) {
			BluetoothInstance.getInstance().disConnectBLE(mContext);
		}
		BluetoothInstance.getInstance().disConnectSPP(mContext);
	}

	/**
	 * Each call registers both receivers again and attempts another bind; teardown happens only in
	 * OnDestory.
	 */
	public void onResume() {
		registerReceiver();
		startFolatWindow(mContext);
	}

	/**
	 * 隐藏悬浮窗中手柄连接图标
	 */
	public void setHiddenConnectIcon() {
		FloatWindowConfig.setDisplayConnectIcon(false);
	}
	/**
	 * 显示悬浮窗中手柄连接图标
	 */
	public void setDisplayConnectIcon() {
	    FloatWindowConfig.setDisplayConnectIcon(true);
	}
	
	/**
	 * 设置浮窗显示位置
	 * @param location 默认右边
	 */
	public void setIconLocation(IconLocation location) {
	    FloatWindowConfig.ICON_LOCATION = location.value();
	}

	/**
	 * 打开对话框
	 */
	public void openConnectDialog() {
	    // Does nothing until onServiceConnected has delivered the service.
	    if (bindService != null) {
			bindService.openDialog();
		}
	}
	/**
	 * 关闭对话框
	 */
	public void closeConnectDialog() {
	    if (bindService != null) {
	        bindService.closeDialog();
	    }
	}
	
	private void startFolatWindow(Context context) {
		LogUtil.d("GamesirListener","FloatWindowService startFolatWindow");
		Intent intent = new Intent(context, FloatWindowService.class);
		// The bind is asynchronous; bindService becomes usable only when conn.onServiceConnected
		// runs later.
		isBound |= context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	private void stopFolatWindow(Context context) {
		// Guarded so that unbindService, which throws for a connection that is not bound, is
		// called only after a successful bind.
		if (isBound) {
			context.unbindService(conn);
			isBound = false;
			isConnected = false;
		}
	}

	/**
	 * The code receiver is registered before the Bluetooth receiver.
	 */
	private void registerReceiver() {
		mContext.registerReceiver(codeReceiverHelper, mCodeIntentFilter);
		mContext.registerReceiver(bluetoothBroadcastReceiver, intentFilter);
	}

	private void initialise() {
		// May start a network refresh in the background but returns at once with the stored or
		// default mode.
		packageNameSupprotMode = getPackageNameSupportMode();
		inited = true;
	}
	
	/**
	 * Static, so it can run without an instance; the serial field uses the static identity fields,
	 * which stay empty strings until a constructor has run.
	 */
	public static void report_usage(final String joystick_model, final String phone_model, final String connect_model) {
		try {
			final List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();  
			postData.add(new BasicNameValuePair("model", "appstore"));  
			postData.add(new BasicNameValuePair("action",  "collect_joystick_active_sdk"));
			postData.add(new BasicNameValuePair("joystick_model", joystick_model));
			postData.add(new BasicNameValuePair("device_model", phone_model));
			postData.add(new BasicNameValuePair("connect_model", connect_model));
			postData.add(new BasicNameValuePair("version", android.os.Build.VERSION.RELEASE));
			postData.add(new BasicNameValuePair("serial", packageName + "|" +versionName + "|" + appName));
			
			Log.d("GamesirListener","report usage\uff0c joystick_model: " + joystick_model + " phone_model:" + phone_model + " connect_model:" + connect_model);
			// The POST runs on a new thread so the caller is not blocked; a response that is not
			// JSON or lacks status is caught and logged, and any failure while building the
			// request is swallowed.
			new Thread(new Runnable() {  
				@Override  
				public void run() {  
					String response = HttpUtil.Post(com.fentarel.android.sdk.AppConfig.GAMESIR_CLIENT_URL, postData,
							10, 10);
					try {
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.getInt("status");
						Log.d("GamesirListener","report usage = " + status);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("GamesirListener",e.toString());
					}
				}  
	
			}).start();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Any failure inside the outer try, including a missing package, leaves the empty string as
	 * the result.
	 */
	public String getApplicationName() {  
		PackageManager packageManager = null;  
		ApplicationInfo applicationInfo = null;  
		String appName = "";
		try {  
			packageManager = mContext.getApplicationContext().getPackageManager();  
			try {  
				applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);  
			} catch (NameNotFoundException e) {
			}  
			appName = (String) packageManager.getApplicationLabel(applicationInfo);  
		} catch (Exception e) {
		
		}  
		return appName;  
	}	
	
	/**
	 * Changes only names containing the first keyword; all others are returned untouched, without
	 * trimming.
	 */
	private static String cutDeviceName(String originName) {
		
		if(originName.toLowerCase(Locale.ROOT).contains("gamesir")) {
			originName = originName.trim();
			if(originName.toLowerCase(Locale.ROOT).contains("xiaoji")) {
				// Finds the first whitespace run followed by a token, so a trimmed name "aaa bbb
				// ccc" becomes "bbb"; a one-word name has no match and stays as it is.
				Pattern p = Pattern.compile("\\s+[^\\s]+");
				Matcher m = p.matcher(originName);
				if(m.find()) {
					originName = m.group(0).trim();
				}
			}else {
				// Finds the first token followed by whitespace, so "aaa bbb ccc" becomes "aaa"; a
				// one-word name stays as it is.
				Pattern p = Pattern.compile("[^\\s]+\\s+");
				Matcher m = p.matcher(originName);
				if(m.find()) {
					originName = m.group(0).trim();
				}
			}
			originName = originName.trim();
		}
		return originName;
		  
	}
	
	private int getPackageNameSupportMode() {
		// MODE_MULTI_PROCESS is used above API 8 so values written by another process are reloaded
		// when read.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("gamesir_config",
                Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		int supportMode = sharedPreferences.getInt("gamesir_forbidden", 2);
		boolean isFirst = sharedPreferences.getBoolean("gamesir_isFirst", true);
		long lastTime = sharedPreferences.getLong("gamesir_lastTime", 0);
		// A refresh runs on the first launch, or when the last successful refresh is more than
		// 1000*60*60 = 3,600,000 ms (one hour) old; the returned mode is the stored one either
		// way, since the refresh finishes later.
		if (isFirst) {
			LogUtil.d("GamesirListener","checkSupport > isFirst");
			checkSupport(sharedPreferences);
		} else if (System.currentTimeMillis() - lastTime > 1000 * 60 * 60) {
			LogUtil.d("GamesirListener","checkSupport > (1000 * 60 & 60 )");
			checkSupport(sharedPreferences);
		} else {
			LogUtil.d("GamesirListener","checkSupport > from local");
			// Only in the cached path is the HID recommendation restored from preferences; in the
			// refresh paths it is set only if the server lists hid.
			boolean supportHID = sharedPreferences.getBoolean("gamesir_supportHID", false);
			if (supportHID) {
				FloatWindowConfig.setRecommendHID(true);
			}
		}
		return supportMode;
	}

	/**
	 * Runs the request on a new thread and writes results to the given preferences and static
	 * fields; callers get nothing back and must read preferences later.
	 */
	private void checkSupport(final SharedPreferences sharedPreferences) {
		final List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();  
		postData.add(new BasicNameValuePair("model", "appstore"));  
		postData.add(new BasicNameValuePair("action",  "connectmodel"));
		postData.add(new BasicNameValuePair("brand", android.os.Build.BRAND));
		postData.add(new BasicNameValuePair("device", android.os.Build.MODEL));
		postData.add(new BasicNameValuePair("package", mContext.getPackageName()));
		// Sends device brand, model and the host package so the server can answer per app and
		// device.
		postData.add(new BasicNameValuePair("sdkversion", "4"));

		new Thread(new Runnable() {  
			@Override  
			public void run() {  
				String response = HttpUtil.Post(com.fentarel.android.sdk.AppConfig.GAMESIR_CLIENT_URL, postData,
						10, 10);
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.getInt("status");
					// Any other status writes nothing, leaving the earlier cache in place; a parse
					// failure goes to the catch below.
					if (1 == status) {
						int forbidden= jsonObject.getInt("forbidden");
						JSONArray jsonArray = jsonObject.getJSONArray("connect");
						// Stops at the first "hid" entry; when none is present, a
						// gamesir_supportHID value stored earlier is not cleared.
						for (int i = 0; i < jsonArray.length(); i++) {
							String connect_model = jsonArray.getString(i);
							if ("hid".equals(connect_model)) {
								FloatWindowConfig.setRecommendHID(true);
								sharedPreferences.edit().putBoolean("gamesir_supportHID", true)
										.commit();
								break;
							}
						}
						// Each value is committed on its own, so if gamesirList is missing the
						// earlier values stay saved and the JSONException is only logged.
						sharedPreferences.edit().putInt("gamesir_forbidden", forbidden)
								.commit();
						packageNameSupprotMode = forbidden;
						sharedPreferences.edit().putBoolean("gamesir_isFirst", false)
	                    .commit();
						sharedPreferences.edit().putLong("gamesir_lastTime", System.currentTimeMillis())
	                    .commit();
						
						// This list replaces the default device list that CheckIsGamesir reads.
						sharedPreferences.edit().putString("gamesir_gamesirlist", jsonObject.getJSONArray("gamesirList").toString())
		                .commit();
					}
					LogUtil.d("GamesirListener","response = " + response);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d("GamesirListener",e.toString());
				}

			}  

		}).start();
	}

    /**
     * Per-device-id verdict cache for CheckIsGamesir: 0 (the default for a missing key) means
     * unchecked, 1 matched and -1 not matched; a stored verdict is never cleared.
     */
    private SparseIntArray deviceChecked = new SparseIntArray();
    
	/**
	 * 判断是否是大鸡手柄，目前有按键事件、震动事件的才会调用该方法，其他事件可调用该方法判断
	 * 
	 * @param event
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean CheckIsGamesir(InputEvent event) {
		/* 是否已经检测过，防止重复检测 */
		if (deviceChecked.get(event.getDeviceId()) == 0) {
			LogUtil.d("GamesirListener","deviceChecked  == 0");
			// With no InputDevice, the name stays empty, so only a pid/vid match can succeed.
			String deviceName = "";
			if (event.getDevice() != null) {
				deviceName = event.getDevice().getName();
			}
			// Case-insensitive keyword test; a hit is cached as 1 without any id lookup.
			if (!TextUtils.isEmpty(deviceName) && deviceName.toLowerCase(Locale.ROOT).contains("gamesir")) {
				deviceChecked.put(event.getDeviceId(), 1);
				return true;
			} else {
				LogUtil.d("GamesirListener","CheckIsGamesir  name = " + deviceName);
				// Reached only when the name is empty or lacks the keyword, so cutDeviceName
				// returns it unchanged here; cutName is only logged.
				String cutName = cutDeviceName(deviceName);
				LogUtil.d("GamesirListener","CheckIsGamesir  cutDeviceName = " + cutName);
				/* 是否大鸡手柄 */
				int pid = 0;
				int vid = 0;
				// Below API 19 the InputDevice has no vendor/product getters, so ids are taken
				// from the InputInfoUtils entry whose trimmed name equals the trimmed device name;
				// with no such entry both stay 0.
				if (android.os.Build.VERSION.SDK_INT < 19) {
					InputInfoUtils inputInfoUtils = new InputInfoUtils();
					List<DeviceInfo> deviceList = inputInfoUtils.getInputDeviceList();
					for (DeviceInfo deviceInfo : deviceList) {
						String name = deviceInfo.getName().trim();
						if (deviceName.trim().equals(name)) {
							pid = deviceInfo.getProduct();
							vid = deviceInfo.getVendor();
							LogUtil.d("GamesirListener","CheckIsGamesir get pid = " + pid);
							break;
						}	
					}
			
				} else if (event.getDevice() != null) {
					// On newer platforms the ids come straight from the InputDevice; if it is null
					// both stay 0.
					pid = event.getDevice().getProductId();
					vid = event.getDevice().getVendorId();
				}
				
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("gamesir_config", android.os.Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
				// The list saved by checkSupport is used when present; otherwise the built-in JSON
				// array, with the same driveName/vid/pid fields, is used.
				String gamesirList = sharedPreferences.getString("gamesir_gamesirlist", 
						"[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4\u84dd\u7259\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"\u5c0f\u9e21\u624b\u67c4G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]");
				LogUtil.d("GamesirListener","CheckIsGamesir  gamesirList = " + gamesirList);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(gamesirList);
					for (int i = 0; i < jsonArray.length(); i++) {
						// Names are compared first over the whole list, ignoring case, before any
						// id comparison.
						if (deviceName.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("driveName"))) {
							LogUtil.d("GamesirListener","CheckIsGamesir same driveName = " + deviceName);
							deviceChecked.put(event.getDeviceId(), 1);
							return true;
						}
					}
					// Second pass: an entry matches only when both its pid and vid hex strings
					// equal the numeric ids under InputDeviceUtil.sameHexId.
					for (int i = 0; i < jsonArray.length(); i++) {
						if (InputDeviceUtil.sameHexId(jsonArray.getJSONObject(i).getString("pid"), pid)
								&& InputDeviceUtil.sameHexId(jsonArray.getJSONObject(i).getString("vid"), vid)) {
							LogUtil.d("GamesirListener","CheckIsGamesir same pid = " + jsonArray.getJSONObject(i).getString("pid"));
							deviceChecked.put(event.getDeviceId(), 1);
							return true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.d("GamesirListener","CheckIsGamesir  JSONException = " + e.toString());
					// A malformed list makes the device count as not matched, and that is cached,
					// so later events from it are not rechecked.
					deviceChecked.put(event.getDeviceId(), -1);
					return false;
				}
				

				/* 标识已检测过 */
				deviceChecked.put(event.getDeviceId(), -1);
			}
		} else {
			// Only 1 and -1 are ever stored, so one of these two branches answers every device
			// that has been checked.
			if (1 == deviceChecked.get(event.getDeviceId())) {
				LogUtil.d("GamesirListener","deviceChecked  == 1 ");
				return true;
			} else if (-1 == deviceChecked.get(event.getDeviceId())) {
				LogUtil.d("GamesirListener","deviceChecked  == -1 ");
				return false;
			}
		}
		return false;
	}
	
	
	/**
	 * Consumes every key except back, menu and the two volume keys, even codes handleKeyEvent does
	 * not map; those four return false so the host keeps its usual handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK &&
				keyEvent.getKeyCode() != KeyEvent.KEYCODE_MENU &&
				keyEvent.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN &&
				keyEvent.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP) {
			// In mode 1 (the remote check) the pad's input is dropped, as on the BLE path.
			if (1 != packageNameSupprotMode) {
				handleKeyEvent(keyEvent);
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Always reports the event as consumed; the result of handleMotionEvent is not used.
	 */
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		if (1 != packageNameSupprotMode) {
			handleMotionEvent(event);
		}
		return true;
	}
	
	
	/**
	 * Hat/D-pad mode bits: 1 enables hat axes, 2 enables the D-pad, and 3 enables both.
	 */
	private int FLAG_HAT_XY = 0x01;
	private int FLAG_DPAD = 0x02;
	private int FLAG_DPAD_COMPAT = FLAG_HAT_XY | FLAG_DPAD;
	
	/**
	 * Private and assigned only here, so it stays 3 and isDpadHatXYEnable always holds.
	 */
	private int mFlag = FLAG_DPAD_COMPAT;
	
    /**
     * True when the low two bits are 1 or 3; e.g. mFlag 1 gives v = 1, so true, while isDpadEnable
     * is false.
     */
    private boolean isHatXYEnable() {
        int v = mFlag & FLAG_DPAD_COMPAT;
        return v == FLAG_DPAD_COMPAT || v == FLAG_HAT_XY;
    }

    /**
     * True when the low two bits are 2 or 3.
     */
    private boolean isDpadEnable() {
        int v = mFlag & FLAG_DPAD_COMPAT;
        return v == FLAG_DPAD_COMPAT || v == FLAG_DPAD;
    }

    /**
     * True only when both bits are set, i.e. 3.
     */
    private boolean isDpadHatXYEnable() {
        int v = mFlag & FLAG_DPAD_COMPAT;
        return v == FLAG_DPAD_COMPAT;
    }
  
	
	/**
	 * Pad index, then the OR of the combo's button values, then the combo name; onKeyDown and
	 * onKeyUp look the held mask up here.
	 */
	private SparseArray<SparseArray<String>> allCompositeButton = new SparseArray<SparseArray<String>>();

	/**
	 * 为指定的手柄注册组合键
	 * @param index	手柄索引
	 * @param compositeName 组合键名字
	 * @param compositeButton 要注册的键
	 * @return true 组合键注册成功
	 */
	public boolean registerCompositeButtons(GamePadIndex index, String compositeName, GamesirButton... compositeButton) {
		// The inner map for the pad is created even when the registration is rejected below.
		if (allCompositeButton.get(index.value()) == null) {
			SparseArray<String> mapButton = new SparseArray<String>();
			allCompositeButton.put(index.value(), mapButton);
		}
		// A null name or one already used for this pad is rejected; a name is not checked against
		// the mask, so a new combo with a mask already taken replaces the older name.
		if (compositeName != null && allCompositeButton.get(index.value()) != null && allCompositeButton.get(index.value()).indexOfValue(compositeName) < 0) {
			/* 将组合项按位进行或运算，作为手柄操作的唯一标识 */
			int tmpBtnVal = 0x0;
			// Button order does not matter; with hypothetical values 1 and 2 the key is 3 either
			// way, and an empty button list gives mask 0.
			for (GamesirButton b : compositeButton) {
				tmpBtnVal |= b.value();
			}
			// The whole map is handed to the receiver after every change so its copy of the combos
			// stays current.
			allCompositeButton.get(index.value()).put(tmpBtnVal, compositeName);
			/* 将注册项传递给接收器 */
			codeReceiverHelper.setAllCompositeButton(allCompositeButton);
			return true;
		}
		/* 组合名称为空或已被使用 */
		return false;
	}
	
	/**
	 * 为所有手柄注册组合键
	 * @param compositeName 组合键名字
	 * @param compositeButton 要注册的键
	 * @return true 组合键注册成功
	 */
	public boolean registerCompositeButtons(String compositeName, GamesirButton... compositeButton) {
		// Pad indexes are 1-based, from 1 to maxSupportGamepadNumber.
		for (int i = 1; i <= maxSupportGamepadNumber; i++) {
			if (allCompositeButton.get(i) == null) {
				SparseArray<String> mapButton = new SparseArray<String>();
				allCompositeButton.put(i, mapButton);
			}
			// Pads where the name already exists are skipped but the loop continues, so pads
			// without it still receive the combo.
			if (compositeName != null && allCompositeButton.get(i) != null && allCompositeButton.get(i).indexOfValue(compositeName) < 0) {
				/* 将组合项按位进行或运算，作为手柄操作的唯一标识 */
				int tmpBtnVal = 0x0;
				for (GamesirButton b : compositeButton) {
					tmpBtnVal |= b.value();
				}
				allCompositeButton.get(i).put(tmpBtnVal, compositeName);
				/* 将注册项传递给接收器 */
				codeReceiverHelper.setAllCompositeButton(allCompositeButton);
				/* 当注册的键个数到达最大支持的手柄个数时退出 */
				if (i == maxSupportGamepadNumber) {
					// True only if the last pad accepted the name; when pad 4 already has it the
					// result is false even though pads 1 to 3 were updated.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 为指定的手柄修改组合键
	 * @param index	手柄索引
	 * @param compositeName 组合键名字
	 * @param compositeButton 要注册的键
	 * @return true 组合键注册成功
	 */
	public boolean modifyCompositeButtons(GamePadIndex index, String compositeName, GamesirButton... compositeButton) {
		// Requires the name to exist already for that pad; otherwise nothing changes and false is
		// returned.
		if (compositeName != null && allCompositeButton.get(index.value()) != null && allCompositeButton.get(index.value()).indexOfValue(compositeName) >= 0) {
			/* 将组合项按位进行或运算，作为手柄操作的唯一标识 */
			int tmpBtnVal = 0x0;
			for (GamesirButton b : compositeButton) {
				tmpBtnVal |= b.value();
			}
			// The old entry is found by name and removed before the new mask is stored, so the
			// name never sits under two masks.
			allCompositeButton.get(index.value()).removeAt(allCompositeButton.get(index.value()).indexOfValue(compositeName));
			allCompositeButton.get(index.value()).put(tmpBtnVal, compositeName);
			/* 将注册项传递给接收器 */
			codeReceiverHelper.setAllCompositeButton(allCompositeButton);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 取消注册组合键
	 * @param index 手柄索引
	 * @param compositeName 要取消的组合键名字
	 */
	public void unregisterCompositeButtons(GamePadIndex index, String compositeName) {
		// Unknown names or pads are ignored without an error.
		if (compositeName != null && allCompositeButton.get(index.value()) != null) {
			int index1 = allCompositeButton.get(index.value()).indexOfValue(compositeName);
			if (index1 >= 0) {
				allCompositeButton.get(index.value()).removeAt(index1);
				/* 将注册项传递给接收器 */
				codeReceiverHelper.setAllCompositeButton(allCompositeButton);
			}
		}
	}
	
	
    /**
     * Composite lookup runs before the plain button callback, so the listener sees the combo event
     * first and the button event after it.
     */
    private boolean handleKeyEventCallback(GamesirButton button, KeyEvent event) {
        
        ButtonEvent buttonEvent = new ButtonEvent();
        buttonEvent.setAction(event.getAction());
        buttonEvent.setKeyCode(button.value());
        buttonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(event.getDeviceId()));
        
        // Every action other than ACTION_DOWN goes through onKeyUp, so a release clears the
        // button's bit in the held mask.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            String id = onKeyDown(GamesirIndex.getGamapadIndex(event.getDeviceId()), button);
            if (id != null) {
                CompositeButtonEvent compositeButtonEvent = new CompositeButtonEvent();
                compositeButtonEvent.setCompositeName(id);
                compositeButtonEvent.setEventTime(event.getEventTime());
                compositeButtonEvent.setAction(KeyEvent.ACTION_DOWN);
                compositeButtonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(event.getDeviceId()));
                gameSirEventListener.onGamesirCompositeButtonEvent(compositeButtonEvent);
            }
        } else {
            // onKeyUp reports the combo that was held before this button was released.
            String id = onKeyUp(GamesirIndex.getGamapadIndex(event.getDeviceId()), button);
            if (id != null) {
                CompositeButtonEvent compositeButtonEvent = new CompositeButtonEvent();
                compositeButtonEvent.setCompositeName(id);
                compositeButtonEvent.setEventTime(event.getEventTime());
                compositeButtonEvent.setAction(KeyEvent.ACTION_UP);
                compositeButtonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(event.getDeviceId()));
                gameSirEventListener.onGamesirCompositeButtonEvent(compositeButtonEvent);
            }
        }
        // Sent for every mapped key regardless of whether a combo matched; the method always
        // returns true.
        gameSirEventListener.onGamesirButtonEvent(buttonEvent);
        return true;
    }
	

	private boolean handleKeyEvent(KeyEvent event) {
	    boolean handled = false;
		// Only these 18 key codes are mapped; any other code returns false, although
		// dispatchKeyEvent still consumes the event.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BUTTON_A:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_A, event);
			break;
        case KeyEvent.KEYCODE_BUTTON_B:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_B, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_C:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_C, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_X:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_X, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_Y:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_Y, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_Z:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_Z, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_L1:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_L1, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_R1:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_R1, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_L2:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_L2, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_R2:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_R2, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_THUMBL:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_THUMBL, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_THUMBR:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_THUMBR, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_START:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_START, event);
            break;
        case KeyEvent.KEYCODE_BUTTON_SELECT:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_SELECT, event);
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_UP, event);
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_DOWN, event);
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_LEFT, event);
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            handled = handleKeyEventCallback(GamesirButton.BUTTON_RIGHT, event);
            break;
        }

	
		// False only for unmapped codes, since each mapped case returns true from
		// handleKeyEventCallback.
		return handled;
	}
	


    /**
     * Builds one AxisEvent from the stick, trigger and hat axes and sends it to the listener on
     * every path; the return value says whether a stick movement should count as handled.
     */
    private boolean handleMotionEvent(MotionEvent event) {
        boolean handled = false;
        AxisEvent axisEvent = new AxisEvent();
        axisEvent.setEventTime(event.getEventTime());
        axisEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(event.getDeviceId()));
        /* 左摇杆 */
        if (Math.abs(event.getAxisValue(MotionEvent.AXIS_X)) > 0.004f) {
            axisEvent.setLeft3DX(event.getAxisValue(MotionEvent.AXIS_X));
        } else {
            // Readings with magnitude 0.004 or less (e.g. 0.003) are zeroed as a deadzone; the
            // same test applies to Y, Z and RZ below.
            axisEvent.setLeft3DX(0.0f);
        }
        if (Math.abs(event.getAxisValue(MotionEvent.AXIS_Y)) > 0.004f) {
            axisEvent.setLeft3DY(event.getAxisValue(MotionEvent.AXIS_Y));
        } else {
            axisEvent.setLeft3DY(0.0f);
        }
        /* 右摇杆 */
        if (Math.abs(event.getAxisValue(MotionEvent.AXIS_Z)) > 0.004f) {
            axisEvent.setRight3DZ(event.getAxisValue(MotionEvent.AXIS_Z));
        } else {
            axisEvent.setRight3DZ(0.0f);
        }

        if (Math.abs(event.getAxisValue(MotionEvent.AXIS_RZ)) > 0.004f) {
            axisEvent.setRight3DRZ(event.getAxisValue(MotionEvent.AXIS_RZ));
        } else {
            axisEvent.setRight3DRZ(0.0f);
        }

        // The first nonzero axis wins: the left trigger uses BRAKE, else LTRIGGER; no deadzone is
        // applied to triggers.
        float LTrigger = event.getAxisValue(MotionEvent.AXIS_BRAKE);
         if (LTrigger == 0) {
             LTrigger = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
         }
         // The right trigger tries GAS, then THROTTLE, then RTRIGGER, so a pad reporting on any
         // one of them gives a value.
         float RTrigger = event.getAxisValue(MotionEvent.AXIS_GAS);
         if (RTrigger == 0) {
             RTrigger = event.getAxisValue(MotionEvent.AXIS_THROTTLE);
         }
         if (RTrigger == 0) {
             RTrigger = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
         }
         
         axisEvent.setL2(LTrigger);
         axisEvent.setR2(RTrigger);

        /*
         * 是否是摇杆触发的方向键事件 true 摇杆触发方向键事件 false 不触发的方向键事件，直接传递方向键值
         */
        axisEvent.setMontionEvent(event);

        // With the hat centred, hat values are left unset and only the sticks decide the return
        // value.
        if (event.getAxisValue(MotionEvent.AXIS_HAT_X) == 0.0f && event.getAxisValue(MotionEvent.AXIS_HAT_Y) == 0.0f) {
            if (Math.abs(event.getAxisValue(MotionEvent.AXIS_X)) > 0.004f || Math.abs(event.getAxisValue(MotionEvent.AXIS_Y)) > 0.004f) {
                gameSirEventListener.onGamesirAxisEvent(axisEvent);
                // With axis_key_event true the stick motion counts as not handled; after
                // disableRockerWithDpad it counts as handled.
                if (axis_key_event)
                    handled = false;
                else
                    handled = true;
            } else {
                gameSirEventListener.onGamesirAxisEvent(axisEvent);
            }
        } else {
            // With mFlag at 3 this branch is taken for every hat movement, sending the hat values
            // with handled left false.
            if (isDpadHatXYEnable()) {
                axisEvent.setHatX(event.getAxisValue(MotionEvent.AXIS_HAT_X));
                axisEvent.setHatY(event.getAxisValue(MotionEvent.AXIS_HAT_Y));

                gameSirEventListener.onGamesirAxisEvent(axisEvent);
            } else if (isHatXYEnable() && !isDpadHatXYEnable()) {

                // Hat axes only (mode 1): values are sent and the event counts as handled.
                axisEvent.setHatX(event.getAxisValue(MotionEvent.AXIS_HAT_X));
                axisEvent.setHatY(event.getAxisValue(MotionEvent.AXIS_HAT_Y));

                gameSirEventListener.onGamesirAxisEvent(axisEvent);
                handled = true;
            } else if (isDpadEnable() && !isDpadHatXYEnable()) {
                // D-pad only (mode 2): hat values are sent as zero.
                axisEvent.setHatX(0.0f);
                axisEvent.setHatY(0.0f);

                gameSirEventListener.onGamesirAxisEvent(axisEvent);
            } else {
                // Reached only when neither mode bit is set; the raw hat values are sent.
                axisEvent.setHatX(event.getAxisValue(MotionEvent.AXIS_HAT_X));
                axisEvent.setHatY(event.getAxisValue(MotionEvent.AXIS_HAT_Y));
                gameSirEventListener.onGamesirAxisEvent(axisEvent);
            }
        }
        return handled;
	}

	/**
	 * 下键
	 * @param index 手柄索引
	 * @param button 具体按键
	 * @return 
	 */
	public String onKeyDown(int index, GamesirButton button) {
		
		// The pad index must be at least 1: slot (index - 1) % 4 maps pad 1 to 0 and pad 5 to 0,
		// while index 0 gives -1 and throws. A repeated down event ORs a bit already set, so the
		// mask stays the same and the same combo is reported again.
		tmpComb[(index - 1) % tmpComb.length] |= button.value();

		// The combo is looked up with the mask after this press; e.g. holding buttons whose OR
		// equals a registered mask returns that name.
		return allCompositeButton.get(index) != null ? allCompositeButton
				.get(index).get(tmpComb[(index - 1) % tmpComb.length]) : null; 

	}

	/**
	 * 抬起键
	 * @param index 手柄索引
	 * @param button 具体按键
	 */
	public String onKeyUp(int index, GamesirButton button) {
		 
		if (allCompositeButton.get(index) != null) {
			// The array is copied before the bit is cleared so the lookup below uses the mask as
			// it was before this release.
			int[] temp = tmpComb.clone();
			// XOR toggles the bit, so an up event without a matching down sets that bit instead of
			// clearing it.
			tmpComb[(index - 1) % tmpComb.length] ^= button.value();
			return allCompositeButton.get(index).get(temp[(index - 1) % tmpComb.length]);
		} else {
			// With no combos registered for the pad the mask is still updated so later
			// registrations see the right state.
			tmpComb[(index - 1) % tmpComb.length] ^= button.value();
			return null;
		}
	}

	@Override
	public void onSearchStart() {
		LogUtil.e("GamesirListener","InputInterceptor-->onSearchStart");
		MyWindowManager.updateConnLog("搜索设备开始...");
	}

	@Override
	public void onSearchOver() {
		LogUtil.e("GamesirListener","InputInterceptor-->onSearchOver ");
		MyWindowManager.updateConnLog("搜索设备结束...");
	}

	@Override
	public void onDeviceFound(BluetoothDevice bluetoothdevice) {
		LogUtil.d("GamesirListener","InputInterceptor onDeviceFound "  + bluetoothdevice.getName() + "  bondState = " + bluetoothdevice.getBondState());
		// Devices whose names fail checkHidDeviceName are ignored.
		if(GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {
			MyWindowManager.updateConnLog("发现设备 " + bluetoothdevice.getName());
			
			// 10 is BluetoothDevice.BOND_NONE and starts pairing; 12 is BOND_BONDED and goes
			// straight to connection; BOND_BONDING (11) does nothing here.
			if(10 == bluetoothdevice.getBondState()) {
				LogUtil.d("GamesirListener","InputInterceptor onDeviceFound --> hidConncetUtil.pair");
				MyWindowManager.updateConnLog(bluetoothdevice.getName() + " 正在绑定...");
				hidConncetUtil.pair(bluetoothdevice);
			}else if(12 == bluetoothdevice.getBondState()) {
				LogUtil.d("GamesirListener","InputInterceptor onDeviceFound --> onBonded(bluetoothdevice)");
				MyWindowManager.updateConnLog(bluetoothdevice.getName() + " 绑定成功");
				onBondedSuccess(bluetoothdevice);
			}
		}
	}

	@Override
	public void onBondedSuccess(BluetoothDevice bluetoothdevice) {
		LogUtil.d("GamesirListener","InputInterceptor-->onBondedSuccess  " + bluetoothdevice.getName());
		// The same name check is repeated because this callback is also reached directly from the
		// broadcast receiver, not only from onDeviceFound.
		if(GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {
			StateEvent state = new StateEvent();
			state.setState(4);
			state.setFoundDevice(new FoundDevice(bluetoothdevice.getName(),
					bluetoothdevice));
			// The connection path depends on BluetoothInstance's SPP setting: SPP through its
			// service when set, otherwise HID.
			if(BluetoothInstance.getInstance().isConnSPP()) {
				BluetoothInstance.getInstance().startServiceConnectToSPP(mContext,
						state.getFoundDevice());
			}else {
				LogUtil.d("GamesirListener","onBondedSuccess and call connectToHid");
				BluetoothInstance.getInstance().connectToHid(mContext,
						state.getFoundDevice());
			}
		}
	}

	@Override
	public void onBondedFaild(BluetoothDevice bluetoothdevice) {
		LogUtil.e("GamesirListener","InputInterceptor-->onBondedFaild  " + bluetoothdevice.getName());
		// The failure is shown in the window log only for names that pass the device check.
		if(GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {
			MyWindowManager.updateConnLog(bluetoothdevice.getName() + " 绑定失败");
		}
	}

	@Override
	public void onUnBonded(BluetoothDevice bluetoothdevice) {
		LogUtil.e("GamesirListener","InputInterceptor-->onUnBonded   " + bluetoothdevice.getName());
		if(GamesirUtil.checkHidDeviceName(bluetoothdevice.getName())) {
			MyWindowManager.updateConnLog(bluetoothdevice.getName() + " 解绑成功");
		}
	}

	@Override
	public void onHidConnected(BluetoothDevice bluetoothdevice) {
		LogUtil.d("GamesirListener","InputInterceptor-->onHidConnected STATE_HID_CONNECTED ");
	}

	@Override
	public void onHidDisConnected(BluetoothDevice bluetoothdevice) {
		LogUtil.e("GamesirListener","InputInterceptor-->onHidDisConnected STATE_HID_DISCONNECTED ");
	}

	@Override
	public void onSPPConnected(BluetoothDevice bluetoothdevice) {
		LogUtil.d("GamesirListener","6--> InputInterceptor-->onSPPConnected");
	}

	@Override
	public void onSPPDisConnected(BluetoothDevice bluetoothdevice) {
		LogUtil.e("GamesirListener","dis--> 7--> InputInterceptor-->onSPPDisConnected");
	}
	
}
