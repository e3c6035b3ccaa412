/*
 * Paged list of system notices. A PageLoader drives the XListView and calls onLoadMore, which
 * requests the current page with "ST". A task 43 response is parsed and marked with local read
 * flags, then synced to the local table. The response also signals an unread change and either
 * resets and fills the list or shows the no-data view. A result for REQUEST_REFRESH with code 1
 * replaces the loader so paging starts over. onResume redraws the rows.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garletor.adapter.MessageAdapter;
import com.garletor.app.MyApp;
import com.garletor.bean.Message;
import com.garletor.bean.MessageSqlite;
import com.garletor.bean.MsgMessage;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.PageLoader;
import com.garletor.share.MessageSyncer;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.GsonBuilder;
import com.listviewaddheader.view.XListView;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class MessageCenterActivity extends BaseActivity implements OnClickListener, LoadMoreListener,
		ResponseListener {
	/**
	 * With result code 1 in onActivityResult, this request code restarts paging.
	 */
	public final static int REQUEST_REFRESH = 101;
	/**
	 * All local message rows, reloaded on each response; stays null if the lookup throws before
	 * the first success.
	 */
	private List<MessageSqlite> allMessages;
	private View noDataView;
	private XListView listView;
	private PageLoader messageLoader;
	private MessageAdapter adapter = null;
	/**
	 * Every page received so far, given whole to each new adapter; cleared when page 1 arrives.
	 */
	private List<Message> messages = new ArrayList<Message>();
	/**
	 * Only the latest page from the server.
	 */
	List<Message> sMessages = new ArrayList<Message>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_system);
		initViews();
	}

	private void initViews() {
		messageLoader = new PageLoader();
		messageLoader.setLoadMoreListener(this);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("系统通知");
		findViewById(R.id.icon_back).setOnClickListener(this);
		TextView setting = (TextView) findViewById(R.id.setting);
		// The setting entry is hidden but keeps its click wiring.
		setting.setVisibility(View.GONE);
		setting.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.list_view);
		messageLoader.setListView(listView);
		noDataView = findViewById(R.id.no_data);

		messageLoader.start();
		messages = new ArrayList<Message>();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onResponse(int taskId, Object response, boolean fromCache) {
		if (taskId == 43) {
			JSONObject json = (JSONObject) response;
			MsgMessage msgMessage = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
					.fromJson(json.toString(), MsgMessage.class);
			// Missing data becomes an empty list, so the merge loops below run zero times.
			sMessages = msgMessage.getData() == null ? new ArrayList<Message>() : msgMessage.getData().getList();
			try {
				allMessages = MyApp.db.findAll(MessageSqlite.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			// 用本地保存的已读状态更新服务器返回的消息
			if (allMessages != null) {
				// Compares every server message with every local row by mid == id; if several rows
				// match, the last one's read flag wins.
				for (int i = 0; i < sMessages.size(); i++) {
					for (int j = 0; j < allMessages.size(); j++) {
						if (allMessages.get(j).getMid() == sMessages.get(i).getId()) {
							sMessages.get(i).setReaded(allMessages.get(j).isReaded());
						}
					}
				}

			}
			try {
				// A sync failure is only printed, so the list still updates.
				new MessageSyncer().syncMessages(sMessages, allMessages);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The unread signal fires on every task 43 response, successful or not.
			ApiConfig.getInstance(this).unreadChanged();
			if (msgMessage.isSucceed()) {
				// An empty or missing list hides the list and shows the no-data view.
				if (msgMessage.getData() == null || msgMessage.getData().getList().size() <= 0) {
					noDataView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					// Page 1 means a fresh start, so earlier pages are dropped and not duplicated.
					if (messageLoader.getPage() == 1) {
						messages.clear();
					}
					messages.addAll(sMessages);
					adapter = new MessageAdapter(this, messages);
					messageLoader.setAdapter(adapter);
					// For example, page 3 with pageCount 3 marks that no more data exists;
					// loadComplete still runs after it.
					if (messageLoader.getPage() >= msgMessage.getData().getPageCount()) {
						messageLoader.setNoMoreData();
					}
					messageLoader.loadComplete();
					noDataView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtil.show(getApplicationContext(), msgMessage.getMessage(), false);
				// Only this code redirects to login and clears user info; other failures just show
				// the message.
				if (msgMessage.getCode() == 100000) {
					startActivity(new Intent(this, BenLoginActivity.class));
					new UserInfoCleaner(this).clear();
				}
			}
		}

	}

	@Override
	public void onError(int taskId, int errcode) {
		// Errors from other tasks are ignored.
		if (taskId == 43) {
			ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REFRESH && resultCode == 1) {
			// A new loader is built and started instead of reusing the old one, so paging starts
			// over. The page-1 response then clears the accumulated list.
			messageLoader = new PageLoader();
			messageLoader.setLoadMoreListener(this);
			messageLoader.setListView((XListView) findViewById(R.id.list_view));
			messageLoader.start();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.setting:
			// 设置消息通知
			intent = new Intent(this, MessageSettingActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// The page number comes from the loader, so the loader's state alone decides which page is
		// requested.
		ApiClient.getMessageList(this, this, messageLoader.getPage(), "ST");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws existing rows so read flags changed on other screens show up; skipped before the
		// first page arrives.
		if (adapter != null) {
			listView.invalidateViews();
			adapter.notifyDataSetChanged();
		}
	}

}
