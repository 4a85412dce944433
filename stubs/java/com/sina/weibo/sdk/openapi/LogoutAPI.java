// Stand-in for the Weibo SDK's logout call: revokes the token with the stand-in authorization, answering in the background.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {
	private final Oauth2AccessToken token;

	public LogoutAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void logout(final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = token != null && WeiboAuth.revoke(token.getToken());
				listener.onComplete("{\"result\":\"" + ok + "\"}");
			}
		}).start();
	}
}
