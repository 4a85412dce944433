/*
 * Collects feedback text and sends it as one URL-encoded GET parameter on a background task, then
 * reports the result in a toast. Blank input is rejected before any request is made. The screen
 * closes only when the server answers with ok equal to 1.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 意见反馈：把输入的内容提交到服务器
 */
public class Advice extends Activity implements View.OnClickListener {
	private EditText advice_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice);
		advice_txt = (EditText) findViewById(R.id.advice_txt);
		findViewById(R.id.advice_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = advice_txt.getText().toString().trim();
		if (content.equals("")) {
			Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
			return;
		}
		new SendAdvice().execute(content);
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

	/** 异步提交意见 */
	class SendAdvice extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				// The text is percent-encoded here. ApiClient's ASCII pass then leaves those %XX
				// escapes unchanged, because '%' is printable ASCII.
				return ApiClient.getJSONObject(URLs.ADVICE_URL + URLEncoder.encode(params[0], "UTF-8"));
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// null means the request or JSON parsing failed. Any other reply without ok equal to
			// 1, including one with no ok field at all (optInt gives 0), counts as a rejection.
			if (result == null) {
				Toast.makeText(Advice.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
			} else if (result.optInt("ok") == 1) {
				Toast.makeText(Advice.this, "提交成功，感谢您的意见", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(Advice.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
