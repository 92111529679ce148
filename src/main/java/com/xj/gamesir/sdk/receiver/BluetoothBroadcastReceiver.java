/*
 * Turns Bluetooth and USB system broadcasts into callbacks on the OnBluetoothListener given at
 * construction, or into status updates of the floating window. onReceive reads the action, the
 * adapter state and the device extra once, then walks a single if/else chain, so each intent runs
 * at most one branch. Discovery, found, bond, ACL and SPP actions go to the listener. USB attach
 * and detach refresh the input device list and the MyWindowManager log and icon. Adapter on and
 * off changes are matched but trigger nothing.
 */
package com.xj.gamesir.sdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.xj.gamesir.sdk.bluetooth.InputDeviceUtil;
import com.xj.gamesir.sdk.bluetooth.LogUtil;
import com.xj.gamesir.sdk.bluetooth.OnBluetoothListener;
import com.xj.gamesir.sdk.floatwindow.MyWindowManager;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The discovery branches check this for null. The bond, ACL and SPP branches call it directly,
	 * so those intents need a listener to be set.
	 */
	public OnBluetoothListener onBluetoothListener;

	public BluetoothBroadcastReceiver(OnBluetoothListener onBluetoothListener) {
		super();
		this.onBluetoothListener = onBluetoothListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		// The default of -1 means the extra is absent. For any action other than
		// ACTION_STATE_CHANGED it therefore matches neither STATE_ON nor STATE_OFF.
		int blueToothstate = intent.getIntExtra(
				BluetoothAdapter.EXTRA_STATE, -1);
		// This is null for actions that carry no device, such as discovery start or finish and the
		// USB actions.
		BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		
		// 搜索Hid设备
		if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && blueToothstate == BluetoothAdapter.STATE_ON){
			// 蓝牙开启时无需处理
			
		}else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){
			if(onBluetoothListener != null) onBluetoothListener.onSearchStart();
			
		}else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			if (bluetoothDevice != null && onBluetoothListener != null) {
				onBluetoothListener.onDeviceFound(bluetoothDevice);
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			if(onBluetoothListener != null) onBluetoothListener.onSearchOver();
			
		}
		
		// 监听配对状态
		else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			// 10: 未配对  11: 正在配对  12: 已配对
			int cur_bond_state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
			int previous_bond_state = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
			
			LogUtil.d("GamesirListener", "BluetoothReceiver Receiver ACTION_BOND " + previous_bond_state + " --> " + cur_bond_state);
			
			// Bond changes for a device without a name are logged but not reported.
			if(bluetoothDevice == null || bluetoothDevice.getName() == null) return;
			
			// Only three transitions reach the listener: BONDING to BONDED is success, BONDING to
			// NONE is failure, and BONDED to NONE is unbonding. Others, such as NONE to BONDING,
			// are only logged.
			if(cur_bond_state == BluetoothDevice.BOND_BONDED && previous_bond_state == BluetoothDevice.BOND_BONDING){
				onBluetoothListener.onBondedSuccess(bluetoothDevice);
				
			}else if(cur_bond_state == BluetoothDevice.BOND_NONE && previous_bond_state == BluetoothDevice.BOND_BONDING){
				onBluetoothListener.onBondedFaild(bluetoothDevice);
			
			}else if(cur_bond_state == BluetoothDevice.BOND_NONE && previous_bond_state == BluetoothDevice.BOND_BONDED){
				onBluetoothListener.onUnBonded(bluetoothDevice);
			}
		}
		
		// 蓝牙的连接和断开
		else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
			if (bluetoothDevice != null) {
				onBluetoothListener.onHidConnected(bluetoothDevice);
			}
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			if (bluetoothDevice != null) {
				onBluetoothListener.onHidDisConnected(bluetoothDevice);
			}
		}
		
		// 经典模式
		else if("ACTION_SPP_CONNECTED".equals(action)){
			// This action is a literal string rather than an Android constant, so a sender must
			// use exactly this name, with the device in EXTRA_DEVICE.
			LogUtil.d("GamesirListener", "BluetoothReceiver Receiver ACTION_SPP_CONNECTED");
			if (bluetoothDevice != null) {
				onBluetoothListener.onSPPConnected(bluetoothDevice);
			}
			  
		}else if("ACTION_SPP_DISCONNECTED".equals(action)){
			LogUtil.d("GamesirListener", "BluetoothReceiver Receiver ACTION_SPP_DISCONNECTED");
			if (bluetoothDevice != null) {
				onBluetoothListener.onSPPDisConnected(bluetoothDevice);
			}
			
		}else{
			
			// This is reached only after every earlier action test has failed.
			if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && blueToothstate == BluetoothAdapter.STATE_OFF){
				// 蓝牙关闭时无需处理
			
			}else if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)){
				
				InputDeviceUtil.updateInputDeviceList(context);
				
				// The text uses the device name last stored in MyWindowManager, not anything read
				// from this USB intent.
				MyWindowManager.updateConnLog(MyWindowManager.conn_dev_name + " 已连接");
				MyWindowManager.updateConnIcon();
				
			}else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)){
				
				InputDeviceUtil.updateInputDeviceList(context);
				
				MyWindowManager.updateConnLog(MyWindowManager.conn_dev_name + " 断开连接");
				MyWindowManager.updateConnIcon();
			}
		}
	}
}
