/*
 * Runs the "mine" tab. It shows either a login panel or the signed-in user's avatar, nickname and
 * points, with shortcuts to favourites, advice, app recommendations, points rules, cache clearing
 * and update checks. QQ or Weibo login fetches the user's profile, stores nickname, url, id and
 * source (2 for QQ, 3 for Weibo, -1 for none) in the preferences file, and registers the user
 * through ApiClient.login to get an m_id. It then sends message 1 to the Handler, which is the one
 * place that switches the layout; logout clears the same keys and sends message 2.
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
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.widget.LoginButton;
import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.common.AccessTokenKeeper;
import com.valbevik.ihecha.common.FooterMenuManager;
import com.valbevik.ihecha.common.UpdateManager;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine extends Activity implements View.OnClickListener ,Handler.Callback {
	/**
	 * Static, so it is replaced by each onCreate; onActivityResult, ready, the QQ listeners and
	 * logout all read this instance.
	 */
	public static Tencent mTencent;
	private View fav,integration_rule,advice,apptj,updata,clear;
	private SharedPreferences sp;
	private  TextView nickname,mine_integeral;
	private RelativeLayout mine_login;
	private LinearLayout login_sc_ll,login_choose,login_ll;
	private Handler handler;
	private  ImageView img;
	private ImageButton login;
	private Button logoutButton;
	/**
	 * Built in onCreate after initView has already queued message 1. This still works because
	 * handleMessage only runs once onCreate has returned, and it is the first code that uses these
	 * options.
	 */
	private  static DisplayImageOptions options;
	private static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Static, so the first-display memory in its list covers every instance of this screen.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Animation in,out;
	private LoginButton sinaLogin;
	 /**
	  * Handed to the Weibo LoginButton in initView; it receives the OAuth result.
	  */
	 private AuthListener mLoginListener = new AuthListener();
	    /** 注销请求监听器 */
	    private LogOutRequestListener mLogoutListener = new LogOutRequestListener();
	@Override 
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine);
		  mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		  // Must exist before initView, which sends message 1 or 2 through it.
		  handler= new Handler(this);
		  initView();
		  options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_n)
			.showImageForEmptyUri(R.drawable.pic_n)
			.showImageOnFail(R.drawable.pic_n).cacheInMemory(true)
			 .cacheOnDisc(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();
		  in=AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		  // fillAfter keeps each panel at the end position of its slide instead of snapping back.
		  in.setFillAfter(true);
		  out=AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		  out.setFillAfter(true);
		  // Chains the two slides: when the login button panel finishes sliding out, the QQ/Weibo
		  // choice panel is made visible and slides in.
		  out.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				login_choose.setVisibility(View.VISIBLE);
				login_choose.startAnimation(in);
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
				
			}
			  
		  });
		  // Marks this tab as the selected footer item; footer clicks fall to the default branch
		  // of onClick and go to FooterMenuManager.redirectTo.
		  LinearLayout home = (LinearLayout) findViewById(R.id.bottom_menu_home);
			LinearLayout goods = (LinearLayout) findViewById(R.id.bottom_menu_goods);
			LinearLayout knowledge = (LinearLayout) findViewById(R.id.bottom_menu_knowledge);
			LinearLayout subject = (LinearLayout) findViewById(R.id.bottom_menu_subject);
			LinearLayout mine = (LinearLayout) findViewById(R.id.bottom_menu_mine);
			home.setSelected(false);
			goods.setSelected(false);
			knowledge.setSelected(false);
			subject.setSelected(false);
			mine.setSelected(true);

			home.setOnClickListener(this);
			goods.setOnClickListener(this);
			knowledge.setOnClickListener(this);
			subject.setOnClickListener(this);
			mine.setOnClickListener(this);

	

	}
	
	 private void initView()
	    {
		 fav=findViewById(R.id.mine_fav);
		 fav.setOnClickListener(this);
		 integration_rule=findViewById(R.id.mine_jf);
		 integration_rule.setOnClickListener(this);
		 advice=findViewById(R.id.mine_ad);
		 advice.setOnClickListener(this);
		 updata=findViewById(R.id.mine_updata);
		 updata.setOnClickListener(this);
		 apptj=findViewById(R.id.mine_tj);
		 apptj.setOnClickListener(this);
		 clear=findViewById(R.id.mine_clear);
		 clear.setOnClickListener(this);
		 login=(ImageButton) findViewById(R.id.login);
		 login.setOnClickListener(this);
		 login_ll=(LinearLayout) findViewById(R.id.login_ll);
		 login_choose=(LinearLayout) findViewById(R.id.login_choose);
		 mine_login=(RelativeLayout) findViewById(R.id.mine_login);
		 login_sc_ll=(LinearLayout) findViewById(R.id.mine_login_success_layout);
		 img=(ImageView) findViewById(R.id.mine_m_pic_url);
		 nickname=(TextView) findViewById(R.id.mine_nickname);
		 mine_integeral=(TextView) findViewById(R.id.mine_integeral);
		 // This preferences file is the login state shared by every path in this screen.
		 sp=getSharedPreferences("com.valbevik.ihecha",MODE_PRIVATE);
		String name= sp.getString("nickname", "");
		// An empty nickname means logged out, because both logout paths write "" rather than
		// removing the key.
		if(!name.equals("")){
			new LoadIntegeral().execute();
			handler.sendEmptyMessage(1);
		}
		else{
			handler.sendEmptyMessage(2);
		}
		
		ImageButton qq=(ImageButton) findViewById(R.id.qqLogin);
		qq.setOnClickListener(this);
		// Ties the Weibo login button to an app key, a redirect URL and a scope; mLoginListener
		// gets the result.
		WeiboAuth.AuthInfo authInfo=new WeiboAuth.AuthInfo(Mine.this, "YOUR_WEIBO_APP_KEY", "http://www.app.example", "follow_app_official_microblog");
		  sinaLogin=(LoginButton) findViewById(R.id.sinaLogin);
		 sinaLogin.setWeiboAuthInfo(authInfo, mLoginListener);
		 logoutButton=(Button) findViewById(R.id.logout);
		 logoutButton.setOnClickListener(this);
		 
		
	    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
    	// Both login flows return their results through this method, so each SDK is given every
    	// result.
    	if (mTencent != null)
    	mTencent.onActivityResult(requestCode, resultCode, data);
    	if(sinaLogin!=null){
    		 sinaLogin.onActivityResult(requestCode, resultCode, data);
    	}
    }
	@Override
	public void onClick(View v){
		// Created on every click, though only the QQ login and logout branches write through it.
		SharedPreferences.Editor e=sp.edit();
		switch (v.getId()) {
		case R.id.mine_fav:{
			Intent intent = new Intent(Mine.this, Favour.class);
			startActivity(intent);
			break;}
		case R.id.mine_ad:{
			Intent intent = new Intent(Mine.this, Advice.class);
			startActivity(intent);
			break;}
		case R.id.mine_tj:{
			Intent intent = new Intent(Mine.this, AppRE.class);
			startActivity(intent);
			break;}
		case R.id.mine_jf:{
		   	Intent intent = new Intent(Mine.this, Integration.class);
			startActivity(intent);
			break;}
		case R.id.mine_clear:
			imageLoader.clearMemoryCache();
			imageLoader.clearDiscCache();
			Toast.makeText(this, "缓存清除完毕", Toast.LENGTH_SHORT).show();	
			break;
		case R.id.mine_updata:
			UpdateManager.getUpdateManager().checkAppUpdateNow(this, true);
			break;
		case R.id.login:
			
			// Only starts the slide-out; the choice panel appears from the listener set in
			// onCreate.
			login_ll.startAnimation(out);
			break;
		case R.id.qqLogin:{
			// Source is stored as 2 before login has finished; BaseApiListener writes it again
			// after the profile loads.
			e.putInt("source", 2);//2-->qq登录
			e.commit();
            // The QQ button toggles: with a valid session, a tap logs out of QQ without clearing
            // the stored profile or changing the layout.
            if (!mTencent.isSessionValid())
            {
                IUiListener listener = new BaseUiListener() {
                    @Override
                    protected void doComplete(JSONObject values)
                    {
                        // The profile request is sent only when the session is valid and an open
                        // id is present, which ready checks.
                        if (ready()) {
    						mTencent.requestAsync("user/get_simple_userinfo", null,
    								"GET", new BaseApiListener(), null);
    					}
                    }
                };
                mTencent.login(this, "get_simple_userinfo", listener);
            } else
            {
            	mTencent.logout(this);
            }
            break;}
		case R.id.logout:
			
			// The stored source picks which account to sign out. A value of -1 falls through to
			// default and does nothing.
			switch (sp.getInt("source", -1)) {
			case 2:{//qq账号
				mTencent.logout(this);//退出qq登陆
				e.putString("nickname", "");
				e.putString("url", "");
				e.putString("id", "");
				e.putString("m_id", "");
				e.putInt("source", -1);
				e.commit();
				handler.sendEmptyMessage(2);
				break;}
			// Local state and the layout are cleared before the remote Weibo logout replies; the
			// stored token is removed later, in LogOutRequestListener.
			case 3:
			{	//新浪账号
				e.putString("nickname", "");
				e.putString("url", "");
				e.putString("id","");
				e.putString("m_id", "");
				e.putInt("source", -1);
				e.commit();
		        handler.sendEmptyMessage(2);
		        LogoutAPI mLogoutAPI = new LogoutAPI(AccessTokenKeeper.readAccessToken(this));
		       mLogoutAPI.logout(mLogoutListener);
				break;}
			case -1:
				//未登录账号 不需要任何处理

			default:
				break;
			}
			
			
		
			break;	
		default:
			FooterMenuManager.redirectTo(this, v);
			break;
		}
	}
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
	
    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 shows the profile and message 2 shows the login panel, whatever path sent
        // them.
        switch (msg.what) {
            //登录成功
            case 1:
            	mine_login.setVisibility(View.GONE);
            	login_sc_ll.setVisibility(View.VISIBLE);
            	// An empty stored url shows the pic_n placeholder set through
            	// showImageForEmptyUri.
            	imageLoader.displayImage(sp.getString("url", ""), img, options, animateFirstListener);
            	nickname.setText(sp.getString("nickname", ""));
            	// Refreshes the points after every login message, so they match the m_id just
            	// stored.
            	new LoadIntegeral().execute();
            	logoutButton.setVisibility(View.VISIBLE);
                break;
           //未登录
            case 2:
            	mine_login.setVisibility(View.VISIBLE);
            	login_sc_ll.setVisibility(View.GONE);
            	logoutButton.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        // Returning false lets the Handler carry on to its own handleMessage, which does nothing
        // for a Handler built only with a callback.
        return false;
    }
    
    //判断qq返回信息的完整性
    private boolean ready() {
		// A QQ session can be valid without an open id yet, so both are required before the
		// profile is requested.
		return mTencent.isSessionValid() && mTencent.getOpenId() != null;
	}

	 private  static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			/**
			 * Synchronized and static: it lists every URI already shown in this process, so a
			 * given image fades in for 500 ms only the first time.
			 */
			static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
  /**QQ登录监听器 */
    private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			// Hands off to doComplete, which the anonymous listener in onClick overrides to
			// request the user profile.
			doComplete(response);
		}
		
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			System.out.println(e);
		}

		@Override
		public void onCancel() {
			
		}
	}
    /**QQ用户信息请求监听器 */
    private class BaseApiListener implements IRequestListener{

		@Override
		public void onComplete(JSONObject response, Object state) {
			try {
				// A missing nickname or figureurl_qq_2 throws here and skips every preference
				// write, including m_id.
				final String nickname=response.getString("nickname");
				final String url=response.getString("figureurl_qq_2");
				final String id=mTencent.getOpenId();
				 final SharedPreferences.Editor e=sp.edit();
				 e.putString("nickname", nickname);
				 e.putString("url", url);
				e.putString("id", id);
				e.putInt("source", 2);
				e.commit();
				// The join holds this callback until ApiClient.login has returned and m_id is
				// committed. Message 1 is sent only after that, so the LoadIntegeral it starts
				// reads the new m_id.
				Thread thread = new Thread(new Runnable(){

					@Override
					public void run() {
						// Source was just committed as 2, so the QQ value reaches the server.
						String value = ApiClient.login(nickname, url, id, sp.getInt("source", -1));
						e.putString("m_id", value);
						e.commit();
					}});
						thread.start();
						
						try {
							thread.join();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			// Runs even after a JSONException, so the profile layout is shown with whatever values
			// were already stored.
			doComplete(response, state);
		}
		protected void doComplete(JSONObject response, Object state) {
			handler.sendEmptyMessage(1);
		}
		/**
		 * This and the other failure callbacks do nothing, so no message is sent and the login
		 * panel stays on screen.
		 */
		@Override
		public void onIOException(IOException e, Object state) {
			
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			
		}
    }
    
    /**
     * 异步加载用户积分
     */
    class LoadIntegeral extends AsyncTask<Void, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Void... params) {
			// m_id is "" when the user has not been registered. A login points award is posted
			// first, then the total is fetched by appending userid to INTEGRAL_URL.
			String m_id=sp.getString("m_id", "");
			ApiClient.integralAdd(URLs.INTEGRAL_LOGIN, m_id);
			return ApiClient.getJSONObject(URLs.INTEGRAL_URL+"&userid="+m_id);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A null result means the request failed, and a no_connective toast is shown.
			if (result == null) {
				Toast.makeText(Mine.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
			} 
				else {
				try {
					// For example, integral_num "120" shows as 我的积分:120分; a missing key leaves the
					// previous text in place.
					mine_integeral.setText("我的积分:" + result.getString("integral_num")+"分");
				} catch (JSONException e) {
					e.printStackTrace();
				}
					}
		}
  
    }
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		// Turns off the exit transition when going back.
		overridePendingTransition(0, 0);
	}

    
    
    
    /**  微博认证授权回调类。*/   
    private class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // If the token is not valid, nothing happens and the login panel stays on screen.
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                String s_uid=values.getString("uid");
                String s_access_token=values.getString("access_token");
                // uid and access_token are passed in that order, as params[0] and params[1].
                new LoadSina_u_info().execute(new String[]{s_uid,s_access_token});
            }
        }
  
        @Override
        public void onCancel() {
           
        }
  
        @Override
        public void onWeiboException(WeiboException e) {
          
        }
    }  

    /** * 异步加载微博用户信息。 * */  
  class LoadSina_u_info extends AsyncTask<String, Void, Void> {
		

		protected Void doInBackground(String... params) {
			// Builds the Weibo user info query from the uid and access token.
			JSONObject o = ApiClient.getJSONObject(URLs.SINA_U_INFO+"uid="+params[0]+"&access_token="+params[1]);
			 
			try {
				 // Same stored keys as the QQ path, but name, avatar_large and id are read from
				 // the Weibo response, and source is 3.
				 final SharedPreferences.Editor e=sp.edit();
				 final String nickname=o.getString("name");
				 final  String url=o.getString("avatar_large");
				 final String id=o.getString("id");
				 e.putString("nickname", nickname);
				 e.putString("url", url);
				 e.putString("id", id);
				 e.putInt("source", 3);
				 e.commit();
				 // Already on a background thread. The join makes doInBackground return only after
				 // m_id is committed, so the message 1 sent from onPostExecute sees it.
				 Thread thread = new Thread(new Runnable(){

						@Override
						public void run() {
							// Source 3 is passed directly instead of being read back from
							// preferences.
							String value = ApiClient.login(nickname, url, id, 3);
							e.putString("m_id", value);
							e.commit();
						}});
							thread.start();
							
							try {
								thread.join();
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			return null;
		}
 
		/**
		 * Runs on the UI thread and sends message 1 even when parsing failed.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			handler.sendEmptyMessage(1);
		}}
    
    
    
    
    
    
    
    
    
    
    /** * 登出按钮的监听器，接收登出处理结果。（API 请求结果的监听器） */  
    private class LogOutRequestListener implements RequestListener {
        @Override  
        public void onComplete(String response) { 
            // The stored Weibo token is cleared only when the response parses to result "true"; an
            // empty response or any other value leaves it stored.
            if (!TextUtils.isEmpty(response)) { 
                try {  
                    JSONObject obj = new JSONObject(response);  
                    String value = obj.getString("result"); 
                      
                    if ("true".equalsIgnoreCase(value)) { 
                        AccessTokenKeeper.clear(Mine.this);  
                     
                        
                    }  
                } catch (JSONException e) {

                    e.printStackTrace();
                }  
            }  
        }

        /**
         * The binary, IO and error callbacks ignore the result, so the stored token stays in
         * place.
         */
        @Override
        public void onComplete4binary(ByteArrayOutputStream responseOS) {
           
            
        }
  
        @Override
        public void onIOException(IOException e) {
           
        }
  
        @Override
        public void onError(WeiboException e) {
            
        }  
    } 
}
