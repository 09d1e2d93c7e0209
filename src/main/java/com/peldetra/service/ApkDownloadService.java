/*
 * Downloads an APK from a URL on a background thread into a fixed file on external storage, shows
 * percent progress in an ongoing notification and, on success, opens the system installer. A start
 * comes either from onStartCommand or from a bound client through DownloadBinder. The
 * application-wide download flag keeps a second start from running while one is in flight.
 * Progress and the end result are posted to the main looper, which updates the notification and
 * tells every registered callback the percent or the finish text. After the end the flag is
 * cleared and the service stops itself.
 */
package com.peldetra.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import com.peldetra.ui.activity.IUpdateApkActivity;
import com.peldetra.ui.activity.MyApplication;
import com.peldetra.ui.activity.R;
import com.peldetra.util.FinalContact;
import com.peldetra.util.HandleException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载新版本apk，通知栏显示进度，完成后打开安装
 */
public class ApkDownloadService extends Service {
	/**
	 * One id for every notify and for the cancel, so all progress updates replace a single
	 * notification entry.
	 */
	private static final int NOTIFY_ID = 0;
	private MyApplication app;
	private String url;
	/**
	 * Set after a failed download; bound clients read it through isCanceled.
	 */
	private boolean canceled;
	private DownloadBinder binder = new DownloadBinder();
	private List<IUpdateApkActivity.ICallbackResult> callbacks = new ArrayList<IUpdateApkActivity.ICallbackResult>();
	/**
	 * Bound to the main looper; the worker thread posts progress and the result through it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private NotificationManager notificationManager;
	private Notification notification;

	@Override
	public void onCreate() {
		super.onCreate();
		app = MyApplication.getInstenc();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing extra leaves url unchanged; if no URL was ever given, startDownload returns
		// without doing anything.
		if (intent != null && intent.getStringExtra("url") != null) {
			url = intent.getStringExtra("url");
		}
		startDownload();
		// Not sticky: after the process is killed, the system does not restart the service with a
		// null intent.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class DownloadBinder extends Binder {
		public void addCallback(IUpdateApkActivity.ICallbackResult callback) {
			callbacks.add(callback);
		}

		public void start() {
			startDownload();
		}

		public boolean isCanceled() {
			return canceled;
		}
	}

	// 正在下载时不再开始第二次
	private void startDownload() {
		// The flag lives on the application object rather than in this service, and postFinish
		// clears it on both success and failure.
		if (url == null || app.isDownload()) {
			return;
		}
		app.setDownload(true);
		canceled = false;
		showNotification(0);
		// The URL is copied so the thread downloads the URL of this start even if a later
		// onStartCommand replaces the field.
		final String apkUrl = url;
		new Thread() {
			@Override
			public void run() {
				download(apkUrl);
			}
		}.start();
	}

	private void download(String apkUrl) {
		File apkFile = new File(new File(Environment.getExternalStorageDirectory(), FinalContact.APK_INSTALL_FOLDER),
				FinalContact.APK_INSTALL_APK_NAME);
		try {
			// The mkdirs result is ignored; if the folder can't be made, the FileOutputStream
			// fails and the error goes through postFinish.
			apkFile.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// Any status other than 200 is turned into an exception so it reaches the error branch
			// below.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// The length is -1 when the server sends none; progress then stays 0 for the whole
			// download.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apkFile);
			try {
				byte[] buf = new byte[8192];
				long count = 0;
				int lastProgress = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					count += n;
					// The product is taken in long before dividing; e.g. 3,500,000 of 7,000,000
					// bytes gives 350,000,000 / 7,000,000 = 50. A percentage is posted only when
					// it rises, so at most 100 posts reach the main thread instead of one per 8 KB
					// block.
					int progress = length > 0 ? (int) (count * 100 / length) : 0;
					if (progress > lastProgress) {
						lastProgress = progress;
						postProgress(progress);
					}
				}
			} finally {
				// Streams and connection are closed before the result is reported, whether or not
				// the copy failed; an exception thrown while closing also ends in postFinish as an
				// error.
				out.close();
				in.close();
				conn.disconnect();
			}
			postFinish(apkFile, null);
		} catch (Exception e) {
			postFinish(apkFile, e);
		}
	}

	private void postProgress(final int progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				showNotification(progress);
				// This runs on the main looper, so callbacks and the notification are only touched
				// from that one thread; callbacks get an int here and the text finish at the end.
				for (IUpdateApkActivity.ICallbackResult callback : callbacks) {
					callback.OnBackResult(progress);
				}
			}
		});
	}

	private void postFinish(final File apkFile, final Exception error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared first so a new start is allowed even if a callback or the
				// installer launch throws.
				app.setDownload(false);
				notificationManager.cancel(NOTIFY_ID);
				if (error == null) {
					for (IUpdateApkActivity.ICallbackResult callback : callbacks) {
						callback.OnBackResult("finish");
					}
					installApk(apkFile);
				} else {
					HandleException.handleException(error);
					// On failure, callbacks are not told anything; the error goes to
					// HandleException and is recorded in canceled.
					canceled = true;
				}
				stopSelf();
			}
		});
	}

	// 通知栏进度
	private void showNotification(int progress) {
		// The Notification is built once and reused; each update replaces only its content view
		// and posts it again under the same id.
		if (notification == null) {
			notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setOngoing(true)
					.build();
		}
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.i_download_notification_layout);
		views.setTextViewText(R.id.tv_progress, progress + "%");
		views.setProgressBar(R.id.progressbar, 100, progress, false);
		notification.contentView = views;
		notificationManager.notify(NOTIFY_ID, notification);
	}

	// 打开安装界面
	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Required because startActivity is called from a Service context, which has no task of
		// its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
