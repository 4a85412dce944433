/*
 * Exercises DBHelper on the Robolectric application context in one ordered sequence. It covers
 * single goods and article inserts, lookups by id that keep the two kinds apart, and deleting a
 * goods row. It then covers bulk loading from lists of JSON objects, counting all rows with
 * select(), and clearing. Each assertion depends on the rows the earlier steps left behind.
 */
package com.valbevik.ihecha;

import static org.junit.Assert.*;

import com.valbevik.ihecha.db.DBHelper;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	@Test
	public void insertSelectDeleteDownAndClear() throws Exception {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		assertTrue(db.insertGoods("5") > 0);
		assertTrue(db.insertArticle("6") > 0);
		assertTrue(db.selectGoodsById("5"));
		// Id 5 exists only as goods, so the article lookup must not find it.
		assertFalse(db.selectArticleById("5"));
		assertTrue(db.selectArticleById("6"));
		db.deleteGoods("5");
		assertFalse(db.selectGoodsById("5"));
		assertTrue(db.selectArticleById("6"));

		ArrayList<JSONObject> goods = new ArrayList<JSONObject>();
		goods.add(new JSONObject("{\"goods_id\":\"7\"}"));
		// downGoods is given one object keyed goods_id and one keyed f_goods_id; only id 8 is
		// asserted afterwards.
		goods.add(new JSONObject("{\"f_goods_id\":\"8\"}"));
		db.downGoods(goods);
		ArrayList<JSONObject> arcs = new ArrayList<JSONObject>();
		arcs.add(new JSONObject("{\"f_arc_id\":\"9\"}"));
		db.downArticle(arcs);
		assertTrue(db.selectGoodsById("8"));
		assertTrue(db.selectArticleById("9"));
		// The count of 3 pins down what the earlier delete and the two bulk calls left in the
		// table together, so a change to either id key handling shifts it.
		assertEquals(3, db.select().getCount());

		db.clear();
		assertEquals(0, db.select().getCount());
	}
}
