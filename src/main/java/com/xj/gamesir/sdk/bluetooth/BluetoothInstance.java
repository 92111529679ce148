package com.xj.gamesir.sdk.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Locale;

/**
 * Wrapper for the Android Bluetooth API
 */
public class BluetoothInstance {

    /**
     * Result codes of startDiscovery and forceDiscovery; the adapter is not touched when the
     * result is DISCOVERY_ADAPTER_NULL.
     */
    public final static int DISCOVERY_ADAPTER_NULL = 0;
    public final static int DISCOVERY_ALREADY_ONGOING = 1;
    public final static int DISCOVERY_STARTED = 2;
    public final static int DISCOVERY_RESTARTED = 3;

    /**
     * Created lazily by getInstance; every caller shares this one object and its connection state.
     */
    private static BluetoothInstance instance; // Singleton instance
    private GamesirBTConnector connector; // Non-singleton connector instance
    /**
     * Looked up once when the class loads and may be null on hardware without Bluetooth;
     * doesBluetoothExist repeats the lookup.
     */
    private static BluetoothAdapter bluetoothAdapter = BluetoothAdapter
            .getDefaultAdapter(); // The Android Bluetooth API
    /**
     * Read only in the constructor, so it must be set before the first getInstance call to have
     * any effect.
     */
    public static boolean forceOpenBluetooth = false;

    private FoundDevice foundDevice;

    /**
     * Used as a set of MAC addresses: the value is always "1" and only the presence of a key
     * matters.
     */
    private HashMap<String, String> connectedDevices = new HashMap<String, String>();

    private BluetoothBLeService mBluetoothLeService;
    private Handler mHandler = new Handler();
    private boolean mScanning;
    private BluetoothAdapter.LeScanCallback mActiveLeScanCallback;
    private boolean mBound = false;
    private String mDeviceAddress;
    private Context mContext;

    /**
     * Milliseconds; a BLE scan started by scanLeDevice is stopped 4000 ms (4 s) later.
     */
    private static final long SCAN_PERIOD = 4000;

    /**
     * 构造函数，打开蓝牙
     * 
     */
    private BluetoothInstance() {
        LogUtil.d("GamesirListener", "create new BluetoothInstance");
        if (forceOpenBluetooth) {
            ensureBluetoothIsOn();
        }
    }

    private boolean isConnSPP = false;

    public boolean isConnSPP() {
        return isConnSPP;
    }

    public void setConnSPP(boolean isConnSPP) {
        this.isConnSPP = isConnSPP;
    }

    /**
     * Get the singleton instance of the Bluetooth Instance. This "instance"
     * follows the singleton pattern, not to be confused with the "instance
     * variable".
     * 
     * @return BluetoothInstance The Bluetooth Instance class that wrappers the
     *         Android bluetooth class.
     */

    public static BluetoothInstance getInstance() {
        if (instance == null) {
            instance = new BluetoothInstance();
        }
        return instance;
    }

    /**
     * Helper method for ensuring that Bluetooth is on and will return true if
     * it is.
     * 
     * @return boolean If bluetooth is turned on.
     */

    private boolean ensureBluetoothIsOn() {
        // The result is that of the enable request, so true can mean turning on has only begun.
        if (!isOn()) {
            return initBluetooth();
        }
        return true;
    }

    /**
     * This method will return the Bluetooth ADAPTER's device name.
     * 
     * @return String The Bluetooth adapter's device name.
     */

    public String getDeviceName() {
        // This and the adapter calls below dereference the adapter without a null check;
        // doesBluetoothExist must have returned true first.
        return bluetoothAdapter.getName();
    }

    /**
     * This method will set the Bluetooth ADAPTER's device name.
     */
    public void setDeviceName(String broadcastName) {
        bluetoothAdapter.setName(broadcastName);
    }

    /**
     * This method will return the Bluetooth ADAPTER's MAC address.
     * 
     * @return String The Bluetooth adapter's MAC address.
     */

    public String getDeviceAddress() {
        return bluetoothAdapter.getAddress();
    }

    /**
     * Returns whether Bluetooth is turned on.
     * 
     * @return boolean True if bluetooth is on.
     */

    public boolean isOn() {
        // A missing adapter counts as off instead of throwing.
        return (bluetoothAdapter != null) ? bluetoothAdapter.isEnabled() : false;
    }

    /**
     * Returns whether Bluetooth is currently in device discovery mode.
     * 
     * @return boolean if we are in discovery mode.
     */

