package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.adapter.NoProTypeListAdapter;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.common.StringUtils;
import com.valbevik.ihecha.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索结果：按关键词分页的商品列表
 */
public class NoProTypeList extends Activity {

	private PullToRefreshListView listView;
	private String post;
	private String keyword;
	private int curNewsCatalog = 1;
	private List<JSONObject> lvData = new ArrayList<JSONObject>();
	private int lvNewsSumData;
	private View lvTea_footer;
	private TextView lvTea_foot_more;
	private ProgressBar lvTea_foot_progress;
	private Handler lvNewsHandler;
	private NoProTypeListAdapter buyTeaLVAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noprotypelist);
		TextView title = (TextView) findViewById(R.id.subjectlist_title);
		Intent intent = this.getIntent();
		keyword = intent.getStringExtra("keyword");
		post = intent.getStringExtra("post");
		// 搜索按钮只带关键词，由此拼出查询参数
		if (post == null)
			post = "&keyword=" + URLEncoder.encode(keyword);
		title.setText(keyword);
		listView = (PullToRefreshListView) findViewById(R.id.subjectlist_listview);
		initBuyTeaLV();
		lvNewsHandler = getLvHandler(listView, buyTeaLVAdapter, lvTea_foot_more, lvTea_foot_progress, 10);
		if (lvData.isEmpty()) {
			loadLvNewsData(curNewsCatalog, 1, lvNewsHandler, 1);
		}
	}

	private void initBuyTeaLV() {
		buyTeaLVAdapter = new NoProTypeListAdapter(this, lvData);
		lvTea_footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		lvTea_foot_more = (TextView) lvTea_footer.findViewById(R.id.listview_foot_more);
		lvTea_foot_progress = (ProgressBar) lvTea_footer.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(lvTea_footer);// 添加底部视图 必须在setAdapter前
		listView.setAdapter(buyTeaLVAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				if (position != 0 && view != lvTea_footer) {
					Intent intent = new Intent(NoProTypeList.this, ProInfo.class);
					intent.putExtra("goods_id", (String) view.getTag(R.id.list_item_pro_id));
					NoProTypeList.this.startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.onScrollStateChanged(view, scrollState);
				if (lvData.isEmpty()) {
					return;
				}
				boolean scrollEnd = false;
				try {
						if (view.getPositionForView(lvTea_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = StringUtils.toInt(listView.getTag());
				// 1：还有更多数据可加载
				if (scrollEnd && lvDataState == 1) {
					// 2：正在加载
					listView.setTag(2);
					lvTea_foot_more.setText(R.string.load_ing);
					lvTea_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = lvNewsSumData / 10;
					// 3：滚动加载下一页
					loadLvNewsData(curNewsCatalog, pageIndex + 1, lvNewsHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 2：下拉刷新
				loadLvNewsData(curNewsCatalog, 1, lvNewsHandler, 2);
			}
		});
	}

	private void loadLvNewsData(final int catalog, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == 2 || action == 3)
					isRefresh = true;
				try {
					List<JSONObject> list = ApiClient.getNoProTypeList(post, 10, pageIndex, isRefresh);
					msg.what = list.size();
					msg.obj = list;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				msg.arg2 = 1;
				if (curNewsCatalog == catalog)
					handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler getLvHandler(final PullToRefreshListView lv, final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what >= 0) {
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);
					if (msg.what < pageSize) {
						// 3：数据已全部加载
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					lv.setTag(1);
					more.setText(R.string.load_error);
				}
				if (adapter.getCount() == 0) {
					// 4：无数据
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}

	@SuppressWarnings("unchecked")
	private void handleLvData(int what, Object obj, int objtype, int actiontype) {
		switch (actiontype) {
		// 1：初始化，2：下拉刷新，4：切换分类
		case 1:
		case 2:
		case 4:
			List<JSONObject> list = (List<JSONObject>) obj;
			lvNewsSumData = what;
			lvData.clear();// 先清除原有数据
			lvData.addAll(list);
			break;
		// 3：滚动加载更多
		case 3:
			List<JSONObject> morelist = (List<JSONObject>) obj;
			lvNewsSumData += what;
			lvData.addAll(morelist);
			break;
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
