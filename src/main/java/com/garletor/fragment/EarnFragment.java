/*
 * Shows the user's balance, today's income, total income and invited-friend count, and sends taps
 * to the check-in, task, bill and invite screens. onResume reads the login flag and avatar URL
 * from InfoPrefs, then either asks ApiClient for income details or turns the balance text into a
 * login prompt. ApiClient answers through onResponse, which tells the replies apart by id: 89
 * fills the four counters and 114 opens the check-in dialog, which then requests income details
 * again. The loggedIn field is refreshed on every resume and gates each click action.
 */
package com.garletor.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.activity.BenLoginActivity;
import com.garletor.activity.BillInfoActivity;
import com.garletor.activity.InvateFriendsActivity;
import com.garletor.activity.NoviceTaskActivity;
import com.garletor.activity.TaskActivity;
import com.garletor.bean.MsgIncomDetail;
import com.garletor.bean.MsgIncomeDetailData;
import com.garletor.bean.MsgUserSign;
import com.garletor.bean.MsgUserSignData;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;
import com.garletor.widget.RoundedImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 赚钱页面
 */
public class EarnFragment extends Fragment implements OnClickListener, ResponseListener {
    private TextView balanceText; //余额 
    private TextView todayIncomeText;//今日收入
    private TextView friendsText;//邀请好友
    private TextView totalIncomeText;//总收入 
    /**
     * Copied from the "isLoginApp" preference on each onResume; onClick reads only this copy, so
     * it is as current as the last resume.
     */
    private boolean loggedIn;
    /**
     * Holds the last parsed reply for id 89 and is overwritten by each one.
     */
    private MsgIncomDetail incomeDetail;
    private RoundedImageView avatarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, null);
        // Views are looked up once here; onResume runs after this and relies on balanceText and
        // avatarView being set.
        initViews(view);
        bindClickListeners(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so coming back from BenLoginActivity after logging in switches
        // from the prompt to real figures.
        loggedIn = InfoPrefs.getBoolean(getActivity(), "isLoginApp", false);
        String iconUrl = InfoPrefs.getString(getActivity(), "photo", "");
        if (loggedIn) {
            ApiClient.requestIncomeDetail(getActivity(), this);
            // Removing the listener stops a logged-in tap on the balance from opening the login
            // screen; the else branch attaches it again.
            balanceText.setOnClickListener(null);
        } else {
            balanceText.setText("登录后查看");
            // The single-argument setTextSize takes scaled pixels (sp), so the prompt is 30sp.
            balanceText.setTextSize(30);
            balanceText.setOnClickListener(this);
        }
        // An empty or missing "photo" preference falls back to the bundled sign_1 drawable.
        if (TextUtils.isEmpty(iconUrl)) {
            avatarView.setImageResource(R.drawable.sign_1);
        } else {
            new com.image.loader.ImageLoader(getActivity()).displayImage(avatarView, iconUrl, null);
        }
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initViews(View view) {
        balanceText = (TextView) view.findViewById(R.id.balance);
        todayIncomeText = (TextView) view.findViewById(R.id.today_income);
        friendsText = (TextView) view.findViewById(R.id.yq_friends);
        totalIncomeText = (TextView) view.findViewById(R.id.all_income);
        avatarView = (RoundedImageView) view.findViewById(R.id.icon);

        // Fake bold draws the text bold through the paint, without needing a bold typeface.
        balanceText.getPaint().setFakeBoldText(true);
        todayIncomeText.getPaint().setFakeBoldText(true);
        friendsText.getPaint().setFakeBoldText(true);
        totalIncomeText.getPaint().setFakeBoldText(true);
    }

    /**
     * 绑定对象监听
     *
     * @param view
     */
    private void bindClickListeners(View view) {
        // The four tiles and the invite button share onClick, which tells them apart by view id;
        // the balance view gets its listener in onResume instead.
        view.findViewById(R.id.view1).setOnClickListener(this);
        view.findViewById(R.id.view2).setOnClickListener(this);
        view.findViewById(R.id.view3).setOnClickListener(this);
        view.findViewById(R.id.view4).setOnClickListener(this);
        view.findViewById(R.id.btn_earn_money).setOnClickListener(this);
    }

    /**
     * 显示登录用户签到信息
     *
     * @param day
     * @param money
     */
    private void showSignDialog(int day, double money) {
        // show() comes before setContentView because AlertDialog builds its own content when first
        // shown, and that would replace a layout set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_qd);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView qdDay = (TextView) dialog.findViewById(R.id.qd_day);
        TextView qdMoney = (TextView) dialog.findViewById(R.id.qd_money);
        RelativeLayout mainInfo = (RelativeLayout) dialog.findViewById(R.id.main_info);

        qdMoney.getPaint().setFakeBoldText(true);

        // Values are joined as-is: day 3 and money 0.1 give "已连续签到3天" and "签到成功！获得0.1平台币"; money 1
        // prints as "1.0" because a double is concatenated.
        qdDay.setText("已连续签到" + day + "天");
        qdMoney.setText("签到成功！获得" + money + "平台币");

        mainInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Refreshes the counters after a successful check-in; the reply comes back through
        // onResponse with id 89.
        ApiClient.requestIncomeDetail(getActivity(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance://登录
                startActivity(new Intent(getActivity(), BenLoginActivity.class));
                break;
            case R.id.view1:// 签到
                // The check-in request is sent only when logged in; its reply arrives in
                // onResponse as id 114.
                if (loggedIn) {
                    ApiClient.requestUserSign(getActivity(), this);
                } else {
                    ToastUtil.show(getActivity(), "请先登录", false);
                    startActivity(new Intent(getActivity(), BenLoginActivity.class));
                }
                break;
            case R.id.view2://新手任务
                if (loggedIn) {
                    startActivity(new Intent(getActivity(), NoviceTaskActivity.class));
                } else {
                    ToastUtil.show(getActivity(), "请先登录", false);
                    startActivity(new Intent(getActivity(), BenLoginActivity.class));
                }
                break;
            case R.id.view3://赚钱任务
                if (loggedIn) {
                    startActivity(new Intent(getActivity(), TaskActivity.class));
                } else {
                    ToastUtil.show(getActivity(), "请先登录", false);
                    startActivity(new Intent(getActivity(), BenLoginActivity.class));
                }
                break;
            case R.id.view4:// 账户明细
                if (loggedIn) {
                    if (loggedIn) {
                        startActivity(new Intent(getActivity(), BillInfoActivity.class));
                    }
                } else {
                    ToastUtil.show(getActivity(), "请先登录", false);
                    startActivity(new Intent(getActivity(), BenLoginActivity.class));
                }
                break;
            case R.id.btn_earn_money:
                // Unlike the other tiles, a logged-out tap here opens the login screen without a
                // toast.
                if (loggedIn) {
                    Intent intent = new Intent(getActivity(), InvateFriendsActivity.class);
                    intent.putExtra("type", "fanlibao");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), BenLoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(int id, Object object, boolean cache) {
        if (id == 89) { // 收入明细
            // Each reply is turned into its bean by passing the JSONObject's string form to Gson.
            JSONObject json = (JSONObject) object;
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            incomeDetail = gson.fromJson(json.toString(), MsgIncomDetail.class);
            if (incomeDetail.isSucceed()) {
                // A successful reply with no data leaves the figures already on screen.
                if (incomeDetail.getData() != null) {
                    // "#0.00" keeps two decimals and at least one integer digit: 3.456 becomes
                    // "3.46" and 0.5 becomes "0.50".
                    DecimalFormat df = new DecimalFormat("#0.00");
                    MsgIncomeDetailData data = incomeDetail.getData();
                    balanceText.setText(df.format(data.getBalance()));
                    totalIncomeText.setText(df.format(data.getTotalIncome()) + "");
                    friendsText.setText(data.getFriendNum() + "");
                    todayIncomeText.setText(df.format(data.getToday()) + "");
                }
            } else {
                // A failure clears the stored user info through UserInfoCleaner only when its code
                // is 100000; other failure codes change nothing.
                if (incomeDetail.getCode() == 100000) {
                    new UserInfoCleaner(getActivity()).clear();
                }
            }
        } else if (id == 114) { // 签到
            JSONObject json = (JSONObject) object;
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            MsgUserSign us = gson.fromJson(json.toString(), MsgUserSign.class);
            // A success flag without data is treated as a failure, and the server message is shown
            // as a toast.
            if (us.isSucceed() && us.getData() != null) {
                MsgUserSignData data = us.getData();
                showSignDialog(data.getDay(), data.getMoney());
            } else {
                ToastUtil.show(getActivity(), us.getMessage(), false);
            }
        }
    }

    @Override
    public void onError(int id, int errorType) {
        // Every failed request, whatever its id, shows the same network toast and leaves the
        // current figures unchanged.
        ToastUtil.show(getActivity(), "请检查网络后重试", false);
    }
}
