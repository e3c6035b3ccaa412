package com.garletor.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.widget.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layouts of the packs, earn and me tabs inflate and hold every view their fragments look up,
 * of the class the fragments cast it to.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabLayoutsTest {

	private void check(int layout, Object... idsAndClasses) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = LayoutInflater.from(activity).inflate(layout, null);
		for (int i = 0; i < idsAndClasses.length; i += 2) {
			View view = root.findViewById((Integer) idsAndClasses[i]);
			assertNotNull(activity.getResources().getResourceEntryName((Integer) idsAndClasses[i]), view);
			assertTrue(view.getClass().getName(), ((Class<?>) idsAndClasses[i + 1]).isInstance(view));
		}
	}

	@Test
	public void packsTabLayoutsHoldTheirViews() {
		check(R.layout.fragment_tab_packs, R.id.title_name, TextView.class, R.id.share, ImageView.class,
				R.id.list, ListView.class, R.id.main_view, ViewGroup.class);
		check(R.layout.games_packs_head, R.id.viewpager, ViewPager.class, R.id.dot, LinearLayout.class,
				R.id.packs_item, LinearLayout.class);
		check(R.layout.game_packs_item, R.id.name, TextView.class, R.id.packs_count, TextView.class,
				R.id.replace_price, TextView.class, R.id.icon, ImageView.class, R.id.main_view, View.class);
		check(R.layout.slide_ads_item, R.id.picture, ImageView.class);
	}

	@Test
	public void earnTabLayoutsHoldTheirViews() {
		check(R.layout.fragment_task, R.id.balance, TextView.class, R.id.today_income, TextView.class,
				R.id.yq_friends, TextView.class, R.id.all_income, TextView.class, R.id.icon, RoundedImageView.class,
				R.id.view1, View.class, R.id.view2, View.class, R.id.view3, View.class, R.id.view4, View.class,
				R.id.btn_earn_money, View.class);
		check(R.layout.dialog_qd, R.id.qd_day, TextView.class, R.id.qd_money, TextView.class,
				R.id.main_info, RelativeLayout.class);
	}

	@Test
	public void meTabLayoutHoldsItsViews() {
		check(R.layout.activity_me, R.id.tv_title_username, TextView.class, R.id.main_next, ImageView.class,
				R.id.head, RoundedImageView.class, R.id.head1, View.class, R.id.no_login_logo, ImageView.class,
				R.id.edit_personal, RelativeLayout.class, R.id.me_system_message_count, TextView.class,
				R.id.dot, ImageView.class, R.id.message_center, View.class, R.id.personal, View.class,
				R.id.setting, View.class, R.id.top_view, View.class, R.id.about_app, View.class,
				R.id.contact_us, View.class, R.id.money, View.class, R.id.join_group, View.class,
				R.id.faq, View.class, R.id.first_card, View.class, R.id.packs, View.class);
	}
}
