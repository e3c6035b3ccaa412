/*
 * onResume reads the login flag and the user's names from InfoPrefs. When logged in, it sends the
 * earn-money and friend-preview requests and sets up the header; the replies (ids 91 and 93) are
 * parsed with Gson into beans and written into the views. The isLoggedIn value cached at each
 * resume decides in onClick whether a tap opens the invite or friends screens or the login screen.
 * A failing reply with code 100000 clears stored user info. onCreateView must run before onResume,
 * because onResume and onResponse use the views that initViews looks up.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garletor.activity.AddFriendsIntroActivity;
import com.garletor.activity.BaseFragment;
import com.garletor.activity.BenLoginActivity;
import com.garletor.activity.FirstFriendsActivity;
import com.garletor.activity.FourLeavlFriendsActivity;
import com.garletor.activity.InvateFriendsActivity;
import com.garletor.bean.MsgEarnMoney;
import com.garletor.bean.MsgEarnMoneyData;
import com.garletor.bean.MsgUpdateFriends;
import com.garletor.bean.UpdateFriends;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.layout.FriendsListItemView;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the user's rebate totals and a preview row of friends. Both come from two requests whose
 * replies arrive in onResponse, told apart by id.
 */
public class FragmentMakeMoney extends BaseFragment implements OnClickListener, ResponseListener {

