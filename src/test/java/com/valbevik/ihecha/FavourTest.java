/*
 * Drives the Favour screen against a StubApiServer started per test, creating favourites through
 * ApiClient and reading them back from the server to confirm what the screen deleted. The first
 * test walks one member through the goods and article tabs, edit mode, select-all, single-row
 * deletion, leaving with back while editing, and a tab switch while a delete is still pending.
 * Each of its steps relies on the server and screen state the previous one left. The second test
 * covers an empty member and a member with no favourites.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.ui.Favour;
import com.valbevik.ihecha.ui.ProInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class FavourTest {
	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsEditsAndDeletesFavourites() throws Exception {
		// login returns the member id used for every later favourite call and for signing in
		// below.
		String m = ApiClient.login("茶客", "", "QQ1", 2);
		ApiClient.favoriteAdd("goods", m, "1");
		ApiClient.favoriteAdd("goods", m, "2");
		ApiClient.favoriteAdd("article", m, "1");
		ApiClient.favoriteAdd("article", m, "2");
		// Signing in has to come before the activity is built, because the screen loads the
		// favourites of whoever is signed in when it starts.
		TestSupport.signIn(m, "茶客");
		Favour f = Robolectric.buildActivity(Favour.class).setup().get();
		ListView lv = f.findViewById(R.id.favour_list);
		// Loading is asynchronous, so the test polls until the adapter exists and holds the two
		// goods favourites.
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// Row 1 must carry the title of the second goods entry in the server data.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(server.data().getJSONArray("goods").getJSONObject(1).getString("goods_title"),
				((TextView) row.findViewById(R.id.list_item_pro_title)).getText().toString());

		// edit, select all, delete: the goods are gone on the server
		f.findViewById(R.id.favour_edit).performClick();
		assertEquals(View.VISIBLE, f.findViewById(R.id.myfavorites_menu).getVisibility());
		f.findViewById(R.id.fav_menu_select_all).performClick();
		f.findViewById(R.id.fav_menu_del).performClick();
		// The rows leave the adapter at once on delete, before the server has answered.
		assertEquals(0, lv.getAdapter().getCount());
		// The edit button turning unclickable marks the end of the delete round trip; only after
		// that can the server be asked and expected to list no goods.
		TestSupport.waitUntil(() -> !f.findViewById(R.id.favour_edit).isClickable());
		assertTrue(ApiClient.downFavFromService(m, "goods").isEmpty());

		// articles: tick the second one only and delete it
		Object goodsAdapter = lv.getAdapter();
		f.findViewById(R.id.favour_know).performClick();
		TestSupport.waitUntil(() -> lv.getAdapter() != goodsAdapter);
		assertEquals(2, lv.getAdapter().getCount());
		f.findViewById(R.id.favour_edit).performClick();
		// In edit mode a row click ticks the row instead of opening it; only row 1 is ticked here.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		f.findViewById(R.id.fav_menu_del).performClick();
		// Deletion is polled on the server until one article remains, and that one must be id 1.
		TestSupport.waitUntil(() -> ApiClient.downFavFromService(m, "article").size() == 1);
		assertEquals("1", ApiClient.downFavFromService(m, "article").get(0).getString("arc_id"));
		assertEquals(1, lv.getAdapter().getCount());

		// left with back in edit mode: the screen opened again is out of edit mode
		for (String id : new String[] { "1", "2", "3" }) ApiClient.favoriteAdd("goods", m, id);
		f.findViewById(R.id.favour_edit).performClick();
		// Back is pressed while still in edit mode; the new activity g must start outside edit
		// mode, shown by a row click opening ProInfo instead of ticking.
		f.onBackPressed();
		Favour g = Robolectric.buildActivity(Favour.class).setup().get();
		ListView glv = g.findViewById(R.id.favour_list);
		TestSupport.waitUntil(() -> glv.getAdapter() != null);
		glv.performItemClick(glv.getAdapter().getView(0, null, glv), 0, 0);
		assertEquals(ProInfo.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());

		// delete one, then the articles tab before the delete answers: the goods rows stay
		// until the articles arrive
		g.findViewById(R.id.favour_edit).performClick();
		glv.performItemClick(glv.getAdapter().getView(0, null, glv), 0, 0);
		g.findViewById(R.id.fav_menu_del).performClick();
		// shown is the goods adapter after the tick-and-delete, holding two rows; that count must
		// still hold 500 ms after the articles tab is tapped, until a new adapter replaces it.
		ListAdapter shown = glv.getAdapter();
		g.findViewById(R.id.favour_know).performClick();
		Thread.sleep(500);
		assertEquals(2, shown.getCount());
		TestSupport.waitUntil(() -> glv.getAdapter() != shown);
		// The articles tab shows the single article left from the earlier deletion, and the server
		// keeps two goods, so the goods delete did go through.
		assertEquals(1, glv.getAdapter().getCount());
		assertEquals(2, ApiClient.downFavFromService(m, "goods").size());

		// a tab switch leaves edit mode
		g.findViewById(R.id.favour_edit).performClick();
		g.findViewById(R.id.favour_pro).performClick();
		// Both the edit menu and the cancel control are hidden, and the goods list reloads with
		// its two remaining rows.
		assertEquals(View.GONE, g.findViewById(R.id.myfavorites_menu).getVisibility());
		assertEquals(View.GONE, g.findViewById(R.id.favour_cancel_del).getVisibility());
		TestSupport.waitUntil(() -> glv.getAdapter().getCount() == 2);
	}

	@Test
	public void noMemberOrEmptyListShowsNoFav() {
		// Empty id and name mean nobody is signed in; the no-favourites view is checked without
		// any wait, so it must already be set when setup returns.
		TestSupport.signIn("", "");
		Favour f = Robolectric.buildActivity(Favour.class).setup().get();
		assertEquals(View.VISIBLE, f.findViewById(R.id.no_fav).getVisibility());
		assertEquals(View.GONE, f.findViewById(R.id.favour_list).getVisibility());

		// A freshly logged-in member with no favourites reaches the same view, but only after the
		// server answers, hence the poll.
		TestSupport.signIn(ApiClient.login("新人", "", "QQ2", 2), "新人");
		Favour g = Robolectric.buildActivity(Favour.class).setup().get();
		TestSupport.waitUntil(() -> g.findViewById(R.id.no_fav).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, g.findViewById(R.id.favour_list).getVisibility());
	}
}
