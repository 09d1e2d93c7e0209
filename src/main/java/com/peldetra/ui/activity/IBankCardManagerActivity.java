/*
 * Shows the details of one bank card handed over in the launching intent under "bankentity".
 * onCreate sets up the shared top bar, reads the entity, binds the detail views and then fills
 * them, so the views must be bound before showContent runs. The card logo is loaded from the app's
 * assets, and the card number is passed through NumberFormatUtil.hideBankNumber before it is
 * displayed.
 */
package com.peldetra.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.BankItemEntity;
import com.peldetra.util.AssetsUtil;
import com.peldetra.util.NumberFormatUtil;

public class IBankCardManagerActivity extends BaseActivity{

	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	private LinearLayout topLl;

	private TextView bankStyleTv;
	private TextView bankNameTv;
	private ImageView bankLogoIv;
	private TextView cardNumberTv;

	private TextView explainTv;
	private TextView limitTv;

	private BankItemEntity entity;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_bank_card_manager);
		initActionBarView();
		entity=(BankItemEntity) getIntent().getSerializableExtra("bankentity");
		initViews();
		showContent(entity);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		bankLogoIv=(ImageView) findViewById(R.id.i_bank_card_manager_bankLogo_iv);
		bankNameTv=(TextView) findViewById(R.id.i_bank_card_manager_bankName_tv);
		bankStyleTv=(TextView) findViewById(R.id.i_bank_card_manager_bankStyle_tv);
		cardNumberTv=(TextView) findViewById(R.id.i_bank_card_manager_cardNumber_tv);
		explainTv=(TextView) findViewById(R.id.i_bank_card_manager_explain_tv);
		limitTv=(TextView) findViewById(R.id.i_bank_card_manager_limit_tv);
	}

	/**
	 * 初始化顶端actionbar
	 */
	public void initActionBarView(){
		topLl=(LinearLayout) findViewById(R.id.i_bank_card_manager_top);
		// The back and title views are looked up inside topLl, so the shared i_base_top_* ids
		// resolve within this screen's top bar rather than anywhere in the layout.
		back=(ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();	
			}
		});
		titleTv=(TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_bank_card_manager_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) { 
		// The action bar's up button closes the screen the same way the top-bar back arrow does;
		// the item is still passed to super afterwards.
		case android.R.id.home:
			finish();
			break;
		default:break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 显示数据
	 * @param entity
	 */
	private void showContent(BankItemEntity entity) {
		Bitmap  bm=null;
		// A failed logo lookup is only printed; bm stays null and the ImageView keeps whatever
		// image the layout gives it.
		try {
			bm=AssetsUtil.getBankWhiteLogoFromAssets(this, entity.getCardCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		bankLogoIv=(ImageView) findViewById(R.id.i_bank_card_manager_bankLogo_iv);
		if (bm!=null) {
			//如果非空
			bankLogoIv.setImageBitmap(bm);
		}
		// Every other field is copied straight from the entity as text.
		bankStyleTv.setText(entity.getCardStyle());
		bankNameTv.setText(entity.getCardName());
		cardNumberTv.setText(NumberFormatUtil.hideBankNumber(entity.getCardNumber()));
		explainTv.setText(entity.getCardExplain());
		limitTv.setText(entity.getCardLimited());
		
	}
}
