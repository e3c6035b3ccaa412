/*
 * Robolectric tests that drive the info screens against the stub server inherited from ServerTest.
 * Each test builds an activity, uses await to poll until background loads reach the views, clicks
 * views, and then checks view state, InfoPrefs preferences, the MyApp.db tables, ApiConfig's
 * unread count and what the server recorded. A screen's started intent is taken with next and
 * passed to a new build of the target activity, so one test can follow a path across several
 * screens. The helpers messages, drawn and highlighted read adapters, image resource ids and
 * coloured spans out of the views.
 */
package com.garletor.activity;

import static com.garletor.TestSupport.await;
import static com.garletor.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.ServerTest;
import com.garletor.adapter.MessageAdapter;
import com.garletor.app.MyApp;
import com.garletor.bean.Message;
import com.garletor.bean.MessageSqlite;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;
import com.image.loader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages, notification settings, the event page, settings, about, FAQ, contact and the explainer pages. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest extends ServerTest {

	/**
	 * The Robolectric application context, used for preferences, ApiConfig lookups and building
	 * intents throughout the tests.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Returns the MessageAdapter behind the message list, or null while no adapter is set. The
	 * list's adapter is a HeaderViewListAdapter, so the wrapped adapter has to be unwrapped before
	 * the cast, and await polls this until the load finishes.
	 */
	static MessageAdapter messages(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.list_view);
		return list.getAdapter() == null ? null : (MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Returns the drawable resource id an ImageView shows, read from Robolectric's shadow of its
	 * drawable. The toggle tests compare it with R.drawable.checked and unchecked to read a flag's
	 * state.
	 */
	static int drawn(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Both pages of notices arrive unread, a tap marks one read (kept in the database, the Home badge told) and opens it; its link leads on. */
	@Test
	public void messageCentre_pagesNotices_keepsReadState_andFollowsLinks() throws Exception {
		final MessageCenterActivity a = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// Six rows is the total over both pages of notices, so reaching six means paging is done.
		// The null check comes first because the adapter does not exist until the first load.
		await(() -> messages(a) != null && messages(a).getCount() == 6);
		assertEquals(View.GONE, a.findViewById(R.id.setting).getVisibility());
		// Every received notice is stored, and all six start unread, so the stored count and the
		// unread count both equal the row count.
		assertEquals(6, MyApp.db.findAll(MessageSqlite.class).size());
		assertEquals(6, ApiConfig.getInstance(ctx).getUnreadCount());
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// The row is built straight from the adapter, with the list only as its parent, so its
		// views can be read and clicked without layout.
		View row = messages(a).getView(3, null, list);
		assertEquals("返利到账", ((TextView) row.findViewById(R.id.message_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.dot).getVisibility());

		// The observer is registered only around the click, so told holds just the notifications
		// caused by this tap.
		final List<Object> told = new ArrayList<Object>();
		Observer badge = (o, arg) -> told.add(arg);
		ApiConfig.getInstance(ctx).addObserver(badge);
		row.performClick();
		ApiConfig.getInstance(ctx).deleteObserver(badge);
		// The tap must notify observers with 0 among the arguments while the unread count drops
		// from 6 to 5.
		assertTrue(told.contains(0));
		assertEquals(5, ApiConfig.getInstance(ctx).getUnreadCount());
		// The same tap opens the notice, and the started intent is handed to a fresh
		// MessageInfoActivity.
		Intent open = next(a, MessageInfoActivity.class);

		MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class, open).setup().get();
		assertEquals("2016-04-20", ((TextView) info.findViewById(R.id.message_date)).getText().toString());
		TextView body = (TextView) info.findViewById(R.id.message_info);
		assertEquals("你的好友充值，返利已到账。  点击查看", body.getText().toString());
		// The trailing link text carries a ClickableSpan. Calling the first span's onClick
		// replaces a touch on the text and must open BillInfoActivity.
		ClickableSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class);
		links[0].onClick(body);
		next(info, BillInfoActivity.class);

		// A new visit takes the read flag from the database.
		final MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// The old list is reused only as the parent argument for getView; the rows come from the
		// new activity's adapter.
		await(() -> messages(again) != null && messages(again).getCount() == 6);
		// Row 3, tapped earlier, now has its dot INVISIBLE rather than GONE, while row 0 keeps its
		// VISIBLE unread dot.
		assertEquals(View.INVISIBLE, messages(again).getView(3, null, list).findViewById(R.id.dot).getVisibility());
		assertEquals(View.VISIBLE, messages(again).getView(0, null, list).findViewById(R.id.dot).getVisibility());
		// Loading the notices again does not add duplicates to the table: it still holds six.
		assertEquals(6, MyApp.db.findAll(MessageSqlite.class).size());
	}

	/** Each row shows and flips its stored flag. */
	@Test
	public void notificationSettings_showAndFlipTheStoredFlags() throws Exception {
		// Presetting the system flag to true, with the game flag left unset (read as false), puts
		// the two rows in opposite states.
		InfoPrefs.putBoolean(ctx, "openSystemMessage", true);
		MessageSettingActivity a = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
		assertEquals(R.drawable.checked, drawn(a, R.id.system_message_next));
		assertEquals(R.drawable.unchecked, drawn(a, R.id.game_message_next));
		// One click per row flips its stored flag: system goes from true to false, and game from
		// its false default to true.
		a.findViewById(R.id.system_message_view).performClick();
		a.findViewById(R.id.game_message_view).performClick();
		assertFalse(InfoPrefs.getBoolean(ctx, "openSystemMessage", true));
		assertTrue(InfoPrefs.getBoolean(ctx, "openGameMessage", false));
		// The icons are checked after another onResume, so they must match the flipped flags when
		// the screen comes back.
		a.onResume();
		assertEquals(R.drawable.unchecked, drawn(a, R.id.system_message_next));
		assertEquals(R.drawable.checked, drawn(a, R.id.game_message_next));

		// 清空全部消息 marks every stored notice read
		Robolectric.buildActivity(MessageCenterActivity.class).setup();
		// Building a message centre stores the six notices. Waiting until they count as unread
		// means the clear below has something to clear, so the drop to 0 is meaningful.
		await(() -> ApiConfig.getInstance(ctx).getUnreadCount() == 6);
		// The settings screen's clear button marks every stored notice read, taking the count from
		// 6 to 0, and confirms with a toast.
		a.findViewById(R.id.clear_all_message).performClick();
		assertEquals(0, ApiConfig.getInstance(ctx).getUnreadCount());
		assertEquals("全部消息已清空", ShadowToast.getTextOfLatestToast());
	}

	/** The event page loads the server's page for its id and leads to inviting friends (login first). */
	@Test
	public void eventPage_showsTheEvent_andLeadsToInvitations() throws Exception {
		// The id extra 1 becomes the tid parameter of the page URL that the web view loads.
		Intent intent = new Intent(ctx, UpMessageInfoActivity.class).putExtra("id", 1);
		UpMessageInfoActivity a = Robolectric.buildActivity(UpMessageInfoActivity.class, intent).setup().get();
		String url = shadowOf((android.webkit.WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("http://api.example:8080/appserver/explore/messageUp?tid=1", url);
		// Robolectric's WebView does not fetch pages, so the test opens the URL itself to check
		// that the server serves the event text.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("邀请好友 一起赚返利"));
		}
		// With no login flag stored, the invite button leads to the login screen instead.
		a.findViewById(R.id.invate_friends).performClick();
		next(a, BenLoginActivity.class);

		// Once isLoginApp is true, a rebuilt page sends the same button to the invitation screen
		// with the type extra set.
		InfoPrefs.putBoolean(ctx, "isLoginApp", true);
		a = Robolectric.buildActivity(UpMessageInfoActivity.class, intent).setup().get();
		a.findViewById(R.id.invate_friends).performClick();
		Intent invite = next(a, InvateFriendsActivity.class);
		assertEquals("fanlibao", invite.getStringExtra("type"));
	}

	/** The cache folder's size, cleared after confirming; the WLAN-only switch. */
	@Test
	public void settings_clearTheCache_andToggleWlanOnly() throws Exception {
		// The cache folder sits under external storage, named after the package. Top-level
		// leftovers from earlier tests are deleted so the entry count and size start from known
		// values.
		File dir = new File(Environment.getExternalStorageDirectory(), "Download/" + ctx.getPackageName() + "/cache");
		dir.mkdirs();
		for (File earlier : dir.listFiles()) {
			earlier.delete();
		}
		// A 3 KB file in a subfolder checks that the size includes nested files and that clearing
		// removes the subfolder too.
		File cached = new File(dir, "sub/img");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[3 * 1024]);
		}
		// an image the app shows is kept in the same folder
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 400x400 PNG served by the stub server and shown through ImageLoader lands in the same
		// folder, giving two entries: sub and the image.
		Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.files.put("icons/settings.png", png.toByteArray());
		final ImageView icon = new ImageView(ctx);
		new ImageLoader(ctx).displayImage(icon, "http://api.example:8080/appserver/files/icons/settings.png");
		await(() -> icon.getDrawable() != null);
		assertEquals(2, dir.list().length);
		// isFirst is stored as false here and checked still false after the clear, so clearing the
		// cache must leave preferences alone.
		InfoPrefs.putBoolean(ctx, "isFirst", false);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) a.findViewById(R.id.show_cache_size);
		// The label is the total bytes divided by 1024 with integer division. For example, 3072
		// plus a 1500-byte PNG gives 4572 bytes, which shows as 4KB.
		assertEquals((3 * 1024 + png.size()) / 1024 + "KB", size.getText().toString());
		// Clearing asks first. Only the dialog's OK button empties the folder, sets the label to
		// 0KB and closes the dialog.
		a.findViewById(R.id.setting_clear_cache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals("0KB", size.getText().toString());
		assertEquals(0, dir.list().length);
		assertFalse(dialog.isShowing());
		assertFalse(InfoPrefs.getBoolean(ctx, "isFirst", true));

		// The WLAN-only switch starts off with no stored isWlan. One click stores true and swaps
		// the icon to checked.
		assertEquals(R.drawable.unchecked, drawn(a, R.id.wlan_switch));
		a.findViewById(R.id.setting_wlan).performClick();
		assertTrue(InfoPrefs.getBoolean(ctx, "isWlan", false));
		assertEquals(R.drawable.checked, drawn(a, R.id.wlan_switch));
	}

	/** The newer version is shown and offered; help, feedback (sent to the server) and terms open. */
	@Test
	public void about_offersTheNewVersion_andOpensHelpFeedbackAndTerms() throws Exception {
		final AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		final TextView version = (TextView) a.findViewById(R.id.new_version);
		// The version label is filled only after the update check returns, so await polls until it
		// shows the server's 2.1.0.
		await(() -> "2.1.0".equals(version.getText().toString()));
		// With a newer version known, update opens an AlertDialog whose message carries the
		// release notes.
		a.findViewById(R.id.update).performClick();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertTrue(shadowOf(offer).getMessage().toString().contains("新增礼包搜索"));

		a.findViewById(R.id.help).performClick();
		next(a, ProblemActivity.class);
		a.findViewById(R.id.term_of_service).performClick();
		next(a, ServiceInfoActivity.class);
		a.findViewById(R.id.feedback).performClick();
		Intent feedback = next(a, FeedBackActivity.class);

		// The started feedback intent is reused, so the form is built exactly as the about screen
		// opens it.
		final FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, feedback).setup().get();
		((TextView) f.findViewById(R.id.et_message)).setText("礼包码太少了");
		f.findViewById(R.id.btn_submit).performClick();
		// A successful submit finishes the form, after which the server's feedbacks array must
		// contain the text.
		await(f::isFinishing);
		assertTrue(server.state.getAsJsonArray("feedbacks").toString().contains("礼包码太少了"));
	}

	/** The help entries pass no type and get the general questions; a tap shows, a second hides the answer. */
	@Test
	public void faq_listsTheGeneralQuestions_andTogglesAnAnswer() {
		// The activity is built without extras, so no type is passed and the nine general
		// questions are listed.
		ProblemActivity a = Robolectric.buildActivity(ProblemActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.linearLayout);
		assertEquals(9, rows.getChildCount());
		View first = rows.getChildAt(0);
		assertEquals("1、什么是星果游戏手游返利？", ((TextView) first.findViewById(R.id.question)).getText().toString());
		View answer = first.findViewById(R.id.answer);
		assertEquals(View.GONE, answer.getVisibility());
		// Each click on the header toggles the answer between GONE and VISIBLE, so a second click
		// hides it again.
		first.findViewById(R.id.header).performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		first.findViewById(R.id.header).performClick();
		assertEquals(View.GONE, answer.getVisibility());
	}

	/** The QQ group link opens QQ on the app's group. */
	@Test
	public void contactUs_opensTheQqGroup() throws Exception {
		ContactusActivity a = Robolectric.buildActivity(ContactusActivity.class).setup().get();
		a.findViewById(R.id.tv_qqgroup).performClick();
		// The tap starts a VIEW intent whose data ends with the group key; the started component
		// is not checked.
		Intent qq = next(a);
		assertEquals(Intent.ACTION_VIEW, qq.getAction());
		assertTrue(qq.getDataString().endsWith("z4Ct3iCao07y8yKrSPkv0Xss2BHzujmm"));
		// The back icon finishes the screen.
		a.findViewById(R.id.icon_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** The explainer pages colour their key words and close with the back icon. */
	@Test
	public void explainerPages_highlightTheirKeyWords() {
		// The explainer pages need no server. Only their titles, coloured spans and back icons are
		// checked.
		EarnMoneyActivity earn = Robolectric.buildActivity(EarnMoneyActivity.class).setup().get();
		assertEquals("赚钱任务", ((TextView) earn.findViewById(R.id.title_name)).getText().toString());
		earn.findViewById(R.id.icon_back).performClick();
		assertTrue(earn.isFinishing());

		AddFriendsIntroActivity add = Robolectric.buildActivity(AddFriendsIntroActivity.class).setup().get();
		assertEquals("扫码注册", highlighted(add, R.id.second));
		assertEquals("发送专属的邀请链接", highlighted(add, R.id.first));
		FourLeavlFriendsActivity four = Robolectric.buildActivity(FourLeavlFriendsActivity.class).setup().get();
		assertEquals("四级好友详解", ((TextView) four.findViewById(R.id.title_name)).getText().toString());
		assertEquals("平台币返利", highlighted(four, R.id.four_intro_3));
		four.findViewById(R.id.icon_back).performClick();
		assertTrue(four.isFinishing());
	}

	/**
	 * Returns the text under the first ForegroundColorSpan of a view's text. It fails the test
	 * with a cast error if the text is not Spanned, and with an index error if there is no such
	 * span.
	 */
	static String highlighted(Activity a, int id) {
		Spanned text = (Spanned) ((TextView) a.findViewById(id)).getText();
		ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
	}
}
