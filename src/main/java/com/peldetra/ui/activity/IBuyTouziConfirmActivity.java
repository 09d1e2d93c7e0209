/*
 * Final payment step: on opening it requests an SMS code for the logged-in user's phone and the
 * chosen amount, then sends a balance payment with the code the user types. A background thread
 * posts a message each second, and the main-thread handler counts timerNumber down on the resend
 * label; flag and timerRuns tell the thread when to stop. Every server reply arrives in
 * loadSuccess, which tells them apart by signal and action and then opens the success or failure
 * screen or shows the message.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.model.LicaiDetailEntity;
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;
import com.peldetra.util.NumberFormatUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 购买,输入验证码页面
 */
public class IBuyTouziConfirmActivity extends BaseActivity {

	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	private LinearLayout topLl;
	
	private TextView productNameTv;
	private TextView buyMoneyTv;
	private TextView phoneTv;
	private TextView sendAuthTv;
	private Button ensureBt;
	private EditText authCodeEt;
	
	private String phoneNumber;
	private LicaiDetailEntity entity;
	private String buyMoney;
	/**
	 * Seconds left before a new code may be requested. It is written only on the main thread, by
	 * loadSms and the handler, and a value of 0 allows a resend.
	 */
	protected int timerNumber;
	protected boolean flag;
	// 计时器线程的编号：重新计时后，旧线程醒来即退出
	private volatile int timerRuns;
	
	
	private static final  int JI_SHI_WHAT=0;
	
