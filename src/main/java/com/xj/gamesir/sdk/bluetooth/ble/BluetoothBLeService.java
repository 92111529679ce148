/*
 * Runs an Android bound service that connects to one BLE gamepad over GATT, puts it into encoded
 * or plain report mode, and turns its input reports into KEY_CODE_FROM_SERVICE_SDK broadcasts. A
 * client binds, calls initialize() to get the adapter and start the alert thread, then calls
 * connect(address). On connection the GATT callback stops scanning, broadcasts
 * ACTION_BLE_CONNECTED, starts service discovery and passes the MAC bytes to Gamesir.setBTMac.
 * Discovery enables notifications, writes the mode command and queues an alert. Each report passes
 * through broadcastUpdate, which drops repeats, decrypts and masks it, and then through parseData,
 * which updates the shared motionValue and buttonValue arrays and broadcasts them.
 */
package com.xj.gamesir.sdk.bluetooth.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.Constants;
import com.xj.gamesir.sdk.bluetooth.LogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */

@SuppressLint("NewApi")
public class BluetoothBLeService extends Service
{
	
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    
	private static final boolean D=false;
	private static final boolean press = true;
    private static final boolean unpress = false;
    /**
     * Chooses the report mode requested in onServicesDiscovered. It also chooses which control
     * characteristic onCharacteristicWrite reads after a write to a handle characteristic. Nothing
     * in this class assigns it after initialisation.
     */
    private static boolean BLEUseEncode = true; 
    /**
     * Set during service scanning to the encode control characteristic, in both plain and encoded
     * mode. The mode command and every later alert write go to it. While it is null,
     * writeCharactertisticData only logs a message.
     */
    private BluetoothGattCharacteristic encodeCharacteristic = null;
    /**
     * Indices 0 to 3 hold the stick axes, 4 and 5 the triggers, and 6 and 7 the hat x and y. The
     * same array is updated in place and broadcast for every report, so values not rewritten by a
     * report keep their old values.
     */
    float[] motionValue = new float[8];
    /**
     * Holds 17 pressed (1) or released (0) flags. Indices 0 to 9 and 14 to 16 come from the two
     * button bytes of a report, and indices 10 to 13 come from the hat direction bits in
     * hatchange.
     */
    int buttonValue[] = new int[17];
    /**
     * Gates the polling loop in onCharacteristicRead. stopRead clears it, while startRead and
     * every readCharacteristic call set it again.
     */
    private boolean isRunning = true;
    
    private static final String TAG = BluetoothBLeService.class.getSimpleName();
    /**
     * Holds the d-pad code from the last input report. Bit 0x01 means up, 0x02 down, 0x04 left and
     * 0x08 right, and those bits become buttonValue[10] to [13].
     */
    public int hatchange;	
    
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    
    public final static UUID GAMESIR_BLE_SERVICE_UUID = UUID.fromString( SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR );
    public final static UUID GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID = UUID
    		.fromString( SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR );
    
    /**
     * Written by connect() and the GATT callback. connect() reads it only to throttle repeated
     * attempts while a connection is pending.
     */
    private int mConnectionState = STATE_DISCONNECTED;
    /**
     * A positive value asks the alert thread for one alert write. A value of zero or less ends the
     * thread, and close() puts -1 for that purpose. The queue is unbounded and FIFO, so requests
     * run in the order they were queued.
     */
    private BlockingQueue<Integer> alertQueue = new LinkedBlockingQueue<Integer>();
    private Thread alertThread = null; //震动线程
    
