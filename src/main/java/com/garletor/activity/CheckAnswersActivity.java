/*
 * Checks the answer to a security question in one of two flows, chosen by the "flag" extra. With
 * "mobile", the question and token come from the Intent. With "forget", the question and a token
 * are fetched on every resume, using the mobile number stored in InfoPrefs. Next sends the trimmed
 * answer with the matching token through ApiClient.checkAnswer. A passed check opens
 * NewPwdActivity for "forget" or NewMobileActivity for "mobile".
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.loader.LoadingHelper;
import com.garletor.bean.MsgMobileQuestion;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.share.InfoPrefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

/**
 * 输入密保答案
 */
public class CheckAnswersActivity extends BaseActivity implements OnClickListener,ResponseListener{
	/**
	 * Holds the trimmed answer read from the input when Next was last pressed.
	 */
	String answer;
	/**
	 * token comes from the Intent and is the one sent with the answer in the "mobile" flow.
	 * question is the text shown in that flow.
	 */
	private String token,question;
	private TextView questionView;
	private EditText answerInput;
	private String flag;
	private TextView titleView;
	private LoadingHelper loadingHelper;	
	/**
	 * Set from a successful request-82 reply and used only in the "forget" flow. It is null until
	 * that reply arrives, so an answer sent earlier passes null.
	 */
	private String mobileToken;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_answers);		
		Intent intent = getIntent();
		question = intent.getStringExtra("question");
		token  = intent.getStringExtra("token");
		flag = intent.getStringExtra("flag");
		initViews();		
		loadingHelper = new LoadingHelper();
		loadingHelper.init(this, (ViewGroup)findViewById(R.id.loading), new AnswersLoadingListener(this));
		
	}
	/**
	 * 接收 "loseMobile" 广播
	 */
	private BroadcastReceiver loseMobileReceiver = new LoseMobileReceiver(this);
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("loseMobile");
		registerReceiver(loseMobileReceiver, filter);
		
		
		// Empty when no mobile number is stored; in that case the "forget" flow fetches no
		// question.
		String mobile = InfoPrefs.getString(this, "mobile", "");
		// A flag other than "mobile" or "forget" leaves the title and question as the layout has
		// them.
		if (flag.equals("mobile")) {
			titleView.setText("输入密保答案");
			questionView.setText("密保问题：" + question);
		}else if (flag.equals("forget")) {
				titleView.setText("输入密保答案");
				if(!TextUtils.isEmpty(mobile)){
					ApiClient.getMobileQuestion(getApplicationContext(), this, mobile);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loseMobileReceiver);	
	}

	private void initViews() {		
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_name);
		answerInput = (EditText) findViewById(R.id.answer);

		questionView = (TextView) findViewById(R.id.question);

	}
 
	@Override
	public void onResponse(int requestId, Object data, boolean isFromCache) {
		switch (requestId) {
		case 83:
			JSONObject jsonObj = (JSONObject) data;
			// Success in "forget" replaces this screen with NewPwdActivity. In "mobile",
			// NewMobileActivity is opened with the same token and this screen stays in the back
			// stack.
			if (jsonObj.optBoolean("succeed")) {
				if(flag.equals("forget")){
					Intent intent = new Intent(CheckAnswersActivity.this, NewPwdActivity.class);
					intent.putExtra("flag", "change");
					startActivity(intent);
					finish();
				}else if (flag.equals("mobile")) {
					Intent intent = new Intent(CheckAnswersActivity.this, NewMobileActivity.class);
					intent.putExtra("token", token);
					startActivity(intent);
				}
				 
			} else {
				String message = jsonObj.optString("message");
				ToastUtil.show(getApplicationContext(), message, false);
			}
			// Loading is hidden on every reply to request 83, whether the check passed or not.
			loadingHelper.hideLoading();
			break;
		case 82:
			JSONObject jsonObject = (JSONObject) data;
			// Gson parses date strings in the form yyyy-MM-dd HH:mm:ss when it reads
			// MsgMobileQuestion.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			MsgMobileQuestion question = gson.fromJson(jsonObject.toString(),
					MsgMobileQuestion.class);		
			if(question.isSucceed()){
				questionView.setText("密保问题：" + question.getData().getQuestion());
				// Kept so submitAnswer can send it in the "forget" flow.
				mobileToken = question.getData().getToken();
			}else{
				ToastUtil.show(getApplicationContext(), question.getMessage(), false);
			}
			
			break;
			
		default:
			break;
		}

	}

	@Override
	public void onError(int requestId, int code) {
		loadingHelper.hideLoading();
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			answer = answerInput.getText().toString().trim();
			// Loading is shown before submitAnswer runs; submitAnswer hides it again itself when
			// the answer is empty.
			loadingHelper.showLoading();
			submitAnswer(answer);		
			break;
		case R.id.icon_back:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * An empty answer sends nothing and only shows a toast. A flag other than "forget" or "mobile"
	 * sends nothing either.
	 */
	final void submitAnswer(String answer){
		if (!answer.isEmpty()) {
			if (flag.equals("forget")) {
				ApiClient.checkAnswer(getApplicationContext(),this, mobileToken, answer);
			} else if (flag.equals("mobile")){
				ApiClient.checkAnswer(getApplicationContext(),this, token, answer);
			}
		} else {
			loadingHelper.hideLoading();
			ToastUtil.show(getApplicationContext(), "答案输入为空", false);
		}
	}
}
