/*
 * Runs a phone registration form with clear icons, a send-code button under a 60-tick resend
 * countdown, and a submit button kept disabled until every field is filled and the password has
 * six or more characters. Sending a code checks the phone length, starts the countdown and posts
 * the phone to the SMS URL. Submitting checks the password, phone and confirmation, then posts
 * phone, code and password to the register URL. loadSuccess tells the two replies apart by their
 * action field, and a successful registration returns phone and password to the caller as the
 * activity result.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.peldetra.base.BaseActivity;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;

import java.util.HashMap;

public class IRegistActivity extends BaseActivity implements OnClickListener {
	

	/**
	 * Result code that login passes to setResult together with the account and password extras, so
	 * the launching screen can recognise a finished registration.
	 */
	public final static int LOGIN_RESULT_CODE = 3303;
	private LinearLayout topLl;
	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	private ImageView phoneNumberDelIv,passwordNumberDelIv,yanzhengNumberDelIv,ensurePasswordDelIv;
	private EditText phoneNumberEt;
	private EditText passwordNumberEt;
	private EditText yanzhengNumberEt;
	private EditText ensurePasswordEt;
	private TextView sendYanzhengMaTv;
	private Button ensureRegistBt;
	private boolean inputRight;
	/**
	 * These three are copied from the inputs on submit and read again when the register reply
	 * arrives, so login returns the values that were actually sent.
	 */
	private String phoneNumber;
	private String password;
	private String yanZhengCode;
	

	/**
	 * True while a countdown runs: the send-code click sets it, and both the handler (once
	 * timerNumber reaches zero) and onDestroy clear it; the tick thread loops only while it is
	 * true.
	 */
	protected boolean flag;
	// 计时器线程的编号：重新计时后，旧线程醒来即退出
	private volatile int timerRuns;
	/**
	 * Seconds left in the resend countdown, changed only on the main thread; zero means no
	 * countdown is running, which is what the send-code click checks before starting a new one.
	 */
	protected int timerNumber;
	private final static int JI_SHI_WHAT=0;

	/**
	 * Built with the no-argument constructor while the activity is created on the main thread, so
	 * it is bound to that looper and every tick posted by the timer thread is handled where views
	 * may be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case JI_SHI_WHAT:
				//重新发送的按钮倒计时
				if(timerNumber <= 0) {
					flag = false;		
					sendYanzhengMaTv.setClickable(true);
					sendYanzhengMaTv.setBackgroundResource(R.drawable.i_bt_redbg_short_selector);
					sendYanzhengMaTv.setText("重新发送");
				} else {
					sendYanzhengMaTv.setText("重新发送" + "("+(--timerNumber)+")");
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 验证码重新发送倒计时
	 */
	public void timerUpdate() {
		// Incremented before the thread starts, so the captured value identifies this countdown;
		// any earlier thread sees a different number and leaves its loop.
		final int current = ++timerRuns;
		// Posts one tick per second and never touches views itself. The loop exits on the first
		// check after the handler or onDestroy sets flag to false, or after a newer countdown has
		// started.
		new Thread(new Runnable() {
			public void run() {
				while (flag && current == timerRuns) {
					// The first tick is sent before any sleep, so the label changes at once when a
					// countdown starts.
					handler.sendEmptyMessage(JI_SHI_WHAT);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt only cuts one wait short; the loop goes on checking flag
						// and timerRuns as usual.
						HandleException.handleException(e);
					}
				}
			}
		}).start();
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_regist);
		// Both setup methods only look up views from the layout, so setContentView has to run
		// before them.
		initActionBarView();
		initViews();
		
	}

	/**
	 * The back icon and the top-right text, relabelled as login, both just finish this screen
	 * without calling setResult.
	 */
	public void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_regist_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv =(TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_regist_text_title));
		functionTv =(TextView) topLl.findViewById(R.id.i_base_top_function_tv);
		functionTv.setText("登录");
		functionTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void initViews() {
		phoneNumberDelIv = (ImageView) findViewById(R.id.i_regist_input_phone_number_delete_iv);
		passwordNumberDelIv = (ImageView) findViewById(R.id.i_regist_input_password_number_delete_iv);
		yanzhengNumberDelIv = (ImageView) findViewById(R.id.i_regist_input_yanzheng_number_delete_iv);
		ensurePasswordDelIv = (ImageView) findViewById(R.id.i_regist_ensure_password_number_delete_iv);
		
		phoneNumberEt = (EditText) findViewById(R.id.i_regist_input_phone_number_et);
		passwordNumberEt = (EditText) findViewById(R.id.i_regist_input_password_number_et);
		yanzhengNumberEt = (EditText) findViewById(R.id.i_regist_input_yanzheng_number_et);
		ensurePasswordEt = (EditText) findViewById(R.id.i_regist_ensure_password_number_et);
		
		sendYanzhengMaTv = (TextView) findViewById(R.id.i_regist_send_yanzheng_number_tv);
		sendYanzhengMaTv.setOnClickListener(this);
		sendYanzhengMaTv.setText("发送验证码");
		
		ensureRegistBt = (Button) findViewById(R.id.i_regist_ensure_regist_bt);
		ensureRegistBt.setOnClickListener(this);
		// Must come after setOnClickListener, which makes a view clickable again; the button
		// starts disabled, with the pressed-looking background, until showSubmitBtState enables
		// it.
		ensureRegistBt.setClickable(false);
		ensureRegistBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		delViewOnclickListener();
		etTextChangeListener();
	}
	
	/**
	 * Each of the four watchers does the same two things on every edit: shows its own field's
	 * clear icon only while that field has text, and recomputes the submit state from all four
	 * trimmed values, not just the edited one.
	 */
	private void etTextChangeListener() {
		phoneNumberEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					phoneNumberDelIv.setVisibility(View.VISIBLE);
				}else{
					phoneNumberDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(phoneNumberEt.getText().toString().trim(), yanzhengNumberEt.getText().toString().trim(), passwordNumberEt.getText().toString().trim(), ensurePasswordEt.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		yanzhengNumberEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					yanzhengNumberDelIv.setVisibility(View.VISIBLE);
				}else{
					yanzhengNumberDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(phoneNumberEt.getText().toString().trim(), yanzhengNumberEt.getText().toString().trim(), passwordNumberEt.getText().toString().trim(), ensurePasswordEt.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		passwordNumberEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					passwordNumberDelIv.setVisibility(View.VISIBLE);
				}else{
					passwordNumberDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(phoneNumberEt.getText().toString().trim(), yanzhengNumberEt.getText().toString().trim(), passwordNumberEt.getText().toString().trim(), ensurePasswordEt.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		ensurePasswordEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!s.toString().equals("")){
					ensurePasswordDelIv.setVisibility(View.VISIBLE);
				}else{
					ensurePasswordDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(phoneNumberEt.getText().toString().trim(), yanzhengNumberEt.getText().toString().trim(), passwordNumberEt.getText().toString().trim(), ensurePasswordEt.getText().toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}


	/**
	 * Resets to disabled first and enables only when all four trimmed values are non-empty and the
	 * password has at least six characters. Example: password "abc12" (5 characters) keeps the
	 * button disabled, "abc123" enables it. Whitespace-only input trims to empty and counts as
	 * missing.
	 */
	private void showSubmitBtState(String phone, String yanzhengma,String password,String ensurePassword) {
		ensureRegistBt.setClickable(false);
		ensureRegistBt.setBackgroundResource(R.drawable.i_bt_redbg_press);	
		inputRight = false;
		if(!"".equals(phone) && null !=phone && !"".equals(yanzhengma)&& null!=yanzhengma && !"".equals(password) && null!=password && !"".equals(ensurePassword) && null!=ensurePassword && password.length()>=6){
			ensureRegistBt.setClickable(true);
			ensureRegistBt.setBackgroundResource(R.drawable.i_bt_redbg_selector);	
			inputRight = true;
		}
	}


	/**
	 * Clearing a field with setText("") fires that field's watcher, which hides the icon again and
	 * recomputes the submit button; the hint is then reset to the field's prompt.
	 */
	private void delViewOnclickListener() {
		phoneNumberDelIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumberDelIv.setVisibility(View.GONE);
				phoneNumberEt.setText("");
				phoneNumberEt.setHint("输入手机号");
			}
		});	
		yanzhengNumberDelIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				yanzhengNumberDelIv.setVisibility(View.GONE);
				yanzhengNumberEt.setText("");
				yanzhengNumberEt.setHint("输入验证码");
			}
		});	
		passwordNumberDelIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordNumberDelIv.setVisibility(View.GONE);
				passwordNumberEt.setText("");
				passwordNumberEt.setHint("输入密码");
			}
		});	
		ensurePasswordDelIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ensurePasswordDelIv.setVisibility(View.GONE);
				ensurePasswordEt.setText("");
				ensurePasswordEt.setHint("确认密码");
			}
		});			
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.i_regist_send_yanzheng_number_tv://发送验证码
			String phoneNum = phoneNumberEt.getText().toString().trim();
			// Only the length is checked: any 11 characters left after trimming are sent with the
			// SMS request.
			if(phoneNum.length()!=11){
				showLongToast("您输入的手机号有误");
				break;
			}
			// A click during a countdown does nothing, because timerNumber stays above zero until
			// the handler's last tick. flag and timerNumber are set before timerUpdate because the
			// new thread checks flag on its first pass.
			if(timerNumber==0){//倒计时未在进行
				sendYanzhengMaTv.setClickable(false); 
				sendYanzhengMaTv.setBackgroundResource(R.drawable.i_send_gray_bg);
				flag =true;
				timerNumber=60;
				timerUpdate();
				
				HashMap<String,String> paramsMap=new HashMap<String,String>();
				paramsMap.put("phone", phoneNum);					
				// The parameters go through getMD5().putParParams before posting, and the reply
				// arrives in loadSuccess with action sendSms.do.
				sendPost(FinalContact.URL_SEND_SMS,getMD5().putParParams(paramsMap));
				
			}
			break;
		case R.id.i_regist_ensure_regist_bt://提交注册
			phoneNumber = phoneNumberEt.getText().toString().trim();
			password = passwordNumberEt.getText().toString().trim();
			yanZhengCode= yanzhengNumberEt.getText().toString().trim();
			// Letters and digits only, at least one character; the six-character minimum comes
			// from showSubmitBtState, which keeps the button disabled below it. Checks then run in
			// order: password characters, phone length, confirmation match, and the first failure
			// shows its toast and stops the submit.
			String regex = "^[A-Za-z0-9]+$";
			if(!password.matches(regex)){
				showLongToast("密码请输入6~16位数字或字母");
				break;
			}
			if(phoneNumber.length()!=11){
				showLongToast("您输入的手机号有误");
				break;
			}
			// Both sides are trimmed, so "abc123 " and "abc123" count as the same password.
			if(!password.equals(ensurePasswordEt.getText().toString().trim())){
				showLongToast("两次密码输入不一致");
				break;
			}
			loadData(phoneNumber, password, yanZhengCode);
			break;
		default:
			break;
		}
		
	}
	
	
	
	private void loadData(String phoneNumber, String password, String yanZhengCode) {
		// Dismissed in loadSuccess as soon as the reply arrives.
		LoadingDialogUtil.show(this);

		// The reply to this request comes back to loadSuccess tagged register.do.
		HashMap<String,String> paramsMap=new HashMap<String,String>();
		paramsMap.put("phone", phoneNumber);
		paramsMap.put("code", yanZhengCode);
		paramsMap.put("password", password);		
		sendPost(FinalContact.URL_REGIST,getMD5().putParParams(paramsMap));
		
	}
	
	
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("regist 返回数据: -------------------------------"+object.toString());
		try{
			LoadingDialogUtil.dismiss();
			// A reply that cannot be parsed ends in the catch below and is only passed to
			// HandleException; the dialog is already dismissed by then, whichever request the
			// reply belongs to.
			JSONObject json =JSONObject.parseObject(object.toString());
			int signal = json.getIntValue("signal");
			final String msg =json.getString("msg");
			String action = json.getString("action");
			// Dispatch needs both the success signal and the action name. A successful SMS reply
			// changes nothing, a successful register reply returns the result, and every other
			// reply, failures included, goes to loadError with the server's msg.
			if(FinalContact.SIGNAL == signal && "sendSms.do".equals(action)){
				//验证码发送成功，无需处理
			}else if(FinalContact.SIGNAL == signal && "register.do".equals(action)){
				// Uses the fields stored at submit, not the current input text, which may have
				// been edited while the request was pending.
				login(phoneNumber,password);
			}else{
				loadError(msg);
			}
		}catch(Exception e){
			HandleException.handleException(e);
		}		
	}

	/**
	 * Signs nothing in here: puts the phone under "acount" and the password under "psw" in the
	 * result intent, then closes, leaving any sign-in to whoever receives the result.
	 */
	private void login(final String phoneNumber,final String password) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("acount", phoneNumber);
		resultIntent.putExtra("psw", password);
		IRegistActivity.this.setResult(LOGIN_RESULT_CODE, resultIntent);
		IRegistActivity.this.finish();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止倒计时线程
		flag = false;
	}
	
}
