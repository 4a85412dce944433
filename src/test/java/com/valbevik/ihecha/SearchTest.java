/*
 * Checks the Search screen. Its FilterView first shows the saved history, then the server's
 * suggestions for the typed text. The search button or a tag opens NoProTypeList with the keyword.
 * The history is kept as one comma-joined string under "history" in the app's shared preferences.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevik.ihecha.ui.NoProTypeList;
import com.valbevik.ihecha.ui.Search;
import com.valbevik.ihecha.widget.FilterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String tag(FilterView fv, int i) {
		// Each tag is a TextView child of the FilterView, in display order.
		return ((TextView) fv.getChildAt(i)).getText().toString();
	}

	@Test
	public void historySuggestionsAndSearch() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.valbevik.ihecha", 0).edit()
				.putString("history", ",铁观音,红茶").commit();
		// The stored history begins with a comma, yet exactly two tags appear, in stored order, so
		// the empty piece before it is not shown.
		Search s = Robolectric.buildActivity(Search.class).setup().get();
		FilterView fv = s.findViewById(R.id.search_hot_keywords);
		assertEquals(2, fv.getChildCount());
		assertEquals("铁观音", tag(fv, 0));
		assertEquals("红茶", tag(fv, 1));

		((EditText) s.findViewById(R.id.search_text)).setText("龙");
		((EditText) s.findViewById(R.id.search_text)).setText("龙井");
		// Suggestions arrive from the server in the background, so this waits. Only the answer for
		// the final text, 龙井, is left showing, as two tags.
		TestSupport.waitUntil(() -> "西湖龙井".equals(tag(fv, 0)));
		assertEquals("龙井新茶", tag(fv, 1));
		assertEquals(2, fv.getChildCount());

		s.findViewById(R.id.search_button).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(NoProTypeList.class.getName(), next.getComponent().getClassName());
		assertEquals("龙井", next.getStringExtra("keyword"));
		// A typed search sends no post extra, while a tapped suggestion below sends &keyword=
		// followed by its word.
		assertNull(next.getStringExtra("post"));
		// only the searched word joins the history, newest first
		assertEquals(",龙井,铁观音,红茶", RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.valbevik.ihecha", 0).getString("history", ""));

		fv.getChildAt(1).performClick();
		next = shadowOf(s).getNextStartedActivity();
		assertEquals(NoProTypeList.class.getName(), next.getComponent().getClassName());
		assertEquals("龙井新茶", next.getStringExtra("keyword"));
		assertEquals("&keyword=龙井新茶", next.getStringExtra("post"));
	}

	@Test
	public void emptyKeywordOpensNothing() {
		Search s = Robolectric.buildActivity(Search.class).setup().get();
		// An empty box and one holding only spaces both open nothing.
		s.findViewById(R.id.search_button).performClick();
		((EditText) s.findViewById(R.id.search_text)).setText("  ");
		s.findViewById(R.id.search_button).performClick();
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
