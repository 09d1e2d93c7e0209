/*
 * Shows the home screen: a pull-to-refresh list with an auto-scrolling ad pager as its header. On
 * start, a cached copy of the last home reply is shown if there is one; otherwise a pull-down
 * refresh is started, and onPullDownToRefresh calls loadData. A successful reply is stored as the
 * new cache, then the same typeList and adList arrays fill the list adapter and the ad pager.
 * addSource can run twice, once from the cache and once from the network, and each run sets a new
 * pager adapter and page listener.
 */
package com.peldetra.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldetra.adapter.IHomePageAdapter;
import com.peldetra.adver.ImagePagerAdapter;
import com.peldetra.adver.ListUtils;
import com.peldetra.base.BaseFragment;
import com.peldetra.custom.ui.AutoScrollViewPager;
import com.peldetra.custom.ui.PullToRefreshBase;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.model.HPageListItemEntity;
import com.peldetra.model.HPageNewsPicEntity;
import com.peldetra.model.HomePageInfo;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LogUtil;
import com.peldetra.util.SPFUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class IHomePageFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	// 适配器
	private IHomePageAdapter adapter;
	// view
	private View mainView;
	// 下拉刷新控件
	private PullToRefreshListView pullToRefreshListView;
	// 上下文及布局管理器
	private FragmentActivity mContext;
	/**
	 * This inflater is kept from onCreateView because adHeaderView uses it later, during
	 * onActivityCreated.
	 */
	private LayoutInflater layoutInflater;
	// 获取下一页标识
	private boolean isNextPage = true;
	// 是否是加载第一页
	private boolean isLoadingStart = true;
	// 当前页
	private int pageNumber = 1;

	// 用来当圆点指示
	private List<View> dots;
	// headerView
	private View headerView;
	// 广告控件
	private AutoScrollViewPager viewPager;
	// 当前广告
	private int currentItem = 0;

	// 默认图片
	private ImageView defaultImg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		layoutInflater = inflater;
		mainView = inflater.inflate(R.layout.i_home_page_fragment, container,
				false);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because both branches below use pullToRefreshListView and the
		// adapter it creates.
		initView(getView());
		String result = new HomePageInfo(getActivity()).getHomePageInfo();
		if (TextUtils.isEmpty(result)) {
			// With no cached copy, a pull-down refresh is started through the list control after a
			// 500 ms delay.
			pullToRefreshListView.doPullRefreshing(true, 500);
		} else {
			getHomePageInfoFromSave(result);
		}
	}

	/**
	 * The cached path parses the same arrays as loadSuccess but neither rewrites the cache nor
	 * touches the refresh state. A parse error is only passed to HandleException.
	 */
	private void getHomePageInfoFromSave(String result) {

		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonAry = json.getJSONArray("typeList");
			JSONArray jsonAds = json.getJSONArray("adList");
			List<HPageListItemEntity> items = JsonParse
					.parseHomePageItem(jsonAry);
			ArrayList<HPageNewsPicEntity> ads = JsonParse
					.parseHomePageAds(jsonAds);
			adapter.updateAdapter(items);
			addSource(ads);
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	private void initView(View view) {

		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.i_home_page_listview);

		// The header is added before setAdapter is called below, because older ListView versions
		// refuse addHeaderView once an adapter is set.
		adHeaderView();
		
		adapter = new IHomePageAdapter(getActivity());

		// Pull-up and scroll loading are turned off, so the list refreshes only by pulling down.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil
				.getHomeReTime(getActivity()));
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setHasMoreData(false);

		pullToRefreshListView.getRefreshableView().setAdapter(adapter);
		pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
		pullToRefreshListView.getRefreshableView().setSelector(
				R.drawable.i_transparent);

		pullToRefreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.i_transparent));
		// The divider drawable is transparent, so this 1-pixel divider shows only as a gap between
		// rows.
		pullToRefreshListView.getRefreshableView().setDividerHeight(1);
		pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(
				false);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

					}
				});
	}

	public void adHeaderView() {

		headerView = layoutInflater.inflate(R.layout.i_home_page_adver_view,
				null);
		initHeaderView(headerView);
		pullToRefreshListView.getRefreshableView().addHeaderView(headerView);
	}

	private void initHeaderView(View headerView) {
		viewPager = (AutoScrollViewPager) headerView
				.findViewById(R.id.addver_view_pager);
		defaultImg = (ImageView) headerView
				.findViewById(R.id.addver_view_pager_default_img);
	}

	/**
	 * 添加广告
	 * */
	private void addSource(ArrayList<HPageNewsPicEntity> imageIdList)
			throws Exception {
		viewPager.setVisibility(View.VISIBLE);

		// Exactly four dot views exist in the header layout, whatever the number of ads.
		dots = new ArrayList<View>();
		dots.add(headerView.findViewById(R.id.v_dot0));
		dots.add(headerView.findViewById(R.id.v_dot1));
		dots.add(headerView.findViewById(R.id.v_dot2));
		dots.add(headerView.findViewById(R.id.v_dot3));


		// All dots are reset to the normal look. A dot is focused only when onPageSelected runs.
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(
					R.drawable.i_home_page_adver_dot_normal);
		}

		// setInfiniteLoop lets the pager scroll past the last ad and wrap around.
		viewPager.setAdapter(new ImagePagerAdapter(mContext, imageIdList)
				.setInfiniteLoop(true));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(
				imageIdList));

		viewPager.setInterval(3 * 1000);
		// Next the pager jumps close to Integer.MAX_VALUE / 2, at a position that is a whole
		// multiple of the ad count, so it starts on ad 0. With 4 ads: 1073741823 % 4 = 3, so the
		// start is 1073741820.
		viewPager.startAutoScroll();

		// 从中间位置开始，便于左右无限滑动
		viewPager.setCurrentItem(Integer.MAX_VALUE / 2
				- Integer.MAX_VALUE / 2 % ListUtils.getSize(imageIdList));

	}

	/**
	 * 广告页切换时更新圆点指示
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * oldPosition holds the ad index whose dot is focused now, so the next page change can
		 * reset that dot.
		 */
		private int oldPosition = 0;
		private ArrayList<HPageNewsPicEntity> imageIdList = new ArrayList<HPageNewsPicEntity>();


		public MyOnPageChangeListener(ArrayList<HPageNewsPicEntity> imageIdList) {
			this.imageIdList = imageIdList;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The raw pager position is reduced to an ad index. dots holds exactly four views, so
			// an ad from the fifth on lights no dot.
			currentItem = position % ListUtils.getSize(imageIdList);
			if (oldPosition < dots.size()) {
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.i_home_page_adver_dot_normal);
			}
			if (currentItem < dots.size()) {
				dots.get(currentItem).setBackgroundResource(
						R.drawable.i_home_page_adver_dot_focused);
			}
			// The ad index is stored, not the raw position. With 4 ads, position 1073741825 gives
			// 1, so dot 1 is focused and the next change resets it.
			oldPosition = position % ListUtils.getSize(imageIdList);
		}

	}

	protected void loadData() {
		try {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			// The home request has no parameters of its own; it sends only what
			// getMD5().putParParams adds to the empty map.
			sendPost(FinalContact.URL_HOME_PAGE, getMD5()
					.putParParams(paramsMap));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	@Override
	public void loadError(String strError) {
		super.loadError(strError);
		// On error the refresh animations still have to be ended, or the header would keep
		// spinning.
		setPullListViewLoadOver(isNextPage);
	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("homepage返回数据: -------------------------------"
				+ object.toString());
		try {
			JSONObject json = new JSONObject(object.toString());
			int signal = json.getInt("signal");

			String msg = json.getString("msg");

			String action = json.getString("action");
			if (FinalContact.SIGNAL == signal && "homePage.do".equals(action)) {

				// The full reply is cached before it is parsed, so on the next start
				// onActivityCreated shows it without a request.
				new HomePageInfo(MyApplication.getInstenc())
						.setHomePageInfo(json.toString());
				JSONArray jsonAry = json.getJSONArray("typeList");
				JSONArray jsonAds = json.getJSONArray("adList");
				List<HPageListItemEntity> items = JsonParse
						.parseHomePageItem(jsonAry);
				ArrayList<HPageNewsPicEntity> ads = JsonParse
						.parseHomePageAds(jsonAds);

				// Refreshing is ended before the views are filled. If parsing or addSource throws,
				// the catch ends it again, so the list is never left refreshing.
				setPullListViewLoadOver(isNextPage);
				adapter.updateAdapter(items);
				addSource(ads);

			} else {
				setPullListViewLoadOver(isNextPage);
				showLongToast(msg);
			}
		} catch (Exception e) {
			setPullListViewLoadOver(isNextPage);
			HandleException.handleException(e);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Each pull-down marks a first-page load and sends the single home request.
		isLoadingStart = true;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNumber++;
		isLoadingStart = false;
	}

	/**
	 * 设置上下拉刷新数据加载完成后的操作
	 * 
	 * @param isNext
	 *            : 是否有下一页（未使用）
	 */
	public void setPullListViewLoadOver(boolean isNext) {
		// Both refresh directions are completed and no more data is reported every time, whatever
		// the isNext value. The label is reread through the application context.
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setHasMoreData(false);
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil
				.getHomeReTime(MyApplication.getInstenc()));
	}

}
