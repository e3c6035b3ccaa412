/*
 * Novice task list: onResume shows the loading view and requests the list, onResponse swaps in the
 * parsed tasks and refreshes the adapter, and a reward claim reloads the list. The adapter reads
 * the activity's taskList on every call, so replacing the list and notifying is enough to redraw
 * it. A failed reply hides the loading view and shows a toast; a network error shows the retry
 * view instead.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.bean.NoviceTask;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadingHelper;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新手任务: the novice tasks with their rewards. A row's button goes to where the task is done, or
 * takes a ready reward (119); the list is asked for again on every return (115).
 */
public class NoviceTaskActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	/**
	 * Replaced on each load rather than changed in place; the adapter always reads the current
	 * reference.
	 */
	List<NoviceTask> taskList = new ArrayList<NoviceTask>();
	private LoadingHelper loadingHelper;
	private NoviceTaskContext adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novice_task);
		((TextView) findViewById(R.id.title_name)).setText("新手任务");
		findViewById(R.id.icon_back).setOnClickListener(this);
		adapter = new NoviceTaskContext(this);
		((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
		loadingHelper = new LoadingHelper();
		loadingHelper.init(this, (ViewGroup) findViewById(R.id.loading), new NoviceTaskCallback(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requested on every resume, so coming back from a task screen shows fresh states; the
		// first load also comes this way, not from onCreate.
		loadingHelper.showLoading();
		ApiClient.loadNoviceTasks(getApplicationContext(), this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.icon_back) {
			finish();
		}
	}

	@Override
	public void onResponse(int reqType, Object result, boolean fromCache) {
		JSONObject json = (JSONObject) result;
		// Failure is checked before the request type, so a failed claim and a failed list load are
		// handled alike.
		if (!json.optBoolean("succeed")) {
			loadingHelper.hideLoading();
			ToastUtil.show(getApplicationContext(), json.optString("message"), false);
			if (json.optInt("code") == 100000) {
				startActivity(new Intent(this, BenLoginActivity.class));
				new UserInfoCleaner(this).clear();
			}
		} else if (reqType == 115) {
			loadingHelper.hideLoading();
			// The tasks are read from data.list in the reply.
			taskList = new Gson().fromJson(json.optJSONObject("data").optJSONArray("list").toString(),
					new TypeToken<List<NoviceTask>>() {
					}.getType());
			adapter.notifyDataSetChanged();
		} else if (reqType == 119) {
			ToastUtil.show(getApplicationContext(), "奖励已领取", false);
			// After a claim the list is requested again without showing the loading view, so the
			// rows update in place.
			ApiClient.loadNoviceTasks(getApplicationContext(), this);
		}
	}

	@Override
	public void onError(int reqType, int code) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		// Any network error, whether for the list or for a claim, switches to the retry view.
		loadingHelper.showRetry();
	}

	/** The task rows; a row's button acts through NoviceTaskClickListener. */
	static class NoviceTaskContext extends BaseAdapter {
		final NoviceTaskActivity activity;

		NoviceTaskContext(NoviceTaskActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.taskList.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.taskList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.novice_task_item, parent, false);
			}
			NoviceTask task = activity.taskList.get(position);
			((TextView) convertView.findViewById(R.id.title)).setText(task.getTitle());
			((TextView) convertView.findViewById(R.id.task_money)).setText("+" + task.getAmount() + "元");
			TextView state = (TextView) convertView.findViewById(R.id.state);
			// ifage sets the row's state: 0 is claimed and disabled, 1 is ready to claim, and any
			// other value is still to be done.
			state.setText(task.getIfage() == 0 ? "已领取" : task.getIfage() == 1 ? "领取" : "去完成");
			state.setEnabled(task.getIfage() != 0);
			state.setBackgroundResource(task.getIfage() == 0 ? R.drawable.btn_round_background_disabled
					: R.drawable.btn_round_background_normal);
			// A new listener on each bind, carrying the current position, so a recycled row never
			// acts on the task it showed before.
			state.setOnClickListener(new NoviceTaskClickListener(this, position));
			return convertView;
		}
	}
}
