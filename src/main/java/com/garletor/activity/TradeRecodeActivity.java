/*
 * Hosts the trade-records pager. setupTabs inflates a tab strip into the tab container, turns the
 * tab-title resources into a TabItems list of fragments, gives that list to the ViewPager through
 * TabPagerAdapter and links SmartTabLayout to the pager. The back icon is the only click handler,
 * and it finishes the screen.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletor.fragment.TradeListFragment;
import com.garletor.fragment.TradePublishFragment;
import com.garletor.fulibao.R;
import com.garletor.pagerUtils.SmartTabLayout;
import com.garletor.pagerUtils.TabItem;
import com.garletor.pagerUtils.TabItems;
import com.garletor.pagerUtils.TabPagerAdapter;

public class TradeRecodeActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The order of these ids sets the tab order; setupTabs walks the array from first to last.
     */
    public static int[] getTabTitles() {
        return new int[] {R.string.ing_recode, R.string.buy_recode, R.string.sale_recode, R.string.trade_care};
    }

    private void setupTabs() {
        TextView titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("交易记录");
        ViewGroup tab = (ViewGroup) findViewById(R.id.tab);
        final LayoutInflater mInflater = LayoutInflater.from(this);
        View mTabStrip = mInflater.inflate(R.layout.smart_taba_view, tab, false);
        tab.addView(mTabStrip);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // Keeps up to two pages on each side of the current one, so with four tabs, moving between
        // neighbours rarely rebuilds a fragment.
        viewPager.setOffscreenPageLimit(2);// 左右两边各保持缓存2个界面
        TabItems VIEW_PAGER_ITEMS = new TabItems(this);
        // Tabs are matched by the resolved title text against these literals, so a title whose
        // text matches none of them gets no tab at all.
        for (int id : getTabTitles()) {
            String text = getString(id);
            if (text.equals("已购买")) {
                // The three list tabs share TradeListFragment and differ only in the "type"
                // argument: buy, sale or care.
                Bundle bundle = new Bundle();
                bundle.putString("type", "buy");
                VIEW_PAGER_ITEMS.add(TabItem.create(text, TradeListFragment.class, bundle));
            } else if (text.equals("已出售")) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "sale");
                VIEW_PAGER_ITEMS.add(TabItem.create(text, TradeListFragment.class, bundle));
            } else if (text.equals("已关注")) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "care");
                VIEW_PAGER_ITEMS.add(TabItem.create(text, TradeListFragment.class, bundle));
            } else if (text.equals("已发布")) {
                // The published-items tab uses its own fragment and is given no argument bundle.
                VIEW_PAGER_ITEMS.add(TabItem.create(text, TradePublishFragment.class));
            }
        }
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), VIEW_PAGER_ITEMS));
        viewPagerTab.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
        }
    }

    private void bindClicks() {
        findViewById(R.id.icon_back).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_recode);
        setupTabs();
        bindClicks();
    }

}
