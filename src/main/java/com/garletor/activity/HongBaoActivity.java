package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.garletor.fulibao.R;
import com.garletor.layout.FlowerView;

import java.util.Timer;
import java.util.TimerTask;

public class HongBaoActivity extends BaseActivity implements View.OnClickListener {
	public static int screenWidth;
	public static int screenHeight;
	
	FlowerView flowerView;
	Timer timer = null; // 定时器对象
	TimerTask timerTask = null; // 定时任务对象
	@SuppressLint("HandlerLeak")
	Handler handler = new HongBaoHandler(HongBaoActivity.this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hong_bao);
		initViews();
		startFlowerAnimation();
	}

	private void startFlowerAnimation() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		flowerView.init(screenWidth, screenHeight, density);
		flowerView.prepare();
		flowerView.startAutoFall(); // 设置自动落花
		timer = new Timer();
		timerTask = new HongBaoTimerTask(HongBaoActivity.this);
		timer.schedule(timerTask, 3000, 10);
	}

	private void initViews() {
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		flowerView = (FlowerView) findViewById(R.id.flowerview);
		ImageView imageView =(ImageView)findViewById(R.id.hb);
		//获取动画
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.hb); 
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.tip1); 
		LinearInterpolator lin = new LinearInterpolator(); 
        animation1.setInterpolator(lin); 
		findViewById(R.id.back).setOnClickListener(this);
		//开始动画
		if(animation!=null){
			imageView.startAnimation(animation);
		}
		
		imageView.setOnClickListener(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// 调用落花视图的释放资源方法
		flowerView.release();
	}

	static final int FLAG_ONE = 1;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.hb:
			Intent intent = new Intent(HongBaoActivity.this,BenLoginActivity.class);
			startActivity(intent);
			finish();
			break;
		}	
	}
	
}
