/*
 * Loads one category's articles as a JSONArray on a background task. An inner adapter then binds
 * each row's picture, title and summary. Each row stores its arc_id as a keyed tag, which the item
 * click listener reads back. getListTitle and getListUrl are protected and read the intent, so a
 * subclass can point the same screen at another source. Nothing appears until the task finishes,
 * and a failed request leaves the list empty.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某一分类的文章列表（分类ID由arc_typeid传入，标题为arc_name），点击一篇打开KnowledgeInfo。
 */
public class KnowledgeList extends Activity {

	private ListView lv;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledgelist);
		// One options object is shared by all rows. pic_n is shown while loading, for an empty URI
		// and on failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_n).showImageForEmptyUri(R.drawable.pic_n).showImageOnFail(R.drawable.pic_n).cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
		TextView title = (TextView) findViewById(R.id.knowledgelist_title);
		title.setText(getListTitle());
		lv = (ListView) findViewById(R.id.knowledgelist_listview);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(KnowledgeList.this, KnowledgeInfo.class);
				// Reads the arc_id tag that ArcAdapter.getView stored on this row.
				intent.putExtra("arc_id", (String) view.getTag(R.id.list_arc_id));
				startActivity(intent);
			}
		});
		// The click listener is attached before any adapter exists, so rows and taps appear only
		// after onPostExecute sets the adapter.
		new LoadKnowledgeList().execute(getListUrl());
	}

	protected String getListTitle() {
		return getIntent().getStringExtra("arc_name");
	}

	protected String getListUrl() {
		// The category id is joined straight onto KNOWLEDGE_LIST_URL. For example, arc_typeid 5
		// gives KNOWLEDGE_LIST_URL + "5".
		return URLs.KNOWLEDGE_LIST_URL + getIntent().getStringExtra("arc_typeid");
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

	@Override
	public void onBackPressed() {
		// Passing 0, 0 turns off the closing animation.
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	class LoadKnowledgeList extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			// getJSONArray returns null on any network or parse failure, and onPostExecute turns
			// that into a toast.
			return ApiClient.getJSONArray(params[0]);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(KnowledgeList.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
			} else {
				// A new adapter is created for each load and holds the array directly.
				lv.setAdapter(new ArcAdapter(result));
			}
		}
	}

	/**
	 * An inner class, so rows can use the activity's imageLoader and options.
	 */
	class ArcAdapter extends BaseAdapter {

		private JSONArray list;

		ArcAdapter(JSONArray list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.length();
		}

		@Override
		public Object getItem(int position) {
			return list.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(KnowledgeList.this).inflate(R.layout.list_item_knowledge_arc, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.list_item_knowledge_arc_img);
			TextView title = (TextView) convertView.findViewById(R.id.list_item_knowledge_arc_title);
			TextView content = (TextView) convertView.findViewById(R.id.list_item_knowledge_arc_content);
			try {
				// getString throws on a missing field. The fields after it, including the arc_id
				// tag, are then not set in this call.
				JSONObject jo = list.getJSONObject(position);
				imageLoader.displayImage(jo.getString("arc_litpic"), img, options);
				title.setText(jo.getString("arc_title"));
				content.setText(jo.getString("arc_info"));
				convertView.setTag(R.id.list_arc_id, jo.getString("arc_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
