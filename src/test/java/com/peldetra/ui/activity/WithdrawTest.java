package com.peldetra.ui.activity;

import static com.peldetra.ui.activity.MoneyTest.balance;
import static com.peldetra.Host.fields;
import static com.peldetra.Host.member;
import static com.peldetra.ui.activity.MoneyTest.mineTab;
import static com.peldetra.ui.activity.MoneyTest.open;
import static com.peldetra.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldetra.Host;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 15: withdraw, IYuEActivity -> isBindCard.do -> ITiXianActivity (checkCashPwd.do, balanceCash.do). */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void withdrawToTheBoundCard() throws Exception {
		String uid = member("13720000010", 500);
		Host.card("李四", "110101199001011234", "6222020000000000010", "123456");
		Activity tixian = tixian("13720000010");
		assertEquals("工商银行", shown(tixian, R.id.i_tixian_bankname_tv));
		assertEquals("尾号0010", shown(tixian, R.id.i_tixian_banknumb_tv));
		assertEquals("500.00", shown(tixian, R.id.i_tixian_sum_money_tv));
		assertNotNull(((ImageView) tixian.findViewById(R.id.i_tixian_banklogo_iv)).getDrawable());
		commit(tixian, "200", "123456");
		Host.waitFor("the withdrawal", tixian::isFinishing);
		assertEquals("提交成功,请注意查收", ShadowToast.getTextOfLatestToast());
		JSONObject b = Host.signed("balance.do", fields("member_id", uid));
		assertEquals("300.00", b.getString("amount_available"));
		assertEquals("200.00", b.getString("extract_amount_frozen"));
	}

	@Test
	public void amountRulesAndWrongTradePasswordMoveNoMoney() throws Exception {
		String uid = member("13720000011", 60000);
		Host.card("李四", "110101199001011234", "6222020000000000011", "123456");
		Activity tixian = tixian("13720000011");
		refused(tixian, "100", "12345", "请输入六位数字密码");
		refused(tixian, "0100", "123456", "您的提现金额输入有误,请重新输入");
		refused(tixian, "10000000000", "123456", "您的提现金额输入有误,请重新输入");
		refused(tixian, "60001", "123456", "您的可提现金额不足,请重新输入");
		refused(tixian, "50001", "123456", "您每次可提取金额最高为50000元");
		commit(tixian, "100", "654321");
		Host.waitFor("the server's refusal", () -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tixian.isFinishing());
		assertEquals("60000.00", Host.signed("balance.do", fields("member_id", uid)).getString("amount_available"));
	}

	@Test
	public void underOneHundredIsTakenWhole() throws Exception {
		String uid = member("13720000012", 50.5);
		Host.card("李四", "110101199001011234", "6222020000000000012", "123456");
		Activity tixian = tixian("13720000012");
		assertEquals("50.50", shown(tixian, R.id.i_tixian_sum_money_tv));
		refused(tixian, "20", "123456", "您的可提现余额低于100元请一次提完");
		tixian.findViewById(R.id.i_tixian_ti_allmoney_tv).performClick();
		assertEquals("50", ((EditText) tixian.findViewById(R.id.i_tixian_input_money_et)).getText().toString());
		tixian.findViewById(R.id.i_tixian_commit_bt).performClick();
		Host.waitFor("the withdrawal", tixian::isFinishing);
		assertEquals("0.50", Host.signed("balance.do", fields("member_id", uid)).getString("amount_available"));
	}

	@Test
	public void balanceScreenRefusesWithoutOneYuanOrACard() throws Exception {
		member("13720000013", 0.99);
		refusedOnBalance("13720000013", "您的可提现余额少于1元,不足以提现");
		member("13720000014", 500);
		refusedOnBalance("13720000014", "您尚未绑定银行卡,无法提现");
	}

	/** 我的 -> 账户余额 -> 提现 */
	static Activity tixian(String phone) {
		return open(balance(mineTab(phone)), R.id.i_title_with_icon_function_tv);
	}

	static void commit(Activity tixian, String amount, String tradePassword) {
		((EditText) tixian.findViewById(R.id.i_tixian_input_money_et)).setText(amount);
		((EditText) tixian.findViewById(R.id.i_tixian_input_dealpwd_et)).setText(tradePassword);
		tixian.findViewById(R.id.i_tixian_commit_bt).performClick();
	}

	static void refused(Activity tixian, String amount, String tradePassword, String toast) {
		ShadowToast.reset();
		commit(tixian, amount, tradePassword);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(tixian.isFinishing());
	}

	static void refusedOnBalance(String phone, final String toast) {
		Activity yuE = balance(mineTab(phone));
		yuE.findViewById(R.id.i_title_with_icon_function_tv).performClick();
		Host.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Host.started());
		assertFalse(yuE.isFinishing());
	}
}
