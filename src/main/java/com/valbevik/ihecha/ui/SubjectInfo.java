package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.URLs;
import com.umeng.analytics.MobclickAgent;

/**
 * 专题详情：按s_id在网页中打开专题页面。
 */
public class SubjectInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subjectinfo);
		WebView wv = (WebView) findViewById(R.id.subjectinfo_webview);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(URLs.SUBJECTINFO_URL + getIntent().getStringExtra("s_id"));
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
