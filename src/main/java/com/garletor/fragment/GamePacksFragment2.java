/*
 * Shows the gift packs for one game, picked by the "gameId" argument, as a paged list. PageLoader
 * calls onLoadMore, which requests the pager's current page; onResponse takes action 106 to fill
 * packs and refresh GamePacksAdapter, and action 104 to report a delete and restart paging. The
 * adapter builds the rows, and their copy and delete buttons hand off to small listener classes
 * that reach back into this fragment's fields. LoadingHelper keeps an overlay up until a 106 reply
 * or an error, and its retry asks the server again.
 */
package com.garletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.image.loader.ImageLoader;
import com.garletor.loader.LoadMoreListener;
import com.garletor.loader.LoadingHelper;
import com.garletor.loader.PageLoader;
import com.garletor.bean.GamePacksInfo;
import com.garletor.bean.MsgGamePacks;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.util.ToastUtil;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GamePacksFragment2 extends Fragment implements LoadMoreListener, ResponseListener {
    GamePacksAdapter adapter;
    int gameId;
    ListView listView;
    /**
     * Read by the adapter on every getView, so rows always reflect its current contents.
     */
    List<GamePacksInfo> packs = new ArrayList();
    MsgGamePacks packsResponse;
    /**
     * Page number the server last reported; the retry listener sends it, and it stays 0 until the
     * first non-empty reply.
     */
    int pageIndex;
    private LoadingHelper loadingHelper;
    private TextView messageView;
    View noDataView;
    private PageLoader pager;
    private TextView getPacksButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_packs, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        this.listView = (ListView) view.findViewById(R.id.listView);
        this.noDataView = view.findViewById(R.id.no_data);
        this.messageView = (TextView) view.findViewById(R.id.show_text);
        this.getPacksButton = (TextView) view.findViewById(R.id.tv_get_packs);
        // getArguments() must carry "gameId"; a fragment created without a Bundle fails here.
        this.gameId = getArguments().getInt("gameId");
        this.pager = new PageLoader();
        this.adapter = new GamePacksAdapter();
        this.listView.setAdapter(this.adapter);
        this.pager.setLoadMoreListener(this);
        this.pager.setListView(this.listView);
        this.pager.start();
        this.loadingHelper = new LoadingHelper();
        // The retry listener resends using pageIndex, not the pager's own page.
        this.loadingHelper.init(getActivity(), (ViewGroup)view.findViewById(R.id.main_view), new GamePacksRetryListener(this));
        this.loadingHelper.showLoading();
    }

    @Override
    public void onResponse(int actionId, Object obj, boolean isCacheData) {
        // As in PacksFragment, page 1 replaces packs and later pages are appended.
        if (actionId == 106) {
            // obj is cast to JSONObject, and Gson re-parses its text with the server's "yyyy-MM-dd
            // HH:mm:ss" pattern so start and end times arrive as Date values.
            JSONObject json = (JSONObject) obj;
            GsonBuilder gsonb = new GsonBuilder();
            gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
            this.packsResponse = gsonb.create().fromJson(json.toString(), MsgGamePacks.class);
            if (this.packsResponse.isSucceed()) {
                // A null data block and an empty list both lead to the empty view, which hides the
                // list even when earlier pages are still held in packs.
                if (this.packsResponse.getData() == null || this.packsResponse.getData().getList().size() <= 0) {
                    showEmptyView();
                } else {
                    if (this.pager.getPage() == 1) {
                        this.packs.clear();
                    }
                    this.packs.addAll(this.packsResponse.getData().getList());
                    this.pageIndex = this.packsResponse.getData().getPageIndex();
                    // runOnUiThread runs the refresh at once when already on the UI thread and
                    // queues it otherwise.
                    getActivity().runOnUiThread(new GamePacksRefreshRunnable(this));
                    // Example: with pageCount 3, the reply received while the pager is on page 3
                    // marks that no more data exists.
                    if (this.pager.getPage() >= this.packsResponse.getData().getPageCount()) {
                        this.pager.setNoMoreData();
                    }
                    this.pager.loadComplete();
                    this.listView.setVisibility(View.VISIBLE);
                    this.noDataView.setVisibility(View.GONE);
                }
            }
            // Runs for every 106 reply, failed or empty included, whereas loadComplete is reached
            // only on the non-empty path.
            this.loadingHelper.hideLoading();
        } else if (actionId == 104) {
            JSONObject json = (JSONObject) obj;
            // optBoolean yields false when "succeed" is missing, so such replies fall through to
            // the message toast.
            if (json.optBoolean("succeed")) {
                ToastUtil.show(getActivity(), "礼包删除成功", false);
                // Restarts paging so the list is fetched again without the deleted pack.
                this.pager.start();
                return;
            }
            ToastUtil.show(getActivity(), json.optString("message"), false);
        }
    }

    final void showEmptyView() {
        this.listView.setVisibility(View.GONE);
        this.noDataView.setVisibility(View.VISIBLE);
        this.messageView.setText("您还没有任何礼包哦，赶紧去领礼包");
        // setOnClickListener replaces any earlier handler, so repeated empty replies leave just
        // one.
        this.getPacksButton.setOnClickListener(new GamePacksBackClickListener(this));
    }

    @Override
    public void onError(int actionId, int errCode) {
        // Used for every action, load or delete, with the same network toast, and it clears both
        // the pager's loading state and the overlay.
        ToastUtil.show(getActivity(), "请检查网络后重试", false);
        this.pager.loadComplete();
        this.loadingHelper.hideLoading();
    }

    @Override
    public void onLoadMore() {
        // The pager's page, not pageIndex, decides which page is fetched here.
        ApiClient.getGamePacks(getActivity(), this, this.pager.getPage(), this.gameId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 from a started activity refetches the pager's current page behind the
        // overlay; any other code only goes on to super.
        if (resultCode == 2) {
            this.noDataView.setVisibility(View.GONE);
            ApiClient.getGamePacks(getActivity(), this, this.pager.getPage(), this.gameId);
            this.loadingHelper.showLoading();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class GamePacksAdapter extends BaseAdapter {
        /**
         * Alias for the outer fragment, so the listeners built with this adapter can reach its
         * fields.
         */
        final GamePacksFragment2 fragment = GamePacksFragment2.this;
        /**
         * Created with the adapter in initView, when the fragment already has its activity.
         */
        private ImageLoader imageLoader = new ImageLoader(getActivity());

        public GamePacksAdapter() {
        }

        @Override
        public int getCount() {
            return GamePacksFragment2.this.packs.size();
        }

        @Override
        public Object getItem(int position) {
            return GamePacksFragment2.this.packs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GamePacksViewHolder viewHolder;
            // An exception while binding is printed, and convertView is returned in whatever state
            // it reached.
            try {
                // Recycled rows reuse the holder stored with setTag, so findViewById runs once per
                // inflated row.
                if (convertView == null) {
                    viewHolder = new GamePacksViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.already_packs_item, null);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.useTime = (TextView) convertView.findViewById(R.id.use_time);
                    viewHolder.cardId = (TextView) convertView.findViewById(R.id.card_id);
                    viewHolder.btnCopy = (TextView) convertView.findViewById(R.id.btn_copy);
                    viewHolder.morePacks = (TextView) convertView.findViewById(R.id.more_packs);
                    viewHolder.deletePacks = (TextView) convertView.findViewById(R.id.delete_packs);
                    viewHolder.cardIdTitle = (TextView) convertView.findViewById(R.id.card_id_title);
                    viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (GamePacksViewHolder) convertView.getTag();
                }
                // Both dates display as "yyyy-MM-dd"; a null start or end time shows as empty.
                String startTime = GamePacksFragment2.this.packs.get(position).getStartTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(GamePacksFragment2.this.packs.get(position).getStartTime());
                String endTime = GamePacksFragment2.this.packs.get(position).getEndTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(GamePacksFragment2.this.packs.get(position).getEndTime());
                viewHolder.name.setText(GamePacksFragment2.this.packs.get(position).getName());
                viewHolder.useTime.setText("有效期：" + startTime + "至" + endTime );
                // Each branch sets the copy button, the title and the card text, so a recycled row
                // keeps nothing from its previous pack; without a serial the button hides and the
                // card text is cleared.
                if (TextUtils.isEmpty(GamePacksFragment2.this.packs.get(position).getSn())) {
                    viewHolder.btnCopy.setVisibility(View.GONE);
                    viewHolder.cardIdTitle.setText("已成功预定礼包，请等待发号");
                    viewHolder.cardId.setText("");
                } else {
                    viewHolder.btnCopy.setVisibility(View.VISIBLE);
                    viewHolder.cardIdTitle.setText("卡号：");
                    viewHolder.cardId.setText(GamePacksFragment2.this.packs.get(position).getSn());
                }
                this.imageLoader.displayImage(viewHolder.icon, GamePacksFragment2.this.packs.get(position).getIcon());
                // The listener takes the trimmed text just bound, so it holds an empty string for
                // packs without a serial.
                viewHolder.btnCopy.setOnClickListener(new GamePacksCopyClickListener(this, viewHolder.cardId.getText().toString().trim()));
                // A new listener on each bind carries this row's position.
                viewHolder.deletePacks.setOnClickListener(new GamePacksDeleteClickListener(this, position));
                // The more-packs link is hidden on every row of this per-game list.
                viewHolder.morePacks.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views so getView can skip the lookups on recycled rows.
     */
    class GamePacksViewHolder {
        TextView btnCopy;
        TextView cardId;
        TextView cardIdTitle;
        TextView deletePacks;
        ImageView icon;
        TextView morePacks;
        TextView name;
        TextView useTime;

        GamePacksViewHolder() {
        }
    }
}