    public boolean isDiscovering() {
        return bluetoothAdapter.isDiscovering();
    }

    /**
     * Returns if bluetooth exists (always check this result before attempting
     * other operations)
     * 
     * @return boolean If bluetooth exists/worked.
     */

    public boolean doesBluetoothExist() {
        // Retries the lookup in case the static field was null when the class loaded.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter != null;
    }

    /**
     * Returns a set of currently paired devices.
     * 
     * @return Set<BluetoothDevice> Set of paired devices.
     */
    public Set<BluetoothDevice> getBondedDevices() {
        return bluetoothAdapter.getBondedDevices();
    }

    public BluetoothDevice getDeviceByMAC(String MAC) {
        // Android's getRemoteDevice throws IllegalArgumentException for a string that is not a
        // valid MAC address.
        return bluetoothAdapter.getRemoteDevice(MAC);
    }

    /**
     * Enables the Bluetooth adapter if it exists and is turned off.
     * 
     * @return Boolean Whether the device is turned on.
     */

    public boolean initBluetooth() {
        boolean isBTEnable;
        if (!doesBluetoothExist()) {
            LogUtil.d("GamesirListener", "bluetoothAdapter is null");
            isBTEnable = false;
        } else {
            bluetoothPreviouslyOn = bluetoothAdapter.isEnabled();
            if (!bluetoothAdapter.isEnabled()) {
                // enable() reports whether turning on was started, not that the adapter is already
                // on.
                isBTEnable = bluetoothAdapter.enable();
            } else {
                LogUtil.d("GamesirListener",
                        "bluetoothAdapter is enable:"
                                + bluetoothAdapter.isEnabled());
                isBTEnable = true;
            }
        }
        return isBTEnable;
    }

    /**
     * Create a new SPP Bluetooth Connector
     * 
     * @param context
     * @param device
     */
    public void connectToSpp(Context context, FoundDevice device) {
        LogUtil.d("GamesirListener", "BluetoothInstance -->connectToSpp() id = "+Thread.currentThread().getId());
        // The UUID is the standard Serial Port Profile service UUID.
        GamesirBTConnector handshake = new GamesirBTConnector(device,
                "00001101-0000-1000-8000-00805f9b34fb", context);
        // The connector is stored before execute() so that forceDiscovery can stop its retries
        // while it runs.
        getInstance().setBTConnector(handshake);
       handshake.execute();
    }

    /**
     * Disconnect HID
     * 
     * @param context
     */
    public void disConnectHID(Context context) {
        // The application context keeps the helper from holding on to the caller's context.
        final HidConncetUtil hidConncetUtil = new HidConncetUtil(context.getApplicationContext());
        hidConncetUtil.getHidConncetList(new HidConncetUtil.GetHidConncetListListener() {

            @Override
            public void getSuccess(ArrayList<BluetoothDevice> hidDeviceList) {
                for (BluetoothDevice bluetoothDevice:hidDeviceList) {
                    // Only devices whose name passes checkHidDeviceName are disconnected; other
                    // HID devices stay connected.
                    if (GamesirUtil.checkHidDeviceName(bluetoothDevice.getName())) {
                        hidConncetUtil.disconnect(bluetoothDevice);
                    }
                }
               
            }
        });
    }

    /**
     * Create a new HID connector
     * 
     * @param context
     * @param device
     */
    public void connectToHid(Context context, FoundDevice device) {
        LogUtil.d("GamesirListener", "call connectToHid");
        HidConncetUtil hidConncetUtil = new HidConncetUtil(context.getApplicationContext());
        hidConncetUtil.connect(device.getBluetoothDevice());
    }

    /**
     * SPP Paired devices
     * 
     * @param context
     */

