package com.fentarel.android.flyingcamera.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in one private preferences file. The value's type picks the typed getter/setter.
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, String.valueOf(object));
		}
		editor.apply();
	}

	/**
	 * Returns the stored value with the type of defaultObject (Boolean, Integer, Float, Long or
	 * String), or defaultObject when the key is not stored.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		}
		return defaultObject;
	}
}
