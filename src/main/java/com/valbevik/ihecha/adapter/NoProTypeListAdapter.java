/*
 * Binds a List of product JSONObjects to rows showing a picture, title, promotion price,
 * struck-through original price, comment count and favourite count. It uses a view holder: child
 * views are looked up once when a row is inflated and kept in the row's default tag. The product
 * id goes into a separate keyed tag, so both tags can live on the same view. BrandProListAdapter
 * reuses this class unchanged.
 */
package com.valbevik.ihecha.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valbevik.ihecha.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表适配器：每行带商品id标签(list_item_pro_id)
 */
public class NoProTypeListAdapter extends BaseAdapter {

	private Context context;
	private List<JSONObject> list;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public NoProTypeListAdapter(Context context, List<JSONObject> list) {
		this.context = context;
		this.list = list;
		// The single pic_n placeholder covers loading, an empty URI and failure.
		// SimpleBitmapDisplayer just sets the loaded bitmap on the view.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_n).showImageForEmptyUri(R.drawable.pic_n)
				.showImageOnFail(R.drawable.pic_n).cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds one row's child views so that getView does not repeat findViewById for recycled rows.
	 */
	final class ViewHolder {
		ImageView img;
		TextView title, promotion_price, price, msg, favorite;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_pro, null);
			holder.img = (ImageView) convertView.findViewById(R.id.list_item_pro_img);
			holder.title = (TextView) convertView.findViewById(R.id.list_item_pro_title);
			holder.promotion_price = (TextView) convertView.findViewById(R.id.list_item_pro_privilege);
			holder.price = (TextView) convertView.findViewById(R.id.list_item_pro_normal);
			// 原价加删除线
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.msg = (TextView) convertView.findViewById(R.id.list_item_pro_comment);
			holder.favorite = (TextView) convertView.findViewById(R.id.list_item_pro_fav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject object = list.get(position);
		// getString throws on a missing key, and binding stops at that field. goods_msg and
		// goods_favorite use optString with a default of "0", so they never throw.
		try {
			imageLoader.displayImage(object.getString("goods_pic_url"), holder.img, options);
			holder.title.setText(object.getString("goods_title"));
			holder.promotion_price.setText("￥" + object.getString("goods_promotion_price"));
			holder.price.setText("￥" + object.getString("goods_price"));
			holder.msg.setText(object.optString("goods_msg", "0"));
			holder.favorite.setText(object.optString("goods_favorite", "0"));
			convertView.setTag(R.id.list_item_pro_id, object.getString("goods_id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
