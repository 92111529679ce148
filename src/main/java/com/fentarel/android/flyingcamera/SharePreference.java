/*
 * Saves and loads three groups of settings, each in its own private SharedPreferences file: app
 * preference flags, the selected theme position, and firmware version strings. Each setter copies
 * every field of its entity into one editor and commits it. Each getter builds a fresh entity and
 * fills it, using fixed defaults for keys never written. A group's setter and getter share the key
 * constants, so renaming a key orphans any value already stored under the old name.
 */
package com.fentarel.android.flyingcamera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fentarel.android.flyingcamera.entity.PreferenceInfo;
import com.fentarel.android.flyingcamera.entity.ThemeInfo;
import com.fentarel.android.flyingcamera.entity.VersionInfo;

public class SharePreference {

	/** 偏好设置信息 */
	private static final String PREFERENCE_INFO = "preferenceInfo";
	/** 偏好设置 --是否提示SD卡不在 */
	private static final String IS_TIP_NO_SDCARD = "isTipNoSDcard";
	/** 偏好设置 --是否提示电量过低 */
	private static final String IS_TIP_OFF_CAPACITY = "isTipOffCapacity";
	/** 偏好设置 --是否打开新手引导，默认打开 */
	private static final String IS_OPEN_USER_WIZARD = "isOpenUserWizard";
	/** 是否同意使用条款 */
	private static final String IS_AGREE_LD = "isAgreeLD";
	/**
	 * Unlike the other preference keys, this one holds an int, written with putInt and read with
	 * getInt. A boolean stored under it would make getInt throw a ClassCastException.
	 */
	private static final String IS_R = "isR";

	/** 界面风格信息 */
	private static final String THEME_INFO = "themeInfo";
	/** 界面风格 --当前选中的风格 */
	private static final String CURRENT_POSITION = "currentPosition";

	/** 版本信息 */
	private static final String VERSION_INFO = "versionInfo";
	/** 相机版本 */
	private static final String VERSION_CAMERA = "cameraVersion";
	/** 电子调速器版本 */
	private static final String VERSION_ESC = "escVersion";
	/** 飞控版本 */
	private static final String VERSION_AUTOPILOT = "autopilotVersion";
	/** 相机版本的type */
	private static final String VERSION_BRANCH = "versionBranch";
	/** 相机版本是否强制 */
	private static final String VERSION_FORCED = "versionForced";

	/***
	 * 设置APP的偏好设置信息
	 * 
	 * @param info
	 *            偏好设置的信息实体
	 */
	public static void setPreferenceInfo(Context context, PreferenceInfo info) {
		// MODE_PRIVATE limits the file to this app, and each group uses its own file name, so keys
		// cannot collide across groups.
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_INFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_TIP_NO_SDCARD, info.isTipNoSDcard());
		editor.putBoolean(IS_TIP_OFF_CAPACITY, info.isTipOffCapacity());
		editor.putBoolean(IS_OPEN_USER_WIZARD, info.isOpenUserWizard());
		editor.putBoolean(IS_AGREE_LD, info.isAgreeLD());
		editor.putInt(IS_R, info.getR());
		// commit applies all five puts together and writes them synchronously on the calling
		// thread.
		editor.commit();
	}

	/***
	 * 读取APP的偏好设置
	 * 
	 * @return 偏好设置的信息实体
	 */
	public static PreferenceInfo getPreferenceInfo(Context context) {
		PreferenceInfo info = new PreferenceInfo();
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCE_INFO, Activity.MODE_PRIVATE);
		// First-launch defaults: both tips and the wizard are on, and the terms are not yet
		// agreed.
		info.setTipNoSDcard(preferences.getBoolean(IS_TIP_NO_SDCARD, true));
		info.setTipOffCapacity(preferences.getBoolean(IS_TIP_OFF_CAPACITY,
				true));
		info.setOpenUserWizard(preferences.getBoolean(IS_OPEN_USER_WIZARD, true));
		info.setAgreeLD(preferences.getBoolean(IS_AGREE_LD, false));
		// Falls back to whatever a fresh PreferenceInfo already holds, so the default for this key
		// lives in that class.
		info.setR(preferences.getInt(IS_R, info.getR()));
		return info;
	}

	/***
	 * 存储风格信息
	 * 
	 * @param info
	 *            风格信息实体
	 */
	public static void setThemeInfo(Context context, ThemeInfo info) {
		SharedPreferences preferences = context.getSharedPreferences(
				THEME_INFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Only the position is persisted, and the getter rebuilds ThemeInfo from it alone.
		editor.putInt(CURRENT_POSITION, info.getPosition());
		editor.commit();
	}

	/***
	 * 读取风格信息
	 * 
	 * @return 风格信息实体
	 */
	public static ThemeInfo getThemeInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				THEME_INFO, Activity.MODE_PRIVATE);
		// With no saved choice, the theme position defaults to 2.
		ThemeInfo info = new ThemeInfo(preferences.getInt(CURRENT_POSITION,
				2));
		return info;
	}

	/** 设置版本信息 */
	public static void setVersionInfo(Context context, VersionInfo info) {
		SharedPreferences preferences = context.getSharedPreferences(
				VERSION_INFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(VERSION_CAMERA, info.getCameraVersion());
		editor.putString(VERSION_ESC, info.getEscVersion());
		editor.putString(VERSION_AUTOPILOT, info.getAutopilotVersion());
		editor.putString(VERSION_BRANCH, info.getVersionBranch());
		editor.putString(VERSION_FORCED, info.getVersionForced());
		editor.commit();
	}

	/** 读取版本信息 */
	public static VersionInfo getVersionInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				VERSION_INFO, Activity.MODE_PRIVATE);
		VersionInfo info = new VersionInfo();
		// Missing version strings come back empty rather than null.
		info.setCameraVersion(preferences.getString(VERSION_CAMERA, ""));
		info.setEscVersion(preferences.getString(VERSION_ESC, ""));
		info.setAutopilotVersion(preferences.getString(VERSION_AUTOPILOT, ""));
		info.setVersionBranch(preferences.getString(VERSION_BRANCH, ""));
		info.setVersionForced(preferences.getString(VERSION_FORCED, ""));
		return info;
	}
}
