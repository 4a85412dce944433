/*
 * Builds the app's home screen. onCreate prepares the image options, looks up every view, and
 * starts LoadHomeInfo. LoadHomeInfo fetches one JSON object from URLs.HOME_URL off the main
 * thread, and its onPostExecute fills a banner flow and several fixed-size groups of items from
 * named arrays in that object. As each tappable item is filled, its id is stored as the view's
 * tag, and onClick reads those tags to start a detail screen, so an item does nothing until it has
 * been filled. All images go through the shared ImageLoader with one options object and one
 * listener that fades an image in only on its first completed load.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valbevik.ihecha.R;
import com.valbevik.ihecha.adapter.ImageAdapter;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.common.FooterMenuManager;
import com.valbevik.ihecha.common.UpdateManager;
import com.valbevik.ihecha.viewFlow.CircleFlowIndicator;
import com.valbevik.ihecha.viewFlow.ViewFlow;
import com.valbevik.ihecha.widget.CustomScrollView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the single onClick below handles every view that
 * initView registers with this activity.
 */
public class Home extends Activity implements View.OnClickListener {
	private ViewFlow viewFlow;
	private CircleFlowIndicator indic;
	private CustomScrollView home_csv;

	private View tejia_1;
	private View tejia_2;
	private View tejia_3;

	private TextView tejia_1_price;
	private TextView tejia_2_price;
	private TextView tejia_3_price;

	private ImageView tejia_1_img;
	private ImageView tejia_2_img;
	private ImageView tejia_3_img;

	private TextView todaydrink_title;
	private TextView todaydrink_content;
	private TextView todaydrink_time;

	private View haowen_1;
	private View haowen_2;

	private ImageView haowen_1_img;
	private ImageView haowen_2_img;

	private TextView haowen_2_title;
	private TextView haowen_1_title;

	private TextView haowen_1_content;
	private TextView haowen_2_content;

	private TextView haowen_more;
	
	private View haocha_1;
	private View haocha_2;
	private View haocha_3;
	
	private View haodian_shop;
	private ImageView haodian_shop_img;
	private TextView haodian_shop_content;
	private TextView haodian_shop_title;
	
	private View haodian_tuijian_1;
	private View haodian_tuijian_2;
	private View haodian_tuijian_3;
	
	private ImageView haodian_tuijian_1_img;
	private ImageView haodian_tuijian_2_img;
	private ImageView haodian_tuijian_3_img;
	
	private TextView haodian_tuijian_1_price;
	private TextView haodian_tuijian_2_price;
	private TextView haodian_tuijian_3_price;
	
	private TextView haodian_tuijian_1_title;
	private TextView haodian_tuijian_2_title;
	private TextView haodian_tuijian_3_title;
	
	private ImageView haocha_1_img;
	private ImageView haocha_2_img;
	private ImageView haocha_3_img;
	
	private TextView haocha_1_price;
	private TextView haocha_2_price;
	private TextView haocha_3_price;
	
	private TextView haocha_1_title;
	private TextView haocha_2_title;
	private TextView haocha_3_title;
	
	private TextView haocha_more;
	
