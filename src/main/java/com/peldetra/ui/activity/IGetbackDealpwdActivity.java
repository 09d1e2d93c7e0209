/*
 * Runs the first step of a password recovery flow: the user enters a phone number, real name, ID
 * number and an SMS code, and the server checks them. Four text watchers feed showSubmitBtState,
 * which enables the next button only when every field is filled. The send-code click checks the
 * phone against the logged-in account, starts a 60-second countdown shared between a background
 * thread and the main-thread handler, and posts the SMS request. The next click validates the
 * fields, keeps them in fields and posts them; loadSuccess opens the next screen with those same
 * values once the server accepts them.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IGetbackDealpwdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private LinearLayout topLl;
	private TextView titleTv;
	private TextView functionTv;
	private EditText phoneNumberEt;
	private EditText realNameEt;
	private EditText shenfenCardNumberEt;
	private EditText yanzhengNumberEt;
	private ImageView phoneNumberDelIv;
	private ImageView realNameDelIv;
	private ImageView shenfenCardNumberDelIv;
	private ImageView yanzhengNumberDelIv;
	private Button nextBt;
	private boolean inputRight;
	/**
	 * Compiled in initViews and used by the next click; it accepts only 18-character IDs: a
	 * six-digit area code and a four-digit year that don't start with 0, a month, a day, three
	 * digits, and a final digit or uppercase X. The check digit is not computed.
	 */
	private Pattern idCardPattern;
	private TextView sendYanzhengMaTv;
	private static final int JI_SHI_WHAT = 0;
	/**
	 * Seconds left in the resend countdown. The send click only acts while this is 0, and only the
	 * main thread changes it: onClick sets 60 and the handler counts it down.
	 */
	private int timerNumber;
	/**
	 * Keeps the timer thread looping; it is set true when a countdown starts, and false by the
	 * handler once the count is spent and by onDestroy.
	 */
	private boolean flag;
	// 计时器线程的编号：重新计时后，旧线程醒来即退出
	private volatile int timerRuns;
	
	/**
	 * Built on the main thread with the activity, so handleMessage runs there and may touch views.
	 * Each tick first lowers timerNumber and shows it, so a countdown set to 60 reads 59 down to
	 * 0; the tick after 0 clears flag, which ends the thread, and makes the send view clickable
	 * again with plain resend text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case JI_SHI_WHAT:
				if (timerNumber > 0) {
					sendYanzhengMaTv.setText("重新发送" + "(" + --timerNumber + ")");
				} else {
					flag = false;
					sendYanzhengMaTv.setClickable(true);
					sendYanzhengMaTv.setBackgroundResource(R.drawable.i_bt_redbg_short_selector);
					sendYanzhengMaTv.setText("重新发送");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts one tick per second for as long as flag stays true and no newer countdown has
	 * started. Only the handler changes timerNumber; this thread just paces it.
	 */
	public void timerUpdate() {
		final int current = ++timerRuns;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (flag && current == timerRuns) {
					// The first tick goes out at once, so the display drops to 59 without waiting
					// a second.
					handler.sendEmptyMessage(JI_SHI_WHAT);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only logged; the loop goes on and the next tick simply
						// comes early.
						HandleException.handleException(e);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Filled by the next click and read back in loadSuccess, so the next screen gets exactly the
	 * values that were sent, even if the fields are edited while the request runs.
	 */
	private String realName;
	private String upperCardNumber;
	private String phone;
	private String yanzhengCode;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_getback_dealpwd);
		initActionBarView();
		initViews();
	}

	private void initViews() {
		// 初始化
		idCardPattern = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$");
		phoneNumberEt = (EditText) findViewById(R.id.i_gbdealpwd_input_phone_number_et);
		// Prefills the phone with the logged-in number, which the send-code click also insists on.
		phoneNumberEt.setText(new User(this).getLoginPhoneNumber());
		realNameEt = (EditText) findViewById(R.id.i_gbdealpwd_input_realname_et);
		shenfenCardNumberEt = (EditText) findViewById(R.id.i_gbdealpwd_input_shenfencard_number_et);
		yanzhengNumberEt = (EditText) findViewById(R.id.i_gbdealpwd_input_yanzheng_number_et);
		phoneNumberDelIv = (ImageView) findViewById(R.id.i_gbdealpwd_input_phone_number_delete_iv);
		realNameDelIv = (ImageView) findViewById(R.id.i_gbdealpwd_input_realname_del_iv);
		shenfenCardNumberDelIv = (ImageView) findViewById(R.id.i_gbdealpwd_input_shenfencard_number_del_iv);
		yanzhengNumberDelIv = (ImageView) findViewById(R.id.i_gbdealpwd_input_yanzheng_number_del_iv);
		nextBt = (Button) findViewById(R.id.i_gbdealpwd_next_bt);
		// The button starts disabled with the pressed-look background until showSubmitBtState sees
		// all fields filled.
		nextBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		nextBt.setOnClickListener(this);
		nextBt.setClickable(false);
		sendYanzhengMaTv = (TextView) findViewById(R.id.i_gbdealpwd_send_yanzheng_number_tv);
		sendYanzhengMaTv.setOnClickListener(this);
		sendYanzhengMaTv.setText("发送验证码");
		// 删除键监听
		delViewOnclickListener();
		etTextChangeListener();

	}

	/**
	 * Each of the four watchers shows its delete icon only while its own field has text, then
	 * re-checks the button from all four trimmed fields, so a change in any field can turn it on
	 * or off.
	 */
	private void etTextChangeListener() {
		// 手机号码输入框监听
		phoneNumberEt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The icon follows the raw text while the button test uses trimmed text, so a
				// field holding only spaces shows the icon but keeps the button off.
				if (!s.toString().equals("")) {
					phoneNumberDelIv.setVisibility(View.VISIBLE);
				} else {
					phoneNumberDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(phoneNumberEt.getText().toString().trim(), realNameEt.getText().toString().trim(), shenfenCardNumberEt
						.getText().toString().trim(), yanzhengNumberEt.getText().toString().trim());
			}
		});
		// 验证码输入框监听
		yanzhengNumberEt.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals("")) {
					yanzhengNumberDelIv.setVisibility(View.VISIBLE);
				} else {
					yanzhengNumberDelIv.setVisibility(View.GONE);
				}
				showSubmitBtState(phoneNumberEt.getText().toString().trim(), realNameEt.getText().toString().trim(), shenfenCardNumberEt
						.getText().toString().trim(), yanzhengNumberEt.getText().toString().trim());
			}
		});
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
				showSubmitBtState(phoneNumberEt.getText().toString().trim(), realNameEt.getText().toString().trim(), shenfenCardNumberEt
						.getText().toString().trim(), yanzhengNumberEt.getText().toString().trim());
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
				showSubmitBtState(phoneNumberEt.getText().toString().trim(), realNameEt.getText().toString().trim(), shenfenCardNumberEt
						.getText().toString().trim(), yanzhengNumberEt.getText().toString().trim());
			}
		});
	}

	/**
	 * Resets to disabled first, then enables only when all four values are non-empty and the ID
	 * has at least 15 characters. The click still needs the 18-character pattern, so a
	 * 15-character ID lights the button but is turned away with a toast on submit.
	 */
	protected void showSubmitBtState(String phoneNumber, String realName, String shenfenCardNumber, String yanzhengNumber) {
		nextBt.setClickable(false);
		nextBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		inputRight = false;
		if (!"".equals(phoneNumber) && phoneNumber != null) {
			if (!"".equals(realName) && realName != null) {
				if (!"".equals(shenfenCardNumber) && shenfenCardNumber != null) {
					if (!"".equals(yanzhengNumber) && yanzhengNumber != null) {
						if (shenfenCardNumber.length() >= 15) {
							nextBt.setClickable(true);
							nextBt.setBackgroundResource(R.drawable.i_bt_redbg_selector);
							inputRight = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Each delete icon hides itself, empties its field and restores the hint; emptying the field
	 * also fires that field's watcher, which turns the button back off.
	 */
	private void delViewOnclickListener() {
		phoneNumberDelIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				phoneNumberDelIv.setVisibility(View.GONE);
				phoneNumberEt.setText("");
				phoneNumberEt.setHint("请输入手机号");
			}
		});
		yanzhengNumberDelIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				yanzhengNumberDelIv.setVisibility(View.GONE);
				yanzhengNumberEt.setText("");
				yanzhengNumberEt.setHint("请输入验证码");
			}
		});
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

	/**
	 * Wires the shared top bar: back finishes the screen, and the title comes from a string
	 * resource.
	 */
	public void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_gbdealpwd_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				IGetbackDealpwdActivity.this.finish();
			}
		});
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_getback_dealpwd_text_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_gbdealpwd_send_yanzheng_number_tv:// 发送验证码按钮
			String phoneNum = phoneNumberEt.getText().toString().trim();
			// Send-code path: the phone must be 11 characters and equal the logged-in number
			// before anything else happens.
			if (phoneNum.length() == 11) {
				
				// 校验是否为本账户手机号
				String loginPhoneNumber = new User(this).getLoginPhoneNumber();
				if(!phoneNum.equals(loginPhoneNumber)){
					showLongToast("请输入本账户手机号");
					break;
				}

				// A non-zero timerNumber means a countdown is running, so clicks in that window
				// send nothing.
				if (timerNumber == 0) {
					sendYanzhengMaTv.setClickable(false);
					sendYanzhengMaTv.setBackgroundResource(R.drawable.i_send_gray_bg);
					// The countdown starts before the request is posted and does not depend on its
					// outcome; a success reply for the SMS action is ignored in loadSuccess.
					flag = true;
					timerNumber=60;
					timerUpdate();

					// send sms
					try {
						// The phone is the only parameter; the map and url go through
						// getMD5().putParParams before sendPost.
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("phone", phoneNum);
						String url = FinalContact.URL_SMS_FORGET_DEALPWD;
						sendPost(url, getMD5().putParParams(paramsMap, url));
					} catch (Exception e) {
						HandleException.handleException(e);
					}

				}

			} else {
				showLongToast("您输入的手机号有误");
			}
			break;
		case R.id.i_gbdealpwd_next_bt:// 下一步按钮
			// 验证码
			yanzhengCode = yanzhengNumberEt.getText().toString().trim();
			// Checks run in this order and stop at the first failure with a toast: code length 4
			// to 6, a phone of 11 characters, then the ID against the pattern. The name only has
			// to be non-empty, which the button state already ensures.
			if (yanzhengCode.length() >= 4 && yanzhengCode.length() <= 6) {
			} else {
				showLongToast("您输入的验证码有误");
				break;
			}
			// 手机
			phone = phoneNumberEt.getText().toString().trim();
			if (phone.length() != 11) {
				showLongToast("您输入的手机号有误");
				break;
			}
			// 身份证号
			String shenfenhao = shenfenCardNumberEt.getText().toString().trim();
			// Uppercasing lets a trailing lowercase x match the pattern's X, and the uppercased
			// form is what is sent and passed on.
			upperCardNumber = shenfenhao.toUpperCase(); // 字符串转换成大写
			if (!idCardPattern.matcher(upperCardNumber).matches()) {
				showLongToast("您输入的身份证号有误");
				break;
			}
			// 姓名
			realName = realNameEt.getText().toString().trim();
			
			loadYanzhengCode(yanzhengCode, upperCardNumber, phone, realName);
			break;
		default:
			break;
		}
	}
	
	private void loadYanzhengCode(String code,String cardNo, String phoneNumber, String trueName) {

		// The dialog stays up until loadSuccess or onDestroy dismisses it.
		LoadingDialogUtil.show(this);
		
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("truename", trueName);
			paramsMap.put("cardno", cardNo);
			paramsMap.put("phone", phoneNumber);
			paramsMap.put("code", code);
			// member_id comes from the stored user, while the other four values come from the
			// form.
			paramsMap.put("member_id", new User(this).getUid());

			String url = FinalContact.URL_COMMIT_FORGET_DEALPWD_FIRST;
			sendPost(url, getMD5().putParParams(paramsMap, url));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	
	}
	
	
	/**
	 * Any reply closes the loading dialog; one whose parsed JSON is null shows nothing.
	 */
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------找回交易密码----------"+object.toString());
		try {
			LoadingDialogUtil.dismiss();
			// A null parse result ends handling with no message. A reply missing signal, msg or
			// action throws, is caught below, and leaves the screen as it is.
			JSONObject json = JsonParse.parseServerJson(object);
			if (json != null) {
				int signal = json.getInt("signal");
				String msg = json.getString("msg");
				String action = json.getString("action");

				
				// Replies are routed by the action string: a success for the SMS send does
				// nothing, a success for the code check moves on, and anything else, including a
				// failure signal for either, shows the server's msg.
				if (FinalContact.SIGNAL == signal && "findCashPwdSms.do".equals(action)) {

				} else if (FinalContact.SIGNAL == signal && "checkEditCashPwd.do".equals(action)) {

					// Passes the same phone, name, ID and code that passed the server check, and
					// finishes this screen so going back skips it. The intent stays inside this app's
					// package, so no other app can receive them.
					Intent i = new Intent(FinalContact.ACTION_ACTIVITY_IGetBackSetDealPwdActivity);
					i.setPackage(getPackageName());
					i.putExtra("phone", phone);
					i.putExtra("truename", realName);
					i.putExtra("cardno", upperCardNumber);
					i.putExtra("code", yanzhengCode);
					startActivity(i);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				} else {
					showLongToast(msg);
				}
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}	

	@Override
	protected void onDestroy() {
		// Clearing flag makes the timer thread exit after its current sleep; the dialog is
		// dismissed in case a request was still pending.
		super.onDestroy();
		// 停止倒计时线程
		flag = false;
		LoadingDialogUtil.dismiss();
	}

}
