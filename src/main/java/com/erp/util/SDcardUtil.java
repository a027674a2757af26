/*
 * Reports whether external storage is mounted and usable, by comparing the current storage state
 * with the mounted constant.
 */
package com.erp.util;

import android.os.Environment;

/**
 * SD卡操作
 */
public class SDcardUtil {
	
	/**
	 * 判断SDCard是否可用
	 */
	public static boolean isSDCardAvailable(){
		 return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	
	
}
