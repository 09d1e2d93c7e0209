/*
 * Runs the purchase of an investment product: it creates an order on the server, lets the user
 * split the amount between account balance and bank card, checks the six-digit trade password,
 * then pays. Every server reply comes back through loadSuccess, which dispatches on the reply's
 * action field and starts the next request, so the steps run strictly one after another. Each
 * ImageView selection flag is mirrored in a hasChose* boolean, and each amount TextView's tag
 * holds the Double amount assigned to that source. The card part goes through MobileSecurePayer,
 * whose result arrives in mHandler and is then reported to the server before the success screen
 * opens.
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
import com.peldetra.llpay.BaseHelper;
import com.peldetra.llpay.Md5Algorithm;
import com.peldetra.llpay.MobileSecurePayer;
import com.peldetra.llpay.PayOrder;
import com.peldetra.model.LicaiDetailEntity;
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;
import com.peldetra.util.NumberFormatUtil;
import com.peldetra.util.NumberUtil;
import com.peldetra.util.ThirdServerJsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class IBuyTouziActivity extends BaseActivity {
	/**
	 * Built from this activity's context in onCreate, and read again for ids, card number and
	 * identity data in every request.
	 */
	private User user;
	private LicaiDetailEntity entity;
	/**
	 * orderId and orderTime are filled from the tenderOrder.do reply. They are empty until then,
	 * so the card order only gets them when that reply has arrived.
	 */
	private String orderId;
	private String orderTime;
	private String buyMoney;
	/**
	 * Balance as the server returns it. showContent parses it into accountYuE.
	 */
	private String yuEaccount;
	/**
	 * Amount to take from the balance. In the bank-only path it is reset to 0, so the
	 * payByBalance.do check below works out sumMoney minus 0.
	 */
	private double accountYuE;
	private double sumMoney;
	
	/**
	 * Starts as 3, which matches no constant below. judgeLoadData always overwrites it before the
	 * password check whose reply reads it.
	 */
	private int chosenPayMethod = 3;
	private final static int ONLY_BANK_PAY = 0;
	private final static int ONLY_YU_E_PAY = 1;
	private final static int BANK_YU_E_PAY = 2;
	
	private LinearLayout topLl;
	private TextView titleTv;
	private TextView functionTv;
	private ImageView back;
	private TextView productNameTv;
	private TextView buyMoneyTv;
	private ImageView yuEchoseIv;
	private TextView yuEMoneyTv;
	private ImageView bankChoseIv;
	private TextView bankMoneyTv;
	
	private EditText dealPwdEt;
	private TextView forgetPwdTv;
	
	private ImageView noticeChoseIv;
	private TextView noticeTv;
	
	private Button commitBt;
	
	/**
	 * Holds the card amount last handed to the payment SDK.
	 */
	private String bankNeedMoney;
	
	private boolean hasChoseNotice;
	private boolean hasChoseYuE;
	private boolean hasChoseBank;
	
	/**
	 * Created during field initialisation, so the no-argument Handler attaches to the looper of
	 * the thread that builds the activity.
	 */
	private Handler mHandler = createHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_buy_touzi);
		user = new User(this);
		// Without a product the screen shows an error toast and stops here. No views are bound and
		// no request is sent.
		entity = (LicaiDetailEntity)getIntent().getSerializableExtra("productItem");
		buyMoney = getIntent().getStringExtra("buymoney");
		if (entity == null) {
			showLongToast("请求数据出错,请重试");
		} else {
			initActionBarView();
			initViews();
			loadData();
		}
	}
	
	/**
	 * First request: asks the server to create an order for the tender and amount. Its
	 * tenderOrder.do reply triggers showContent.
	 */
	private void loadData() {
		LoadingDialogUtil.show(this);
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("member_id", new User(IBuyTouziActivity.this).getUid());
			paramsMap.put("tender_id", String.valueOf(entity.getTenderId()));
			paramsMap.put("amount", buyMoney);
			sendPost(FinalContact.URL_CREATE_ORDER,
							getMD5().putParParams(paramsMap, FinalContact.URL_CREATE_ORDER));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	/**
	 * Binds the views and shows zeroed amounts. The Double tags start at 0.0 because later code
	 * casts getTag() to Double.
	 */
	private void initViews() {
		productNameTv = (TextView)findViewById(R.id.i_buytouzi_product_name_tv);
		buyMoneyTv = (TextView)findViewById(R.id.i_buytouzi_product_money_tv);
		yuEchoseIv = (ImageView)findViewById(R.id.i_buytouzi_yuE_select_iv);
		yuEMoneyTv = (TextView)findViewById(R.id.i_buytouzi_yuE_tv);
		bankChoseIv = (ImageView)findViewById(R.id.i_buytouzi_bank_select_iv);
		bankMoneyTv = (TextView)findViewById(R.id.i_buytouzi_bank_tv);
		dealPwdEt = (EditText)findViewById(R.id.i_buytouzi_dealpwd_et);
		forgetPwdTv = (TextView)findViewById(R.id.i_buytouzi_forgetpwd_tv);
		forgetPwdTv.setOnClickListener(this);
		noticeChoseIv = (ImageView)findViewById(R.id.i_buytouzi_notice_select_iv);
		noticeChoseIv.setOnClickListener(this);
		// The agreement checkbox starts checked, so commit is allowed unless the user unticks it.
		noticeChoseIv.setSelected(true);
		hasChoseNotice = true;
		noticeTv = (TextView)findViewById(R.id.i_buytouzi_notice_tv);
		noticeTv.setOnClickListener(this);
		commitBt = (Button)findViewById(R.id.i_buytouzi_commit_bt);
		commitBt.setOnClickListener(this);
		
		productNameTv.setText(entity.getProductName());
		// Appends ".00" to the string as passed in, e.g. "500" shows as "500.00".
		buyMoneyTv.setText(buyMoney + ".00");
		yuEMoneyTv.setText("余额 : 0.00元");
		yuEchoseIv.setSelected(false);
		yuEchoseIv.setTag(0.0);
		bankMoneyTv.setText(user.getBankName() + "(尾号"
				+ NumberFormatUtil.getBankNoLastFour(user.getBankNumber()) + ") : 0.00元");
		bankChoseIv.setSelected(false);
		bankChoseIv.setTag(0.0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.i_buytouzi_forgetpwd_tv:
				Intent intent = new Intent(this, IGetbackDealpwdActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.i_buytouzi_notice_select_iv:
				if (!noticeChoseIv.isSelected()) {
					noticeChoseIv.setSelected(true);
					hasChoseNotice = true;
				} else {
					noticeChoseIv.setSelected(false);
					hasChoseNotice = false;
				}
				break;
			case R.id.i_buytouzi_notice_tv:
				Intent i = new Intent(this, IProtocolActivity.class);
				startActivity(i);
				break;
			// Commit runs three checks in order: agreement ticked, exactly six characters after
			// trimming, then payment-source rules in judgeLoadData.
			case R.id.i_buytouzi_commit_bt:
				if (!hasChoseNotice) {
					showLongToast("请勾选同意协议");
				} else {
					String dealpwd = dealPwdEt.getText().toString().trim();
					if (6 != dealpwd.length()) {
						showLongToast("请输入6位数字密码");
					} else {
						judgeLoadData();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Maps the two selection flags to a pay method and then sends the password check. Balance-only
	 * is refused when the balance tag compares below sumMoney. Example: with a balance of 300 on
	 * 1000, the tag is 300, so the user is told the amount is insufficient.
	 */
	private void judgeLoadData() {
		if (!hasChoseBank && !hasChoseYuE) {
			showLongToast("请选择支付方式");
		} else if (!hasChoseBank && hasChoseYuE) {
			if (NumberUtil.firstCompareSecond((Double)yuEMoneyTv.getTag(), sumMoney) < 0) {
				showLongToast("您所需要支付的金额不足");
			} else {
				chosenPayMethod = ONLY_YU_E_PAY;
				loadYanZhengPwdData();
			}
		} else if (hasChoseBank && !hasChoseYuE) {
			chosenPayMethod = ONLY_BANK_PAY;
			loadYanZhengPwdData();
		} else if (hasChoseBank && hasChoseYuE) {
			chosenPayMethod = BANK_YU_E_PAY;
			loadYanZhengPwdData();
		}
	}
	
	/**
	 * Sends the trade password. The checkCashPwd.do reply calls loadCommitData with the method
	 * chosen above.
	 */
	private void loadYanZhengPwdData() {
		LoadingDialogUtil.show(this);
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("member_id", new User(IBuyTouziActivity.this).getUid());
			paramsMap.put("cash_password", dealPwdEt.getText().toString().trim());
			sendPost(FinalContact.URL_JUDGE_DEAL_PWD,
								getMD5().putParParams(paramsMap, FinalContact.URL_JUDGE_DEAL_PWD));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	
	/**
	 * Runs after the password is accepted. Each case goes ahead only when the tag matches the
	 * amount it expects, so a stale split sends nothing.
	 */
	private void loadCommitData(int method) {
		switch (method) {
			case ONLY_BANK_PAY:
				if (NumberUtil.firstCompareSecond((Double)bankMoneyTv.getTag(), sumMoney) == 0) {
					accountYuE = 0.0;
					// Sends a balance part of "0.0" with payway 1. The payByBalance.do reply then
					// compares sumMoney minus 0 against the card tag.
					loadYuEData(String.valueOf(accountYuE), 1);
				}
				break;
			case ONLY_YU_E_PAY:
				if (NumberUtil.firstCompareSecond((Double)yuEMoneyTv.getTag(), sumMoney) == 0) {
					// Balance-only payments do not pay here. They hand the product and amount to
					// the confirm screen and close this one.
					Intent buyIntent = new Intent(FinalContact.ACTION_ACTIVITY_IBuyTouziConfirmActivity);
					buyIntent.putExtra("productItem", entity);
					buyIntent.putExtra("buymoney", buyMoney);
					startActivity(buyIntent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				}
				break;
			case BANK_YU_E_PAY:
				if (NumberUtil.firstCompareSecond((Double)yuEMoneyTv.getTag(), accountYuE) == 0) {
					// Mixed payment records the balance part first with payway 3. The card part
					// follows from the payByBalance.do reply.
					loadYuEData(String.valueOf(accountYuE), 3);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Tells the server how the order is split. platform_amount is the remainder, e.g. sumMoney
	 * 1000 with balance "300" gives 700.
	 */
	private void loadYuEData(String balanceAmount, int payMethod) {
		LoadingDialogUtil.show(this);
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("order_id", entity.getOrderId());
			paramsMap.put("member_id", user.getUid());
			paramsMap.put("tender_id", String.valueOf(entity.getTenderId()));
			paramsMap.put("balance_amount", balanceAmount);
			double balance = Double.parseDouble(balanceAmount);
			paramsMap.put("platform_amount", String.valueOf(NumberUtil.firstSubSecond(sumMoney, balance)));
			paramsMap.put("amount", String.valueOf(sumMoney));
			paramsMap.put("bankcard", user.getBankNumber());
			if (user.getHadBindBankCard()) {
				paramsMap.put("isbind", "1");
			} else {
				paramsMap.put("isbind", "0");
			}
			paramsMap.put("code", "");
			paramsMap.put("payway", String.valueOf(payMethod));
			sendPost(FinalContact.URL_YU_E_PAY,
					getMD5().putParParams(paramsMap, FinalContact.URL_YU_E_PAY));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	
	/**
	 * Builds the signed card order for needMoney and starts the payment SDK. It reports back to
	 * mHandler with message code 1.
	 */
	private void loadLianLianData(String needMoney){
		bankNeedMoney = needMoney;
		String content4Pay = BaseHelper.toJSONString(constructPreCardPayOrder(user.getIDNumber(),
																															user.getRealName(),
																															needMoney,
																															user.getBankNumber(),
																															user.getBankCardDealNumber()));
		MobileSecurePayer msp = new MobileSecurePayer();
		msp.pay(content4Pay, mHandler, 1, this, false);
	}
	
	/**
	 * Fills a PayOrder from the user's identity and card data plus the ids of the current order.
	 */
	private PayOrder constructPreCardPayOrder(String IDnumber, String realName, String money, String bankNumber, String dealNumber) {
		//协议支付下订单的时间
		SimpleDateFormat constructPreCardPayOrderDataFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		PayOrder order = new PayOrder();
		order.setBusi_partner("101001");
		// The order number and time are set only when the create-order reply has supplied them.
		if(orderId!=null&&!"".equals(orderId)){
			order.setNo_order(orderId); //商家订单号
		}
		if(orderTime!=null&&!"".equals(orderTime)){
			order.setDt_order(orderTime);
		}
		
		order.setName_goods(entity.getProductName());
		order.setNotify_url(FinalContact.BASIC_URL + "payback.do"); //接收异步通知的接口
		int isbind;
		if(user.getHadBindBankCard()){
			isbind=1;
		}else{
			isbind=0;
		}
		String info = ThirdServerJsonUtil.getInfo_orderJson(orderId,
																											entity.getTenderId() +"",
																											user.getBankNumber(),
																											user.getUid(),
																											isbind);
		order.setInfo_order(info); //包含商户订单信息 用户信息 标的编号
		order.setSign_type("MD5");
		order.setValid_order("60");
		order.setUser_id(user.getUid()+""); //商家用户唯一标识
		order.setId_no(IDnumber); // 身份证号
		order.setAcct_name(realName);  // 姓名
		order.setMoney_order(money); // 订单价格
		order.setCard_no(bankNumber);
		order.setNo_agree(dealNumber);
		order.setRisk_item(constructRiskItem());
		order.setOid_partner("YOUR_OID_PARTNER");
		// Signing must come last: the parameters are sorted into a string and signed with MD5. Any
		// field changed after setSign would no longer match the signature.
		String content = BaseHelper.sortParam(order);
		String sign = Md5Algorithm.getInstance().sign(content, "YOUR_MD5_SIGN_KEY");  //对字符串进行签名
		order.setSign(sign);
		return order;
	}
	
	//风控参数
	private String constructRiskItem() {
		JSONObject mRiskItem = new JSONObject();

		try {
			SimpleDateFormat dataFormat=new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			// The registration time is parsed as epoch milliseconds and formatted as
			// yyyyMMddHHmmss. An empty value leaves the register date out.
			if(!"".equals(user.getRegistTime())){
				Date date = new Date(Long.parseLong(user.getRegistTime()));
				//注册用户的日期
				String timeString = dataFormat.format(date);
				mRiskItem.put("user_info_dt_register", timeString);
			}


			// 商品类目
			mRiskItem.put("frms_ware_category", "2009");

			// 用户注册信息
			mRiskItem.put("user_info_mercht_userno", user.getUid());
			// 用户绑定的手机号
			mRiskItem.put("user_info_bind_phone", user.getLoginPhoneNumber());
			// 用户注册姓名
			mRiskItem.put("user_info_full_name", user.getRealName());
			// 证件类型
			mRiskItem.put("user_info_id_type", "0");
			// 证件号码
			mRiskItem.put("user_info_id_no", user.getIDNumber());
			// 是否实名认证
			mRiskItem.put("user_info_identify_state", "0");
		} catch (JSONException e) {
			// On a JSON error, the fields added so far are still returned.
			e.printStackTrace();
		}

		return mRiskItem.toString();
	}

	private void initActionBarView() {
		topLl = (LinearLayout)findViewById(R.id.i_buytouzi_top);
		back = (ImageView)topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleTv = (TextView)topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_buy_touzi_title));
		functionTv = (TextView)topLl.findViewById(R.id.i_base_top_function_tv);
	}
	
	/**
	 * Handles the payment SDK result. The loading dialog is dismissed for every message.
	 */
	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				LoadingDialogUtil.dismiss();
				String strRet = (String) msg.obj;
				switch (msg.what) {
					case 1: //支付处理的结果
						JSONObject objContent = BaseHelper.string2JSON(strRet);
						String retCode = objContent.optString("ret_code"); //响应码
						String retMsg = objContent.optString("ret_msg"); //失败原因
						// The payment result is reported only when the code is "0000" and
						// result_pay is SUCCESS. A "0000" code with any other result does nothing.
						if ("0000".equals(retCode)) { // 成功
							String resulPay = objContent.optString("result_pay");
							if ("SUCCESS".equalsIgnoreCase(resulPay)){
								loadBankInfoCommit();
							}
						} else if ("2008".equals(retCode)) {
							// 处理中
							String resulPay = objContent.optString("result_pay");
							if ("PROCESSING".equalsIgnoreCase(resulPay)) {
								showLongToast(objContent.optString("ret_msg")); //服务器返回的信息是什么便提示什么
							}
						} else { // 失败
							Intent i = new Intent(FinalContact.ACTION_ACTIVITY_IBuyFailActivity);
							i.putExtra("result", retMsg);
							startActivity(i);
							finish();
						}
						break;
				}
				super.handleMessage(msg);
			};
		};
	}
	
	/**
	 * Reports the finished card payment. Its paidback.do reply opens the success screen.
	 */
	private void loadBankInfoCommit(){
		LoadingDialogUtil.show(this);
		try {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("member_id", user.getUid());
			paramsMap.put("order_id", String.valueOf(entity.getOrderId()));
			paramsMap.put("tender_id", String.valueOf(entity.getTenderId()));
			paramsMap.put("insert_time", orderTime);
			paramsMap.put("bankcard", user.getBankNumber());
			if (user.getHadBindBankCard()) {
				paramsMap.put("isbind", "1");
			} else {
				paramsMap.put("isbind", "0");
			}
			sendPost(FinalContact.URL_COMMIT_PAY_RESULT,
							getMD5().putParParams(paramsMap, FinalContact.URL_COMMIT_PAY_RESULT));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it does not outlive the activity.
		LoadingDialogUtil.dismiss();
	}
	
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------投资生成订单----------" + object.toString());
		try {
			LoadingDialogUtil.dismiss();
			JSONObject json = JsonParse.parseServerJson(object);
			if(json!=null)
			{
				int signal = json.getInt("signal");
				String msg = json.getString("msg");
				String action = json.getString("action");
				if (FinalContact.SIGNAL == signal && "tenderOrder.do".equals(action)) {
					orderId = json.getString("order_id");
					entity.setOrderId(orderId);
					orderTime = json.getString("insert_time");
					yuEaccount = json.getString("balance");
					showContent();
				} else if (1 != signal && "tenderOrder.do".equals(action)) {
					showLongToast(msg + "---请返回重试!");
				} else if (FinalContact.SIGNAL == signal && "payByBalance.do".equals(action)) {
					// The card step starts only when sumMoney minus accountYuE still equals the
					// card tag. Example: 1000 minus 300 is 700, and the tag set in setChoseIvState
					// is 700.
					if (NumberUtil.firstCompareSecond(NumberUtil.firstSubSecond(sumMoney, accountYuE), (Double)bankMoneyTv.getTag()) == 0) {
						loadLianLianData(String.valueOf(NumberUtil.firstSubSecond(sumMoney, accountYuE)));
					}
				} else if (FinalContact.SIGNAL == signal && "checkCashPwd.do".equals(action)) {
					loadCommitData(chosenPayMethod);
				} else if ("paidback.do".equals(action)) {
					//信息上传后直接进入购买成功页面
					Intent i = new Intent(FinalContact.ACTION_ACTIVITY_IBuySuccessActivity);
					i.putExtra("productItem", entity);
					i.putExtra("buymoney", buyMoney);
					startActivity(i);
					finish();
				} else {
					showLongToast(msg);
				}
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	/**
	 * Called once the order exists. It parses both amounts, applies the default split, and only
	 * then lets the two source toggles respond.
	 */
	private void showContent() {
		accountYuE = Double.parseDouble(yuEaccount);
		sumMoney = Double.parseDouble(buyMoney);
		setChoseIvState();
		yuEchoseIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Selecting the balance on its own assigns it the smaller of the balance and the
				// total. If the card is already selected, the default split is recomputed instead.
				if (!yuEchoseIv.isSelected()) {
					yuEchoseIv.setSelected(true);
					hasChoseYuE = true;
					if (!bankChoseIv.isSelected()) {
						if (accountYuE < sumMoney) {
							yuEMoneyTv.setText("余额 : " + accountYuE + "元");
							yuEMoneyTv.setTag(accountYuE);
						} else {
							yuEMoneyTv.setText("余额 : " + sumMoney + "元");
							yuEMoneyTv.setTag(sumMoney);
						}
					} else {
						setChoseIvState();
					}
				} else {
					// Deselecting the balance moves the whole sum onto the card if the card is
					// still selected.
					yuEMoneyTv.setText("余额 : 0.0元");
					yuEMoneyTv.setTag(0.0);
					yuEchoseIv.setSelected(false);
					hasChoseYuE = false;
					if (bankChoseIv.isSelected()) {
						bankMoneyTv.setText(user.getBankName() + "(尾号"
								+ NumberFormatUtil.getBankNoLastFour(user.getBankNumber()) + ") : " + sumMoney + "元");
						bankMoneyTv.setTag(sumMoney);
						hasChoseBank = true;
					}
				}
			}
		});
		bankChoseIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!bankChoseIv.isSelected()) {
					bankChoseIv.setSelected(true);
					hasChoseBank = true;
					if (yuEchoseIv.isSelected()) {
						// If the balance covers the total, selecting the card drops the balance
						// and charges everything to the card. Otherwise the balance is used fully
						// and the card gets the rest, e.g. 1000 minus 300 is 700.
						if (accountYuE > sumMoney || accountYuE == sumMoney) {
							yuEMoneyTv.setText("余额 : 0.0元");
							yuEMoneyTv.setTag(0.0); 
							yuEchoseIv.setSelected(false);
							hasChoseYuE = false;
							bankMoneyTv.setText(user.getBankName() + "(尾号"
									+ NumberFormatUtil.getBankNoLastFour(user.getBankNumber()) + ") : " + sumMoney + "元");
							bankMoneyTv.setTag(sumMoney);
						} else {
							yuEMoneyTv.setText("余额 : " + accountYuE + "元");
							yuEMoneyTv.setTag(accountYuE);
							bankMoneyTv.setText(user.getBankName() + "(尾号"
									+ NumberFormatUtil.getBankNoLastFour(user.getBankNumber()) + ") : " + NumberUtil.firstSubSecond(sumMoney, accountYuE) + "元");
							bankMoneyTv.setTag(NumberUtil.firstSubSecond(sumMoney, accountYuE));
						}
					} else {
						bankMoneyTv.setText(user.getBankName() + "(尾号"
								+ NumberFormatUtil.getBankNoLastFour(user.getBankNumber()) + ") : " + sumMoney + "元");
						bankMoneyTv.setTag(sumMoney);
					}
				} else {
					bankMoneyTv.setText(user.getBankName() + "(尾号"
							+ NumberFormatUtil.getBankNoLastFour(user.getBankNumber()) + ") : 0.0元");
					bankMoneyTv.setTag(0.0);
					bankChoseIv.setSelected(false);
					hasChoseBank = false;
					// After the card is deselected, a selected balance gets its full amount. Both
					// sources are only selected together when the balance is below the total, so
					// balance-only is then refused at commit.
					if (yuEchoseIv.isSelected()) {
						yuEMoneyTv.setText("余额 : " + accountYuE + "元");
						yuEMoneyTv.setTag(accountYuE);
					}
				}
			}
		});
	}

	/**
	 * Default split: use the balance first and put any remainder on the card. With 1000 due: a
	 * balance of 300 gives 300 and 700, both selected. A balance of 0 leaves only the card
	 * selected at 1000. A balance of 1500 selects only the balance at 1000.
	 */
	private void setChoseIvState() {
		if (sumMoney > accountYuE) {
			if (NumberUtil.firstCompareSecond(accountYuE, 0.0) == 0) {
				yuEMoneyTv.setText("余额 : " + accountYuE + "元");
				yuEMoneyTv.setTag(accountYuE);
				yuEchoseIv.setSelected(false);
				hasChoseYuE = false;
			} else {
				yuEMoneyTv.setText("余额 : " + accountYuE + "元");
				yuEMoneyTv.setTag(accountYuE);
				yuEchoseIv.setSelected(true);
				hasChoseYuE = true;
			}
			bankMoneyTv.setText(user.getBankName() + "(尾号"
					+ NumberFormatUtil.getBankNoLastFour(user.getBankNumber()) + ") : " + NumberUtil.firstSubSecond(sumMoney, accountYuE) + "元");
			bankMoneyTv.setTag(NumberUtil.firstSubSecond(sumMoney, accountYuE));
			bankChoseIv.setSelected(true);
			hasChoseBank = true;
		} else {
			yuEMoneyTv.setText("余额 : " + sumMoney + "元");
			yuEMoneyTv.setTag(sumMoney);
			yuEchoseIv.setSelected(true);
			hasChoseYuE = true;
			bankMoneyTv.setText(user.getBankName() + "(尾号"
					+ NumberFormatUtil.getBankNoLastFour(user.getBankNumber()) + ") : 0.0元");
			bankMoneyTv.setTag(0.0);
			bankChoseIv.setSelected(false);
			hasChoseBank = false;
		}
	}
}
