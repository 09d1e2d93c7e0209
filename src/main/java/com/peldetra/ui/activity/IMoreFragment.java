/*
 * Inflates the layout and, once the host activity exists, fills its list with an IMoreAdapter
 * built on that activity.
 */
package com.peldetra.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peldetra.adapter.IMoreAdapter;
import com.peldetra.base.BaseFragment;

/**
 * More fragment
 * 
 */
public class IMoreFragment extends BaseFragment {
	private FragmentActivity mContext;
	private View mainView;
	private LayoutInflater layoutInflater;
	private ListView lv;
	private IMoreAdapter moreAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.mContext = getActivity();
		this.layoutInflater = inflater;
		mainView = inflater.inflate(R.layout.i_more_fragment, container, false);
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so getView returns the inflated layout.
		initView(getView());// 加载布局控件
	}

	/**
	 * 初始化 view 成员
	 */
	private void initView(View view) {
		lv = (ListView)view.findViewById(R.id.i_more_fragment_lv);
		// A cache color hint of 0 is transparent, so the list draws no solid background while
		// scrolling.
		lv.setCacheColorHint(0);
		moreAdapter = new IMoreAdapter(getActivity());
		lv.setAdapter(moreAdapter);
	}
	
}
