/*
 * Gives screen activities a shared base. onCreate hides the title bar, registers the activity with
 * MyApplication, and creates one FinalHttp client and one MD5 helper per activity. The BaseMethord
 * GET and POST calls run through that client and route results into two hooks: loadSuccess, empty
 * here for subclasses to override, and loadError, which shows a long toast. onStop and onResume
 * keep MyApplication's ISACTIVE flag in step with whether the app is in the foreground. Subclasses
 * must call super.onCreate before any send method, because finalHttp is null until then.
 */
package com.peldetra.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.peldetra.model.MD5;
import com.peldetra.ui.activity.MyApplication;
import com.peldetra.util.FinalContact;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class BaseActivity extends FragmentActivity implements
	BaseMethord, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private FinalHttp finalHttp;
    private MD5 md5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	// 添加到Activity堆栈
	MyApplication.getInstenc().addActivity(this);
	md5 = new MD5();
	finalHttp = new FinalHttp();
    }

    /**
     * 获取MD5实例
     * 
     * @return
     */
    public MD5 getMD5() {
	// Before onCreate this returns a new MD5 that is not stored, so each such call gets a
	// different object.
	return md5 != null ? md5 : new MD5();
    }

    /**
     * 获取网络操作对象
     * 
     * @return
     */
    public FinalHttp getFinalHttpInstance() {
	// Null until onCreate has run.
	return finalHttp;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void NetError() {

    }

    @Override
    public void sendGet(String netUrl) {
	finalHttp.get(netUrl, new AjaxCallBack<Object>() {
	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		// A null failure message shows no toast. The callback's own super.onFailure still runs in
		// either case.
		if (strMsg != null) {
		    loadError(strMsg);
		}
		super.onFailure(t, errorNo, strMsg);
	    }

	    @Override
	    public void onSuccess(Object obj) {
		super.onSuccess(obj);
		loadSuccess(obj);
	    }
	});
    }

    @Override
    public void sendGet(String netUrl, AjaxParams params) {
	finalHttp.get(netUrl, params, new AjaxCallBack<Object>() {
	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		if (strMsg != null) {
		    loadError(strMsg);
		}
		super.onFailure(t, errorNo, strMsg);
	    }

	    @Override
	    public void onSuccess(Object obj) {
		super.onSuccess(obj);
		loadSuccess(obj);
	    }
	});
    }

    @Override
    public void sendPost(String netUrl, AjaxParams params) {
	finalHttp.post(netUrl, params, new AjaxCallBack<Object>() {
	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		// errorNo 0 is shown as a timeout; other failures show their message.
		switch (errorNo) {
		case 0:
		    loadError(FinalContact.NET_BREAK_NOTICE);
		    break;
		default:
		    loadError(strMsg);
		    break;
		}
		super.onFailure(t, errorNo, strMsg);
	    }

	    @Override
	    public void onSuccess(Object obj) {
		super.onSuccess(obj);
		loadSuccess(obj);
	    }
	});
    }

    /**
     * Bypasses loadSuccess and loadError: every result goes only to the caller's callback.
     */
    @Override
    public void sendPost(String strUrl, AjaxParams params,
	    AjaxCallBack<? extends Object> callBack) {
	finalHttp.post(strUrl, params, callBack);
    }

    @Override
    public void loadError(String strError) {
	showLongToast(strError);
    }

    @Override
    public void loadSuccess(Object object) {
    }

    /**
     * 显示一个长Toast
     * 
     * @param string
     *            文本内容
     */
    protected void showLongToast(String string) {
	// Uses the application context, so the toast is tied to the app rather than to this activity.
	Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG)
	.show();
    }

    /**
     * 判断当前应用程序处于前台还是后台 true:前台 false:后台
     */
    public boolean isAppOnForeground() {

	// Scans the running processes for one whose name equals this package and whose importance is
	// IMPORTANCE_FOREGROUND. A null process list counts as background.
	ActivityManager activityManager = (ActivityManager) getApplicationContext()
		.getSystemService(Context.ACTIVITY_SERVICE);
	String packageName = getApplicationContext().getPackageName();

	List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
		.getRunningAppProcesses();
	if (appProcesses == null)
	    return false;

	for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	    if (appProcess.processName.equals(packageName)
		    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		return true;
	    }
	}

	return false;
    }

    @Override
    protected void onStop() {
	super.onStop();
	// onStop runs for each activity that leaves the screen. The flag is cleared only when no
	// process of this package is still foreground, so it stays set while the app itself remains in
	// front.
	if (!isAppOnForeground()) {
	    // app 进入后台
	    MyApplication.getInstenc().ISACTIVE = false;
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Any resumed activity sets the flag back to true, marking a return from the background.
	if (!MyApplication.getInstenc().ISACTIVE) {
	    // app 从后台唤醒，进入前台
	    MyApplication.getInstenc().ISACTIVE = true;
	}
    }
}
