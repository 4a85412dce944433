// Stand-in for the Umeng exchange ads callbacks.
package com.umeng.newxp.controller;

import android.view.View;

public class XpListenersCenter {

	public interface NTipsChangedListener {
		void onChanged(int flag);
	}

	public interface AdapterListener {
		void onFitType(View itemview, FitType ft);
	}

	public enum FitType {
		NEW, OPEN, BROWSE, DOWNLOAD, PHONE
	}
}
