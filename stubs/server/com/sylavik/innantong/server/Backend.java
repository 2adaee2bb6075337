/*
 * Stand-in for the app's back-end (which can't be had): a small working replacement,
 * state in memory, seeded from stubs/server/seed.json.
 */
package com.sylavik.innantong.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
	private static final String PREFIX = "/inNantong/";
	private static final Set<String> NEED_USER = new HashSet<>(Arrays.asList("app/user/getUserInfo.do",
			"app/shopping/myCart.do", "app/shopping/delcart.do", "app/order/myOrder.do", "app/oto/myOrder.do",
			"app/order/cancleOrder.do", "app/oto/cancleOrder.do", "app/order/confirmReceipt.do",
			"app/oto/confirmReceipt.do", "app/alipay/payOrder.do", "app/wxpay/payOrder.do", "app/collection/collect.do"));
	private static final String CANCELLED = "0";
	/** the collectType the app sends for a shop (ShopHolderActivity) */
	private static final String SHOP_COLLECT = "60";

	public final Map<String, String> overrides = new ConcurrentHashMap<>();
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final Map<String, String> tickets = new HashMap<>();
	private final JsonObject db;
	private final HttpServer server;

	private Backend(JsonObject db) throws IOException {
		this.db = db;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static Backend start() throws IOException {
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
		return new Backend(JsonParser.parseString(seed).getAsJsonObject());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			TreeMap<String, String> p = new TreeMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
			form(new String(bo.toByteArray(), StandardCharsets.UTF_8), p);
			String ep = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : null;
			StringBuilder q = new StringBuilder();
			for (Map.Entry<String, String> e : p.entrySet())
				q.append(q.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			requests.add((ep != null ? ep : path) + "?" + q);
			String body = ep == null ? null : overrides.get(ep), type = "application/json;charset=UTF-8";
			if (body == null) {
				Object r = ep == null ? null : route(ep, p, uid(ex));
				if (r == null) {
					send(ex, 404, "text/plain;charset=UTF-8", "Not Found");
					return;
				}
				if (r instanceof String) type = "text/html;charset=UTF-8";
				body = r instanceof String ? (String) r : gson.toJson((JsonElement) r);
			}
			send(ex, 200, type, body);
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private String uid(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null)
			for (String c : cookies)
				for (String kv : c.split(";"))
					if (kv.trim().startsWith("ticket=")) {
						String u = tickets.get(kv.trim().substring(7));
						if (u != null) return u;
					}
		return null;
	}

	private Object route(String ep, Map<String, String> p, String uid) {
		if (uid == null && NEED_USER.contains(ep)) return fail("请先登录");
		String kind = ep.startsWith("app/oto/") ? "oto" : "mall";
		switch (ep) {
		case "app/user/login.do":
			for (JsonObject u : all("users"))
				if (s(u, "username").equals(p.get("username")) && s(u, "password").equals(p.get("password"))) {
					String t = UUID.randomUUID().toString().replace("-", "");
					tickets.put(t, s(u, "userid"));
					return ok(obj("userid", s(u, "userid"), "ticket", t), "登录成功");
				}
			return fail("用户名或密码错误");
		case "app/user/getUserInfo.do": {
			JsonObject d = pick(find("users", "userid", uid), "nickname", "head_img", "score", "voucherCount", "isResume");
			d.addProperty("collectCount", String.valueOf(collections(uid, null, null).size()));
			return ok(d, "");
		}
		case "app/goods/classifyFirst.do":
			return ok(db.get("classify"), "");
		case "app/goods/goodsList.do":
			return ok(obj("goods", page(goodsList(p), p)), "");
		case "app/goods/goodsDetail.do": {
			String id = p.get("id"), mdf = p.get("mdf");
			if (!empty(id) || !empty(mdf))
				for (JsonObject g : all("goods"))
					if ((empty(id) || id.equals(s(g, "id"))) && (empty(mdf) || mdf.equals(s(g, "mainGoodsMdf")))) {
						JsonObject d = goodsOut(g);
						d.addProperty("detail", s(g, "detail"));
						return ok(d, "");
					}
			return fail("商品不存在");
		}
		case "app/goods/getPreferentialGoodList.do": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject pa : all("panic")) {
				JsonObject g = find("goods", "id", s(pa, "goodsId"));
				l.add(obj("id", s(g, "id"), "mainGoodsMdf", s(g, "mainGoodsMdf"), "goodsName", s(g, "goodsName"),
						"price", pa.get("price"), "oldPrice", pa.get("oldPrice"), "picUrl", s(g, "picUrl")));
			}
			return ok(page(l, p), "");
		}
		case "app/hotSpots/getHotSpotsListByPage.do": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject v : all("spots"))
				if (match(p, "isIndex", v)) l.add(v);
			return ok(page(l, p), "");
		}
		case "app/oto/otoShopList.do":
			return ok(page(lifeShops(p), p), "");
		case "app/shopping/myCart.do": {
			Map<String, JsonArray> groups = new LinkedHashMap<>();
			for (JsonObject c : all("carts")) {
				if (!uid.equals(s(c, "userid"))) continue;
				JsonObject g = find("goods", "id", s(c, "goodsId"));
				String cid = s(g, "companyId");
				if (!groups.containsKey(cid)) groups.put(cid, new JsonArray());
				groups.get(cid).add(obj("id", s(c, "id"), "goodsId", s(g, "id"), "goodsName", s(g, "goodsName"),
						"companyId", cid, "price", g.get("price"), "num", c.get("num"), "picUrl", s(g, "picUrl")));
			}
			List<JsonObject> l = new ArrayList<>();
			for (Map.Entry<String, JsonArray> e : groups.entrySet())
				l.add(obj("companyId", e.getKey(), "companyName", shopName(e.getKey()), "cartList", e.getValue()));
			return ok(page(l, p), "");
		}
		case "app/shopping/delcart.do": {
			Set<String> ids = new HashSet<>();
			for (String id : String.valueOf(p.get("cartId")).split(",")) ids.add(id.trim());
			int n = 0;
			for (JsonObject c : all("carts"))
				if (uid.equals(s(c, "userid")) && ids.contains(s(c, "id")) && db.getAsJsonArray("carts").remove(c)) n++;
			return n > 0 ? ok(null, "删除成功") : fail("商品不存在");
		}
		case "app/order/myOrder.do":
		case "app/oto/myOrder.do": {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : all("orders"))
				if (uid.equals(s(o, "userid")) && kind.equals(s(o, "kind")) && !CANCELLED.equals(s(o, "status")) && match(p, "status", o))
					l.add(pick(o, "id", "mdf", "goodsMdf", "status", "totalprice", "order_number", "pay_method", "company_name", "goods_name"));
			return ok(page(l, p), "");
		}
		case "app/order/cancleOrder.do":
		case "app/oto/cancleOrder.do":
			return transition(order(uid, kind, "mdf", p.get("mainOrderMdf"), "oto".equals(kind) ? p.get("orderId") : null), "10", CANCELLED, "取消成功");
		case "app/order/confirmReceipt.do":
		case "app/oto/confirmReceipt.do":
			return transition(order(uid, kind, "mdf", p.get("mainOrderMdf"), null), "30", "40", "确认收货成功");
		case "app/alipay/payOrder.do":
		case "app/wxpay/payOrder.do": {
			JsonObject o = order(uid, "1".equals(p.get("orderType")) ? "oto" : "mall", "order_number", p.get("orderNo"), null);
			if (o == null || !"10".equals(s(o, "status"))) return fail("订单状态错误");
			JsonObject st = db.getAsJsonObject("settings");
			if (ep.startsWith("app/alipay/"))
				return ok(obj("partner", s(st, "partner"), "seller_id", s(st, "seller_id"), "out_trade_no", s(o, "order_number"),
						"subject", s(o, "goods_name"), "body", s(o, "company_name"), "total_fee", s(o, "totalprice"),
						"notify_url", s(st, "notify_url")), "");
			return ok(obj("appid", s(st, "appid"), "mch_id", s(st, "mch_id"), "key", s(st, "key"), "notify_url", s(st, "notify_url"),
					"out_trade_no", s(o, "order_number"), "total_fee", Math.round(Double.parseDouble(s(o, "totalprice")) * 100),
					"spbill_create_ip", "127.0.0.1"), "");
		}
		case "app/company/companyIndex.do": {
			JsonObject c = find("shops", "id", p.get("shopId"));
			if (c == null) return fail("店铺不存在");
			JsonObject d = pick(c, "id", "classify_id", "qq", "logo_pic", "company_name", "fans_number", "star");
			d.addProperty("isCollect", uid != null && !collections(uid, s(c, "id"), SHOP_COLLECT).isEmpty() ? "1" : "0");
			return ok(d, "");
		}
		case "app/collection/collect.do": {
			String link = String.valueOf(p.get("linkId")), type = String.valueOf(p.get("collectType"));
			List<JsonObject> of = collections(uid, link, type);
			JsonObject found = of.isEmpty() ? null : of.get(0);
			if (found != null) db.getAsJsonArray("collections").remove(found);
			else db.getAsJsonArray("collections").add(obj("userid", uid, "collectType", type, "linkId", link));
			JsonObject shop = find("shops", "id", link);
			if (shop != null)
				shop.addProperty("fans_number", String.valueOf(Math.max(0, Integer.parseInt(s(shop, "fans_number")) + (found == null ? 1 : -1))));
			return ok(null, found == null ? "收藏成功" : "取消收藏");
		}
		case "app/lottery/turntable.do":
			return html("每日抽奖", who(uid, p));
		case "app/mallScore/gotoSignPage.do":
			return html("每日签到", who(uid, p));
		case "app/alipay/wapPayOrder.do":
			return html("支付宝支付", "<p>订单号：" + esc(p.get("WIDout_trade_no")) + "</p><p>金额：" + esc(p.get("WIDtotal_fee"))
					+ "</p><p>支付未完成</p>");
		default:
			return null;
		}
	}

	private List<JsonObject> goodsList(Map<String, String> p) {
		List<JsonObject> l = new ArrayList<>();
		String attr = p.get("attrId"), kw = p.get("keyword");
		for (JsonObject g : all("goods"))
			if (match(p, "classifyId", g) && (empty(p.get("shopId")) || p.get("shopId").equals(s(g, "companyId")))
					&& (empty(attr) || g.getAsJsonArray("attrIds").contains(new JsonPrimitive(attr)))
					&& (empty(kw) || s(g, "goodsName").contains(kw)))
				l.add(g);
		String[] so = (empty(p.get("sort")) ? "0_0" : p.get("sort")).split("_");
		final String key = so[0].equals("1") ? "salesVolume" : so[0].equals("2") ? "price" : so[0].equals("3") ? "commentScore" : null;
		final List<JsonObject> seed = new ArrayList<>(l);
		Comparator<JsonObject> c = key == null ? Comparator.comparingInt(seed::indexOf) : Comparator.comparingDouble(g -> g.get(key).getAsDouble());
		l.sort(so.length > 1 && so[1].equals("1") ? c.reversed() : c);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : l) out.add(goodsOut(g));
		return out;
	}

	private JsonObject goodsOut(JsonObject g) {
		JsonObject d = pick(g, "id", "mainGoodsMdf", "goodsName", "price", "picUrl", "companyId");
		d.addProperty("companyName", shopName(s(g, "companyId")));
		return d;
	}

	private List<JsonObject> lifeShops(Map<String, String> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject v : all("lifeShops"))
			if (match(p, "isIndex", v)) l.add(v);
		boolean gps = !empty(p.get("gpsX")) && !empty(p.get("gpsY"));
		final double lon = gps ? Double.parseDouble(p.get("gpsX")) : 0, lat = gps ? Double.parseDouble(p.get("gpsY")) : 0;
		if (gps) l.sort(Comparator.comparingDouble(v -> km(lat, lon, v)));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject v : l) {
			JsonObject d = pick(v, "id", "shopName", "address", "picUrl", "isIndex", "latitude", "longitude");
			d.addProperty("userDistance", gps ? String.format(Locale.US, "%.1fkm", km(lat, lon, v)) : "");
			out.add(d);
		}
		return out;
	}

	private static double km(double lat, double lon, JsonObject v) {
		double la = Math.toRadians(v.get("latitude").getAsDouble()), lb = Math.toRadians(lat);
		double dl = Math.toRadians(v.get("longitude").getAsDouble() - lon);
		double h = Math.pow(Math.sin((lb - la) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private JsonObject order(String uid, String kind, String field, String value, String id) {
		for (JsonObject o : all("orders"))
			if (uid.equals(s(o, "userid")) && kind.equals(s(o, "kind")) && s(o, field).equals(value) && (empty(id) || id.equals(s(o, "id"))))
				return o;
		return null;
	}

	private static JsonObject transition(JsonObject o, String from, String to, String msg) {
		if (o == null) return fail("订单不存在");
		if (!from.equals(s(o, "status"))) return fail("订单状态错误");
		o.addProperty("status", to);
		return ok(null, msg);
	}

	/** A user's collections, of one linked item and one collectType where these are given. */
	private List<JsonObject> collections(String uid, String linkId, String type) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : all("collections"))
			if (uid.equals(s(c, "userid")) && (linkId == null || linkId.equals(s(c, "linkId")))
					&& (type == null || type.equals(s(c, "collectType")))) l.add(c);
		return l;
	}

	private String who(String uid, Map<String, String> p) {
		JsonObject u = find("users", "userid", uid != null ? uid : tickets.get(p.get("ticket")));
		return u == null ? "<p>请先登录</p>" : "<p>当前用户：" + esc(s(u, "nickname")) + "（" + esc(s(u, "userid")) + "）</p>";
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String shopName(String id) {
		return s(find("shops", "id", id), "company_name");
	}

	private List<JsonObject> all(String name) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(name)) l.add(e.getAsJsonObject());
		return l;
	}

	private JsonObject find(String name, String field, String value) {
		for (JsonObject o : all(name))
			if (s(o, field).equals(value)) return o;
		return null;
	}

	private static JsonArray page(List<? extends JsonElement> l, Map<String, String> p) {
		long page = Math.max(1, num(p.get("page"), 1)), size = num(p.get("pageSize"), 10);
		if (size <= 0) size = 10;
		JsonArray a = new JsonArray();
		for (long i = (page - 1) * size; i < l.size() && i < page * size; i++) a.add(l.get((int) i));
		return a;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static boolean match(Map<String, String> p, String key, JsonObject o) {
		return empty(p.get(key)) || p.get(key).equals(s(o, key));
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String s(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			if (src.has(k)) o.add(k, src.get(k).deepCopy());
		return o;
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
					: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	private static JsonObject ok(JsonElement data, String msg) {
		return obj("status", 1, "showMessage", msg, "data", data);
	}

	private static JsonObject fail(String msg) {
		return obj("status", 0, "showMessage", msg, "data", null);
	}
}
