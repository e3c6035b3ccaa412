/*
 * Shows the user's balance, total income and invited-friend count, and routes taps to related
 * screens. Each onResume reads the isLoginApp flag from InfoPrefs. When logged in, it requests the
 * income detail from ApiClient, and the reply is parsed in onResponse under tag 89. When logged
 * out, it puts a login prompt in the balance view and makes that view clickable. onClick uses the
 * loggedIn value from the latest onResume to choose between the target screen and the login
 * screen.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletor.activity.BaseFragment;
import com.garletor.activity.BenLoginActivity;
import com.garletor.activity.BillActivity;
import com.garletor.activity.BillInfoActivity;
import com.garletor.activity.CardPacksActivity;
import com.garletor.activity.FirstCardActivity;
import com.garletor.activity.FirstFriendsActivity;
import com.garletor.activity.InvateFriendsActivity;
import com.garletor.activity.ShareMoneyActivity;
import com.garletor.bean.MsgIncomDetail;
import com.garletor.bean.MsgIncomeDetailData;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class IncomeFragment extends BaseFragment implements OnClickListener, ResponseListener{
	
	private MsgIncomDetail incomeDetail;
	private TextView balanceView;
	private TextView totalIncomeView;
	private TextView friendsView;
	/**
	 * Refreshed on every onResume, so a login finished in another activity takes effect when the
	 * user comes back.
	 */
	private boolean loggedIn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_monye, container,false);
		initViews(view);
		bindClickListeners(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loggedIn = InfoPrefs.getBoolean(getActivity(), "isLoginApp", false);
		if (loggedIn) {
			ApiClient.requestIncomeDetail(getActivity(), this);
			// Removing the listener stops balance taps from opening the login screen once the user
			// is logged in.
			balanceView.setOnClickListener(null);
		}else {
			// Logged out: the balance shows a login prompt in larger text and becomes a tap target
			// that leads to BenLoginActivity.
			balanceView.setText("登录后查看");
			balanceView.setTextSize(35);
			balanceView.setOnClickListener(this);
		}
	}
	
	private void initViews(View view) {
		balanceView = (TextView) view.findViewById(R.id.balance);
		totalIncomeView = (TextView) view.findViewById(R.id.all_rebeat);
		friendsView = (TextView)view.findViewById(R.id.already_friends);
		// Fake bold makes the paint draw the balance text in bold without a bold typeface.
		balanceView.getPaint().setFakeBoldText(true);
	}

	/**
	 * All seven views listed here go to onClick; balance is bound separately in onResume because
	 * its listener depends on login state.
	 */
	private void bindClickListeners(View view) {
		view.findViewById(R.id.btn_draw_money).setOnClickListener(this);
		view.findViewById(R.id.share).setOnClickListener(this);
		view.findViewById(R.id.textView2).setOnClickListener(this);
		view.findViewById(R.id.money).setOnClickListener(this);
		view.findViewById(R.id.first_card).setOnClickListener(this);
		view.findViewById(R.id.friend).setOnClickListener(this);
		view.findViewById(R.id.bill).setOnClickListener(this);
	}
	
	@Override
	public void onResponse(int tag, Object data, boolean isCacheData) {
		// Only replies tagged 89 are parsed; any other tag is ignored.
		if (tag == 89) {
			JSONObject raw = (JSONObject)data;
			// The JSONObject is turned back into a string and parsed by Gson into MsgIncomDetail,
			// with dates read in the yyyy-MM-dd HH:mm:ss pattern.
			incomeDetail = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(raw.toString(), MsgIncomDetail.class);
			if (incomeDetail.isSucceed()) {
				if (incomeDetail.getData() != null) {
					// The #0.00 pattern always gives two decimals and at least one integer digit;
					// for example, 3.5 becomes 3.50 and 0.456 becomes 0.46.
					DecimalFormat format = new DecimalFormat("#0.00");
					MsgIncomeDetailData result = incomeDetail.getData();
					balanceView.setText(format.format(result.getBalance()));
					totalIncomeView.setText("累计收益:"+format.format(result.getTotalIncome())+"元");
					friendsView.setText("已邀好友："+result.getFriendNum()+"人");
				}else {
					// A successful reply that carries no data still shows a login prompt, in
					// size-40 text.
					balanceView.setText("请先登录");
					balanceView.setTextSize(40);
				}
			} else {
				// Code 100000 clears the stored user info; any other failure code leaves the
				// screen unchanged.
				if (incomeDetail.getCode() == 100000) new UserInfoCleaner(getActivity()).clear();
			}
		}
	}

	@Override
	public void onError(int tag, int errorCode) {
		// A network error only shows a toast; the values already on screen stay as they were.
		ToastUtil.show(getActivity(), "请检查网络后重试", false);
	}


	@Override
	public void onClick(View view) {
		// Every target except balance checks loggedIn, as stored by the latest run of onResume(), and
		// sends logged-out users to BenLoginActivity.
		switch (view.getId()) {
		case R.id.bill:
			if (loggedIn) {
				startActivity(new Intent(getActivity(), FirstFriendsActivity.class));
			} else {
				startActivity(new Intent(getActivity(),BenLoginActivity.class));
			}
			break;
		case R.id.btn_draw_money:
			if (loggedIn) {
				Intent intent = new Intent(getActivity(),InvateFriendsActivity.class);
				intent.putExtra("type", "fanlibao");
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(),BenLoginActivity.class));
			}
			break;
		// balance only has this listener while logged out, so here it always opens the login
		// screen.
		case R.id.balance:
			startActivity(new Intent(getActivity(), BenLoginActivity.class));
			break;
		case R.id.first_card:
			if (loggedIn) {
				startActivity(new Intent(getActivity(),FirstCardActivity.class));
			} else {
				startActivity(new Intent(getActivity(),BenLoginActivity.class));
			}
			break;
		case R.id.money:
			if (loggedIn) {
				startActivity(new Intent(getActivity(),BillActivity.class));
			} else {
				startActivity(new Intent(getActivity(),BenLoginActivity.class));
			}
			break;
		case R.id.friend:
			if (loggedIn) {
				startActivity(new Intent(getActivity(),CardPacksActivity.class));
			} else {
				startActivity(new Intent(getActivity(),BenLoginActivity.class));
			}
			break;
		case R.id.share:
			if (loggedIn) {
				startActivity(new Intent(getActivity(),ShareMoneyActivity.class));
			} else {
				startActivity(new Intent(getActivity(),BenLoginActivity.class));
			}
			break;
		case R.id.textView2:
			if (loggedIn) {
				startActivity(new Intent(getActivity(),BillInfoActivity.class));
			}else {
				startActivity(new Intent(getActivity(),BenLoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
	

}
