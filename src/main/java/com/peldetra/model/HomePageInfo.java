/*
 * Caches one home page string in the private SharedPreferences file "cshome". The constructor
 * opens one editor that each write reuses and commits at once, and reads return "" until a value
 * is stored.
 */
package com.peldetra.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 负责缓存数据的操作，如SharedPreferences操作
 * 
 */
public class HomePageInfo {

	private SharedPreferences userSp;
	private SharedPreferences.Editor userEditor;

	public HomePageInfo(Context context) {
		// This file is separate from the "csuser" file used by User, so User's own homepageinfo
		// key holds an independent value.
		this.userSp = context.getSharedPreferences("cshome", Context.MODE_PRIVATE);
		this.userEditor = this.userSp.edit();
	}

	public SharedPreferences.Editor getUserEditor() {
		return userEditor;
	}

	public void setHomePageInfo(String info) {
		userEditor.putString("homepageinfo", info);
		userEditor.commit();
	}

	public String getHomePageInfo() {
		return userSp.getString("homepageinfo", "");
	}

}
