package com.valbevik.ihecha.ui;

import android.os.Bundle;

import com.valbevik.ihecha.api.ApiClient;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索结果：按关键词分页的商品列表，与SortProList同一界面，只是读取搜索接口
 */
public class NoProTypeList extends SortProList {
	private String post;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		post = getIntent().getStringExtra("post");
		// 搜索按钮只传关键词，点选的词另带post
		if (post == null)
			post = "&keyword=" + URLEncoder.encode(getIntent().getStringExtra("keyword"));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected List<JSONObject> loadPage(int pageIndex, boolean isRefresh) throws Exception {
		return ApiClient.getNoProTypeList(post, 10, pageIndex, isRefresh);
	}
}