	/**
	 * The handler is created with no Looper argument while the activity is built on the main
	 * thread, so handleMessage runs there and may update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case JI_SHI_WHAT:
				// Trace from 60: each tick pre-decrements, so the first tick shows 59 and the
				// sixtieth shows 0. The next tick sees 0, clears flag and re-enables the label,
				// about 61 seconds after the request.
				if (timerNumber <= 0) {
					flag = false;
					sendAuthTv.setClickable(true);
					sendAuthTv.setBackgroundResource(R.drawable.i_bt_redbg_short_selector);
					sendAuthTv.setText("重新发送");
				} else {
					sendAuthTv.setText("重新发送(" + (--timerNumber) +")" );
				}
				break;
			}
		};
	};
	
	/**
	 * The loop stops once flag is false, which the handler sets when the count reaches zero and
	 * onDestroy sets when the screen goes away, or once a newer countdown has started.
	 */
	public void timerUpdate() {
		final int current = ++timerRuns;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (flag && current == timerRuns) {
					// The thread never touches views itself; it only posts to the handler.
					handler.sendEmptyMessage(JI_SHI_WHAT);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is reported and the loop carries on with its next check.
						HandleException.handleException(e);
					}
				}
			}
		}).start();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_buy_touziconfirm);
		User currentUser=new User(this);
		phoneNumber = currentUser.getLoginPhoneNumber();
		entity=(LicaiDetailEntity) getIntent().getSerializableExtra("productItem");
		buyMoney=getIntent().getStringExtra("buymoney");
		initActionBarView();
		// initViews ends in loadSms, so the first code is requested as soon as the screen opens.
		initViews();
		
	}

	private void initViews() {
		productNameTv=(TextView) findViewById(R.id.i_buy_touziconfirm_product_name_tv);
		productNameTv.setText(entity.getProductName());
		
		buyMoneyTv=(TextView) findViewById(R.id.i_buy_touziconfirm_product_money_tv);
		buyMoneyTv.setText(buyMoney);
		
		phoneTv=(TextView) findViewById(R.id.i_buy_touziconfirm_phonenumber_tv);
		phoneTv.setText(NumberFormatUtil.hidePhoneNumber(phoneNumber));
		
		authCodeEt=(EditText) findViewById(R.id.i_buy_touziconfirm_yanzheng_number_et);
		sendAuthTv=(TextView) findViewById(R.id.i_buy_touziconfirm_send_yanzheng_number_tv);
		sendAuthTv.setOnClickListener(this);
		
		ensureBt=(Button) findViewById(R.id.i_buy_touziconfirm_ensure_bt);
		ensureBt.setOnClickListener(this);
		loadSms();
	}


	private void loadSms() {
		// Sets up the countdown before the request is sent; the label stays unclickable until the
		// handler reaches zero.
		sendAuthTv.setClickable(false);
		sendAuthTv.setBackgroundResource(R.drawable.i_send_gray_bg);
		flag=true;
		timerNumber=60;
		timerUpdate();
		HashMap<String,Object> paramsMap=new HashMap<String,Object>();
		paramsMap.put("phone", phoneNumber);
		paramsMap.put("money", buyMoney);
		try {
			sendPost(FinalContact.URL_SMS_PAY, getMD5().putParParams(paramsMap, FinalContact.URL_SMS_PAY));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void initActionBarView(){
		topLl=(LinearLayout) findViewById(R.id.i_buy_touziconfirm_top);
		back=(ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();	
			}
		});
		titleTv=(TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_buy_touzi_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_buy_touziconfirm_send_yanzheng_number_tv:
			//发送验证码
			if (timerNumber==0) {
				loadSms();
			}
			break;
		case R.id.i_buy_touziconfirm_ensure_bt:
			String authCode= authCodeEt.getText().toString().trim();
			
			// Only an empty code is rejected here; everything else goes to the server.
			if ("".equals(authCode)) {
				showLongToast("验证码格式有误");
			} else {
				loadYuEData(authCode);
			}
			break;
		default:break;
		}
	}

	private void loadYuEData(String code) {
		LoadingDialogUtil.show(this);
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("order_id", entity.getOrderId());
			paramsMap.put("member_id", new User(this).getUid());
			paramsMap.put("tender_id", String.valueOf(entity.getTenderId()));
			// The full amount is taken from the balance, with platform_amount fixed at "0".
			paramsMap.put("balance_amount", buyMoney);
			paramsMap.put("platform_amount","0");
			paramsMap.put("amount", buyMoney);
			paramsMap.put("bankcard", new User(this).getBankNumber());
			if (new User(this).getHadBindBankCard()) {
				//有,是
				paramsMap.put("isbind", "1");
			} else {
				paramsMap.put("isbind", "0");
			}
			paramsMap.put("payway", "2");
			paramsMap.put("code", code);
			sendPost(FinalContact.URL_YU_E_PAY, getMD5().putParParams(paramsMap, FinalContact.URL_YU_E_PAY));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("buytouziconfirm 返回数据: -------------------------------"+object.toString());
		try {
			// The dialog is dismissed before parsing so that it also closes when the reply is
			// malformed; a missing signal, msg or action key throws and is only logged.
			LoadingDialogUtil.dismiss();
			JSONObject json = JsonParse.parseServerJson(object.toString());
			int signal = json.getInt("signal");
			String msg = json.getString("msg");
			String action = json.getString("action");
			if (FinalContact.SIGNAL == signal && "smsByPay.do".equals(action)) {
				//验证码发送成功,无需处理
			} else if (FinalContact.SIGNAL == signal && "payByBalance.do".equals(action)) {
				// Success passes the same product and amount on to the success screen and closes
				// this one.
				Intent i=new Intent(FinalContact.ACTION_ACTIVITY_IBuySuccessActivity);
				i.putExtra("productItem", entity);
				i.putExtra("buymoney", buyMoney);
				startActivity(i);
				finish();
			} else if (2 == signal && "payByBalance.do".equals(action)) {
				// Signal 2 on the payment action opens the failure screen with the server's msg as
				// the reason.
				Intent i=new Intent(FinalContact.ACTION_ACTIVITY_IBuyFailActivity);
				i.putExtra("result", msg);
				startActivity(i);
				finish();
			} else {
				// Any other reply, including a failed code request, only shows msg and leaves the
				// screen open for another try.
				showLongToast(msg);
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止倒计时线程
		flag = false;
		// Closes the loading dialog in case a payment request is still showing it when the screen
		// goes away.
		LoadingDialogUtil.dismiss();
	}
	
}
