/*
 * Lets the user type a search term, shows server keyword suggestions as they type, and opens the
 * product list for a chosen term. On start the chip view is filled from a comma-joined search
 * history kept in shared preferences. Each edit runs GetKeyWord, whose result replaces those chips
 * on the UI thread. The search button records the term through save() before launching
 * NoProTypeList, while tapping a chip launches it without saving.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.widget.FilterView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Search extends Activity {

	private EditText keyWordView;
	private TextView searchButton;
	private TextView history;
	private FilterView mFilterView;
	/**
	 * Trimmed current input, kept in step by afterTextChanged and read by the search button and
	 * save().
	 */
	private String keyTxt;
	private String[] keywords;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		keyWordView = (EditText) findViewById(R.id.search_text);
		searchButton = (TextView) findViewById(R.id.search_button);
		history = (TextView) findViewById(R.id.search_history);
		mFilterView = (FilterView) findViewById(R.id.search_hot_keywords);
		mFilterView.setTextSize(14);
		mFilterView.setTextColor(getResources()
				.getColor(R.color.search_item_textcolor));
		mFilterView.setTextTouchColor(getResources().getColor(
				R.color.search_item_textcolor));
		mFilterView.setHorizontalMargin(20);
		mFilterView.setVerticalMargin(20);

		// read() returns null when no history is stored, so the chips stay empty until the first
		// suggestions arrive.
		keywords = read();
		if (keywords != null)
			mFilterView.setData(Arrays.asList(keywords));

		keyWordView.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			// Once editing starts, the heading above the chips switches to the hot-search label,
			// since the chips will next hold suggestions rather than history.
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// 改变内容之前
				history.setText("热门搜索");
			}

			// Runs on every edit, so each keystroke starts its own suggestion request; the text
			// is recorded in the history only when it is searched.
			public void afterTextChanged(Editable s) {
				keyTxt = s.toString().trim();
				
				// Clearing the box also sends a request, with an empty string as the query.
				new GetKeyWord().execute(keyTxt);

			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is ignored, because keyTxt is trimmed.
				if (!TextUtils.isEmpty(keyTxt)) {
					save();
					Intent intent = new Intent(Search.this,
							NoProTypeList.class);
					// Only the keyword extra is sent here; the chip path below also sends a post
					// extra.
					intent.putExtra("keyword", keyTxt);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			}
		});

		mFilterView
				.setOnItemClickListener(new FilterView.OnItemClickListener() {

					@Override
					public void onItemClick(View view, List<String> data,
							int position) {
						Intent intent = new Intent(Search.this,
								NoProTypeList.class);
						intent.putExtra("keyword", data.get(position));
						// post carries a ready-made query fragment: for the chip tea it is
						// &keyword=tea.
						intent.putExtra("post", "&keyword="+data.get(position));
						startActivity(intent);
						overridePendingTransition(0, 0);

					}
				});

	}

	/**
	 * History is one string with a comma before every entry, newest first. For the stored value
	 * ",a,b" and the term c, the value becomes ",c,a,b".
	 */
	private void save() {
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"com.valbevik.ihecha", Context.MODE_PRIVATE);
		String save_Str = sp.getString("history", "");
		if (save_Str.equals("")) {
			sp.edit().putString("history", "," + keyTxt).commit();
		} else {
			String[] hisArrays = save_Str.split(",");
			StringBuilder new_str=null;
			String[] newArrays=null;
			// The split yields an empty first field, so 16 fields mean 15 entries. Fields 0 to 14
			// are kept, which is 14 entries, and the new term brings the total back to 15. The
			// trimmed string is written only when a new term is added.
			if (hisArrays.length > 15) {
				newArrays = new String[15];
				new_str = new StringBuilder();
				for (int i = 0; i < 15; i++) {
					newArrays[i] = hisArrays[i];
					if (i > 0) new_str.append("," + hisArrays[i]);
				}
			} else {
				newArrays = hisArrays;
				new_str = new StringBuilder(save_Str);
			}
			// This is a substring match, so after saving green tea a later search for tea is not
			// recorded. The empty first field never matches, because keyTxt is non-empty.
			for (int i = 0; i < newArrays.length; i++) {
				if (hisArrays[i].contains(keyTxt))
					return;
			}
			new_str.insert(0, "," + keyTxt);
			sp.edit().putString("history", new_str.toString()).commit();
		}
	}

	private String[] read() {
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"com.valbevik.ihecha", Context.MODE_PRIVATE);
		String save_Str = sp.getString("history", "");
		if(save_Str.equals("")){
			return null;
		}else {
			// substring(1) drops the leading comma, so ",c,a,b" gives c, a, b.
			return save_Str.substring(1).split(",");
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	class GetKeyWord extends AsyncTask<String,Void,String[]>{

		@Override
		protected String[] doInBackground(String... params) {
			// The typed text is URL-encoded and appended to the suggestion endpoint.
			String path = URLs.SEARCH_LIST_URL+URLEncoder.encode(params[0]);
			JSONArray array = ApiClient.getJSONArray(path);
			if(array!=null){
				String[] keywords = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					try {
						// An element without a_keyword leaves a null slot, and the array is still
						// returned.
						keywords[i] = array.getJSONObject(i).getString("a_keyword");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return keywords;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// A failed or empty lookup keeps whichever chips are already shown.
			if(result==null || result.length==0)
				return;
			
			mFilterView.setData(Arrays.asList(result));
		}

	}

}
