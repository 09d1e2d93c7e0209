/*
 * Keeps small app settings in four SharedPreferences files. spflashow holds the first-launch flag,
 * city, city id, last home-list category and location. user holds login state, user id and
 * arbitrary string keys. userName holds the user name, and timelashow holds the home refresh time.
 * Each getter and setter of a key opens the same file name, and every write uses commit, which
 * writes synchronously; its result is ignored here.
 */
package com.peldetra.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SPFUtil {


	//设置是否是第一次进入APP
	public static void setFIRST(Context context,boolean isfirst){
		SharedPreferences pref = context.getSharedPreferences( "spflashow", Context.MODE_APPEND );
		pref.edit().putBoolean("isfirst", isfirst).commit();
	}
	
	//返回是否是第一次进入APP
	public static boolean getFIRST(Context context){
		SharedPreferences pref = context.getSharedPreferences( "spflashow", Context.MODE_APPEND );
		// Returns false until a value has been saved.
		return pref.getBoolean("isfirst", false);
	}
	public static void savehomeRefrashTime(Context con, long time) {
		SharedPreferences spf = con.getSharedPreferences("timelashow", Context.MODE_PRIVATE);
		spf.edit().putLong("rehome", time).commit();
	}

	public static String getHomeReTime(Context con) {
		SharedPreferences spf = con.getSharedPreferences("timelashow", Context.MODE_PRIVATE);
		// When nothing has been saved, the current time is used, so it shows now. This time is in
		// milliseconds, unlike the seconds that MyDateUtils takes.
		return formatDateTime(spf.getLong("rehome", System.currentTimeMillis()));
	}

	public static void saveCity(Context context,String city){
		SharedPreferences pref = context.getSharedPreferences( "spflashow", Context.MODE_PRIVATE );
		pref.edit().putString("city", city).commit();
	}
	
	public static String getCity(Context context){
		SharedPreferences pref = context.getSharedPreferences( "spflashow", Context.MODE_PRIVATE );
		// The city and city id are stored under separate keys; each falls back to its own default
		// until saved.
		return pref.getString("city", "北京");
		
	}
	public static void saveCityId(Context context,String cityid){
		SharedPreferences pref = context.getSharedPreferences( "spflashow", Context.MODE_PRIVATE );
		pref.edit().putString("cityid", cityid).commit();
	}
	
	public static String getCityId(Context context){
		SharedPreferences pref = context.getSharedPreferences( "spflashow", Context.MODE_PRIVATE );
		return pref.getString("cityid", "2419");
	}
	
	//得到最后一次加载的homelist分类
	public static String getLastCategory(Context context){
		SharedPreferences pre = context.getSharedPreferences("spflashow", Context.MODE_APPEND);
		// Defaults to 全部分类 when no category has been saved.
		return pre.getString("category", "全部分类");
	}
	
	//保存最后一次加载的homelist的分类
	public static void setLastCategory(Context context, String categoryName){
		SharedPreferences sp = context.getSharedPreferences("spflashow", Context.MODE_APPEND);
		sp.edit().putString("category", categoryName).commit();
	}
	
	//获取用户是否已经登录
	public static boolean getLoginState(Context context) {
		SharedPreferences pre = context.getSharedPreferences("user", Context.MODE_APPEND);
		// Reports logged out until setLoginState has written a value.
		return pre.getBoolean("isLogined",false);
	}
	
	//设置用户是否已经登录
	public static void setLoginState(Context context, boolean isLogin) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_APPEND);
		sp.edit().putBoolean("isLogined", isLogin).commit();
	}

    private static String formatDateTime(long time) {
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		// Only an explicit 0 gives an empty string; any other value is formatted in the device's
		// time zone.
		return (0==time) ?"" :mDateFormat.format(new Date(time));
	}
	
	public static String getUserName(Context context){
		SharedPreferences pre = context.getSharedPreferences("userName", Context.MODE_APPEND);
		// Returns null until a name has been saved.
		return pre.getString("userName", null);
	}
	
	public static void saveUserName(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences("userName", Context.MODE_APPEND);
		sp.edit().putString("userName", name).commit();
	}
	
	/**
	 * Arbitrary keys share the user file with isLogined and userId. Writing a string under either
	 * of those keys would make their typed getters fail with ClassCastException.
	 */
	public static void saveXXName(Context context,String key,String value){
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value).commit();
	}
	
	public static String getXXName(Context context, String key){
		SharedPreferences pre = context.getSharedPreferences("user", Context.MODE_APPEND);
		return pre.getString(key, null);
	}
	
	public static void saveUserId(Context context,int userId){
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_APPEND);
		sp.edit().putInt("userId", userId).commit();
	}
	
	public static int getUserId(Context context){
		SharedPreferences pre = context.getSharedPreferences("user", Context.MODE_APPEND);
		// Returns 0 when no id has been saved.
		return pre.getInt("userId", 0);
	}
	public static double[] getLocation(Context con){
		SharedPreferences pre = con.getSharedPreferences("spflashow", Context.MODE_PRIVATE);
		// The location is kept as one "lat,lon" string and split at the first comma. Text with no
		// comma makes substring throw, and non-numeric parts throw NumberFormatException.
		String location = pre.getString("location", "40.075566,116.367573");
		int commaIndex = location.indexOf(",");
		String lat = location.substring(0,commaIndex);
		String lon = location.substring(commaIndex+1);
		
		// The array is ordered latitude first, then longitude.
		double[] locations = {Double.parseDouble(lat),Double.parseDouble(lon)};
		return locations;
	}
	
	public static void saveLocation(Context con,String location){
		SharedPreferences pref = con.getSharedPreferences("spflashow", Context.MODE_PRIVATE);
		// The text is stored unchecked, so it must be in the "lat,lon" form that getLocation
		// parses.
		pref.edit().putString("location", location).commit();
		
	}
}