    public void autoConnectToSPP(Context context) {
        // Records SPP as the chosen mode before any connection or discovery is started.
        setConnSPP(true);
        LogUtil.d("GamesirListener", "1--> connectToSPPFromPairedDevices");
        Set<BluetoothDevice> pairedDevices = getBondedDevices();
        // An empty paired set goes straight to discovery.
        if (pairedDevices.size() > 0) {
            boolean haveObtaindDev = false;
            LogUtil.d("GamesirListener", "pairedDevices.size() = " + pairedDevices.size());
            for (BluetoothDevice device : pairedDevices) {
                // Each matching paired device that is not yet connected gets its own service
                // start, so several may be started in one call.
                if (GamesirUtil.checkHidDeviceName(device.getName())) {
                    FoundDevice sppdevice = new FoundDevice(device.getName(),
                            device);
                    if (!isConnected(device.getAddress())) {
                        LogUtil.d("GamesirListener", "2--> connectToSPPFromPairedDevices--> startServiceConnectToSPP");
                        // 连接SPP
                        startServiceConnectToSPP(context, sppdevice);
                        haveObtaindDev = true;
                    } else {
                        LogUtil.e("GamesirListener", device.getAddress()+"  has connected");
                    }
            }  
        }
            // Discovery runs only when no paired device was started; devices already connected do
            // not count as started.
            if(!haveObtaindDev){
                forceDiscovery();	
            }
         
        
        } else {
            LogUtil.d("GamesirListener",
                    "pairedDevices.size()< =0----forceDiscovery");
            forceDiscovery();
        }

    }

