/*
 * Loads the fixed INTEGRAL_ABOUT_URL page into a WebView and reports resume and pause to
 * MobclickAgent.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.URLs;
import com.umeng.analytics.MobclickAgent;

/**
 * 积分规则页面
 */
public class Integration extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integration);
		WebView webView = (WebView) findViewById(R.id.integration_webview);
		// Without a WebViewClient, clicked links would open outside the app. This client keeps
		// them inside the WebView. JavaScript stays at its default, which is off.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(URLs.INTEGRAL_ABOUT_URL);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
