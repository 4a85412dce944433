/*
 * Feeds banner pictures from a JSONArray to an AdapterView and turns a tap into a detail screen.
 * getView loads each banner_pic and stores the item's JSONObject as the row's tag. onClick reads
 * that tag back and picks the target screen by which id key the item holds. The adapter is the
 * click listener for every row, so the tag is the only link between a tapped view and its data.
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
import com.valbevik.ihecha.R;
import com.valbevik.ihecha.ui.BuyPro;
import com.valbevik.ihecha.ui.KnowledgeInfo;
import com.valbevik.ihecha.ui.ProInfo;
import com.valbevik.ihecha.ui.SubjectInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告图的适配器：每项显示banner_pic，点击按项中的goods_id/arc_id/url/s_id打开对应页面
 */
public class ImageAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private JSONArray mArray;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ImageAdapter(Context context, JSONArray array) {
		mContext = context;
		mArray = array;
		mInflater = LayoutInflater.from(context);
		// One placeholder covers loading, an empty URI and failure. Bitmaps are cached in memory
		// and on disk, so scrolling back to a banner does not fetch it again.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_img_false).showImageForEmptyUri(R.drawable.load_img_false).showImageOnFail(R.drawable.load_img_false).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null array yields zero items instead of a crash.
		return mArray == null ? 0 : mArray.length();
	}

	@Override
	public Object getItem(int position) {
		return mArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, parent, false);
			// The listener is attached once per inflated view, and recycled views keep it. The tag
			// set below tells onClick which item the view shows now.
			convertView.setOnClickListener(this);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.imgView);
		JSONObject item = mArray.optJSONObject(position);
		imageLoader.displayImage(item.optString("banner_pic"), img, options);
		convertView.setTag(item);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		JSONObject item = (JSONObject) v.getTag();
		Intent intent = new Intent();
		try {
			// Keys are tested in a fixed order, so an item with both goods_id and url opens
			// ProInfo. An item with none of the four keys does nothing.
			if (item.has("goods_id")) {
				intent.setClass(mContext, ProInfo.class);
				intent.putExtra("goods_id", item.getString("goods_id"));
			} else if (item.has("arc_id")) {
				intent.setClass(mContext, KnowledgeInfo.class);
				intent.putExtra("arc_id", item.getString("arc_id"));
			} else if (item.has("url")) {
				intent.setClass(mContext, BuyPro.class);
				intent.putExtra("url", item.getString("url"));
			} else if (item.has("s_id")) {
				intent.setClass(mContext, SubjectInfo.class);
				intent.putExtra("s_id", item.getString("s_id"));
			} else {
				return;
			}
			mContext.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
