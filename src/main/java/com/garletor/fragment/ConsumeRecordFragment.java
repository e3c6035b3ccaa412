/*
 * Lists the user's consumption records page by page in an XListView. The PageLoader calls
 * onLoadMore, which requests the loader's current page. The type 73 answer is parsed into Consume
 * rows and appended to consumes, which is cleared first on page 1. The inner ConsumeAdapter shows
 * them by reading that shared list by position. An empty result while no rows are held swaps the
 * list for an empty view whose invite button opens the invite screen. A failure with code 100000
 * opens login and clears stored user info.
 */
package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletor.activity.BaseFragment;
import com.garletor.activity.BenLoginActivity;
import com.garletor.activity.InvateFriendsActivity;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.PageLoader;
import com.garletor.bean.Consume;
import com.garletor.bean.MsgConsume;
import com.garletor.bean.MsgConsumeData;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.layout.ConsumeItemHolder;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.listviewaddheader.view.XListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsumeRecordFragment extends BaseFragment implements
		View.OnClickListener, LoadMoreListener, ResponseListener {
	private XListView listView;
	private ConsumeAdapter adapter;
	private PageLoader loader;
	/**
	 * Shared with ConsumeAdapter, which reads rows from it by position; it only changes inside
	 * onResponse.
	 */
	private List<Consume> consumes = new ArrayList<Consume>();
	private View emptyView;
	/**
	 * Its click listener is attached only when the empty view is shown, so onClick only sees it
	 * then.
	 */
	private TextView inviteButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_record, parent, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		listView = (XListView) v.findViewById(R.id.list_view);
		inviteButton = (TextView) v.findViewById(R.id.tv_yaoqing);
		emptyView = v.findViewById(R.id.no_data);
		adapter = new ConsumeAdapter();

		loader = new PageLoader();
		loader.setLoadMoreListener(this);
		loader.setListView((XListView) v.findViewById(R.id.list_view));
		loader.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_yaoqing:
			Intent intent = new Intent(getActivity(), InvateFriendsActivity.class);
			// Tells the invite screen which "type" to show.
			intent.putExtra("type", "fanlibao");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(int requestType, Object data,
			boolean responseFromCache) {
		if (requestType == 73) {
			JSONObject json = (JSONObject) data;
			// The date format lets Gson turn the server's time strings into the Date that
			// getCreateTime returns.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			MsgConsume result = gson.fromJson(json.toString(),
					MsgConsume.class);
			if (result.isSucceed()) {
				// A non-empty page replaces the rows on page 1 or appends to them on later pages,
				// then hides the empty view.
				if (result.getData() != null
						&& result.getData().getList().size() > 0) {
					if (loader.getPage() == 1) {
						consumes.clear();
					}
					consumes.addAll(result.getData().getList());
					loader.setAdapter(adapter);
					// Reaching pageCount, for example page 3 of 3, stops further loads.
					if (loader.getPage() >= result.getData().getPageCount()) {
						loader.setNoMoreData();
					}
					loader.loadComplete();
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else if (consumes.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					inviteButton.setOnClickListener(this);
				}
			} else {
				ToastUtil.show(getActivity(), result.getMessage(), false);

				if (result.getCode() == 100000) {
					// Opens login before the stored user info is cleared.
					startActivity(new Intent(getActivity(), BenLoginActivity.class));
					new UserInfoCleaner(getActivity()).clear();
				}
			}
		}
	}

	@Override
	public void onError(int requestType, int code) {
		// Only a toast; the loader and visible views are left as they are.
		ToastUtil.show(getActivity(), "请检查网络后重试", false);
	}

	@Override
	public void onLoadMore() {
		ApiClient.requestConsumeRecords(getActivity(), this, loader.getPage());
	}

	/**
	 * Row views are built by ConsumeItemHolder and reused through the view tag.
	 */
	private class ConsumeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return consumes.size();
		}

		@Override
		public Object getItem(int position) {
			// No item or id is exposed; getView reads consumes directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View itemView, ViewGroup parent) {
			ConsumeItemHolder holder;
			if (itemView == null) {
				holder = new ConsumeItemHolder();
				holder.init(getActivity());
				itemView = holder.createView();
				// 设置tag
				itemView.setTag(holder);
			} else {
				holder = (ConsumeItemHolder) itemView.getTag();
			}

			// 填充数据
			SimpleDateFormat format = new SimpleDateFormat(
					"MM-dd HH:mm");
			holder.dateView.setText(format.format(consumes.get(position)
					.getCreateTime()));
			holder.nameView.setText(consumes.get(position).getName());
			
			// A zero amount is formatted with "#" so it reads "0" instead of "0.0"; any other
			// amount gets a minus sign, e.g. 12.5 becomes "-12.5".
			if(consumes.get(position).getAmount() == 0.0){
				DecimalFormat decimalFormat=new DecimalFormat("#");
				holder.amountView.setText(decimalFormat.format(consumes.get(position).getAmount()) + "");
			}else{
				holder.amountView.setText("-" + consumes.get(position).getAmount());
			}
			
			// The rebate follows the same rule with a plus sign: 0.0 shows "0" and 3.0 shows
			// "+3.0".
			if(consumes.get(position).getRebateAmount() == 0.0){
				DecimalFormat decimalFormat=new DecimalFormat("#");
				holder.rebateView.setText(decimalFormat.format(consumes.get(position).getRebateAmount()) + "");
			}else{
				holder.rebateView.setText("+" + consumes.get(position).getRebateAmount());
			}
			return itemView;
		}
	}
}
