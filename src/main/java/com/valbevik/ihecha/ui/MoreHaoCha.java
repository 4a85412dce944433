package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.adapter.NoProTypeListAdapter;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多好茶：首页推荐商品的完整列表
 */
public class MoreHaoCha extends Activity {

	private PullToRefreshListView listView;
	private List<JSONObject> lvData = new ArrayList<JSONObject>();
	private NoProTypeListAdapter adapter;
	private View footer;
	private TextView foot_more;
	private ProgressBar foot_progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noprotypelist);
		((TextView) findViewById(R.id.subjectlist_title)).setText(R.string.morehaocha);
		listView = (PullToRefreshListView) findViewById(R.id.subjectlist_listview);
		adapter = new NoProTypeListAdapter(this, lvData);
		footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		foot_more = (TextView) footer.findViewById(R.id.listview_foot_more);
		foot_progress = (ProgressBar) footer.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// 点击头部、底部无效
				if (position != 0 && view != footer) {
					Intent intent = new Intent(MoreHaoCha.this, ProInfo.class);
					intent.putExtra("goods_id", (String) view.getTag(R.id.list_item_pro_id));
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new LoadHaoCha().execute(true);
			}
		});
		new LoadHaoCha().execute(false);
	}

	/**
	 * 加载推荐商品（一次全部）
	 */
	class LoadHaoCha extends AsyncTask<Boolean, Void, JSONArray> {
		private boolean isRefresh;

		@Override
		protected JSONArray doInBackground(Boolean... params) {
			isRefresh = params[0];
			return ApiClient.getJSONArray(URLs.MOREHAOCHA_URL);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			if (result == null) {
				foot_more.setText(R.string.load_error);
			} else {
				lvData.clear();
				for (int i = 0; i < result.length(); i++)
					lvData.add(result.optJSONObject(i));
				adapter.notifyDataSetChanged();
				foot_more.setText(lvData.isEmpty() ? R.string.load_empty : R.string.load_full);
			}
			foot_progress.setVisibility(View.GONE);
			if (isRefresh)
				listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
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
