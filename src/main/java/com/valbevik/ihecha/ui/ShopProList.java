/*
 * Shows the products of one shop in a pull-to-refresh list that loads pages of 10. The shop id and
 * title come from the launching intent. loadLvNewsData fetches a page on a worker thread and posts
 * a Message whose what is the item count (or -1 on error), whose obj is the list or the exception,
 * and whose arg1 is the action. The Handler from getLvHandler merges the data through handleLvData
 * and stores a paging state in the list's tag. Scrolling to the footer while that state is 1
 * requests the next page.
 */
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ShopProList extends Activity {

	private PullToRefreshListView listView;
	private NoProTypeListAdapter buyTeaLVAdapter;
	private View lvTea_footer;
	private TextView lvTea_foot_more;
	private ProgressBar lvTea_foot_progress;
	/**
	 * Receives the worker's messages on the main thread, because it is built in onCreate.
	 */
	private Handler lvNewsHandler;
	/**
	 * Running total of items received, used to compute the next page number.
	 */
	private int lvNewsSumData;
	/**
	 * Not reassigned in this class, so the catalog check in loadLvNewsData always passes here.
	 */
	private int curNewsCatalog = 1;
	private List<JSONObject> lvData = new ArrayList<JSONObject>();
	/**
	 * Shop id from the goods_shopid extra, passed as the first argument to
	 * ApiClient.getShopProList.
	 */
	private String post;
	private String keyword;
	private TextView title;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noprotypelist);
		title = (TextView) findViewById(R.id.subjectlist_title);
		Intent intent=getIntent();
		keyword = intent.getStringExtra("title");
		post = intent.getStringExtra("goods_shopid");
		title.setText(keyword);
		listView = (PullToRefreshListView) findViewById(R.id.subjectlist_listview);

		initBuyTeaLV();

		// Must come after initBuyTeaLV, because the footer views passed in are captured by value
		// and are still null before it runs.
		lvNewsHandler = this.getLvHandler(listView, buyTeaLVAdapter,
				lvTea_foot_more, lvTea_foot_progress, 10);
		// 数据为空--自动刷新数据
		if (lvData.isEmpty()) {
			// action 1: 初始化加载
			loadLvNewsData(curNewsCatalog, 1, lvNewsHandler, 1);

		}
	}

	private void initBuyTeaLV() {
		buyTeaLVAdapter = new NoProTypeListAdapter(this, lvData);
		lvTea_footer = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		lvTea_foot_more = (TextView) lvTea_footer
				.findViewById(R.id.listview_foot_more);
		lvTea_foot_progress = (ProgressBar) lvTea_footer
				.findViewById(R.id.listview_foot_progress);

		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(lvTea_footer);// 添加底部视图
		listView.setAdapter(buyTeaLVAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvTea_footer)
					return;
				Intent intent = new Intent(ShopProList.this,
						ProInfo.class);
				// The product id is read from the tag the row view carries under list_item_pro_id.
				intent.putExtra("goods_id", (String) view.getTag(R.id.list_item_pro_id));
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// getPositionForView can throw when the footer is not attached. That case
					// counts as not scrolled to the end.
					if (view.getPositionForView(lvTea_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 状态 1: 可加载更多, 2: 加载中
				int lvDataState = StringUtils.toInt(listView.getTag());
				if (scrollEnd && lvDataState == 1) {
					// Setting state 2 before loading stops further scroll events from starting a
					// second request while one is in flight.
					listView.setTag(2);
					lvTea_foot_more.setText(R.string.load_ing);
					lvTea_foot_progress.setVisibility(View.VISIBLE);

					// 当前pageIndex
					int pageIndex = lvNewsSumData / 10;
					// action 3: 滚动加载
					loadLvNewsData(curNewsCatalog, pageIndex + 1, lvNewsHandler,
							3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// action 2: 下拉刷新
				loadLvNewsData(curNewsCatalog, 1, lvNewsHandler,
						2);
			}
		});
	}

	/**
	 * 线程加载店铺商品数据
	 */
	private void loadLvNewsData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				// Pull-to-refresh and scroll loads pass true as the last argument to
				// getShopProList; the initial load passes false.
				boolean isRefresh = false;
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					List<JSONObject> list = ApiClient.getShopProList(post, 10,
							pageIndex, isRefresh);
					// The item count travels in what, so the handler can compare it with the page
					// size.
					msg.what = list.size();
					msg.obj = list;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前action
				msg.arg2 = 1;

				if (curNewsCatalog == catalog)
					handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取listview的初始化Handler
	 */
	private Handler getLvHandler(final PullToRefreshListView lv,
			final BaseAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// An error message skips handleLvData and the adapter notification, so the shown
				// rows are left unchanged.
				if (msg.what >= 0) {
					handleLvData(msg.what, msg.obj, msg.arg2, msg.arg1);

					// 状态 3: 已全部加载, 1: 可加载更多
					if (msg.what < pageSize) {
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错
					lv.setTag(1);
					more.setText(R.string.load_error);
				}
				// This check runs after the branches above, so an empty adapter overrides their
				// state with 4.
				if (adapter.getCount() == 0) {
					// 状态 4: 无数据
					lv.setTag(4);
					more.setText(R.string.load_empty);
				}
				progress.setVisibility(ProgressBar.GONE);
				// Action 2 finishes the pull with an update-time label. Action 4 resets the header
				// without a label. Both jump back to the top.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.arg1 == 4) {
					lv.onRefreshComplete();
					lv.setSelection(0);
				}
			}
		};
	}

	/**
	 * listview数据处理
	 * 
	 * @param what 本次加载的数据数量
	 * @param obj 数据列表
	 * @param objtype
	 * @param actiontype 1/2/4: 替换数据, 3: 追加数据
	 */
	@SuppressWarnings("unchecked")
	private void handleLvData(int what, Object obj, int objtype, int actiontype) {
		// Actions 1, 2 and 4 replace the rows and reset the running total. Action 3 appends, so 10
		// rows plus a page of 7 gives a total of 17.
		switch (actiontype) {
		case 1:
		case 2:
		case 4: {
			List<JSONObject> list = (List<JSONObject>) obj;
			lvNewsSumData = what;
			lvData.clear();
			lvData.addAll(list);
		}
			break;
		case 3:
			List<JSONObject> newList = (List<JSONObject>) obj;
			lvNewsSumData += what;
			lvData.addAll(newList);
			break;
		}
	}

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
