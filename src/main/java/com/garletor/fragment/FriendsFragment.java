/*
 * initViews ties a PageLoader to the XListView and starts it. Each page reply is parsed with Gson
 * and appended to friends, with the first page clearing earlier entries, then shown through a new
 * FriendsAdapter. An empty result with nothing loaded swaps the list for an empty view whose
 * invite link opens InvateFriendsActivity. A failure shows the server message, and code 100000
 * also opens login and clears stored user info.
 */
package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletor.activity.BaseFragment;
import com.garletor.activity.BenLoginActivity;
import com.garletor.activity.InvateFriendsActivity;
import com.garletor.bean.FriendsList;
import com.garletor.bean.MsgFriendsList;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.PageLoader;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.listviewaddheader.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A paged list of friends' rebate records. PageLoader asks for pages through onLoadMore, and the
 * replies arrive in onResponse with id 72.
 */
public class FriendsFragment extends BaseFragment implements OnClickListener,
		LoadMoreListener, ResponseListener {
	private XListView listView;
	private PageLoader listHelper;
	/**
	 * Collects every loaded page in order. FriendsAdapter reads it by position.
	 */
	private List<FriendsList> friends = new ArrayList<FriendsList>();
	private View emptyView;
	private TextView inviteView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friends, container,
				false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		listView = (XListView) view.findViewById(R.id.friends_listView);
		emptyView = view.findViewById(R.id.no_data);
		inviteView = (TextView) view.findViewById(R.id.tv_yaoqing);
		// The listener and list view are set on the loader before start() is called.
		listHelper = new PageLoader();
		listHelper.setLoadMoreListener(this);
		listHelper
				.setListView((XListView) view.findViewById(R.id.friends_listView));
		listHelper.start();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_yaoqing:
			Intent intent = new Intent(getActivity(), InvateFriendsActivity.class);
			intent.putExtra("type", "fanlibao");
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	class FriendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the fragment's friends list directly, so every change to it must be followed
			// by listHelper.setAdapter.
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only for newly
			// inflated rows.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.friends_list_item, null);
				mHolder.nameView = (TextView) convertView
						.findViewById(R.id.friends_list_name);
				mHolder.stateView = (TextView) convertView
						.findViewById(R.id.friends_list_state);
				mHolder.rebeatView = (TextView) convertView
						.findViewById(R.id.friends_list_rebeat);
				mHolder.dateView = (TextView) convertView
						.findViewById(R.id.friends_list_date);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Without a name, the mobile keeps its first three and last four characters around
			// four stars: 13812345678 gives 138****5678.
			if (TextUtils.isEmpty(friends.get(position).getName())) {
				String mobile = friends.get(position).getMobile();
				String pre_mobile = mobile.substring(0, 3);
				String suf_mobile = mobile.substring(mobile.length() - 4,
						mobile.length());
				mHolder.nameView
						.setText(pre_mobile + "****" + suf_mobile);
			} else {
				mHolder.nameView.setText(friends.get(position).getName());
			}

			// Every row shows the same completed state, whatever the record holds.
			mHolder.stateView.setText("已完成");
			mHolder.rebeatView.setText("+" + friends.get(position).getAmount());

			// Only month, day, hour and minute of the Gson-parsed createTime are shown, formatted
			// in the device's default locale and time zone.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
			mHolder.dateView.setText(format.format(friends.get(position)
					.getCreateTime()));
			return convertView;
		}
	}

	class ViewHolder {
		TextView nameView, stateView, rebeatView, dateView;
	}

	@Override
	public void onResponse(int id, Object data, boolean fromCache) {
		if (id == 72) {
			JSONObject s = (JSONObject) data;
			Gson gs = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			MsgFriendsList result = gs
					.fromJson(s.toString(), MsgFriendsList.class);
			if (result.isSucceed()) {
				if (result.getData() != null
						&& result.getData().getList().size() > 0) {

					// Page 1 means a fresh load, so the old entries are dropped before the new
					// ones are added.
					if (listHelper.getPage() == 1) {
						friends.clear();
					}
					friends.addAll(result.getData().getList());
					listHelper.setAdapter(new FriendsAdapter());
					// Once the current page reaches the server's page count (for example, page 3
					// of 3), the loader is told no more pages exist.
					if (listHelper.getPage() >= result.getData()
							.getPageCount()) {
						listHelper.setNoMoreData();
					}
					listHelper.loadComplete();
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else if (friends.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					inviteView.setOnClickListener(this);
				}
			} else {
				ToastUtil.show(getActivity(), result.getMessage(), false);
				if (result.getCode() == 100000) {
					startActivity(new Intent(getActivity(), BenLoginActivity.class));
					new UserInfoCleaner(getActivity()).clear();
				}
			}
		}

	}

	@Override
	public void onError(int id, int error) {
		ToastUtil.show(getActivity(), "请检查网络后重试", false);
	}

	@Override
	public void onLoadMore() {
		// Asks for whichever page the loader currently holds. The reply comes back to onResponse.
		ApiClient.requestFriendsList(getActivity(), this, listHelper.getPage());
	}
}
