/*
 * Collects real name and ID number for a password recovery step and forwards them, together with
 * the phone number received from the starting intent, to IGetBackSetPwdActivity. Two text watchers
 * drive showSubmitBtState, which enables the next button only when both fields are filled. No
 * request is made here; the only check on submit is the ID pattern, after which the screen
 * finishes so going back skips it.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;

import java.util.regex.Pattern;

public class IGetbackLoginpwd2Activity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private LinearLayout topLl;
	private TextView titleTv;
	private TextView functionTv;

	private String phoneNumber;
	private EditText realNameEt;
	private EditText shenfenCardNumberEt;

	private ImageView realNameDelIv;
	private ImageView shenfenCardNumberDelIv;
	private Button nextBt;
	private boolean inputRight;
	/**
	 * Uses the same 18-character pattern as the trade password screen: area code and year not
	 * starting with 0, a month, a day, three digits, and a digit or X.
	 */
	private Pattern idCardPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_getback_loginpwd2);
		
		Intent i = getIntent();
		// Null if the starting intent has no phone extra; it is forwarded unchanged either way,
		// and nothing on this screen shows or edits it.
		phoneNumber = i.getStringExtra("phone");
		
		initActionBarView();
		initViews();
	}

	private void initViews() {
		// 初始化
		idCardPattern = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$");
		realNameEt = (EditText) findViewById(R.id.i_gbloginpwd2_input_realname_et);
		shenfenCardNumberEt = (EditText) findViewById(R.id.i_gbloginpwd2_input_shenfencard_number_et);
		realNameDelIv = (ImageView) findViewById(R.id.i_gbloginpwd2_input_realname_del_iv);
		shenfenCardNumberDelIv = (ImageView) findViewById(R.id.i_gbloginpwd2_input_shenfencard_number_del_iv);
		nextBt = (Button) findViewById(R.id.i_gbloginpwd2_next_bt);
		// Starts disabled; only showSubmitBtState turns it on.
		nextBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		nextBt.setOnClickListener(this);
		nextBt.setClickable(false);
		// 删除键监听
		delViewOnclickListener();
		etTextChangeListener();

	}

	/**
	 * Both watchers show their delete icon while their own field has text, then re-check the
	 * button from both trimmed fields.
	 */
	private void etTextChangeListener() {
		// 真实姓名输入框监听
		realNameEt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals("")) {
					realNameDelIv.setVisibility(View.VISIBLE);
				} else {
					realNameDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(realNameEt.getText().toString().trim(), shenfenCardNumberEt
						.getText().toString().trim());
			}
		});
		// 身份证输入框监听
		shenfenCardNumberEt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals("")) {
					shenfenCardNumberDelIv.setVisibility(View.VISIBLE);
				} else {
					shenfenCardNumberDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(realNameEt.getText().toString().trim(), shenfenCardNumberEt
						.getText().toString().trim());
			}
		});
	}

	/**
	 * Disables first and enables only for a non-empty name and an ID of 15 or more characters; a
	 * 15-character ID lights the button but fails the 18-character pattern on click.
	 */
	protected void showSubmitBtState(String realName, String shenfenCardNumber) {
		nextBt.setClickable(false);
		nextBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		inputRight = false;
			if (!"".equals(realName) && realName != null) {
				if (!"".equals(shenfenCardNumber) && shenfenCardNumber != null) {
						if (shenfenCardNumber.length() >= 15) {
							nextBt.setClickable(true);
							nextBt.setBackgroundResource(R.drawable.i_bt_redbg_selector);
							inputRight = true;
						}
				}
			}
	}

	/**
	 * Clearing a field fires its watcher, which turns the button off again.
	 */
	private void delViewOnclickListener() {
		shenfenCardNumberDelIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shenfenCardNumberDelIv.setVisibility(View.GONE);
				shenfenCardNumberEt.setText("");
				shenfenCardNumberEt.setHint("请输入身份证号");
			}
		});
		realNameDelIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				realNameDelIv.setVisibility(View.GONE);
				realNameEt.setText("");
				realNameEt.setHint("请输入真实姓名");
			}
		});
	}

	public void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_gbloginpwd2_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				IGetbackLoginpwd2Activity.this.finish();
			}
		});
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_getback_loginpwd_text_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_gbloginpwd2_next_bt:// 下一步按钮
			// 身份证号
			String shenfenhao = shenfenCardNumberEt.getText().toString().trim();
			// Uppercased so a trailing lowercase x passes, and the uppercased form is what gets
			// forwarded.
			String upperCardNumber = shenfenhao.toUpperCase(); // 字符串转换成大写
			if (!idCardPattern.matcher(upperCardNumber).matches()) {
				showLongToast("您输入的身份证号有误");
				break;
			}
			
			// 跳转到下一个页面
			Intent i = new Intent(this, IGetBackSetPwdActivity.class);
			// The name is read again here and is not checked beyond the non-empty test that
			// enabled the button.
			i.putExtra("phone", phoneNumber);
			i.putExtra("truename", realNameEt.getText().toString().trim());
			i.putExtra("cardno", upperCardNumber);
			startActivity(i);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
			finish();
			break;
		default:
			break;
		}
	}

}
