/*
 * Wraps HttpURLConnection GET requests that return JSON text and builds each endpoint's query on
 * top of URLs constants. Every request goes through get, which escapes non-ASCII characters,
 * rejects non-200 responses and reads the whole body as UTF-8. getJSONObject and getJSONArray
 * catch errors and return null, while the paged list methods pass exceptions on to the caller.
 */
package com.valbevik.ihecha.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口：以 GET 读取接口的 JSON 应答（UTF-8）。
 */
public class ApiClient {

	private static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// Any status other than 200 becomes an IOException, which getJSONObject and
			// getJSONArray then report as null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Bytes are collected before decoding, so a multi-byte UTF-8 character split across
			// two reads is still decoded whole.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** 与 Android 的网络库一样，把地址中的中文和空格转成 %XX */
	private static String ascii(String url) {
		StringBuilder sb = new StringBuilder();
		// Walks by code point, not by char, so a character outside the BMP (which takes two chars)
		// is encoded as one unit. For example, "a b" becomes "a+b", because a space is not above '
		// '.
		for (int i = 0; i < url.length();) {
			String ch = new String(Character.toChars(url.codePointAt(i)));
			// Printable ASCII from '!' to '~' is kept as it is, so ?, & and = still split the
			// query. Everything else, including spaces and control characters, goes through
			// encode.
			sb.append(ch.charAt(0) > ' ' && ch.charAt(0) < 0x7f ? ch : encode(ch));
			i += ch.length();
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/** 失败时返回 null */
	public static JSONObject getJSONObject(String url) {
		try {
			return new JSONObject(get(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 失败时返回 null */
	public static JSONArray getJSONArray(String url) {
		try {
			return new JSONArray(get(url));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 分页列表，失败时抛出异常 */
	private static List<JSONObject> getPage(String url, int pageSize, int pageIndex) throws IOException, JSONException {
		// The paging parameters are appended with &, so this relies on url already having a query
		// part. For example, pageIndex 2 with pageSize 20 adds &page=2&pagesize=20.
		JSONArray arr = new JSONArray(get(url + "&page=" + pageIndex + "&pagesize=" + pageSize));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < arr.length(); i++)
			list.add(arr.getJSONObject(i));
		return list;
	}

	public static List<JSONObject> getSortProList(String post, int pageSize, int pageIndex, boolean isRefresh) throws Exception {
		return getPage(URLs.SORT_PRO_URL + post, pageSize, pageIndex);
	}

	public static List<JSONObject> getBrandProList(String post, int pageSize, int pageIndex, boolean isRefresh) throws Exception {
		return getPage(URLs.Brand_List_URL + post, pageSize, pageIndex);
	}

	public static List<JSONObject> getShopProList(String post, int pageSize, int pageIndex, boolean isRefresh) throws Exception {
		return getPage(URLs.GOODS_SHOP_URL + post, pageSize, pageIndex);
	}

	public static List<JSONObject> getNoProTypeList(String post, int pageSize, int pageIndex, boolean isRefresh) throws Exception {
		return getPage(URLs.GOODS_LIST_URL + post, pageSize, pageIndex);
	}

	public static List<JSONObject> getMoreHaoChaList(int pageSize, int pageIndex, boolean isRefresh) throws Exception {
		return getPage(URLs.MOREHAOCHA_URL, pageSize, pageIndex);
	}

	public static JSONObject favoriteAdd(String type, String m_id, String id) {
		return getJSONObject(URLs.FAV_ADD_URL + "&type=" + type + "&userid=" + m_id + "&id=" + encode(id));
	}

	public static JSONObject favoriteDelete(String type, String m_id, String id) {
		return getJSONObject(URLs.FAV_DEL_URL + "&type=" + type + "&userid=" + m_id + "&id=" + encode(id));
	}

	/** ids 每项形如 "12,"，连起来即 id=12,15, */
	public static JSONObject favoriteDelete(String type, String m_id, ArrayList<String> ids) {
		// Ids are joined without a separator because each one already ends with a comma. The
		// single-id overload then encodes the joined string once, commas included.
		StringBuilder sb = new StringBuilder();
		for (String id : ids)
			sb.append(id);
		return favoriteDelete(type, m_id, sb.toString());
	}

	public static JSONObject integralAdd(int type, String m_id) {
		return getJSONObject(URLs.INTEGRAL_ADD_URL + "&type=" + type + "&userid=" + m_id);
	}

	/** 发表评论；失败时返回空对象 */
	public static JSONObject addGoodsMSG(String userid, String username, String pic_url, String goods_id, String content) {
		JSONObject o = getJSONObject(URLs.GOODS_MSG_ADD_URL + "&userid=" + encode(userid) + "&username=" + encode(username)
				+ "&pic_url=" + encode(pic_url) + "&goods_id=" + encode(goods_id) + "&content=" + encode(content));
		return o == null ? new JSONObject() : o;
	}

	/** 登录，返回会员 id；失败时返回 "" */
	public static String login(String nickname, String url, String id, int source) {
		JSONObject o = getJSONObject(URLs.LOGIN_URL + "&nickname=" + encode(nickname) + "&url=" + encode(url) + "&id="
				+ encode(id) + "&source=" + source);
		// The reply is read with optString, so a reply without m_id gives the same result as a
		// failed request.
		return o == null ? "" : o.optString("m_id");
	}

	/** 服务器上的收藏；失败时返回 null，没有收藏时为空列表 */
	public static ArrayList<JSONObject> downFavFromService(String m_id, String type) {
		JSONArray arr = getJSONArray(URLs.FAV_LIST_URL_SQL + "&userid=" + m_id + "&type=" + type);
		if (arr == null)
			return null;
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < arr.length(); i++) {
			// Entries that are not objects are skipped, so the list can be shorter than the
			// server's array.
			JSONObject o = arr.optJSONObject(i);
			if (o != null)
				list.add(o);
		}
		return list;
	}
}