	private LinearLayout proinfo_loading;
	/**
	 * Built in onCreate before the fetch starts, and reused by every displayImage call: it shows
	 * load_img_false while loading, for an empty URI and on failure, and caches in memory and on
	 * disk.
	 */
	private DisplayImageOptions options;
	/**
	 * There is one listener per activity, but it keeps the URIs it has shown in a static list, so
	 * an image already faded in by any Home in the process is not faded in again.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_img_false).showImageForEmptyUri(R.drawable.load_img_false).showImageOnFail(R.drawable.load_img_false).cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
		// Views must be looked up before the task starts, because onPostExecute writes straight
		// into these fields and would fail on nulls otherwise.
		initView();

		UpdateManager.getUpdateManager().checkAppUpdate(this, false);

		// doInBackground runs off the main thread for the network call, and onPostExecute runs
		// back on the main thread, where changing views is allowed.
		new LoadHomeInfo().execute();
	}

	/**
	 * Caches every view the response fills and registers this activity as the click listener on
	 * each tappable one; the footer is marked with home selected and the other four items
	 * unselected.
	 */
	private void initView() {
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		proinfo_loading = (LinearLayout) findViewById(R.id.proinfo_loading);
		home_csv = (CustomScrollView) findViewById(R.id.home_csv);

		tejia_1 = findViewById(R.id.home_tejia_1);
		tejia_2 = findViewById(R.id.home_tejia_2);
		tejia_3 = findViewById(R.id.home_tejia_3);
		tejia_1.setOnClickListener(this);
		tejia_2.setOnClickListener(this);
		tejia_3.setOnClickListener(this);

		tejia_1_price = (TextView) findViewById(R.id.home_tejia_1_price);
		tejia_2_price = (TextView) findViewById(R.id.home_tejia_2_price);
		tejia_3_price = (TextView) findViewById(R.id.home_tejia_3_price);

		tejia_1_img = (ImageView) findViewById(R.id.home_tejia_1_img);
		tejia_2_img = (ImageView) findViewById(R.id.home_tejia_2_img);
		tejia_3_img = (ImageView) findViewById(R.id.home_tejia_3_img);

		todaydrink_title = (TextView) findViewById(R.id.home_todaydrink_title);
		todaydrink_content = (TextView) findViewById(R.id.home_todaydrink_content);
		todaydrink_time = (TextView) findViewById(R.id.home_todaydrink_time);

		haowen_1 = findViewById(R.id.home_haowen_1);
		haowen_2 = findViewById(R.id.home_haowen_2);
		haowen_1.setOnClickListener(this);
		haowen_2.setOnClickListener(this);

		haowen_1_img = (ImageView) findViewById(R.id.home_haowen_1_img);
		haowen_2_img = (ImageView) findViewById(R.id.home_haowen_2_img);

		haowen_1_title = (TextView) findViewById(R.id.home_haowen_1_title);
		haowen_2_title = (TextView) findViewById(R.id.home_haowen_2_title);

		haowen_1_content = (TextView) findViewById(R.id.home_haowen_title_1_content);
		haowen_2_content = (TextView) findViewById(R.id.home_haowen_title_2_content);

		haowen_more = (TextView) findViewById(R.id.home_haowen_more);
		haowen_more.setOnClickListener(this);
		
		haocha_1 = findViewById(R.id.home_haocha_1);
		haocha_2 = findViewById(R.id.home_haocha_2);
		haocha_3 = findViewById(R.id.home_haocha_3);
		haocha_1.setOnClickListener(this);
		haocha_2.setOnClickListener(this);
		haocha_3.setOnClickListener(this);
		
		haocha_1_img = (ImageView) findViewById(R.id.home_haocha_1_img);
		haocha_2_img = (ImageView) findViewById(R.id.home_haocha_2_img);
		haocha_3_img = (ImageView) findViewById(R.id.home_haocha_3_img);
		
		haocha_1_price = (TextView) findViewById(R.id.home_haocha_1_price);
		haocha_2_price = (TextView) findViewById(R.id.home_haocha_2_price);
		haocha_3_price = (TextView) findViewById(R.id.home_haocha_3_price);
		
		haocha_1_title = (TextView) findViewById(R.id.home_haocha_1_title);
		haocha_2_title = (TextView) findViewById(R.id.home_haocha_2_title);
		haocha_3_title = (TextView) findViewById(R.id.home_haocha_3_title);

		haocha_more = (TextView) findViewById(R.id.home_haocha_more);
		haocha_more.setOnClickListener(this);
		
		haodian_shop = findViewById(R.id.home_haodian_shop);
		haodian_shop.setOnClickListener(this);
		
		haodian_shop_img = (ImageView)findViewById(R.id.home_haodian_img);
		haodian_shop_title = (TextView)findViewById(R.id.home_haodian_title);
		haodian_shop_content = (TextView)findViewById(R.id.home_haodian_content);
		 
		haodian_tuijian_1 = findViewById(R.id.home_haodian_tuijian_1);
		haodian_tuijian_2 = findViewById(R.id.home_haodian_tuijian_2);
		haodian_tuijian_3 = findViewById(R.id.home_haodian_tuijian_3);
		haodian_tuijian_1.setOnClickListener(this);
		haodian_tuijian_2.setOnClickListener(this);
		haodian_tuijian_3.setOnClickListener(this);
		
		haodian_tuijian_1_img = (ImageView)findViewById(R.id.home_haodian_tuijian_1_img);
		haodian_tuijian_2_img = (ImageView)findViewById(R.id.home_haodian_tuijian_2_img);
		haodian_tuijian_3_img = (ImageView)findViewById(R.id.home_haodian_tuijian_3_img);
		
		haodian_tuijian_1_price = (TextView)findViewById(R.id.home_haodian_tuijian_1_price);
		haodian_tuijian_2_price = (TextView)findViewById(R.id.home_haodian_tuijian_2_price);
		haodian_tuijian_3_price = (TextView)findViewById(R.id.home_haodian_tuijian_3_price);
		
		haodian_tuijian_1_title = (TextView)findViewById(R.id.home_haodian_tuijian_1_title);
		haodian_tuijian_2_title = (TextView)findViewById(R.id.home_haodian_tuijian_2_title);
		haodian_tuijian_3_title = (TextView)findViewById(R.id.home_haodian_tuijian_3_title);
		
		LinearLayout home = (LinearLayout) findViewById(R.id.bottom_menu_home);
		LinearLayout goods = (LinearLayout) findViewById(R.id.bottom_menu_goods);
		LinearLayout knowledge = (LinearLayout) findViewById(R.id.bottom_menu_knowledge);
		LinearLayout subject = (LinearLayout) findViewById(R.id.bottom_menu_subject);
		LinearLayout mine = (LinearLayout) findViewById(R.id.bottom_menu_mine);

		home.setSelected(true);
		goods.setSelected(false);
		knowledge.setSelected(false);
		subject.setSelected(false);
		mine.setSelected(false);

		// Footer items never get a tag; onClick still lets them through because their parent is
		// the bottom_menu view, and their ids fall to the default branch.
		home.setOnClickListener(this);
		goods.setOnClickListener(this);
		knowledge.setOnClickListener(this);
		subject.setOnClickListener(this);
		mine.setOnClickListener(this);
	}

