/*
 * Opens the matching screen when a push notification is tapped. For the click action it parses the
 * notification's custom-content JSON and starts the first activity whose id key is present.
 * FLAG_ACTIVITY_NEW_TASK is added because a receiver has no activity context to start from.
 */
package com.valbevik.ihecha.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver{
	
	public static final String TAG = PushMessageReceiver.class
			.getSimpleName();
	AlertDialog.Builder builder;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 点击通知时按自定义内容中的字段打开对应页面
		if(intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")){
			Intent aIntent = new Intent();
			aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String customContentString = intent.getStringExtra("extra_extra_custom_content");
			// A notification without custom content opens nothing.
			if(customContentString == null) return;
			try {
				JSONObject jsonObject = new JSONObject(customContentString);
				// Keys are checked in a fixed order: arc_id, goods_id, url, s_id. A payload
				// holding both goods_id and url opens ProInfo, and one with none of these keys
				// starts nothing.
				if(jsonObject.has("arc_id")){
					aIntent.setClass(context, KnowledgeInfo.class);
					aIntent.putExtra("arc_id", jsonObject.getString("arc_id"));
					context.startActivity(aIntent);
				}else if(jsonObject.has("goods_id")){
					aIntent.setClass(context, ProInfo.class);
					aIntent.putExtra("goods_id", jsonObject.getString("goods_id"));
					context.startActivity(aIntent);
				}else if(jsonObject.has("url")){
					aIntent.setClass(context, BuyPro.class);
					aIntent.putExtra("url", jsonObject.getString("url"));
					context.startActivity(aIntent);
				}else if(jsonObject.has("s_id")){
					aIntent.setClass(context, SubjectInfo.class);
					aIntent.putExtra("s_id", jsonObject.getString("s_id"));
					context.startActivity(aIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
