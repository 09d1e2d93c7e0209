/*
 * Shows a version-update prompt. On create it sends the installed versionCode and member id to the
 * version endpoint, with an animation running until the reply. A reply with signal 2 and action
 * version.do fills the title and description and keeps the download URL; confirming then starts
 * and binds ApkDownloadService with that URL and finishes. Once bound, conn registers callback and
 * starts the binder; callback finishes the page on "finish" and forwards other results as integers
 * to mHandler. onDestroy unbinds, and stops the service if the binder reports a cancel.
 */
package com.peldetra.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.User;
import com.peldetra.service.ApkDownloadService;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.LogUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class IUpdateApkActivity extends BaseActivity {
	private TextView titleTv,desTv;
	private ImageView iv_route;
	private AnimationDrawable animationDrawable;
	private String url;
	/**
	 * Set from bindService's return value and by conn; onDestroy unbinds only while it is true.
	 */
	protected boolean isBinded;
	protected ApkDownloadService.DownloadBinder binder;
	private MyApplication app;
	private boolean isDestroy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i_update_apk_have_new);
		initViews();
		// loadApk starts animationDrawable, so initViews has to run first.
		loadApk();
	}

	private void initViews() {
		app = MyApplication.getInstenc();
		titleTv = (TextView) findViewById(R.id.i_update_apk_new_title_tv);
		desTv = (TextView) findViewById(R.id.i_update_apk_new_describe_tv);
		iv_route = (ImageView) findViewById(R.id.i_update_apk_new_route_iv);
		iv_route.setImageResource(R.drawable.i_progressbar);

		// The cast holds only if i_progressbar is an AnimationDrawable; otherwise it throws
		// ClassCastException here.
		animationDrawable = (AnimationDrawable) iv_route.getDrawable();
		// 确定、取消
		Button ensureBt = (Button) findViewById(R.id.i_update_apk_new_ensure_bt);
		Button cancelBt = (Button) findViewById(R.id.i_update_apk_new_cancel_bt);
		ensureBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// url is set only by a signal-2 reply, so confirming before or without one shows
				// the error toast.
				if(url == null || "".equals(url)){
					showLongToast("数据请求出错,请返回重试");
					return;
				}
				Intent it = new Intent(FinalContact.ACTION_SERVICE_ApkDownloadService);
				it.putExtra("url", url);
				// 隐式启动服务须指明包名
				it.setPackage(getPackageName());
				IUpdateApkActivity.this.startService(it);
				// 绑定成功即记下，马上结束时 onDestroy 也会解绑
				isBinded = bindService(it, conn, Context.BIND_AUTO_CREATE);
				finish();
			}
		});
		cancelBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void loadApk() {
		animationDrawable.start();
		AjaxParams params = new AjaxParams();
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			int currentVersionCode = info.versionCode;
			LogUtil.i("版本号:" + currentVersionCode);
			params.put("member_id", new User(this).getUid());
			params.put("version", currentVersionCode + "");
			sendPost(FinalContact.URL_VERSION, params);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("------------版本更新---------" + object.toString());
		try {
			JSONObject json = new JSONObject(object.toString());
			int signal = json.getInt("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			// The animation stops and the spinner hides for any parsed version reply, whatever the
			// signal.
			animationDrawable.stop();
			iv_route.setVisibility(View.GONE);
			// 已经是最新版本
			if (FinalContact.SIGNAL == signal && "version.do".equals(action)) {
		
			} else if (2 == signal && "version.do".equals(action)) { // 有新版本，请更新
				String versionName = json.getString("versionName");
				int version = json.getInt("version");
				String info = json.getString("changeLog");
				url = json.getString("downloadUrl");
				
				showContent(info,msg);
			}
		} catch (JSONException e) {
			HandleException.handleException(e);
		}
		
	}

	private void showContent(String info,String msg) {
		titleTv.setText(msg);
		desTv.setText(info);
		
	}
	
	public interface ICallbackResult {
		public void OnBackResult(Object result);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Starts and rebinds the service with an explicit class intent only when isDestroy is true
		// and the application reports a download in progress.
		if(isDestroy && app.isDownload()){
			Intent intent1 = new Intent(this, ApkDownloadService.class);
			startService(intent1);
			isBinded = bindService(intent1, conn, Context.BIND_AUTO_CREATE);
		}
		System.out.println(" notification  onNewIntent");
	}
	@Override
	protected void onResume() {
		super.onResume();
	};
	@Override
	protected void onStop() {
		super.onStop();
		isDestroy = false;
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(animationDrawable != null){
			animationDrawable.stop();
		}
		if(isBinded){
			unbindService(conn);
		}
		// A started service outlives unbinding, so it is stopped here only when the binder exists
		// and reports a cancel.
		if(binder!=null&&binder.isCanceled()){
			Intent intent1 = new Intent(this, ApkDownloadService.class);
			stopService(intent1);
		}
	}

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Assumes the service's onBind returns a DownloadBinder; any other binder type throws
			// ClassCastException.
			binder = (ApkDownloadService.DownloadBinder) service;
			isBinded = true;
			// The callback is registered before start so that results produced by the download
			// reach this page.
			binder.addCallback(callback);
			binder.start();
		}
	};

	private ICallbackResult callback = new ICallbackResult() {

		@Override
		public void OnBackResult(Object result) {
			if ("finish".equals(result)) {
				finish();
			} else {
				// Any result other than "finish" must be an Integer, or this cast throws
				// ClassCastException.
				int i = (Integer) result;
				mHandler.sendEmptyMessage(i);
			}

		}
	};
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}

	};

}