	/**
	 * Routes by view id. Goods items open ProInfo with goods_id, article items open KnowledgeInfo
	 * with arc_id, the shop opens ShopProList, and the two "more" links open list screens. For
	 * example, after a fill that tagged home_haocha_2 with the second flag_goods entry's goods_id,
	 * tapping it starts ProInfo with that string.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// An item that the home response left unfilled has no tag and opens nothing.
		if (v.getTag() == null && v != haowen_more && v != haocha_more && v.getParent() != findViewById(R.id.bottom_menu))
			return;
		switch (v.getId()) {
		case R.id.home_tejia_1:
			intent = new Intent(this, ProInfo.class);
			intent.putExtra("goods_id", v.getTag().toString());
			startActivity(intent);
			break;

		case R.id.home_tejia_2:
			intent = new Intent(this, ProInfo.class);
			intent.putExtra("goods_id", v.getTag().toString());
			startActivity(intent);
			break;

		case R.id.home_tejia_3:
			intent = new Intent(this, ProInfo.class);
			intent.putExtra("goods_id", v.getTag().toString());
			startActivity(intent);
			break;

		case R.id.home_haowen_1:
			intent = new Intent(this, KnowledgeInfo.class);
			intent.putExtra("arc_id", v.getTag().toString());
			startActivity(intent);
			break;

		case R.id.home_haowen_2:
			intent = new Intent(this, KnowledgeInfo.class);
			intent.putExtra("arc_id", v.getTag().toString());
			startActivity(intent);
			break;

		case R.id.home_haowen_more:
			intent = new Intent(this, MoreHaowen.class);
			startActivity(intent);
			break;
		case R.id.home_haocha_1:
			intent = new Intent(this, ProInfo.class);
			intent.putExtra("goods_id", v.getTag().toString());
			startActivity(intent);
			break;
			
		case R.id.home_haocha_2:
			intent = new Intent(this, ProInfo.class);
			intent.putExtra("goods_id", v.getTag().toString());
			startActivity(intent);
			break;
		case R.id.home_haocha_3:
			intent = new Intent(this, ProInfo.class);
			intent.putExtra("goods_id", v.getTag().toString());
			startActivity(intent);
			break;
		case R.id.home_haocha_more:
			intent = new Intent(this, MoreHaoCha.class);
			startActivity(intent);
			break;
		case R.id.home_haodian_shop:
			intent = new Intent(this, ShopProList.class);
			// Reads the keyed tag holding the shop name; the plain tag holds shop_id.
			// onPostExecute sets both back to back, so a tagged shop view always has both.
			intent.putExtra("title", v.getTag(R.id.home_haodian_title).toString());
			intent.putExtra("goods_shopid", v.getTag().toString());
			startActivity(intent);
			break;
		case R.id.home_haodian_tuijian_1:
			intent = new Intent(this, ProInfo.class);
			intent.putExtra("goods_id", v.getTag().toString());
			startActivity(intent);
			break;
		case R.id.home_haodian_tuijian_2:
			intent = new Intent(this, ProInfo.class);
			intent.putExtra("goods_id", v.getTag().toString());
			startActivity(intent);
			break;
		case R.id.home_haodian_tuijian_3:
			intent = new Intent(this, ProInfo.class);
			intent.putExtra("goods_id", v.getTag().toString());
			startActivity(intent);
			break;
		default:
			// Reached by footer items, which passed the tag check only because their parent is the
			// bottom_menu view.
			FooterMenuManager.redirectTo(this, v);
			break;
		}
	}

	/**
	 * Reports resume here and pause below to MobclickAgent, so each visible stretch of this screen
	 * is reported as a matching pair.
	 */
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

