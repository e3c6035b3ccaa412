/*
 * Lists a game's gift packs page by page. bindViews reads gameId, wires a PageLoader to the
 * ListView so that onLoadMore requests the current page through ApiClient, and shows a
 * LoadingHelper whose retry repeats the same request through PacksRetryListener. onResponse parses
 * request 109 into MsgGamePacks, clears packs on page 1, appends the items, sets a new
 * PacksAdapter and marks the loader done after the last page. onError shows a toast and the retry
 * view, and each row opens GamePacksInfoActivity through PackClickListener.
 */
package com.garletor.fragment;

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

import com.garletor.bean.GamePacksInfo;
import com.garletor.bean.MsgGamePacks;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 未领取礼包
 */
public class GamePacksFragment extends Fragment implements LoadMoreListener,
		ResponseListener {

	private ListView listView;

	// 礼包
	private List<GamePacksInfo> packs = new ArrayList<GamePacksInfo>();
	// 暂无内容提示
	private TextView noDataText;
	/**
	 * Shown in place of listView when a successful response has no items.
	 */
	private RelativeLayout noDataView;

	// 游戏ID
	int gameId;
	// 页面加载帮助类
	PageLoader pageHelper;
	// 加载状态显示
	private LoadingHelper statusView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_not_receive, null);
		bindViews(view);
		return view;
	}

	private void bindViews(View view) {
		// getArguments() must return a non-null Bundle here. A missing "gameId" reads as 0.
		gameId = getArguments().getInt("gameId");
		listView = (ListView) view.findViewById(R.id.list);
		noDataView = (RelativeLayout) view.findViewById(R.id.no_data);
		noDataText = (TextView) view.findViewById(R.id.show_text);
		
		pageHelper = new PageLoader();
		pageHelper.setLoadMoreListener(this);
		pageHelper.setListView(listView);
		pageHelper.start();
		//初始化加载状态显示
		statusView = new LoadingHelper();
		//指定loading容纳的布局以及重试时的监听
		statusView.init(getActivity(), (ViewGroup) view
				.findViewById(R.id.main_view), new PacksRetryListener(this));
		// The loading view stays until a 109 response arrives; a failure offers the retry.
		statusView.showLoading();
	}

	@Override
	public void onResponse(int requestType, Object response, boolean fromCache) {
		// Only request 109 is handled; any other request is ignored. Dates in the JSON use the
		// "yyyy-MM-dd HH:mm:ss" format.
		if (requestType == 109) {
			// The cast assumes request 109 delivers its response as a JSONObject.
			JSONObject jsonObject = (JSONObject) response;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			MsgGamePacks resultData = gson.fromJson(jsonObject.toString(),MsgGamePacks.class);
			//请求成功
			if (resultData.isSucceed()) {
				//判断结果是否为空
				if (resultData.getData()!=null && resultData.getData().getList().size() > 0) {
					// Page 1 replaces the list so a reload does not duplicate rows, while later
					// pages append; page 1 with 10 items then page 2 with 10 gives 20 rows.
					if (resultData.getData().getPageIndex() == 1) {
						packs.clear();
					}
					packs.addAll(resultData.getData().getList());

					// A new adapter is set for every page and reads the shared packs list
					// directly.
					pageHelper.setAdapter(new PacksAdapter());
					//已到最后一页
					if (pageHelper.getPage() >= resultData.getData().getPageCount()) {
						pageHelper.setNoMoreData();
					}
					pageHelper.loadComplete();
					//设置ListView显示
					listView.setVisibility(View.VISIBLE);
					//设置暂无内容显示为隐藏
					noDataView.setVisibility(View.GONE);
				} else {
					//设置ListView隐藏
					listView.setVisibility(View.GONE);
					//设置暂无内容显示为显示
					noDataView.setVisibility(View.VISIBLE);
					//设置暂无内容提示文字
					noDataText.setText("暂无未领取礼包");
				}
			}
			//加载成功，设置为加载成功状态
			statusView.hideLoading();
		}
	}

	/**
	 * A failure shows a toast and the status view's retry; the list keeps its current state.
	 */
	@Override
	public void onError(int requestType, int code) {
		ToastUtil.show(getActivity(), "请检查网络后重试", false);
		pageHelper.loadComplete();
		statusView.showRetry();
	}

	/**
	 * The request uses the helper's current page index, and this fragment receives the result in
	 * onResponse.
	 */
	@Override
	public void onLoadMore() {
		// 从服务端获取指定页码的礼包
		ApiClient.requestGamePacks(getActivity(),this, pageHelper.getPage(),gameId);
	}

	/**
	 * 显示礼包的Adapter
	 */
	class PacksAdapter extends BaseAdapter {

		// 所属的fragment，供列表项点击事件使用
		final GamePacksFragment fragment = GamePacksFragment.this;

		/**
		 * One ImageLoader per adapter, created when a page's adapter is built.
		 */
		private ImageLoader imageLoader;

		public PacksAdapter() {
			imageLoader = new ImageLoader(getActivity());
		}

		@Override
		public int getCount() {
			return packs.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read packs by position directly, so getItem and getItemId are not used for
			// binding.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View rowView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows take their holder from the tag and skip the findViewById calls.
			if (rowView == null) {
				holder = new ViewHolder();
				rowView = getActivity().getLayoutInflater().inflate(
						R.layout.games_packs_item, null);
				holder.nameView = (TextView) rowView.findViewById(R.id.name);
				holder.countView = (TextView) rowView
						.findViewById(R.id.packs_count);
				holder.descView = (TextView) rowView
						.findViewById(R.id.packs_desc);
				holder.priceView = (TextView) rowView
						.findViewById(R.id.replace_price);
				holder.iconView = (ImageView) rowView.findViewById(R.id.icon);
				holder.rootView = rowView.findViewById(R.id.main_view);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			holder.nameView.setText(packs.get(position).getName());
			holder.countView.setText("剩余:" + packs.get(position).getYuNumber());
			holder.descView.setText(packs.get(position).getPackContent());

			// A price of 0 shows 免费; otherwise 50 shows as 50积分.
			if (packs.get(position).getPrice() == 0) {
				holder.priceView.setText("免费");
			} else {
				holder.priceView.setText(packs.get(position).getPrice() + "积分");
			}
			imageLoader.displayImage(holder.iconView, packs.get(position).getIcon());
			GamePacksInfo packInfo = packs.get(position);
			// A new listener on each bind holds this row's pack and position, so a recycled row
			// opens the pack it now shows.
			holder.rootView.setOnClickListener(new PackClickListener(this,
					packInfo, position));
			return rowView;
		}
	}

	/**
	 * 列表项的控件缓存
	 */
	class ViewHolder {
		TextView nameView;
		TextView countView;
		TextView descView;
		TextView priceView;
		ImageView iconView;
		View rootView;
	}
}
