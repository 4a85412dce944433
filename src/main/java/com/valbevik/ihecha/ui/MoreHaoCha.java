package com.valbevik.ihecha.ui;

import android.os.Bundle;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.ApiClient;

import java.util.List;

import org.json.JSONObject;

/**
 * 更多好茶：首页推荐商品的分页列表，与SortProList同一界面，只是读取推荐商品
 */
public class MoreHaoCha extends SortProList {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("keyword", getString(R.string.morehaocha));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected List<JSONObject> loadPage(int pageIndex, boolean isRefresh) throws Exception {
		return ApiClient.getMoreHaoChaList(10, pageIndex, isRefresh);
	}
}
