/*
 * Stand-in for afinal's FinalHttp (the afinal library is served by no registry here):
 * plain HTTP off the main thread, answering on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final int TIMEOUT = 10 * 1000;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		send(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, params == null ? "" : params.getParamString(), callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final String url, final String body, AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (body != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					status = conn.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						fail(cb, new java.io.IOException("HTTP " + status), status,
								conn.getResponseMessage());
						return;
					}
					final String text = read(conn.getInputStream());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (cb != null) {
								cb.onSuccess(text);
							}
						}
					});
				} catch (Exception e) {
					fail(cb, e, status, e.toString());
				}
			}
		});
	}

	private void fail(final AjaxCallBack<Object> cb, final Throwable t, final int errorNo,
			final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cb != null) {
					cb.onFailure(t, errorNo, msg);
				}
			}
		});
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
