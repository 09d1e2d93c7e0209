/*
 * Lets the logged-in user change the transaction password. Three password fields each have a text
 * watcher and a clear icon, and every edit re-runs showSubmitBtState, which enables the confirm
 * button only when all three trimmed inputs are at least six characters long. Tapping the button
 * checks that the new and confirmation entries match, stores the old and new values in fields, and
 * posts them with the member id. loadSuccess parses the reply and closes the screen on success, or
 * shows the server message otherwise. The top bar's function text opens the retrieve-password
 * screen instead.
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
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;
import com.peldetra.util.NumberFormatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改交易密码
 */
public class ICorrectDealPwdActivity extends BaseActivity{
	private LinearLayout topLl;
	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;//更多按钮
		
	private TextView phoneNumberTv;//手机号
	private EditText originalPwdEt;//原密码
	private EditText newPwdEt;//新密码
	private EditText confirmPwdEt;//确认密码
	/**
	 * Read once in onCreate, before initView, because initView shows it masked through
	 * NumberFormatUtil.hidePhoneNumber.
	 */
	private String loginPhoneNum;
	
	private Button ensureBt;
	
	private ImageView originalPwdDelIv;//原密码尾部删除
	private ImageView newPwdDelIv;//新密码尾部删除
	private ImageView confirmPwdDelIv;//确认新密码尾部删除
	
	/**
	 * Mirrors the confirm button's enabled state; only showSubmitBtState writes it.
	 */
	private boolean inputRight; // 密码输入是否符合要求
	
