/*
 * Shows the current user's held-asset amounts. On creation it binds the top bar and three amount
 * text views, then posts a signed request carrying the user's member id. The loadSuccess override
 * parses the reply. When the signal and action match, it fills the three views through
 * showContent; otherwise it shows the server's message. A loading dialog is shown before the
 * request and dismissed on reply or on destroy.
 */
package com.peldetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.ChiyouAssetsEntity;
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IChiyouAssetActivity extends BaseActivity{
	private LinearLayout topLl;
	private ImageView back;//返回
	private TextView titleTv;//标题
	private TextView functionTv;//更多按钮
	private TextView chiyouAssetTv;//持有金额
	private TextView daishouMoneyTv;//待收本金
	private TextView weijiesuanMoneyTv;//未结算收益
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before both init methods, since each looks views up in it.
		// initViews runs before loadData, so the amount fields are bound before any reply is
		// handled.
		setContentView(R.layout.i_chiyou_asset);
		initActionBarView();
		initViews();
		loadData();
	}

	private void loadData() {
		LoadingDialogUtil.show(this);
		try {
			//向服务器请求数据
			Map<String,Object> paramsMap=new HashMap<String,Object>();
			paramsMap.put("member_id", new User(this).getUid());
			// The parameter map goes through getMD5().putParParams together with the same URL, and
			// the map it returns is what gets posted.
			sendPost(FinalContact.URL_CHIYOU_ASSETS, getMD5().putParParams(paramsMap,FinalContact.URL_CHIYOU_ASSETS));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	private void initViews() {
		chiyouAssetTv=(TextView) findViewById(R.id.i_chiyou_asset_money_tv);
		daishouMoneyTv=(TextView) findViewById(R.id.i_chiyou_asset_money_daishou_tv);
		weijiesuanMoneyTv=(TextView) findViewById(R.id.i_chiyou_asset_money_weijiesuan_tv);
	}

	private void initActionBarView() {
		topLl=(LinearLayout) findViewById(R.id.i_chiyou_asset_top);
		back=(ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv=(TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_chiyou_asset_title));
		
		functionTv=(TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if the screen is left while the request is still pending.
		LoadingDialogUtil.dismiss();
	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		
		LogUtil.i("-------------持有资产----------"+object.toString());
		try {
			LoadingDialogUtil.dismiss();
			// getInt and getString throw JSONException when a key is absent, which lands in the
			// catch below. A null parse result skips both branches, so no toast appears.
			JSONObject json = JsonParse.parseServerJson(object);
			// 服务器响应正常
			if (json != null) {
				int signal = json.getInt("signal");
				String msg = json.getString("msg");
				String action = json.getString("action");
				
			
				// 持有资产结果
				if (FinalContact.SIGNAL == signal && "assets.do".equals(action)) {
					ChiyouAssetsEntity chiyouAssetsEntity=JsonParse.parseChiyouAssets(json);
					showContent(chiyouAssetsEntity);
				// 查询用户资产失败
				} else {
					showLongToast(msg);
				}
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	private void showContent(ChiyouAssetsEntity chiyouAssetsEntity) {
		// Each getter's value goes straight into setText, in the same order as the three amount
		// fields.
		chiyouAssetTv.setText(chiyouAssetsEntity.getChiyouSumMoney());
		daishouMoneyTv.setText(chiyouAssetsEntity.getPrincipalMoney());
		weijiesuanMoneyTv.setText(chiyouAssetsEntity.getEarnMoney());
	}
}
