/*
 * Shows a pull-to-refresh list of entries for one tender id passed in the intent, filled by a POST
 * to FinalContact.URL_FENGKONG_MEASURE. onCreate builds the title bar and the list, then starts a
 * pull-down refresh. onPullDownToRefresh marks a fresh load and calls loadData, which posts
 * tender_id. loadSuccess parses the reply, replaces or appends entries according to
 * isLoadingStart, and ends the refresh state through setPullListViewLoadOver on every path inside
 * its try block. The items list and the isLoadingStart flag are shared between the refresh
 * callbacks and the reply handler.
 */
package com.peldetra.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetra.adapter.ICustomTwoTextViewAdapter;
import com.peldetra.base.BaseActivity;
import com.peldetra.custom.ui.PullToRefreshBase;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.model.XiangmuEntity;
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

public class IFengKongActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView pullToRefreshListView;// 下拉刷新
	/**
	 * Backing list handed to the adapter after each accepted reply; it is cleared and refilled on
	 * a fresh load and appended to otherwise.
	 */
	private List<XiangmuEntity> items = new ArrayList<XiangmuEntity>();
	private ICustomTwoTextViewAdapter adapter;
	/**
	 * Passed as the has-more-data flag each time loading completes; it starts true.
	 */
	private boolean isNextPage = true;
	/**
	 * True for pull-down loads, which replace the list, and false after a pull-up, which appends;
	 * loadSuccess reads it to decide how to merge the reply.
	 */
	private boolean isLoadingStart = true;
	private int tenderId;
	private ImageView back;
	private TextView titleTv;
	private LinearLayout topLl;
	private TextView functionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.i_xiangmu_describe);
		// A missing extra yields -1, which loadData still sends as the string "-1".
		tenderId = this.getIntent().getIntExtra("tenderId", -1);
		this.initActionBarView();
		this.initViews();
		// initViews must run first, because it creates the list view used here and registers this
		// activity as the refresh listener.
		this.pullToRefreshListView.doPullRefreshing(true, 500);

	}

	/**
	 * 控件初始化
	 */
	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	private void initViews() {

		this.pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.i_xiangmu_describe_refreshlistview);
		adapter = new ICustomTwoTextViewAdapter(this);

		/*************** 刷新设置 *****************/
		this.pullToRefreshListView.setPullLoadEnabled(false);
		this.pullToRefreshListView.setScrollLoadEnabled(false);
		// 显示上拉刷新和下拉刷新lastupadate标识
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(this));

		// 设置刷新监听事件
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.getRefreshableView().setAdapter(this.adapter);
		pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
		pullToRefreshListView.getRefreshableView().setSelector(
				R.drawable.i_transparent);
		pullToRefreshListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.i_transparent));
		pullToRefreshListView.getRefreshableView().setDividerHeight(1);
		pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(
				false);
	}

	public void initActionBarView() {
		topLl = (LinearLayout) this.findViewById(R.id.i_xiangmu_describe_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(this.getResources().getString(R.string.i_fengkong_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
		// The title-bar text starts the same delayed pull-down refresh as onCreate, so it reloads
		// and replaces the list.
		functionTv.setText("刷新");
		functionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pullToRefreshListView.doPullRefreshing(true, 500);
			}
		});
	}

	protected void loadData() {
		try {
			HashMap<String, String> sortMap = new HashMap<String, String>();
			// tender_id is sent as a decimal string, so a tenderId of 42 becomes "42".
			sortMap.put("tender_id", tenderId + "");
			sendPost(FinalContact.URL_FENGKONG_MEASURE,
					this.getMD5().putParParams(sortMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("风控措施返回数据: -------------------------------" + object.toString());
		try {
			JSONObject json = new JSONObject(object.toString());
			int signal = json.getInt("signal");// 成功信号联网成功标示依据
			String msg = json.getString("msg");
			String action = json.getString("action");
			// The reply is accepted only when both the success signal and the expected action name
			// match; otherwise the server msg is shown as a toast. A missing signal, msg or action
			// key throws and goes to the catch block.
			if (FinalContact.SIGNAL == signal && "riskControl.do".equals(action)) {
				JSONArray dataObj = json.getJSONArray("data");
				List<XiangmuEntity> entities = JsonParse
						.parseXiangmuDesc(dataObj);
				// Example: with 3 items shown, a fresh load returning 2 leaves 2 and records the
				// current time for the label, while an append load returning 2 leaves 5.
				if (this.isLoadingStart) {
					this.items.clear();
					this.items.addAll(entities);
					SPFUtil.savehomeRefrashTime(
							MyApplication.getInstenc(),
							System.currentTimeMillis());
				} else {
					this.items.addAll(entities);
				}
				// The refresh state is ended before the adapter receives the merged list.
				this.setPullListViewLoadOver(isNextPage);
				adapter.updateAdapter(items);
			} else {
				this.setPullListViewLoadOver(isNextPage);
				this.showLongToast(msg);
				
			}

		} catch (Exception e) {
			// Finishing the refresh here as well keeps a parse failure from leaving the pull-down
			// indicator spinning.
			this.setPullListViewLoadOver(isNextPage);
			HandleException.handleException(e);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.isLoadingStart = true;
		this.loadData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.isLoadingStart = false;

	}

	/**
	 * Ends both pull directions, sets whether more data exists and rereads the saved refresh time,
	 * so the label reflects a save made just before in loadSuccess.
	 */
	public void setPullListViewLoadOver(boolean isNext) {
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setHasMoreData(isNext);
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil
				.getHomeReTime(MyApplication.getInstenc()));
	}

}
