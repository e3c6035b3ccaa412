/*
 * Menu for security questions. onResume reads the "userQuestion" flag and sets the labels from it;
 * it also shows the change row only when questions exist. With questions, the check row shows a
 * loader and requests the list. A task 81 response then either opens the list screen or shows the
 * server message. Without questions, the check row goes straight to the setup screen. Code 100000
 * sends the user to login and clears stored user info.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletor.bean.MsgQuestion;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadingHelper;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

import org.json.JSONObject;

public class ManagerQuestionActivity extends BaseActivity implements OnClickListener, ResponseListener {

	private View checkQuestionView;
	private View changeQuestionView;
	private LoadingHelper questionHelper;
	/**
	 * Refreshed on every resume; it decides the labels, the change row's visibility and what a
	 * check click does.
	 */
	private boolean hasQuestion;
	private TextView titleName;
	private TextView questionTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_question);
		initViews();
		initListeners();
	}

	@Override
	public void onResume() {
		hasQuestion = InfoPrefs.getBoolean(this, "userQuestion", false);
		if (hasQuestion) {
			changeQuestionView.setVisibility(View.VISIBLE);
			questionTip.setText("查看密保问题");
			titleName.setText("密保管理");
		} else {
			changeQuestionView.setVisibility(View.GONE);
			questionTip.setText("设置密保问题");
			titleName.setText("设置密保问题");
		}
		super.onResume();
	}

	private void initViews() {
		titleName = (TextView) findViewById(R.id.title_name);
		questionTip = (TextView) findViewById(R.id.tv_question);
		checkQuestionView = findViewById(R.id.check_question);
		changeQuestionView = findViewById(R.id.change_question);
		questionHelper = new LoadingHelper();
		// The loader is drawn over the view with id main; its callback is a
		// ManagerQuestionCallback bound to this activity.
		questionHelper.init(this, (ViewGroup) findViewById(R.id.main), new ManagerQuestionCallback(this));
	}

	private void initListeners() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		checkQuestionView.setOnClickListener(this);
		changeQuestionView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.check_question:
			// The loader stays up until onResponse or onError takes it down.
			if (hasQuestion) {
				questionHelper.showLoading();
				requestQuestionList();
			} else {
				startActivity(new Intent(this, SetQuestionActivity.class));
			}
			break;
		case R.id.change_question:
			// Takes down any loader left by a pending check request before leaving for the setup
			// screen.
			questionHelper.hideLoading();
			startActivity(new Intent(this, SetQuestionActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 请求玩家问题列表接口
	 */
	final void requestQuestionList() {
		// Answered through onResponse with task 81 or through onError.
		ApiClient.getQuestionList(getApplicationContext(), this);
	}
	@Override
	public void onResponse(int taskId, Object response, boolean fromCache) {
		if (taskId == 81) {
			JSONObject json = (JSONObject) response;
			// Gson reads the JSON text into MsgQuestion, parsing date fields with the given
			// pattern.
			MsgQuestion msgQuestion = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
					.fromJson(json.toString(), MsgQuestion.class);
			if (msgQuestion.isSucceed()) {
				// A successful but empty list takes the loader down and opens nothing.
				questionHelper.hideLoading();
				if (msgQuestion.getData().getList().size() > 0) {
					Intent intent = new Intent(this, AlreadyQuestionActivity.class);
					// The list is cast to Serializable for the extra, so the runtime list must be
					// serializable.
					intent.putExtra("list", (Serializable) msgQuestion.getData().getList());
					startActivity(intent);
				}
			} else {
				questionHelper.hideLoading();
				ToastUtil.show(getApplicationContext(), msgQuestion.getMessage(), false);
				// Only this code triggers the login redirect and the clearing of user info; other
				// failures just show the message.
				if (msgQuestion.getCode() == 100000) {
					startActivity(new Intent(this, BenLoginActivity.class));
					new UserInfoCleaner(this).clear();
				}
			}
		}
	}

	@Override
	public void onError(int taskId, int errcode) {
		// Any error, whatever the task id, takes down the loader and shows the network toast.
		questionHelper.hideLoading();
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}
}
