package com.garletor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.garletor.app.MyApp;
import com.garletor.bean.MsgVersion;
import com.garletor.fragment.EarnFragment;
import com.garletor.fragment.FragmentHome;
import com.garletor.fragment.FragmentMe;
import com.garletor.fragment.GamePacksFragment3;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.CacheManager;
import com.garletor.fulibao.common.TaskManager;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.download.DownloadSettings;
import com.garletor.fulibao.common.download.core.DownloadQuery;
import com.garletor.fulibao.common.model.DownloadInfo;
import com.garletor.fulibao.common.util.DataCache;
import com.garletor.fulibao.common.util.ToastUtil;
import com.helper.app.ExitHelper;
import com.update.core.UpdateDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class HomeTabActivity extends BaseFragmentActivity implements ResponseListener, Observer {
	// 定义程序上下文的TAG
	private static final String APP_TAG = " app";
	TabHost tabHost;
	ViewPager viewPager;
	FragmentTabAdapter tabAdapter;
	boolean exitPending;
	private int lastUnreadCount;
	private View meTabView;
	protected ApiConfig manager;
	
	@Override
	public void onResume() {
		super.onResume();
		manager  = ApiConfig.getInstance(this.getApplicationContext());
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		CacheManager.getInstance(this).clear();
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ApiConfig.getInstance(this.getApplicationContext());
		try {
			DownloadSettings.channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("APP_CHANNEL");
			int useId =  getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("FULIBAO_INVITEUSERID");
			ApiClient.reportChannel(HomeTabActivity.this, this,MyApp.PACKAGE_NAME, String.valueOf(useId));
			
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		manager.addObserver(this);
		registerReceivers();
		setContentView(R.layout.activity_home_tab_main);
		setupTabs((HashMap<String, Object>) getIntent().getSerializableExtra("extra.home.data"), savedInstanceState);
		manager.setLaunchTime(System.currentTimeMillis());
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
		if (manager != null) {
			manager.release();
		}
	}

	private void registerReceivers() {
		IntentFilter connectivity = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册网络变化监听广播
		registerReceiver(connectivityReceiver, connectivity);
		IntentFilter download = new IntentFilter("com.garletor.fulibao.download.intent");
		registerReceiver(downloadReceiver, download);

		IntentFilter package_filter = new IntentFilter();
		package_filter.addAction("android.intent.action.PACKAGE_ADDED");
		package_filter.addAction("android.intent.action.PACKAGE_REMOVED");
		package_filter.addAction("android.intent.action.PACKAGE_CHANGED");
		package_filter.addDataScheme("package");
		registerReceiver(packageReceiver, package_filter);

		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("com.garletor.fulibao.broadcast.FORCE_EXIT");
		actionFilter.addAction("com.garletor.fulibao.broadcast.REMIND_LATTER");
		actionFilter.addAction("com.garletor.fulibao.broadcast.DOWNLOAD_OPT");
		actionFilter.addAction("com.garletor.fulibao.broadcast.DOWNLOAD");
		registerReceiver(actionReceiver, actionFilter);
		
		IntentFilter tabFilter = new IntentFilter("tab");
		registerReceiver(tabReceiver, tabFilter);
		
		IntentFilter exitLoginFilter = new IntentFilter("exitLogin");
		registerReceiver(exitLoginReceiver, exitLoginFilter);
		
		IntentFilter earnMoneyFilter = new IntentFilter("earnMoney");
		registerReceiver(earnMoneyReceiver, earnMoneyFilter);
		
		IntentFilter packsFilter = new IntentFilter("TAB_PACKS");
		registerReceiver(packsReceiver, packsFilter);
	}
	
	private void unregisterReceivers() {
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(packageReceiver);
		unregisterReceiver(actionReceiver);
		unregisterReceiver(tabReceiver);
		unregisterReceiver(exitLoginReceiver);
		unregisterReceiver(earnMoneyReceiver);
		unregisterReceiver(packsReceiver);
	}

	private void setupTabs(HashMap<String, Object> data, Bundle savedInstanceState) {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		viewPager = (ViewPager) findViewById(R.id.pager);

		tabHost.setup();

		tabAdapter = new FragmentTabAdapter(HomeTabActivity.this, tabHost, viewPager);

		// 推荐
		tabAdapter.addTab(
				tabHost.newTabSpec("推荐").setIndicator(createTabView(getApplicationContext(), getString(R.string.main_tab_recommand),R.drawable.main_tab_index_selector)),
				FragmentHome.class,
				null
				);
		// 礼包
		tabAdapter.addTab(
				tabHost.newTabSpec("礼包").setIndicator(createTabView(getApplicationContext(), getString(R.string.main_tab_packs),R.drawable.main_tab_packs_selector)),
				GamePacksFragment3.class, null);
		// 赚钱
		tabAdapter.addTab(
				tabHost.newTabSpec("赚钱").setIndicator(createTabView(getApplicationContext(), getString(R.string.main_tab_make_money), R.drawable.main_tab_money_selector)),
				EarnFragment.class, null);
		// 个人中心
		tabAdapter.addTab(
				tabHost.newTabSpec("个人中心").setIndicator(createTabView(getApplicationContext(), getString(R.string.main_tab_me),-1)),
				FragmentMe.class, null);

		if (savedInstanceState != null) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", tabHost.getCurrentTabTag());

	}

	private View createTabView(Context context, String text, int layoutId) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_home_tab_view, null);
		if(layoutId==-1){
			meTabView = view;
			ImageView iconView = (ImageView) view.findViewById(R.id.tab_widget_icon);
			if (manager.getUnreadCount() > 0) {
				updateTabBadge(this, getResources(), iconView, true);
			} else {
				iconView.setImageResource(R.drawable.main_tab_me_selector);
			}
		}else{
			ImageView iconView = (ImageView) view.findViewById(R.id.tab_widget_icon);
			iconView.setImageResource(layoutId);
		}
		TextView textView = (TextView) view.findViewById(R.id.tab_widget_content);
		textView.setText(text);
		return view;
	}
	
	private void updateTabBadge(Activity activity, Resources resources, ImageView iconView, boolean visible) {
		//计算分辨率
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Bitmap badge = BitmapFactory.decodeResource(resources, R.drawable.notify_update);
		Bitmap meNormal = BitmapFactory.decodeResource(resources, R.drawable.main_tab_me_normal);
		Bitmap meSelected = BitmapFactory.decodeResource(resources, R.drawable.main_tab_me_selected);
		StateListDrawable drawable = new StateListDrawable();
		if (visible) {
			Bitmap badgeBitmap = drawBadgeCount(dm, resources, badge, manager.getUnreadCount());
			Bitmap bgNormal = overlayBadge(dm, meNormal, badgeBitmap);
			Bitmap bgSelected = overlayBadge(dm, meSelected, badgeBitmap);
			drawable.addState(new int[] { -android.R.attr.state_selected }, new BitmapDrawable(resources, bgNormal));
			drawable.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(resources, bgSelected));
			iconView.setImageDrawable(drawable);
		} else {
			iconView.setImageResource(R.drawable.main_tab_me_selector);
		}
	}

	private Bitmap overlayBadge(DisplayMetrics dm, Bitmap bgBitmap, Bitmap badgeBitmap) {
		Canvas canvas = new Canvas();
		int bgHeight = bgBitmap.getScaledHeight(dm);
		int bgWidth = bgBitmap.getScaledWidth(dm);
		Bitmap result = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(bgBitmap, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		canvas.drawBitmap(badgeBitmap, bgWidth - badgeBitmap.getScaledWidth(dm), 0, paint);
		canvas.save();
		return result;
	}
	
	private Bitmap drawBadgeCount(DisplayMetrics dm, Resources resources, Bitmap badge, int count) {
		int badgeHeight = badge.getScaledHeight(dm);
		int badgeWidth = badge.getScaledWidth(dm);
		Bitmap bm = Bitmap.createBitmap(badgeWidth, badgeHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawBitmap(badge, new Matrix(), new Paint());

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(resources.getColor(R.color.tab_app_num));
		paint.setTextSize(12 * dm.scaledDensity);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		float width = paint.measureText(String.valueOf(count)) / 2;
		canvas.drawText(String.valueOf(count), badgeWidth / 2 - width, badgeHeight / 2 + 6 * dm.scaledDensity, paint);
		canvas.save();
		return bm;
	}

	public static class FragmentTabAdapter extends FragmentPagerAdapter  implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context context;
		private final TabHost tabHost;
		private final ViewPager viewPager;
		private final ArrayList<TabInfo> tabs = new ArrayList<FragmentTabAdapter.TabInfo>();

		static final class TabInfo {
			private final String tag;
			private final Class<?> fragmentClass;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _fragmentClazz, Bundle _args) {
				tag = _tag;
				fragmentClass = _fragmentClazz;
				args = _args;
			}
		}

		static class DummyTabContentFactory implements TabHost.TabContentFactory {
			private final Context context;

			public DummyTabContentFactory(Context context) {
				this.context = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(context);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public FragmentTabAdapter(FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
			super(activity.getSupportFragmentManager());
			context = activity;
			this.tabHost = tabHost;
			this.viewPager = viewPager;
			this.tabHost.setOnTabChangedListener(this);
			this.viewPager.setAdapter(this);
			this.viewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clz, Bundle args) {
			tabSpec.setContent(new DummyTabContentFactory(context));
			String tag = tabSpec.getTag();
			TabInfo tabInfo = new TabInfo(tag, clz, args);
			tabs.add(tabInfo);
			tabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = tabs.get(position);
			return Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
		}

		@Override
		public void onTabChanged(String tabId) {
			int position = tabHost.getCurrentTab();
			viewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			TabWidget widget = tabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			tabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	@Override
	public void update(Observable observable, Object arg) {
		if (arg instanceof Integer) {
			int code = ((Integer) arg).intValue();
			if (code == 0) {
				int newInCount = manager.getUnreadCount();
				if (newInCount > 0 && newInCount != lastUnreadCount) {
					lastUnreadCount = newInCount;
					ImageView tabIcon = (ImageView) meTabView.findViewById(R.id.tab_widget_icon);
					updateTabBadge(this, getResources(), tabIcon, true);
				} else if (newInCount == 0) {
					lastUnreadCount = 0;
					ImageView tabIcon = (ImageView) meTabView.findViewById(R.id.tab_widget_icon);
					tabIcon.setImageResource(R.drawable.main_tab_me_selector);
				}
			}
		}
	}

	@Override
	public void onResponse(int taskId, Object object, boolean fromCache) {
		switch (taskId) {

		case 53:
			MsgVersion msgVersion = (MsgVersion) object;
			if (msgVersion.isSucceed() && msgVersion.getData() != null) {
				UpdateDialog.show(this, msgVersion.getData().getVersion());
			} else {
				manager.setHasNewVersion(false);
			}
			break;

		case 43:
			break;
			
		case 124:
			JSONObject json = (JSONObject)object;
			if(json.optBoolean("succeed")){
				System.out.println();
			}
			
			break;
		}
	}
	
	@Override
	public void onError(int taskId, int code) {
	}

	// 将下载完成的安装包复制到缓存目录并安装
	private boolean exportInstalledApk() {
		boolean result = false;
		DownloadQuery query = new DownloadQuery().setFilterById(manager.getDownloadId());
		Cursor cursor = manager.getDownloadManager().query(query);
		if (null != cursor && cursor.moveToFirst()) {
			final int status = cursor.getInt(cursor.getColumnIndex("status"));
			if (DownloadInfo.STATUS_SUCCESS == status) {
				final Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex("_data")));
				File file = new File(uri.getPath());
				if (file.exists()) {
					File root = new File(Environment.getExternalStorageDirectory(), "garletor/.cache");
					root.mkdirs();
					final File dest = new File(root, "aMarket.apk");
					if (!dest.exists()) {
						try {
							ToastUtil.copy(new FileInputStream(file), new FileOutputStream(dest));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return result;
						} catch (IOException e) {
							e.printStackTrace();
							return result;
						}
					}
					ToastUtil.installApk(getApplicationContext(), dest);
					result = true;
				}
			}
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	private UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!exitPending) {
				Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
				exitPending = true;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						exitPending = false;
					}
				}, 3000l);
				break;
			}
			ExitHelper.exit(this, 1);
			// 第二次按返回键时继续交给默认处理
		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showDeleteConfirm(HomeTabActivity.this, msg.getData().getString("path"));
				break;
			}
		}

	};

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	};

	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.garletor.fulibao.broadcast.FORCE_EXIT")) {
				logout();
			}
		}
	};
	
	private BroadcastReceiver packsReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			tabHost.setCurrentTabByTag("礼包");
		}
	};
	
	private BroadcastReceiver exitLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	private BroadcastReceiver tabReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String currentTab = intent.getStringExtra("currentTab");
			tabHost.setCurrentTabByTag(currentTab);
		}
	};
	
	private BroadcastReceiver earnMoneyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	private void logout() {
		CacheManager.getInstance(this).clear();
		DataCache.getInstance().clear();
		manager.deleteObservers();
		if (manager.isClearOnExit()) {
			ToastUtil.clearDownloads(getApplicationContext());
		}
		TaskManager.getInstance().stopAll();
		manager.release();
		manager = null;
		finish();
	}
	
	private void showDeleteConfirm(final Context context, final String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		builder.setTitle("确认");
		builder.setMessage("确认删除安装文件？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(path);
				System.out.println(uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1));
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
