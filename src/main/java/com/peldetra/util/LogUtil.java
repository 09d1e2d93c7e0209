package com.peldetra.util;

import android.util.Log;

public class LogUtil {
	
	
	/**
	 * 统一输出log
	 */
	public static void i(String msg){
		Log.i("cstag", msg);
	}
}
