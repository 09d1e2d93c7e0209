/*
 * Sets a trading (cash) password for the current user, then moves on to the buy screen for the
 * product received under "productItem". The finish button becomes clickable once both fields are
 * non-empty after trimming. On click, the first entry must be at least 6 characters and equal the
 * confirmation before loadData posts member id and password. loadSuccess accepts only
 * FinalContact.SIGNAL with action "saveCashPassword.do", starting the buy activity with the same
 * entity; any other reply shows the server message.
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
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class IDealPwdActivity extends BaseActivity {

	/** 交易密码 */
	private EditText dealPwdEt;
	private EditText dealPwdConfirmEt;
	private Button finishBt;
	/** 返回按钮 */
	private ImageView back;
	/** 标题 */
	private TextView titleTv;
	/** 功能按钮 */
	private TextView functionTv;
	private LinearLayout topLl;
	private LicaiDetailEntity entity;
	/** 输入是否正确 */
	private boolean inputRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_deal_pwd);
		// Kept only so it can be passed on to the buy screen after a successful save.
		entity = (LicaiDetailEntity) getIntent().getSerializableExtra("productItem");
		initActionBarView();
		initViews();
	}
	
	private void initViews() {
		dealPwdEt = (EditText) findViewById(R.id.i_deal_pwd_input_number_et);
		dealPwdConfirmEt = (EditText) findViewById(R.id.i_deal_pwd_confirm_et);
		finishBt = (Button) findViewById(R.id.i_deal_pwd_finish_bt);
		finishBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		finishBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String input = dealPwdEt.getText().toString().trim();
				// A minimum length check on the trimmed text, e.g. "12345" is rejected and
				// "123456" goes on to the confirmation check.
				if (input.length()<6) {
					showLongToast("密码应为6位数字");
				}else {
					String confirmInput = dealPwdConfirmEt.getText().toString().trim();
					if (input.equals(confirmInput)) {
						loadData(input);
					}else {
						showLongToast("两次密码不一致");
					}
				}
			}
		});
		// Must follow setOnClickListener, which makes the view clickable on Android;
		// showSubmitBtState enables it later.
		finishBt.setClickable(false);
		//editview textchanglistener
		etTextChangeListener();
	}

	/**
	 * 加载网络数据
	 */
	protected void loadData(String pwd) {
		LoadingDialogUtil.show(this);
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("member_id",  new User(this).getUid());
			paramsMap.put("cash_password", pwd);
			sendPost(FinalContact.URL_SAVE_DEALPWD, getMD5().putParParams(paramsMap, FinalContact.URL_SAVE_DEALPWD));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	/**
	 * edittext change listener
	 */
	private void etTextChangeListener() {
		dealPwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Both fields are read on every change, so editing either one re-evaluates the
				// button.
				showSubmitBtState(dealPwdEt.getText().toString().trim(),dealPwdConfirmEt.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		dealPwdConfirmEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				showSubmitBtState(dealPwdEt.getText().toString().trim(),dealPwdConfirmEt.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 设置提交按钮状态
	 */
	protected void showSubmitBtState(String pwd,String pwdConfirm) {
		// Disables first, then enables only when both values are non-empty; length is checked only
		// on click.
		finishBt.setClickable(false);
		finishBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		inputRight = false;
		if ("".equals(pwd) || pwd == null ||
			"".equals(pwdConfirm) || pwdConfirm == null) {
		} else {
			finishBt.setClickable(true);
			finishBt.setBackgroundResource(R.drawable.i_bt_redbg_selector);
			inputRight = true;
		}
	}
	
	private void initActionBarView(){
		topLl = (LinearLayout) findViewById(R.id.i_deal_pwd_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IDealPwdActivity.this.finish();
			}
		});
		
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_deal_pwd_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}
	
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("交易密码 返回数据: -------------------------------"+object.toString());
		try {
			LoadingDialogUtil.dismiss();
			JSONObject json = JsonParse.parseServerJson(object);
			int signal = json.getInt("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			if (FinalContact.SIGNAL == signal && "saveCashPassword.do".equals(action)) {
				showLongToast("交易密码设置成功");
				// The intent is started from the application object rather than this activity, and
				// a non-Activity context needs FLAG_ACTIVITY_NEW_TASK for startActivity.
				Intent buyIntent = new Intent(FinalContact.ACTION_ACTIVITY_IBuyActivity);
				buyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				buyIntent.putExtra("productItem",entity);
				MyApplication.getInstenc().startActivity(buyIntent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Finishing here means Back from the buy screen skips this form.
				IDealPwdActivity.this.finish();
			}else {
				showLongToast(msg);
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if the screen is destroyed while a request is still pending.
		LoadingDialogUtil.dismiss();
	}
	
}
