/*
 * Part of the server stand-in (see StubServer): the game-account market and payments. Tradeable
 * games come from the seed ("tradeGames"); listings ("trades", with their comments and followers)
 * are created and updated from the multipart uploads, whose jsonData this server decrypts and whose
 * pictures it serves under files/trade/; orders ("tradeOrders") are made per user and stay unpaid:
 * only markPaid, which tests call, pays one; a paid order marks its listing sold (states 1) in the
 * user's trade records.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TradeApi {

	/** The key the app encrypts upload payloads with (PayConfig.encryptKey). */
	static final String DATA_KEY = "trade-data-key16";
	static final String PARTNER = "2088000000000001";
	static final String SELLER = "pay@trade.example";
	static final String NOWPAY_APP = "nowpay-app-1";
	static final String NOWPAY_KEY = "nowpay-secret-1";
	static final String PRICE = "\\d+(\\.\\d{1,2})?";
	static final String FILES = "http://api.example:" + StubServer.PORT + StubServer.BASE + "files/";
	/** The merchant's RSA private key, PKCS#8 in Base64, made at start. */
	static final String RSA_PRIVATE = rsaKey();

	static void register(final StubServer s) {
		final JsonObject st = s.state;
		// the tradeable games' icons: one solid placeholder picture
		byte[] icon = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOwr98PAAJ+AX5MM9mKAAAAAElFTkSuQmCC");
		for (JsonElement g : st.getAsJsonArray("tradeGames")) {
			String url = AccountApi.str(g.getAsJsonObject(), "icon");
			if (url != null && url.startsWith(FILES)) {
				s.files.put(url.substring(FILES.length()), icon);
			}
		}

		s.on("trading/tradingGameList", req -> StubServer.ok(AccountApi.list(st.getAsJsonArray("tradeGames"))));
		// a page of comments, the seller, the follow count and, for a buyer, the order to pay
		s.on("trading/tradingCommentList", req -> {
			JsonObject t = trade(s, req);
			if (t == null) {
				return StubServer.fail(1, "商品不存在");
			}
			JsonObject answer = AccountApi.page(t.getAsJsonArray("comments"), req);
			JsonObject d = answer.getAsJsonObject("data");
			JsonObject u = s.user(req);
			JsonObject seller = st.getAsJsonObject("users").getAsJsonObject(t.get("sellerId").getAsString());
			JsonObject info = new JsonObject();
			for (String k : new String[] { "nikename", "name", "photo" }) {
				info.addProperty(k, seller == null ? null : AccountApi.str(seller, k));
			}
			d.add("userInfo", info);
			d.addProperty("pageSize", 10);
			d.addProperty("totalFocus", t.getAsJsonArray("followers").size());
			d.addProperty("attention", u != null && t.getAsJsonArray("followers").contains(u.get("id")));
			if (u != null && !u.get("id").equals(t.get("sellerId"))) {
				d.addProperty("orderSeq", order(s, u, t).get("orderSeq").getAsString());
			}
			return answer;
		});
		AccountApi.onUser(s, "trading/tradingCommentAdd", (req, u) -> {
			JsonObject t = trade(s, req);
			String content = req.get("content");
			if (t == null || content == null || content.trim().isEmpty()) {
				return StubServer.fail(1, t == null ? "商品不存在" : "请输入评论内容");
			}
			JsonObject c = new JsonObject();
			c.addProperty("content", content.trim());
			String nick = AccountApi.str(u, "nikename");
			c.addProperty("name", nick == null || nick.isEmpty() ? AccountApi.str(u, "mobile") : nick);
			c.addProperty("photo", AccountApi.str(u, "photo"));
			c.addProperty("creatTime", AccountApi.now());
			JsonArray comments = new JsonArray();
			comments.add(c);
			comments.addAll(t.getAsJsonArray("comments"));
			t.add("comments", comments);
			return StubServer.ok(null);
		});
		AccountApi.onUser(s, "trading/tradingAttention", (req, u) -> follow(s, req, u, true));
		AccountApi.onUser(s, "trading/tradingAttentionCancel", (req, u) -> follow(s, req, u, false));
		// the buyer submits the order shown with the listing; it stays unpaid
		AccountApi.onUser(s, "trading/tradingPay", (req, u) -> {
			JsonObject o = find(s, req.get("orderSeq"));
			if (o == null || !o.get("userId").equals(u.get("id")) || o.get("tradeId").getAsInt() != req.getInt("id", 0)) {
				return StubServer.fail(1, "订单不存在");
			}
			if (o.get("paid").getAsBoolean()) {
				return StubServer.fail(1, "订单已支付");
			}
			o.addProperty("submitted", AccountApi.now());
			return StubServer.ok(null);
		});
		// the Alipay parameters of the order last submitted
		AccountApi.onUser(s, "trading/tradingPayConfirm", (req, u) -> {
			JsonObject last = null;
			for (JsonElement e : st.getAsJsonArray("tradeOrders")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("userId").equals(u.get("id")) && o.has("submitted") && !o.get("paid").getAsBoolean()) {
					last = o;
				}
			}
			return last == null ? StubServer.fail(1, "没有待支付的订单") : StubServer.ok(payData(last));
		});
		AccountApi.onUser(s, "pay/rechargeOrder", (req, u) -> {
			double amount;
			try {
				amount = Double.parseDouble(req.get("amount"));
			} catch (RuntimeException e) {
				amount = 0;
			}
			if (amount <= 0) {
				return StubServer.fail(1, "充值金额错误");
			}
			JsonObject o = newOrder(s, u, "CZ", 0, amount);
			o.addProperty("payType", req.getInt("payType", 0));
			return StubServer.ok(payData(o));
		});
		// the merchant signature of an Ipaynow pre-sign message for one of the user's unpaid orders
		AccountApi.onUser(s, "pay/nowPaySign", (req, u) -> {
			String pre = req.get("preSign");
			JsonObject o = null;
			for (String field : pre == null ? new String[0] : pre.split("&")) {
				if (field.startsWith("mhtOrderNo=")) {
					o = find(s, field.substring(11));
				}
			}
			if (o == null || !o.get("userId").equals(u.get("id")) || o.get("paid").getAsBoolean()) {
				return StubServer.fail(1, "订单不存在");
			}
			JsonObject d = new JsonObject();
			d.addProperty("mhtSignature", md5(pre + "&" + md5(NOWPAY_KEY)));
			return StubServer.ok(d);
		});
		// a new listing: the fields checked against the SMS code and the security answer
		s.on("trading/tradingGameSell", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return StubServer.expired();
			}
			JsonObject f = payload(req);
			if (f == null) {
				return StubServer.fail(1, "数据错误");
			}
			String mobile = AccountApi.str(u, "mobile");
			String code = AccountApi.code(s, mobile);
			if (code == null || !code.equals(AccountApi.str(f, "verify"))) {
				return StubServer.fail(1, "验证码错误");
			}
			JsonObject qt = st.getAsJsonObject("qtokens").getAsJsonObject(String.valueOf(AccountApi.str(f, "answertoken")));
			if (qt == null || !qt.get("user").equals(u.get("id")) || !qt.get("answer").getAsString().equals(AccountApi.str(f, "answer"))) {
				return StubServer.fail(1, "密保答案错误");
			}
			JsonObject game = null;
			for (JsonElement g : st.getAsJsonArray("tradeGames")) {
				if (g.getAsJsonObject().get("id").getAsString().equals(AccountApi.str(f, "gameId"))) {
					game = g.getAsJsonObject();
				}
			}
			if (game == null || req.files.isEmpty()) {
				return StubServer.fail(1, game == null ? "请选择游戏" : "请添加至少一张商品截图");
			}
			if (!String.valueOf(AccountApi.str(f, "price")).matches(PRICE)) {
				return StubServer.fail(1, "价格错误");
			}
			JsonArray trades = st.getAsJsonArray("trades");
			JsonObject t = new JsonObject();
			t.addProperty("id", trades.size() == 0 ? 1 : trades.get(trades.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
			t.add("gameId", game.get("id"));
			t.add("name", game.get("name"));
			for (String k : new String[] { "title", "server", "roleName", "price", "instruction" }) {
				t.addProperty(k, AccountApi.str(f, k));
			}
			t.addProperty("createTime", AccountApi.now());
			t.addProperty("states", 0);
			t.add("sellerId", u.get("id"));
			t.add("comments", new JsonArray());
			t.add("followers", new JsonArray());
			pictures(s, t, req);
			trades.add(t);
			st.getAsJsonObject("codes").remove(mobile);
			st.getAsJsonObject("qtokens").remove(AccountApi.str(f, "answertoken"));
			return StubServer.ok(null);
		});
		// the seller's changes to a listing, and its new pictures
		s.on("trading/tradingGameSellUpdate", req -> {
			JsonObject u = s.user(req);
			if (u == null) {
				return StubServer.expired();
			}
			JsonObject f = payload(req);
			JsonObject t = f == null ? null : trade(s, f.get("id").getAsInt());
			if (t == null || !t.get("sellerId").equals(u.get("id"))) {
				return StubServer.fail(1, "商品不存在");
			}
			if (!String.valueOf(AccountApi.str(f, "price")).matches(PRICE)) {
				return StubServer.fail(1, "价格错误");
			}
			for (String k : new String[] { "title", "server", "price", "instruction" }) {
				t.addProperty(k, AccountApi.str(f, k));
			}
			if (!req.files.isEmpty()) {
				pictures(s, t, req);
			}
			return StubServer.ok(null);
		});
		// the user's trade records, newest first: "publish" the own listings, "buy" those the user paid
		// for, "sale" the own ones someone paid for, "care" those followed
		AccountApi.onUser(s, "trading/tradingRecord", (req, u) -> {
			String type = req.get("type");
			JsonArray trades = st.getAsJsonArray("trades");
			JsonArray list = new JsonArray();
			for (int i = trades.size() - 1; i >= 0; i--) {
				JsonObject t = trades.get(i).getAsJsonObject();
				JsonObject paid = null;
				for (JsonElement e : st.getAsJsonArray("tradeOrders")) {
					JsonObject o = e.getAsJsonObject();
					if (paid == null && o.get("tradeId").equals(t.get("id")) && o.get("paid").getAsBoolean()) {
						paid = o;
					}
				}
				boolean own = t.get("sellerId").equals(u.get("id"));
				if ("publish".equals(type) ? own
						: "buy".equals(type) ? paid != null && paid.get("userId").equals(u.get("id"))
						: "sale".equals(type) ? paid != null && own
						: "care".equals(type) && t.getAsJsonArray("followers").contains(u.get("id"))) {
					JsonObject r = t.deepCopy();
					r.remove("comments");
					r.remove("followers");
					r.remove("sellerId");
					if (paid != null) {
						r.addProperty("states", 1);
						r.add("orderSeq", paid.get("orderSeq"));
					}
					list.add(r);
				}
			}
			return AccountApi.page(list, req);
		});
	}

	static String rsaKey() {
		try {
			KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
			keys.initialize(1024);
			return Base64.getEncoder().encodeToString(keys.generateKeyPair().getPrivate().getEncoded());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Marks an order paid, as the payment service's notice would; only tests call it. */
	public static boolean markPaid(StubServer s, String orderSeq) {
		JsonObject o = find(s, orderSeq);
		if (o != null) {
			o.addProperty("paid", true);
		}
		return o != null;
	}

	/** Reverses CryptoUtil.encrypt: Base64 of a 16-byte IV and the AES/CBC/PKCS5 cipher text. */
	public static String decrypt(String data) throws Exception {
		byte[] all = Base64.getDecoder().decode(data);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DATA_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(all, 0, 16));
		return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
	}

	static JsonObject payload(StubServer.Req req) {
		try {
			return JsonParser.parseString(decrypt(req.get("jsonData"))).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	/** Stores the upload's pictures photoFile1..n under files/trade/ and points the listing at them. */
	static void pictures(StubServer s, JsonObject t, StubServer.Req req) {
		StringBuilder urls = new StringBuilder();
		String[] names = req.files.keySet().toArray(new String[0]);
		Arrays.sort(names, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
		for (String name : names) {
			String path = "trade/" + t.get("id").getAsInt() + "_" + s.files.size() + ".jpg";
			s.files.put(path, req.files.get(name));
			urls.append(urls.length() == 0 ? "" : ";").append(FILES).append(path);
		}
		t.addProperty("iconContent", urls.toString());
		t.addProperty("icon", urls.toString().split(";")[0]);
	}

	static JsonObject follow(StubServer s, StubServer.Req req, JsonObject u, boolean on) {
		JsonObject t = trade(s, req);
		if (t == null) {
			return StubServer.fail(1, "商品不存在");
		}
		JsonArray followers = t.getAsJsonArray("followers");
		if (followers.contains(u.get("id")) == on) {
			return StubServer.fail(1, on ? "您已关注" : "您未关注");
		}
		if (on) {
			followers.add(u.get("id"));
		} else {
			followers.remove(u.get("id"));
		}
		return StubServer.ok(null);
	}

	static JsonObject trade(StubServer s, StubServer.Req req) {
		return trade(s, req.getInt("id", 0));
	}

	static JsonObject trade(StubServer s, int id) {
		for (JsonElement e : s.state.getAsJsonArray("trades")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user's unpaid order for a listing, made when there is none. */
	static JsonObject order(StubServer s, JsonObject u, JsonObject t) {
		for (JsonElement e : s.state.getAsJsonArray("tradeOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("userId").equals(u.get("id")) && o.get("tradeId").equals(t.get("id")) && !o.get("paid").getAsBoolean()) {
				return o;
			}
		}
		return newOrder(s, u, "JY", t.get("id").getAsInt(), Double.parseDouble(t.get("price").getAsString()));
	}

	static JsonObject newOrder(StubServer s, JsonObject u, String type, int tradeId, double amount) {
		JsonArray orders = s.state.getAsJsonArray("tradeOrders");
		JsonObject o = new JsonObject();
		o.addProperty("orderSeq", type + (100001 + orders.size()));
		o.add("userId", u.get("id"));
		o.addProperty("tradeId", tradeId);
		o.addProperty("amount", amount);
		o.addProperty("createTime", AccountApi.now());
		o.addProperty("paid", false);
		orders.add(o);
		return o;
	}

	static JsonObject find(StubServer s, String orderSeq) {
		for (JsonElement e : s.state.getAsJsonArray("tradeOrders")) {
			if (e.getAsJsonObject().get("orderSeq").getAsString().equals(orderSeq)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** An order with the parameters of the services that may pay it. */
	static JsonObject payData(JsonObject o) {
		JsonObject d = new JsonObject();
		d.add("orderSeq", o.get("orderSeq"));
		d.add("transid", o.get("orderSeq"));
		d.addProperty("partner", PARTNER);
		d.addProperty("seller", SELLER);
		d.addProperty("rsa_private", RSA_PRIVATE);
		d.addProperty("app_id", NOWPAY_APP);
		return d;
	}

	static String md5(String text) throws Exception {
		byte[] sum = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, sum));
	}
}
