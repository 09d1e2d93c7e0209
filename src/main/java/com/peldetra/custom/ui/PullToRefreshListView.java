package com.peldetra.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetra.ui.activity.R;

/**
 * 下拉刷新、滚动到底加载更多的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private ListView mListView;
	// 加载更多的底部
	private View mLoadFooter;
	private boolean mScrollLoadEnabled;
	private boolean mHasMoreData = true;
	private boolean mPullLoading;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = getRefreshableView();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停在或滑到最后一项时加载下一页
				if (mScrollLoadEnabled && mHasMoreData && !mPullLoading && !isPullRefreshing()
						&& scrollState != SCROLL_STATE_TOUCH_SCROLL
						&& view.getLastVisiblePosition() >= view.getCount() - 1) {
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		View first = mListView.getChildAt(0);
		return null == first || (mListView.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
	}

	/** 滚动到底时自动加载更多 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
		if (scrollLoadEnabled && null == mLoadFooter) {
			mLoadFooter = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_load_footer, mListView, false);
			mListView.addFooterView(mLoadFooter, null, false);
			updateFooter();
		}
	}

	/** 是否还有下一页 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		updateFooter();
	}

	/** 加载更多完成 */
	public void onPullUpRefreshComplete() {
		mPullLoading = false;
		updateFooter();
	}

	private void startLoading() {
		mPullLoading = true;
		updateFooter();
		if (null != mRefreshListener) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** 底部：加载中显示进度，没有更多时显示提示，否则隐藏 */
	private void updateFooter() {
		if (null == mLoadFooter) {
			return;
		}
		mLoadFooter.findViewById(R.id.pull_to_load_footer_content).setVisibility(
				mPullLoading || !mHasMoreData ? View.VISIBLE : View.GONE);
		mLoadFooter.findViewById(R.id.pull_to_load_footer_progressbar).setVisibility(
				mPullLoading ? View.VISIBLE : View.GONE);
		((TextView) mLoadFooter.findViewById(R.id.pull_to_load_footer_hint_textview)).setText(
				mPullLoading ? R.string.pull_to_refresh_refreshing_label : R.string.pushmsg_center_no_more_msg);
	}
}
