/*
 * Shows one product's detail screen. onCreate reads the goods_id extra and the stored m_id, binds
 * the views in initView, and then starts LoadProInfo, which fetches the product JSON off the UI
 * thread and fills in the image, title, price, shop, description images and up to four recent
 * comments before showing the content and bottom bar. onClick then sends taps to the buy or shop
 * page (using URLs stored as view tags while loading), the comment writer or login screen, the
 * full comment list, sharing, or the favourite toggle. The favourite toggle calls the network on a
 * plain thread and hands the answer to favDone, which posts to handler so that fav_flag and the
 * icon change only on the UI thread.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.common.CustomOnekeyShare;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProInfo extends Activity implements View.OnClickListener{
	private ImageView goods_img;//商品图片
	private TextView goods_title;//商品标题
	private TextView goods_privilege_price;//商品价格
	private ImageView shop_img;//店铺图片
	private TextView shop_nick;//店铺昵称
	private LinearLayout goods_content_img;//商品介绍
	private LinearLayout goods_pl;//最新评论
	private TextView proinfo_pl_no_msg;//最新评论无评论
	private ImageButton proinfo_buy;//购买
	private ImageButton proinfo_sc;//收藏
	private ImageButton proinfo_share;//分享
	private RelativeLayout proinfo_pl_more_bt;//评论更多
	private TextView proinfo_pl;//写评论
	private View loading;//加载
	private RelativeLayout proinfo_shop;//到指定店铺的布局
	private LinearLayout proinfo_bt_bar;//底部操作栏
	private View proinfo_sv;//整个内容布局
	/**
	 * Set only after a successful load and reused as the share image, so it is null until then.
	 */
	private String goods_pic_url;//商品图片URL
	/**
	 * Static, rebuilt on every onCreate; load_img_false is shown while loading, for an empty URI
	 * and on failure.
	 */
	private static DisplayImageOptions options;
	/**
	 * Options for comment avatars, using pic_n as the placeholder in the same three cases.
	 */
	private static DisplayImageOptions options_pl;
	/**
	 * Filled from goods_title after loading and used as the share title and text.
	 */
	private String title;
	private String goods_id;//商品ID
	private SharedPreferences ihecha;
	/**
	 * True when the product is already in the user's favourites; it picks delete or add in onClick
	 * and is changed only by favDone after a call that returned a result.
	 */
	private boolean fav_flag = false;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * An empty string means no logged-in user; it is read once in onCreate, so a login made
	 * elsewhere is not seen here until the activity is created again.
	 */
	private String m_id = "";
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proinfo);
		// Both option sets must exist before LoadProInfo runs, because onPostExecute uses them for
		// every image.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.load_img_false)
		.showImageForEmptyUri(R.drawable.load_img_false)
		.showImageOnFail(R.drawable.load_img_false)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		options_pl = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_n)
				.showImageForEmptyUri(R.drawable.pic_n)
				.showImageOnFail(R.drawable.pic_n)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		ihecha = getSharedPreferences("com.valbevik.ihecha", MODE_PRIVATE);
		m_id = ihecha.getString("m_id", "");
		ShareSDK.initSDK(this);
		goods_id = this.getIntent().getStringExtra("goods_id");
		// initView must run before the task starts, since onPostExecute writes into the views it
		// looks up.
		initView();
		new LoadProInfo().execute();
	}
	
	/**
	 * Inner class, so it reads goods_id and m_id from the activity and updates its views in
	 * onPostExecute on the UI thread.
	 */
	class LoadProInfo extends AsyncTask<Void, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {
			// The product id is appended to the base URL, followed by the user id; for goods_id
			// "12" and m_id "7" the request ends in "12&userid=7", and with no login the userid
			// value is empty.
			return ApiClient.getJSONObject(URLs.GOODS_VIEW_URL+goods_id+"&userid="+m_id);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result hides the spinner but leaves the content and bottom bar hidden, so the
			// screen stays blank apart from the toast.
			if(result == null){
				loading.setVisibility(View.GONE);
				Toast.makeText(ProInfo.this,R.string.no_connective , Toast.LENGTH_SHORT).show();
			}else{
				try {
					// A missing required key throws JSONException and jumps to the catch, where
					// the content is left hidden.
					JSONObject goods = result.getJSONObject("goods");
					goods_pic_url = goods.getString("goods_pic_url");
					imageLoader.displayImage(goods_pic_url, goods_img, options, animateFirstListener);
					title = goods.getString("goods_title");
					goods_title.setText(title);//收藏、分享使用的字符串
					goods_privilege_price.setText("￥"+goods.getString("goods_promotion_price"));//商品价格显示
					// The shop URL is kept as the layout's tag, and onClick reads it back to open
					// BuyPro.
					proinfo_shop.setTag(goods.getString("goods_shopurl"));//链接购买时使用
					imageLoader.displayImage(goods.getString("goods_shop_pic"), shop_img, options, animateFirstListener);
					shop_nick.setText(goods.getString("goods_nick"));//店铺昵称
					proinfo_buy.setTag(goods.getString("goods_goodurl"));//购买使用的商品直链给按钮设置tag
					// One layout-params object is shared by every description image and comment
					// row: full width, height wrapped to content.
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// isNull is true for a missing key or a JSON null, and in both cases no
					// description images are added.
					if(!goods.isNull("goods_item_img")){//商品图片列表不为空,循环展示所有图片
						JSONArray ja = goods.getJSONArray("goods_item_img");
						for(int i=0;i<ja.length();i++){
							ImageView iv = new ImageView(ProInfo.this);
							// FIT_CENTER together with adjustViewBounds lets each full-width image
							// take a height that keeps its aspect ratio.
							iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
							iv.setAdjustViewBounds(true);
							imageLoader.displayImage(ja.getString(i), iv, options, animateFirstListener);
							goods_content_img.addView(iv,lp);
						}
					}
					if(!result.isNull("msg")){
						JSONArray msg = result.getJSONArray("msg");
						// With more than four comments only the first four are shown, plus a
						// "more" button tagged with goods_id. For example, 6 comments give 4 rows
						// and the button, while exactly 4 take the else branch and show all 4 rows
						// with no button.
						if(msg.length()>4){
							for(int j = 0;j<4;j++){
								View v_pl = LayoutInflater.from(ProInfo.this).inflate(R.layout.list_item_pl, null);
								ImageView pl_img = (ImageView) v_pl.findViewById(R.id.pl_img);
								TextView pl_name = (TextView) v_pl.findViewById(R.id.pl_name);
								TextView pl_time = (TextView) v_pl.findViewById(R.id.pl_time);
								TextView pl_content = (TextView) v_pl.findViewById(R.id.pl_content);
								JSONObject o = msg.getJSONObject(j);
								imageLoader.displayImage(o.getString("msg_pic_url"), pl_img, options_pl, animateFirstListener);
								pl_name.setText(o.getString("msg_username"));
								pl_time.setText(o.getString("msg_addtime"));
								pl_content.setText(o.getString("msg_info"));
								goods_pl.addView(v_pl, lp);
							}
							proinfo_pl_more_bt.setTag(goods_id);
							proinfo_pl_no_msg.setVisibility(View.GONE);
							proinfo_pl_more_bt.setVisibility(View.VISIBLE);
						}else{
							for(int j = 0;j<msg.length();j++){
								View v_pl = LayoutInflater.from(ProInfo.this).inflate(R.layout.list_item_pl, null);
								ImageView pl_img = (ImageView) v_pl.findViewById(R.id.pl_img);
								TextView pl_name = (TextView) v_pl.findViewById(R.id.pl_name);
								TextView pl_time = (TextView) v_pl.findViewById(R.id.pl_time);
								TextView pl_content = (TextView) v_pl.findViewById(R.id.pl_content);
								JSONObject o = msg.getJSONObject(j);
								imageLoader.displayImage(o.getString("msg_pic_url"), pl_img);
								pl_name.setText(o.getString("msg_username"));
								pl_time.setText(o.getString("msg_addtime"));
								pl_content.setText(o.getString("msg_info"));
								goods_pl.addView(v_pl, lp);
							}
							proinfo_pl_more_bt.setVisibility(View.GONE);
							proinfo_pl_no_msg.setVisibility(View.GONE);
						}
					}else{
						proinfo_pl_more_bt.setVisibility(View.GONE);
						proinfo_pl_no_msg.setVisibility(View.VISIBLE);
					}
					// Only the key's presence counts; its value is never read.
					fav_flag = goods.has("goods_favorite_ok");
					if(fav_flag){
						proinfo_sc.setImageResource(R.drawable.icon_xihuan1_p);
					}else{
						proinfo_sc.setImageResource(R.drawable.icon_xihuan1_n);
					}
					// The spinner is swapped for the content and the action bar only on full
					// success.
					loading.setVisibility(View.GONE);
					proinfo_sv.setVisibility(View.VISIBLE);
					proinfo_bt_bar.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
					loading.setVisibility(View.GONE);
					Toast.makeText(ProInfo.this,R.string.no_connective , Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Paired with onPause so the analytics library can track the time spent on this screen.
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
	 * Looks up the inflated views, so it must run after setContentView. It registers this activity
	 * as the click listener for six views: shop, write-comment, buy, favourite, share and
	 * more-comments.
	 */
	private void initView(){
		loading = findViewById(R.id.proinfo_loading);
		loading.setVisibility(View.VISIBLE);//加载动画
		proinfo_sv = findViewById(R.id.proinfo_sv);//内容布局
		goods_img = (ImageView) findViewById(R.id.proinfo_jianjie_img);//商品图片
		goods_title = (TextView) findViewById(R.id.proinfo_jianjie_title);//商品标题
		goods_privilege_price = (TextView) findViewById(R.id.proinfo_jianjie_price);//商品价格
		proinfo_shop = (RelativeLayout) findViewById(R.id.proinfo_shop);//指定店铺布局
		proinfo_shop.setOnClickListener(this);
		shop_img = (ImageView) findViewById(R.id.shop_img);//店铺图片
		shop_nick = (TextView) findViewById(R.id.proinfo_shop_nick);//店铺昵称
		proinfo_pl = (TextView) findViewById(R.id.proinfo_pl);//写评论
		proinfo_pl.setOnClickListener(this);
		goods_pl = (LinearLayout) findViewById(R.id.proinfo_pl_content);//最新评论视图
		goods_content_img = (LinearLayout) findViewById(R.id.proinfo_goods_img_content);//商品描述
		proinfo_bt_bar = (LinearLayout) findViewById(R.id.proinfo_bt_bar);//底部操作栏
		proinfo_pl_more_bt = (RelativeLayout) findViewById(R.id.proinfo_pl_more_bt);//查看更多评价
		proinfo_pl_no_msg = (TextView) findViewById(R.id.proinfo_pl_no_msg);//暂无评论
		proinfo_buy = (ImageButton) findViewById(R.id.proinfo_buy);//购买
		proinfo_sc = (ImageButton) findViewById(R.id.proinfo_sc);//收藏
		proinfo_share = (ImageButton) findViewById(R.id.proinfo_share);//分享
		proinfo_buy.setOnClickListener(this);
		proinfo_sc.setOnClickListener(this);
		proinfo_share.setOnClickListener(this);
		proinfo_pl_more_bt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.proinfo_pl:
			// The login check uses the stored nickname read at click time. The favourite button
			// instead uses the m_id cached in onCreate.
			if(ihecha.getString("nickname", "").equals("")){
				Toast.makeText(ProInfo.this, R.string.allcomment_login_first, Toast.LENGTH_SHORT).show();
				// After 2000 ms the login page (Mine, with mine=1) opens, which leaves the toast
				// on screen first.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent_f = new Intent(ProInfo.this,Mine.class);
						intent_f.putExtra("mine", 1);
						ProInfo.this.startActivity(intent_f);
						overridePendingTransition(0, 0);
					}
				}, 2000);
			}else{
				// Passes the stored user fields along with goods_id so WriteComment can post as
				// this user.
				Intent wc = new Intent(this,WriteComment.class);
				wc.putExtra("m_id", ihecha.getString("m_id", ""));
				wc.putExtra("nickname", ihecha.getString("nickname", ""));
				wc.putExtra("url", ihecha.getString("url", ""));
				wc.putExtra("goods_id", goods_id);
				startActivity(wc);
			}
			break;
		case R.id.proinfo_buy: //点击购买按钮或商家信息条启动购买页面
			Intent intent = new Intent(this,BuyPro.class);
			// The tag holds the product URL set in onPostExecute; before loading finishes it is
			// null.
			intent.putExtra("url", (String)v.getTag());
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;
		case R.id.proinfo_shop:
			Intent intent1 = new Intent(this,BuyPro.class);
			intent1.putExtra("url", (String)v.getTag());
			startActivity(intent1);
			overridePendingTransition(0, 0);
			break;
		case R.id.proinfo_sc:
			// An empty cached m_id counts as logged out and leads to the same delayed jump to the
			// login page as the comment button.
			if(m_id.equals("")){
				Toast.makeText(this, R.string.allcomment_login_first, Toast.LENGTH_SHORT).show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent_s = new Intent(ProInfo.this,Mine.class);
						intent_s.putExtra("mine", 1);
						ProInfo.this.startActivity(intent_s);
						overridePendingTransition(0, 0);
					}
				}, 2000);
			}else{
				// The network calls run on a new thread each tap; favDone brings the result back
				// to the UI thread.
				if(fav_flag){
					new Thread(new Runnable() {
						@Override
						public void run() {
							favDone(ApiClient.favoriteDelete("goods",m_id, goods_id), false);
						}
					}).start();
				}else{
					new Thread(new Runnable() {
						@Override
						public void run() {
							favDone(ApiClient.favoriteAdd("goods", m_id, goods_id), true);
							// Awards points for favouriting; it runs after favDone has been
							// posted, whatever the add call returned.
							ApiClient.integralAdd(URLs.INTEGRAL_FAV, m_id);
						}
					}).start();
				}
			}
			break;
		case R.id.proinfo_share:
			// CustomOnekeyShare gets the share points type and the user id. title and
			// goods_pic_url are null if the product has not loaded yet.
			final OnekeyShare oks =new CustomOnekeyShare(URLs.INTEGRAL_SHARE,m_id);
			oks.setNotification(R.drawable.ic_launcher, getResources().getString(R.string.app_name));
			oks.setTitle(title);
			oks.setTitleUrl("http://www.teashop.example/skip.php?goods_id="+goods_id);
			oks.setText(title+" http://www.teashop.example/skip.php?goods_id="+goods_id);
			oks.setImageUrl(goods_pic_url);
			oks.setUrl("http://www.teashop.example/skip.php?goods_id="+goods_id);
			oks.setSite(getResources().getString(R.string.app_name));
			oks.setSiteUrl("http://www.teashop.example");
			oks.setSilent(false);
			oks.show(this);
			break;
		case R.id.proinfo_pl_more_bt:
			Intent intent_v = new Intent(this, AllComment.class);
			// The tag set in onPostExecute is goods_id, and it is passed to AllComment under the
			// key "msg".
			intent_v.putExtra("msg", (String) v.getTag());
			startActivity(intent_v);
			overridePendingTransition(0, 0);
			break;
		}
	}

	/** Shows a favourite call's answer on the UI thread; a failed call leaves the mark as it was. */
	private void favDone(final JSONObject result, final boolean added) {
		// Callers run on worker threads, so posting to handler moves the view and flag updates
		// onto the UI thread. For example, a successful add (added=true) sets the filled icon,
		// shows fav_fav and sets fav_flag to true.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(result == null){
					Toast.makeText(ProInfo.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
					return;
				}
				proinfo_sc.setImageResource(added ? R.drawable.icon_xihuan1_p : R.drawable.icon_xihuan1_n);
				Toast.makeText(ProInfo.this, added ? R.string.fav_fav : R.string.del_fav, Toast.LENGTH_SHORT).show();
				fav_flag = added;
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Turns off the exit animation, matching the zero-animation transitions used when opening
		// screens from here.
		overridePendingTransition(0, 0);
	}
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading with a bitmap.
	 * Later loads of the same URI appear at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and never cleared, so it lasts for the whole process and grows by one entry for
		 * each distinct URI loaded.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;

				boolean firstDisplay = !displayedImages.contains(imageUri);

				if (firstDisplay) {

					FadeInBitmapDisplayer.animate(imageView, 500);

					displayedImages.add(imageUri);

				}

			}

		}

	}
	/**
	 * Created with the activity on the main thread, so both handleMessage and the posted runnables
	 * run on the UI thread. A message with what 0 shows the comment-failed toast, what 1 the
	 * comment-success toast, and other values do nothing.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				Toast.makeText(ProInfo.this, R.string.allcomment_pl_f, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ProInfo.this, R.string.allcomment_pl_s, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
}
