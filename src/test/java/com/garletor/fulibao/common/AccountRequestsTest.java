package com.garletor.fulibao.common;

import static com.garletor.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garletor.ServerTest;
import com.garletor.bean.DrawMoneyList;
import com.garletor.bean.MsgAccountMoney;
import com.garletor.bean.MsgConsume;
import com.garletor.bean.MsgDrawMoneyRecode;
import com.garletor.bean.MsgEarnMoney;
import com.garletor.bean.MsgFriendsList;
import com.garletor.bean.MsgIncomDetail;
import com.garletor.bean.MsgMobileQuestion;
import com.garletor.bean.MsgPicture;
import com.garletor.bean.MsgQuestion;
import com.garletor.bean.MsgQuestionAnswer;
import com.garletor.bean.MsgTask;
import com.garletor.bean.MsgUpdateFriends;
import com.garletor.bean.MsgUser;
import com.garletor.bean.MsgUserSign;
import com.garletor.bean.TaskDetial;
import com.garletor.bean.TaskDetialVO;
import com.garletor.bean.User;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountApi;

/** Account, security, money and task requests against the server stand-in, with a real session. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest extends ServerTest {

	static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	final Context ctx = RuntimeEnvironment.getApplication();

	/** Sends one request and idles the main looper until its answer arrives. */
	Object call(Consumer<ResponseListener> request) throws InterruptedException {
		final Object[] answer = new Object[1];
		request.accept(new ResponseListener() {
			@Override
			public void onResponse(int reqType, Object result, boolean fromCache) {
				answer[0] = result;
			}

			@Override
			public void onError(int reqType, int code) {
				answer[0] = "error " + code;
			}
		});
		await(() -> answer[0] != null);
		return answer[0];
	}

	<T> T call(Consumer<ResponseListener> request, Class<T> type) throws InterruptedException {
		return GSON.fromJson(call(request).toString(), type);
	}

	boolean ok(Consumer<ResponseListener> request) throws InterruptedException {
		return ((JSONObject) call(request)).optBoolean("succeed");
	}

	/** Logs in with the code the server sent to the mobile and keeps the session as the login screen does. */
	User login(final String mobile) throws InterruptedException {
		assertTrue(ok(l -> ApiClient.sendVerifyCode(ctx, l, mobile)));
		final String code = AccountApi.code(server, mobile);
		MsgUser answer = call(l -> ApiClient.login(ctx, l, 1, mobile, true, code, null), MsgUser.class);
		assertTrue(answer.getMessage(), answer.isSucceed());
		User user = answer.getData().getUser();
		InfoPrefs.putInt2(ctx, "u", user.getId());
		InfoPrefs.putString2(ctx, "t", user.getToken());
		return user;
	}

	@Test
	public void login_takesOnlyTheIssuedCode_andANewLoginExpiresTheOldSession() throws Exception {
		assertTrue(ok(l -> ApiClient.sendVerifyCode(ctx, l, "13900000001")));
		MsgUser wrong = call(l -> ApiClient.login(ctx, l, 1, "13900000001", true, "12345", null), MsgUser.class);
		assertFalse(wrong.isSucceed());

		User user = login("13900000001");
		assertTrue(user.isNewRegist() && !user.isPassword() && !user.isIspaypwd());
		assertTrue(ok(l -> ApiClient.setPassword(ctx, l, "", "abc123")));
		MsgPicture picture = (MsgPicture) call(l -> ApiClient.uploadPhoto(ctx, l, new byte[] { 1, 2, 3 }));
		assertTrue(picture.getData().getPhoto().endsWith("/files/avatar/" + user.getId() + ".png"));

		User again = login("13900000001");
		assertEquals(user.getId(), again.getId());
		assertTrue(again.isPassword() && !again.isNewRegist());
		InfoPrefs.putString2(ctx, "t", user.getToken());
		assertEquals(100000, call(l -> ApiClient.getAccountMoney(ctx, l), MsgAccountMoney.class).getCode());
	}

	@Test
	public void security_payPasswordAndQuestions_thenTheAnswerMovesTheAccountToANewMobile() throws Exception {
		login("13900000002");
		assertFalse(ok(l -> ApiClient.checkPayPassword(ctx, l, "123456")));
		assertTrue(ok(l -> ApiClient.setPayPassword(ctx, l, "123456")));
		assertFalse(ok(l -> ApiClient.checkPayPassword(ctx, l, "654321")));
		assertTrue(ok(l -> ApiClient.checkPayPassword(ctx, l, "123456")));

		MsgQuestion all = call(l -> ApiClient.getQuestions(ctx, l), MsgQuestion.class);
		assertEquals(5, all.getData().getList().size());
		final MsgQuestionAnswer answers = new MsgQuestionAnswer();
		answers.list.add(answers.new QuestionAnswer(2, "小白"));
		answers.list.add(answers.new QuestionAnswer(4, "大话西游"));
		assertFalse(ok(l -> ApiClient.postAnswers(ctx, l, answers)));
		answers.list.add(answers.new QuestionAnswer(5, "五月"));
		assertTrue(ok(l -> ApiClient.postAnswers(ctx, l, answers)));
		MsgQuestion mine = call(l -> ApiClient.getQuestionList(ctx, l), MsgQuestion.class);
		assertEquals("您第一只宠物的名字是？", mine.getData().getList().get(0).getQuestion());

		final MsgMobileQuestion question = call(l -> ApiClient.getMobileQuestion(ctx, l, "13900000002"),
				MsgMobileQuestion.class);
		assertEquals("您第一只宠物的名字是？", question.getData().getQuestion());
		assertFalse(ok(l -> ApiClient.editMobile(ctx, l, question.getData().getToken(), "13900000003", "0000")));
		assertFalse(ok(l -> ApiClient.checkAnswer(ctx, l, question.getData().getToken(), "小黑")));
		assertTrue(ok(l -> ApiClient.checkAnswer(ctx, l, question.getData().getToken(), "小白")));
		assertTrue(ok(l -> ApiClient.sendVerifyCode(ctx, l, "13900000003")));
		final String code = AccountApi.code(server, "13900000003");
		assertTrue(ok(l -> ApiClient.editMobile(ctx, l, question.getData().getToken(), "13900000003", code)));
		assertFalse(ok(l -> ApiClient.getMobileQuestion(ctx, l, "13900000002")));
	}

	@Test
	public void money_signInOnceADay_andWithdrawalsNeedThePayPasswordAndTheBalance() throws Exception {
		login("13900000004");
		MsgUserSign sign = call(l -> ApiClient.requestUserSign(ctx, l), MsgUserSign.class);
		assertEquals(1, sign.getData().getDay());
		assertFalse(call(l -> ApiClient.requestUserSign(ctx, l), MsgUserSign.class).isSucceed());
		MsgIncomDetail income = call(l -> ApiClient.requestIncomeDetail(ctx, l), MsgIncomDetail.class);
		assertEquals(sign.getData().getMoney(), income.getData().getBalance(), 0.001);
		assertEquals(sign.getData().getMoney(), income.getData().getToday(), 0.001);
		assertFalse(ok(l -> ApiClient.withdraw(ctx, l, "2", "123456")));
		assertTrue(ok(l -> ApiClient.setPayPassword(ctx, l, "123456")));
		assertFalse(ok(l -> ApiClient.withdraw(ctx, l, "2", "123456")));

		login("13800000001");
		assertFalse(ok(l -> ApiClient.withdraw(ctx, l, "10", "000000")));
		assertFalse(ok(l -> ApiClient.withdraw(ctx, l, "25", "123456")));
		assertTrue(ok(l -> ApiClient.withdraw(ctx, l, "10", "123456")));
		MsgAccountMoney money = call(l -> ApiClient.getAccountMoney(ctx, l), MsgAccountMoney.class);
		assertEquals(25.5 - 10 - 1, money.getData().getBalance(), 0.001);
		DrawMoneyList last = call(l -> ApiClient.getDrawMoneyRecords(ctx, l, 1), MsgDrawMoneyRecode.class).getData()
				.getList().get(0);
		assertEquals("QX", last.getType());
		assertEquals(10, last.getAmount(), 0.001);
		assertEquals(10, call(l -> ApiClient.requestIncomeDetail(ctx, l), MsgIncomDetail.class).getData().getFreeze(),
				0.001);

		MsgEarnMoney earn = call(l -> ApiClient.requestEarnMoney(ctx, l), MsgEarnMoney.class);
		assertEquals(2, earn.getData().getFirstFriend());
		assertEquals(1, earn.getData().getTwoFriend());
		assertEquals(2, call(l -> ApiClient.requestFriendsList(ctx, l, 1), MsgFriendsList.class).getData().getList().size());
		assertEquals(2, call(l -> ApiClient.requestUpdateFriends(ctx, l), MsgUpdateFriends.class).getData().getList().size());
		assertEquals(1, call(l -> ApiClient.requestConsumeRecords(ctx, l, 1), MsgConsume.class).getData().getList().size());
	}

	@Test
	public void tasks_aSubTaskPaysOnce_andNoviceShareAndOnlineListsAnswer() throws Exception {
		login("13900000005");
		MsgTask tasks = call(l -> ApiClient.requestGameTasks(ctx, l, 1), MsgTask.class);
		assertEquals(2, tasks.getData().getList().size());
		final int taskId = tasks.getData().getList().get(0).getId();
		List<TaskDetialVO> subTasks = call(l -> ApiClient.getTaskDetailList(ctx, l, taskId), TaskDetial.class).getData()
				.getList();
		final int subId = subTasks.get(0).getId();
		assertFalse(subTasks.get(0).isIfage());
		assertTrue(ok(l -> ApiClient.completeTask(ctx, l, subId)));
		assertFalse(ok(l -> ApiClient.completeTask(ctx, l, subId)));
		assertTrue(call(l -> ApiClient.getTaskDetailList(ctx, l, taskId), TaskDetial.class).getData().getList().get(0)
				.isIfage());
		assertEquals(subTasks.get(0).getAmount(),
				call(l -> ApiClient.getAccountMoney(ctx, l), MsgAccountMoney.class).getData().getBalance(), 0.001);

		JSONObject novice = (JSONObject) call(l -> ApiClient.loadNoviceTasks(ctx, l));
		assertEquals(2, novice.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("ifage"));
		assertFalse(ok(l -> ApiClient.completeTask(ctx, l, 1)));
		assertTrue(ok(l -> ApiClient.completeTask(ctx, l, 4)));

		assertEquals(2, call(l -> ApiClient.requestShareTasks(ctx, l, 1), MsgTask.class).getData().getList().size());
		assertTrue(ok(l -> ApiClient.reportShareTask(ctx, l, 1)));
		JSONObject onLine = (JSONObject) call(l -> ApiClient.loadOnLine(ctx, l, 1));
		int praise = onLine.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("praise");
		assertTrue(ok(l -> ApiClient.praise(ctx, l, 1)));
		onLine = (JSONObject) call(l -> ApiClient.loadOnLine(ctx, l, 1));
		assertEquals(praise + 1, onLine.getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("praise"));
	}
}
