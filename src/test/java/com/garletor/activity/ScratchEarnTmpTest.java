package com.garletor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

import com.garletor.fulibao.R;
import com.garletor.share.InfoPrefs;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchEarnTmpTest {
	@BeforeClass public static void s() throws Exception { StubServer.stop(); StubServer.start(); }
	@AfterClass public static void t() { StubServer.stop(); }

	static void dump(View v, List<String> out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getVisibility()==View.VISIBLE) out.add(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), out);
	}

	@Test public void frags() throws Exception {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		InfoPrefs.putBoolean2(ctx, "isLoginApp", true);
		InfoPrefs.putInt2(ctx, "u", 1);
		InfoPrefs.putString2(ctx, "t", "seed-token-1");
		InfoPrefs.putString2(ctx, "mobile", "13800000001");
		for (android.support.v4.app.Fragment f : new android.support.v4.app.Fragment[] { new com.garletor.fragment.FragmentMakeMoney(), new com.garletor.fragment.IncomeFragment() }) {
			TaskActivity a = Robolectric.buildActivity(TaskActivity.class).setup().get();
			a.getSupportFragmentManager().beginTransaction().replace(R.id.container, f).commit();
			for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
			List<String> out = new ArrayList<>(); dump(f.getView(), out); System.out.println("SCRATCH " + out);
		}
		for (Class<? extends android.app.Activity> c : List.of(AddFriendsIntroActivity.class, FourLeavlFriendsActivity.class, FirstCardActivity.class)) {
			android.app.Activity a = Robolectric.buildActivity(c).setup().get();
			a.findViewById(R.id.icon_back).performClick();
			System.out.println("SCRATCH " + c.getSimpleName() + " finishing=" + a.isFinishing());
		}
	}
}
