/*
 * Part of the server stand-in (see StubServer): games, categories, comments and praise, gift packs
 * and their codes, messages, slide ads and the app version, from the seed's games, categories,
 * packs, comments, keywords, messages, events, slideAds and version. A pack keeps its unclaimed codes in
 * "codes" and those handed out in "handed"; a user's codes live in the user's "packs", the games
 * the user praises in "praises". Icons, screenshots, ads and game packages are small files that
 * this class makes and serves under /appserver/files/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class GameApi {

	static final String FILES = "http://api.example:" + StubServer.PORT + StubServer.BASE + "files/";
	static final int PAGE_SIZE = 5;
	static final Color[] COLORS = { new Color(0xE53935), new Color(0x1E88E5), new Color(0x43A047),
			new Color(0xFB8C00), new Color(0x8E24AA), new Color(0x00ACC1), new Color(0x6D4C41) };

	static void register(final StubServer s) throws IOException {
		final JsonObject st = s.state;
		int n = 0;
		for (JsonObject g : all(st, "games")) {
			int id = g.get("id").getAsInt();
			s.files.put("icons/game" + id + ".png", png(COLORS[id % COLORS.length]));
			for (int i = 1; i <= g.get("shots").getAsInt(); i++) {
				s.files.put("shots/game" + id + "_" + i + ".png", png(COLORS[(id + i) % COLORS.length]));
			}
			s.files.put("apk/game" + id + ".apk", apk(g.get("packageName").getAsString()));
		}
		for (JsonObject c : all(st, "categories")) {
			s.files.put("icons/category" + c.get("id").getAsInt() + ".png", png(COLORS[n++ % COLORS.length]));
		}
		for (JsonObject a : all(st, "slideAds")) {
			s.files.put("ads/ad" + a.get("id").getAsInt() + ".png", png(COLORS[n++ % COLORS.length]));
		}
		st.getAsJsonObject("version").addProperty("url", FILES + "apk/fulibao.apk");
		s.files.put("apk/fulibao.apk", apk("com.garletor.fulibao"));
		st.add("channels", new JsonArray());

		// ---- app
		s.on("ads/slide", req -> {
			JsonArray list = new JsonArray();
			for (JsonObject a : all(st, "slideAds")) {
				list.add(ad(a));
			}
			return StubServer.ok(with("list", list));
		});
		s.on("app/version", req -> StubServer.ok(with("version", st.get("version"))));
		s.on("app/channel", req -> {
			JsonObject c = new JsonObject();
			c.addProperty("packageName", req.get("packageName"));
			c.addProperty("inviteUserId", req.get("inviteUserId"));
			c.addProperty("u", req.getInt("u", 0));
			st.getAsJsonArray("channels").add(c);
			return StubServer.ok(null);
		});

		// ---- games
		s.on("games/list", req -> StubServer.ok(page(games(st, g -> true), req)));
		s.on("games/recommend", req -> StubServer.ok(page(games(st,
				g -> g.get("recommend").getAsBoolean()), null)));
		s.on("games/category", req -> {
			final int category = req.getInt("categoryId", 0);
			JsonArray list = games(st, g -> g.get("categoryId").getAsInt() == category);
			JsonObject data = page(list, req);
			for (JsonObject a : all(st, "slideAds")) {
				JsonObject g = game(st, a.get("gameId").getAsInt());
				if (g != null && g.get("categoryId").getAsInt() == category) {
					data.add("slider", ad(a));
					break;
				}
			}
			return StubServer.ok(data);
		});
		s.on("games/type", req -> StubServer.ok(page(games(st,
				g -> g.getAsJsonArray("types").contains(new JsonPrimitive(String.valueOf(req.get("type"))))), req)));
		s.on("games/detail", req -> {
			JsonObject g = game(st, req.getInt("gameId", 0));
			return g == null ? StubServer.fail(1, "游戏不存在") : StubServer.ok(with("game", gameJson(st, g)));
		});
		s.on("games/search", req -> {
			final String word = req.get("keyword") == null ? "" : req.get("keyword").trim();
			return StubServer.ok(page(games(st, g -> !word.isEmpty()
					&& g.get("name").getAsString().contains(word)), null));
		});
		s.on("games/keywords", req -> StubServer.ok(with("keyword", st.get("keywords"))));
		s.on("games/categories", req -> {
			JsonArray list = new JsonArray();
			for (JsonObject c : all(st, "categories")) {
				JsonObject o = c.deepCopy();
				o.addProperty("icon", FILES + "icons/category" + c.get("id").getAsInt() + ".png");
				list.add(o);
			}
			return StubServer.ok(with("list", list));
		});
		s.on("games/mine", req -> StubServer.ok(page(games(st, g -> true), null)));
		s.on("games/praise", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return StubServer.expired();
			}
			if (game(st, req.getInt("gameId", 0)) == null) {
				return StubServer.fail(1, "游戏不存在");
			}
			JsonArray mine = array(user, "praises");
			JsonPrimitive id = new JsonPrimitive(req.getInt("gameId", 0));
			if ("edit".equals(req.get("action")) && !mine.remove(id)) {
				mine.add(id);
			}
			int count = 0;
			for (JsonElement u : st.getAsJsonObject("users").asMap().values()) {
				JsonElement p = u.getAsJsonObject().get("praises");
				count += p != null && p.getAsJsonArray().contains(id) ? 1 : 0;
			}
			JsonObject data = new JsonObject();
			data.addProperty("praise", mine.contains(id));
			data.addProperty("count", count);
			return StubServer.ok(data);
		});

		// ---- comments
		s.on("comments/list", req -> {
			final int gameId = req.getInt("gameId", 0);
			List<JsonObject> list = filter(all(st, "comments"), c -> c.get("gameId").getAsInt() == gameId);
			list.sort(Comparator.comparing((JsonObject c) -> c.get("createTime").getAsString()).reversed());
			return StubServer.ok(page(toArray(list), req));
		});
		s.on("comments/add", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return StubServer.expired();
			}
			String content = req.get("content") == null ? "" : req.get("content").trim();
			if (content.isEmpty()) {
				return StubServer.fail(1, "评论内容不能为空");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", st.getAsJsonArray("comments").size() + 1);
			c.addProperty("gameId", req.getInt("gameId", 0));
			c.addProperty("name", (user.has("nikename") ? user.get("nikename") : user.get("mobile")).getAsString());
			c.add("photo", user.has("photo") ? user.get("photo") : new JsonPrimitive(""));
			c.addProperty("content", content);
			c.addProperty("star", 0);
			c.addProperty("createTime", AccountApi.now());
			st.getAsJsonArray("comments").add(c);
			return StubServer.ok(null);
		});
		s.on("comments/star", req -> {
			final int gameId = req.getInt("gameId", 0);
			int[] person = new int[6];
			int total = 0;
			int sum = 0;
			for (JsonObject c : filter(all(st, "comments"), c -> c.get("gameId").getAsInt() == gameId)) {
				if (c.get("star").getAsInt() == 0) {
					continue; // a comment posted from the app carries no rating
				}
				person[c.get("star").getAsInt()]++;
				sum += c.get("star").getAsInt();
				total++;
			}
			JsonArray list = new JsonArray();
			for (int star = 1; star <= 5; star++) {
				JsonObject o = new JsonObject();
				o.addProperty("star", star);
				o.addProperty("person", person[star]);
				list.add(o);
			}
			JsonObject data = new JsonObject();
			data.addProperty("avg", total == 0 ? 0 : Math.round(sum * 10f / total) / 10f);
			data.addProperty("total", total);
			data.add("list", list);
			return StubServer.ok(data);
		});

		// ---- gift packs
		s.on("packs/all", req -> StubServer.ok(page(packGames(st, "", false), req)));
		s.on("packs/hot", req -> StubServer.ok(page(packGames(st, "", true), req)));
		s.on("packs/search", req -> {
			String word = req.get("keyword") == null ? "" : req.get("keyword").trim();
			return StubServer.ok(page(word.isEmpty() ? new JsonArray() : packGames(st, word, false), req));
		});
		s.on("packs/game", req -> {
			final int gameId = req.getInt("gameId", 0);
			return StubServer.ok(page(packs(st, p -> p.get("gameId").getAsInt() == gameId), null));
		});
		s.on("packs/unclaimed", req -> {
			final int gameId = req.getInt("gameId", 0);
			JsonObject user = s.user(req);
			final JsonArray mine = user == null ? new JsonArray() : array(user, "packs");
			return StubServer.ok(page(packs(st, p -> p.get("gameId").getAsInt() == gameId
					&& p.getAsJsonArray("codes").size() > 0 && find(mine, p.get("id").getAsInt(), "ZC") == null), req));
		});
		s.on("packs/claim", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return StubServer.expired();
			}
			JsonObject pack = byId(all(st, "packs"), req.getInt("packsId", 0));
			String type = req.get("type");
			JsonArray mine = array(user, "packs");
			if (pack == null || !("ZC".equals(type) || "TH".equals(type))) {
				return StubServer.fail(1, "礼包不存在");
			}
			if (find(mine, pack.get("id").getAsInt(), type) != null) {
				return StubServer.fail(2, "您已领取过该礼包");
			}
			JsonArray codes = pack.getAsJsonArray("codes");
			JsonArray handed = pack.getAsJsonArray("handed");
			String sn;
			if ("ZC".equals(type)) {
				if (codes.size() == 0) {
					return StubServer.fail(3, "礼包已领完");
				}
				sn = codes.remove(0).getAsString();
				handed.add(sn);
			} else {
				if (handed.size() == 0) {
					return StubServer.fail(3, "暂无可淘的号");
				}
				sn = handed.get(handed.size() - 1).getAsString();
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("packsId", pack.get("id").getAsInt());
			entry.addProperty("sn", sn);
			entry.addProperty("type", type);
			mine.add(entry);
			return StubServer.ok(myPack(st, entry));
		});
		s.on("packs/mine", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return StubServer.expired();
			}
			String type = req.get("type");
			int gameId = req.getInt("gameId", 0);
			JsonArray list = new JsonArray();
			for (JsonElement e : array(user, "packs")) {
				JsonObject p = myPack(st, e.getAsJsonObject());
				if ((type == null || type.equals(p.get("type").getAsString()))
						&& (gameId == 0 || gameId == p.get("gameId").getAsInt())) {
					list.add(p);
				}
			}
			return StubServer.ok(page(reverse(list), req));
		});
		s.on("packs/delete", req -> {
			JsonObject user = s.user(req);
			if (user == null) {
				return StubServer.expired();
			}
			JsonArray mine = array(user, "packs");
			JsonElement entry = find(mine, req.getInt("packsId", 0), req.get("type"));
			if (entry == null) {
				return StubServer.fail(1, "礼包不存在");
			}
			mine.remove(entry);
			return StubServer.ok(null);
		});

		// ---- messages
		s.on("messages/list", req -> {
			final String box = req.get("type");
			List<JsonObject> list = filter(all(st, "messages"), m -> m.get("box").getAsString().equals(box));
			list.sort(Comparator.comparing((JsonObject m) -> m.get("time").getAsString()).reversed());
			return StubServer.ok(page(toArray(list), req));
		});
		// the event page UpMessageInfoActivity shows, from the seed's events
		s.page("explore/messageUp", req -> {
			JsonObject e = byId(all(st, "events"), req.getInt("tid", 0));
			return "<html><head><meta charset=\"utf-8\"></head><body>" + (e == null ? "<p>活动不存在</p>"
					: "<h3>" + e.get("title").getAsString() + "</h3><p>" + e.get("content").getAsString() + "</p>")
					+ "</body></html>";
		});
	}

	/** One page of items: list, pageIndex, pageCount, pageSize and total; req null gives all. */
	static JsonObject page(JsonArray items, StubServer.Req req) {
		int size = req == null ? Math.max(1, items.size()) : PAGE_SIZE;
		int count = Math.max(1, (items.size() + size - 1) / size);
		int index = req == null ? 1 : Math.max(1, req.getInt("pageIndex", 1));
		JsonArray list = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(items.size(), index * size); i++) {
			list.add(items.get(i));
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		o.addProperty("pageIndex", index);
		o.addProperty("pageCount", count);
		o.addProperty("pageSize", size);
		o.addProperty("total", items.size());
		return o;
	}

	static List<JsonObject> all(JsonObject st, String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : st.getAsJsonArray(key)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> keep) {
		items.removeIf(keep.negate());
		return items;
	}

	static JsonArray toArray(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) {
			a.add(o);
		}
		return a;
	}

	static JsonArray reverse(JsonArray items) {
		JsonArray a = new JsonArray();
		for (int i = items.size() - 1; i >= 0; i--) {
			a.add(items.get(i));
		}
		return a;
	}

	static JsonObject with(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	static JsonArray array(JsonObject o, String key) {
		if (!o.has(key)) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	static JsonObject byId(List<JsonObject> items, int id) {
		for (JsonObject o : items) {
			if (o.get("id").getAsInt() == id) {
				return o;
			}
		}
		return null;
	}

	static JsonObject game(JsonObject st, int id) {
		return byId(all(st, "games"), id);
	}

	/** The user's entry for a pack's code of a type, or null. */
	static JsonElement find(JsonArray mine, int packsId, String type) {
		for (JsonElement e : mine) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("packsId").getAsInt() == packsId && o.get("type").getAsString().equals(type)) {
				return e;
			}
		}
		return null;
	}

	/** The games that pass, newest first, as the app's Game. */
	static JsonArray games(JsonObject st, Predicate<JsonObject> keep) {
		List<JsonObject> list = filter(all(st, "games"), keep);
		list.sort(Comparator.comparing((JsonObject g) -> g.get("id").getAsInt()).reversed());
		JsonArray a = new JsonArray();
		for (JsonObject g : list) {
			a.add(gameJson(st, g));
		}
		return a;
	}

	static JsonObject gameJson(JsonObject st, JsonObject g) {
		int id = g.get("id").getAsInt();
		JsonObject o = g.deepCopy();
		o.addProperty("icon", FILES + "icons/game" + id + ".png");
		o.addProperty("downloadUrl", FILES + "apk/game" + id + ".apk");
		o.addProperty("showCategory", g.get("categoryId").getAsString());
		JsonArray shots = new JsonArray();
		for (int i = 1; i <= g.get("shots").getAsInt(); i++) {
			shots.add(FILES + "shots/game" + id + "_" + i + ".png");
		}
		o.add("screenshots", shots);
		o.add("gamegift", packs(st, p -> p.get("gameId").getAsInt() == id));
		return o;
	}

	static JsonObject ad(JsonObject a) {
		JsonObject o = a.deepCopy();
		o.addProperty("imageUrl", FILES + "ads/ad" + a.get("id").getAsInt() + ".png");
		return o;
	}

	/** The packs that pass, as the app's GamePacksInfo (the codes themselves stay here). */
	static JsonArray packs(JsonObject st, Predicate<JsonObject> keep) {
		JsonArray a = new JsonArray();
		for (JsonObject p : filter(all(st, "packs"), keep)) {
			a.add(packJson(p));
		}
		return a;
	}

	static JsonObject packJson(JsonObject p) {
		JsonObject o = p.deepCopy();
		o.remove("codes");
		o.remove("handed");
		o.addProperty("icon", FILES + "icons/game" + p.get("gameId").getAsInt() + ".png");
		o.addProperty("yuNumber", p.getAsJsonArray("codes").size());
		o.addProperty("total", p.getAsJsonArray("codes").size() + p.getAsJsonArray("handed").size());
		return o;
	}

	static JsonObject myPack(JsonObject st, JsonObject entry) {
		JsonObject o = packJson(byId(all(st, "packs"), entry.get("packsId").getAsInt()));
		o.addProperty("sn", entry.get("sn").getAsString());
		o.addProperty("type", entry.get("type").getAsString());
		return o;
	}

	/**
	 * One entry per game that has packs whose game or pack name holds word: the game's name and
	 * icon, total the number of its packs. hot orders them by codes handed out, most first.
	 */
	static JsonArray packGames(JsonObject st, String word, boolean hot) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject g : all(st, "games")) {
			int id = g.get("id").getAsInt();
			List<JsonObject> ps = filter(all(st, "packs"), p -> p.get("gameId").getAsInt() == id);
			boolean match = g.get("name").getAsString().contains(word);
			int handed = 0;
			for (JsonObject p : ps) {
				match |= p.get("name").getAsString().contains(word);
				handed += p.getAsJsonArray("handed").size();
			}
			if (ps.isEmpty() || !match) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("gameId", id);
			o.addProperty("name", g.get("name").getAsString());
			o.addProperty("icon", FILES + "icons/game" + id + ".png");
			o.addProperty("total", ps.size());
			o.addProperty("handed", handed);
			list.add(o);
		}
		if (hot) {
			list.sort(Comparator.comparing((JsonObject o) -> o.get("handed").getAsInt()).reversed());
		}
		return toArray(list);
	}

	/** A small solid-colour PNG. */
	static byte[] png(Color color) throws IOException {
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A small package file standing for the game's installer: 32 KB naming the package. */
	static byte[] apk(String packageName) {
		StringBuilder text = new StringBuilder();
		while (text.length() < 32 * 1024) {
			text.append("package ").append(packageName).append('\n');
		}
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}
}
