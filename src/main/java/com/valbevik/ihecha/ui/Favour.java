/*
 * Shows the signed-in user's favourites in one list that switches between goods and articles, and
 * lets the user tick rows and delete them. DownList fetches a category off the UI thread and posts
 * the result to handleMessage. handleMessage replaces the shared static list and its parallel tick
 * flags, then installs the matching adapter. Both adapters read list, boolList_pro and visflag
 * directly, so list and boolList_pro must stay the same length and change only on the UI thread. A
 * delete removes the ticked rows locally first, then sends their ids to the server through FavDel.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Favour extends Activity implements View.OnClickListener,Handler.Callback {

	/**
	 * PRO and KNOW serve both as the tab value held in type and as the category argument passed to
	 * DownList and FavDel.
	 */
	private final static int PRO=0;
	private final static int KNOW=1;
	/**
	 * Built in onCreate with this activity as its callback, so messages that DownList posts from a
	 * worker thread are handled on the main thread.
	 */
	private static Handler handler;
	private static DisplayImageOptions options;
	private static Context context;
	/**
	 * Shared by both adapters, so an image fades in only the first time its URL is shown, not on
	 * every rebind.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Holds the entries of the last loaded category; entry i matches flag i in boolList_pro and
	 * row i of the list view.
	 */
	private static ArrayList<JSONObject> list=new ArrayList<JSONObject>();
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private ListView favour_list;
	private RadioButton favour_pro;
	private RadioButton favour_know;
	private FAVProAdapter goodsAdapter;
	private FavArcLVAdapter arcAdapter;
	/**
	 * One tick flag per entry of list, used for goods and articles alike; handleMessage rebuilds
	 * it all false on each load.
	 */
	private static List<Boolean> boolList_pro=new ArrayList<Boolean>();
	private ImageButton favour_edit;
	private ImageButton favour_cancel_del;
	private TextView no_fav;
	/**
	 * True while in edit mode: rows show check boxes, and item clicks toggle ticks instead of
	 * opening the detail screen.
	 */
	private static boolean visflag=false;
	/**
	 * Selects the adapter, the id key and the FavDel category in the click handlers.
	 */
	private int type=PRO;
	private LinearLayout menu;
	private View select_all;
	private View del;
	/**
	 * An empty string means no user id is stored, in which case onCreate loads nothing.
	 */
	private static String m_id;
	private SharedPreferences sp;
	/**
	 * Each ticked id is stored with a trailing comma, e.g. "12," and "40,". onClick fills it
	 * before FavDel starts, and FavDel reads it on its worker thread.
	 */
	private ArrayList<String> delIds=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favour);
		// The adapters are static classes, so they inflate rows through this static context rather
		// than the activity.
		context=this;
		visflag=false;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_n).showImageForEmptyUri(R.drawable.pic_n)
				.showImageOnFail(R.drawable.pic_n).cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
		sp=this.getSharedPreferences("com.valbevik.ihecha", Context.MODE_PRIVATE);
		m_id=sp.getString("m_id", "");
		
		handler=new Handler(this);
		favour_pro=(RadioButton) this.findViewById(R.id.favour_pro);
		favour_pro.setChecked(true);
		favour_pro.setOnClickListener(this);
		favour_know=(RadioButton) this.findViewById(R.id.favour_know);
		favour_know.setOnClickListener(this);
		favour_list=(ListView) this.findViewById(R.id.favour_list);
		favour_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's check box is toggled and its new state copied into
				// boolList_pro, because getView resets each box from the flags whenever a recycled
				// row is rebound.
				switch (type) {
				case PRO:
					if(visflag){
						ViewHolder_Pro viewHolder=(ViewHolder_Pro) view.getTag();
						viewHolder.checkbox.toggle();
						if(viewHolder.checkbox.isChecked()){
							boolList_pro.set(position, true);
						}else{
							boolList_pro.set(position, false);
						}
					}else{
					// Outside edit mode, the id comes from the extra tag that getView stores on
					// the row.
					Intent proinfo=new Intent(context,ProInfo.class);
					proinfo.putExtra("goods_id",(String) view.getTag(R.id.fav_list_item_goods_id));
					startActivity(proinfo);
					Favour.this.overridePendingTransition(0, 0);
					}
					break;
				case KNOW:
					if(visflag){
						ViewHolder_arc viewHolder=(ViewHolder_arc) view.getTag();
						viewHolder.checkbox.toggle();
						if(viewHolder.checkbox.isChecked()){
							boolList_pro.set(position, true);
						}else{
							boolList_pro.set(position, false);
						}
					}else{
					Intent knowinfo=new Intent(context,KnowledgeInfo.class);
					knowinfo.putExtra("arc_id",(String)view.getTag(R.id.fav_list_item_arc_id));
					startActivity(knowinfo);
					Favour.this.overridePendingTransition(0, 0);
					}
					break;
				}
            
                
			}
		});
		no_fav=(TextView) this.findViewById(R.id.no_fav);
		// With no stored user, nothing is loaded and the placeholder is shown. list stays empty,
		// so the edit button takes its list.size()==0 branch.
		if(!m_id.equals("")){
			favour_list.setVisibility(View.VISIBLE);
			no_fav.setVisibility(View.GONE);
			favour_pro.setOnClickListener(this);
			favour_know.setOnClickListener(this);

			// No adapter is set here; handleMessage installs one when the answer arrives.
			new DownList().execute(PRO);
		}else{
			favour_list.setVisibility(View.GONE);
			no_fav.setVisibility(View.VISIBLE);
		}
		
		favour_edit=(ImageButton) this.findViewById(R.id.favour_edit);
		favour_cancel_del=(ImageButton) this.findViewById(R.id.favour_cancel_del);
		menu=(LinearLayout) this.findViewById(R.id.myfavorites_menu);
		select_all=this.findViewById(R.id.fav_menu_select_all);
		del=this.findViewById(R.id.fav_menu_del);
		
		favour_edit.setOnClickListener(this);
		favour_cancel_del.setOnClickListener(this);
		select_all.setOnClickListener(this);
		del.setOnClickListener(this);
	}

	public void back(View view){
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fav_menu_select_all:
			switch (type) {
			case PRO:
				// After every flag is set, invalidating makes the visible rows rebind with their
				// boxes ticked.
				for (int i = 0; i < boolList_pro.size(); i++) {
					boolList_pro.set(i, true);
				}
				goodsAdapter.notifyDataSetInvalidated();
				break;
			case KNOW:
				for (int i = 0; i < boolList_pro.size(); i++) {
					boolList_pro.set(i, true);
				}
				arcAdapter.notifyDataSetInvalidated();
				break;
			}
			break;
		case R.id.fav_menu_del:
			switch (type) {
			case PRO:
				if(list.size()>0&&visflag){
					delIds.clear();
					
					// Ids are collected before any row is removed, because removal shifts the
					// positions that link flags to entries.
					for (int location = 0; location < list.size(); location++) {
						if(boolList_pro.get(location)){
							try {
								String goods_id = list.get(location).getString("goods_id");
								delIds.add(goods_id+",");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// Removing index j shifts later entries left, so the scan restarts at 0. For
					// flags [true,false,true], index 0 is removed giving [false,true], the scan
					// restarts, and index 1 is removed giving [false]. list loses the same index
					// each time, so it stays parallel to the flags.
					for (int j = 0; j < boolList_pro.size();) {
						if (boolList_pro.get(j)) {
							boolList_pro.remove(j);
							list.remove(j);
							j = 0;
						} else {
							j++;
						}
					}
					// Edit mode is left before the refresh, so the rebound rows hide their check
					// boxes.
					favour_edit.setVisibility(View.VISIBLE);
					favour_cancel_del.setVisibility(View.GONE);
					visflag=false;
					menu.setVisibility(View.GONE);
					// The rows vanish from the screen before the server request is sent.
					goodsAdapter.notifyDataSetChanged();
					
					
					// PRO selects the goods call in FavDel, and KNOW selects the article call.
					new FavDel().execute(PRO);
				
				}
				break;
			case KNOW:
				if(boolList_pro.size()>0&&visflag){
					delIds.clear();
					
					// Same collect-then-remove steps as the goods branch, reading arc_id instead
					// of goods_id.
					for (int location = 0; location <boolList_pro.size(); location++) {
						if(boolList_pro.get(location)){
							try {
								String arc_id = list.get(location).getString("arc_id");
								delIds.add(arc_id+",");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					for (int i = 0; i < boolList_pro.size();) {
						if (boolList_pro.get(i)) {
							boolList_pro.remove(i);
							list.remove(i);
							i = 0;
						} else {
							i++;
						}
					}
					favour_edit.setVisibility(View.VISIBLE);
					favour_cancel_del.setVisibility(View.GONE);
					visflag=false;
					menu.setVisibility(View.GONE);
					arcAdapter.notifyDataSetChanged();
					
					
					new FavDel().execute(KNOW);
					}
				break;
			}
			break;
		case R.id.favour_edit:
			switch (type) {
			case PRO:
				// Edit mode cannot start without rows or an adapter; in that case the controls are
				// reset to normal mode instead.
				if(list.size()==0||goodsAdapter==null){
					favour_edit.setVisibility(View.VISIBLE);
					favour_cancel_del.setVisibility(View.GONE);
					visflag=false;
					menu.setVisibility(View.GONE);
				}else{
					favour_edit.setVisibility(View.GONE);
					favour_cancel_del.setVisibility(View.VISIBLE);
					visflag=true;
					// The invalidate makes every visible row rebind and show its check box.
					goodsAdapter.notifyDataSetInvalidated();
					menu.setVisibility(View.VISIBLE);
				}
				break;
			case KNOW:
				
				if(list.size()==0||arcAdapter==null){
					favour_edit.setVisibility(View.VISIBLE);
					favour_cancel_del.setVisibility(View.GONE);
					visflag=false;
					menu.setVisibility(View.GONE);
					
				}else{
					favour_edit.setVisibility(View.GONE);
					favour_cancel_del.setVisibility(View.VISIBLE);
					visflag=true;
					arcAdapter.notifyDataSetInvalidated();
					menu.setVisibility(View.VISIBLE);
				}
				
				break;
			}
			break;
		case R.id.favour_cancel_del:
			// Ticks stay in boolList_pro after a cancel, so entering edit mode again before a
			// reload shows them.
			favour_edit.setVisibility(View.VISIBLE);
			favour_cancel_del.setVisibility(View.GONE);
			visflag=false;
			menu.setVisibility(View.GONE);
			switch (type) {
			case PRO:
				goodsAdapter.notifyDataSetInvalidated();
				break;
			case KNOW:
				arcAdapter.notifyDataSetInvalidated();
				break;
			}
			break;
		// Switching mode leaves edit mode and reloads from the server. list changes when the answer
		// arrives.
		case R.id.favour_pro:
			// The cancel branch runs while type still names the old tab, so it refreshes the old
			// adapter.
			if(visflag) onClick(favour_cancel_del);
			type=PRO;
			new DownList().execute(PRO);
			break;
		case R.id.favour_know:
			if(visflag) onClick(favour_cancel_del);
			type=KNOW;
			new DownList().execute(KNOW);
			break;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// what codes come from DownList: -1 means the request returned null, 0 means an empty
		// result, 1 means goods loaded and 2 means articles loaded. 3 and 4 refresh the current
		// adapter in place.
		// A load's answer (-1 to 2) replaces list and its flags here, on the UI thread, where the
		// adapter reads them; every row starts unticked.
		if(msg.what<=2){
			list.clear();
			// msg.obj is null for -1 and 0, so list ends up empty for a failed or empty load.
			if(msg.obj!=null) list.addAll((ArrayList<JSONObject>) msg.obj);
			boolList_pro.clear();
			for (JSONObject object : list) {
				boolList_pro.add(false);
			}
			// Tells the currently installed adapter that list changed before case 1 or 2 replaces
			// it, so the view never keeps an old row count.
			if(favour_list.getAdapter()!=null) ((BaseAdapter) favour_list.getAdapter()).notifyDataSetChanged();
		}
		switch (msg.what) {
		// On -1 the view's visibility is left as it was, but list has just been emptied.
		case -1:
			Toast.makeText(this, R.string.no_connective, Toast.LENGTH_SHORT).show();
			break;
		case 0:
			favour_list.setVisibility(View.GONE);
			no_fav.setVisibility(View.VISIBLE);
			break;
		case 1:
			favour_edit.setClickable(true);
			favour_list.setVisibility(View.VISIBLE);
			no_fav.setVisibility(View.GONE);
			// A fresh adapter per load keeps goodsAdapter non-null for the edit, cancel and delete
			// branches.
			goodsAdapter=new FAVProAdapter();
			favour_list.setAdapter(goodsAdapter);
			break;
		case 2:
			favour_edit.setClickable(true);
			favour_list.setVisibility(View.VISIBLE);
			no_fav.setVisibility(View.GONE);
			arcAdapter=new FavArcLVAdapter();
			favour_list.setAdapter(arcAdapter);
			break;
		case 3:
			goodsAdapter.notifyDataSetChanged();
			break;
		case 4:
			arcAdapter.notifyDataSetChanged();
			break;
		
		}
		// Returning false also lets the Handler's own handleMessage run; a plain Handler's version
		// does nothing.
		return false;
	}



	/**
	 * displayedImages is static, so it remembers shown URLs across both adapters and later screens
	 * for the life of the process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URL counts as shown once a bitmap for it has loaded; a failed load leaves it
				// unrecorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * params[0] is PRO for goods and KNOW for articles. Runs off the UI thread and reports back only
	 * through handler messages, which carry the loaded entries.
	 */
	class DownList extends AsyncTask<Integer, Void, Void>{

		@Override
		protected Void doInBackground(Integer... params) {
			// A null result is reported as -1, an empty one as 0, and a non-empty one is sent as
			// the message object with 1 for goods or 2 for articles.
			switch (params[0]) {
			case PRO:
				ArrayList<JSONObject> pro_list=ApiClient.downFavFromService(m_id, "goods");
				if(pro_list==null){
				handler.sendEmptyMessage(-1);
				}else if(pro_list.size()==0){
					handler.sendEmptyMessage(0);
				}else{
				handler.obtainMessage(1, pro_list).sendToTarget();
				}
				break;
			case KNOW:
				ArrayList<JSONObject> arc_list=ApiClient.downFavFromService(m_id, "article");
				if(arc_list==null){
					handler.sendEmptyMessage(-1);
				}else if(arc_list.size()==0){
					handler.sendEmptyMessage(0);
				}else{
					
				handler.obtainMessage(2, arc_list).sendToTarget();
				}
				break;
			}
			return null;
		}
		
	
	}
	/**
	 * Binds goods rows straight from the static list and boolList_pro, so getCount follows
	 * whatever handleMessage or onClick last left there.
	 */
	static class FAVProAdapter extends BaseAdapter{

		public FAVProAdapter() {

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the JSON entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder_Pro holder;
			// The holder stored as the row's plain tag spares later binds the findViewById
			// lookups; item clicks read its check box too.
			if(convertView==null){
				holder=new ViewHolder_Pro();
				convertView=LayoutInflater.from(context).inflate(R.layout.list_item_fav_pro, null);
				holder.img=(ImageView) convertView.findViewById(R.id.list_item_pro_img);
				holder.title=(TextView) convertView.findViewById(R.id.list_item_pro_title);
				holder.promotion_price=(TextView) convertView.findViewById(R.id.list_item_pro_privilege);
				holder.price=(TextView) convertView.findViewById(R.id.list_item_pro_normal);
				holder.msg=(TextView) convertView.findViewById(R.id.list_item_pro_comment);
				holder.favorite=(TextView) convertView.findViewById(R.id.list_item_pro_fav);
				holder.ll_cb=(LinearLayout) convertView.findViewById(R.id.list_item_fav_pro_cb);
				holder.checkbox=(CheckBox) convertView.findViewById(R.id.pro_checkbox);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder_Pro) convertView.getTag();
			}

			JSONObject object=list.get(position);
			try {

				imageLoader.displayImage(object.getString("goods_pic_url"), holder.img, options, animateFirstListener);
				holder.title.setText(object.getString("goods_title"));
				holder.promotion_price.setText("￥"+object.getString("goods_promotion_price"));
				holder.price.setText("￥"+object.getString("goods_price"));
				// setFlags replaces the paint's whole flag set with strike-through, so the normal
				// price is drawn crossed out next to the promotion price.
				holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
				holder.msg.setText(object.getString("goods_msg"));
				holder.favorite.setText(object.getString("goods_favorite"));
				// Visibility and tick state are set on every bind, because a recycled view still
				// carries the state of the row it last showed.
				if(visflag){
					holder.ll_cb.setVisibility(View.VISIBLE);
				}else{
					holder.ll_cb.setVisibility(View.GONE);
				}
				holder.checkbox.setChecked(boolList_pro.get(position));
				
			// Stored under its own key so it sits beside the holder tag; item clicks read it
			// outside edit mode.
			convertView.setTag(R.id.fav_list_item_goods_id,object.getString("goods_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}
	
	/**
	 * Binds article rows the same way as FAVProAdapter, from arc_ keys, and shares boolList_pro
	 * for the ticks.
	 */
	static class FavArcLVAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder_arc holder;
			if(convertView==null){
				holder=new ViewHolder_arc();
				convertView=LayoutInflater.from(context).inflate(R.layout.list_item_fav_arc,null);
				holder.img=(ImageView) convertView.findViewById(R.id.list_item_knowledge_arc_img);
				holder.title=(TextView) convertView.findViewById(R.id.list_item_knowledge_arc_title);
				holder.content=(TextView) convertView.findViewById(R.id.list_item_knowledge_arc_content);
				holder.ll_cb=(LinearLayout) convertView.findViewById(R.id.list_item_fav_arc_cb);
				holder.checkbox=(CheckBox) convertView.findViewById(R.id.arc_checkbox);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder_arc) convertView.getTag();
			}
		

			JSONObject object=list.get(position);
			try {
				imageLoader.displayImage(object.getString("arc_litpic"), holder.img, options, animateFirstListener);
				holder.title.setText(object.getString("arc_title"));
				holder.content.setText(object.getString("arc_info"));
				if(visflag){
					holder.ll_cb.setVisibility(View.VISIBLE);
				}else{
					holder.ll_cb.setVisibility(View.GONE);
				}
				// The tick comes from boolList_pro, which holds article flags while the article
				// tab is loaded.
				holder.checkbox.setChecked(boolList_pro.get(position));
				// Item clicks outside edit mode read this id to open the article.
				convertView.setTag(R.id.fav_list_item_arc_id,object.getString("arc_id"));

			} catch (JSONException e) {

				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * params[0] picks the server category: PRO for goods, KNOW for articles. onPostExecute acts on that
	 * param's adapter, not on the tab shown by then.
	 */
	class FavDel extends AsyncTask<Integer, Void, Integer>{

		/**
		 * Runs only after onClick has filled delIds, since execute is called after the loop.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			switch (params[0]) {
			case PRO:
				ApiClient.favoriteDelete("goods", m_id, delIds);
				break;
			case KNOW:
				ApiClient.favoriteDelete("article", m_id, delIds);
				break;
			}
			// Returns the category so onPostExecute, on the UI thread, knows which adapter to
			// refresh.
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case PRO:
				goodsAdapter.notifyDataSetChanged();
				// Once the last row is gone, the edit button stays visible but stops responding;
				// the next non-empty load makes it clickable again in handleMessage.
				if(list.size()==0){
					menu.setVisibility(View.GONE);
					favour_cancel_del.setVisibility(View.GONE);
					favour_edit.setVisibility(View.VISIBLE);
					favour_edit.setClickable(false);
				}
				break;
			case KNOW:
				arcAdapter.notifyDataSetChanged();
				if(list.size()==0){
					menu.setVisibility(View.GONE);
					favour_cancel_del.setVisibility(View.GONE);
					favour_edit.setVisibility(View.VISIBLE);
					favour_edit.setClickable(false);
				}
				break;
			}
		}
		
	}
	/**
	 * Caches the views of one goods row; getView sets it as the row's plain tag and reads it back
	 * for recycled rows.
	 */
	static class ViewHolder_Pro{
		ImageView img;
		TextView title;
		TextView promotion_price;
		TextView price;
		TextView msg;
		TextView favorite;
		LinearLayout ll_cb;
		CheckBox checkbox;
		
	}
	/**
	 * Caches the views of one article row; item clicks toggle its check box in edit mode.
	 */
	static class ViewHolder_arc{
		public ImageView img;
		public TextView title;
		public TextView content;
		public LinearLayout ll_cb;
		public CheckBox checkbox;
		
	}
}
