/*
 * Lists game or share tasks page by page and opens a detail screen for the tapped task; the "type"
 * argument ("game" or "share") picks the request and the row content. initViews connects a
 * PageLoader to the list, and its load-more callback, onLoadMore, asks ApiClient for the loader's
 * current page. Replies arrive in onResponse as id 117 for game tasks or 120 for share tasks, and
 * they fill the shared tasks list that TaskAdapter renders. A LoadingHelper covers the list with a
 * loading or retry state, and its retry callback sends the same request as onLoadMore.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.garletor.activity.ShareTaskDetailActivity;
import com.garletor.activity.TaskDetialActivity;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.LoadingHelper.LoadingListener;
import com.garletor.loader.PageLoader;
import com.garletor.bean.MsgTask;
import com.garletor.bean.TaskInfo;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class TaskListFragment extends Fragment implements LoadMoreListener,ResponseListener{
	private ListView listView;
	private View noDataView;
	private TextView emptyText;
	private TaskAdapter adapter;
	/**
	 * Supplies, through getPage, the page number sent with every request, and is told through
	 * loadComplete when each reply or error has been handled.
	 */
	PageLoader pageLoader;
	/**
	 * Only "game" and "share" are acted on; any other value, or a missing argument, leaves every
	 * request and per-type row field untouched.
	 */
	String taskType;
	private LoadingHelper statusView;//加载状态
	/**
	 * Shared by the reply handler and TaskAdapter; it is cleared only when a reply reports page
	 * index 1.
	 */
	ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>(); //任务列表

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_list, null);
		initViews(view);
		return view;
	}

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		// getArguments returns null for a fragment created without a bundle, and taskType then
		// stays null.
		Bundle bundle = this.getArguments();
		if(bundle != null){
			taskType = bundle.getString("type");
		}
		
		listView = (ListView) view.findViewById(R.id.listView);
		noDataView = view.findViewById(R.id.no_data);
		emptyText = (TextView) view.findViewById(R.id.show_text);
		
		// 设置列表尾部正在加载更多的view
		pageLoader = new PageLoader();
		// The listener and the list view are set before start().
		pageLoader.setLoadMoreListener(this);
		pageLoader.setListView(listView);
		pageLoader.start();

		// 加载状态视图
		statusView = new LoadingHelper();
		// The loading overlay is placed in the main_view container; onRetry requests the loader's
		// current page again for the same task type.
		statusView.init(getActivity(), (ViewGroup) view.findViewById(R.id.main_view),
				new LoadingListener() {
					@Override
					public void onRetry() {
						if("game".equals(taskType)){
							ApiClient.requestGameTasks(getActivity(), TaskListFragment.this, pageLoader.getPage());
						}else if("share".equals(taskType)){
							ApiClient.requestShareTasks(getActivity(), TaskListFragment.this, pageLoader.getPage());
						}
					}
				});
		// The loading state stays until a reply arrives; onError switches it to the retry state.
		statusView.showLoading();
		// The adapter is created here but attached to the list only when a page with items
		// arrives, through pageLoader.setAdapter.
		adapter = new TaskAdapter();
	}

	@Override
	public void onResponse(int id, Object object, boolean cache) {
		if(id == 117){//手游任务列表
			  JSONObject json = (JSONObject) object;   
			  Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();  
		      MsgTask tm = gson.fromJson(json.toString(), MsgTask.class); 
		      // A reply counts as data only when it has a data object and a non-empty list;
		      // otherwise the empty branch runs.
		      if (tm.getData()!=null&&tm.getData().getList().size()>0) {//有数据
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				
				// Page index 1 marks a fresh load, so earlier rows are dropped before adding;
				// later pages append.
				if(tm.getData().getPageIndex()==1){
					tasks.clear();
				}
				
				tasks.addAll(tm.getData().getList());
				// setAdapter is called on every page that has data, not just once; the adapter
				// reads tasks directly.
				pageLoader.setAdapter(adapter);
				// Paging stops once the reported page count is not above the loader's page: with 3
				// pages, page 3 sets no-more-data, while page 2 leaves paging open.
				if (tm.getData().getPageCount() <= pageLoader.getPage()) {
					pageLoader.setNoMoreData();
				}
				pageLoader.loadComplete();
				statusView.hideLoading();
			} else {//无数据
				// An empty later page leaves the tasks already listed.
				if (tasks.isEmpty()) {
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					emptyText.setText("暂无赚钱任务");
				}
				// loadComplete runs whether or not data came, so the loader can request again.
				pageLoader.loadComplete();
				statusView.hideLoading();
			}
		}else if(id == 120){//分享任务列表
			  JSONObject json = (JSONObject) object;  
			  Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();  
		      MsgTask tm = gson.fromJson(json.toString(), MsgTask.class);
		      // Same paging rules as the game reply; here hideLoading runs once after both
		      // branches.
		      if (tm.getData() != null && tm.getData().getList().size() > 0) {// 有数据
					if (tm.getData().getPageIndex() == 1) {
						tasks.clear();
					}
					tasks.addAll(tm.getData().getList());
					pageLoader.setAdapter(adapter);
					if (tm.getData().getPageCount() <= pageLoader.getPage()) {
						pageLoader.setNoMoreData();
					}
					pageLoader.loadComplete();
			} else {// 无数据
				if (tasks.isEmpty()) {
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					emptyText.setText("暂无分享任务");
				}
				pageLoader.loadComplete();
			}
		      statusView.hideLoading();
		}
	}

	@Override
	public void onError(int id, int errorType) {
		// Any error, whatever request failed, ends the load-more state and shows the retry view,
		// whose callback requests the current page again.
		ToastUtil.show(getActivity(), "请检查网络后重试", false);
		pageLoader.loadComplete();
		statusView.showRetry();
	}
	
	@Override
	public void onLoadMore() {
		// A missing or unrecognised taskType sends no request.
		if("game".equals(taskType)){
			ApiClient.requestGameTasks(getActivity(), this, pageLoader.getPage());
		}else if("share".equals(taskType)){
			ApiClient.requestShareTasks(getActivity(), this, pageLoader.getPage());
		}
	}

	/**
	 * 任务列表适配器
	 * 
	 */
	class TaskAdapter extends BaseAdapter {
		/**
		 * One image loader per adapter, reused for every row.
		 */
		private ImageLoader imageLoader;

		public TaskAdapter() {
			this.imageLoader = new ImageLoader(getActivity());
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, since tasks carry no id used here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row inflates task_list_item and stores its views in a
			// ViewHolder tag, and a recycled row reuses them, so each field below is set again to
			// replace the previous task's content.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.task_list_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				holder.sizeText = (TextView) convertView.findViewById(R.id.game_size);
				holder.descText = (TextView) convertView.findViewById(R.id.task_desc);
				holder.moneyText = (TextView) convertView.findViewById(R.id.task_money);
				holder.peopleText = (TextView) convertView.findViewById(R.id.join_people);
				holder.itemView = convertView.findViewById(R.id.main_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if ("game".equals(taskType)) {
				holder.nameText.setText(tasks.get(position).getName());
			} else if ("share".equals(taskType)) {
				holder.nameText.setText(tasks.get(position).getTitle());
			}
			imageLoader.displayImage(holder.iconView, tasks.get(position).getIcon());
			
			if ("game".equals(taskType)) {
				holder.sizeText.setText( tasks.get(position).getSize() + "M");
			} else if ("share".equals(taskType)) {
				// Share rows show a fixed earnings note in place of a game size.
				holder.sizeText.setText("好友首次点击，你赚¥0.02");
			}
			
			if ("game".equals(taskType)) {
				holder.descText.setText(tasks.get(position).getContent());
			} else if ("share".equals(taskType)) {
				// Share status compares receiveAmount with amount. With nothing received the task
				// is claimable; with amount 5 and 2 received it is in progress with 2 earned; with
				// 5 or more received it is done.
				if (tasks.get(position).getReceiveAmount()== 0) {
					holder.descText.setText("任务可领取");
				}else if(tasks.get(position).getAmount() > tasks.get(position).getReceiveAmount()){
					holder.descText.setText("任务进行中（已获得" + tasks.get(position).getReceiveAmount() + "元)");
				}else if(tasks.get(position).getAmount() <= tasks.get(position).getReceiveAmount()){
					holder.descText.setText("任务已完成");
				}
			}
			// Only counts strictly above 10000 are shown in units of 万; exactly 10000 shows as a
			// plain count. Game tasks count their people, share tasks their number.
			if(("game".equals(taskType) ? tasks.get(position).getPeople() : tasks.get(position).getNumber()) >10000){
				if ("game".equals(taskType)) {
					// Dividing by 10000.0 keeps the fraction: 25000 people give 2.5 and "2.5万人参与",
					// and 12345 give "1.2345万人参与".
					double peopleNumber=tasks.get(position).getPeople()/10000.0;
					holder.peopleText.setText( peopleNumber + "万人参与");
				} else if ("share".equals(taskType)) {
					double peopleNumber=tasks.get(position).getNumber()/10000.0;
					holder.peopleText.setText(peopleNumber + "万人参与");
				}
			}else{
				if ("game".equals(taskType)) {
					holder.peopleText.setText(tasks.get(position).getPeople() + "人参与");
				} else if ("share".equals(taskType)) {
					holder.peopleText.setText(tasks.get(position).getNumber() + "人参与");
				}
			}
			
			holder.moneyText.setText(tasks.get(position).getAmount() + "元");
			// The listener captures this call's position, so a recycled row gets a new listener
			// tied to its current index.
			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("game".equals(taskType)) {
						Intent intent = new Intent(getActivity(), TaskDetialActivity.class);
						if (tasks != null && tasks.size() > 0) {
							Bundle bundle = new Bundle();
							// The whole TaskInfo is passed as a Serializable under "TASK" for the
							// detail screen to read.
							bundle.putSerializable("TASK", tasks.get(position));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else if ("share".equals(taskType)) {
						Intent intent = new Intent(getActivity(),ShareTaskDetailActivity.class);
						if (tasks != null && tasks.size() > 0) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("TASK", tasks.get(position));
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches one row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView nameText;// 任务名称
		TextView sizeText;// 游戏大小或分享收益说明
		TextView descText;// 任务内容或任务状态
		TextView peopleText;// 参与人数
		TextView moneyText;// 任务金额
		ImageView iconView;// 任务图标
		/**
		 * The main_view container whose click opens the task's detail screen.
		 */
		View itemView;
	}

}
