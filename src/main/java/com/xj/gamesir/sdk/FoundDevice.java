/*
 * Describes a Bluetooth device found during a scan by display name, hardware address and the
 * platform device object, and can be sent through a Parcel between components.
 */
package com.xj.gamesir.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发现的设备
 *
 */
public class FoundDevice implements Parcelable{
	private String deviceName;
	private String deviceMac;
	private BluetoothDevice bluetoothDevice;
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceMac() {
		return deviceMac;
	}
	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}
	public BluetoothDevice getBluetoothDevice() {
		return bluetoothDevice;
	}
	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}
	
	/**
	 * The address is read from the device at construction, so device must not be null, and later
	 * setDeviceMac calls can make the two disagree.
	 */
	public FoundDevice(String deviceName, BluetoothDevice device)
	{
		this.deviceName = deviceName;
		this.deviceMac = device.getAddress();
		this.bluetoothDevice = device;
	};
	
	
	public int describeContents() {
		return 0;
	}
	/**
	 * Field order here must match createFromParcel exactly: name, address, then device.
	 */
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(this.deviceName);
		dest.writeString(this.deviceMac);
		dest.writeParcelable(this.bluetoothDevice, 1);
	}
	
	/**
	 * Used only by CREATOR, which fills the fields straight from the Parcel.
	 */
	private FoundDevice() {
		
	}
	
	public static final Parcelable.Creator<FoundDevice> CREATOR = new Parcelable.Creator<FoundDevice>(){

		@Override
		public FoundDevice createFromParcel(Parcel source) {
			FoundDevice foundDevice = new FoundDevice();
			foundDevice.deviceName = source.readString();
			foundDevice.deviceMac = source.readString();
			foundDevice.bluetoothDevice = source.readParcelable(BluetoothDevice.class.getClassLoader());
			return foundDevice;
		}

		@Override
		public FoundDevice[] newArray(int size) {
			return new FoundDevice[size];
		}
	};
}
