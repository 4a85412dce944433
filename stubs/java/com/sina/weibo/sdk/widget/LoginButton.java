// Stand-in for the Weibo SDK's login button: a plain Button whose click runs the stand-in authorization.
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class LoginButton extends Button implements View.OnClickListener {
	private WeiboAuth.AuthInfo authInfo;
	private WeiboAuthListener listener;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener listener) {
		this.authInfo = authInfo;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		WeiboAuth.authorize(authInfo, listener);
	}

	/**
	 * Empty here, whereas the Weibo SDK's button passes the result on to its single sign-on
	 * handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
