/*
 * Shows brand product rows exactly as NoProTypeListAdapter does and adds no behaviour of its own.
 */
package com.valbevik.ihecha.adapter;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * 品牌商品列表适配器，行与NoProTypeListAdapter相同
 */
public class BrandProListAdapter extends NoProTypeListAdapter {

	public BrandProListAdapter(Context context, List<JSONObject> list) {
		super(context, list);
	}
}
