/*
 * Formats a byte count as a KB, MB or GB string by dividing by the matching power of 1024 before
 * passing the value to MathUtils for decimal formatting.
 */
package com.fentarel.android.flyingcamera.util;

/**
 * 文件大小转换工具类
 */
public class FileSizeFormatUtil {
	
	private static final int KB_SIZE = 1024;
	private static final int MB_SIZE = 1024*1024;
	private static final int GB_SIZE = 1024*1024*1024;
	
	/**
	 * 根据原文件大小，转换得到对应格式KB \ MB \ GB
	 */
	public static String getFileSize(int fileSize)
	{
		String result = "";
		// Anything below 1 MB, including 0 and negative counts, is shown in KB; 1536 divides to
		// 1.5.
		if (fileSize < MB_SIZE) {
			result = String.valueOf(MathUtils.getDecimalFormat1(Double.valueOf(fileSize / (double) KB_SIZE))) + "KB";
		} else if (fileSize >= MB_SIZE && fileSize < GB_SIZE) {
			result = String.valueOf(MathUtils.getDecimalFormat1(Double.valueOf(fileSize / (double) MB_SIZE))) + "MB";
		} else if (fileSize >= GB_SIZE) {
			result = String.valueOf(MathUtils.getDecimalFormat1(Double.valueOf(fileSize / (double) GB_SIZE))) + "GB";
		}		
		return result;
	}
}
