/*
 * Loads the category list when the view is made, registers each category with GameManager, then
 * pages the selected category's games into the right-hand list. Both requests answer through
 * onResponse and onError, told apart by reqType: 41 for the categories, 42 for a page of games.
 * GoodsHelper owns the shown games and their adapter, and GoodsPager owns the PageLoader and the
 * category being paged. Both are made once, on the first non-empty category list. selectedPosition
 * is shared by the pager and by CategoryAdapter.
 */
package com.garletor.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.activity.BaseFragment;
import com.garletor.adapter.GameAdapter;
import com.garletor.bean.Category;
import com.garletor.bean.Game;
import com.garletor.bean.MsgCategorys;
import com.garletor.bean.MsgGames;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类: the categories in a list on the left, the selected one's games, paged, on the right.
 */
public class CategoryFragment extends BaseFragment implements ResponseListener {

	/**
	 * Row of the category whose games are shown. It is 0 until changed, so the first category
	 * opens first.
	 */
	int selectedPosition;
	CategoryAdapter categoryAdapter;
	GoodsPager goodsPager;
	GoodsHelper goodsHelper;
	/**
	 * Replaced, not filled, by the list each categories answer carries.
	 */
	private List<Category> categories = new ArrayList<Category>();
	private LoadingHelper loadingHelper;
	private ListView goodsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_category_layout, container, false);
		ListView categoryList = (ListView) view.findViewById(R.id.category_listView);
		goodsList = (ListView) view.findViewById(R.id.goods_games);
		categoryAdapter = new CategoryAdapter();
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new ItemSelectListener(this));
		loadingHelper = new LoadingHelper();
		loadingHelper.init(getActivity(), (ViewGroup) view.findViewById(R.id.main_view), new FragmentRetryListener(this));
		loadingHelper.showLoading();
		ApiClient.requestCategories(getActivity(), this);
		return view;
	}

	@Override
	public void onResponse(int reqType, Object result, boolean fromCache) {
		// An answer can arrive after the fragment has left its activity; then nothing is touched.
		if (getActivity() == null) {
			return;
		}
		if (reqType == 41) {
			MsgCategorys msg = (MsgCategorys) result;
			if (!msg.isSucceed()) {
				ToastUtil.show(getActivity(), msg.getMessage(), false);
				return;
			}
			categories = msg.getData().getList();
			for (Category category : categories) {
				GameManager.getInstance().addCategory(category, null);
			}
			categoryAdapter.notifyDataSetChanged();
			loadingHelper.hideLoading();
			// Helper and pager are made only once, so a later categories answer refreshes the left
			// list but keeps the pager. goodsHelper must exist before showCategory, which reads
			// its adapter.
			if (!categories.isEmpty() && goodsPager == null) {
				goodsHelper = new GoodsHelper();
				goodsPager = new GoodsPager();
				goodsPager.showCategory(selectedPosition);
			}
		} else if (reqType == 42) {
			MsgGames msg = (MsgGames) result;
			// Marked complete before the success check, so a refused page still ends the loading
			// state.
			goodsPager.loader.loadComplete();
			if (!msg.isSucceed() || msg.getData() == null) {
				return;
			}
			for (Game game : msg.getData().getList()) {
				// Games are keyed by id in a SparseArray, which keeps keys ascending. The list
				// therefore shows them by id, and a game that comes twice replaces its own entry.
				goodsHelper.games.put(game.getId(), GameManager.getInstance().addGame(game));
			}
			goodsPager.loader.setAdapter(goodsHelper.adapter);
			// Stops paging once the loader's page reaches the page count in the answer, e.g. page
			// 3 of 3.
			if (goodsPager.loader.getPage() >= msg.getData().getPageCount()) {
				goodsPager.loader.setNoMoreData();
			}
		}
	}

	@Override
	public void onError(int reqType, int code) {
		if (getActivity() != null) {
			ToastUtil.show(getActivity(), "请检查网络后重试", false);
		}
		// A failed category list offers retry; a failed games page only ends the loading, and only
		// once the pager exists.
		if (reqType == 41) {
			loadingHelper.showRetry();
		} else if (goodsPager != null) {
			goodsPager.loader.loadComplete();
		}
	}

	/** Pages the games of the selected category into the list. */
	class GoodsPager implements LoadMoreListener {
		final PageLoader loader = new PageLoader();
		private int categoryId;

		GoodsPager() {
			// Reads goodsList, so a pager can be made only after onCreateView.
			loader.setLoadMoreListener(this);
			loader.setListView(goodsList);
		}

		void showCategory(int position) {
			categoryId = categories.get(position).getId();
			goodsHelper.adapter.setCategory(categories.get(position).getName());
			loader.start();
		}

		@Override
		public void onLoadMore() {
			// Sends the category chosen in showCategory with the loader's current page; the answer
			// returns as reqType 42.
			ApiClient.getCategoryGames(getActivity(), CategoryFragment.this, categoryId, loader.getPage());
		}
	}

	/** The games shown; reset() empties them before another category comes in. */
	class GoodsHelper {
		final SparseArray<GameInfo> games = new SparseArray<GameInfo>();
		/**
		 * Declared after games, so games is already built when the adapter takes it, and both
		 * share the one SparseArray.
		 */
		final GameAdapter adapter = new GameAdapter(getActivity(), games);

		void reset() {
			games.clear();
			adapter.notifyDataSetChanged();
		}
	}

	class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_category_list_item, parent, false);
			}
			TextView nameView = (TextView) convertView.findViewById(R.id.tv_category_name);
			nameView.setText(categories.get(position).getName());
			// Rows are recycled, so both colours are set on every call; otherwise a reused row
			// would keep the selected look.
			boolean selected = position == selectedPosition;
			nameView.setBackgroundResource(selected ? R.color.white : R.color.category_color);
			nameView.setTextColor(getResources().getColor(selected ? R.color.main_color : R.color.black));
			return convertView;
		}
	}
}
