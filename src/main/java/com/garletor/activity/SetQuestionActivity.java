/*
 * Lets the user pick three security questions from a list sent by the server and answer each one.
 * onCreate requests the list, and a successful reply under code 79 builds three adapters from it,
 * one for each MySpinner. Each spinner's select listener calls onQuestionSelect, which records the
 * pick in used and hands the whole map to all three adapters. The complete button runs
 * submitAnswers, and a successful reply under code 80 stores "userQuestion" and closes the screen.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.bean.MsgQuestion;
import com.garletor.bean.MsgQuestionAnswer;
import com.garletor.bean.Question;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.myspinner.MySpinner;
import com.garletor.myspinner.QuestionSpinnerAdapter;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 密保设置：设置问题界面
 */
public class SetQuestionActivity extends BaseActivity implements
		OnClickListener, ResponseListener {
	/**
	 * When an activity started with this code returns result code 1, onActivityResult fetches the
	 * question list again.
	 */
	public static final int REQUEST_CODE = 101;
	private MySpinner firstSpinner;   
	private MySpinner secondSpinner;
	private MySpinner thirdSpinner;
	private EditText answer1Input;
	private EditText answer2Input;
	private EditText answer3Input;

	/**
	 * Package-private selected question ids; submitAnswers reads 0 in any of them as no question
	 * chosen.
	 */
	int firstId;
	int secondId;
	int thirdId;

	private QuestionSpinnerAdapter firstAdapter;
	private QuestionSpinnerAdapter secondAdapter;
	private QuestionSpinnerAdapter thirdAdapter;

	/**
	 * Replaced by the parsed list on a successful reply, and all three adapters are built from
	 * that same list.
	 */
	List<Question> datas = new ArrayList<Question>();

	/**
	 * Keyed by the spinnerId given to onQuestionSelect, so each spinner holds at most one entry
	 * and a new pick replaces the previous one.
	 */
	private HashMap<Integer, Question> used = new HashMap<Integer, Question>();

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_question);
		// Keeps the soft keyboard closed when the screen opens, even though it holds answer
		// fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The request goes out before initViews; the adapters are attached later, only when
		// onResponse gets data.
		ApiClient.getQuestions(getApplicationContext(), this);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		firstSpinner = (MySpinner) findViewById(R.id.spinner_type);
		secondSpinner = (MySpinner) findViewById(R.id.spinner_type1);
		thirdSpinner = (MySpinner) findViewById(R.id.spinner_type2);
		answer1Input = (EditText) findViewById(R.id.answer1);
		answer2Input = (EditText) findViewById(R.id.answer2);
		answer3Input = (EditText) findViewById(R.id.answer3);
		((TextView) findViewById(R.id.title_name)).setText("\u5bc6\u4fdd\u8bbe\u7f6e");
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
		findViewById(R.id.main_layout).setOnClickListener(this);
		firstSpinner.setOnQuestionSelectListener(new SetQuestionFirstSelectListener(this));
		secondSpinner.setOnQuestionSelectListener(new SetQuestionSecondSelectListener(this));
		thirdSpinner.setOnQuestionSelectListener(new SetQuestionThirdSelectListener(this));
	}


	@Override
	public void onResponse(int requestCode, Object response, boolean state) {
		if (requestCode == 79) {
			JSONObject json = (JSONObject) response;
			// The date pattern tells Gson how to parse any date strings in the reply while
			// building MsgQuestion.
			Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			MsgQuestion msg = mGson.fromJson(json.toString(),
					MsgQuestion.class);
			if (msg.isSucceed()) {
				// A successful reply with no data leaves the spinners without adapters and shows
				// no message.
				if (msg.getData() != null) {
					datas = msg.getData().getList();
					firstAdapter = new QuestionSpinnerAdapter(this,
							R.layout.item_spinner_device, datas);
					secondAdapter = new QuestionSpinnerAdapter(this,
							R.layout.item_spinner_device, datas);
					thirdAdapter = new QuestionSpinnerAdapter(this,
							R.layout.item_spinner_device, datas);
					firstSpinner.setSpinnerAdapter(firstAdapter);
					secondSpinner.setSpinnerAdapter(secondAdapter);
					thirdSpinner.setSpinnerAdapter(thirdAdapter);
				}
			} else {
				ToastUtil.show(getApplicationContext(), msg.getMessage(), false);
				// On failure the server message is always shown; with code 100000 the user is also
				// sent to BenLoginActivity and the stored user info is cleared, and the code 80
				// branch below does the same.
				if (msg.getCode() == 100000) {
					startActivity(new Intent(SetQuestionActivity.this,
							BenLoginActivity.class));
					new UserInfoCleaner(this).clear();
				}
			}
		} else if (requestCode == 80) {
			JSONObject json = (JSONObject) response;
			// Unlike the code 79 reply, this one is read straight from the JSON rather than
			// through Gson.
			if (json.optBoolean("succeed")) {
				InfoPrefs.putBoolean(this, "userQuestion", true);
				ToastUtil.show(getApplicationContext(), "\u8bbe\u7f6e\u5bc6\u4fdd\u95ee\u9898\u6210\u529f", false);
				finish();
			} else {
				String message = json.optString("message");
				ToastUtil.show(getApplicationContext(), message, false);
				if (json.optInt("code") == 100000) {
					startActivity(new Intent(SetQuestionActivity.this,
							BenLoginActivity.class));
					new UserInfoCleaner(this).clear();
				}
			}
		}
	}


	@Override
	public void onError(int requestCode, int errorCode) {
		ToastUtil.show(getApplicationContext(), "\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5", false);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.btn_complete:
			submitAnswers();
			break;
		case R.id.main_layout:
			// Tapping the main layout hides any keyboard that an answer field opened.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;

		default:
			break;
		}
	}

	/**
	 * 提交密保到服务器
	 */
	private void submitAnswers() {
		String answerOne = answer1Input.getText().toString().trim();
		String answerTwo = answer2Input.getText().toString().trim();
		String answerThree = answer3Input.getText().toString().trim();
		// Questions are checked before answers, so one tap shows at most one toast; the answers
		// are trimmed, so text made only of spaces counts as empty.
		if (firstId == 0 || secondId == 0 || thirdId == 0) {
			ToastUtil.show(getApplicationContext(), "\u8bf7\u9009\u62e9\u5bc6\u4fdd\u95ee\u9898", false);
		} else if (answerOne.equals("") || answerTwo.equals("")
				|| answerThree.equals("")) {
			ToastUtil.show(getApplicationContext(), "\u8bf7\u586b\u5199\u5b8c\u6574\u7684\u7b54\u6848", false);
		} else {
			MsgQuestionAnswer msg=new MsgQuestionAnswer();
			// QuestionAnswer is an inner class, so each pair is created on msg; the list order
			// follows the first, second and third spinner.
			msg.list.add(msg.new QuestionAnswer(firstId, answerOne));
			msg.list.add(msg.new QuestionAnswer(secondId, answerTwo));
			msg.list.add(msg.new QuestionAnswer(thirdId, answerThree));
			ApiClient.postAnswers(getApplicationContext(),this,msg);
		}
	}

	/**
	 * 问题选择器的回调
	 */
	void onQuestionSelect(int spinnerId, Question selectedQuestion) {
		used.put(spinnerId, selectedQuestion);
		// Each adapter gets the full map plus its own label "1", "2" or "3", so a pick in any
		// spinner updates all three lists.
		firstAdapter.setUsedQuestions("1", used);
		secondAdapter.setUsedQuestions("2", used);
		thirdAdapter.setUsedQuestions("3", used);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			ApiClient.getQuestions(getApplicationContext(), this);
		}
	}

}
