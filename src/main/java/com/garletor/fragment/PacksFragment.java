/*
 * Shows the user's own gift packs as a paged list, filtered by a type code that the "flag"
 * argument picks: 1 sends "ZC", 2 sends "TH", and any other value sends no request. PageLoader
 * drives onLoadMore, and onResponse handles three replies: 98 fills packs and refreshes
 * PacksAdapter, 104 reports a delete and restarts paging, and 94 carries a game whose gift list
 * opens the detail screen. Row buttons hand off to copy, delete and detail listeners that read
 * this fragment's package-private fields directly.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.garletor.activity.GamePacksDetailActivity;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.garletor.bean.Game;
import com.garletor.bean.GamePacksInfo;
import com.garletor.bean.MsgCheckGamesById;
import com.garletor.bean.MsgGamePacks;
import com.garletor.game.GameManager;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PacksFragment extends Fragment implements LoadMoreListener, ResponseListener {
	/**
	 * Hidden by showEmptyView and shown again by a non-empty reply or by
	 * DeleteConfirmClickListener.
	 */
	ListView listView;
	View noDataView;

	private TextView messageView;
	private TextView getPacksButton;

	/**
	 * Bound by PacksAdapter; the delete and detail listeners index it by row position.
	 */
	List<GamePacksInfo> packs = new ArrayList<GamePacksInfo>();

	/**
	 * Page number last reported by the server. Retry uses it, while load-more and the reload
	 * from page 1 after a delete use the pager's own index.
	 */
	int pageIndex;

	private PageLoader pager;

	private LoadingHelper loadingHelper;

	PacksAdapter adapter;

	/**
	 * Read from the arguments in initView; 1 and 2 choose the request type code, and other values
	 * leave every request branch without a call.
	 */
	int flag;

	/**
	 * Id of the pack last confirmed for deletion, set by DeleteConfirmClickListener just before
	 * the delete call.
	 */
	int selectedPacksId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_packs, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		noDataView = view.findViewById(R.id.no_data);
		messageView = (TextView) view.findViewById(R.id.show_text);
		getPacksButton = (TextView) view.findViewById(R.id.tv_get_packs);
		listView.setOnScrollListener(new PacksScrollListener(this));

		// Bundle.getInt returns 0 for a missing key, and 0 matches neither request branch.
		flag = getArguments().getInt("flag");
		pager = new PageLoader();
		adapter = new PacksAdapter();
		listView.setAdapter(adapter);

		pager.setLoadMoreListener(this);
		pager.setListView(listView);
		pager.start();

		loadingHelper = new LoadingHelper();
		loadingHelper.init(getActivity(), (ViewGroup) view.findViewById(R.id.main_view),
				new PacksRetryListener2(this));
		// A 98 response or a failed request hides this overlay.
		loadingHelper.showLoading();
	}

	@Override
	public void onResponse(int actionId, Object obj, boolean isCacheData) {
		if (actionId == 98) {
			JSONObject json = (JSONObject) obj;
			// Dates arrive as "yyyy-MM-dd HH:mm:ss" strings and become Date fields that the
			// adapter reformats.
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
			Gson gson = gsonb.create();
			MsgGamePacks packsResponse = gson.fromJson(json.toString(),
					MsgGamePacks.class);
			if (packsResponse.isSucceed()) {
				if (packsResponse.getData() != null
						&& packsResponse.getData().getList().size() > 0) {
					// Both 1 and -1 count as a fresh first page, so the list is cleared before
					// adding rather than appended to.
					if (pager.getPage() == 1
							|| pager.getPage() == -1) {
						packs.clear();
					}
					packs.addAll(packsResponse.getData().getList());
					// Kept for the retry listener, which resends this page.
					pageIndex = packsResponse.getData().getPageIndex();
					getActivity().runOnUiThread(new PacksRefreshRunnable(this));
				// Example: with pageCount 2, the reply received while the pager is on page 2 sets
				// no-more-data.
				if (pager.getPage() >= packsResponse.getData().getPageCount()) {
					pager.setNoMoreData();
				}
				pager.loadComplete();
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				} else {
					// A null or empty reply hides the list even when earlier pages are still held
					// in packs.
					showEmptyView();
				}
			}
			// Hides the overlay for every 98 reply, successful or not.
			loadingHelper.hideLoading();
		} else if (actionId == 104) {
			JSONObject json = (JSONObject) obj;
			if (json.optBoolean("succeed")) {
				ToastUtil.show(getActivity(), "礼包删除成功", false);
				// Restarts paging so the deleted pack drops out of the reloaded list.
				pager.start();
			} else {
				ToastUtil.show(getActivity(), json.optString("message"), false);
			}
		} else if (actionId == 94) {
			JSONObject json = (JSONObject) obj;
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
			Gson gson = gsonb.create();
			MsgCheckGamesById checkResponse = gson.fromJson(json.toString(),
					MsgCheckGamesById.class);
			// The game is cached in GameManager so a later tap on it skips the request; this
			// branch opens the screen only when the game has a gift list.
			if (checkResponse.isSucceed()) {
				Game game = checkResponse.getData().getGame();
				GameManager.getInstance().addGame(game);
				Intent intent = new Intent(getActivity(),
						GamePacksDetailActivity.class);
				List<GamePacksInfo> giftpack = game.getGamegift();
				if (giftpack != null) {
					intent.putExtra("giftbag", (Serializable) giftpack);
					startActivity(intent);
				}
			}
		}
	}

	final void showEmptyView() {
		listView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		messageView.setText("您还没有任何礼包哦，赶紧去领礼包");
		// setOnClickListener replaces any earlier handler, so repeated empty replies leave just
		// one.
		getPacksButton.setOnClickListener(new PacksBackClickListener(this));
	}

	@Override
	public void onError(int actionId, int errCode) {
		// Covers every action, so a failed delete or detail lookup also shows the network toast
		// and clears the loading state.
		ToastUtil.show(getActivity(), "请检查网络后重试", false);
		pager.loadComplete();
		loadingHelper.hideLoading();
	}

	@Override
	public void onLoadMore() {
		// Requests the pager's current page with the type code for the flag.
		if (flag == 1) {
			ApiClient.getMyPacks(getActivity(), this, pager.getPage(), "ZC");
		} else if (flag == 2) {
			ApiClient.getMyPacks(getActivity(), this, pager.getPage(), "TH");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 refetches the pager's current page behind the overlay.
		if (resultCode == 2) {
			noDataView.setVisibility(View.GONE);
			if (flag == 1) {
				ApiClient.getMyPacks(getActivity(), this, pager.getPage(), "ZC");
			} else if (flag == 2) {
				ApiClient.getMyPacks(getActivity(), this, pager.getPage(), "TH");
			}
			loadingHelper.showLoading();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class PacksAdapter extends BaseAdapter {

		/**
		 * Lets the listener classes reach the fragment's fields through the adapter.
		 */
		final PacksFragment fragment = PacksFragment.this;

		private ImageLoader imageLoader = new ImageLoader(getActivity());

		public PacksAdapter() {

		}

		@Override
		public int getCount() {
			return packs.size();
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
			PacksViewHolder viewHolder;
			// Rows are recycled: lookups run once per inflated row, and the holder is kept in the
			// view's tag.
			if (convertView == null) {
				viewHolder = new PacksViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.already_packs_item, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.useTime = (TextView) convertView
						.findViewById(R.id.use_time);
				viewHolder.cardId = (TextView) convertView
						.findViewById(R.id.card_id);
				viewHolder.btnCopy = (TextView) convertView
						.findViewById(R.id.btn_copy);
				viewHolder.morePacks = (TextView) convertView
						.findViewById(R.id.more_packs);
				viewHolder.deletePacks = (TextView) convertView
						.findViewById(R.id.delete_packs);
				viewHolder.cardIdTitle = (TextView) convertView
						.findViewById(R.id.card_id_title);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PacksViewHolder) convertView.getTag();
			}

			// Both dates display as "yyyy-MM-dd"; a null date shows as empty.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String startTime = packs.get(position).getStartTime() == null ? "" : format.format(packs.get(position).getStartTime());
			String endTime = packs.get(position).getEndTime() == null ? "" : format.format(packs.get(position).getEndTime());
			viewHolder.name.setText(packs.get(position).getName());
			viewHolder.useTime.setText("有效期：" + startTime + "至" + endTime);
			// Each branch sets the copy button, the title and the card text, so a recycled row
			// keeps nothing from its previous pack.
			if (!TextUtils.isEmpty(packs.get(position).getSn())) {
				viewHolder.btnCopy.setVisibility(View.VISIBLE);
				viewHolder.cardIdTitle.setText("卡号：");
				viewHolder.cardId.setText(packs.get(position).getSn());
			} else {
				viewHolder.btnCopy.setVisibility(View.GONE);
				viewHolder.cardIdTitle.setText("已成功预定礼包，请等待发号");
				viewHolder.cardId.setText("");
			}
			imageLoader.displayImage(viewHolder.icon, packs.get(position).getIcon());
			// Captures the text just bound, so it is empty when the pack has no serial.
			String cardNumber = viewHolder.cardId.getText().toString().trim();
			viewHolder.btnCopy.setOnClickListener(new CopyCardClickListener(this, cardNumber));
			// Listeners are recreated on each bind so they carry this row's position.
			viewHolder.deletePacks
					.setOnClickListener(new DeleteClickListener(this, position));
			// Here the more-packs link is wired to GiftDetailClickListener rather than hidden.
			viewHolder.morePacks
					.setOnClickListener(new GiftDetailClickListener(this, position));
			return convertView;
		}
	}

	/**
	 * Row views looked up once per inflated row and reused through the tag.
	 */
	class PacksViewHolder {
		TextView name;
		TextView useTime;
		TextView cardId;
		TextView btnCopy;
		TextView morePacks;
		TextView deletePacks;
		TextView cardIdTitle;
		ImageView icon;
	}

}
