/*
 * Checks the Home screen against the home document fetched from the same StubApiServer, so
 * expected texts and ids come from the server data rather than literals. start() builds a fresh
 * activity into the shared home field and waits for the loading view to go. The tap helpers click
 * a view and return whatever activity it started. Tests cover the filling of each section, the
 * target and extra of every tap, the banner entries, the footer tabs, a changed data set and a
 * stopped server.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.ui.*;
import com.valbevik.ihecha.viewFlow.ViewFlow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private StubApiServer server;
	private Home home;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls instead of asserting because the home data arrives off the main thread; a second
	 * start() replaces home, so the helpers then read the newest activity.
	 */
	private void start() {
		home = Robolectric.buildActivity(Home.class).setup().get();
		TestSupport.waitUntil(() -> home.findViewById(R.id.proinfo_loading).getVisibility() == View.GONE);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the click started nothing, which the tests use to prove a view is inert;
	 * each call consumes the recorded start, so an earlier tap cannot leak into the next check.
	 */
	private Intent tap(View v) {
		v.performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private Intent tap(int id) {
		return tap(home.findViewById(id));
	}

	/**
	 * Checks both the target class and one string extra; for a tap that started nothing, i is null
	 * and the call throws a NullPointerException instead of failing an assertion.
	 */
	private void assertOpens(Intent i, Class<? extends Activity> screen, String key, String value) {
		assertEquals(screen.getName(), i.getComponent().getClassName());
		assertEquals(value, i.getStringExtra(key));
	}

	@Test
	public void fillsEverySectionAndEachTapOpensItsScreen() throws Exception {
		// Fetched before start() so the expected values come from the same document the screen is
		// about to render.
		JSONObject d = ApiClient.getJSONObject(URLs.HOME_URL);
		start();
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_csv).getVisibility());
		JSONObject tejia = d.getJSONArray("goods_tejia_list").getJSONObject(2);
		// Prices are shown with a currency-sign prefix; index 2 of goods_tejia_list feeds the
		// third slot.
		assertEquals("￥" + tejia.getString("goods_promotion_price"), text(R.id.home_tejia_3_price));
		assertEquals(d.getJSONArray("today").getJSONObject(0).getString("arc_title"), text(R.id.home_todaydrink_title));
		JSONObject haowen = d.getJSONArray("flag_article").getJSONObject(1);
		assertEquals(haowen.getString("arc_title"), text(R.id.home_haowen_2_title));
		assertEquals(haowen.getString("arc_info"), text(R.id.home_haowen_title_2_content));
		assertEquals(d.getJSONArray("flag_goods").getJSONObject(2).getString("goods_title"), text(R.id.home_haocha_3_title));
		JSONObject shop = d.getJSONArray("shop_list").getJSONObject(0);
		assertEquals(shop.getString("shop_desc"), text(R.id.home_haodian_content));
		JSONObject tuijian = d.getJSONArray("goods_shop").getJSONObject(2);
		assertEquals(tuijian.getString("goods_title"), text(R.id.home_haodian_tuijian_3_title));

		assertOpens(tap(R.id.home_tejia_3), ProInfo.class, "goods_id", tejia.getString("goods_id"));
		assertOpens(tap(R.id.home_haowen_2), KnowledgeInfo.class, "arc_id", haowen.getString("arc_id"));
		assertOpens(tap(R.id.home_haodian_tuijian_3), ProInfo.class, "goods_id", tuijian.getString("goods_id"));
		// The shop tap is the one target carrying two extras: the shop id, and the shop title as
		// the title extra.
		Intent i = tap(R.id.home_haodian_shop);
		assertOpens(i, ShopProList.class, "goods_shopid", shop.getString("shop_id"));
		assertEquals(shop.getString("shop_title"), i.getStringExtra("title"));
		assertEquals(MoreHaowen.class.getName(), tap(R.id.home_haowen_more).getComponent().getClassName());
		assertEquals(MoreHaoCha.class.getName(), tap(R.id.home_haocha_more).getComponent().getClassName());

		// the banner: one entry of each kind, in the data's order goods_id, arc_id, url, s_id
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.viewflow);
		// The banner adapter has one page per banner entry.
		assertEquals(d.getJSONArray("banner").length(), flow.getAdapter().getCount());
		// screens and keys are parallel arrays: banner entry n must open screens[n] with keys[n]
		// copied from that entry, which holds only while the data keeps the order noted above.
		Class<?>[] screens = { ProInfo.class, KnowledgeInfo.class, BuyPro.class, SubjectInfo.class };
		String[] keys = { "goods_id", "arc_id", "url", "s_id" };
		for (int n = 0; n < 4; n++) {
			flow.setSelection(n);
			assertOpens(tap(flow.getSelectedView()), screens[n].asSubclass(Activity.class), keys[n],
					d.getJSONArray("banner").getJSONObject(n).getString(keys[n]));
		}

		// no picked teas: the page shows what was filled, and unfilled items open nothing
		JSONArray goods = server.data().getJSONArray("goods");
		// Removing every flag from the live server data changes what the second start() renders;
		// the flagged-tea and shop-recommendation slots are then expected to start nothing.
		for (int n = 0; n < goods.length(); n++) goods.getJSONObject(n).remove("flag");
		start();
		assertNull(tap(R.id.home_haocha_1));
		assertNull(tap(R.id.home_haodian_tuijian_1));
		// The price section still opens its goods after the change.
		assertOpens(tap(R.id.home_tejia_3), ProInfo.class, "goods_id", tejia.getString("goods_id"));
	}

	@Test
	public void footerTabsOpenTheirScreens() {
		start();
		// Home is the current screen, so its own tab starts nothing.
		assertNull(tap(R.id.bottom_menu_home));
		assertEquals(Sort.class.getName(), tap(R.id.bottom_menu_goods).getComponent().getClassName());
		assertEquals(Knowledge.class.getName(), tap(R.id.bottom_menu_knowledge).getComponent().getClassName());
		assertEquals(Subject.class.getName(), tap(R.id.bottom_menu_subject).getComponent().getClassName());
		assertEquals(Mine.class.getName(), tap(R.id.bottom_menu_mine).getComponent().getClassName());
	}

	@Test
	public void serverDownShowsNoNetworkToast() {
		// Stopping the server before start() makes the load fail; the screen then shows the
		// connection toast and keeps the content scroll view hidden.
		server.stop();
		start();
		assertEquals("请连接网络后再尝试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, home.findViewById(R.id.home_csv).getVisibility());
	}
}
