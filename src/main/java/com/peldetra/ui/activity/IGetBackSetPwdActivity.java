/*
 * Lets the user enter a new login password twice and posts it, together with the phone, real name
 * and card number from the intent, to FinalContact.URL_COMMIT_FORGET_LOGINPWD. Text watchers on
 * both fields enable the submit button only once each field holds at least 6 characters. onClick
 * then only has to confirm that the two entries match before loadData shows a loading dialog and
 * sends the request. loadSuccess closes the dialog, parses the reply, and either confirms and
 * finishes the activity when signal and action match, or shows the server's message.
 */
package com.peldetra.ui.activity;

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
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class IGetBackSetPwdActivity extends BaseActivity {

	private String phoneNumber, trueName, cardNo, code;
	private EditText inputPwdEt, confirmPwdEt;
	private Button bt;
	private TextView noticeTv;
	private boolean inputRight;
	private LinearLayout topLl;
	private ImageView back;
	private TextView titleTv, functionTv;
	private User user;
	private boolean isFromSetLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.i_set_pwd);
		user = new User(this);
		this.initActionBarView();
		// Only the phone, truename and cardno extras are read; they are posted unchanged with the
		// new password.
		phoneNumber = this.getIntent().getStringExtra("phone");
		trueName = this.getIntent().getStringExtra("truename");
		cardNo = this.getIntent().getStringExtra("cardno");
		this.initViews();
	}

	private void initViews() {
		inputPwdEt = (EditText) this.findViewById(R.id.i_set_pwd_input_pwd_et);
		confirmPwdEt = (EditText) this
				.findViewById(R.id.i_set_pwd_input_confirm_et);
		bt = (Button) this.findViewById(R.id.i_set_pwd_finish_bt);
		noticeTv = (TextView) this.findViewById(R.id.i_set_pwd_notice_tv);
		noticeTv.setText(this.getResources().getString(R.string.i_set_login_text_notice));
		bt.setOnClickListener(this);
		// The button starts out unclickable with the pressed background until showSubmitBtState
		// accepts both fields.
		bt.setClickable(false);
		bt.setBackgroundResource(R.drawable.i_bt_redbg_press);

		this.showEtState();
	}

	/**
	 * 输入框输入监听改变状态
	 */
	private void showEtState() {
		// Each watcher passes both fields' current trimmed text, so a change in either field
		// re-evaluates the pair.
		inputPwdEt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				showSubmitBtState(inputPwdEt.getText().toString().trim(), confirmPwdEt.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		confirmPwdEt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				showSubmitBtState(inputPwdEt.getText().toString().trim(), confirmPwdEt.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	/**
	 * 网络请求按钮此时状态
	 */
	protected void showSubmitBtState(String inputPwd, String confirmPwd) {
		bt.setClickable(false);
		bt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		inputRight = false;
		// Enables the button only when both trimmed values have at least 6 characters, with no
		// upper limit; for example "12345" with "123456" stays disabled, while "1234567" in both
		// fields enables it.
		if (!"".equals(inputPwd) && inputPwd != null && !"".equals(confirmPwd)
				&& confirmPwd != null && inputPwd.length() >= 6
				&& confirmPwd.length() >= 6) {
			bt.setClickable(true);
			bt.setBackgroundResource(R.drawable.i_bt_redbg_selector);
			inputRight = true;
		}
	}

	/**
	 * 顶部导航条
	 */
	private void initActionBarView() {
		topLl = (LinearLayout) this.findViewById(R.id.i_set_pwd_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(this.getResources().getString(
				R.string.i_set_login_pwd_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_set_pwd_finish_bt:
			String inputPwd = inputPwdEt.getText().toString().trim();
			String confirmPwd = confirmPwdEt.getText().toString().trim();

			// A click can only happen once both fields pass the length test, so equality is the
			// only check left here.
			if (!inputPwd.equals(confirmPwd)) {
				this.showLongToast("两次密码输入不一致");
				break;
			}

			loadData(confirmPwd);
			break;

		default:
			break;
		}
	}

	/***
	 * 联网获取数据
	 */
	private void loadData(String pwd) {
		// The dialog is dismissed in loadSuccess as soon as the reply arrives, and again in
		// onDestroy.
		LoadingDialogUtil.show(this);
		try {
			// A map of strings only, sent with the single-argument form of putParParams.
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("phone", phoneNumber);
			paramsMap.put("password", pwd);
			paramsMap.put("truename", trueName);
			paramsMap.put("cardno", cardNo);
			sendPost(FinalContact.URL_COMMIT_FORGET_LOGINPWD, this.getMD5().putParParams(
					paramsMap));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------找回登录交密码提交----------" + object.toString());
		try {
			// Dismissed before parsing so that a malformed reply still closes the dialog.
			LoadingDialogUtil.dismiss();
			// A body that is not valid JSON throws here and goes to HandleException without any
			// toast.
			JSONObject json = new JSONObject(object.toString());
			if(json!=null){
			int signal = json.getInt("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			// Success requires both the signal and the action name; the activity then closes after
			// the toast, otherwise the server msg is shown and the form stays open.
			if (FinalContact.SIGNAL == signal && "editFindPassword.do".equals(action)) {
				this.showLongToast("登录密码修改成功");
				this.finish();
			} else {
				this.showLongToast(msg);
			}
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if the screen is left before a reply arrives.
		LoadingDialogUtil.dismiss();
	}

}
