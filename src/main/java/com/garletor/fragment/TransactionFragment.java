/*
 * Lists the user's money records page by page, with an empty-state view and an invite button when
 * there are no records. initViews creates the PageLoader and starts it right away. onLoadMore asks
 * ApiClient for the current page, and onResponse handles tag 123 by parsing the reply into
 * MsgDrawMoneyRecode, merging the page into records and marking the end of data. RecordAdapter
 * draws each row from records by position, and picks the amount's sign, color and label from the
 * record's type code.
 */
package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletor.activity.BaseFragment;
import com.garletor.activity.BenLoginActivity;
import com.garletor.activity.InvateFriendsActivity;
import com.garletor.bean.DrawMoneyList;
import com.garletor.bean.MsgDrawMoneyRecode;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.PageLoader;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.GsonBuilder;
import com.listviewaddheader.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransactionFragment extends BaseFragment implements OnClickListener,LoadMoreListener, ResponseListener{

	private XListView listView;
	private RecordAdapter adapter; 
	private PageLoader loader;
	/**
	 * Backs RecordAdapter; page 1 replaces its contents and later pages append to it.
	 */
	private List<DrawMoneyList> records = new ArrayList<DrawMoneyList>();
	private TextView inviteButton;
	private View emptyView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transaction, container,false);
		initViews(view);
		return view;
	}
	
	private void initViews(View view) {
		listView = (XListView) view.findViewById(R.id.list_view);
		inviteButton = (TextView) view.findViewById(R.id.tv_yaoqing);
		emptyView = view.findViewById(R.id.no_data);
		// The adapter is created here but only handed to the loader when a non-empty page arrives.
		adapter = new RecordAdapter();
		loader = new PageLoader();
		loader.setLoadMoreListener(this);
		loader.setListView((XListView) view.findViewById(R.id.list_view));
		loader.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The invite button gets this listener only when the empty view is shown.
		case R.id.tv_yaoqing:
			Intent intent = new Intent(getActivity(),InvateFriendsActivity.class);
			intent.putExtra("type", "fanlibao");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(int tag, Object data, boolean isCacheData) {
		// Only replies tagged 123 are handled; any other tag is ignored.
		if (tag == 123) {
			JSONObject raw = (JSONObject)data;
			MsgDrawMoneyRecode response = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(raw.toString(), MsgDrawMoneyRecode.class);
			if (response.isSucceed()) {
				// A page is merged only if it holds at least one record; a missing or empty page
				// changes nothing unless records is still empty, in which case the empty view
				// replaces the list.
				if (response.getData() != null
						&& response.getData().getList().size() > 0) {
					if (loader.getPage() == 1) records.clear();
					records.addAll(response.getData().getList());
					loader.setAdapter(adapter);
					// With pageCount 4, page 4 marks no more data, while page 2 keeps loading
					// enabled.
					if (loader.getPage() >= response.getData().getPageCount())
						loader.setNoMoreData();
					loader.loadComplete();
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else if (records.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					inviteButton.setOnClickListener(this);
				}
			} else {
				// A failed reply shows the server's message as a toast.
				ToastUtil.show(getActivity(), response.getMessage(), false);
				// On code 100000, besides the toast, BenLoginActivity is started and the
				// stored user info is cleared.
				if (response.getCode() == 100000) {
					startActivity(new Intent(getActivity(),BenLoginActivity.class));
					new UserInfoCleaner(getActivity()).clear();
				}
			}
		}
	}

	

	@Override
	public void onError(int tag, int errorCode) {
		// A network error only shows a toast; records and the list stay as they were.
		ToastUtil.show(getActivity(), "请检查网络后重试", false);
	}

	@Override
	public void onLoadMore() {
		// Requests the loader's current page; the reply comes back to this fragment's onResponse
		// or onError.
		ApiClient.getDrawMoneyRecords(getActivity(), this, loader.getPage());
	}

private class RecordAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and then reused; the ViewHolder kept in its tag saves
			// repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_transaction_item, null);
				holder.date = (TextView)convertView.findViewById(R.id.recode_date);
				holder.state = (TextView)convertView.findViewById(R.id.recode_state);
				holder.money = (TextView)convertView.findViewById(R.id.recode_money);
				holder.title = (TextView)convertView.findViewById(R.id.recode_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows the month, day, hour and minute only, without the year.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
			holder.date.setText(format.format(records.get(position).getCreateTime()));
			// XF and QX amounts get a minus sign in red; FL, GF, YQ and RW amounts get a plus sign
			// in the main color.
			if ("XF".equals(records.get(position).getType())||"QX".equals(records.get(position).getType())) {
				holder.money.setText("-"+records.get(position).getAmount());
				holder.money.setTextColor(getActivity().getResources().getColor(R.color.red));
			}else if ("FL".equals(records.get(position).getType())||"GF".equals(records.get(position).getType())||"YQ".equals(records.get(position).getType())||"RW".equals(records.get(position).getType())) {
				holder.money.setText("+"+records.get(position).getAmount());
				holder.money.setTextColor(getActivity().getResources().getColor(R.color.main_color));
			}
			holder.title.setText(records.get(position).getTitle());
			// Each type code gets its own label: XF spending, QX withdrawal, FL friend rebate, GF
			// personal rebate, YQ invitation commission and RW task commission.
			if ("XF".equals(records.get(position).getType())) {
				holder.state.setText("消费");
			}else if ("QX".equals(records.get(position).getType())) {
				holder.state.setText("取现");
			}else if ("FL".equals(records.get(position).getType())) {
				holder.state.setText("好友返利");
			}else if ("GF".equals(records.get(position).getType())) {
				holder.state.setText("个人返利");
			}else if ("YQ".equals(records.get(position).getType())) {
				holder.state.setText("邀请提成");
			}else if ("RW".equals(records.get(position).getType())) {
				holder.state.setText("任务提成");
			}
			return convertView;
		}
		
	}

/**
 * Holds the four text views of one row and is stored as that row's tag.
 */
public class ViewHolder{
	TextView date;
	TextView state;
	TextView money;
	TextView title;
}

}
