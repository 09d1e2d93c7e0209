/*
 * Hosts three bottom tabs, "a", "b" and "c", which are backed by IHomePageFragment, IMineFragment
 * and IMoreFragment inside an IFragmentTabHost. Every tab change passes through a listener that
 * records the tab's index in a two-entry history. Opening "b" without a stored public key starts
 * the login screen instead of switching tabs. onActivityResult then completes each flow: a
 * successful login replays "b", a cancelled login restores the older history entry, and the
 * account-center results either open the account center or return to tab 0.
 */
package com.peldetra.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.peldetra.custom.ui.IFragmentTabHost;
import com.peldetra.model.User;
import com.peldetra.ui.activity.IAccountCenterActivity;
import com.peldetra.ui.activity.IHomePageFragment;
import com.peldetra.ui.activity.ILoginActivity;
import com.peldetra.ui.activity.IMineFragment;
import com.peldetra.ui.activity.IMoreFragment;
import com.peldetra.ui.activity.R;
import com.peldetra.util.FinalContact;

import java.util.ArrayList;
import java.util.List;

public class IHomeTabActivity extends BaseActivity {
	TextView tab1, tab2, tab3;
	private int currentIndex;
	IFragmentTabHost.MyOnTabChangeLisionner tabChangeListener;
	private List<Integer> list = new ArrayList<Integer>();
	private IFragmentTabHost tabHost;
	private LayoutInflater mInflater;
	private Bundle savedState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedState = savedInstanceState;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i_home_tabhost);
		initTab();
	}

	/**
	 * 初始化底部装载的Fragment
	 */
	private void initTab() {
		mInflater = LayoutInflater.from(this);
		tabHost = (IFragmentTabHost) findViewById(R.id.tabhost_tab);
		// setup must run before addTab, and the tab fragments are placed in the realtabcontent
		// container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// The listener is an inner instance of the host. Only the call to super.onTabChanged hands
		// the change on to the host's own handling, and the login branch skips that call.
		tabChangeListener = tabHost.new MyOnTabChangeLisionner() {
			@Override
			public void onTabChanged(String tabId) {
				// 存储标签
				saveCurrentIndex(tabId);
				if ("b".equals(tabId)) {
					// 未登录时先跳转到登录界面
					if (TextUtils.isEmpty(new User(IHomeTabActivity.this).getPublicKey())) {
						Intent intent = new Intent(IHomeTabActivity.this, ILoginActivity.class);
						// Request code LOGIN_FROM_MINE is handled in onActivityResult: OK replays "b",
						// cancel restores the previous tab.
						intent.putExtra("fromboot", FinalContact.LOGIN_FROM_MINE);
						startActivityForResult(intent, FinalContact.LOGIN_FROM_MINE);
						overridePendingTransition(android.R.anim.fade_in,
								R.anim.fade_out);
					} else {
						super.onTabChanged(tabId);
					}
				} else {
					super.onTabChanged(tabId);
				}
			}
		};
		// 为tabHost添加监听事件
		tabHost.setOnTabChangedListener(tabChangeListener);

		// These ids must match the strings tested in the listener and in saveCurrentIndex.
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("a").setIndicator(
				creatTabItemView(1));
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("b").setIndicator(
				creatTabItemView(2));
		TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("c").setIndicator(
				creatTabItemView(3));
		// 添加到Tabhost上面
		tabHost.addTab(tabSpec1, IHomePageFragment.class, null);
		tabHost.addTab(tabSpec2, IMineFragment.class, null);
		tabHost.addTab(tabSpec3, IMoreFragment.class, null);
	}

	/** 存储当前界面以及前一个界面的位置 */
	protected void saveCurrentIndex(String tabId) {
		if ("a".equals(tabId)) {
			currentIndex = 0;
		}
		if ("b".equals(tabId)) {
			currentIndex = 1;
		}
		if ("c".equals(tabId)) {
			currentIndex = 2;
		}
		// 主要存储的是上一次的位置
		if (list.size() == 2) {
			list.remove(0);
		}
		list.add(currentIndex);
	}

	/**
	 * 将底部标签的状态设置为false
	 */
	public void clearTabSelection() {
		// Relies on all three TextViews, which are captured in creatTabItemView during initTab.
		tab1.setSelected(false);
		tab2.setSelected(false);
		tab3.setSelected(false);
	}

	/**
	 * 底部标签的布局设置
	 * 
	 * @param index
	 * @return
	 */
	private View creatTabItemView(int index) {
		View view;
		switch (index) {
		case 1:
			view = mInflater.inflate(R.layout.i_tab1, null);
			tab1 = (TextView) view.findViewById(R.id.id_tab_first);
			break;
		case 2:
			view = mInflater.inflate(R.layout.i_tab2, null);
			tab2 = (TextView) view.findViewById(R.id.id_tab_second);
			break;
		case 3:
			view = mInflater.inflate(R.layout.i_tab3, null);
			tab3 = (TextView) view.findViewById(R.id.id_tab_third);
			break;
		// Any index other than 1 to 3 gets the first layout but assigns no tab field.
		default:
			view = mInflater.inflate(R.layout.i_tab1, null);
			break;
		}
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FinalContact.EXIT_APP) {
			if (RESULT_OK == resultCode) {
				// View.post defers the tab switch until the current message on the UI thread has
				// finished.
				tabHost.post(new Runnable() {

					@Override
					public void run() {
						tabHost.setCurrentTab(0);
					}
				});

			}
		} else if (requestCode == FinalContact.LOGIN_FROM_ACCOUNT_CENTER) {
			if (RESULT_OK == resultCode) {
				Intent intent = new Intent(this, IAccountCenterActivity.class);
				intent.putExtra("exitapp", FinalContact.EXIT_APP);
				// A successful LOGIN_FROM_ACCOUNT_CENTER result chains into the account center with
				// EXIT_APP; EXIT_APP OK then returns to tab 0.
				startActivityForResult(intent, FinalContact.EXIT_APP);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		} else if (requestCode == FinalContact.LOGIN_FROM_MINE) {
			if (RESULT_OK == resultCode) {// 登录成功自动跳到"b"标签
				tabHost.post(new Runnable() {

					@Override
					public void run() {
						// Calling the listener directly repeats its whole path: it records "b" in
						// the history again and checks the key again.
						tabChangeListener.onTabChanged("b");
						clearTabSelection();
						tab2.setSelected(true);
					}
				});

			} else if (RESULT_CANCELED == resultCode) {// 登录取消自动调到上一个界面
				tabHost.post(new Runnable() {

					@Override
					public void run() {
						clearTabSelection();
						setTextViewColor();
					}
				});
			}
		}
	}

	/**
	 * 设置标签颜色
	 */
	protected void setTextViewColor() {
		// The cancelled "b" attempt is already the newest entry, so entry 0 is the tab shown
		// before it. For example, tapping b while on c gives [2, 1], and cancelling returns to
		// index 2.
		int index = list.get(0);
		tabHost.setCurrentTab(index);
		// Any index outside 0 to 2 switches the tab but marks no label as selected.
		switch (index) {
		case 0:
			tab1.setSelected(true);
			break;
		case 1:
			tab2.setSelected(true);
			break;
		case 2:
			tab3.setSelected(true);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
