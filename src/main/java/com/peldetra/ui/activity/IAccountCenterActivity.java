/*
 * Shows the signed-in member's account details and links to the card, password and gesture-lock
 * screens. onCreate builds the views with blank text and posts the member id to the account-center
 * URL. The reply reaches loadSuccess, which hands it with the application to
 * JsonParse.parseUserCenter; showContent then reads masked phone, name and ID number through User.
 * Tapping the bank-card row posts a second request that reports to the same loadSuccess, so
 * replies are told apart by their action field. onStart refreshes the gesture switch from whether
 * a saved pattern exists.
 */
package com.peldetra.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.BankItemEntity;
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;
import com.peldetra.util.NumberFormatUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账户中心
 * 
 * 
 */
public class IAccountCenterActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout topLl; // 顶部导航条
	private ImageView back; // 返回按钮
	private TextView titleTv; // 文字
	private TextView functionTv; // 功能按钮
	private TextView accountName; // 登录名
	private TextView accountRealName; // 真实名
	private TextView shenfenNumber; // 身份证号
	private RelativeLayout bankCardRl; // 我的银行卡
	private RelativeLayout correctLoginPwdRl; // 修改登录密码
	private RelativeLayout correctDealPwdRl; // 修改交易密码
	private RelativeLayout correctShoushiPwdRl; // 修改手势密码
	private ImageView switchIv; // 开关按钮
	private Button exitBt; // 退出账户中心
	/**
	 * Created in onCreate before loadData runs, so it exists by the time a reply reaches
	 * showContent.
	 */
	private User user;
	private int exitapp; // 退出当前app

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_account_center);
		// If the extra is missing this defaults to EXIT_APP. Only 0 stops exit from setting
		// RESULT_OK, so callers that want no result must pass 0 explicitly.
		exitapp = getIntent().getIntExtra("exitapp", FinalContact.EXIT_APP);
		user = new User(this);

		initActionBarView();
		initView();

		loadData();
	}

	private void loadData() {
		LoadingDialogUtil.show(this);
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			// The params map goes with the URL through getMD5().putParParams, and sendPost sends
			// what that call returns.
			paramsMap.put("member_id", new User(this).getUid());

			sendPost(FinalContact.URL_ACCOUNT_CENTER,
					getMD5().putParParams(paramsMap, FinalContact.URL_ACCOUNT_CENTER));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	private void initView() {
		accountName = (TextView) findViewById(R.id.i_account_center_phoneNumber_tv);
		// Fields start empty, so nothing shows until the account-center reply arrives and
		// showContent fills them.
		accountName.setText("");
		accountRealName = (TextView) findViewById(R.id.i_account_center_accountName_tv);
		accountRealName.setText("");
		shenfenNumber = (TextView) findViewById(R.id.i_account_center_shenfen_number_tv);
		shenfenNumber.setText("");
		bankCardRl = (RelativeLayout) findViewById(R.id.i_account_center_bank_card_rl);
		bankCardRl.setOnClickListener(this);
		correctLoginPwdRl = (RelativeLayout) findViewById(R.id.i_account_center_correct_loginpwd_rl);
		correctLoginPwdRl.setOnClickListener(this);
		correctDealPwdRl = (RelativeLayout) findViewById(R.id.i_account_center_correct_dealpwd_rl);
		correctDealPwdRl.setOnClickListener(this);
		correctShoushiPwdRl = (RelativeLayout) findViewById(R.id.i_account_center_correct_shoushipwd_rl);
		correctShoushiPwdRl.setOnClickListener(this);
		exitBt = (Button) findViewById(R.id.i_account_center_exit_bt);
		exitBt.setOnClickListener(this);
		switchIv = (ImageView) findViewById(R.id.i_account_center_shoushi_switch_iv);
		switchIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The switch's selected state mirrors whether a gesture pattern is saved.
				// Unselected opens the create screen; selected opens the unlock screen, flagged as
				// coming from the account center with isFromOFF true.
				if (!switchIv.isSelected()) {
					// 开启手势密码
					Intent in = new Intent(FinalContact.ACTION_ACTIVITY_ICreateGesturePasswordActivity);
					startActivity(in);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					// 关闭手势密码
					Intent in = new Intent(FinalContact.ACTION_ACTIVITY_IUnlockGesturePasswordActivity);
					in.putExtra("isFromAccountCenter", true);
					in.putExtra("isFromOFF", true);
					startActivity(in);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
	}

	// 显示界面内容
	private void showContent() {
		accountName.setText(NumberFormatUtil.hidePhoneNumber(user.getLoginPhoneNumber()));
		accountRealName.setText(NumberFormatUtil.hideName(user.getRealName()));
		shenfenNumber.setText(NumberFormatUtil.hideIDCard(user.getIDNumber()));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs in onStart rather than onCreate, so the switch is read again each time the
		// user comes back from the create or unlock gesture screens.
		switchIv.setSelected(MyApplication.getInstenc().getLockPatternUtils().savedPatternExists());
	}

	// 初始化导航条
	public void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_account_center_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_account_center_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_account_center_bank_card_rl: // 我的银行卡
			loadBankCardData();
			break;
		case R.id.i_account_center_correct_loginpwd_rl: // 修改登录密码
			Intent in = new Intent(this, ICorrectLoginPwdActivity.class);
			startActivity(in);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.i_account_center_correct_dealpwd_rl: // 修改交易密码
			Intent dealPwdIntent = new Intent(this, ICorrectDealPwdActivity.class);
			startActivity(dealPwdIntent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.i_account_center_correct_shoushipwd_rl:
			// Changing the gesture password is offered only when a pattern exists. It reuses the
			// unlock screen with isFromOFF false, where the switch passes true.
			if (MyApplication.getInstenc().getLockPatternUtils().savedPatternExists()) { // 修改手势密码
				// 是否开启手势密码
				Intent gestureIntent = new Intent(FinalContact.ACTION_ACTIVITY_IUnlockGesturePasswordActivity);
				gestureIntent.putExtra("isFromAccountCenter", true);
				gestureIntent.putExtra("isFromOFF", false);
				startActivity(gestureIntent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				// 未开启
				showLongToast("请先开启手势密码");
			}

			break;
		case R.id.i_account_center_exit_bt: // 退出账户中心
			MyApplication.getInstenc().exit();
			// exitapp is EXIT_APP unless the caller passed another value, so RESULT_OK is set in
			// every case except an explicit 0.
			if (exitapp != 0) {
				setResult(Activity.RESULT_OK);
			}

			finish();
			break;
		default:
			break;
		}
	}

	// 银行卡管理
	private void loadBankCardData() {
		LoadingDialogUtil.show(this);
		try {

			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("member_id", new User(this).getUid());

			sendPost(FinalContact.URL_BANK_MANAGER,
					getMD5().putParParams(paramsMap, FinalContact.URL_BANK_MANAGER));

		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------账户中心----------" + object.toString());
		try {
			// The dialog is dismissed first so it closes whichever branch follows, including a
			// parse error caught below.
			LoadingDialogUtil.dismiss();
			JSONObject json = JsonParse.parseServerJson(object);
			if (json != null) {

				int signal = json.getInt("signal");
				String msg = json.getString("msg");
				String action = json.getString("action");
				// Both requests in this activity report here. The action string decides which
				// branch handles the reply, and signal must also equal FinalContact.SIGNAL.
				if (FinalContact.SIGNAL == signal && "accountCenter.do".equals(action)) {
					JsonParse.parseUserCenter(json, MyApplication.getInstenc()); // 解析并保存个人中心
					showContent();

				} else if (FinalContact.SIGNAL == signal && "myBankList.do".equals(action)) {
					JSONArray dataObj = json.getJSONArray("data");
					// Only the first card in the list is passed on. An empty data array makes
					// get(0) throw, and the catch hands that to HandleException without opening
					// anything.
					BankItemEntity entity = JsonParse.parseBankList(dataObj).get(0);

					Intent i = new Intent(FinalContact.ACTION_ACTIVITY_IBankCardManagerActivity);
					i.putExtra("bankentity", entity);
					// 银行卡信息只交给本应用
					i.setPackage(getPackageName());
					startActivity(i);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

				} else if (2 == signal && "myBankList.do".equals(action)) {
					Intent i = new Intent(FinalContact.ACTION_ACTIVITY_IBuyFailActivity);
					i.putExtra("result", "fromAccountCenter");
					startActivity(i);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					// Any other signal or action, including a non-success account-center reply,
					// shows the server's msg as a toast.
					showLongToast(msg);
				}
			}

		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still open if the activity is destroyed before a reply arrives.
		LoadingDialogUtil.dismiss();
	}
}
