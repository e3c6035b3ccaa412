/*
 * Feedback form: the back icon and the submit button share onClick, which sends the trimmed text
 * only when it is not empty, and the reply decides whether the screen closes.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;

import org.json.JSONObject;

/** 意见反馈: the typed feedback is sent to the server (64), and the screen closes once it is taken. */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	private EditText messageInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		((TextView) findViewById(R.id.title_name)).setText("意见反馈");
		messageInput = (EditText) findViewById(R.id.et_message);
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.icon_back) {
			finish();
			return;
		}
		String content = messageInput.getText().toString().trim();
		// Text made only of spaces trims to empty, so it is refused here and never sent.
		if (content.isEmpty()) {
			ToastUtil.show(getApplicationContext(), "请输入反馈内容", false);
		} else {
			ApiClient.sendFeedback(getApplicationContext(), this, content);
		}
	}

	@Override
	public void onResponse(int reqType, Object result, boolean fromCache) {
		JSONObject json = (JSONObject) result;
		// Only a succeeded reply closes the form; otherwise the server's message is shown and the
		// typed text stays for another try.
		if (json.optBoolean("succeed")) {
			ToastUtil.show(getApplicationContext(), "感谢您的反馈", false);
			finish();
		} else {
			ToastUtil.show(getApplicationContext(), json.optString("message"), false);
		}
	}

	@Override
	public void onError(int reqType, int code) {
		// A network error leaves the form open with its text, so submit can simply be pressed
		// again.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}
}
