/*
 * Buys a product through BuyTest's order screen and pays for it in each way the order screen
 * allows, checking the screen that follows and the balance the server then reports.
 * MobileSecurePayer's paid switch decides whether the card part of a payment succeeds, and it is
 * reset after each test. Balances are read straight from balance.do for the member stored in User.
 */
package com.peldetra.ui.activity;

import static com.peldetra.ui.activity.BuyTest.buyScreen;
import static com.peldetra.Host.fields;
import static com.peldetra.ui.activity.BuyTest.order;
import static com.peldetra.Host.type;
import static com.peldetra.Host.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peldetra.Host;
import com.peldetra.llpay.MobileSecurePayer;
import com.peldetra.model.User;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 26, paying from the balance with the SMS code (smsByPay.do, payByBalance.do), and job 27,
 * paying with the bank card or card and balance (checkCashPwd.do, payByBalance.do, the payment
 * service, paidback.do); success and failure screens and the refusals on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@Rule
	public final TestRule host = Host.rule();

	@After
	public void unpaid() {
		MobileSecurePayer.setPaid(false);
	}

	@Test
	public void theBalanceAlonePaysWithTheSmsCode() {
		// A balance of 1000 covers an order of 200 alone, so the SMS code screen follows and the
		// balance drops to 800.00.
		Activity confirm = confirmScreen(order(buyScreen("13630000020", 1000), "200"));
		type(confirm, R.id.i_buy_touziconfirm_yanzheng_number_et, smsCode("13630000020"));
		confirm.findViewById(R.id.i_buy_touziconfirm_ensure_bt).performClick();
		Activity success = Host.next(IBuySuccessActivity.class);
		assertTrue(Host.text(success).contains("交易金额:  200"));
		assertEquals("800.00", balance());
	}

	@Test
	public void theCardAndBalanceTogetherPayThroughThePaymentServiceAndPaidback() {
		// With 50 in the balance and an order of 100, the screen splits the order 50 and 50
		// between balance and card. With the card paid, the whole balance is spent, leaving 0.00.
		Activity touzi = order(buyScreen("13630000021", 50), "100");
		String shown = Host.text(touzi);
		assertTrue(shown, shown.contains("余额 : 50.0元") && shown.contains("(尾号0123) : 50.0元"));
		MobileSecurePayer.setPaid(true);
		commit(touzi, "123456");
		Host.next(IBuySuccessActivity.class);
		assertEquals("0.00", balance());
	}

	@Test
	public void anUnpaidCardPaymentShowsTheFailureWithTheServicesReason() {
		// A zero balance puts the whole order on the card; with the paid switch off, the failure
		// screen carries the payment service's reason.
		Activity touzi = order(buyScreen("13630000022", 0), "100");
		commit(touzi, "123456");
		Activity fail = Host.next(IBuyFailActivity.class);
		assertTrue(Host.text(fail).contains("购买失败,银行卡支付服务不可用，未支付"));
	}

	@Test
	public void noAgreementTooLittleBalanceOrAWrongTradePasswordStopsThePayment() {
		Activity touzi = order(buyScreen("13630000023", 50), "100");
		// Each refusal is provoked on its own: unchecking the agreement, then a five-digit
		// password, then deselecting the card so 50 cannot cover 100, then a wrong trade password.
		// Each toggle is undone before the next step.
		touzi.findViewById(R.id.i_buytouzi_notice_select_iv).performClick();
		commit(touzi, "123456");
		waitForToast("请勾选同意协议");
		touzi.findViewById(R.id.i_buytouzi_notice_select_iv).performClick();
		commit(touzi, "12345");
		waitForToast("请输入6位数字密码");
		touzi.findViewById(R.id.i_buytouzi_bank_select_iv).performClick();
		commit(touzi, "123456");
		waitForToast("您所需要支付的金额不足");
		touzi.findViewById(R.id.i_buytouzi_bank_select_iv).performClick();
		commit(touzi, "654321");
		waitForToast("交易密码错误");
		// No screen was started and the balance is untouched after all four refusals.
		assertNull(Host.started());
		assertEquals("50.00", balance());
	}

	@Test
	public void aBalanceSpentMeanwhileFailsThePurchase() {
		Activity confirm = confirmScreen(order(buyScreen("13630000024", 1000), "100"));
		String code = smsCode("13630000024");
		User user = new User(RuntimeEnvironment.getApplication());
		// Between sending the code and confirming, the whole 1000 is drawn out through the server
		// behind the app, after a trade password check, so confirming must fail for lack of
		// balance.
		Host.signed("checkCashPwd.do", fields("member_id", user.getUid(), "cash_password", "123456"));
		Host.signed("balanceCash.do", fields("member_id", user.getUid(), "bankcard_id",
				user.getBankCardId(), "amount", "1000"));
		type(confirm, R.id.i_buy_touziconfirm_yanzheng_number_et, code);
		confirm.findViewById(R.id.i_buy_touziconfirm_ensure_bt).performClick();
		Activity fail = Host.next(IBuyFailActivity.class);
		assertTrue(Host.text(fail).contains("购买失败,余额不足"));
	}

	/** Enters the trade password on the order screen and commits. */
	private static void commit(Activity touzi, String tradePassword) {
		type(touzi, R.id.i_buytouzi_dealpwd_et, tradePassword);
		touzi.findViewById(R.id.i_buytouzi_commit_bt).performClick();
	}

	/** Pays the order from the balance alone: the SMS code screen. */
	private static Activity confirmScreen(Activity touzi) {
		// The order screen must show a 0.0 share, as it does when the balance covers the whole
		// order; committing then leads to the SMS code screen.
		assertTrue(Host.text(touzi).contains(" : 0.0元"));
		commit(touzi, "123456");
		return Host.next(IBuyTouziConfirmActivity.class);
	}

	private static String smsCode(String phone) {
		Host.waitFor("the SMS code", () -> Host.server().lastSmsCode(phone) != null);
		return Host.server().lastSmsCode(phone);
	}

	private static String balance() {
		return Host.signed("balance.do", fields("member_id",
				new User(RuntimeEnvironment.getApplication()).getUid())).optString("balance");
	}
}
