package com.peldetra.custom.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 装载Fragment的TabHost：每个标签对应一个Fragment，显示在 containerId 的容器里
 */
public class IFragmentTabHost extends TabHost {

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager manager;
	private int containerId;
	private TabInfo lastTab;

	private static final class TabInfo {
		String tag;
		Class<?> clss;
		Bundle args;
		Fragment fragment;
	}

	public IFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 布局里要有 @android:id/tabs 和 @android:id/tabcontent */
	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		this.context = context;
		this.manager = manager;
		this.containerId = containerId;
	}

	/** 添加标签及其Fragment */
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		TabInfo info = new TabInfo();
		info.tag = tabSpec.getTag();
		info.clss = clss;
		info.args = args;
		// 界面重建时先分离恢复出来的Fragment
		info.fragment = manager.findFragmentByTag(info.tag);
		if (null != info.fragment && !info.fragment.isDetached()) {
			manager.beginTransaction().detach(info.fragment).commit();
		}
		tabs.add(info);
		addTab(tabSpec);
	}

	/** 切换标签时显示对应的Fragment */
	public class MyOnTabChangeLisionner implements OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {
			TabInfo newTab = null;
			for (TabInfo info : tabs) {
				if (info.tag.equals(tabId)) {
					newTab = info;
				}
			}
			if (null == newTab || lastTab == newTab) {
				return;
			}
			FragmentTransaction ft = manager.beginTransaction();
			if (null != lastTab && null != lastTab.fragment) {
				ft.detach(lastTab.fragment);
			}
			if (null == newTab.fragment) {
				newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
				ft.add(containerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			lastTab = newTab;
			ft.commit();
		}
	}
}
