package com.fentarel.android.flyingcamera.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Index of the n-th (1-based) occurrence of sub in str, or -1 when there are fewer.
	 */
	public static int getCharacterPosition(String str, String sub, int n) {
		int index = -1;
		for (int i = 0; i < n; i++) {
			index = str.indexOf(sub, index + 1);
			if (index < 0) {
				return -1;
			}
		}
		return index;
	}

	/**
	 * Keeps only the characters allowed in a drone name: ASCII letters, digits, '_' and '-'.
	 * Filtering filtered text changes nothing.
	 */
	public static String stringFilter(String str) {
		return str.replaceAll("[^a-zA-Z0-9_-]", "");
	}
}
