/*
 * Independent static helpers for an Android app. They convert bytes to unsigned values, write text
 * to one fixed external-storage file, and parse and compare date strings. Others decode bitmaps
 * and video thumbnails, split file names and format byte counts as short sizes. The methods share
 * no state; the only shared value is the constant path that saveFile writes to. Most helpers print
 * debug lines to standard output as they go.
 */
package com.fentarel.android.flyingcamera.fpv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils{
	
	/**
	 * A path to a file, not a directory; saveFile creates its parent folders when needed.
	 */
	public static final String filePath = Environment.getExternalStorageDirectory().toString()+File.separator+"SkyView/httpdata";
	
	public void showToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	} 
	/**
	 * Example: the byte 0xF0 is -16 as a signed Java byte, and masking gives 240.
	 */
	public static int getUnsignedByte (byte data){      //将data字节型数据转换为0~255 (0xFF即BYTE)。
	     return data&0xFF; 
	}
	/**
	 * Writes the string only when external storage is mounted; otherwise it prints a line and
	 * returns without writing.
	 */
	public static void saveFile(String value){
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在       
		if (!sdCardExist){
			System.out.println("ldy no sd!");
			//显示无sd卡
		}
		else{
			try {				
				System.out.println("ldy" + filePath);
		        File file = new File(filePath);
				// The parent folders are created first because createNewFile fails when the parent
				// directory does not exist.
				if (!file.exists()) {
					File temp= new File(file.getParent());
					temp.mkdirs();
					file.createNewFile();			
				}		
				// Opening without append truncates the file, so each call replaces the previous
				// contents; getBytes uses the platform default charset.
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(value.getBytes());
				} finally {
					fos.close();
				}
			}catch (Exception e) {
				// Any I/O failure is printed and swallowed, so the caller cannot tell whether the
				// write happened.
				e.printStackTrace();
			}		
		}
		
	}
	/** 
	 * 将传入的时间字符串转换为只保留年-月-日的时间
	 *  
	 * @return返回短时间格式 年-月-日 
	 */  
	public static Date getNowDateShort(String year) {  
	
		// The time is formatted to yyyy-MM-dd and parsed back, which drops the time of day and
		// leaves midnight in the default time zone.
		Date currentTime = new Date(year);  
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
		String dateString = formatter.format(currentTime);  
		ParsePosition pos = new ParsePosition(0);  
		Date currentTime_2 = formatter.parse(dateString, pos);  
		System.out.println(currentTime_2.toString());
		return currentTime_2;  
	} 
	/**
	 * Takes the text before the first space, splits it on '-' and compares the first three parts
	 * as strings, so "1" and "01" count as different; a null argument gives false.
	 */
	public static boolean judgeDate(String firstData, String sencodData){
		boolean flag = false;
		if(firstData != null && sencodData != null){
			String [] strs1 = firstData.split(" ");
			String [] strs2 = sencodData.split(" ");
			String [] strss1 = strs1[0].split("-");
			String [] strss2 = strs2[0].split("-");
			if(strss1[0].equals(strss2[0])){//这里是判断两个日期的年份是否一样
				if(strss1[1].equals(strss2[1])){//这里是判断两个日期的月份是否一样
					if(strss1[2].equals(strss2[2])){   //这里是判断两个日期的日--天是否一样
						flag = true;
					}
					
				}
			}
		}else{
			flag = false;
		}
		
			
		return flag;
	}
	/**
	 * Decodes a file into a smaller, cheaper bitmap, returning null when the file cannot be
	 * opened.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
		    opts.inPreferredConfig = Bitmap.Config.RGB_565;
		    opts.inPurgeable = true;
		    opts.inInputShareable = true;
		    // A sample size of 2 halves each side: a 4000x3000 image decodes to 2000x1500, and at
		    // RGB_565's 2 bytes per pixel that is 6,000,000 bytes.
		    opts.inSampleSize = 2;
		    Bitmap bitmap = null;
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis, null, opts);
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Kind picks the size of the frame grabbed from the video; extractThumbnail then centre-crops
	 * it to 104x100 and, with OPTIONS_RECYCLE_INPUT, recycles the full frame. mPoint is not read.
	 */
	public static Bitmap getVideoThumbnail(String filePath, Point mPoint, int Kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                    Kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 104, 100,
                     ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
	}
	/**
	 * Examples: "clip.mp4" gives "mp4"; "name." and "name" have no usable extension and come back
	 * unchanged, as do null and "".
	 */
	public static String getExtensionName(String filename) { 
        if ((filename != null) && (filename.length() > 0)) { 
            int dot = filename.lastIndexOf('.'); 
            if ((dot >-1) && (dot < (filename.length() - 1))) { 
                return filename.substring(dot + 1); 
            } 
        } 
        return filename; 
    }
	/**
	 * Only the last dot counts: "a.b.jpg" gives "a.b", and a name without a dot comes back
	 * unchanged.
	 */
	public static String getFileNameNoEx(String filename) { 
        if ((filename != null) && (filename.length() > 0)) { 
            int dot = filename.lastIndexOf('.'); 
            if ((dot >-1) && (dot < (filename.length()))) { 
                return filename.substring(0, dot); 
            } 
        } 
        return filename; 
    }
	/**
	 * Scales by powers of 1024 and keeps one decimal: 1536 formats to "1.50", loses its last digit
	 * and becomes "1.5K"; 500 becomes "500.0B"; 0 stays "0B".
	 */
	public static String FormetFileSize(long file) {
        DecimalFormat df = new DecimalFormat("##.00");
        String fileSizeString = "0B";

        if (file != 0) {
            if (file < 1024) {
                fileSizeString = df.format((double) file).toString();
                // The "##.00" pattern always yields two decimals, so dropping the last character
                // leaves exactly one.
                fileSizeString = fileSizeString.substring(0,
                        fileSizeString.length() - 1)
                        + "B";
            } else if (file < 1048576) {
                fileSizeString = df.format((double) file / 1024.0).toString();
                fileSizeString = fileSizeString.substring(0,
                        fileSizeString.length() - 1)
                        + "K";
            } else if (file < 1073741824) {
                fileSizeString = df.format((double) file / 1048576.0).toString();
                fileSizeString = fileSizeString.substring(0,
                        fileSizeString.length() - 1)
                        + "M";

            } else {
                fileSizeString = df.format((double) file / 1073741824.0).toString();
                fileSizeString = fileSizeString.substring(0,
                        fileSizeString.length() - 1)
                        + "G";
            }
        }
        return fileSizeString;
    }
	/**
	 * Inserts the first space-separated word of str2 before the extension of st1: "clip.mp4" with
	 * "_2 x" gives "clip_2.mp4". Only the part after the first dot is kept as the extension.
	 */
	public static String StringInsertString(String st1, String  str2){  
	    System.out.println("ldystr1=" + st1 + "   str2=" + str2);
	    String[] tmp =  st1.split("\\.");
	    String[] tmp2 =  str2.split(" ");
	    System.out.println("ldytmp[0]=" + tmp[0] + "   tmp2[0]=" + tmp2[0] + " tmp[1]" + tmp[1]); 
	    String tmp3 = new String(tmp[0]+tmp2[0]+"."+tmp[1]);//将字符串数组中的元素逐个连接
	    return tmp3;  
	}
	/**
	 * Keeps the text before the first dot and the first underscore: "IMG_001.jpg" gives "IMG".
	 */
	public static String SplitStringTwo(String st1){
		
        String[] str2 = st1.split("\\.");
        String [] str3 = str2[0].split("_");
        return str3[0];
		
	}
	/**
	 * Rewrites a dash-separated date whose middle part is a month abbreviation: "dd-Mar-yyyy"
	 * becomes "dd-03-yyyy".
	 */
	public static String changeDateFormate(String str) {
		if(str != null){
			String strDate [] = str.split("-");
			if (strDate == null) {
				return null;
			}
			// The matches are case-sensitive English abbreviations; any other middle part is
			// passed through unchanged.
			if(strDate[1].equals("Jan")){
				strDate[1] = "01";
			}
			if(strDate[1].equals("Feb")){
				strDate[1] = "02";
			}
			if(strDate[1].equals("Mar")){
				strDate[1] = "03";
			}
			if(strDate[1].equals("Apr")){
				strDate[1] = "04";
			}
			if(strDate[1].equals("May")){
				strDate[1] = "05";
			}
			if(strDate[1].equals("Jun")){
				strDate[1] = "06";
			}
			if(strDate[1].equals("Jul")){
				strDate[1] = "07";
			}
			if(strDate[1].equals("Aug")){
				strDate[1] = "08";
			}
			if(strDate[1].equals("Sep")){
				strDate[1] = "09";
			}
			if(strDate[1].equals("Oct")){
				strDate[1] = "10";
			}
			if(strDate[1].equals("Nov")){
				strDate[1] = "11";
			}
			if(strDate[1].equals("Dec")){
				strDate[1] = "12";
			}
			
			String newDate = strDate[0] + "-" + strDate[1] + "-" + strDate[2];
			return newDate;
		}else{
			// A null input gives an empty string rather than null.
			return "";
		}
	}
}
