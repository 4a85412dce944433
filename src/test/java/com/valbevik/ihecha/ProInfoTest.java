/*
 * Tests the goods detail screen ProInfo and the screens it opens against a StubApiServer. open()
 * builds a ProInfo for a goods id and waits until its scroll view shows, which the tests take as
 * loading done; next() reads and checks the next started intent. Favourite and points checks query
 * the server for member 7 directly, so they depend on signIn("7", ...) having run first. Tests
 * cover content and comments, buy links, favourite toggling and its failure, the share reward,
 * writing a comment, a second page opened before the first has loaded, and the login prompt for
 * guests.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;
import com.valbevik.ihecha.ui.AllComment;
import com.valbevik.ihecha.ui.BuyPro;
import com.valbevik.ihecha.ui.Mine;
import com.valbevik.ihecha.ui.ProInfo;
import com.valbevik.ihecha.ui.WriteComment;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProInfoTest {
	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ProInfo open(String goodsId) {
		ProInfo p = Robolectric.buildActivity(ProInfo.class, new Intent().putExtra("goods_id", goodsId)).setup().get();
		TestSupport.waitUntil(() -> p.findViewById(R.id.proinfo_sv).getVisibility() == View.VISIBLE);
		return p;
	}

	/**
	 * getNextStartedActivity consumes the intent, so two calls in a row see two different starts;
	 * when nothing started, the assertion throws a NullPointerException.
	 */
	private static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the favourite button's drawable was created from, which is how the
	 * tests tell the marked _p icon from the unmarked _n one.
	 */
	private static int favMark(ProInfo p) {
		return shadowOf(((ImageButton) p.findViewById(R.id.proinfo_sc)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Member 7 is fixed here, matching the signIn used by the favourite tests.
	 */
	private static boolean hasFav(String goodsId) throws Exception {
		for (JSONObject o : ApiClient.downFavFromService("7", "goods"))
			if (goodsId.equals(o.getString("goods_id"))) return true;
		return false;
	}

	private static int integral() throws Exception {
		return ApiClient.getJSONObject(URLs.INTEGRAL_URL + "&userid=7").getInt("integral_num");
	}

	@Test
	public void showsGoodsImagesAndFourNewestComments() throws Exception {
		// Five comments are posted for goods 1 before the page opens; only four may show, newest
		// first, so the top row is the last one posted.
		for (int i = 1; i <= 5; i++) ApiClient.addGoodsMSG("9", "茶客", "", "1", "评论" + i);
		ProInfo p = open("1");
		JSONObject g = server.data().getJSONArray("goods").getJSONObject(0);
		// The title and price are read through the decor view; the price carries a currency-sign
		// prefix.
		assertEquals(g.getString("goods_title"), text(p.getWindow().getDecorView(), R.id.proinfo_jianjie_title));
		assertEquals("￥" + g.getString("goods_promotion_price"), text(p.getWindow().getDecorView(), R.id.proinfo_jianjie_price));
		// Goods 1 must show two image views in the detail image container.
		assertEquals(2, ((LinearLayout) p.findViewById(R.id.proinfo_goods_img_content)).getChildCount());
		LinearLayout pl = p.findViewById(R.id.proinfo_pl_content);
		assertEquals(4, pl.getChildCount());
		assertEquals("评论5", text(pl.getChildAt(0), R.id.pl_content));
		assertEquals("茶客", text(pl.getChildAt(0), R.id.pl_name));
		p.findViewById(R.id.proinfo_pl_more_bt).performClick();
		// The more-comments button passes the goods id as the msg extra.
		assertEquals("1", next(p, AllComment.class).getStringExtra("msg"));

		// Goods 3 has no comments and no images: the no-comment note shows, the more button is
		// hidden and the image container stays empty.
		ProInfo none = open("3");
		assertEquals(View.VISIBLE, none.findViewById(R.id.proinfo_pl_no_msg).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.proinfo_pl_more_bt).getVisibility());
		assertEquals(0, ((LinearLayout) none.findViewById(R.id.proinfo_goods_img_content)).getChildCount());
	}

	@Test
	public void buyAndShopOpenBuyProWithTheirLinks() throws Exception {
		ProInfo p = open("2");
		// Goods 2 is the second entry of the server's goods array, which supplies the expected
		// links.
		JSONObject g = server.data().getJSONArray("goods").getJSONObject(1);
		p.findViewById(R.id.proinfo_buy).performClick();
		Intent buy = next(p, BuyPro.class);
		assertEquals(g.getString("goods_goodurl"), buy.getStringExtra("url"));
		p.findViewById(R.id.proinfo_shop).performClick();
		assertEquals(g.getString("goods_shopurl"), next(p, BuyPro.class).getStringExtra("url"));
		// The buy intent is reused to check that BuyPro's WebView loads the link it was given.
		BuyPro b = Robolectric.buildActivity(BuyPro.class, buy).setup().get();
		assertEquals(g.getString("goods_goodurl"), shadowOf((WebView) b.findViewById(R.id.buypro_webview)).getLastLoadedUrl());
	}

	@Test
	public void favouriteAddsThenRemovesAndMarkShowsOnReopen() throws Exception {
		TestSupport.signIn("7", "茶友");
		ProInfo p = open("1");
		// The mark starts unmarked for a goods that member 7 has not added.
		assertEquals(R.drawable.icon_xihuan1_n, favMark(p));
		p.findViewById(R.id.proinfo_sc).performClick();
		TestSupport.waitUntil(() -> favMark(p) == R.drawable.icon_xihuan1_p);
		assertTrue(hasFav("1"));
		// The reopened page reads the favourite state, so it starts marked and the same tap
		// removes it.
		ProInfo again = open("1");
		assertEquals(R.drawable.icon_xihuan1_p, favMark(again));
		again.findViewById(R.id.proinfo_sc).performClick();
		TestSupport.waitUntil(() -> favMark(again) == R.drawable.icon_xihuan1_n);
		assertFalse(hasFav("1"));

		// a failed call says so and leaves the mark
		server.stop();
		// With the server stopped, the tap must show the no-connection toast and keep the unmarked
		// icon instead of flipping it.
		again.findViewById(R.id.proinfo_sc).performClick();
		TestSupport.waitUntil(() -> again.getString(R.string.no_connective).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_xihuan1_n, favMark(again));
	}

	@Test
	public void shareCompletesAndPointsGrow() throws Exception {
		TestSupport.signIn("7", "茶友");
		// The poll below only needs some increase from this value, not an exact reward.
		int before = integral();
		open("1").findViewById(R.id.proinfo_share).performClick();
		TestSupport.waitUntil(() -> {
			// A failed points read counts as not reached yet, so the poll keeps going.
			try { return integral() > before; } catch (Exception e) { return false; }
		});
	}

	@Test
	public void writtenCommentIsStoredAndShown() throws Exception {
		TestSupport.signIn("7", "茶友");
		// a second detail screen opens before the first has loaded: each keeps its own goods
		ProInfo p = Robolectric.buildActivity(ProInfo.class, new Intent().putExtra("goods_id", "2")).setup().get();
		open("1");
		TestSupport.waitUntil(() -> p.findViewById(R.id.proinfo_sv).getVisibility() == View.VISIBLE);
		assertEquals(server.data().getJSONArray("goods").getJSONObject(1).getString("goods_title"),
				text(p.getWindow().getDecorView(), R.id.proinfo_jianjie_title));
		p.findViewById(R.id.proinfo_pl).performClick();
		Intent write = next(p, WriteComment.class);
		// The write intent carries the signed-in member id and p's goods id, not the later page's
		// 1.
		assertEquals("7", write.getStringExtra("m_id"));
		assertEquals("2", write.getStringExtra("goods_id"));
		WriteComment w = Robolectric.buildActivity(WriteComment.class, write).setup().get();
		// An empty submit keeps WriteComment open with a no-comment toast.
		w.findViewById(R.id.writecomment_commit).performClick();
		assertEquals(w.getString(R.string.no_comment), ShadowToast.getTextOfLatestToast());
		assertFalse(w.isFinishing());
		((EditText) w.findViewById(R.id.writecomment_txt)).setText("好茶");
		w.findViewById(R.id.writecomment_commit).performClick();
		// A real comment finishes the activity once it is sent, and a success toast follows.
		TestSupport.waitUntil(w::isFinishing);
		assertEquals(w.getString(R.string.allcomment_pl_s), ShadowToast.getTextOfLatestToast());

		// A new page for goods 2 must list exactly that one comment, with the signed-in nickname
		// as its author.
		LinearLayout pl = open("2").findViewById(R.id.proinfo_pl_content);
		TestSupport.waitUntil(() -> pl.getChildCount() == 1);
		assertEquals("好茶", text(pl.getChildAt(0), R.id.pl_content));
		assertEquals("茶友", text(pl.getChildAt(0), R.id.pl_name));
	}

	@Test
	public void favouriteAndCommentAskForLoginFirst() {
		ProInfo p = open("1");
		for (int id : new int[] { R.id.proinfo_sc, R.id.proinfo_pl }) {
			p.findViewById(id).performClick();
			assertEquals(p.getString(R.string.allcomment_login_first), ShadowToast.getTextOfLatestToast());
			// Nothing starts at once; after two seconds of main-looper time, Mine opens with the
			// int extra mine set to 1.
			assertNull(shadowOf(p).getNextStartedActivity());
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertEquals(1, next(p, Mine.class).getIntExtra("mine", 0));
		}
	}
}
