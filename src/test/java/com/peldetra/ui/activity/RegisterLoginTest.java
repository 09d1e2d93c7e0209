/*
 * Covers registering and logging in through the second bottom tab, which for a visitor opens the
 * login screen instead of the mine tab, and the refusals of both forms. It also holds helpers the
 * other tests import: tab opens a screen from a bottom tab, logIn fills the login form, register
 * creates an account on the server alone, and tap clicks as a user would. Screens are run one at a
 * time with Host.next, and results travel back with Host.returnResult.
 */
package com.peldetra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;

import com.peldetra.Host;
import com.peldetra.model.User;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 11: register, the mine tab behind tab "b"'s login gate, and the login screen's refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void registerThenAutomaticLogin() {
		Activity home = Host.home();
		// Without a member, tab two shows the login screen; its top function view opens
		// registration.
		Activity login = tab(home, R.id.id_tab_second);
		tap(login, R.id.i_base_top_function_tv);
		Activity regist = Host.next();
		Host.type(regist, R.id.i_regist_input_phone_number_et, "13810000000");
		tap(regist, R.id.i_regist_send_yanzheng_number_tv);
		Host.waitFor("the SMS code", () -> Host.server().lastSmsCode("13810000000") != null);
		Host.type(regist, R.id.i_regist_input_yanzheng_number_et, Host.server().lastSmsCode("13810000000"));
		Host.type(regist, R.id.i_regist_input_password_number_et, "abc123");
		Host.type(regist, R.id.i_regist_ensure_password_number_et, "abc123");
		tap(regist, R.id.i_regist_ensure_regist_bt);
		// Registration closes itself, and then the login screen closes too. Each result is handed
		// back in order, registration to login and login to home, before home shows the masked
		// phone and the gesture reminder is next.
		Host.waitFor("the registration", regist::isFinishing);
		Host.returnResult(regist, login);
		Host.waitFor("the login", login::isFinishing);
		Host.returnResult(login, home);
		Host.waitForText(home, "138****0000");
		assertTrue(Host.next() instanceof IRemindSetGestureActivity);
	}

	@Test
	public void mineTabShowsTheMembersAmounts() {
		// The starting balance is set on the server before the member exists, so the mine tab
		// shows 88.50 while held assets are 0.00.
		Host.server().setStartBalance("13810000002", 88.5);
		Host.member("13810000002", "abc123");
		Activity home = Host.home();
		home.findViewById(R.id.id_tab_second).performClick();
		Host.waitForText(home, "138****0002");
		assertTrue(Host.text(home).contains("持有资产(元)\n0.00\n账户余额(元)\n88.50"));
	}

	@Test
	public void registrationRefusesBadInput() {
		Activity home = Host.home();
		tap(tab(home, R.id.id_tab_second), R.id.i_base_top_function_tv);
		Activity regist = Host.next();
		Host.type(regist, R.id.i_regist_input_phone_number_et, "13810000004");
		Host.type(regist, R.id.i_regist_input_yanzheng_number_et, "000000");
		Host.type(regist, R.id.i_regist_input_password_number_et, "abc12");
		Host.type(regist, R.id.i_regist_ensure_password_number_et, "abc12");
		// Five characters keep the button unclickable; the wrong code 000000 is only reported once
		// the password checks pass.
		assertFalse(regist.findViewById(R.id.i_regist_ensure_regist_bt).isClickable());
		Host.type(regist, R.id.i_regist_input_password_number_et, "abc12!");
		tap(regist, R.id.i_regist_ensure_regist_bt);
		Host.waitForToast("密码请输入6~16位数字或字母");
		Host.type(regist, R.id.i_regist_input_password_number_et, "abc123");
		tap(regist, R.id.i_regist_ensure_regist_bt);
		Host.waitForToast("两次密码输入不一致");
		Host.type(regist, R.id.i_regist_ensure_password_number_et, "abc123");
		tap(regist, R.id.i_regist_ensure_regist_bt);
		Host.waitForToast("验证码错误");
		assertFalse(regist.isFinishing());
	}

	@Test
	public void loginRefusesAWrongPassword() {
		register("13810000005", "abc123");
		Activity home = Host.home();
		Activity login = tab(home, R.id.id_tab_second);
		Host.type(login, R.id.i_login_input_phone_number_et, "13810000005");
		Host.type(login, R.id.i_login_input_password_number_et, "abc12");
		// A five-character password keeps the login button unclickable.
		assertFalse(login.findViewById(R.id.i_login_login_bt).isClickable());
		Host.type(login, R.id.i_login_input_password_number_et, "abc124");
		tap(login, R.id.i_login_login_bt);
		Host.waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", new User(login).getPublicKey());
	}

	@Test
	public void cancelledLoginGoesBackToThePreviousTab() {
		Activity home = Host.home();
		home.findViewById(R.id.id_tab_third).performClick();
		Activity login = tab(home, R.id.id_tab_second);
		// Backing out of the login screen returns home to the tab it was on before: index 2, the
		// third tab.
		login.onBackPressed();
		Host.returnResult(login, home);
		assertEquals(2, ((TabHost) home.findViewById(R.id.tabhost_tab)).getCurrentTab());
	}

	/** Taps a bottom tab that opens a screen (the login gate), and runs that screen. */
	static Activity tab(Activity home, int tabId) {
		home.findViewById(tabId).performClick();
		return Host.next();
	}

	/** Logs in on the login screen and waits for it to close; the remind screen is left due. */
	static Activity logIn(Activity login, String phone, String password) {
		Host.type(login, R.id.i_login_input_phone_number_et, phone);
		Host.type(login, R.id.i_login_input_password_number_et, password);
		tap(login, R.id.i_login_login_bt);
		Host.waitFor("the login", login::isFinishing);
		return login;
	}

	/** Registers the phone with the server only, not logged in. */
	static void register(String phone, String password) {
		Map<String, String> f = new HashMap<String, String>();
		f.put("phone", phone);
		// The code sent for the phone is read from the test server and used to register, so the
		// account exists without any screen having been used.
		Host.post("sendSms.do", f, false);
		f.put("code", Host.server().lastSmsCode(phone));
		f.put("password", password);
		Host.post("register.do", f, false);
	}

	/** Taps a view as a user can: only when it is clickable. */
	static void tap(Activity a, int id) {
		assertTrue("clickable", a.findViewById(id).isClickable());
		// Clears earlier toasts so waitForToast sees only what this click causes, and idles so the
		// click's work has run when tap returns.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Host.idle();
	}
}
