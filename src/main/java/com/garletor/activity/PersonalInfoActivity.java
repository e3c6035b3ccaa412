/*
 * Shows the user's profile from InfoPrefs and lets the user edit the avatar, nickname, gender or
 * mobile, or log out. onResume reads the prefs again each time, so edits made in other activities
 * show on return. pickFromGallery and takePhoto start two chains that meet in onActivityResult.
 * The camera chain is code 2, then a crop with code 3 that writes back into photoUri's file. The
 * gallery chain is code 4, then a crop with code 5 that returns the bitmap in the extras. Both
 * chains end in cacheAvatar. It saves the image as a PNG under external storage, records the path
 * in Constants, deletes the camera temp file and uploads the image. The upload reply with code 88
 * stores and shows the server's photo.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garletor.bean.MsgPicture;
import com.garletor.dialog.ConfirmDialog;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.iconload.utils.BitmapUtil;
import com.garletor.iconload.utils.Constants;
import com.garletor.iconload.utils.ImageEncoder;
import com.garletor.iconload.utils.ImageFileUtil;
import com.garletor.share.InfoPrefs;
import com.garletor.share.UserInfoCleaner;
import com.garletor.widget.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseListener {

	private static final String TAG = "PersonalInfoActivity";
	/**
	 * Rebuilt from empty on each buildAvatarPath call, so it only holds the most recent path.
	 */
	private StringBuffer pathBuilder;
	private Drawable avatarDrawable;
	private RoundedImageView avatarView;
	private TextView mobileText;
	private TextView sexText;
	private TextView nicknameText;
	private RoundedImageView headImage;
	private TextView openPhotosItem;
	private TextView openCameraItem;
	private TextView hideMenuItem;
	/**
	 * Set by takePhoto and cleared by deleteTempFile. Cases 1, 2 and 3 act only while it is
	 * non-null, which ties the capture and the crop output to the same file.
	 */
	private Uri photoUri;
	private File tempFile;
	/**
	 * A fixed name, so every new avatar overwrites the one cached before it.
	 */
	private static final String AVATAR_FILE_NAME = "usericon.png";

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		// Must run before onResume, because loadAvatar and buildAvatarPath read values from
		// Constants.
		Constants.init(this.getApplicationContext());
		initViews();
		initListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		String mobile = InfoPrefs.getString(this, "mobile", "");
		String gender = InfoPrefs.getString(this, "gender", "");
		String nicheng = InfoPrefs.getString(this, "nicheng", "");
		String photo = InfoPrefs.getString(this, "photo", "");
		mobileText.setText(mobile);
		// Stored "1" shows 男 and "2" shows 女; any other value leaves the text as it was.
		if (gender != null && gender.equals("1")) {
			sexText.setText("男");
		} else if (gender != null && gender.equals("2")) {
			sexText.setText("女");
		}

		if (!TextUtils.isEmpty(nicheng)) {
			nicknameText.setText(nicheng);
		}

		// The server photo goes into headImage, while loadAvatar fills avatarView from the locally
		// cached file.
		if (!TextUtils.isEmpty(photo)) {
			new com.image.loader.ImageLoader(PersonalInfoActivity.this).displayImage(headImage, photo,
					null);

		}
		loadAvatar();
	}

	/**
	 * 读取缓存图标并显示
	 */
	private void loadAvatar() {
		String userIconPath = Constants.getUserIconPath();
		log("userIconPath = " + userIconPath);
		// With no recorded path, or a file that fails to load, avatarView keeps its current image.
		if (userIconPath != null) {
			avatarDrawable = ImageFileUtil.loadDrawable(userIconPath);
			if (avatarDrawable != null) {
				avatarView.setImageDrawable(avatarDrawable);
			}

		}
	}

	private void initViews() {
		mobileText = (TextView) findViewById(R.id.tv_mobile);
		sexText = (TextView) findViewById(R.id.tv_sex);
		nicknameText = (TextView) findViewById(R.id.tv_nicheng);
		headImage = (RoundedImageView) findViewById(R.id.head);
		avatarView = (RoundedImageView) findViewById(R.id.head1);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("个人中心");
	}

	private void initListeners() {
		findViewById(R.id.personal_image).setOnClickListener(this);
		findViewById(R.id.personal_sex).setOnClickListener(this);
		findViewById(R.id.icon_back).setOnClickListener(this);
		findViewById(R.id.personal_nicheng).setOnClickListener(this);
		findViewById(R.id.personal_sex).setOnClickListener(this);
		findViewById(R.id.personal_mobile).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		case R.id.personal_image:
			showPhotoDialog();
			break;
		case R.id.personal_mobile:
			Intent intentMobile = new Intent(PersonalInfoActivity.this,
					OldMobileActivity.class);
			intentMobile.putExtra("flag", "changeMobile");
			intentMobile.putExtra("mobile", mobileText.getText().toString()
					.trim());
			startActivity(intentMobile);
			break;
		case R.id.personal_nicheng:
			Intent intent = new Intent(PersonalInfoActivity.this,
					EditInfoActivity.class);
			intent.putExtra("flag", "nicheng");
			// hasNicheng is added only when a nickname is shown, so a blank field means the extra
			// is absent.
			if (!TextUtils.isEmpty(nicknameText.getText().toString().trim())) {
				intent.putExtra("hasNicheng", nicknameText.getText().toString()
						.trim());
			}
			startActivity(intent);
			break;
		case R.id.personal_sex:
			Intent intentSex = new Intent(PersonalInfoActivity.this,
					EditInfoActivity.class);
			intentSex.putExtra("flag", "sex");
			// This passes the displayed text (男, 女 or blank), not the stored code.
			intentSex.putExtra("gender", sexText.getText().toString());
			startActivity(intentSex);
			break;
		case R.id.exit:
			logout();
		}
	}

	private void logout() {
		// The token under "t" decides the branch: empty means not logged in, and then no dialog
		// appears.
		String token = InfoPrefs.getString(PersonalInfoActivity.this, "t", "");
		if (!TextUtils.isEmpty(token)) {
			ConfirmDialog dialog = new ConfirmDialog(PersonalInfoActivity.this);
			dialog.setTitle("退出登录");
			dialog.setMessage("确认退出登录吗?");
			dialog.setConfirmText("退出");
			dialog.setOnConfirmListener(new PersonalInfoLogoutListener(
					PersonalInfoActivity.this));
			dialog.show();
		} else {
			ToastUtil.show(getApplicationContext(), "您还未登录", false);
		}
	}

	/**
	 * 编辑图片显示dialog
	 */
	public void showPhotoDialog() {
		// A new popup is built on each call, and each item listener is given this instance.
		PopupWindow popupWindow = new PopupWindow();
		View view = LayoutInflater.from(PersonalInfoActivity.this).inflate(
				R.layout.bottom_dialog_layout, null);

		openPhotosItem = (TextView) view
				.findViewById(R.id.df_myself_personalInfo_openPhtots);
		openCameraItem = (TextView) view
				.findViewById(R.id.df_myself_personalInfo_openCamera);
		hideMenuItem = (TextView) view
				.findViewById(R.id.df_myself_personalInfo_hideMenu);
		openPhotosItem.setOnClickListener(new PersonalInfoConfirmListener(
				PersonalInfoActivity.this, popupWindow));
		openCameraItem.setOnClickListener(new PersonalInfoActionListener(
				PersonalInfoActivity.this, popupWindow));
		hideMenuItem.setOnClickListener(new PersonalInfoDismissListener(
				PersonalInfoActivity.this, popupWindow));
		view.findViewById(R.id.null_layout).setOnClickListener(
				new PersonalInfoCancelListener(PersonalInfoActivity.this,
						popupWindow));
		popupWindow.setContentView(view);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);

	}

	protected void pickFromGallery() {
		log("打开相册选择照片");
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// The pick result comes back with code 4, which onActivityResult sends on to
		// cropImageForResult.
		startActivityForResult(intent, 4);
	}

	/**
	 * 相机拍照
	 */
	protected void takePhoto() {
		log("打开照相机拍照");
		// The camera writes the full image into this file through EXTRA_OUTPUT, so case 2 uses
		// photoUri instead of the returned intent.
		File file = createTempFile();
		if (file == null) {
			ToastUtil.show(getApplicationContext(), "头像保存失败，请重试", false);
			return;
		}
		photoUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, 2);
	}

	/**
	 * 创建临时文件
	 * 
	 * @return 创建失败时返回null
	 */
	private File createTempFile() {
		// The path is external storage, then IconLoadDemo, then the user directory, then a new
		// temp name. buildAvatarPath creates the directories first, so createNewFile has a parent.
		tempFile = new File(Environment.getExternalStorageDirectory(),
				buildAvatarPath(ImageFileUtil.newTempFileName()));
		try {
			// createNewFile returning false for an existing file still counts as success here;
			// only an IOException yields null.
			tempFile.createNewFile();
			log("userIconPathTemp 创建成功");
		} catch (IOException ex) {
			log("头像文件创建失败 " + ex.toString());
			return null;
		}
		return tempFile;
	}

	/**
	 * 删除临时文件
	 */
	private void deleteTempFile() {
		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
			log("userIconPathTemp 删除成功");
			photoUri = null;
		} else {
			log("userIconPathTemp 不存在");
		}
	}

	/**
	 * 设置剪切照片参数
	 * 
	 * @param uri
	 */
	private void cropImage(Uri uri, int requestCode) {
		log("裁剪图片");
		// With output set to the same uri and return-data false, the 300×300 square crop
		// overwrites the source file, so case 3 reads photoUri again.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 设置剪切照片参数 回传data
	 * 
	 * @param uri
	 */
	private void cropImageForResult(Uri uri) {
		log("裁剪图片2");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// The crop has no output uri here, so the bitmap comes back in the "data" extra that
		// setAvatarFromIntent reads under code 5.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("返回结果");
		log("data = " + data);

		// Camera trace: takePhoto leads to code 2, which calls cropImage(photoUri, 3), then code 3
		// leads to setAvatarFromUri. Gallery trace: code 4 leads to cropImageForResult, then code
		// 5 leads to setAvatarFromIntent.
		switch (requestCode) {
		case 1:
			log("1 图片来自相册选择");
			if (photoUri != null) {
				setAvatarFromUri(photoUri);
			}
			break;
		case 2:
			log("2 图片来自相机拍照");
			// A cancelled capture or crop stops the chain here, and nothing is shown or uploaded.
			if (photoUri != null && resultCode == RESULT_OK) {
				cropImage(photoUri, 3);
			}
			break;
		case 3:
			log("3 取得裁剪后的图片");
			if (photoUri != null && resultCode == RESULT_OK) {
				setAvatarFromUri(photoUri);
			}
			break;
		case 4:
			log("4 从相册选择的图片");
			if (data != null) {
				cropImageForResult(data.getData());
			}
			break;
		case 5:
			log("5 从相册选择的图片");
			if (data != null) {
				setAvatarFromIntent(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从uri设置图标并缓存
	 * 
	 * @param uri
	 */
	private void setAvatarFromUri(Uri uri) {
		if (uri != null) {
			log("设置图片到View");
			Bitmap bitmap = decodeUri(uri);
			if (bitmap != null) {
				int bitmapSize = ImageFileUtil.getBitmapSize(bitmap);
				log("bitmapsize = " + bitmapSize);
				// A bitmap of size 0 is neither shown nor cached, and no message appears.
				if (bitmapSize != 0) {
					BitmapDrawable d = new BitmapDrawable(bitmap);
					avatarView.setImageDrawable(d);
					cacheAvatar(d);
				}

			} else {
				ToastUtil.show(getApplicationContext(), "头像保存失败，请重试", false);
			}
		}

	}
	
	private void uploadAvatar(){
		log("开始上传");
		// This uploads whatever avatarView currently holds, so it must run after setImageDrawable;
		// cacheAvatar calls it last.
		Drawable drawable = avatarView.getDrawable();
		byte[] byteArray = ImageEncoder.getInstance().drawableToBytes(drawable);
		ApiClient.uploadPhoto(getApplicationContext(), this, byteArray);
	}

	/**
	 * 从intent设置图标并缓存
	 * 
	 * @param data
	 */
	private void setAvatarFromIntent(Intent data) {
		log("设置图片到View");
		Bundle extras = data.getExtras();

		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			photo = BitmapUtil.processBitmap(photo);
			BitmapDrawable d = new BitmapDrawable(photo);
			avatarView.setImageDrawable(d);
			cacheAvatar(d);
		}
	}

	/**
	 * The whole stream is read into memory and then decoded. The result is null when the uri
	 * cannot be opened, reading fails, or BitmapFactory cannot decode the bytes. The finally block
	 * closes the stream on every path.
	 */
	private Bitmap decodeUri(Uri selectedImage) {
		Bitmap pic = null;
		InputStream is = null;
		try {
			log("is=" + selectedImage);
			is = this.getContentResolver().openInputStream(selectedImage);
			log("is=" + is);
			byte[] bs = readStream(is);
			log("bytes=" + bs);
			pic = BitmapFactory.decodeByteArray(bs, 0, bs.length);
			log("解析Bitmap图片成功 bitmap=" + pic + " bytes = " + bs);
		} catch (FileNotFoundException e) {
			log("找不到文件 " + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pic;
	}

	/**
	 * Copies the stream in chunks of up to 1024 bytes until read returns -1. For example, 2500
	 * bytes may arrive as 1024, 1024 and 452. The caller closes the input stream.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 缓存图标
	 *
	 * @param drawable
	 */
	private void cacheAvatar(Drawable drawable) {
		log("缓存图标");
		// The steps run in order: save the file, record the path for loadAvatar, drop the camera
		// temp file, then upload.
		if (drawable != null) {
			String path = buildAvatarPath(AVATAR_FILE_NAME);
			Bitmap cachedBitmap = ImageEncoder.getInstance().drawableToBitmap(drawable);
			ImageFileUtil.saveBitmap(cachedBitmap, path);
			Constants.setUserIconPath(path);
			deleteTempFile();
			uploadAvatar();
		}
	}

	/**
	 * 创建头像文件路径
	 *
	 * @param fileName
	 * @return
	 */
	private String buildAvatarPath(String fileName) {
		// Only the directory part is passed to mkdirs, before the file name is appended, so the
		// file itself is never created as a directory.
		pathBuilder = new StringBuffer();
		pathBuilder.append("IconLoadDemo");
		pathBuilder.append(File.separator);
		pathBuilder.append(Constants.getUserDirName());
		File cacheDir = new File(Environment.getExternalStorageDirectory(), pathBuilder.toString());
		if (!cacheDir.exists())
			cacheDir.mkdirs();

		pathBuilder.append(File.separator).append(fileName);
		return pathBuilder.toString();
	}
	
	private void log(String msg){
		Log.i(TAG, msg);
	}

	@Override
	public void onResponse(int requestCode, Object response, boolean syncCached) {
		switch (requestCode) {
		case 88:
			log("上传中");
			MsgPicture mPicture = (MsgPicture)response;
			// On success the returned photo is stored under "photo" even if it is empty; it is
			// redrawn only when non-empty.
			if(mPicture.isSucceed()){
				ToastUtil.show(getApplicationContext(), "上传成功", false);
				if(mPicture.getData() != null){
					String image = mPicture.getData().getPhoto();
					InfoPrefs.putString(PersonalInfoActivity.this, "photo", image);
					if (!TextUtils.isEmpty(image)) {
						new com.image.loader.ImageLoader(PersonalInfoActivity.this).displayImage(avatarView, image, null);
					}
				}
			}else{
				ToastUtil.show(getApplicationContext(), mPicture.getMessage(), false);
				int code = mPicture.getCode();
				// 100000 triggers the same forced re-login as in the other screens: open
				// BenLoginActivity, then clear the stored user info.
				if(code == 100000){
					startActivity(new Intent(PersonalInfoActivity.this,BenLoginActivity.class));
					new UserInfoCleaner(PersonalInfoActivity.this).clear();
				}
			}
		}
		
	}

	@Override
	public void onError(int requestCode, int code) {
		// Every request code gets the same toast here, with no retry; the local avatar stays as
		// set.
		ToastUtil.show(getApplicationContext(), "请检查网络后重试 ", false);
	}
}
