/*
 * Collects a real name and ID number before bank card binding. The next button is enabled once
 * both trimmed fields are non-empty. Tapping it uppercases the ID and checks it against an
 * 18-character pattern; on a match it saves name and number through User and opens
 * IAddBankCardActivity, passing on the productItem entity this screen was started with. On
 * creation the screen also registers itself through MyApplication.addBankActivity.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.LicaiDetailEntity;
import com.peldetra.model.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IShenfenConfirmActivity extends BaseActivity {

	private LinearLayout topLl;
	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	private EditText idCardEt;
	private EditText realNameEt;
	private Button nextBt;
	private boolean inputRight;
	/**
	 * Compiled once in initViews and reused on every tap.
	 */
	private Pattern p18;
	private LicaiDetailEntity entity;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_shenfen_confirm);
		initActionBarView();
        MyApplication.getInstenc().addBankActivity(this);

		// Null if the caller sent no productItem; it is forwarded unchanged either way.
		entity = (LicaiDetailEntity) getIntent().getSerializableExtra("productItem");
		initViews();
		
	}

	private void initViews() {
		// Shape: a digit 1-9 and five more digits, four digits not starting with 0, a two-digit
		// group of 0x or 10-12, a two-digit group, three digits, then a digit or X, for 18
		// characters in all.
		p18 = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$");
		realNameEt =(EditText) findViewById(R.id.i_shenfen_confirm_input_realName_et);
		idCardEt =(EditText) findViewById(R.id.i_shenfen_input_idCrad_number_et);

		nextBt =(Button) findViewById(R.id.i_shenfen_confrim_next_bt);
		nextBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		nextBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String shenfenhao = idCardEt.getText().toString().trim();
				// Uppercasing lets a lowercase trailing x match the X alternative of the pattern.
				String idNumber =shenfenhao.toUpperCase();
				String name =realNameEt.getText().toString().trim();
				Matcher m = p18.matcher(idNumber);
				if(!m.matches()){
					showLongToast("您输入的身份证号格式有误");
				}else{
					// Two separate User instances write name and number; when the pattern does not
					// match, neither is saved and the screen stays open.
					new User(IShenfenConfirmActivity.this).setRealName(name);
					new User(IShenfenConfirmActivity.this).setIDNumber(idNumber);
					Intent addbankIntent = new Intent(IShenfenConfirmActivity.this,IAddBankCardActivity.class);//跳转到绑定银行卡界面
					addbankIntent.putExtra("productItem", entity);
					startActivity(addbankIntent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		// Set after setOnClickListener, which makes the button clickable; showSubmitBtState
		// enables it once both fields have text.
		nextBt.setClickable(false);
		etTextChangeListener();
	}

	private void etTextChangeListener() {
		realNameEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both watchers recompute from both fields, so after any edit the button reflects
				// the pair.
				showSubmitBtState(realNameEt.getText().toString().trim(), idCardEt.getText().toString().trim());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		idCardEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showSubmitBtState(realNameEt.getText().toString().trim(), idCardEt.getText().toString().trim());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * Resets to disabled and enables only for two non-empty trimmed values; the ID format is
	 * checked only on tap, so a short ID still enables the button.
	 */
	protected void showSubmitBtState(String realName, String idCard) {
		nextBt.setClickable(false);
		nextBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		inputRight = false;
		if(!"".equals(realName) && null !=realName && !"".equals(idCard) && null!=idCard ){
			nextBt.setClickable(true);
			nextBt.setBackgroundResource(R.drawable.i_bt_redbg_selector);
			inputRight = true;
		}
	}

	private void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_shenfen_confirm_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv =(TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_shenfen_confirm_title));
		functionTv =(TextView) topLl.findViewById(R.id.i_base_top_function_tv);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
