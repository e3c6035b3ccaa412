/*
 * Shows a top-up screen where the user picks one of five preset amounts or types one, sees it as
 * yuan and as platform coins, and submits a payment order. onCreate loads the layout, initializes
 * the IAppPay SDK, asks for the income detail and wires the views. Replies arrive in onResponse: a
 * MsgIpay reply with a transaction id starts the SDK payment, and a MsgIncomDetail reply fills the
 * balance line. The chosen amount lives in selectedAmount; only selectAmount sets it and the
 * submit click reads it. A press outside a focused text field closes the soft keyboard.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.bean.MsgIncomDetail;
import com.garletor.bean.MsgIpay;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iapppay.sdk.main.IAppPay;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class TopUpActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	private TextView balanceText;
	private TextView amount1Text;
	private TextView amount2Text;
	private TextView amount3Text;
	private TextView amount4Text;
	private TextView amount5Text;
	private EditText otherAmountInput;
	
	/**
	 * Maps each selectable view's id to its view, the presets and the free input alike, so
	 * selectAmount can reset them all and read the chosen one's text.
	 */
	private HashMap<Integer, TextView> amountViews = new HashMap<Integer, TextView>();
	/**
	 * The amount sent with the pay order; it is parsed from the chosen view's text, so it matches
	 * what currentMoneyText shows.
	 */
	double selectedAmount;
	TextView currentMoneyText, ptbText;
	/**
	 * Pattern "#" prints no fraction digits, so the coin figure shows as a whole number.
	 */
	DecimalFormat formatter = new DecimalFormat("#");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_top_up);
		
		initViews();
		
		bindListeners();
	}

	private void initViews(){
		TextView titleText = (TextView) findViewById(R.id.title_name);
		titleText.setText("充值");
		
		IAppPay.init(this, 1, "YOUR_IAPPPAY_APP_ID");
		
		ApiClient.requestIncomeDetail(this, this);
		
		balanceText = (TextView) findViewById(R.id.balance);
		currentMoneyText = (TextView) findViewById(R.id.now_money);
		ptbText = (TextView) findViewById(R.id.ptb);
		
		amount1Text = (TextView) findViewById(R.id.cz_1);
		amount2Text = (TextView) findViewById(R.id.cz_2);
		amount3Text = (TextView) findViewById(R.id.cz_3);
		amount4Text = (TextView) findViewById(R.id.cz_4);
		amount5Text = (TextView) findViewById(R.id.cz_5);
		
		otherAmountInput = (EditText) findViewById(R.id.cz_other);
		
		amountViews.put(R.id.cz_1, amount1Text);
		amountViews.put(R.id.cz_2, amount2Text);
		amountViews.put(R.id.cz_3, amount3Text);
		amountViews.put(R.id.cz_4, amount4Text);
		amountViews.put(R.id.cz_5, amount5Text);
		amountViews.put(R.id.cz_other, otherAmountInput);
		
		// The first preset is chosen at start, so submit has an amount even if the user taps no
		// option.
		selectAmount(R.id.cz_1);
		otherAmountInput.addTextChangedListener(new AmountWatcher(this));
	}
	
	private void bindListeners(){
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		amount1Text.setOnClickListener(this);
		amount2Text.setOnClickListener(this);
		amount3Text.setOnClickListener(this);
		amount4Text.setOnClickListener(this);
		amount5Text.setOnClickListener(this);
		otherAmountInput.setOnClickListener(this);
	}
	
	@Override
	public void onResponse(int reqType, Object result, boolean uploading) {
		if(reqType == 156){
			JSONObject responseJson = (JSONObject) result;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgIpay msgIpay = gson.fromJson(responseJson.toString(), MsgIpay.class);
			if(msgIpay.isSucceed()){
				String transid = msgIpay.getData().getTransid();
				// An empty or missing transaction id ends here with no payment started and no
				// message shown.
				if(!TextUtils.isEmpty(transid)){
					IAppPay.startPay(TopUpActivity.this, "transid="+transid+"&appid=YOUR_IAPPPAY_APP_ID&notifyurl=http://api.example:8080/appserver/notityPay/notice", new PayCallback(this));
				}
			}else{
				ToastUtil.show(this, msgIpay.getMessage(), false);
			}
			
		}else if(reqType == 89){
			JSONObject responseJson = (JSONObject) result;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgIncomDetail msgIncom = gson.fromJson(responseJson.toString(), MsgIncomDetail.class);
			if(msgIncom.isSucceed()){
				balanceText.setText("当前余额为:"+String.valueOf(msgIncom.getData().getBalance())+"平台币");
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color1));
				String allString = balanceText.getText().toString().trim();
				SpannableStringBuilder builder = new SpannableStringBuilder(allString);
				// The span covers characters 0 to 6, which is exactly the six-character label
				// before the number, so only the label is colored; trim leaves those offsets
				// unchanged because the text starts with that label.
				builder.setSpan(redSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				balanceText.setText(builder);
			}
		}
	}

	@Override
	public void onError(int type, int errorCode) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.icon_back:
			finish();
			break;
		case R.id.cz_1:
			selectAmount(R.id.cz_1);
			break;
		case R.id.cz_2:
			selectAmount(R.id.cz_2);
			break;
		case R.id.cz_3:
			selectAmount(R.id.cz_3);
			break;
		case R.id.cz_4:
			selectAmount(R.id.cz_4);
			break;
		case R.id.cz_5:
			selectAmount(R.id.cz_5);
			break;
		case R.id.cz_other:
			// Tapping the free-input field re-enables all five presets so any of them can be
			// chosen again; selectedAmount keeps its last value here.
			amount1Text.setEnabled(true);
			amount2Text.setEnabled(true);
			amount3Text.setEnabled(true);
			amount4Text.setEnabled(true);
			amount5Text.setEnabled(true);
			break;
		case R.id.submit:
			ApiClient.requestPayOrder(this, this, selectedAmount, 1);
			break;
		}
	}

	private void selectAmount(int id){
		// Every mapped view is enabled first, undoing the previous choice.
		try{
			Set<Integer> ids = amountViews.keySet();
			for(Integer i: ids){
				amountViews.get(i).setEnabled(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Only the chosen view is disabled, and that disabled state is what marks the selection.
		amountViews.get(id).setEnabled(false);
		// Example: a view reading "50" gives selectedAmount 50.0, "50" plus the unit in
		// currentMoneyText, and 100 coins; "12.3" gives 24.6, which the "#" pattern shows as 25.
		selectedAmount = Double.valueOf(amountViews.get(id).getText().toString().trim());
		currentMoneyText.setText(amountViews.get(id).getText().toString().trim()+"元");
		ptbText.setText(formatter.format(selectedAmount*2)+"平台币");
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the press that starts a gesture is checked, and the event is always passed on, so
		// taps still reach their targets.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			
			View v = getCurrentFocus();

            if (isTouchOutsideEditText(v, ev)) {
            	hideKeyboard(v.getWindowToken());
            }
        }
		return super.dispatchTouchEvent(ev);
	}
	
	private boolean isTouchOutsideEditText(View v, MotionEvent event) {
		boolean isOutside = false;
		// Returns false when nothing has focus or the focused view is not an EditText, so the
		// keyboard is left alone in those cases.
		if (v != null && (v instanceof EditText)) {
			
			
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1];
			int bottom = top + v.getHeight(), right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside.
			// Example: a field at left 40 and top 300, 600 wide and 100 high, spans x 40 to 640
			// and y 300 to 400; a touch at (50, 450) falls below it and returns true.
			isOutside = !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}

		return isOutside;
	}

	private void hideKeyboard(IBinder token) {
		// A view not attached to a window has a null token, and then the call is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
