/*
 * Shows a single row of account figures in a pull-to-refresh list, starting with "0.00" for each
 * value until the server answers. A pull-down, started on creation and again in onStart when the
 * masked stored phone number differs from the label, calls loadData, which posts the stored uid to
 * FinalContact.URL_MINE. loadSuccess parses the reply into a MineEntity and refreshes the row and
 * the phone label. Missing uid, load errors, rejected replies and parse exceptions each end with
 * setPullListViewLoadOver to close the refresh indicator. Tapping the title area opens the account
 * center through the host activity.
 */
package com.peldetra.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetra.base.BaseFragment;
import com.peldetra.custom.ui.PullToRefreshBase;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.model.MineEntity;
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LogUtil;
import com.peldetra.util.NumberFormatUtil;
import com.peldetra.util.SPFUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * My fragment
 * 
 */
public class IMineFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	
	private FragmentActivity mContext;
	private View mainView;
	private LayoutInflater layoutInflater;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Holds one MineEntity and reports exactly one row.
	 */
	private IMineAdapter adapter;
	/**
	 * Passed to setPullListViewLoadOver after each load attempt, so it decides whether the list
	 * reports more data.
	 */
	private boolean isNextPage=true;// 是不是 还有下一页 数据  默认 true
	private boolean isLoadingStart=true; // 是否是第一次进行网络加载数据 默认true
	private int p=1; // 网络分页 此处一直是1
	private TextView phoneTv;
	private LinearLayout mineCSLl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mContext = getActivity();
		this.layoutInflater = inflater;
		mainView = inflater.inflate(R.layout.i_mine_fragment_main, container, false);
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(getView());
		// Starts a pull-down from code after 500 ms, so the first load runs through
		// onPullDownToRefresh like a user pull.
		pullToRefreshListView.doPullRefreshing(true, 500);// 首次加载数据
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// The label is set only by showContent, so a different logged-in account since the last
		// successful load makes the masked stored number differ and triggers a new refresh.
		if (!NumberFormatUtil.hidePhoneNumber(new User(mContext).getLoginPhoneNumber()).equals(phoneTv.getText().toString())) {
			pullToRefreshListView.doPullRefreshing(true, 500);// 登录账号变化时刷新数据
		}
	}
	/**
	 * 初始化 view
	 */
	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	private void initView(View v){
		mineCSLl = (LinearLayout) v.findViewById(R.id.i_mine_title_ll);
		mineCSLl.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.i_mine_fragment_mian_listview);
		phoneTv = (TextView) v.findViewById(R.id.i_mine_title_phoneNumber_tv);
		adapter = new IMineAdapter(getActivity());
		// Placeholder entity so every figure reads "0.00" before the first reply.
		MineEntity me = new MineEntity();
		me.setAccountYuE("0.00");
		me.setChiyouMoney("0.00");
		me.setShouyiLeiji("0.00");
		me.setShouyiYesterday("0.00");
		me.setZichanZoneE("0.00");
		adapter.updateAdapter(me);
		// Pull-up and scroll loading are off, so only pull-down reloads data.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(false);
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(getActivity()));
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setHasMoreData(false);//没有更多数据
		pullToRefreshListView.getRefreshableView().setAdapter(adapter);
		pullToRefreshListView.getRefreshableView().setCacheColorHint(0);
		pullToRefreshListView.getRefreshableView().setSelector(R.drawable.i_transparent);
		pullToRefreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.i_transparent));
		pullToRefreshListView.getRefreshableView().setDividerHeight(1);
		pullToRefreshListView.getRefreshableView().setFooterDividersEnabled(false);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.i_mine_title_ll:
			Intent accountCenterIntent = new Intent(mContext,IAccountCenterActivity.class);
			// FinalContact.EXIT_APP is sent both as the extra and as the request code.
			accountCenterIntent.putExtra("exitapp", FinalContact.EXIT_APP);
			// Started from the hosting activity, so the EXIT_APP result goes to that activity's
			// onActivityResult, not to this fragment.
			mContext.startActivityForResult(accountCenterIntent, FinalContact.EXIT_APP);
			mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Without a stored uid no request is sent and the refresh is closed at once; otherwise
	 * member_id is posted, with the URL also passed to putParParams.
	 */
	protected void loadData() {
		try {
			HashMap<String,Object> sortMap = new HashMap<String,Object>();
			if(TextUtils.isEmpty(new User(mContext).getUid())){
				setPullListViewLoadOver(isNextPage);
				return;
			}
			sortMap.put("member_id",new User(mContext).getUid());
			sendPost(FinalContact.URL_MINE,getMD5().putParParams(sortMap,FinalContact.URL_MINE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void loadError(String strError) {
		super.loadError(strError);
		setPullListViewLoadOver(isNextPage);
	}
	
	
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("我的返回数据: -------------------------------" + object.toString());
		try {
			// Uses org.json through JsonParse.parseServerJson; getInt and getString throw when a
			// key is missing, which lands in the catch below and still closes the refresh.
			JSONObject json = JsonParse.parseServerJson(object);
			int signal = json.getInt("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			// Both signal and the "myCenter.do" action must match; otherwise the server msg is
			// toasted and the row keeps its previous figures.
			if (FinalContact.SIGNAL == signal && "myCenter.do".equals(action)) {
				MineEntity entity = JsonParse.parseMine(json);
				setPullListViewLoadOver(isNextPage);
				showContent(entity);
			} else {
				setPullListViewLoadOver(isNextPage);
				showLongToast(msg);
			}
		} catch (Exception e) {
			setPullListViewLoadOver(isNextPage);
			HandleException.handleException(e);
		}
	}
	private void showContent(MineEntity entity){
		// Masks the stored login number with NumberFormatUtil.hidePhoneNumber; this is the text
		// onStart compares against.
		phoneTv.setText(NumberFormatUtil.hidePhoneNumber(new User(mContext).getLoginPhoneNumber()));
		adapter.updateAdapter(entity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新
		isLoadingStart = true;
		// Both programmatic and user pulls end here.
		loadData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//加载更多
		p++;
		isLoadingStart = false;
		// Pull-up is disabled in initView; if it fires anyway it requests nothing and only closes
		// the indicator with more data reported.
		setPullListViewLoadOver(true);
	}
	
	/**
	 * Closes both the pull-down and pull-up indicators, sets the more-data flag and refreshes the
	 * last-updated label using the application instance instead of the activity.
	 */
	public void setPullListViewLoadOver(boolean isNext) {
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setHasMoreData(isNext);
		pullToRefreshListView.setLastUpdatedLabel(SPFUtil.getHomeReTime(MyApplication.getInstenc()));
	}
	/**
	 * Single-row adapter; getItem ignores the position and returns the held entity.
	 */
	class IMineAdapter extends BaseAdapter{
		private Context con;
		private LayoutInflater inflater;
		private MineEntity entity;
		public IMineAdapter(Context con){
			this.con = con;
			inflater = LayoutInflater.from(con);
		}
		/**
		 * A null entity leaves the current entity and the list unchanged.
		 */
		public void updateAdapter(MineEntity entity){
			if(entity != null){
				this.entity = entity;
				notifyDataSetChanged();
			}else{
				entity = new MineEntity();
			}
		}
		@Override
		public int getCount() {
			return 1;
		}
	
		@Override
		public MineEntity getItem(int arg0) {
			return entity;
		}
	
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// The inflated row keeps its ViewHolder as tag, so findViewById runs once per row
			// view.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.i_mine_fragment, null);
				holder = new ViewHolder(convertView,con);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final MineEntity m = getItem(0);
			
			// Listeners are reattached on every getView call; each starts an activity from the
			// adapter's context and casts it to Activity for the fade transition, so the adapter
			// needs an Activity context, as initView supplies.
			holder.zichanChiYou.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent chiyouIntent = new Intent(con,IChiyouAssetActivity.class);
					con.startActivity(chiyouIntent);
					((Activity) con).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
			//跳转到账户余额界面
			holder.accountYuE.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent yuEIntent = new Intent(con,IYuEActivity.class);
					con.startActivity(yuEIntent);
					((Activity) con).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
			
			//理财记录
			holder.touziRecord.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(con,ITouZiRecordActivity.class);
					intent.putExtra("isFromMy", true);
					con.startActivity(intent);
					((Activity) con).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
			// Values are shown as the entity's strings, with no formatting here.
			holder.shouyiYesterdayTv.setText(m.getShouyiYesterday());
			holder.shouyiLeiji.setText(m.getShouyiLeiji());
			holder.zichanZongE.setText(m.getZichanZoneE());
			holder.chiyouMoney.setText(m.getChiyouMoney());
			holder.accountYuETv.setText(m.getAccountYuE());
			return convertView;
		}
		class ViewHolder{
			private TextView shouyiYesterdayTv,shouyiLeiji,zichanZongE,chiyouMoney,accountYuETv;
			private LinearLayout zichanChiYou,accountYuE;
			private RelativeLayout touziRecord;
			public ViewHolder(View v,Context c){
				shouyiYesterdayTv = (TextView) v.findViewById(R.id.i_mine_shouyi_yesterday_tv);
				shouyiLeiji = (TextView) v.findViewById(R.id.i_mine_shouyi_leiji_tv);
				zichanZongE = (TextView) v.findViewById(R.id.i_mine_zichan_zonge_tv);
				chiyouMoney = (TextView) v.findViewById(R.id.i_mine_zichan_chiyou_tv);
				accountYuETv = (TextView) v.findViewById(R.id.i_mine_account_yu_e_tv);
				zichanChiYou = (LinearLayout) v.findViewById(R.id.i_mine_zichan_chiyou_ll);
				accountYuE = (LinearLayout) v.findViewById(R.id.i_mine_account_yu_e_ll);
				touziRecord = (RelativeLayout) v.findViewById(R.id.i_mine_touzi_record_rl);
			}
		}
	}
}
