/*
 * Exercises the mine tab's money screens: held assets after an investment, the balance screen and
 * its title menu, paged expense details, and investment records. mineTab opens the second home tab
 * and waits for the member's masked phone. open clicks a view and returns whichever screen starts
 * next. balance waits for balance.do to fill in its screen, and menu clicks the title and returns
 * the popup that shows. BankCardTest reuses mineTab and open.
 */
package com.peldetra.ui.activity;

import static com.peldetra.Host.rows;
import static com.peldetra.Host.scrollToEnd;
import static com.peldetra.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.peldetra.Host;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.util.NumberFormatUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12, 13, 14, 16: held assets, balance and its menu, income and expense details, my investment records. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void heldAssetsFromTheMineTab() throws Exception {
		Host.member("13720000001", 20000);
		Host.invest("24", "10000");
		Activity home = mineTab("13720000001");
		// After investing 10000 of 20000, the holding shows 10000 while the total still shows
		// 20000.
		assertEquals("10000.00", shown(home, R.id.i_mine_zichan_chiyou_tv));
		assertEquals("20000.00", shown(home, R.id.i_mine_zichan_zonge_tv));
		final Activity assets = open(home, R.id.i_mine_zichan_chiyou_ll);
		// The assets screen is empty until assets.do answers, so the text is polled before it is
		// read.
		Host.waitFor("assets.do", () -> shown(assets, R.id.i_chiyou_asset_money_tv).length() > 0);
		assertEquals("10000.00", shown(assets, R.id.i_chiyou_asset_money_tv));
		assertEquals("10000.00", shown(assets, R.id.i_chiyou_asset_money_daishou_tv));
		assertEquals("0.00", shown(assets, R.id.i_chiyou_asset_money_weijiesuan_tv));
	}

	@Test
	public void balanceAndItsMenu() throws Exception {
		Host.member("13720000002", 500);
		Activity home = mineTab("13720000002");
		assertEquals("500.00", shown(home, R.id.i_mine_account_yu_e_tv));
		Activity yuE = balance(home);
		assertEquals("500.00", shown(yuE, R.id.i_yu_e_money_tv));
		assertEquals("0.00", shown(yuE, R.id.i_yu_e_money_tixian_dongjie_tv));
		assertEquals("0.00", shown(yuE, R.id.i_yu_e_money_yuyue_dongjie_tv));
		// 标题开合菜单，当前的余额一项打勾
		PopupWindow menu = menu(yuE);
		assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.i_yu_e_pop_yu_e_iv).getVisibility());
		assertEquals(View.GONE, menu.getContentView().findViewById(R.id.i_yu_e_pop_shou_ru_iv).getVisibility());
		// The same title click that opened the menu closes it.
		yuE.findViewById(R.id.i_title_with_icon_tv).performClick();
		assertFalse(menu.isShowing());
		menu = menu(yuE);
		// Choosing income both closes the menu and opens the income screen, which lists the 500
		// recharge.
		menu.getContentView().findViewById(R.id.i_yu_e_pop_shou_ru_rl).performClick();
		assertFalse(menu.isShowing());
		Activity income = Host.next();
		Host.waitForText(income, "充值");
		assertEquals("收入明细", shown(income, R.id.i_title_with_icon_tv));
		assertTrue(Host.text(income).contains("500.00"));
	}

	@Test
	public void detailsArePagedAndSwitchable() throws Exception {
		String uid = Host.member("13720000003", 100);
		Host.card("张三", "110101199001011234", "6222020000000000003", "123456");
		String card = Host.signed("isBindCard.do", Host.fields("member_id", uid)).getString("bankcard_id");
		// Twenty-one withdrawals of 1 make one row more than the 20-row page, so the expense list
		// needs exactly two pages.
		for (int i = 0; i < 21; i++) {
			Host.signed("checkCashPwd.do", Host.fields("member_id", uid, "cash_password", "123456"));
			Host.signed("balanceCash.do", Host.fields("member_id", uid, "bankcard_id", card, "amount", "1"));
		}
		Activity yuE = balance(mineTab("13720000003"));
		menu(yuE).getContentView().findViewById(R.id.i_yu_e_pop_zhi_chu_rl).performClick();
		final Activity out = Host.next();
		assertEquals("支出明细", shown(out, R.id.i_title_with_icon_tv));
		final ListView list = ((PullToRefreshListView) out.findViewById(R.id.i_zhichu_detail_lv)).getRefreshableView();
		// The first page holds 20 rows and shows no end-of-data footer yet.
		Host.waitFor("page 1", () -> rows(list) == 20);
		assertFalse(Host.text(out).contains("没有更多数据了"));
		// 滚到底加载第2页，也是最后一页
		scrollToEnd(out, list);
		// The second page adds the 21st row, and the end footer appears.
		Host.waitFor("page 2", () -> rows(list) == 21);
		assertTrue(Host.text(out).contains("没有更多数据了"));
		assertTrue(Host.text(out).contains("提现\n1.00"));
		// 菜单切到收入：换一屏
		PopupWindow menu = menu(out);
		assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.i_yu_e_pop_zhi_chu_iv).getVisibility());
		menu.getContentView().findViewById(R.id.i_yu_e_pop_shou_ru_rl).performClick();
		// Switching from expenses to income finishes this screen rather than stacking a new one on
		// top of it.
		assertTrue(out.isFinishing());
		Activity income = Host.next();
		Host.waitForText(income, "充值");
		assertTrue(Host.text(income).contains("100.00"));
	}

	@Test
	public void myInvestmentRecordsFromTheMineTab() throws Exception {
		Host.member("13720000004", 10000);
		Host.invest("24", "10000");
		Activity records = open(mineTab("13720000004"), R.id.i_mine_touzi_record_rl);
		// The records list shows the member's masked phone once its data arrives.
		Host.waitForText(records, "137****0004");
		String text = Host.text(records);
		assertTrue(text.contains("我的投资记录"));
		// The amount and its unit are shown on separate lines.
		assertTrue(text.contains("10000.0\n元"));
	}

	@Test
	public void noRecordsSaysSo() throws Exception {
		Host.member("13720000005", 0);
		open(mineTab("13720000005"), R.id.i_mine_touzi_record_rl);
		// With nothing invested, the screen toasts instead of listing. The toast comes after the
		// reply, so the test polls for it.
		Host.waitFor("the toast", () -> "目前没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 首页点"我的"标签，等个人中心数据到来 */
	static Activity mineTab(String phone) {
		Activity home = Host.home();
		home.findViewById(R.id.id_tab_second).performClick();
		// The mine tab shows the masked phone, e.g. 137****0004, only after the personal data
		// arrives.
		Host.waitForText(home, NumberFormatUtil.hidePhoneNumber(phone));
		return home;
	}

	/** 点屏上的控件，运行应用随之打开的界面 */
	static Activity open(Activity screen, int id) {
		Host.text(screen);
		screen.findViewById(id).performClick();
		// Host.next returns whatever screen started; callers check or cast its class themselves.
		return Host.next();
	}

	/** "我的"标签点账户余额，等 balance.do 的数据 */
	static Activity balance(Activity home) {
		final Activity yuE = open(home, R.id.i_mine_account_yu_e_ll);
		Host.waitFor("balance.do", () -> shown(yuE, R.id.i_yu_e_money_have_tv).length() > 0);
		return yuE;
	}

	/** 点标题打开的切换菜单 */
	static PopupWindow menu(Activity screen) {
		screen.findViewById(R.id.i_title_with_icon_tv).performClick();
		// The popup is taken as the latest one the shadow application recorded, and it must be
		// showing.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}
}
