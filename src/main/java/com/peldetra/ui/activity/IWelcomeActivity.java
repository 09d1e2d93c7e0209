/*
 * Shows the welcome layout for three seconds and then sends the user on: to the gesture unlock
 * screen when a pattern is saved, otherwise to the home tabs. The home page request is sent in
 * onCreate. The version request is sent only when the timer fires, just before the screen closes.
 * Replies to both reach loadSuccess, which tells them apart by their action field and then stores
 * the result or opens the update screen.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.HomePageInfo;
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @function 欢迎进入界面自动关闭
 */
public class IWelcomeActivity extends BaseActivity {

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may start
	 * activities; the timer thread only posts the message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			//有属于自己的手势密码，就进入手势解锁界面，否则进入首页.
			if (MyApplication.getInstenc().getLockPatternUtils()
					.savedPatternExists()) {
				Intent intent = new Intent(
						FinalContact.ACTION_ACTIVITY_IUnlockGesturePasswordActivity);
				intent.putExtra("isFromAccountCenter", false);
				startActivity(intent);
			} else {
				final Intent in = new Intent(FinalContact.ACTION_ACTIVITY_IHomeTabActivity);
				startActivity(in);
			}
			// The version check is sent after the next screen has started, and finish follows at
			// once, so the welcome screen closes whether or not a reply has come.
			loadData();
			finish();
		}

	};

	public void loadHomeData() {
		try {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			sendPost(FinalContact.URL_HOME_PAGE,
					getMD5().putParParams(paramsMap));
		} catch (Exception e) {
			HandleException.handleException(e);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_welcome);
		loadHomeData();
		// Waits 3000 ms off the main thread. If the sleep throws, the exception goes to
		// HandleException, no message is sent, and the welcome screen stays open.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(3000);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					HandleException.handleException(e);
				}
			}
		}.start();
	}

	private void loadData() {
		try {
			PackageManager manager = MyApplication.getInstenc().getPackageManager();
			PackageInfo info = manager.getPackageInfo(MyApplication.getInstenc().getPackageName(), 0);
			int currentVersionCode = info.versionCode;
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("version", currentVersionCode + "");//内部版本号
			sendPost(FinalContact.URL_VERSION, getMD5().putParParams(paramsMap));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------版本数据----------" + object.toString());
		try {
			JSONObject json = new JSONObject(object.toString());
			if (json != null) {
				int signal = json.getInt("signal");
				String msg = json.getString("msg");
				String action = json.getString("action");
				// A FinalContact.SIGNAL version reply only stores the signal; signal 2 also stores
				// it and opens the update screen.
				if (FinalContact.SIGNAL == signal && "version.do".equals(action)) {
					new User(getApplicationContext()).setVersionSignal(signal);
				}
				if (2 == signal && "version.do".equals(action)) {
					new User(getApplicationContext()).setVersionSignal(signal);
					Intent it = new Intent(FinalContact.ACTION_ACTIVITY_IUpdateApkActivity);
					// NEW_TASK is required because the update screen is started from the
					// application context, not from this activity.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getInstenc().startActivity(it);
				}
				if (FinalContact.SIGNAL == signal && "homePage.do".equals(action)) {
					new HomePageInfo(getApplicationContext()).setHomePageInfo(json.toString());
				}
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
}
