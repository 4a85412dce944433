/*
 * Tests the article screens against a StubApiServer: the type grid, the per-type list, the
 * flagged-article list, and the article page with its background chooser, favourite toggle and
 * share reward. Expected values are fetched through ApiClient from the same server. Server-side
 * effects are checked through the integral and favourites endpoints with the static helpers.
 * openArticle and tapRow wait for asynchronous loading before the test touches views, so every
 * step sees a filled screen.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.ui.Knowledge;
import com.valbevik.ihecha.ui.KnowledgeInfo;
import com.valbevik.ihecha.ui.KnowledgeList;
import com.valbevik.ihecha.ui.MoreHaowen;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a KnowledgeInfo with the arc_id extra and waits until its scroll view becomes
	 * visible, which the tests take as the article having loaded.
	 */
	private KnowledgeInfo openArticle(String arcId) {
		KnowledgeInfo a = Robolectric.buildActivity(KnowledgeInfo.class, new Intent().putExtra("arc_id", arcId)).setup().get();
		TestSupport.waitUntil(() -> a.findViewById(R.id.knowledgeinfo_sv).getVisibility() == View.VISIBLE);
		return a;
	}

	/** Taps the list's row at position and returns the KnowledgeInfo intent it starts. */
	private Intent tapRow(android.app.Activity a, int position) {
		// Both KnowledgeList and MoreHaowen are passed here, so both must use this list id.
		ListView lv = a.findViewById(R.id.knowledgelist_listview);
		TestSupport.waitUntil(() -> lv.getAdapter() != null);
		// position is passed as both the position and the row id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(KnowledgeInfo.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * m_id is appended as the userid parameter after the URL constant; integral_num is the
	 * member's current points.
	 */
	private static int integral(String m_id) throws Exception {
		return ApiClient.getJSONObject(URLs.INTEGRAL_URL + "&userid=" + m_id).getInt("integral_num");
	}

	/**
	 * Scans the member's article favourites on the server for arcId; an empty list gives false.
	 */
	private static boolean hasFav(String m_id, String arcId) throws Exception {
		for (JSONObject o : ApiClient.downFavFromService(m_id, "article")) {
			if (arcId.equals(o.getString("arc_id"))) return true;
		}
		return false;
	}

	@Test
	public void tabOpensTypeListAndArticle() throws Exception {
		Knowledge k = Robolectric.buildActivity(Knowledge.class).setup().get();
		GridView gv = k.findViewById(R.id.knowledge_gv);
		TestSupport.waitUntil(() -> gv.getAdapter() != null);
		JSONArray types = ApiClient.getJSONArray(URLs.KNOWLEDGE_TYPE_URL);
		// Grid cells match the type list one to one, and the first cell's text is the first type
		// name.
		assertEquals(types.length(), gv.getAdapter().getCount());
		View cell = gv.getAdapter().getView(0, null, gv);
		assertEquals(types.getJSONObject(0).getString("arc_typename"), ((TextView) cell).getText().toString());
		gv.performItemClick(cell, 0, 0);
		Intent toList = shadowOf(k).getNextStartedActivity();
		String typeId = types.getJSONObject(0).getString("arc_typeid");
		// Tapping a cell hands the type id to the next screen as arc_typeid.
		assertEquals(typeId, toList.getStringExtra("arc_typeid"));

		// The list is built from the very intent the grid produced, so its title must derive from
		// what that intent carries.
		KnowledgeList list = Robolectric.buildActivity(KnowledgeList.class, toList).setup().get();
		assertEquals(types.getJSONObject(0).getString("arc_typename"), ((TextView) list.findViewById(R.id.knowledgelist_title)).getText().toString());
		// KNOWLEDGE_LIST_URL takes the type id appended directly; the first article must belong to
		// that type.
		JSONArray arcs = ApiClient.getJSONArray(URLs.KNOWLEDGE_LIST_URL + typeId);
		JSONObject arc = arcs.getJSONObject(0);
		assertEquals(typeId, arc.getString("arc_typeid"));
		Intent toInfo = tapRow(list, 0);
		assertEquals(arc.getString("arc_id"), toInfo.getStringExtra("arc_id"));

		KnowledgeInfo info = openArticle(toInfo.getStringExtra("arc_id"));
		assertEquals(arc.getString("arc_title"), ((TextView) info.findViewById(R.id.knowledgeinfo_title)).getText().toString());
		WebView content = info.findViewById(R.id.konwledgeinfo_content);
		// The article body goes into the WebView as data, not as a URL, so the last loaded data
		// must equal arc_content.
		assertEquals(arc.getString("arc_content"), shadowOf(content).getLastLoadData().data);
	}

	@Test
	public void moreHaowenListsFlaggedArticles() throws Exception {
		MoreHaowen more = Robolectric.buildActivity(MoreHaowen.class).setup().get();
		assertEquals(more.getString(R.string.morehaowen), ((TextView) more.findViewById(R.id.knowledgelist_title)).getText().toString());
		JSONArray flagged = ApiClient.getJSONArray(URLs.MOREHAOWEN_URL);
		// Tapping the last row shows the list reaches the end of the flagged data; the count is
		// read after tapRow, which has already waited for the adapter.
		Intent toInfo = tapRow(more, flagged.length() - 1);
		ListView lv = more.findViewById(R.id.knowledgelist_listview);
		assertEquals(flagged.length(), lv.getAdapter().getCount());
		assertEquals(flagged.getJSONObject(flagged.length() - 1).getString("arc_id"), toInfo.getStringExtra("arc_id"));
	}

	@Test
	public void backgroundChoiceChangesAndIsKept() throws Exception {
		KnowledgeInfo info = openArticle("1");
		info.findViewById(R.id.knoeledgeinfo_bg).performClick();
		// The application shadow records popups; the latest one is the background chooser just
		// opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.knowledgeinfo_bg_niupizhi).performClick();
		// Picking one background sets that drawable on the article view, and the RadioButton
		// choose_tab_1 in the same popup ends up checked.
		assertEquals(R.drawable.niupizhi_bg, shadowOf(info.findViewById(R.id.knowledgeinfo_bg).getBackground()).getCreatedFromResId());
		assertTrue(((RadioButton) pop.getContentView().findViewById(R.id.choose_tab_1)).isChecked());

		// A second article page opens with the same background, so the choice outlives the first
		// activity, and its chooser reopens with that option checked.
		KnowledgeInfo again = openArticle("1");
		assertEquals(R.drawable.niupizhi_bg, shadowOf(again.findViewById(R.id.knowledgeinfo_bg).getBackground()).getCreatedFromResId());
		again.findViewById(R.id.knoeledgeinfo_bg).performClick();
		View chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(((RadioButton) chooser.findViewById(R.id.knowledgeinfo_bg_niupizhi)).isChecked());
	}

	@Test
	public void favouriteNeedsLoginThenAddsAndRemoves() throws Exception {
		KnowledgeInfo guest = openArticle("1");
		guest.findViewById(R.id.knoeledgeinfo_sc).performClick();
		// A guest gets a login-first toast; the switch to Mine only comes after the main looper
		// has run two seconds, so it is idled before the intent is read.
		assertEquals(guest.getString(R.string.allcomment_login_first), ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(com.valbevik.ihecha.ui.Mine.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// From here member 7 is signed in, and add and remove are confirmed on the server through
		// hasFav.
		TestSupport.signIn("7", "茶友");
		KnowledgeInfo info = openArticle("1");
		View fav = info.findViewById(R.id.knoeledgeinfo_sc);
		fav.performClick();
		TestSupport.waitUntil(() -> info.getString(R.string.fav_fav).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(hasFav("7", "1"));
		// The reopened page must know the article is already a favourite, since the same tap now
		// removes it.
		KnowledgeInfo reopened = openArticle("1");
		reopened.findViewById(R.id.knoeledgeinfo_sc).performClick();
		// The remove toast is the signal that the call finished before hasFav is asked.
		TestSupport.waitUntil(() -> info.getString(R.string.del_fav).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(hasFav("7", "1"));
	}

	@Test
	public void shareCompletesWithReward() throws Exception {
		TestSupport.signIn("7", "茶友");
		// Expected points are the current points plus the reward the server data stores under key
		// "2"; for example 5 points and a reward of 3 must end exactly at 8, so a repeated reward
		// would overshoot.
		int expected = integral("7") + server.data().getJSONObject("integral").getInt("2");
		KnowledgeInfo info = openArticle("1");
		info.findViewById(R.id.knoeledgeinfo_share).performClick();
		// A failed points read counts as not reached yet, so the poll keeps going instead of
		// throwing.
		TestSupport.waitUntil(() -> {
			try { return integral("7") == expected; } catch (Exception e) { return false; }
		});
	}
}
