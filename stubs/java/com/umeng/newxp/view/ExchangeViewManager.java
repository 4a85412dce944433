// Stand-in for the Umeng exchange ads view: lists the service's placeholder entries, each with an action button.
package com.umeng.newxp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;

public class ExchangeViewManager {
	private final Context context;
	private final ExchangeDataService service;

	public ExchangeViewManager(Context context, ExchangeDataService service) {
		this.context = context;
		this.service = service;
	}

	public void addView(ViewGroup fatherLayout, ListView listView, final XpListenersCenter.AdapterListener listener) {
		final int btnId = context.getResources().getIdentifier("umeng_xp_ad_action_btn", "id", context.getPackageName());
		final XpListenersCenter.FitType[] types = XpListenersCenter.FitType.values();
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return service.getCount();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are built locally with fixed placeholder text and no ad data, whereas
				// Umeng's manager fills them from the ads it has loaded.
				LinearLayout row = new LinearLayout(context);
				TextView title = new TextView(context);
				title.setText("推荐应用 " + (position + 1));
				row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				Button button = new Button(context);
				button.setId(btnId);
				button.setFocusable(false);
				button.setText("应用");
				row.addView(button);
				if (listener != null) {
					listener.onFitType(row, types[position % types.length]);
				}
				return row;
			}
		});
	}
}
