/*
 * Shows one financing product's details, fetched by its tender id, and leads the user into buying
 * it. onCreate reads the id, binds the views and posts the detail request. loadSuccess receives
 * every reply, tells the detail reply from the bank-binding reply by its action field, and fills
 * the screen through showContent. The buy button works only after showContent has run: with no
 * stored public key it opens login, and otherwise it posts the bank-binding check, whose reply
 * opens either the identity confirmation screen or the buy screen with the loaded entity. A
 * background thread and the handler replay the circular progress animation.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.custom.ui.RoundProgressBar;
import com.peldetra.model.BankItemEntity;
import com.peldetra.model.LicaiDetailEntity;
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;
import com.peldetra.util.JsonParse;
import com.peldetra.util.LoadingDialogUtil;
import com.peldetra.util.LogUtil;
import com.peldetra.util.MoneyNumberFormatUtil;
import com.peldetra.util.NumberUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ILiCaiDetailActivity extends BaseActivity implements View.OnClickListener{
	
	//最上边
	private LinearLayout topLl;
	private ImageView back;
	private TextView titleTv, functionTv;
	//主体部分
	private RoundProgressBar bar;
	//定于当前的加载进度
	public int wheelProgress;
	/**
	 * wheelRunning is true while a MyThread is counting, and onClick checks it so only one replay
	 * runs at a time. wheelProgress is raised from that background thread and reset to 0 from
	 * onClick.
	 */
	public boolean wheelRunning;
	//已融资百分比
	private TextView haveRongZiTv;
	//剩余金额
	private TextView surplueMoneyTv;
	//基准年化
	private TextView yuqiNianHuaTv;
	//借款期限
	private TextView timeLimtTv, timeTextTv;
	//起投金额
	private TextView lowestMoneyTv, lowestMoneyTextTv;
	//融资进展百分比
	private int moneyPercent = 0;
	/**
	 * Shows the total amount formatted by getWanFormat; it reads "0" until the detail reply
	 * arrives.
	 */
	private TextView moneyNumberTv;
	/**
	 * Tapping this frame around the progress bar replays the progress animation.
	 */
	private FrameLayout moneyNumberFl;
	//起息日
	private TextView qixiriTv;
	//还款日
	private TextView huanKuanRiTv;
	//还款提示
	private TextView huanKuanReminderTv;
	//项目描述
	private LinearLayout xiangmuMiaoshuLl;
	private TextView chanpinLeixingTv;
	//项目描述
	private TextView xiangmuMiaoshuTv;
	//投资记录
	private LinearLayout touziJiluLl;
	private TextView touziJiluTv;
	//风控措施
	private LinearLayout fengkongCuoshiLl;
	private TextView fengkongCuoshiTv;
	//产品类型
	private LinearLayout chanpinLeixingLl;
	//购买按钮
	private Button goumaiBt;
	
	/**
	 * Read from the "tenderId" extra, and -1 when the extra is absent. It is sent as tender_id and
	 * also forwarded to the description, investment record and risk control screens.
	 */
	private int tenderId;
	/**
	 * Set from the detail reply and passed as the "productItem" extra to the identity confirmation
	 * or buy screen. The buy flow cannot reach that point before it is set, because the buy button
	 * waits for haveShownContent.
	 */
	private LicaiDetailEntity entity;
	/**
	 * Only ever set to true, when the reply's percent compares as 0 against 100; showContent then
	 * makes the buy button unclickable.
	 */
	private boolean hasFull;
	/**
	 * Becomes true at the end of showContent; until then the buy button does nothing.
	 */
	private boolean haveShownContent;
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * the progress bar. A message with what 0 carries the new progress as an Integer in obj.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int progress = (Integer) msg.obj;
				bar.setProgress(progress);
				break;
			default:
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_licai_detail);
		initActionBarView();
		tenderId = getIntent().getIntExtra("tenderId", -1);
		initViews();
		loadData();
	}
	/**
	 * The loading dialog opened here is dismissed in loadSuccess as soon as a reply arrives, or in
	 * onDestroy.
	 */
	private void loadData() {
		LoadingDialogUtil.show(ILiCaiDetailActivity.this);
		try {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("tender_id", tenderId + "");
			// loadSuccess treats the reply whose action is tenderInfo.do as the answer to this
			// request.
			sendPost(FinalContact.URL_LICAI_DETAIL, getMD5().putParParams(paramsMap));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	private void initActionBarView(){
		topLl = (LinearLayout) findViewById(R.id.i_licai_detail_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_licai_detail_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}
	private void initViews(){
		
		haveRongZiTv = (TextView) findViewById(R.id.i_licai_detail_haveRongZiPercent_tv);
		surplueMoneyTv = (TextView) findViewById(R.id.i_licai_detail_surplus_money_tv);
		yuqiNianHuaTv = (TextView) findViewById(R.id.i_licai_detail_yuqi_nianhua_percent_tv);
		timeLimtTv = (TextView) findViewById(R.id.i_licai_detail_time_number_tv);
		timeTextTv = (TextView) findViewById(R.id.i_licai_detail_time_text_tv);
		lowestMoneyTv = (TextView) findViewById(R.id.i_licai_detail_lowestJinE_number_tv);
		lowestMoneyTextTv = (TextView) findViewById(R.id.i_licai_detail_lowestJinE_text_tv);
		qixiriTv = (TextView) findViewById(R.id.i_licai_detail_qixiri_text_tv);
		huanKuanRiTv = (TextView) findViewById(R.id.i_licai_detail_huankuanri_text_tv);
		huanKuanReminderTv = (TextView) findViewById(R.id.i_licai_detail_haikuan_tishi_text_tv);
		chanpinLeixingTv = (TextView) findViewById(R.id.i_licai_detail_chanpin_leixing_tv);
		xiangmuMiaoshuTv = (TextView) findViewById(R.id.i_licai_detail_xiangmu_miaoshu_tv);
		touziJiluTv = (TextView) findViewById(R.id.i_licai_detail_touzi_jilu_number_tv);
		fengkongCuoshiTv = (TextView) findViewById(R.id.i_licai_detail_fengkong_cuoshi_tv);
		
		chanpinLeixingLl = (LinearLayout) findViewById(R.id.i_licai_detail_chanpin_leixing_ll);
		xiangmuMiaoshuLl = (LinearLayout) findViewById(R.id.i_licai_detail_xiangmu_miaoshu_ll);
		xiangmuMiaoshuLl.setOnClickListener(this);
		touziJiluLl = (LinearLayout) findViewById(R.id.i_licai_detail_touzi_jilu_ll);
		touziJiluLl.setOnClickListener(this);
		fengkongCuoshiLl = (LinearLayout) findViewById(R.id.i_licai_detail_fengkong_cuoshi_ll);
		fengkongCuoshiLl.setOnClickListener(this);
		goumaiBt = (Button) findViewById(R.id.i_licai_detail_goumai_bt);
		goumaiBt.setOnClickListener(this);
		bar = (RoundProgressBar) findViewById(R.id.i_licai_detail_precent_pb);
		// moneyPercent is still 0 here, so the bar starts empty until showContent sets the real
		// value.
		bar.setProgress(moneyPercent);
		moneyNumberFl = (FrameLayout) findViewById(R.id.i_licai_detail_precent_pb_fl);
		moneyNumberTv = (TextView) findViewById(R.id.i_licai_detail_moneyNumer_tv);
		moneyNumberTv.setText("0");
		moneyNumberFl.setOnClickListener(this);
	}
	/**
	 * Counts wheelProgress up to num, posting each value to the handler and sleeping 5 ms between
	 * steps. A replay to 87 therefore posts 87 messages over roughly 435 ms plus scheduling time.
	 */
	class MyThread extends Thread {
		private int num;

		public MyThread(int num) {
			this.num = num;
		}

		@Override
		public void run() {
			wheelRunning = true;
			while (wheelProgress < num) {
				wheelProgress++;
				Message.obtain(handler, 0, wheelProgress).sendToTarget();
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			wheelRunning = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_licai_detail_precent_pb_fl:
			// Replays only when a percent has loaded and no replay is running. Resetting
			// wheelProgress to 0 first makes the thread count up from an empty bar.
			if (0 != moneyPercent && !wheelRunning) {
				wheelProgress = 0;
				bar.setProgress(wheelProgress);
				new MyThread(moneyPercent).start();
			}
			break;
		case R.id.i_licai_detail_xiangmu_miaoshu_ll:
			Intent describeIntent = new Intent(this, IXiangmuDescribeActivity.class);
			describeIntent.putExtra("tenderId", tenderId);
			startActivity(describeIntent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.i_licai_detail_touzi_jilu_ll:
			Intent intent = new Intent(this, ITouZiRecordActivity.class);
			intent.putExtra("isFromMy", false);
			intent.putExtra("tenderId", tenderId);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.i_licai_detail_fengkong_cuoshi_ll:
			Intent fengKongIntent = new Intent(this, IFengKongActivity.class);
			fengKongIntent.putExtra("tenderId", tenderId);
			startActivity(fengKongIntent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.i_licai_detail_goumai_bt:
			//判断是否已登录
			if (haveShownContent) {
				User user = new User(ILiCaiDetailActivity.this);
				// An empty public key counts as not logged in. Request code LOGIN_FROM_BUY is matched
				// in onActivityResult to resume the buy flow.
				if (TextUtils.isEmpty(user.getPublicKey())) {
					Intent loginIntent = new Intent(this, ILoginActivity.class);
					loginIntent.putExtra("fromboot", FinalContact.LOGIN_FROM_BUY);
					startActivityForResult(loginIntent, FinalContact.LOGIN_FROM_BUY);
				}else{
					//判断是否有绑定银行卡
					loadBankConfirmData();
				}
			}
			break;
		default:
			break;
		}
		
	}
	private void loadBankConfirmData() {
		LoadingDialogUtil.show(ILiCaiDetailActivity.this);
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			// member_id is the stored user id as text; loadSuccess handles the reply under the
			// action isBindCard.do.
			paramsMap.put("member_id", "" + new User(this).getUid());
			sendPost(FinalContact.URL_IS_BIND_BANK, getMD5().putParParams(paramsMap, FinalContact.URL_IS_BIND_BANK));
		} catch (Exception e) {
			HandleException.handleException(e);
		}
		
	}
	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------理财详情----------" + object.toString());
		try {
			// Dismissed before parsing, so the dialog also closes when the reply fails to parse
			// and the catch block runs.
			LoadingDialogUtil.dismiss();
			JSONObject json = new JSONObject(object.toString());
			// This User is updated from the bank-binding reply below with the trade-password flag,
			// the card state and the first card's details.
			User user = new User(MyApplication.getInstenc());
			String action = json.getString("action");
			if ("tenderInfo.do".equals(action)) {
				int signal = json.getInt("signal");
				String msg = json.getString("msg");
				if (FinalContact.SIGNAL == signal) {
					JSONObject dataObj = json.getJSONObject("data");
					entity = JsonParse.parseLicaiDeatil(dataObj);
					// hasFull is set when firstCompareSecond returns 0 for 100 against the parsed
					// percent. parseDouble throws on a non-numeric percent, which skips
					// showContent and goes to the catch block.
					if (0 == NumberUtil.firstCompareSecond(100, Double.parseDouble(entity.getPercent()))) {
						hasFull = true;
					}
					showContent(entity);
				}else{
					showLongToast(msg);
				}
			}
			// This is not an else branch: each reply is checked against both actions, and a reply
			// that matches neither is ignored.
			if ("isBindCard.do".equals(action)) {
				JSONObject bindJson = JsonParse.parseServerJson(object);
				int signal = bindJson.getInt("signal");
				String msg = bindJson.getString("msg");
				if (FinalContact.SIGNAL == signal) {
					int isBind = bindJson.getInt("is_card");
					int isDealPwd = bindJson.getInt("cash_password");
					// Only 0 and 1 change the stored trade-password flag; any other value leaves
					// it as it was.
					if (0 == isDealPwd) {
						user.setIsDealPwd(false);
					} else if (1 == isDealPwd) {
						user.setIsDealPwd(true);
					}
					if (0 == isBind) {// 没有绑定银行卡
						user.setHadBindBankCard(false);
						//跳转到身份验证页面
						Intent confirmIntent = new Intent(FinalContact.ACTION_ACTIVITY_IShenfenConfirmActivity);
						// The activity is started from the application context, and Android
						// requires FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
						confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						confirmIntent.putExtra("productItem", entity);
						MyApplication.getInstenc().startActivity(confirmIntent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} else if (1 == isBind) {// 绑定了银行卡
						List<BankItemEntity> bankCardEntityList = JsonParse.parseBankCardInfo(bindJson, user);
						// Only the first card in the parsed list is stored. An empty list leaves
						// the stored card number and bank name unchanged, but the card is still
						// marked as bound.
						if (0 != bankCardEntityList.size()) {
							BankItemEntity bankentity = bankCardEntityList.get(0);
							user.setBankCardDealNumber(bankentity.getCardDealNumber());
							user.setBankName(bankentity.getCardName());
						}
						user.setHadBindBankCard(true);
						//跳转到购买页面
						Intent buyIntent = new Intent(FinalContact.ACTION_ACTIVITY_IBuyActivity);
						buyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						buyIntent.putExtra("productItem", entity);
						MyApplication.getInstenc().startActivity(buyIntent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}else{
					showLongToast(msg);
				}
			}
		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}
	private void showContent(LicaiDetailEntity entity) {
		// The cast truncates, so a percent of "87.6" gives 87 for the bar and the replay target,
		// while the label below keeps "87.6%".
		moneyPercent = (int) Double.parseDouble(entity.getPercent());
		bar.setProgress(moneyPercent);
		moneyNumberTv.setText(MoneyNumberFormatUtil.getWanFormat(entity.getSumMoney() + ""));
		haveRongZiTv.setText(entity.getPercent() + "%");
		surplueMoneyTv.setText(entity.getShengyuMoney());
		yuqiNianHuaTv.setText(entity.getYuqiNianhua() + "");
		timeLimtTv.setText(entity.getLimitedTime() + "");
		timeTextTv.setText(entity.getLimitedTimeText());
		// Truncates the lowest amount, so "100.00" shows as "100".
		lowestMoneyTv.setText((int)Double.parseDouble(entity.getLowestMoney()) + "");
		qixiriTv.setText("起息日:  " + entity.getQiXiRi());
		huanKuanRiTv.setText("还款日:  " + entity.getHuanKuanRi());
		huanKuanReminderTv.setText("还款提示:  " + entity.getHuanKuanRemind());
		chanpinLeixingTv.setText(entity.getTypeName());
		xiangmuMiaoshuTv.setText(entity.getMiaoShu());
		touziJiluTv.setText(entity.getPeopleNumber() + "人");
		fengkongCuoshiTv.setText(entity.getRiskControl());
		haveShownContent = true;
		// Setting clickable to false keeps onClick from firing for the button, and the pressed
		// drawable becomes its background.
		if (hasFull) {
			goumaiBt.setClickable(false);
			goumaiBt.setBackgroundResource(R.drawable.i_bt_redbg_press);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingDialogUtil.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a login started from the buy button with LOGIN_FROM_BUY that returns RESULT_OK
		// resumes with the bank-binding check. A cancelled login leaves the screen as it was.
		if (requestCode == FinalContact.LOGIN_FROM_BUY && resultCode == RESULT_OK) {
			loadBankConfirmData();
		}
	}
}
