/*
 * Exercises changing the login and trade passwords from the account center, and recovering either
 * one after it is forgotten, through the app's screens; the outcome is then checked straight
 * against the server. Each test makes its own member with a distinct phone, so server state from
 * one test does not meet another's. Screens are reached in sequence with Host.next, and input goes
 * in with Host.type and the helper tap, which insists the view is clickable and clears earlier
 * toasts. Refusals are observed as toasts, and results are judged by the signal login.do or
 * checkCashPwd.do returns: 1 for the accepted password and 0 for the refused one, as the
 * assertions use them.
 */
package com.peldetra.ui.activity;

import static com.peldetra.ui.activity.AccountTest.accountCenter;
import static com.peldetra.ui.activity.RegisterLoginTest.logIn;
import static com.peldetra.ui.activity.RegisterLoginTest.register;
import static com.peldetra.ui.activity.RegisterLoginTest.tab;
import static com.peldetra.ui.activity.RegisterLoginTest.tap;
import static com.peldetra.Host.waitForToast;
import static com.peldetra.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.peldetra.Host;
import com.peldetra.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 19-22: change and recover the login and trade passwords. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void changeLoginPassword() {
		Host.member("13810000040", "abc123");
		Activity change = fromAccountCenter(R.id.i_account_center_correct_loginpwd_rl);
		// The screen shows the phone masked to its first three and last four digits, 138****0040
		// for 13810000040.
		assertTrue(Host.text(change).contains("138****0040"));
		fill(change, R.id.i_update_loginpwd_input_originalpwd_et, "abc123",
				R.id.i_update_loginpwd_input_newpwd_et, "xyz789",
				R.id.i_update_loginpwd_input_confirmpwd_et, "xyz789");
		tap(change, R.id.i_update_loginpwd_ensure_bt);
		waitForToast("修改成功");
		assertTrue(change.isFinishing());
		// The server now accepts only the new password: signal 1 for it and 0 for the old one.
		assertEquals(1, login("13810000040", "xyz789"));
		assertEquals(0, login("13810000040", "abc123"));
	}

	@Test
	public void changeLoginPasswordChecksTheInput() {
		Host.member("13810000041", "abc123");
		Activity change = fromAccountCenter(R.id.i_account_center_correct_loginpwd_rl);
		fill(change, R.id.i_update_loginpwd_input_originalpwd_et, "abc123",
				R.id.i_update_loginpwd_input_newpwd_et, "xyz78",
				R.id.i_update_loginpwd_input_confirmpwd_et, "xyz78");
		// A five-character new password keeps the button unclickable. The steps below then walk
		// one refusal at a time: bad characters, then a mismatch, then a wrong original.
		assertFalse(change.findViewById(R.id.i_update_loginpwd_ensure_bt).isClickable());
		type(change, R.id.i_update_loginpwd_input_newpwd_et, "xyz78!");
		type(change, R.id.i_update_loginpwd_input_confirmpwd_et, "xyz78!");
		tap(change, R.id.i_update_loginpwd_ensure_bt);
		waitForToast("密码请输入6~16位数字或字母");
		type(change, R.id.i_update_loginpwd_input_newpwd_et, "xyz789");
		tap(change, R.id.i_update_loginpwd_ensure_bt);
		waitForToast("两次密码输入不一致");
		// The confirmation is retyped to match the new password, so the only remaining fault is
		// the wrong original password.
		type(change, R.id.i_update_loginpwd_input_originalpwd_et, "abc124");
		type(change, R.id.i_update_loginpwd_input_confirmpwd_et, "xyz789");
		tap(change, R.id.i_update_loginpwd_ensure_bt);
		waitForToast("原密码错误");
		assertFalse(change.isFinishing());
		// Nothing was changed: the first password still logs in.
		assertEquals(1, login("13810000041", "abc123"));
	}

	@Test
	public void changeTradePassword() {
		withCard("13810000042");
		Activity change = fromAccountCenter(R.id.i_account_center_correct_dealpwd_rl);
		fill(change, R.id.i_update_dealpwd_input_originalpwd_et, "123456",
				R.id.i_update_dealpwd_input_newpwd_et, "654321",
				R.id.i_update_dealpwd_input_confirmpwd_et, "654321");
		tap(change, R.id.i_update_dealpwd_ensure_bt);
		waitForToast("修改成功");
		assertTrue(change.isFinishing());
		// The server now accepts only 654321 as the trade password.
		assertEquals(1, cashPassword("654321"));
		assertEquals(0, cashPassword("123456"));
	}

	@Test
	public void changeTradePasswordChecksTheInput() {
		withCard("13810000043");
		Activity change = fromAccountCenter(R.id.i_account_center_correct_dealpwd_rl);
		fill(change, R.id.i_update_dealpwd_input_originalpwd_et, "123456",
				R.id.i_update_dealpwd_input_newpwd_et, "654321",
				R.id.i_update_dealpwd_input_confirmpwd_et, "65432");
		// A five-digit confirmation keeps the button unclickable; 654320 is six digits but
		// differs, giving the mismatch toast.
		assertFalse(change.findViewById(R.id.i_update_dealpwd_ensure_bt).isClickable());
		type(change, R.id.i_update_dealpwd_input_confirmpwd_et, "654320");
		tap(change, R.id.i_update_dealpwd_ensure_bt);
		waitForToast("两次密码输入不一致");
		// The original is changed to a wrong value and the confirmation set back to match, leaving
		// only the wrong trade password to refuse.
		type(change, R.id.i_update_dealpwd_input_originalpwd_et, "123450");
		type(change, R.id.i_update_dealpwd_input_confirmpwd_et, "654321");
		tap(change, R.id.i_update_dealpwd_ensure_bt);
		waitForToast("交易密码错误");
		assertFalse(change.isFinishing());
		assertEquals(1, cashPassword("123456"));
	}

	@Test
	public void forgottenLoginPasswordWithNoIdentityOnFile() {
		// 另一会员登录后退出，不再限定为其手机号
		Host.member("13810000051", "abc123");
		MyApplication.getInstenc().exit();
		// Registered straight through the server, so this phone has no identity or card on file;
		// the forgot link then leads past the phone step directly to the set-password screen.
		register("13810000044", "abc123");
		Activity login = tab(Host.home(), R.id.id_tab_second);
		tap(login, R.id.i_login_forget_password_tv);
		Activity set = verifyPhone(Host.next(), "13810000044");
		assertTrue(set instanceof IGetBackSetPwdActivity);
		setPassword(set, R.id.i_set_pwd_input_pwd_et, R.id.i_set_pwd_input_confirm_et, "new123",
				R.id.i_set_pwd_finish_bt);
		waitForToast("登录密码修改成功");
		assertTrue(set.isFinishing());
		// Logging in with the new password stores the phone and leaves the gesture reminder as the
		// next screen.
		logIn(login, "13810000044", "new123");
		assertEquals("13810000044", new User(login).getLoginPhoneNumber());
		assertTrue(Host.next() instanceof IRemindSetGestureActivity);
	}

	@Test
	public void forgottenLoginPasswordWithIdentityOnFile() {
		withCard("13810000045");
		Activity change = fromAccountCenter(R.id.i_account_center_correct_loginpwd_rl);
		// The top function view of the change screen opens the phone step of the recovery flow;
		// with a card on file, that step leads to the identity screen before the set-password one.
		tap(change, R.id.i_base_top_function_tv);
		Activity identity = verifyPhone(Host.next(), "13810000045");
		assertTrue(identity instanceof IGetbackLoginpwd2Activity);
		type(identity, R.id.i_gbloginpwd2_input_realname_et, "张三");
		type(identity, R.id.i_gbloginpwd2_input_shenfencard_number_et, "110101199001011234");
		tap(identity, R.id.i_gbloginpwd2_next_bt);
		Activity set = Host.next();
		setPassword(set, R.id.i_set_pwd_input_pwd_et, R.id.i_set_pwd_input_confirm_et, "new123",
				R.id.i_set_pwd_finish_bt);
		waitForToast("登录密码修改成功");
		assertEquals(1, login("13810000045", "new123"));
	}

	@Test
	public void forgottenLoginPasswordChecksCodeAndIdentity() {
		withCard("13810000046");
		Activity change = fromAccountCenter(R.id.i_account_center_correct_loginpwd_rl);
		tap(change, R.id.i_base_top_function_tv);
		Activity phone = Host.next();
		// A phone other than the member's is refused before any code is sent.
		type(phone, R.id.i_gbloginpwd_input_phone_number_et, "13810000047");
		tap(phone, R.id.i_gbloginpwd_send_yanzheng_number_tv);
		waitForToast("请输入本账户手机号");
		type(phone, R.id.i_gbloginpwd_input_phone_number_et, "13810000046");
		tap(phone, R.id.i_gbloginpwd_send_yanzheng_number_tv);
		Host.waitFor("the SMS code", () -> Host.server().lastSmsCode("13810000046") != null);
		// wrong() yields a six-digit code sure to differ from the one issued.
		type(phone, R.id.i_gbloginpwd_input_yanzheng_number_et, wrong(Host.server().lastSmsCode("13810000046")));
		tap(phone, R.id.i_gbloginpwd_next_bt);
		waitForToast("验证码错误");
		type(phone, R.id.i_gbloginpwd_input_yanzheng_number_et, Host.server().lastSmsCode("13810000046"));
		tap(phone, R.id.i_gbloginpwd_next_bt);
		Activity identity = Host.next();
		type(identity, R.id.i_gbloginpwd2_input_realname_et, "李四");
		// A 17-digit number is refused before the identity screen is left.
		type(identity, R.id.i_gbloginpwd2_input_shenfencard_number_et, "11010119901301123");
		tap(identity, R.id.i_gbloginpwd2_next_bt);
		waitForToast("您输入的身份证号有误");
		// With the number corrected, the screen moves on even though the name differs from the one
		// on file. The mismatch only shows when the new password is submitted, and the old
		// password keeps working.
		type(identity, R.id.i_gbloginpwd2_input_shenfencard_number_et, "110101199001011234");
		tap(identity, R.id.i_gbloginpwd2_next_bt);
		Activity set = Host.next();
		setPassword(set, R.id.i_set_pwd_input_pwd_et, R.id.i_set_pwd_input_confirm_et, "new123",
				R.id.i_set_pwd_finish_bt);
		waitForToast("姓名或身份证号有误");
		assertEquals(1, login("13810000046", "abc123"));
	}

	@Test
	public void forgottenTradePassword() {
		withCard("13810000048");
		Activity change = fromAccountCenter(R.id.i_account_center_correct_dealpwd_rl);
		tap(change, R.id.i_base_top_function_tv);
		Activity getback = Host.next();
		// The phone field comes prefilled with the member's phone.
		assertEquals("13810000048", text(getback, R.id.i_gbdealpwd_input_phone_number_et));
		tap(getback, R.id.i_gbdealpwd_send_yanzheng_number_tv);
		Host.waitFor("the SMS code", () -> Host.server().lastSmsCode("13810000048") != null);
		type(getback, R.id.i_gbdealpwd_input_realname_et, "张三");
		type(getback, R.id.i_gbdealpwd_input_shenfencard_number_et, "110101199001011234");
		type(getback, R.id.i_gbdealpwd_input_yanzheng_number_et, Host.server().lastSmsCode("13810000048"));
		tap(getback, R.id.i_gbdealpwd_next_bt);
		Activity set = Host.next();
		// 姓名、身份证号和验证码只交给本应用
		assertEquals(set.getPackageName(), set.getIntent().getPackage());
		setPassword(set, R.id.i_set_deal_pwd_input_pwd_et, R.id.i_set_deal_pwd_input_confirm_et, "111222",
				R.id.i_set_deal_pwd_finish_bt);
		waitForToast("交易密码修改成功");
		assertTrue(set.isFinishing());
		assertEquals(1, cashPassword("111222"));
	}

	@Test
	public void forgottenTradePasswordChecksPhoneIdentityAndLength() {
		withCard("13810000049");
		Activity change = fromAccountCenter(R.id.i_account_center_correct_dealpwd_rl);
		tap(change, R.id.i_base_top_function_tv);
		Activity getback = Host.next();
		// As in the login recovery, a phone other than the member's is refused before a code is
		// sent.
		type(getback, R.id.i_gbdealpwd_input_phone_number_et, "13810000050");
		tap(getback, R.id.i_gbdealpwd_send_yanzheng_number_tv);
		waitForToast("请输入本账户手机号");
		type(getback, R.id.i_gbdealpwd_input_phone_number_et, "13810000049");
		tap(getback, R.id.i_gbdealpwd_send_yanzheng_number_tv);
		Host.waitFor("the SMS code", () -> Host.server().lastSmsCode("13810000049") != null);
		String code = Host.server().lastSmsCode("13810000049");
		type(getback, R.id.i_gbdealpwd_input_realname_et, "李四");
		type(getback, R.id.i_gbdealpwd_input_shenfencard_number_et, "110101199001011234");
		type(getback, R.id.i_gbdealpwd_input_yanzheng_number_et, code);
		tap(getback, R.id.i_gbdealpwd_next_bt);
		// Unlike the login recovery, a wrong name is refused on this screen, before the set screen
		// opens. Only the name is corrected afterwards; the code and number stay as typed.
		waitForToast("姓名或身份证号有误");
		type(getback, R.id.i_gbdealpwd_input_realname_et, "张三");
		tap(getback, R.id.i_gbdealpwd_next_bt);
		Activity set = Host.next();
		// Seven digits are refused with the six-digit toast and the screen stays open; the trade
		// password on the server is still 123456.
		setPassword(set, R.id.i_set_deal_pwd_input_pwd_et, R.id.i_set_deal_pwd_input_confirm_et, "1112223",
				R.id.i_set_deal_pwd_finish_bt);
		waitForToast("请输入6位数字密码");
		assertFalse(set.isFinishing());
		assertEquals(1, cashPassword("123456"));
		// 服务器已不认这个会话：应答通不过校验，加载框照样关上
		new User(set).setPublicKey("0123456789abcdef0123456789abcdef");
		// Nothing about this submit is asserted beyond the loading dialog closing and the screen
		// staying open.
		setPassword(set, R.id.i_set_deal_pwd_input_pwd_et, R.id.i_set_deal_pwd_input_confirm_et, "111222",
				R.id.i_set_deal_pwd_finish_bt);
		Host.waitFor("the loading dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(set.isFinishing());
	}

	/** The account center's row, opened from the more tab. */
	private static Activity fromAccountCenter(int row) {
		// Opens the account center with AccountTest.accountCenter, taps the given row and returns
		// whatever screen that row starts.
		Activity center = accountCenter(Host.home());
		tap(center, row);
		return Host.next();
	}

	/** A logged-in member with identity, card and trade password 123456 on file. */
	private static void withCard(String phone) {
		Host.member(phone, "abc123");
		// The card number is a fixed prefix plus the phone's last four digits, so 13810000042
		// gives 6222020000000000042.
		Host.card("张三", "110101199001011234", "622202000000000" + phone.substring(7), "123456");
	}

	/** The phone and SMS code step of IGetbackLoginpwdActivity; returns the screen it opens. */
	private static Activity verifyPhone(Activity a, String phone) {
		// The phone is typed before sending because the code is issued for that phone; the wait
		// reads the code from the test server once it exists.
		type(a, R.id.i_gbloginpwd_input_phone_number_et, phone);
		tap(a, R.id.i_gbloginpwd_send_yanzheng_number_tv);
		Host.waitFor("the SMS code", () -> Host.server().lastSmsCode(phone) != null);
		type(a, R.id.i_gbloginpwd_input_yanzheng_number_et, Host.server().lastSmsCode(phone));
		tap(a, R.id.i_gbloginpwd_next_bt);
		return Host.next();
	}

	private static void setPassword(Activity a, int pwd, int confirm, String value, int button) {
		// Types the same value into both fields, so a mismatch can never be the refusal seen
		// afterwards.
		type(a, pwd, value);
		type(a, confirm, value);
		tap(a, button);
	}

	private static void fill(Activity a, int id1, String v1, int id2, String v2, int id3, String v3) {
		type(a, id1, v1);
		type(a, id2, v2);
		type(a, id3, v3);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static String wrong(String code) {
		// Returns a six-digit code that can never equal the given one: 000000 becomes 111111, and
		// anything else becomes 000000.
		return code.equals("000000") ? "111111" : "000000";
	}

	/** login.do's signal for the phone and password. */
	private static int login(String phone, String password) {
		Map<String, String> f = new HashMap<String, String>();
		f.put("phone", phone);
		f.put("password", password);
		// Calls the server directly rather than through a screen. fastjson's getIntValue gives 0
		// when signal is absent, so a missing field reads like a refusal.
		return JSON.parseObject(Host.post("login.do", f, false)).getIntValue("signal");
	}

	/** checkCashPwd.do's signal for the stored member and the trade password. */
	private static int cashPassword(String password) {
		Map<String, String> f = new HashMap<String, String>();
		// The member id comes from the app's stored User, so this checks whoever is stored at the
		// time of the call.
		f.put("member_id", new User(RuntimeEnvironment.getApplication()).getUid());
		f.put("cash_password", password);
		try {
			return Host.signed("checkCashPwd.do", f).getInt("signal");
		} catch (JSONException e) {
			// Rethrown as AssertionError, so a malformed reply fails the test without every caller
			// declaring JSONException.
			throw new AssertionError(e);
		}
	}
}
