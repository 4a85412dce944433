// Stand-in for the iHecha web API (and the Weibo user lookup): answers each endpoint from a JSON data file and stored state.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubApiServer {
	private final HttpServer server;
	private final JSONObject data;
	/** member ids by "source/id" */
	private final Map<String, String> members = new HashMap<String, String>();
	/** favourite ids by "userid/type" */
	private final Map<String, LinkedHashSet<String>> favs = new HashMap<String, LinkedHashSet<String>>();
	/** comments by goods id, oldest first */
	private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	/** points by "userid/type" */
	private final Map<String, Integer> points = new HashMap<String, Integer>();
	/** advice received from propose.php */
	public final List<String> advice = new ArrayList<String>();

	private StubApiServer(int port, JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static StubApiServer start(int port, String dataFile) throws IOException {
		try {
			return new StubApiServer(port, new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** http URLs go through this server as a proxy; the Weibo base is plain http so it does too. */
	public void pointAppHere() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("ihecha.weibo.base", "http://api.weibo.com/");
	}

	public JSONObject data() {
		return data;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Object answer;
			synchronized (this) {
				answer = answer(name, q);
			}
			if (answer == null) {
				// Weibo's error replies also carry error_code and request fields, but here the
				// body holds only an error field naming the endpoint.
				code = name.equals("show.json") || name.equals("member.php") ? 400 : 404;
				answer = "{\"error\":\"" + name + "\"}";
			}
			if (answer instanceof byte[]) {
				type = name.endsWith(".png") || name.endsWith(".jpg") ? "image/png" : "application/octet-stream";
				body = (byte[]) answer;
			} else {
				String s = answer.toString();
				if (s.startsWith("<html")) type = "text/html; charset=utf-8";
				else if (s.startsWith("<?xml")) type = "text/xml; charset=utf-8";
				body = s.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(String name, Map<String, String> q) throws Exception {
		String user = q.containsKey("userid") ? q.get("userid") : "";
		String id = q.get("id");
		JSONObject upd = data.getJSONObject("update");
		// The update download is answered with that many zero bytes (65536 when the data gives no
		// size), so its length matches but it is not an installable package.
		if (name.equals(upd.getString("download"))) return new byte[upd.optInt("size", 65536)];
		// Every .png or .jpg name, whatever its path, gets the same 120x120 single-colour PNG,
		// sent as image/png even for .jpg names, where a real host serves the stored picture.
		if (name.endsWith(".png") || name.endsWith(".jpg")) return image();
		switch (name) {
		case "index.php": {
			JSONObject o = new JSONObject();
			o.put("banner", data.getJSONArray("banner"));
			o.put("goods_tejia_list", select("goods", "tejia", null));
			o.put("today", select("articles", "today", null));
			o.put("flag_article", select("articles", "flag", null));
			o.put("flag_goods", select("goods", "flag", null));
			JSONArray shops = select("shops", "flag", null);
			o.put("shop_list", shops);
			Map<String, String> shop = new HashMap<String, String>();
			shop.put("goods_shopid", shops.length() > 0 ? shops.getJSONObject(0).getString("shop_id") : "");
			o.put("goods_shop", goodsList(shop));
			return o;
		}
		case "goods_type.php": return data.getJSONArray("types");
		case "brand_list.php": return new JSONObject().put("list", page(data.getJSONArray("brands"), q));
		case "goods_list.php": case "goods_brand.php": case "goods_shop.php": case "goods_search.php":
			return page(goodsList(q), q);
		case "search.php": {
			JSONArray a = new JSONArray();
			JSONArray k = data.getJSONArray("keywords");
			for (int i = 0; i < k.length(); i++)
				if (k.getString(i).contains(q.containsKey("keyword") ? q.get("keyword") : ""))
					a.put(new JSONObject().put("a_keyword", k.getString(i)));
			return a;
		}
		case "goods_view.php": {
			JSONObject g = find("goods", "goods_id", q.get("goods_id"));
			if (g == null) return null;
			g = goods(g);
			if (fav(user, "goods").contains(g.getString("goods_id"))) g.put("goods_favorite_ok", 1);
			JSONArray msg = new JSONArray();
			List<JSONObject> list = comments.get(g.getString("goods_id"));
			for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) msg.put(list.get(i));
			return new JSONObject().put("goods", g).put("msg", msg.length() == 0 ? JSONObject.NULL : msg);
		}
		case "goods_msg_add.php": {
			String content = q.get("content");
			if (content == null || content.trim().length() == 0 || find("goods", "goods_id", q.get("goods_id")) == null)
				return new JSONObject().put("ok", 0);
			List<JSONObject> list = comments.get(q.get("goods_id"));
			if (list == null) comments.put(q.get("goods_id"), list = new ArrayList<JSONObject>());
			list.add(new JSONObject().put("msg_userid", user).put("msg_username", q.get("username"))
					.put("msg_pic_url", q.get("pic_url")).put("msg_info", content)
					.put("msg_addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return new JSONObject().put("ok", 1);
		}
		case "article_type.php": return data.getJSONArray("article_types");
		case "article_list.php": return page(select("articles", "2".equals(q.get("article_flag")) ? "flag" : null, q.get("arc_typeid")), q);
		case "article_view.php": {
			JSONObject a = find("articles", "arc_id", q.get("arc_id"));
			if (a == null) return null;
			a = new JSONObject(a.toString());
			if (fav(user, "article").contains(a.getString("arc_id"))) a.put("arc_favorite_ok", 1);
			return new JSONObject().put("view", a);
		}
		case "favorite_list.php": {
			boolean goods = "goods".equals(q.get("type"));
			JSONArray a = new JSONArray();
			for (String f : fav(user, q.get("type"))) {
				JSONObject o = find(goods ? "goods" : "articles", goods ? "goods_id" : "arc_id", f);
				if (o != null) a.put((goods ? goods(o) : new JSONObject(o.toString())).put(goods ? "f_goods_id" : "f_arc_id", f));
			}
			return page(a, q);
		}
		case "favorite_add.php": case "favorite_delete.php": {
			int n = 0;
			for (String f : (id == null ? "" : id).split(","))
				if (f.length() > 0 && (name.equals("favorite_add.php") ? fav(user, q.get("type")).add(f) : fav(user, q.get("type")).remove(f))) n++;
			return new JSONObject().put("ok", n);
		}
		case "integral_add.php": {
			int p = data.getJSONObject("integral").optInt(String.valueOf(q.get("type")), 0);
			if (user.length() == 0 || p == 0) return new JSONObject().put("ok", 0);
			String key = user + "/" + q.get("type");
			points.put(key, (points.containsKey(key) ? points.get(key) : 0) + p);
			return new JSONObject().put("ok", 1);
		}
		case "integral.php": {
			int sum = 0;
			for (Map.Entry<String, Integer> e : points.entrySet())
				if (e.getKey().startsWith(user + "/")) sum += e.getValue();
			return new JSONObject().put("integral_num", sum);
		}
		case "integral_about.php": {
			JSONObject p = data.getJSONObject("integral");
			return "<html><head><meta charset=\"utf-8\"><title>积分规则</title></head><body><h3>积分规则</h3><p>登录 +" + p.optInt("1")
					+ "分</p><p>分享 +" + p.optInt("2") + "分</p><p>收藏 +" + p.optInt("3") + "分</p></body></html>";
		}
		case "propose.php": {
			String s = q.get("propose_content");
			if (s == null || s.trim().length() == 0) return new JSONObject().put("ok", 0);
			advice.add(s);
			return new JSONObject().put("ok", 1);
		}
		case "member.php": {
			if (id == null || id.length() == 0) return null;
			String key = q.get("source") + "/" + id;
			if (!members.containsKey(key)) members.put(key, String.valueOf(members.size() + 1));
			return new JSONObject().put("m_id", members.get(key));
		}
		case "goods_subject.php": {
			JSONArray a = new JSONArray();
			JSONArray s = data.getJSONArray("subjects");
			for (int i = 0; i < s.length(); i++) {
				JSONObject o = s.getJSONObject(i);
				a.put(new JSONObject().put("s_id", o.get("s_id")).put("s_title", o.get("s_title")).put("s_pic", o.get("s_pic")));
			}
			return a;
		}
		case "wap_subject.php": {
			JSONObject s = find("subjects", "s_id", q.get("s_id"));
			if (s == null) return null;
			return "<html><head><meta charset=\"utf-8\"><title>" + s.getString("s_title") + "</title></head><body><h3>"
					+ s.getString("s_title") + "</h3><img src=\"" + s.getString("s_pic") + "\"/><p>" + s.getString("s_content") + "</p></body></html>";
		}
		case "androidVersion.xml":
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><versionCode>" + upd.getInt("versionCode") + "</versionCode><versionName>"
					+ upd.getString("versionName") + "</versionName><downloadUrl>http://www.teaapp.example/down/" + upd.getString("download")
					+ "</downloadUrl><updateLog>" + upd.getString("updateLog") + "</updateLog></update>";
		case "show.json": {
			JSONObject u = find("weibo_users", "id", q.get("uid"));
			// Any non-empty access_token is accepted unchecked, and users are looked up only by
			// uid, whereas Weibo's users/show checks the token and also accepts screen_name.
			if (u == null || q.get("access_token") == null || q.get("access_token").length() == 0) return null;
			return new JSONObject(u.toString());
		}
		}
		return null;
	}

	private LinkedHashSet<String> fav(String user, String type) {
		String key = user + "/" + type;
		if (!favs.containsKey(key)) favs.put(key, new LinkedHashSet<String>());
		return favs.get(key);
	}

	private JSONObject find(String table, String key, String value) throws JSONException {
		JSONArray a = data.getJSONArray(table);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).getString(key).equals(value)) return a.getJSONObject(i);
		return null;
	}

	/** Rows of a table carrying the flag (if any) and of the article type (if any). */
	private JSONArray select(String table, String flag, String arcType) throws JSONException {
		JSONArray a = data.getJSONArray(table), r = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if ((flag == null || o.optInt(flag) == 1) && (arcType == null || arcType.equals(o.optString("arc_typeid"))))
				r.put(table.equals("goods") ? goods(o) : new JSONObject(o.toString()));
		}
		return r;
	}

	/** Goods filtered by type (or its parent), brand, shop, keyword in the title and the flag. */
	private JSONArray goodsList(Map<String, String> q) throws JSONException {
		JSONArray a = data.getJSONArray("goods"), r = new JSONArray();
		String t = q.get("goods_typeid"), kw = q.get("keyword");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (t != null && !t.equals(o.getString("goods_typeid")) && !t.equals(parentType(o.getString("goods_typeid")))) continue;
			if (!match(q.get("goods_brandid"), o.getString("goods_brandid")) || !match(q.get("goods_shopid"), o.getString("goods_shopid"))) continue;
			if (kw != null && !o.getString("goods_title").contains(kw)) continue;
			if ("2".equals(q.get("article_flag")) && o.optInt("flag") != 1) continue;
			r.put(goods(o));
		}
		return r;
	}

	private static boolean match(String want, String value) {
		return want == null || want.equals(value);
	}

	private String parentType(String sub) throws JSONException {
		JSONArray types = data.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			JSONArray down = types.getJSONObject(i).getJSONArray("downarr");
			for (int j = 0; j < down.length(); j++)
				if (down.getJSONObject(j).getString("t_id").equals(sub)) return types.getJSONObject(i).getString("t_id");
		}
		return null;
	}

	/** A copy of a goods row with its comment and favourite counts. */
	private JSONObject goods(JSONObject g) throws JSONException {
		JSONObject o = new JSONObject(g.toString());
		String id = o.getString("goods_id");
		int favCount = 0;
		for (Map.Entry<String, LinkedHashSet<String>> e : favs.entrySet())
			if (e.getKey().endsWith("/goods") && e.getValue().contains(id)) favCount++;
		List<JSONObject> msg = comments.get(id);
		o.put("goods_msg", String.valueOf(msg == null ? 0 : msg.size()));
		o.put("goods_favorite", String.valueOf(favCount));
		if (!o.has("goods_item_img")) o.put("goods_item_img", JSONObject.NULL);
		return o;
	}

	/** page/pagesize (1-based) when given, else all rows. */
	private static JSONArray page(JSONArray a, Map<String, String> q) throws JSONException {
		if (!q.containsKey("page") || !q.containsKey("pagesize")) return a;
		int size = Integer.parseInt(q.get("pagesize")), from = (Integer.parseInt(q.get("page")) - 1) * size;
		JSONArray r = new JSONArray();
		for (int i = Math.max(from, 0); i < a.length() && i < from + size; i++) r.put(a.get(i));
		return r;
	}

	private static byte[] png;

	private static synchronized byte[] image() throws IOException {
		if (png != null) return png;
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 120; y++) img.setRGB(x, y, 0x6B8E23);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return png = out.toByteArray();
	}
}
