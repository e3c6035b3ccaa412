/*
 * Lists game categories in a two-column grid. initViews sends the request and shows the loading
 * view. The reply registers each category with GameManager, keeps the list and sets a new adapter.
 * The adapter pads an odd count with one blank cell so the last row is full, and errors switch the
 * loading view to retry.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.garletor.bean.Category;
import com.garletor.bean.MsgCategorys;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.loader.LoadingHelper;
import com.garletor.game.GameManager;

import java.util.List;

public class CategoryActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	private GridView gridView;
	List<Category> categories;
	private LoadingHelper loadingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		initViews();
		setListeners();
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.title_name);
		gridView = (GridView) findViewById(R.id.gridView1);

		titleView.setText("游戏分类");
		// loadingHelper is created right after this request, and onResponse and onError both use
		// it, so it must exist before a reply is handled.
		ApiClient.requestCategories(getApplicationContext(), this);

		loadingHelper = new LoadingHelper();
		loadingHelper.init(this, (ViewGroup) findViewById(R.id.category_layout), new CategoryLoadingListener(this));
		loadingHelper.showLoading();
	}

	private void setListeners() {
		findViewById(R.id.icon_back).setOnClickListener(this);
	}

	@Override
	public void onResponse(int requestId, Object msg, boolean fromCache) {
		if (requestId == 41) {
			MsgCategorys msgCategorys = (MsgCategorys) msg;
			for (Category category : msgCategorys.getData().getList()) {
				// Categories are registered with GameManager before the grid is filled.
				GameManager.getInstance().addCategory(category, null);
			}
			categories = msgCategorys.getData().getList();

			// The adapter reads the categories field, so the list must be set before this.
			CategoryAdapter adapter = new CategoryAdapter();
			gridView.setAdapter(adapter);
			loadingHelper.hideLoading();
		}
	}

	@Override
	public void onError(int requestId, int statusCode) {
		ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
		// The loading view offers the retry, which asks again.
		loadingHelper.showRetry();
	}

	class CategoryAdapter extends BaseAdapter {

		/**
		 * One image loader per adapter, tied to this activity.
		 */
		private ImageLoader imageLoader = new ImageLoader(CategoryActivity.this);

		// 数量为奇数时补一个空格子，使网格两列对齐
		@Override
		public int getCount() {
			// For 5 categories this gives 6 cells; for 4 it stays 4; for 0 it is 0.
			return categories.size() % 2 == 0 ? categories.size() : categories.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				// Inflated without a parent, so the layout attributes on the root of category_item
				// are not applied.
				convertView = getLayoutInflater().inflate(R.layout.category_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.category_icon);
				holder.name = (TextView) convertView.findViewById(R.id.category_name);
				holder.item = (RelativeLayout) convertView.findViewById(R.id.item_view);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The padding cell sits at position == categories.size(). For example, with 5
			// categories it is position 5 of 6. Its icon, name and click listener are cleared, as a
			// recycled cell may bring those of a category.
			if (categories.size() != position) {
				imageLoader.displayImage(holder.icon, categories.get(position).getIcon());
				holder.name.setText(categories.get(position).getName());
				// Each bind sets a new listener holding this position, replacing any left by a
				// recycled cell.
				holder.item.setOnClickListener(new CategoryItemClickListener(this, position));
			} else {
				holder.icon.setImageDrawable(null);
				holder.name.setText("");
				holder.item.setOnClickListener(null);
			}

			return convertView;
		}

	}

	/**
	 * Holds the three views of a cell in its tag, so the lookups run only when a cell is first
	 * inflated.
	 */
	class ViewHolder {
		TextView name;
		ImageView icon;
		RelativeLayout item;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			break;
		default:
			break;
		}
	}
}
