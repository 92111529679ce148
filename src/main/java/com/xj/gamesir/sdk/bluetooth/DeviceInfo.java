/*
 * Holds one input device's attributes in plain fields, each starting at a sentinel value (-1, the
 * string "null", "unknown", or a null array) until a protected setter fills it. Setting the
 * handler list also derives the event number from it. getDescriptor and toString only format the
 * stored values.
 */
package com.xj.gamesir.sdk.bluetooth;

import java.util.Arrays;

public class DeviceInfo{
	private int Bus = -1;
	private int Vendor = -1;
	private int Product =-1;
	private int Version =-1;
	private String Name ="null";
	private String Phys ="null";
	private String DeviceType = "unknown";
	private int DeviceId = -1;
	private String Uniq = "null";
	/**
	 * Handlers, KEY and ABS stay null until set, so their getters can return null; toString still
	 * prints them because Arrays.toString renders a null array as "null".
	 */
	private String[] Handlers;
	private int EventId = -1;
	private int PROP = -1;
	private String EV ="null";
	private String[] KEY ;
	private int REL = -1;
	private String[]  ABS = null;
	private int MSC =-1;
	private int LED =-1;
	private boolean ishcidev = false;
	
	/**
	 * Num starts at 1, unlike the -1 start value of the other int fields.
	 */
	private int Num = 1;
	
	public int getBus() {
		return Bus;
	}

	protected void setBus(int bus) {
		Bus = bus;
	}

	public int getVendor() {
		return Vendor;
	}

	protected void setVendor(int vendor) {
		Vendor = vendor;
	}

	public int getProduct() {
		return Product;
	}

	protected void setProduct(int product) {
		Product = product;
	}

	public int getVersion() {
		return Version;
	}

	protected void setVersion(int version) {
		Version = version;
	}

	public String getName() {
		return Name;
	}

	protected void setName(String name) {
		Name = name;
	}

	public String getPhys() {
		return Phys;
	}

	protected void setPhys(String phys) {
		Phys = phys;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	protected void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}

	public int getDeviceId() {
		return DeviceId;
	}

	protected void setDeviceId(int deviceId) {
		DeviceId = deviceId;
	}

	public String getUniq() {
		return Uniq;
	}

	protected void setUniq(String uniq) {
		Uniq = uniq;
	}

	public String[] getHandlers() {
		return Handlers;
	}

	protected void setHandlers(String[] handlers) {
		Handlers = handlers;
		// Handlers is assigned before the event number is derived, so if setEventId throws (null
		// array or bad suffix), the new handlers are kept but EventId is left unchanged.
		setEventId(Handlers);
	}
	
	public int getEventId() {
		return EventId;
	}

	/**
	 * 当前的EventID为原始的对应的ID,
	 * 
	 * 如eventN就为N
	 * @param handLers
	 */
	protected void setEventId(String[] handLers) {
		// Every entry containing "event" overwrites EventId, so the last match wins; with no match
		// EventId keeps its old value. The number is read from index 5 onward, so {"kbd",
		// "event3"} gives 3, and a non-numeric suffix throws NumberFormatException.
		for (String line : handLers) {
			if (line.indexOf("event")!=-1) {
				EventId = Integer.valueOf(line.substring("event".length()));
			}
		}
	}

	public int getPROP() {
		return PROP;
	}

	protected void setPROP(int pROP) {
		PROP = pROP;
	}

	public String getEV() {
		return EV;
	}

	protected void setEV(String eV) {
		EV = eV;
	}

	public String[] getKEY() {
		return KEY;
	}

	protected void setKEY(String[] kEY) {
		KEY = kEY;
	}

	public int getREL() {
		return REL;
	}

	protected void setREL(int rEL) {
		REL = rEL;
	}

	public String[] getABS() {
		return ABS;
	}

	protected void setABS(String[] aBS) {
		ABS = aBS;
	}

	public int getMSC() {
		return MSC;
	}

	protected void setMSC(int mSC) {
		MSC = mSC;
	}

	public int getLED() {
		return LED;
	}

	protected void setLED(int lED) {
		LED = lED;
	}
	
	public String getDescriptor(){
		// Hex of the raw ints: Vendor 1118 and Product 654 give "Vendor_45e_Product_28e", while an
		// unset -1 gives "ffffffff".
		return "Vendor_"+Integer.toHexString(Vendor).toLowerCase()+"_Product_"+Integer.toHexString(Product).toLowerCase();
	}

	

	public void setishcidev(boolean ishci) {
		ishcidev = ishci;
	}
	
	public boolean getishcidev() {
		return ishcidev;
	}
	public int getNum(){
		return Num;
	}
	protected void setNum(int num){
		Num = num;
	}

	@Override
	public String toString() {
		return "DeviceInfo [Bus=" + Bus + ", Vendor=" + Vendor + ", Product="
				+ Product + ", Version=" + Version + ", Name=" + Name
				+ ", Phys=" + Phys + ", DeviceType=" + DeviceType
				+ ", DeviceId=" + DeviceId + ", Uniq=" + Uniq + ", Handlers="
				+ Arrays.toString(Handlers) + ", EventId=" + EventId
				+ ", PROP=" + PROP + ", EV=" + EV + ", KEY="
				+ Arrays.toString(KEY) + ", REL=" + REL + ", ABS="
				+ Arrays.toString(ABS) + ", MSC=" + MSC + ", LED=" + LED
				+ ", ishcidev=" + ishcidev + ", Num=" + Num + "]";
	}
	
	
}
