package com.valbevik.ihecha;

import static org.junit.Assert.*;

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

	/** A comment's text goes into the URL whole, "&" and all. */
	@Test
	public void commentIsEncoded() throws Exception {
		assertEquals(1, ApiClient.addGoodsMSG("9", "茶友", "http://p/a.png", "5", "再来 & 一斤").getInt("ok"));
		JSONObject msg = ApiClient.getJSONObject(URLs.GOODS_VIEW_URL + "5").getJSONArray("msg").getJSONObject(0);
		assertEquals("再来 & 一斤", msg.getString("msg_info"));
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
