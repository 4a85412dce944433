/*
 * Shows all comments for one item and lets a logged-in user post a new one. onCreate reads the
 * item id from the "msg" extra, wires the views, then starts LoadMsg. LoadMsg fetches the goods
 * view JSON off the main thread and inflates one row per entry of its "msg" array into a
 * LinearLayout. Posting runs ApiClient.addGoodsMSG on a plain thread and reports back through the
 * Handler: what=1 means success and 0 means failure, and handleMessage turns these into toasts.
 * The user counts as logged in only when a non-empty "nickname" is stored in the shared
 * preferences.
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
import android.widget.Button;
import android.widget.EditText;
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
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看所有评论，以及发表新的评论
 */
public class AllComment extends Activity implements View.OnClickListener,Handler.Callback {

	/**
	 * Item id from the "msg" intent extra. It is used both to load the comments and as the target
	 * of a posted comment.
	 */
	private String id;
	private LinearLayout allcomment_lv;
	private EditText proinfo_pl_nr;
	private Button proinfo_pl_bt;
	private SharedPreferences ihecha;
	private Handler handler;
	/**
	 * These fields are static, so they are shared by every instance; each onCreate rebuilds both
	 * option sets.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();	
	private static DisplayImageOptions options;
	private static DisplayImageOptions options_pl;
	/**
	 * Its set of shown URIs is static as well, so each image fades in only the first time its URI
	 * is shown in this process.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allcomment);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_n)
		.showImageForEmptyUri(R.drawable.pic_n)
		.showImageOnFail(R.drawable.pic_n).cacheInMemory(true)
		.cacheOnDisc(true)
		 .displayer(new SimpleBitmapDisplayer())
		.build();
		
		
		options_pl = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_n)
		.showImageForEmptyUri(R.drawable.pic_n)
		.showImageOnFail(R.drawable.pic_n).cacheInMemory(true)
		.cacheOnDisc(true)
		 .displayer(new SimpleBitmapDisplayer())
		.build();
		
		ihecha = getSharedPreferences("com.valbevik.ihecha",
				Activity.MODE_PRIVATE);
		// Created on the main thread, so messages sent from the posting thread are handled on the
		// UI thread in handleMessage.
		handler = new Handler(this);
		
		id = this.getIntent().getStringExtra("msg");
		
		initview();
		
		new LoadMsg().execute(id);
	}

	
	private void initview(){
		allcomment_lv = (LinearLayout) findViewById(R.id.allcomment_lv);
		proinfo_pl_nr = (EditText) findViewById(R.id.proinfo_pl_nr);
		proinfo_pl_bt = (Button) findViewById(R.id.proinfo_pl_bt);
		proinfo_pl_bt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.proinfo_pl_bt:// 评论
			// A missing nickname defaults to "", so a user who never logged in takes this branch.
			// After 2000 ms it opens Mine with extra mine=1.
			if (ihecha.getString("nickname", "").equals("")) {
				Toast.makeText(this, R.string.allcomment_login_first, Toast.LENGTH_SHORT).show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent_f = new Intent(AllComment.this,Mine.class);
						intent_f.putExtra("mine", 1);
						startActivity(intent_f);
						overridePendingTransition(0, 0);
					}
				}, 2000);
			} else {
				final String msg_username = ihecha.getString("nickname", "");
				final String msg_userid = ihecha.getString("m_id", "");
				final String msg_pic_url = ihecha.getString("url", "");
				// The text is trimmed, so input made only of whitespace counts as empty and is
				// rejected below.
				final String content = proinfo_pl_nr.getEditableText().toString()
						.trim();
				if (content.length() == 0) {
					Toast.makeText(this, R.string.no_comment, Toast.LENGTH_SHORT)
							.show();
				} else {
					// A message is sent only when the response has an "ok" key: ok > 0 sends 1 and
					// anything else sends 0. With no "ok" key, or if getInt throws, nothing is
					// sent and the user gets no feedback.
					new Thread(new Runnable() {
								@Override
								public void run() {
									JSONObject object = ApiClient.addGoodsMSG(
											msg_userid, msg_username,
											msg_pic_url, id, content);
									if (object.has("ok")) {
										try {
											int ok = object.getInt("ok");
											if (ok > 0) {
												handler.sendEmptyMessage(1);
											} else {
												handler.sendEmptyMessage(0);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
				}
			}
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Toast.makeText(this, R.string.allcomment_pl_s, Toast.LENGTH_SHORT).show();
			// On success only the input is cleared; the comment list on screen is not reloaded.
			proinfo_pl_nr.setText("");
			break;
		case 0:
			Toast.makeText(this, R.string.allcomment_pl_f, Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which does nothing for a
		// plain Handler.
		return false;
	}
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This list is never trimmed, so it grows by one entry for each distinct URI shown.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first completed load of a URI fades in over 500 ms. Later loads of the same
				// URI, for example from the memory cache, appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	class LoadMsg extends AsyncTask<String, Void, JSONArray> {
		
		@Override
		protected JSONArray doInBackground(String... params) {
			// The id is appended directly to GOODS_VIEW_URL. A null response and a missing "msg"
			// array both end as null, which onPostExecute shows as a no-connection toast.
			JSONObject object = ApiClient.getJSONObject(URLs.GOODS_VIEW_URL+params[0]);
			System.out.println("goods_view.php?goods_id="+params[0]);
			JSONArray arr = null;
			if (object == null) {
				arr = null;
			}else{
				try {
					arr = object.getJSONArray("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return arr;
		}
		
		@Override
		protected void onPostExecute(JSONArray arr) {
			super.onPostExecute(arr);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			if (arr == null) {
				Toast.makeText(AllComment.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
			}else{
				// Every entry needs msg_pic_url, msg_username, msg_addtime and msg_info. If any of
				// them is missing, the getters throw before addView, so that row is skipped. Rows
				// are appended in array order.
				for (int j = 0; j < arr.length(); j++) {
					View v_pl = LayoutInflater.from(AllComment.this).inflate(
							R.layout.list_item_pl, null);
					ImageView pl_img = (ImageView) v_pl.findViewById(R.id.pl_img);
					TextView pl_name = (TextView) v_pl.findViewById(R.id.pl_name);
					TextView pl_time = (TextView) v_pl.findViewById(R.id.pl_time);
					TextView pl_content = (TextView) v_pl.findViewById(R.id.pl_content);
					try {
						JSONObject o = arr.getJSONObject(j);
						imageLoader.displayImage(o.getString("msg_pic_url"), pl_img, options_pl,
								animateFirstListener);
						pl_name.setText(o.getString("msg_username"));
						pl_time.setText(o.getString("msg_addtime"));
						pl_content.setText(o.getString("msg_info"));
						allcomment_lv.addView(v_pl, lp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}					
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics session tracking; onPause ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
