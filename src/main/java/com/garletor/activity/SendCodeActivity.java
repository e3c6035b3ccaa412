/*
 * Sends and checks SMS verification codes in one of two modes, chosen by the "flag" extra. In
 * "bind" mode the number typed on screen is linked through bindMobile. In "paypwd" mode the number
 * stored in InfoPrefs is checked, and success leads to CheckAnswersActivity. onResume reads the
 * flag and the stored number and switches which views show, each click sends an ApiClient request
 * with this activity as listener, and onResponse routes the replies by request code.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.listener.LoginCallback;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;
import com.garletor.share.SmsCodeWatcher;

import org.json.JSONObject;

public class SendCodeActivity extends BaseActivity implements OnClickListener ,ResponseListener {
	TextView sendCodeButton;               //发送验证码按钮
	EditText verifyInput;               //验证码输入框
	private TextView completeText;      //完成按钮
	private TextView nextButton;        //下一步按钮
	private EditText mobileInput;       //手机号输入框
	private TextView titleText;         //文本头
	private String mobile;              //手机
	private TextView introText;         //界面的提示
	private LoginCallback callback;
	private SmsCodeWatcher smsSender;
	/**
	 * Package-private, so other classes in this package that hold the activity can read and change
	 * it; onResponse sets it back to 60 after each successful send.
	 */
	int countdownSeconds = 60;
	private String flag;                //标签
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_code);
		initViews();
	}

	public void onResume() {
		super.onResume();
		// Read on every resume rather than once, so the masked text and the paypwd requests follow
		// the latest stored value; the empty default counts as no number for the send and next
		// clicks.
		mobile = InfoPrefs.getString(SendCodeActivity.this, "mobile","");
		flag = getIntent().getStringExtra("flag");
		if (flag.equals("bind")) {
			titleText.setText("\u7ed1\u5b9a\u624b\u673a");
			// Bind mode finishes through the complete button; paypwd mode shows the next button
			// and hides the mobile field, because it uses the stored number instead.
			nextButton.setVisibility(View.GONE);
			completeText.setVisibility(View.VISIBLE);
		}else if(flag.equals("paypwd")){
			titleText.setText("\u53d1\u9001\u9a8c\u8bc1\u7801");
			nextButton.setVisibility(View.VISIBLE);
			completeText.setVisibility(View.GONE);
			mobileInput.setVisibility(View.GONE);
			// Masks the stored number to its first 3 and last 4 characters; an 11-character number
			// shows characters 0-2, then "****", then characters 7-10. No number, or one shorter than
			// 7 characters, leaves the text empty.
			if (mobile.length() >= 7) {
				String prefix = mobile.substring(0,3);
				String suffix = mobile.substring(mobile.length()-4, mobile.length());
				introText.setText("\u8bf7\u8f93\u5165"+prefix+"****"+suffix+"\u6536\u5230\u7684\u77ed\u4fe1\u6821\u9a8c\u7801");
			}
			introText.setTextColor(getResources().getColor(R.color.text_color1));
			
		}
	}

	private void initViews() {
		findViewById(R.id.send_code_back).setOnClickListener(this);
		mobileInput = (EditText) findViewById(R.id.et_mobile);
		verifyInput = (EditText) findViewById(R.id.et_verify);
		titleText=(TextView)findViewById(R.id.send_code_title);
		completeText=(TextView)findViewById(R.id.send_code_complete);
		sendCodeButton = (TextView) findViewById(R.id.btn_send_code);
		introText=(TextView)findViewById(R.id.intro_name);
		sendCodeButton.setOnClickListener(this);
		nextButton=(TextView)findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		completeText.setOnClickListener(this);
		// The SendCodeTextCallback gets this activity and is handed to SmsCodeWatcher.init; the
		// watcher is only registered later, in the send-code click.
		callback = new SendCodeTextCallback(this);
		smsSender = new SmsCodeWatcher();
		smsSender.init(this,callback);
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回事件
		case R.id.send_code_back:
			finish();
			break;
		case R.id.btn_send_code:// 发送验证码
			String inputMobile=mobileInput.getText().toString().trim();
			// Registered before the flag checks, so it runs on every send tap, even when an empty
			// number means no request goes out.
			smsSender.register();
			// An empty number sends nothing and shows no message.
			if (flag.equals("bind")) {
				if (!TextUtils.isEmpty(inputMobile))
				{
					ApiClient.sendVerifyCode(getApplicationContext(), this,inputMobile);
				}
			}else if(flag.equals("paypwd")){
				
				if(!TextUtils.isEmpty(mobile))
				{
					ApiClient.sendVerifyCode(getApplicationContext(), this,mobile);
				}
			}
			break;
		case R.id.btn_next:
			String verifycode=verifyInput.getText().toString().trim();
			// The check uses the stored number, never the input field, and sends the code even
			// when the code is empty.
			if(!TextUtils.isEmpty(mobile))
			{
				ApiClient.checkVerifyCode(getApplicationContext(),this,mobile,verifycode);
			}
			break;
		case R.id.send_code_complete:
			submitBinding();
			break;
		default:
			break;
		}
	}

	// 绑定事件
	private void submitBinding() {
		// A missing extra gives null, which is passed on to bindMobile as it is.
		String password=getIntent().getStringExtra("password");
		String openId=getIntent().getStringExtra("uid");
		// This local variable hides the field of the same name, so binding uses the typed number,
		// not the stored one.
		String mobile=mobileInput.getText().toString().trim();
		String verifyCode=verifyInput.getText().toString().trim();
		if(!TextUtils.isEmpty(mobile))
		{
			ApiClient.bindMobile(getApplicationContext(),this,mobile,openId,"MOBILE",verifyCode,password);
		}
	}

	/*
	 * 网络请求的回调
	 */
	@Override
	public void onResponse(int requestCode, Object response, boolean state) {
		// Only request codes 48 and 62 are handled and any other reply is ignored; both read
		// "succeed" and, on failure, show the server's "message" field.
		if(requestCode==48)
		{
			JSONObject json=(JSONObject)response;
			if(json.optBoolean("succeed"))
			{
				ToastUtil.show(getApplicationContext(), "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536", false);
				// The countdown is posted to the send button's message queue, and the counter is
				// reset to 60 after posting, so every successful send restarts at 60.
				sendCodeButton.post(new SendCodeCountdown(SendCodeActivity.this));
				countdownSeconds=60;
			}else
			{
				String message=json.optString("message");
				ToastUtil.show(getApplicationContext(), message, false);
			}
		}else if(requestCode==62)
		{
			JSONObject json=(JSONObject)response;
			if(json.optBoolean("succeed"))
			{	
				Intent intent = new Intent(SendCodeActivity.this, CheckAnswersActivity.class);
				intent.putExtra("flag", "forget");
				startActivity(intent);
				// Finishing after opening CheckAnswersActivity with flag "forget" takes this
				// screen off the back stack.
				finish();
				
			}else
			{
				
				String message=json.optString("message");
				ToastUtil.show(getApplicationContext(), message, false);
			}
		}
	}

	@Override
	public void onError(int requestCode, int errorCode) {
		// The same toast is shown for every request code and error code, and the countdown is left
		// alone.
		ToastUtil.show(getApplicationContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5", false);
	}
}
