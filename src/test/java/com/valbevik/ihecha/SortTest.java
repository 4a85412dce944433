/*
 * Checks the Sort screen against the stub server. A category list sits beside a FilterView of the
 * chosen category's tags, and each tag opens SortProList with a goods_typeid post. The 品牌 row
 * swaps the tags for a brand list that opens BrandProList. The search box opens Search. A second
 * Sort is then built after the server data changes.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.ihecha.ui.BrandProList;
import com.valbevik.ihecha.ui.Search;
import com.valbevik.ihecha.ui.Sort;
import com.valbevik.ihecha.ui.SortProList;
import com.valbevik.ihecha.widget.FilterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class SortTest {
	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void tapRow(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	@Test
	public void categoriesTagsBrandsAndSearch() throws Exception {
		Sort sort = Robolectric.buildActivity(Sort.class).setup().get();
		ListView types = sort.findViewById(R.id.sort_type_list);
		FilterView fv = sort.findViewById(R.id.sort_fv);
		// Categories load in the background, so the test waits for the list's adapter to be set.
		TestSupport.waitUntil(() -> types.getAdapter() != null);
		assertEquals(4, types.getAdapter().getCount());
		assertEquals("绿茶", types.getAdapter().getItem(0));
		assertEquals("品牌", types.getAdapter().getItem(3));
		// The tags shown belong to the first category; child 0 is its 全部 tag, so sub-types start
		// at child 1.
		assertEquals("碧螺春", text(fv.getChildAt(2)));

		fv.getChildAt(1).performClick();
		Intent next = shadowOf(sort).getNextStartedActivity();
		assertEquals(SortProList.class.getName(), next.getComponent().getClassName());
		assertEquals("西湖龙井", next.getStringExtra("keyword"));
		// A sub-type tag sends its own id, here 11, as the post.
		assertEquals("&goods_typeid=11", next.getStringExtra("post"));

		// Another category's 全部 tag carries that category's own id.
		tapRow(types, 1);
		assertEquals("祁门红茶", text(fv.getChildAt(1)));
		fv.getChildAt(0).performClick();
		assertEquals("&goods_typeid=2", shadowOf(sort).getNextStartedActivity().getStringExtra("post"));

		ListView brands = sort.findViewById(R.id.sort_brand_list);
		// Row 3, 品牌, hides the tags and shows the brand list, which is filled from the server in
		// the background with three brands.
		tapRow(types, 3);
		assertEquals(View.GONE, fv.getVisibility());
		assertEquals(View.VISIBLE, brands.getVisibility());
		TestSupport.waitUntil(() -> brands.getAdapter() != null);
		assertEquals(3, brands.getAdapter().getCount());
		// Brand row 1 opens BrandProList with the brand's name as keyword and its id, 2, as a
		// goods_brandid post.
		tapRow(brands, 1);
		next = shadowOf(sort).getNextStartedActivity();
		assertEquals(BrandProList.class.getName(), next.getComponent().getClassName());
		assertEquals("祥源", next.getStringExtra("keyword"));
		assertEquals("&goods_brandid=2", next.getStringExtra("post"));

		sort.findViewById(R.id.search_box_bt).performClick();
		assertEquals(Search.class.getName(), shadowOf(sort).getNextStartedActivity().getComponent().getClassName());

		// a category without its sub-list is left out, and the others keep their own tags
		server.data().getJSONArray("types").getJSONObject(0).remove("downarr");
		// Built after the first category lost its downarr, so this list starts at 红茶, whose 全部 tag
		// still sends id 2.
		Sort again = Robolectric.buildActivity(Sort.class).setup().get();
		ListView types2 = again.findViewById(R.id.sort_type_list);
		FilterView fv2 = again.findViewById(R.id.sort_fv);
		TestSupport.waitUntil(() -> types2.getAdapter() != null);
		assertEquals(3, types2.getAdapter().getCount());
		assertEquals("红茶", types2.getAdapter().getItem(0));
		assertEquals("祁门红茶", text(fv2.getChildAt(1)));
		fv2.getChildAt(0).performClick();
		assertEquals("&goods_typeid=2", shadowOf(again).getNextStartedActivity().getStringExtra("post"));
	}
}
