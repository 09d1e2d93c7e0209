/*
 * Drives the more tab of the home screen through Host and GestureTest. It checks the version
 * label, that each row opens its screen or dialog, and how the update check answers when the
 * installed version is current. Each test starts the app from launch, so the startup version check
 * runs before any row is tapped.
 */
package com.peldetra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.peldetra.Host;
import com.peldetra.base.IHomeTabActivity;
import com.peldetra.model.User;
import com.peldetra.util.FinalContact;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 29: the more tab. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void moreTabEntries() {
		Host.member("13540000010", "abc123");
		Host.launch();
		Activity home = Host.next(IHomeTabActivity.class);
		// 启动时的版本检查发现新版本，打开更新提示
		Host.next(IUpdateApkActivity.class);
		GestureTest.more(home);
		assertTrue(Host.text(home).contains("v1.0"));

		home.findViewById(R.id.i_more_item_accountCenter_rl).performClick();
		Host.next(IAccountCenterActivity.class);

		home.findViewById(R.id.i_more_item_servicePhone_rl).performClick();
		// The service phone row opens a dialog rather than a screen, so the latest shown dialog is
		// read directly. Tapping its dial text must both dismiss it and start an ACTION_CALL
		// intent with the number as a tel: URI.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("4001234567", ((TextView) dialog.findViewById(R.id.i_service_phone_describe_tv))
				.getText().toString());
		dialog.findViewById(R.id.i_service_phone_dailnumber_tv).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("tel:4001234567", GestureTest.started(Intent.ACTION_CALL).getDataString());

		home.findViewById(R.id.i_more_item_checkUpdate_rl).performClick();
		Host.next(IUpdateApkActivity.class);

		home.findViewById(R.id.i_more_item_about_rl).performClick();
		Activity about = Host.next(IAboutActivity.class);
		assertTrue(Host.text(about).contains("作为互联网金融服务提供商"));
	}

	@Test
	public void alreadyNewestVersion() {
		// Set before launch, so the startup check compares against version code 2.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.versionCode = 2;
		Host.launch();
		Activity home = Host.next(IHomeTabActivity.class);
		// The row is tapped only after the startup check has stored signal 1, so the dialog read
		// below reflects a finished check.
		Host.waitFor("the version check", () -> new User(home).getVersionSignal() == 1);
		GestureTest.more(home).findViewById(R.id.i_more_item_checkUpdate_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("当前版本已是最新版本!", ((TextView) dialog.findViewById(R.id.i_update_apk_describe_tv))
				.getText().toString());
		dialog.findViewById(R.id.i_update_apk_ensure_bt).performClick();
		assertFalse(dialog.isShowing());
		// Confirming the dialog must close it without starting the update screen's action.
		assertNull(GestureTest.started(FinalContact.ACTION_ACTIVITY_IUpdateApkActivity));
	}
}