	/**
	 * Read from "isLoginApp" on every resume and used by onClick to choose between the feature
	 * screens and the login screen.
	 */
	private boolean isLoggedIn;
	private TextView firstFriendsView, firstRebeatView, secondFriendsView,
			secondRebeatView, totalIncomeView, incomeView, noFriendsView;
	private ImageView nextView;
	private LinearLayout friendsLayout;
	private View updateFriendsView;
	/**
	 * Replaced wholesale by a non-empty id 93 reply. refreshFriendsList draws one item per entry.
	 */
	private List<UpdateFriends> friends = new ArrayList<UpdateFriends>();
	private String mobile, nickname, userName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_make_money, container,
				false);
		initViews(view);
		bindClickListeners(view);
		return view;
	}

	// Reloads the stored user info and refreshes the income header and friend data
	@Override
	public void onResume() {
		super.onResume();
		// Each key defaults to "", so these fields are never null here. The header fallback below
		// still needs mobile to have at least four characters.
		userName = InfoPrefs.getString(getActivity(), "name", "");
		nickname = InfoPrefs.getString(getActivity(), "nicheng", "");
		mobile = InfoPrefs.getString(getActivity(), "mobile", "");
		isLoggedIn = InfoPrefs.getBoolean(getActivity(), "isLoginApp", false);
		if (isLoggedIn) {
			ApiClient.requestEarnMoney(getActivity(), this);
			ApiClient.requestUpdateFriends(getActivity(), this);
			// The list area is shown at once, before either reply arrives. The id 93 reply may
			// hide it again if the user has no friends.
			noFriendsView.setVisibility(View.GONE);
			friendsLayout.setVisibility(View.VISIBLE);
			// The header prefers nickname, then name, then a masked mobile number.
			if (!TextUtils.isEmpty(nickname)) {
				incomeView.setText(nickname + " 累计收益（元）");
			} else if (!TextUtils.isEmpty(userName)) {
				incomeView.setText(userName + " 累计收益（元）");
			} else {
				// Keeps the first three and last four characters, so 13812345678 becomes
				// 138***5678.
				String pre_mobile = mobile.substring(0, 3);
				String suf_mobile = mobile.substring(mobile.length() - 4,
						mobile.length());
				incomeView.setText(pre_mobile + "***" + suf_mobile + " 累计收益（元）");
			}
		} else {
			// When logged out, no request is sent, and the friend row gives way to a login prompt.
			friendsLayout.setVisibility(View.GONE);
			noFriendsView.setVisibility(View.VISIBLE);
			noFriendsView.setText("登录后查看好友");
			incomeView.setText("累计收益（元）");
		}
	}

	private void initViews(View view) {
		totalIncomeView = (TextView) view.findViewById(R.id.all_rebeat);
		incomeView = (TextView) view.findViewById(R.id.shouyi);
		firstFriendsView = (TextView) view.findViewById(R.id.first_friends);
		firstRebeatView = (TextView) view.findViewById(R.id.first_rebeat);
		secondFriendsView = (TextView) view.findViewById(R.id.seconds_friends);
		secondRebeatView = (TextView) view.findViewById(R.id.second_rebeat);
		nextView = (ImageView) view.findViewById(R.id.next);
		noFriendsView = (TextView) view.findViewById(R.id.no_friends);
		friendsLayout = (LinearLayout) view
				.findViewById(R.id.update_friends_layout);
		updateFriendsView = view.findViewById(R.id.update_friends_view);
		totalIncomeView.getPaint().setFakeBoldText(true);
	}

	private void refreshFriendsList() {
		// Clearing first makes each reply replace the row rather than append to it.
		friendsLayout.removeAllViews();
		for (int i = 0; i < friends.size(); i++) {
			FriendsListItemView item = new FriendsListItemView();
			item.attachTo(getActivity(), friendsLayout);
			// A photo is loaded only when the URL is non-empty. A new ImageLoader is created for
			// each friend.
			if (!TextUtils.isEmpty(friends.get(i).getPhoto())) {
				new com.image.loader.ImageLoader(getActivity()).displayImage(item.photoView,
						friends.get(i).getPhoto(), null);
			}
			// The label prefers nickname, then name, then the mobile number. The mobile keeps its
			// first three and last two characters: 13812345678 gives 138***78, which is shorter
			// than the header's mask.
			if (TextUtils.isEmpty(friends.get(i).getNikename())) {
				if (TextUtils.isEmpty(friends.get(i).getName())) {
					String mobile = friends.get(i).getMobile();
					String pre_mobile = mobile.substring(0, 3);
					String suf_mobile = mobile.substring(mobile.length() - 2,
							mobile.length());
					item.nameText.setText(pre_mobile + "***" + suf_mobile);
				} else {
					item.nameText.setText(friends.get(i).getName());
				}
			} else {
				item.nameText.setText(friends.get(i).getNikename());
			}
			friendsLayout.addView(item.getView());
			// Zero width with weight 1.0 makes the items split the row evenly; with four friends,
			// each gets a quarter.
			LayoutParams lp = new LayoutParams(
					0, LayoutParams.WRAP_CONTENT,1.0f);
			item.itemView.setLayoutParams(lp);
		}
	}

	private void bindClickListeners(View view) {
		view.findViewById(R.id.btn_draw_money).setOnClickListener(this);
		view.findViewById(R.id.friends_intro).setOnClickListener(this);
		view.findViewById(R.id.face_to_face).setOnClickListener(this);
		view.findViewById(R.id.add_friends).setOnClickListener(this);
		// This listener is also removed and restored by the id 93 reply, depending on whether any
		// friends came back.
		updateFriendsView.setOnClickListener(this);
	}

	@Override
	public void onResponse(int id, Object data, boolean fromCache) {
		// Id 91 is the earn-money reply. The JSONObject is turned back into text so that Gson can
		// map it onto MsgEarnMoney.
		if (id == 91) {
			JSONObject s = (JSONObject) data;
			Gson gs = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			MsgEarnMoney result = gs.fromJson(s.toString(), MsgEarnMoney.class);
			if (result.isSucceed()) {
				if (result.getData() != null) {
					MsgEarnMoneyData earnMoneyData = result.getData();
					// Money values always show two decimals and at least one integer digit: 12.5
					// gives "12.50", and 0.3 gives "0.30".
					DecimalFormat decimalFormat = new DecimalFormat("#0.00");
					totalIncomeView.setText(decimalFormat
							.format(earnMoneyData.getTotalIncome()) + "");
					firstFriendsView.setText(earnMoneyData.getFirstFriend()
							+ "");
					firstRebeatView.setText(decimalFormat
							.format(earnMoneyData.getFirstIncome()) + "");
					secondFriendsView.setText(earnMoneyData.getTwoFriend() + "");
					secondRebeatView.setText(decimalFormat
							.format(earnMoneyData.getTwoIncome()) + "");
				}
			} else {
				// Only code 100000 triggers an action, which is clearing stored user info. Other
				// failure codes leave the views unchanged.
				if (result.getCode() == 100000) {
					new UserInfoCleaner(getActivity()).clear();
				}
			}
		} else if (id == 93) {
			// Id 93 is the friend-preview reply, parsed the same way into MsgUpdateFriends.
			JSONObject s = (JSONObject) data;
			Gson gs = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			MsgUpdateFriends result = gs.fromJson(s.toString(),
					MsgUpdateFriends.class);
			if (result.isSucceed()) {
				// A null data object, a null list or an empty list all lead to the "no friends"
				// branch.
				if (result.getData() != null
						&& result.getData().getList() != null
						&& result.getData().getList().size() > 0) {
					friends = result.getData().getList();
					refreshFriendsList();
					nextView.setVisibility(View.VISIBLE);
					noFriendsView.setVisibility(View.GONE);
					friendsLayout.setVisibility(View.VISIBLE);
					// This restores the tap target in case an earlier empty reply removed it.
					updateFriendsView.setOnClickListener(this);
				} else {
					nextView.setVisibility(View.INVISIBLE);
					noFriendsView.setVisibility(View.VISIBLE);
					noFriendsView.setText("您还没有好友，赶紧邀请好友吧");
					friendsLayout.setVisibility(View.GONE);
					// With no friends, tapping the preview area does nothing.
					updateFriendsView.setOnClickListener(null);
				}
			} else {
				// Unlike the id 91 reply, this shows the server message before clearing user info.
				if (result.getCode() == 100000) {
					ToastUtil.show(getActivity(), result.getMessage(), false);
					new UserInfoCleaner(getActivity()).clear();
				}
			}
		}
	}

	@Override
	public void onError(int id, int error) {
		// Every request id gets the same network-failure toast.
		ToastUtil.show(getActivity(), "请检查网络后重试", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_draw_money:
			// isLoggedIn is the value read in the last onResume() call and is not rechecked here.
			if (isLoggedIn) {
				Intent in = new Intent(getActivity(), InvateFriendsActivity.class);
				in.putExtra("type", "fanlibao");
				startActivity(in);
			} else {
				startActivity(new Intent(getActivity(), BenLoginActivity.class));
			}
			break;
		// Face-to-face asks the user to log in with a toast instead of opening the login screen.
		case R.id.face_to_face:
			if (isLoggedIn) {
				Intent in = new Intent(getActivity(), InvateFriendsActivity.class);
				in.putExtra("type", "fanlibao");
				startActivity(in);
			}else{
				ToastUtil.show(getActivity(), "请先登录", false);
			}
			break;
		// The intro and add-friends screens open whatever the login state.
		case R.id.friends_intro:
			startActivity(new Intent(getActivity(), FourLeavlFriendsActivity.class));
			break;
		case R.id.add_friends:
			startActivity(new Intent(getActivity(), AddFriendsIntroActivity.class));
			break;
		case R.id.update_friends_view:
			// Opens the full friends screen when logged in, and login otherwise.
			if (isLoggedIn) {
				startActivity(new Intent(getActivity(), FirstFriendsActivity.class));
			} else {
				startActivity(new Intent(getActivity(), BenLoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
}
