/*
 * Sets, unlocks, changes and turns off the gesture password by feeding touch events to the pattern
 * views. draw turns cell numbers 0–8 into touch points at the centres of the 3×3 grid. Z and L
 * serve as each other's wrong answer. started drains Host's queue of started intents and keeps the
 * last one that matches, so each call consumes every start since the previous call. The tests use
 * it to see whether unlocking opened the home tabs. more and center reach the account center from
 * the home tabs.
 */
package com.peldetra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.peldetra.Host;
import com.peldetra.custom.gesture.CreateGesturePasswordActivity;
import com.peldetra.custom.gesture.UnlockGesturePasswordActivity;
import com.peldetra.util.FinalContact;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 23: the gesture password, set after login (job 10), unlocked at start, changed and turned off. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
	@Rule
	public final TestRule host = Host.rule();

	// 上面一行再向下：0-1-2-5；左边一列再向右：0-3-6-7
	private static final int[] Z = { 0, 1, 2, 5 };
	private static final int[] L = { 0, 3, 6, 7 };

	@Test
	public void setFromTheRemindScreenThenUnlockAtStart() {
		Host.member("13540000001", "abc123");
		MyApplication.getInstenc().exit();
		// 登录后提示设置手势密码 (job 10)
		RegisterLoginTest.logIn(AccountTest.accountCenter(Host.home()), "13540000001", "abc123");
		Activity remind = Host.next(IRemindSetGestureActivity.class);
		assertTrue(Host.text(remind).contains("设置手势密码"));
		remind.findViewById(R.id.i_remind_set_gesture_ensure_bt).performClick();
		assertTrue(remind.isFinishing());
		Activity create = Host.next(CreateGesturePasswordActivity.class);
		draw(create, Z);
		// The second drawing is the confirmation; the toast and the finishing check show the
		// pattern was accepted.
		draw(create, Z);
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());

		// Relaunching with a saved pattern brings up the unlock screen first.
		Host.launch();
		Activity unlock = Host.next(UnlockGesturePasswordActivity.class);
		// 启动时的版本检查也打开更新提示
		Host.next(IUpdateApkActivity.class);
		draw(unlock, L);
		assertTrue(Host.text(unlock).contains("图案不正确，请重新绘制"));
		assertFalse(unlock.isFinishing());
		// Besides proving the wrong pattern opened nothing, this drains the queue, so the
		// assertNotNull below sees only starts after the right pattern.
		assertNull(started(FinalContact.ACTION_ACTIVITY_IHomeTabActivity));
		draw(unlock, Z);
		assertTrue(unlock.isFinishing());
		assertNotNull(started(FinalContact.ACTION_ACTIVITY_IHomeTabActivity));
	}

	@Test
	public void setChangeAndTurnOffFromTheAccountCenter() {
		Host.member("13540000002", "abc123");
		Activity home = more(Host.home());
		Activity center = center(home);
		center.findViewById(R.id.i_account_center_correct_shoushipwd_rl).performClick();
		assertEquals("请先开启手势密码", ShadowToast.getTextOfLatestToast());
		View sw = center.findViewById(R.id.i_account_center_shoushi_switch_iv);
		assertFalse(sw.isSelected());
		sw.performClick();
		Activity create = Host.next(CreateGesturePasswordActivity.class);
		draw(create, Z);
		draw(create, Z);

		// 修改：先解开旧的，再画新的
		center = center(home);
		assertTrue(center.findViewById(R.id.i_account_center_shoushi_switch_iv).isSelected());
		center.findViewById(R.id.i_account_center_correct_shoushipwd_rl).performClick();
		Activity unlock = Host.next(UnlockGesturePasswordActivity.class);
		draw(unlock, Z);
		assertTrue(unlock.isFinishing());
		create = Host.next(CreateGesturePasswordActivity.class);
		draw(create, L);
		draw(create, L);

		// 关闭：旧图案已不对，新图案关掉它
		center = center(home);
		center.findViewById(R.id.i_account_center_shoushi_switch_iv).performClick();
		unlock = Host.next(UnlockGesturePasswordActivity.class);
		// Z, the old pattern, now fails, because the change saved L.
		draw(unlock, Z);
		assertFalse(unlock.isFinishing());
		draw(unlock, L);
		assertTrue(unlock.isFinishing());
		// Turning the password off unlocks the screen but, unlike the launch case, starts no home
		// tabs.
		assertNull(started(FinalContact.ACTION_ACTIVITY_IHomeTabActivity));
		center = center(home);
		assertFalse(center.findViewById(R.id.i_account_center_shoushi_switch_iv).isSelected());
	}

	@Test
	public void tooShortOrDifferentConfirmationIsNotSaved() {
		Host.member("13540000003", "abc123");
		Activity center = center(more(Host.home()));
		center.findViewById(R.id.i_account_center_shoushi_switch_iv).performClick();
		Activity create = Host.next(CreateGesturePasswordActivity.class);
		// Three cells are below the four-point minimum, so this drawing is refused before any
		// confirmation is asked for.
		draw(create, 0, 1, 2);
		assertTrue(Host.text(create).contains("至少连接4个点，请重新绘制"));
		draw(create, Z);
		assertTrue(Host.text(create).contains("请再次绘制手势密码"));
		draw(create, L);
		assertTrue(Host.text(create).contains("图案不正确，请重新绘制"));
		assertFalse(create.isFinishing());
		// After the mismatched confirmation nothing is saved, yet the first Z is kept, so the next
		// Z counts as the matching second drawing.
		assertFalse(MyApplication.getInstenc().getLockPatternUtils().savedPatternExists());
		draw(create, Z);
		assertTrue(create.isFinishing());
	}

	/** Opens the more tab of the home tabs. */
	static Activity more(Activity home) {
		((TabHost) home.findViewById(R.id.tabhost_tab)).getTabWidget().getChildTabViewAt(2)
				.performClick();
		Host.idle();
		Host.text(home);
		return home;
	}

	/** The account center, opened from the more tab as a logged-in member. */
	private static Activity center(Activity home) {
		home.findViewById(R.id.i_more_item_accountCenter_rl).performClick();
		return Host.next(IAccountCenterActivity.class);
	}

	/** Draws the cells (numbered row by row) on the screen's pattern view, finger up at the end. */
	private static void draw(Activity activity, int... cells) {
		Host.text(activity);
		View view = activity.findViewById(activity instanceof CreateGesturePasswordActivity
				? R.id.gesturepwd_create_lockview : R.id.gesturepwd_unlock_lockview);
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < cells.length; i++) {
			// Integer division gives the row before 0.5f is added. For example, cell 5 on a
			// 300×300 view is column 2, row 1, so x = 2.5 × 100 = 250 and y = 1.5 × 100 = 150.
			x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
			y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
			// Every event shares the time t. The first is DOWN and the rest are MOVE, so the
			// finger stays down across the cells.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t,
					i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The finger lifts on the last cell's point, which ends the pattern. The idle that follows
		// runs the screen's posted work, so its result is visible to the caller.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
	}

	/** Of the activities started since the last look, the one with the action, or null. */
	static Intent started(String action) {
		Intent found = null;
		// Loops until Host.started returns null. Non-matching intents are discarded as well, and a
		// later match replaces an earlier one.
		for (Intent i; (i = Host.started()) != null;) {
			if (action.equals(i.getAction())) {
				found = i;
			}
		}
		return found;
	}
}
