/*
 * Robolectric tests of the account center reached from the home tabs. They cover opening it from
 * the mine tab when logged in, the log-out it offers and what that clears, reaching it through
 * login when logged out, and replies that fail the app's check. Members and cards are set up
 * through Host, straight against the server. Taps, tabs and login come from RegisterLoginTest, and
 * the balance screens come from MoneyTest.
 */
package com.peldetra.ui.activity;

import static com.peldetra.ui.activity.RegisterLoginTest.logIn;
import static com.peldetra.ui.activity.RegisterLoginTest.register;
import static com.peldetra.ui.activity.RegisterLoginTest.tab;
import static com.peldetra.ui.activity.RegisterLoginTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TabHost;

import com.peldetra.Host;
import com.peldetra.base.IHomeTabActivity;
import com.peldetra.custom.gesture.LockPatternView;
import com.peldetra.custom.ui.PullToRefreshBase;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.model.User;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 17: the account center, and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void accountCenterFromTheMineTabLogsOut() {
		// Member and card are created on the server before home opens, so the mine tab already
		// shows the masked phone.
		Host.member("13810000020", "abc123");
		Host.card("张三", "110101199001011234", "6222020000000000020", "123456");
		Activity home = Host.home();
		home.findViewById(R.id.id_tab_second).performClick();
		Host.waitForText(home, "138****0020");
		tap(home, R.id.i_mine_title_ll);
		Activity center = Host.next();
		// The ID number shows only its first three and last four digits; the 18 digits give 3 + 11
		// stars + 4.
		Host.waitForText(center, "110***********1234");
		assertTrue(Host.text(center).contains("*三"));
		// 应答里的身份证号不写进设备日志
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			// Every captured log message is checked, whatever its tag.
			assertFalse(log.msg, log.msg.contains("110101199001011234"));
		}
		// A gesture is saved just before logging out so the test can see exit remove it.
		MyApplication.getInstenc().getLockPatternUtils().saveLockPattern(Arrays.asList(
				LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
				LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
		tap(center, R.id.i_account_center_exit_bt);
		assertTrue(center.isFinishing());
		// The center finishes with a result, and returnResult delivers it to home, which must then
		// be back on its first tab.
		Host.returnResult(center, home);
		assertEquals(0, ((TabHost) home.findViewById(R.id.tabhost_tab)).getCurrentTab());
		assertFalse(Host.text(home).contains("138****0020"));
		assertEquals("", new User(home).getPublicKey());
		assertEquals("", new User(home).getLoginPhoneNumber());
		assertFalse(MyApplication.getInstenc().getLockPatternUtils().savedPatternExists());
		assertTrue(tab(home, R.id.id_tab_second) instanceof ILoginActivity);
		// 退出后再启动，直接进入首页而不是手势解锁
		Host.launch();
		assertTrue(Host.next() instanceof IHomeTabActivity);
	}

	@Test
	public void accountCenterEntryLogsInFirst() {
		// Registered but not logged in, so the account center entry first opens login.
		register("13810000021", "abc123");
		Activity home = Host.home();
		Activity login = logIn(accountCenter(home), "13810000021", "abc123");
		// After login the app starts the screen that offers a gesture; the test passes it over,
		// hands the login result back to home, and expects the next screen started to show the
		// masked phone.
		assertTrue(Host.next() instanceof IRemindSetGestureActivity);
		Host.returnResult(login, home);
		Host.waitForText(Host.next(), "138****0021");
	}

	/** A session the server no longer knows: its replies fail the app's check, and the waits still end. */
	@Test
	public void aReplyFailingTheCheckStillEndsTheWait() {
		Host.member("13810000022", "abc123");
		Activity home = MoneyTest.mineTab("13810000022");
		Activity yuE = MoneyTest.balance(home);
		// The stored key is replaced with one the server has not issued, so the replies to signed
		// requests fail the app's check.
		new User(yuE).setPublicKey("0123456789abcdef0123456789abcdef");
		// 支出明细：下拉刷新收起
		MoneyTest.menu(yuE).getContentView().findViewById(R.id.i_yu_e_pop_zhi_chu_rl).performClick();
		final IZhichuShouruDetailActivity out = Host.next(IZhichuShouruDetailActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) out.findViewById(R.id.i_zhichu_detail_lv);
		final boolean[] asked = new boolean[1];
		// The listener is replaced by one that records the pull-down and then forwards to the
		// activity's own handlers, so the wait below ends only after a refresh has begun and
		// collapsed again.
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				asked[0] = true;
				out.onPullDownToRefresh(view);
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				out.onPullUpToRefresh(view);
			}
		});
		Host.waitFor("the refresh to end", () -> asked[0] && !list.isPullRefreshing());
		// 账户中心：加载框关上
		tap(home, R.id.i_mine_title_ll);
		Host.next(IAccountCenterActivity.class);
		// The latest dialog is taken to be the loading dialog the account center opened, and the
		// wait ends when it is no longer showing.
		Host.waitFor("the loading dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the more tab's account center entry, and runs the screen it opens. */
	static Activity accountCenter(Activity home) {
		// The third tab is selected, idled and laid out so its account center entry exists before
		// it is clicked.
		home.findViewById(R.id.id_tab_third).performClick();
		Host.idle();
		Host.text(home);
		home.findViewById(R.id.i_more_item_accountCenter_rl).performClick();
		return Host.next();
	}
}
