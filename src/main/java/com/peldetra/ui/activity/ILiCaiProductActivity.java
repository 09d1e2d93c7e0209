/*
 * Lists the products of one category page by page in a pull-to-refresh list, and opens the detail
 * screen for a tapped item. The category id and title come from the intent. Pull-down refresh
 * restarts from page 1 and scroll loading asks for the next page, and both go through loadNetData.
 * loadSuccess replaces or extends list depending on isLoadingStart, hands it to the adapter, and
 * ends the refresh state through setPullListViewLoadOver, which also sets whether more pages can
 * load.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetra.adapter.ILiCaiProductAdapter;
import com.peldetra.base.BaseActivity;
import com.peldetra.custom.ui.PullToRefreshBase;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.model.LiCaiItemEntity;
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

public class ILiCaiProductActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	//最上边
	private LinearLayout topLl;
	private ImageView back;
	private TextView titleTv, functionTv;
	
	private PullToRefreshListView pullToRefreshListView;
	private ILiCaiProductAdapter adapter;
	private List<LiCaiItemEntity> list = new ArrayList<LiCaiItemEntity>();
	private String tenderName;
	private int tenderId;
	/**
	 * Current 1-based page: the last page that arrived. A scroll load asks for p + 1.
	 */
	private int p = 1;
	/**
	 * False once the server reports the current page as the last one; this value is passed to
	 * setHasMoreData.
	 */
	private boolean isNextPage = true;
	/**
	 * True for a pull-down refresh, whose reply replaces the list; false for a scroll load, whose
	 * reply is appended.
	 */
	private boolean isLoadingStart = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_licai_product);
		tenderId = getIntent().getIntExtra("tenderId", -1);
		tenderName = getIntent().getStringExtra("tenderName");
		initActionBarView();
		initViews();
		// loadNetData is called only from the refresh callbacks, so the first page depends on the
		// refresh started here.
		pullToRefreshListView.doPullRefreshing(true, 500);
	}
	private void initViews() {
		adapter = new ILiCaiProductAdapter(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.i_licai_product_lv);
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(this));
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setHasMoreData(true);
		pullToRefreshListView.getRefreshableView().setAdapter(adapter);
		pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
		pullToRefreshListView.getRefreshableView().setSelector(R.drawable.i_transparent);
		pullToRefreshListView.getRefreshableView().setDividerHeight(1);
		pullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.i_transparent));
		pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(false);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ILiCaiProductActivity.this, ILiCaiDetailActivity.class);
				// The tapped item's tender id becomes the detail screen's tenderId extra.
				int itemId = adapter.getItem(position).getTenderId();
				intent.putExtra("tenderId", itemId);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	private void loadNetData(int p) {
		try {
			HashMap<String, String> sortMap = new HashMap<String, String>();
			// The category id is sent as type, together with page p and page size PP.
			sortMap.put("type", tenderId + "");
			sortMap.put("p", p + "");
			sortMap.put("pp", FinalContact.PP + "");
			sendPost(FinalContact.URL_TENDER_LIST, getMD5().putParParams(sortMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 加载actionbar
	 */
	public void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_licai_product_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(tenderName);
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------理财产品列表----------" + object.toString());
		try {
			JSONObject json = new JSONObject(object.toString());
			if (null != json) {
				int signal = json.getInt("signal");
				String msg = json.getString("msg");
				String action = json.getString("action");
				if (FinalContact.SIGNAL == signal && "tenderList.do".equals(action)) {
					// For example, p 3 with lastP 3 gives false, so false is passed to
					// setHasMoreData; p 2 with lastP 3 keeps it true.
					isNextPage = (json.getInt("p") == json.getInt("lastP")) ? false : true;
					// p counts only pages that arrived, so a failed page is asked for again.
					p = json.getInt("p");
					JSONArray dataObj = json.getJSONArray("data");
					List<LiCaiItemEntity> licaiList = JsonParse.parseLiCaiList(dataObj);
					if (isLoadingStart) {
						if (0 == licaiList.size()) {
							showLongToast("暂时没有数据");
						}
						list.clear();
						list.addAll(licaiList);
						// The refresh time is saved only after a first-page load, and
						// setPullListViewLoadOver reads it back for the last-updated label.
						SPFUtil.savehomeRefrashTime(MyApplication.getInstenc(), System.currentTimeMillis());
					} else {
						list.addAll(licaiList);
					}
					setPullListViewLoadOver(isNextPage);
					adapter.updateAdapter(list);
				}else{
					// A failed reply keeps the previous isNextPage and leaves list untouched.
					setPullListViewLoadOver(isNextPage);
					showLongToast(msg);
				}
			}
		} catch (Exception e) {
			setPullListViewLoadOver(isNextPage);
			HandleException.handleException(e);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		p = 1;
		isLoadingStart = true;
		loadNetData(p);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isLoadingStart = false;
		loadNetData(p + 1);
	}
	/**
	 * Ends both refresh states, whichever one was running, then updates the more-data flag and the
	 * last-updated label.
	 */
	public void setPullListViewLoadOver(boolean isNextPage) {
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setHasMoreData(isNextPage);
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(MyApplication.getInstenc()));
	}
}
