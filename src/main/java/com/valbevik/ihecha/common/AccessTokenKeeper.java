/*
 * Reads and clears the Weibo access token and its expiry time, which are stored under two keys in
 * one private SharedPreferences file.
 */
package com.valbevik.ihecha.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's preferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com.valbevik.ihecha";
	private static final String KEY_ACCESS_TOKEN = "weibo_access_token";
	private static final String KEY_EXPIRES_TIME = "weibo_expires_time";

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Defaults fill in absent keys, so a token object is always returned and never null.
		return new Oauth2AccessToken(sp.getString(KEY_ACCESS_TOKEN, ""), sp.getLong(KEY_EXPIRES_TIME, 0));
	}

	public static void clear(Context context) {
		SharedPreferences.Editor e = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		e.remove(KEY_ACCESS_TOKEN);
		e.remove(KEY_EXPIRES_TIME);
		// commit writes synchronously and returns only after the removal is stored.
		e.commit();
	}
}
