package com.valbevik.ihecha;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valbevik.ihecha.api.ApiClient;
import com.valbevik.ihecha.api.URLs;

import stubserver.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private StubApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private JSONObject goodsView(String id, String user) throws Exception {
		return ApiClient.getJSONObject(URLs.GOODS_VIEW_URL + id + "&userid=" + user);
	}

	@Test
	public void favouritesAddListAndDelete() throws Exception {
		assertEquals(1, ApiClient.favoriteAdd("goods", "9", "3").getInt("ok"));
		ApiClient.favoriteAdd("goods", "9", "4");
		ApiClient.favoriteAdd("article", "9", "2");
		List<JSONObject> goods = ApiClient.downFavFromService("9", "goods");
		assertEquals(2, goods.size());
		assertEquals("3", goods.get(0).getString("f_goods_id"));
		assertEquals("2", ApiClient.downFavFromService("9", "article").get(0).getString("f_arc_id"));
		assertTrue(goodsView("3", "9").getJSONObject("goods").has("goods_favorite_ok"));
		assertFalse(goodsView("3", "8").getJSONObject("goods").has("goods_favorite_ok"));
		assertEquals("1", goodsView("3", "8").getJSONObject("goods").getString("goods_favorite"));

		// Favour deletes a list of "id," entries in one request
		ArrayList<String> ids = new ArrayList<String>(Arrays.asList("3,", "4,"));
		assertEquals(2, ApiClient.favoriteDelete("goods", "9", ids).getInt("ok"));
		assertEquals(0, ApiClient.downFavFromService("9", "goods").size());
		ApiClient.favoriteDelete("article", "9", "2");
		assertFalse(ApiClient.getJSONObject(URLs.KNOWLEDGEINFO_URL + "2&userid=9").getJSONObject("view").has("arc_favorite_ok"));
	}

	@Test
	public void commentsNewestFirst() throws Exception {
		assertTrue(goodsView("5", "").isNull("msg"));
		assertEquals(1, ApiClient.addGoodsMSG("9", "茶友", "http://p/a.png", "5", "好茶").getInt("ok"));
		ApiClient.addGoodsMSG("9", "茶友", "http://p/a.png", "5", "再来 & 一斤");
		assertEquals(0, ApiClient.addGoodsMSG("9", "茶友", "", "5", " ").getInt("ok"));
		JSONObject view = goodsView("5", "9");
		assertEquals("再来 & 一斤", view.getJSONArray("msg").getJSONObject(0).getString("msg_info"));
		assertEquals("茶友", view.getJSONArray("msg").getJSONObject(1).getString("msg_username"));
		assertEquals("2", view.getJSONObject("goods").getString("goods_msg"));
	}

	@Test
	public void pointsAddUp() throws Exception {
		ApiClient.integralAdd(URLs.INTEGRAL_LOGIN, "9");
		ApiClient.integralAdd(URLs.INTEGRAL_FAV, "9");
		ApiClient.integralAdd(URLs.INTEGRAL_FAV, "8");
		JSONObject p = server.data().getJSONObject("integral");
		int want = p.getInt("1") + p.getInt("3");
		assertEquals(String.valueOf(want), ApiClient.getJSONObject(URLs.INTEGRAL_URL + "&userid=9").getString("integral_num"));
	}

	@Test
	public void loginKeepsTheMemberAndWeiboLookup() throws Exception {
		String m = ApiClient.login("叶子", "http://p/1.png", "openid-1", 2);
		assertFalse(m.isEmpty());
		assertEquals(m, ApiClient.login("叶子", "http://p/1.png", "openid-1", 2));
		assertNotEquals(m, ApiClient.login("叶子", "http://p/1.png", "openid-1", 3));
		JSONObject u = ApiClient.getJSONObject(URLs.SINA_U_INFO + "uid=1800000001&access_token=t");
		assertEquals("茶友小叶", u.getString("name"));
		assertNull(ApiClient.getJSONObject(URLs.SINA_U_INFO + "uid=404&access_token=t"));
	}

	@Test
	public void pagedListsFilter() throws Exception {
		assertEquals(10, ApiClient.getSortProList("&goods_typeid=11", 10, 1, false).size());
		List<JSONObject> two = ApiClient.getSortProList("&goods_typeid=11", 10, 2, true);
		assertEquals(2, two.size());
		assertEquals("11", two.get(1).getString("goods_typeid"));
		// a parent category lists its sub-tags' goods
		assertEquals(13, ApiClient.getSortProList("&goods_typeid=1", 100, 1, false).size());
		for (JSONObject g : ApiClient.getBrandProList("&goods_brandid=2", 100, 1, false))
			assertEquals("2", g.getString("goods_brandid"));
		List<JSONObject> shop = ApiClient.getShopProList("2", 100, 1, false);
		assertFalse(shop.isEmpty());
		for (JSONObject g : shop)
			assertEquals("2", g.getString("goods_shopid"));
		// Search hands a suggestion on unencoded
		List<JSONObject> found = ApiClient.getNoProTypeList("&keyword=龙井", 10, 1, false);
		assertFalse(found.isEmpty());
		for (JSONObject g : found)
			assertTrue(g.getString("goods_title").contains("龙井"));
	}

	@Test
	public void serverDown() throws Exception {
		server.stop();
		assertNull(ApiClient.getJSONObject(URLs.HOME_URL));
		assertNull(ApiClient.getJSONArray(URLs.GOODS_TYPE_URL));
		assertNull(ApiClient.downFavFromService("9", "goods"));
		assertEquals("", ApiClient.login("a", "b", "c", 2));
		assertFalse(ApiClient.addGoodsMSG("9", "a", "", "5", "好").has("ok"));
		try {
			ApiClient.getSortProList("&goods_typeid=11", 10, 1, false);
			fail("paged lists throw");
		} catch (Exception expected) {
		}
	}
}
