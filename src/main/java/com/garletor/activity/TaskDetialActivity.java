package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.app.MyApp;
import com.garletor.bean.Game;
import com.garletor.bean.MsgCheckGamesById;
import com.garletor.bean.TaskDetial;
import com.garletor.bean.TaskDetialSqlite;
import com.garletor.bean.TaskDetialVO;
import com.garletor.bean.TaskInfo;
import com.garletor.fulibao.R;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.common.ApiClient;
import com.lidroid.xutils.exception.DbException;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.fulibao.task.TaskManager;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.layout.MyFrontTextView;
import com.garletor.layout.MyProgress;
import com.garletor.listener.DownloadClickListener2;
import com.garletor.share.DownloadButtonObserver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Game task page. It shows the game header, a download button and the sub-task list kept in local
 * storage. When a started task's time has run out, it is reported as complete.
 */
public class TaskDetialActivity extends BaseActivity implements
		OnClickListener, ResponseListener {
	private ListView listView;
	private MyProgress downloadProgress;
	private DownloadButtonObserver downloadHelper;

	private TaskInfo taskInfo;
	private GameInfo gameInfo;
	private TaskListAdapter adapter;
	private int selectedTaskId;
	private double totalAmount;
	MyFrontTextView moneyView;
	private MyFrontTextView nameView;
	private MyFrontTextView sizeView;
	private MyFrontTextView introView;
	private MyFrontTextView peopleView;
	private ImageView iconView;

	List<TaskDetialSqlite> sqliteTasks;
	TaskManager taskManager;
	List<TaskDetialVO> taskList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskdetial_activity);
		taskManager = TaskManager.getInstance();
		initViews();
		bindClicks();

	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText("游戏任务");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The "TASK" extra is required; every field below dereferences it without checks.
		taskInfo = (TaskInfo) bundle.getSerializable("TASK");
		listView = (ListView) findViewById(R.id.listView);
		downloadProgress = (MyProgress) findViewById(R.id.detail_game_download);
		moneyView = (MyFrontTextView) findViewById(R.id.money);
		nameView = (MyFrontTextView) findViewById(R.id.name);
		nameView.setText(taskInfo.getName());
		sizeView = (MyFrontTextView) findViewById(R.id.game_size);
		sizeView.setText(taskInfo.getSize() + "M");
		introView = (MyFrontTextView) findViewById(R.id.game_intro);
		introView.setText(taskInfo.getContent());
		peopleView = (MyFrontTextView) findViewById(R.id.already_download);
		peopleView.setText(taskInfo.getPeople() + "人参与");
		iconView = (ImageView) findViewById(R.id.imageView1);
		new com.image.loader.ImageLoader(this).displayImage(iconView, taskInfo.getIcon());
		// The task list response (118) stores taskList. The game detail handler (94) passes that
		// list to initTasks, so 94 relies on 118 having arrived.
		ApiClient.getTaskDetailList(this, this, taskInfo.getId());
		adapter = new TaskListAdapter();
		downloadHelper = new DownloadButtonObserver();
		int gameId = taskInfo.getGameId();
		gameInfo = GameManager.getInstance().getGameInfo(gameId);
		// A cached game is bound right away; otherwise binding waits for the 94 response.
		if (gameInfo == null) {
			ApiClient.getGameDetail(getApplicationContext(), this, gameId);
		} else {
			loadGame(gameInfo.getGame().getId());
		}
	}

	private void loadGame(int gameId) {
		gameInfo = GameManager.getInstance().getGameInfo(gameId);
		// The game is re-read from GameManager, then passed through refreshGame before the
		// download button is bound to it.
		gameInfo = ApiConfig.getInstance(this).refreshGame(gameInfo);
		downloadProgress.setOnClickListener(new DownloadClickListener2(this,
				taskInfo.getGameId(), ApiConfig.getInstance(this).getDownloadManager()));
		downloadHelper.bind(this, downloadProgress, gameInfo);
	}

	private void bindClicks() {
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onResponse(int reqType, Object obj, boolean succeed) {
		if (reqType == 118) {
			JSONObject json = (JSONObject) obj;
			int gameId;
			Gson gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			TaskDetial allTaskDetial = gson.fromJson(json.toString(),
					TaskDetial.class);
			if (allTaskDetial.getCode() == 1) {
				ToastUtil.show(this, "请先登录", false);
				Intent intent = new Intent(TaskDetialActivity.this,
						BenLoginActivity.class);
				startActivity(intent);
				return;
			}
			taskList = allTaskDetial.getData().getList();
			gameId = taskInfo.getGameId();
			// Game detail is requested again after every task list, cached or not, because only
			// the 94 branch builds the sub-tasks.
			ApiClient.getGameDetail(getApplicationContext(), this, gameId);

		} else if (reqType == 94) {
			JSONObject json = (JSONObject) obj;
			Gson gson = new GsonBuilder()
					.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgCheckGamesById allGameById = gson.fromJson(json.toString(),
					MsgCheckGamesById.class);

			if (allGameById.isSucceed()) {
				Game game = allGameById.getData().getGame();
				GameManager.getInstance().addGame(game);
				loadGame(game.getId());
				// 把最原始数据的包名赋值
				String packageName = game.getPackageName();
				// 初始化任务内容
				sqliteTasks = taskManager.initTasks(
						taskList, packageName, this,
						taskInfo.getId());

				// With no sub-tasks it stops here, so the total and the adapter are left
				// untouched.
				if (sqliteTasks == null || sqliteTasks.size() == 0) {
					ToastUtil.show(this, getResources()
							.getString(
									R.string.taskdetialisnull),
							true);
					return;
				}

				try {
					if (sqliteTasks != null && sqliteTasks.size() > 0) {
						TaskManager.getInstance().saveTasks(sqliteTasks);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 获取最新数据
				sqliteTasks = TaskManager.getInstance().getTasks(this,
						taskInfo.getId());

				// The total sums the amount of every sub-task, finished or not.
				for (int i = 0; i < sqliteTasks.size(); i++) {

					if (!sqliteTasks.get(i).isIfage()) {
						long time = new Date().getTime();
						long startTime = sqliteTasks.get(i)
								.getStartTime();
						// A start time of 0 means the task has not started, so it is not timed.
						if (startTime == 0L) {

						} else {
							if (!sqliteTasks.get(i).isIfage()) {
								long elapsedTime = time - startTime;
								long s60 = 60L;
								// getLongTime is in minutes and the comparison is in milliseconds,
								// all in long. For example, 5 gives 5*60*1000 = 300000, so a task
								// started 400000 ms ago is reported.
								if (elapsedTime > sqliteTasks.get(i)
										.getLongTime()
										* s60
										* 1000L) {
									selectedTaskId = sqliteTasks.get(i).getTask_id();
									ApiClient.completeTask(this,
											this,
											sqliteTasks.get(i)
													.getTask_id());
								}
							}
						}
					}
					totalAmount += sqliteTasks.get(i).getAmount();
				}
			}
			// This runs after a failed lookup too; the total is then "0.00". A total of 3.5 shows
			// as "3.50".
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String amount = decimalFormat.format(totalAmount);
			moneyView.setText(amount);
			// Reset so the next 94 response does not add to the old sum.
			totalAmount = 0;
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else if (reqType == 119) {
			JSONObject json = (JSONObject) obj;
			Boolean isSuccess = json.optBoolean("succeed");
			if (isSuccess) {
				for (int i = 0; i < sqliteTasks.size(); i++) {
					if (sqliteTasks.get(i).getTask_id() == selectedTaskId) {
						sqliteTasks.get(i).setIfage(true);
						try {
							MyApp.db.update(sqliteTasks.get(i), new String[0]);
						} catch (DbException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			} else {
				ToastUtil.show(this, json.optString("message"), false);
			}

		}

	}

	@Override
	public void onError(int reqType, int statusCode) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}

	class TaskListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// No rows until the 94 response has filled the list.
			return sqliteTasks == null ? 0 : sqliteTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return sqliteTasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.task_detail_list_item, null);
				holder.icon = (TextView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.score = (TextView) convertView.findViewById(R.id.score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are numbered from 1.
			holder.icon.setText(position + 1 + "");
			holder.title.setText(sqliteTasks.get(position).getTitle());

			// This runs on every row bind and replaces the list. The new list must keep the size
			// and order counted by getCount, since position indexes it next.
			sqliteTasks = TaskManager.getInstance().updateCurrentTask(sqliteTasks);
			TaskManager.getInstance().syncTasks(TaskDetialActivity.this, sqliteTasks);

			// Only states 0, 1 and 2 are styled. Any other value leaves a recycled row's previous
			// styling.
			switch (sqliteTasks.get(position).getCurrTask()) {
			case 0:
				int mainColor = getResources().getColor(
						R.color.main_color);
				holder.icon.setBackgroundResource(R.drawable.will);
				holder.state.setTextColor(mainColor);
				holder.state.setText(getResources().getString(
						R.string.taskwill_hint));
				holder.score.setText("+"
						+ sqliteTasks.get(position)
								.getAmount());
				holder.score.setBackgroundResource(R.drawable.will1);
				break;
			case 1:
				int textColor = getResources().getColor(R.color.text_color1);
				holder.icon.setBackgroundResource(R.drawable.ed);
				holder.state.setTextColor(textColor);
				holder.state.setText(getResources().getString(
						R.string.tasked_hint));
				holder.score.setText("+"
						+ sqliteTasks.get(position)
								.getAmount());
				holder.score.setBackgroundResource(R.drawable.ed1);
				break;
			case 2:
				int color = getResources().getColor(R.color.yellow1);
				holder.icon.setBackgroundResource(R.drawable.ing);
				holder.state.setTextColor(color);
				holder.state.setText(getResources().getString(
						R.string.tasking_hint));
				holder.score.setText("+"
						+ sqliteTasks.get(position)
								.getAmount());
				holder.score.setBackgroundColor(color);
				holder.score.setBackgroundResource(R.drawable.ing1);
				break;
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView icon;
		TextView title;
		TextView state;
		TextView score;
	}
}
