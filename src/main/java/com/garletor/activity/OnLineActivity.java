/*
 * Lists the games coming online page by page. The PageLoader calls onLoadMore, which asks the
 * server for the loader's current page. onResponse parses the page into Trailer rows and adds them
 * to trailerList, which the OnLineContext adapter reads directly. Page 1 replaces the list, later
 * pages append, and the loader is told when pageCount is reached. Each row's like button is
 * enabled only while the game's id is absent from the Expect records in MyApp.db; the tap itself
 * is handled by OnLineApplaudListener.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.app.MyApp;
import com.garletor.bean.Expect;
import com.garletor.bean.Trailer;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 即将上线: the games coming online, paged (116). A tap applauds a game once: the count goes up,
 * the server is told (126) and the local database keeps the game as applauded.
 */
public class OnLineActivity extends BaseActivity implements View.OnClickListener, LoadMoreListener,
		ResponseListener {
	Animation applaudAnimation;
	ListView listView;
	List<Trailer> trailerList = new ArrayList<Trailer>();
	/**
	 * The app-wide database; isApplauded reads the Expect records from it.
	 */
	DbUtils expectService = MyApp.db;
	PageLoader onLineLoader;
	private LoadingHelper loadingHelper;
	private OnLineContext adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_line);
		((TextView) findViewById(R.id.title_name)).setText("即将上线");
		findViewById(R.id.icon_back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new OnLineContext(this);
		loadingHelper = new LoadingHelper();
		loadingHelper.init(this, (ViewGroup) findViewById(R.id.loading), new OnLineCallback(this));
		onLineLoader = new PageLoader();
		onLineLoader.setLoadMoreListener(this);
		onLineLoader.setListView(listView);
		// Loading shows before the first page is asked for; onResponse hides it and onError swaps
		// it for the retry view.
		loadingHelper.showLoading();
		onLineLoader.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.icon_back) {
			finish();
		}
	}

	@Override
	public void onLoadMore() {
		// Asks for the page the loader is on; onResponse acts only on request type 116 and ignores
		// every other type.
		ApiClient.loadOnLine(getApplicationContext(), this, onLineLoader.getPage());
	}

	@Override
	public void onResponse(int reqType, Object result, boolean fromCache) {
		JSONObject json = (JSONObject) result;
		// Responses of any other request type return here and leave the loading view as it is.
		if (reqType != 116) {
			return;
		}
		loadingHelper.hideLoading();
		if (!json.optBoolean("succeed")) {
			ToastUtil.show(getApplicationContext(), json.optString("message"), false);
			return;
		}
		JSONObject data = json.optJSONObject("data");
		// Gson turns the "list" array into Trailer objects through a TypeToken, because a generic
		// List type cannot be passed as a plain class.
		List<Trailer> page = new Gson().fromJson(data.optJSONArray("list").toString(),
				new TypeToken<List<Trailer>>() {
				}.getType());
		// Page 1 clears the old rows first, so a reload from the start does not repeat them; page
		// 2 and later append.
		if (onLineLoader.getPage() == 1) {
			trailerList.clear();
		}
		trailerList.addAll(page);
		// The adapter is set again on every page, after trailerList already holds the new rows.
		onLineLoader.setAdapter(adapter);
		// Example: with pageCount 3, the response for page 3 marks no more data; a pageCount
		// missing from data reads as 0, which also ends paging at once.
		if (onLineLoader.getPage() >= data.optInt("pageCount")) {
			onLineLoader.setNoMoreData();
		}
		onLineLoader.loadComplete();
	}

	/** Whether the game was applauded on this device, as the local database keeps it. */
	boolean isApplauded(int id) {
		try {
			// Every saved Expect is read and scanned by id; a null result and a DbException both
			// end in false, so the row then shows as not yet applauded.
			List<Expect> saved = expectService.findAll(Expect.class);
			if (saved != null) {
				for (Expect expect : saved) {
					if (expect.getId() == id) {
						return true;
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onError(int reqType, int code) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		// The retry view replaces the loading view; the OnLineCallback given to the helper handles
		// a retry.
		loadingHelper.showRetry();
	}

	/** The game rows; an applaud tap goes through OnLineApplaudListener. */
	static class OnLineContext extends BaseAdapter {
		final OnLineActivity activity;

		OnLineContext(OnLineActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// Counts the activity's list directly, so rows added in onResponse show once the list
			// view redraws.
			return activity.trailerList.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.trailerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its views; everything below is set again for each position, so
			// no value from the previous game stays.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.online_list_item, parent, false);
			}
			Trailer trailer = activity.trailerList.get(position);
			new com.image.loader.ImageLoader(activity).displayImage((ImageView) convertView.findViewById(R.id.icon),
					trailer.getIcon());
			((TextView) convertView.findViewById(R.id.name)).setText(trailer.getName());
			((TextView) convertView.findViewById(R.id.time)).setText(trailer.getTime());
			TextView praiseView = (TextView) convertView.findViewById(R.id.join_people);
			praiseView.setText(trailer.getPraise() + "");
			TextView animatedView = (TextView) convertView.findViewById(R.id.animation);
			// The applaud text view is hidden on every bind and handed to OnLineApplaudListener
			// together with the like button.
			animatedView.setVisibility(View.GONE);
			ImageView like = (ImageView) convertView.findViewById(R.id.like);
			// An applauded game gets the qd_02 background and a disabled button, so it cannot be
			// applauded twice from this list; otherwise it gets qd_01 and an enabled button.
			boolean applauded = activity.isApplauded(trailer.getId());
			like.setBackgroundResource(applauded ? R.drawable.qd_02 : R.drawable.qd_01);
			like.setEnabled(!applauded);
			// A new listener is made on every bind with this row's position, count view and name,
			// so a recycled row never acts on the game it showed before.
			like.setOnClickListener(new OnLineApplaudListener(this, animatedView, like, position, praiseView,
					trailer.getName()));
			return convertView;
		}
	}
}
