/*
 * Shows the knowledge section as a grid of article types. On creation an AsyncTask fetches a JSON
 * array of types from the API in the background, then on the UI thread either hands it to a grid
 * adapter or shows a no-connection toast when the fetch returned null. Tapping a cell reads the
 * type id and name that the adapter stored as view tags and opens the article list with them as
 * extras. A five-item bottom menu marks this tab as selected and routes taps to the other
 * top-level screens without transition animation. Analytics session tracking follows resume and
 * pause.
 */
package com.valbevik.ihecha.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valbevik.ihecha.R;
import com.valbevik.ihecha.adapter.KnowledgeTypeAdapter;
import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

public class Knowledge extends Activity implements View.OnClickListener {
		
	private GridView gv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge);
		gv = (GridView) findViewById(R.id.knowledge_gv);
		// Starting the fetch before the click listener is set is harmless, because the grid has no
		// cells until onPostExecute sets the adapter.
		new GetKnowledgeType().execute();
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both tags must be Strings set by the adapter on each cell view; otherwise the
				// cast fails or null extras reach the list screen.
				String s_id = (String) view.getTag(R.id.knowledge_type_id);
				String s_name = (String) view.getTag(R.id.knowledge_type_name);
				Intent intent = new Intent(Knowledge.this, KnowledgeList.class);
				intent.putExtra("arc_name", s_name);
				intent.putExtra("arc_typeid", s_id);
				startActivity(intent);
				// Zero enter and exit animations make the switch instant, matching the bottom
				// menu's no-animation flag.
				overridePendingTransition(0, 0);
			}
		});
		
		LinearLayout home = (LinearLayout) findViewById(R.id.bottom_menu_home);
		LinearLayout goods = (LinearLayout) findViewById(R.id.bottom_menu_goods);
		LinearLayout knowledge = (LinearLayout) findViewById(R.id.bottom_menu_knowledge);
		LinearLayout subject = (LinearLayout) findViewById(R.id.bottom_menu_subject);
		LinearLayout mine = (LinearLayout) findViewById(R.id.bottom_menu_mine);
		home.setSelected(false);
		goods.setSelected(false);
		// Only this screen's tab is highlighted; all five share this one click handler.
		knowledge.setSelected(true);
		subject.setSelected(false);
		mine.setSelected(false);
		home.setOnClickListener(this);
		goods.setOnClickListener(this);
		knowledge.setOnClickListener(this);
		subject.setOnClickListener(this);
		mine.setOnClickListener(this);
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();   
		// getClass() is this activity's class, so tapping the knowledge tab starts nothing, while
		// the other four tabs each open their own screen.
		Class<?> cls =getClass();
		switch(v.getId()){
		case R.id.bottom_menu_home:
			if(!cls.equals(Home.class)){
				intent.setClass(Knowledge.this,  Home.class);  
				// setFlags replaces any earlier flags, so NO_ANIMATION is the only flag on the
				// intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			    startActivity(intent);
			}
			break;
		case R.id.bottom_menu_goods:
			if(!cls.equals(Sort.class)){
				intent.setClass(Knowledge.this,  Sort.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			    startActivity(intent);
			}
			break;
		case R.id.bottom_menu_knowledge:
			if(!cls.equals(Knowledge.class)){
				intent.setClass(Knowledge.this,  Knowledge.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			    startActivity(intent);
			}
			break;
		case R.id.bottom_menu_subject:
			if(!cls.equals(Subject.class)){
				intent.setClass(Knowledge.this,  Subject.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			    startActivity(intent);
			}
			break;
		case R.id.bottom_menu_mine:
			if(!cls.equals(Mine.class)){
				intent.setClass(Knowledge.this,  Mine.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  
			    startActivity(intent);
			}
			break;
		}
			
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Suppresses the closing animation, as the forward transitions do.
		overridePendingTransition(0, 0);
	}

	class GetKnowledgeType extends AsyncTask<Void, Void, JSONArray>{

		@Override
		protected JSONArray doInBackground(Void... params) {
			// Runs off the UI thread; a null result is read as no connection in onPostExecute.
			return ApiClient.getJSONArray(URLs.KNOWLEDGE_TYPE_URL);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			if(result == null){
				Toast.makeText(Knowledge.this, R.string.no_connective, Toast.LENGTH_SHORT).show();
			}else{
				gv.setAdapter(new KnowledgeTypeAdapter(Knowledge.this, result));
			}
		}
		
	}
}
