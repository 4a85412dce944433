/*
 * Supplies subject pictures from a JSONArray, one view per item. Each picture is loaded through
 * the shared ImageLoader. Tapping a picture opens SubjectInfo with that item's s_id.
 */
package com.valbevik.ihecha.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valbevik.ihecha.R;
import com.valbevik.ihecha.ui.SubjectInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题图片，供ViewFlow逐张显示；点击一张打开该专题的SubjectInfo。列表为null时不显示。
 */
public class SubjectAdapter extends BaseAdapter {

	private Context context;
	private JSONArray list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public SubjectAdapter(Context context, JSONArray list) {
		this.context = context;
		this.list = list;
		// load_img_false is shown during loading, for an empty URI and on failure. Bitmaps are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_img_false).showImageForEmptyUri(R.drawable.load_img_false).showImageOnFail(R.drawable.load_img_false).cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.length();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_subject, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.list_item_subject_img_id);
		try {
			final JSONObject jo = list.getJSONObject(position);
			imageLoader.displayImage(jo.getString("s_pic"), img, options);
			// s_id is copied into a final local so the listener captures this item's id. The
			// listener is replaced on every successful bind, so a recycled view opens the subject
			// it now shows.
			final String s_id = jo.getString("s_id");
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SubjectInfo.class);
					intent.putExtra("s_id", s_id);
					context.startActivity(intent);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
