/*
 * Shows one trade listing passed in as a serialized "trade" extra, then fetches its comment pages,
 * seller info, follow state and order sequence from the server. initViews fills the static fields
 * from the extra and sends the first comment request. Every network reply returns through
 * onResponse, which branches on reqId and updates the shared fields commentResult, comments,
 * orderSeq and attention. onClick handles follow and unfollow, posting a comment, switching
 * between the buy bar and the comment bar, and opening TradePayActivity, which it allows only once
 * orderSeq has arrived. An EventBus registration lasts from initViews to onDestroy and closes the
 * screen when a trade-success event is posted.
 */
package com.garletor.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garletor.bean.EventBusBean;
import com.garletor.bean.MsgBase;
import com.garletor.bean.MsgTradeComment;
import com.garletor.bean.MsgTradeSale;
import com.garletor.fulibao.R;
import com.garletor.fulibao.common.net.ResponseListener;
import com.garletor.fulibao.common.ApiClient;
import com.garletor.fulibao.common.util.ToastUtil;
import com.garletor.layout.IconItemView;
import com.garletor.utils.DateUtils;
import com.image.loader.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TradeDetailActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
    private LinearLayout imageContainer;//图片容器
    /**
     * Replaced by the split icon list in initViews; the submit click reads its first entry as the
     * cover image for the pay screen.
     */
    private List<String> iconUrls = new ArrayList<String>();//图片地址
    private MsgTradeSale.TradeData tradeData;
    private TextView userName, timeView, commentTotalView, careCountView, careTextView;
    private ImageView userIcon, careIcon;

    /**
     * Rebuilds the image strip from scratch: it removes old children, then for each URL builds an
     * IconItemView against the container and hands its image view to one shared ImageLoader; an
     * empty list leaves the strip empty.
     */
    private void showImages(List<String> urls) {
        imageContainer.removeAllViews();
        ImageLoader imageLoader = new ImageLoader(this);
        for (String url : urls) {
            IconItemView iconItem = new IconItemView();
            iconItem.init(this, imageContainer);
            imageLoader.displayImage(iconItem.imageView, url);
            imageContainer.addView(iconItem.getView());
        }
    }

    private void initViews() {
        // Paired with the unregister in onDestroy, so onEventMainThread can receive events for as
        // long as the screen lives.
        EventBus.getDefault().register(this);
        TextView titleNameView = (TextView) findViewById(R.id.title_name);
        TextView introView = (TextView) findViewById(R.id.intro);
        TextView priceView = (TextView) findViewById(R.id.price);
        TextView gameNameView = (TextView) findViewById(R.id.game_name);
        TextView serverNameView = (TextView) findViewById(R.id.server_name);
        userName = (TextView) findViewById(R.id.user_name);
        timeView = (TextView) findViewById(R.id.time);
        imageContainer = (LinearLayout) findViewById(R.id.add_image);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        careIcon = (ImageView) findViewById(R.id.care_image);
        careTextView = (TextView) findViewById(R.id.gz);
        commentTotalView = (TextView) findViewById(R.id.comment_total);
        careCountView = (TextView) findViewById(R.id.care_comment);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        commentList = (ListView) findViewById(R.id.listView);
        noDataView = findViewById(R.id.no_data_view);
        buyView = findViewById(R.id.buy_view);
        addCommentView = findViewById(R.id.add_comment);
        commentInput = (EditText) findViewById(R.id.et_comment);
        Intent intent = getIntent();
        // loadComments and every click that sends the trade id read this object; when the extra is
        // absent the detail views keep their layout text.
        tradeData = (MsgTradeSale.TradeData) intent.getSerializableExtra("trade");
        if (tradeData != null) {
            titleNameView.setText(tradeData.getTitle());
            introView.setText(tradeData.getInstruction());
            priceView.setText("￥" + tradeData.getPrice());
            gameNameView.setText(tradeData.getName());
            serverNameView.setText(tradeData.getServer());
            String iconContent = tradeData.getIconContent();
            // Splitting on ";" turns "a.jpg;b.jpg" into two URLs, and text with no ";" gives a
            // one-element list, so iconUrls.get(0) in the submit handler finds an entry; trailing
            // empty pieces are dropped by split, and the list Arrays.asList returns is fixed-size.
            iconUrls = Arrays.asList(iconContent.split(";"));
            showImages(iconUrls);
            // The creation time must match this full date-time pattern; on a ParseException the
            // time view keeps its layout text.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = formatter.parse(tradeData.getCreateTime());
                String createTime = DateUtils.formatDate(date);
                timeView.setText(createTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The adapter must exist before loadComments, because the comment reply calls
        // notifyDataSetChanged on it.
        adapter = new CommentAdapter();
        commentList.setAdapter(adapter);
        loadComments();
    }

    private void bindClicks() {
        findViewById(R.id.icon_back).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.back_buy).setOnClickListener(this);
        findViewById(R.id.message_view).setOnClickListener(this);
        findViewById(R.id.send_comment).setOnClickListener(this);
        findViewById(R.id.trade_care_view).setOnClickListener(this);
    }

    /**
     * One-based number of the comment page last requested; pull-down resets it to 1 and pull-up
     * advances it.
     */
    private int pageIndex = 1;

    /**
     * Backing list for CommentAdapter: a page-1 reply replaces its contents and a later page
     * appends to them.
     */
    private List<MsgTradeComment.TradeComment> comments = new ArrayList<MsgTradeComment.TradeComment>();

    /**
     * Sends the first-page request at once, then installs the listener for both pull directions,
     * so paging only becomes possible after initViews has run.
     */
    public void loadComments() {
        int id = tradeData.getId();
        ApiClient.getTradeComments(this, this, pageIndex, id);
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                int id = tradeData.getId();
                ApiClient.getTradeComments(TradeDetailActivity.this, TradeDetailActivity.this, pageIndex, id);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With pageCount 3 and pageIndex 3, a pull-up makes it 4, and because 4 > 3 no
                // request goes out. The field stays at 4 and keeps rising on further pulls until a
                // pull-down resets it.
                pageIndex++;
                // Before any comment reply has arrived the page count is unknown, so the else
                // branch requests the page anyway.
                if (commentResult != null && null != commentResult.getData()) {
                    if (pageIndex <= commentResult.getData().getPageCount()) {
                        int id = tradeData.getId();
                        ApiClient.getTradeComments(TradeDetailActivity.this, TradeDetailActivity.this, pageIndex, id);
                    } else {
                        // The spinner must be closed by hand here, because no request is sent that
                        // would close it in onResponse or onError.
                        TradeDetailActivity.this.refreshView.onRefreshComplete();
                    }
                } else {
                    int id = tradeData.getId();
                    ApiClient.getTradeComments(TradeDetailActivity.this, TradeDetailActivity.this, pageIndex, id);
                }
            }
        });
    }

    /**
     * Any failed request, whatever its reqId, shows a retry toast and ends a pending
     * pull-to-refresh.
     */
    @Override
    public void onError(int reqId, int status) {
        ToastUtil.show(getApplicationContext(), "请检查网络后重试", false);
        refreshView.onRefreshComplete();
    }

    /**
     * Filled only from a comment-page reply; the submit click refuses to open the pay screen while
     * it is empty.
     */
    private String orderSeq;

    private ListView commentList;
    /**
     * Holds the most recent comment-page reply; the pull-up handler reads its pageCount from here.
     */
    private MsgTradeComment commentResult;
    private PullToRefreshScrollView refreshView;
    private CommentAdapter adapter;
    private View noDataView, buyView, addCommentView;
    private EditText commentInput;

    /**
     * 返回json数据处理
     */
    @Override
    public void onResponse(int reqId, Object result, boolean isLocalCache) {
        // Replies are told apart by reqId, and each branch turns the JSONObject back into text and
        // parses it with Gson using the same date pattern. This branch handles a follow-add reply:
        // only on success does it set attention and switch the icon and label to the followed
        // look, and it stays silent on failure.
        if (reqId == 174) {
            JSONObject jResult = (JSONObject) result;
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            MsgBase respnse = gson.fromJson(jResult.toString(), MsgBase.class);
            if (respnse.isSucceed()) {
                attention = true;
                ToastUtil.show(getApplicationContext(), "成功添加关注", false);
                careIcon.setImageResource(R.drawable.already_care);
                careTextView.setText("已关注");
                careTextView.setTextColor(getResources().getColor(R.color.main_color));
            }
        } else if (reqId == 175) {
            JSONObject jResult = (JSONObject) result;

            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // Overwritten by every page reply, so the pull-up check always compares against the
            // latest pageCount.
            commentResult = gson.fromJson(jResult.toString(), MsgTradeComment.class);
            if (commentResult != null) {
                if (commentResult.isSucceed()) {
                    commentTotalView.setText("留言（" + commentResult.getData().getTotal() + "）");
                    careCountView.setText(commentResult.getData().getTotalFocus() + "人关注");
                    orderSeq = commentResult.getData().getOrderSeq();
                    // The server's follow flag overrides any local toggling, and the icon and
                    // label are redrawn to match it.
                    attention = commentResult.getData().isAttention();
                    if (attention) {
                        careIcon.setImageResource(R.drawable.already_care);
                        careTextView.setText("已关注");
                        careTextView.setTextColor(getResources().getColor(R.color.main_color));
                    } else {
                        careIcon.setImageResource(R.drawable.trade_care);
                        careTextView.setTextColor(getResources().getColor(R.color.text_color1));
                        careTextView.setText("关注");
                    }
                    // The seller photo load is wrapped so that an exception there does not stop
                    // the name and list updates below.
                    try {//商家图标设置
                        ToastUtil.loadImage(55, userIcon, commentResult.getData().getUserInfo().getPhoto());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String nikename = commentResult.getData().getUserInfo().getNikename();
                    String name = commentResult.getData().getUserInfo().getName();
                    // The nickname is preferred; the plain name is shown only when the nickname is
                    // null or empty.
                    if (TextUtils.isEmpty(nikename)) {
                        userName.setText(name);
                    } else {
                        userName.setText(nikename);
                    }
                    // A reply with an empty list hides the list and shows the no-data view,
                    // whatever page it belongs to.
                    if (commentResult.getData() != null && commentResult.getData().getList().size() > 0) {
                        commentList.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        // The replace-or-append choice uses the page index the server echoes back,
                        // not the local pageIndex field.
                        if (commentResult.getData().getPageIndex() == 1) {
                            comments.clear();
                            comments.addAll(commentResult.getData().getList());
                        } else {
                            // Reached only when a later page arrives while the local pageIndex is
                            // past pageCount; the early return ends the refresh but skips the
                            // append and notifyDataSetChanged.
                            if (pageIndex > commentResult.getData().getPageCount()) {
                                refreshView.onRefreshComplete();
                                return;
                            }
                            comments.addAll(commentResult.getData().getList());
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        commentList.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show(getApplicationContext(), commentResult.getMessage(), false);
                }
                // Ends the refresh after both success and server-error replies; the early return
                // above ends it on its own.
                refreshView.onRefreshComplete();
            }
        } else if (reqId == 176) {
            JSONObject jResult = (JSONObject) result;
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            MsgBase commentResult = gson.fromJson(jResult.toString(), MsgBase.class);
            if (commentResult != null) {
                if (commentResult.isSucceed()) {
                    ToastUtil.show(getApplicationContext(), "添加评论成功", false);
                    commentInput.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Asks for page 1 with a literal 1, so the reply replaces the list with the
                    // newest comments while the pageIndex field keeps its value.
                    ApiClient.getTradeComments(TradeDetailActivity.this, this, 1, tradeData.getId());
                } else {
                    ToastUtil.show(getApplicationContext(), commentResult.getMessage(), false);
                }
            }
        } else if (reqId == 178) {//取消关注
            JSONObject jResult = (JSONObject) result;
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            MsgBase respnse = gson.fromJson(jResult.toString(), MsgBase.class);
            if (respnse.isSucceed()) {
                ToastUtil.show(getApplicationContext(), "已取消", false);
                careIcon.setImageResource(R.drawable.trade_care);
                careTextView.setTextColor(getResources().getColor(R.color.text_color1));
                careTextView.setText("关注");
                attention = false;
            } else {
                ToastUtil.show(getApplicationContext(), respnse.getMessage(), false);
            }
        }
    }

    /**
     * Set from every comment-page reply and from successful follow or unfollow replies; the follow
     * click uses it to choose between the add and cancel requests.
     */
    private boolean attention;//是否关注

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_buy:
                // Hides the keyboard before the comment bar is swapped back for the buy bar.
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                buyView.setVisibility(View.VISIBLE);
                addCommentView.setVisibility(View.GONE);
                break;
            case R.id.send_comment:
                String comment = commentInput.getText().toString().trim();
                // The text is trimmed first, so input made only of whitespace is rejected without
                // a request.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.show(getApplicationContext(), "请输入评论内容", false);
                    return;
                }
                ApiClient.addTradeComment(this, this, tradeData.getId(), comment);
                break;
            case R.id.trade_care_view://添加或取消关注
                // Only the request is chosen here; the icon, label and attention flag change only
                // when onResponse reports success.
                if (attention) {
                    ApiClient.cancelAttention(this, this, tradeData.getId());
                } else {
                    ApiClient.addAttention(this, this, tradeData.getId());
                }
                break;
            case R.id.message_view:
                buyView.setVisibility(View.GONE);
                addCommentView.setVisibility(View.VISIBLE);
                // The input is made focusable before requestFocus so it can take focus, and the
                // keyboard is then shown for it.
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentInput, 0);
                break;
            case R.id.submit:
                // orderSeq comes from the comment-page reply, so a tap before that reply arrives
                // only shows a wait message.
                if (!TextUtils.isEmpty(orderSeq)) {
                    Intent intent = new Intent(TradeDetailActivity.this, TradePayActivity.class);
                    intent.putExtra("title", tradeData.getTitle());
                    intent.putExtra("id", tradeData.getId());
                    intent.putExtra("intro", tradeData.getInstruction());
                    intent.putExtra("icon", iconUrls.get(0));
                    intent.putExtra("server", tradeData.getServer());
                    intent.putExtra("price", tradeData.getPrice());
                    intent.putExtra("orderSeq", orderSeq);
                    startActivity(intent);
                } else {
                    ToastUtil.show(getApplicationContext(), "获取订单中,请稍后", false);
                }
                break;
            case R.id.icon_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);
        initViews();
        bindClicks();
    }

    /**
     * Reads the activity's comments list directly, so any change to that list must be followed by
     * notifyDataSetChanged, which onResponse does.
     */
    class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a fresh view gets a CommentHolder stored in its tag, and a reused
            // view gets its holder back from that tag.
            CommentHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.trade_comment_item, null);
                holder = new CommentHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.photo);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.contentView = (TextView) convertView.findViewById(R.id.content);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (CommentHolder) convertView.getTag();
            }
            holder.nameView.setText(comments.get(position).getName());
            holder.contentView.setText(comments.get(position).getContent());
            ToastUtil.loadImage(41, holder.photo, comments.get(position).getPhoto());
            try {
                // Parsing with the date-only pattern reads just the leading date of the stored
                // time and ignores the time of day after it. On a ParseException a recycled row
                // keeps the time text from its previous comment.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = sdf.format(sdf.parse(comments.get(position).getCreatTime()));
                holder.timeView.setText(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Caches a row's child views so getView need not look them up again on reuse.
     */
    class CommentHolder {
        ImageView photo;
        TextView nameView, contentView, timeView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted EventBusBean; only a message equal to
     * "jy_success" finishes the screen, and other messages are ignored.
     */
    public void onEventMainThread(EventBusBean bean) {
        if (bean.getMsg().equals("jy_success")) {
            finish();
        }
    }
}
