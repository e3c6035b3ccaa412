/*
 * Drives the account and security screens end to end under Robolectric. Each test builds
 * activities, types into their fields and clicks, then checks both the stored preferences
 * (InfoPrefs) and the JSON state of the local StubServer. The @Before hook gives every test a
 * fresh server, so a seed user's mobile, token, passwords or answers changed by one test never
 * reach the next. The helpers build on each other: sendCode clicks and then reads the issued SMS
 * code back out of the server, and clickOffline stops the server before a click to check the
 * spinner-then-network-toast path. Every test that goes offline does so as its last step, after
 * its online checks.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.await;
import static com.garletor.TestSupport.next;
import static com.garletor.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.ServerTest;
import com.garletor.TestSupport;
import com.garletor.fulibao.R;
import com.garletor.iconload.utils.Constants;
import com.garletor.share.InfoPrefs;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountApi;
import stubserver.StubServer;

/** The account and security jobs through their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTest {

	/**
	 * The Robolectric application context, shared by the helpers for preferences and intents.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	/** A fresh server state for each job: several jobs change a seed user's mobile, token or secrets. */
	@Before
	public void freshServer() throws Exception {
		server = TestSupport.freshServer();
	}

	/**
	 * Sets a session for the seed user id and copies that user's mobile from the server state into
	 * preferences, so screens that show the bound mobile, such as SendCodeActivity, find it there.
	 */
	void signIn(int id) {
		TestSupport.session(ctx, id);
		InfoPrefs.putString(ctx, "mobile", user(id).get("mobile").getAsString());
	}

	/**
	 * Reads user id's JSON object from the server state at call time, so callers see what the
	 * screens have changed. Ids are keyed as strings: 3 looks up "3".
	 */
	JsonObject user(int id) {
		return server.state.getAsJsonObject("users").getAsJsonObject(String.valueOf(id));
	}

	/**
	 * performClick runs the view's listener on the test thread, as a real tap would.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks id and waits for the SMS code the server issued to mobile. */
	String sendCode(Activity a, int id, String mobile) throws InterruptedException {
		click(a, id);
		// The code exists in the server state only after the click's request has arrived, hence
		// the wait before reading it.
		await(() -> AccountApi.code(server, mobile) != null);
		return AccountApi.code(server, mobile);
	}

	/** Whether the screen's loading overlay shows its spinner. */
	static boolean loading(Activity a) {
		// isShown is true only when the overlay and all its ancestors are visible, so a hidden
		// parent also counts as not loading.
		return a.findViewById(R.id.progress_bar_parent).isShown();
	}

	/** Clicks id with the server down: the spinner shows, then the network message, and it goes. */
	static void clickOffline(Activity a, int id) throws InterruptedException {
		// Stopping first makes the click's request fail at the connection. The spinner must
		// already show right after the click, before that failure comes back.
		StubServer.stop();
		click(a, id);
		assertTrue(loading(a));
		await(() -> "请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading(a));
	}

	/** The menu the avatar row pops up. */
	static View menu() {
		// Returns the latest popup the shadow application recorded, so it must be called right
		// after the avatar-row click that opened it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Types the password into the screen's grid. */
	static void typePassword(Activity a, String password) {
		((EditText) a.findViewById(R.id.gpv_normal).findViewById(R.id.inputView)).setText(password);
	}

	/**
	 * Runs the SMS login for seed user 3 and checks the session it stores: u, t (the server's
	 * token for that user), nicheng and isLoginApp. It then shows that login and registration both
	 * still finish when the login reply has no user data. Last, it checks that sending a code
	 * offline shows the network message.
	 */
	@Test
	public void loginWithTheServersSmsCode_storesTheSession() throws Exception {
		final BenLoginActivity a = Robolectric.buildActivity(BenLoginActivity.class).setup().get();
		type(a, R.id.et_mobile, "13800000003");
		// Typing a mobile makes the delete button visible before any request is made.
		assertEquals(View.VISIBLE, a.deleteButton.getVisibility());
		type(a, R.id.et_verify, sendCode(a, R.id.btn_send_code, "13800000003"));
		click(a, R.id.btn_next);
		// Login finishes only after the server reply arrives, so the test waits on isFinishing
		// before reading the result code.
		await(a::isFinishing);
		assertEquals(BenLoginActivity.RESULT_LOGIN, shadowOf(a).getResultCode());
		assertEquals(3, InfoPrefs.getInt(ctx, "u", 0));
		assertEquals(user(3).get("token").getAsString(), InfoPrefs.getString(ctx, "t", ""));
		assertEquals("王五", InfoPrefs.getString(ctx, "nicheng", ""));
		assertTrue(InfoPrefs.getBoolean(ctx, "isLoginApp", false));

		// a reply without the user's data still closes login and registration
		server.on("user/login", req -> StubServer.ok(null));
		final BenLoginActivity again = Robolectric.buildActivity(BenLoginActivity.class).setup().get();
		type(again, R.id.et_mobile, "13800000003");
		type(again, R.id.et_verify, "1234");
		click(again, R.id.btn_next);
		await(again::isFinishing);
		// Registration is UpdatePwdActivity with type REGIST_USER. It too is typed 1234 directly
		// and is checked only for finishing.
		Intent start = new Intent(ctx, UpdatePwdActivity.class).putExtra("type", "REGIST_USER");
		final UpdatePwdActivity reg = Robolectric.buildActivity(UpdatePwdActivity.class, start).setup().get();
		type(reg, R.id.et_one, "13900000001");
		type(reg, R.id.et_verify, "1234");
		click(reg, R.id.btn_complete);
		await(reg::isFinishing);

		// The offline check comes last because clickOffline stops the server for the rest of the
		// test.
		BenLoginActivity offline = Robolectric.buildActivity(BenLoginActivity.class).setup().get();
		type(offline, R.id.et_mobile, "13800000003");
		clickOffline(offline, R.id.btn_send_code);
	}

	@Test
	public void aWrongCodeKeepsTheUserOnLogin_andAnExpiredSessionComesBack() throws Exception {
		final BenLoginActivity a = Robolectric.buildActivity(BenLoginActivity.class).setup().get();
		type(a, R.id.et_mobile, "13800000003");
		String code = sendCode(a, R.id.btn_send_code, "13800000003");
		// Picks a code that always differs from the issued one: if the server issued 0000 the test
		// types 1111, otherwise it types 0000.
		type(a, R.id.et_verify, code.equals("0000") ? "1111" : "0000");
		click(a, R.id.btn_next);
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		// User 1 with token old is a session the server rejects. Setting isLoginApp true first
		// lets the later check prove that the app reset it.
		InfoPrefs.putInt(ctx, "u", 1);
		InfoPrefs.putString(ctx, "t", "old");
		InfoPrefs.putBoolean(ctx, "isLoginApp", true);
		ChecOldPayPwdActivity check = Robolectric.buildActivity(ChecOldPayPwdActivity.class).setup().get();
		typePassword(check, "123456");
		// Submitting the password makes a request that comes back as an expired session, which
		// opens BenLoginActivity.
		next(check, BenLoginActivity.class);
		// The defaults true and x differ from the expected values, so these pass only if the app
		// stored false and an empty token; a removed key would return the default and fail.
		assertFalse(InfoPrefs.getBoolean(ctx, "isLoginApp", true));
		assertEquals("", InfoPrefs.getString(ctx, "t", "x"));
	}

	@Test
	public void registerThenSetThePassword_thenResetIt() throws Exception {
		Intent start = new Intent(ctx, UpdatePwdActivity.class).putExtra("type", "REGIST_USER");
		final UpdatePwdActivity reg = Robolectric.buildActivity(UpdatePwdActivity.class, start).setup().get();
		// A ten-digit number, one short of the eleven used elsewhere, is refused on the spot. The
		// toast is checked at once and no spinner shows, so no request went out.
		type(reg, R.id.et_one, "1390000000");
		click(reg, R.id.send_code);
		assertEquals("您的手机号不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(loading(reg));
		type(reg, R.id.et_one, "13900000001");
		type(reg, R.id.et_verify, sendCode(reg, R.id.send_code, "13900000001"));
		click(reg, R.id.btn_complete);
		// Registration leads to the same screen again, now with type SET_PWD and isNewRegist true.
		// This intent is reused below to build the password screen.
		Intent set = next(reg, UpdatePwdActivity.class);
		assertEquals("SET_PWD", set.getStringExtra("type"));
		assertTrue(set.getBooleanExtra("isNewRegist", false));
		// The server assigns the new user's id, so it is read back from the stored session and
		// used to find the user's server record.
		int id = InfoPrefs.getInt(ctx, "u", 0);
		assertEquals("13900000001", user(id).get("mobile").getAsString());

		final UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class, set).setup().get();
		assertEquals("设置密码", ((TextView) pwd.findViewById(R.id.title_name)).getText().toString());
		type(pwd, R.id.et_one, "abc1234");
		type(pwd, R.id.et_second, "abc1234");
		click(pwd, R.id.btn_complete);
		// Setting the password right after registration goes on to the home tabs.
		next(pwd, HomeTabActivity.class);
		assertEquals("abc1234", user(id).get("password").getAsString());

		// FORGET_PWD takes the new password in et_second and still needs a fresh code for the same
		// mobile. The check is that the user's password changed from abc1234 to xyz7890.
		start = new Intent(ctx, UpdatePwdActivity.class).putExtra("type", "FORGET_PWD");
		final UpdatePwdActivity forget = Robolectric.buildActivity(UpdatePwdActivity.class, start).setup().get();
		type(forget, R.id.et_one, "13900000001");
		type(forget, R.id.et_second, "xyz7890");
		type(forget, R.id.et_verify, sendCode(forget, R.id.send_code, "13900000001"));
		click(forget, R.id.btn_complete);
		await(forget::isFinishing);
		assertEquals("xyz7890", user(id).get("password").getAsString());
	}

	@Test
	public void profileShowsTheUser_andAGalleryPictureIsCroppedAndUploaded() throws Exception {
		signIn(1);
		InfoPrefs.putString(ctx, "nicheng", "小福");
		InfoPrefs.putString(ctx, "gender", "1");
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		// The mobile shown comes from signIn copying user 1's server mobile into preferences, and
		// gender "1" shows as 男.
		assertEquals("13800000001", ((TextView) a.findViewById(R.id.tv_mobile)).getText().toString());
		assertEquals("男", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());
		// no photo file can be made where a file takes the user's folder
		File blocker = new File(Environment.getExternalStorageDirectory(), "IconLoadDemo/user1");
		// mkdirs creates IconLoadDemo under external storage so that the blocking file can be
		// created inside it.
		blocker.getParentFile().mkdirs();
		// createNewFile is asserted so the test fails if the path already existed.
		assertTrue(blocker.createNewFile());
		click(a, R.id.personal_image);
		menu().findViewById(R.id.df_myself_personalInfo_openCamera).performClick();
		assertEquals("头像保存失败，请重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		// The file is deleted again so the later camera tries can create the user's folder.
		assertTrue(blocker.delete());
		// a cancelled photo is not cropped, and a cancelled crop sets nothing
		click(a, R.id.personal_image);
		menu().findViewById(R.id.df_myself_personalInfo_openCamera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// A cancelled camera result must not lead to a crop: no further activity is started for a
		// result.
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		click(a, R.id.personal_image);
		menu().findViewById(R.id.df_myself_personalInfo_openCamera).performClick();
		camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// An OK camera result, even with null data, leads to a crop. Cancelling that crop leaves
		// the stored icon path null.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertNull(Constants.getUserIconPath());

		click(a, R.id.personal_nicheng);
		// The nickname row hands the current nickname to EditInfoActivity as hasNicheng, with flag
		// nicheng.
		Intent edit = next(a, EditInfoActivity.class);
		assertEquals("nicheng", edit.getStringExtra("flag"));
		assertEquals("小福", edit.getStringExtra("hasNicheng"));

		click(a, R.id.personal_image);
		menu().findViewById(R.id.df_myself_personalInfo_openPhtots).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image comes back as a content URI in the result's data and is handed on to
		// the crop action.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop returns a 300 by 300 bitmap in the data extra. The upload happens in the
		// background, so the test waits until the photo preference ends with user 1's avatar path,
		// then requires the server to hold the same value.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		await(() -> InfoPrefs.getString(ctx, "photo", "").endsWith("avatar/1.png"));
		assertEquals(InfoPrefs.getString(ctx, "photo", ""), user(1).get("photo").getAsString());
	}

	@Test
	public void logoutClearsTheSessionAndGoesHome() throws Exception {
		signIn(1);
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		click(a, R.id.exit);
		// The exit click only opens a dialog; the logout starts on its OK button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		next(a, HomeTabActivity.class);
		assertTrue(a.isFinishing());
		// The defaults -1, x and true differ from the expected 0, empty token and false, so each
		// assertion proves that a value was written rather than removed.
		assertEquals(0, InfoPrefs.getInt(ctx, "u", -1));
		assertEquals("", InfoPrefs.getString(ctx, "t", "x"));
		assertFalse(InfoPrefs.getBoolean(ctx, "isLoginApp", true));
	}

	@Test
	public void securityOverviewLocksFilledFieldsAndLeadsToTheMissingOnes() throws Exception {
		InfoPrefs.putString(ctx, "name", "李四");
		InfoPrefs.putString(ctx, "alipay", "");
		InfoPrefs.putString(ctx, "idCardNumber", "110101199001011234");
		InfoPrefs.putBoolean(ctx, "isPaypwd", true);
		InfoPrefs.putBoolean(ctx, "userQuestion", false);
		AllInfoActivity a = Robolectric.buildActivity(AllInfoActivity.class).setup().get();
		// The 18-digit id number keeps its first 4 and last 4 digits and masks the 10 between:
		// 110101199001011234 shows as 1101, ten stars, 1234.
		assertEquals("1101**********1234", ((TextView) a.findViewById(R.id.tv_idCard)).getText().toString());
		// tv_alipay reads as set although alipay is empty. It follows isPaypwd, which is true
		// here, as the safe-center test in AccountTaskScreensTest shows with false.
		assertEquals("已设置", ((TextView) a.findViewById(R.id.tv_alipay)).getText().toString());
		assertEquals("必填", ((TextView) a.findViewById(R.id.tv_question)).getText().toString());
		// name is filled, so its row starts nothing. alipay is empty, so its row opens
		// EditInfoActivity with flag alipay.
		click(a, R.id.money_name);
		assertNull(shadowOf(a).getNextStartedActivity());
		click(a, R.id.money_alipay);
		assertEquals("alipay", next(a, EditInfoActivity.class).getStringExtra("flag"));
		click(a, R.id.safe_paypwd);
		next(a, ManagePayPwdActivity.class);
	}

	@Test
	public void setAPayPasswordThroughItsScreens() throws Exception {
		signIn(2);
		InfoPrefs.putBoolean(ctx, "isPaypwd", false);
		ManagePayPwdActivity manage = Robolectric.buildActivity(ManagePayPwdActivity.class).setup().get();
		assertEquals(View.GONE, manage.findViewById(R.id.forget_paypwd).getVisibility());
		click(manage, R.id.change_paypwd);
		Intent enter = next(manage, NewPwdActivity.class);
		NewPwdActivity first = Robolectric.buildActivity(NewPwdActivity.class, enter).setup().get();
		typePassword(first, "246810");
		Intent confirm = next(first, SubmitNewPayPwdActivity.class);
		SubmitNewPayPwdActivity second = Robolectric.buildActivity(SubmitNewPayPwdActivity.class, confirm).setup().get();
		// The confirm button stays disabled until a password is typed.
		assertFalse(second.findViewById(R.id.btn_next).isEnabled());
		// 246811 differs from the first entry 246810 only in its last digit. That gives the
		// mismatch toast, and the later matching entry is saved on the server and sets isPaypwd.
		typePassword(second, "246811");
		click(second, R.id.btn_next);
		assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		typePassword(second, "246810");
		click(second, R.id.btn_next);
		await(second::isFinishing);
		assertEquals("246810", user(2).get("payPassword").getAsString());
		assertTrue(InfoPrefs.getBoolean(ctx, "isPaypwd", false));
	}

	@Test
	public void forgottenPayPasswordBySmsCodeAndSecurityAnswer() throws Exception {
		Intent start = new Intent(ctx, SendCodeActivity.class).putExtra("flag", "paypwd");
		// With an empty mobile in preferences the intro line is empty. The same intent is reused
		// after signIn, when 13800000001 shows as 138****0001: three digits, four stars, then the
		// last four.
		InfoPrefs.putString(ctx, "mobile", "");
		assertEquals("", ((TextView) Robolectric.buildActivity(SendCodeActivity.class, start).setup().get()
				.findViewById(R.id.intro_name)).getText().toString());
		signIn(1);
		SendCodeActivity send = Robolectric.buildActivity(SendCodeActivity.class, start).setup().get();
		assertTrue(((TextView) send.findViewById(R.id.intro_name)).getText().toString().contains("138****0001"));
		type(send, R.id.et_verify, sendCode(send, R.id.btn_send_code, "13800000001"));
		click(send, R.id.btn_next);
		Intent answers = next(send, CheckAnswersActivity.class);
		final CheckAnswersActivity check = Robolectric.buildActivity(CheckAnswersActivity.class, answers).setup().get();
		final TextView question = (TextView) check.findViewById(R.id.question);
		// The question text arrives from the server after creation, so the test waits for it
		// before answering.
		await(() -> question.getText().toString().equals("密保问题：您出生的城市是？"));
		type(check, R.id.answer, "北京");
		click(check, R.id.next);
		Intent enter = next(check, NewPwdActivity.class);
		assertEquals("change", enter.getStringExtra("flag"));

		CheckAnswersActivity offline = Robolectric.buildActivity(CheckAnswersActivity.class, answers).setup().get();
		type(offline, R.id.answer, "北京");
		// The new screen loads its question on creation. Waiting for that request and draining the
		// main looper lets it finish while the server is up, so the only failing request is the
		// click's.
		TestSupport.awaitRequests();
		shadowOf(Looper.getMainLooper()).idle();
		clickOffline(offline, R.id.next);
	}

	@Test
	public void setTheSecurityQuestions_thenViewThem() throws Exception {
		signIn(2);
		InfoPrefs.putBoolean(ctx, "userQuestion", false);
		ManagerQuestionActivity manage = Robolectric.buildActivity(ManagerQuestionActivity.class).setup().get();
		click(manage, R.id.check_question);
		Intent setIntent = next(manage, SetQuestionActivity.class);
		final SetQuestionActivity set = Robolectric.buildActivity(SetQuestionActivity.class, setIntent).setup().get();
		// The five questions load in the background into datas, and the spinners cannot be filled
		// before then.
		await(() -> set.datas.size() == 5);
		int[] spinners = { R.id.spinner_type, R.id.spinner_type1, R.id.spinner_type2 };
		for (int i = 0; i < 3; i++) {
			click(set, spinners[i]);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// the first spinner's question is taken: the second cannot choose it
			if (i == 1) {
				assertFalse(dialog.getListView().getAdapter().isEnabled(0));
			}
			// Spinner i picks item i, so the three spinners choose items 0, 1 and 2, all distinct
			// as the disabling requires.
			dialog.getListView().performItemClick(null, i, i);
		}
		type(set, R.id.answer1, "上海");
		type(set, R.id.answer2, "旺财");
		type(set, R.id.answer3, "王老师");
		click(set, R.id.btn_complete);
		await(set::isFinishing);
		assertTrue(InfoPrefs.getBoolean(ctx, "userQuestion", false));
		// The server keeps the three answers as an array on user 2.
		assertEquals(3, user(2).getAsJsonArray("answers").size());

		manage = Robolectric.buildActivity(ManagerQuestionActivity.class).setup().get();
		// With questions set, the change row is visible and the check row opens
		// AlreadyQuestionActivity with the questions as a Serializable list extra.
		assertEquals(View.VISIBLE, manage.findViewById(R.id.change_question).getVisibility());
		click(manage, R.id.check_question);
		Intent view = next(manage, AlreadyQuestionActivity.class);
		assertTrue(view.getSerializableExtra("list") instanceof Serializable);
		AlreadyQuestionActivity already = Robolectric.buildActivity(AlreadyQuestionActivity.class, view).setup().get();
		// question2 shows the question chosen on the second spinner.
		assertEquals("您第一只宠物的名字是？", ((TextView) already.findViewById(R.id.question2)).getText().toString());
		// check_question makes a request on this screen, so clicking it offline shows the network
		// toast.
		clickOffline(manage, R.id.check_question);
	}

	@Test
	public void changeTheBoundMobile() throws Exception {
		signIn(1);
		Intent start = new Intent(ctx, OldMobileActivity.class).putExtra("flag", "changeMobile").putExtra("mobile",
				"13800000001");
		OldMobileActivity old = Robolectric.buildActivity(OldMobileActivity.class, start).setup().get();
		click(old, R.id.next);
		Intent answers = next(old, CheckAnswersActivity.class);
		CheckAnswersActivity check = Robolectric.buildActivity(CheckAnswersActivity.class, answers).setup().get();
		type(check, R.id.answer, "北京");
		click(check, R.id.next);
		Intent newMobile = next(check, NewMobileActivity.class);
		final NewMobileActivity a = Robolectric.buildActivity(NewMobileActivity.class, newMobile).setup().get();
		type(a, R.id.new_mobile, "13900000002");
		type(a, R.id.verify, sendCode(a, R.id.btn_send_code, "13900000002"));
		click(a, R.id.btn_complete);
		await(a::isFinishing);
		// Finishing the new-mobile screen also closes the answer and old-mobile screens. Idling
		// the main looper first lets those screens react before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13900000002", user(1).get("mobile").getAsString());
		assertTrue(check.isFinishing());
		assertTrue(old.isFinishing());

		// The same intent builds a second new-mobile screen, used only for the offline send.
		NewMobileActivity offline = Robolectric.buildActivity(NewMobileActivity.class, newMobile).setup().get();
		type(offline, R.id.new_mobile, "13900000003");
		clickOffline(offline, R.id.btn_send_code);
	}
}
