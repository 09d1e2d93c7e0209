/*
 * Drives the app from the mine tab through the account center to the bank card screen, with Host's
 * rule setting up each test. One test binds a card with Host.card and then checks the title, bank
 * name, card type, masked number, limits and the logo. The other binds no card, so the same tap
 * opens the unbound notice screen instead. accountCenter chains MoneyTest's mineTab and open, so a
 * member must be created before it runs.
 */
package com.peldetra.ui.activity;

import static com.peldetra.Host.member;
import static com.peldetra.ui.activity.MoneyTest.mineTab;
import static com.peldetra.ui.activity.MoneyTest.open;
import static com.peldetra.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.peldetra.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: my bank card, myBankList.do -> IBankCardManagerActivity with its logo, or the unbound notice. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void myBankCardWithItsLogo() {
		member("13720000020", 0);
		Host.card("王五", "110101199001011234", "6228480000000000020", "123456");
		Activity card = open(accountCenter("13720000020"), R.id.i_account_center_bank_card_rl);
		assertEquals("我的银行卡", shown(card, R.id.i_base_top_title_tv));
		assertEquals("农业银行", shown(card, R.id.i_bank_card_manager_bankName_tv));
		assertEquals("储蓄卡", shown(card, R.id.i_bank_card_manager_bankStyle_tv));
		// The 19-digit card number keeps only its last four digits, 0020; the other 15 are shown
		// as asterisks.
		assertEquals("***************0020", shown(card, R.id.i_bank_card_manager_cardNumber_tv));
		assertEquals("单笔5万元，单日10万元", shown(card, R.id.i_bank_card_manager_limit_tv));
		ImageView logo = (ImageView) card.findViewById(R.id.i_bank_card_manager_bankLogo_iv);
		// A BitmapDrawable shows that a logo image was set on the view.
		assertTrue(logo.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void unboundCardShowsTheNotice() {
		member("13720000021", 0);
		// No Host.card call comes before this tap, which is why it lands on the notice rather than
		// on the card manager.
		Activity notice = open(accountCenter("13720000021"), R.id.i_account_center_bank_card_rl);
		assertEquals("未绑定", shown(notice, R.id.i_base_top_title_tv));
		assertEquals("未绑定，请通过购买产品来绑定银行卡", shown(notice, R.id.i_wrong_notice_tv));
	}

	/** 我的 -> 点头部的手机号进账户中心 */
	static Activity accountCenter(String phone) {
		return open(mineTab(phone), R.id.i_mine_title_ll);
	}
}
