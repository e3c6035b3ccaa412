/*
 * Wraps every backend call in post. post builds a form body on the caller's thread, sends it on a
 * pool of three threads, and posts one callback back through the main looper. Each public method
 * only fixes a reqType, a path, an optional bean class and its parameters. Listeners tell answers
 * apart by reqType alone, so the number, not the path, is what they switch on. Some methods share
 * a path or a number: login, registerUser and bindMobile all post to user/login.
 */
package com.garletor.fulibao.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.garletor.bean.MsgCategorys;
import com.garletor.bean.MsgGames;
import com.garletor.bean.MsgVersion;
import com.garletor.bean.MsgPicture;
import com.garletor.bean.MsgQuestionAnswer;
import com.garletor.bean.MsgTradeSale;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Every request to the backend. Each posts its parameters, with the stored user id "u" and token
 * "t", off the main thread and hands the answer to the listener on the main thread: the parsed bean
 * where the callers cast to one, else the JSONObject. A failed request calls onError with the HTTP
 * status, or -1 when there was no answer.
 */
public class ApiClient {

	/**
	 * Each path is appended as is, so this must end with a slash.
	 */
	public static final String BASE_URL = "http://api.example:8080/appserver/";

	/**
	 * Three workers, so requests run side by side and answers can arrive in a different order than
	 * they were sent.
	 */
	static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * The date pattern applies both to beans parsed from answers and to the JSON that postAnswers
	 * sends.
	 */
	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * Posts to BASE_URL + path. params are name/value pairs; type is the bean to parse the answer
	 * into, or null for the JSONObject.
	 */
	static void post(Context context, final ResponseListener listener, final int reqType,
			final String path, final Class<?> type, Object... params) {
		final StringBuilder form = new StringBuilder();
		// Read on the caller's thread when the request is built; with nothing stored, u=0 and an
		// empty t are sent.
		form.append("u=").append(InfoPrefs.getInt(context, "u", 0));
		form.append("&t=").append(encode(InfoPrefs.getString(context, "t", "")));
		// Pairs are taken while both halves exist, so an odd last parameter is dropped: five
		// params give two pairs. Names are not encoded but values are, and a null value becomes
		// the text null through String.valueOf.
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append('&').append(params[i]).append('=').append(encode(String.valueOf(params[i + 1])));
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Object result;
				// Stays -1 until a status has been read, so onError gets -1 when connecting or
				// sending fails.
				int code = -1;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					// Any status other than 200 is thrown, so it reaches onError with that status.
					if (code != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + code);
					}
					String body = read(conn.getInputStream());
					// A body that fails to parse also lands in the catch, and onError then gets
					// 200, the status already read.
					result = type == null ? new JSONObject(body) : GSON.fromJson(body, type);
				} catch (Exception e) {
					// A failed request only goes to onError; onResponse is not called for it.
					deliverError(listener, reqType, code);
					return;
				}
				// Copied into a final local so the main-thread runnable can read it.
				final Object answer = result;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// fromCache is always false here.
						listener.onResponse(reqType, answer, false);
					}
				});
			}
		});
	}

	/**
	 * Posts onError through the main looper, the same way answers go, so listeners are called only
	 * on the main thread.
	 */
	private static void deliverError(final ResponseListener listener, final int reqType, final int code) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(reqType, code);
			}
		});
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1 at the end of the stream. The whole body is kept in memory
		// and decoded as UTF-8 once.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform has to support UTF-8, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	// ---- requests: games, packs, messages and ads

	/** The ads of the splash and packs sliders (40). */
	public static void getSlideAds(Context ctx, ResponseListener l) {
		// Answered as a JSONObject, like every request without a bean class.
		post(ctx, l, 40, "ads/slide", null);
	}

	public static void checkVersion(Context ctx, ResponseListener l) {
		// Parsed into MsgVersion on the worker thread.
		post(ctx, l, 53, "app/version", MsgVersion.class);
	}

	/** Tells the server the channel the app came from and the user who invited it (124). */
	public static void reportChannel(Context ctx, ResponseListener l, String packageName, String inviteUserId) {
		post(ctx, l, 124, "app/channel", null, "packageName", packageName, "inviteUserId", inviteUserId);
	}

	public static void requestRecommend(Context ctx, ResponseListener l) {
		// Parsed into MsgGames, which FragmentHome casts to under reqType 75.
		post(ctx, l, 75, "games/recommend", MsgGames.class);
	}

	/** A page of all games, newest first (44). */
	public static void requestGameList(Context ctx, ResponseListener l, int page) {
		// Sent as pageIndex; FragmentHome starts its list over when it is 1.
		post(ctx, l, 44, "games/list", MsgGames.class, "pageIndex", page);
	}

	public static void getCategoryGames(Context ctx, ResponseListener l, int categoryId, int page) {
		// Answers reach CategoryFragment as reqType 42, parsed into MsgGames.
		post(ctx, l, 42, "games/category", MsgGames.class, "categoryId", categoryId, "pageIndex", page);
	}

	/** A page of the games of a kind, "new" for the newest (122). */
	public static void requestGamesByType(Context ctx, ResponseListener l, String type, int page) {
		// Unlike requestGameList, answered as a JSONObject.
		post(ctx, l, 122, "games/type", null, "type", type, "pageIndex", page);
	}

	/** One game with its servers, screenshots and packs (94). */
	public static void getGameDetail(Context ctx, ResponseListener l, int gameId) {
		post(ctx, l, 94, "games/detail", null, "gameId", gameId);
	}

	public static void searchGames(Context ctx, ResponseListener l, String keyword) {
		// Parsed into MsgGames; the keyword is URL-encoded, so spaces and non-ASCII text go as
		// UTF-8 percent escapes.
		post(ctx, l, 45, "games/search", MsgGames.class, "keyword", keyword);
	}

	public static void requestHotKeywords(Context ctx, ResponseListener l) {
		// Takes no parameters beyond the stored u and t.
		post(ctx, l, 33, "games/keywords", null);
	}

	public static void requestCategories(Context ctx, ResponseListener l) {
		// Parsed into MsgCategorys, which CategoryFragment casts to under reqType 41.
		post(ctx, l, 41, "games/categories", MsgCategorys.class);
	}

	public static void requestCommentList(Context ctx, ResponseListener l, int gameId, int page) {
		// A page of one game's comments, answered as a JSONObject (2).
		post(ctx, l, 2, "comments/list", null, "gameId", gameId, "pageIndex", page);
	}

	/** The average rating of a game and how many users gave each star (61). */
	public static void requestCommentStar(Context ctx, ResponseListener l, int gameId) {
		post(ctx, l, 61, "comments/star", null, "gameId", gameId);
	}

	/** Posts the signed-in user's comment on a game (3). */
	public static void requestCommentAdd(Context ctx, ResponseListener l, int gameId, String content) {
		post(ctx, l, 3, "comments/add", null, "gameId", gameId, "content", content);
	}

	/** action "find" tells whether the user praises the game, "edit" toggles it (86). */
	public static void requestPraise(Context ctx, ResponseListener l, int gameId, String action) {
		post(ctx, l, 86, "games/praise", null, "gameId", gameId, "action", action);
	}

	/** A page of the games that have packs, one entry each (95). */
	public static void getGiftPacks(Context ctx, ResponseListener l, int page) {
		post(ctx, l, 95, "packs/all", null, "pageIndex", page);
	}

	/** Every pack of one game (110). */
	public static void loadPacks(Context ctx, ResponseListener l, int gameId) {
		post(ctx, l, 110, "packs/game", null, "gameId", gameId);
	}

	/** A page of one game's packs that the user has not claimed yet (109). */
	public static void requestGamePacks(Context ctx, ResponseListener l, int page, int gameId) {
		post(ctx, l, 109, "packs/unclaimed", null, "pageIndex", page, "gameId", gameId);
	}

	/** A page of packs of a kind; "hot" for the most claimed (111). */
	public static void requestPacks(Context ctx, ResponseListener l, int page, String type) {
		post(ctx, l, 111, "packs/hot", null, "pageIndex", page, "type", type);
	}

	public static void searchPacks(Context ctx, ResponseListener l, int page, String keyword) {
		post(ctx, l, 112, "packs/search", null, "pageIndex", page, "keyword", keyword);
	}

	/** Claims a code of a pack: type "ZC" takes a fresh code, "TH" one already handed out (105). */
	public static void claimPack(Context ctx, ResponseListener l, int packsId, String type) {
		post(ctx, l, 105, "packs/claim", null, "packsId", packsId, "type", type);
	}

	/** A page of the user's codes of one type, "ZC" or "TH" (98). */
	public static void getMyPacks(Context ctx, ResponseListener l, int page, String type) {
		post(ctx, l, 98, "packs/mine", null, "pageIndex", page, "type", type);
	}

	/** A page of the user's codes of one game (106). */
	public static void getGamePacks(Context ctx, ResponseListener l, int page, int gameId) {
		// Shares the packs/mine path with getMyPacks but sends gameId instead of type, and answers
		// under 106, not 98.
		post(ctx, l, 106, "packs/mine", null, "pageIndex", page, "gameId", gameId);
	}

	/** Drops a code from the user's packs (104). */
	public static void deletePacks(Context ctx, ResponseListener l, int page, int packsId, String type) {
		post(ctx, l, 104, "packs/delete", null, "pageIndex", page, "packsId", packsId, "type", type);
	}

	/** Every game of the catalogue; the caller keeps those installed (113). */
	public static void getMyGames(Context ctx, ResponseListener l) {
		post(ctx, l, 113, "games/mine", null);
	}

	/** A page of the notices of one type, "ST" for the system ones (43). */
	public static void getMessageList(Context ctx, ResponseListener l, int page, String type) {
		post(ctx, l, 43, "messages/list", null, "pageIndex", page, "type", type);
	}

	// ---- requests: account, security, money, tasks and friends

	/** Sends an SMS code to the mobile (48). */
	public static void sendVerifyCode(Context ctx, ResponseListener l, String mobile) {
		post(ctx, l, 48, "user/sendCode", null, "mobile", mobile);
	}

	public static void checkVerifyCode(Context ctx, ResponseListener l, String mobile, String code) {
		// Sends the mobile and its SMS code; answered under 62 as a JSONObject.
		post(ctx, l, 62, "user/checkCode", null, "mobile", mobile, "code", code);
	}

	/** Logs in with the SMS code; regist opens an account for a new mobile (78, MsgUser). */
	public static void login(Context ctx, ResponseListener l, Object loginType, String mobile, boolean regist,
			String code, Object clientInfo) {
		// Booleans and Objects are sent through String.valueOf: regist goes as true or false, and
		// loginType and clientInfo as their toString text.
		post(ctx, l, 78, "user/login", null, "loginType", loginType, "mobile", mobile, "regist", regist, "code", code,
				"clientInfo", clientInfo);
	}

	public static void registerUser(Context ctx, ResponseListener l, String deviceId, String mobile, boolean regist,
			String code, String channel) {
		// Same path and reqType as login, but sends deviceId and channel instead of loginType and
		// clientInfo, so a listener cannot tell the two answers apart by number.
		post(ctx, l, 78, "user/login", null, "deviceId", deviceId, "mobile", mobile, "regist", regist, "code", code,
				"channel", channel);
	}

	/** Binds a mobile to the account of a third-party login (63). */
	public static void bindMobile(Context ctx, ResponseListener l, String mobile, String openId, String type,
			String code, String password) {
		// Also posts to user/login, always with regist true, but answers under 63.
		post(ctx, l, 63, "user/login", null, "mobile", mobile, "openId", openId, "type", type, "regist", true,
				"code", code, "password", password);
	}

	public static void setPassword(Context ctx, ResponseListener l, String oldPassword, String password) {
		// Sends the old password along with the new one (125).
		post(ctx, l, 125, "user/setPassword", null, "oldPassword", oldPassword, "password", password);
	}

	public static void resetPassword(Context ctx, ResponseListener l, String mobile, String password, String code) {
		post(ctx, l, 127, "user/resetPassword", null, "mobile", mobile, "password", password, "code", code);
	}

	/** The security question of the old mobile's account and its token (85). */
	public static void verifyOldMobile(Context ctx, ResponseListener l, String mobile) {
		post(ctx, l, 85, "user/mobileQuestion", null, "mobile", mobile);
	}

	/** Moves the account whose question token was answered to a new mobile (84). */
	public static void editMobile(Context ctx, ResponseListener l, String token, String mobile, String code) {
		post(ctx, l, 84, "user/editMobile", null, "token", token, "mobile", mobile, "code", code);
	}

	/** Saves one profile field: name, alipay, idCardNumber, nikename or gender (60). */
	public static void editUserInfo(Context ctx, ResponseListener l, String key, String value) {
		post(ctx, l, 60, "user/editInfo", null, "key", key, "value", value);
	}

	/** Sends the user's feedback (64). */
	public static void sendFeedback(Context ctx, ResponseListener l, String content) {
		post(ctx, l, 64, "user/feedback", null, "content", content);
	}

	public static void uploadPhoto(Context ctx, ResponseListener l, byte[] photo) {
		// The photo is Base64-encoded without line breaks, then URL-encoded like every value, so
		// its +, / and = become percent escapes. The answer is parsed into MsgPicture.
		post(ctx, l, 88, "user/uploadPhoto", MsgPicture.class, "photo", Base64.encodeToString(photo, Base64.NO_WRAP));
	}

	public static void setPayPassword(Context ctx, ResponseListener l, String password) {
		post(ctx, l, 59, "user/setPayPwd", null, "password", password);
	}

	public static void checkPayPassword(Context ctx, ResponseListener l, String password) {
		// Answers under 87; setPayPassword answers under 59.
		post(ctx, l, 87, "user/checkPayPwd", null, "password", password);
	}

	/** All security questions to choose from (79). */
	public static void getQuestions(Context ctx, ResponseListener l) {
		post(ctx, l, 79, "user/questions", null);
	}

	/** The questions the user chose (81). */
	public static void getQuestionList(Context ctx, ResponseListener l) {
		post(ctx, l, 81, "user/userQuestions", null);
	}

	public static void postAnswers(Context ctx, ResponseListener l, MsgQuestionAnswer answers) {
		// The answers bean goes as one JSON text in the answers field, serialized by the shared
		// Gson with its date pattern.
		post(ctx, l, 80, "user/answers", null, "answers", GSON.toJson(answers));
	}

	/** A security question of the mobile's account, with the token its answer is checked under (82). */
	public static void getMobileQuestion(Context ctx, ResponseListener l, String mobile) {
		// Same path and parameter as verifyOldMobile; only the reqType, 82 against 85, tells their
		// answers apart.
		post(ctx, l, 82, "user/mobileQuestion", null, "mobile", mobile);
	}

	public static void checkAnswer(Context ctx, ResponseListener l, String token, String answer) {
		// Sends back the token from a getMobileQuestion answer together with the answer (83).
		post(ctx, l, 83, "user/checkAnswer", null, "token", token, "answer", answer);
	}

	public static void requestIncomeDetail(Context ctx, ResponseListener l) {
		post(ctx, l, 89, "money/incomeDetail", null);
	}

	public static void getAccountMoney(Context ctx, ResponseListener l) {
		post(ctx, l, 68, "money/accountMoney", null);
	}

	/** Asks for the account money again, as getAccountMoney (68). */
	public static void refreshData(Context ctx, ResponseListener l, int type) {
		// type goes as an extra field; path and reqType match getAccountMoney, so both answers
		// arrive as 68.
		post(ctx, l, 68, "money/accountMoney", null, "type", type);
	}

	/** Today's sign-in, once a day (114). */
	public static void requestUserSign(Context ctx, ResponseListener l) {
		post(ctx, l, 114, "money/sign", null);
	}

	public static void requestEarnMoney(Context ctx, ResponseListener l) {
		post(ctx, l, 91, "money/earn", null);
	}

	/** The friends lately invited (93). */
	public static void requestUpdateFriends(Context ctx, ResponseListener l) {
		post(ctx, l, 93, "money/updateFriends", null);
	}

	public static void requestFriendsList(Context ctx, ResponseListener l, int page) {
		// Pages through money/friends under reqType 72.
		post(ctx, l, 72, "money/friends", null, "pageIndex", page);
	}

	public static void requestConsumeRecords(Context ctx, ResponseListener l, int page) {
		post(ctx, l, 73, "money/consume", null, "pageIndex", page);
	}

	/** A page of the money records, withdrawals among them (123). */
	public static void getDrawMoneyRecords(Context ctx, ResponseListener l, int page) {
		post(ctx, l, 123, "money/records", null, "pageIndex", page);
	}

	/** Withdraws amount yuan to Alipay with the pay password (71). */
	public static void withdraw(Context ctx, ResponseListener l, String amount, String payPassword) {
		// amount is sent as the string given, without parsing.
		post(ctx, l, 71, "money/withdraw", null, "amount", amount, "password", payPassword);
	}

	public static void requestGameTasks(Context ctx, ResponseListener l, int page) {
		// Game tasks and share tasks page the same way but answer under 117 and 120.
		post(ctx, l, 117, "task/gameTasks", null, "pageIndex", page);
	}

	public static void requestShareTasks(Context ctx, ResponseListener l, int page) {
		post(ctx, l, 120, "task/shareTasks", null, "pageIndex", page);
	}

	/** A game task's sub-tasks (118). */
	public static void getTaskDetailList(Context ctx, ResponseListener l, int taskId) {
		post(ctx, l, 118, "task/subTasks", null, "taskId", taskId);
	}

	/** Completes a sub-task or a novice task, whose reward goes to the balance (119). */
	public static void completeTask(Context ctx, ResponseListener l, int id) {
		post(ctx, l, 119, "task/complete", null, "id", id);
	}

	public static void reportShareTask(Context ctx, ResponseListener l, int taskId) {
		// Reports a share task by its id (121).
		post(ctx, l, 121, "task/share", null, "taskId", taskId);
	}

	/** The novice tasks; ifage 0 done, 1 reward ready, 2 still to do (115). */
	public static void loadNoviceTasks(Context ctx, ResponseListener l) {
		post(ctx, l, 115, "task/novice", null);
	}

	/** A page of the games coming online (116). */
	public static void loadOnLine(Context ctx, ResponseListener l, int page) {
		post(ctx, l, 116, "task/onLine", null, "pageIndex", page);
	}

	/** Applauds a game of the online list (126). */
	public static void praise(Context ctx, ResponseListener l, int id) {
		post(ctx, l, 126, "task/onLinePraise", null, "id", id);
	}

	// ---- requests: the game-account market and payments

	/** A page of the user's trade records of a type: "publish", "buy", "sale" or "care" (168). */
	public static void getTradeRecords(Context ctx, ResponseListener l, int page, String type) {
		// The only market request parsed into a bean, MsgTradeSale, which TradeListFragment casts
		// to.
		post(ctx, l, 168, "trading/tradingRecord", MsgTradeSale.class, "pageIndex", page, "type", type);
	}

	/** The games whose accounts can be sold (164). */
	public static void requestTradeGameList(Context ctx, ResponseListener l) {
		post(ctx, l, 164, "trading/tradingGameList", null);
	}

	/** A page of a listing's comments, with its seller, follow count and the user's order (175). */
	public static void getTradeComments(Context ctx, ResponseListener l, int page, int tradeId) {
		post(ctx, l, 175, "trading/tradingCommentList", null, "pageIndex", page, "id", tradeId);
	}

	public static void addTradeComment(Context ctx, ResponseListener l, int tradeId, String content) {
		// Posts a comment on a listing by its id (176).
		post(ctx, l, 176, "trading/tradingCommentAdd", null, "id", tradeId, "content", content);
	}

	public static void addAttention(Context ctx, ResponseListener l, int tradeId) {
		// Follows a listing under 174; cancelAttention undoes it under 178.
		post(ctx, l, 174, "trading/tradingAttention", null, "id", tradeId);
	}

	public static void cancelAttention(Context ctx, ResponseListener l, int tradeId) {
		post(ctx, l, 178, "trading/tradingAttentionCancel", null, "id", tradeId);
	}

	/** Submits the user's order for a listing (177); it stays unpaid. */
	public static void submitPay(Context ctx, ResponseListener l, int tradeId, String orderSeq) {
		post(ctx, l, 177, "trading/tradingPay", null, "id", tradeId, "orderSeq", orderSeq);
	}

	/** The pay parameters for the order last submitted (167). */
	public static void confirmPaySuccess(Context ctx, ResponseListener l) {
		post(ctx, l, 167, "trading/tradingPayConfirm", null);
	}

	/** A recharge order of amount yuan (156); payType 1 IAppPay, 3 Alipay, 4 Ipaynow. */
	public static void requestPayOrder(Context ctx, ResponseListener l, double amount, int payType) {
		// amount is a double, so String.valueOf sends 10 as 10.0 and 9.9 as 9.9.
		post(ctx, l, 156, "pay/rechargeOrder", null, "amount", amount, "payType", payType);
	}

	/** The merchant signature of an Ipaynow pre-sign message (179). */
	public static void requestNowPaySign(Context ctx, ResponseListener l, String preSign) {
		// The pre-sign text is URL-encoded like every other value before it is sent.
		post(ctx, l, 179, "pay/nowPaySign", null, "preSign", preSign);
	}
}
