/*
 * Shows a two-pane goods category screen: a left list of first-level categories plus a trailing
 * brand row, and a right pane that shows either the chosen category's second-level tags in a
 * FilterView or a brand list. On create, LoadSortPro fetches the category tree in the background
 * and fills four parallel lists on the UI thread, all indexed by first-level position, then builds
 * SortTypeAdapter over the name list. Tapping a left row stores its position in the adapter's
 * selectItem, and the tag click handler later reads that field to look up ids. Tags and brands
 * open product lists, and the bottom bar switches between the main screens.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.adapter.SortBrandListAdapter;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.widget.FilterView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @ClassName: Sort
 * @Description: 商品分类
 */

public class Sort extends Activity implements View.OnClickListener {

	/**
	 * The same list object is handed to SortTypeAdapter, whose constructor appends the brand row,
	 * so after loading it holds one more item than level_2_name and level_2_id.
	 */
	private ArrayList<String> level_1_name = new ArrayList<String>();// 一级分类名称
	private ArrayList<String> level_1_id = new ArrayList<String>();// 一级分类id
	/**
	 * Index i holds the second-level names for first-level category i, with the 全部 entry at index
	 * 0; level_2_id keeps the same shape, so a tag position maps straight to its id.
	 */
	private ArrayList<ArrayList<String>> level_2_name = new ArrayList<ArrayList<String>>(); // 二级分类名的集合
	private ArrayList<ArrayList<String>> level_2_id = new ArrayList<ArrayList<String>>(); // 二级分类id的集合
	private ListView lv_type, lv_note;
	/**
	 * Scratch lists rebuilt for each category while parsing; each finished pair is stored by
	 * reference into level_2_name and level_2_id.
	 */
	private ArrayList<String> level_2_name_zj, level_2_id_zj;
	private FilterView fv;
	private RelativeLayout search;// 搜索框
	/**
	 * Created only when the category load yields at least one category, and null until then.
	 */
	private SortTypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort);
		initView();
		// Argument 0 selects the goods category request in LoadSortPro; the tree arrives
		// asynchronously, so the lists stay empty until onPostExecute runs.
		new LoadSortPro().execute(0);
	}

	private void initView() {
		search = (RelativeLayout) findViewById(R.id.search_box_bt);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Sort.this, Search.class);
				startActivity(intent);
				// Zero enter and exit animations make the switch instant, as the tag and brand
				// clicks below also do.
				overridePendingTransition(0, 0);
			}
		});

		lv_type = (ListView) findViewById(R.id.sort_type_list);// 一级分类
		lv_note = (ListView) findViewById(R.id.sort_brand_list);// 品牌
		fv = (FilterView) findViewById(R.id.sort_fv);
		// 设置显示属性
		fv.setTextSize(16);
		fv.setTextColor(getResources().getColor(R.color.sorttype_note_item_n));
		fv.setTextTouchColor(getResources().getColor(R.color.home_haowen_title_tc));
		fv.setHorizontalMargin(25);
		fv.setVerticalMargin(25);
		// 监听【一级分类】列表
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is stored before anything else so that getView highlights this row
				// and the tag click handler picks the matching id list.
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
				// The last row is the brand entry appended by SortTypeAdapter. Example: three
				// categories load and the list grows to four, so only position 3 satisfies 3 + 1
				// == 4 and shows brands; positions 0 to 2 index level_2_name directly.
				if (position + 1 == level_1_name.size()) {
					fv.setVisibility(View.GONE);
					lv_note.setVisibility(View.VISIBLE);
					// A new brand request runs on every tap of this row; earlier results are not
					// reused.
					new LoadSortBrand().execute();
				} else {
					lv_note.setVisibility(View.GONE);
					fv.setVisibility(View.VISIBLE);
					// 设置【二级分类】
					fv.setData(level_2_name.get(position));
				}
			}
		});
		// 监听【二级分类】列表
		fv.setOnItemClickListener(new FilterView.OnItemClickListener() {
			@Override
			public void onItemClick(View v, List<String> str, int position) {
				Intent intent = new Intent(Sort.this, SortProList.class);
				intent.putExtra("keyword", str.get(position));
				// The id list is chosen by the highlighted first-level row, so selectItem must
				// still match the tags on screen; tag 0 (全部) maps to the first-level category's
				// own t_id.
				intent.putExtra("post", "&goods_typeid=" + level_2_id.get(adapter.selectItem).get(position));
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		// 监听【品牌】列表
		lv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(Sort.this, BrandProList.class);
				// The brand name and id come from view tags on the tapped row, not from lists held
				// in this activity.
				intent.putExtra("keyword", v.getTag(R.id.brand_item_title).toString());
				intent.putExtra("post", "&goods_brandid=" + v.getTag(R.id.brand_item_id).toString());
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		// 底部栏
		LinearLayout lv_home = (LinearLayout) findViewById(R.id.bottom_menu_home);
		LinearLayout lv_goods = (LinearLayout) findViewById(R.id.bottom_menu_goods);
		LinearLayout lv_know = (LinearLayout) findViewById(R.id.bottom_menu_knowledge);
		LinearLayout lv_subject = (LinearLayout) findViewById(R.id.bottom_menu_subject);
		LinearLayout lv_mine = (LinearLayout) findViewById(R.id.bottom_menu_mine);
		// Marks the goods tab as current; the same five views are wired to onClick below.
		lv_home.setSelected(false);
		lv_goods.setSelected(true);
		lv_know.setSelected(false);
		lv_subject.setSelected(false);
		lv_mine.setSelected(false);
		lv_home.setOnClickListener(this);
		lv_goods.setOnClickListener(this);
		lv_know.setOnClickListener(this);
		lv_subject.setOnClickListener(this);
		lv_mine.setOnClickListener(this);

	}

	// ------------------------------------------------------
	/**
	 * @ClassName: LoadSortBrand
	 * @Description: 加载品牌列表
	 */
	// ------------------------------------------------------
	class LoadSortBrand extends AsyncTask<Void, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(Void... params) {
			// 关联品牌（每页1000条）
			JSONObject jobj = ApiClient.getJSONObject(URLs.SORT_BRAND_URL);
			JSONArray jArray = null;
			try {
				// A missing or non-array list key is logged and leaves null, which onPostExecute
				// reports with the connection toast.
				jArray = jobj.getJSONArray("list");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jArray;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(Sort.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
			} else {
				// A fresh adapter replaces any earlier brand list each time the row is tapped.
				lv_note.setAdapter(new SortBrandListAdapter(Sort.this, result));
			}
		}
	};

	// ------------------------------------------------------
	/**
	 * @ClassName: LoadSortPro
	 * @Description: 加载商品分类
	 */
	// ------------------------------------------------------
	class LoadSortPro extends AsyncTask<Integer, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(Integer... params) {
			JSONArray jArray = null;
			// Only 0 is handled; any other argument returns null and ends in the connection toast.
			switch (params[0]) {
			case 0:
				// 商品分类
				jArray = ApiClient.getJSONArray(URLs.GOODS_TYPE_URL);
				break;
			}
			return jArray;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			if (result != null) {
				// Each element is one first-level category with t_id, t_name and a downarr array
				// of second-level entries; a bad element shows a toast while the rest still load.
				for (int i = 0; i < result.length(); i++) {
					try {
						JSONObject firstJson = result.getJSONObject(i);
						JSONArray ja = firstJson.getJSONArray("downarr");
						level_2_name_zj = new ArrayList<String>();
						level_2_id_zj = new ArrayList<String>();
						// 第一个加入【全部】选项
						level_2_name_zj.add("全部");
						// The 全部 tag reuses the parent's id, so choosing it filters by the whole
						// first-level category.
						level_2_id_zj.add(firstJson.getString("t_id"));
						for (int j = 0; j < ja.length(); j++) {
							JSONObject sort = ja.getJSONObject(j);
							level_2_name_zj.add(sort.getString("t_name"));
							level_2_id_zj.add(sort.getString("t_id"));
						}
						// 这里的大分类是所有一级分类的名称的集合，小分类是所有二级分类名称的集合
						// A category is added only once all of it is read, so one with a missing field
						// is skipped whole and the two levels stay aligned.
						level_1_name.add(firstJson.getString("t_name"));
						level_1_id.add(firstJson.getString("t_id"));
						level_2_name.add(level_2_name_zj);
						level_2_id.add(level_2_id_zj);
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(Sort.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
					}
				}
				// If the array was empty or every element failed, no adapter is set and the left
				// list stays blank.
				if (level_1_name.size() != 0) {
					adapter = new SortTypeAdapter(Sort.this, level_1_name);
					lv_type.setAdapter(adapter);
					// Shows the first category's tags to match selectItem's default of 0.
					fv.setData(level_2_name.get(0));
				}
			} else {
				Toast.makeText(Sort.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// ------------------------------------------------------
	/**
	 * @ClassName: SortTypeAdapter
	 * @Description: 商品一级分类列表类
	 */
	// ------------------------------------------------------
	class SortTypeAdapter extends BaseAdapter {
		private ArrayList<String> al;
		private Context context;
		/**
		 * Index of the highlighted row, read directly by Sort's tag click handler.
		 */
		public int selectItem = 0;

		public SortTypeAdapter(Context context, ArrayList<String> al) {
			this.al = al;
			// Appends to the very list passed in, which is Sort's level_1_name, so the brand row
			// becomes its last element.
			this.al.add("品牌");
			this.context = context;
		}

		@Override
		public int getCount() {
			return al.size();
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		final class ViewHolder {
			TextView tv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled row views keep their TextView in a ViewHolder, so it is not searched for
			// again on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(Sort.this).inflate(R.layout.list_item_sorttype, null);
				holder.tv = (TextView) convertView.findViewById(R.id.list_item_sorttype_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(al.get(position));
			// Both background and text colour are set on every bind, so a recycled view that was
			// highlighted is reset when its new row is not selected.
			if (position == selectItem) {
				convertView.setBackgroundResource(R.drawable.tab_bg_s);
				holder.tv.setTextColor(getResources().getColor(R.color.white));
			} else {
				convertView.setBackgroundResource(R.drawable.tab_bg_n);
				holder.tv.setTextColor(getResources().getColor(R.color.sort_type_n));
			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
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
		// The runtime class is compared with each target, so tapping the current screen's tab
		// starts nothing; here that is the goods tab.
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
		// Clears the back transition to match the unanimated forward navigation.
		overridePendingTransition(0, 0);
	}

}
