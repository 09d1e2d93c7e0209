/*
 * Login screen that enables the login button only while both fields hold input, checks the
 * password characters and the phone number length, and posts them to FinalContact.URL_LOGIN
 * through sendPost. The reply arrives in loadSuccess: on the expected signal and "login.do" action
 * it hands the user data to JsonParse.parseUser, sets RESULT_OK when opened with a non-zero
 * "fromboot" extra, starts the gesture screen after a one-second delay and closes. The title bar's
 * function text opens registration for a result, and a matching result fills both fields and logs
 * in at once. The phone number and password stay in fields because loadSuccess still needs them
 * after the request returns.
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

import com.alibaba.fastjson.JSONObject;
import com.peldetra.base.BaseActivity;
import com.peldetra.model.MD5;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;

import java.util.HashMap;

public class ILoginActivity extends BaseActivity implements View.OnClickListener{
	private TextView forgetPwdTv;
	private EditText phoneNumberEt;
	private EditText passwordNumberEt;
	private ImageView phoneNumberDelIv;
	private ImageView passwordNumberDelIv;
	private String loginPhoneNumber;
	private String loginPassword;
	private Button loginBt;
	/**
	 * Mirrors the button state set by showSubmitBtState; true only when both checks there pass.
	 */
	private boolean inputRight;
	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	private LinearLayout topLl;
	/**
	 * Request code for the registration screen. onActivityResult auto-logs in only when the result
	 * code is IRegistActivity.LOGIN_RESULT_CODE.
	 */
	private final int LOGIN_REQUEST_CODE=3302;//注册请求码
	/**
	 * Read from the "fromboot" intent extra, 0 when absent; any non-zero value makes a successful
	 * login set RESULT_OK for the caller.
	 */
	private int fromBoot;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_login);
		fromBoot = getIntent().getIntExtra("fromboot", 0);
		initActionBarView();
		initViews();
		
	}
	
	private void initViews() {
		forgetPwdTv = (TextView) findViewById(R.id.i_login_forget_password_tv);
		forgetPwdTv.setOnClickListener(this);
		phoneNumberDelIv = (ImageView) findViewById(R.id.i_login_input_phone_number_delete_iv);
		passwordNumberDelIv = (ImageView) findViewById(R.id.i_login_input_password_number_delete_iv);
		phoneNumberEt = (EditText) findViewById(R.id.i_login_input_phone_number_et);
		
		passwordNumberEt = (EditText) findViewById(R.id.i_login_input_password_number_et);
		loginBt = (Button) findViewById(R.id.i_login_login_bt);
		loginBt.setOnClickListener(this);
		// Starts disabled with the pressed background; the text watchers re-evaluate it on each
		// edit.
		loginBt.setClickable(false);
		loginBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		delViewOnclickListener();
		etTextChangeListener();
	}
	/**添加監听*/
	private void etTextChangeListener(){
		// Each watcher toggles its own clear icon, then re-checks both fields, because the button
		// depends on the pair and not only on the field that changed.
		phoneNumberEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					phoneNumberDelIv.setVisibility(View.VISIBLE);
				}else{
					phoneNumberDelIv.setVisibility(View.GONE);
				}
				// Both values are trimmed, so a field holding only spaces counts as empty and
				// keeps the button disabled.
				showSubmitBtState(phoneNumberEt.getText().toString().trim(), passwordNumberEt.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		passwordNumberEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					passwordNumberDelIv.setVisibility(View.VISIBLE);
				}else{
					passwordNumberDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(phoneNumberEt.getText().toString().trim(), passwordNumberEt.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * Resets the button to disabled first and enables it only when the phone is non-empty and the
	 * password has at least 6 characters; "138" with "abc12" stays disabled, "138" with "abc123"
	 * enables it. The phone length is checked only on click.
	 */
	protected void showSubmitBtState(String phone,String pwd){
		loginBt.setClickable(false);
		loginBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		inputRight = false;
		if (!"".equals(phone) && phone != null && !"".equals(pwd) && pwd != null && pwd.length() >= 6) {
			loginBt.setClickable(true);
			loginBt.setBackgroundResource(R.drawable.i_bt_redbg_selector);
			inputRight = true;
		}
	}
	
	private void delViewOnclickListener(){
		phoneNumberDelIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNumberDelIv.setVisibility(View.GONE);
				// Clearing the text fires the watcher, which hides the icon again and disables the
				// login button.
				phoneNumberEt.setText("");
				phoneNumberEt.setHint("输入手机号");
			}
		});
		
		passwordNumberDelIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passwordNumberDelIv.setVisibility(View.GONE);
				passwordNumberEt.setText("");
				passwordNumberEt.setHint("输入密码");
			}
		});
	}
	
	/**标题栏的TextView的隐藏与显示以及标题的名称的设置*/
	public void initActionBarView(){
		topLl = (LinearLayout) findViewById(R.id.i_login_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv=(TextView)topLl.findViewById(R.id.i_base_top_title_tv); 
		titleTv.setText(getResources().getString(R.string.i_login_title));
		
		functionTv=(TextView)topLl.findViewById(R.id.i_base_top_function_tv);
		functionTv.setText("注册");
		functionTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {//跳转到注册界面
				Intent registIntent = new Intent(ILoginActivity.this,IRegistActivity.class);
				// The request code lets onActivityResult recognise the registration result.
				startActivityForResult(registIntent, LOGIN_REQUEST_CODE);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_login_forget_password_tv://忘记密码
		    Intent getbackIntent = new Intent(this,IGetbackLoginpwdActivity.class);
		    startActivity(getbackIntent);
		    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.i_login_login_bt://登录
			loginPhoneNumber = phoneNumberEt.getText().toString().trim();
			loginPassword = passwordNumberEt.getText().toString().trim();
			// Rejects any character other than ASCII letters and digits; length is not tested
			// here, since the button already requires at least 6 characters.
			String regex = "^[A-Za-z0-9]+$";   
			if(!loginPassword.matches(regex)){
				showLongToast("密码请输入6~16位数字或字母");
				return;
			}
			// Only the length is compared: a 10- or 12-character number shows the error and sends
			// no request.
			if(loginPhoneNumber.length()!=11){
				showLongToast("您输入的手机号有误");
			}else{
				login(loginPhoneNumber, loginPassword);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the loading dialog before posting; loadSuccess dismisses it, and onDestroy dismisses
	 * it too. The parameter map goes through getMD5().putParParams, and any exception is passed to
	 * HandleException.
	 */
	private void login(String phoneNumber, String password) {
		LoadingDialogUtil.show(this);
		try {
			HashMap<String,String> paramsMap =new HashMap<String,String>();
			paramsMap.put("phone",phoneNumber);
			paramsMap.put("password",password);
			sendPost(FinalContact.URL_LOGIN, getMD5().putParParams(paramsMap));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	
	@Override
	public void loadError(String strError) {
		super.loadError(strError);
	}
	
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("login 返回数据: -------------------------------" + object.toString());
		try {
			LoadingDialogUtil.dismiss();
			// Parsed with fastjson; signal must equal FinalContact.SIGNAL and action must be
			// "login.do", otherwise the server's msg is shown as a toast.
			JSONObject json = JSONObject.parseObject(object.toString());
			int signal = json.getIntValue("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			if (FinalContact.SIGNAL == signal && "login.do".equals(action)) {
				// Receives the phone and the MD5.toMD5 result of the password kept in the fields
				// at request time, not the raw password.
				JsonParse.parseUser(json,ILoginActivity.this,loginPhoneNumber,MD5.toMD5(loginPassword));
				if(fromBoot != 0){
					setResult(RESULT_OK);
				}
			    // The background thread waits one second and then starts the gesture screen by
			    // action string with isFromAccountCenter false, while this activity shows its
			    // toast and finishes right away.
			    new Thread(){
			    	public void run(){
			    		try {
							sleep(1000);
							Intent intent = new Intent(FinalContact.ACTION_ACTIVITY_IRemindSetGestureActivity);
							intent.putExtra("isFromAccountCenter", false);
							startActivity(intent);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			    	};
			    }.start();
			    showLongToast("登录成功");
			    finish();
			} else {
				showLongToast(msg);
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog shown by login if it is still up when the activity is destroyed.
		LoadingDialogUtil.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs the matching request code, IRegistActivity.LOGIN_RESULT_CODE and non-null data;
		// the "acount" and "psw" extras fill both fields and go straight to login without the
		// on-click checks.
		if(requestCode==LOGIN_REQUEST_CODE&&resultCode==IRegistActivity.LOGIN_RESULT_CODE&&data!=null){
			loginPhoneNumber = data.getStringExtra("acount");
			loginPassword = data.getStringExtra("psw");
			phoneNumberEt.setText(loginPhoneNumber);
			passwordNumberEt.setText(loginPassword);
			login(loginPhoneNumber, loginPassword);
		}
	}

}
