/*
 * Shows one message from the "message" extra: its title, its date as yyyy-MM-dd and its content.
 * Types 1 to 4 add a four-character suffix and make it a clickable MessageLinkSpan carrying the
 * type. Types 0 and 5 show plain text, and other types leave the body empty.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.garletor.bean.Message;
import com.garletor.fulibao.R;

import java.text.SimpleDateFormat;

public class MessageInfoActivity extends BaseActivity implements OnClickListener {

	TextView messageInfoView;
	Message message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_info);
		initViews();
		initListeners();
	}

	private void initViews() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		TextView messageTitle = (TextView) findViewById(R.id.message_title);
		TextView messageDate = (TextView) findViewById(R.id.message_date);
		messageInfoView = (TextView) findViewById(R.id.message_info);
		title_name.setText("系统通知");

		// Formats with the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Intent intent = getIntent();
		message = (Message) intent.getSerializableExtra("message");// 获取上个页面传过来的数据
		// Without the extra, the title, date and body keep their layout defaults.
		if (message == null)
			return;
		messageTitle.setText(message.getTitle());
		messageDate.setText(sdf.format(message.getTime()));

		if (message.getType() == 0) {
			messageInfoView.setText(message.getContent());
			setLinkSpan(0);
		} else if (message.getType() == 1) {
			// The appended suffix is four characters long, which matches the length - 4 span start
			// in setLinkSpan.
			messageInfoView.setText(message.getContent() + "  " + "点击查看");
			setLinkSpan(1);
		} else if (message.getType() == 2) {
			messageInfoView.setText(message.getContent() + "  " + "点击查看");
			setLinkSpan(2);
		} else if (message.getType() == 3) {
			messageInfoView.setText(message.getContent() + "  " + "点击查看");
			setLinkSpan(3);
		} else if (message.getType() == 4) {
			messageInfoView.setText(message.getContent() + "  " + "点击查看");
			setLinkSpan(4);
		} else if (message.getType() == 5) {
			messageInfoView.setText(message.getContent());
			setLinkSpan(5);
		}

	}

	private void setLinkSpan(int type) {
		// The span range is measured on the trimmed text. For content "abc", the text "abc  点击查看"
		// has length 9, so the span covers 5 to 9, which is exactly the suffix.
		String text = messageInfoView.getText().toString().trim();
		// 创建一个 SpannableString对象
		SpannableString sp = new SpannableString(text);
		MessageLinkSpan myURLSpan = new MessageLinkSpan(this, type);
		// 末尾四个字作为可点击的链接
		if (type == 1 || type == 2 || type == 3 || type == 4) {
			sp.setSpan(myURLSpan, text.length() - 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置TextView可点击
			messageInfoView.setText(sp);
			// Without LinkMovementMethod, taps would not reach the span.
			messageInfoView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private void initListeners() {
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}

}
