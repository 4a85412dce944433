/*
 * Shows the page named by the url extra in a JavaScript-enabled WebView, and reports each resume
 * and pause of the screen to MobclickAgent.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbevik.ihecha.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 购买页面：在WebView中打开传入的商品或店铺链接
 */
public class BuyPro extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buypro);
		webView = (WebView) findViewById(R.id.buypro_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());//在本页面内打开链接
		webView.loadUrl(this.getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0, 0 turns off the closing animation, so the screen disappears without a
		// transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each onResume here is matched by the onPause below, which keeps MobclickAgent's calls
		// paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
