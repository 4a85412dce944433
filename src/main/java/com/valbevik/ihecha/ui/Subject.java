/*
 * Shows the topics screen: a ViewFlow of topic images filled from a background request, plus the
 * shared bottom bar with the topics tab marked current. initView finds the views, wires every tab
 * to onClick and then starts LoadSubjectList, whose result is wrapped in a SubjectAdapter on the
 * UI thread.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.adapter.SubjectAdapter;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.viewFlow.ViewFlow;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

/**   
 * @ClassName: Subject
 * @Description: 专题
 */

public class Subject extends Activity implements View.OnClickListener {
	// 专题图片列表
	private ViewFlow vp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject);
		initView();
	}

	private void initView() {
		// Must be found before the load started at the end of initView, since onPostExecute writes
		// its adapter here.
		vp = (ViewFlow) findViewById(R.id.subject_gl);
		// 底部栏
		LinearLayout lv_home = (LinearLayout) findViewById(R.id.bottom_menu_home);
		LinearLayout lv_goods = (LinearLayout) findViewById(R.id.bottom_menu_goods);
		LinearLayout lv_know = (LinearLayout) findViewById(R.id.bottom_menu_knowledge);
		LinearLayout lv_subject = (LinearLayout) findViewById(R.id.bottom_menu_subject);
		LinearLayout lv_mine = (LinearLayout) findViewById(R.id.bottom_menu_mine);
		lv_home.setSelected(false);
		lv_goods.setSelected(false);
		lv_know.setSelected(false);
		// Marks the topics tab as current; all five tabs route to onClick.
		lv_subject.setSelected(true);
		lv_mine.setSelected(false);
		lv_home.setOnClickListener(this);
		lv_goods.setOnClickListener(this);
		lv_know.setOnClickListener(this);
		lv_subject.setOnClickListener(this);
		lv_mine.setOnClickListener(this);
		// Started last, after every view it touches has been looked up.
		new LoadSubjectList().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The runtime class is compared with each target, so the topics tab starts nothing here
		// while the other tabs open their screen.
		Class current = this.getClass();
		switch (v.getId()) {
		case R.id.bottom_menu_home:
			if (!current.equals(Home.class)) {
				intent.setClass(this, Home.class);
				// Suppresses the transition so tab switches appear instant.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			break;
		case R.id.bottom_menu_goods:
			if (!current.equals(Sort.class)) {
				intent.setClass(this, Sort.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			break;
		case R.id.bottom_menu_knowledge:
			if (!current.equals(Knowledge.class)) {
				intent.setClass(this, Knowledge.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			break;
		case R.id.bottom_menu_subject:
			if (!current.equals(Subject.class)) {
				intent.setClass(this, Subject.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			break;
		case R.id.bottom_menu_mine:
			if (!current.equals(Mine.class)) {
				intent.setClass(this, Mine.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Removes the back transition, matching the unanimated tab switches.
		overridePendingTransition(0, 0);
	}

	// ------------------------------------------------------
	/**
	 * @ClassName: LoadSubjectList
	 * @Description: 加载专题列表
	 */
	// ------------------------------------------------------
	class LoadSubjectList extends AsyncTask<Void, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(Void... params) {
			// Runs off the UI thread; the array goes to onPostExecute as ApiClient returned it.
			return ApiClient.getJSONArray(URLs.SUBJECT_LIST_URL);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			// Installs a new SubjectAdapter over the result and starts the flow at index 0.
			vp.setAdapter(new SubjectAdapter(Subject.this, result), 0);
		}
	};
}
