/*
 * Checks the buy screen's amount rules and the order screen they lead to. buyScreen sets a
 * starting balance, creates the member and binds a card with trade password 123456. It then calls
 * tapBuy, which opens tender 1's detail and taps buy, so Host.next finds the buy screen. order
 * types an amount, taps next and waits until the order screen has filled in its balance. The
 * refusal test reuses one buy screen and tries every bad amount on it in turn.
 */
package com.peldetra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.peldetra.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 25: the buy amount rules (IBuyActivity) and the order (IBuyTouziActivity, tenderOrder.do). */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void anAmountThatKeepsTheRulesBecomesAnOrder() {
		Activity buy = buyScreen("13630000010", 1000);
		assertTrue(Host.text(buy).contains("起投金额 : 100元"));
		Activity touzi = order(buy, "300");
		String shown = Host.text(touzi);
		// Passing the screen text as the assertion message prints what was shown when the check
		// fails.
		assertTrue(shown, shown.contains("新手专享第1期\n") && shown.contains("300.00"));
		assertTrue(shown, shown.contains("余额 : 300.0元") && shown.contains("工商银行(尾号0123) : 0.0元"));
	}

	@Test
	public void amountsOutsideTheRulesAreRefusedOnTheBuyScreen() {
		Activity buy = buyScreen("13630000011", 1000);
		// Each pair is an input and the toast it must raise. A leading zero and a decimal are
		// malformed, 50 is below the 100 minimum, 150 is not a multiple of 100, and 50100 is more
		// than the tender has left.
		String[][] cases = { { "050", "您的输入有误" }, { "12.5", "您的输入有误" },
				{ "50", "您的输入金额小于起投金额" }, { "150", "请以100元整数倍累加输入" },
				{ "50100", "所投金额超出本产品剩余金额,请重新输入" } };
		for (String[] c : cases) {
			Host.type(buy, R.id.i_buy_jin_e_et, c[0]);
			buy.findViewById(R.id.i_buy_next_bt).performClick();
			Host.idle();
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			// A null from Host.started means the refused amount opened no screen. Each loop pass
			// consumes that check afresh.
			assertNull(c[0], Host.started());
		}
	}

	/** A member with the balance, card and trade password 123456, on tender 1's buy screen. */
	static Activity buyScreen(String phone, double balance) {
		Host.server().setStartBalance(phone, balance);
		Host.member(phone, "abc123");
		Host.card("张三", "110101199001011234", "6222021234567890123", "123456");
		tapBuy();
		return Host.next(IBuyActivity.class);
	}

	/** Opens tender 1's detail, as its product list does, and taps buy once it shows. */
	static void tapBuy() {
		Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(),
				ILiCaiDetailActivity.class).putExtra("tenderId", 1));
		Host.waitForText(detail, "起息日");
		detail.findViewById(R.id.i_licai_detail_goumai_bt).performClick();
	}

	/** Enters the amount and waits for the order screen to show the order's balance. */
	static Activity order(Activity buy, String amount) {
		Host.type(buy, R.id.i_buy_jin_e_et, amount);
		buy.findViewById(R.id.i_buy_next_bt).performClick();
		final Activity touzi = Host.next(IBuyTouziActivity.class);
		// The order screen first shows a zero balance and only fills it in after its request
		// answers. Without this wait, the text checks in the first test could read the
		// placeholder.
		Host.waitFor("the order", () -> !Host.text(touzi).contains("余额 : 0.00元"));
		return touzi;
	}
}
