/*
 * Shows the gift packs of one game, named by the "gameName" and "gameId" extras of the launching
 * intent. initViews puts a loading layer over the screen and asks ApiClient for the packs, with
 * this activity as the listener. A response with request code 110 is parsed by Gson into
 * MsgGamePacks. On success its list replaces packsList and a new PacksAdapter is attached. The
 * loading layer is hidden whether or not it succeeded. A network error shows a toast and switches
 * the layer to its retry state. PacksAdapter reads packsList on every call, so the list must be
 * replaced before the adapter is set.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.bean.GamePacksInfo;
import com.garletor.bean.MsgGamePacks;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadingHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏礼包详情
 */
public class PacksDetailActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	
	private ListView listView;
	private LoadingHelper statusLayer;
	/**
	 * Starts empty, so an adapter attached before any successful response would report zero rows.
	 */
	List<GamePacksInfo> packsList= new ArrayList<GamePacksInfo>();
	 private String gameName;
	/**
	 * Falls back to 0 when the intent has no "gameId", and the request is still sent with that
	 * value.
	 */
	int gameId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_packs_detail);
		initViews();
		initListeners();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title_name);
		listView = (ListView)findViewById(R.id.list);
		Intent intent = getIntent();
		gameName = intent.getStringExtra("gameName");
		gameId = intent.getIntExtra("gameId", 0);
		// Without a game name the title uses a generic label instead of putting "null" in front of
		// the suffix.
		if(gameName != null)
		title.setText(gameName+"礼包");
		else
			title.setText("游戏礼包");
		statusLayer = new LoadingHelper();
		statusLayer.init(this, (ViewGroup) findViewById(R.id.main_view), new PacksDetailCallback(this));
		// The layer must be showing before the request goes out, so the list area stays covered
		// until onResponse or onError replaces it.
		statusLayer.showLoading();
		ApiClient.loadPacks(getApplicationContext(), this, gameId);
		listView.setOnItemClickListener(new PacksDetailItemClickListener(this));
	}
	
	private void initListeners() {
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
		}
	}

	@Override
	public void onResponse(int requestCode, Object response, boolean syncCached) {
		switch (requestCode) {
		case 110:
			JSONObject json = (JSONObject) response;
			// Date strings in the response JSON are parsed with this pattern when Gson fills date
			// fields of MsgGamePacks.
			Gson gson = new GsonBuilder().setDateFormat(
					"yyyy-MM-dd HH:mm:ss").create();
	        MsgGamePacks m = gson.fromJson(json.toString(), MsgGamePacks.class);
	        // When the server reports failure, packsList and the list view keep what they had and
	        // only the loading layer goes away.
	        if(m.isSucceed()){
	        	packsList = m.getData().getList();
	        	listView.setAdapter(new PacksAdapter());
	        }
	        // This runs on both branches, so a failed but reachable response leaves an empty or
	        // old list visible with no retry.
	        statusLayer.hideLoading();
			break;
		}
	}

	@Override
	public void onError(int requestCode, int code) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		// The loading view offers the retry, which asks again.
		statusLayer.showRetry();
	}
	
	class PacksAdapter extends BaseAdapter{
		/**
		 * Each response builds a new adapter, and with it a new image loader.
		 */
		com.image.loader.ImageLoader imageLoader = new com.image.loader.ImageLoader(PacksDetailActivity.this);

		@Override
		public int getCount() {
			return packsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are inflated only when the ListView has none to recycle; recycled rows reuse
			// the holder stored in their tag.
			if(convertView == null){
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.games_packs_item, null);
				vh.nameView = (TextView)convertView.findViewById(R.id.name);
				vh.packsCountView = (TextView)convertView.findViewById(R.id.packs_count);
				vh.packsDescView = (TextView)convertView.findViewById(R.id.packs_desc);
				vh.replacePriceView = (TextView)convertView.findViewById(R.id.replace_price);
				vh.iconView = (ImageView)convertView.findViewById(R.id.icon);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			vh.nameView.setText(packsList.get(position).getName());
			vh.packsCountView.setText("剩余："+packsList.get(position).getYuNumber());
			vh.packsDescView.setText(packsList.get(position).getPackContent());
			// A price above zero shows as points, for example 50 becomes "50积分"; zero or less
			// shows the free label.
			if(packsList.get(position).getPrice() > 0){
				vh.replacePriceView.setText(packsList.get(position).getPrice()+"积分");
			}else{
				vh.replacePriceView.setText("免费");
			}
			imageLoader.displayImage(vh.iconView, packsList.get(position).getIcon());
			return convertView;
		}
	}
	
	class ViewHolder{
		TextView nameView;
		TextView packsCountView;
		TextView packsDescView;
		TextView replacePriceView;
		ImageView iconView;
	}
	
}
