/*
 * Holds a few user preference values in memory: an agreement flag, an integer setting named isR,
 * two SD card tip flags and a wizard flag. Nothing in this class loads or saves them.
 */
package com.fentarel.android.flyingcamera.entity;

public class PreferenceInfo {
    private boolean isAgreeLD = false;
	/**
	 * Starts at 1, while every boolean here starts false; getR and setR read and write it.
	 */
	private int isR = 1;
	
	// Preference: tip of SD card.
	private boolean isTipNoSDcard;
	private boolean isTipOffCapacity;
	
	private boolean isOpenUserWizard ;

	public int getR() {
		return isR;
	}

	public void setR(int isR) {
		this.isR = isR;
	}

	public boolean isAgreeLD() {
		return isAgreeLD;
	}

	public void setAgreeLD(boolean isAgreeLD) {
		this.isAgreeLD = isAgreeLD;
	}

	public boolean isTipNoSDcard() {
		return isTipNoSDcard;
	}

	public void setTipNoSDcard(boolean isTipNoSDcard) {
		this.isTipNoSDcard = isTipNoSDcard;
	}

	public boolean isTipOffCapacity() {
		return isTipOffCapacity;
	}

	public void setTipOffCapacity(boolean isTipOffCapacity) {
		this.isTipOffCapacity = isTipOffCapacity;
	}

	public boolean isOpenUserWizard() {
		return isOpenUserWizard;
	}

	public void setOpenUserWizard(boolean isOpenUserWizard) {
		this.isOpenUserWizard = isOpenUserWizard;
	}
}
