/*
 * Runs cat on /proc/bus/input/devices once, in the constructor, and parses its blocks into
 * DeviceInfo records keyed by the sysfs input number plus one. Blocks are separated by blank
 * lines. The raw output text is kept for getallinfoText. The lookup, list and count methods then
 * read that fixed map: getDeviceInfo matches by vendor and product on API 19 and above and by key
 * below it, and the lists keep only entries with absolute axes, optionally narrowed to USB or
 * Bluetooth. The map is filled only during construction, so devices attached later need a new
 * instance.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.os.Build;
import android.view.InputDevice;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class InputInfoUtils {
	public static final String USB = "USB";
	public static final String BT = "BlueTooth";
	
	/**
	 * Parsed devices keyed by device id, the sysfs inputN number plus one; a later block with the
	 * same id replaces the earlier entry.
	 */
	private HashMap<Integer, DeviceInfo> devicelist;
	private String allinfoText;
	private final static char[] hexDigits = "0123456789abcdef".toCharArray();

	public static String imsi = "001010000000001";

	public static String p = "0";

	public static String keyword = "\u7535\u8bdd";
	public static String tranlateKeyword = "%E7%94%B5%E8%AF%9D";

	public InputInfoUtils() {
		devicelist = new HashMap<Integer, DeviceInfo>();
		allinfoText = readDevicesText();
	}
	
	/**
	 * Fills one DeviceInfo per block from lines recognised by their "Key=" text, and stores it
	 * when a line shorter than two characters ends the block. The checks form an else-if chain, so
	 * only the first match handles a line, and their order decides how a line is read. A block
	 * with no short line after it is never stored.
	 */
	private String readDevicesText() {

		InputStreamReader inputStreamReader = null;
		Process process = null;
		try {
		    // The output is read from the process's stdout, and the process is destroyed in the
		    // finally block once reading ends.
		    process = Runtime.getRuntime().exec("cat /proc/bus/input/devices");
		    inputStreamReader = new InputStreamReader(process.getInputStream(), "utf8");
		} catch (UnsupportedEncodingException e1) {
		    e1.printStackTrace();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		DeviceInfo deviceinfo = new DeviceInfo();
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, separators and lines of skipped blocks included, goes into the
				// returned text before any parsing.
				sb.append(line);
				sb.append("\n");

				//\u6362\u884c[\u4e00\u8bbe\u5907]
				if (line.length() < 2) {
					// A "Usb Joystick" entry that has an LED line is skipped; same-named devices get a running number
					if(deviceinfo.getName().equals("Usb Joystick Usb Joystick") && deviceinfo.getLED() != -1) {
						deviceinfo = new DeviceInfo();
						continue;
					}
					// num is one plus the count of stored entries with the same name, so
					// same-named devices get 1, 2, 3 in parse order.
					Iterator<Integer> iter = devicelist.keySet().iterator();
					int num = 1;
					while (iter.hasNext()) {
						Object key = iter.next();
						if(devicelist.get(key).getName().equals(deviceinfo.getName())){
							num++;
						}
					}
					deviceinfo.setNum(num);
					// The id is set only from a Sysfs line, and only blocks whose id is not -1 are
					// stored.
					if(deviceinfo.getDeviceId() != -1)
						devicelist.put(deviceinfo.getDeviceId(), deviceinfo);
					// A fresh record for the next block; stored entries keep their own objects.
					deviceinfo = new DeviceInfo();
				//Bus=0005 Vendor=12ba Product=0100 Version=0100
				} else if (line.indexOf("Bus=") != -1) {
					// The text after ": " is split on spaces and each Key=value part is read as
					// hex by position, e.g. Bus=0005 Vendor=12ba gives bus 5 and vendor 4794.
					String[] res = line.split(": ")[1].split(" ");
					if(res.length > 0) {
						deviceinfo.setBus(Integer.valueOf(res[0].split("=")[1], 16));
					}
					if(res.length > 1) {
						deviceinfo.setVendor(Integer.valueOf(res[1].split("=")[1], 16));
					}
					if(res.length > 2) {
						deviceinfo.setProduct(Integer.valueOf(res[2].split("=")[1], 16));
					}
					if(res.length > 3) {
						deviceinfo.setVersion(Integer.valueOf(res[3].split("=")[1], 16));
					}

					//N: Name="Usb Joystick Usb Joystick"
				} else if (line.indexOf("Name=") != -1) {
					try
					{
						// The name is the text between the first pair of double quotes; a line
						// without quotes leaves the name unchanged.
						deviceinfo.setName(line.split("\"")[1]);
					} catch (Exception e) {
					}
					//P: Phys=0f:11:22:33:44:5565
				} else if (line.indexOf("Phys=") != -1) {
					try
					{
						// Only the text between the first and second '=' is kept, here and in the
						// branches below.
						deviceinfo.setPhys(line.split("=")[1]);
					} catch (Exception e) {
					}
					//H: Handlers=mouse0 event0 js2
					//S: Sysfs=/devices/platform/vreal-usb-otg/usb2/2-1/2-1:1.0/input/input6/be00da14-0000-1000-8000-00805f9b34fb
				} else if (line.indexOf("Sysfs=") != -1) {
					try
					{
						//找到最后一个"input"
						deviceinfo.setDeviceId(Integer.valueOf(line.substring(line.lastIndexOf("/input")+6).split("/")[0]) + 1);

						// USB wins when the path contains both words; these checks are
						// case-sensitive, while the hci check lowercases the line first.
						if(line.indexOf("usb") != -1){
							deviceinfo.setDeviceType(USB);
						} else if(line.indexOf("bluetooth") != -1){
							deviceinfo.setDeviceType(BT);
						}
						if(line.toLowerCase().indexOf("hci") != -1){
							deviceinfo.setishcidev(true);
						}
					} catch (Exception e) {
					}
					//U: Uniq=vid-12ba pid-0100
				} else if (line.indexOf("Uniq=") != -1) {
					try
					{
						deviceinfo.setUniq(line.split("=")[1]);
					} catch (Exception e) {
					}
				} else if (line.indexOf("Handlers=") != -1) {
					try
					{
						// Handlers, KEY and ABS values are kept as space-separated arrays; PROP,
						// REL and MSC are read as decimal and LED as hex, and a failed parse
						// leaves the field unchanged.
						deviceinfo.setHandlers(line.split("=")[1].split(" "));
					} catch (Exception e) {
					}
				} else if (line.indexOf("PROP=") != -1) {
					try
					{
						deviceinfo.setPROP(Integer.valueOf(line.split("=")[1]));
					} catch (Exception e) {
					}
				} else if (line.indexOf("EV=") != -1) {
					try
					{
						deviceinfo.setEV(line.split("=")[1]);
					} catch (Exception e) {
					}
				} else if (line.indexOf("KEY=") != -1) {
					try
					{
						deviceinfo.setKEY(line.split("=")[1].split(" "));
					} catch (Exception e) {
					}
				} else if (line.indexOf("REL=") != -1) {
					try
					{
						deviceinfo.setREL(Integer.valueOf(line.split("=")[1]));
					} catch (Exception e) {
					}
				} else if (line.indexOf("ABS=") != -1) {
					try
					{
						deviceinfo.setABS(line.split("=")[1].split(" "));
					} catch (Exception e) {
					}
				} else if (line.indexOf("MSC=") != -1) {
					try
					{
						deviceinfo.setMSC(Integer.valueOf(line.split("=")[1]));
					} catch (Exception e) {
					} 
				} else if (line.indexOf("LED=") != -1) {
					try
					{
						deviceinfo.setLED(Integer.valueOf(line.split("=")[1], 16));
					} catch (Exception e) {
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the process stream it wraps.
				reader.close();
			} catch (IOException e) {
			}
			if (process != null)
				process.destroy();
		}
		return sb.toString();
	}
	public String getallinfoText() {
	    return allinfoText;
	}

	/**
	 * On API 19 and above, returns the first stored entry whose vendor and product equal the
	 * InputDevice's, in HashMap order, so which of two same-model entries comes back is not
	 * defined. It returns null if the id has no InputDevice or nothing matches. Below 19, the id
	 * is used directly as a map key.
	 */
	public DeviceInfo getDeviceInfo(int inputid) {
		if(Build.VERSION.SDK_INT >=19){
			InputDevice device = InputDevice.getDevice(inputid);
			if(device == null)
				return null;
			int pid =device.getProductId();
			int vid =device.getVendorId();
			Iterator<Integer> iter = devicelist.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				if(pid == devicelist.get(key).getProduct() && vid == devicelist.get(key).getVendor())
					return devicelist.get(key);
			}
		}else{
			if(devicelist.containsKey(inputid)){
				return devicelist.get(inputid);
			}
		}
		return null;
	}

	/**
	 * Unlike getDeviceInfo, this and getDeviceName always use the id as a map key, whatever the
	 * API level.
	 */
	public boolean isNotFoundDevice(int inputid) {
		return !devicelist.containsKey(inputid);
	}
	
	public String getDeviceName(int inputId) {
		if(devicelist.containsKey(inputId))
			return devicelist.get(inputId).getName();
		else
			return "unKnown";
	}

	/**
	 * Keeps entries that have ABS data and either an MSC value other than -1 or a Sysfs path
	 * containing hci; the order follows the HashMap and is not defined.
	 */
	public List<DeviceInfo> getInputDeviceList() {
		Iterator<Integer> iter = devicelist.keySet().iterator();
		List<DeviceInfo> inputlist = new ArrayList<DeviceInfo>();
		while (iter.hasNext()) {
			Object key = iter.next();
			if (devicelist.get(key).getMSC() != -1
					&& devicelist.get(key).getABS() != null) {
				inputlist.add(devicelist.get(key));
			} else if (devicelist.get(key).getishcidev()
					&& devicelist.get(key).getABS() != null) {
				inputlist.add(devicelist.get(key));
			}
		}
		return inputlist;
	}

	/**
	 * Filters by the type text set from the Sysfs path; the literal equals the BT constant.
	 */
	public List<DeviceInfo> getBTInputDeviceList() {
		List<DeviceInfo> btinputlist = new ArrayList<DeviceInfo>();
		List<DeviceInfo> allinputlist = getInputDeviceList();
		for(DeviceInfo di : allinputlist){
			if(di.getDeviceType().equals("BlueTooth")){
				btinputlist.add(di);
			}
		}
		return btinputlist;
	}
	
	public List<DeviceInfo> getUSBInputDeviceList() {
		List<DeviceInfo> usbinputlist = new ArrayList<DeviceInfo>();
		List<DeviceInfo> allinputlist = getInputDeviceList();
		for(DeviceInfo di : allinputlist){
			if(di.getDeviceType().equals("USB")){
				usbinputlist.add(di);
			}
		}
		return usbinputlist;
	}	

	/**
	 * Each count rebuilds its list from the map on every call.
	 */
	public int getInputDeviceCount() {
		return getInputDeviceList().size();
	}

	public int getBTInputDeviceCount() {
		return getBTInputDeviceList().size();
	}
	
	public int getUSBInputDeviceCount() {
		return getUSBInputDeviceList().size();
	}
}
