/*
 * Drives a search screen that works in one of two modes chosen by the "flag" intent extra,
 * "game_search" or "packs_search". On open it requests either hot keywords or hot packs, and the
 * reply fills hotContainer, inside the scroll view, with one TextView per entry. Pressing the
 * search button validates the text and sends a search request for the current mode. Every reply
 * arrives through onResponse, keyed by request code, which fills the shared games or packs list
 * and swaps the scroll view for the list view; clearing or emptying the text swaps them back. Both
 * adapters read those lists directly at bind time.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garletor.bean.Game;
import com.garletor.bean.GamePacksInfo;
import com.garletor.bean.MsgCheckGamesById;
import com.garletor.bean.MsgGamePacks;
import com.garletor.bean.MsgGames;
import com.garletor.bean.MsgKeywords;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.listener.GameDetailClickListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GameSearchActivity extends BaseActivity implements View.OnClickListener, ResponseListener{
	private LinearLayout hotContainer;
	EditText searchEdit;
	ScrollView scrollView;
	ListView listView;
	ImageView clearButton;
	private SearchGamesAdapter gamesAdapter;
	private SearchPacksAdapter packsAdapter;
	/**
	 * Mode read from the intent. A value other than the two handled strings leaves the hot area
	 * empty and makes search() send nothing, even for valid input.
	 */
	private String searchFlag;
	/**
	 * Filled by the 45, 75 and 94 replies and read by SearchGamesAdapter on every getView call;
	 * each entry is the GameInfo that GameManager hands back.
	 */
	List<GameInfo> games = new ArrayList<>();
	/**
	 * Replaced as a whole by each searched-packs reply (112) and read by SearchPacksAdapter.
	 */
	List<GamePacksInfo> packs = new ArrayList<>();
	// letters, digits and CJK characters only
	private static final Pattern searchPattern = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]*$");	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_search_result);

		initViews();
	}
	
	private void initViews() {
		// Read first, because both the branches below and search() depend on it.
		searchFlag = getIntent().getStringExtra("flag");
		searchEdit = (EditText) findViewById(R.id.title_search_edit);
		clearButton = (ImageView) findViewById(R.id.clear_edittext);
		hotContainer = (LinearLayout) findViewById(R.id.show_hot);
		listView = (ListView) findViewById(R.id.search_listView);			
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		TextView title = (TextView) findViewById(R.id.title_name);
		findViewById(R.id.search_back).setOnClickListener(this);
		searchEdit.requestFocus();
		clearButton.setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		// Only one hot request goes out, and its reply is handled in onResponse, which fills
		// hotContainer.
		if ("game_search".equals(searchFlag)) {
			loadKeywords();
			title.setText("热门搜索");
		}else if ("packs_search".equals(searchFlag)) {
			ApiClient.requestPacks(getApplicationContext(), this,1,"hot");
			title.setText("热门礼包");
		}
		
		
		
		// Only the empty case is handled. When the text becomes empty, the hot area returns and
		// the result list hides. Non-empty edits start no search, so results change only through
		// the search button.
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if (searchEdit.getText().toString().equals("")|| searchEdit.getText().toString()==null) {
					scrollView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				
				
			}
		});
	}
	
	private void loadKeywords() {
		ApiClient.requestHotKeywords(this, this);
	}
	
	/**
	 * Appends to hotContainer without clearing it, so each call adds views after any already
	 * there. A null list is ignored and an empty list adds nothing.
	 */
	private void showKeywords(List<String> words) {
		if (null == words) {
			return;
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < words.size(); i++) {
			// Passing the container as parent with attachToRoot false gives the item the
			// container's layout params without attaching it; addView below does the attaching.
			TextView textView = (TextView) inflater.inflate(R.layout.game_search_item, hotContainer, false);
			textView.setText(words.get(i));
			textView.setOnClickListener(new KeywordClickListener(this));
			hotContainer.addView(textView);
		}
	}
	
	/**
	 * The parameter hides the packs field, so hot packs never enter the list that
	 * SearchPacksAdapter shows. Each listener gets the whole list plus its index; for example, the
	 * third pack gets index 2.
	 */
	private void showPacks(List<GamePacksInfo> packs) {
		if (null == packs) {
			return;
		}
		
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < packs.size(); i++) {
			TextView textView = (TextView) inflater.inflate(R.layout.game_search_item, hotContainer, false);
			textView.setText(packs.get(i).getName());
			textView.setOnClickListener(new PackClickListener(this,packs, i));
			hotContainer.addView(textView);
		}
	}
	
	/**
	 * Builds a fresh adapter on each call instead of notifying the old one. Because the adapter
	 * reads games live, each 94 reply that calls this rebinds the list with every game gathered so
	 * far.
	 */
	private void showGameList() {
		listView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		gamesAdapter = new SearchGamesAdapter();
		listView.setAdapter(gamesAdapter);
	}
	
	/**
	 * Same swap as showGameList, but for the packs list.
	 */
	private void showPackList() {
		listView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		packsAdapter = new SearchPacksAdapter();
		listView.setAdapter(packsAdapter);
	}
	
	/**
	 * Because the pattern uses *, an empty string matches; search() rejects empty input before
	 * this is reached. "abc1" passes, while "abc 1" fails on the space.
	 */
	public static boolean isValidKeyword(String keyword) {
		return searchPattern.matcher(keyword).matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();		
			break;
		case R.id.btn_search:
				// Trimming drops leading and trailing spaces, but inner spaces still fail the
				// pattern.
				search(searchEdit.getText().toString().trim());
			break;
		case R.id.clear_edittext:
			// setText("") also fires afterTextChanged, which makes the same visibility change; the
			// two lines below do not rely on that listener.
			searchEdit.setText("");
			scrollView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Checks run in this order: empty text, then the pattern, then the mode. The first failed
	 * check shows a toast instead of sending a request. For example, "hello!" passes the empty
	 * check and fails the pattern on the "!".
	 */
	void search(String keyword) {
		if (!keyword.equals("")) {
			if (isValidKeyword(keyword)) {
				if ("game_search".equals(searchFlag)) {
					ApiClient.searchGames(getApplicationContext(), this, keyword);
				}else if ("packs_search".equals(searchFlag)) {
					ApiClient.searchPacks(getApplicationContext(), this, 1,searchEdit.getText().toString().trim());
				}
			}else {
				ToastUtil.show(getApplicationContext(), "请去掉符号后重试", false);
			}
		}else {
			ToastUtil.show(getApplicationContext(), "请输入关键词", false);
		}
	}

	/**
	 * Codes 45 and 75 arrive already typed as MsgGames, while 33, 111, 112 and 94 arrive as
	 * JSONObject and are parsed here with Gson. Any other code is ignored.
	 */
	@Override
	public void onResponse(int requestCode, Object response, boolean cached) {
		// searched games
		if (requestCode == 45) {
			MsgGames data  = (MsgGames) response;
			GameManager gameManager = GameManager.getInstance();
			if (data.isSucceed()) {
				if (data.getData()!=null && data.getData().getList()!=null) {
					List<Game> dataList = data.getData().getList(); 
					// The list is cleared only after a successful reply with a list, so a failed
					// search keeps the previous results on screen.
					games.clear();
					if (dataList!=null) {
						for (Game game : dataList) {
							// addGame returns the GameInfo that GameManager keeps for this game,
							// and that same object is what the list stores.
							GameInfo info = gameManager.addGame(game);
							games.add(info);
						}
					}
					// An empty result returns to the hot area without a message.
					if (games.size()>0) {
						showGameList();
					}else {
						scrollView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
			}else {
				ToastUtil.show(getApplicationContext(), data.getMessage(), false);
			}
		// hot keywords
		}else if (requestCode == 33) {
			JSONObject jsonResponse = (JSONObject) response;
			Gson gson = new GsonBuilder().create();
			// The JSONObject goes through its string form so that Gson can map it onto
			// MsgKeywords.
			MsgKeywords keywords = gson.fromJson(jsonResponse.toString(), MsgKeywords.class);
			if (keywords.isSucceed()) {
				if (keywords.getData() != null) {
					showKeywords(keywords.getData().getKeyword());
				}
			}else {
				ToastUtil.show(getApplicationContext(), keywords.getMessage(), false);
			}
			
			
		}else if (requestCode == 75) {
			// Known games are listed at once; games not yet known to GameManager are registered and
			// then fetched one by one by id. Each reply (code 94) appends to games.
			MsgGames data  = (MsgGames) response;
			if (data.isSucceed()) {
				// A missing or empty list falls to the else branch and returns to the hot area.
				if ( data.getData() != null && data.getData().getList() != null && data.getData().getList().size()>0) {
					List<Game> dataList = data.getData().getList();
					games.clear();
					if (dataList!=null) {
						for (Game game : dataList) {
							GameInfo returnInfo = GameManager.getInstance().getGameInfo(game.getId());
							if (null == returnInfo) {
								GameInfo info = GameManager.getInstance().addGame(game);
								// One detail request goes out for each unknown game, so three
								// unknown games mean three requests and, later, three 94 replies.
								ApiClient.getGameDetail(getApplicationContext(), this, info.getGame().getId());
							} else {
								games.add(returnInfo);
							}
						}
					}
					// Shown at once with only the known games. Fetched games are appended as their
					// replies are handled, so their order follows reply order, not dataList order.
					showGameList();
				}else {
					scrollView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}else {
				ToastUtil.show(getApplicationContext(), data.getMessage(), false);
			}
			
		// hot packs
		}else if (requestCode == 111) {
			
			JSONObject jsonResponse = (JSONObject) response;
			// The date pattern lets Gson read date fields written in that form; the keyword parse
			// above uses no pattern.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgGamePacks packs = gson.fromJson(jsonResponse.toString(), MsgGamePacks.class);
			// Only data presence is checked here, and no toast is shown on this path.
			if (null != packs.getData()){
				List<GamePacksInfo> packsList = packs.getData().getList();
				showPacks(packsList);
			}
		// searched packs
		}else if (requestCode == 112) {
			JSONObject jsonResponse = (JSONObject) response;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgGamePacks data = gson.fromJson(jsonResponse.toString(), MsgGamePacks.class);
			if (data.isSucceed()) {
				if (data.getData()!=null && data.getData().getList()!=null) {
					List<GamePacksInfo> dataList = data.getData().getList();
					// The list is replaced by the reply's list. If that list is empty, a toast is
					// shown and the hot area returns.
					packs.clear();
					packs.addAll(dataList);
					if (packs.size()>0) {
						showPackList();
					}else { 
						ToastUtil.show(getApplicationContext(), "暂无相关礼包", false);
						scrollView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
			}else {
				ToastUtil.show(getApplicationContext(), data.getMessage(), false);
			}
		// single game by id
		}else if (requestCode == 94) {
			JSONObject jsonResponse = (JSONObject) response;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgCheckGamesById data = gson.fromJson(jsonResponse.toString(), MsgCheckGamesById.class);
			if (data.isSucceed()) {
				// getData() is used without a null check, so a successful reply must carry data.
				Game game = data.getData().getGame();
				GameManager.getInstance().addGame(game);
				GameInfo info = GameManager.getInstance().addGame(game);
				// Appends, so several 94 replies build on the list that the 75 reply started.
				games.add(info);
				showGameList();
			}
		}
	}

	@Override
	public void onError(int requestCode, int errorCode) {
		// Shows one message for every failed request, whatever the code, and leaves the views as
		// they were.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}
	
	/**
	 * Reads the outer games list at call time, so getCount reflects appends made after the adapter
	 * was set.
	 */
	class SearchGamesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Object getItem(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SearchItemHolder holder;
			// The row and its child view are looked up once and kept in the tag, so recycled rows
			// skip findViewById.
			if (null == convertView) {
				holder = new SearchItemHolder();
				convertView = getLayoutInflater().inflate(R.layout.gamesearch_list_item, parent, false);
				holder.nameView = (TextView) convertView.findViewById(R.id.game_search_name);
				// This cast requires the root of gamesearch_list_item to be a RelativeLayout.
				holder.rootView = (RelativeLayout) convertView;
				convertView.setTag(holder);
			}else {
				holder = (SearchItemHolder) convertView.getTag();
			}
			
			if (games.size()>0 && games != null) {
				holder.nameView.setText(games.get(position).getGame().getName());
				String game360 = games.get(position).getGame().getName();
				int id = games.get(position).getGame().getId();
				// The listener is set again on every bind so that a recycled row does not keep the
				// listener from its earlier position.
				if ("game_search".equals(searchFlag)) {
					// Games whose name contains "360" open the detail screen, as all others do.
					if ((game360 != null)&&(game360.contains("360"))) {
						holder.rootView.setOnClickListener(new GameDetailClickListener(GameSearchActivity.this, id,null));
					}else {
						holder.rootView.setOnClickListener(new GameDetailClickListener(GameSearchActivity.this, id, null));
					}
				}else if ("packs_search".equals(searchFlag)) {
					// Here this is the adapter, not the activity.
					holder.rootView.setOnClickListener(new SearchPackClickListener(this, position));
				}
				
			}
			return convertView;
		}
		
	}
	/**
	 * Same row handling as SearchGamesAdapter, but over packs.
	 */
	class SearchPacksAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return packs.size();
		}

		@Override
		public Object getItem(int position) {
			return packs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			SearchItemHolder holder;
			if (null == convertView) {
				holder = new SearchItemHolder();
				convertView = getLayoutInflater().inflate(R.layout.gamesearch_list_item, parent, false);
				holder.nameView = (TextView) convertView.findViewById(R.id.game_search_name);
				holder.rootView = (RelativeLayout) convertView;
				convertView.setTag(holder);
			}else {
				holder = (SearchItemHolder) convertView.getTag();
			}
			
			if (packs.size()>0 && packs != null) {
				holder.nameView.setText(packs.get(position).getName());
				// Here this again refers to the adapter.
				holder.rootView.setOnClickListener(new PackItemClickListener(this, position));
			}
			return convertView;
		}
		
	}
	
	/**
	 * Shared by both adapters, since both inflate the same row layout.
	 */
	class SearchItemHolder {
		TextView nameView;
		RelativeLayout rootView;
		
	}
}
