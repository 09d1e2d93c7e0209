/*
 * Follows a new member's first purchase from the home screen through each binding step to the buy
 * screen, and checks that each step refuses bad input. The main path exits first, so buying opens
 * login. The test then dismisses the gesture reminder and hands login's result back to the detail
 * screen. It fills in identity, card and trade password, then checks the cached User and queries
 * isBindCard.do through Host.signed. The refusal test skips the exit, so identity follows tapBuy
 * directly. tap and find locate a view by its exact text.
 */
package com.peldetra.ui.activity;

import static com.peldetra.Host.type;
import static com.peldetra.Host.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetra.Host;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.model.User;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 24, the first purchase: buy on a product's detail, login, isBindCard.do, identity, add card
 * (addCard.do), trade password (saveCashPassword.do), buy screen; and the steps' refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstPurchaseTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void buyLeadsANewMemberThroughLoginIdentityCardAndTradePasswordToTheBuyScreen() {
		Host.member("13630000001", "abc123");
		// Exiting drops the session that Host.member left, which is why tapping buy below leads to
		// the login screen.
		MyApplication.getInstenc().exit();
		Activity home = Host.home();
		Host.waitForText(home, "新手专享");
		tap(home, "新手专享");
		Activity list = Host.next(ILiCaiProductActivity.class);
		Host.waitForText(list, "新手专享第1期");
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.i_licai_product_lv))
				.getRefreshableView();
		// The pull-to-refresh wrapper holds the real ListView, so the first row is clicked on that
		// inner list.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity detail = Host.next(ILiCaiDetailActivity.class);
		Host.waitForText(detail, "起息日");
		detail.findViewById(R.id.i_licai_detail_goumai_bt).performClick();

		Activity login = Host.next(ILoginActivity.class);
		type(login, R.id.i_login_input_phone_number_et, "13630000001");
		type(login, R.id.i_login_input_password_number_et, "abc123");
		login.findViewById(R.id.i_login_login_bt).performClick();
		// Login finishes itself when it succeeds. Waiting for that comes before looking for the
		// reminder screen it opens.
		Host.waitFor("login", login::isFinishing);
		Host.next(IRemindSetGestureActivity.class).findViewById(R.id.i_remind_set_gesture_cancel_bt)
				.performClick();
		// Handing login's result back to the detail screen is what moves detail on to the identity
		// step.
		Host.returnResult(login, detail);

		Activity identity = Host.next(IShenfenConfirmActivity.class);
		type(identity, R.id.i_shenfen_confirm_input_realName_et, "张三");
		// The check character is typed in lower case. The bind record later holds it in upper
		// case, so it is converted before it is sent.
		type(identity, R.id.i_shenfen_input_idCrad_number_et, "11010119900101123x");
		identity.findViewById(R.id.i_shenfen_confrim_next_bt).performClick();
		Activity card = Host.next(IAddBankCardActivity.class);
		// The card screen shows the name entered on identity with all but its last character
		// masked.
		assertTrue(Host.text(card).contains("*三"));
		type(card, R.id.i_add_bank_card_cardNumber_et, "6228481234567890");
		card.findViewById(R.id.i_add_bank_card_next_bt).performClick();
		Activity pwd = Host.next(IDealPwdActivity.class);
		type(pwd, R.id.i_deal_pwd_input_number_et, "123456");
		type(pwd, R.id.i_deal_pwd_confirm_et, "123456");
		pwd.findViewById(R.id.i_deal_pwd_finish_bt).performClick();
		Activity buy = Host.next(IBuyActivity.class);

		assertTrue(Host.text(buy).contains("新手专享第1期"));
		// All three binding screens must be closed by the time the buy screen opens.
		assertTrue(identity.isFinishing() && card.isFinishing() && pwd.isFinishing());
		User user = new User(RuntimeEnvironment.getApplication());
		assertEquals("农业银行", user.getBankName());
		assertEquals("6228481234567890", user.getBankNumber());
		JSONObject bind = Host.signed("isBindCard.do",
				Host.fields("member_id", user.getUid()));
		assertEquals("11010119900101123X", bind.optString("cardno"));
		// A cash_password of 1 in the bind record shows the trade password was saved on the
		// server.
		assertEquals(1, bind.optInt("cash_password"));
	}

	@Test
	public void theBindingStepsRefuseWrongInput() {
		Host.member("13630000002", "abc123");
		BuyTest.tapBuy();
		Activity identity = Host.next(IShenfenConfirmActivity.class);
		type(identity, R.id.i_shenfen_confirm_input_realName_et, "李四");
		// This number's date part has month 13, so the format check rejects it even though its
		// length and check character are well formed.
		type(identity, R.id.i_shenfen_input_idCrad_number_et, "11010119901301123X");
		identity.findViewById(R.id.i_shenfen_confrim_next_bt).performClick();
		waitForToast("您输入的身份证号格式有误");
		type(identity, R.id.i_shenfen_input_idCrad_number_et, "110101199012311235");
		identity.findViewById(R.id.i_shenfen_confrim_next_bt).performClick();

		Activity card = Host.next(IAddBankCardActivity.class);
		// Thirteen digits are refused as malformed. The next 16-digit number passes the format
		// check but gets the unsupported-bank toast.
		type(card, R.id.i_add_bank_card_cardNumber_et, "6222021234567");
		card.findViewById(R.id.i_add_bank_card_next_bt).performClick();
		waitForToast("您填写的银行卡格式有误");
		type(card, R.id.i_add_bank_card_cardNumber_et, "6011000012345678");
		card.findViewById(R.id.i_add_bank_card_next_bt).performClick();
		waitForToast("暂不支持该银行的卡");
		type(card, R.id.i_add_bank_card_cardNumber_et, "6217001234567890");
		card.findViewById(R.id.i_add_bank_card_next_bt).performClick();

		Activity pwd = Host.next(IDealPwdActivity.class);
		type(pwd, R.id.i_deal_pwd_input_number_et, "12345");
		type(pwd, R.id.i_deal_pwd_confirm_et, "12345");
		pwd.findViewById(R.id.i_deal_pwd_finish_bt).performClick();
		waitForToast("密码应为6位数字");
		type(pwd, R.id.i_deal_pwd_input_number_et, "123456");
		type(pwd, R.id.i_deal_pwd_confirm_et, "123457");
		pwd.findViewById(R.id.i_deal_pwd_finish_bt).performClick();
		waitForToast("两次密码不一致");
		// Both fields hold 12345a, so they match and have six characters; only the digits-only
		// rule fails, and it gives a different toast from the length rule.
		type(pwd, R.id.i_deal_pwd_confirm_et, "12345a");
		type(pwd, R.id.i_deal_pwd_input_number_et, "12345a");
		pwd.findViewById(R.id.i_deal_pwd_finish_bt).performClick();
		waitForToast("交易密码应为6位数字");
		// No refused step started a screen, and the password screen is still open after the last
		// refusal.
		assertNull(Host.started());
		assertTrue(!pwd.isFinishing());
	}

	/** Taps the clickable view that holds the text. */
	private static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// Walks up from the text view to the nearest ancestor with a click listener, since the
		// text usually sits inside a clickable row. If find returns null, this throws
		// NullPointerException and fails the test.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Searches depth-first in child order and returns the first TextView whose whole text
		// equals the target.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
