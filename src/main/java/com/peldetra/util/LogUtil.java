/*
 * Writes info-level logs under a single tag, and only in debug builds.
 */
package com.peldetra.util;

import android.util.Log;

import com.peldetra.ui.activity.BuildConfig;

public class LogUtil {
	
	
	/**
	 * 统一输出log，只在调试版输出（应答中有姓名、手机号、身份证号和银行卡号）
	 */
	public static void i(String msg){
		if (BuildConfig.DEBUG) {
			Log.i("cstag", msg);
		}
	}
}
