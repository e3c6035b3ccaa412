/*
 * Order-confirmation screen: fillOrderInfo copies the listing extras sent by TradeDetailActivity
 * into the views and keeps productId and orderSeq, which the pay button sends through submitPay.
 * Replies arrive in onResponse. The MsgIpay branch stores the payment credentials in static
 * PayConfig fields and starts PayHelper.pay with the displayed price and orderSeq, and the other
 * branch calls confirmPaySuccess when the server reports success. The back icon and the hardware
 * back key both go through an exit confirmation dialog, and onResume refreshes the buyer's name
 * and phone from InfoPrefs.
 */
package com.garletor.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.bean.MsgBase;
import com.garletor.bean.MsgIpay;
import com.garletor.helper.PayConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.pay.PayHelper;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class TradePayActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    private TextView priceView, userNameView, numView;
    /**
     * Taken from the "id" extra, and 0 when that extra is missing.
     */
    private int productId;
    private String orderSeq;

    private void fillOrderInfo() {
        TextView titleNameView = (TextView) findViewById(R.id.title_name);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView introView = (TextView) findViewById(R.id.intro);
        TextView serverView = (TextView) findViewById(R.id.server);
        TextView priceView1 = (TextView) findViewById(R.id.price);
        priceView = (TextView) findViewById(R.id.price1);
        userNameView = (TextView) findViewById(R.id.user_name);
        numView = (TextView) findViewById(R.id.num);
        ImageView iconView = (ImageView) findViewById(R.id.icon);
        titleNameView.setText("下单");
        String title = getIntent().getStringExtra("title");
        String intro = getIntent().getStringExtra("intro");
        String icon = getIntent().getStringExtra("icon");
        String server = getIntent().getStringExtra("server");
        String price = getIntent().getStringExtra("price");
        productId = getIntent().getIntExtra("id", 0);
        orderSeq = getIntent().getStringExtra("orderSeq");
        titleView.setText(title);
        introView.setText(intro);
        serverView.setText(server);
        priceView1.setText("￥" + price);
        // price1 holds the bare price text; the payment branch reads it back from this view as the
        // amount to charge.
        priceView.setText(price);
        ToastUtil.loadImage(130, iconView, icon, R.drawable.loading);
    }

    /**
     * The dialog is shown first and only then given its custom layout, because AlertDialog
     * installs its default content when it is first shown, which would replace a layout set
     * earlier. "Wait" only dismisses the dialog, while "exit" dismisses it and finishes the
     * activity.
     */
    private void showExitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_pay);
        dialog.findViewById(R.id.wait_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void bindClicks() {
        findViewById(R.id.icon_back).setOnClickListener(this);
        findViewById(R.id.submit_pay).setOnClickListener(this);
    }

    @Override
    public void onError(int reqId, int status) {
        // Any failed request only shows a retry toast; no state is reset.
        ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
    }

    @Override
    public void onResponse(int reqId, Object result, boolean isLocalCache) {
        if (reqId == 167) {
            JSONObject jResult = (JSONObject) result;
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            MsgIpay response = gson.fromJson(jResult.toString(), MsgIpay.class);
            if (response.isSucceed()) {
                // These static PayConfig fields are filled before PayHelper.pay runs and keep
                // their values for the rest of the process.
                PayConfig.partner = response.getData().getPartner();
                PayConfig.seller = response.getData().getSeller();
                PayConfig.rsaPrivate = response.getData().getRsa_private();
                String priceString = priceView.getText().toString().trim();
                // The amount comes from the price view rather than from the intent extra; empty
                // text blocks payment with a toast.
                if (!TextUtils.isEmpty(priceString)) {
                    // The user id comes from InfoPrefs key "u" and is 0 when that key is absent.
                    int uid = InfoPrefs.getInt(this, "u", 0);
                    PayHelper.pay(this, Double.valueOf(priceString), orderSeq, "示例平台帐号交易", String.valueOf(uid), "JY");
                } else {
                    ToastUtil.show(this, "购买金额错误", false);
                }
            } else {
                ToastUtil.show(this, response.getMessage(), false);
            }
        } else if (reqId == 177) {//买号付款
            JSONObject jResult = (JSONObject) result;
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            MsgBase respnse = gson.fromJson(jResult.toString(), MsgBase.class);
            // A successful reply in this branch leads to a confirmPaySuccess request, and its
            // reply also comes back to this listener.
            if (respnse.isSucceed()) {
                ApiClient.confirmPaySuccess(this, this);
            } else {
                ToastUtil.show(getApplicationContext(), respnse.getMessage(), false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_pay:
                ApiClient.submitPay(this, this, productId, orderSeq);
                break;
            case R.id.icon_back:
                showExitDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pay);
        fillOrderInfo();
        bindClicks();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is skipped, so the default back handling does not run
        // and only the dialog's exit button closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

     @Override
        public void onResume() {
            super.onResume();
            // The name and phone are read again on every resume, so changes stored in InfoPrefs
            // while the screen was away show up on return.
            String phone = InfoPrefs.getString(this, "mobile", "");
            String nikeName = InfoPrefs.getString(this, "nicheng", "");
            String realName = InfoPrefs.getString(this, "name", "");
            // A number with 4 or more characters keeps its first 3 and last 4 characters around
            // "****", so an 11-digit number becomes 3 digits, "****", then 4 digits, and "abcde"
            // becomes "abc****bcde". Shorter text is kept unchanged.
            String mobile = phone.length() < 4 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
            // The phone field shows the full stored number; the masked form is used only as the
            // last fallback for the name.
            numView.setText(phone);
            if (!TextUtils.isEmpty(nikeName)) {
                userNameView.setText(nikeName);
            } else if (!TextUtils.isEmpty(realName)) {
                    userNameView.setText(realName);
                } else {
                    userNameView.setText(mobile);
                }
        }

}
