/*
 * Lists a game's gift packs from a serialized list passed by the caller; the same list backs the
 * adapter and the row clicks, so one position indexes both. A missing extra gives an empty list.
 * Tapping a row sends that pack object on to GamePacksInfoActivity.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.bean.GamePacksInfo;
import com.garletor.fulibao.R;
import com.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏礼包: the packs of one game as the caller hands them over (extra "giftbag"); a row opens the
 * pack's detail.
 */
public class GamePacksDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private List<GamePacksInfo> packs;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_packs_detail);
		// The cast checks only that the extra is a List; the element type is not checked until a
		// row reads it.
		packs = (List<GamePacksInfo>) getIntent().getSerializableExtra("giftbag");
		if (packs == null) {
			packs = new ArrayList<GamePacksInfo>();
		}
		((TextView) findViewById(R.id.title_name)).setText("游戏礼包");
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new PacksAdapter());
		listView.setOnItemClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.icon_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GamePacksInfoActivity.class);
		// The pack object itself goes over under "packs", the key GamePacksInfoActivity reads.
		intent.putExtra("packs", packs.get(position));
		startActivity(intent);
	}

	class PacksAdapter extends BaseAdapter {
		/**
		 * One image loader per adapter, shared by all rows.
		 */
		private ImageLoader imageLoader = new ImageLoader(GamePacksDetailActivity.this);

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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated with a null parent, so the layout params of the row layout's root are
				// not applied.
				convertView = getLayoutInflater().inflate(R.layout.games_packs_item, null);
			}
			GamePacksInfo info = packs.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(info.getName());
			((TextView) convertView.findViewById(R.id.packs_count)).setText("剩余：" + info.getYuNumber());
			((TextView) convertView.findViewById(R.id.packs_desc)).setText(info.getPackContent());
			((TextView) convertView.findViewById(R.id.replace_price))
					.setText(info.getPrice() > 0 ? info.getPrice() + "积分" : "免费");
			// Recycled rows get every text and the icon rewritten, so nothing of a previous pack
			// remains.
			imageLoader.displayImage((ImageView) convertView.findViewById(R.id.icon), info.getIcon());
			return convertView;
		}
	}
}
