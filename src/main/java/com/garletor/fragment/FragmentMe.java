/*
 * Shows the "Me" tab, where the header and menu follow the login state and the profile values read
 * from InfoPrefs, and each click opens the matching screen. onCreateView inflates and binds the
 * layout once, then returns the same rootView on later calls, so onDestroyView detaches it from
 * its old parent before it is added again. Each onResume stores loggedIn, and onClick reads it to
 * send account entries to BenLoginActivity when logged out. When logged in, onResume also asks
 * MessageSyncer about unread messages and sends a "readMessage" or "noReadMessage" broadcast.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.activity.AboutActivity;
import com.garletor.activity.AllInfoActivity;
import com.garletor.activity.BenLoginActivity;
import com.garletor.activity.CardPacksActivity;
import com.garletor.activity.ContactusActivity;
import com.garletor.activity.FirstCardActivity;
import com.garletor.activity.MessageCenterActivity;
import com.garletor.activity.PersonalInfoActivity;
import com.garletor.activity.ProblemActivity;
import com.garletor.activity.SettingActivity;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.activity.BaseFragment;
import com.garletor.share.InfoPrefs;
import com.garletor.share.MessageSyncer;
import com.garletor.widget.RoundedImageView;

/**
 * “我的”
 */
public class FragmentMe extends BaseFragment implements OnClickListener {

	/**
	 * Shows the nickname if set, else the name, else the masked mobile number; hidden when logged
	 * out.
	 */
	private TextView usernameView;
	// 头像
	private RoundedImageView headImage;
	//未读消息提示
	private ImageView unreadDot;
	// 未登录登录的图片
	private ImageView noLoginLogo;
	// 编辑个人信息
	private RelativeLayout editPersonal;
	// 右侧箭头
	private ImageView arrowView;
	/**
	 * Frame around the avatar; shown and hidden together with headImage.
	 */
	private View headFrame;
	//消息数
	private TextView messageCountView;
	//查询消息检查器
	private MessageSyncer unreadChecker;