	/**
	 * Written by the confirm click handler just before it calls loadData, which reads both as
	 * request values.
	 */
	protected String orignalPwd;
	protected String newPassword;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_correct_deal_pwd);
	
		loginPhoneNum=new User(this).getLoginPhoneNumber();
		
		initActionBarView();
		initView();
	}

	private void initView() {
		phoneNumberTv=(TextView) findViewById(R.id.i_update_dealpwd_phoneNumber_tv);
		phoneNumberTv.setText(NumberFormatUtil.hidePhoneNumber(loginPhoneNum));
		
		ensureBt=(Button) findViewById(R.id.i_update_dealpwd_ensure_bt);
		// Starts with the inactive-looking background to match the unclickable state set at the
		// end of initView.
		ensureBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		originalPwdEt=(EditText) findViewById(R.id.i_update_dealpwd_input_originalpwd_et);
		newPwdEt=(EditText) findViewById(R.id.i_update_dealpwd_input_newpwd_et);
		confirmPwdEt=(EditText) findViewById(R.id.i_update_dealpwd_input_confirmpwd_et);
		
		originalPwdDelIv=(ImageView) findViewById(R.id.i_update_dealpwd_input_originalpwd_delete_iv);
		newPwdDelIv=(ImageView) findViewById(R.id.i_update_dealpwd_input_newpwd_delete_iv);
		confirmPwdDelIv=(ImageView) findViewById(R.id.i_update_dealpwd_input_confirmpwd_delete_iv);
		
		delViewOnclickListener();
		etTextChangeListener();
		
		ensureBt.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Values are trimmed, so " 123456 " is sent as "123456".
				orignalPwd=originalPwdEt.getText().toString().trim();
				newPassword=newPwdEt.getText().toString().trim();
			    String confirmPwd=confirmPwdEt.getText().toString().trim();
			    // Only the new and confirmation entries are compared. For example, new "123456"
			    // with confirm "123457" shows the mismatch toast and sends nothing.
			    if(!newPassword.equals(confirmPwd)){
			    	showLongToast("两次密码输入不一致");
			    	return;
			    }
			    loadData();
			}
		});
		// setOnClickListener makes a view clickable, so this call has to come after it. The button
		// then stays disabled until showSubmitBtState enables it.
		ensureBt.setClickable(false);
	}
	
	protected void loadData() {
		LoadingDialogUtil.show(this);
		try {
			//向服务器请求数据
			Map<String,Object> paramsMap=new HashMap<String,Object>();
			paramsMap.put("member_id", new User(this).getUid());
			// Both values come from the fields filled by the click handler; calling loadData
			// before that handler runs would put nulls in the map.
			paramsMap.put("cash_password", orignalPwd); // 原交易密码
			paramsMap.put("new_cash_password", newPassword); // 新交易密码
			sendPost(FinalContact.URL_CORRECT_DEALPWD, getMD5().putParParams(paramsMap,FinalContact.URL_CORRECT_DEALPWD));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	

	// 输入框内容监听
	private void etTextChangeListener() {
		// 原密码监听
		originalPwdEt.addTextChangedListener(new TextWatcher() {

			// Each watcher passes all three fields rather than just s, so the button reflects the
			// whole form no matter which field changed.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框中有内容，则显示删除按钮
				if (!s.toString().equals("")) {

					originalPwdDelIv.setVisibility(View.VISIBLE);
				} else {
					originalPwdDelIv.setVisibility(View.GONE);
				}
				// 输入框发生改变
				showSubmitBtState(originalPwdEt.getText().toString().trim(),
						newPwdEt.getText().toString().trim(), confirmPwdEt
								.getText().toString().trim());

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		// 确认新密码 监听
		confirmPwdEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框中有内容，则显示删除按钮
				if (!s.toString().equals("")) {

					confirmPwdDelIv.setVisibility(View.VISIBLE);
				} else {
					confirmPwdDelIv.setVisibility(View.GONE);
				}
				// 输入框发生改变
				showSubmitBtState(originalPwdEt.getText().toString().trim(),
						newPwdEt.getText().toString().trim(), confirmPwdEt
								.getText().toString().trim());

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		// 新密码监听
		newPwdEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框中有内容，则显示删除按钮
				if (!s.toString().equals("")) {

					newPwdDelIv.setVisibility(View.VISIBLE);
				} else {
					newPwdDelIv.setVisibility(View.GONE);
				}
				// 输入框发生改变
				showSubmitBtState(originalPwdEt.getText().toString().trim(),
						newPwdEt.getText().toString().trim(), confirmPwdEt
								.getText().toString().trim());

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

	}

	// 根据输入内容设置确认按钮状态
	protected void showSubmitBtState(String orignalpwd, String newpwd,
			String confirmPwd) {
		
		// Resets to disabled first, so a call that fails the check turns off a button that was
		// enabled before.
		ensureBt.setClickable(false);
		ensureBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		inputRight = false;// 初始状态下确认按钮不可点击

		// Lengths are those of the trimmed strings. With original "12345" and new and confirm both
		// "123456", the original has only 5 characters, so the button stays disabled; one more
		// character enables it.
		if (!"".equals(orignalpwd) && orignalpwd != null && !"".equals(newpwd)
				&& newpwd != null && !"".equals(confirmPwd) && confirmPwd != null&&orignalpwd.length()>=6&&newpwd.length()>=6&&confirmPwd.length()>=6
				) {
			
			ensureBt.setClickable(true);
			ensureBt.setBackgroundResource(R.drawable.i_bt_redbg_selector);
			inputRight = true;// 三个密码都不少于6位时设置为 true
		}
	}

	// 输入框清除监听
	private void delViewOnclickListener() {
		originalPwdDelIv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				originalPwdDelIv.setVisibility(View.GONE);
				// Setting empty text fires that field's watcher, which hides the icon again and
				// disables the button.
				originalPwdEt.setText("");
				originalPwdEt.setHint("请输入原密码");
			}
		});
		
		newPwdDelIv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				newPwdDelIv.setVisibility(View.GONE);
				newPwdEt.setText("");
				newPwdEt.setHint("请输入新密码");
			}
		});
		confirmPwdDelIv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				confirmPwdDelIv.setVisibility(View.GONE);
				confirmPwdEt.setText("");
				confirmPwdEt.setHint("确认新密码");
			}
		});
	
	}
	
	public void initActionBarView() {
		topLl=(LinearLayout) findViewById(R.id.i_update_dealpwd_top);
		back=(ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv=(TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_update_dealpwd_title));		
		
		functionTv=(TextView) topLl.findViewById(R.id.i_base_top_function_tv);
		// The function slot reads "忘记" here; tapping it opens the retrieve-password screen.
		functionTv.setText("忘记");
		functionTv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent getbackIntent=new Intent(ICorrectDealPwdActivity.this,IGetbackDealpwdActivity.class);
				startActivity(getbackIntent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				
				// Finishing removes this screen from the back stack, so going back from the
				// retrieve screen does not return here.
				finish();
			}
		});
	}

	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		
		LogUtil.i("修改交易密码 返回数据: -------------------------------"+object.toString());
		try {
			LoadingDialogUtil.dismiss();
			// The reply is converted with toString before parsing. A null result or a missing key
			// throws inside the try and is passed to HandleException.
			JSONObject json = JsonParse.parseServerJson(object.toString());
			int signal = json.getInt("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			
		
			// Success needs both the expected signal and this action name; the screen then shows a
			// toast and closes itself.
			if (FinalContact.SIGNAL == signal && "editCashPassword.do".equals(action)) {
				showLongToast("修改成功");
				finish();
			} else {
				showLongToast(msg);
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog if the screen is left while the request is still pending.
		LoadingDialogUtil.dismiss();
	}

}
