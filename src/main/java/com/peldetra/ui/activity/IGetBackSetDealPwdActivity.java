/*
 * Lets the user enter a new deal password twice and submits it, together with the phone, real
 * name, card number and code taken from the intent, to FinalContact.URL_COMMIT_FORGET_DEALPWD.
 * Text watchers on both fields keep the submit button disabled until both hold text. onClick then
 * requires the entries to match and to be exactly 6 characters long before loadData shows a
 * loading dialog and posts. loadSuccess closes the dialog, checks the reply's signal and action,
 * and either confirms and finishes the activity or shows the server's message.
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
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class IGetBackSetDealPwdActivity extends BaseActivity {

	/**
	 * Extras collected in onCreate and sent unchanged alongside the new password.
	 */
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
		this.setContentView(R.layout.i_set_deal_pwd);
		// The User is created before any request so that loadData can read its uid as member_id.
		user = new User(this);
		this.initActionBarView();
		code = this.getIntent().getStringExtra("code");
		phoneNumber = this.getIntent().getStringExtra("phone");
		trueName = this.getIntent().getStringExtra("truename");
		cardNo = this.getIntent().getStringExtra("cardno");
		this.initViews();
	}

	private void initViews() {
		inputPwdEt = (EditText) this
				.findViewById(R.id.i_set_deal_pwd_input_pwd_et);
		confirmPwdEt = (EditText) this
				.findViewById(R.id.i_set_deal_pwd_input_confirm_et);
		bt = (Button) this.findViewById(R.id.i_set_deal_pwd_finish_bt);
		noticeTv = (TextView) this.findViewById(R.id.i_set_deal_pwd_notice_tv);
		noticeTv.setText(this.getResources().getString(
				R.string.i_set_deal_text_notice));
		bt.setOnClickListener(this);
		// The button starts out unclickable with the pressed background; showSubmitBtState enables
		// it once both fields hold text.
		bt.setClickable(false);
		bt.setBackgroundResource(R.drawable.i_bt_redbg_press);

		this.showEtState();
	}

	/**
	 * 输入框输入监听改变状态
	 */
	private void showEtState() {
		// Both watchers recompute the state from both fields, so editing either one re-evaluates
		// the pair.
		inputPwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				showSubmitBtState(inputPwdEt.getText().toString().trim(),
						confirmPwdEt.getText().toString().trim());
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				showSubmitBtState(inputPwdEt.getText().toString().trim(),
						confirmPwdEt.getText().toString().trim());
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
	 * 网络请求按钮此时状态
	 */
	protected void showSubmitBtState(String inputPwd, String confirmPwd) {
		// Each call starts from the disabled state and enables the button only when both trimmed
		// values are non-empty; for example "123456" with "" stays disabled. Equality and length
		// are checked later, in onClick.
		bt.setClickable(false);
		bt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		inputRight = false;
		if (!"".equals(inputPwd) && inputPwd != null
				&& !"".equals(confirmPwd) && confirmPwd != null) {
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
				R.string.i_set_deal_pwd_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_set_deal_pwd_finish_bt:
			String inputPwd = inputPwdEt.getText().toString().trim();
			String confirmPwd = confirmPwdEt.getText().toString().trim();

			// The order decides which message appears: a mismatch is reported before length, so
			// "12345" against "123456" reports that the entries differ. The length test is exact,
			// so 5 or 7 characters are both rejected.
			if (!inputPwd.equals(confirmPwd)) {
				this.showLongToast("两次密码输入不一致");
				break;
			}
			if (confirmPwd.length() != 6) {
				this.showLongToast("请输入6位数字密码");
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
			// Values are typed as Object because member_id comes from user.getUid(); this form of
			// putParParams also receives the URL.
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("phone", phoneNumber);
			paramsMap.put("password", pwd);
			paramsMap.put("truename", trueName);
			paramsMap.put("cardno", cardNo);
			paramsMap.put("code", code);
			paramsMap.put("member_id", user.getUid());
			sendPost(FinalContact.URL_COMMIT_FORGET_DEALPWD, this.getMD5().putParParams(
					paramsMap, FinalContact.URL_COMMIT_FORGET_DEALPWD));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------找回交易密码提交----------" + object.toString());
		try {
			// Dismissed first so the dialog closes even when parsing throws.
			LoadingDialogUtil.dismiss();
			// A null result from parseServerJson skips all feedback to the user.
			JSONObject json = JsonParse.parseServerJson(object);
			
			if(json!=null){
			int signal = json.getInt("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			// Success needs both the matching signal and the action name, after which a toast
			// confirms and the activity closes. Any other reply shows the server msg and keeps the
			// form open for another try.
			if (FinalContact.SIGNAL == signal && "findEditCashPwd.do".equals(action)) {
				this.showLongToast("交易密码修改成功");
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
		// Covers the case where the screen is left before a reply arrives.
		LoadingDialogUtil.dismiss();
	}

}
