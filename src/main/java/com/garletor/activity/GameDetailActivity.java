/*
 * Shows one game's detail screen. initViews reads the game id from the launching intent and looks
 * it up in GameManager's cache, then either binds it at once or fetches it with ApiClient and
 * binds it in onResponse. bindGame fills the header, collects dated servers into nowtime and
 * nowservers for the open-server strip, wires the download button and builds a four-page tab
 * pager. The page listener and TabReceiver broadcasts decide which bottom bar shows. Like, comment
 * and share clicks depend on the login flag read in onResume, and the EventBus, ApiConfig and
 * broadcast registrations are all released in onDestroy.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.garletor.bean.Game;
import com.garletor.bean.MsgCheckGamesById;
import com.garletor.bean.MsgPraise;
import com.garletor.bean.Server;
import com.garletor.data.CategoryDetail;
import com.garletor.game.GameInfo;
import com.garletor.game.GameManager;
import com.garletor.fragment.CommentFragment;
import com.garletor.fragment.GameDetailFragment;
import com.garletor.fragment.GamePackFragment;
import com.garletor.fragment.UncollectedFragment;
import com.garletor.fragment.VipFragment;
import com.garletor.fulibao.R;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.layout.MyProgress;
import com.garletor.layout.PagerSlidingTabStrip;
import com.garletor.layout.ServerItemView;
import com.garletor.listener.DownloadClickListener2;
import com.garletor.share.DownloadButtonObserver;
import com.garletor.share.InfoPrefs;
import com.garletor.share.TextUtil;
import com.garletor.share.UserInfoCleaner;
import com.garletor.widget.RoundedImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import dragtoplayout.DragTopLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import junit.framework.Assert;

import org.json.JSONObject;

public class GameDetailActivity extends BaseFragmentActivity implements OnClickListener,ResponseListener, Observer{	
	private Bundle bundle;
	private MyProgress downloadProgress;
	int gameId;
	private boolean isLogin;
	private GameInfo gameDetail;
	private DetailPagerAdapter pagerAdapter;
	private ImageView likeButton1;
	private RelativeLayout commentBottomBar;
	private RelativeLayout vipBottomBar;
	private RelativeLayout bottomBar;
	private ImageView likeButton;
	private LinearLayout serverListLayout;
	HorizontalScrollView serverScrollView;
	ServerItemView serverItem;
	/**
	 * Parallel lists that bindGame appends to: index i of nowtime is the "yyyy-MM-dd-HH-mm" open
	 * time of the server at index i of nowservers.
	 */
	private ArrayList<String> nowtime= new ArrayList<String>();
	private ArrayList<Server> nowservers= new ArrayList<Server>();
	int jsq;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	boolean login_flag;
	/**
	 * Gets the row index of each server that buildServerRows judges not yet open, by comparing the
	 * open time's date fields and, on the same day, its hour.
	 */
	List<Integer> jsq1 = new ArrayList<Integer>();
	private View lin_open;
	private DragTopLayout dragLayout;
	long crearetime=new Date().getTime();
	private CategoryDetail categoy;
	private TabReceiver receiver;
	private DownloadButtonObserver downloadObserver;
	/**
	 * Read only in onActivityResult, where it routes results to the social service's SSO handler.
	 */
	private UMSocialService mController=UMServiceFactory.getUMSocialService("com.umeng.share");
	private TextView downloadingCount;
	private ApiConfig apiConfig;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		EventBus.getDefault().register(this);
		// apiConfig must be assigned before initViews, because initViews can call bindGame right
		// away and bindGame uses apiConfig's image loader.
		apiConfig=ApiConfig.getInstance(this);
		apiConfig.addObserver(this);
		initViews();
		bindClickListeners();
	}
	
	/**
	 * bindGame calls this once per dated server. Each call clears the strip and rebuilds every row
	 * from the lists as they stand, so after the last call there is one row per dated server.
	 */
	private void setupServerViews(){
		serverListLayout = (LinearLayout) findViewById(R.id.view);
		serverScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		serverListLayout.removeAllViews();
		buildServerRows();
	}
	private void initViews(){
		lin_open = findViewById(R.id.kaifu);
		likeButton = (ImageView) findViewById(R.id.like);
		pager = (ViewPager)findViewById(R.id.pager);
		likeButton1 = (ImageView) findViewById(R.id.like1);
		downloadingCount = (TextView) findViewById(R.id.downloading_count);
		vipBottomBar = (RelativeLayout) findViewById(R.id.vip_buttom);
		commentBottomBar = (RelativeLayout) findViewById(R.id.comment_buttom);
		bottomBar = (RelativeLayout) findViewById(R.id.bottom);	
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		downloadProgress = (MyProgress) findViewById(R.id.detail_game_download);
		dragLayout = (DragTopLayout) findViewById(R.id.all_view);
		dragLayout.setOverDrag(false);
		// If there are no extras, the id is 0 or the cache has no entry, nothing is bound and
		// pagerAdapter stays null. onResume checks for that case.
		bundle = getIntent().getExtras();
		if(bundle!=null){
			gameId = bundle.getInt("id");
			if(gameId != 0){
				gameDetail = GameManager.getInstance().getGameInfo(gameId);
				if(gameDetail!=null){
					Game mainPartGame = gameDetail.getGame();
					Assert.assertNotNull(gameDetail);
					// A cached game without an icon is treated as incomplete. It is fetched from
					// the server first and bound in onResponse (request type 94). Otherwise it is
					// bound right away.
					if(mainPartGame.getIcon()==null){
						ApiClient.getGameDetail(getApplicationContext(), this, gameId);
					}else{
						bindGame(bundle,mainPartGame);
					}
				}
			}
		}
	}
	
	/**
	 * The category shown comes from the launching extras, with the game's own show category as the
	 * fallback. Header views read mainPartGame, while the download count and server list are read
	 * from the gameDetail field.
	 */
	public void bindGame(Bundle bundle, Game mainPartGame){
		String category = this.bundle.getString("category");			
		//标题
		if(category==null){
			category = mainPartGame.getShowCategory();
		}
		RoundedImageView gameLogo = (RoundedImageView) findViewById(R.id.game_logo);
		apiConfig.getImageLoader().displayImage(gameLogo, mainPartGame.getIcon(), null);
		TextView gameName = (TextView) findViewById(R.id.name);
		gameName.setText(mainPartGame.getName());
		TextView gameName2 = (TextView) findViewById(R.id.title_bar);
		gameName2.setText(mainPartGame.getName());
		//游戏详情		
		TextView rateRebate = (TextView)findViewById(R.id.game_rebate_rate);
		ImageView vipLogo = (ImageView)findViewById(R.id.game_vip_logo);
		// The float percents are truncated by the int cast: 7.9 shows as 7, and a rebate percent
		// of 0.5 counts as 0, which hides the VIP logo.
		rateRebate.setText("返利"+(int)mainPartGame.getFirstRebatePercent()+"%");
		if((int)mainPartGame.getRebatePercent()==0){
			vipLogo.setVisibility(View.GONE);
		}else{
			vipLogo.setVisibility(View.VISIBLE);
		}
		TextView gameSize = (TextView)findViewById(R.id.game_size);
		// Double.toString prints the raw value, so a size of 12.5 shows as "12.5M".
		gameSize.setText(Double.toString(mainPartGame.getSize())+"M");
		TextView downloadsView = (TextView)findViewById(R.id.already_download);
		downloadsView.setText(gameDetail.getGame().getDownloadCount()+"人下载");
		
		// The category lookup may return null, or a category with no name; either way the label is
		// set to empty text.
		categoy = GameManager.getInstance().getCategory(category);
		TextView categoryView = (TextView) findViewById(R.id.me_system_message_count);
		if(categoy!=null&&categoy.getCategory()!=null&&categoy.getCategory().getName()!=null)
			categoryView.setText(categoy.getCategory().getName());
		else
			categoryView.setText("");
		// A dated server shows the open-server section and is appended to both lists. An undated
		// server hides the section only if no dated server came before it, so servers in the order
		// [undated, dated] end up visible, and [dated, undated] stays visible.
		if(gameDetail.getGame().getServer()!=null&&gameDetail.getGame().getServer().size()>0){
			for(int a = 0; a < gameDetail.getGame().getServer().size(); a++){
				// Dashes between all fields let buildServerRows split the string into five parts.
				SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
				Date date = gameDetail.getGame().getServer().get(a).getOpenTime();
				String mdate;
				if(date != null){
					lin_open.setVisibility(View.VISIBLE);
					mdate = format2.format(date);
					nowtime.add(mdate);
					nowservers.add(gameDetail.getGame().getServer().get(a));
					setupServerViews();
				}else if(nowtime.isEmpty()){
					lin_open.setVisibility(View.GONE);
				}
			}
		}else{
			lin_open.setVisibility(View.GONE);
		}
		downloadObserver=new DownloadButtonObserver();
		// The click listener starts or controls the download. The observer bound next keeps the
		// progress view in step with this game's download state.
		downloadProgress.setOnClickListener(new DownloadClickListener2(this,mainPartGame.getId(),ApiConfig.getInstance(this).getDownloadManager()));
		downloadObserver.bind(this, downloadProgress, gameDetail);
		
		pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		tabs.setViewPager(pager);
		// Converts 4 dp to pixels for the gap between pages; at a density of 2.0 this is 8 px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		pager.setPageMargin(pageMargin);			
		tabs.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
				// The first three pages show the VIP bar and the comment page shows the comment
				// bar. Since getCount is 4, no other position occurs.
				if(position == 0 || position ==1||position == 2){
					bottomBar.setVisibility(View.VISIBLE);
					vipBottomBar.setVisibility(View.VISIBLE);
					commentBottomBar.setVisibility(View.GONE);
				}else if(position == 3){
					bottomBar.setVisibility(View.VISIBLE);
					commentBottomBar.setVisibility(View.VISIBLE);
					vipBottomBar.setVisibility(View.GONE);
				}
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	private void bindClickListeners() {
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.iv_share1).setOnClickListener(this);
		findViewById(R.id.title_download).setOnClickListener(this);	
		findViewById(R.id.game_detail_back).setOnClickListener(this);
		findViewById(R.id.detail_game_comment).setOnClickListener(this);
		likeButton.setOnClickListener(this);
		likeButton1.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so coming back from the login screen takes effect. The data-set
		// change then rebuilds the pages, which lets page 2 switch between its logged-in and
		// logged-out fragments.
		isLogin=InfoPrefs.getBoolean(this, "isLoginApp", false);
		if(pagerAdapter!=null)
			pagerAdapter.notifyDataSetChanged();
		if(isLogin){
			// The "find" action asks for the current like state. Its reply comes back in
			// onResponse as request type 86 and sets both like icons.
			ApiClient.requestPraise(this, this, gameId, "find");
		}
		// The receiver is registered in onResume, in place of the one an earlier resume registered,
		// and unregistered in onDestroy.
		if(receiver != null)
			unregisterReceiver(receiver);
		receiver = new TabReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("vip");
		filter.addAction("detail");
		filter.addAction("packs");
		filter.addAction("comment");
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		apiConfig.deleteObserver(this);
		unregisterReceiver(receiver);
	}
	
	/**
	 * EventBus delivers any posted Boolean here. The value is passed straight to the drag layout's
	 * touch mode.
	 */
	public void onEvent(Boolean shouldIntercept) {
		dragLayout.setTouchMode(shouldIntercept);
	}
	
	/**
	 * Anchors on serverItem, which after buildServerRows is the last row built. The listener
	 * removes itself, so it runs only on the next pre-draw. It positions the jsqshow view against
	 * that row's anchor and returns false, which cancels that one draw pass. The posted
	 * requestLayout schedules a fresh layout pass.
	 */
	private void setupScrollPosition() {
		serverItem.anchorView.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {
					@SuppressWarnings("deprecation")
					public boolean onPreDraw() {
						serverItem.anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
						Rect rect = new Rect();
						serverScrollView.getHitRect(rect);
						TextView jsqshow = (TextView) findViewById(R.id.jsqshow);
						// Example: anchor left 100, right 200, scroll view left 20 gives a = 170.
						// setX then gets 150, the anchor's midpoint, and the left margin gets 170.
						int a = (serverItem.anchorView.getLeft()+serverItem.anchorView.getRight())/2+serverScrollView.getLeft();
						int b = serverScrollView.getLeft();
						jsqshow.setX(a-b);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)jsqshow.getLayoutParams();
						params.setMargins(a, 0, 0, 0);
						jsqshow.setLayoutParams(params);
						return false;
					}
				});
		serverScrollView.post(new java.lang.Runnable() {
			public void run() {
				serverScrollView.requestLayout();
			}
		});
	}
	
	/**
	 * Builds one row per collected open time. Each time string is "yyyy-MM-dd-HH-mm", so splitting
	 * on "-" gives five fields: year, month, day, hour, minute. The server name is read from
	 * nowservers at the same index, which holds the dated servers in the same order.
	 */
	private void buildServerRows() {
		for (int i = 0; i < nowtime.size(); i++) {
			serverItem = new ServerItemView();
			serverItem.inflate(this,serverListLayout);
			serverListLayout.addView(serverItem.getView());
			serverItem.nameView.setText(nowservers.get(i).getServerName());
			// The current time is formatted the same way as the stored open times, so sb and sa
			// line up field by field.
			Date dt=new Date(System.currentTimeMillis());
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			String jsqtimes = simpleDateFormat.format(dt);
			String[] sa = nowtime.get(i).split("-");
			String[] sb=  jsqtimes.split("-");
			// Yesterday and tomorrow, taken from the current moment. They are formatted as
			// "yyyy-MM-dd" below for the substring checks.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH,-1);
			Date beforeToEnd = c.getTime();
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar ca = Calendar.getInstance();
			ca.add(Calendar.DAY_OF_MONTH,+1);
			Date afterToEnd = ca.getTime();
			String day=sa[0]+"-"+sa[1]+"-"+sa[2];		
			serverItem.timeView.setText(day);
			// Compares year, then month, then day as integers. An open date after today gets the
			// lin_003 style and joins jsq1, and an earlier one gets the lin_001 style. For
			// example, if the years match and the current month is 5 while the open month is 6,
			// the row gets the lin_003 style.
			int a=Integer.parseInt(sb[0]);
			int b=Integer.parseInt(sa[0]);
			if(a<b){
				jsq1.add(i);
				serverItem.nameView.setBackgroundResource(R.drawable.lin_003);
				serverItem.iconView.setImageResource(R.drawable.lin_0003);
			}else if(a==b){
				a=Integer.parseInt(sb[1]);
				b=Integer.parseInt(sa[1]);
				if(a<b){
					jsq1.add(i);
					serverItem.nameView.setBackgroundResource(R.drawable.lin_003);
					serverItem.iconView.setImageResource(R.drawable.lin_0003);
				}else if(a==b){
					a=Integer.parseInt(sb[2]);
					b=Integer.parseInt(sa[2]);
					if(a<b){
						jsq1.add(i);
						serverItem.nameView.setBackgroundResource(R.drawable.lin_003);
						serverItem.iconView.setImageResource(R.drawable.lin_0003);
					}else if(a==b){
						serverItem.nameView.setBackgroundResource(R.drawable.lin_002);
						serverItem.iconView.setImageResource(R.drawable.lin_0002);
						// On the same day the label shows the hour and minute. Only the hour
						// decides jsq1, so an open time later within the current hour is not
						// added.
						serverItem.timeView.setText("今天"+sa[3]+":"+sa[4]);
						a=Integer.parseInt(sb[3]);
						b=Integer.parseInt(sa[3]);
						if(a<b){
							jsq1.add(i);
						}
					}else{
						serverItem.nameView.setBackgroundResource(R.drawable.lin_001);
						serverItem.iconView.setImageResource(R.drawable.lin_0001);
					}
				}
			}else{
				serverItem.nameView.setBackgroundResource(R.drawable.lin_001);
				serverItem.iconView.setImageResource(R.drawable.lin_0001);
			}
			// These checks run after the field comparison and override its label and style. A
			// stored time containing tomorrow's date gets the lin_003 style, and one containing
			// yesterday's date gets the lin_001 style, with the yesterday check applied last.
			day=dayFormat.format(afterToEnd);
			if(nowtime.get(i).contains(day)){
				serverItem.timeView.setText("明天"+sa[3]+":"+sa[4]);
				serverItem.nameView.setBackgroundResource(R.drawable.lin_003);
				serverItem.iconView.setImageResource(R.drawable.lin_0003);
			}
			day=dayFormat.format(beforeToEnd);
			if(nowtime.get(i).contains(day)){
				serverItem.timeView.setText("昨天"+" "+sa[3]+":"+sa[4]);
				serverItem.nameView.setBackgroundResource(R.drawable.lin_001);
				serverItem.iconView.setImageResource(R.drawable.lin_0001);
			}
		}
		setupScrollPosition();
	}
	
	/**
	 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged drops every page and
	 * calls getItem again. That rebuild is how onResume refreshes the login-dependent gift-pack
	 * page.
	 */
	public  class DetailPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter{
		private final String [] titles={"特权","简介","礼包","评论"};
		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	    @Override
	    public int getCount() {
	    	return titles.length;
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	// The game id is put into the page arguments only when the game is known. Page 3
	    	// builds its own bundle instead.
	    	Bundle extras = new Bundle();
	    	if(gameDetail!=null&&gameDetail.getGame()!=null)
	    		extras.putInt("gameId", gameDetail.getGame().getId());
	    	// Positions 0 to 3 replace this plain Fragment; with getCount at 4, no other position
	    	// is requested.
	    	Fragment fragment = new Fragment();;
	    	if(position == 0){
	    		fragment = new VipFragment();
	    		fragment.setArguments(extras);
	    	}else if(position==1){
	    		fragment = new GameDetailFragment();
	    		fragment.setArguments(extras);
	    	}else if(position==2){
	    		if(isLogin){
	    			fragment = new GamePackFragment();
	    		}else{
	    			fragment = new UncollectedFragment();
	    		}
	    		fragment.setArguments(extras);
	    	}else if(position==3){
	    		Bundle bundle = new Bundle();
	    		bundle.putInt("gameId", gameDetail.getGame().getId());
	    		// Kept in commentFragment so the comment dialog can send its request with the
	    		// newest comment page as the listener.
	    		fragment = commentFragment = new CommentFragment();
	    		fragment.setArguments(bundle);
	    	}
	    	return fragment;
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.game_detail_back:
				finish();
				break;
			case R.id.title_download:
				startActivity(new Intent(this,
						DownloadActivity.class));
				break;
			// Commenting needs a login. Without one, a toast is shown and the login screen is
			// opened.
			case R.id.detail_game_comment:
				if(isLogin)
					showCommentDialog();
				else{
					ToastUtil.show(this, "请登录后再评论", false);
					startActivity(new Intent(this,	BenLoginActivity.class));
				}
				break;
			case R.id.like:
			case R.id.like1:	
				if(isLogin){
					// The "edit" action changes the like state. The type 86 reply then redraws
					// both like buttons.
					ApiClient.requestPraise(this, this, gameId, "edit");
				}
				else{
					ToastUtil.show(this, "请先登录", false);
				}
				break;
			case R.id.iv_share:
			case R.id.iv_share1:
				if(isLogin){
					Intent intent1 = new Intent(this,InvateFriendsActivity.class);
					Bundle bundle = new Bundle();
					// The whole GameInfo is passed as a Serializable extra, together with the type
					// "games".
					bundle.putSerializable("usergame", gameDetail);
					intent1.putExtras(bundle);
					intent1.putExtra("type" , "games");
					startActivity(intent1);
				}else{
					ToastUtil.show(this, "请登录后再分享", false);
				}
				break;
		}
	}
	
	View recommendDialogView;
	/** The comment page the pager built last; it hears the reply to a posted comment. */
	private CommentFragment commentFragment;
	
	private static final int MAX_COMMENT_LENGTH = 100;// 最大输入文字个数
	
	/**
	 * Inflates a new dialog view on each call. OK sends the text with commentFragment as the
	 * response listener, so the comment page handles the reply. The dialog closes straight after
	 * sending and does not wait for the reply.
	 */
	private void showCommentDialog(){
		recommendDialogView = getLayoutInflater().inflate(R.layout.dialog_recommend, null);
		final Dialog dialog = com.ab.util.AbDialogUtil.showDialog(recommendDialogView);
		recommendDialogView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		recommendDialogView.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				ApiClient.requestCommentAdd(GameDetailActivity.this, commentFragment, gameId,
						((EditText) recommendDialogView.findViewById(R.id.et_comment)).getText().toString());
				dialog.dismiss();
			}
		});
		// Keeps the text within MAX_COMMENT_LENGTH, as measured by TextUtil.getTextLength, and
		// updates the remaining-count view.
		EditText et = (EditText) recommendDialogView.findViewById(R.id.et_comment);
		et.addTextChangedListener(new RemainCountWatcher(et, (TextView) recommendDialogView.findViewById(R.id.remain)));
	}
	class RemainCountWatcher implements TextWatcher {
		private TextView counterView;
		private EditText editText;
		  
		public RemainCountWatcher(EditText editText, TextView counterView) {
			this.editText = editText;
			this.counterView = counterView;
		}

		private int selectionStart;
		private int selectionEnd;
		
		@Override
		public void afterTextChanged(Editable editable) {
			selectionStart = editText.getSelectionStart();
			selectionEnd = editText.getSelectionEnd();

			// The watcher detaches itself while it edits, so the deletes below do not call
			// afterTextChanged again. It re-attaches at the end.
			editText.removeTextChangedListener(this);
			// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
			while (TextUtil.getTextLength(editable.toString()) > MAX_COMMENT_LENGTH) { 
				// Deletes the character before the cursor until the measured length fits. For
				// example, with a limit of 100, one unit per character and the cursor at the end
				// of 102 characters, two characters are deleted and the cursor ends at 100.
				editable.delete(selectionStart - 1, selectionEnd);
				selectionStart--;
				selectionEnd--;
			}
			editText.setSelection(selectionStart);
			editText.addTextChangedListener(this);
			updateCounter();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		private void updateCounter() {
			// Shows the used and remaining units; 30 used gives "30/70".
			counterView.setText(String.valueOf(getByteCount()) + "/" + String.valueOf(MAX_COMMENT_LENGTH - getByteCount()));
		}
		
		private long getByteCount() {
			return TextUtil.getTextLength(editText.getText().toString());
		}
		
	}
  
	/**
	 * Pages send these broadcasts. "vip" and "detail" show the VIP bar, "comment" shows the
	 * comment bar, and "packs" hides the whole bottom bar.
	 */
	class TabReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("vip") || (intent.getAction().equals("detail"))){
				bottomBar.setVisibility(View.VISIBLE);
				vipBottomBar.setVisibility(View.VISIBLE);
				commentBottomBar.setVisibility(View.GONE);
			}else if(intent.getAction().equals("packs")){
		    	bottomBar.setVisibility(View.GONE);
			}else if(intent.getAction().equals("comment")){
				bottomBar.setVisibility(View.VISIBLE);
				commentBottomBar.setVisibility(View.VISIBLE);
				vipBottomBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Called by ApiConfig, which this activity observes. A count of zero or less hides
		// the badge.
		if(!(GameManager.getInstance().getDownloadingCount()>0)){
			downloadingCount.setVisibility(View.GONE);
		}else{
			downloadingCount.setText(GameManager.getInstance().getDownloadingCount()+"");
			downloadingCount.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the social service has an SSO handler for this request code, the result is passed to
		// it; otherwise the result is ignored here.
		final UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onResponse(int requestType, Object result, boolean isCache) {
		// The date format lets Gson parse the reply's date strings into Date fields, such as the
		// server open times that bindGame formats.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		if(requestType==94){
			MsgCheckGamesById gameDetailResopnse = gson.fromJson(((JSONObject) result).toString(), MsgCheckGamesById.class);
			if(gameDetailResopnse.isSucceed()){
				Game game = gameDetailResopnse.getData().getGame();
				// The fetched game is cached before binding.
				GameManager.getInstance().addGame(game);				
				bindGame(bundle, game);
			}
		}else if(requestType==86){	
			MsgPraise praise = gson.fromJson(((JSONObject) result).toString(), MsgPraise.class);
			if(praise.isSucceed()){
				if(praise.getData()!=null&&praise.getData().isPraise()){
					likeButton.setBackgroundResource(R.drawable.zan_hover);
					likeButton1.setBackgroundResource(R.drawable.zan_hover);
				}else{
					likeButton.setBackgroundResource(R.drawable.like);
					likeButton1.setBackgroundResource(R.drawable.like);
				}
			}else if(praise.getCode()==100000){
				new UserInfoCleaner(this).clear();
			}
		}
	}
	
	@Override
	public void onError(int requestType, int statusCode) {
		// Every failed request shows the same toast, whatever its type or status code.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
	}
}
