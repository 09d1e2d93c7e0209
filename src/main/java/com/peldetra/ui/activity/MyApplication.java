/*
 * Holds process-wide state, reached through the static instance set in onCreate: the lists of open
 * and bank-card activities, the gesture lock helper, and the download flag that ApkDownloadService
 * sets and clears. getInstenc returns null until onCreate has run. exit overwrites the stored
 * login fields and removes the saved gesture pattern.
 */
package com.peldetra.ui.activity;

import android.app.Activity;
import android.app.Application;

import com.peldetra.custom.gesture.LockPatternUtils;
import com.peldetra.model.User;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private static MyApplication instance;
	/** 应用是否在前台 */
	public boolean ISACTIVE;
	// 打开的界面
	private List<Activity> activityList = new ArrayList<Activity>();
	// 绑卡流程中的界面，进入购买页时关闭
	private List<Activity> bankActivityList = new ArrayList<Activity>();
	private LockPatternUtils lockPatternUtils;
	// 是否正在下载新版本
	private boolean isDownload;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		lockPatternUtils = new LockPatternUtils(this);
	}

	public static MyApplication getInstenc() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void addBankActivity(Activity activity) {
		bankActivityList.add(activity);
	}

	/**
	 * 关闭绑卡流程中的界面
	 */
	public void deleteBankActivity() {
		// Finishes every activity of the bank-card flow, then empties the list so the finished
		// activities are not held or finished again; activityList is not touched.
		for (Activity activity : bankActivityList) {
			activity.finish();
		}
		bankActivityList.clear();
	}

	public LockPatternUtils getLockPatternUtils() {
		return lockPatternUtils;
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	/**
	 * 退出登录：清除保存的登录信息、登录手机号和手势密码
	 */
	public void exit() {
		User user = new User(this);
		// Each stored login field is overwritten with an empty string, then the saved gesture
		// pattern is removed.
		user.setUid("");
		user.setPublicKey("");
		user.setPassword("");
		user.setLoginPhoneNumber("");
		lockPatternUtils.clearLock();
	}
}
