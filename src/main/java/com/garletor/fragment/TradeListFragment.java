/*
 * Shows a paged list of trade listings of the type that type() returns, which a subclass may
 * override. onLoadMore, the PageLoader's listener, asks ApiClient for the loader's current page.
 * The answer, reqType 168, lands in onResponse, which fills trades; TradeAdapter draws that list
 * and onItemClick reads it. The loading view covers the list until the first answer and turns to
 * retry on failure, and retry starts the loader again.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.activity.BaseFragment;
import com.garletor.activity.BenLoginActivity;
import com.garletor.activity.TradeDetailActivity;
import com.garletor.bean.MsgTradeSale;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.garletor.share.UserInfoCleaner;
import com.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the trade records: the listings of the type in argument "type" ("buy" bought, "sale"
 * sold, "care" followed), paged; a row opens the listing.
 */
public class TradeListFragment extends BaseFragment implements ResponseListener, LoadMoreListener,
		AdapterView.OnItemClickListener {

	/**
	 * Package-visible so a subclass can read the tapped row; rows are indexed by list position.
	 */
	final List<MsgTradeSale.TradeData> trades = new ArrayList<MsgTradeSale.TradeData>();
	private PageLoader loader;
	private LoadingHelper loadingHelper;
	private TextView emptyView;
	private TradeAdapter adapter;

	String type() {
		// Null when the fragment was made without arguments.
		return getArguments() == null ? null : getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trade_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.list);
		emptyView = (TextView) view.findViewById(R.id.no_data_text);
		listView.setOnItemClickListener(this);
		adapter = new TradeAdapter();
		loader = new PageLoader();
		loader.setLoadMoreListener(this);
		loader.setListView(listView);
		loadingHelper = new LoadingHelper();
		loadingHelper.init(getActivity(), (ViewGroup) view.findViewById(R.id.main_view), new LoadingHelper.LoadingListener() {
			@Override
			public void onRetry() {
				// Retry starts paging over through the same loader.
				loader.start();
			}
		});
		loadingHelper.showLoading();
		loader.start();
		return view;
	}

	@Override
	public void onLoadMore() {
		ApiClient.getTradeRecords(getActivity(), this, loader.getPage(), type());
	}

	@Override
	public void onResponse(int reqType, Object result, boolean fromCache) {
		// Answers to other requests are ignored, as are answers that come after the fragment has
		// left its activity.
		if (reqType != 168 || getActivity() == null) {
			return;
		}
		MsgTradeSale msg = (MsgTradeSale) result;
		// Loading ends before the success check, so a refused page still clears the loading view.
		loader.loadComplete();
		loadingHelper.hideLoading();
		if (!msg.isSucceed()) {
			ToastUtil.show(getActivity(), msg.getMessage(), false);
			if (msg.getCode() == 100000) {
				new UserInfoCleaner(getActivity()).clear();
				startActivity(new Intent(getActivity(), BenLoginActivity.class));
			}
			return;
		}
		// Page 1 starts the list over; later pages add to its end.
		if (loader.getPage() == 1) {
			trades.clear();
		}
		trades.addAll(msg.getData().getList());
		loader.setAdapter(adapter);
		if (loader.getPage() >= msg.getData().getPageCount()) {
			loader.setNoMoreData();
		}
		// The empty text shows only when no rows were received at all, not when just the last page
		// was empty.
		emptyView.setVisibility(trades.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(int reqType, int code) {
		if (getActivity() != null) {
			loader.loadComplete();
			loadingHelper.showRetry();
			ToastUtil.show(getActivity(), "请检查网络后重试", false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), TradeDetailActivity.class);
		// The whole TradeData goes as the extra, so it has to be a Serializable or Parcelable for
		// putExtra to accept it.
		intent.putExtra("trade", trades.get(position));
		startActivity(intent);
	}

	class TradeAdapter extends BaseAdapter {
		/**
		 * One ImageLoader per adapter, made with the activity when onCreateView builds the
		 * adapter.
		 */
		private ImageLoader imageLoader = new ImageLoader(getActivity());

		@Override
		public int getCount() {
			return trades.size();
		}

		@Override
		public Object getItem(int position) {
			return trades.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.trade_list_item, parent, false);
			}
			MsgTradeSale.TradeData trade = trades.get(position);
			// Every field is set on each call because rows are recycled; states 1 reads as sold,
			// any other value as on sale.
			imageLoader.displayImage((ImageView) convertView.findViewById(R.id.icon), trade.getIcon());
			((TextView) convertView.findViewById(R.id.recode_title)).setText(trade.getTitle());
			((TextView) convertView.findViewById(R.id.name)).setText(trade.getName() + "  " + trade.getServer());
			((TextView) convertView.findViewById(R.id.recode_money)).setText("￥" + trade.getPrice());
			((TextView) convertView.findViewById(R.id.recode_state)).setText(trade.getStates() == 1 ? "已售出" : "出售中");
			((TextView) convertView.findViewById(R.id.recode_date)).setText(trade.getCreateTime());
			return convertView;
		}
	}
}
