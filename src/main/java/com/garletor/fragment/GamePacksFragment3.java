/*
 * Shows the gift-pack tab. A ListView has a header with an endlessly rotating ad pager, dot
 * indicators and a row of packs for games installed on the device, and below it a paged list of
 * every pack. PageLoader drives paging by calling onLoadMore, which requests one page. The reply
 * reaches onResponse, which appends to packs, rebuilds installedPacks by name match against
 * MyApp.installedApps, redraws the header row and hands the loader a new PacksAdapter.
 * SlideHandler advances the pager every four seconds and SlidePageListener keeps the dots in step,
 * both working through this fragment's fields.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.garletor.activity.GameSearchActivity;
import com.garletor.app.MyApp;
import com.garletor.bean.AppInfo;
import com.garletor.bean.GamePacksInfo;
import com.garletor.bean.MsgGamePacks;
import com.garletor.bean.SlideAd;
import com.garletor.bean.SlideAdData;
import com.garletor.fulibao.ApiConfig;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.layout.PackItemLayout;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GamePacksFragment3 extends Fragment implements View.OnClickListener, LoadMoreListener, ResponseListener {

	private ImageView shareButton;
	private LinearLayout dotsLayout;
	ViewPager slideViewPager;
	private PackItemLayout packItemView;
	private View headView;
	private ImageLoader imageLoader;
	private LinearLayout packsContainer;
	/**
	 * Built with the fragment itself; SlideHandler reposts through this field, so this one handler
	 * carries the whole rotation loop.
	 */
	Handler slideHandler = new SlideHandler(this);
	/**
	 * Starts empty and is replaced by the configured ad list in initViews; a null or empty list
	 * leaves the pager without an adapter.
	 */
	List<SlideAd> slideAds = new ArrayList<SlideAd>();
	List<GamePacksInfo> packs = new ArrayList<GamePacksInfo>();
	/**
	 * The packs whose name equals an installed app's name; rebuilt on every successful response
	 * and drawn into the header row.
	 */
	List<GamePacksInfo> installedPacks = new ArrayList<GamePacksInfo>();
	PageLoader pageLoader;
	private LoadingHelper loadingView;
	private ListView listView;
	/**
	 * initViews reassigns this to MyApp.installedApps, so it refers to that same list object from
	 * then on.
	 */
	private List<AppInfo> installedApps = new ArrayList<AppInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so no container layout parameters are applied to the root
		// view.
		View view = inflater.inflate(R.layout.fragment_tab_packs, null);
		initViews(view);
		bindListeners(view);
		return view;
	}

	private void initViews(View view) {
		((TextView) view.findViewById(R.id.title_name)).setText("游戏礼包");
		shareButton = (ImageView) view.findViewById(R.id.share);

		imageLoader = new ImageLoader(this.getActivity());
		installedApps = MyApp.installedApps;
		// The header holds the pager, its dots and the installed-packs row; it is added to the
		// list before the loader receives the list.
		headView = getActivity().getLayoutInflater().inflate(R.layout.games_packs_head, null);
		SlideAdData slideAdData = ApiConfig.getInstance(this.getActivity()).getSlideAdData();
		if(null != slideAdData){
			slideAds = slideAdData.getList();
		}
		slideViewPager = (ViewPager) headView.findViewById(R.id.viewpager);
		dotsLayout = (LinearLayout) headView.findViewById(R.id.dot);
		packsContainer = (LinearLayout) headView.findViewById(R.id.packs_item);
		listView = (ListView) view.findViewById(R.id.list);
		listView.addHeaderView(headView);
		this.pageLoader = new PageLoader();
		pageLoader.setLoadMoreListener(this);
		pageLoader.setListView(listView);
		pageLoader.start();

		loadingView = new LoadingHelper();
		// PacksLoadCallback gives the loading view a retry action that asks for the loader's
		// current page again.
		loadingView.init(getActivity(), (ViewGroup) view.findViewById(R.id.main_view), new PacksLoadCallback(this));
		loadingView.showLoading();

		// With no ads the adapter, the dots, the page listener and the first timer message are all
		// skipped, so SlideHandler never runs.
		if (slideAds != null && slideAds.size() > 0) {
			buildDots();
			slideViewPager.setAdapter(new SlideAdapter());
			// start near the middle of the endless pager on an item aligned to the first ad
			int count = 1073741823 % slideAds.size();
			// For example, with 4 ads 1073741823 % 4 = 3, so the pager opens at 1073741820, which
			// is 0 modulo 4; with 3 ads the remainder is 0 and it opens at 1073741823.
			slideViewPager.setCurrentItem(1073741823 - count);
			updateDots();
			// Only this first tick is sent here; every later tick is scheduled by SlideHandler
			// itself.
			slideHandler.sendEmptyMessageDelayed(0, 4000L);

			slideViewPager.setOnPageChangeListener(new SlidePageListener(this));

		}

	}

	private void bindListeners(View view) {

		shareButton.setOnClickListener(this);
	}

	/**
	 * Adds one 35 by 35 pixel dot per ad, each after the first with a 12-pixel left margin.
	 */
	private void buildDots() {

		dotsLayout.removeAllViews();
		for (int i = 0; i < slideAds.size(); i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(35, 35);
			if (i != 0) {
				lp.leftMargin = 12;
			}
			dot.setLayoutParams(lp);
			dot.setBackgroundResource(R.drawable.dot_selector);
			dotsLayout.addView(dot);
		}
	}

	/**
	 * Enables only the dot at the current page modulo the ad count, e.g. page 1073741821 with 4
	 * ads gives 1, the second dot; it is reached only once slideAds was found non-empty, so the
	 * modulo never divides by zero.
	 */
	final void updateDots() {

		int index = slideViewPager.getCurrentItem() % slideAds.size();
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			dotsLayout.getChildAt(i).setEnabled(i == index);
		}

	}

	@Override
	public void onResponse(int transactionId, Object responseData, boolean fromMemCache) {
		// Only transaction 95 is handled; any other id is ignored and the loading view stays as it
		// is.
		if (transactionId == 95) {
			JSONObject rep = (JSONObject) responseData;
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			MsgGamePacks msg = gson.fromJson(rep.toString(), MsgGamePacks.class);
			// A failed reply or one without data skips the list and paging updates, but the
			// loading view is still hidden below.
			if (msg.isSucceed() && msg.getData() != null) {
				// Page 1 replaces the list; later pages append to it.
				if (msg.getData().getPageIndex() == 1) {
					this.packs.clear();
				}
				this.packs.addAll(msg.getData().getList());
				installedPacks.clear();
				// keep the packs whose game is installed on the device
				for (int i = 0; i < this.packs.size(); i++) {

					// Matching is exact string equality of appName and pack name; a pack whose
					// name matches two installed apps is added twice.
					for (int j = 0; j < installedApps.size(); j++) {

						if (installedApps.get(j).appName.equals(this.packs.get(i).getName())) {
							installedPacks.add(this.packs.get(i));
						}
					}
				}
				
				refreshPacks();
				
				// The loader gets a new adapter over the whole packs list on every page.
				pageLoader.setAdapter(new PacksAdapter());
				// For example, with a pageCount of 3, reaching page 3 calls setNoMoreData.
				if (pageLoader.getPage() >= msg.getData().getPageCount()) {
					pageLoader.setNoMoreData();
				}
				pageLoader.loadComplete();
			}
			loadingView.hideLoading();

		}
	}

	@Override
	public void onError(int transactionId, int statusCode) {
		// Ends the pending load and shows the retry view, whose action goes through
		// PacksLoadCallback.
		ToastUtil.show(getActivity(), "请检查网络后重试", false);
		pageLoader.loadComplete();
		loadingView.showRetry();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Clicks on the R.id.share view open GameSearchActivity with the flag extra set to
			// packs_search; other ids do nothing.
			case R.id.share:
				Intent intent = new Intent(getActivity(), GameSearchActivity.class);
				intent.putExtra("flag", "packs_search");
				startActivity(intent);
				break;

			default:
				break;
		}

	}

	@Override
	public void onLoadMore() {

		// Asks for the page number the loader currently reports; the reply comes back to
		// onResponse or onError on this fragment.
		ApiClient.getGiftPacks(this.getActivity(), this, pageLoader.getPage());

	}

	class SlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The maximum count makes the pager effectively endless; instantiateItem maps each
			// position onto an ad with a modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself as the page key, so an identity
			// check is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = View.inflate(getActivity(), R.layout.slide_ads_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.picture);
			// For example, with 4 ads, position 1073741821 shows ad 1.
			imageLoader.displayImage(imageView, slideAds.get(position % slideAds.size()).getImageUrl());
			// Stores the raw pager position; SlideAdClickListener reduces it modulo the ad count
			// when clicked.
			imageView.setOnClickListener(new SlideAdClickListener(this, position));

			container.addView(view);
			return view;

		}

		/**
		 * Lets the listener classes in this package reach the outer fragment.
		 */
		GamePacksFragment3 getFragment() {
			return GamePacksFragment3.this;
		}

	}

	class PacksAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return packs.size();
		}

		@Override
		public Object getItem(int position) {
			return packs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

		
			// Rows are recycled: the holder is made with a new view and read back from its tag
			// afterwards.
			PackViewHolder holder;
			if (convertView == null) {
				holder = new PackViewHolder();

				convertView = getActivity().getLayoutInflater().inflate(R.layout.game_packs_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.countView = (TextView) convertView.findViewById(R.id.packs_count);
				holder.priceView = (TextView) convertView.findViewById(R.id.replace_price);
				
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				holder.mainView = convertView.findViewById(R.id.main_view);
				convertView.setTag(holder);
			} else {
				holder = (PackViewHolder) convertView.getTag();

			}

			holder.nameView.setText(packs.get(position).getName());
			
			holder.countView.setText( "礼包总类：" +packs.get(position).getTotal() + "种" );
		
			imageLoader.displayImage(holder.iconView, packs.get(position).getIcon());
			// Bound again on every call, so a recycled row opens the pack at its current position.
			holder.mainView.setOnClickListener(new PackItemClickListener(PacksAdapter.this, position));
			return convertView;
		}

		GamePacksFragment3 getFragment() {
			return GamePacksFragment3.this;
		}

	}

	class PackViewHolder {

		TextView nameView;
		TextView priceView;
		TextView countView;
	

		ImageView iconView;
		View mainView;

	}

	/**
	 * Rebuilds the header row from scratch with one PackItemLayout per installed pack;
	 * packItemView ends up holding the last one made.
	 */
	public void refreshPacks() {
		
		packsContainer.removeAllViews();
		for (int i = 0; i < installedPacks.size(); i++) {
			packItemView = new PackItemLayout();
			packItemView.inflate(this.getActivity(), packsContainer);
			packsContainer.addView(packItemView.getView());
			packItemView.countView.setText(installedPacks.get(i).getTotal() + "种礼包");
			packItemView.nameView.setText(installedPacks.get(i).getName());
			imageLoader.displayImage(packItemView.iconView, installedPacks.get(i).getIcon());
			// Index i is looked up in installedPacks when the click happens.
			packItemView.contentView.setOnClickListener(new PackDetailClickListener(this, i));

		}

	}

}
