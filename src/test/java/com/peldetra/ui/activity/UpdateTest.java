package com.peldetra.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.peldetra.Host;
import com.peldetra.service.ApkDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job 30: the update offer, the download service with its progress and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public final TestRule host = Host.rule();

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void downloadAndInstallTheNewVersion() throws Exception {
		Host.launch();
		Activity offer = Host.next(IUpdateApkActivity.class);
		Host.waitForText(offer, "发现新版本 1.1");
		assertTrue(Host.text(offer).contains("优化投资流程"));

		// Robolectric 不自己运行服务：先登记服务的 binder
		Intent bind = new Intent("com.peldetra.service.apkdownloadservice")
				.setPackage(app.getPackageName());
		ServiceController<ApkDownloadService> sc = Robolectric
				.buildService(ApkDownloadService.class, bind).create();
		ApkDownloadService.DownloadBinder binder = (ApkDownloadService.DownloadBinder) sc.get()
				.onBind(bind);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, ApkDownloadService.class), binder);
		final List<Object> seen = new ArrayList<Object>();
		binder.addCallback(r -> seen.add(r instanceof Integer ? progressShown() : r));

		offer.findViewById(R.id.i_update_apk_new_ensure_bt).performClick();
		assertTrue(offer.isFinishing());
		sc.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		assertEquals("0%", progressShown());
		Host.waitFor("the download", () -> seen.contains("finish"));
		assertEquals("100%", seen.get(seen.size() - 2));
		assertNull(shadowOf(nm).getNotification(0));

		Intent install = GestureTest.started(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/peldetra-update.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** The percentage the download notification shows. */
	private String progressShown() {
		return ((TextView) shadowOf(nm).getNotification(0).contentView.apply(app, null)
				.findViewById(R.id.tv_progress)).getText().toString();
	}
}
