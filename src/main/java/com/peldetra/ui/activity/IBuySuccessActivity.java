/*
 * Confirms a completed purchase by showing the product name, expected annual rate and traded
 * amount from the "productItem" and "buymoney" extras. Both the top-bar arrow and the bottom back
 * button simply finish the screen.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.LicaiDetailEntity;

/**
 * 购买成功界面
 */
public class IBuySuccessActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	private LinearLayout topLl;
	private TextView productTv;
	
	private TextView yuqiNianhuaTv;
	
	private TextView jiaoyiJinETv;
	
	private Button backBt;
	
	
	private LicaiDetailEntity entity;
	private String sumMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_buy_success);
		// The top bar is set up before the extras are read because it does not depend on them.
		initActionBarView();
		
		Intent i=getIntent();
		sumMoney=i.getStringExtra("buymoney");
		entity=(LicaiDetailEntity)i.getSerializableExtra("productItem");
		
		// Without a product the detail views stay empty and the bottom back button gets no
		// listener, so only the top-bar arrow works.
		if(null==entity){
			showLongToast("数据请求失败,请重试");
		
		}else{
			initViews();
			
		}
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		productTv=(TextView) findViewById(R.id.i_buy_success_product_tv);
		productTv.setText(entity.getProductName());
		yuqiNianhuaTv=(TextView) findViewById(R.id.i_buy_success_yuqi_nianhua_tv);
		yuqiNianhuaTv.setText("预期年化:  "+entity.getYuqiNianhua()+"%");
		
		jiaoyiJinETv=(TextView) findViewById(R.id.i_buy_success_jiaoyi_jin_e_tv);
		// A fixed ".00" suffix is appended to the amount text, so "1300" shows as "1300 .00(元)";
		// the text reads correctly only for whole-number amounts.
		jiaoyiJinETv.setText("交易金额:  "+sumMoney+" .00(元)");
		
		backBt=(Button) findViewById(R.id.i_buy_success_back_bt);
		backBt.setOnClickListener(this);
	}

	/**
	 * 初始化顶端actionbar
	 */
	public void initActionBarView(){
		topLl=(LinearLayout) findViewById(R.id.i_goumai_success_top);
		back=(ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();	
			}
		});
		titleTv=(TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_buy_success_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}


	@Override
	public void onClick(View v) {
		// Only the bottom back button is routed here; its listener is registered in initViews.
		switch (v.getId()) {
		case R.id.i_buy_success_back_bt:
			finish();
			break;

		default:
			break;
		}
	}
}
