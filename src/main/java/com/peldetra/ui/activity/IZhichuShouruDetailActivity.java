/*
 * Shows a paged list of the signed-in user's expense or income entries, picked by the boolean
 * "inorout" extra, where true (the default) means expense. onCreate reads that flag first, then
 * builds the title bar and list and starts a pull-down refresh. The refresh requests page 1, and
 * scrolling on calls onPullUpToRefresh for page p + 1. Every reply comes back through loadSuccess,
 * which uses isLoadingStart to decide whether to replace or extend the shared list before handing
 * it to the adapter. A popup under the title switches mode by restarting this activity with the
 * opposite flag.
 */
package com.peldetra.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetra.adapter.IZhichuShouruDetailAdapter;
import com.peldetra.base.BaseActivity;
import com.peldetra.custom.ui.PullToRefreshBase;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.model.User;
import com.peldetra.model.ZhichuShouruDetailItemEntity;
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
 *  @Description: 我的支出与收入明细
 */

public class IZhichuShouruDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	private PullToRefreshListView pullToRefreshListView;
	private IZhichuShouruDetailAdapter adapter;
	
	private LinearLayout topLl;
	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	
	/**
	 * The classify popup while it is open, otherwise null; every dismiss path also nulls it, so
	 * the title tap can tell open from closed.
	 */
	private PopupWindow pWindow;
	
	/**
	 * All rows loaded so far, in page order; cleared on a first-page reply, appended to on later
	 * ones, and given whole to the adapter.
	 */
	private List<ZhichuShouruDetailItemEntity> list = new ArrayList<ZhichuShouruDetailItemEntity>();
	
	/**
	 * Last page number confirmed by the server; starts at 1.
	 */
	private int p = 1;
	/**
	 * Becomes false once the server's p equals its lastP, and is fed to setHasMoreData after every
	 * reply.
	 */
	private boolean isNextPage = true;
	/**
	 * True while a pull-down (page 1) load is pending, so loadSuccess replaces the list; set false
	 * for pull-up loads, which append.
	 */
	private boolean isLoadingStart = true;
	private String title;
	/** 判断是支出还是收入，默认为支出 */
	private boolean isZhichu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_zhichu_shouru_detail);
		// Must run before initActionBarView and initViews, because the title text and the adapter
		// both take isZhichu.
		isZhichu=getIntent().getBooleanExtra("inorout", true);
		initActionBarView();
		initViews();
		// The first load goes through the pull-down path so onPullDownToRefresh sets p to 1 and
		// isLoadingStart to true before requesting.
		pullToRefreshListView.doPullRefreshing(true, 500);
	}
	
	
	public void initActionBarView(){
		topLl=(LinearLayout)findViewById(R.id.i_zhichu_detail_top);
		back=(ImageView)topLl.findViewById(R.id.i_title_with_icon_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup before finishing so it does not outlive the activity.
				if(pWindow != null){
					pWindow.dismiss();
					pWindow = null;
				}
				finish();
			}
		});
		titleTv=(TextView)topLl.findViewById(R.id.i_title_with_icon_tv);
		if(isZhichu){
			titleTv.setText(getResources().getString(R.string.i_zhichu_detail_title));
		}else{
			titleTv.setText(getResources().getString(R.string.i_shouru_detail_title));
		}
		titleTv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The title acts as a toggle: one tap shows the popup, the next closes it.
				if(pWindow != null){
					pWindow.dismiss();
					pWindow = null;
				}else{
					showClassifyPop(v);
				}
			}
		});
		functionTv=(TextView)topLl.findViewById(R.id.i_title_with_icon_function_tv);
	}
	
	
	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	private void initViews(){
		pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.i_zhichu_detail_lv);
		adapter=new IZhichuShouruDetailAdapter(IZhichuShouruDetailActivity.this, isZhichu);
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(IZhichuShouruDetailActivity.this));
		pullToRefreshListView.setOnRefreshListener(this);
		// Starts as true; the first reply replaces it with isNextPage.
		pullToRefreshListView.setHasMoreData(true);
		pullToRefreshListView.getRefreshableView().setAdapter(adapter);
		pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
		pullToRefreshListView.getRefreshableView().setSelector(R.drawable.i_transparent);
		pullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.i_transparent));
		pullToRefreshListView.getRefreshableView().setDividerHeight(1);
		pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(false);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	/**
	 * @Title: loadNetData
	 * @Description: 网络加载数据
	 * @param p 页码
	 */
	private void loadNetData(int p) {
		// The parameter p shadows the field, and the field is left unchanged here; only
		// loadSuccess advances it, from the page number in the reply.
		try {
			HashMap<String, Object> sortMap = new HashMap<String, Object>();
			sortMap.put("member_id", new User(IZhichuShouruDetailActivity.this).getUid());
			// detail_type is 3 for expense and 4 for income, sent as strings like every other
			// value.
			if(isZhichu){
				sortMap.put("detail_type", FinalContact.CODE_ZHICHU + "");
			}else{
				sortMap.put("detail_type", FinalContact.CODE_SHOURU + "");
			}
			sortMap.put("p", p + "");
			// pp is the page size, 20 rows.
			sortMap.put("pp", FinalContact.PP + "");
			// The parameters are passed through getMD5().putParParams with the same URL before
			// posting; the answer arrives later in loadSuccess.
			sendPost(FinalContact.URL_SHOURU_ZHICHU , getMD5().putParParams(sortMap, FinalContact.URL_SHOURU_ZHICHU ));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(pWindow != null){
			pWindow.dismiss();
			pWindow = null;
		}
	}
	
	/**
	 * Inflates a full-screen popup below the title with balance, income and expense rows; a tick
	 * image marks the mode currently shown.
	 */
	protected void showClassifyPop(View v) {
		View pView = LayoutInflater.from(this).inflate(R.layout.i_yu_e_zhichu_shouru_popwindow, null);
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_ins);
		pView.startAnimation(fadeIn);
		pWindow = new PopupWindow(pView);
		pWindow.setWidth(LayoutParams.MATCH_PARENT);
		pWindow.setHeight(LayoutParams.MATCH_PARENT);
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.showAsDropDown(v);
		pWindow.setContentView(pView);
		RelativeLayout yuERl = (RelativeLayout)pView.findViewById(R.id.i_yu_e_pop_yu_e_rl);
		RelativeLayout shouRuRl = (RelativeLayout)pView.findViewById(R.id.i_yu_e_pop_shou_ru_rl);
		RelativeLayout zhiChuRl = (RelativeLayout)pView.findViewById(R.id.i_yu_e_pop_zhi_chu_rl);
		ImageView yuEIv = (ImageView)pView.findViewById(R.id.i_yu_e_pop_yu_e_iv);
		ImageView shouRuIv = (ImageView)pView.findViewById(R.id.i_yu_e_pop_shou_ru_iv);
		ImageView zhiChuIv = (ImageView)pView.findViewById(R.id.i_yu_e_pop_zhi_chu_iv);
		View blackMask=pView.findViewById(R.id.i_yu_e_pop_black_view);
		
		// The balance tick stays hidden because this screen only ever shows expense or income.
		yuEIv.setVisibility(View.GONE);
		if(isZhichu){
			zhiChuIv.setVisibility(View.VISIBLE);
			shouRuIv.setVisibility(View.GONE);
		}else{
			zhiChuIv.setVisibility(View.GONE);
			shouRuIv.setVisibility(View.VISIBLE);
		}
		
		yuERl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The balance row just closes this screen, returning to whatever started it.
				IZhichuShouruDetailActivity.this.finish();
			}
		});
		shouRuRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pWindow != null){
					pWindow.dismiss();
					pWindow = null;
				}
				// Switches only when income is not already shown; otherwise the tap just closes
				// the popup. Starting a new instance and finishing this one keeps one copy on the
				// back stack.
				if(isZhichu){
					Intent shouruZhichu=new Intent(IZhichuShouruDetailActivity.this, IZhichuShouruDetailActivity.class);
					shouruZhichu.putExtra("inorout", false);
					startActivity(shouruZhichu);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					IZhichuShouruDetailActivity.this.finish();
				}
				
			}
		});
		zhiChuRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pWindow != null){
					pWindow.dismiss();
					pWindow = null;
				}
				// Mirror of the income row: acts only when the current mode is income.
				if(!isZhichu){
					Intent shouruZhichu=new Intent(IZhichuShouruDetailActivity.this, IZhichuShouruDetailActivity.class);
					shouruZhichu.putExtra("inorout", true);
					startActivity(shouruZhichu);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					IZhichuShouruDetailActivity.this.finish();
				}
				
			}
		});
		// Tapping the dimmed area closes the popup without switching.
		blackMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(pWindow != null){
					pWindow.dismiss();
					pWindow = null;
				}
			}
		});
	}
	
	/**
	 * A reply counts only when signal equals FinalContact.SIGNAL (1) and action is "details.do";
	 * any other reply shows its msg. Every branch, including a thrown exception, ends with
	 * setPullListViewLoadOver so the refresh indicators always stop.
	 */
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------支出与收入明细----------" + object.toString());
		try {
			JSONObject json = JsonParse.parseServerJson(object);
			if (json != null) {
				int signal = json.getInt(FinalContact.KEY_SIGNAL);
				String msg = json.getString(FinalContact.KEY_MSG);
				String action = json.getString(FinalContact.KEY_ACTION);
				if (FinalContact.SIGNAL == signal && "details.do".equals(action)) {//获取成功
					// Example: p 2 with lastP 2 gives false, so the list reports no more data; p 1
					// with lastP 3 gives true.
					isNextPage = (json.getInt("p") == json.getInt("lastP")) ? false : true;
					// p counts only pages that arrived, so a failed page is asked for again.
					p = json.getInt("p");
					JSONArray dataObj = json.getJSONArray(FinalContact.KEY_DATA);
					List<ZhichuShouruDetailItemEntity> zhichushouruList = JsonParse.parseZhichuShouruDetailList(dataObj);
					// Example: a pull-down reply with 20 rows makes the list exactly those 20; a
					// following page-2 reply with 20 more brings it to 40.
					if(isLoadingStart){
						list.clear();
						list.addAll(zhichushouruList);
						// The stored refresh time changes only on first-page loads and is read
						// back for the last-updated label.
						SPFUtil.savehomeRefrashTime(MyApplication.getInstenc(), System.currentTimeMillis());
						if (list.size() == 0) {
							// Reported only for an empty first page; an empty later page adds
							// nothing and stays silent.
							showLongToast("目前没有数据");
						}
					}else{
						list.addAll(zhichushouruList);
					}
					setPullListViewLoadOver(isNextPage);
					adapter.updateAdapter(list);
				}else{
					// On failure isNextPage keeps its previous value, so paging is not cut off by
					// one bad reply.
					setPullListViewLoadOver(isNextPage);
					showLongToast(msg);
				}
			} else {
				// The reply failed the signature check.
				setPullListViewLoadOver(isNextPage);
			}
		} catch (Exception e) {
			setPullListViewLoadOver(isNextPage);
			HandleException.handleException(e);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts over: the next successful reply replaces the list instead of extending it.
		p = 1;
		isLoadingStart = true;
		loadNetData(p);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is asked for; p moves on when it arrives.
		isLoadingStart = false;
		loadNetData(p + 1);
	}
	
	/**
	 * Ends both refresh indicators because the caller does not track which gesture started the
	 * load. It then updates hasMoreData and the last-updated label from the stored time.
	 */
	public void setPullListViewLoadOver(boolean isNext){
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setHasMoreData(isNext);
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(MyApplication.getInstenc()));
	}
}
