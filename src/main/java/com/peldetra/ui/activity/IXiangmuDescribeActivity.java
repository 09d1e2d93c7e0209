/*
 * Shows a pull-to-refresh list of description entries for one tender, whose id comes from the
 * launching intent. onPullDownToRefresh sets isLoadingStart and calls loadData, which posts the
 * tender id. onCreate and the title bar's refresh button both call doPullRefreshing. loadSuccess
 * then replaces or appends the list items, hands them to the adapter and ends the refresh on every
 * outcome. The last-updated label shows the time SPFUtil stores after each full reload.
 */
package com.peldetra.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetra.adapter.ICustomTextViewAdapter;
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

/**
 * @function 项目描述界面
 */
public class IXiangmuDescribeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>{
	
	/**
	 * Read from the "tenderId" extra and sent unchanged as tender_id; it is -1 when the extra is
	 * absent.
	 */
	private int tenderId;
	/**
	 * Backing list handed to the adapter. It is cleared only on a full reload, so appended pages
	 * pile up here.
	 */
	private List<XiangmuEntity> items = new ArrayList<XiangmuEntity>();
	private ICustomTextViewAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;//下拉刷新listview
	private boolean isNextPage = true;
	/**
	 * True means the next reply replaces the list, false means it is appended; loadSuccess reads
	 * it to choose.
	 */
	private boolean isLoadingStart = true;
	private LinearLayout topLl;
	private TextView titleTv,functionTv;
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_xiangmu_describe);
		initActionBarView();
		initViews();
		// Read before the refresh starts so that loadData posts the right id. initViews must
		// already have run, because it assigns pullToRefreshListView.
		tenderId = getIntent().getIntExtra("tenderId", -1);
		pullToRefreshListView.doPullRefreshing(true, 500);
	}

	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	private void initViews() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.i_xiangmu_describe_refreshlistview);
		adapter = new ICustomTextViewAdapter(this);
		// Pull-up and scroll-triggered loading are both disabled, leaving pull-down as the only
		// refresh gesture enabled on this list.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(this));
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.getRefreshableView().setAdapter(adapter);
		pullToRefreshListView.getRefreshableView().setCacheColorHint(0); //透明的缓存颜色
		pullToRefreshListView.getRefreshableView().setSelector(R.drawable.i_transparent);
		pullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.i_transparent));//透明分隔线
		pullToRefreshListView.getRefreshableView().setDividerHeight(1);
		pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(false);
	}
	
	/**
	 * 初始化标题栏
	 */
	public void initActionBarView(){
		topLl = (LinearLayout) findViewById(R.id.i_xiangmu_describe_top);
		//左，返回键
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//中 
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_xiangmu_describe_title));
		
		//右边功能键
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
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
			// The id goes out as a decimal string: 42 becomes "42", and a missing id becomes "-1".
			sortMap.put("tender_id", tenderId+"");
			sendPost(FinalContact.URL_XIANGMU_DESCRIBE, getMD5().putParParams(sortMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("项目描述返回数据: -------------------------------"+ object.toString());
		try {
			JSONObject json = new JSONObject(object.toString());
			int signal = json.getInt("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			// Only a success signal paired with the tenderDec.do action fills the list; any other
			// reply shows its msg as a long toast.
			if (FinalContact.SIGNAL == signal && "tenderDec.do".equals(action)) {
				JSONArray dataObj = json.getJSONArray("data");
				List<XiangmuEntity> entities = JsonParse.parseXiangmuDesc(dataObj);
				// A full reload replaces the items and records the current time, which
				// setPullListViewLoadOver then shows as the last-updated label. Appended pages
				// leave that time unchanged.
				if (isLoadingStart) {
					items.clear();
					items.addAll(entities);
					SPFUtil.savehomeRefrashTime(MyApplication.getInstenc(), System.currentTimeMillis());
				} else {
					items.addAll(entities);

				}
				setPullListViewLoadOver(isNextPage);
				adapter.updateAdapter(items);

			} else {
				setPullListViewLoadOver(isNextPage);
				showLongToast(msg);
			}
		} catch (Exception e) {
			// The refresh is ended on parse failures too, so the refresh indicator does not stay
			// on after a bad reply.
			setPullListViewLoadOver(isNextPage);
			HandleException.handleException(e);
		}

	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isLoadingStart = true;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only marks the next reply as an append; no request is sent from here.
		isLoadingStart = false;
	}
	
	/**
	 * Completes both pull directions, whichever was active, then reloads the last-updated label
	 * from the stored time.
	 */
	public void setPullListViewLoadOver(boolean isNext) {

		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();		
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(MyApplication.getInstenc()));
	}

}