	/**
	 * Adds a one-time fade-in on top of the normal display; nothing else in the listener is
	 * overridden.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Wrapped with Collections.synchronizedList so that concurrent add and contains calls from
		 * different loads do not corrupt it; entries are never removed here.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Null bitmaps are skipped, and a URI is recorded only after a successful load, so an
			// image that failed earlier still fades in when it later loads.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image view in over 500 milliseconds; later loads of the same URI
					// show it without the animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * A non-static inner task, so onPostExecute can reach the activity's view fields through the
	 * implicit Home reference; onCreate starts one per creation.
	 */
	class LoadHomeInfo extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... params) {
			// Returns whatever ApiClient gives for HOME_URL; onPostExecute treats a null result as
			// having no connection.
			return ApiClient.getJSONObject(URLs.HOME_URL);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result shows a short toast and hides the loading view, but home_csv is not
			// made visible on this path.
			if (result == null) {
				Toast.makeText(Home.this, "请连接网络后再尝试", Toast.LENGTH_SHORT).show();
				proinfo_loading.setVisibility(View.GONE);
				return;
			}else {
				// Each getJSONArray, getJSONObject(i) and getString call throws JSONException if
				// its key is missing or its index is past the end. The throw jumps to the catch
				// and leaves every later item unfilled and untagged. Sections are filled in order:
				// banner, goods_tejia_list, today, flag_article, flag_goods, shop_list,
				// goods_shop. So a goods_tejia_list with two entries fills two tejia items, then
				// stops at index 2 and leaves all later sections blank.
				try {
					JSONArray arr = result.getJSONArray("banner");
					// The whole banner array goes to ImageAdapter, and the indicator is attached
					// after the adapter is set.
					viewFlow.setAdapter(new ImageAdapter(Home.this, arr), 0);
					viewFlow.setFlowIndicator(indic);

					JSONArray tejia = result.getJSONArray("goods_tejia_list");
					// Each item's tag is set last, after its image and text, so a throw partway
					// through an item leaves it untagged, and onClick then ignores taps on it.
					JSONObject tejia_o_1 = tejia.getJSONObject(0);
					imageLoader.displayImage(tejia_o_1.getString("goods_pic_url"),tejia_1_img,options,animateFirstListener);
					// Prices show the server string with a yuan sign in front, so a
					// goods_promotion_price of 12.5 appears as ￥12.5.
					tejia_1_price.setText("￥" + tejia_o_1.getString("goods_promotion_price"));
					tejia_1.setTag(tejia_o_1.getString("goods_id"));

					JSONObject tejia_o_2 = tejia.getJSONObject(1);
					imageLoader.displayImage(tejia_o_2.getString("goods_pic_url"),tejia_2_img,options,animateFirstListener);
					tejia_2_price.setText("￥" + tejia_o_2.getString("goods_promotion_price"));
					tejia_2.setTag(tejia_o_2.getString("goods_id"));

					JSONObject tejia_o_3 = tejia.getJSONObject(2);
					imageLoader.displayImage(tejia_o_3.getString("goods_pic_url"),tejia_3_img,options,animateFirstListener);
					tejia_3_price.setText("￥" + tejia_o_3.getString("goods_promotion_price"));
					tejia_3.setTag(tejia_o_3.getString("goods_id"));

					JSONArray today = result.getJSONArray("today");
					// Only the first entry of today is used; its title and arc_info text fill the
					// today-drink block.
					JSONObject today_ = today.getJSONObject(0);
					
					todaydrink_title.setText(today_.getString("arc_title"));
					todaydrink_content.setText(today_.getString("arc_info"));
					
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					
					// Shows the device's current date as year-month-day with hyphens, not a date
					// taken from the response.
					todaydrink_time.setText(format.format(new Date()));

					// flag_article needs at least two entries; each fills one haowen item, whose
					// tag is an arc_id for KnowledgeInfo.
					JSONArray haowen = result.getJSONArray("flag_article");
					JSONObject haowen_o_1 = haowen.getJSONObject(0);
					JSONObject haowen_o_2 = haowen.getJSONObject(1);
					
					imageLoader.displayImage(haowen_o_1.getString("arc_litpic"),haowen_1_img,options,animateFirstListener);
					imageLoader.displayImage(haowen_o_2.getString("arc_litpic"),haowen_2_img,options,animateFirstListener);

					haowen_1_title.setText(haowen_o_1.getString("arc_title"));
					haowen_2_title.setText(haowen_o_2.getString("arc_title"));

					haowen_1_content.setText(haowen_o_1.getString("arc_info"));
					haowen_2_content.setText(haowen_o_2.getString("arc_info"));

					haowen_1.setTag(haowen_o_1.getString("arc_id"));
					haowen_2.setTag(haowen_o_2.getString("arc_id"));

					// flag_goods needs at least three entries; the haocha items open ProInfo in
					// the same way as the tejia items.
					JSONArray haocha = result.getJSONArray("flag_goods");
					JSONObject haocha_o_1 = haocha.getJSONObject(0);
					JSONObject haocha_o_2 = haocha.getJSONObject(1);
					JSONObject haocha_o_3 = haocha.getJSONObject(2);
					
					imageLoader.displayImage(haocha_o_1.getString("goods_pic_url"),haocha_1_img,options,animateFirstListener);
					imageLoader.displayImage(haocha_o_2.getString("goods_pic_url"),haocha_2_img,options,animateFirstListener);
					imageLoader.displayImage(haocha_o_3.getString("goods_pic_url"),haocha_3_img,options,animateFirstListener);
					
					haocha_1_price.setText("￥" + haocha_o_1.getString("goods_promotion_price"));
					haocha_2_price.setText("￥" + haocha_o_2.getString("goods_promotion_price"));
					haocha_3_price.setText("￥" + haocha_o_3.getString("goods_promotion_price"));
					
					haocha_1_title.setText(haocha_o_1.getString("goods_title"));
					haocha_2_title.setText(haocha_o_2.getString("goods_title"));
					haocha_3_title.setText(haocha_o_3.getString("goods_title"));
					
					haocha_1.setTag(haocha_o_1.getString("goods_id"));
					haocha_2.setTag(haocha_o_2.getString("goods_id"));
					haocha_3.setTag(haocha_o_3.getString("goods_id"));
					
					// Only the first shop in shop_list is shown.
					JSONArray haodian = result.getJSONArray("shop_list");
					JSONObject haodian_o_1 = haodian.getJSONObject(0);
					
					imageLoader.displayImage(haodian_o_1.getString("shop_pic_path"),haodian_shop_img,options,animateFirstListener);
					
					String shop_name = haodian_o_1.getString("shop_title");
					
					haodian_shop_title.setText(shop_name);
					haodian_shop_content.setText(haodian_o_1.getString("shop_desc"));
					
					// The plain tag carries shop_id and a tag keyed by R.id.home_haodian_title
					// carries the name; onClick passes both to ShopProList.
					haodian_shop.setTag(haodian_o_1.getString("shop_id"));
					haodian_shop.setTag(R.id.home_haodian_title, shop_name);
					
					// goods_shop needs at least three entries; it fills the three haodian_tuijian
					// items, which open ProInfo like the other goods items.
					JSONArray haodian_goods = result.getJSONArray("goods_shop");
					JSONObject haodian_goods_o_1 = haodian_goods.getJSONObject(0);
					JSONObject haodian_goods_o_2 = haodian_goods.getJSONObject(1);
					JSONObject haodian_goods_o_3 = haodian_goods.getJSONObject(2);
					
					imageLoader.displayImage(haodian_goods_o_1.getString("goods_pic_url"),haodian_tuijian_1_img,options,animateFirstListener);
					imageLoader.displayImage(haodian_goods_o_2.getString("goods_pic_url"),haodian_tuijian_2_img,options,animateFirstListener);
					imageLoader.displayImage(haodian_goods_o_3.getString("goods_pic_url"),haodian_tuijian_3_img,options,animateFirstListener);
					
					haodian_tuijian_1_price.setText("￥" + haodian_goods_o_1.getString("goods_promotion_price"));
					haodian_tuijian_2_price.setText("￥" + haodian_goods_o_2.getString("goods_promotion_price"));
					haodian_tuijian_3_price.setText("￥" + haodian_goods_o_3.getString("goods_promotion_price"));
					
					haodian_tuijian_1_title.setText(haodian_goods_o_1.getString("goods_title"));
					haodian_tuijian_2_title.setText(haodian_goods_o_2.getString("goods_title"));
					haodian_tuijian_3_title.setText(haodian_goods_o_3.getString("goods_title"));
					
					haodian_tuijian_1.setTag(haodian_goods_o_1.getString("goods_id"));
					haodian_tuijian_2.setTag(haodian_goods_o_2.getString("goods_id"));
					haodian_tuijian_3.setTag(haodian_goods_o_3.getString("goods_id"));
				} catch (JSONException e) {
					// The error is only printed, and the screen is still revealed below with
					// whatever was filled before the throw.
					e.printStackTrace();
				}
				// Runs after both full and partial parses, so the loading view is hidden once a
				// non-null response has been handled.
				proinfo_loading.setVisibility(View.GONE);
				home_csv.setVisibility(View.VISIBLE);

			}
		}
	}
}
