/*
 * Lets the logged-in user change their login password. Each of the three password fields shows its
 * clear icon while it holds text, and every edit re-checks whether the confirm button may be
 * enabled. On click, the new password is checked against a letters-and-digits pattern and against
 * the confirmation, and only then does loadData post phone, old and new password. loadSuccess
 * closes the screen only when the reply carries FinalContact.SIGNAL with action "editPassword.do"
 * and otherwise hands the server message to loadError. The top bar offers back and a jump to the
 * forgotten-password screen.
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
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;
import com.peldetra.util.NumberFormatUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改登录密码
 * 
 */
public class ICorrectLoginPwdActivity extends BaseActivity {

	/**
	 * Clear icons, one per field; each is shown while its field is non-empty and hidden again by
	 * its own click or by the field becoming empty.
	 */
	private ImageView originalPwdDelIv,confirmPwdDelIv,newPwdDelIv;
	private TextView phoneNumberTv;
	private Button ensureBt;
	private LinearLayout topLl;
	/**
	 * Read once in onCreate; used both for the masked number on screen and as the "phone" request
	 * parameter.
	 */
	private String loginPhoneNum;
	/**原密码*/
	private EditText originalPwdEt;
	/**新密码*/
	private EditText newPwdEt;
	/**确认新密码*/
	private EditText confirmPwdEt;
	/**原密码*/
	protected String orignalPwd;
	/**新密码*/
	protected String newPassword;
	/**输入是否正确*/
	private boolean inputRight;
	/**返回按钮*/
	private ImageView back;
	/**标题*/
	private TextView titleTv;
	/**功能按钮*/
	private TextView functionTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_correct_login_pwd);
		// Must run before initView, which formats this number into phoneNumberTv.
		loginPhoneNum = new User(this).getLoginPhoneNumber();
		initActionBarView();
		initView();
	}
	
	private void initView() {
		phoneNumberTv = (TextView) findViewById(R.id.i_update_loginpwd_phoneNumber_tv);
		phoneNumberTv.setText(NumberFormatUtil.hidePhoneNumber(loginPhoneNum));
		ensureBt = (Button) findViewById(R.id.i_update_loginpwd_ensure_bt);
		// Starts with the same background that showSubmitBtState uses for the disabled state.
		ensureBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		originalPwdEt = (EditText) findViewById(R.id.i_update_loginpwd_input_originalpwd_et);
		newPwdEt = (EditText) findViewById(R.id.i_update_loginpwd_input_newpwd_et);
		confirmPwdEt = (EditText) findViewById(R.id.i_update_loginpwd_input_confirmpwd_et);
		originalPwdDelIv = (ImageView) findViewById(R.id.i_update_loginpwd_input_originalpwd_delete_iv);
		newPwdDelIv = (ImageView) findViewById(R.id.i_update_loginpwd_input_newpwd_delete_iv);
		confirmPwdDelIv = (ImageView) findViewById(R.id.i_update_loginpwd_input_confirmpwd_delete_iv);
		delViewOnclickListener();
		etTextChangeListener();
		ensureBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//校验
				orignalPwd = originalPwdEt.getText().toString().trim();
				newPassword = newPwdEt.getText().toString().trim();
				// Only characters are checked here, e.g. "abc123" passes and "abc 123" fails; the
				// minimum of 6 comes from the button only becoming clickable once every field has
				// at least 6 characters.
				String regex = "^[A-Za-z0-9]+$";
				if (!newPassword.matches(regex)) {
					showLongToast("密码请输入6~16位数字或字母");
				}else if(!newPassword.equals(confirmPwdEt.getText().toString().trim())){
					showLongToast("两次密码输入不一致");
				}else {
					loadData();
				}
			}
		});
		// Must follow setOnClickListener, which makes the view clickable on Android; the button
		// stays inert until showSubmitBtState enables it.
		ensureBt.setClickable(false);
		
	}
	
	/**
	 * 加载网络数据
	 */
	protected void loadData() {
		// The dialog is closed again at the start of loadSuccess.
		LoadingDialogUtil.show(this);
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("phone", loginPhoneNum);
			paramsMap.put("password", orignalPwd);
			paramsMap.put("newpwd",newPassword);
			// The parameter map goes through getMD5().putParParams together with the URL, and the
			// result is posted; loadSuccess parses the answer.
			sendPost(FinalContact.URL_CORRECT_PASSWORD,getMD5().putParParams(paramsMap, FinalContact.URL_CORRECT_PASSWORD));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	/**
	 * input change
	 */
	private void etTextChangeListener() {
		originalPwdEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					originalPwdDelIv.setVisibility(View.VISIBLE);
				}else{
					originalPwdDelIv.setVisibility(View.GONE);
				}
				// All three fields are read, not just the edited one, so a change in any field
				// re-evaluates the whole form.
				showSubmitBtState(originalPwdEt.getText().toString().trim(),
						newPwdEt.getText().toString().trim(),confirmPwdEt.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		confirmPwdEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					confirmPwdDelIv.setVisibility(View.VISIBLE);
				}else{
					confirmPwdDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(originalPwdEt.getText().toString().trim(),
						newPwdEt.getText().toString().trim(),confirmPwdEt.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		newPwdEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					newPwdDelIv.setVisibility(View.VISIBLE);
				}else{
					newPwdDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(originalPwdEt.getText().toString().trim(),
						newPwdEt.getText().toString().trim(),confirmPwdEt.getText().toString().trim());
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
	 *
	 */
	protected void showSubmitBtState(String originalpwd,String newpwd,String confirmpwd ) {
		// Resets to the disabled state first, so the button is enabled only when the check below
		// passes, e.g. "12345", "abcdef", "abcdef" stays disabled because the first value is 5
		// characters long.
		ensureBt.setClickable(false);
		ensureBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		inputRight = false;
		if ( "".equals(originalpwd) || originalpwd == null ||
				"".equals(newpwd) 	|| newpwd == null ||
				"".equals(confirmpwd) || confirmpwd == null ||
				originalpwd.length()<6 ||newpwd.length() < 6 || confirmpwd.length() < 6 ) {
			
		}else {
			ensureBt.setClickable(true);
			ensureBt.setBackgroundResource(R.drawable.i_bt_redbg_selector);
			inputRight = true;
		}
	}
	
	/**
	 * 输入框清除按钮监听器
	 */
	private void  delViewOnclickListener(){
		originalPwdDelIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				originalPwdDelIv.setVisibility(View.GONE);
				// Clearing the text fires the field's TextWatcher, which also disables the confirm
				// button.
				originalPwdEt.setText("");
				originalPwdEt.setHint("请输入原密码");
			}
		});
		newPwdDelIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newPwdDelIv.setVisibility(View.GONE);
				newPwdEt.setText("");
				newPwdEt.setHint("请输入新密码");
			}
		});
		confirmPwdDelIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmPwdDelIv.setVisibility(View.GONE);
				confirmPwdEt.setText("");
				confirmPwdEt.setHint("确认新密码");
			}
		});
	}
	
	public void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_update_loginpwd_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ICorrectLoginPwdActivity.this.finish();
			}
		});
		
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_update_loginpwd_title));
		
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
		functionTv.setText("忘记");
		functionTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the password-recovery screen with a fade and finishes this one, so Back
				// does not return here.
				Intent getbackIntent = new Intent(ICorrectLoginPwdActivity.this,IGetbackLoginpwdActivity.class);
				startActivity(getbackIntent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		});
	}
	
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("修改密码 返回数据: -------------------------------"+object.toString());
		try {
			// Dismissed before parsing, so the dialog closes even when reading the JSON throws.
			LoadingDialogUtil.dismiss();
			JSONObject json = JsonParse.parseServerJson(object);
			int signal = json.getInt("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			// Both the success signal and the matching action name are required; any other reply
			// goes to loadError with the server's msg.
			if (FinalContact.SIGNAL == signal && "editPassword.do".equals(action)) {
				showLongToast("修改成功");
				ICorrectLoginPwdActivity.this.finish();
			}else {
				loadError(msg);
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
}
