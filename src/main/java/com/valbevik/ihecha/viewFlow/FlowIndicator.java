package com.valbevik.ihecha.viewFlow;

import android.view.View;

/**
 * 跟随ViewFlow显示当前位置的指示器
 */
public interface FlowIndicator {

	/** 绑定所指示的ViewFlow */
	public void setViewFlow(ViewFlow view);

	/** ViewFlow切换到新的一项后调用 */
	public void onSwitched(View view, int position);
}
