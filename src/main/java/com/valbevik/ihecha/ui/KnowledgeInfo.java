/*
 * Shows one article. onCreate reads the article id from the intent and the user id from shared
 * preferences, then LoadKnowledgeInfo fetches the article's "view" object, fills the title, HTML
 * body and favourite mark, and reveals the content and bottom bar. The bar shares the article,
 * toggles a popup for choosing a paper background, and adds or removes the favourite on worker
 * threads whose answers are posted back through handler. The chosen background drawable and its
 * radio index persist in the same preferences and are applied on the next open. An empty user id
 * blocks favourites and opens the Mine screen after a toast.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.common.CustomOnekeyShare;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeInfo extends Activity implements View.OnClickListener {


	/**
	 * Article id from the intent; used in the load URL, the favourite calls and the share links.
	 */
	private String arc_id;
	/**
	 * Empty string when no user id is stored, which the favourite button treats as not logged in.
	 */
	private String m_id;
	/**
	 * This field and the next three are written by the background load and read by share; they
	 * stay null until it succeeds.
	 */
	private String arc_title;
	private String arc_img;
	private String arc_content;
	private String arc_info;
	private RelativeLayout bg;
	private WebView content;
	
	/**
	 * Tracks whether the background popup is open, kept in step with setBG's icon (s when open, n
	 * when closed).
	 */
	private boolean flag = false;
	/**
	 * Chooses delete or add on the next favourite tap; set from the load result and from each
	 * successful favourite call.
	 */
	private boolean fav_flag = false;
	private ImageButton fav;
	private ImageButton setBG;
	private ImageButton share;
	private View loading;
	private View knowledgeinfo_sv;
	private View knoeledgeinfo_bt_bar;
	private SharedPreferences sp;
	private PopupWindow pop = null;
	private TextView title;
	
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * worker threads run on the UI thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledgeinfo);
		
		sp = getSharedPreferences("com.valbevik.ihecha", MODE_PRIVATE);
		
		// The share SDK is initialised here, before any share panel can be shown.
		ShareSDK.initSDK(this);
		initView();
		arc_id = getIntent().getStringExtra("arc_id");
		m_id = sp.getString("m_id", "");
		// The ids arrive in doInBackground as params[0] and params[1].
		new LoadKnowledgeInfo().execute(arc_id, m_id);
	}

	private void initView(){
		loading = findViewById(R.id.proinfo_loading);
		bg = (RelativeLayout) findViewById(R.id.knowledgeinfo_bg);
		// The stored value is a drawable resource id written by the radio listener; shouxiezhi_bg
		// is used when none is saved.
		bg.setBackgroundResource(sp.getInt("knowledgeinfo_bg", R.drawable.shouxiezhi_bg));
		knowledgeinfo_sv = findViewById(R.id.knowledgeinfo_sv);
		knoeledgeinfo_bt_bar = findViewById(R.id.knoeledgeinfo_bt_bar);
		title  = (TextView) findViewById(R.id.knowledgeinfo_title);
		content = (WebView) findViewById(R.id.konwledgeinfo_content);
		content.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// The body gets the same paper drawable as the frame so the two match.
		content.setBackgroundResource(sp.getInt("knowledgeinfo_bg", R.drawable.shouxiezhi_bg));
		WebSettings webSetting = content.getSettings();
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setDefaultFontSize(18);
		webSetting.setDefaultTextEncodingName("UTF-8");
		fav = (ImageButton) findViewById(R.id.knoeledgeinfo_sc);
		fav.setOnClickListener(this);
		setBG = (ImageButton) findViewById(R.id.knoeledgeinfo_bg);
		setBG.setOnClickListener(this);
		share = (ImageButton) findViewById(R.id.knoeledgeinfo_share);
		share.setOnClickListener(this);
		
		final View contentView = LayoutInflater.from(this).inflate(R.layout.knowledgeinfo_bg, null); 
		final RadioGroup rg_bg = (RadioGroup) contentView.findViewById(R.id.choose_bg);
		final RadioGroup rg_tab = (RadioGroup) contentView.findViewById(R.id.choose_tab);
		// One stored index selects the checked button in both groups, so each group needs at least
		// four children in the same order; the listener writes only 0 to 3.
		RadioButton rb = (RadioButton) rg_bg.getChildAt(sp.getInt("knowledgeinfo_check_num", 0));
		RadioButton rb_tb = (RadioButton) rg_tab.getChildAt(sp.getInt("knowledgeinfo_check_num", 0));
		rb.setChecked(true);
		rb_tb.setChecked(true);
		
		rg_bg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SharedPreferences.Editor e = sp.edit();
				// Each case paints both views, saves the drawable id and index, and checks the
				// button at that index in rg_tab so both groups agree on the next open. Example:
				// kazhi saves index 2 and checks tab child 2.
				switch(checkedId){
				case R.id.knowledgeinfo_bg_shouxiezhi:
					bg.setBackgroundResource(R.drawable.moren_bg);
					content.setBackgroundResource(R.drawable.moren_bg);
					e.putInt("knowledgeinfo_bg", R.drawable.moren_bg);
					e.putInt("knowledgeinfo_check_num", 3);
					RadioButton r0 = (RadioButton) rg_tab.getChildAt(3);
					r0.setChecked(true);
					break;
				case R.id.knowledgeinfo_bg_moren:		
					bg.setBackgroundResource(R.drawable.shouxiezhi_bg);
					content.setBackgroundResource(R.drawable.shouxiezhi_bg);
					e.putInt("knowledgeinfo_bg", R.drawable.shouxiezhi_bg);
					e.putInt("knowledgeinfo_check_num", 0);
					RadioButton r3 = (RadioButton) rg_tab.getChildAt(0);
					r3.setChecked(true);
					break;
				case R.id.knowledgeinfo_bg_niupizhi:
					bg.setBackgroundResource(R.drawable.niupizhi_bg);
					content.setBackgroundResource(R.drawable.niupizhi_bg);
					e.putInt("knowledgeinfo_bg", R.drawable.niupizhi_bg);
					e.putInt("knowledgeinfo_check_num", 1);
					RadioButton r1 = (RadioButton) rg_tab.getChildAt(1);
					r1.setChecked(true);
					break;
				case R.id.knowledgeinfo_bg_kazhi:
					bg.setBackgroundResource(R.drawable.kazhi_bg);
					content.setBackgroundResource(R.drawable.kazhi_bg);
					e.putInt("knowledgeinfo_bg", R.drawable.kazhi_bg);
					e.putInt("knowledgeinfo_check_num", 2);
					RadioButton r2 = (RadioButton) rg_tab.getChildAt(2);
					r2.setChecked(true);
					break;
				}
				// An unmatched id commits an empty edit and changes nothing.
				e.commit();
			}
		});
		pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pop.setTouchable(true);
		// A zero colour drawable gives the popup a transparent background.
		pop.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// While the popup is open, a touch only closes it and is not passed on to any view.
    	boolean res = false;
    	if(pop != null && pop.isShowing()){
    		pop.dismiss();
    		flag = false;
    		setBG.setImageResource(R.drawable.icon_change_n);
    	}else{
    		res = super.dispatchTouchEvent(ev);
    	}
        return res;  
    }  
    
    @Override  
    public void onBackPressed() {  
        super.onBackPressed();  
        // The popup state is reset after the default back handling so flag and icon match a closed
        // popup.
        if(pop != null && pop.isShowing()){
        	pop.dismiss();
        	flag = false;
        	setBG.setImageResource(R.drawable.icon_change_n);
    	}
    }  
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.knoeledgeinfo_share:
			// The custom share takes the integral share URL and user id in addition to the fields
			// set below.
			OnekeyShare oks = new CustomOnekeyShare(URLs.INTEGRAL_SHARE, m_id);
			// 定义分享的标题和内容  
			oks.setNotification(R.drawable.ic_launcher, arc_title);
			oks.setTitle(arc_title);
			oks.setTitleUrl("http://www.shop.example/skip.php?arc_id="+arc_id);
			// Share text is the bracketed title, the arc_info excerpt, an ellipsis and the article
			// link built from arc_id.
			oks.setText("["+arc_title+"] "+arc_info+"...\nhttp://www.shop.example/skip.php?arc_id="+arc_id);
			oks.setImageUrl(arc_img);
			oks.setUrl("http://www.shop.example/skip.php?arc_id="+arc_id);
			oks.setSite("Sample Shop");
			oks.setSiteUrl("http://www.shop.example");
			oks.setSilent(false);
			// 启动分享GUI  
			oks.show(KnowledgeInfo.this);
			break;
		case R.id.knoeledgeinfo_bg:
			if(flag){
		    	if(pop != null && pop.isShowing()){ 
		    		pop.dismiss(); 
		    	}
		    	setBG.setImageResource(R.drawable.icon_change_n);
		    	flag=false;
			}else{
		    	if(pop!= null){
			    	// The popup sits at the bottom of the window, shifted right by setBG's left
			    	// edge minus half its width and raised by its height.
			    	pop.showAtLocation(knoeledgeinfo_bt_bar, Gravity.BOTTOM, setBG.getLeft()-setBG.getWidth()/2, setBG.getHeight()); 
		    	}
		    	setBG.setImageResource(R.drawable.icon_change_s);
		    	flag=true;
			}
			break;
		case R.id.knoeledgeinfo_sc://收藏   
			// Empty m_id means no user id was stored.
			if(!m_id.equals("")){
				if(fav_flag){
					// Network calls run on plain threads; favDone moves the result back to the UI
					// thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							favDone(ApiClient.favoriteDelete("article", m_id, arc_id), false);
						}
					}).start();
				}else{
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							favDone(ApiClient.favoriteAdd("article", m_id, arc_id), true);
							// The integral call runs after favDone is queued, whatever the
							// favourite result was.
							ApiClient.integralAdd(URLs.INTEGRAL_FAV, m_id);  //收藏文章，积分+3
						}
					}).start();
				}
			}else{
				Toast.makeText(this, R.string.allcomment_login_first, Toast.LENGTH_SHORT).show();
				// The two-second delay lets the toast be read before Mine opens with extra mine
				// set to 1.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent_s = new Intent(KnowledgeInfo.this, Mine.class);
						intent_s.putExtra("mine", 1);
						startActivity(intent_s);   
						KnowledgeInfo.this.overridePendingTransition(0, 0);
					}
				}, 2000);
			}
			break;
		}
	}
	
	/** Shows a favourite call's answer on the UI thread; a failed call leaves the mark as it was. */
	private void favDone(final JSONObject result, final boolean added) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(result == null){
					Toast.makeText(KnowledgeInfo.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
					return;
				}
				fav.setImageResource(added ? R.drawable.icon_xihuan1_p : R.drawable.icon_xihuan1_n);
				Toast.makeText(KnowledgeInfo.this, added ? R.string.fav_fav : R.string.del_fav, Toast.LENGTH_SHORT).show();
				fav_flag = added;
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class LoadKnowledgeInfo extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			// The id and user id are appended to the base URL, so KNOWLEDGEINFO_URL must end ready
			// to take the article id.
			JSONObject root = ApiClient.getJSONObject(URLs.KNOWLEDGEINFO_URL+params[0]+"&userid="+params[1]);
			if(root == null){
				return null;
			}
			// If "view" is missing, jo stays null and onPostExecute shows no connection; if a
			// later key is missing, jo is returned with some fields still null.
			JSONObject jo = null;
			try {
				jo = root.getJSONObject("view");
				arc_title = jo.getString("arc_title");
				arc_img = jo.getString("arc_litpic");
				arc_content = jo.getString("arc_content");
				arc_info = jo.getString("arc_info");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jo;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result == null){
				loading.setVisibility(View.GONE);
				Toast.makeText(KnowledgeInfo.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
			}else{
				title.setText(arc_title);
				content.loadData(arc_content, "text/html; charset=UTF-8", "UTF-8");
				
				// Only the key's presence marks the favourite; its value is never read.
				fav_flag = result.has("arc_favorite_ok");
				if(fav_flag){
					fav.setImageResource(R.drawable.icon_xihuan1_p);
				}else{
					fav.setImageResource(R.drawable.icon_xihuan1_n);
				}
				// Loading is hidden in both branches, but the content and bar are shown only on
				// success, so share and favourite cannot be tapped before data arrives.
				loading.setVisibility(View.GONE);
				knowledgeinfo_sv.setVisibility(View.VISIBLE);
				knoeledgeinfo_bt_bar.setVisibility(View.VISIBLE);
			}
		}
		
	}
}
