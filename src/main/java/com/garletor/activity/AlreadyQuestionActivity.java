/*
 * Shows the user's saved security questions, read from the "list" extra, in three text views; both
 * the back icon and the complete button close the screen.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.bean.Question;
import com.garletor.fulibao.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 已经设置密保问题，再次进入密保界面查看密保问题，显示三个密保问题
 */
public class AlreadyQuestionActivity extends BaseActivity implements View.OnClickListener{
	private List<Question> questions = new ArrayList<Question>();
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_already_question);
		// The extra replaces the initial empty list and must hold Question entries with at least
		// three items, since showQuestions reads indexes 0, 1 and 2.
		questions = (List<Question>) getIntent().getSerializableExtra("list");
		showQuestions();
		initClickListeners();
		
	}
	
	private void showQuestions(){
		TextView question1 = (TextView) findViewById(R.id.question1);
		TextView question2 = (TextView) findViewById(R.id.question2);
		TextView question3 = (TextView) findViewById(R.id.question3);
		TextView name = (TextView) findViewById(R.id.title_name);
		// Only each entry's question text is shown.
		question1.setText(questions.get(0).getQuestion());
		question2.setText(questions.get(1).getQuestion());
		question3.setText(questions.get(2).getQuestion());
		name.setText("查看密保");
	}
	
	private void initClickListeners(){
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			finish();
			break;
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}
}
