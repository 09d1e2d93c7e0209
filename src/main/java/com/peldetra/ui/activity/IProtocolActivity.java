/*
 * Shows the bundled protocol.html asset in a WebView under a title bar whose back button finishes
 * the screen. Links tapped in the page open in the same WebView because shouldOverrideUrlLoading
 * loads them itself and returns true.
 */
package com.peldetra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetra.base.BaseActivity;

public class IProtocolActivity extends BaseActivity{

	private WebView webView;
	private ImageView back;
	private TextView titleTv;
	private TextView functionTv;
	private LinearLayout topLl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_protocol);
		initActionBarView();
		initViews();
	}
	
	private void initViews() {
		webView = (WebView) findViewById(R.id.i_protocol_webview);
		webView.loadUrl("file:///android_asset/protocol.html");
		webView.setWebViewClient(new WebViewClient() {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Returning true after loading the URL here keeps navigation inside this WebView
	            // instead of handing it to another app.
	            view.loadUrl(url);
	            return true;
	        }
	    });
	}
	
	/**标题栏的TextView的隐藏与显示以及标题的名称的设置*/
	public void initActionBarView(){
		topLl = (LinearLayout) findViewById(R.id.i_protocol_top);
		back = (ImageView) topLl.findViewById(R.id.i_base_top_back_tv);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleTv=(TextView)topLl.findViewById(R.id.i_base_top_title_tv); 
		titleTv.setText(getResources().getString(R.string.i_protocol_title));
		
		// The function text is looked up but gets no text or listener on this screen.
		functionTv=(TextView)topLl.findViewById(R.id.i_base_top_function_tv);
	}

}
