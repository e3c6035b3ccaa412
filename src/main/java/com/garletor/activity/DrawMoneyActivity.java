/*
 * Withdrawal form. The balance arrives as the "balance" extra, and the Alipay account is read from
 * InfoPrefs on every resume. The pay-password button parses the amount and checks it against the
 * limits. An amount below 200 first asks for confirmation; a larger one goes straight to
 * PayPwdActivity with the amount as text.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.dialog.ConfirmDialog;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 提现页面
 */
public class DrawMoneyActivity extends BaseFragmentActivity implements OnClickListener{
	private EditText amountInput;//提现金额输入框
	private TextView alipayView;//支付宝账号


	private double balance;//余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_money);
		
		initViews();
	}
	@Override
	public void onResume() {
		String alipay = InfoPrefs.getString(this, "alipay", "");
		
		if (!alipay.isEmpty()){
			alipayView.setText(alipay);
		}
		super.onResume();
	}
	@SuppressLint("SimpleDateFormat") private void initViews(){
		// Defaults to 0 when the extra is missing, and then every amount fails the balance check.
		balance = getIntent().getDoubleExtra("balance", 0);	
		
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.btn_pay_pwd).setOnClickListener(this);
		alipayView = (TextView) findViewById(R.id.tv_show_alipay);	
		amountInput = (EditText) findViewById(R.id.et_draw_money);
		amountInput.setHint("当前可提现￥"+balance);
		TextView time = (TextView) findViewById(R.id.time);
		TextView titleName = (TextView) findViewById(R.id.title_name);
		titleName.setText("提现");
		TimeZone  timeZone = TimeZone.getTimeZone("GMT+8");
		// setDefault changes the default time zone for the whole process, not only for this
		// screen.
		TimeZone.setDefault(timeZone);
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());	
		// The expected arrival time is now plus five calendar days, shown in GMT+8.
		c.add(Calendar.DAY_OF_MONTH, 5);
		time.setText("预计到账时间:"+new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime()));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_pwd:
			String amount = amountInput.getText().toString().trim();
			double value = 0;// "." alone or other text is no amount
			try{
				value = Double.parseDouble(amount);
			}catch(NumberFormatException e){
			}
			// Only amounts above 1 and below the balance pass. Example with a balance of 300:
			// "150" opens the confirm dialog, "250" goes to PayPwdActivity, "300" shows the
			// not-enough-balance toast, and "1" or "abc" shows the minimum-amount toast.
			if(value>1){
				if(Double.parseDouble(amount) < balance){
					//如果提现金额小于200,先确认框
					if(Double.parseDouble(amount)<200){
						showConfirmDialog(amount);
					}else{
						// The amount is passed on as the trimmed text, not as the parsed number.
						Intent intent = new Intent(DrawMoneyActivity.this,PayPwdActivity.class);
						intent.putExtra("amount",amount);
						startActivity(intent);
						finish();
					}
				}else{
					ToastUtil.show(getApplicationContext(), "金额不足", false);
				}
			}else{
				ToastUtil.show(getApplicationContext(), "提现金额低于1元不能提现", false);
			}
			break;
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提现金额小于200,确认框
	 * @param amount
	 */
	private void showConfirmDialog(final String amount){
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle("提现确认");
		dialog.setMessage("本次提现将扣除1元手续费，是否提现？");
		dialog.setConfirmText("确认");
		// ConfirmClickListener receives the amount text and the dialog itself.
		dialog.setOnConfirmListener(new ConfirmClickListener(this, amount, dialog));
		dialog.show();
	}
}
