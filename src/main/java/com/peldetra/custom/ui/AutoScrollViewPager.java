package com.peldetra.custom.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 每隔 interval 毫秒自动翻到下一页的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval;
	private boolean isAutoScroll;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			int count = null == getAdapter() ? 0 : getAdapter().getCount();
			if (count > 0) {
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 翻页间隔，毫秒 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** 开始自动翻页，重复调用不会叠加 */
	public void startAutoScroll() {
		isAutoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	// 离开窗口时暂停（列表头部滑出屏幕或界面销毁），回来后继续
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
