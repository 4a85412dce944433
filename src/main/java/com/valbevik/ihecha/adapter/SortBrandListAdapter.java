/*
 * Shows brand names in a list. Each row is tagged with the brand id and the name under separate
 * keys, so a click handler can read both straight from the tapped view.
 */
package com.valbevik.ihecha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbevik.ihecha.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌列表适配器：每行带品牌id(brand_item_id)和名称(brand_item_title)标签
 */
public class SortBrandListAdapter extends BaseAdapter {

	private Context context;
	private JSONArray array;

	public SortBrandListAdapter(Context context, JSONArray array) {
		this.context = context;
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sort_brand, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.list_item_sort_brand_title);
		// optString does not throw on a missing key, so every row is bound even when a brand lacks
		// fields.
		JSONObject brand = array.optJSONObject(position);
		title.setText(brand.optString("brand_name"));
		// Both tags are rewritten on every bind, so a recycled row carries the brand it currently
		// shows.
		convertView.setTag(R.id.brand_item_id, brand.optString("brand_id"));
		convertView.setTag(R.id.brand_item_title, brand.optString("brand_name"));
		return convertView;
	}
}
