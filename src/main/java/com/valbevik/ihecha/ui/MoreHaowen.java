package com.valbevik.ihecha.ui;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.URLs;

/**
 * 更多好文：推荐文章的列表，与KnowledgeList同一界面，只是地址和标题不同。
 */
public class MoreHaowen extends KnowledgeList {

	@Override
	protected String getListTitle() {
		return getString(R.string.morehaowen);
	}

	@Override
	protected String getListUrl() {
		return URLs.MOREHAOWEN_URL;
	}
}
