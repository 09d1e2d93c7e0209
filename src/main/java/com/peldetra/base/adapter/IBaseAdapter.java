package com.peldetra.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 列表适配器的基类
 */
public abstract class IBaseAdapter extends BaseAdapter {
	protected Context context;

	public IBaseAdapter(Context context) {
		this.context = context;
	}
}
