/*
 * Shows a paged list of products for one brand, with pull-to-refresh and loading more when the
 * footer scrolls into view. The "post" extra is passed to ApiClient.getBrandProList and "keyword"
 * becomes the title. Each load runs on a background thread and posts a Message: what is the row
 * count (or -1 on error), arg1 is the action code (1 initial, 2 refresh, 3 next page) and obj is
 * the list. The handler merges the result into lvData through handleLvData and sets the list tag
 * that gates further paging. A page holds 10 rows.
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
import com.valbevik.ihecha.adapter.BrandProListAdapter;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.common.StringUtils;
import com.valbevik.ihecha.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class BrandProList extends Activity {
	private PullToRefreshListView listView;

    private View lvTea_footer;
    private TextView lvTea_foot_more;
    private ProgressBar lvTea_foot_progress;

    /**
     * loadLvNewsData posts its result only if this still equals the catalog it started with.
     * Nothing here changes it from 1.
     */
    private int curNewsCatalog = 1;

    private BrandProListAdapter buyTeaLVAdapter;
    /**
     * Running count of loaded rows, used to pick the next page. After two full pages it is 20, so
     * 20 / 10 + 1 requests page 3.
     */
    private int lvNewsSumData;
    private List<JSONObject> lvData = new ArrayList<JSONObject>();

    private Handler lvNewsHandler;
    private String post;
    private String keyword;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noprotypelist);
		TextView title = (TextView) findViewById(R.id.subjectlist_title);
		Intent intent = getIntent();
		keyword = intent.getStringExtra("keyword");
		post = intent.getStringExtra("post");
		title.setText(keyword);
		listView = (PullToRefreshListView) findViewById(R.id.subjectlist_listview);
		
        initBuyTeaLV();
        
        // Must come after initBuyTeaLV, because the handler captures the adapter and footer views
        // created there.
        lvNewsHandler = getLvHandler(listView, buyTeaLVAdapter, lvTea_foot_more, lvTea_foot_progress, 10);
		
        if (lvData.isEmpty()) {
			// 1: initial load
			loadLvNewsData(curNewsCatalog, 1, lvNewsHandler, 1);
		}
	}

    private void initBuyTeaLV() {
        buyTeaLVAdapter = new BrandProListAdapter(this, lvData);
        lvTea_footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        lvTea_foot_more = (TextView) lvTea_footer.findViewById(R.id.listview_foot_more);
        lvTea_foot_progress = (ProgressBar) lvTea_footer.findViewById(R.id.listview_foot_progress);
        listView.addFooterView(lvTea_footer);
        listView.setAdapter(buyTeaLVAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the pull-to-refresh header, and the footer holds no product. The
				// product id comes from a tag stored on the row view.
				if (position == 0 || view.equals(lvTea_footer))
					return;
				Intent intent = new Intent(BrandProList.this, ProInfo.class);
				intent.putExtra("goods_id", (String) view.getTag(R.id.list_item_pro_id));
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	listView.onScrollStateChanged(view, scrollState);

                if (lvData.isEmpty())
                    return;

                boolean scrollEnd = false;
                try {
                    // The scroll counts as at the end only when the footer is the last visible
                    // row. Any exception is treated as not at the end.
                    if (view.getPositionForView(lvTea_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // list tag 1: more data available, 2: loading
                int lvDataState = StringUtils.toInt(listView.getTag());
                if (scrollEnd && lvDataState == 1) {
                	// Tag 2 is set before the load starts, so further scroll events cannot start a
                	// second load until the handler sets the tag again.
                	listView.setTag(2);
                    lvTea_foot_more.setText(R.string.load_ing);
                    lvTea_foot_progress.setVisibility(View.VISIBLE);
                    
                    int pageIndex = lvNewsSumData / 10;
                    // 3: scroll to load the next page
                    loadLvNewsData(curNewsCatalog, pageIndex + 1, lvNewsHandler,
                            3);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            	listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 2: pull to refresh
                loadLvNewsData(curNewsCatalog, 1, lvNewsHandler,
                        2);
            }
        });
    }
    /**
	 * 线程加载数据
	 */
	private void loadLvNewsData(final int catalog, final int pageIndex,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// Refresh and next-page loads pass true; only the initial load passes false.
				if (action == 2
						|| action == 3)
					isRefresh = true;
				try {
					List<JSONObject> list = ApiClient.getBrandProList(post, 10, pageIndex, isRefresh);
					// The row count goes in what, so the handler can compare it with the page
					// size.
					msg.what = list.size();
					msg.obj = list;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				msg.arg2 = 1;
				if (curNewsCatalog == catalog) {
					handler.sendMessage(msg);
				}

			}
		}.start();
	}
    private Handler getLvHandler(final PullToRefreshListView lv,
            final BaseAdapter adapter, final TextView more,
            final ProgressBar progress, final int pageSize) {
        return new Handler() {
            public void handleMessage(Message msg) {
                // Data is merged first, then the tag is set from the batch size. With a page size
                // of 10, a batch of 10 sets tag 1 (more available), and a batch of 7 sets tag 3
                // (all loaded).
                if (msg.what >= 0) {
                    handleLvData(msg.what, msg.obj, msg.arg2,
                            msg.arg1);

                    // list tag 3: all data loaded, 1: more data available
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
                // list tag 4: no data
                if (adapter.getCount() == 0) {
                	lv.setTag(4);
                    more.setText(R.string.load_empty);
                }

                progress.setVisibility(ProgressBar.GONE);
                // A refresh (2) ends the pull-to-refresh header with the update time and jumps
                // back to the top.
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
    @SuppressWarnings("unchecked")
    private void handleLvData(int what, Object obj, int objtype,
            int actiontype) {
        // Actions 1, 2 and 4 replace all rows with the new batch and reset the count. Action 3
        // appends the batch and adds to the count.
        switch (actiontype) {
        case 1:
        case 2:
        case 4:
            List<JSONObject> list = (List<JSONObject>) obj;
            lvNewsSumData = what;
            lvData.clear();// 先清除原有数据
            lvData.addAll(list);
            break;
        case 3:
            List<JSONObject> newList = (List<JSONObject>) obj;
            lvNewsSumData += what;
                lvData.addAll(newList);
            break;
        }
    }
    @Override
    public void onBackPressed() {
    	// Called after super so the closing transition is replaced with no animation.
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
