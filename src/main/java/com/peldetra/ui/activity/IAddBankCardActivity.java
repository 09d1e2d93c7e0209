/*
 * Collects a bank card number for the signed-in member and sends it to the server with their
 * stored real name and ID number for checking. onCreate registers the activity with the
 * application, keeps the product passed as productItem, and shows the masked cardholder name.
 * Pressing next sends the number once it is at least 14 characters long. On a successful
 * addCard.do reply, the number and the returned bank name are saved on User. The product then goes
 * to the buy screen if a trade password is set, or otherwise to the trade-password screen.
 */
package com.peldetra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加银行卡
 * 
 * 
 */
public class IAddBankCardActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout topLl; // 顶部导航条
	private ImageView back; // 返回按钮
	private TextView titleTv; // 文字
	private TextView functionTv; // 功能按钮
	private TextView chikarenNameTv;// 持卡人姓名
	private EditText bankCardNumberEt;// 银行卡号
	private RelativeLayout choseBankRl;// 选择银行卡所属银行
	private Spinner choseBankSp;// 选择银行卡所属银行
	private Button nextBt;// 下一步
	private User user;
	private LicaiDetailEntity entity;
	/**
	 * Kept from the click so loadSuccess can save the same number that was sent for checking.
	 */
	private String bankCardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_add_bank_card);

		initActionBarView();
		MyApplication.getInstenc().addBankActivity(this);
		// getSerializableExtra returns null when the caller passed no product. The value is only
		// forwarded and never read here.
		entity = (LicaiDetailEntity) getIntent().getSerializableExtra("productItem");
		user = new User(this);
		initViews();

	}

	private void initViews() {
		chikarenNameTv = (TextView) findViewById(R.id.i_add_bank_card_chikaren_tv);
		chikarenNameTv.setText(NumberFormatUtil.hideName(user.getRealName()));
		bankCardNumberEt = (EditText) findViewById(R.id.i_add_bank_card_cardNumber_et);
		nextBt = (Button) findViewById(R.id.i_add_bank_card_next_bt);
		nextBt.setOnClickListener(this);

	}

	// 初始化导航条
	private void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_add_bank_card_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText(getResources().getString(R.string.i_add_bank_card_title));
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.i_add_bank_card_next_bt:// 验证用户信息
			bankCardNumber = bankCardNumberEt.getText().toString().trim();
			// trim removes only leading and trailing whitespace, so inner spaces count toward the
			// length. 13 characters are rejected with a toast; 14 or more are sent with no further
			// check on digits.
			if (bankCardNumber.length() < 14) {
				showLongToast("您填写的银行卡格式有误");
			} else {
				loadConfirmBank(bankCardNumber);

			}
			break;
		default:
			break;
		}
	}

	// 验证银行卡信息
	private void loadConfirmBank(String bankNumber) {
		LoadingDialogUtil.show(this);
		try {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("member_id", user.getUid());// 用户账户
			map.put("bank_card", bankNumber);// 绑定银行卡
			// Appending "" turns a null name or ID number into the text "null" instead of a null
			// map value.
			map.put("account_name", user.getRealName() + "");// 真实姓名
			map.put("cardno", user.getIDNumber() + "");// 身份证号

			sendPost(FinalContact.URL_CONFIRM_BANK_CARD,
					getMD5().putParParams(map, FinalContact.URL_CONFIRM_BANK_CARD));

		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

	@Override
	public void loadSuccess(Object object) {
		super.loadSuccess(object);
		LogUtil.i("-------------添加银行卡-----" + object.toString());
		try {
			LoadingDialogUtil.dismiss();
			JSONObject json = JsonParse.parseServerJson(object);
			if (json != null) {
				int signal = json.getInt("signal");
				String msg = json.getString("msg");
				String action = json.getString("action");

				if (FinalContact.SIGNAL == signal && "addCard.do".equals(action)) {
					user.setBankNumber(bankCardNumber); // 保存个人银行卡号
					String bankName = json.getString("bank_name");
					user.setBankName(bankName); // 保存银行名
					// Both branches forward the same productItem; getIsDealPwd only chooses the
					// target action.
					if (user.getIsDealPwd()) {// 已经设置了交易密码---->跳转-->购买
						Intent addbankIntent = new Intent(FinalContact.ACTION_ACTIVITY_IBuyActivity);
						addbankIntent.putExtra("productItem", entity);
						startActivity(addbankIntent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} else {
						Intent addbankIntent = new Intent(FinalContact.ACTION_ACTIVITY_IDealPwdActivity);
						addbankIntent.putExtra("productItem", entity);
						startActivity(addbankIntent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}

				} else {
					// A non-success reply or another action leaves the stored card data unchanged
					// and shows the server's msg.
					showLongToast(msg);

				}

			}

		} catch (Exception e) {
			HandleException.handleException(e);
		}
	}

}
