/*
 * Collects the details of a game-account sale and either forwards them to a follow-up screen or
 * uploads an edit directly, depending on the "type" intent extra. In "sale" mode the user picks a
 * game, enters a phone number and screenshots, and the validated fields plus picture lists go to
 * EditTradeInfoActivity. In any other mode the screen is prefilled from a serialized TradeData,
 * and cached screenshot paths are reloaded from the TradePathSqlite table. On a successful upload
 * those paths are written back to that table. Pictures are compressed asynchronously into
 * picPaths, which drives the grid. saleImages or pendingPaths must stay index-aligned with
 * picPaths so deletions remove the matching entry.
 */
package com.garletor.activity;

import de.greenrobot.event.EventBus;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garletor.app.MyApp;
import com.garletor.bean.EventBusBean;
import com.garletor.bean.MsgBase;
import com.garletor.bean.MsgTradeSale;
import com.garletor.bean.TradePathSqlite;
import com.garletor.fulibao.R;
import com.garletor.fulibao.AppConstants;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.gallery.ImageItem;
import com.garletor.gallery.GalleryTheme;
import com.garletor.gallery.GalleryImageLoader;
import com.garletor.gallery.PickerConfig;
import com.garletor.gallery.GalleryPicker;
import com.garletor.share.InfoPrefs;
import com.garletor.utils.ScreenUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also registered on EventBus so that a later screen in the sale flow can close it.
 */
