/*
 * Share dialog that, once a share completes, records it by calling ApiClient.integralAdd with the
 * type and id given to the constructor.
 */
package com.valbevik.ihecha.common;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valbevik.ihecha.api.ApiClient;

import java.util.HashMap;

public class CustomOnekeyShare extends OnekeyShare
{
	private int type;
	private String m_id;
	public CustomOnekeyShare(int type, String m_id){
		this.type = type;
		this.m_id = m_id;
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res)
	{
		super.onComplete(platform, action, res);
		// The call runs on a new thread started for each completion, and its result is not used.
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				ApiClient.integralAdd(type,m_id);
			}
		}).start();
	}
}
