// Stand-in for the Tencent QQ sign-in SDK: it signs in only the account a test or run hands it, else cancels.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static String[] handed;
	private String[] account;

	/** Hands the next login a QQ account (as if confirmed in the QQ login page): open id, nickname, picture URL. */
	public static void handAccount(String openId, String nickname, String figureUrl) {
		handed = new String[] { openId, nickname, figureUrl };
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return account != null;
	}

	public String getOpenId() {
		return account == null ? null : account[0];
	}

	/** Signs in the handed account (used once) and answers its open id, or cancels when none was handed. */
	public int login(Activity activity, String scope, IUiListener listener) {
		if (handed == null) {
			listener.onCancel();
			return -1;
		}
		account = handed;
		handed = null;
		JSONObject o = new JSONObject();
		try {
			o.put("ret", 0);
			o.put("openid", account[0]);
		} catch (JSONException e) {
		}
		listener.onComplete(o);
		return 0;
	}

	public void logout(Context context) {
		account = null;
	}

	/** Answers "user/get_simple_userinfo" for the signed-in account in the background. */
	public void requestAsync(final String graphPath, Bundle params, String httpMethod, final IRequestListener listener,
			final Object state) {
		// params and httpMethod are ignored, unlike the SDK's requestAsync, which sends them with
		// the open API call.
		final String[] a = account;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (a == null || !"user/get_simple_userinfo".equals(graphPath)) {
					listener.onUnknowException(new IllegalStateException("未登录或不支持: " + graphPath), state);
					return;
				}
				try {
					JSONObject o = new JSONObject();
					o.put("ret", 0);
					o.put("nickname", a[1]);
					o.put("figureurl_qq_2", a[2]);
					listener.onComplete(o, state);
				} catch (JSONException e) {
					listener.onJSONException(e, state);
				}
			}
		}).start();
	}

	/**
	 * Empty here, whereas Tencent's SDK passes the QQ login result from here on to the listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
