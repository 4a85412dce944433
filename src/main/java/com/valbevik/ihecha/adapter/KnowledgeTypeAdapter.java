/*
 * Turns a JSONArray of article categories into centred TextView cells built in code, with no
 * layout file. Each cell carries the category id and name as keyed tags, so a click handler can
 * read both from the view without going back to the array.
 */
package com.valbevik.ihecha.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbevik.ihecha.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章分类的格子：每格显示分类名，并带上分类ID和分类名两个标签，供Knowledge打开文章列表。
 */
public class KnowledgeTypeAdapter extends BaseAdapter {

	private Context context;
	private JSONArray list;

	public KnowledgeTypeAdapter(Context context, JSONArray list) {
		this.context = context;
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
		// A recycled view is reused as it is, so the styling below runs only when a new TextView
		// is created.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 30, 0, 30);
			tv.setTextSize(16);
			tv.setTextColor(context.getResources().getColor(R.color.white));
			tv.setBackgroundResource(R.drawable.tag_knowledge);
		}
		// getString throws on a missing key, and any tags after that key are then not set in this
		// call.
		try {
			JSONObject jo = list.getJSONObject(position);
			tv.setText(jo.getString("arc_typename"));
			tv.setTag(R.id.knowledge_type_id, jo.getString("arc_typeid"));
			tv.setTag(R.id.knowledge_type_name, jo.getString("arc_typename"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tv;
	}
}