	//根布局，创建后复用
	private View rootView;
	//是否已登录
	private boolean loggedIn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The super call comes before the reuse check, so it runs even when the cached view is
		// returned.
		super.onCreateView(inflater, container, savedInstanceState);
		// Returning the cached tree keeps the views and listeners bound on the first inflate, and
		// every field keeps pointing into that one tree.
		if (rootView != null) {
			return rootView;
		}
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.activity_me, container, false);
		//绑定控件
		bindViews(rootView);
		//设置点击事件
		setClickListeners(rootView);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 从父布局移除，以便下次复用
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	private void bindViews(View rootView) {
		usernameView = (TextView) rootView.findViewById(R.id.tv_title_username);
		arrowView = (ImageView) rootView.findViewById(R.id.main_next);
		headImage = (RoundedImageView) rootView.findViewById(R.id.head);
		headFrame = rootView.findViewById(R.id.head1);
		noLoginLogo = (ImageView) rootView.findViewById(R.id.no_login_logo);
		editPersonal = (RelativeLayout) rootView.findViewById(R.id.edit_personal);
		messageCountView = (TextView) rootView.findViewById(R.id.me_system_message_count);
		// Starts hidden; the message-center click also hides it.
		messageCountView.setVisibility(View.GONE);
		unreadDot = (ImageView) rootView.findViewById(R.id.dot);
		// One checker per view tree; onResume queries it on every resume while logged in.
		unreadChecker = new MessageSyncer();
	}
	
	private void setClickListeners(View rootView) {
		// All eleven ids share this fragment as their listener, and onClick dispatches on the view
		// id.
		rootView.findViewById(R.id.message_center).setOnClickListener(this);//消息中心
		rootView.findViewById(R.id.personal).setOnClickListener(this);//个人信息
		rootView.findViewById(R.id.setting).setOnClickListener(this);
		rootView.findViewById(R.id.top_view).setOnClickListener(this);
		rootView.findViewById(R.id.about_app).setOnClickListener(this);
		rootView.findViewById(R.id.contact_us).setOnClickListener(this);
		rootView.findViewById(R.id.money).setOnClickListener(this);
		rootView.findViewById(R.id.join_group).setOnClickListener(this);
		rootView.findViewById(R.id.faq).setOnClickListener(this);
		rootView.findViewById(R.id.first_card).setOnClickListener(this);
		rootView.findViewById(R.id.packs).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Profile values and the login flag are read again on every resume, so changes saved by
		// the login or profile screens show on return.
		super.onResume();
		// 获取用户名
		String name = InfoPrefs.getString(getActivity(), "name", "");
		// 获取电话号码
		String tel = InfoPrefs.getString(getActivity(), "mobile", "");
		// 获取头像
		String photo = InfoPrefs.getString(getActivity(), "photo", "");
		// 获取昵称
		String nickname = InfoPrefs.getString(getActivity(), "nicheng", "");
		// 判断是否已经登录
		loggedIn = InfoPrefs.getBoolean(getActivity(), "isLoginApp", false);
		// 如果登录
		if (loggedIn) {
			usernameView.setVisibility(View.VISIBLE);
			// 优先显示昵称
			if (TextUtils.isEmpty(nickname)) {
				// 若无昵称，显示姓名
				if (TextUtils.isEmpty(name)) {
					// 若无姓名，显示电话
					String prefix = tel.substring(0, 3);
					// Keeps the first 3 and last 4 characters, so "12345678901" becomes
					// "123****8901".
					String suffix = tel.substring(tel.length() - 4,
							tel.length());
					usernameView.setText(prefix + "****" + suffix);
				} else {
					usernameView.setText(name);
				}
			} else {
				usernameView.setText(nickname);
			}

			// The logged-in branch shows the avatar frame, avatar and arrow and sets the header
			// background; the else branch hides them and shows the sign-in logo and background
			// instead.
			headFrame.setVisibility(View.VISIBLE);
			headImage.setVisibility(View.VISIBLE);
			if (loggedIn) {
				// 正常显示
				new com.image.loader.ImageLoader(getActivity()).displayImage(headImage, photo, null);
			} else {
				headImage.setBackgroundResource(R.drawable.sign_1);
			}
			noLoginLogo.setVisibility(View.GONE);
			editPersonal.setBackgroundResource(R.drawable.me_head_background);
			arrowView.setVisibility(View.VISIBLE);
		} else {
			usernameView.setVisibility(View.GONE);
			arrowView.setVisibility(View.GONE);
			headImage.setVisibility(View.GONE);
			noLoginLogo.setVisibility(View.VISIBLE);
			noLoginLogo.setImageResource(R.drawable.sign);
			editPersonal.setBackgroundResource(R.drawable.sign_bg);
			headFrame.setVisibility(View.GONE);
		}

		// 检查未读消息
		if (loggedIn) {
			// The unread check and both broadcasts run only when logged in; the broadcasts let
			// receivers elsewhere in the app follow the same unread state.
			if (unreadChecker.hasUnread()) {
				// 有未读消息
				unreadDot.setVisibility(View.VISIBLE);
				getActivity().sendBroadcast(new Intent("readMessage"));
			} else {
				// 没有新消息
				unreadDot.setVisibility(View.GONE);
				getActivity().sendBroadcast(new Intent("noReadMessage"));
			}
		}
	}

	/**
	 * loggedIn comes from the last onResume() call. Account entries open BenLoginActivity when it is
	 * false; settings, FAQ, contact, group and about open either way.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view:
			// 如果已登录
			if (loggedIn) {
				startActivity(new Intent(getActivity(),
						PersonalInfoActivity.class));
			} else {
				startActivity(new Intent(getActivity(),
						BenLoginActivity.class));
			}
			break;
		case R.id.first_card: 
			if (loggedIn) {
				startActivity(new Intent(getActivity(),
						FirstCardActivity.class));
			} else {
				startActivity(new Intent(getActivity(),
						BenLoginActivity.class));
			}
			break;
		case R.id.packs:
			// 我的礼包
			if (loggedIn) {
				startActivity(new Intent(getActivity(), CardPacksActivity.class));
			} else {
				startActivity(new Intent(getActivity(),
						BenLoginActivity.class));
			}
			break;
		case R.id.personal:
			// 个人信息
			if(loggedIn){
				startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
			}else {
				startActivity(new Intent(getActivity(), BenLoginActivity.class));
			}
			break;
		case R.id.money:
			// 资金信息
			if(loggedIn){
				startActivity(new Intent(getActivity(), AllInfoActivity.class));
			}else {
				startActivity(new Intent(getActivity(), BenLoginActivity.class));
			}
			break;
		case R.id.message_center:
			// 消息中心
			if(loggedIn){
				startActivity(new Intent(getActivity(), MessageCenterActivity.class));
				// Hides the message count once the message center is opened.
				messageCountView.setVisibility(View.GONE);
			}else {
				startActivity(new Intent(getActivity(), BenLoginActivity.class));
			}
			break;
		case R.id.setting:
			// 设置
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.faq:
			// 常见问题
			startActivity(new Intent(getActivity(),
					ProblemActivity.class));
			break;
		case R.id.contact_us:
			// 联系我们
			startActivity(new Intent(getActivity(),
					ContactusActivity.class));
			break;
		// Passes a fixed key and the activity to ToastUtil.joinGroup; no login check is made.
		case R.id.join_group:
			// 加入群
			ToastUtil.joinGroup("z4Ct3iCao07y8yKrSPkv0Xss2BHzujmm", getActivity());
			break;
		case R.id.about_app:
			// 关于
			startActivity(new Intent(getActivity(),
					AboutActivity.class));
			break;
		default:
			break;
		}
		
	}


}
