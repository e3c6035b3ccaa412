/*
 * Part of the server stand-in (see StubServer): accounts, security, money and tasks. Users live in
 * state "users" keyed by id; login takes the SMS code this server issued (kept in state "codes" and
 * printed to the log); balances move with sign-ins, completed tasks and withdrawals, each written
 * to the user's records.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class AccountApi {

	/** An endpoint that needs the session's user. */
	interface UserEndpoint {
		JsonObject handle(StubServer.Req req, JsonObject user) throws Exception;
	}

	static final Random RANDOM = new Random();

	/** The SMS code last issued to a mobile, or null. */
	public static String code(StubServer s, String mobile) {
		JsonElement code = s.state.getAsJsonObject("codes").get(mobile);
		return code == null ? null : code.getAsString();
	}

	static void register(final StubServer s) {
		final JsonObject st = s.state;
		st.add("codes", new JsonObject());
		st.add("qtokens", new JsonObject());
		st.add("feedbacks", new JsonArray());

		// ---- account
		s.on("user/sendCode", req -> {
			String mobile = req.get("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return StubServer.fail(1, "您的手机号不正确");
			}
			String code = String.format("%04d", RANDOM.nextInt(10000));
			st.getAsJsonObject("codes").addProperty(mobile, code);
			System.out.println("[sms] " + mobile + " 您的验证码是" + code);
			return StubServer.ok(null);
		});
		s.on("user/checkCode", req -> codeOk(s, req) ? StubServer.ok(null) : StubServer.fail(1, "验证码错误"));
		// login, register and binding a mobile: the issued code opens (or, with regist, creates) the account
		s.on("user/login", req -> {
			if (!codeOk(s, req)) {
				return StubServer.fail(1, "验证码错误");
			}
			JsonObject u = byMobile(s, req.get("mobile"));
			if (u == null) {
				if (!"true".equals(req.get("regist"))) {
					return StubServer.fail(1, "该手机号未注册");
				}
				JsonObject users = st.getAsJsonObject("users");
				int id = 1;
				for (String k : users.keySet()) {
					id = Math.max(id, Integer.parseInt(k) + 1);
				}
				u = new JsonObject();
				u.addProperty("id", id);
				u.addProperty("mobile", req.get("mobile"));
				u.addProperty("inviteCode", String.valueOf(100000 + id));
				u.addProperty("createTime", now());
				u.addProperty("newRegist", true);
				users.add(String.valueOf(id), u);
			}
			if (req.get("password") != null) {
				u.addProperty("password", req.get("password"));
			}
			st.getAsJsonObject("codes").remove(req.get("mobile"));
			u.addProperty("token", UUID.randomUUID().toString());
			JsonObject data = new JsonObject();
			data.add("user", view(u));
			u.remove("newRegist");
			return StubServer.ok(data);
		});
		onUser(s, "user/setPassword", (req, u) -> {
			if (u.has("password") && !u.get("password").getAsString().equals(req.get("oldPassword"))) {
				return StubServer.fail(1, "原密码错误");
			}
			u.addProperty("password", req.get("password"));
			return StubServer.ok(null);
		});
		s.on("user/resetPassword", req -> {
			JsonObject u = byMobile(s, req.get("mobile"));
			if (u == null || !codeOk(s, req)) {
				return StubServer.fail(1, u == null ? "该手机号未注册" : "验证码错误");
			}
			u.addProperty("password", req.get("password"));
			u.addProperty("token", UUID.randomUUID().toString());
			return StubServer.ok(null);
		});
		// the first question of a mobile's account, with a token that checkAnswer then marks answered
		s.on("user/mobileQuestion", req -> {
			JsonObject u = byMobile(s, req.get("mobile"));
			if (u == null || !u.has("answers")) {
				return StubServer.fail(1, u == null ? "该手机号未注册" : "您还未设置密保问题");
			}
			JsonArray answers = u.getAsJsonArray("answers");
			JsonObject a = answers.get(0).getAsJsonObject();
			JsonObject t = new JsonObject();
			t.addProperty("user", u.get("id").getAsInt());
			t.add("answer", a.get("answer"));
			String token = UUID.randomUUID().toString();
			st.getAsJsonObject("qtokens").add(token, t);
			JsonObject data = new JsonObject();
			data.addProperty("question", question(s, a.get("id").getAsInt()).get("question").getAsString());
			data.addProperty("token", token);
			return StubServer.ok(data);
		});
		s.on("user/checkAnswer", req -> {
			JsonObject t = st.getAsJsonObject("qtokens").getAsJsonObject(String.valueOf(req.get("token")));
			if (t == null) {
				return StubServer.fail(1, "请重新获取密保问题");
			}
			if (!t.get("answer").getAsString().equals(req.get("answer"))) {
				return StubServer.fail(1, "密保答案错误");
			}
			t.addProperty("ok", true);
			return StubServer.ok(null);
		});
		s.on("user/editMobile", req -> {
			JsonObject t = st.getAsJsonObject("qtokens").getAsJsonObject(String.valueOf(req.get("token")));
			if (t == null || !t.has("ok")) {
				return StubServer.fail(1, "请先回答密保问题");
			}
			if (!codeOk(s, req)) {
				return StubServer.fail(1, "验证码错误");
			}
			if (byMobile(s, req.get("mobile")) != null) {
				return StubServer.fail(1, "该手机号已被使用");
			}
			JsonObject u = st.getAsJsonObject("users").getAsJsonObject(t.get("user").getAsString());
			u.addProperty("mobile", req.get("mobile"));
			u.addProperty("token", UUID.randomUUID().toString());
			st.getAsJsonObject("qtokens").remove(req.get("token"));
			return StubServer.ok(null);
		});
		// one field of the profile, under the name the login hands it back by
		onUser(s, "user/editInfo", (req, u) -> {
			String key = req.get("key"), value = req.get("value");
			if (!java.util.Arrays.asList("name", "alipay", "idCardNumber", "nikename", "gender").contains(key)
					|| value == null || value.trim().isEmpty()) {
				return StubServer.fail(1, "请填写完整的信息");
			}
			u.addProperty(key, value.trim());
			return StubServer.ok(null);
		});
		s.on("user/feedback", req -> {
			if (req.get("content") == null || req.get("content").trim().isEmpty()) {
				return StubServer.fail(1, "请输入反馈内容");
			}
			JsonObject f = new JsonObject();
			f.addProperty("user", s.user(req) == null ? 0 : s.user(req).get("id").getAsInt());
			f.addProperty("content", req.get("content"));
			f.addProperty("createTime", now());
			st.getAsJsonArray("feedbacks").add(f);
			return StubServer.ok(null);
		});
		onUser(s, "user/uploadPhoto", (req, u) -> {
			String name = "avatar/" + u.get("id").getAsInt() + ".png";
			s.files.put(name, Base64.getDecoder().decode(req.get("photo")));
			u.addProperty("photo", "http://api.example:" + StubServer.PORT + StubServer.BASE + "files/" + name);
			JsonObject data = new JsonObject();
			data.add("photo", u.get("photo"));
			return StubServer.ok(data);
		});

		// ---- security
		onUser(s, "user/setPayPwd", (req, u) -> {
			if (req.get("password") == null || !req.get("password").matches("\\d{6}")) {
				return StubServer.fail(1, "请输入6位数字密码");
			}
			u.addProperty("payPassword", req.get("password"));
			return StubServer.ok(null);
		});
		onUser(s, "user/checkPayPwd", (req, u) -> payPwdError(u, req.get("password")) == null ? StubServer.ok(null)
				: StubServer.fail(1, payPwdError(u, req.get("password"))));
		s.on("user/questions", req -> StubServer.ok(list(st.getAsJsonArray("questions"))));
		onUser(s, "user/userQuestions", (req, u) -> {
			JsonArray list = new JsonArray();
			if (u.has("answers")) {
				for (JsonElement a : u.getAsJsonArray("answers")) {
					list.add(question(s, a.getAsJsonObject().get("id").getAsInt()));
				}
			}
			return StubServer.ok(list(list));
		});
		onUser(s, "user/answers", (req, u) -> {
			JsonArray answers = JsonParser.parseString(req.get("answers")).getAsJsonObject().getAsJsonArray("list");
			Set<Integer> ids = new HashSet<Integer>();
			for (JsonElement a : answers) {
				JsonObject o = a.getAsJsonObject();
				if (question(s, o.get("id").getAsInt()) == null || o.get("answer").getAsString().isEmpty()) {
					return StubServer.fail(1, "请填写完整的答案");
				}
				ids.add(o.get("id").getAsInt());
			}
			if (ids.size() != 3) {
				return StubServer.fail(1, "请选择三个不同的密保问题");
			}
			u.add("answers", answers);
			return StubServer.ok(null);
		});

		// ---- money
		onUser(s, "money/incomeDetail", (req, u) -> {
			JsonObject d = totals(u);
			String today = now().substring(0, 10);
			String yesterday = day(-1);
			double t = 0, y = 0, m = 0;
			for (JsonElement e : records(u)) {
				JsonObject r = e.getAsJsonObject();
				String time = r.get("createTime").getAsString();
				double amount = "QX".equals(r.get("type").getAsString()) ? 0 : r.get("amount").getAsDouble();
				t += time.startsWith(today) ? amount : 0;
				y += time.startsWith(yesterday) ? amount : 0;
				m += time.startsWith(today.substring(0, 7)) ? amount : 0;
			}
			d.addProperty("today", round(t));
			d.addProperty("yesterday", round(y));
			d.addProperty("month", round(m));
			d.addProperty("freeze", num(u, "freeze"));
			d.addProperty("withdraw", num(u, "withdraw"));
			d.addProperty("friendNum", friends(s, u).size());
			return StubServer.ok(d);
		});
		onUser(s, "money/accountMoney", (req, u) -> {
			JsonObject d = totals(u);
			int below = 0, all = 0;
			for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("users").entrySet()) {
				all++;
				below += totals(e.getValue().getAsJsonObject()).get("totalIncome").getAsDouble() < d.get("totalIncome")
						.getAsDouble() ? 1 : 0;
			}
			d.addProperty("exceedFriend", below * 100 / all + "%");
			return StubServer.ok(d);
		});
		onUser(s, "money/sign", (req, u) -> {
			String today = now().substring(0, 10);
			if (today.equals(str(u, "lastSign"))) {
				return StubServer.fail(1, "今天已经签到过了");
			}
			int day = day(-1).equals(str(u, "lastSign")) ? u.get("signDay").getAsInt() + 1 : 1;
			u.addProperty("lastSign", today);
			u.addProperty("signDay", day);
			double money = st.get("signMoney").getAsDouble();
			earn(u, "RW", "每日签到", money);
			JsonObject d = new JsonObject();
			d.addProperty("day", day);
			d.addProperty("money", money);
			return StubServer.ok(d);
		});
		onUser(s, "money/earn", (req, u) -> {
			JsonArray first = friends(s, u);
			int two = 0;
			double firstIncome = 0, twoIncome = 0;
			for (JsonElement f : first) {
				firstIncome += num(f.getAsJsonObject(), "rebate");
				for (JsonElement g : friends(s, f.getAsJsonObject())) {
					two++;
					twoIncome += num(g.getAsJsonObject(), "rebate");
				}
			}
			JsonObject d = new JsonObject();
			d.add("totalIncome", totals(u).get("totalIncome"));
			d.addProperty("firstFriend", first.size());
			d.addProperty("firstIncome", round(firstIncome));
			d.addProperty("twoFriend", two);
			d.addProperty("twoIncome", round(twoIncome));
			return StubServer.ok(d);
		});
		onUser(s, "money/updateFriends", (req, u) -> {
			JsonArray first = friends(s, u), list = new JsonArray();
			for (int i = first.size() - 1; i >= 0 && list.size() < 4; i--) {
				list.add(pick(first.get(i).getAsJsonObject(), "photo", "nikename", "name", "mobile"));
			}
			return StubServer.ok(list(list));
		});
		onUser(s, "money/friends", (req, u) -> {
			JsonArray list = new JsonArray();
			for (JsonElement f : friends(s, u)) {
				JsonObject r = pick(f.getAsJsonObject(), "name", "mobile", "createTime");
				r.addProperty("amount", num(f.getAsJsonObject(), "rebate"));
				list.add(r);
			}
			return page(list, req);
		});
		onUser(s, "money/consume", (req, u) -> page(u.has("consumes") ? u.getAsJsonArray("consumes") : new JsonArray(), req));
		onUser(s, "money/records", (req, u) -> page(records(u), req));
		onUser(s, "money/withdraw", (req, u) -> {
			String error = payPwdError(u, req.get("password"));
			if (error != null) {
				return StubServer.fail(1, error);
			}
			double amount = Double.parseDouble(req.get("amount"));
			double total = amount + (amount < 200 ? 1 : 0);
			if (amount <= 1 || total > num(u, "balance")) {
				return StubServer.fail(1, amount <= 1 ? "提现金额低于1元不能提现" : "余额不足");
			}
			u.addProperty("balance", round(num(u, "balance") - total));
			u.addProperty("freeze", round(num(u, "freeze") + amount));
			record(u, "QX", "提现到支付宝", amount);
			return StubServer.ok(null);
		});

		// ---- tasks
		s.on("task/gameTasks", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement t : st.getAsJsonArray("tasks")) {
				JsonObject o = t.getAsJsonObject().deepCopy();
				o.remove("subTasks");
				list.add(o);
			}
			return page(list, req);
		});
		s.on("task/shareTasks", req -> page(st.getAsJsonArray("shareTasks"), req));
		s.on("task/subTasks", req -> {
			JsonObject u = s.user(req);
			JsonArray list = new JsonArray();
			for (JsonElement t : st.getAsJsonArray("tasks")) {
				if (t.getAsJsonObject().get("id").getAsInt() == req.getInt("taskId", 0)) {
					for (JsonElement sub : t.getAsJsonObject().getAsJsonArray("subTasks")) {
						JsonObject o = sub.getAsJsonObject().deepCopy();
						o.addProperty("ifage", u != null && done(u, o.get("id").getAsInt()));
						list.add(o);
					}
				}
			}
			return StubServer.ok(list(list));
		});
		onUser(s, "task/novice", (req, u) -> {
			JsonArray list = new JsonArray();
			for (JsonElement t : st.getAsJsonArray("noviceTasks")) {
				JsonObject o = t.getAsJsonObject().deepCopy();
				int id = o.get("id").getAsInt();
				o.addProperty("ifage", done(u, id) ? 0 : o.has("need") && met(s, u, str(o, "need")) ? 1 : 2);
				list.add(o);
			}
			return StubServer.ok(list(list));
		});
		// a novice task or a game task's sub-task: once per user, its amount goes to the balance
		onUser(s, "task/complete", (req, u) -> {
			int id = req.getInt("id", 0);
			JsonObject task = null;
			for (JsonElement t : st.getAsJsonArray("noviceTasks")) {
				JsonObject o = t.getAsJsonObject();
				if (o.get("id").getAsInt() == id && (!o.has("need") || met(s, u, str(o, "need")))) {
					task = o;
				}
			}
			for (JsonElement t : st.getAsJsonArray("tasks")) {
				for (JsonElement sub : t.getAsJsonObject().getAsJsonArray("subTasks")) {
					task = sub.getAsJsonObject().get("id").getAsInt() == id ? sub.getAsJsonObject() : task;
				}
			}
			if (task == null || done(u, id)) {
				return StubServer.fail(1, task == null ? "任务未达成" : "任务已完成");
			}
			if (!u.has("done")) {
				u.add("done", new JsonArray());
			}
			u.getAsJsonArray("done").add(id);
			earn(u, "RW", task.get("title").getAsString(), task.get("amount").getAsDouble());
			return StubServer.ok(null);
		});
		onUser(s, "task/share", (req, u) -> {
			for (JsonElement t : st.getAsJsonArray("shareTasks")) {
				JsonObject o = t.getAsJsonObject();
				if (o.get("id").getAsInt() == req.getInt("taskId", 0)) {
					o.addProperty("number", o.get("number").getAsInt() + 1);
					return StubServer.ok(null);
				}
			}
			return StubServer.fail(1, "任务不存在");
		});
		// the article a share task shares (ShareTaskDetailActivity, SharePopup)
		s.page("explore/article", req -> {
			JsonObject t = GameApi.byId(GameApi.all(st, "shareTasks"), req.getInt("tid", 0));
			return "<html><head><meta charset=\"utf-8\"></head><body>" + (t == null ? "<p>文章不存在</p>"
					: "<h3>" + t.get("title").getAsString() + "</h3><p>" + t.get("content").getAsString() + "</p>")
					+ "</body></html>";
		});
		s.on("task/onLine", req -> page(st.getAsJsonArray("onLine"), req));
		s.on("task/onLinePraise", req -> {
			for (JsonElement t : st.getAsJsonArray("onLine")) {
				JsonObject o = t.getAsJsonObject();
				if (o.get("id").getAsInt() == req.getInt("id", 0)) {
					o.addProperty("praise", o.get("praise").getAsInt() + 1);
					return StubServer.ok(null);
				}
			}
			return StubServer.fail(1, "游戏不存在");
		});
	}

	static void onUser(final StubServer s, String path, final UserEndpoint e) {
		s.on(path, req -> {
			JsonObject u = s.user(req);
			return u == null ? StubServer.expired() : e.handle(req, u);
		});
	}

	static boolean codeOk(StubServer s, StubServer.Req req) {
		String code = code(s, req.get("mobile"));
		return code != null && code.equals(req.get("code"));
	}

	static JsonObject byMobile(StubServer s, String mobile) {
		for (Map.Entry<String, JsonElement> e : s.state.getAsJsonObject("users").entrySet()) {
			if (e.getValue().getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
				return e.getValue().getAsJsonObject();
			}
		}
		return null;
	}

	/** What the app stores of a user: the profile and flags, never the passwords or answers. */
	static JsonObject view(JsonObject u) {
		JsonObject v = pick(u, "id", "token", "mobile", "email", "idCardNumber", "name", "inviteCode", "gender",
				"alipay", "nikename", "photo", "newRegist");
		v.addProperty("ispaypwd", u.has("payPassword"));
		v.addProperty("userQuestion", u.has("answers"));
		v.addProperty("password", u.has("password"));
		return v;
	}

	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				r.add(k, o.get(k));
			}
		}
		return r;
	}

	static String payPwdError(JsonObject u, String password) {
		if (!u.has("payPassword")) {
			return "请先设置提现密码";
		}
		return u.get("payPassword").getAsString().equals(password) ? null : "提现密码错误";
	}

	static JsonObject question(StubServer s, int id) {
		for (JsonElement q : s.state.getAsJsonArray("questions")) {
			if (q.getAsJsonObject().get("id").getAsInt() == id) {
				return q.getAsJsonObject();
			}
		}
		return null;
	}

	/** The users whom u invited. */
	static JsonArray friends(StubServer s, JsonObject u) {
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonElement> e : s.state.getAsJsonObject("users").entrySet()) {
			JsonElement inviter = e.getValue().getAsJsonObject().get("inviter");
			if (inviter != null && inviter.getAsInt() == u.get("id").getAsInt()) {
				list.add(e.getValue());
			}
		}
		return list;
	}

	static boolean met(StubServer s, JsonObject u, String need) {
		switch (need) {
		case "photo":
			return u.has("photo");
		case "profile":
			return u.has("name") && u.has("idCardNumber") && u.has("alipay");
		default:
			return friends(s, u).size() > 0;
		}
	}

	static boolean done(JsonObject u, int id) {
		return u.has("done") && u.getAsJsonArray("done").contains(new JsonPrimitive(id));
	}

	static JsonObject totals(JsonObject u) {
		JsonObject d = new JsonObject();
		d.addProperty("balance", num(u, "balance"));
		d.addProperty("totalPersonal", num(u, "totalPersonal"));
		d.addProperty("totalFriend", num(u, "totalFriend"));
		d.addProperty("totalIncome", round(num(u, "totalPersonal") + num(u, "totalFriend")));
		return d;
	}

	/** Personal income: to the balance and the personal total, with a record. */
	static void earn(JsonObject u, String type, String title, double amount) {
		u.addProperty("balance", round(num(u, "balance") + amount));
		u.addProperty("totalPersonal", round(num(u, "totalPersonal") + amount));
		record(u, type, title, amount);
	}

	static void record(JsonObject u, String type, String title, double amount) {
		JsonObject r = new JsonObject();
		r.addProperty("type", type);
		r.addProperty("title", title);
		r.addProperty("amount", amount);
		r.addProperty("createTime", now());
		JsonArray records = new JsonArray();
		records.add(r);
		records.addAll(records(u));
		u.add("records", records);
	}

	static JsonArray records(JsonObject u) {
		if (!u.has("records")) {
			u.add("records", new JsonArray());
		}
		return u.getAsJsonArray("records");
	}

	/** Page pageIndex (from 1) of ten. */
	static JsonObject page(JsonArray all, StubServer.Req req) {
		int index = Math.max(1, req.getInt("pageIndex", 1));
		JsonArray list = new JsonArray();
		for (int i = (index - 1) * 10; i < all.size() && list.size() < 10; i++) {
			list.add(all.get(i));
		}
		JsonObject d = list(list);
		d.addProperty("pageIndex", index);
		d.addProperty("pageCount", (all.size() + 9) / 10);
		d.addProperty("total", all.size());
		return StubServer.ok(d);
	}

	static JsonObject list(JsonArray list) {
		JsonObject d = new JsonObject();
		d.add("list", list);
		return d;
	}

	static double num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsDouble() : 0;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : null;
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}
}
