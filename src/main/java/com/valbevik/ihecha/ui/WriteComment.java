package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.ApiClient;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 写评论：以传入的会员身份评论传入的商品，成功后关闭
 */
public class WriteComment extends Activity implements View.OnClickListener, Handler.Callback {
	private EditText writecomment_txt;//评论内容
	private Button writecomment_commit;//发表
	private Handler handler;
	private String m_id, nickname, url, goods_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writecomment);
		handler = new Handler(this);
		m_id = this.getIntent().getStringExtra("m_id");
		nickname = this.getIntent().getStringExtra("nickname");
		url = this.getIntent().getStringExtra("url");
		goods_id = this.getIntent().getStringExtra("goods_id");
		writecomment_txt = (EditText) findViewById(R.id.writecomment_txt);
		writecomment_commit = (Button) findViewById(R.id.writecomment_commit);
		writecomment_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.writecomment_commit:
			final String content = writecomment_txt.getEditableText().toString().trim();
			if (content.length() == 0) {
				Toast.makeText(this, R.string.no_comment, Toast.LENGTH_SHORT).show();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject object = ApiClient.addGoodsMSG(m_id, nickname, url, goods_id, content);
						handler.sendEmptyMessage(object.optInt("ok") > 0 ? 1 : 0);
					}
				}).start();
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(this, R.string.allcomment_pl_s, Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(0, 0);
			break;
		case 0:
			Toast.makeText(this, R.string.allcomment_pl_f, Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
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
