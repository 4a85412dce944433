// Stand-in for the Umeng exchange ads data: it holds a number of placeholder entries, the preloaded count.
package com.umeng.newxp.controller;

import android.content.Context;

public class ExchangeDataService {
	private int count;

	public ExchangeDataService() {
	}

	/**
	 * The slot id is ignored here, whereas Umeng's service uses it to choose which ad slot to
	 * load.
	 */
	public ExchangeDataService(String slotId) {
	}

	public void preloadData(Context context, XpListenersCenter.NTipsChangedListener listener, int count) {
		this.count = count;
		if (listener != null) {
			listener.onChanged(count);
		}
	}

	public int getCount() {
		return count;
	}
}
