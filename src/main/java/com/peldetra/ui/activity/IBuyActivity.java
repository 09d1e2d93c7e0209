/*
 * Lets the user enter an amount to buy of the product passed under "productItem", and shows that
 * product's rate, minimum, remaining amount and term. When next is tapped, the typed amount is
 * checked in turn for a leading zero, a whole number, the minimum, the step size and the remaining
 * amount, and the first check that fails shows a toast. An amount that passes is forwarded to
 * IBuyTouziActivity as the trimmed text, together with the product, and this screen finishes.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.LicaiDetailEntity;

/**
 * 购买界面
 */
public class IBuyActivity extends BaseActivity {

	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	private LinearLayout topLl;
	
	private TextView productNameTv;
	private TextView yuqiNianhuaTv;
	private TextView qitouJinETv;
	private TextView shengyuJinETv;
	private TextView licaiLimitTv;
	
	private EditText buyJinEEt;
	private Button nextBt;
	
	private LicaiDetailEntity entity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_buy);
		initActionBarView();
		MyApplication.getInstenc().deleteBankActivity();
		
		entity=(LicaiDetailEntity)getIntent().getSerializableExtra("productItem");
		// Views and the next-button listener are only set up when the product arrived; otherwise
		// only the toast is shown.
		if (null!=entity) {
			initViews();
			showContent(entity);
		} else {
			showLongToast("数据出错,请返回重试");
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		productNameTv=(TextView) findViewById(R.id.i_buy_product_name_tv);
		yuqiNianhuaTv=(TextView) findViewById(R.id.i_buy_yuqi_nianhua_tv);
		qitouJinETv=(TextView) findViewById(R.id.i_buy_qitou_jin_e_tv);
		shengyuJinETv=(TextView) findViewById(R.id.i_buy_shengyu_jin_e_tv);
		licaiLimitTv=(TextView) findViewById(R.id.i_buy_licai_limit_tv);
		buyJinEEt=(EditText) findViewById(R.id.i_buy_jin_e_et);
		nextBt=(Button) findViewById(R.id.i_buy_next_bt);
		nextBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String money= buyJinEEt.getText().toString().trim();
				// Catches "0" and padded input such as "0500"; empty input does not start with "0"
				// and is rejected by parseInt below.
				if (money.startsWith("0")) {
					showLongToast("您的输入有误");
				} else {
					// Amounts arrive as decimal strings and the cast truncates them, so "1000.00"
					// gives 1000.
					int baseMoney=(int) Double.parseDouble(entity.getLowestMoney());
					int qian;
					try {
						qian=Integer.parseInt(money);
					} catch (NumberFormatException e) {
						//空或非整数输入
						showLongToast("您的输入有误");
						return;
					}
					if (qian<baseMoney) {
						showLongToast("您的输入金额小于起投金额");
					} else {
						int chaE=qian-baseMoney;
						int per=(int) Double.parseDouble(entity.getMoneyByTime());
						// Worked example with minimum 1000 and step 100: 1300 leaves 300, 300 %
						// 100 is 0 and passes, while 1250 leaves 250 and is rejected. A step of 0
						// means there is no step rule, and it also keeps the modulo from dividing
						// by zero.
						if (per==0 || chaE%per==0) {
							//金额合格
							int shengyuMoney=(int) Double.parseDouble(entity.getShengyuMoney());
							if (qian>shengyuMoney) {
								showLongToast("所投金额超出本产品剩余金额,请重新输入");
							} else {
								//金额没超出,跳转下一步
								Intent buyIntent=new Intent(IBuyActivity.this, IBuyTouziActivity.class);
								buyIntent.putExtra("productItem", entity);
								buyIntent.putExtra("buymoney", money);
								
								startActivity(buyIntent);
								IBuyActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
								// Because this screen finishes, backing out of the next step skips
								// it.
								finish();
							}
						} else {
							showLongToast("请以"+entity.getMoneyByTime() +"元整数倍累加输入");
						}
					}
				}
			}
		});
	}

	/**
	 * 初始化顶端actionbar
	 */
	private void initActionBarView(){
		topLl=(LinearLayout) findViewById(R.id.i_buy_top);
		back=(ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();	
			}
		});
		titleTv=(TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_buy_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}

	/**
	 * 显示数据
	 * @param entity 
	 */
	private void showContent(LicaiDetailEntity entity) {
		yuqiNianhuaTv.setText("预期年化 : "+entity.getYuqiNianhua()+"%");
		qitouJinETv.setText("起投金额 : "+entity.getLowestMoney()+"元");
		shengyuJinETv.setText("剩余金额 : "+entity.getShengyuMoney()+"元");
		licaiLimitTv.setText("产品期限 : "+entity.getLimitedTime()+entity.getLimitedTimeText());
		productNameTv.setText(entity.getProductName());
		// The hint repeats the minimum and step rules that are checked on tap.
		buyJinEEt.setHint(entity.getLowestMoney() + "元起投," + entity.getMoneyByTime() + "元整数倍累加");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
