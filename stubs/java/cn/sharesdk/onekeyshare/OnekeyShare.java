// Stands in for the ShareSDK one-key share: show() reports the share complete through onComplete.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	private HashMap<String, Object> params = new HashMap<String, Object>();

	public void setNotification(int icon, String title) {
		params.put("notification", title);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	/**
	 * The context is ignored and no share menu opens, unlike ShareSDK, whose show displays one.
	 */
	public void show(Context context) {
		onComplete(new Platform(), Platform.ACTION_SHARE, new HashMap<String, Object>(params));
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}
}