public class SaleXiaobenActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEdit, accountEdit, serverEdit, priceEdit, introEdit;
	private TextView gameText, roleText, nextButton;
	private GridView picGrid;
	private PicGridAdapter picAdapter;
	/**
	 * Paths shown in the grid (compressed copies, or originals when compression fails); also the
	 * files uploaded or forwarded.
	 */
	private ArrayList<String> picPaths = new ArrayList<String>();
	/**
	 * Picker items chosen in "sale" mode; passed back to the picker as its preselected list and
	 * forwarded to the next screen.
	 */
	private ArrayList<ImageItem> saleImages = new ArrayList<ImageItem>();

	private String gameName, type;
	private int gameId;
	/**
	 * Request code handed to the gallery picker in openGallery.
	 */
	private final int PIC_REQUEST_CODE = 1001;
	/**
	 * The grid shows its trailing "add" cell only while picPaths holds fewer than this.
	 */
	private static final int MAX_PICS = 9;// 控制选择的图片数量

	/**
	 * Created by showLoading and dismissed by the submitTrade callbacks, so showLoading must run
	 * before submitTrade.
	 */
	private AlertDialog loadingDialog;
	/**
	 * Original, uncompressed paths in edit mode; these, not the compressed copies, are stored in
	 * the database after a successful upload.
	 */
	private List<String> pendingPaths = new ArrayList<>();

	private void initViews() {
		// Balanced by the unregister in onDestroy; delivery goes to onEventMainThread.
		EventBus.getDefault().register(this);

		type = getIntent().getStringExtra("type");
		// Outside "sale" mode this must be present, because the branch below and submitTrade
		// dereference it without a null check.
		tradeData = (MsgTradeSale.TradeData)getIntent().getSerializableExtra("trade");
		((TextView) findViewById(R.id.title_name)).setText("填写出售信息");
		nameEdit = (EditText) findViewById(R.id.et_name);
		gameText = (TextView) findViewById(R.id.et_game);
		roleText = (TextView) findViewById(R.id.tv_role);
		nextButton = (TextView) findViewById(R.id.next);
		accountEdit = (EditText) findViewById(R.id.et_account); // 手机号
		serverEdit = (EditText) findViewById(R.id.et_server);
		priceEdit = (EditText) findViewById(R.id.et_price);
		introEdit = (EditText) findViewById(R.id.et_intro);
		picGrid = (GridView) findViewById(R.id.gv_pic);

		picAdapter = new PicGridAdapter();
		picGrid.setAdapter(picAdapter);
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// temp is captured before any edit, so after clearing a lone "0" it still reads
				// "0", finds no dot and returns.
				String temp = s.toString();
				if (s.toString().length() == 1 && temp.equals("0")) {
					s.clear();
				}
				int posDot = temp.indexOf(".");
				// Returns when there is no dot or when the dot is the first character.
				if (posDot <= 0) return;
				// Keeps at most two decimals: "12.345" has posDot 2 and 6-2-1 = 3 digits after the
				// dot, so index 5 is deleted, giving "12.34". The delete re-fires this watcher,
				// which then finds nothing to trim.
				if (temp.length() - posDot - 1 > 2) {
					s.delete(posDot + 3, posDot + 4);
				}
			}
		});

		// Sale mode lets the user choose a game and asks for a phone number; edit mode locks the
		// game and shows the role name instead.
		if ("sale".equals(type)) {
			gameText.setOnClickListener(this);
			roleText.setVisibility(View.GONE);
			accountEdit.setVisibility(View.VISIBLE);
			nextButton.setText("下一步");
		} else {
			roleText.setVisibility(View.VISIBLE);
			accountEdit.setVisibility(View.GONE);
			gameText.setOnClickListener(null);
			nextButton.setText("完成");

			if (!TextUtils.isEmpty(tradeData.getName())){
				gameText.setText(tradeData.getName());
			}

			if (!TextUtils.isEmpty(tradeData.getTitle())){
				nameEdit.setText(tradeData.getTitle());

			}
			if (!TextUtils.isEmpty(tradeData.getServer())){
				serverEdit.setText(tradeData.getServer());

			}
			if (!TextUtils.isEmpty(tradeData.getInstruction())){
				introEdit.setText(tradeData.getInstruction());
			}

			if (!TextUtils.isEmpty(tradeData.getPrice())){
				priceEdit.setText(tradeData.getPrice());
			}

			if (!TextUtils.isEmpty(tradeData.getRoleName())){
				roleText.setText(tradeData.getRoleName());
			}


			// Records are keyed by role name and game id. Rows whose file no longer exists are
			// deleted first, and the table is re-queried so only paths that exist remain.
			try {
				String roleNme = tradeData.getRoleName();
				int gameId = tradeData.getGameId();
				List<TradePathSqlite> records = MyApp.db.findAll(Selector.from(TradePathSqlite.class)
						.where("roleName", "=",roleNme).and(WhereBuilder.b("gameId", "=", gameId)));
				// findAll may return null when nothing matches, so it is replaced with an empty
				// list before iterating.
				if (records == null){
					records = new ArrayList<>();
				}
				for (int i = 0; i < records.size(); i++) {
					if (!new File(records.get(i).getPath()).exists()){
						MyApp.db.delete(records.get(i));
					}
				}

				List<TradePathSqlite> records1 = MyApp.db.findAll(Selector.from(TradePathSqlite.class)
						.where("roleName", "=",roleNme).and(WhereBuilder.b("gameId", "=", gameId)));

				if (records1 == null){
					records1 = new ArrayList<>();
				}
				picPaths.clear();
				pendingPaths.clear();
				// Each stored path is compressed into picPaths through addPic, while the original
				// path goes into pendingPaths for the later save.
				for (int i = 0; i < records1.size(); i++) {
					addPic(new File(records1.get(i).getPath()));
					pendingPaths.add(records1.get(i).getPath());
				}

			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}

	// 获取屏幕比例动态调整每一项图片的大小
	private void adjustImageSize(ImageView iv) {
		int imageSize;
		// Assumes the ImageView sits in a RelativeLayout; other layout params would make this cast
		// throw.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) iv.getLayoutParams();

		// Three equal columns after a 60dp allowance: on a 1080px-wide screen at density 3, 60dp
		// is 180px, so each cell becomes (1080-180)/3 = 300px square.
		float totalWidth = ScreenUtil.getScreenWidth(this) - ScreenUtil.dpToPx(this, 60.0F);
		float column = 3.0f;

		imageSize = (int) (totalWidth / column);
		params.height = imageSize;
		params.width = imageSize;

		iv.setLayoutParams(params);
	}

	/**
	 * Compression runs asynchronously at level 3; the grid is refreshed in the callback once a
	 * path is appended.
	 */
	private void addPic(File file){
		com.garletor.compress.ImageCompressor.with(this).load(file).setLevel(3).setListener(new com.garletor.compress.CompressListener() {
			@Override
			public void onStart() {}
			@Override
			public void onSuccess(File file) {
				Log.e("path",file.getPath()+ "");
				picPaths.add(file.getPath());
				picAdapter.notifyDataSetChanged();
			}
			@Override
			public void onError(Throwable throwable) {
				// Inside onError, file refers to the outer parameter, so the uncompressed original
				// is shown and uploaded.
				picPaths.add(file.getPath());// 压缩失败用原图，与 pendingPaths、saleImages 同序
				picAdapter.notifyDataSetChanged();
			}
		}).launch();
	}

	MsgTradeSale.TradeData tradeData;



	//上传
	private void submitTrade(ArrayList<String> picStrings , String name , int id , String server , String price , String instruction) {
		// The session token "t" and user id "u" come from preferences and travel in the query
		// string.
		String t = InfoPrefs.getString(this, "t", "");
		String url = "http://trade.example:8080/appserver/trading/tradingGameSellUpdate?u="
				+ InfoPrefs.getInt(this, "u", 0) + "&t=" + t;
		HttpUtils xut = new HttpUtils();
		//填充参数
		RequestParams params = new RequestParams();
		HashMap<String, Object> req = new HashMap<String, Object>();
		req.put("title", name);
		req.put("id", String.valueOf(id));
		req.put("server", server);
		req.put("price", price);
		req.put("instruction", instruction);
		req.put("timestamp",System.currentTimeMillis());
		String jsonData = new Gson().toJson(req);

		String res = "";

		// If encryption throws, res stays empty and the request is still sent with an empty
		// jsonData.
		try {
			res = com.garletor.crypto.CryptoUtil.encrypt(jsonData, com.garletor.helper.PayConfig.encryptKey);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		params.addBodyParameter("jsonData", res);

		for(int i=0;i<picStrings.size();i++){
			params.addBodyParameter("photoFile"+(i+1),new File(picStrings.get(i)));
		}
		xut.send(HttpMethod.POST, url,params , new RequestCallBack<String>() {
			@Override
			public void onLoading(long aLong, long aLong1, boolean b) {}
			@Override
			public void onFailure(HttpException error, String s) {
				// Dismisses the dialog so the non-cancelable loading screen does not stay up after
				// a network error.
				loadingDialog.dismiss();
				ToastUtil.show(getApplicationContext(), s, false);
			}
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				String res = stringResponseInfo.result;
				GsonBuilder gb = new GsonBuilder();
				gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
				// The response is read as a generic MsgBase; the date format only matters for date
				// fields it may contain.
				MsgBase baseMsg = gb.create().fromJson(res.toString() , MsgBase.class);
				if(baseMsg != null){
					if(baseMsg.isSucceed()){
						// On success the role's stored paths are replaced with pendingPaths, so
						// the next edit session reloads the same screenshots. The delete and the
						// save fail independently, and either failure is only logged.
						try {
							int gameId = tradeData.getGameId();
							String roleNme = tradeData.getRoleName();
							List<TradePathSqlite> records1 = MyApp.db.findAll(Selector.from(TradePathSqlite.class)
									.where("roleName", "=",roleNme).and(WhereBuilder.b("gameId", "=", gameId)));
							MyApp.db.deleteAll(records1);
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							for (int i = 0; i < pendingPaths.size(); i++) {
								TradePathSqlite files = new TradePathSqlite();
								files.setGameId(tradeData.getGameId());
								files.setRoleName(tradeData.getRoleName());
								files.setPath(pendingPaths.get(i));
								MyApp.db.save(files);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						finish();
					}else{
						ToastUtil.show(getApplicationContext(), baseMsg.getMessage() , false);
					}
				}
				// Runs for both server success and server rejection; when the body parses to null,
				// only this dismissal happens.
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views, and initViews must run before
		// bindClicks because it assigns nextButton.
		setContentView(R.layout.activity_sale_xiaoben);

		initViews();
		bindClicks();
	}

	private void bindClicks() {
		findViewById(R.id.icon_back).setOnClickListener(this);
		nextButton.setOnClickListener(this);
		introEdit.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			gameName = data.getStringExtra("name");
			gameId = data.getIntExtra("gameId", 0);
			gameText.setText(gameName);
		}
	}

	private void openGallery(){
		PickerConfig.Builder imgConfig = new PickerConfig.Builder();
		// Limits the picker to the remaining slots: with 3 pictures already present, up to 6 more
		// can be chosen.
		imgConfig.setMaxSize(MAX_PICS - picPaths.size());
		imgConfig.setCameraEnabled(false);
		imgConfig.setCropEnabled(false);
		imgConfig.setSelectedList(saleImages);

		final PickerConfig config = imgConfig.build();
		GalleryImageLoader imageLoader = new GalleryImageLoader();
		GalleryPicker.init(new com.garletor.gallery.GalleryCoreConfig.Builder(this, imageLoader, GalleryTheme.DEFAULT).setPickerConfig(config).setOnScrollListener((AbsListView.OnScrollListener) null).build());
		GalleryPicker.openGalleryMulti(PIC_REQUEST_CODE, config, new GalleryPicker.OnResultCallback() {
			@Override
			public void onSuccess(int requestCode, List<ImageItem> resultList) {
				if (resultList != null) {
					// The picker list is kept in whichever companion list the current mode uses,
					// appended in the same order as the addPic calls below.
					if ("sale".equals(type)){
						saleImages.addAll(resultList);
					}else {
						for (int i = 0; i < resultList.size(); i++) {
							pendingPaths.add(resultList.get(i).getPath());
						}
					}
					File picDir = new File(AppConstants.PIC_DIR);
					if (!picDir.exists()){
						// mkdir creates only the last directory level, so the parent of PIC_DIR
						// must already exist.
						picDir.mkdir();
					}

					for (int i = 0; i < resultList.size(); i++) {
						File file = new File(resultList.get(i).getPath());
						addPic(file);
					}
				}
			}

			@Override
			public void onFailure(int requestCode, String errorMsg) {
				Toast.makeText(SaleXiaobenActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showLoading(){
		// The custom layout is set on the window after show(); the dialog cannot be cancelled by
		// back or an outside touch while uploading.
		loadingDialog = new AlertDialog.Builder(this).create();
		loadingDialog.show();
		loadingDialog.getWindow().setContentView(R.layout.loading_layout);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		ImageView iv = (ImageView) loadingDialog.findViewById(R.id.loading_image);
		Animation tipAnime = AnimationUtils.loadAnimation(this,R.anim.tip);
		tipAnime.setInterpolator(new LinearInterpolator());
		if (tipAnime != null) {
			iv.startAnimation(tipAnime);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.icon_back:
				finish();
				break;
			case R.id.et_game:
				Intent intent = new Intent(this, TradeCheckGameActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.next:
				String name, game, account, server, price, intro;

				name = nameEdit.getText().toString().trim();
				game = gameText.getText().toString().trim();
				account = accountEdit.getText().toString().trim();
				server = serverEdit.getText().toString().trim();
				price = priceEdit.getText().toString().trim();
				intro = introEdit.getText().toString().trim();

				// Checks run in order and only the first failure is shown. For example, price
				// "9.5" passes the earlier checks and stops at the minimum-price check. The lone
				// "." test comes first because Double.valueOf(".") would throw.
				if ("sale".equals(type)) {
					if (TextUtils.isEmpty(name) || TextUtils.isEmpty(game) || TextUtils.isEmpty(account)
							|| TextUtils.isEmpty(server)|| TextUtils.isEmpty(price) || TextUtils.isEmpty(intro) || gameId==0) {
						ToastUtil.show(getApplicationContext(), "请填写完整的信息", false);
					} else if (name.length() < 6 || name.length() > 50) {
						ToastUtil.show(getApplicationContext(), "商品名称为6~50个字", false);
					} else if (account.length() != 11){
						ToastUtil.show(getApplicationContext(), "请输入正确的手机号", false);
					}else if (picPaths.size() == 0){
						ToastUtil.show(getApplicationContext(), "请添加至少一张商品截图", false);
					}else if (".".equals(price) || Double.valueOf(price) < 10){
						ToastUtil.show(getApplicationContext(), "出售价格低于10元，请重新填写", false);
					}else{
						if ("sale".equals(type)) {
							Intent toOne = new Intent(this, EditTradeInfoActivity.class);
							toOne.putExtra("name", name);
							toOne.putExtra("account", account);
							toOne.putExtra("server", server);
							toOne.putExtra("price", price);
							toOne.putExtra("gameId", gameId);
							toOne.putStringArrayListExtra("picList",picPaths);
							Bundle data = new Bundle();
							// The picker items are forwarded under the key "pahtList", alongside
							// the compressed paths under "picList".
							data.putSerializable("pahtList",saleImages);
							toOne.putExtras(data);
							if (TextUtils.isEmpty(intro)) {
								toOne.putExtra("intro", "");
							}else{
								toOne.putExtra("intro", intro);
							}
							startActivity(toOne);
						}else{
							ToastUtil.show(this, "编辑资料", false);
						}
					}
				}else{
					// Edit mode skips the game, account and game-id checks, because the trade
					// already has them, and uploads straight away under the existing trade id.
					if (TextUtils.isEmpty(name)|| TextUtils.isEmpty(server)|| TextUtils.isEmpty(price) || TextUtils.isEmpty(intro) ) {
						ToastUtil.show(getApplicationContext(), "请填写完整的信息", false);
					}else if (picPaths.size() == 0){
						ToastUtil.show(getApplicationContext(), "请添加至少一张商品截图", false);
					}else if (".".equals(price) || Double.valueOf(price) < 10){
						ToastUtil.show(getApplicationContext(), "出售价格低于10元，请重新填写", false);
					}else{
						showLoading();
						submitTrade(picPaths , name , tradeData.getId() , server , price , intro);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * getCount adds one trailing "add" cell while under MAX_PICS: 4 pictures give 5 cells, the
	 * last being the add button, while 9 pictures give 9 cells and no add button.
	 */
	class PicGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return picPaths.size() < MAX_PICS ? picPaths.size() + 1 : picPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return picPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new item view is inflated on every call and convertView is not reused.
			convertView = getLayoutInflater().inflate(R.layout.item_pic, null);
			final ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			final View iv_delete = convertView.findViewById(R.id.iv_delete);
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the same index from picPaths and from the mode's companion list,
					// relying on the lists sharing one order.
					picPaths.remove(position);
					if ("sale".equals(type)){
						saleImages.remove(position);
					}else{
						pendingPaths.remove(position);
					}
					picAdapter.notifyDataSetChanged();
				}
			});
			adjustImageSize(iv_pic);

			// The position just past the last picture is the add cell, so it gets the add icon and
			// no delete button.
			if (picPaths.size() == position) {
				iv_delete.setVisibility(View.GONE);
				iv_pic.setImageResource(R.drawable.pic_add);
			} else {
				String path = picPaths.get(position);
				if (path != null) {
					ToastUtil.loadImage(70, iv_pic, path, R.drawable.loading);
				} else {
					iv_pic.setImageResource(R.drawable.pic_add);
				}
			}

			// The add cell opens the gallery; a picture cell opens the full-screen viewer at its
			// own position within picPaths.
			if (picPaths.size() < MAX_PICS && position == picPaths.size()) {
				iv_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (picPaths.size() < MAX_PICS) {
							openGallery();
						} else {
							ToastUtil.show(getApplicationContext(), "超过选取图片上限", false);
						}
					}
				});
			} else {
				iv_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SaleXiaobenActivity.this, ImageDetailsActivity.class);
						intent.putExtra("list", picPaths);
						intent.putExtra("position", position);
						startActivity(intent);
						overridePendingTransition(R.anim.default_anim_in, R.anim.default_anim_out);
					}
				});

			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the bus from holding on to the destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * greenrobot EventBus delivers events to methods with this name on the main thread. A
	 * "submit_success" message from any poster closes this screen.
	 */
	public void onEventMainThread(EventBusBean bean) {
		String msg = bean.getMsg();
		if (msg.equals("submit_success")) {
			finish();
		}
	}
}
