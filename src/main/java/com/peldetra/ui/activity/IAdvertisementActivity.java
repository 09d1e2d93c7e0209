/*
 * Shows a web page whose address arrives as the adurl extra, under the shared top bar with an
 * empty title. A loading dialog opens before the load, and the web client closes it when the page
 * finishes or fails. On failure the view switches to a bundled error page.
 */
package com.peldetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;
import com.peldetra.util.LoadingDialogUtil;

/**
 * 广告页面
 * 
 * 
 */
public class IAdvertisementActivity extends BaseActivity {
	private LinearLayout topLl; // 顶部导航条
	private ImageView back; // 返回按钮
	private TextView titleTv; // 文字
	private TextView functionTv; // 功能按钮
	private WebView webView;
	private String adurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects it once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i_advertisement);
		adurl = getIntent().getStringExtra("adurl");

		initActionBarView();
		initViews();

	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.i_advertisement_webview);
		LoadingDialogUtil.show(this);
		webView.loadUrl(adurl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default returns false, so links open inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				LoadingDialogUtil.dismiss();
				// The failing address is replaced by a local asset page, so showing the error
				// needs no network.
				webView.loadUrl("file:///android_asset/error.html");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LoadingDialogUtil.dismiss();
			}
		});
	}

	// 初始化导航条
	private void initActionBarView() {
		topLl = (LinearLayout) findViewById(R.id.i_advertisement_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv = (TextView) topLl.findViewById(R.id.i_base_top_title_tv);
		titleTv.setText("");
		functionTv = (TextView) topLl.findViewById(R.id.i_base_top_function_tv);
	}

}
