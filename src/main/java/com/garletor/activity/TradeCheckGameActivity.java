/*
 * Lets the user pick one game and returns its name and id to the calling screen through setResult
 * with code 2 and the extras "name" and "gameId". On create it requests the game list from the
 * server and shows a loading view until onResponse or onError hides it. A successful response
 * refills the games list, builds a letter-grouped adapter, and rewrites the local TradeSqlite
 * table with the same games. Typing in the search box queries that table rather than the in-memory
 * list, so search only finds games saved by the last successful response.
 */
package com.garletor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.app.MyApp;
import com.garletor.bean.MsgTradeGame;
import com.garletor.bean.TradeGame;
import com.garletor.bean.TradeSqlite;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.LoadingHelper.LoadingListener;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.utils.MyLetterListView;
import com.garletor.utils.MyLetterListView.LetterChangeListener;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TradeCheckGameActivity extends BaseActivity implements OnClickListener, OnScrollListener, ResponseListener{

	private MyLetterListView letterListView;
	/**
	 * Maps a first letter of nameCode to the list position where that letter's run begins;
	 * GameListAdapter rebuilds it, and the letter bar reads it to jump.
	 */
	private HashMap<String, Integer> alphaIndex = new HashMap<String, Integer>();
	private String[] sections;
	private ListView gameListView;
	private GameListAdapter gameAdapter;
	/**
	 * Set while the game list is flinging or being dragged, and cleared when scrolling stops or a
	 * letter is touched.
	 */
	private boolean isScrolling = false;
	private EditText searchInput;
	private ListView searchResultListView;
	private SearchResultAdapter searchAdapter;
	private View noDataView;
	private TextView noDataIntroView;
	private LoadingHelper loadingHelper;
	

	private List<TradeGame> games = new ArrayList<TradeGame>();
	/**
	 * Holds the rows for the search list; searchGames replaces this reference, and
	 * SearchResultAdapter reads the field on each call, so it always shows the newest list.
	 */
	private List<TradeSqlite> searchResults = new ArrayList<TradeSqlite>();

	private void initViews() {
		((TextView) findViewById(R.id.title_name)).setText("选择游戏");

		gameListView = (ListView) findViewById(R.id.list_view);
		searchResultListView = (ListView) findViewById(R.id.search_result);
		letterListView = (MyLetterListView) findViewById(R.id.myLetterListView1);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
		searchInput = (EditText) findViewById(R.id.et_search);
		noDataView = findViewById(R.id.no_data_view);
		noDataIntroView = (TextView) findViewById(R.id.no_data_intro);
		searchAdapter = new SearchResultAdapter();
		searchResultListView.setAdapter(searchAdapter);
		
		loadingHelper=new LoadingHelper();		
		loadingHelper.init(this, ((ViewGroup) findViewById(R.id.main_view)), new LoadingListener(){
			@Override
			public void onRetry() {	
				// Retry sends the same request with this activity as the listener, so the result
				// comes back through onResponse or onError as on first load.
				ApiClient.requestTradeGameList(TradeCheckGameActivity.this, TradeCheckGameActivity.this);
			}
			
		});	
		loadingHelper.showLoading();

		gameListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				// Positions in the full list and in games match, because GameListAdapter serves
				// games directly by index.
				intent.putExtra("name", games.get(position).getName());
				intent.putExtra("gameId", games.get(position).getId());
				setResult(2, intent);
				finish();

			}
		});

		searchResultListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("name", searchResults.get(position).getName());
				// Search rows hold the cached game id from the TradeSqlite table, not the
				// TradeGame id field.
				intent.putExtra("gameId", searchResults.get(position).getGameId());
				setResult(2, intent);
				finish();

			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				// Clearing the box shows the full list and letter bar again, leaving any old
				// search results in place but hidden.
				if(TextUtils.isEmpty(s.toString())){
					gameListView.setVisibility(View.VISIBLE);
					searchResultListView.setVisibility(View.GONE);
					letterListView.setVisibility(View.VISIBLE);
				}
				else{
					searchResults.clear();
					// searchGames runs synchronously against the database, so searchResults is
					// already filled when the size check below runs.
					searchGames(s.toString());
					gameListView.setVisibility(View.GONE);
					// With no matches both lists and the letter bar are hidden, leaving the search
					// box alone on screen.
					if(searchResults.size() <= 0){
						searchResultListView.setVisibility(View.GONE);
						letterListView.setVisibility(View.GONE);
					}
					else{
						searchResultListView.setVisibility(View.VISIBLE);
						searchAdapter.notifyDataSetChanged();
						letterListView.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		gameListView.setOnScrollListener(this);
	}

	private void initBackButton() {
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onError(int requestCode, int reason) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		loadingHelper.hideLoading();
	}

	@Override
	public void onResponse(int requestCode, Object object, boolean arg2) {
		// response to the trade game list request
		if(requestCode == 164){
			JSONObject obj = (JSONObject)object;			
			
			// The date format lets Gson parse date fields sent as text like "2020-01-31 08:05:00".
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgTradeGame msg = gson.fromJson(obj.toString(), MsgTradeGame.class);
			if(msg.isSucceed()){
				if(msg.getData() != null && msg.getData().getList() != null){
					games.clear();
					games.addAll(msg.getData().getList());
					// A new adapter is created on each successful load because its constructor
					// rebuilds alphaIndex and sections from the current games.
					if(games.size() > 0){
						gameAdapter = new GameListAdapter(this);
						gameListView.setAdapter(gameAdapter);
						letterListView.setVisibility(View.VISIBLE);
						gameListView.setVisibility(View.VISIBLE);
						noDataView.setVisibility(View.GONE);
					}
					else{
						letterListView.setVisibility(View.GONE);
						gameListView.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
						noDataIntroView.setText("无可选游戏");
					}
					try {
						// The cache is wiped before saving, so it mirrors only this response; if
						// the delete fails, the saves still run and rows may pile up.
						MyApp.db.deleteAll(TradeSqlite.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					for(int i=0;i<games.size();i++){
						TradeSqlite sqlite = new TradeSqlite();
						sqlite.setGameId(games.get(i).getId());
						sqlite.setIcon(games.get(i).getIcon());
						sqlite.setName(games.get(i).getName());
						sqlite.setNameCode(games.get(i).getNameCode());
						try {
							// Each game is saved on its own, so one failed save is logged and
							// skipped without stopping the rest.
							MyApp.db.save(sqlite);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else{
				ToastUtil.show(getApplicationContext(), msg.getMessage(), false);
			}
			// Hides loading after both a success and a server failure message. A network failure
			// goes to onError instead, which hides it too.
			loadingHelper.hideLoading();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.icon_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_check_game);

		initViews();
		initBackButton();
		
		ApiClient.requestTradeGameList(this, this);

	}

	private class LetterTouchListener implements LetterChangeListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			isScrolling = false;
			// Letters with no games are ignored, so touching them leaves the list where it is.
			if (alphaIndex.get(s) != null) {
				int position = alphaIndex.get(s);
				gameListView.setSelection(position);
			}
		}

	}

	public class GameListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public GameListAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			// Builds the index by comparing each item's first nameCode letter with the previous
			// one; for nameCodes "abc", "axe", "bat" it stores a to 0 and b to 2. If a letter
			// reappears after a different one, the later run overwrites its position.
			alphaIndex = new HashMap<String, Integer>();
			// sections has one slot per game, but only positions that start a new letter are
			// filled; the other slots stay null.
			sections = new String[games.size()];
			String currentStr, previousStr;
			for (int i = 0; i < games.size(); i++) {
				// 当前汉语拼音首字母
				currentStr = games.get(i).getNameCode().substring(0, 1);
				// 上一个汉语拼音首字母，如果不存在为" "
				previousStr = (i - 1) >= 0 ? games.get(i - 1).getNameCode().substring(0, 1) : " ";
				if (!previousStr.equals(currentStr)) {
					String name = games.get(i).getNameCode().substring(0, 1);
					alphaIndex.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Object getItem(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder holder; 
			if (view == null) {
				view = inflater.inflate(R.layout.trade_game_item, null);
				holder = new ViewHolder();
				holder.alphaView = (TextView) view.findViewById(R.id.alpha);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.iconView = (ImageView) view.findViewById(R.id.icon);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.nameView.setText(games.get(position).getName());
			ToastUtil.loadImage(45, holder.iconView, games.get(position).getIcon(), R.drawable.loading);
			// Shows the letter header only on the first row of each run, using the same
			// previous-letter test as the constructor, so headers line up with alphaIndex
			// positions.
			String currentStr = games.get(position).getNameCode().substring(0, 1);
			String previousStr = (position - 1) >= 0 ? games.get(position - 1).getNameCode().substring(0, 1) : " ";
			// 使用字母表进行分组
			if (!previousStr.equals(currentStr)) {
				holder.alphaView.setVisibility(View.VISIBLE);
				holder.alphaView.setText(currentStr);
			} else {
				holder.alphaView.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * Both adapters share this holder and the trade_game_item layout; the search adapter fills
	 * only the name and icon.
	 */
	public class ViewHolder {
		TextView alphaView;
		ImageView iconView;
		TextView nameView;
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		// The branch is empty, so scroll position changes have no effect here.
		if (!isScrolling) {
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		switch (scrollState) {
		// Fling and touch scroll both count as scrolling; idle and any other state clear the flag.
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScrolling = true;
			break;
		default:
			isScrolling = false;
			break;
		}
	}

	private class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchResults.size();
		}

		@Override
		public Object getItem(int position) {
			return searchResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(TradeCheckGameActivity.this).inflate(R.layout.trade_game_item, null);
				holder = new ViewHolder();
				holder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText(searchResults.get(position).getName());
			ToastUtil.loadImage(45, holder.iconView, searchResults.get(position).getIcon(), R.drawable.loading);

			return convertView;
		}
	}

	public void searchGames(String name) {
		try {
			// Wraps the query in SQL LIKE wildcards, so typing "ab" matches any cached game whose
			// name or nameCode contains "ab".
			String key = "%" + name + "%";
			searchResults = MyApp.db.findAll(Selector.from(TradeSqlite.class).where("name", "like", key).or("nameCode", "like", key));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
