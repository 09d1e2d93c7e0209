/*
 * Shows a purchase-failure message taken from the "result" extra or, when that extra is exactly
 * "fromAccountCenter", a reminder that no bank card is bound.
 */
package com.peldetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;

/**
 * 购买失败界面
 */
public class IBuyFailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	private LinearLayout topLl;
	
	private TextView remindTv;
	private boolean isFromAccount;
	private String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_buy_fail);
		result = getIntent().getStringExtra("result");
		// The "result" extra must be present, since it is dereferenced here.
		if (result.equals("fromAccountCenter")) {
			//从账户中心进入,提醒绑定银行卡
			isFromAccount=true;
		}
		// Must run after isFromAccount is set, because the title it writes depends on it.
		initActionBarView();
		remindTv=(TextView) findViewById(R.id.i_wrong_notice_tv);
		if (isFromAccount) {
			remindTv.setText("未绑定，请通过购买产品来绑定银行卡");
		} else {
			// Any other value is treated as the failure reason and appended after the prefix.
			remindTv.setText("购买失败,"+result);
		}
	}

	/**
	 * 初始化顶端actionbar
	 */
	public void initActionBarView(){
		topLl=(LinearLayout) findViewById(R.id.i_buy_fail_top);
		back=(ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();	
			}
		});
		titleTv=(TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		if (isFromAccount) {
			titleTv.setText("未绑定");
		} else {
			titleTv.setText(getResources().getString(R.string.i_buy_fail_title));
		}
		
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}
}
