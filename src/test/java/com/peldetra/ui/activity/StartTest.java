package com.peldetra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peldetra.Host;
import com.peldetra.base.IHomeTabActivity;
import com.peldetra.custom.gesture.LockPatternView;
import com.peldetra.custom.gesture.UnlockGesturePasswordActivity;
import com.peldetra.model.HomePageInfo;
import com.peldetra.model.User;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 启动页：首页数据缓存、版本检查，3秒后进入首页或手势解锁 (job 1) */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public final TestRule host = Host.rule();

	@Test
	public void splashCachesHomeDataChecksVersionAndOpensHomeTabs() {
		Activity splash = Host.launch();
		assertTrue(splash instanceof IWelcomeActivity);
		assertNull(Host.started());
		Activity home = Host.next();
		assertTrue(home instanceof IHomeTabActivity);
		assertTrue(splash.isFinishing());
		assertTrue(new HomePageInfo(home).getHomePageInfo().contains("typeList"));
		// 缓存在，首页直接显示缓存的产品类型
		assertTrue(Host.text(home).contains("稳盈宝"));
		// 服务器的版本较新：记下信号并打开更新页
		assertTrue(Host.next() instanceof IUpdateApkActivity);
		assertEquals(2, new User(home).getVersionSignal());
	}

	@Test
	public void savedGestureOpensUnlockScreenInsteadOfHome() {
		MyApplication.getInstenc().getLockPatternUtils().saveLockPattern(Arrays.asList(
				LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
				LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
		Host.launch();
		Activity next = Host.next();
		assertTrue(next instanceof UnlockGesturePasswordActivity);
		assertFalse(next.getIntent().getBooleanExtra("isFromAccountCenter", true));
	}
}
