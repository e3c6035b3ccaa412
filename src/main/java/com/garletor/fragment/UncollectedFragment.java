/*
 * Lists the gifts attached to one game, found through GameManager from the gameId argument, or
 * shows an empty view when there are none. initViews chooses between the list with a GiftAdapter
 * and the empty view. setUserVisibleHint sends a packs broadcast each time the visibility hint is
 * set.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.garletor.bean.GamePacksInfo;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;

import java.util.ArrayList;
import java.util.List;

public class UncollectedFragment extends Fragment {
	private GameInfo gameTask;
	private RelativeLayout emptyView;
	private ListView listView;
	List<GamePacksInfo> gifts = new ArrayList<GamePacksInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_uncollected, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			int gameId = bundle.getInt("gameId");
			gameTask = GameManager.getInstance().getGameInfo(gameId);
			// An unknown id only produces a toast; gifts then becomes null and the empty view is
			// shown.
			if (gameTask == null) {

				ToastUtil.show(getActivity(), "没有游戏", true);
			}
		}
		listView = (ListView) view.findViewById(R.id.list);
		emptyView = (RelativeLayout) view.findViewById(R.id.no_data);
		// Without arguments gameTask also stays null, so the same empty path is taken.
		gifts = gameTask != null ? gameTask.getGame().getGamegift() : null;
		if (gifts != null && gifts.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			listView.setAdapter(new GiftAdapter());
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		
		// The item listener is set even when the list is hidden.
		listView.setOnItemClickListener( new PacksItemClickListener(this));

	}
	
	@Override
	public void setUserVisibleHint(boolean isVisible)
	{
		super.setUserVisibleHint(isVisible);
		// getActivity() can return null if the hint is set before the fragment is attached; the
		// catch keeps that from escaping.
		try 
		{
			// Sent for both true and false hints.
			getActivity().sendBroadcast(new Intent("packs"));
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}
	

	class GiftAdapter extends BaseAdapter {

		/**
		 * Made together with the adapter, using the activity the fragment has at that time.
		 */
		ImageLoader imageLoader = new ImageLoader(getActivity());

		@Override
		public int getCount() {
			// The adapter is set only when gifts is non-empty, so gifts is not null here.
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no item or id, so anything that needs the gift must index gifts by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			GiftViewHolder holder;
			// Rows are recycled through the holder kept in the view's tag.
			if (convertView == null) {
				holder = new GiftViewHolder();

				convertView = getActivity().getLayoutInflater().inflate(R.layout.games_packs_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.countView = (TextView) convertView.findViewById(R.id.packs_count);
				holder.descView = (TextView) convertView.findViewById(R.id.packs_desc);
				holder.priceView = (TextView) convertView.findViewById(R.id.replace_price);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (GiftViewHolder) convertView.getTag();
			
			}

			holder.nameView.setText(gifts.get(position).getName());
			holder.countView.setText("剩余：" + gifts.get(position).getYuNumber());
			holder.descView.setText(gifts.get(position).getPackContent());
			// A price above 0 is shown with the 积分 suffix; 0 or less shows 免费 instead.
			if (gifts.get(position).getPrice() >0) {
				holder.priceView.setText(gifts.get(position).getPrice() + "积分");
			} else {
				holder.priceView.setText("免费");
			}
			imageLoader.displayImage(holder.iconView, gifts.get(position).getIcon());

			return convertView;
		}

	}

	class GiftViewHolder {

		TextView nameView;
		TextView priceView;
		TextView countView;
		TextView descView;

		ImageView iconView;

	}

}