    @SuppressLint("NewApi")
    public void scanLeDevice(final Context context, final boolean enable) {
        LogUtil.d("GamesirListener", "call scanLeDevice, enable:" + enable);
        // The LeScanCallback scan API exists only from API 18, so on older systems this method
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LogUtil.d("GamesirListener", "start set mLeScanCallback");
            final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                        byte[] scanRecord) {
                    LogUtil.d("GamesirListener",
                            "onLeScan, " + device.getName());
                    // Only devices with an address and a name containing "gamesir" in any letter
                    // case are taken; nameless devices are skipped.
                    if (!TextUtils.isEmpty(device.getAddress())
                            && !TextUtils.isEmpty(device.getName())
                            && device.getName().toLowerCase(Locale.ROOT).contains("gamesir")) {
                        LogUtil.d("GamesirListener",
                                "onLeScan " + device.getName()
                                        + " and call stopLeScan");
                        // Scanning stops at the first match, so one call connects at most one BLE
                        // device.
                        bluetoothAdapter.stopLeScan(this);
                        // Stored before bindService because onServiceConnected reads
                        // mDeviceAddress to connect.
                        mDeviceAddress = device.getAddress();
                        if (mBluetoothLeService == null) {
                            LogUtil.d("GamesirListener",
                                    "mBluetoothLeService is null");
                            // Uses mContext, not the context parameter, so autoConnectToBLE must
                            // have set it before a match arrives.
                            Intent gattServiceIntent = new Intent(mContext,
                                    BluetoothBLeService.class);
                            mContext.getApplicationContext().bindService(gattServiceIntent,
                                    mServiceConnection, Context.BIND_AUTO_CREATE);
                        } else {
                            LogUtil.d("GamesirListener",
                                    "mBluetoothLeService is not null");
                            if (mDeviceAddress != null) {
                                LogUtil.d("GamesirListener",
                                        "start connect device:"
                                                + mDeviceAddress);
                                mBluetoothLeService.connect(mDeviceAddress);
                            }
                        }
                    }
                }
            };
            if (enable) {
                // Stops scanning after a pre-defined scan period.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScanning = false;
                        LogUtil.d("GamesirListener",
                                "autoConnectToBLE --- stopLeScan timeout");
                        bluetoothAdapter.stopLeScan(mLeScanCallback);
                        Intent intent = new Intent("ACTION_BLE_SCAN_STOP");
                        context.sendBroadcast(intent);
                    }
                }, SCAN_PERIOD);

                mScanning = true;
                mActiveLeScanCallback = mLeScanCallback;
                LogUtil.d("GamesirListener",
                        "autoConnectToBLE  --- startLeScan");
                bluetoothAdapter.startLeScan(mLeScanCallback);
                // Callers can track scanning through ACTION_BLE_SCAN_START and
                // ACTION_BLE_SCAN_STOP broadcasts.
                Intent intent = new Intent("ACTION_BLE_SCAN_START");
                context.sendBroadcast(intent);
            } else {
                LogUtil.d("GamesirListener",
                        "scanLeDevice is not enable, so call stopBleScan");
                mScanning = false;
                if (mActiveLeScanCallback != null) {
                    bluetoothAdapter.stopLeScan(mActiveLeScanCallback);
                }
                Intent intent = new Intent("ACTION_BLE_SCAN_STOP");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Reads two hex digits every third character, e.g. "00:1A:7D:DA:71:13" gives {0x00, 0x1A,
     * 0x7D, 0xDA, 0x71, 0x13}, with 0xDA stored as byte -38. At most six bytes are filled and
     * non-hex text throws NumberFormatException.
     */
    private byte[] BtaddrToHex(String btaddr) {
        byte[] local_bt_addr = new byte[6];
        int btaddr_len = btaddr.length();
        int i = 0;
        for (int j = 0; (j < btaddr_len && i < 6); j += 3, i++) {
            local_bt_addr[i] = (byte) Integer.parseInt(btaddr.substring(j, j + 1) + btaddr.substring(j + 1, j + 2),16);
        }
        return local_bt_addr;
    }

    /**
     * Code to manage Service lifecycle.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                IBinder service) {
            LogUtil.d("GamesirListener",
                    "autoConnectToBLE  --- onServiceConnected");
            LogUtil.d("GamesirListener", "create new connect services");
            // The cast works only because the service hands back its LocalBinder, which requires
            // it to run in the same process.
            mBluetoothLeService = ((BluetoothBLeService.LocalBinder) service)
                    .getService();
            // initialize() is called before connect() on every new binding.
            mBluetoothLeService.initialize();
            mBluetoothLeService.connect(mDeviceAddress);
            mBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.d("GamesirListener", "BluetoothLeService onServiceDisconnected");
            // Clearing the reference makes the next scan match bind the service again instead of
            // calling a dead instance.
            mBluetoothLeService = null;
            mBound = false;
        }
    };
    
    public void autoConnectToBLE(Context context) {
    	mContext = context;
        LogUtil.d("GamesirListener", "autoConnectToBLE  --- START");

        // Without BLE support a toast is shown and no scan starts.
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "该设备不支持GCM", Toast.LENGTH_SHORT).show();
            return;
        } else {
            scanLeDevice(context, true);
        }
    }

    public void disConnectBLE(Context context) {
    	mContext = context;
        LogUtil.d("GamesirListener", "----disBleConnect  ");
        // A bound BLE service exists only after a scan match led to onServiceConnected.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
        }
        if (mBound) {
            mContext.getApplicationContext().unbindService(mServiceConnection);
            mBound = false;
            mBluetoothLeService = null;
        }
    }

    /**
     * HID Paired devices
     * 
     * @param context
     */
    public void autoConnectToHID(Context context) {
        // Records HID as the chosen mode.
        setConnSPP(false);
        LogUtil.d("GamesirListener",
                "connectToHIDFromPairedDevices  --- START");
        Set<BluetoothDevice> pairedDevices = getBondedDevices();
        if (pairedDevices.size() > 0) {
        	LogUtil.d("GamesirListener", "pairedDevices.size() = " + pairedDevices.size());
            for (BluetoothDevice device : pairedDevices) {
                if (GamesirUtil.checkHidDeviceName(device.getName()) ) {
                    FoundDevice hiddevice = new FoundDevice(device.getName(),device);
                    LogUtil.d("GamesirListener","connectToHIDFromPairedDevices-->connectToHID");
                    // Every matching paired device gets a connect request, whether or not it is
                    // already connected.
                    connectToHid(context,hiddevice);
                }
            }
            // Unlike the SPP path, discovery always runs after the HID connect requests.
            forceDiscovery();
        } else {
            LogUtil.d("GamesirListener",
                    "pairedDevices.size()< =0----forceDiscovery");
            forceDiscovery();
        }

    }

    public void startServiceConnectToSPP(Context context,
            FoundDevice foundDevide) {
        Intent mintent = new Intent(context, GamesirService.class);
        // The FoundDevice travels as an intent extra, so GamesirService receives it from the
        // intent rather than from this object.
        mintent.putExtra("SPP_DEVICE", foundDevide);
        context.startService(mintent);
    }

    public void disConnectSPP(Context context) {
        LogUtil.d("GamesirListener", "dis--> 1 --> disConnectSPP");
        Intent mintent = new Intent(context, GamesirService.class);
        // Stopping GamesirService is what ends the SPP connection here.
        context.stopService(mintent);
    }

    // Start Discovery
    private int startDiscovery(boolean forcestart) {
        // if the bluetooth exists
        if (bluetoothAdapter == null) { // Device does not support Bluetooth
            return DISCOVERY_ADAPTER_NULL;
        }

        // When a process is being run, look whether the request is to restart
        if (bluetoothAdapter.isDiscovering()) {
            // A forced request cancels the running discovery and starts a new one; otherwise the
            // running one is left alone.
            if (forcestart) {
                bluetoothAdapter.cancelDiscovery();
                bluetoothAdapter.startDiscovery();
                return DISCOVERY_RESTARTED;
            }
            return DISCOVERY_ALREADY_ONGOING;
        }

        bluetoothAdapter.startDiscovery();
        return DISCOVERY_STARTED;
    }

    /**
     * Start a Discovery if one is not already in progress
     * (Default behaviour)
     * 
     * @return int Integer value indicating the started state of the process.
     */

    public int startDiscovery() {
        return startDiscovery(false);
    }

    /**
     * Cancel the current Discovery.
     * 
     * @return boolean Whether the cancel request was accepted.
     */

    public boolean stopDiscovery() {
        doesBluetoothExist(); // Just to make sure
        return bluetoothAdapter.cancelDiscovery();
    }

    /**
     * Force discovery, restarting it in the event that one is already in
     * progress (custom)
     * 
     * @return int Integer value indicating the started state of the process.
     */

    public int forceDiscovery() {
        // Any SPP connector's retries are stopped before discovery is restarted.
        if (getBTConnector() != null) {
            getBTConnector().stopRetryConnect();
        }
        return startDiscovery(true);
    }

    /**
     * Turns off the bluetooth adapter. This only sends a request to the
     * Bluetooth adapter to turn off (in other words, the adapter may not
     * respond immediately).
     * 
     * @return boolean True indicating that the request was sent to the adapter.
     */

    private boolean turnOffBluetooth(boolean gracefully) {
        // With no adapter there is nothing to turn off, so the request reports success.
        if (bluetoothAdapter == null)
            return true;
        if (gracefully) {
            // If bluetooth was previously on but is currently off,
            // turn it back on instead of turning it off
            if (bluetoothPreviouslyOn && !bluetoothAdapter.isEnabled()) {
                // Returns false because the adapter is being turned on, not off.
                bluetoothAdapter.enable();
                return false;
            }
        } else {
            // Non-graceful turn off
            if (bluetoothAdapter.isDiscovering())
                bluetoothAdapter.cancelDiscovery();
        }
        return bluetoothAdapter.disable();
    }

    /**
     * Turn off bluetooth explicitly. Don't want to manage Bluetooth for the
     * user.
     * 
     * @return boolean True indicating that the request was sent to the adapter.
     */

    public boolean turnOffBluetooth() {
        return turnOffBluetooth(false);
    }

    /**
     * Gracefully turn off bluetooth. If bluetooth was previously on but is
     * currently off, it is turned back on instead.
     * 
     * @return boolean True indicating that the turn off request was sent to
     *         the adapter
     */

    public boolean turnOffBluetoothGracefully() {
        return turnOffBluetooth(true);
    }

    // Used to store the previous state of bluetooth when it was turned on
    private boolean bluetoothPreviouslyOn = false;

    public FoundDevice getFoundDevice() {
        return foundDevice;
    }

    public void setFoundDevice(FoundDevice foundDevice) {
        this.foundDevice = foundDevice;
    }

    public void putDeviceToConnectedDevice(String macAddress) {
        LogUtil.d(
                "GamesirListener",
                "4--> putDeviceToConnectedDevice put macAddress "
                        + macAddress);
        // A second put for the same MAC is ignored.
        if (connectedDevices.get(macAddress) == null) {
            connectedDevices.put(macAddress, "1");
            LogUtil.d("GamesirListener",
                    "4--> putDeviceToConnectedDevice put macAddress "
                            + macAddress + " ok");
        }

    }

    public void removeDeviceFromConnectedDevice(String macAddress, int hashCode) {
        LogUtil.d("GamesirListener","dis--> 4 --> removeDeviceFromConnectedDevice  mac = " + macAddress + "  hashCode = " + hashCode);
        // Removing an unknown MAC is a no-op for the map, but the gamepad index for hashCode is
        // removed in either case.
        if (connectedDevices.get(macAddress) != null) {
            LogUtil.d(
                    "GamesirListener",
                    "dis--> 4 --> removeDeviceFromConnectedDevice  mac = "
                            + macAddress + "  hashCode = " + hashCode + " OK");
            connectedDevices.remove(macAddress);
        }
        GamesirIndex.removeGamapadIndex(hashCode);
    }

    public boolean isConnected(String macAddress) {
        if (connectedDevices.get(macAddress) != null) {
            return true;
        }
        return false;
    }

    public void setBTConnector(GamesirBTConnector cn) {
        this.connector = cn;
    }

    public GamesirBTConnector getBTConnector() {
        return this.connector;
    }

 

}
