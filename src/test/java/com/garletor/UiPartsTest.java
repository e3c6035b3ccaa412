/*
 * Robolectric tests of UI parts on a plain Activity: the loading overlay, the page loader, the
 * confirm dialog, the grid password view and the letter column. Each test builds its view
 * directly, drives it with calls, clicks or touch events, and checks the listener calls it
 * recorded in arrays or lists. setUp gives each test a new activity and that activity's
 * ConnectivityManager, whose shadow decides whether the device counts as online.
 */
package com.garletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.dialog.ConfirmDialog;
import com.garletor.fulibao.R;
import com.garletor.jungly.gridpasswordview.GridPasswordView;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.garletor.utils.MyLetterListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UiPartsTest {
	private Activity activity;
	private ConnectivityManager connectivity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void loadingOverlayOfflineOffersRetryWhichCallsTheListener() {
		FrameLayout group = new FrameLayout(activity);
		group.addView(new TextView(activity));
		// A one-element array lets the anonymous listener count calls, because a captured local
		// must be effectively final.
		final int[] retries = { 0 };
		LoadingHelper helper = new LoadingHelper();
		helper.init(activity, group, new LoadingHelper.LoadingListener() {
			@Override
			public void onRetry() {
				retries[0]++;
			}
		});
		// With no active network, showLoading shows the retry control instead of the progress bar.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		helper.showLoading();
		// In a FrameLayout the overlay is added as the last child, so it draws over the content.
		View overlay = group.getChildAt(group.getChildCount() - 1);
		View retry = group.findViewById(R.id.retry);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, group.findViewById(R.id.progress_bar_parent).getVisibility());

		// Once back online, a retry click calls onRetry once and swaps the retry control for the
		// progress bar.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		retry.performClick();
		assertEquals(1, retries[0]);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(View.VISIBLE, group.findViewById(R.id.progress_bar_parent).getVisibility());

		helper.hideLoading();
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void loadingOverlayComesFirstInALinearLayout() {
		LinearLayout group = new LinearLayout(activity);
		group.addView(new TextView(activity));
		LoadingHelper helper = new LoadingHelper();
		helper.init(activity, group, null);
		helper.showLoading();
		// In a LinearLayout the overlay is inserted at index 0, ahead of the content.
		assertEquals(View.VISIBLE, group.getChildAt(0).getVisibility());
		assertTrue(group.getChildAt(0).findViewById(R.id.retry) != null);
	}

	@Test
	public void pageLoaderAsksForTheNextPageOnlyAfterTheLastCompletedAndStopsAtTheLastPage() {
		ListView list = new ListView(activity);
		final PageLoader loader = new PageLoader();
		final List<Integer> asked = new ArrayList<Integer>();
		loader.setLoadMoreListener(new com.garletor.loader.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				asked.add(loader.getPage());
			}
		});
		loader.setListView(list);
		// start asks for page 1 straight away.
		loader.start();
		assertEquals("[1]", asked.toString());

		// The arguments are the first visible item, the visible count and the total. Here 0 + 10
		// reaches the total of 10, but no request is made while page 1 has not completed.
		loader.onScroll(list, 0, 10, 10);
		assertEquals("page 1 still loading", "[1]", asked.toString());
		loader.loadComplete();
		// 0 + 5 falls short of 10, so no request is made.
		loader.onScroll(list, 0, 5, 10);
		assertEquals("not at the end yet", "[1]", asked.toString());
		// 5 + 5 reaches 10 with nothing loading, so page 2 is asked for.
		loader.onScroll(list, 5, 5, 10);
		assertEquals("[1, 2]", asked.toString());
		assertEquals(2, loader.getPage());

		// After setNoMoreData, reaching the end (15 + 5 = 20) asks for nothing.
		loader.setNoMoreData();
		loader.loadComplete();
		loader.onScroll(list, 15, 5, 20);
		assertEquals("the last page ends paging", "[1, 2]", asked.toString());

		// start resets the loader to page 1 and resumes paging, so the next time the end is
		// reached, page 2 is asked for again.
		loader.start();
		loader.loadComplete();
		loader.onScroll(list, 5, 5, 10);
		assertEquals("start() begins again at page 1", "[1, 2, 1, 2]", asked.toString());
	}

	@Test
	public void confirmDialogRunsTheConfirmListenerAndCloses() {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitle("退出登录");
		dialog.setMessage("确认退出登录吗?");
		dialog.setConfirmText("退出");
		final int[] confirms = { 0 };
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirms[0]++;
			}
		});
		dialog.show();
		assertEquals("退出登录", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("退出", ((TextView) dialog.findViewById(R.id.dialog_ok)).getText().toString());
		// Cancel closes the dialog without calling the confirm listener.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertEquals(0, confirms[0]);
		assertFalse(dialog.isShowing());

		// The same dialog can be shown again after it has closed.
		dialog.show();
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals(1, confirms[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void gridPasswordViewHandsOverThePasswordWhenEveryCellIsFilled() {
		GridPasswordView view = new GridPasswordView(activity, null);
		final List<String> typed = new ArrayList<String>();
		final List<String> finished = new ArrayList<String>();
		view.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onTextChanged(String psw) {
				typed.add(psw);
			}

			@Override
			public void onInputFinish(String psw) {
				finished.add(psw);
			}
		});
		EditText input = (EditText) view.findViewById(R.id.inputView);
		// Four digits report a change but not a finish.
		input.setText("1234");
		assertEquals("[1234]", typed.toString());
		assertTrue(finished.isEmpty());
		// The fifth and sixth digits fill the grid, and finish is reported once with all six.
		input.append("56");
		assertEquals("[123456]", finished.toString());
		// A seventh digit is refused, so the text stays six long and finish is not reported again.
		input.append("7");
		assertEquals("123456", input.getText().toString());
		assertEquals(1, finished.size());
	}

	@Test
	public void letterListTellsTheLetterUnderTheFingerOnce() {
		MyLetterListView view = new MyLetterListView(activity, null);
		// Laid out 260 px high, so each of the 26 letters gets a 10 px band.
		view.layout(0, 0, 20, 260);
		final List<String> letters = new ArrayList<String>();
		view.setOnTouchingLetterChangedListener(new MyLetterListView.LetterChangeListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		long t = SystemClock.uptimeMillis();
		// Y 25 falls in band 2 (25 / 10), which is C. Y 28 stays in that band and is not reported.
		// Y 255 falls in band 25, which is Z. ACTION_UP reports nothing.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 25, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 28, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 255, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 255, 0));
		assertEquals("[C, Z]", letters.toString());
	}
}
