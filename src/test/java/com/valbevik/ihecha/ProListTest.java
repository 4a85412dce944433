/*
 * Drives the goods list screens under Robolectric against a StubApiServer that each test starts
 * fresh and stops afterwards. Every screen shows its rows in a PullToRefreshListView, and the
 * helpers work on that list. footer waits out a load, field collects one JSON key per data row,
 * scrollToEnd asks for the next page, and pull replays a drag. tapRow and opened report which
 * screen a tap starts.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valbevik.ihecha.ui.BrandProList;
import com.valbevik.ihecha.ui.MoreHaoCha;
import com.valbevik.ihecha.ui.NoProTypeList;
import com.valbevik.ihecha.ui.ProInfo;
import com.valbevik.ihecha.ui.ShopProList;
import com.valbevik.ihecha.ui.SortProList;
import com.valbevik.ihecha.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProListTest {
	/**
	 * errorAndEmptyFooters stops the server and assigns a new one here, so tearDown stops
	 * whichever server was started last.
	 */
	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static PullToRefreshListView list(Activity a) {
		return a.findViewById(R.id.subjectlist_listview);
	}

	/** The footer's text once the load in progress has ended. */
	private static String footer(Activity a) {
		PullToRefreshListView lv = list(a);
		// The footer reads load_ing while a page is being fetched, so this pumps the main looper
		// until that text changes, failing after 10 seconds.
		TestSupport.waitUntil(() -> !a.getString(R.string.load_ing).equals(footText(lv)));
		return footText(lv);
	}

	private static String footText(PullToRefreshListView lv) {
		ListAdapter ad = lv.getAdapter();
		// The footer is the adapter's last position, hence getCount() - 1; a null convertView
		// makes getView inflate a fresh footer to read.
		return ((TextView) ad.getView(ad.getCount() - 1, null, lv).findViewById(R.id.listview_foot_more)).getText().toString();
	}

	private static List<String> field(Activity a, String key) {
		// The list's adapter wraps the data adapter with the pull header and the footer, so only
		// data rows are counted here; a row lacking the key adds an empty string.
		ListAdapter rows = ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			r.add(((JSONObject) rows.getItem(i)).optString(key));
		return r;
	}

	private static void scrollToEnd(PullToRefreshListView lv) {
		// The list is measured and laid out at the last position, then its scroll listener is
		// called by hand with an idle state, which is what starts the next page's load.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		lv.measure(1000, 1000);
		lv.layout(0, 0, 1000, 1000);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pulls down from the third row shown. */
	private static void pull(PullToRefreshListView lv, int distance) {
		long t = SystemClock.uptimeMillis();
		// Child 0 is the pull header, so child 3 is the third data row shown; the touch lands 5 px
		// below its top.
		int y = lv.getChildAt(3).getTop() + 5;
		// Down, move and up come 50 ms apart at one x. A distance of 0 is a plain tap on that row,
		// and 400 drags past the header.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + distance, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + distance, 0));
	}

	/** The screen started once a touch's pressed state has run out, or null. */
	private static Intent opened(Activity a) {
		// Advances the main looper a second first; getNextStartedActivity gives null when nothing
		// was started.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the row at position (0 is the pull header) and returns the goods id ProInfo gets. */
	private static String tapRow(Activity a, int position) {
		PullToRefreshListView lv = list(a);
		// Position 0 is the pull header, so position n is the nth data row; the position also
		// serves as the row id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProInfo.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("goods_id");
	}

	@Test
	public void sortProListPagesRefreshesAndOpensGoods() throws Exception {
		Intent in = new Intent().putExtra("keyword", "绿茶").putExtra("post", "&goods_typeid=1");
		SortProList a = Robolectric.buildActivity(SortProList.class, in).setup().get();
		assertEquals("绿茶", ((TextView) a.findViewById(R.id.subjectlist_title)).getText().toString());
		// The first page holds ten goods, ids 1 to 10, with load_more in the footer.
		assertEquals(a.getString(R.string.load_more), footer(a));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), field(a, "goods_id"));

		// A short pull does nothing; one past the header reloads the first page. Neither opens the row.
		server.data().getJSONArray("goods").getJSONObject(0).put("goods_title", "新龙井");
		PullToRefreshListView lv = list(a);
		View progress = lv.findViewById(R.id.head_progressBar);
		// The first goods' title was changed on the server just above, so a reload shows as 新龙井 in
		// row 0. The header's progress bar marks a running refresh.
		pull(lv, 20);
		assertEquals(View.GONE, progress.getVisibility());
		assertNull(opened(a));
		pull(lv, 400);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertNull(opened(a));
		// The reload runs in the background, so this waits for the new title; afterwards the
		// header shows its last-update label and hides the progress bar.
		TestSupport.waitUntil(() -> "新龙井".equals(field(a, "goods_title").get(0)));
		TextView updated = lv.findViewById(R.id.head_lastUpdatedTextView);
		assertTrue(updated.getText().toString().startsWith(a.getString(R.string.pull_to_refresh_update)));
		assertEquals(View.GONE, progress.getVisibility());

		// Reaching the end adds rows 11 to 13, and load_full means no page remains.
		scrollToEnd(lv);
		assertEquals(a.getString(R.string.load_full), footer(a));
		assertEquals(13, field(a, "goods_id").size());
		assertEquals("13", field(a, "goods_id").get(12));
		assertEquals("2", tapRow(a, 2));
	}

	@Test
	public void errorAndEmptyFooters() throws Exception {
		Intent in = new Intent().putExtra("keyword", "龙井");
		NoProTypeList a = Robolectric.buildActivity(NoProTypeList.class, in).setup().get();
		assertEquals(a.getString(R.string.load_more), footer(a));
		for (String title : field(a, "goods_title"))
			assertTrue(title.contains("龙井"));
		// With the server stopped, the next page fails: the footer shows load_error and the ten
		// rows already shown stay.
		server.stop();
		scrollToEnd(list(a));
		assertEquals(a.getString(R.string.load_error), footer(a));
		assertEquals(10, field(a, "goods_id").size());

		// The new server lets the next screen load and gives tearDown a running server. 普洱 matches
		// no goods, giving load_empty.
		server = TestSupport.startServer();
		NoProTypeList none = Robolectric.buildActivity(NoProTypeList.class, new Intent().putExtra("keyword", "普洱")).setup().get();
		assertEquals(none.getString(R.string.load_empty), footer(none));
	}

	@Test
	public void brandAndShopListsShowTheirGoods() throws Exception {
		Intent in = new Intent().putExtra("keyword", "西湖牌").putExtra("post", "&goods_brandid=1");
		BrandProList brand = Robolectric.buildActivity(BrandProList.class, in).setup().get();
		// Brand 1 has six goods, ids 3 to 18 in steps of 3, fewer than a page, so load_full shows
		// without scrolling.
		assertEquals(brand.getString(R.string.load_full), footer(brand));
		assertEquals(Arrays.asList("3", "6", "9", "12", "15", "18"), field(brand, "goods_id"));
		assertEquals("6", tapRow(brand, 2));
		// Child 3 is the third row, goods 9, and its start only shows once opened has run the
		// looper.
		pull(list(brand), 0); // no pull: a tap on the third row
		assertEquals("9", opened(brand).getStringExtra("goods_id"));

		in = new Intent().putExtra("title", "好店").putExtra("goods_shopid", "2");
		ShopProList shop = Robolectric.buildActivity(ShopProList.class, in).setup().get();
		assertEquals("好店", ((TextView) shop.findViewById(R.id.subjectlist_title)).getText().toString());
		// Called only to wait for the load to end; the footer text is not checked.
		footer(shop);
		assertEquals(Arrays.asList("2", "4", "6", "8", "10", "12", "14", "16", "18"), field(shop, "goods_id"));
	}

	@Test
	public void moreHaoChaListsFlaggedGoods() throws Exception {
		MoreHaoCha a = Robolectric.buildActivity(MoreHaoCha.class).setup().get();
		assertEquals(a.getString(R.string.morehaocha), ((TextView) a.findViewById(R.id.subjectlist_title)).getText().toString());
		assertEquals(a.getString(R.string.load_full), footer(a));
		assertEquals(Arrays.asList("1", "14", "16", "18"), field(a, "goods_id"));
		// Position 3 is the third of the four listed goods, id 16.
		assertEquals("16", tapRow(a, 3));
	}
}
