/*
 * Screen with five on/off notification switches and a button that marks every stored message read.
 * Each switch is a boolean in InfoPrefs under its own key and is shown as a checked or unchecked
 * image. onCreate binds the images and the tappable rows. onResume repaints every image from the
 * stored flags. onClick flips a flag and its image together, so the stored value and the UI stay
 * in step. The clear action walks the app-wide MyApp.db and then notifies ApiConfig that unread
 * state changed.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.app.MyApp;
import com.garletor.bean.MessageSqlite;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 消息设置界面
 */
public class MessageSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Check-mark images, one per switch. They are assigned in initViews and repainted in both
	 * onResume and onClick.
	 */
	private ImageView systemMessageNext, gameMessageNext, firstCardNext,
			friendsRebeatNext, rebeatDrawNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_setting);
		initViews();
		setClickListeners();
	}

	@Override
	public void onResume() {
		// Reads all five flags on every resume, so the images reflect changes made while the
		// screen was away. A missing key counts as off. Each key string, including
		// "openFristCard", must match the one used in onClick character for character.
		boolean openSystemMessage = InfoPrefs.getBoolean(this,
				"openSystemMessage", false);
		boolean openGameMessage = InfoPrefs.getBoolean(this,
				"openGameMessage", false);
		boolean openFristCard = InfoPrefs.getBoolean(this,
				"openFristCard", false);
		boolean openFriend = InfoPrefs.getBoolean(this,
				"openFriend", false);
		boolean openRebeatDraw = InfoPrefs.getBoolean(this,
				"openRebeatDraw", false);
		if (!openSystemMessage) {
			systemMessageNext.setImageResource(R.drawable.unchecked);
		} else {
			systemMessageNext.setImageResource(R.drawable.checked);
		}
		if (!openGameMessage) {
			gameMessageNext.setImageResource(R.drawable.unchecked);
		} else {
			gameMessageNext.setImageResource(R.drawable.checked);
		}
		if (!openFristCard) {
			firstCardNext.setImageResource(R.drawable.unchecked);
		} else {
			firstCardNext.setImageResource(R.drawable.checked);
		}
		if (!openFriend) {
			friendsRebeatNext.setImageResource(R.drawable.unchecked);
		} else {
			friendsRebeatNext.setImageResource(R.drawable.checked);
		}
		if (!openRebeatDraw) {
			rebeatDrawNext.setImageResource(R.drawable.unchecked);
		} else {
			rebeatDrawNext.setImageResource(R.drawable.checked);
		}
		super.onResume();
	}

	private void initViews() {
		TextView titleName = (TextView) findViewById(R.id.title_name);
		systemMessageNext = (ImageView) findViewById(R.id.system_message_next);
		gameMessageNext = (ImageView) findViewById(R.id.game_message_next);
		firstCardNext = (ImageView) findViewById(R.id.first_card_next);
		friendsRebeatNext = (ImageView) findViewById(R.id.friends_rebeat_next);
		rebeatDrawNext = (ImageView) findViewById(R.id.rebeat_draw_next);
		titleName.setText("消息设置");
	}

	/**
	 * Taps land on the rows rather than the images, and every id is routed to onClick below.
	 */
	private void setClickListeners() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.system_message_view).setOnClickListener(this);
		findViewById(R.id.game_message_view).setOnClickListener(this);
		findViewById(R.id.first_card_view).setOnClickListener(this);
		findViewById(R.id.friends_rebeat_view).setOnClickListener(this);
		findViewById(R.id.rebeat_draw_view).setOnClickListener(this);
		findViewById(R.id.clear_all_message).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		// Each toggle reads the stored flag, writes its inverse and sets the image to match. For
		// example, stored true becomes unchecked with false written.
		case R.id.system_message_view:
			if (InfoPrefs.getBoolean(this, "openSystemMessage",
					false)) {
				systemMessageNext.setImageResource(R.drawable.unchecked);
				InfoPrefs.putBoolean(this, "openSystemMessage",
						false);
			} else {
				systemMessageNext.setImageResource(R.drawable.checked);
				InfoPrefs.putBoolean(this, "openSystemMessage",
						true);
			}
			break;
		case R.id.game_message_view:
			if (InfoPrefs.getBoolean(this, "openGameMessage", false)) {
				gameMessageNext.setImageResource(R.drawable.unchecked);
				InfoPrefs.putBoolean(this, "openGameMessage", false);
			} else {
				gameMessageNext.setImageResource(R.drawable.checked);
				InfoPrefs.putBoolean(this, "openGameMessage", true);
			}
			break;
		case R.id.first_card_view:
			if (InfoPrefs.getBoolean(this, "openFristCard", false)) {
				firstCardNext.setImageResource(R.drawable.unchecked);
				InfoPrefs
						.putBoolean(this, "openFristCard", false);
			} else {
				firstCardNext.setImageResource(R.drawable.checked);
				InfoPrefs.putBoolean(this, "openFristCard", true);
			}
			break;
		case R.id.friends_rebeat_view:
			if (InfoPrefs.getBoolean(this, "openFriend", false)) {
				friendsRebeatNext.setImageResource(R.drawable.unchecked);
				InfoPrefs.putBoolean(this, "openFriend", false);
			} else {
				friendsRebeatNext.setImageResource(R.drawable.checked);
				InfoPrefs.putBoolean(this, "openFriend", true);
			}
			break;
		case R.id.rebeat_draw_view:
			if (InfoPrefs.getBoolean(this, "openRebeatDraw", false)) {
				rebeatDrawNext.setImageResource(R.drawable.unchecked);
				InfoPrefs.putBoolean(this, "openRebeatDraw", false);
			} else {
				rebeatDrawNext.setImageResource(R.drawable.checked);
				InfoPrefs.putBoolean(this, "openRebeatDraw", true);
			}
			break;
		case R.id.clear_all_message:
			// Marks every stored notice read: deleted ones would come back unread on the next sync.
			try {
				List<MessageSqlite> all = MyApp.db.findAll(MessageSqlite.class);
				// The null test in the loop condition turns an absent result into zero iterations.
				// Each row is written back with only its readed column updated.
				for (int i = 0; all != null && i < all.size(); i++) {
					all.get(i).setReaded(true);
					MyApp.db.update(all.get(i), "readed");
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			// Runs after the loop whether or not the loop finished, so listeners are told even
			// after a partial update.
			ApiConfig.getInstance(this).unreadChanged();
			ToastUtil.show(this, "全部消息已清空", false);
			break;
		default:
			break;
		}
	}
}
