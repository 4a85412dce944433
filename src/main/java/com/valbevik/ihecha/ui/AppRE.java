/*
 * Hosts a recommended-apps list. onCreate preloads exchange data into a static service, then
 * passes that service to a view manager. The manager fills the "ad" container and the list view,
 * and an adapter listener sets each entry's action button label from its fit type.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.valbevik.ihecha.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.newxp.common.ExchangeConstants;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;
import com.umeng.newxp.view.ExchangeViewManager;

public class AppRE extends Activity{
		
    	public static Listener listener;
    	public static ExchangeDataService preloadDataService;
    		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.appre);
			preloadDataService = new ExchangeDataService();
			preloadDataService.preloadData(this, new XpListenersCenter.NTipsChangedListener() {					
				@Override
				public void onChanged(int flag) {
				}
			}, 8); 
			// This is a static flag, so setting it affects every exchange view built after this
			// point, not only this one.
			ExchangeConstants.CONTAINER_AUTOEXPANDED = true;
			ViewGroup fatherLayout = (ViewGroup) findViewById(R.id.ad);
			ListView listView = (ListView) findViewById(R.id.list);
					
			// Reuses the service that was just preloaded, so the view shows the data that preload
			// fetched.
			ExchangeDataService service = preloadDataService != null ? preloadDataService : new ExchangeDataService("");
			ExchangeViewManager exchangeViewManager = new ExchangeViewManager(this, service);
			
			// This local variable hides the static listener field of the same name inside
			// onCreate.
			XpListenersCenter.AdapterListener listener = new XpListenersCenter.AdapterListener() {
				@Override
				public void onFitType(View itemview, XpListenersCenter.FitType ft) {
					Button button = (Button) itemview.findViewById(R.id.umeng_xp_ad_action_btn);
				// Fit types not listed here keep whatever button text the item layout already has.
				switch (ft) {
				case NEW:
					button.setText("New");
					break;
				case OPEN:
					button.setText("打开");
					break;
				case BROWSE:
					button.setText("浏览");
					break;
				case DOWNLOAD:
					button.setText("下载");
					break;
				case PHONE:
					button.setText("拨打");
					break;
			}
			}};
			exchangeViewManager.addView(fatherLayout, listView ,listener);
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
	public static interface Listener {
	    public void onAdd(ExchangeDataService dataService, ExchangeViewManager exchangeViewManager);
	}
		}