    /**
     * These callbacks run on the Bluetooth stack's thread, not the main thread. They use
     * mBluetoothAdapter and mBluetoothDeviceAddress, which connect() sets before any callback can
     * fire.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange( final BluetoothGatt gatt, final int status, final int newState )
        {
        	
        	Log.i("GamesirSDK","--1111---onConnectionStateChange  status = "+status+" deivce:"+gatt.getDevice().getAddress());
        	LogUtil.d("GamesirListener","--1111---onConnectionStateChange  status = "+status+" deivce:"+gatt.getDevice().getAddress());
            
        	// A failed status is handled like a disconnect, whatever newState says. The client
        	// gets ACTION_BLE_DISCONNECTED and the gatt is released.
        	if ( status == BluetoothGatt.GATT_SUCCESS )
            {
                if ( newState == BluetoothProfile.STATE_CONNECTED )
                {
                	Log.i("GamesirSDK","BLE BluetoothProfile.STATE_CONNECTED");
                	LogUtil.d("GamesirListener","BLE BluetoothProfile.STATE_CONNECTED");
                    mConnectionState = STATE_CONNECTED;
                    // Scanning is stopped once a device is connected, so the scan does not keep
                    // running during the session.
                    BluetoothInstance.getInstance().scanLeDevice(BluetoothBLeService.this.getApplicationContext(),false);
                    final Intent intent = new Intent( "ACTION_BLE_CONNECTED" );
                    
                    intent.putExtra( "BLE_DEVICE_NAME", mBluetoothAdapter.getRemoteDevice(
                    		mBluetoothDeviceAddress).getName() );
                    sendBroadcast( intent );
                    // Service discovery is asynchronous. Mode selection and the first alert happen
                    // only when onServicesDiscovered reports success.
                    mBluetoothGatt.discoverServices();
                    // Converts the textual MAC, for example "AA:BB:CC:DD:EE:FF", into six raw
                    // bytes for Gamesir.setBTMac.
                    byte [] btaddr = BtaddrToHex (mBluetoothAdapter.getRemoteDevice(
                    		mBluetoothDeviceAddress).getAddress());
                    Gamesir.setBTMac(btaddr);
                     
                     
                }
                else if ( newState == BluetoothProfile.STATE_DISCONNECTED )
                {
                	Log.i("GamesirSDK","BLE BluetoothProfile.STATE_DISCONNECTED");
                	LogUtil.d("GamesirListener","BLE BluetoothProfile.STATE_DISCONNECTED");
                    mConnectionState = STATE_DISCONNECTED;
                    final Intent intent = new Intent( "ACTION_BLE_DISCONNECTED" );
                    intent.putExtra( "BLE_DEVICE_NAME", mBluetoothAdapter.getRemoteDevice(
                    		mBluetoothDeviceAddress).getName() );
                    sendBroadcast( intent );
                    
                    // disconnect() nulls mBluetoothGatt without closing it, and gatt.close() then
                    // releases this callback's own gatt. A later connect() therefore builds a new
                    // gatt instead of reusing a dead one.
                    disconnect();
                    gatt.close();
                }
            }
            else
            {
            	Log.i("GamesirSDK","onConnectionStateChange received: " + status );
            	LogUtil.d("GamesirListener","onConnectionStateChange received: " + status );
                mConnectionState = STATE_DISCONNECTED;
                final Intent intent = new Intent( "ACTION_BLE_DISCONNECTED" );
                intent.putExtra( "BLE_DEVICE_NAME", mBluetoothAdapter.getRemoteDevice(
                		mBluetoothDeviceAddress).getName() );
                sendBroadcast( intent );
                // On a non-success status the field is cleared via disconnect(), and this gatt is
                // closed here.
                disconnect();
                gatt.close();
            }
        	
        }

        @Override
        public void onServicesDiscovered( final BluetoothGatt gatt, final int status )
        {
        	LogUtil.d("GamesirListener","--2222---onServicesDiscovered  status = "+status);
        	// On success the mode command is written and an alert is queued. On failure only a
        	// line is printed and no mode is set.
        	if ( status == BluetoothGatt.GATT_SUCCESS )
            {
               // Both branches pass the current value of BLEUseEncode: true selects the encoded
               // handle and sends mode byte 1, false selects the plain handle and sends 0.
               if(BLEUseEncode){
                   ChangeToEncodeCharacteristic( getSupportedGattServices(),true);
               }else{
                   ChangeToEncodeCharacteristic( getSupportedGattServices(),false);
               }
               // This only queues the request. The alert thread performs the write later, after
               // its own 400 ms of waiting.
               Alert();
            }else{
            	System.out.println("onServicesDiscovered received: " + status );
            }
        	
        }

        @Override
        public void onCharacteristicRead( final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                final int status )
        {
            if ( status == BluetoothGatt.GATT_SUCCESS )
            {
            	// Only reads of the two handle characteristics are forwarded as reports. When
            	// isRunning is true, the next read is issued at once, so reads keep polling the
            	// handle until stopRead clears the flag.
            	if ( SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR.equals( characteristic.getUuid().toString() )
                        || SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR.equals( characteristic.getUuid()
                                .toString()) )
                {
            		broadcastUpdate( "KEY_CODE_FROM_SERVICE_SDK", characteristic );
            		 if ( isRunning )
                     {
                         readCharacteristic( characteristic );
                     }
                }  
            }
        }

        @Override
        public void onCharacteristicChanged( final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic )
        {
        	LogUtil.d("GamesirListener","--4444---onCharacteristicChanged  status ");
            // Notifications enabled in ChangeToEncodeCharacteristic arrive here and take the same
            // path as polled reads.
            broadcastUpdate( "KEY_CODE_FROM_SERVICE_SDK", characteristic );
        }

        @Override
        public void onCharacteristicWrite( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status )
        {
            super.onCharacteristicWrite( gatt, characteristic, status );
            showMessage( "--5555---onCharacteristicWrite  characteristic uuid = "
                    + SampleGattAttributes.lookup( characteristic.getUuid().toString(), " unkonw" ) );
            // After a write to either handle characteristic, the control characteristic for the
            // current mode is read, then the device info characteristic. Any other write, such as
            // the mode command or an alert to the encode control characteristic, is followed by a
            // read of that same characteristic. onCharacteristicRead does not forward the result
            // of that read.
            if ( SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR.equals( characteristic.getUuid().toString() )
                    || SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR.equals( characteristic.getUuid()
                            .toString() ) )
            {
                if(!BLEUseEncode){
                    BluetoothGattCharacteristic _characteristic = gatt.getService( UUID.fromString( SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR ) )
                            .getCharacteristic(
                                    UUID.fromString( SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_CONTROL_UUID_STR ) );
                    readCharacteristic( _characteristic );
                }
                else{
                    Log.e("test","start read encode characteristic");
                    BluetoothGattCharacteristic _characteristic = gatt.getService( UUID.fromString( SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR ) )
                            .getCharacteristic(
                                    UUID.fromString( SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_CONTROL_UUID_STR ) );
                    readCharacteristic( _characteristic );
                }

                BluetoothGattCharacteristic _characteristic = gatt.getService( UUID.fromString( SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR ) )
                        .getCharacteristic(
                                UUID.fromString( SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_DEVICEINFO_UUID_STR ) );
                readCharacteristic( _characteristic );
            }
            else
            {
                readCharacteristic( characteristic );
            }
        }

        @Override
        public void onReadRemoteRssi( BluetoothGatt gatt, int rssi, int status )
        {
        	LogUtil.d("GamesirListener","--6666---onReadRemoteRssi  status = "+status);
            super.onReadRemoteRssi( gatt, rssi, status );
            
        }

        @Override
        public void onReliableWriteCompleted( BluetoothGatt gatt, int status )
        {
            super.onReliableWriteCompleted( gatt, status );
            showMessage( "--7777---onReliableWriteCompleted  status = " + status );
        }

        @Override
        public void onDescriptorRead( BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status )
        {
        	LogUtil.d("GamesirListener","--8888---onDescriptorRead  status = "+status);
            super.onDescriptorRead( gatt, descriptor, status );
           
        }

        @Override
        public void onDescriptorWrite( BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status )
        {
        	LogUtil.d("GamesirListener","--9999---onDescriptorWrite  status = "+status);
            super.onDescriptorWrite( gatt, descriptor, status );
            
        }
    };

    private String out = "";
    
    /**
     * Scans the discovered services for the gamepad service and its encode control characteristic.
     * It enables notifications on the handle characteristic that matches encode, then writes a
     * two-byte mode command. A null list does nothing. Any exception, such as a missing handle
     * characteristic, is printed and swallowed, leaving the pad unconfigured.
     */
    private void ChangeToEncodeCharacteristic( List<BluetoothGattService> gattServices ,boolean encode){
        if ( gattServices == null )
        {

        }
        else{
            try
            {
                for ( BluetoothGattService gattService : gattServices )
                {
                    final String uuid = gattService.getUuid().toString();
                    if ( SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR.equals( uuid ) )
                    {
                        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                        for ( BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics )
                        {
                            String charasuuid = gattCharacteristic.getUuid().toString();
                            if ( charasuuid
                                    .equals( SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_CONTROL_UUID_STR ) )
                            {
                                encodeCharacteristic = gattCharacteristic;
                                // The first byte is the command 7. The second starts as -1
                                // (0xffffffff narrowed to a byte) and is then replaced, with 1
                                // giving {7,1} for encoded mode and 0 giving {7,0} for plain mode.
                                final byte[] data = {7,0xffffffff};
                                if(encode){
                                    data[1] = 1;
                                }else{
                                    data[1] = 0;
                                }
                               Log.e("test","write ChangeToEncodeCharacteristic");
                                // The pad sends its reports as notifications of the handle of the chosen mode.
                                setCharacteristicNotification( gattService.getCharacteristic( UUID.fromString( encode ? SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR : SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR ) ), true );
                                // This write runs synchronously on the callback thread, including
                                // writeCharactertisticData's retry sleeps, after the notification
                                // setup has been requested.
                                writeCharactertisticData( encodeCharacteristic, data );                                   
                            }

                        }

                    }
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        
        }
    }

     
        
    
    private void broadcastUpdate( final String action )
    {
        final Intent intent = new Intent( action );
        sendBroadcast( intent );
    }

    /**
     * Reads one two-digit hex group every three characters, so "AA:BB:CC:DD:EE:FF" becomes the
     * bytes 0xAA, 0xBB through 0xFF, with 0xAA stored as -86. Each group must have two characters
     * and a separator, and at most six bytes are produced. Shorter input leaves the remaining
     * bytes at 0.
     */
    public byte[] BtaddrToHex (String btaddr)
    {
        byte[] local_bt_addr = new byte[6];
        int j, i, len = btaddr.length();

        for (i = 0, j = 0; i < len && j < 6; i += 3, j++)
        {
            // Concatenating the two one-character substrings gives the same result as substring(i,
            // i+2). Integer.parseInt with radix 16 then yields 0 to 255, and the cast keeps its
            // low eight bits.
            local_bt_addr[j] = (byte) Integer.parseInt (btaddr.substring (i, i+1) + btaddr.substring (i+1,i+2),
                    16);
        }
        return local_bt_addr;

    }
    
    /**
     * Lets the next onCharacteristicRead stop re-issuing reads. The alert thread calls this before
     * writing an alert.
     */
    public void stopRead()
    {
        this.isRunning = false;
        Log.i( "BleLogTag", "stopRead() isRunning = " + isRunning );
    }

    public void startRead()
    {
        this.isRunning = true;
        Log.i( "BleLogTag", "startRead() isRunning = " + isRunning );
    }
    
    /**
     * The last report forwarded to parseData. It lets the next identical report be skipped.
     */
    private byte[] lastDatas = null;
	private long lastTime = 0;
    /**
     * Turns a characteristic value into a parsed report. The action argument does not affect the
     * result, since parseData always broadcasts KEY_CODE_FROM_SERVICE_SDK.
     */
    private void broadcastUpdate( final String action, final BluetoothGattCharacteristic characteristic )
    {
        byte[] data = characteristic.getValue();
        
        // Null, empty and content-equal repeated values are dropped, so a pad that keeps sending
        // the same state produces one broadcast rather than one per packet.
        if( null != data && data.length>0 && !Arrays.equals(data, lastDatas))
        {
        	lastDatas = data;
        	int[] data_int = new int[data.length];
            for (int i=0;i<data_int.length;i++){
                // Java bytes are signed, so a header byte of 0xC9 becomes -55 here. The masking
                // further down restores it.
                data_int[i] = data[i];
             }
           if ( SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR.equals( characteristic.getUuid()
                  .toString() ) )
              {   
              // Only 16-byte reports from the encoded handle are passed to Gamesir.decryJoyData.
              // Reports of other lengths, and all reports from the plain handle, go on unchanged.
              if(data_int.length==16){
                   data_int = Gamesir.decryJoyData(data_int);
               }
               }
               
                    // Masking maps each value to 0..255. For example, -55 & 0xff gives 201 (0xC9),
                    // which is the form the header cases in parseData compare against.
                    for(int i = 0;i<data_int.length;i++){
                        data_int[i] = data_int[i] & 0xff;
                    }
                    parseData(data_int);
        }
        
        
    }
    
    /**
     * Maps a raw byte 0..255 to -1..1 around a centre of 128, snapping values within 0.02 of -1, 1
     * or 0. For example, 0 gives -1, 64 gives -0.5, 130 gives 0.0156 and then 0, and 255 gives
     * 0.992 and then 1.
     */
    private float myIntToFloat8(int data) {
		float rdata = data;
		rdata = (rdata - 128.0f) / 128.0f;
		if (rdata < -0.98) {
			rdata = -1.0f;
		}
		if (rdata > 0.98) {
			rdata = 1.0f;
		}
		if (rdata > -0.02 && rdata < 0.02) {
			rdata = 0.0f;
		}

		return rdata;
	}
    
    /**
     * Dispatches on the header byte data[0]. An input report (0x25) needs 11 bytes: sticks in
     * bytes 2 to 5, triggers in 6 and 7, buttons in 8 and 9, and the hat in the low nibble of byte
     * 10. A status report (0xC9) needs 20 bytes and only fills a text extra. Shorter reports are
     * ignored, and an empty array never reaches here.
     */
    private void parseData(int[] data){
        Intent intent = new Intent( "KEY_CODE_FROM_SERVICE_SDK" );
        int pos=0;
        int tmp;
        float stick=0.0f;
        switch (data[pos]){
            case 0x25:
                if (data.length < 11) {
                    break;
                }
                pos=2;
                {
                  //摇杆
                    tmp = data[pos++];
                    stick = myIntToFloat8(tmp);
                    motionValue[0] = stick;
                    
                    tmp = data[pos++];
                    stick = myIntToFloat8(tmp);
                    motionValue[1] = stick;
                    
                    tmp = data[pos++];
                    stick = myIntToFloat8(tmp);
                    motionValue[2] = stick;
                    
                    tmp = data[pos++];
                    stick = myIntToFloat8(tmp);
                    motionValue[3] = stick;
                    //扳机
                    tmp = data[pos++];
                    stick = myIntToFloat8(tmp);
                    // Trigger values pass through myIntToFloat8, so anything below 0.002 becomes
                    // 0. Only raw values above 128 give a positive trigger: raw 100 gives 0, raw
                    // 200 gives 0.5625, and raw 255 gives 1.
                    if (stick > 0.98){
                        stick = 1;
                    }
                    if (stick < 0.002){
                        stick = 0;
                    }
                    motionValue[4] = stick;
                    
                    tmp = data[pos++];
                    stick = myIntToFloat8(tmp);
                    if (stick > 0.98){
                        stick = 1;
                    }
                    if (stick < 0.002){
                        stick = 0;
                    }
                    motionValue[5] = stick;
                    //按键
                    if((data[pos]&0x01) == 0x01){
                        if(buttonValue[0] != 1){                
                            buttonValue[0] = 1;  
                        }
                    }else{
                        if(buttonValue[0] != 0){ 
                            buttonValue[0] = 0;
                        }   
                    }
                    
                    if((data[pos]&0x02) == 0x02){
                        if(buttonValue[1] != 1){                
                            buttonValue[1] = 1;  
                        }
                    }else{
                        if(buttonValue[1] != 0){ 
                            buttonValue[1] = 0;
                        }   
                    }
                    if((data[pos]&0x08) == 0x08){
                        if(buttonValue[2] != 1){                
                            buttonValue[2] = 1;  
                        }
                    }else{
                        if(buttonValue[2] != 0){ 
                            buttonValue[2] = 0;
                        }   
                    }
                    if((data[pos]&0x10) == 0x10){
                        if(buttonValue[3] != 1){                
                            buttonValue[3] = 1;  
                        }
                    }else{
                        if(buttonValue[3] != 0){ 
                            buttonValue[3] = 0;
                        }   
                    }
                    if((data[pos]&0x40) == 0x40){
                        if(buttonValue[4] != 1){                
                            buttonValue[4] = 1;  
                        }
                    }else{
                        if(buttonValue[4] != 0){ 
                            buttonValue[4] = 0;
                        }   
                    }
                    if((data[pos]&0x80) == 0x80){
                        if(buttonValue[5] != 1){                
                            buttonValue[5] = 1;  
                        }
                    }else{
                        if(buttonValue[5] != 0){ 
                            buttonValue[5] = 0;
                        }   
                    }
                    
                    // The pre-increment moves to byte 9. Its bits map 0x01 to button 6, 0x02 to 7,
                    // 0x04 to 8, 0x08 to 9, 0x10 to 16, 0x20 to 14 and 0x40 to 15.
                    if((data[++pos]&0x01) == 0x01){
                        if(buttonValue[6] != 1){                
                            buttonValue[6] = 1;  
                        }
                    }else{
                        if(buttonValue[6] != 0){ 
                            buttonValue[6] = 0;
                        }   
                    }
                    if((data[pos]&0x02) == 0x02){
                        if(buttonValue[7] != 1){                
                            buttonValue[7] = 1;  
                        }
                    }else{
                        if(buttonValue[7] != 0){ 
                            buttonValue[7] = 0;
                        }   
                    }
                    if((data[pos]&0x10) == 0x10){
                        if(buttonValue[16] != 1){                
                            buttonValue[16] = 1;  
                        }
                    }else{
                        if(buttonValue[16] != 0){ 
                            buttonValue[16] = 0;
                        }   
                    }
                    if((data[pos]&0x04) == 0x04){
                        if(buttonValue[8] != 1){                
                            buttonValue[8] = 1;  
                        }
                    }else{
                        if(buttonValue[8] != 0){ 
                            buttonValue[8] = 0;
                        }   
                    }
                    if((data[pos]&0x08) == 0x08){
                        if(buttonValue[9] != 1){                
                            buttonValue[9] = 1;  
                        }
                    }else{
                        if(buttonValue[9] != 0){ 
                            buttonValue[9] = 0;
                        }   
                    }
                    if((data[pos]&0x20) == 0x20){
                        if(buttonValue[14] != 1){                
                            buttonValue[14] = 1;  
                        }
                    }else{
                        if(buttonValue[14] != 0){ 
                            buttonValue[14] = 0;
                        }   
                    }
                    if((data[pos]&0x40) == 0x40){
                        if(buttonValue[15] != 1){                
                            buttonValue[15] = 1;  
                        }
                    }else{
                        if(buttonValue[15] != 0){ 
                            buttonValue[15] = 0;
                        }   
                    }
                    pos++;
                    // The hat nibble runs clockwise from 1 (0,-1) through 8 (-1,-1). Each case
                    // sets motionValue[6] and [7] to x and y and sets hatchange as a bit set of
                    // the same direction. For example, nibble 4 gives (1,1) and hatchange 10,
                    // which is 8|2. Any other nibble, including 0, means centred.
                    switch(data[pos]&0x0f){
									case 0x02:
										hatchange = 9;
										motionValue[6] = 1;
										motionValue[7] = -1;
										break;
									case 0x03:
										hatchange = 8;
										motionValue[6] = 1;
										motionValue[7] = 0;
										break;
									case 0x04:
										hatchange = 10;
										motionValue[6] = 1;
										motionValue[7] = 1;
										break;
									case 0x05:
										hatchange = 2;
										motionValue[6] = 0;
										motionValue[7] = 1;
										break;
									case 0x06:
										hatchange = 6;
										motionValue[6] = -1;
										motionValue[7] = 1;
										break;
									case 0x07:
										hatchange = 4;
										motionValue[6] = -1;
										motionValue[7] = 0;
										break;
									case 0x08:
										hatchange = 5;
										motionValue[6] = -1;
										motionValue[7] = -1;
										break;
									case 0x01:
										hatchange = 1;
										motionValue[6] = 0;
										motionValue[7] = -1;
										break;
									default:
										hatchange = 0;
										motionValue[6] = 0;
										motionValue[7] = 0;

										break;
									}
									// Each hatchange bit becomes one button flag. Nibble 4, with
									// hatchange 10, sets buttons 11 and 13 and clears buttons 10
									// and 12.
									if ((hatchange & 0x01) == 0x01) {
										if (buttonValue[10] != 1) {
											buttonValue[10] = 1;
										}
									} else {
										if (buttonValue[10] != 0) {
											buttonValue[10] = 0;
										}
									}

									if ((hatchange & 0x02) == 0x02) {
										if (buttonValue[11] != 1) {
											buttonValue[11] = 1;

										}
									} else {
										if (buttonValue[11] != 0) {
											buttonValue[11] = 0;
										}
									}

									if ((hatchange & 0x04) == 0x04) {
										if (buttonValue[12] != 1) {
											buttonValue[12] = 1;

										}
									} else {
										if (buttonValue[12] != 0) {
											buttonValue[12] = 0;
										}
									}

									if ((hatchange & 0x08) == 0x08) {
										if (buttonValue[13] != 1) {
											buttonValue[13] = 1;

										}
									} else {
										if (buttonValue[13] != 0) {
											buttonValue[13] = 0;
										}
									}
                    // KEY_INDEX is always 100 here. The extras are the service's own arrays, so
                    // each broadcast carries the state as of this report.
                    intent.putExtra( "KEY_INDEX", 100);
                    intent.putExtra( "KEY_CODE", buttonValue );
                    intent.putExtra( "KEY_3D", motionValue );
                    
                    sendBroadcast( intent );
                }
                break;
                
            // Builds a text dump of the status report: every byte in hex, three versions as
            // high.low from byte pairs 8/7, 10/9 and 12/11, a year read as the hex of bytes 14 and
            // 13 (0x07, 0xE8 gives 2024), then month, day, hour, minute and battery from bytes 15
            // to 19.
            case 0xc9:
                {
                    //版本信息
                    if (data.length < 20) {
                        break;
                    }
                    
                    StringBuilder sb = new StringBuilder();
                    sb.append("电量、版本原始数据:");
                    for(int i : data)
                    {
                        sb.append( String.format( "%02x ", (i & 0xff) ) );
                    }
                  
                    sb.append("\n" + "数据解析\n" + "硬件版本 =" + String.format(" %02d.%02d" , data[8], data[7]));
                    sb.append("\t" + "蓝牙版本 =" + String.format(" %02d.%02d" , data[10], data[9]));
                    sb.append("\t" + "软件版本 =" + String.format(" %02d.%02d" , data[12], data[11]));
                                     
                    sb.append("\n" + Integer.valueOf(String.format("%02x", data[14]) + String.format("%02x", data[13]), 16) + "年" );
                    sb.append(String.format("%02d月", data[15]));
                    sb.append(String.format("%02d日", data[16]));
                    sb.append(String.format("%02d时", data[17]));
                    sb .append(String.format("%02d分", data[18]));
                    sb.append(String.format(" 电量:%02d", data[19]));
                    intent.putExtra( "KEY_CODE_FROM_SERVICE_STATE_DATA", sb.toString());
                }
            // The 0xC9 case falls through to here and ends. The 0xCA and 0xCB headers are accepted
            // without any action.
            case 0xca:
        	break;
            case 0xcb:
            	break;
            default:
                Log.i("test","header:"+data[pos]);
                break;
        }
        
    }
    
    /**
     * Lets a client in the same process bound through onBind call the service's public methods
     * directly.
     */
    public class LocalBinder extends Binder
    {
        public BluetoothBLeService getService()
        {
            return BluetoothBLeService.this;
        }
    }
    private   final  IBinder mBinder = new LocalBinder();
    
    @Override
    public IBinder onBind( Intent intent )
    {
    	LogUtil.d("GamesirListener","BluetoothBLeService onBind");
         LogUtil.d("BluetoothBLeService", "onBind");
         return mBinder;
    }

    @Override
    public boolean onUnbind( Intent intent )
    {
    	LogUtil.d("GamesirListener","BluetoothBLeService onUnbind");
         // Unbinding stops the alert thread, and releases the gatt provided one is still held.
         close();
        return super.onUnbind( intent );
    }

    /**
     * These are set by initialize() and connect(). mBluetoothDeviceAddress is kept after a
     * disconnect, so the callback can still look up the device name, and connect() can reuse a
     * gatt for the same address.
     */
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;

    /**
     * Initializes a reference to the local Bluetooth adapter.
     * 
     * @return Return true if the initialization is successful.
     */
    public boolean initialize()
    {
    	LogUtil.d("GamesirListener","BluetoothBLeService initialize");
        if ( mBluetoothManager == null )
        {
            mBluetoothManager = (BluetoothManager) getSystemService( Context.BLUETOOTH_SERVICE );
            if ( mBluetoothManager == null )
            {
                Log.e( TAG, "Unable to initialize BluetoothManager." );
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if ( mBluetoothAdapter == null )
        {
            Log.e( TAG, "Unable to obtain a BluetoothAdapter." );
            return false;
        }

        // The thread is created only when none exists but is started on every call. Since
        // Thread.start throws on a started thread, initialize() must not run again until close()
        // has cleared alertThread.
        if (alertThread == null) {
			alertThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Handles one alert write per positive value. A value of zero or less
						// returned by take() ends the loop, and any exception, including an
						// interrupt, ends the thread without a log entry.
						for (Integer request = alertQueue.take(); request > 0; request = alertQueue
								.take()) {
							writeAlertData();
						}
					} catch (Exception e) {
					}
				}

			});
		}
		alertThread.start();
        return true;
    }
    /**
     * Queues one alert request. Since the queue is unbounded, put does not block in practice, and
     * the write happens later on the alert thread.
     */
    public void Alert(){
		try{
			alertQueue.put(1);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}
    /**
     * Time of the last connect attempt that got past the device check, in whole seconds.
     */
    private long lastConnectTime = 0;
    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     * 
     * @param address
     *            The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The
     *         connection result is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *         callback.
     */
    public boolean connect( final String address )
    {	
        // While a connection is pending, calls are refused within 2 whole seconds of the last
        // attempt. With lastConnectTime at 100, a call at 101 returns false and one at 102
        // proceeds. Once connected or disconnected, no throttle applies.
        long now = System.currentTimeMillis() / 1000;
        if(mConnectionState == STATE_CONNECTING){
        	LogUtil.d("GamesirListener","current is STATE_CONNECTING");
        	if((now - lastConnectTime < 2)){
        		return false;
    		}
        }
    	
        if ( mBluetoothAdapter == null || address == null )
        {
            return false;
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice( address );
        if ( device == null )
        {
            return false;
        }

        lastConnectTime = now;
        // Same address and a gatt still held means the existing gatt reconnects in place. A false
        // from gatt.connect() leaves mConnectionState unchanged.
        if ( mBluetoothDeviceAddress != null && address.equals( mBluetoothDeviceAddress ) && mBluetoothGatt != null )
        {
        	LogUtil.d("GamesirListener","Trying to use an existing mBluetoothGatt for connection.");
            if ( mBluetoothGatt.connect() )
            {
                mConnectionState = STATE_CONNECTING;
                return true;
            }
            else
            {
                return false;
            }
        }else
        {
        	// A gatt for another device, or one still held from a failed reconnect, is released
        	// before a new one is opened, so only one gatt is held at a time.
        	if(mBluetoothGatt != null){
        		mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
                LogUtil.d("GamesirListener","set mBluetoothGatt is null in connect");
        	}
        	// autoConnect is false, so this is a direct connection attempt. The outcome arrives
        	// later in onConnectionStateChange.
        	mBluetoothGatt = device.connectGatt( this, false, mGattCallback );
            if(mBluetoothGatt == null){
            	LogUtil.d("GamesirListener","set mBluetoothGatt is null because of connectGatt");
            }
            mBluetoothDeviceAddress = address;
            mConnectionState = STATE_CONNECTING;
            return true;
        }
        
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect()
    {
    	if(mBluetoothAdapter == null){
    		LogUtil.d("GamesirListener","BluetoothAdapter mBluetoothAdapter is null");
    	}
    	if(mBluetoothGatt == null){
    		LogUtil.d("GamesirListener","BluetoothAdapter mBluetoothGatt is null");
    	}
        if ( mBluetoothAdapter == null || mBluetoothGatt == null )
        {
            Log.w( TAG, "BluetoothAdapter not initialized" );
            LogUtil.d("GamesirListener","BluetoothAdapter not initialized");
            return;
        }
        LogUtil.d("GamesirListener","call disconnect");
        mBluetoothGatt.disconnect();
        LogUtil.d("GamesirListener","set mBluetoothGatt is null in disconnect");
        mBluetoothGatt = null;
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close()
    {
    	LogUtil.d("GamesirListener","BluetoothBLeService close()");
    	// The alert thread is stopped whether or not a gatt is still held.
    		if (alertThread != null) {
				try {
					alertQueue.put(-1);
					alertThread.join();
					Log.i("test","alert thread end!");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				alertThread = null;
			}
    	if(mBluetoothGatt != null){
    		mBluetoothGatt.disconnect();;
        	mBluetoothGatt.close();
        	mBluetoothGatt = null;
        	LogUtil.d("GamesirListener","set mBluetoothGatt is null in close");
    	}
        
    }
 
    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     * 
     * @param characteristic
     *            The characteristic to read from.
     */
    public boolean readCharacteristic( BluetoothGattCharacteristic characteristic )
    {
    	// Because every read re-arms isRunning, a read issued after stopRead, such as one from
    	// onCharacteristicWrite after an alert write, restarts the handle polling loop.
    	isRunning = true;
        if ( mBluetoothAdapter == null || mBluetoothGatt == null )
        {
            Log.w( "BleLogTag", "BluetoothAdapter not initialized" );
            return false;
        }
        else{
        	
            return  mBluetoothGatt.readCharacteristic( characteristic );
        }
        
    }

    /**
     * Enables or disables notification on a give characteristic.
     * 
     * @param characteristic
     *            Characteristic to act on.
     * @param enabled
     *            If true, enable notification. False otherwise.
     */
    public void setCharacteristicNotification( BluetoothGattCharacteristic characteristic, boolean enabled )
    {
        // A null characteristic, adapter or gatt makes this a logged no-op. This covers
        // ChangeToEncodeCharacteristic when the service lacks the handle characteristic.
        if ( mBluetoothAdapter == null || mBluetoothGatt == null || characteristic == null )
        {
            Log.w( TAG, "BluetoothAdapter not initialized" );
            return;
        }
        mBluetoothGatt.setCharacteristicNotification( characteristic, enabled );
        // The pad notifies only once its client characteristic configuration descriptor is written.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor( UUID.fromString( "00002902-0000-1000-8000-00805f9b34fb" ) );
        if ( descriptor != null )
        {
            descriptor.setValue( enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE );
            mBluetoothGatt.writeDescriptor( descriptor );
        }
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This
     * should be invoked only after {@code BluetoothGatt#discoverServices()}
     * completes successfully.
     * 
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices()
    {
        // Returns null when no gatt is held. The list is empty or incomplete until discovery has
        // succeeded.
        if ( mBluetoothGatt == null )
            return null;

        return mBluetoothGatt.getServices();
    }

    /**
     * Sets the value and writes with acknowledgement. If the stack refuses, it retries every 5 ms
     * up to 11 more times, blocking the calling thread for about 55 ms at most. The final status
     * is not returned, and a null characteristic or gatt only logs a message.
     */
    public void writeCharactertisticData( BluetoothGattCharacteristic bluetoothGattCharacteristic, final byte[] data )
    {
        if ( bluetoothGattCharacteristic == null || mBluetoothGatt == null )
        {
            showMessage( "link loss charateristic not found!" );
        }
        else
        {
            bluetoothGattCharacteristic.setValue( data );
            bluetoothGattCharacteristic.setWriteType( BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT );
            boolean status = mBluetoothGatt.writeCharacteristic( bluetoothGattCharacteristic );
            showMessage( "writeCharacteristic uuid = "
                    + SampleGattAttributes.lookup( bluetoothGattCharacteristic.getUuid().toString(), " unknow uuid " )
                    + "  return status = " + status );

            int count = 0;
            while ( status == false && count <= 10 )
            {
                try
                {
                    count++;
                	Thread.sleep(5);
                    status = mBluetoothGatt.writeCharacteristic( bluetoothGattCharacteristic );
                    showMessage( "----xxxxx writeCharacteristic retry status = " + status );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
            }

        }
    }   
    
    /**
     * All diagnostics from this helper are logged at error level under the class's simple name.
     */
    private void showMessage( String msg ){
        Log.e( TAG, msg );
    }

    /**
     * Runs on the alert thread. It waits 300 ms, stops the read loop, waits another 100 ms, then
     * writes Constants.VIBRATION_DATA to the encode control characteristic. Exceptions are printed
     * so the thread keeps serving the queue.
     */
    private void writeAlertData() {
		try{
			Thread.sleep(300);
			stopRead();
			Thread.sleep(100);
			writeCharactertisticData( encodeCharacteristic, Constants.VIBRATION_DATA );
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
