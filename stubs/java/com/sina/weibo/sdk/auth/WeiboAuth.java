// Stand-in for the Weibo SDK's authorization: it signs in only the account a test or run hands it, else cancels.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WeiboAuth {
	private static String handedUid;
	private static String handedToken;
	private static final Set<String> issued = Collections.synchronizedSet(new HashSet<String>());

	/** Hands the next authorization a signed-in Weibo user (as if typed in the Weibo login page). */
	public static void handAccount(String uid, String accessToken) {
		handedUid = uid;
		handedToken = accessToken;
	}

	public static class AuthInfo {
		/**
		 * All arguments are ignored, unlike the Weibo SDK's AuthInfo, which keeps the app key,
		 * redirect URL and scope for the login.
		 */
		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		}
	}

	/** Answers the listener with the handed account (used once), or a cancel when none was handed. */
	public static void authorize(AuthInfo authInfo, WeiboAuthListener listener) {
		if (listener == null) {
			return;
		}
		if (authInfo == null || handedUid == null) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", handedUid);
		values.putString("access_token", handedToken);
		values.putString("expires_in", "86400");
		issued.add(handedToken);
		handedUid = null;
		handedToken = null;
		listener.onComplete(values);
	}

	/** Ends the session of a token this authorization gave out; false when it gave out no such token. */
	public static boolean revoke(String token) {
		return issued.remove(token);
	}
}
