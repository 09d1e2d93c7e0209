/*
 * Runs the first step of recovering a login password: the user enters a phone number and an SMS
 * code, and the server is asked to send and then check that code. Tapping the send link checks the
 * number, starts a 60-second countdown and posts the SMS request. Tapping next checks both fields
 * and posts the check request. Both replies arrive in loadSuccess, which tells them apart by their
 * "action" field and opens the next screen. The click handler, the countdown thread, the Handler
 * and onDestroy share timerNumber, flag and timerRuns to run and stop the countdown.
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
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IGetbackLoginpwdActivity extends BaseActivity implements
		View.OnClickListener {
	// 定时器信号标识
	private static final int JI_SHI_WHAT = 0;

	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	private LinearLayout topLl;// 标题栏布局

	// 点击发送验证码文本框
	private TextView sendYanzhengMaTv;
	// 填写验证码editText
	private EditText yanzhengNumberEt;
	// 清除验证码的按钮
	private ImageView yanzhengNumberDelIv;
	// 填写手机号editText
	private EditText phoneNumberEt;
	// 清除手机号的按钮
	private ImageView phoneNumberDelIv;
	// 下一步按钮
	private Button nextBt;

	// 身份证号正则表达式的验证
	private Pattern idCardPattern;

	// 记录计时器 秒
	private int timerNumber;
	// 计时器线程开关标识
	private boolean flag;
	// 计时器线程的编号：重新计时后，旧线程醒来即退出
	private volatile int timerRuns;
	// 输入是否正确
	private boolean inputRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to come before both init methods, because they find their views by id
		// in this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_getback_loginpwd);
		initActionBarView();
		initViews();
	}

	private void initViews() {
		// 设置正则表达式
		idCardPattern = Pattern
				.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$");
		// 初始化组件
		phoneNumberEt = (EditText) findViewById(R.id.i_gbloginpwd_input_phone_number_et);
		yanzhengNumberEt = (EditText) findViewById(R.id.i_gbloginpwd_input_yanzheng_number_et);
		phoneNumberDelIv = (ImageView) findViewById(R.id.i_gbloginpwd_input_phone_number_delete_iv);
		yanzhengNumberDelIv = (ImageView) findViewById(R.id.i_gbloginpwd_input_yanzheng_number_del_iv);

		// The next button starts disabled, with the pressed background, until showSubmitBtState
		// finds both fields filled.
		nextBt = (Button) findViewById(R.id.i_gbloginpwd_next_bt);
		nextBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		nextBt.setOnClickListener(this);
		nextBt.setClickable(false);

		sendYanzhengMaTv = (TextView) findViewById(R.id.i_gbloginpwd_send_yanzheng_number_tv);
		sendYanzhengMaTv.setOnClickListener(this);
		sendYanzhengMaTv.setText("发送验证码");
		// 清除输入框
		delViewOnclickListener();

		// 监听输入框变化
		etTextChangeListener();

	}

	/**
	 * 监听输入框变化
	 */
	private void etTextChangeListener() {
		// Each watcher checks both fields, not only its own, so a change in either field updates
		// the next button.
		phoneNumberEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The icon test uses the untrimmed text but the button test uses trimmed text, so
				// typing "  " shows the delete icon while next stays disabled.
				if (!s.toString().equals("")) {
					phoneNumberDelIv.setVisibility(View.VISIBLE);
				} else {
					phoneNumberDelIv.setVisibility(View.GONE);
				}
				// 验证按钮
				showSubmitBtState(phoneNumberEt.getText().toString().trim(),
						yanzhengNumberEt.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		yanzhengNumberEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					yanzhengNumberDelIv.setVisibility(View.VISIBLE);
				} else {
					yanzhengNumberDelIv.setVisibility(View.GONE);
				}

				// 验证按钮
				showSubmitBtState(phoneNumberEt.getText().toString().trim(),
						yanzhengNumberEt.getText().toString().trim());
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
	 * 验证按钮
	 */
	protected void showSubmitBtState(String phoneNumber,
			String yanzhengNumber) {
		// The button is reset to disabled first and enabled only when both trimmed values are
		// non-empty, so clearing either field always disables it again.
		nextBt.setClickable(false);
		nextBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		inputRight = false;
		if (!"".equals(phoneNumber) && null != phoneNumber
				&& !"".equals(yanzhengNumber) && null != yanzhengNumber) {
			nextBt.setClickable(true);
			nextBt.setBackgroundResource(R.drawable.i_bt_redbg_selector);
			inputRight = true;
		}
	}

	/**
	 * 清除输入框
	 */
	private void delViewOnclickListener() {
		// 清除手机号input
		phoneNumberDelIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText("") also fires the field's TextWatcher, which hides the icon again and
				// re-runs showSubmitBtState, disabling the next button.
				phoneNumberDelIv.setVisibility(View.GONE);
				phoneNumberEt.setText("");
				phoneNumberEt.setHint("请输入手机号");
			}
		});
		// 清除验证码input
		yanzhengNumberDelIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yanzhengNumberDelIv.setVisibility(View.GONE);
				yanzhengNumberEt.setText("");
				yanzhengNumberEt.setHint("请输入验证码");
			}
		});
	}

	/**
	 * 初始化actionbar
	 */
	public void initActionBarView() {
		// The back, title and function views are looked up inside the included title bar layout,
		// not in the whole window.
		topLl = (LinearLayout) findViewById(R.id.i_gbloginpwd_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources()
				.getString(R.string.i_getback_loginpwd_text_title));

		functionTv = (TextView) topLl
				.findViewById(R.id.i_base_top_function_tv);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_gbloginpwd_send_yanzheng_number_tv:
			// 手机号验证
			if (phoneNumberEt.getText().toString().trim().length() != 11) {
				showLongToast("您输入的手机号有误");
				break;
			}

			// The number must match the stored login phone only when one is stored; with no stored
			// phone, any 11-character number is accepted.
			if (!"".equals(new User(this).getLoginPhoneNumber())
					&& !phoneNumberEt.getText().toString().trim()
							.equals(new User(this).getLoginPhoneNumber())) {
				showLongToast("请输入本账户手机号");
				break;
			}

			// A countdown is running while timerNumber is above zero, so a tap during that time
			// sends nothing.
			if (timerNumber == 0) {// 时间没有变化时，则重新计时
				sendYanzhengMaTv.setClickable(false);
				sendYanzhengMaTv.setBackgroundResource(R.drawable.i_send_gray_bg);
				// flag and timerNumber are set before timerUpdate so the new thread's loop starts
				// at once. Trace: the first message turns 60 into 59 and shows "(59)", the 60th
				// shows "(0)", and the 61st, about a minute in, restores the button and clears
				// flag.
				flag = true;
				timerNumber = 60;
				timerUpdate();

				// 向服务器请求发送验证码
				try {
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("phone", phoneNumberEt.getText().toString()
							.trim());
					// The countdown is already running when this request goes out, so if it
					// throws, the exception only goes to HandleException and the link stays locked
					// until the count ends.
					sendPost(FinalContact.URL_SMS_FORGET_LOGINPWD, getMD5()
							.putParParams(paramsMap));
				} catch (Exception e) {
					HandleException.handleException(e);
				}
			}

			break;
		case R.id.i_gbloginpwd_next_bt:
			// A code of 4 to 6 characters passes: "1234" is accepted, while "123" or "1234567"
			// shows the toast.
			String yanzhengCode = yanzhengNumberEt.getText().toString().trim();
			// 验证码验证
			if (yanzhengCode.length() < 4 || yanzhengCode.length() > 6) {
				showLongToast("您输入的验证码有误");
				break;
			}

			// 手机号验证
			if (phoneNumberEt.getText().toString().trim().length() != 11) {
				showLongToast("您输入的手机号有误");
				break;
			}

			// The result comes back through loadSuccess with action "checkPhoneIsBind.do".
			loadData(yanzhengCode);

			break;

		}
	}

	// 找回登录密码--提交手机号和验证码进行校验
	private void loadData(String yanzhengCode) {
		// The loading dialog is closed again in loadSuccess or in onDestroy.
		LoadingDialogUtil.show(this);
		try {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("phone", phoneNumberEt.getText().toString().trim());
			paramsMap.put("code", yanzhengCode);
			// Both endpoints reply to the same loadSuccess, so the "action" field in the reply is
			// the only way to tell the SMS reply from the check reply.
			sendPost(FinalContact.URL_FORGET_LOGINPWD_JUDGE_SHENFEN, getMD5()
					.putParParams(paramsMap));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	public void timerUpdate() {
		// Each call gets a higher run number. A thread from an earlier call sees that timerRuns
		// has changed and leaves its loop, so at most one thread keeps posting ticks.
		final int current = ++timerRuns;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The thread never touches views or the counter. It only posts a message each
				// second until handleMessage or onDestroy clears the flag, or a newer countdown
				// starts, then exits after its current sleep.
				while (flag && current == timerRuns) {
					// The message is handled by handler on the thread that created it, which is
					// where the views are changed and the counter is decremented.
					handler.sendEmptyMessage(JI_SHI_WHAT);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt only cuts the sleep short; the loop checks its conditions
						// again and goes on.
						HandleException.handleException(e);
					}
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case JI_SHI_WHAT: // 计时器
				// 计时结束，恢复发送按钮
				if (timerNumber <= 0) {
					flag = false;
					sendYanzhengMaTv.setClickable(true);
					sendYanzhengMaTv.setBackgroundResource(R.drawable.i_bt_redbg_short_selector);
					sendYanzhengMaTv.setText("重新发送");
				} else {
					// The pre-decrement means the first tick after setting 60 shows "重新发送(59)".
					sendYanzhengMaTv.setText("重新发送(" + (--timerNumber) + ")");
				}
				break;

			}
		}
	};

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------找回登录密码1----------" + object.toString());
		try {
			// The dialog is dismissed before parsing, so it also closes when the reply is
			// malformed. getInt and getString throw when a key is missing, and that path ends in
			// the catch with no toast.
			LoadingDialogUtil.dismiss();
			JSONObject json = new JSONObject(object.toString());
			int signal = json.getInt("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			// A successful SMS reply needs no work, because the countdown was started when the
			// link was tapped.
			if (FinalContact.SIGNAL == signal
					&& "findPasswordSms.do".equals(action)) {
				// 验证码发送成功，无需处理
			} else if (FinalContact.SIGNAL == signal
					&& "checkPhoneIsBind.do".equals(action)) {
				// 账号合法，继续下一步找回流程
				Intent identityIntent = new Intent(
						FinalContact.ACTION_ACTIVITY_IGetbackLoginpwd2Activity);
				// The intent is started from the application context rather than from an activity,
				// and Android requires FLAG_ACTIVITY_NEW_TASK for that.
				identityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				identityIntent.putExtra("phone", phoneNumberEt.getText().toString()
						.trim());// 并把手机号带过去
				MyApplication.getInstenc().startActivity(identityIntent);
				finish();
			} else if (2 == signal
					&& "checkPhoneIsBind.do".equals(action)) {
				// 账号合法，未绑卡，更改登录密码
				Intent in = new Intent(
						FinalContact.ACTION_ACTIVITY_IGetBackSetPwdActivity);
				// Signal 2 on the check reply skips the next identity step and goes straight to
				// setting a new password.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				in.putExtra("phone", phoneNumberEt.getText().toString()
						.trim());// 并把手机号带过去
				// The name and ID number are passed as empty strings because this path skips the
				// step that would collect them.
				in.putExtra("truename", "");// 真实姓名
				in.putExtra("cardno", "");// 身份证号
				MyApplication.getInstenc().startActivity(in);
				finish();
			} else {
				// Any other pair of signal and action shows the server's msg and keeps the user on
				// this screen.
				showLongToast(msg);
			}

		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing flag lets any countdown thread exit after its current sleep. Dismissing the
		// dialog covers a request that is still waiting for its reply.
		super.onDestroy();
		// 停止倒计时线程
		flag = false;

		// 关闭进度条
		LoadingDialogUtil.dismiss();
	}

}
