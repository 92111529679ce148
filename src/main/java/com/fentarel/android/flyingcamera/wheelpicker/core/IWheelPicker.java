/*
 * Contract for a wheel picker: WheelItem data, the selected index, text colors and size, spacing,
 * item count, an optional decoration and a change listener.
 */
package com.fentarel.android.flyingcamera.wheelpicker.core;

import java.util.List;

public interface IWheelPicker {
	public void clearCache();
	public void setData(List<WheelItem> dataList);
	public void setItemIndex(int itemIndex);
	public void setCurrentTextColor(int currentTextColor);
	public void setTextColor(int textColor);
	public void setTextSize(int textSize);
	public void setItemSpace(int itemSpace);
	public void setItemCount(int itemCount);
	public void setWheelDecor(boolean linkage, AbstractWheelDecor wheelDecor);
	public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener changeListener);
}
